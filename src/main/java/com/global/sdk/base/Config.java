/*
 * Holds the SDK's runtime state in one lazily created singleton, and adds static helpers for
 * device data and for looking up resources by name. Some fields are stored here. The accessors for
 * the game, user, order, payment, settings and ad id forward to the Config singleton in the
 * com.galrerix.tw.sdk.base package, so that state is shared with any code using that class.
 * setGameId has to run before the static resource lookups, because it marks the platform as
 * initialised and caches the activity context and package name they rely on. getGoogleID fetches
 * the advertising id on a background thread and stores it through setAd, where getDeviceInfo later
 * reads it.
 */
package com.global.sdk.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import com.appsflyer.AppsFlyerProperties;
import com.global.sdk.GMSDK;
import com.global.sdk.manager.GameHttpManager;
import com.galrerix.tw.sdk.model.FaceUser;
import com.galrerix.tw.sdk.model.Game;
import com.galrerix.tw.sdk.model.LoadZip;
import com.global.sdk.model.LoginTypeBean;
import com.galrerix.tw.sdk.model.OrderInfo;
import com.global.sdk.model.PListBean;
import com.galrerix.tw.sdk.model.PayFailed;
import com.galrerix.tw.sdk.model.Payinfo;
import com.galrerix.tw.sdk.model.Setting;
import com.galrerix.tw.sdk.util.SharedPreferencesUtil;
import com.gm.wzsgdcz.sdk.model.User;
import com.gm88.gmutils.SDKLog;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Each accessor either reads and writes a field below or forwards to the other package's Config. A
 * value set through a forwarding setter therefore never appears in a field of this class.
 */
public class Config {
    public String fromPage;
    /**
     * The Boolean object fields here and below (sy, qoo, isLandscape, enableRealName and the
     * fire_* flags) stay null until their setter runs. Unboxing a getter's result into a boolean
     * before that throws NullPointerException.
     */
    private Boolean sy;
    public Boolean isLandscape;
    private int payUsePlat;
    private String payCurrency;
    /**
     * Unlike the other Boolean fields, bintToast starts as false, so getBintToast never returns
     * null unless null is passed to its setter.
     */
    private Boolean bintToast=false;
    /**
     * volatile makes the object built inside getInstance's synchronized block fully visible to
     * threads that read mInstance on the unsynchronized first check.
     */
    private static volatile Config mInstance;
    private Boolean qoo;
    private boolean isOverSeaIp;
    private boolean isOnlineCustomerOpen;
    private Boolean enableRealName;
    private String realNameUrl;
    private String game_image_url;
    private String loginEmail;
    private String resetEmail;
    private String loginCaptcha;
    private String reSetCaptcha;
    private String fcmToken;
    private boolean enable_agreement_popup;
    /**
     * Public and defaulting to true, so callers may read or clear it directly as well as through
     * isFirstShare and setFirstShare.
     */
    public boolean firstShare=true;
    private PListBean mPListBean;
    private PListBean mPListViBean;
    private LoginTypeBean mLoginTypeBean=null;
    private boolean thirdNeedLogin;
    private boolean enable_no_limit_pay;
    private boolean inAppFirst;
    private boolean shouldSHowAccess;
    private List<LoadZip> zipList;
    private String loginType;
    private String settingLoginType;
    private String settingShareType;
    private String settingAdType;
    private Boolean fire_purchase_sev1;
    private String fire_purchase_sev1_value;
    private Boolean fire_ltv_over_4;
    private Boolean fire_ltv_over_1;
    private Boolean fire_ltv_over_2;
    private Boolean fire_paycnts_x2_over_2;
    private String account;
    /**
     * This class keeps account and pwd only as plain in-memory fields and does nothing of its own
     * to persist them.
     */
    private String pwd;
    public int getPayUsePlat() {
        return payUsePlat;
    }

    public void setPayUsePlat(int payUsePlat) {
        this.payUsePlat = payUsePlat;
    }

    public void setPayCurrency(String payCurrency) {
        this.payCurrency = payCurrency;
    }

    public String getPayCurrency() {
        return payCurrency;
    }
    public PListBean getmPListBean() {
        return mPListBean;
    }

