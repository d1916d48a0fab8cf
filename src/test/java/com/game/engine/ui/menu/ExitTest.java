/*
 * Checks that the right soft key on the main menu ends the MIDlet, so the emulator no longer
 * reports the started instance as current.
 */
package com.game.engine.ui.menu;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.RMIDlet;
import com.game.engine.ui.Phone;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.impl.ButtonName;

public class ExitTest {
    @Test
    public void exitEndsTheMidlet() throws Exception {
        Phone.start();
        assertSame(RMIDlet.instance, MIDletBridge.getCurrentMIDlet());
        // The engine loop runs the exit action at its next frame, dropping its canvas and calling
        // notifyDestroyed, and the settle inside press waits past that frame.
        Phone.press(ButtonName.SOFT2);
        assertNotSame(RMIDlet.instance, MIDletBridge.getCurrentMIDlet());
    }
}
