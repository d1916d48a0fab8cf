package com.game.engine.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the screens that ScreenManager shows on its canvas. The engine hands a screen its keys
 * and ticks, and paints its command labels in the bottom bar after paintScreen.
 */
public abstract class Screen {
    /** The canvas size, set by ScreenManager. */
    public static int width;
    public static int height;
    /** One label a command slot; ScreenManager paints slot 0 left and slot 1 right. */
    String[] commandLabels = new String[0];

    /**
     * The mode is the number of command slots; mode 2 gives slots 0 and 1.
     */
    public void setMode(int mode) {
        this.commandLabels = new String[mode];
    }

    public void setCommandLabel(String text, int slot) {
        this.commandLabels[slot] = text;
    }

    /**
     * Takes an engine key code: up 1, down 2, left soft key 5, right soft key 6, fire 7, clear
     * 24.
     */
    public abstract void pressKey(int key);

    public abstract void handleChar(int keyCode, int gameAction, char character);

    public abstract void tick(int elapsed);

    public abstract void paintScreen(Graphics graphics);
}
