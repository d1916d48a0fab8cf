/*
 * Stand-in, not the billing service: the type that the stand-in PaymentDialog tells when its
 * screen ends.
 */
package com.billing;

public interface PaymentListener {
    void paymentFinished(boolean paid);
}
