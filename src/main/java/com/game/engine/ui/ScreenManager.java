package com.game.engine.ui;

import com.RMIDlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The engine: one full-screen canvas that shows the current screen, and a loop thread that ticks
 * it, runs the queued actions and repaints, frame after frame.
 */
public final class ScreenManager
extends Canvas
implements Runnable {
    /** The action that ends the MIDlet. */
    public static final int ACTION_EXIT = 1;
    public static Display display;
    private static final Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    private static ScreenManager canvas;
    private static MIDlet midlet;
    static volatile Screen current;
    private static final Vector actions = new Vector();
    /** Actions are numbered from 1 in the order runAction queues them. */
    private static int actionsQueued = 0;
    private static int actionsDone = 0;

    private ScreenManager() {
        this.setFullScreenMode(true);
        Screen.width = this.getWidth();
        Screen.height = this.getHeight();
    }

    /**
     * Makes the full-screen canvas for the MIDlet's display and starts the loop thread; show puts
     * it on the display.
     */
    public static void start(MIDlet owner) {
        midlet = owner;
        display = Display.getDisplay(owner);
        canvas = new ScreenManager();
        new Thread(canvas).start();
    }

    /**
     * Makes the screen current and brings the canvas back on the display. Every caller passes
     * false for the second argument, and it changes nothing.
     */
    public static void show(Screen screen, boolean flag) {
        current = screen;
        display.setCurrent(canvas);
    }

    /**
     * Queues the action for the next frame and returns its number for isActionDone. The source is
     * the item or menu that asks; exit has no use for it.
     */
    public static int runAction(int id, Object source) {
        actions.addElement(new Integer(id));
        return ++actionsQueued;
    }

    /**
     * -1, the number no action has, is always done.
     */
    public static boolean isActionDone(int number) {
        return number <= actionsDone;
    }

    public static Image loadImage(String name) throws IOException {
        return Image.createImage(name);
    }

    /**
     * Draws the edges of the box in the four colours: top, right, bottom, left.
     */
    public static void drawFrame(Graphics graphics, int x, int y, int width, int height, int[] colours) {
        int right = x + width - 1;
        int bottom = y + height - 1;
        graphics.setColor(colours[0]);
        graphics.drawLine(x, y, right, y);
        graphics.setColor(colours[1]);
        graphics.drawLine(right, y, right, bottom);
        graphics.setColor(colours[2]);
        graphics.drawLine(x, bottom, right, bottom);
        graphics.setColor(colours[3]);
        graphics.drawLine(x, y, x, bottom);
    }

    public void run() {
        long last = System.currentTimeMillis();
        // The exit action ends the loop by dropping the canvas.
        while (canvas == this) {
            long now = System.currentTimeMillis();
            Screen screen = current;
            if (screen != null) {
                screen.tick((int)(now - last));
            }
            last = now;
            while (!actions.isEmpty()) {
                int id = ((Integer)actions.elementAt(0)).intValue();
                actions.removeElementAt(0);
                if (id == ACTION_EXIT) {
                    canvas = null;
                    midlet.notifyDestroyed();
                }
                ++actionsDone;
            }
            RMIDlet.openSpecialLink();
            this.repaint();
            this.serviceRepaints();
            try {
                Thread.sleep(40L);
            }
            catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics graphics) {
        Screen screen = current;
        if (screen == null) {
            return;
        }
        screen.paintScreen(graphics);
        graphics.setClip(0, 0, Screen.width, Screen.height);
        graphics.setFont(font);
        graphics.setColor(0xFFFFFF);
        // Slot 0 sits at the left of the bottom bar and slot 1 at its right, 2 pixels in.
        for (int i = 0; i < screen.commandLabels.length; ++i) {
            if (screen.commandLabels[i] == null) continue;
            graphics.drawString(screen.commandLabels[i], i == 0 ? 2 : Screen.width - 2, Screen.height - 2, Graphics.BOTTOM | (i == 0 ? Graphics.LEFT : Graphics.RIGHT));
        }
    }

    protected void keyPressed(int keyCode) {
        Screen screen = current;
        if (screen == null) {
            return;
        }
        // Soft keys and clear have no game action; the others are read through it.
        int key = keyCode == -6 ? 5 : keyCode == -7 ? 6 : keyCode == -8 ? 24 : 0;
        if (key == 0) {
            int action = this.getGameAction(keyCode);
            key = action == UP ? 1 : action == DOWN ? 2 : action == FIRE ? 7 : 0;
        }
        if (key != 0) {
            screen.pressKey(key);
        }
        if (keyCode > 0) {
            screen.handleChar(keyCode, this.getGameAction(keyCode), (char)keyCode);
        }
    }

    protected void keyRepeated(int keyCode) {
        this.keyPressed(keyCode);
    }
}
