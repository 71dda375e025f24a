// Stand-in for Braintree's listener marker interface (Braintree Android SDK 2.x) in this
// project, not Braintree's code.
package com.braintreepayments.api.interfaces;

public interface BraintreeListener {
}
