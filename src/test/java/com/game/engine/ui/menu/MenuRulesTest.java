/*
 * Builds bare menus in the running emulator and checks them through their public calls: how flags
 * fall back, where the selection goes when entries are removed, when a command is shown, how
 * queued keys move the selection and where scrolling stops.
 */
package com.game.engine.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.game.engine.ui.Phone;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.impl.ButtonName;

/**
 * The rules the menus rest on: flags and their defaults, the selection, buttons and scrolling.
 */
public class MenuRulesTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    /**
     * The menu has to be set before setText, which reads the menu's area width and falls back to
     * the menu's flags.
     */
    private static MenuItem addItem(MenuScreen menu, String text) {
        MenuItem item = new MenuItem();
        item.menu = menu;
        item.setText(text, 0);
        menu.addItem(item);
        return item;
    }

    @Test
    public void flagsComeFromTheItemThenItsMenuThenTheDefaults() {
        MenuScreen menu = new MenuScreen();
        MenuItem item = addItem(menu, "Item");
        // With no flags set anywhere, flag 9 reads as its mask 8192, so the item is selectable,
        // and flag 12 reads as white.
        assertEquals(8192, item.getFlag(9));
        assertEquals(0xFFFFFF, item.getFlag(12));
        // Flags set on the menu override the defaults for every item that has no flag of its own.
        menu.setFlag(9, 0);
        menu.setFlag(12, 0x123456);
        assertFalse(item.isSelectable());
        assertEquals(0x123456, item.getFlag(12));
        // The item's own flag 9 wins over the menu's 0. Flag 12 still comes from the menu, because
        // the new table holds only bit 9.
        item.flags = MenuScreen.setMaskedValue(9, 8192, null, 1);
        assertTrue(item.isSelectable());
        assertEquals(0x123456, item.getFlag(12));
        // The menu's own flags use the second table: header on, title centred, list 6 pixels in.
        assertEquals(4, menu.getFlag(2));
        assertEquals(32, menu.getFlag(4));
        assertEquals(240 - 6 - 6, menu.getAreaWidth());
        // setExtraFlag(12) replaces the computed width of 240 minus 12 outright.
        menu.setExtraFlag(12, 100);
        assertEquals(100, menu.getAreaWidth());
    }

    @Test
    public void removingAnEntryKeepsASelection() {
        MenuScreen menu = new MenuScreen();
        MenuItem first = addItem(menu, "First");
        // This entry clears flag 9, so it can never hold the selection.
        addItem(menu, "Line").flags = MenuScreen.setMaskedValue(9, 0, null, 1);
        addItem(menu, "Third");
        MenuItem fourth = addItem(menu, "Fourth");
        menu.setSelectedIndex(2);
        // Removing the selected third entry moves the selection back past the unselectable line at
        // index 1, to First at index 0.
        menu.removeItem(2);
        assertSame(first, menu.getItem(menu.getSelectedIndex()));
        // With nothing selectable before it, the selection moves to the next one.
        menu.removeItem(0);
        assertSame(fourth, menu.getItem(menu.getSelectedIndex()));
        // This removal only shifts Fourth from index 1 to 0, and the selection follows the item
        // rather than the number.
        menu.removeItem(0);
        assertSame(fourth, menu.getItem(menu.getSelectedIndex()));
    }

    @Test
    public void buttonOfTargetMinusTwoActsOnTheActiveSelectedItem() throws Exception {
        MenuScreen menu = new MenuScreen();
        MenuItem about = addItem(menu, "About");
        about.submenuId = 84;
        about.active = false;
        // Target -2 makes button 0 act on the selected item. While that item is inactive, its
        // label stays empty and SELECT leaves the menu in place.
        menu.setButton(0, "Select", -2, -1, true);
        Phone.show(menu);
        assertNull(Phone.commandLabel(0));
        Phone.press(ButtonName.SELECT);
        assertSame(menu, Phone.menu());
        about.active = true;
        // Moving the selection off and back on the now active item brings the button's label back.
        menu.setSelectedIndex(-1);
        menu.setSelectedIndex(0);
        assertEquals("Select", Phone.commandLabel(0));
        Phone.press(ButtonName.SELECT);
        // Submenu 84 opens into slot 3.
        assertEquals(3, Phone.menu().slotIndex);
    }

    @Test
    public void repeatsOfAKeyMoveOnceEachAndOtherKeysWait() {
        MenuScreen menu = new MenuScreen();
        for (int i = 0; i < 5; ++i) {
            addItem(menu, "Item");
        }
        // Two downs and an up are queued before one tick. Each down moves once, from 0 to 2, and
        // the up, a different key, waits for a later tick.
        menu.pressKey(2);
        menu.pressKey(2);
        menu.pressKey(1);
        menu.tick(0);
        assertEquals(2, menu.getSelectedIndex());
    }

    @Test
    public void scrollingStopsAtBothEnds() {
        MenuScreen menu = new MenuScreen();
        // With flag 9 cleared on the menu no entry can be selected, so scrollDown moves only the
        // view.
        menu.setFlag(9, 0);
        addItem(menu, "Short");
        // A list shorter than its viewport does not scroll.
        menu.scrollDown();
        assertEquals(0, menu.getScrollOffset());
        for (int i = 0; i < 30; ++i) {
            addItem(menu, "Line");
        }
        for (int i = 0; i < 100; ++i) {
            menu.scrollDown();
        }
        // Scrolling down stops where the content's last row meets the viewport's bottom, and
        // scrolling up stops at 0.
        assertEquals(menu.getContentHeight() - menu.getViewportHeight(), menu.getScrollOffset());
        for (int i = 0; i < 100; ++i) {
            menu.scrollUp();
        }
        assertEquals(0, menu.getScrollOffset());
    }
}
