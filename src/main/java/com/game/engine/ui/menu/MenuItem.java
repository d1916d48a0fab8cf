package com.game.engine.ui.menu;

/**
 * One entry of a MenuScreen: its text, its target (an action or a submenu) and its own flags.
 */
public final class MenuItem {
    public MenuScreen menu = null;
    /** An inactive item can be selected but not chosen. */
    public boolean active = true;
    public TextLabel label = null;
    public int[] flags = null;
    public int actionId = -1;
    public int submenuId = -1;
    /** With segmentColors set, paintItems draws the text one coloured character after another. */
    public int[] segmentColors = null;
    public int[] segmentOutlineColors = null;
    public boolean customFonts = false;
    public int[] fontFaces = null;
    public int[] fontStyles = null;
    public int[] fontSizes = null;

    /**
     * Reads through the first mask table: the item's own flag, else its menu's, else the static
     * defaults.
     */
    public final int getFlag(int index) {
        return MenuScreen.getMaskedValue(index, MenuScreen.isBitSet(index, this.flags) ? this.flags : this.menu.flags, 1);
    }

    /**
     * The text plus the padding of flag 11 on each side.
     */
    public final int getWidth() {
        return (this.label != null ? this.label.width : 0) + (this.getFlag(11) << 1);
    }

    public final int getHeight() {
        return (this.label != null ? this.label.height : 0) + (this.getFlag(11) << 1);
    }

    /**
     * Flag 9 (mask 8192) marks an item that can be selected; the defaults set it.
     */
    public final boolean isSelectable() {
        return this.getFlag(9) != 0;
    }

    /**
     * Lays the text out in the menu's list area within the padding. Flag 6 (512) centres the lines
     * on one another, as paintItems expects.
     */
    public final void setText(String text, int textFlags) {
        this.label = text != null ? new TextLabel(text, this.menu.getAreaWidth() - (this.getFlag(11) << 1), textFlags | this.getFlag(6)) : null;
    }
}
