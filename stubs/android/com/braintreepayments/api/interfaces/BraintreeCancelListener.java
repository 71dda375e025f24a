// Stand-in for Braintree's BraintreeCancelListener (Braintree Android SDK 2.x) in this
// project, not Braintree's code: told that the user left the payment without paying.
package com.braintreepayments.api.interfaces;

public interface BraintreeCancelListener extends BraintreeListener {
    void onCancel(int requestCode);
}
