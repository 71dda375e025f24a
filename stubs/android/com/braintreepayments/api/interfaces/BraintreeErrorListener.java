// Stand-in for Braintree's BraintreeErrorListener (Braintree Android SDK 2.x) in this
// project, not Braintree's code: told that a payment request could not be made.
package com.braintreepayments.api.interfaces;

public interface BraintreeErrorListener extends BraintreeListener {
    void onError(Exception error);
}
