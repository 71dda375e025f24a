package com.global.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Message;

import com.galrerix.tw.sdk.base.EventInfo;
import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.galrerix.tw.sdk.manager.CallBackManager;
import com.galrerix.tw.sdk.manager.GMCallback;
import com.galrerix.tw.sdk.manager.GmHttpManager;
import com.galrerix.tw.sdk.model.OrderInfo;
import com.galrerix.tw.sdk.model.PayNotify;
import com.galrerix.tw.sdk.util.ConfigManager;
import com.galrerix.tw.sdk.util.PayInfoOrder;
import com.galrerix.tw.sdk.util.SharedPreferencesUtil;
import com.global.sdk.base.AfFbEvent;
import com.global.sdk.base.Config;
import com.global.sdk.listenner.GlobalCallback;
import com.global.sdk.manager.GameHttpManager;
import com.global.sdk.model.TranslationBean;
import com.global.sdk.ui.GooglePayManager;
import com.global.sdk.ui.LoginActivity;
import com.global.sdk.ui.NormalQuestionActivity;
import com.global.sdk.ui.VideoPlayActivity;
import com.global.sdk.ui.WebViewActivity;
import com.global.sdk.ui.bridge.CreateOrderInfo;
import com.global.sdk.ui.dialog.DialogPresenter;
import com.global.sdk.ui.dialog.GameExitDialog;
import com.global.sdk.ui.dialog.OrderRepairDialog;
import com.google.firebase.messaging.FirebaseMessaging;
import com.gm.wzsgdcz.sdk.model.User;
import com.gm88.gmutils.SDKLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 新版 SDK 入口。与旧版 SDK（com.galrerix.tw.sdk）共用当前界面、回调与用户状态。
 */
public class GMSDK {
    private static final String TAG = GMSDK.class.getSimpleName();
    public static final String SDK_VERSION = "2.0.0";

    private static String shareSource;//打开游戏的分享链接带来的透传参数

    public static Activity getActivity() {
        return com.galrerix.tw.sdk.GMSDK.getActivity();
    }

    public static Context getApplication() {
        return com.galrerix.tw.sdk.GMSDK.getApplication();
    }

    /**
     * 设置游戏回调。登录以 110（登录结果 JSONObject）与 113（游戏地址）告知游戏。
     */
    public static void setCallBack(GMCallback callback) {
        com.galrerix.tw.sdk.GMSDK.setCallBack(new LoginReport(callback));
    }

