// Stand-in for Braintree's PayPal one-time payment (Braintree Android SDK 2.x) in this
// project, not Braintree's code and no PayPal: nobody is charged. A payment is cancelled by
// the user (BraintreeCancelListener.onCancel(13591)) unless a test has called
// PayPal.setPaid(true); then it is approved and the PaymentMethodNonceCreatedListeners get
// a nonce. Listeners are called on the main thread, as Braintree does.
//
// The nonce is what the game's server checks (the SDK server replacement's paypal.notify):
// "<salt>-<mac>", salt 16 random hex digits, mac the first 32 hex digits of
// SHA-256("<client token>|<amount>|<salt>"), so it is tied to a client token the server
// issued and to the amount approved.
package com.braintreepayments.api;

import android.os.Handler;
import android.os.Looper;

import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.BraintreeListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class PayPal {

    /** Braintree's request code of the PayPal browser switch, handed to onCancel. */
    public static final int PAYPAL_REQUEST_CODE = 13591;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile boolean paid;

    private PayPal() {
    }

    /** Test hook: true makes the next one-time payments approved; false (the default) cancelled. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void requestOneTimePayment(final BraintreeFragment fragment, final PayPalRequest request) {
        final boolean approve = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String amount = request == null ? null : request.getAmount();
                if (!validAmount(amount)) {
                    for (BraintreeListener l : fragment.listeners()) {
                        if (l instanceof BraintreeErrorListener) {
                            ((BraintreeErrorListener) l).onError(
                                    new InvalidArgumentException("Amount is invalid: " + amount));
                        }
                    }
                    return;
                }
                if (!approve) {
                    for (BraintreeListener l : fragment.listeners()) {
                        if (l instanceof BraintreeCancelListener) {
                            ((BraintreeCancelListener) l).onCancel(PAYPAL_REQUEST_CODE);
                        }
                    }
                    return;
                }
                PaymentMethodNonce nonce = new PaymentMethodNonce(nonce(fragment.getClientToken(), amount), "PayPal");
                for (BraintreeListener l : fragment.listeners()) {
                    if (l instanceof PaymentMethodNonceCreatedListener) {
                        ((PaymentMethodNonceCreatedListener) l).onPaymentMethodNonceCreated(nonce);
                    }
                }
            }
        });
    }

    private static boolean validAmount(String amount) {
        try {
            return amount != null && new BigDecimal(amount.trim()).signum() > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String nonce(String clientToken, String amount) {
        byte[] salt = new byte[8];
        RANDOM.nextBytes(salt);
        String s = hex(salt);
        return s + "-" + sha256Hex(clientToken + "|" + amount + "|" + s).substring(0, 32);
    }

    private static String sha256Hex(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            sb.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
        }
        return sb.toString();
    }
}
