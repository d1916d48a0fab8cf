/*
 * Both tests share one running game and show menu 81 again before driving it. Choosing the first
 * entry shows a payment form until the payment is confirmed. The special entry reaches the phone's
 * platform request through the engine loop.
 */
package com.game.engine.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.RMIDlet;
import com.billing.PaymentDialog;
import com.game.engine.ui.Phone;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;
import org.microemu.device.impl.ButtonName;

/**
 * The main menu's payment gate and special entry.
 */
public class MainMenuTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void firstEntryOpensOnlyOncePaid() throws Exception {
        Phone.show(MenuScreen.loadMenu(81));
        MenuScreen main = Phone.menu();
        main.setSelectedIndex(0);
        // Choosing entry 0 before payment puts a Form in place of the canvas.
        Phone.press(ButtonName.SELECT);
        assertTrue(Phone.display().getCurrent() instanceof Form);
        // Leaving the form with the left soft key brings back the same menu on the canvas, with
        // nothing paid.
        Phone.press(ButtonName.SOFT1);
        assertTrue(Phone.display().getCurrent() instanceof Canvas);
        assertSame(main, Phone.menu());
        assertFalse(PaymentDialog.isPaid());
        Phone.press(ButtonName.SELECT);
        // confirmPayment runs on the test thread and ends the dialog as paid, and the menu then
        // goes on into slot 1. settle lets the engine repaint before the slot and the cleared
        // dialog field are checked.
        MenuScreen.dialog.confirmPayment();
        Phone.settle();
        assertEquals(1, Phone.menu().slotIndex);
        assertNull(MenuScreen.dialog);
    }

    @Test
    public void specialEntryHandsTheLinkOnOnce() throws Exception {
        final Vector links = new Vector();
        // The emulator reports the platform request as a message, and only texts ending with the
        // descriptor's link are counted.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                if (text.endsWith("http://localhost/extras")) {
                    links.addElement(text);
                }
            }
        });
        Phone.show(MenuScreen.loadMenu(81));
        // Entry 3 is the special entry with no target, so choosing it raises specialRequested;
        // openSpecialLink clears the flag on the next frame, and that is why exactly one message
        // is expected.
        Phone.menu().setSelectedIndex(3);
        Phone.press(ButtonName.SELECT);
        Phone.settle();
        assertEquals(1, links.size());
        assertFalse(RMIDlet.specialRequested);
        // The entry has no target, so the menu stays in the main slot.
        assertEquals(0, Phone.menu().slotIndex);
    }
}
