/*
 * Serves as the shared base for the SDK's login screens. It sets up Facebook, Google and LINE
 * sign-in, opens Twitter login as a web page, and sends each third-party credential to a matching
 * GmHttpManager verify call. onActivityCreated registers the Facebook callback and builds the
 * Google client, so facebookLogin and googleLogin depend on it having run. Each verify call sets
 * loginType, shows loading, and on success hands the reply to doRecheckLogin, which stores the
 * user and fetches the game URL. Server outcomes post message 1 to mHandler, which dismisses
 * loading and, when the message carries a URL, opens OverSeaGameActivity.
 */
package com.galrerix.tw.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.gm.wzsgdcz.sdk.model.User;
import com.gm88.gmutils.SDKLog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.galrerix.tw.sdk.base.Config;
import com.galrerix.tw.OverSeaGameActivity;
import com.galrerix.tw.R;
import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.galrerix.tw.sdk.manager.CallBackManager;
import com.galrerix.tw.sdk.manager.FileUserInfoManager;
import com.galrerix.tw.sdk.manager.GmHttpManager;
import com.galrerix.tw.sdk.model.FaceUser;
import com.galrerix.tw.sdk.util.CheckApkExist;
import com.galrerix.tw.sdk.util.ConfigManager;
import com.galrerix.tw.sdk.util.SharedPreferencesUtil;
import com.global.sdk.model.LoginItemInfo;
import com.global.sdk.ui.WebLoginActivity;
import com.global.sdk.ui.WebViewActivity;
import com.global.sdk.ui.login.AccountLoginFragment;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment {
    /**
     * Set in onAttach by casting the host, so a host that is not a BaseActivity makes that cast
     * throw ClassCastException. Navigation, the loading view and finishing all go through it.
     */
    protected BaseActivity baseActivity;
    private static final String TAG = BaseFragment.class.getName() ;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Facebook
        callbackManager = CallbackManager.Factory.create();
        // The Facebook callback only fires when onActivityResult feeds results into
        // callbackManager, which is why that forwarding runs for every request code.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d(TAG, "[facebook]  login..suc...loginResult:" + loginResult.toString());
                        Log.d(TAG, "[facebook]  login..suc...uid:" + loginResult.getAccessToken().getUserId());
                        Log.d(TAG, "[facebook]  login..suc...applicationId:" + loginResult.getAccessToken().getApplicationId());

                        // The token, app id and user id go into Config's FaceUser before
                        // doLoginVerify runs, because doLoginVerify itself passes only the type
                        // string.
                        FaceUser faceUser = new FaceUser();
                        faceUser.setToken(loginResult.getAccessToken().getToken());
                        faceUser.setAppid(loginResult.getAccessToken().getApplicationId());
                        faceUser.setUid(loginResult.getAccessToken().getUserId());
                        Config.getInstance().setmFaceUser(faceUser);

                        doLoginVerify();
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "[facebook]  login..cancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.d(TAG, "[facebook]  login..error..:" + exception);
                    }
                });


        //Google
        String google_clientId =  ConfigManager.getInstance().getGoogle_clientId();
        // Requesting an ID token with the configured client id makes the signed-in account carry
        // the token that handleSignInResult sends to the server, together with that same client
        // id.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(google_clientId)
                .requestEmail()
                .build();
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        baseActivity = (BaseActivity)activity;
    }

    /**
     * Creates a fresh instance by class name, which needs a public no-argument constructor; the
     * unchecked cast holds because the instance is built from t itself.
     */
    public static <T> T getFragmentByName(Context context, Class<T> t) {
        return (T) Fragment.instantiate(context, t.getName());
    }

    protected void onBackPressed() {
        Log.d("TAG", "[onBackPressed]");
        baseActivity.onBackPressed();
    }

    /**
     * Performs the same swap as redirectFragment but records no back-stack entry, so back
     * navigation does not restore the hidden current fragment. A fragment that is already added is
     * shown again rather than added twice, which would throw IllegalStateException.
     */
    protected void redirectFragmentCantGoBack(Fragment fragment) {
        FragmentManager fm = baseActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (!fragment.isAdded()) {
            transaction.hide(this);
            transaction.add(R.id.content_guaimao, fragment);
        } else {
            transaction.hide(this);
            transaction.show(fragment);
        }

        // Allowing state loss lets navigation run after onSaveInstanceState without throwing, at
        // the cost that this transaction can be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    protected void redirectFragment(Fragment fragment) {
        FragmentManager fm = baseActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (!fragment.isAdded()) {
            transaction.hide(this);
            transaction.add(R.id.content_guaimao, fragment);
            // Only the add branch is recorded on the back stack; re-showing an already added
            // fragment pushes nothing.
            transaction.addToBackStack(null);
        } else {
            transaction.hide(this);
            transaction.show(fragment);
        }

        transaction.commitAllowingStateLoss();
    }

    //Google

    private static final int RC_SIGN_IN = 111;
    /**
     * Built in onActivityCreated; googleLogin called before that point throws
     * NullPointerException.
     */
    private GoogleSignInClient mGoogleSignInClient;
    protected void googleLogin(){
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result comes back to this fragment's onActivityResult under RC_SIGN_IN and is
        // handled by handleSignInResult.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

   //Line
    private static final int LINE_SIGN_IN = 222;
    protected void lineLogin(){
        // Asks only for the PROFILE scope, which is what supplies the display name and user id
        // read in onActivityResult.
        Intent loginIntent = LineLoginApi.getLoginIntent(
                baseActivity,
                ConfigManager.getInstance().getLine_channel(),
                new LineAuthenticationParams.Builder()
                        .scopes(Arrays.asList(Scope.PROFILE))
                        .build());

        startActivityForResult(loginIntent,LINE_SIGN_IN );
    }


    //Facebook
    private CallbackManager callbackManager;
    protected void facebookLogin(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A still-valid cached token is logged out first, so the login runs through the Facebook
        // flow again instead of reusing the old session; both branches then start the same login.
        if(null != accessToken && !accessToken.isExpired()){
            LoginManager.getInstance().logOut();
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
        }else{
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
        }
    }

    protected void goKefu(){
        // Builds the support URL as configured start, then a flag, then configured end. The flag
        // is 1 when the Facebook app is installed and 0 otherwise, so a start of "a" and an end of
        // "b" give "a1b".
        StringBuilder sb = new StringBuilder();
        sb.append(ConfigManager.getInstance().getKefu_urlStart());

        if(CheckApkExist.checkFacebookExist(baseActivity))
            sb.append("1");
        else
            sb.append("0");
        sb.append(ConfigManager.getInstance().getKefu_urlEnd());

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(sb.toString());
        intent.setData(content_url);
        // Opens the URL with ACTION_VIEW; if no installed app can handle it, startActivity throws
        // ActivityNotFoundException.
        startActivity(intent);

    }


    //Facebook
    protected void doLoginVerify(){
        // loginType is a single field read later by doRecheckLogin, so it must be set before the
        // request. If several logins are in flight, the one started last decides the type.
        loginType = "facebook";
        baseActivity.showLoading();
        GmHttpManager.doFacebookLogin("facebook", new HttpRequestCallback() {
            @Override
            public void onSuccess(String response) {
                doRecheckLogin(response);
            }

            @Override
            public void onFail(String error) {
                // Posts message 1 with no obj, so the handler only dismisses loading and the user
                // stays on this screen.
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        });

    }


    //Line
    protected void doLineLoginVerify(String accessToken, String uid, String name){
        // Follows the same flow as doLoginVerify, but the LINE token, user id and display name are
        // sent with the request.
        loginType = "line";
        baseActivity.showLoading();
        GmHttpManager.doLINELogin(accessToken, uid, name,"line", new HttpRequestCallback() {
            @Override
            public void onSuccess(String response) {
                doRecheckLogin(response);
            }

            @Override
            public void onFail(String error) {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        });

    }

    //google
    protected void doGoogleLoginVerify(String uid, String clientId,String idToken){
        // Follows the same flow, sending the Google account id, the configured client id and the
        // ID token.
        loginType = "google";
        baseActivity.showLoading();
        GmHttpManager.doGoogleLogin(uid,clientId,idToken,"google", new HttpRequestCallback() {
            @Override
            public void onSuccess(String response) {
                doRecheckLogin(response);
            }

            @Override
            public void onFail(String error) {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        });

    }

    /**
     * Stays null until one of the three verify methods runs; doRecheckLogin copies it onto the
     * stored User.
     */
    private String loginType;//三方登录方式

    /**
     * Expects JSON with status, token, uid and nickname. For example,
     * {"status":true,"token":"t","uid":"7","nickname":"n"} stores a User with token t, uid 7 and
     * the current loginType, then requests the game URL. A missing key or invalid JSON falls into
     * the catch, which only dismisses loading.
     */
    protected void doRecheckLogin(String response){
        try {
            SDKLog.d(TAG, "result：" + response);
            JSONObject result = new JSONObject(response);
            boolean b = result.getBoolean("status");
            if (b) {
                User user = new User();
                user.setToken(result.getString("token"));
                user.setUid(result.getString("uid"));
                user.setNickname(result.getString("nickname"));
                user.setLoginType(loginType);
                Config.getInstance().setmUser(user);
                // The user is kept in three places: in Config for this session, in
                // FileUserInfoManager (whose last user doLastLogin falls back to), and as the bare
                // token in SharedPreferences.
                FileUserInfoManager.getInstance().saveUser(user);
                SharedPreferencesUtil.saveString("token",user.getToken());
                SDKLog.e(TAG, "User : " + Config.getInstance().getmUser().toString());

                GmHttpManager.doGetGameURL(new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // The first message 1 has no obj and only dismisses loading. The second
                        // carries down_url and opens the game. If down_url is missing, the
                        // JSONException stops before the second message, leaving the user on this
                        // screen.
                        Message message = new Message();
                        message.what = 1;
                        mHandler.sendMessage(message);
                        try {
                            JSONObject json = new JSONObject(response);
                            CallBackManager.makeCallBack(110, json.getString("down_url"));
                            mHandler.obtainMessage(1, json.getString("down_url")).sendToTarget();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        Message message = new Message();
                        message.what = 1;
                        mHandler.sendMessage(message);
                    }
                });


            } else {
                // A false status stores nothing; the user only loses the loading view.
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);       //取消 progress

            }
        } catch (Exception e) {
            // Catches any exception, including the JSONException from a bad reply, and treats it
            // like a rejected login.
            Message message = new Message();
            message.what = 1;
            mHandler.sendMessage(message);
        }

    }

    public void dofinish() {
        baseActivity.finish();
    }

    protected void redirectFragment(Fragment fragment, Bundle bundle) {
        // Arguments are attached before the transaction, so the target can read them through
        // getArguments once it is created.
        fragment.setArguments(bundle);
        redirectFragment(fragment);
    }

    //Twitter：网页登录
    protected void twitterLogin() {
        // Unlike the other providers, no verify call in this class follows; the configured twitter
        // loginUrl is simply opened in WebLoginActivity.
        WebLoginActivity.startH5(baseActivity, ConfigManager.getInstance().getValue("twitter", "loginUrl"));
    }

    //客服，from 为来源页面
    protected void goKefuNew(String from) {
        // Logs "CS_" plus the source page, so a from of "login" logs CS_login, and then opens
        // support.
        GmHttpManager.logClickEvent("click", "CS_" + from);
        goKefu();
    }

    //1 用户协议，2 隐私政策
    protected void gotoYinsi(int type) {
        // Any type other than 1 opens the privacy page, so 2 and unexpected values both map to
        // privacy.
        WebViewActivity.startH5(baseActivity, ConfigManager.getInstance().getValue("yinsi", type == 1 ? "agreement" : "privacy"));
    }

    //用上次的登录方式登录
    protected void doLastLogin() {
        String type = null;
        // The server-provided login type bean takes precedence. The locally saved last user is
        // read only when the bean is null, so a bean with a null last type skips the local user
        // and opens account login.
        if (com.global.sdk.base.Config.getInstance().getmLoginTypeBean() != null) {
            type = com.global.sdk.base.Config.getInstance().getmLoginTypeBean().getLast_login_type();
        } else if (FileUserInfoManager.getInstance().getLastUser() != null) {
            type = FileUserInfoManager.getInstance().getLastUser().getLoginType();
        }
        if ("facebook".equals(type)) {
            facebookLogin();
        } else if ("google".equals(type)) {
            googleLogin();
        } else if ("line".equals(type)) {
            lineLogin();
        } else if ("twitter".equals(type)) {
            twitterLogin();
        } else if ("fastlogin".equals(type) || "guest".equals(type)) {
            redirectFragment(getFragmentByName(baseActivity, FastLoginFragment.class));
        } else {
            redirectFragment(getFragmentByName(baseActivity, AccountLoginFragment.class));
        }
    }

    //只显示开启的登录方式
    protected void setLoginType(LinearLayout google, LinearLayout facebook, LinearLayout twitter, LinearLayout line, LinearLayout fast) {
        // Matches exact entries of the comma-split setting, so a value like "google, facebook"
        // hides facebook because of the space. The "login" entry has no row here.
        List<String> types = enabledLoginTypes();
        google.setVisibility(types.contains("google") ? View.VISIBLE : View.GONE);
        facebook.setVisibility(types.contains("facebook") ? View.VISIBLE : View.GONE);
        twitter.setVisibility(types.contains("twitter") ? View.VISIBLE : View.GONE);
        line.setVisibility(types.contains("line") ? View.VISIBLE : View.GONE);
        fast.setVisibility(types.contains("fastlogin") ? View.VISIBLE : View.GONE);
    }

    //开启的登录方式列表
    protected List<LoginItemInfo> getLoginTypList() {
        // Keeps the setting's order and skips unknown names, and a duplicate name produces a
        // duplicate item. For example, "google,foo,fastlogin" yields Google and then the guest
        // item, each set to level 1.
        List<LoginItemInfo> list = new ArrayList<>();
        for (String type : enabledLoginTypes()) {
            switch (type) {
                case "login":
                    list.add(new LoginItemInfo(type, "帳號", R.drawable.ic_login_account_new));
                    break;
                case "fastlogin":
                    list.add(new LoginItemInfo(type, "訪客", R.drawable.ic_login_guest_new));
                    break;
                case "facebook":
                    list.add(new LoginItemInfo(type, "Facebook", R.drawable.ic_login_facebook));
                    break;
                case "google":
                    list.add(new LoginItemInfo(type, "Google", R.drawable.ic_login_google));
                    break;
                case "twitter":
                    list.add(new LoginItemInfo(type, "Twitter", R.drawable.ic_login_twitter));
                    break;
                case "line":
                    list.add(new LoginItemInfo(type, "LINE", R.drawable.ic_login_line));
                    break;
            }
        }
        for (LoginItemInfo info : list) {
            info.setLevel(1);
        }
        return list;
    }

    private List<String> enabledLoginTypes() {
        String types = com.global.sdk.base.Config.getInstance().getSettingLoginType();
        // A null setting gives an empty list, which hides every option. Arrays.asList returns a
        // fixed-size list, so callers cannot add to it. An empty string splits into one empty
        // entry, which matches no type.
        return types == null ? new ArrayList<String>() : Arrays.asList(types.split(","));
    }

    /**
     * 处理Google登录返回结果
     * @param task
     */
    protected void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            // getResult throws ApiException when sign-in failed; that exception is handled in the
            // catch below.
            GoogleSignInAccount account = task.getResult(ApiException.class);

            String idToken = account.getIdToken();
            String uid = account.getId();

            SDKLog.e(TAG, "uid: " + uid);


            // The client id is read again from config rather than taken from the account, so it
            // matches the one used to request the ID token.
            String google_clientId =  ConfigManager.getInstance().getGoogle_clientId();

            doGoogleLoginVerify(uid,google_clientId,idToken);

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            // A failure is only logged; loading is not shown until doGoogleLoginVerify, so there
            // is nothing to dismiss.
            Log.w(TAG, "signInResult:failed code=" + e.getLocalizedMessage());
            Log.w(TAG, "signInResult:failed code=" + e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Pass the activity result back to the Facebook SDK
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // Facebook results are recognised inside callbackManager, which is why they are forwarded
        // before these request-code checks; only RC_SIGN_IN and LINE_SIGN_IN are matched here.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }else if (requestCode == LINE_SIGN_IN) {
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            // Only SUCCESS goes on to server verification; cancel and other errors just log, since
            // no loading view is showing yet.
            switch (result.getResponseCode()) {
                case SUCCESS:
                    // Login successful!
                    String accessToken = result.getLineCredential().getAccessToken().getTokenString();
                    String name  = result.getLineProfile().getDisplayName();
                    String uid = result.getLineProfile().getUserId();
                    doLineLoginVerify(accessToken,uid,name);

                    SDKLog.e("TAG", "name :   " + name);
                    SDKLog.e("TAG", "uid :   " + uid);
                    break;
                case CANCEL:
                    // Login canceled by user!
                    SDKLog.e("ERROR", "LINE Login Canceled by user.");
                    break;
                default:
                    // Login failed due to another error
                    SDKLog.e("ERROR", "Login FAILED!");
                    SDKLog.e("ERROR", result.getErrorData().toString());
            }
        }
    }




    /**
     * Uses the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the fragment, which lets network callbacks hand UI work to that thread. Message 1
     * always dismisses loading and opens the game only when obj is set; other codes are ignored.
     */
    protected Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    baseActivity.dismissLoading();
                    if (msg.obj != null) {
                        baseActivity.goToActivity(OverSeaGameActivity.class, (String) msg.obj);
                    }

                    break;
            }
        }
    };
}