    /**
     * 初始化：游戏 id 取自 GMConfig.xml，激活设备、拉取设置，完成后回调 100
     */
    public static void initMainActivity(Activity activity) {
        com.galrerix.tw.sdk.GMSDK.initActivity(activity);
        String gameId = ConfigManager.getInstance().getValue("gmsdk", "appId");
        com.galrerix.tw.sdk.GMSDK.initMainActivity(activity, gameId);
        Config.getInstance().setGameId(gameId);
        Config.getInstance().setSettingLoginType(ConfigManager.getInstance().getLogin_type());
        Config.getInstance().setLandscape(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        Config.getInstance().setQoo("1".equals(ConfigManager.getInstance().getValue("garvevio", "qoo")));
        readShareSource(activity.getIntent());
    }

    /**
     * 打开登录界面：有保存的账号时自动登录
     */
    public static void doLogin() {
        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    /**
     * CP 指定登录方式：1 游客，2 Facebook，3 Google，4 账号，5 LINE，6 Twitter
     */
    public static void doLogin(int type) {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("cpLoginType", type);
        getActivity().startActivity(intent);
    }

    /**
     * 弹出登录窗口（切换账号）
     */
    public static void showLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("goback", "1");
        getActivity().startActivity(intent);
    }

    public static void doLogout() {
        com.galrerix.tw.sdk.base.Config.getInstance().setmUser(null);
        CallBackManager.makeCallBack(115);
    }

    /**
     * 邮箱绑定界面
     */
    public static void showBind() {
        showPage(com.global.sdk.ui.GMBindFragment.class.getName());
    }

    /**
     * CP 绑定：绑定都经由邮箱绑定界面
     */
    public static void doBind(int type) {
        showBind();
    }

    public static void showUserCenter() {
        showPage(com.global.sdk.ui.user.UserCenterFragment.class.getName());
    }

    private static void showPage(String fragment) {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("page", fragment);
        getActivity().startActivity(intent);
    }

    public static void showAccessDialog() {
        DialogPresenter.goCPAccessDialog();
    }

    /**
     * 角色打点：spotType 1 创建角色，2 完成新手引导，3 升级，4 角色登录
     */
    public static void doSpot(String json) {
        try {
            JSONObject object = new JSONObject(json);
            String spotType = object.getString("spotType");
            JSONObject extra = object.getJSONObject("extra");
            String roleId = extra.optString("roleId");
            GmHttpManager.doUpadateRole(spotType, extra.optString("roleLevel"), extra.optString("roleName"),
                    extra.optString("roleServer"), roleId);
            String globalRoleId = extra.optString("global_role_id", extra.optString("globalRoleId"));
            Config.getInstance().setRole_id(roleId);
            Config.getInstance().setGlobal_role_id(globalRoleId);
            String[] events = {"", "create_role", "tutorial_complete", "level_up", "role_login"};
            int type = Integer.parseInt(spotType);
            if (type > 0 && type < events.length) {
                AfFbEvent.doEventNew(events[type], events[type], events[type], null);
            }
            if ((type == 1 || type == 4) && Config.getInstance().getmUser() != null) {
                saveRole(Config.getInstance().getmUser().getUid(), roleId, extra);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "doSpot error " + json, e);
        }
    }

    //账号下的角色，供账号选择界面显示
    private static void saveRole(String uid, String roleId, JSONObject extra) throws Exception {
        String key = EventInfo.SP_GAME_ROLE_LIST_INFO + uid;
        JSONObject role = new JSONObject();
        role.put("roleId", roleId);
        role.put("roleName", extra.optString("roleName"));
        role.put("roleServer", extra.optString("roleServer"));
        role.put("roleLevel", extra.optString("roleLevel"));
        StringBuilder roles = new StringBuilder(role.toString());
        for (String saved : SharedPreferencesUtil.getString(key, "").split("@#")) {
            if (!saved.isEmpty() && !roleId.equals(new JSONObject(saved).optString("roleId"))) {
                roles.append("@#").append(saved);
            }
        }
        SharedPreferencesUtil.saveString(key, roles.toString());
    }

    public static void getFcmToken() {
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<String>() {
            @Override
            public void onSuccess(String token) {
                Config.getInstance().setFcmToken(token);
            }
        });
    }

