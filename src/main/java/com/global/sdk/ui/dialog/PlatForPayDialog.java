package com.global.sdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.global.sdk.R;
import com.global.sdk.manager.GameHttpManager;
import com.global.sdk.model.AccountPlatBalanceInfo;
import com.global.sdk.ui.WebViewActivity;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;

import org.json.JSONObject;

/**
 * “是否用平台余额支付？”对话框（账号平台币 promote_coins 大于 0 时由支付页弹出）。
 * 显示余额和商品价格；确认后带上平台币标记创建订单，再用 WebViewActivity 打开返回的 pay_url；取消只关闭。
 */
public class PlatForPayDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = PlatForPayDialog.class.getSimpleName();

    /** use_coins：用平台币 */
    private static final String USE_COINS = "1";
    /** use_coin_type：平台币（WebViewActivity 的 “use_coins” extra，继续支付时原样带回） */
    private static final int USE_COIN_TYPE = 1;

    private final Context mContext;
    private final String mPayInfo;
    private final String mPayType;
    private final String mIsFree;
    private final AccountPlatBalanceInfo mBalanceInfo;
    private final long mLeastAmount;
    private final String mLowestRemark;
    private final long mProductPriceVi;

    private TextView mTvConfirm;

    /**
     * @param payInfo        支付信息 JSON（productName, productId, price, roleid, serverid, extra[, notifyUrl]）
     * @param payType        支付方式，如 "esgpay"
     * @param isFree         esgpay 的方式（"1" 卡 / "0" 钱包），原样带给 WebViewActivity
     * @param info           平台币余额
     * @param leastAmount    越南盾最低支付额度（0 = 未知）
     * @param lowestRemark   最低额度说明（可为空）
     * @param productPriceVi 商品的越南盾价格（0 = 未知，显示 payInfo 的 price）
     */
    public PlatForPayDialog(Context context, String payInfo, String payType, String isFree,
                            AccountPlatBalanceInfo info, long leastAmount, String lowestRemark, long productPriceVi) {
        super(context, R.style.gm_dialog);
        mContext = context;
        mPayInfo = payInfo;
        mPayType = payType;
        mIsFree = isFree;
        mBalanceInfo = info;
        mLeastAmount = leastAmount;
        mLowestRemark = lowestRemark;
        mProductPriceVi = productPriceVi;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gm_dlg_plat_for_pay);

        TextView tvBalance = findViewById(R.id.gm_dlg_plat_pay_balance);
        TextView tvPrice = findViewById(R.id.gm_dlg_plat_pay_price);
        TextView tvRemark = findViewById(R.id.gm_dlg_plat_pay_remark);
        mTvConfirm = findViewById(R.id.gm_dlg_plat_pay_confirm);

        String coins = mBalanceInfo == null ? null : mBalanceInfo.getPromote_coins();
        tvBalance.setText(mContext.getString(R.string.gm_dlg_plat_pay_balance, coins == null ? "0" : coins));
        tvPrice.setText(mContext.getString(R.string.gm_dlg_plat_pay_price, priceText()));

        String remark = mLowestRemark;
        if (TextUtils.isEmpty(remark) && mLeastAmount > 0) {
            remark = mContext.getString(R.string.gm_dlg_plat_pay_least, mLeastAmount);
        }
        if (!TextUtils.isEmpty(remark)) {
            tvRemark.setText(remark);
            tvRemark.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.gm_dlg_plat_pay_cancel).setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    private String priceText() {
        if (mProductPriceVi > 0) {
            return mProductPriceVi + " VND";
        }
        try {
            return new JSONObject(mPayInfo).optString("price");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gm_dlg_plat_pay_cancel) {
            dismiss();
        } else if (id == R.id.gm_dlg_plat_pay_confirm) {
            payWithBalance();
        }
    }

    private void payWithBalance() {
        SDKLog.d(TAG, "payWithBalance " + mPayInfo);
        String productName;
        String productId;
        String price;
        String roleId;
        String serverId;
        String extra;
        String notifyUrl;
        try {
            JSONObject json = new JSONObject(mPayInfo);
            productName = json.getString("productName");
            productId = json.getString("productId");
            price = json.getString("price");
            roleId = json.getString("roleid");
            serverId = json.getString("serverid");
            extra = json.getString("extra");
            notifyUrl = json.optString("notifyUrl", "");
        } catch (Exception e) {
            SDKLog.e(TAG, "bad payInfo: " + e.getMessage());
            ToastHelper.toast(mContext, mContext.getString(R.string.gm_order_creat_failed));
            return;
        }

        mTvConfirm.setEnabled(false);   // 防止重复下单
        showLoading();
        GameHttpManager.doCreatOrder(mContext, mPayType, USE_COINS, USE_COIN_TYPE, notifyUrl, productName, price,
                productId, extra, roleId, serverId, new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoading();
                        SDKLog.d(TAG, "doCreatOrder.." + result);
                        String payUrl = "";
                        try {
                            JSONObject orderInfo = new JSONObject(result).optJSONObject("channel_order_info");
                            if (orderInfo != null) {
                                payUrl = orderInfo.optString("pay_url", "");
                            }
                        } catch (Exception e) {
                            SDKLog.e(TAG, "bad order result: " + e.getMessage());
                        }
                        if (TextUtils.isEmpty(payUrl)) {
                            orderFailed(null);
                            return;
                        }
                        DialogStackManager.getInstance().finishAllDialog();
                        WebViewActivity.startH5(mContext, payUrl, mPayInfo, mPayType, USE_COIN_TYPE, mIsFree);
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissLoading();
                        orderFailed(msg);
                    }

                    @Override
                    public void onError(String msg) {
                        dismissLoading();
                        orderFailed(msg);
                    }
                });
    }

    private void orderFailed(String msg) {
        if (mTvConfirm != null) {
            mTvConfirm.post(new Runnable() {
                @Override
                public void run() {
                    mTvConfirm.setEnabled(true);
                }
            });
        }
        ToastHelper.toast(mContext, TextUtils.isEmpty(msg) ? mContext.getString(R.string.gm_order_creat_failed) : msg);
    }
}
