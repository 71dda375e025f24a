// Stand-in for the Google Play Store's purchase screen in this project, not the real
// Play Store: it asks the in-process PlayStore to buy the SKU and finishes at once.
// Paid: RESULT_OK with RESPONSE_CODE 0, INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE.
// Unpaid: RESULT_CANCELED with RESPONSE_CODE 1 (user cancelled); an owned SKU gives 7.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseActivity extends Activity {

    public static final String EXTRA_SKU = "com.android.vending.billing.SKU";
    public static final String EXTRA_DEVELOPER_PAYLOAD = "com.android.vending.billing.DEVELOPER_PAYLOAD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sku = getIntent().getStringExtra(EXTRA_SKU);
        String payload = getIntent().getStringExtra(EXTRA_DEVELOPER_PAYLOAD);
        Intent result = new Intent();
        if (sku == null || sku.isEmpty()) {
            result.putExtra(PlayStore.RESPONSE_CODE, PlayStore.RESULT_DEVELOPER_ERROR);
            setResult(RESULT_CANCELED, result);
        } else if (PlayStore.isOwned(sku)) {
            result.putExtra(PlayStore.RESPONSE_CODE, PlayStore.RESULT_ITEM_ALREADY_OWNED);
            setResult(RESULT_CANCELED, result);
        } else {
            PlayStore.Receipt receipt = PlayStore.buy(getPackageName(), sku, payload);
            if (receipt == null) {
                result.putExtra(PlayStore.RESPONSE_CODE, PlayStore.RESULT_USER_CANCELED);
                setResult(RESULT_CANCELED, result);
            } else {
                result.putExtra(PlayStore.RESPONSE_CODE, PlayStore.RESULT_OK);
                result.putExtra(PlayStore.INAPP_PURCHASE_DATA, receipt.json);
                result.putExtra(PlayStore.INAPP_DATA_SIGNATURE, receipt.signature);
                setResult(RESULT_OK, result);
            }
        }
        finish();
    }
}
