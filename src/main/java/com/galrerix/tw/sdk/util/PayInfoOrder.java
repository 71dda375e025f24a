/*
 * Keeps a saved queue of purchase notifications that still need delivery, stored through the
 * SerializeUtils singleton. A successful purchase is queued with a retry count of zero. A
 * confirmed delivery removes its entry, matched either by purchase data and signature or by
 * purchase ID. A failed delivery raises the count and moves the entry to the tail until the entry
 * is dropped. Every method reads the list instance cached in SerializeUtils and changes it in
 * place before writing it back to the file, so all callers share one in-memory queue.
 */
package com.galrerix.tw.sdk.util;

import com.gm88.gmutils.SDKLog;
import com.galrerix.tw.sdk.googleutil.Purchase;
import com.galrerix.tw.sdk.listenner.NotifyFaiedCallback;
import com.galrerix.tw.sdk.model.PayNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单管理
 */

public class PayInfoOrder {
    private static final String TAG = PayInfoOrder.class.getSimpleName();


    public static void doPaySucc(int responseCode,
                                 String purchaseData,
                                 String dataSignature,
                                 String purchaseId,
                                 Purchase purchase
    ) {

        // The list is fetched only for the size log; the new entry is added by savePayNotify.
        List<PayNotify> payNotifyList = doGetNotifyFailed();

        SDKLog.d(TAG,"payNotifyList ... size :   " + payNotifyList.size());
        PayNotify notify = new PayNotify();
        notify.setResponseCode(responseCode);
        notify.setPurchaseData(purchaseData);
        notify.setDataSignature(dataSignature);
        notify.setPurchase(purchase);
        notify.setPurchaseId(purchaseId);
        notify.setNotify_code(0); // 初始化的code 要从0开始
        // savePayNotify replaces any queued entry with the same purchase ID, puts this one at the
        // head, then rewrites the file.
        SerializeUtils.getInstance().savePayNotify(notify);
    }

    /**
     * 获取为发出的内购订单 （前提是需要保存起来的  ）
     */
    public static List<PayNotify> doGetNotifyFailed() {
        // This is the shared cached list, not a copy, so removals by callers change the cache
        // directly.
        List<PayNotify> payNotifyList = SerializeUtils.getInstance().getPayNotifyList();
        return payNotifyList;
    }


    public static void doNotifySucc(String purchaseData, String dataSignature) {
        List<PayNotify> payNotifyList = doGetNotifyFailed();
        SDKLog.d(TAG, "payinfo +    " + payNotifyList.toString());
        // -1 means no entry matched; the list is still written back unchanged.
        int payInfo = doGetPayInfo(payNotifyList, purchaseData, dataSignature);
        if (payInfo != -1) {
            payNotifyList.remove(payInfo);
        }
        SDKLog.d(TAG, "payinfo +    " + payNotifyList.toString());
        SerializeUtils.getInstance().savePayNotifyListToFile(payNotifyList);

    }


    public static void doDeleteAll() {
        SerializeUtils.getInstance().deleteFile();
    }


    /**
     * 移除购买ID在列表中的订单
     */
    public static void doNotifySucc(List<String> mSkuList) {
        List<PayNotify> payNotifyList = PayInfoOrder.doGetNotifyFailed();
        List<PayNotify> nowPayNotifyList= new ArrayList<>();
        for (PayNotify payNotify : payNotifyList) {
            if (!mSkuList.contains(payNotify.getPurchaseId())) {
                nowPayNotifyList.add(payNotify);
                SDKLog.e(TAG,"剩下的payNotify==>" + payNotify );
            }else{
                SDKLog.e(TAG,"删除的payNotify==>" + payNotify );
            }
        }
        // Clearing and refilling the same instance keeps the SerializeUtils cache in step with the
        // filtered result instead of replacing it.
        payNotifyList.clear();
        payNotifyList.addAll(nowPayNotifyList);
        SDKLog.d(TAG, "payinfo +    " + payNotifyList.toString());
        SerializeUtils.getInstance().savePayNotifyListToFile(payNotifyList);
    }

    public static void doNotifyFailed(String purchaseData, String dataSignature, NotifyFaiedCallback callback) {
        List<PayNotify> payNotifyList = doGetNotifyFailed();

        int payInfo = doGetPayInfo(payNotifyList, purchaseData, dataSignature);
        if (payInfo != -1) {
            int notify_code = payNotifyList.get(payInfo).getNotify_code();
            // Trace for an entry saved with code 0: failures one to three raise it to 1, 2 and 3;
            // the fourth failure sees 3, calls enough() and drops the entry.
            if (notify_code >= 3) {

                /**
                 * 多次失败后，强制移除，同时回调通知补单多次失败
                 */
                callback.enough();
                payNotifyList.remove(payInfo);
            } else {
                /**
                 * 通知发货-失败
                 * 移除旧单
                 * 添加新单
                 */
                PayNotify notify = payNotifyList.get(payInfo);
                notify_code++;
                notify.setNotify_code(notify_code);
                // Removing and re-adding sends the retried entry to the tail, behind entries not
                // yet retried.
                payNotifyList.remove(payInfo);
                payNotifyList.add(notify);
            }

        }
        SDKLog.d(TAG, "payinfo +    " + payNotifyList.toString());
        SerializeUtils.getInstance().savePayNotifyListToFile(payNotifyList);


    }

    private static int doGetPayInfo(List<PayNotify> payNotifyList, String purchaseData, String dataSignature) {
        // Scans from the tail, so with duplicates the last match is returned, which is the most
        // recently retried entry.
        for (int i = payNotifyList.size() - 1; i >= 0; i--) {
            PayNotify payNotify = payNotifyList.get(i);
            if (payNotify.getPurchaseData().equals(purchaseData)
                    && payNotify.getDataSignature().equals(dataSignature)) {
                return i;
            }
        }
        return -1;
    }


    public static int dogetNotifyFailedPosition(String purchaseId) {
        // Returns the index of the first entry with this purchase ID; each call to
        // doGetNotifyFailed returns the same cached list.
        for (int i = 0; i < doGetNotifyFailed().size(); i++) {
            if (purchaseId.equals(doGetNotifyFailed().get(i).getPurchaseId())) {
                return i;
            }

        }
        return -1;
    }
}
