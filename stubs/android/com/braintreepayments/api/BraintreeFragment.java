// Stand-in for Braintree's BraintreeFragment (Braintree Android SDK 2.x) in this project,
// not Braintree's code and no Fragment: it holds the client token the game's server issued
// and the listeners of one payment. newInstance accepts a client token the way Braintree
// reads one (base64 of a JSON object with an authorizationFingerprint) and refuses others
// with InvalidArgumentException. Payments are made by the stand-in PayPal class.
package com.braintreepayments.api;

import android.app.Activity;

import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class BraintreeFragment {

    private final Activity activity;
    private final String clientToken;
    private final List<BraintreeListener> listeners = new ArrayList<>();

    private BraintreeFragment(Activity activity, String clientToken) {
        this.activity = activity;
        this.clientToken = clientToken;
    }

    public static BraintreeFragment newInstance(Activity activity, String authorization)
            throws InvalidArgumentException {
        if (activity == null) {
            throw new InvalidArgumentException("Activity is null");
        }
        if (authorization == null || authorization.trim().isEmpty()) {
            throw new InvalidArgumentException("Tokenization Key or client token was invalid.");
        }
        try {
            String json = new String(Base64.getDecoder().decode(authorization.trim()), StandardCharsets.UTF_8);
            if (new JSONObject(json).optString("authorizationFingerprint").isEmpty()) {
                throw new InvalidArgumentException("Tokenization Key or client token was invalid.");
            }
        } catch (IllegalArgumentException | JSONException e) {
            throw new InvalidArgumentException("Tokenization Key or client token was invalid.");
        }
        return new BraintreeFragment(activity, authorization.trim());
    }

    public <T extends BraintreeListener> void addListener(T listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public <T extends BraintreeListener> void removeListener(T listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    Activity getActivity() {
        return activity;
    }

    String getClientToken() {
        return clientToken;
    }

    List<BraintreeListener> listeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }
}
