package com.game.engine.ui;

import com.game.engine.ui.menu.MenuScreen;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.ButtonDetaultDeviceKeyCodes;
import org.microemu.device.impl.ButtonName;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Starts the game in MicroEmulator's Headless emulator, in the test's JVM, with the README's
 * options, and drives the phone: its buttons in, screens and painted pixels out.
 */
public final class Phone {
    public static void start() throws InterruptedException {
        Headless.main(new String[]{"--appclassloader", "system", "--propertiesjad", System.getProperty("suite.jad"),
            "--resizableDevice", "240", "320", "com.RMIDlet"});
        for (int i = 0; i < 200 && ScreenManager.current == null; ++i) {
            Thread.sleep(50L);
        }
        settle();
    }

    public static MenuScreen menu() {
        return (MenuScreen)ScreenManager.current;
    }

    public static String commandLabel(int slot) {
        return ScreenManager.current.commandLabels[slot];
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /**
     * Presses and releases a button of the phone, as the emulator's keyboard does, then lets the
     * engine run its frames. Headless has no clear button, so its key code goes to the display.
     */
    public static void press(ButtonName name) throws InterruptedException {
        J2SEInputMethod input = (J2SEInputMethod)DeviceFactory.getDevice().getInputMethod();
        Vector buttons = DeviceFactory.getDevice().getButtons();
        boolean found = false;
        for (int i = 0; i < buttons.size(); ++i) {
            J2SEButton button = (J2SEButton)buttons.elementAt(i);
            if (button.getFunctionalName() == name) {
                input.buttonPressed(button, '\0');
                input.buttonReleased(button, '\0');
                found = true;
            }
        }
        if (!found) {
            display().keyPressed(ButtonDetaultDeviceKeyCodes.getKeyCode(name));
        }
        settle();
    }

    public static void show(MenuScreen menu) throws InterruptedException {
        ScreenManager.show(menu, false);
        settle();
    }

    /** Paints the current screen as the phone does and returns its pixels, row after row. */
    public static int[] paint() {
        Image image = Image.createImage(Screen.width, Screen.height);
        display().paint(image.getGraphics());
        int[] pixels = new int[Screen.width * Screen.height];
        image.getRGB(pixels, 0, Screen.width, 0, 0, Screen.width, Screen.height);
        return pixels;
    }

    public static int pixel(int[] pixels, int x, int y) {
        return pixels[y * Screen.width + x] & 0xFFFFFF;
    }

    /** Waits some of the engine's 40 ms frames. */
    public static void settle() throws InterruptedException {
        Thread.sleep(300L);
    }
}