    /**
     * 支付：productName, productPrice, productId, roleId, roleName, serverId, serverName, notifyUrl, extra
     */
    public static void doPay(Map<String, String> map) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setProductName(map.get("productName"));
        orderInfo.setProductPrice(map.get("productPrice"));
        orderInfo.setProductId(map.get("productId"));
        orderInfo.setRoleId(map.get("roleId"));
        orderInfo.setRoleName(map.get("roleName"));
        orderInfo.setServerId(map.get("serverId"));
        orderInfo.setServerName(map.get("serverName"));
        orderInfo.setNotifyUrl(map.get("notifyUrl"));
        orderInfo.setDeveloperinfo(map.get("extra"));
        Config.getInstance().setOrderInfo(orderInfo);
        CreateOrderInfo.getInstance().createOrder(orderInfo);
    }

    public static void getPurchaseList(final GlobalCallback callback) {
        GameHttpManager.getPurchaseList(GmHttpManager.getLang(), globalCallback(callback));
    }

    /**
     * 账号详情（uid、昵称、绑定情况）
     */
    public static void getAccountDetails(GlobalCallback callback) {
        GameHttpManager.request(GameHttpManager.params("user.info"), null, globalCallback(callback));
    }

    private static HttpRequestCallback globalCallback(final GlobalCallback callback) {
        return new HttpRequestCallback() {
            @Override
            public void onSuccess(String response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFail(String error) {
                callback.onFailed(error);
            }

            @Override
            public void onError(String error) {
                callback.onFailed(error);
            }
        };
    }

    /**
     * 文本翻译：成功 801（TranslationBean），失败 802
     */
    public static void translation2Text(final String id, String text) {
        java.util.Map<String, String> params = GameHttpManager.params("system.translate");
        params.put("text", text);
        GameHttpManager.request(params, null, new HttpRequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    CallBackManager.makeCallBack(801, new TranslationBean(new JSONObject(response).getString("target_text"), id));
                } catch (Exception e) {
                    CallBackManager.makeCallBack(802, e.getMessage());
                }
            }

            @Override
            public void onFail(String error) {
                CallBackManager.makeCallBack(802, error);
            }

            @Override
            public void onError(String error) {
                CallBackManager.makeCallBack(802, error);
            }
        });
    }

    public static void doEventInfo(String event) {
        AfFbEvent.doEventNew(event, event, event, null);
    }

    /**
     * VIP 等级：达到客服等级 903，否则 904
     */
    public static void checkUserVipLevel() {
        GameHttpManager.request(GameHttpManager.params("user.vip"), null, new HttpRequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    Config.getInstance().setGmVipLevel(json.getInt("vip_level"));
                    CallBackManager.makeCallBack(json.getInt("vip_level") >= json.getInt("service_level") ? 903 : 904);
                } catch (Exception e) {
                    CallBackManager.makeCallBack(904);
                }
            }

            @Override
            public void onFail(String error) {
                CallBackManager.makeCallBack(904, error);
            }
        });
    }

    public static void showVipServiceCenter() {
        openKefu("vip");
    }

    public static void showServiceCenter() {
        openKefu("center");
    }

    public static void showOnlineCustomer() {
        openKefu("online");
    }

    private static void openKefu(String page) {
        WebViewActivity.startH5(getActivity(), ConfigManager.getInstance().getKefu_urlStart() + "0"
                + ConfigManager.getInstance().getKefu_urlEnd() + "&page=" + page);
    }

    public static void showQuestions() {
        getActivity().startActivity(new Intent(getActivity(), NormalQuestionActivity.class));
    }

    /**
     * 补单：列出未通知服务器的内购，选中后重新通知
     */
    public static void showOrderRepair() {
        final List<PayNotify> orders = PayInfoOrder.doGetNotifyFailed();
        final OrderRepairDialog dialog = new OrderRepairDialog(getActivity());
        JSONArray array = new JSONArray();
        try {
            for (PayNotify notify : orders) {
                array.put(new JSONObject().put("item_name", notify.getProductName() != null ? notify.getProductName() : notify.getPurchaseId()));
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "showOrderRepair", e);
        }
        dialog.setOrders(array).setBtnOkOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                int index = dialog.getSelectOrderIndex();
                if (index >= 0 && index < orders.size()) {
                    repairOrder(orders.get(index));
                }
                dialog.dismiss();
            }
        }).show();
    }

    private static void repairOrder(final PayNotify notify) {
        GmHttpManager.doPostPaySucc(ConfigManager.getInstance().getPay_url(), notify.getResponseCode(), notify.getPurchaseData(),
                notify.getDataSignature(), new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        PayInfoOrder.doNotifySucc(notify.getPurchaseData(), notify.getDataSignature());
                        GooglePayManager.getInstance().consume(notify.getPurchase());
                        CallBackManager.makeCallBack(200, response);
                    }

                    @Override
                    public void onFail(String error) {
                        CallBackManager.makeCallBack(202, error);
                    }
                });
    }

    public static void doOpenURLbyWebView(String url) {
        WebViewActivity.startH5(getActivity(), url);
    }

    public static String getDeviceInfo() {
        return Config.getDeviceInfo();
    }

    /**
     * 播放视频，orientation 0 横屏 1 竖屏；播完 1002，关闭 1001
     */
    public static void playVideo(String url, String extra, int orientation) {
        VideoPlayActivity.play(getActivity(), url, orientation);
    }

    //<editor-fold desc="分享">
    public static void doShare(String json) {
        try {
            JSONObject object = new JSONObject(json);
            GmHttpManager.getShareInfo(object.optString("shareID"), object.optString("shareName"), new HttpRequestCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        share(new JSONObject(response).getString("share_link"), null);
                    } catch (Exception e) {
                        SDKLog.e(TAG, "doShare", e);
                    }
                }
            });
        } catch (Exception e) {
            SDKLog.e(TAG, "doShare " + json, e);
        }
    }

    public static void doCPShareLink(String title, String content, String url) {
        share(title + "\n" + content + "\n" + url, null);
    }

    public static void doCPShareImage(String title, String content, String imageUrl) {
        share(title + "\n" + content + "\n" + imageUrl, null);
    }

    /**
     * 经系统分享发出；image 为网络地址或本地路径
     */
    public static void doShareImage(int type, String image, String link, String text, String tag) {
        if (image.startsWith("http")) {
            share(text + "\n" + link + "\n" + image, null);
        } else {
            share(text + "\n" + link, new File(image));
        }
    }

    public static void doShareVideo(int type, String videoPath, String url, String text, String tag) {
        share(text + "\n" + url, new File(videoPath));
    }

    private static void share(String text, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (file != null) {
            intent.setType(file.getName().endsWith(".mp4") ? "video/*" : "image/*");
            intent.putExtra(Intent.EXTRA_STREAM, com.galrerix.tw.sdk.android7.uri.FileProviderUtils.uriFromFile(getActivity(), file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        getActivity().startActivity(Intent.createChooser(intent, null));
    }

    /**
     * 生成带透传参数的分享链接
     */
    public static void getShareLink(String url, String extra, GlobalCallback callback) {
        Map<String, String> params = GameHttpManager.params("game.share_link");
        params.put("url", url);
        params.put("extra", extra);
        GameHttpManager.request(params, null, new HttpRequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    callback.onSuccess(new JSONObject(response).getString("share_link"));
                } catch (Exception e) {
                    callback.onFailed(e.getMessage());
                }
            }

            @Override
            public void onFail(String error) {
                callback.onFailed(error);
            }

            @Override
            public void onError(String error) {
                callback.onFailed(error);
            }
        });
    }

    /**
     * 打开游戏的分享链接带来的透传参数
     */
    public static void getShareSource(GlobalCallback callback) {
        if (shareSource != null) {
            callback.onSuccess(shareSource);
        } else {
            callback.onFailed("no share source");
        }
    }

    private static void readShareSource(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data != null && data.getQueryParameter("extra") != null) {
            shareSource = data.getQueryParameter("extra");
        }
    }
    //</editor-fold>

    //<editor-fold desc="生命周期">
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SDKLog.d(TAG, "onRequestPermissionsResult " + requestCode);
    }

    public static void onNewIntent(Intent intent) {
        readShareSource(intent);
    }

    public static void onBackPressed() {
        new GameExitDialog(getActivity()).show();
    }

    public static void onResume(Activity activity) {
        com.galrerix.tw.sdk.GMSDK.initActivity(activity);
    }

    public static void onPause() {
        DialogPresenter.dismissLoadingDialog();
    }

    public static void onDestroy() {
        DialogPresenter.dismissLoadingLogin();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKLog.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
    //</editor-fold>

    /**
     * 旧版登录界面以 110（游戏地址）告知登录，新版界面以 113（游戏地址）告知；
     * 游戏收到的都是 110（登录结果）再 113（游戏地址）。
     */
    private static class LoginReport implements GMCallback {
        private final GMCallback game;

        LoginReport(GMCallback game) {
            this.game = game;
        }

        @Override
        public void onCallBack(Message msg) {
            if (msg.what == 110 && !(msg.obj instanceof JSONObject)) {
                send(110, loginResult());
                if (msg.obj != null) {
                    send(113, msg.obj);
                }
            } else if (msg.what == 113) {
                send(110, loginResult());
                send(113, msg.obj);
            } else {
                game.onCallBack(msg);
            }
        }

        private void send(int what, Object obj) {
            Message msg = new Message();
            msg.what = what;
            msg.obj = obj;
            game.onCallBack(msg);
        }

        private JSONObject loginResult() {
            JSONObject result = new JSONObject();
            User user = Config.getInstance().getmUser();
            try {
                if (user != null) {
                    result.put("uid", user.getUid());
                    result.put("token", user.getToken());
                    result.put("nickname", user.getNickname());
                    result.put("login_type", user.getLoginType());
                }
            } catch (Exception e) {
                SDKLog.e(TAG, "loginResult", e);
            }
            return result;
        }
    }
}