    public void setmPListBean(PListBean mPListBean) {
        this.mPListBean = mPListBean;
    }

    public PListBean getmPListViBean() {
        return mPListViBean;
    }

    public void setmPListViBean(PListBean mPListViBean) {
        this.mPListViBean = mPListViBean;
    }

    public LoginTypeBean getmLoginTypeBean() {
        return mLoginTypeBean;
    }

    public void setmLoginTypeBean(LoginTypeBean mLoginTypeBean) {
        this.mLoginTypeBean = mLoginTypeBean;
    }

    public boolean isThirdNeedLogin() {
        return thirdNeedLogin;
    }

    public void setThirdNeedLogin(boolean thirdNeedLogin) {
        this.thirdNeedLogin = thirdNeedLogin;
    }
    public String getGame_image_url() {
        return game_image_url;
    }

    public void setGame_image_url(String game_image_url) {
        this.game_image_url = game_image_url;
    }

    public boolean isEnable_no_limit_pay() {
        return enable_no_limit_pay;
    }
    public boolean isInAppFirst() {
        return inAppFirst;
    }

    public void setInAppFirst(boolean inAppFirst) {
        this.inAppFirst = inAppFirst;
    }
    public void setEnable_no_limit_pay(boolean enable_no_limit_pay) {
        this.enable_no_limit_pay = enable_no_limit_pay;
    }
    /**
     * Settings are not stored here: getSetting and setSetting read and write the other package's
     * Config instance.
     */
    public Setting getSetting() {
        return com.galrerix.tw.sdk.base.Config.getInstance().getSetting();
    }

    public void setSetting(Setting setting) {
        com.galrerix.tw.sdk.base.Config.getInstance().setSetting(setting);
    }
    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getSettingLoginType() {
        return settingLoginType;
    }

    public void setSettingLoginType(String settingLoginType) {
        this.settingLoginType = settingLoginType;
    }

    public String getSettingShareType() {
        return settingShareType;
    }

    public void setSettingShareType(String settingShareType) {
        this.settingShareType = settingShareType;
    }

    public String getSettingAdType() {
        return settingAdType;
    }

    public void setSettingAdType(String settingAdType) {
        this.settingAdType = settingAdType;
    }


    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public boolean isShouldSHowAccess() {
        return shouldSHowAccess;
    }

    public void setShouldSHowAccess(boolean shouldSHowAccess) {
        this.shouldSHowAccess = shouldSHowAccess;
    }
    public String getShowAds() {
        return com.galrerix.tw.sdk.base.Config.getInstance().getShowAds();
    }

    public void setShowAds(String showAds) {
        com.galrerix.tw.sdk.base.Config.getInstance().setShowAds(showAds);
    }

    public boolean isOnlyFastLogin() {
        return com.galrerix.tw.sdk.base.Config.getInstance().isOnlyFastLogin();
    }

    public void setOnlyFastLogin(boolean onlyFastLogin) {
        com.galrerix.tw.sdk.base.Config.getInstance().setOnlyFastLogin(onlyFastLogin);
    }
    /**
     * Receives the id fetched in getGoogleID before it is handed to setAd. getAd and setAd
     * themselves go to the other package's Config, not to this field.
     */
    private String ad = "";
    public String getAd() {
        return com.galrerix.tw.sdk.base.Config.getInstance().getAd();
    }

    public void setAd(String ad) {
        com.galrerix.tw.sdk.base.Config.getInstance().setAd(ad);
    }
    public String getmPayment() {
        return com.galrerix.tw.sdk.base.Config.getInstance().getmPayment();
    }

