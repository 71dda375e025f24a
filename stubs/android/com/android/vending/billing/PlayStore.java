// Stand-in for the Google Play Store's in-app billing service in this project, not
// the real Play Store: it lives in this process and holds the owned (unconsumed)
// purchases per SKU, signs each purchase's JSON with its own RSA key (SHA1withRSA),
// and charges nobody. Buying is "user cancelled" unless a test has called
// setPaid(true). Test hooks: setPaid, putOwnedPurchase, getPublicKey, reset.
package com.android.vending.billing;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PlayStore {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_DEVELOPER_ERROR = 5;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Receipt> OWNED = new LinkedHashMap<>();
    private static boolean paid;
    private static KeyPair keys;

    /** A purchase as the store hands it out: its JSON and the store's signature of it. */
    public static final class Receipt {
        public final String json;
        public final String signature;
        final String token;

        Receipt(String json, String signature, String token) {
            this.json = json;
            this.signature = signature;
            this.token = token;
        }
    }

    private PlayStore() {
    }

    /** Test hook: true makes the next purchase flows pay; false (the default) makes them cancel. */
    public static synchronized void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Test hook: puts an owned, unconsumed purchase of the SKU in place (the existing one if owned). */
    public static synchronized Receipt putOwnedPurchase(String packageName, String sku, String developerPayload) {
        Receipt owned = OWNED.get(sku);
        return owned != null ? owned : create(packageName, sku, developerPayload);
    }

    /** The base64 X.509 RSA public key the store signs with (what IabHelper must be given to verify). */
    public static synchronized String getPublicKey() {
        return Base64.getEncoder().encodeToString(keys().getPublic().getEncoded());
    }

    /** Test hook: forgets all owned purchases and goes back to unpaid. */
    public static synchronized void reset() {
        OWNED.clear();
        paid = false;
    }

    public static synchronized boolean isOwned(String sku) {
        return OWNED.containsKey(sku);
    }

    public static synchronized List<Receipt> ownedPurchases() {
        return new ArrayList<>(OWNED.values());
    }

    /** Removes the owned purchase with this token: RESULT_OK, or RESULT_ITEM_NOT_OWNED. */
    public static synchronized int consume(String purchaseToken) {
        for (Map.Entry<String, Receipt> entry : OWNED.entrySet()) {
            if (entry.getValue().token.equals(purchaseToken)) {
                OWNED.remove(entry.getKey());
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }

    /** The purchase screen's buy: null when the store is unpaid (the user cancels). */
    static synchronized Receipt buy(String packageName, String sku, String developerPayload) {
        return paid ? create(packageName, sku, developerPayload) : null;
    }

    private static Receipt create(String packageName, String sku, String developerPayload) {
        String token = UUID.randomUUID().toString().replace("-", "")
                + UUID.randomUUID().toString().replace("-", "");
        String orderId = String.format("GPA.%04d-%04d-%04d-%05d", RANDOM.nextInt(10000),
                RANDOM.nextInt(10000), RANDOM.nextInt(10000), RANDOM.nextInt(100000));
        try {
            String json = new JSONObject()
                    .put("orderId", orderId)
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", developerPayload == null ? "" : developerPayload)
                    .put("purchaseToken", token)
                    .toString();
            Receipt receipt = new Receipt(json, sign(json), token);
            OWNED.put(sku, receipt);
            return receipt;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sign(String json) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(keys().getPrivate());
            signature.update(json.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyPair keys() {
        if (keys == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048, RANDOM);
                keys = generator.generateKeyPair();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return keys;
    }
}
