/*
 * Starts the game in the emulator and checks that it opens on the main menu, in slot 0 with six
 * entries, full screen at 240 by 320, with Select and Exit on the soft keys.
 */
package com.game.engine.ui;

import static org.junit.Assert.assertEquals;

import com.RMIDlet;

import org.junit.Test;

public class StartTest {
    @Test
    public void startsOnTheMainMenuFullScreen() throws Exception {
        Phone.start();
        assertEquals(0, Phone.menu().slotIndex);
        assertEquals(6, Phone.menu().itemCount());
        assertEquals(240, Screen.width);
        assertEquals(320, Screen.height);
        assertEquals("Select", Phone.commandLabel(0));
        assertEquals("Exit", Phone.commandLabel(1));
        // The emulator's current MIDlet is the instance that startApp recorded.
        assertEquals(RMIDlet.instance, org.microemu.MIDletBridge.getCurrentMIDlet());
    }
}
