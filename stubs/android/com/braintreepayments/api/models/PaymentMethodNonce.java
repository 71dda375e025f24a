// Stand-in for Braintree's PaymentMethodNonce (Braintree Android SDK 2.x) in this project,
// not Braintree's code: the one-time nonce of an approved payment, for the game's server.
package com.braintreepayments.api.models;

public class PaymentMethodNonce {

    private final String nonce;
    private final String typeLabel;

    public PaymentMethodNonce(String nonce, String typeLabel) {
        this.nonce = nonce;
        this.typeLabel = typeLabel;
    }

    public String getNonce() {
        return nonce;
    }

    public String getTypeLabel() {
        return typeLabel;
    }

    @Override
    public String toString() {
        return typeLabel + " nonce " + nonce;
    }
}
