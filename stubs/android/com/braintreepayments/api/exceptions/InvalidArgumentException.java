// Stand-in for Braintree's InvalidArgumentException (Braintree Android SDK 2.x) in this
// project, not Braintree's code: thrown when a client token or an argument is unusable.
package com.braintreepayments.api.exceptions;

public class InvalidArgumentException extends Exception {

    public InvalidArgumentException(String message) {
        super(message);
    }
}
