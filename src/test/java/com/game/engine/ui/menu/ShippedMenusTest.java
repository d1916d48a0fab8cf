/*
 * Loads menus 81 and 83 from the game's data and drives them on the emulated phone. It checks
 * their entries and flags, moving the selection and scrolling, opening submenus and going back,
 * and what is painted in the header, the scroll arrows and the command bar.
 */
package com.game.engine.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.engine.ui.Phone;
import com.game.engine.ui.ScreenManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.impl.ButtonName;

/**
 * The menus the game ships, in the running game.
 */
public class ShippedMenusTest {
    /**
     * The paint test expects this colour at the arrow positions; pixels are compared on their low
     * 24 bits.
     */
    private static final int GREY = 0x808080;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void opensMenusFromTheirData() {
        MenuScreen main = MenuScreen.loadMenu(81);
        assertEquals(6, main.itemCount());
        // The sixth entry, the special one with no target, stands fourth; exit comes last.
        assertEquals(-1, main.getItem(3).submenuId);
        assertEquals(-1, main.getItem(3).actionId);
        assertEquals(84, main.getItem(4).submenuId);
        assertEquals(ScreenManager.ACTION_EXIT, main.getItem(5).actionId);
        MenuScreen help = MenuScreen.loadMenu(83);
        // Menu 83 opens into slot 2, the same slot the main menu's second entry leads to in
        // opensSubmenusAndGoesBack.
        assertEquals(2, help.slotIndex);
        assertEquals(11, help.itemCount());
        // The header colour is stored as 15-bit 4, 8, 16 and read widened.
        assertEquals(0x204080, help.getFlag(15));
        // Entry 1 is not selectable, so moving down skips it.
        assertFalse(help.getItem(1).isSelectable());
        // Entry 2 sets flags 7 and 8 itself, and they read back as 1024 and 4096.
        assertEquals(1024, help.getItem(2).getFlag(7));
        assertEquals(4096, help.getItem(2).getFlag(8));
    }

    @Test
    public void movesOverSelectableEntriesAndComesBackToThem() throws Exception {
        Phone.show(MenuScreen.loadMenu(83));
        Phone.menu().setSelectedIndex(0);
        // From entry 0, one DOWN skips the unselectable entry 1 and lands on 2.
        Phone.press(ButtonName.DOWN);
        assertEquals(2, Phone.menu().getSelectedIndex());
        for (int i = 0; i < 3; ++i) {
            Phone.press(ButtonName.DOWN);
        }
        // After three more downs the selection is on 8 and the list is still unscrolled.
        assertEquals(8, Phone.menu().getSelectedIndex());
        assertEquals(0, Phone.menu().getScrollOffset());
        // No selectable entry follows: the list scrolls 20 pixels and the selection stays.
        Phone.press(ButtonName.DOWN);
        assertEquals(8, Phone.menu().getSelectedIndex());
        assertEquals(20, Phone.menu().getScrollOffset());
        // UP moves back to the previous selectable entry, 6, while the view stays scrolled.
        Phone.press(ButtonName.UP);
        assertEquals(6, Phone.menu().getSelectedIndex());
        // Loading menu 83 again gives the selection and the scroll offset it was left with.
        MenuScreen again = MenuScreen.loadMenu(83);
        assertEquals(6, again.getSelectedIndex());
        assertEquals(20, again.getScrollOffset());
    }

    @Test
    public void opensSubmenusAndGoesBack() throws Exception {
        Phone.show(MenuScreen.loadMenu(81));
        Phone.menu().setSelectedIndex(0);
        // DOWN moves to the next entry, which leads to the menu in slot 2, and that menu shows
        // Back on the right.
        Phone.press(ButtonName.DOWN);
        Phone.press(ButtonName.SELECT);
        assertEquals(2, Phone.menu().slotIndex);
        assertEquals("Back", Phone.commandLabel(1));
        // The right soft key, labelled Back, returns to the main menu in slot 0.
        Phone.press(ButtonName.SOFT2);
        assertEquals(0, Phone.menu().slotIndex);
        Phone.menu().setSelectedIndex(4);
        // The left soft key chooses entry 4 just as SELECT would, opening submenu 84 in slot 3.
        Phone.press(ButtonName.SOFT1);
        assertEquals(3, Phone.menu().slotIndex);
        // Headless has no BACK_SPACE button, so Phone.press sends its key code straight to the
        // display, where keyPressed reads it as the clear key, engine key 24.
        Phone.press(ButtonName.BACK_SPACE);
        assertEquals(0, Phone.menu().slotIndex);
    }

    @Test
    public void paintsHeaderListArrowsAndCommands() throws Exception {
        Phone.show(MenuScreen.loadMenu(83));
        Phone.menu().setSelectedIndex(0);
        MenuScreen help = Phone.menu();
        int listTop = help.getLabelHeight();
        // The down arrow is expected just below the viewport, which starts 6 pixels under the
        // header. Column 119 is beside the middle of the 240-pixel screen.
        int downArrow = listTop + 6 + help.getViewportHeight() + 1;
        int[] pixels = Phone.paint();
        // Pixel 0,0 lies in the header, painted in flag 15's colour.
        assertEquals(0x204080, Phone.pixel(pixels, 0, 0));
        assertEquals(GREY, Phone.pixel(pixels, 119, downArrow + 2));
        // The list is not scrolled, so no grey is drawn at the top.
        assertTrue(GREY != Phone.pixel(pixels, 119, listTop + 2));
        // The bottom bar shows "Back" at its right, and nothing at its left, where help has no
        // command.
        int right = 0;
        int left = 0;
        // Row 310 crosses the labels, which are drawn 2 pixels above the bottom edge. OR-ing 40
        // columns at each end shows whether anything was drawn there.
        for (int x = 0; x < 40; ++x) {
            left |= Phone.pixel(pixels, x, 310);
            right |= Phone.pixel(pixels, 200 + x, 310);
        }
        assertEquals(0, left);
        assertTrue(right != 0);
        // Eight downs scroll the list, so grey now shows at the top as well.
        for (int i = 0; i < 8; ++i) {
            Phone.press(ButtonName.DOWN);
        }
        pixels = Phone.paint();
        assertEquals(GREY, Phone.pixel(pixels, 119, listTop + 2));
    }
}
