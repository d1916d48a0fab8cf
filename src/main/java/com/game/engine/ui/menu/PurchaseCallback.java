package com.game.engine.ui.menu;

import com.billing.PaymentListener;
import com.game.engine.ui.ScreenManager;

/**
 * Ends the payment dialog of a menu: brings the game's canvas and the menu back, and after a
 * confirmed payment presses the gated entry again, which then goes on.
 */
public final class PurchaseCallback
implements PaymentListener {
    private final MenuScreen menu;

    public PurchaseCallback(MenuScreen menu) {
        this.menu = menu;
    }

    public final void paymentFinished(boolean paid) {
        ScreenManager.show(this.menu, false);
        if (paid) {
            // Code 5, the left soft key, always presses button 0.
            this.menu.pressKey(5);
        }
    }
}
