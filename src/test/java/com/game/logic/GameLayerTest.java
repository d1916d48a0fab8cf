/*
 * Runs the game on an emulated phone and checks its menus. Phone.start runs once before the tests,
 * and each test then shows a menu loaded by number. The first test selects the first entry and
 * confirms the payment dialog. It then checks that the levels menu lists every level, marks only
 * the reached ones active and selects the current one. The second test paints a menu and samples
 * pixels.
 */
package com.game.logic;

import static org.junit.Assert.assertEquals;

import com.game.engine.ui.Phone;
import com.game.engine.ui.menu.MenuScreen;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.impl.ButtonName;

/**
 * The game's layer under the menus of the running game.
 */
public class GameLayerTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void levelsMenuOpensTheReachedLevelsAtTheCurrentOne() throws Exception {
        // Progress.level is static, so its value carries over to later tests in the same run.
        Progress.level = 2;
        Phone.show(MenuScreen.loadMenu(81));
        Phone.menu().setSelectedIndex(0);
        Phone.press(ButtonName.SELECT);
        // This sets the dialog's static paid flag and tells its listener that the payment
        // succeeded.
        MenuScreen.dialog.confirmPayment();
        Phone.settle();
        MenuScreen levels = Phone.menu();
        assertEquals(1, levels.slotIndex);
        assertEquals(GameLogic.levels.length, levels.itemCount());
        for (int i = 0; i < levels.itemCount(); ++i) {
            // With level 2, items 0 to 2 must be active and every later item inactive.
            assertEquals(i <= 2, levels.getItem(i).active);
        }
        assertEquals(2, levels.getSelectedIndex());
    }

    @Test
    public void layerIsPaintedUnderTheList() throws Exception {
        Phone.show(MenuScreen.loadMenu(84));
        int[] pixels = Phone.paint();
        // Below the about lines the list area shows the layer; left of it, the black background.
        assertEquals(0x102038, Phone.pixel(pixels, 120, 200));
        assertEquals(0, Phone.pixel(pixels, 2, 200));
    }
}
