package com.game.logic;

import com.game.engine.ui.Resources;
import com.game.engine.ui.menu.MenuItem;
import com.game.engine.ui.menu.MenuScreen;

import javax.microedition.lcdui.Graphics;

/**
 * The game's layer under the menus. An instance set as MenuScreen.overlay makes the menus call
 * customizeMenu and paintMenu.
 */
public final class GameLogic {
    /** Where menu 81 shows its sixth entry. */
    public static int specialIndex = 3;
    /** The levels, as string ids of their names. */
    public static int[] levels = new int[]{40, 41, 42, 43, 44, 45, 46, 47};
    /** The slot of the levels menu. */
    private static final int LEVELS_SLOT = 1;

    /**
     * Fills the levels menu with one entry a level: the levels past Progress.level inactive, the
     * one of Progress.level selected. Other menus stay as loaded.
     */
    public static void customizeMenu(MenuScreen menu, int slot) {
        if (slot != LEVELS_SLOT) {
            return;
        }
        for (int i = 0; i < levels.length; ++i) {
            MenuItem item = new MenuItem();
            item.menu = menu;
            item.setText(Resources.getString(levels[i]), 0);
            item.active = i <= Progress.level;
            menu.addItem(item);
        }
        menu.setSelectedIndex(Progress.level);
    }

    /**
     * Paints the game's backdrop over the list area of the menu, areaHeight high.
     */
    public static void paintMenu(Graphics graphics, MenuScreen menu, int areaHeight) {
        graphics.setColor(0x102038);
        graphics.fillRect(menu.getFlag(10), menu.getLabelHeight() + menu.getFlag(11), menu.getAreaWidth(), areaHeight);
    }
}
