/*
 * Runs one Google Play in-app purchase inside a transparent activity. onCreate starts the chain:
 * IabHelper setup, then an inventory query, then either the purchase launch or first a consume of
 * an already-owned copy of the product. The product id, order id and notify URL come from Config's
 * shared pay info, and the purchase listener stores the resulting Purchase back into Config.
 * onActivityResult hands the purchase to PayInfoOrder, posts it to the notify URL, and on success
 * consumes the stored Purchase and reports to CallBackManager: 200 for success, 201 for cancel,
 * 202 for failure. Failed posts start PayFailedService.
 */
package com.galrerix.tw.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.appsflyer.AppsFlyerLib;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;
import com.galrerix.tw.sdk.base.Config;
import com.galrerix.tw.sdk.GMSDK;
import com.galrerix.tw.sdk.googleutil.IabHelper;
import com.galrerix.tw.sdk.googleutil.IabResult;
import com.galrerix.tw.sdk.googleutil.Inventory;
import com.galrerix.tw.sdk.googleutil.Purchase;
import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.galrerix.tw.sdk.manager.CallBackManager;
import com.galrerix.tw.sdk.manager.GmHttpManager;
import com.galrerix.tw.sdk.model.PayNotify;
import com.galrerix.tw.sdk.util.PayFailedService;
import com.galrerix.tw.sdk.util.PayInfoOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：处理支付
 */

