// Stand-in for Braintree's PayPalRequest (Braintree Android SDK 2.x) in this project, not
// Braintree's code: the amount, currency and intent of a one-time PayPal payment.
package com.braintreepayments.api.models;

public class PayPalRequest {

    public static final String INTENT_AUTHORIZE = "authorize";
    public static final String INTENT_SALE = "sale";

    private final String amount;
    private String currencyCode;
    private String intent = INTENT_AUTHORIZE;

    public PayPalRequest(String amount) {
        this.amount = amount;
    }

    public PayPalRequest currencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        return this;
    }

    public PayPalRequest intent(String intent) {
        this.intent = intent;
        return this;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getIntent() {
        return intent;
    }
}
