/*
 * Stand-in, not the billing service: the service's payment dialog is not part of this project.
 * It shows a plain screen that can only be left unpaid. Nothing in the game confirms a payment:
 * only a test's own call to confirmPayment makes isPaid() true.
 */
package com.billing;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class PaymentDialog
implements CommandListener {
    private static boolean paid = false;
    private PaymentListener listener = null;

    /** The flag is the service's, and the stand-in has no use for it. */
    public PaymentDialog(boolean flag) {
    }

    public static boolean isPaid() {
        return paid;
    }

    /** The plain screen has no colours or background of its own. */
    public void setTitleColors(int colour, int secondColour) {
    }

    public void setTextColors(int colour, int secondColour) {
    }

    public void setButtonColors(int colour, int secondColour) {
    }

    public void setBackground(Image image) {
    }

    public void show(Display display, MIDlet midlet, long price, PaymentListener listener) {
        this.listener = listener;
        Form form = new Form("Payment");
        form.append("The payment service is not available here.");
        form.addCommand(new Command("Back", Command.BACK, 1));
        form.setCommandListener(this);
        display.setCurrent(form);
    }

    public void commandAction(Command command, Displayable displayable) {
        this.listener.paymentFinished(false);
    }

    /** For tests only: the billing service confirms the payment. */
    public void confirmPayment() {
        paid = true;
        this.listener.paymentFinished(true);
    }
}