public class PayActivity extends Activity {
	/**
	 * The four IabHelper listeners return early when this is null, and onDestroy nulls it, so
	 * billing callbacks that arrive after destruction do nothing.
	 */
	private IabHelper mHelper;
	private String TAG = PayActivity.class.getSimpleName();
	private String purchaseId = "";
	private boolean initSucc = false;
	/**
	 * Passed to launchPurchaseFlow and matched in onActivityResult to pick the billing result out
	 * from other activity results.
	 */
	static final int RC_REQUEST = 1001; // 请求处理的随意选择的数字
	/**
	 * Static so it can be set before this activity exists; toBuyGooglepay copies it into dropOrder
	 * and resets it, so the setting is read once.
	 */
	public static int debugDropOrder = -1; // 调试掉单：下一次购买 1 带订单号、0 不带订单号，不通知服务器
	/**
	 * -1 means a normal purchase. 0 launches with an empty payload instead of the order id. Any
	 * value of 0 or more makes onActivityResult stop after PayInfoOrder.doPaySucc, with no server
	 * post and no consume.
	 */
	private int dropOrder = -1;
	/**
	 * Set to true only before the inventory-path consumes. mConsumeFinishedListener clears it and,
	 * only when it was set, starts the purchase or reports 202. The post-purchase consume leaves
	 * it false, so that consume never relaunches a purchase.
	 */
	private volatile boolean buyAfterConsume; // 已拥有的同一商品消耗后再购买


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Transparent background, so the activity shows no backdrop of its own while billing runs.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Order of calls: initBilling, then the setup listener, then queryInventoryAsync, then
		// mGotInventoryListener, then toBuyGooglepay.
		initBilling();
	}

	public void toBuyGooglepay() {
		SDKLog.i(TAG, "开始购买");
		// Example: debugDropOrder = 0 gives dropOrder 0 and an empty payload; 1 sends the order id
		// but skips the server post; -1 gives a normal purchase.
		dropOrder = debugDropOrder; debugDropOrder = -1;
		String tmp = dropOrder == 0 ? "" : Config.getInstance().getmPayInfo().getOrderId();

		try {
			// The order id travels as the developer payload, and mPurchaseFinishedListener
			// receives the outcome.
			mHelper.launchPurchaseFlow(this, Config.getInstance().getmPayInfo().getPurchaseId(), RC_REQUEST, mPurchaseFinishedListener, tmp);
		} catch (Exception e) {
			// Message 1 makes mHandler show the "cannot pay" toast. The activity then finishes
			// without a CallBackManager report from this path.
			Message message = new Message();
			message.what = 1;
			mHandler.sendMessage(message);
			finish();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Once onDestroy has nulled the helper, no part of the result is processed.
		if (mHelper == null)
			return;
		try {
			if (!mHelper.handleActivityResult(requestCode, resultCode, intent)) {
				// 不由IabHelper处理。
				super.onActivityResult(requestCode, resultCode, intent);
			} else {
				SDKLog.i("MyLog1", "onActivityResult handled by IABUtil.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (requestCode == RC_REQUEST) {
			// Defaults to 0 when the extra is absent.
			int keyresponseCode = intent.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = intent.getStringExtra("INAPP_DATA_SIGNATURE");
			SDKLog.i("ULogUtil1", "responseCode：： " + keyresponseCode);
			SDKLog.i("ULogUtil1", "purchaseData：： " + purchaseData);
			SDKLog.i("ULogUtil1", "dataSignature：： " + dataSignature);
			// -1 is Activity.RESULT_OK. Any other code does nothing here, leaving
			// mPurchaseFinishedListener's callback (for example 201 on cancel) as the only report.
			if (resultCode == -1) {
				try {
					// The purchase is handed to PayInfoOrder before any network call. onFail later
					// looks this purchase id up in PayInfoOrder's failed-notify list to decide
					// whether to start PayFailedService.
					PayInfoOrder.doPaySucc(keyresponseCode, purchaseData, dataSignature, Config.getInstance().getmPayInfo().getPurchaseId(), Config.getInstance().getmPurchase());
					SDKLog.e(TAG, "doPaySucc... " + PayInfoOrder.doGetNotifyFailed().toString());
					if (dropOrder >= 0) { SDKLog.e(TAG, "debug: dropped order, server not notified"); finish(); return; }
					// Parsing before the post means malformed purchaseData reaches the
					// JSONException handler and its 202 callback without anything being posted.
					JSONObject json = new JSONObject(purchaseData);
					GmHttpManager.doPostPaySucc(Config.getInstance().getmPayInfo().getNotify_url(), keyresponseCode, purchaseData, dataSignature, new HttpRequestCallback() {
						@Override
						public void onSuccess(String result) {
							SDKLog.e(TAG, "ResultonSuccess    " + result);
							PayInfoOrder.doNotifySucc(purchaseData, dataSignature);

							SDKLog.e(TAG, "getmPurchase + " + Config.getInstance().getmPurchase().toString());
							// Consume, the 200 callback and finish all run on the UI thread. The
							// consumed Purchase is the one the purchase listener stored in Config,
							// not one rebuilt from purchaseData.
							runOnUiThread(() -> {
							try {
								mHelper.consumeAsync(Config.getInstance().getmPurchase(), mConsumeFinishedListener);
							} catch (IabHelper.IabAsyncInProgressException e1) {
								SDKLog.e(TAG, "Error consuming gas. Another async operation in progress.");
							}
							// finish runs right after consumeAsync starts and does not wait for
							// mConsumeFinishedListener. The callback payload comes from orderJson.
							CallBackManager.makeCallBack(200, orderJson()); finish(); });
						}

						@Override
						public void onFail(String result) {
							SDKLog.e(TAG, "ResultononFail    " + result);
							// PayFailedService starts only while this purchase id still has an
							// entry in the failed-notify list.
							if (PayInfoOrder.dogetNotifyFailedPosition(Config.getInstance().getmPayInfo().getPurchaseId()) != -1) {
								Intent intent = new Intent(GMSDK.getActivity(), PayFailedService.class);
								startService(intent);
							}
							runOnUiThread(() -> { CallBackManager.makeCallBack(202, "pay failed"); finish(); });
						}
					});
					String productId = json.getString("productId");
					System.out.println("You have bought the " + productId + ". Excellent choice,adventurer!");

				} catch (JSONException e) {
					CallBackManager.makeCallBack(202, "pay failed");
					Log.i("ULogUtil1", "Failed to parse purchase data.");
					System.out.println("Failed to parse purchase data.");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 在{@link android.app.Activity#onDestroy} 调用。它是非常重要的，以消除连接到GRP
	 * 在完成所有的谷歌Play服务
	 */
	@Override
	public void onDestroy() {
		// Exceptions from dispose are swallowed, and mHelper is nulled either way so late
		// listeners bail out.
		super.onDestroy();
		// 一定要清理干净。这可以释放资源或任何连接的谷歌Play商店
		if (mHelper != null) {
			try {
				mHelper.dispose();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		mHelper = null;
	}

	////////////////// GooglePlay

	String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	/**
	 * Set to true by the setup listener once setup succeeds.
	 */
	boolean iap_is_ok = false;//支付模块是否初始化成功；

	/**
	 * 查询库存的完成（Inventory）监听器。这将在查询库存操作完成时被通知，
	 * 我们得到了库存 （其中包括用户购买的物品的列表）
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			SDKLog.i(TAG, "查询库存完成.");
			if (mHelper == null) {
				return;
			}

			// 是否有调用成功？
			if (result.isFailure()) {

				SDKLog.e(TAG, "查询库存失败: " + result);
				SDKLog.e(TAG, "查询库存失败: getPurchaseId" + Config.getInstance().getmPayInfo().getPurchaseId());
				return;
			} else {
				SDKLog.i(TAG, "查询库存成功." + result);
			}

			Purchase purchase = inventory.getPurchase(Config.getInstance().getmPayInfo().getPurchaseId());


			// Google Play will not sell a product the user still owns unconsumed, so an owned copy
			// must be consumed before a new purchase.
			if (purchase != null && inventory.hasPurchase(Config.getInstance().getmPayInfo().getPurchaseId())) {
				List<PayNotify> tmp = PayInfoOrder.doGetNotifyFailed();

				// -1 means no saved failed notification for this product, so the copy is consumed
				// at once and buyAfterConsume relaunches the purchase. Otherwise the saved
				// notification is re-posted first, and only its success leads to the consume.
				if (PayInfoOrder.dogetNotifyFailedPosition(Config.getInstance().getmPayInfo().getPurchaseId()) == -1) {
					try {
						buyAfterConsume = true; mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						e.printStackTrace();
						SDKLog.e(TAG, "Error consuming gas. Another async operation in progress.");
					}
				}else{

					PayNotify payNotify = tmp.get(PayInfoOrder.dogetNotifyFailedPosition(Config.getInstance().getmPayInfo().getPurchaseId()));

					// The found entry is matched against the current product id before its saved
					// response code, data and signature are re-posted.
					if(payNotify.getPurchaseId().equals(Config.getInstance().getmPayInfo().getPurchaseId())){
						GmHttpManager.doPostPaySucc(Config.getInstance().getmPayInfo().getNotify_url(), payNotify.getResponseCode(), payNotify.getPurchaseData(), payNotify.getDataSignature(), new HttpRequestCallback() {
							@Override
							public void onSuccess(String result) {
								SDKLog.e(TAG, "查询onSuccess    " + result);
								PayInfoOrder.doNotifySucc(payNotify.getPurchaseData(), payNotify.getDataSignature());
								try {
									// Only after the server accepts the replay is the saved
									// Purchase consumed; the consume listener then starts the new
									// purchase.
									buyAfterConsume = true; mHelper.consumeAsync(payNotify.getPurchase(), mConsumeFinishedListener);
								} catch (IabHelper.IabAsyncInProgressException e) {
									e.printStackTrace();
									SDKLog.e(TAG, "Error consuming gas. Another async operation in progress.");
								}

							}

							@Override
							public void onFail(String result) {
								SDKLog.e(TAG, "查询onFail    " + result);
								if (PayInfoOrder.dogetNotifyFailedPosition(Config.getInstance().getmPayInfo().getPurchaseId()) != -1) {
									Intent intent = new Intent(GMSDK.getActivity(), PayFailedService.class);
									startService(intent);
								}
								// A failed replay ends the flow with 202, and no purchase is
								// launched.
								runOnUiThread(() -> { CallBackManager.makeCallBack(202, "pay failed"); finish(); });
							}
						});
					}
				}
				return; // 购买在消耗之后（mConsumeFinishedListener）
			}

			SDKLog.i(TAG, "初始库存查询完成；启用主用户界面.");
			// Nothing owned for this product, so the purchase starts directly.
			toBuyGooglepay();
		}
	};

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			SDKLog.i(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			if (mHelper == null) {
				return;
			}

			if (result.isFailure()) {

				// Response 7 is Google Play's "item already owned" code. The listener consumes the
				// reported purchase, and when none was reported it falls back to the saved
				// failed-notify entry below.
				if (result.getResponse() == 7) {
					ToastHelper.toast(PayActivity.this, "商品正在快马加鞭运来~~");
					SDKLog.d(TAG, "商品未消耗");
					try {
						mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						e.printStackTrace();
						Log.e(TAG, "Error consuming gas. Another async operation in progress.");
					}
					if (purchase == null) {
						List<PayNotify> tmp = PayInfoOrder.doGetNotifyFailed();
						// With no saved entry the consume is attempted and the method returns. A
						// saved entry for this product is re-posted, then consumed on success.
						if (PayInfoOrder.dogetNotifyFailedPosition(Config.getInstance().getmPayInfo().getPurchaseId()) == -1) {
							try {
								mHelper.consumeAsync(purchase, mConsumeFinishedListener);
							} catch (IabHelper.IabAsyncInProgressException e) {
								e.printStackTrace();
								Log.e(TAG, "Error consuming gas. Another async operation in progress.");
							}
							return;
						}else{

							final PayNotify payNotify = tmp.get(PayInfoOrder.dogetNotifyFailedPosition(Config.getInstance().getmPayInfo().getPurchaseId()));
							if(payNotify.getPurchaseId().equals(Config.getInstance().getmPayInfo().getPurchaseId())){
								GmHttpManager.doPostPaySucc(Config.getInstance().getmPayInfo().getNotify_url(), payNotify.getResponseCode(), payNotify.getPurchaseData(), payNotify.getDataSignature(), new HttpRequestCallback() {
									@Override
									public void onSuccess(String result) {
										SDKLog.e(TAG, "购买完成onSuccess    " + result);
										try {
											PayInfoOrder.doNotifySucc(payNotify.getPurchaseData(), payNotify.getDataSignature());
											mHelper.consumeAsync(payNotify.getPurchase(), mConsumeFinishedListener);
										} catch (IabHelper.IabAsyncInProgressException e) {
											e.printStackTrace();
											Log.e(TAG, "Error consuming gas. Another async operation in progress.");
										}

									}

									@Override
									public void onFail(String result) {
										SDKLog.e(TAG, "购买完成onFail    " + result);
										// Unlike the other onFail handlers, this one starts
										// PayFailedService without checking the failed-notify
										// list.
										Intent intent = new Intent(GMSDK.getActivity(), PayFailedService.class);
										startService(intent);
									}
								});
							}
						}

					}
					ToastHelper.toast(GMSDK.getActivity(), "商品未消耗~");
				} else if (result.getResponse() == -1003) {
					SDKLog.i("MyLog1", "购买完成.");
					Map<String, Object> facebookParameters = new HashMap<String, Object>();
					// AppsFlyer af_purchase parameters; af_revenue carries the product id as
					// written.
					facebookParameters.put("af_revenue", Config.getInstance().getmPayInfo().getPurchaseId());
					facebookParameters.put("af_content_type", "category_a");
					facebookParameters.put("af_content_id", purchase.getOrderId());
					facebookParameters.put("af_currency", "CNY");
					AppsFlyerLib.getInstance().trackEvent(PayActivity.this, "af_purchase", facebookParameters);
					SDKLog.e(TAG, purchase.getOriginalJson());
					if (purchase.getSku().equals(Config.getInstance().getmPayInfo().getPurchaseId())) {
						SDKLog.i(TAG, "购买的是:" + purchase.getSku());
						SDKLog.e(TAG, "setmPurchase + " + purchase);
						Config.getInstance().setmPurchase(purchase);
					}
				} else { CallBackManager.makeCallBack(result.getResponse() == 1 ? 201 : 202, result.getResponse() == 1 ? "pay cancel" : "pay failed"); finish(); }
				Log.e(TAG, "Error purchasing: " + result);
				// Every failure returns here, so the success block below runs only for a
				// successful result.
				return;
			}

			if (result.isSuccess()) {
				SDKLog.i("MyLog1", "购买完成.");
				Map<String, Object> facebookParameters = new HashMap<String, Object>();
				facebookParameters.put("af_revenue", Config.getInstance().getmPayInfo().getPurchaseId());
				facebookParameters.put("af_content_type", "category_a");
				facebookParameters.put("af_content_id", purchase.getOrderId());
				facebookParameters.put("af_currency", "CNY");
				AppsFlyerLib.getInstance().trackEvent(PayActivity.this, "af_purchase", facebookParameters);
				SDKLog.e(TAG, purchase.getOriginalJson());

				// The Purchase is stored in Config only when its SKU equals the requested product
				// id; onActivityResult consumes that stored object after the server post succeeds.
				if (purchase.getSku().equals(Config.getInstance().getmPayInfo().getPurchaseId())) {
					SDKLog.i(TAG, "购买的是" + purchase.getSku());

					Config.getInstance().setmPurchase(purchase);
				}
			}

		}
	};
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			SDKLog.i(TAG, "消耗完。购买（Purchase）： " + purchase + ", result: " + result);

			// 如果在处理这些东西之后Activity 已被破坏， 我们避免造成麻烦。
			if (mHelper == null) {
				return;
			}

			if (result.isSuccess()) {
				SDKLog.i(TAG, "消费成功。Provisioning.");
			} else {
				SDKLog.e(TAG, "Error while consuming: " + result);

			}
			// Example: an inventory-path consume sets the flag. A successful consume then
			// relaunches the purchase; a failed one reports 202 and finishes.
			if (buyAfterConsume) { buyAfterConsume = false; if (result.isSuccess()) toBuyGooglepay(); else { CallBackManager.makeCallBack(202, "pay failed"); finish(); } }

		}
	};

	/**
	 * Message 1 shows the "cannot complete Google payment" toast, and message 2 finishes the
	 * activity. Other messages are ignored.
	 */
	private  Handler mHandler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					Toast.makeText(PayActivity.this, "无法完成谷歌支付", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					finish();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Returns "{}" when Config holds no OrderInfo. Otherwise it returns the eight order and role
	 * fields under fixed keys. A JSONException leaves any keys already added.
	 */
	private static String orderJson() {
		JSONObject json = new JSONObject();
		com.galrerix.tw.sdk.model.OrderInfo o = Config.getInstance().getOrderInfo();
		try {
			if (o != null) json.put("extra", o.getDeveloperinfo()).put("price", o.getProductPrice()).put("productId", o.getProductId()).put("productName", o.getProductName())
					.put("roleId", o.getRoleId()).put("roleName", o.getRoleName()).put("serverId", o.getServerId()).put("serverName", o.getServerName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public void initBilling() {
		mHelper = new IabHelper(PayActivity.this, base64EncodedPublicKey);
		// Debug logging is on for every helper this activity creates.
		mHelper.enableDebugLogging(true);

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.i(TAG, "初始化完成.");
				// If setup fails, the error is logged and the flow stops with no inventory query
				// and no callback.
				if (!result.isSuccess()) {
					// Google Play结算服务不可用
					Log.e(TAG, "Problem setting up in-app billing:初始化失败 " + result);
					return;
				}

				// The flag is set before the destroyed-activity check, so it records a successful
				// setup even if the helper has since been nulled.
				iap_is_ok = true;
				if (mHelper == null) {
					return;
				}

				Log.i(TAG, "Google初始化成功.");

				if (iap_is_ok) {
					try {
						mHelper.queryInventoryAsync(mGotInventoryListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						e.printStackTrace();
					}
				} else {
					Log.i(TAG, "Google Play初始化失败,当前无法进行支付，请确定您所在地区支持Google Play支付或重启游戏再试！");
				}

			}
		});
	}

}
