/*
 * A test screen that drives the GMSDK and ADSDK features from buttons and shows their results as
 * toasts and log lines. init registers one callback that turns SDK result codes into toasts and
 * follow-up calls: login after init completes, and finish on the exit codes. initView routes the
 * buttons to the single onClick switch, which calls an SDK feature with text-field input or fixed
 * test values; dopay and dospot build the payment map and the event report. Local media sharing
 * takes several steps: a button sets isImage and asks for storage access, a picker opens with
 * request code 100 or 101, and onActivityResult turns the picked URI into a file path before
 * sharing. Resume, pause, destroy, new-intent, back-press, permission and activity-result events
 * are also passed to GMSDK.
 */
package com.galrerix.tw;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.global.sdk.ADSDK;
import com.global.sdk.GMSDK;
import com.global.sdk.base.Config;
import com.global.sdk.listenner.GlobalCallback;
import com.galrerix.tw.sdk.manager.GMCallback;
import com.global.sdk.model.TranslationBean;
import com.global.sdk.ui.GooglePayManager;
import com.global.sdk.ui.VideoPlayActivity;
import com.global.sdk.ui.dialog.DialogPresenter;
import com.global.sdk.util.NotificationUtil;
import com.global.sdk.util.ToastUtil;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    private TextView mLogin;
    private FrameLayout mMain;
    private TextView mTvEnterQufu;
    private TextView mTvEnterGame;
    private TextView mTvEnterRole;
    private TextView mTvEnterSelectServer;
    private TextView mTvGainCoin;
    private TextView mTvSpendCoin;
    private TextView mTvDoPay;
    private TextView mTvShare;
    private TextView mTvCpShareVideo;
    private TextView mTvCpShareLink;
    private TextView mTvCpShareImage;
    private TextView mTvCreateRole;
    private TextView mTvOverBegin;
    private TextView mTvLevel;
    private TextView mTvShowBind;
    private TextView mTvShowAccess;
    private TextView mTvBannerAds;
    private TextView mTvNaver;
    private TextView mTvLoadAds;
    private TextView mTvPayList;
    private TextView mTvOnlineCustomer;
    private TextView mTvSendEvent;
    private TextView mFBReLoading;
    private TextView mTVCpShareLocalImage;
    private TextView mTvCpLogin;
    private TextView mTvCpBind;
    private TextView mTVCpShareLocalVideo;
    private TextView mTvQuery;
    private TextView mTvTranslation;
    private EditText mEtTranslation;
    /**
     * This numeric field is read by CP login and CP bind. onActivityResult also reads it as the
     * first int argument of the local image and video shares.
     */
    private EditText mEtCpLogin;
    private TextView mTvSwitchAccount;
    private Spinner mSpEvent;
    private EditText mEtnewShareUrl;
    private EditText mEtnewShareExtra;
    private EditText mEtshareImage;
    private EditText mEtshareTitle;
    private EditText mEtshareContent;
    private EditText mEtshareUrl;
    private TextView mVip;
    private TextView mTvLogout;
    private TextView mTvPayOneStore;
    private TextView mTvPayOneStoreInit;
    private TextView mTvNotification;
    private TextView mTvShareLink;
    private TextView mTvQuestions;
    private TextView mTvShareSource;
    private TextView mTvshowH5url;
    private EditText mEtH5url;
    private TextView fbShare;
    private TextView mTvToCustomer;
    private EditText mEtVideoUrl;
    private TextView mTvVideoPlayLand;
    private TextView mTvVideoPlayPortrait;
    private TextView mTvGetDeviceInfo;
    private EditText mEtProductId;
    private TextView mTvOderRepair;
    private TextView mTvOrderDrop;
    private EditText mEtOrderName;
    private EditText mEtOrderPrice;
    private TextView mTvOrderDropNoOrderId;
    private TextView mTvUserCenter;
    private TextView mTvEndLoading;
    private TextView mTvStartLoading;
    /**
     * The text of this field and of the global ID field is put by String.format, without quotes,
     * into the role-login spot JSON. Whatever is typed becomes raw JSON text.
     */
    private EditText mEtRoleId;
    private EditText mEtGlobalId;
    private TextView mTvRoleLogin;
    private TextView mTvScreenChange;

    private Boolean isImage;//是否是图片选择，用于描述是选择的图片还是mp4

    /**
     * The window feature and the fullscreen flags are set before setContentView, because Android
     * requires requestWindowFeature to come before content is added. init then sets up the SDK
     * before initView binds the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        setContentView(R.layout.activity_main);
        init();
        initView();
    }

    /**
     * The callback is registered before GMSDK.initMainActivity(this) runs, so the handler is
     * already in place when initialization starts. The switch has no default branch, so a code not
     * listed here is ignored.
     */
    private void init() {
        /**
         * 初始化回调及调用
         */
        GMSDK.setCallBack(new GMCallback() {
            @Override
            public void onCallBack(Message msg) {
                // msg.what holds the result code and msg.obj its payload. The payload type depends
                // on the code: a JSONObject for 110, a String for 113, a TranslationBean for 801,
                // and text to append to a toast for the failure codes.
                switch (msg.what) {
                    // On login success the code preloads ads and reports a type 4 spot with a
                    // fixed test role. It then logs and toasts the payload and requests the FCM
                    // token.
                    case 110://登陆回调
                        //广告SDK提前拉取广告
                        ADSDK.getInstance().preLoadAds();
                        //GM账号登录成功后调用打点接口
                        GMSDK.doSpot("{\"spotType\":4,\"extra\":{\"roleName\":\"TestHero\",\"vipLevel\":3,\"serverName\":1服,\"roleServer\":55,\"roleLevel\":1,\"roleId\":1234567,\"globalRoleId\":gm88_70_10691603}}");
                        // The cast expects a JSONObject payload for code 110. Any other type
                        // throws ClassCastException here, before the log, token request and toast
                        // run.
                        JSONObject result = (JSONObject) msg.obj;
                        Log.e(TAG, "登录成功" + result.toString());
                        GMSDK.getFcmToken();
                        ToastHelper.toast(MainActivity.this, result.toString());
                        break;
                    // Both exit codes close the activity at once.
                    case 101:
                    case 400:
                        // 游戏退出
                        MainActivity.this.finish();
                        break;
                    // Init completion leads straight into doLogin, so login starts without a
                    // button press. The game_login button calls the same method by hand.
                    case 100:
                        ToastHelper.toast(MainActivity.this, "初始化完成");
                        GMSDK.doLogin();
                        break;

                    case 200:
                        ToastHelper.toast(MainActivity.this, "支付成功");
                        break;
                    case 115:
                        ToastHelper.toast(MainActivity.this, "登出成功");
                        break;
                    case 702:
                        ToastHelper.toast(MainActivity.this, "绑定失败\n" + msg.obj);
                        break;
                    case 113:
                        // The work runs through runOnUiThread, so the toast and the Crashlytics
                        // calls happen on the main thread whatever thread sent the message. msg is
                        // read inside the Runnable, after onCallBack has already returned.
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String url = (String) msg.obj;
                                ToastHelper.toast(MainActivity.this, "URL" + url);
                                // Crash reports get the advertising id from Config under the key
                                // gaid, and the current user's uid as user id. getmUser() must
                                // return a user here, or the call throws on the UI thread.
                                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                                crashlytics.setCustomKey("gaid", Config.getInstance().getAd());
                                crashlytics.setUserId(Config.getInstance().getmUser().getUid());
                                int length = url.split("accessToken=").length;
                            }
                        });

                        break;
                    case 112:
                        ToastHelper.toast(MainActivity.this, "登录失败" + msg.obj);
                        break;
                    case 801://翻译文本成功
                        // The payload is cast to TranslationBean. The translated text and its
                        // extra are shown on separate lines below the success label.
                        TranslationBean translationBean = (TranslationBean) msg.obj;
                        ToastHelper.toast(MainActivity.this, "翻译成功\n" + translationBean.getTarget_text()+"\n"+translationBean.getExtra());
                        break;
                    case 802:
                        ToastHelper.toast(MainActivity.this, "翻译失败\n" + msg.obj);
                        break;
                    // Video playback results use VideoPlayActivity's constants, not literal codes.
                    // The same class supplies the orientation constants that onClick passes to
                    // GMSDK.playVideo.
                    case VideoPlayActivity.CALLBACK_VIDEO_FINISHED:
                        ToastHelper.toast(MainActivity.this, "视频播放完成");
                        break;
                    case VideoPlayActivity.CALLBACK_VIDEO_CLOSED:
                        ToastHelper.toast(MainActivity.this, "视频播放关闭");
                        break;
                    case 901:
                        ToastHelper.toast(MainActivity.this, "查询成功");
                        break;
                    case 902:
                        ToastHelper.toast(MainActivity.this, "查询失败");
                        break;
                    // Unlike the other codes, 903 opens another SDK screen, the VIP service
                    // center, instead of only showing a toast.
                    case 903:
                        GMSDK.showVipServiceCenter();
                        break;
                    case 904:
                        ToastHelper.toast(MainActivity.this, "VIP等级不足");
                        break;
                }
            }
        });
        GMSDK.initMainActivity(this);
    }

    /**
     * Each view is looked up by id into its field, and this activity is set as the click listener,
     * so taps reach onClick's switch on view id. Every id used must exist in activity_main, or
     * findViewById returns null and the setOnClickListener call after it throws.
     */
    private void initView() {
        mEtRoleId=findViewById(R.id.game_et_role_id);
        mEtGlobalId=findViewById(R.id.game_et_global_id);
        mTvRoleLogin=findViewById(R.id.game_role_login);
        mTvScreenChange=findViewById(R.id.screen_change);
        mLogin = (TextView) findViewById(R.id.game_login);
        mMain = (FrameLayout) findViewById(R.id.fl_main);
        mTvEnterQufu = (TextView) findViewById(R.id.game_qufu);
        mTvEnterGame = (TextView) findViewById(R.id.game_in);
        mTvDoPay = (TextView) findViewById(R.id.game_pay);
        mTvShare = (TextView) findViewById(R.id.game_share);
        mTvCpShareVideo = (TextView) findViewById(R.id.game_cpshare_video);
        mTvCpShareLink = (TextView) findViewById(R.id.game_cpshare_link);
        mTvCpShareImage = (TextView) findViewById(R.id.game_cpshare_image);
        mTvCreateRole = (TextView) findViewById(R.id.game_create);
        mTvOverBegin = (TextView) findViewById(R.id.game_tutorial);
        mTvLevel = (TextView) findViewById(R.id.game_level);
        mTvShowBind = (TextView) (findViewById(R.id.game_showbind));
        mTvShowAccess = (TextView) findViewById(R.id.game_showaccess);
        mTvBannerAds = findViewById(R.id.game_show_banner_ads);
        mTvLoadAds = (TextView) findViewById(R.id.game_loading_ads);
        mTvNaver = (TextView) findViewById(R.id.game_naver);
        mTvPayList = (TextView) findViewById(R.id.game_get_pay_list);
        mTvOnlineCustomer = (TextView) findViewById(R.id.game_online_customer);
        mTvSendEvent = (TextView) findViewById(R.id.game_send_affb);
        mFBReLoading = (TextView) findViewById(R.id.game_load_fb_initad);
        mTVCpShareLocalImage = (TextView) findViewById(R.id.game_cpshare_localImage);
        mTvCpLogin = (TextView) findViewById(R.id.game_cplogin);
        mTvCpBind = (TextView) findViewById(R.id.game_cpbind);
        mTVCpShareLocalVideo = (TextView) findViewById(R.id.game_cpshare_localVideo);
        mTvQuery = (TextView) findViewById(R.id.game_queryAccount);
        mEtCpLogin = (EditText) findViewById(R.id.cplogin);
        mTvTranslation = (TextView) findViewById(R.id.game_translation);
        mTvSwitchAccount = (TextView) findViewById(R.id.game_switch_account);
        mEtTranslation = (EditText) findViewById(R.id.game_translation_targettext);
        mSpEvent = findViewById(R.id.even_sp);
        mEtnewShareUrl = findViewById(R.id.game_shareUrl);
        mEtnewShareExtra = findViewById(R.id.game_shareExtra);
        mVip = findViewById(R.id.game_vip);
        mTvLogout = findViewById(R.id.game_logout);
        mTvShareLink = findViewById(R.id.game_get_share_link);
        mTvShareSource = findViewById(R.id.game_get_share_source);
        mTvPayOneStore = findViewById(R.id.game_pay_onestore);
        mTvPayOneStoreInit = findViewById(R.id.game_pay_onestore_init);
        mTvQuestions = findViewById(R.id.tv_systemshare);
        mTvshowH5url = findViewById(R.id.game_show_H5url);
        mEtH5url = findViewById(R.id.game_H5url);
        fbShare = findViewById(R.id.tv_facebookshare);
        mTvToCustomer = findViewById(R.id.game_create_deeplink);
        mEtshareTitle = findViewById(R.id.game_etshare1);
        mEtshareContent = findViewById(R.id.game_etshare2);
        mEtshareImage = findViewById(R.id.game_etshare3);
        mEtshareUrl = findViewById(R.id.game_etshare4);
        mEtVideoUrl = findViewById(R.id.game_videoUrl);
        mTvVideoPlayLand = findViewById(R.id.game_playVideo_land);
        mTvVideoPlayPortrait = findViewById(R.id.game_playVideo_portrait);
        mTvGetDeviceInfo=findViewById(R.id.game_getDeviceInfo);
        mTvOderRepair=findViewById(R.id.game_orderRepair);
        mTvOrderDrop=findViewById(R.id.game_orderDrop);
        mTvOrderDropNoOrderId=findViewById(R.id.game_orderDropNoOrderId);
        mTvUserCenter=findViewById(R.id.game_usercenter);
        mTvNotification=findViewById(R.id.game_notification);




        mTVCpShareLocalVideo.setOnClickListener(this);
        mTVCpShareLocalImage.setOnClickListener(this);
        mTvLogout.setOnClickListener(this);
        mTvQuery.setOnClickListener(this);
        mTvCpLogin.setOnClickListener(this);
        mTvCpBind.setOnClickListener(this);
        mTvTranslation.setOnClickListener(this);
        mTvQuestions.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mTvShareLink.setOnClickListener(this);
        mTvShareSource.setOnClickListener(this);
        // The rewarded-video and interstitial buttons are wired without a field; only onClick uses
        // them.
        findViewById(R.id.game_show_ad).setOnClickListener(this);
        mTvPayOneStore.setOnClickListener(this);
        mTvPayList.setOnClickListener(this);
        mTvPayOneStoreInit.setOnClickListener(this);
        mTvShowBind.setOnClickListener(this);
        mTvshowH5url.setOnClickListener(this);
        mEtH5url.setOnClickListener(this);
        mTvShowAccess.setOnClickListener(this);
        mTvSendEvent.setOnClickListener(this);
        mTvLoadAds.setOnClickListener(this);
        mTvNaver.setOnClickListener(this);
        mTvSwitchAccount.setOnClickListener(this);
        mTvBannerAds.setOnClickListener(this);
        mTvToCustomer.setOnClickListener(this);
        mTvOnlineCustomer.setOnClickListener(this);
        findViewById(R.id.game_show_insert_ads).setOnClickListener(this);
        mTvEnterQufu.setOnClickListener(this);
        mTvEnterGame.setOnClickListener(this);
        mTvDoPay.setOnClickListener(this);
        mTvShare.setOnClickListener(this);
        mTvCpShareVideo.setOnClickListener(this);
        mTvCpShareLink.setOnClickListener(this);
        mTvCpShareImage.setOnClickListener(this);
        mVip.setOnClickListener(this);
        mTvCreateRole.setOnClickListener(this);
        mTvOverBegin.setOnClickListener(this);
        mTvLevel.setOnClickListener(this);
        mFBReLoading.setOnClickListener(this);
        mTvVideoPlayLand.setOnClickListener(this);
        mTvVideoPlayPortrait.setOnClickListener(this);
        mTvGetDeviceInfo.setOnClickListener(this);
        mTvOderRepair.setOnClickListener(this);
        mTvOrderDrop.setOnClickListener(this);
        mTvOrderDropNoOrderId.setOnClickListener(this);
        mTvUserCenter.setOnClickListener(this);
        mTvNotification.setOnClickListener(this);
        mTvOverBegin.setOnClickListener(this);
        mTvRoleLogin.setOnClickListener(this);
        mTvScreenChange.setOnClickListener(this);


        // The order name, price and product id fields are looked up after the listeners are set.
        // dopay reads them and falls back to defaults when they are blank.
        mEtOrderName=findViewById(R.id.game_order);
        mEtOrderPrice=findViewById(R.id.game_price);
        mEtProductId=findViewById(R.id.game_productid);
    }

    /**
     * Each permission result goes to GMSDK first. Only request code 1 is handled here;
     * requestImagePermission and requestVideoPermission use that code for the storage request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        GMSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode != 1) {
            return;
        }

        // isImage was set by the share button that started the request, and it picks the
        // collection. true opens images with request code 100, false opens videos with 101, the
        // same codes onActivityResult checks. Only grantResults[0] is read because a single
        // permission was requested.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (isImage) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 100); //打开相册
            } else {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 101);  //打开相册
            }
        } else {
            // On denial a string-resource toast is shown through GMSDK's activity, and no picker
            // opens.
            ToastUtil.toast(GMSDK.getActivity(), GMSDK.getActivity().getResources().getString(R.string.gm_online_customer_hint5)); //toast权限拒绝弹窗
        }

    }

    /**
     * The switch runs on the tapped view's id. Each case starts one SDK feature with input from
     * the text fields or with fixed test values.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // These three buttons differ only in the spotType string they pass; dospot builds the
            // rest of the report.
            case R.id.game_create://创建角色
               dospot("1");
                break;
            case R.id.game_level://升级
                dospot("3");
                break;
            case R.id.game_tutorial://完成新手引导
              dospot("2");
                break;
            case R.id.game_pay://去支付
                dopay();
                break;
            // Both drop-order buttons call GooglePayManager.openDebugDropOrder, one with true and
            // one with false, and then run the same dopay flow as the normal pay button. game_pay
            // itself never changes this mode.
            case R.id.game_orderDrop:
                GooglePayManager.getInstance().openDebugDropOrder(true);
                dopay();
                break;
            case R.id.game_orderDropNoOrderId:
                GooglePayManager.getInstance().openDebugDropOrder(false);
                dopay();
                break;
            case R.id.game_share://分享
                // The share JSON is built from fixed test values and passed to doShare as a
                // string. If a put fails, the error is printed and the object sent lacks the later
                // keys.
                JSONObject shareObject = new JSONObject();
                try {
                    shareObject.put("shareID","1");   //分享id
                    shareObject.put("shareName","每日分享");   //分享名称
                    shareObject.put("uName","11");  //玩家名称
                    shareObject.put("server","2");  //服务器
                    shareObject.put("code","3");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GMSDK.doShare(shareObject.toString());
                break;
            // isImage is set after requestVideoPermission returns. That is still in time for the
            // permission path, because the picker opens only later, in onRequestPermissionsResult.
            case R.id.game_cpshare_video://CP视频分享
                requestVideoPermission();
                isImage = false;
                break;
            case R.id.game_cpshare_link://CP链接分享
                // The link share reads the title, content and URL fields; the image share below
                // uses the same title and content with the image field as its third argument.
                GMSDK.doCPShareLink(mEtshareTitle.getText().toString(), mEtshareContent.getText().toString(), mEtshareUrl.getText().toString());
                break;
            case R.id.game_cpshare_image://CP图片分享
                GMSDK.doCPShareImage(mEtshareTitle.getText().toString(), mEtshareContent.getText().toString(), mEtshareImage.getText().toString());
                break;
            case R.id.game_show_insert_ads://插屏广告
                Log.d("onAdLoaded", "加载开始");
                // The loading dialog is shown only when loadingDialog returns a dialog that is not
                // already showing, so show is never called on a visible dialog. Then the ad
                // request goes out with its adType.
                if (DialogPresenter.loadingDialog(this) != null) {
                    if (!DialogPresenter.loadingDialog(this).isShowing()) {
                        DialogPresenter.loadingDialog(this).show();
                    }
                }
                ADSDK.getInstance().doShowAD("{\"adType\":\"11\",\"info\":\"asdfasdf\"}");   //插屏广告
                break;
            case R.id.game_show_banner_ads://Banner广告
                if (DialogPresenter.loadingDialog(this) != null) {
                    if (!DialogPresenter.loadingDialog(this).isShowing()) {
                        DialogPresenter.loadingDialog(this).show();
                    }
                }
                ADSDK.getInstance().doShowAD("{\"adType\":\"12\",\"info\":\"asdfasdf\"}");   //Banner广告
                break;
            case R.id.game_show_ad://激励视频
                // Only the rewarded-video path calls setShow(true) before asking for the ad.
                ADSDK.getInstance().setShow(true);
                if (DialogPresenter.loadingDialog(this) != null) {
                    if (!DialogPresenter.loadingDialog(this).isShowing()) {
                        DialogPresenter.loadingDialog(this).show();
                    }
                }
                ADSDK.getInstance().doShowAD("{\"adType\":\"13\",\"info\":\"asdfasdf\"}");   //激励视频广告
                break;
            case R.id.game_show_H5url://预览H5
                // A fixed test URL opens in the SDK web view.
                GMSDK.doOpenURLbyWebView("https://m.game.example/api/?uid=6833849&game_id=1743&payload=1_3000003052577&timestamp=1627640685&action=wjx.activity&wjx_id=1&signature=YOUR_SIGNATURE");
                break;
            case R.id.game_logout://登出
                GMSDK.doLogout();
                break;
            case R.id.game_showbind://绑定
                GMSDK.showBind();
                break;
            case R.id.game_showaccess://AccessTokenFB
                GMSDK.showAccessDialog();
                break;
            case R.id.game_cplogin:// CP登录
                try {
                    // The field must parse as an int. Empty or non-numeric text throws
                    // NumberFormatException, which is only printed, so no login starts. For
                    // example, "3" calls doLogin(3) and "" does nothing.
                    GMSDK.doLogin(Integer.parseInt(mEtCpLogin.getText().toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.game_cpbind:// CP绑定
                try {
                    // Bind parses the same field the same way; bad input is printed and no bind
                    // call is made.
                    GMSDK.doBind(Integer.parseInt(mEtCpLogin.getText().toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.game_cpshare_localVideo://CP本地视频分享
                requestVideoPermission();
                isImage = false;
                break;
            case R.id.game_cpshare_localImage://CP本地图片分享
                requestImagePermission();
                isImage = true;
                break;
            case R.id.game_queryAccount: //查询账户信息
                // The account details come back asynchronously. Both outcomes log the returned
                // string, but only success shows it in the toast.
                GMSDK.getAccountDetails(new GlobalCallback() {
                    @Override
                    public void onSuccess(String s) {
                        ToastHelper.toast(MainActivity.this, "查询成功" + s);
                        SDKLog.d(TAG, "getAccountDetailsDone=" + s);
                    }

                    @Override
                    public void onFailed(String s) {
                        ToastHelper.toast(MainActivity.this, "查询失败");
                        SDKLog.d(TAG, "getAccountDetailsDone=" + s);
                    }
                });
                break;
            case R.id.game_translation: //文本翻译
                // An empty translation field falls back to the text "hello". The first argument is
                // always the fixed "111".
                GMSDK.translation2Text("111", mEtTranslation.getText().toString().isEmpty() ? "hello" : mEtTranslation.getText().toString());
                break;
            case R.id.game_switch_account://弹出登录窗口
                GMSDK.showLogin();
                break;
            case R.id.game_send_affb://发送事件
                // The spinner's selected item is sent as text, so the spinner needs a selected
                // item when this runs.
                GMSDK.doEventInfo(mSpEvent.getSelectedItem().toString());
                break;
            case R.id.game_get_pay_list://获取支付列表
                // Success shows and logs the purchase list string; failure only logs it.
                GMSDK.getPurchaseList(new GlobalCallback() {
                    @Override
                    public void onSuccess(String s) {
                        ToastHelper.toast(MainActivity.this, s);
                        SDKLog.d(TAG, "doPurchaseListDone=" + s);
                    }

                    @Override
                    public void onFailed(String s) {
                        SDKLog.d(TAG, "doPurchaseListDone=" + s);
                    }
                });


                break;
            case R.id.game_vip:
                GMSDK.checkUserVipLevel();
                break;
            case R.id.game_create_deeplink:
                GMSDK.showServiceCenter();
                break;
            case R.id.tv_systemshare:
                GMSDK.showQuestions();
                break;
            case R.id.game_get_share_link:
                // Both the link and the pass-through field must be non-empty, and the link is
                // checked first. When both are empty, only the toast that says the link is empty
                // appears.
                if (mEtnewShareUrl.getText().toString() != null && !mEtnewShareUrl.getText().toString().isEmpty()) {
                    if (mEtnewShareExtra.getText().toString() != null && !mEtnewShareExtra.getText().toString().isEmpty()) {
                        GMSDK.getShareLink(
                                mEtnewShareUrl.getText().toString(),
                                mEtnewShareExtra.getText().toString(),
                                new GlobalCallback() {
                                    @Override
                                    public void onSuccess(String s) {
                                        SDKLog.d("测试", "LINK=" + s);
                                        // The generated link s fills both the third and the fourth
                                        // arguments, next to the leading 1, a fixed image URL and
                                        // a fixed tag.
                                        GMSDK.doShareImage(1,
                                                "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fpic4.zhimg.com%2Fv2-e0b3886620232e671aac76db5ea0d432_1200x500.jpg&refer=http%3A%2F%2Fpic4.zhimg.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=auto?sec=1655284376&t=0579fe87d5c05f8f1c573d4f88baf202",
                                                s,
                                                s,
                                                "测试TAG");
                                    }

                                    @Override
                                    public void onFailed(String s) {

                                    }
                                });
                    } else {
                        ToastHelper.toast(this, "透传不能为空");
                    }
                } else {
                    ToastHelper.toast(this, "链接不能为空");
                }
                break;
            case R.id.game_get_share_source:
                // The SDK returns the stored pass-through value asynchronously; success toasts it
                // and failure does nothing.
                GMSDK.getShareSource(new GlobalCallback() {
                    @Override
                    public void onSuccess(String s) {
                        ToastHelper.toast(MainActivity.this, "透传为："+s);
                    }

                    @Override
                    public void onFailed(String s) {

                    }
                });
                break;

            case R.id.game_usercenter:
                GMSDK.showUserCenter();
                break;
            case R.id.game_login://手动调起登录
                SDKLog.e(TAG, "点击登录");
                GMSDK.doLogin();
                break;
            case R.id.game_notification:
                // This posts an online-service notification with fixed message and sender texts.
                NotificationUtil.showOnlineServiceNotification("消息111","客服1");
                break;

            case R.id.game_orderRepair:
                GMSDK.showOrderRepair();
                break;
            case R.id.game_online_customer:
                GMSDK.showOnlineCustomer();
                break;
            case R.id.game_getDeviceInfo:
                ToastUtil.toast(this,GMSDK.getDeviceInfo());
                break;
            case R.id.game_playVideo_land:
                // The URL field is trimmed and passed with an empty second argument. Only the
                // orientation constant differs between this case and the portrait one below.
                GMSDK.playVideo(mEtVideoUrl.getText().toString().trim(),"",VideoPlayActivity.ORIENTATION_LANDSCAPE);
                break;
            case R.id.game_playVideo_portrait:
                GMSDK.playVideo(mEtVideoUrl.getText().toString().trim(),"",VideoPlayActivity.ORIENTATION_PORTRAIT);
                break;
            case R.id.screen_change:
                // The current orientation is read and the opposite one is requested. Any value
                // other than portrait, such as landscape or undefined, leads to portrait.
                if (getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
                    // 切换为横屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;

            case R.id.game_role_login:
                // The two %s slots sit unquoted in the JSON. For example, role ID 42 and global ID
                // 7 give "roleId":42,"global_role_id":7, and text input ends up as raw JSON
                // tokens.
                String spot="{\"spotType\":4,\"extra\":{\"roleName\":\"TestHero\",\"vipLevel\":3,\"serverName\":1服,\"roleServer\":55,\"roleLevel\":1,\"roleId\":%s,\"global_role_id\":%s}}";
               // getText() returns Editables, and String.format uses their toString(), which is
               // the typed text.
               String result=String.format(spot,mEtRoleId.getText(),mEtGlobalId.getText());
                GMSDK.doSpot(result);
                Log.i(TAG, mEtRoleId.getText()+"登录成功");

                break;

        }
    }

    /**
     * 打开视频相册，Android 6.0 以上先申请读取存储权限
     */
    private void requestVideoPermission() {
        // Up to and including API 23 (M), the video picker opens at once with request code 101.
        // Above that, a missing READ_EXTERNAL_STORAGE grant starts a request with code 1 and the
        // method returns, so onRequestPermissionsResult opens the picker instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {               //Android 6.0 及以下
            //进入到打开相册界面
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
            startActivityForResult(intent, 101);  //打开相册

        } else if (ContextCompat.checkSelfPermission(GMSDK.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {            //询问相册权限
            // The permission is checked against GMSDK.getActivity(), but the request goes through
            // this activity, so the result returns to onRequestPermissionsResult here.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);                                 //申请权限
            return;
        } else {
            //进入到打开相册界面
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
            startActivityForResult(intent, 101);  //打开相册
        }
    }

    private void requestImagePermission() {

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {               //Android 6.0 及以下
            //进入到打开相册界面
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 100);  //打开相册

        } else if (ContextCompat.checkSelfPermission(GMSDK.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {            //询问相册权限
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);                                 //申请权限
            return;
        } else {
            //进入到打开相册界面
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 100);  //打开相册
        }
    }

    /**
     * This builds {spotType, extra} from the given type and the trimmed level field, with the
     * other role fields fixed, and reports it with doSpot. spotType is sent as a string. Example:
     * dospot("3") with level " 12 " sends spotType "3" and roleLevel "12".
     */
    private void dospot(String spotType){
        EditText editText_level = findViewById(R.id.game_etlevel);
        String level = editText_level.getText().toString().trim();
        JSONObject object = new JSONObject();
        try {
            //创建角色spotType=1，升级spotType=3，完成新手引导spotType=2
            object.put("spotType", spotType);
            JSONObject subObject = new JSONObject();
            subObject.put("roleName", "role111");   //角色名称
            subObject.put("roleServer", "22");   //服务器
            subObject.put("roleLevel", level);   //角色等级
            subObject.put("roleId", "111");   //角色ID
            object.put("extra", subObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GMSDK.doSpot(object.toString());
    }

    /**
     * This builds the payment map from the name, price and product id fields, using a default for
     * any field that is empty after trimming. Role, server and notify values are fixed. Example:
     * name empty, price "1.99", id empty gives productName "1001-60元寶", productPrice "1.99" and
     * productId "1001".
     */
    private void dopay(){
        SDKLog.e(TAG, "点击支付");
        Map<String, String> map = new HashMap<>();
        if (mEtOrderName.getText().toString().trim().isEmpty()) {
            map.put("productName", "1001-60元寶");
        } else {
            String productName = mEtOrderName.getText().toString().trim();
            map.put("productName", productName);
        }
        if (mEtOrderPrice.getText().toString().trim().isEmpty()) {
            map.put("productPrice", "0.99");
        } else {
            String productPrice = mEtOrderPrice.getText().toString().trim();
            map.put("productPrice", productPrice);
        }
        if (mEtProductId.getText().toString().trim().isEmpty()) {
            map.put("productId", "1001");
        } else {
            String productId = mEtProductId.getText().toString().trim();
            map.put("productId", productId);
        }
        // The role and server entries are all "1", and notifyUrl is the empty string.
        map.put("roleId", "1");
        map.put("roleName", "1");
        map.put("serverId", "1");
        map.put("serverName", "1");
        map.put("notifyUrl", "");
        // The pass-through value is the current time in whole seconds, found by integer division.
        // For example, 1234567890123 ms becomes "1234567890", so two taps within the same second
        // send the same extra.
        map.put("extra", System.currentTimeMillis() / 1000 + "");       //透传参数
        GMSDK.doPay(map);
        // The same log line is written again after doPay returns, so it marks both the start and
        // the return of the call.
        SDKLog.e(TAG, "点击支付");
    }

    /**
     * super runs first, then the new intent goes to GMSDK.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GMSDK.onNewIntent(intent);
    }

    /**
     * super.onBackPressed() is never called, so the Activity's default back handling does not run
     * here; the key press goes only to GMSDK.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        GMSDK.onBackPressed();
    }

    /**
     * super runs first, then GMSDK gets this activity; onPause and onDestroy below forward the
     * event without an argument.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GMSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GMSDK.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GMSDK.onDestroy();
    }

    /**
     * For request code 101 (video) or 100 (image), the picked content URI is turned into a file
     * path through the MediaStore DATA column and shared. After that, the result also goes to
     * GMSDK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) { //判断是否是打开相册请求的
            try {
                // A cancelled pick can deliver null data, which throws NullPointerException here.
                // The catch only prints it, and no share happens.
                if (data.getData() != null) {
                    Uri videoUri = data.getData();
                    String[] filePathColumns = {MediaStore.Video.Media.DATA};
                    // The resolver is queried for the DATA column alone. The cursor is moved to
                    // its first row and closed once the path has been read.
                    Cursor videoCursor = GMSDK.getActivity().getContentResolver().query(videoUri, filePathColumns, null,
                            null, null);
                    videoCursor.moveToFirst();
                    int columnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    String videoPath = videoCursor.getString(columnIndex);
                    videoCursor.close();
                    // The CP field must parse as an int; otherwise NumberFormatException is caught
                    // and printed, and the video share is skipped. The cursor is already closed by
                    // then.
                    GMSDK.doShareVideo(Integer.parseInt(mEtCpLogin.getText().toString()), videoPath,
                            "https://www.baidu.com",
                            "测试文本",
                            "测试TAG");
                }

            } catch (NullPointerException | NumberFormatException e) {
                e.printStackTrace();
            }
        } else
            try {
                // The image branch follows the video one. It logs the resolved path before sharing
                // it with the same parsed int and fixed texts.
                if (requestCode == 100) {
                    if (data.getData() != null) {
                        Uri imageUri = data.getData();
                        String[] filePathColumns = {MediaStore.Images.Media.DATA};
                        Cursor imageCursor = GMSDK.getActivity().getContentResolver().query(imageUri, filePathColumns, null,
                                null, null);
                        imageCursor.moveToFirst();
                        int columnIndex = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        String imagePath = imageCursor.getString(columnIndex);
                        imageCursor.close();
                        Log.d("测试", "img_uri=" + imagePath);
                        GMSDK.doShareImage(Integer.parseInt(mEtCpLogin.getText().toString()), imagePath,
                                "https://www.baidu.com",
                                "测试文本",
                                "测试TAG");
                    }

                }

            } catch (NullPointerException | NumberFormatException e) {
                e.printStackTrace();
            }

        // This runs after either branch and for every request code, so GMSDK also receives the
        // results of activities it started itself.
        GMSDK.onActivityResult(requestCode, resultCode, data);
    }
}
