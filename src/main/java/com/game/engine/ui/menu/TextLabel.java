package com.game.engine.ui.menu;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text laid out in lines, drawn in a colour over an outline in a second colour.
 */
public final class TextLabel {
    /** The widest line. */
    public int width;
    public int height;
    /** The width the lines were laid out in; centred lines are centred in it. */
    public int boxWidth;
    public Font font;
    private final String text;
    private final boolean centred;
    private final Vector lines = new Vector();
    /** Where drawRange goes on. */
    private int pen = 0;

    /**
     * Breaks the text at line feeds, and at spaces where a line would pass maxWidth. Flag 64 makes
     * the font bold, 128 large and 256 small; 512 centres the lines.
     */
    public TextLabel(String text, int maxWidth, int flags) {
        this.text = text;
        this.centred = (flags & 512) != 0;
        this.font = Font.getFont(Font.FACE_SYSTEM, (flags & 64) != 0 ? Font.STYLE_BOLD : Font.STYLE_PLAIN, (flags & 128) != 0 ? Font.SIZE_LARGE : ((flags & 256) != 0 ? Font.SIZE_SMALL : Font.SIZE_MEDIUM));
        String line = null;
        int start = 0;
        while (start <= text.length()) {
            int end = start;
            while (end < text.length() && text.charAt(end) != ' ' && text.charAt(end) != '\n') {
                ++end;
            }
            String word = text.substring(start, end);
            String joined = line == null ? word : line + " " + word;
            if (line != null && this.font.stringWidth(joined) > maxWidth) {
                this.addLine(line);
                joined = word;
            }
            line = joined;
            if (end == text.length() || text.charAt(end) == '\n') {
                this.addLine(line);
                line = null;
            }
            start = end + 1;
        }
        this.height = this.lines.size() * this.font.getHeight();
        this.boxWidth = maxWidth;
    }

    private void addLine(String line) {
        this.lines.addElement(line);
        this.width = Math.max(this.width, this.font.stringWidth(line));
    }

    public final void draw(Graphics graphics, int x, int y, int colour, int outlineColour) {
        for (int i = 0; i < this.lines.size(); ++i) {
            String line = (String)this.lines.elementAt(i);
            int lineX = this.centred ? x + (this.boxWidth - this.font.stringWidth(line) >> 1) : x;
            this.drawText(graphics, line, lineX, y + i * this.font.getHeight(), colour, outlineColour);
        }
    }

    /**
     * Draws the characters from..to of the text after what the last call drew, or at x when first
     * is set.
     */
    public final void drawRange(Graphics graphics, int x, int y, int colour, int outlineColour, int from, int to, boolean first) {
        if (first) {
            this.pen = x;
        }
        String part = this.text.substring(from, to);
        this.drawText(graphics, part, this.pen, y, colour, outlineColour);
        this.pen += this.font.stringWidth(part);
    }

    private void drawText(Graphics graphics, String text, int x, int y, int colour, int outlineColour) {
        graphics.setFont(this.font);
        graphics.setColor(outlineColour);
        for (int d = -1; d <= 1; d += 2) {
            graphics.drawString(text, x + d, y, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(text, x, y + d, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setColor(colour);
        graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