    public void setmPayment(String mPayment) {
        com.galrerix.tw.sdk.base.Config.getInstance().setmPayment(mPayment);
    }
    private PayFailed mPayFailed;
    private String promote;
    /**
     * Captured when the class is first loaded and replaced in setGameId. Every static get*ByName
     * lookup calls getResources on it, so it has to be non-null by the time those run.
     */
    private static Context mContext = GMSDK.getActivity();
    /**
     * Becomes true only inside setGameId and is never set back to false here.
     */
    private static boolean isInit;
    /**
     * Stays empty until setGameId copies in the activity's package name. The resource lookups and
     * getStyleableByName pass it as the package to search.
     */
    private static String packageName = "";
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * object. The first getInstance call therefore has to happen on a thread that has a Looper,
     * such as the main thread, or construction throws.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int code=msg.what;
        }
    };

    public Boolean getSy() {
        return sy;
    }

    public void setSy(Boolean sy) {
        this.sy = sy;
    }

    public Boolean getBintToast() {
        return bintToast;
    }

    public void setBintToast(Boolean bintToast) {
        this.bintToast = bintToast;
    }

    public Boolean getQoo() {
        return qoo;
    }

    public void setQoo(Boolean qoo) {
        this.qoo = qoo;
    }

    /**
     * The primitive field is autoboxed, so unlike the Boolean-backed getters this one never
     * returns null.
     */
    public Boolean isOverSeaIp() {
        return isOverSeaIp;
    }

    public void setOverSeaIp(boolean overSeaIp) {
        isOverSeaIp = overSeaIp;
    }

    public Boolean isOnlineCustomerOpen() {
        return isOnlineCustomerOpen;
    }

    public void setOnlineCustomer(boolean isOnlineCustomerOpen) {
        this.isOnlineCustomerOpen = isOnlineCustomerOpen;
    }

    public Boolean getEnableRealName() {
        return enableRealName;
    }

    public void setEnableRealName(Boolean enableRealName) {
        this.enableRealName = enableRealName;
    }

    public String getRealNameUrl() {
        return realNameUrl;
    }

    public void setRealNameUrl(String realNameUrl) {
        this.realNameUrl = realNameUrl;
    }

    public String getLoginEmail() {
        return loginEmail;
    }

    public void setLoginEmail(String loginEmail) {
        this.loginEmail = loginEmail;
    }

    public String getResetEmail() {
        return resetEmail;
    }

    public void setResetEmail(String resetEmail) {
        this.resetEmail = resetEmail;
    }

    public String getLoginCaptcha() {
        return loginCaptcha;
    }

    public void setLoginCaptcha(String loginCaptcha) {
        this.loginCaptcha = loginCaptcha;
    }

    public String getReSetCaptcha() {
        return reSetCaptcha;
    }

    public void setReSetCaptcha(String reSetCaptcha) {
        this.reSetCaptcha = reSetCaptcha;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public boolean isEnable_agreement_popup() {
        return enable_agreement_popup;
    }

    public void setEnable_agreement_popup(boolean enable_agreement_popup) {
        this.enable_agreement_popup = enable_agreement_popup;
    }

    public boolean isFirstShare() {
        return firstShare;
    }

    public void setFirstShare(boolean firstShare) {
        this.firstShare = firstShare;
    }

    public List<LoadZip> getZipList() {
        return zipList;
    }

    public void setZipList(List<LoadZip> zipList) {
        this.zipList = zipList;
    }

    public OrderInfo getOrderInfo() {
        return com.galrerix.tw.sdk.base.Config.getInstance().getOrderInfo();
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        com.galrerix.tw.sdk.base.Config.getInstance().setOrderInfo(orderInfo);
    }

    public PayFailed getmPayFailed() {
        return mPayFailed;
    }

    public void setmPayFailed(PayFailed mPayFailed) {
        this.mPayFailed = mPayFailed;
    }

    public Payinfo getmPayInfo() {
        return com.galrerix.tw.sdk.base.Config.getInstance().getmPayInfo();
    }

    public void setmPayInfo(Payinfo mPayInfo) {
        com.galrerix.tw.sdk.base.Config.getInstance().setmPayInfo(mPayInfo);
    }

    public Game getmGame() {
        return com.galrerix.tw.sdk.base.Config.getInstance().getmGame();
    }

    public void setmGame(Game mGame) {
        com.galrerix.tw.sdk.base.Config.getInstance().setmGame(mGame);
    }

    public User getmUser() {
        return com.galrerix.tw.sdk.base.Config.getInstance().getmUser();
    }

    public void setmUser(User mUser) {
        com.galrerix.tw.sdk.base.Config.getInstance().setmUser(mUser);
    }
    /**
     * Login state is judged only by whether the forwarded user object is non-null, so clearing it
     * through setmUser(null) makes this false.
     */
    public boolean isLogin(){
        return getmUser()!=null;
    }
    public FaceUser getmFaceUser() {
        return com.galrerix.tw.sdk.base.Config.getInstance().getmFaceUser();
    }

    public void setmFaceUser(FaceUser mFaceUser) {
        com.galrerix.tw.sdk.base.Config.getInstance().setmFaceUser(mFaceUser);
    }

    public String getGameId() {
        return com.galrerix.tw.sdk.base.Config.getInstance().getGameId();
    }

    /**
     * The order matters. The id is forwarded first, then isInit is set, and only then are the
     * context and package name refreshed. GMSDK.getActivity() has to return a non-null activity
     * here, because its package name is read at once.
     */
    public void setGameId(String gameId) {
        com.galrerix.tw.sdk.base.Config.getInstance().setGameId(gameId);
        isInit=true;
        mContext= GMSDK.getActivity();
        packageName = mContext.getPackageName();

    }

    public static String getPackageName() {
        return packageName;
    }

    public static boolean isInitPlatform() {
        return isInit;
    }
    public Boolean getLandscape() {
        return isLandscape;
    }

    public void setLandscape(Boolean landscape) {
        isLandscape = landscape;
    }

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public Boolean getFire_purchase_sev1() {
        return fire_purchase_sev1;
    }

    public void setFire_purchase_sev1(Boolean fire_purchase_sev1) {
        this.fire_purchase_sev1 = fire_purchase_sev1;
    }

    public String getFire_purchase_sev1_value() {
        return fire_purchase_sev1_value;
    }

    public void setFire_purchase_sev1_value(String fire_purchase_sev1_value) {
        this.fire_purchase_sev1_value = fire_purchase_sev1_value;
    }

    public Boolean getFire_ltv_over_4() {
        return fire_ltv_over_4;
    }

    public void setFire_ltv_over_4(Boolean fire_ltv_over_4) {
        this.fire_ltv_over_4 = fire_ltv_over_4;
    }

    public Boolean getFire_ltv_over_1() {
        return fire_ltv_over_1;
    }

    public void setFire_ltv_over_1(Boolean fire_ltv_over_1) {
        this.fire_ltv_over_1 = fire_ltv_over_1;
    }

    public Boolean getFire_ltv_over_2() {
        return fire_ltv_over_2;
    }

    public void setFire_ltv_over_2(Boolean fire_ltv_over_2) {
        this.fire_ltv_over_2 = fire_ltv_over_2;
    }

    public Boolean getFire_paycnts_x2_over_2() {
        return fire_paycnts_x2_over_2;
    }

    public void setFire_paycnts_x2_over_2(Boolean fire_paycnts_x2_over_2) {
        this.fire_paycnts_x2_over_2 = fire_paycnts_x2_over_2;
    }

    /**
     * Double-checked locking: the outer check avoids taking the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating an instance.
     */
    public static Config getInstance(){
        if(mInstance == null){
            synchronized (Config.class) {
                if (mInstance == null) {
                    mInstance = new Config();
                }
            }
        }
        return  mInstance;
    }
    /**
     * Always returns the fixed value "17".
     */
    public static String getPromote(){
        return "17";
    }
    public String getPromoteName() {
        // On the first call promote is null, so it is filled from getPromote() and the cached
        // value is returned on later calls.
        if(promote==null||promote==""){
            promote= getPromote();
        }
        return promote;
    }
    String global_role_id;
    String user_name;
    String role_id;
    String uniqueGuid;

    public String getGlobal_role_id() {
        return global_role_id;
    }

    public void setGlobal_role_id(String global_role_id) {
        this.global_role_id = global_role_id;
    }
    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }
    public String getUniqueGuid() {
        // When no GUID has been set, it falls back to the stored preference "GM_USER_UNIQUE_ID",
        // defaulting to "". The fallback is not written back to the field, so each such call reads
        // the preferences again.
        if(uniqueGuid ==null||uniqueGuid.isEmpty()) {
            return SharedPreferencesUtil.getString("GM_USER_UNIQUE_ID", "");
        }else{
            return uniqueGuid;
        }
    }

    public void setUniqueGuid(String uniqueGuid) {
        this.uniqueGuid = uniqueGuid;
    }

    /**
     * Starts at 0 and changes only through setGmVipLevel.
     */
    private int gmVipLevel = 0;


    public int getGmVipLevel() {

        return gmVipLevel;
    }

    public void setGmVipLevel(int gmVipLevel) {

        this.gmVipLevel = gmVipLevel;
    }
    /**
     * 获取设备信息，json结构
     * @return
     */
    public static String getDeviceInfo() {
        // Builds a JSON string from the OS release ("osv"), the MAC from getLocalMacAddressFromIp
        // ("mac") and the forwarded ad id ("imei"). A JSONException is caught, so a partly filled
        // object is still returned. JSONObject.put with a null value removes the key, so a null ad
        // id means the output has no "imei" entry.
        JSONObject dev = new JSONObject();
        try {
            dev.put("oc", "android");
            dev.put("osv", Build.VERSION.RELEASE);
            dev.put("mac", getLocalMacAddressFromIp());
            dev.put("imei",getInstance().getAd());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dev.toString();
    }
    /**
     * 获取Mac地址
     * @return
     */
    public static String getLocalMacAddressFromIp() {
        // Finds the interface that owns the address from getLocalIpAddress and hex-encodes its
        // hardware address. Any failure along the way, such as no matching interface or a null
        // hardware address, is caught, and the result is "".
        String strMacAddr = "";
        try {
            //获取ip地址
            String ip = getLocalIpAddress();
            NetworkInterface ne = NetworkInterface.getByInetAddress(InetAddress.getByName(ip));

            byte[] b = ne.getHardwareAddress();
            strMacAddr = byte2hex(b);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return strMacAddr;
    }
    /**
     * Each byte is masked with 0xFF so negative bytes are not sign-extended, and single digits get
     * a leading 0. For example, {0x0A, (byte)0xF3} becomes "0af3". The output is lowercase with no
     * separators. The StringBuffer capacity is only an initial size and grows as needed. A null
     * array throws NullPointerException.
     */
    public static String byte2hex(byte[] b) {
        StringBuffer sb = new StringBuffer(b.length);
        String sTemp;
        for (int i = 0; i < b.length; i++) {
            sTemp = Integer.toHexString(0xFF & b[i]);
            if (sTemp.length() < 2) {
                sb.append(0);
            }
            sb.append(sTemp);
        }
        return sb.toString();
    }
    public static String getLocalIpAddress() {
        String ip = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (ip.isEmpty() && en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!(inetAddress instanceof Inet6Address)) {
                        if (!"127.0.0.1".equals(inetAddress.getHostAddress())) {
                            ip = inetAddress.getHostAddress();
                            break;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            Log.i("Config", "SocketException");
            e.printStackTrace();
        }
        return ip;
    }
    /**
     * Returns the package's versionCode, or 0 when the package name is not installed.
     */
    public int getVersionCode(Context mContext, String PackageName) {
        int versionCode = 0;
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(PackageName, 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    /**
     * Tries the target package's own resources at each density from highest to lowest and returns
     * the first icon found, skipping densities that throw NotFoundException. If every density
     * fails, or that path throws, it falls back to PackageManager.loadIcon. It returns null only
     * when the package is not installed. The static synchronized modifier serialises calls across
     * threads.
     */
    public static synchronized Drawable getIconFromPackageName(String packagename,Context mContext) {

        PackageManager pm = mContext.getPackageManager();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            try {

                PackageInfo info = pm.getPackageInfo(packagename, 0);

                Context context = mContext.createPackageContext(packagename,

                        Context.CONTEXT_IGNORE_SECURITY);

                // DENSITY_TV is placed last, so it is used only when none of the higher densities
                // yields a drawable.
                final int[] densities = new int[] { DisplayMetrics.DENSITY_XXXHIGH, DisplayMetrics.DENSITY_XXHIGH, DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_HIGH,

                        DisplayMetrics.DENSITY_TV };

                for (int density : densities) {

                    try {

                        Resources resources = context.getResources();

                        Drawable dr = resources.getDrawableForDensity(info.applicationInfo.icon, density);

                        if (dr != null) {

                            return dr;

                        }

                    } catch (Resources.NotFoundException e) {

                    }

                }

            } catch (Exception e) {

            }

        }

        ApplicationInfo appInfo = null;

        try {

            appInfo = pm.getApplicationInfo(packagename, 0);

        } catch (PackageManager.NameNotFoundException e) {

            return null;

        }

        return appInfo.loadIcon(pm);

    }
    public void getGoogleID() {
        // Each call creates a new single-thread executor, so the work is asynchronous. Until it
        // finishes, getAd and getDeviceInfo still see the previous ad id.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The advertising id is read from the AppsFlyer properties, and the
                    // DEVICE_ACTIVATED event is logged before setAd stores the id. Any exception
                    // is caught and printed.
                    ad=AppsFlyerProperties.getInstance().getString("advertiserId");
                    SDKLog.d("getGoogleID", ad);
                    GameHttpManager.logClickEvent("click","DEVICE_ACTIVATED");
                    setAd(ad);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Reads "game_sdk_version" from the application's manifest meta-data, defaulting to "1.0.0".
     * If metaData is null or the activity is unavailable, the exception is caught and the default
     * is kept. An entry stored as a non-string type also yields the default through getString.
     */
    public static String getSDKVersion() {
        String appVersionName = "1.0.0";
        try {
            PackageManager packageManager = GMSDK.getActivity().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(GMSDK.getActivity().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            appVersionName = metaData.getString("game_sdk_version", "1.0.0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //防止读取异常导致空指针
        if(appVersionName==null){
            appVersionName="1.0.0";
        }
        return appVersionName;
    }
    /**
     * Resolves a layout name in packageName to its resource id, for example getLayoutByName("x")
     * gives the id of layout x. Resources.getIdentifier returns 0 when nothing matches. This and
     * the other lookups depend on setGameId having set packageName and mContext.
     */
    public static int getLayoutByName(String layoutName){

        Resources resources = mContext.getResources();
        int id = resources.getIdentifier(layoutName,"layout",packageName);
        return id;
    }
    public static int getDrawableByName(String drawableName){

        Resources resources =  mContext.getResources();
        int id = resources.getIdentifier(drawableName,"drawable",packageName);
        return id;
    }
    public static int getIdByName(String idName){

        Resources resources =  mContext.getResources();
        int id = resources.getIdentifier(idName,"id",packageName);
        return id;
    }
    public static int getStringByName(String stringName){

        Resources resources =  mContext.getResources();
        int id = resources.getIdentifier(stringName,"string",packageName);
        return id;
    }
    /**
     * String arrays are looked up under the resource type "array", not "string".
     */
    public static int getStringArrayByName(String stringName){

        Resources resources =  mContext.getResources();
        int id = resources.getIdentifier(stringName,"array",packageName);
        return id;
    }
    public static int getStyleByName(String styleName){

        Resources resources =  mContext.getResources();
        int id = resources.getIdentifier(styleName,"style",packageName);
        return id;
    }
    /**
     * Dimensions are looked up under the resource type "dimen".
     */
    public static int getDimensByName(String dimensName){

        Resources resources =  mContext.getResources();
        int id = resources.getIdentifier(dimensName,"dimen",packageName);
        return id;
    }

    public static int getAnimByName(String animName){

        Resources resources =  mContext.getResources();
        int id = resources.getIdentifier(animName,"anim",packageName);
        return id;
    }
    /**
     * Reads a static int field from packageName's R$styleable class by reflection. Only the int
     * attribute-index fields can be read this way. The styleable arrays themselves are int[], so
     * getInt throws for them, and that is caught and returns 0, as does a missing class or field.
     */
    public static int getStyleableByName(String styleableName){

        int id = 0;
        try {
            id = Class.forName(packageName + ".R$styleable").getField(styleableName).getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
}
