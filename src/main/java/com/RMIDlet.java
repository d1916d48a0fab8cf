package com;

import com.game.engine.ui.ScreenManager;
import com.game.engine.ui.menu.MenuScreen;
import com.game.logic.GameLogic;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts: it starts the engine, puts the game's layer under the menus and
 * shows the main menu.
 */
public class RMIDlet
extends MIDlet {
    public static RMIDlet instance;
    /** Raised by the main menu's special entry; openSpecialLink acts on it. */
    public static boolean specialRequested = false;

    protected void startApp() {
        instance = this;
        ScreenManager.start(this);
        MenuScreen.overlay = new GameLogic();
        ScreenManager.show(MenuScreen.loadMenu(81), false);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Called every frame: a raised request is cleared and the link in the descriptor's
     * Special-Link property handed to the phone.
     */
    public static void openSpecialLink() {
        if (specialRequested) {
            specialRequested = false;
            try {
                instance.platformRequest(instance.getAppProperty("Special-Link"));
            }
            catch (ConnectionNotFoundException e) {
            }
        }
    }
}
