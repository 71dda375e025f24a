// Stand-in for Google's sample in-app billing helper (IabHelper) in this project, not
// Google's code: it talks to the in-process stand-in Play Store
// (com.android.vending.billing.PlayStore) instead of the Play billing service.
// Setup always succeeds; the purchase flow starts the stand-in purchase screen
// (com.android.vending.billing.PurchaseActivity) for a result; purchases are
// verified against the base64 RSA public key given here (SHA1withRSA), and a key
// that does not verify gives -1003 with the purchase still handed over. One async
// operation runs at a time; listeners are called on the main thread.
package com.galrerix.tw.sdk.googleutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.PlayStore;
import com.android.vending.billing.PurchaseActivity;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

public class IabHelper {

    private static final String TAG = "IabHelper";
    private static final int BAD_RESPONSE = -1002;
    private static final int VERIFICATION_FAILED = -1003;
    private static final int SEND_INTENT_FAILED = -1004;
    private static final int NO_PURCHASE = -1007;

    private final String base64PublicKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean debug;
    private volatile boolean setUp;
    private volatile boolean disposed;
    private String asyncOperation;
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    // The context is not needed: the stand-in store lives in this process.
    public IabHelper(Context context, String base64PublicKey) {
        this.base64PublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of");
        }
        mainHandler.post(() -> {
            setUp = true;
            debug("Setup finished: the billing service is present");
            if (!disposed && listener != null) {
                listener.onIabSetupFinished(new IabResult(PlayStore.RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetUp("queryInventory");
        startAsync("queryInventory");
        mainHandler.post(() -> {
            Inventory inventory = new Inventory();
            for (PlayStore.Receipt receipt : PlayStore.ownedPurchases()) {
                try {
                    if (!verify(receipt.json, receipt.signature)) {
                        Log.w(TAG, "Owned purchase fails signature verification: " + receipt.json);
                    }
                    inventory.addPurchase(new Purchase(receipt.json, receipt.signature));
                } catch (JSONException e) {
                    Log.w(TAG, "Skipping unreadable purchase: " + receipt.json);
                }
            }
            endAsync();
            debug("Inventory: " + inventory.getAllOwnedSkus());
            if (!disposed && listener != null) {
                listener.onQueryInventoryFinished(new IabResult(PlayStore.RESULT_OK, "Inventory refresh successful."),
                        inventory);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetUp("consume");
        startAsync("consume");
        mainHandler.post(() -> {
            IabResult result;
            if (purchase == null) {
                result = new IabResult(NO_PURCHASE, "No purchase to consume");
            } else {
                int code = PlayStore.consume(purchase.getToken());
                result = new IabResult(code, code == PlayStore.RESULT_OK
                        ? "Successful consume of sku " + purchase.getSku()
                        : "Error consuming sku " + purchase.getSku());
            }
            endAsync();
            debug("Consume: " + result);
            if (!disposed && listener != null) {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    public void launchPurchaseFlow(final Activity activity, String sku, final int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        checkSetUp("launchPurchaseFlow");
        startAsync("launchPurchaseFlow");
        if (PlayStore.isOwned(sku)) {
            endAsync();
            onMain(() -> listener.onIabPurchaseFinished(
                    new IabResult(PlayStore.RESULT_ITEM_ALREADY_OWNED, "Item already owned: " + sku), null));
            return;
        }
        final Intent intent = new Intent(activity, PurchaseActivity.class);
        intent.putExtra(PurchaseActivity.EXTRA_SKU, sku);
        intent.putExtra(PurchaseActivity.EXTRA_DEVELOPER_PAYLOAD, extraData);
        synchronized (this) {
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
        }
        debug("Launching purchase flow for " + sku);
        onMain(() -> {
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (RuntimeException e) {
                synchronized (this) {
                    purchaseListener = null;
                }
                endAsync();
                listener.onIabPurchaseFinished(new IabResult(SEND_INTENT_FAILED,
                        "Purchase screen could not be started: " + e), null);
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        OnIabPurchaseFinishedListener listener;
        synchronized (this) {
            if (purchaseListener == null || requestCode != purchaseRequestCode) {
                return false;
            }
            listener = purchaseListener;
            purchaseListener = null;
        }
        endAsync();
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(BAD_RESPONSE, "No data in the purchase result"), null);
            return true;
        }
        int code = data.getIntExtra(PlayStore.RESPONSE_CODE, PlayStore.RESULT_OK);
        if (resultCode == Activity.RESULT_OK && code == PlayStore.RESULT_OK) {
            String json = data.getStringExtra(PlayStore.INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(PlayStore.INAPP_DATA_SIGNATURE);
            Purchase purchase;
            try {
                purchase = new Purchase(json, signature);
            } catch (JSONException | NullPointerException e) {
                listener.onIabPurchaseFinished(new IabResult(BAD_RESPONSE, "Unreadable purchase data"), null);
                return true;
            }
            if (verify(json, signature)) {
                listener.onIabPurchaseFinished(new IabResult(PlayStore.RESULT_OK, "Success"), purchase);
            } else {
                listener.onIabPurchaseFinished(new IabResult(VERIFICATION_FAILED,
                        "Signature verification failed for sku " + purchase.getSku()), purchase);
            }
        } else if (code == PlayStore.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(PlayStore.RESULT_USER_CANCELED, "User cancelled"), null);
        } else {
            String message = code == PlayStore.RESULT_USER_CANCELED ? "User cancelled"
                    : code == PlayStore.RESULT_ITEM_ALREADY_OWNED ? "Item already owned" : "Purchase failed";
            listener.onIabPurchaseFinished(new IabResult(code, message), null);
        }
        return true;
    }

    public void dispose() {
        disposed = true;
        setUp = false;
        synchronized (this) {
            purchaseListener = null;
        }
    }

    private boolean verify(String json, String signature) {
        if (base64PublicKey == null || base64PublicKey.isEmpty() || json == null || signature == null) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.getDecoder().decode(base64PublicKey.replaceAll("\\s", ""));
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(json.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getDecoder().decode(signature));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.w(TAG, "Signature verification failed: " + e);
            return false;
        }
    }

    private void checkSetUp(String operation) {
        if (!setUp) {
            throw new IllegalStateException("IabHelper is not set up; cannot " + operation);
        }
    }

    private synchronized void startAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Cannot start " + operation + ": "
                    + asyncOperation + " is still in progress");
        }
        asyncOperation = operation;
    }

    private synchronized void endAsync() {
        asyncOperation = null;
    }

    private void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    private void debug(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
