/*
 * Builds a scrollable menu screen from a packed binary resource and runs its selection, scrolling,
 * soft buttons and drawing. loadMenu parses the resource into MenuItem entries, two soft-button
 * definitions and two compact flag arrays, then restores the selection and scroll that static
 * per-slot arrays kept from the last visit. pressKey only queues a key; tick later consumes it,
 * scrolls or fires a button through ScreenManager, and also advances the title marquee.
 * paintScreen draws background, title header and bottom bar, then either the item list through
 * paintItems or, for slot 0, a fixed image layout. getMaskedValue supplies style values, falling
 * back to static defaults for flags a menu does not set.
 */
package com.game.engine.ui.menu;

import com.RMIDlet;
import com.billing.PaymentDialog;
import com.game.engine.ui.Resources;
import com.game.engine.ui.Screen;
import com.game.engine.ui.ScreenManager;
import com.game.logic.GameLogic;
import com.game.logic.Progress;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen
extends Screen {
    /**
     * Shared payment dialog shown when the first entry of slot 0 is fired; it is set to null once
     * payment is confirmed, so later presses skip the check.
     */
    public static PaymentDialog dialog = new PaymentDialog(false);
    /**
     * Its height plus 4 is the bottom bar height.
     */
    private static final Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /**
     * Index into savedSelections and savedScrolls; selection and scroll are remembered only while
     * it is between 0 and 13.
     */
    public int slotIndex = -1;
    private Vector items = new Vector();
    /**
     * Index of the highlighted item, or -1 when nothing is selected; it only ever points at a
     * selectable item.
     */
    private int selectedIndex = -1;
    /**
     * Pixel offset of the top of the viewport into the stacked items, kept between 0 and
     * contentHeight minus viewport by the scroll methods.
     */
    private int scrollOffset = 0;
    /**
     * Compact flag array: element 0 says which flags are set, element 1 packs the small masked
     * flags and later elements hold full values; null means all defaults.
     */
    public int[] flags = null;
    private int[] extraFlags = null;
    private TextLabel label = null;
    private int iconId = -1;
    /**
     * Marquee state: milliseconds since the last turn, current pixel shift of the title, and +1 or
     * -1 for the sliding direction.
     */
    private int scrollTimer = 0;
    private int scrollDelta = 0;
    private int scrollDirection = 1;
    /**
     * Per soft button: bit 0x10000 configured, 0x20000 also fired by its extra key, 0x40000 runs
     * an action, 0x80000 opens a menu, 0x100000 label shown; the low 16 bits hold the target.
     */
    private int[] buttonFlags = new int[2];
    private String[] buttonLabels = new String[2];
    private boolean dirty = false;
    /**
     * Key waiting for the next tick, or -1; repeatCount counts how often that same key arrived
     * before tick ran.
     */
    private int pendingKey = -1;
    private int repeatCount = 0;
    /**
     * Handle returned by the last ScreenManager.runAction; tick drops queued keys while
     * ScreenManager reports it unfinished.
     */
    private int lastAction = -1;
    /**
     * Set by every setSelectedIndex call, so loadMenu can tell whether customizeMenu picked a
     * selection itself.
     */
    private boolean selectionChosen;
    private Screen owner = null;
    /**
     * Images for the slot 0 layout, loaded once on the first slot 0 paint and shared by all
     * instances.
     */
    private static Image[] images;
    private static final int[] colors;
    /**
     * True when the most recently loaded menu was resource 81; it is static, so it describes the
     * last loadMenu call rather than this instance.
     */
    private static boolean special;
    private static final int[] flagMasks;
    private static int[] flagDefaults;
    private static final int[] extraFlagMasks;
    private static int[] extraFlagDefaults;
    /**
     * When non-null, GameLogic paints behind the menu and may adjust a menu as it is loaded.
     */
    public static GameLogic overlay;
    /**
     * Per-slot memory of selection and scroll, sized for slots 0 to 13 and surviving across menu
     * instances.
     */
    private static int[] savedSelections;
    private static int[] savedScrolls;

    public MenuScreen() {
        setMode(2);
    }

    public final void addItem(MenuItem item) {
        this.insertItem(item, this.items.size());
    }

    /**
     * Inserts without moving the current selection, except that an empty selection takes the new
     * item when it is fully visible and selectable.
     */
    public final void insertItem(MenuItem item, int index) {
        this.items.insertElementAt(item, index);
        item.menu = this;
        if (this.selectedIndex == -1 && this.isItemVisible(index)) {
            this.setSelectedIndex(index);
        }
    }

    /**
     * Picks the replacement selection before removal: when the selected item goes, the nearest
     * selectable item above wins, else the one below. Example: removing selected item 2 with item
     * 1 selectable keeps index 1; with only item 4 selectable below, it becomes 3 after the shift.
     */
    public final void removeItem(int index) {
        int newIndex = this.selectedIndex;
        if (this.selectedIndex == index && (newIndex = this.findPrevSelectable(this.selectedIndex)) == -1) {
            newIndex = this.findNextSelectable(this.selectedIndex);
        }
        // Items after the removed one move up by one, so an index that pointed past it must
        // follow.
        if (newIndex != -1 && newIndex > index) {
            --newIndex;
        }
        // Clearing first stops setSelectedIndex from returning early when newIndex equals the old
        // index, so scroll and buttons are recomputed against the shortened list.
        this.setSelectedIndex(-1);
        MenuItem item = (MenuItem)this.items.elementAt(index);
        this.items.removeElementAt(index);
        item.menu = null;
        this.setSelectedIndex(newIndex);
    }

    public final void clearItems() {
        this.items.removeAllElements();
        this.scrollOffset = 0;
        this.selectedIndex = -1;
        this.refreshButtons();
    }

    public final int itemCount() {
        return this.items.size();
    }

    public final MenuItem getItem(int index) {
        return (MenuItem)this.items.elementAt(index);
    }

    /**
     * True only when the whole item lies inside the current viewport; a partly shown item counts
     * as hidden.
     */
    private boolean isItemVisible(int index) {
        MenuItem item = (MenuItem)this.items.elementAt(index);
        int top = this.itemOffset(index);
        return top >= this.scrollOffset && top + item.getHeight() <= this.scrollOffset + this.getViewportHeight();
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Indexes past the end are clamped to the last item; a non-selectable target leaves the
     * selection unchanged. A new selection scrolls just enough to show it whole: top 100, height
     * 30, viewport 80, scroll 0 gives bottom 130, so scroll becomes 50.
     */
    public final void setSelectedIndex(int index) {
        this.selectionChosen = true;
        if (index >= this.items.size()) {
            index = this.items.size() - 1;
        }
        if (index == this.selectedIndex) {
            return;
        }
        if (index != -1) {
            MenuItem item = (MenuItem)this.items.elementAt(index);
            if (item.isSelectable()) {
                this.selectedIndex = index;
            }
        } else {
            this.selectedIndex = -1;
        }
        if (this.selectedIndex != -1) {
            int top = this.itemOffset(this.selectedIndex);
            int bottom = top + ((MenuItem)this.items.elementAt(this.selectedIndex)).getHeight();
            int viewport = this.getViewportHeight();
            if (top < this.scrollOffset) {
                this.scrollOffset = top;
            } else if (bottom > this.scrollOffset + viewport) {
                this.scrollOffset = bottom - viewport;
            }
            if (this.slotIndex >= 0 && this.slotIndex < 14) {
                savedScrolls[this.slotIndex] = this.scrollOffset;
            }
        }
        // The requested index is saved even when the item could not be selected, and -1 is saved
        // too.
        if (this.slotIndex >= 0 && this.slotIndex < 14) {
            savedSelections[this.slotIndex] = index;
        }
        this.refreshButtons();
    }

    /**
     * Returns the selected item only when it is active, so inactive entries can be highlighted but
     * not fired.
     */
    private MenuItem getSelectedItem() {
        MenuItem item = null;
        if (this.selectedIndex != -1) {
            item = (MenuItem)this.items.elementAt(this.selectedIndex);
        }
        if (item != null && item.active) {
            return item;
        }
        return null;
    }

    /**
     * The title is laid out with flags 5 and 6 and no width limit, so its width can exceed the
     * header and trigger the marquee in tick; the marquee shift restarts at zero.
     */
    public final void setLabel(String text, int icon) {
        int labelFlags = this.getFlag(5) | this.getFlag(6);
        this.label = text != null ? new TextLabel(text, Integer.MAX_VALUE, labelFlags) : null;
        this.setExtraFlag(19, 8368895);
        this.iconId = icon;
        this.scrollDelta = 0;
    }

    /**
     * action -3 means the button opens menu menuId; any other action value, including -2 for
     * firing the selected item, is stored as an action.
     */
    public final void setButton(int index, String text, int action, int menuId, boolean keyEnabled) {
        // the low 16 bits hold the action or menu id
        this.buttonFlags[index] = 1114112;
        if (action == -3) {
            this.buttonFlags[index] |= 524288;
            // Casting to short and masking keeps the low 16 bits, and reading them back as a short
            // restores the sign: -2 is stored as 0xFFFE and read again as -2.
            this.buttonFlags[index] |= (short)menuId & 0xFFFF;
        } else {
            this.buttonFlags[index] |= 262144;
            this.buttonFlags[index] |= (short)action & 0xFFFF;
        }
        if (keyEnabled) {
            this.buttonFlags[index] |= 131072;
        }
        this.buttonLabels[index] = text;
        this.refreshButtons();
    }

    /**
     * Clears the label-shown bit of both buttons; the labels disappear at the next refreshButtons
     * call. The argument is not read.
     */
    public final void resetButtonFlags(boolean state) {
        for (int i = 0; i < 2; ++i) {
            this.buttonFlags[i] &= 0xFFEFFFFF;
        }
    }

    private void refreshButtons() {
        for (int i = 0; i < 2; ++i) {
            this.setCommandLabel(null, i);
            // A label is shown only for a configured button whose shown bit is set, and a
            // fire-selected-item button (target -2) stays hidden while no active item is selected.
            if ((this.buttonFlags[i] & 65536) == 0 || (this.buttonFlags[i] & 1048576) == 0 || (this.buttonFlags[i] & 262144) != 0 && (short)this.buttonFlags[i] == -2 && this.getSelectedItem() == null) continue;
            this.setCommandLabel(this.buttonLabels[i], i);
        }
    }

    /**
     * Sums the heights of all earlier items plus the spacing in flag 14 after each one, walking
     * the list every call. Example: heights 20 and 30, spacing 2, gives 54 for item 2.
     */
    private int itemOffset(int index) {
        int offset = 0;
        for (int i = 0; i < index; ++i) {
            offset += ((MenuItem)this.items.elementAt(i)).getHeight() + this.getFlag(14);
        }
        return offset;
    }

    private int findPrevSelectable(int index) {
        for (int i = index - 1; i >= 0; --i) {
            if (!((MenuItem)this.items.elementAt(i)).isSelectable()) continue;
            return i;
        }
        return -1;
    }

    private int findNextSelectable(int index) {
        for (int i = index + 1; i < this.items.size(); ++i) {
            if (!((MenuItem)this.items.elementAt(i)).isSelectable()) continue;
            return i;
        }
        return -1;
    }

    /**
     * A positive flag 12 is an absolute width; zero or a negative value is added to the screen
     * width left of the area's x (flag 10). Example: width 240, x 8, flag -8 gives 224.
     */
    public final int getAreaWidth() {
        int areaWidth = this.getFlag(12);
        if (areaWidth > 0) {
            return areaWidth;
        }
        return Screen.width - this.getFlag(10) + areaWidth;
    }

    /**
     * Same rule as the width: a positive flag 13 is absolute, otherwise the space below the header
     * and area y and above the bottom bar, plus the non-positive flag.
     */
    public final int getAreaHeight() {
        int areaHeight = this.getFlag(13);
        if (areaHeight <= 0) {
            return Screen.height - this.getLabelHeight() - (MenuScreen.font.getHeight() + 4) - this.getFlag(11) + areaHeight;
        }
        return areaHeight;
    }

    /**
     * Offset of the last item plus its height, so no spacing is counted after the final item; an
     * empty menu gives 0.
     */
    public final int getContentHeight() {
        if (this.items.size() > 0) {
            return this.itemOffset(this.items.size() - 1) + ((MenuItem)this.items.lastElement()).getHeight();
        }
        return 0;
    }

    /**
     * When items overflow the area, room for the up and down arrow sprites, each with one pixel of
     * gap, is taken out of the visible height.
     */
    public final int getViewportHeight() {
        int areaHeight = this.getAreaHeight();
        if (this.getContentHeight() > areaHeight) {
            return areaHeight - (1 + Resources.getSpriteMetric(668, 1)) - (1 + Resources.getSpriteMetric(666, 1));
        }
        return areaHeight;
    }

    /**
     * Only a header style of 4 (flag 2) gets a header; its height is the taller of title and icon
     * plus the padding in flag 7 above and below.
     */
    public final int getLabelHeight() {
        if (this.getFlag(2) == 4) {
            int labelHeight = 0;
            if (this.label != null) {
                labelHeight = this.label.height;
            }
            if (this.iconId != -1) {
                labelHeight = Math.max(labelHeight, Resources.getSpriteMetric(this.iconId, 1));
            }
            return labelHeight + (this.getFlag(7) << 1);
        }
        return 0;
    }

    public final int getScrollOffset() {
        return this.scrollOffset;
    }

    /**
     * Moves the focus one step up or scrolls 20 pixels, in that order of preference, and clears a
     * selection that scrolling pushed out of view.
     */
    public final void scrollUp() {
        int target;
        if (this.items.size() == 0) {
            return;
        }
        if (this.selectedIndex == -1) {
            target = -1;
            for (int i = 0; i < this.items.size(); ++i) {
                MenuItem item = (MenuItem)this.items.elementAt(i);
                int top = this.itemOffset(i);
                int bottom = top + item.getHeight();
                // Only items starting above the viewport are candidates; the last selectable one
                // ending within 20 pixels above the view wins, which is the nearest.
                if (top >= this.scrollOffset) break;
                if (!item.isSelectable() || bottom <= this.scrollOffset - 20) continue;
                target = i;
            }
        } else {
            target = this.findPrevSelectable(this.selectedIndex);
            if (target != -1) {
                MenuItem item = (MenuItem)this.items.elementAt(target);
                int bottom = this.itemOffset(target) + item.getHeight();
                // A previous item ending more than 20 pixels above the view is too far to jump to,
                // so the view scrolls toward it instead.
                if (bottom < this.scrollOffset - 20) {
                    target = -1;
                }
            }
        }
        // With no target the view moves 20 pixels, clamped at the top.
        if (target == -1) {
            this.scrollOffset -= 20;
            if (this.scrollOffset < 0) {
                this.scrollOffset = 0;
            }
            if (this.selectedIndex != -1 && !this.isItemVisible(this.selectedIndex)) {
                this.setSelectedIndex(-1);
                return;
            }
        } else {
            this.setSelectedIndex(target);
        }
    }

    /**
     * Mirror of scrollUp: selects the next reachable item, else scrolls 20 pixels down, and drops
     * a selection that leaves the view.
     */
    public final void scrollDown() {
        int target;
        if (this.items.size() == 0) {
            return;
        }
        int contentHeight = this.getContentHeight();
        int viewport = this.getViewportHeight();
        if (this.selectedIndex == -1) {
            target = -1;
            for (int i = this.items.size() - 1; i >= 0; --i) {
                MenuItem item = (MenuItem)this.items.elementAt(i);
                int top = this.itemOffset(i);
                int bottom = top + item.getHeight();
                // The scan runs from the bottom and stops at the first item ending above the
                // view's bottom; the last match is the lowest-indexed selectable item ending
                // within 20 pixels below it.
                if (bottom < this.scrollOffset + viewport) break;
                if (!item.isSelectable() || bottom > this.scrollOffset + viewport + 20) continue;
                target = i;
            }
        } else {
            target = this.findNextSelectable(this.selectedIndex);
            // The next item is accepted only if it starts no more than 20 pixels below the view's
            // bottom.
            if (target != -1 && this.itemOffset(target) > this.scrollOffset + viewport + 20) {
                target = -1;
            }
        }
        if (target == -1) {
            this.scrollOffset += 20;
            // Content that fits keeps the offset at 0; otherwise it is capped so the last item
            // sits at the bottom of the viewport.
            if (contentHeight <= viewport) {
                this.scrollOffset = 0;
            } else if (this.scrollOffset > contentHeight - viewport) {
                this.scrollOffset = contentHeight - viewport;
            }
            if (this.selectedIndex != -1 && !this.isItemVisible(this.selectedIndex)) {
                this.setSelectedIndex(-1);
                return;
            }
        } else {
            this.setSelectedIndex(target);
        }
    }

    /**
     * Returns to the top and selects the first selectable item, unless an item that is not fully
     * visible is reached first, in which case the selection is cleared.
     */
    public final void resetScroll() {
        this.scrollOffset = 0;
        for (int i = 0; i < this.items.size(); ++i) {
            MenuItem item = (MenuItem)this.items.elementAt(i);
            if (!this.isItemVisible(i)) {
                this.setSelectedIndex(-1);
                return;
            }
            if (!item.isSelectable()) continue;
            this.setSelectedIndex(i);
            return;
        }
    }

    @Override
    public final void pressKey(int key) {
        // Only one key is queued per tick; repeats of that key raise repeatCount so tick scrolls
        // that many steps, while a different key is dropped until the queue empties.
        if (this.pendingKey == -1) {
            this.pendingKey = key;
            this.repeatCount = 1;
            return;
        }
        if (this.pendingKey == key) {
            ++this.repeatCount;
        }
    }

    @Override
    public final void handleChar(int keyCode, int action, char character) {
    }

    @Override
    public final void tick(int elapsed) {
        // a title wider than the header scrolls back and forth after a pause
        if (this.label != null) {
            // The header width left for the title is the screen minus the side margin (flag 8) on
            // both sides, minus the icon and its gap when an icon is shown.
            int iconWidth = this.iconId != -1 ? Resources.getSpriteMetric(this.iconId, 0) + this.getFlag(8) : 0;
            int innerWidth = Screen.width - (this.getFlag(8) << 1);
            if (innerWidth - iconWidth < this.label.width) {
                if (this.scrollTimer >= 3000) {
                    if (this.scrollDirection > 0) {
                        // After a 3000 ms pause the title slides at 20 pixels per second. Example:
                        // title 300 wide in 220 of room gives 80 to slide; at timer 5000 the shift
                        // is 40, it reaches 80 at 7000, then the timer resets and the direction
                        // flips.
                        this.scrollDelta = (this.scrollTimer - 3000) * 20 / 1000;
                        if (this.scrollDelta > this.label.width - (innerWidth - iconWidth)) {
                            this.scrollDelta = this.label.width - (innerWidth - iconWidth);
                            this.scrollTimer = 0;
                            this.scrollDirection = -1;
                        }
                    } else {
                        this.scrollDelta = this.label.width - (innerWidth - iconWidth) - (this.scrollTimer - 3000) * 20 / 1000;
                        if (this.scrollDelta <= 0) {
                            this.scrollDelta = 0;
                            this.scrollTimer = 0;
                            this.scrollDirection = 1;
                        }
                    }
                }
                this.scrollTimer += elapsed;
            }
        }
        // While the action started by the last key is still running, new input is discarded.
        if (!ScreenManager.isActionDone(this.lastAction)) {
            this.pendingKey = -1;
        }
        if (this.pendingKey != -1) {
            MenuItem selected = this.getSelectedItem();
            int button = -1;
            switch (this.pendingKey) {
                case 1: {
                    for (int i = 0; i < this.repeatCount; ++i) {
                        this.scrollUp();
                    }
                    break;
                }
                case 2: {
                    for (int i = 0; i < this.repeatCount; ++i) {
                        this.scrollDown();
                    }
                    break;
                }
                case 5: 
                case 7: {
                    // Key 7 fires button 0 only when that button has its key-enabled bit; key 5
                    // always does.
                    if (this.pendingKey == 7 && (this.buttonFlags[0] & 131072) == 0) break;
                    // The first entry of slot 0 is gated by payment: the dialog is shown, the key
                    // consumed and tick ends, with PurchaseCallback receiving the outcome.
                    if (this.slotIndex == 0 && this.selectedIndex == 0) {
                        if (dialog != null && !PaymentDialog.isPaid()) {
                            this.pendingKey = -1;
                            Image image = null;
                            try {
                                image = Image.createImage("/paybg.png");
                            }
                            catch (IOException e) {
                            }
                            dialog.setTitleColors(16758147, 4331287);
                            dialog.setTextColors(11184810, 3355443);
                            dialog.setButtonColors(16758147, 4331287);
                            dialog.setBackground(image);
                            dialog.show(ScreenManager.display, RMIDlet.instance, 0L, new PurchaseCallback(this));
                            return;
                        }
                        // Once paid, the dialog is dropped so this check no longer runs.
                        dialog = null;
                    }
                    // In a menu loaded as resource 81 with at least six entries, the entry at
                    // GameLogic.specialIndex sets a request flag instead of firing button 0.
                    if (this.selectedIndex == GameLogic.specialIndex && this.items.size() >= 6 && special) {
                        RMIDlet.specialRequested = true;
                    } else {
                        button = 0;
                    }
                    break;
                }
                case 6: {
                    button = 1;
                    break;
                }
                case 24: {
                    if ((this.buttonFlags[1] & 131072) == 0) break;
                    button = 1;
                    break;
                }
            }
            if (button != -1 && (this.buttonFlags[button] & 65536) != 0) {
                // Casting to short recovers the signed target from the low 16 bits.
                int target = (short)this.buttonFlags[button];
                if ((this.buttonFlags[button] & 262144) != 0) {
                    // Target -2 fires the selected active item: its action runs, or, without one,
                    // its submenu opens; nothing happens when no active item is selected.
                    if (target == -2) {
                        if (selected != null) {
                            if (selected.actionId != -1) {
                                this.lastAction = ScreenManager.runAction(selected.actionId, selected);
                            } else {
                                if (selected.submenuId != -1) {
                                    ScreenManager.show(MenuScreen.loadMenu(selected.submenuId), false);
                                }
                                this.lastAction = -1;
                            }
                        }
                    } else {
                        // Any other action target runs with this menu as its argument.
                        this.lastAction = ScreenManager.runAction(target, this);
                    }
                } else if ((this.buttonFlags[button] & 524288) != 0) {
                    ScreenManager.show(MenuScreen.loadMenu(target), false);
                }
            }
            this.pendingKey = -1;
        }
    }

    @Override
    public final void paintScreen(Graphics graphics) {
        int labelHeight = this.getLabelHeight();
        int barHeight = MenuScreen.font.getHeight() + 4;
        int areaX = this.getFlag(10);
        int areaY = labelHeight + this.getFlag(11);
        int areaHeight = this.getAreaHeight();
        // Background style 1 (flag 0) fills the whole screen with the colour in flag 17.
        if (this.getFlag(0) == 1) {
            graphics.setColor(this.getFlag(17));
            graphics.fillRect(0, 0, Screen.width, Screen.height);
        }
        if (overlay != null) {
            GameLogic.paintMenu(graphics, this, areaHeight);
        }
        graphics.setClip(0, 0, Screen.width, Screen.height);
        if (labelHeight > 0) {
            int margin = this.getFlag(8);
            int padding = this.getFlag(7);
            int iconWidth = this.iconId != -1 ? Resources.getSpriteMetric(this.iconId, 0) + this.getFlag(8) : 0;
            int textWidth = this.label != null ? this.label.width : 0;
            int innerWidth = Screen.width - (margin << 1);
            int clipWidth = innerWidth - iconWidth;
            // Header style 8 (flag 3) fills the header band with the colour in flag 15.
            if (this.getFlag(3) == 8) {
                graphics.setColor(this.getFlag(15));
                graphics.fillRect(0, 0, Screen.width, labelHeight);
            }
            int x = margin;
            // Alignment 32 (flag 4) centres icon and title together, with the title counted at no
            // more than the width it can show.
            if (this.getFlag(4) == 32) {
                x += innerWidth - iconWidth - Math.min(textWidth, clipWidth) >> 1;
            }
            if (this.iconId != -1) {
                Resources.drawSprite(x + Resources.getSpriteMetric(this.iconId, 2), padding + Resources.getSpriteMetric(this.iconId, 3), this.iconId, graphics);
            }
            if (this.label != null) {
                // The clip spans clipWidth right of the icon plus one pixel on each side, and
                // scrollDelta slides the text left under it.
                graphics.setClip(x + iconWidth - 1, -1, clipWidth + 2, labelHeight + 2);
                this.label.draw(graphics, x + iconWidth - this.scrollDelta, padding, this.getFlag(19), this.getFlag(20));
            }
        }
        graphics.setClip(0, 0, Screen.width, Screen.height);
        if (this.getFlag(1) == 2) {
            graphics.setColor(this.getFlag(16));
            graphics.fillRect(0, Screen.height - barHeight, Screen.width, barHeight);
        }
        // Slot 0 skips the item list and draws a fixed image layout at hard-coded coordinates;
        // images that fail to load stay null.
        if (this.slotIndex == 0) {
            if (images == null) {
                images = new Image[4];
                try {
                    MenuScreen.images[0] = ScreenManager.loadImage("/da.png");
                    MenuScreen.images[1] = ScreenManager.loadImage("/db.png");
                    MenuScreen.images[2] = ScreenManager.loadImage("/dc.png");
                    MenuScreen.images[3] = ScreenManager.loadImage("/dd.png");
                }
                catch (Exception exception) {
                }
            }
            int rowShift = 0;
            graphics.drawImage(images[1], 120, 276, Graphics.HCENTER | Graphics.TOP);
            // rowShift 1 skips the first row of the strip image when the level is past the last
            // entry of GameLogic.levels or when all three counts are zero.
            if (Progress.level >= GameLogic.levels.length || Progress.firstCount == 0 && Progress.secondCount == 0 && Progress.thirdCount == 0) {
                rowShift = 1;
            }
            int arrowFrame = 0;
            // Each arrow is a 9 by 5 clip window over images[0]; drawing it 9 pixels further left
            // shows the second frame. The upper arrow switches when the first entry is selected,
            // the lower one when the last entry is not.
            if (this.selectedIndex == 0) {
                arrowFrame = 9;
            }
            graphics.setClip(60, 285, 9, 5);
            graphics.drawImage(images[0], 60 - arrowFrame, 285, 0);
            if (this.selectedIndex < this.items.size() - 1) {
                arrowFrame = 9;
            }
            graphics.setClip(60, 296, 9, 5);
            graphics.drawImage(images[0], 60 - arrowFrame, 291, 0);
            graphics.setClip(80, 280, 145, 23);
            // The strip in images[2] holds one 23-pixel row per entry and is shifted so the
            // selected row lands in the window at y 280; the special entry uses images[3] instead.
            // Example: index 2 with rowShift 0 below the special index draws at 280 - 46 = 234.
            if (this.selectedIndex == GameLogic.specialIndex) {
                graphics.drawImage(images[3], 80, 280, 0);
            } else if (this.selectedIndex < GameLogic.specialIndex) {
                graphics.drawImage(images[2], 80, 280 - (this.selectedIndex + rowShift) * 23, 0);
            } else {
                // Entries after the special one have no row in the strip, so their row index is
                // one less.
                graphics.drawImage(images[2], 80, 280 - (this.selectedIndex + rowShift - 1) * 23, 0);
            }
            graphics.setClip(0, 0, Screen.width, Screen.height);
        } else {
            this.paintItems(graphics, areaX, areaY);
        }
    }

    public final void paintItems(Graphics graphics, int x, int y) {
        int areaWidth = this.getAreaWidth();
        int viewport = this.getViewportHeight();
        int contentHeight = this.getContentHeight();
        graphics.setClip(x, y, areaWidth, this.getAreaHeight());
        // The up arrow is centred at the top of the area once the list is scrolled down.
        if (this.scrollOffset > 0) {
            Resources.drawSprite(x + Resources.getSpriteMetric(668, 2) + (areaWidth - Resources.getSpriteMetric(668, 0) >> 1), y + Resources.getSpriteMetric(668, 3), 668, graphics);
        }
        // With overflow, items start below the up arrow's height plus one pixel, matching the room
        // getViewportHeight reserved.
        if (viewport < contentHeight) {
            y += 1 + Resources.getSpriteMetric(668, 1);
        }
        // The down arrow is drawn below the viewport while content remains beneath it.
        if (this.scrollOffset < contentHeight - viewport) {
            Resources.drawSprite(x + Resources.getSpriteMetric(666, 2) + (areaWidth - Resources.getSpriteMetric(666, 0) >> 1), y + viewport + 1 + Resources.getSpriteMetric(666, 3), 666, graphics);
        }
        for (int i = 0; i < this.items.size(); ++i) {
            MenuItem item = (MenuItem)this.items.elementAt(i);
            int top = this.itemOffset(i);
            // Items are in offset order, so the first one starting past the viewport ends the
            // loop, and those ending above it are skipped.
            if (top > this.scrollOffset + viewport) break;
            int itemHeight = item.getHeight();
            int itemWidth = item.getWidth();
            if (top + itemHeight < this.scrollOffset) continue;
            int itemY = y + top - this.scrollOffset;
            int itemX = x;
            int align = item.getFlag(7);
            // Item alignment (item flag 7): 1024 right-aligns, 2048 centres within the area width.
            if (align == 1024) {
                itemX += areaWidth - itemWidth;
            } else if (align == 2048) {
                itemX += areaWidth - itemWidth >> 1;
            }
            // The highlight of the selected item is drawn with the full-screen clip, then the clip
            // returns to the viewport for the frame and text.
            if (i == this.selectedIndex) {
                graphics.setClip(0, 0, Screen.width, Screen.height);
                if (item.getFlag(8) == 4096) {
                    graphics.setColor(item.getFlag(18));
                    graphics.fillRect(itemX, itemY, itemWidth, itemHeight);
                    graphics.setColor(item.getFlag(19));
                    graphics.drawRect(itemX, itemY, itemWidth - 1, itemHeight - 1);
                }
            }
            graphics.setClip(x, y, areaWidth, viewport);
            ScreenManager.drawFrame(graphics, itemX, itemY, itemWidth, itemHeight, colors);
            boolean selected = i == this.selectedIndex;
            int textX = itemX;
            int padding = item.getFlag(11);
            TextLabel text = item.label;
            if (text != null) {
                // Text centring 512 (item flag 6) shifts the text left by half the difference
                // between its box width and its text width.
                if (item.getFlag(6) == 512) {
                    textX -= text.boxWidth - text.width >> 1;
                }
                if (item.segmentColors == null) {
                    // Text colour is chosen by state: active and selected uses item flag 15,
                    // active 12, inactive and selected 17, inactive 16; flag 13 supplies the
                    // second colour.
                    text.draw(graphics, textX + padding, itemY + padding, item.getFlag(item.active ? (selected ? 15 : 12) : (selected ? 17 : 16)), item.getFlag(13));
                } else {
                    if (item.customFonts) {
                        text.font = Font.getFont(item.fontFaces[0], item.fontStyles[0], item.fontSizes[0]);
                    }
                    // Segmented items draw each range of the label with its own colours, and with
                    // its own font when customFonts is set; only the first range passes true.
                    text.drawRange(graphics, textX + padding, itemY + padding, item.segmentColors[0], item.segmentOutlineColors[0], 0, 1, true);
                    for (int segment = 1; segment < item.segmentColors.length; ++segment) {
                        if (item.customFonts) {
                            text.font = Font.getFont(item.fontFaces[segment], item.fontStyles[segment], item.fontSizes[segment]);
                        }
                        text.drawRange(graphics, textX + padding, itemY + padding, item.segmentColors[segment], item.segmentOutlineColors[segment], segment, segment + 1, false);
                    }
                }
            }
        }
    }

    /**
     * Resource layout: slot byte, title and icon shorts, entry and button counts, two flag blocks,
     * then each entry and each button. A resource not already cached is loaded for the parse and
     * released afterwards; a read failure returns null.
     */
    public static MenuScreen loadMenu(int id) {
        special = id == 81;
        boolean loadedHere = false;
        byte[] data = (byte[])Resources.getData(id);
        if (data == null) {
            loadedHere = true;
            Resources.load(id);
            data = (byte[])Resources.getData(id);
        }
        try {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
            // The slot byte indexes the 14-entry saved-state arrays, so it must be between 0 and
            // 13.
            int slot = stream.readByte();
            int titleId = stream.readShort();
            int icon = stream.readShort();
            int entryCount = stream.readShort();
            int buttonCount = stream.readShort();
            // Saved values are read before any item is inserted, because insertItem calls
            // setSelectedIndex, which overwrites the slot's saved entries.
            int selection = MenuScreen.savedSelections[slot];
            int scroll = MenuScreen.savedScrolls[slot];
            String title = "";
            if (titleId >= 0) {
                title = Resources.getString(titleId);
            }
            MenuScreen menuScreen = new MenuScreen();
            menuScreen.slotIndex = slot;
            menuScreen.flags = MenuScreen.readFlags(stream, flagMasks, 12, 19);
            menuScreen.extraFlags = MenuScreen.readFlags(stream, extraFlagMasks, 15, 21);
            menuScreen.setLabel(title, icon);
            for (int i = 0; i < entryCount; ++i) {
                MenuItem item = new MenuItem();
                item.menu = menuScreen;
                int textId = stream.readShort();
                int textFlags = stream.readShort();
                item.flags = MenuScreen.readFlags(stream, flagMasks, 12, 19);
                // Entry type 2 carries an action id and type 3 a submenu id; other types read no
                // target.
                byte type = stream.readByte();
                short target = -1;
                if (type == 2 || type == 3) {
                    target = stream.readShort();
                }
                if (type == 2) {
                    item.actionId = target;
                } else if (type == 3) {
                    item.submenuId = target;
                }
                item.setText(textId >= 0 ? Resources.getString(textId) : null, textFlags);
                menuScreen.insertItem(item, menuScreen.items.size());
            }
            // menu 81 shows its sixth entry in fourth place
            if (id == 81) {
                MenuItem moved = menuScreen.getItem(5);
                menuScreen.removeItem(5);
                menuScreen.insertItem(moved, 3);
            }
            for (int i = 0; i < buttonCount; ++i) {
                int buttonIndex = stream.readByte();
                int textId = stream.readShort();
                boolean keyEnabled = stream.readBoolean();
                short target = -1;
                byte type = stream.readByte();
                if (type == 2 || type == 3) {
                    target = stream.readShort();
                }
                String text = textId >= 0 ? Resources.getString(textId) : "";
                if (text == null) {
                    text = "";
                }
                // Button type 1 fires the selected item (-2), type 2 runs an action and type 3
                // opens a menu; other types are skipped after their fields are read.
                if (type == 1) {
                    menuScreen.setButton(buttonIndex, text, -2, -1, keyEnabled);
                    continue;
                }
                if (type == 2) {
                    menuScreen.setButton(buttonIndex, text, target, -1, keyEnabled);
                    continue;
                }
                if (type != 3) continue;
                menuScreen.setButton(buttonIndex, text, -3, target, keyEnabled);
            }
            // Building the menu set selectionChosen through setSelectedIndex. Clearing it here keeps
            // only a selection made in customizeMenu; otherwise the saved one is restored below.
            menuScreen.selectionChosen = false;
            if (overlay != null) {
                GameLogic.customizeMenu(menuScreen, slot);
            }
            if (!menuScreen.selectionChosen) {
                // The saved index is clamped to the list, or -1 for an empty list; a slot opened
                // for the first time restores 0. The slot's saved scroll comes back with it.
                if (selection >= menuScreen.items.size()) {
                    selection = menuScreen.items.size() - 1;
                }
                if (menuScreen.items.size() == 0) {
                    selection = -1;
                }
                menuScreen.scrollOffset = scroll;
                menuScreen.setSelectedIndex(selection);
            }
            if (loadedHere) {
                Resources.release(id);
            }
            return menuScreen;
        }
        catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads from extraFlags using the extra mask table and extra defaults.
     */
    public final int getFlag(int index) {
        return MenuScreen.getMaskedValue(index, this.extraFlags, 2);
    }

    public final void setFlag(int index, int value) {
        this.flags = MenuScreen.setMaskedValue(index, value, this.flags, 1);
    }

    public final void setExtraFlag(int index, int value) {
        this.extraFlags = MenuScreen.setMaskedValue(index, value, this.extraFlags, 2);
    }

    /**
     * The header's low maskCount bits mark packed flags stored together in one int; each higher
     * bit marks one separate flag stored as a short, in bit order. A header of 0 means no
     * overrides and yields null.
     */
    private static int[] readFlags(DataInputStream stream, int[] maskTable, int firstColor, int lastColor) throws IOException {
        int header = stream.readInt();
        int maskCount = maskTable.length;
        if (header == 0) {
            return null;
        }
        int extraCount = 0;
        int bit = maskCount;
        // Finds the highest set bit h and sizes the extra part as h + 1 - maskCount. Example: mask
        // count 10 with bits 0 and 13 set gives 4 extras, an array of 6, one packed int read and
        // one short stored at element 5.
        while (header >>> bit - 1 != 0) {
            extraCount = bit - maskCount;
            ++bit;
        }
        int[] values = new int[extraCount + 2];
        values[0] = header;
        values[1] = 0;
        if ((header & -1 >>> 32 - maskCount) != 0) {
            values[1] = stream.readInt();
        }
        for (int i = 0; i < extraCount; ++i) {
            if ((values[0] & 1 << i + maskCount) == 0) continue;
            values[i + 2] = stream.readShort();
        }
        // colour entries are stored as 15-bit RGB and widened to 24-bit RGB
        // Flag k lives at values[k + 2 - maskCount]. As an example, 0x7FFF becomes 0xF8F8F8, each
        // five-bit channel moved to the top of its byte.
        for (int i = firstColor + 2 - maskCount; i <= lastColor + 2 - maskCount && i < values.length; ++i) {
            int rgb = (values[i] & 31744) << 9;
            rgb |= (values[i] & 992) << 6;
            values[i] = rgb | (values[i] & 31) << 3;
        }
        return values;
    }

    /**
     * Uses values when the flag's bit is set there, else the static defaults. Packed flags come
     * back masked but not shifted, so a flag under mask 48 reads as 0, 16, 32 or 48, and callers
     * compare against such constants.
     */
    public static int getMaskedValue(int index, int[] values, int type) {
        int[] defaults = type == 1 ? flagDefaults : extraFlagDefaults;
        int[] maskTable = type == 1 ? flagMasks : extraFlagMasks;
        if (MenuScreen.isBitSet(index, values)) {
            int maskCount = maskTable.length;
            if (index < maskCount) {
                return values[1] & maskTable[index];
            }
            return values[index + 2 - maskCount];
        }
        int maskCount = maskTable.length;
        if (index < maskCount) {
            return defaults[1] & maskTable[index];
        }
        return defaults[index + 2 - maskCount];
    }

    /**
     * A null array counts as having no flags set.
     */
    public static boolean isBitSet(int index, int[] values) {
        return values != null && (values[0] & 1 << index) != 0;
    }

    /**
     * Creates or grows the array to the full layout size before writing, since a parsed array only
     * reaches the highest flag it held; it marks the flag as set and stores the value.
     */
    public static int[] setMaskedValue(int index, int value, int[] values, int type) {
        // The sizes match the default tables: 2 header elements plus 10 separate flags for type 1,
        // plus 15 for type 2.
        int size = type == 1 ? 12 : 17;
        int[] maskTable = type == 1 ? flagMasks : extraFlagMasks;
        if (values == null) {
            values = new int[size];
        } else if (values.length < size) {
            int[] grown = new int[size];
            System.arraycopy(values, 0, grown, 0, values.length);
            values = grown;
        }
        values[0] |= 1 << index;
        if (index < maskTable.length) {
            // Only the field under the mask is replaced, leaving the other packed flags intact.
            values[1] &= ~maskTable[index];
            values[1] |= value & maskTable[index];
        } else {
            values[index + 2 - maskTable.length] = value;
        }
        return values;
    }

    static {
        colors = new int[4];
        special = false;
        // Each mask selects one packed flag's bits in element 1; the table length sets where
        // separate flags begin, 10 for the first set and 7 for the extra set.
        flagMasks = new int[]{3, 12, 16, 32, 64, 384, 512, 3072, 4096, 8192};
        flagDefaults = new int[]{-1, 10274, -1, 1, 16777215, 0, 0, 16776960, 3623790, 12632256, 10272511, 0};
        extraFlagMasks = new int[]{1, 2, 4, 8, 48, 64, 384};
        extraFlagDefaults = new int[]{-1, 229, 2, 2, 6, 6, 0, -6, -3, 1, 0, 0, 0, 10526880, 0xFFFFFF, 0, 0};
        overlay = null;
        savedSelections = new int[14];
        savedScrolls = new int[14];
    }
}
