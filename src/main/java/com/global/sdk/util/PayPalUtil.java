/*
 * Runs a one-time PayPal payment through the Braintree SDK and reports the outcome to the game via
 * CallBackManager. A loading dialog is shown, a client token is fetched from the game server, a
 * BraintreeFragment is built from it, nonce, cancel and error listeners are attached, and only
 * then is the payment requested. When a nonce arrives it is stored on the PayPalUpInfo and
 * uploaded, and the server's answer decides between code 200 and 202. The one loading dialog is
 * shared by every callback, and each outcome path dismisses it.
 */
package com.global.sdk.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.global.sdk.GMSDK;
import com.global.sdk.base.AfFbEvent;
import com.global.sdk.base.Config;
import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.galrerix.tw.sdk.manager.CallBackManager;
import com.global.sdk.manager.GameHttpManager;
import com.galrerix.tw.sdk.manager.GmHttpManager;
import com.global.sdk.model.PayPalUpInfo;
import com.global.sdk.ui.dialog.LoadingDialog;
import com.gm88.gmutils.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPalUtil {

    /**
     * Everything here is asynchronous: the method returns right after starting the token request,
     * and the result reaches the game only through CallBackManager codes 200, 201 or 202.
     */
    public static void startPayPal(final PayPalUpInfo mPayPalUpInfo) {
        // Captured as final so every nested listener can dismiss the same dialog, whichever of the
        // token, nonce, cancel or error paths finishes the flow.
        final LoadingDialog loadingDialog = new LoadingDialog(GMSDK.getActivity(), 1);
        loadingDialog.show();

        GameHttpManager.getPayPalToken(new HttpRequestCallback() {
            @Override
            public void onFail(String mFailInfo) {
                // Token request failure ends the flow before any Braintree work starts, so the
                // game only receives 202.
                if (loadingDialog != null) loadingDialog.dismiss();
                CallBackManager.makeCallBack(202, "pay failed");
            }

            @Override
            public void onError(String error) {
                // Transport errors are treated exactly like a failed token request.
                onFail(error);
            }

            @Override
            public void onSuccess(String mSuccessInfo) {

                try {
                    JSONObject json = new JSONObject(mSuccessInfo);
                    // getString throws JSONException when the key is absent or null, which lands
                    // in the catch below and yields 202.
                    String mClientToken = json.getString("client_token");

                    // newInstance can throw InvalidArgumentException for a token it cannot use,
                    // which is routed to onPayPalError and a 202 callback.
                    BraintreeFragment mBraintreeFragment = BraintreeFragment.newInstance(GMSDK.getActivity(), mClientToken);

                    mBraintreeFragment.addListener(new PaymentMethodNonceCreatedListener() {
                        @Override
                        public void onPaymentMethodNonceCreated(PaymentMethodNonce mPaymentMethodNonce) {
                            // Send mPaymentMethodNonce.getNonce() to your server

                            if (loadingDialog != null)
                                loadingDialog.dismiss();

                            // The nonce is written into the caller's PayPalUpInfo, so the same
                            // object carries both order details and the nonce in the upload
                            // request.
                            final String nonce = mPaymentMethodNonce.getNonce();
                            SDKLog.i("PayPalUtil", nonce + "");
                            mPayPalUpInfo.setNonce(nonce);
                            // The payment counts as successful only when this upload succeeds;
                            // getting a nonce alone never produces code 200.
                            GameHttpManager.doPaypalUpData(mPayPalUpInfo,new HttpRequestCallback(){
                                @Override
                                public void onSuccess(String mSuccessInfo) {
                                    CallBackManager.makeCallBack(200, "pay success");
                                    // The paid flag is set before the event fires, so for a given
                                    // user object the first-purchase event is sent at most once;
                                    // both bundles carry the product price from the current order
                                    // info.
                                    if(Config.getInstance().getmUser()!=null&&!Config.getInstance().getmUser().isPaid()){
                                        Config.getInstance().getmUser().setPaid(true);
                                        Bundle params=new Bundle();
                                        params.putString("value", Config.getInstance().getOrderInfo().getProductPrice());
                                        Bundle customData=new Bundle();
                                        customData.putString("_valueToSum", Config.getInstance().getOrderInfo().getProductPrice());

                                        AfFbEvent.doEventNew(null,"fire_first_purchase",
                                                "fb_first_purchase",null,
                                                params,customData);
                                    }
                                    // Called after every successful upload, whether or not the
                                    // first-purchase event fired.
                                    GmHttpManager.getDevicePayInfo();
                                }


                                @Override
                                public void onFail(String mFailInfo) {
                                    CallBackManager.makeCallBack(202, "pay failed");
                                }

                                @Override
                                public void onError(String error) {
                                    onFail(error);
                                }
                            });

                        }
                    });

                    mBraintreeFragment.addListener(new BraintreeCancelListener() {
                        @Override
                        public void onCancel(int requestCode) {

                            // The cancel code 201 is sent only inside this null check, together
                            // with the dismiss.
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                CallBackManager.makeCallBack(201, "pay cancel");
                            }
                        }
                    });

                    mBraintreeFragment.addListener(new BraintreeErrorListener() {
                        @Override
                        public void onError(Exception error) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                CallBackManager.makeCallBack(202, "pay failed");
                            }

                        }


                    });


                    // The amount comes from PayPalUpInfo as given; the currency is fixed to USD
                    // and the intent to authorize.
                    PayPal.requestOneTimePayment(mBraintreeFragment, new PayPalRequest(mPayPalUpInfo.getAmount())
                            .currencyCode("USD")
                            .intent("authorize"));

                } catch (InvalidArgumentException e) {
                    // Besides the 202 callback, the user sees an alert with the exception class
                    // and message.
                    if (loadingDialog != null) loadingDialog.dismiss();
                    onPayPalError(e);
                    CallBackManager.makeCallBack(202, "pay failed");
                } catch (JSONException e) {
                    if (loadingDialog != null) loadingDialog.dismiss();
                    e.printStackTrace();
                    CallBackManager.makeCallBack(202, "pay failed");
                }
            }
        });

    }

    /**
     * A null exception does nothing at all; otherwise the same text goes to the debug log and into
     * an alert dialog.
     */
    private static void onPayPalError(Exception exception) {
        if (exception != null) {
            SDKLog.d("paypal", "Error received (" + exception.getClass() + "): " + exception.getMessage());
            SDKLog.d("paypal", exception.toString());
            String errorMessage = "An error occurred (" + exception.getClass() + "): " + exception.getMessage();
            showDialog(errorMessage);
        }
    }

    private static void showDialog(String message) {
        // Builds the alert on the SDK's current activity, with a single OK button that only closes
        // it.
        new AlertDialog.Builder(GMSDK.getActivity()).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

}
