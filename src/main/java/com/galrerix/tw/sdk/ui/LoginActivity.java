/*
 * Registers itself with GMSDK, then sets up Google in-app billing. Once setup succeeds it queries
 * owned purchases, reports each one, and in dopaybegin reconciles them against the locally stored
 * failed pay notifications. Local records that Google no longer holds are re-notified, Google
 * purchases with no local record are consumed, and PayFailedService starts while unsent records
 * remain. The first screen is chosen afterwards: with no stored users and fast-login-only config,
 * a fast login and game URL fetch run, and otherwise SpecialLoginFragment is shown. mHandler opens
 * the game activity on success or falls back to LoginFragment.
 */
package com.galrerix.tw.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;
import com.galrerix.tw.sdk.base.Config;
import com.galrerix.tw.OverSeaGameActivity;
import com.galrerix.tw.R;
import com.galrerix.tw.sdk.GMSDK;
import com.galrerix.tw.sdk.googleutil.IabHelper;
import com.galrerix.tw.sdk.googleutil.IabResult;
import com.galrerix.tw.sdk.googleutil.Inventory;
import com.galrerix.tw.sdk.googleutil.Purchase;
import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.galrerix.tw.sdk.manager.CallBackManager;
import com.galrerix.tw.sdk.manager.FileUserInfoManager;
import com.galrerix.tw.sdk.manager.GmHttpManager;
import com.galrerix.tw.sdk.model.PayNotify;
import com.galrerix.tw.sdk.util.ConfigManager;
import com.galrerix.tw.sdk.util.PayFailedService;
import com.galrerix.tw.sdk.util.PayInfoOrder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Set to null in onDestroy, and the billing callbacks check for null so they stop once the
     * activity is gone.
     */
    private IabHelper mHelper;
    boolean iap_is_ok = false;
    int notify_code = 0;
    static final int RC_REQUEST = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GMSDK.initActivity(this);
        initBilling();
    }

    /**
     * @function 初始化Google Billing
     */
    public void initBilling() {
        mHelper = new IabHelper(this, ConfigManager.getInstance().getGoogle_billing());
        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // On setup failure it logs, reports a click event, toasts and returns, so neither
                // the inventory query nor dopaybegin runs from this path.
                if (!result.isSuccess()) {
// Oh noes, there was a problem.
                    Log.e(TAG, "Problem setting up in-app billing:" + "初始化失败 " + result);
                    GmHttpManager.logClickEvent("click", "Problem setting up in-app billing:" + "初始化失败 " + result);
                    ToastHelper.toast(LoginActivity.this, getResources().getString(R.string.gm_get_google_plugin));
                    return;
                }
                iap_is_ok = true;
// Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;
                GmHttpManager.logClickEvent("click", "GOOGLEPLAY_INSTALL_SUCCESS");
                Log.i(TAG, "Google" + "初始化成功.");
                // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
                if (iap_is_ok) {
                    try {
                        // Asynchronous query whose result arrives in mGotInventoryListener; if
                        // another billing operation is running, the exception is printed and no
                        // query is made.
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                } else {
                    GmHttpManager.logClickEvent("click", "Google Play初始化失败,当前无法进行支付，请确定您所在地区支持Google Play支付或重启游戏再试！");
                    Log.i(TAG, "Google Play" + "初始化失败,当前无法进行支付，请确定您所在地区支持Google Play支付或重启游戏再试！");
                }
            }
        });
    }

    //获取GoogleStore商品信息回调
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            SDKLog.i(TAG, "查询库存完成.");
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;
            // Is it a failure?
            if (result.isFailure()) {
                SDKLog.e(TAG, "查询库存失败: " + result);
                dopaybegin(inventory);
                return;
            }

            SDKLog.i(TAG, "查询库存成功." + result);

            // For every owned SKU, the purchase's original JSON, signature and SKU are passed to
            // PayInfoOrder.doPaySucc with 0 as the first argument.
            if (inventory.getAllOwnedSkus().size() > 0) {
                for (int i = 0; i < inventory.getAllOwnedSkus().size(); i++) {
                    Purchase myPurchase = inventory.getPurchase((String) inventory.getAllOwnedSkus().get(i));
                    SDKLog.e(TAG, "purchase  getOriginalJson  " + myPurchase.getOriginalJson());
                    SDKLog.e(TAG, "purchase  getSignature  " + myPurchase.getSignature());
                    PayInfoOrder.doPaySucc(0, myPurchase.getOriginalJson(), myPurchase.getSignature(), (String) inventory
                            .getAllOwnedSkus().get(i), myPurchase);
                }
            }
            dopaybegin(inventory);
            SDKLog.i(TAG, "初始库存查询完成；启用主用户界面.");
        }
    };

    private void dopaybegin(Inventory inventory) {

        // Compares SKUs Google reports as owned with purchase ids taken from the stored failed
        // notification records.
        List allOwnedSkus = inventory.getAllOwnedSkus();
        List payNotifyList = PayInfoOrder.doGetNotifyFailed();
        SDKLog.e(TAG, "payNotifyList --->    " + payNotifyList.toString());
        SDKLog.e(TAG, "allOwnedSkus --->    " + allOwnedSkus.toString());
        List<String> list = findSkuFromFile(payNotifyList);
        if (allOwnedSkus == null) {
            //删除没有发货的回调记录
            PayInfoOrder.doDeleteAll();
        } else {
            //本地记录中有但Google中已没有的订单
            List<String> doNotifySucc = LoginActivity.needDeleteInGoogle(list, allOwnedSkus);
            // Example: local ids [a, b] against Google [b, c] gives [a].
            if (doNotifySucc != null) {
                //给服务器补发通知，并删除notify的记录
                PayInfoOrder.doNotifySucc(doNotifySucc);
            }
        }
        // The records are re-read after doNotifySucc so the comparison reflects its removals;
        // local [b] against Google [b, c] gives [c], which is logged as a pay exception and then
        // consumed.
        List<String> diff = LoginActivity.needDeleteInFile(findSkuFromFile(PayInfoOrder.doGetNotifyFailed()),
                allOwnedSkus);
        for (int i = 0; i < diff.size(); i++) {
            //Google中有但本地付款记录没有的，直接消耗
            GmHttpManager.logPayExceptionEvent(inventory.getPurchase(diff.get(i)).getOriginalJson());
            // Each consume is posted to the main looper and reports to mConsumeFinishedListener.
            doConsumeFinish(inventory.getPurchase(diff.get(i)), mConsumeFinishedListener);
        }
        // A third read of the records; if any remain after the steps above, PayFailedService is
        // started to retry them.
        List newpayNotifyList = PayInfoOrder.doGetNotifyFailed();
        SDKLog.e(TAG, "newpayNotifyList --->    " + newpayNotifyList.toString());
        if (newpayNotifyList != null && newpayNotifyList.size() != 0) {
            Intent intent = new Intent(GMSDK.getActivity(), PayFailedService.class);
            startService(intent);
        }
        SDKLog.d(TAG, FileUserInfoManager.getInstance().getUserList().size() + "");
        // A fast login runs only when no user is stored and the config allows only fast login;
        // every other case shows SpecialLoginFragment.
        if (FileUserInfoManager.getInstance().getUserList().size() == 0) {
            SDKLog.e(TAG, Config.getInstance().isOnlyFastLogin() + "");
            if (Config.getInstance().isOnlyFastLogin()) {
                GmHttpManager.doFastLogin(LoginActivity.this, new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        GmHttpManager.doGetGameURL(new HttpRequestCallback() {
                            @Override
                            public void onSuccess(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    CallBackManager.makeCallBack(110, jsonObject.getString("down_url"));
                                    mHandler.obtainMessage(1, jsonObject.getString("down_url")).sendToTarget();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail(String error) {
                                // No obj is set, because message 2 in this activity's handler
                                // ignores it and just shows LoginFragment.
                                Message msg = new Message();
                                msg.what = 2;
                                mHandler.sendMessage(msg);
                            }
                        });
                    }

                    @Override
                    public void onFail(String error) {
                        Message msg = new Message();
                        msg.what = 2;
                        mHandler.sendMessage(msg);
                    }
                });
            } else {
                SpecialLoginFragment specialLoginFragment = new SpecialLoginFragment();
                initFragment(specialLoginFragment);
            }
        } else {
            SpecialLoginFragment specialLoginFragment = new SpecialLoginFragment();
            initFragment(specialLoginFragment);
        }
    }

    /*
     * @function 找出本地有而google Pay中没有的订单
     */
    public static List<String> needDeleteInGoogle(List<String>
                                                          fileSkuList, List<String> googleSkuList) {
        List<String> doNotifySucc = new ArrayList<>();
        for (String shouldNotify : fileSkuList) {
            if (!googleSkuList.contains(shouldNotify)) {
//从fileskulist 和 googleskulist 中找出 fileskulist里有  而 googleskulist 没有的
                doNotifySucc.add(shouldNotify);
                SDKLog.e(TAG, "googleskulist里没有的是==>" + shouldNotify);
            }
        }

        return doNotifySucc;
    }

    /*
     * @function 找出google Pay中有而本地没有的订单
     */
    public static List<String> needDeleteInFile(List<String>
                                                        fileSkuList, List<String> googleSkuList) {
        List<String> needDeleteSku = new ArrayList<String>();
        for (String shouldNotify : googleSkuList) {
            if (!fileSkuList.contains(shouldNotify)) {
//从fileskulist 和 googleskulist 中找出 googleskulist里有  而 fileskulist 没有的
                needDeleteSku.add(shouldNotify);
                SDKLog.e(TAG, "fileskulist里没有的是==>" + shouldNotify);
            }
        }

        return needDeleteSku;
    }

    //    从本地通知记录中取出订单的商品id
    private List<String> findSkuFromFile(List<PayNotify> NefyList) {
        List<String> fileSkuList = new ArrayList<>();
        for (int i = 0; i < NefyList.size(); i++) {
            fileSkuList.add(NefyList.get(i).getPurchaseId());
        }
        return fileSkuList;
    }

    /**
     * @function 在Google Billing上消耗订单完成的回调
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // After destroy the result is ignored; otherwise success or failure is only logged.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            SDKLog.i(TAG, "消耗完。购买（Purchase）： " + purchase + ", result: " + result);
            if (mHelper == null) return;
            if (result.isSuccess()) {
                SDKLog.i(TAG, "消费成功。Provisioning.");
            } else {
                SDKLog.e(TAG, "Error while consuming: " + result);
            }

        }
    };


    /**
     * Posting to the main looper makes consumeAsync start on the main thread whatever thread calls
     * this; if another billing operation is running, that purchase is skipped with a log line.
     */
    private void doConsumeFinish(final Purchase reSentPurchase, final IabHelper.OnConsumeFinishedListener
            onConsumeFinishedListener) {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    mHelper.consumeAsync(reSentPurchase, onConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                    Log.e(TAG, "Error consuming gas. Another async operation in progress.");
                }
            }
        });
    }

    /**
     * Dispose errors are printed and ignored, and mHelper is then nulled so the pending billing
     * listeners return early.
     */
    public void onDestroy() {
        super.onDestroy();
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mHelper = null;

    }

    /**
     * Message 1 opens the game activity with the URL in obj; message 2 replaces the screen with
     * LoginFragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    goToActivity(OverSeaGameActivity.class, (String) msg.obj);
                    break;
                case 2:
                    LoginFragment loginFragment = new LoginFragment();
                    initFragment(loginFragment);
                    break;
                default:
                    break;
            }
        }
    };
}
