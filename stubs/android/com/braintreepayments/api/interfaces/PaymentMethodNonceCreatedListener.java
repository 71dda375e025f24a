// Stand-in for Braintree's PaymentMethodNonceCreatedListener (Braintree Android SDK 2.x)
// in this project, not Braintree's code: told the nonce of an approved payment.
package com.braintreepayments.api.interfaces;

import com.braintreepayments.api.models.PaymentMethodNonce;

public interface PaymentMethodNonceCreatedListener extends BraintreeListener {
    void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce);
}
