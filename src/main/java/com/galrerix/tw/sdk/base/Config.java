/*
 * Process-wide singleton holding SDK session state, such as the logged-in user, Facebook user,
 * game, order and payment records, settings, share data and the advertising id, mostly through
 * plain getter and setter pairs, plus static helpers for device data and resource lookup.
 * setGameId is the initialization step: it stores the game id, sets the init flag and captures the
 * GMSDK activity and its package name, which every getXxxByName lookup uses, so those lookups need
 * it to run first. getGoogleID fills the ad field on a background thread, and getDeviceInfo later
 * reads that value into its imei entry. The network helpers form a chain: getLocalIpAddress feeds
 * getLocalMacAddressFromIp, which formats the bytes with byte2hex.
 */
package com.galrerix.tw.sdk.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerProperties;
import com.gm.wzsgdcz.sdk.model.User;
import com.gm88.gmutils.SDKLog;
import com.galrerix.tw.OverSeaGameActivity;
import com.galrerix.tw.sdk.GMSDK;
import com.galrerix.tw.sdk.googleutil.Purchase;
import com.galrerix.tw.sdk.manager.GmHttpManager;
import com.galrerix.tw.sdk.model.FaceUser;
import com.galrerix.tw.sdk.model.Game;
import com.galrerix.tw.sdk.model.LoadZip;
import com.galrerix.tw.sdk.model.OrderInfo;
import com.galrerix.tw.sdk.model.PayFailed;
import com.galrerix.tw.sdk.model.Payinfo;
import com.galrerix.tw.sdk.model.Setting;
import com.galrerix.tw.sdk.model.Shareinfo;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class Config {


    /**
     * volatile so that a thread reading a non-null value in getInstance also sees the fully built
     * Config.
     */
    private static volatile Config mInstance;
    private static Object object = new Object();//对象锁
    private static boolean isDebug = false;//是否为调试模式
    /**
     * Stays empty until setGameId copies the activity's package name, and resource lookups pass it
     * to getIdentifier.
     */
    private static String packageName = "";
    private String mPayment; //支付方式
    private FaceUser mFaceUser;//fb信息
    private User mUser;//登录接口获取的用户信息
    private Game mGame;//订单接口获取的游戏信息
    private Payinfo mPayInfo;//订单支付信息
    private PayFailed mPayFailed;//google支付失败信息
    private Purchase mPurchase;
    private OrderInfo orderInfo;
    /**
     * Static, so the value is shared by the class even though it is written through the instance
     * setter setGameId.
     */
    private static String gameId;

    private String promote;
    /**
     * Starts non-null so getDeviceInfo has a value before getGoogleID fills it.
     */
    private String ad = "";
    private boolean onlyFastLogin;
    private String account;
    private String pwd;
    private String loginType;
    private Setting setting;//登录接口获取的配置

    private List<LoadZip> zipList;
    private boolean shouldSHowAccess = false;

    private String showAds;//展示广告标识

    /**
     * Captured when the class loads and replaced in setGameId, which is the context the resource
     * lookups read.
     */
    private static Context mContext = GMSDK.getActivity();
    /**
     * False until setGameId runs; isInitPlatform reports it.
     */
    private static boolean isInit;

    private String share;
    private Shareinfo shareinfo;

    public OverSeaGameActivity mainActivity;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int type = msg.what;
        }
    };

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the first test from each creating one.
     */
    public static Config getInstance() {
        if (mInstance == null) {
            synchronized (object) {
                if (mInstance == null) {
                    mInstance = new Config();
                }
            }
        }
        return mInstance;
    }

    public OverSeaGameActivity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(OverSeaGameActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void setIsDebug(boolean isDebug) {
        Config.isDebug = isDebug;
    }

    public Setting getSetting() {
        return setting;
    }

    public void setSetting(Setting setting) {
        this.setting = setting;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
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
        return showAds;
    }

    public void setShowAds(String showAds) {
        this.showAds = showAds;
    }

    public boolean isOnlyFastLogin() {
        return onlyFastLogin;
    }

    public void setOnlyFastLogin(boolean onlyFastLogin) {
        this.onlyFastLogin = onlyFastLogin;
    }

    public String getmPayment() {
        return mPayment;
    }

    public void setmPayment(String mPayment) {
        this.mPayment = mPayment;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public Shareinfo getShareinfo() {
        return shareinfo;
    }

    public void setShareinfo(Shareinfo shareinfo) {
        this.shareinfo = shareinfo;
    }

    public List<LoadZip> getZipList() {
        return zipList;
    }

    public void setZipList(List<LoadZip> zipList) {
        this.zipList = zipList;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public Purchase getmPurchase() {
        return mPurchase;
    }

    public void setmPurchase(Purchase mPurchase) {
        this.mPurchase = mPurchase;
    }

    public PayFailed getmPayFailed() {
        return mPayFailed;
    }

    public void setmPayFailed(PayFailed mPayFailed) {
        this.mPayFailed = mPayFailed;
    }

    public Payinfo getmPayInfo() {
        return mPayInfo;
    }

    public void setmPayInfo(Payinfo mPayInfo) {
        this.mPayInfo = mPayInfo;
    }

    public Game getmGame() {
        return mGame;
    }

    public void setmGame(Game mGame) {
        this.mGame = mGame;
    }

    public User getmUser() {
        return mUser;
    }

    public void setmUser(User mUser) {
        this.mUser = mUser;
    }

    /**
     * 判断是否登录过了
     * @return
     */
    public boolean isLogin() {
        // True once setmUser stored a non-null user; storing null makes it false again.
        return getmUser() != null;
    }

    public FaceUser getmFaceUser() {
        return mFaceUser;
    }

    public void setmFaceUser(FaceUser mFaceUser) {
        this.mFaceUser = mFaceUser;
    }

    public String getGameId() {
        return gameId;
    }

    /**
     * Calling this first is required for the resource lookups, since it fills packageName and
     * refreshes mContext from GMSDK.getActivity().
     */
    public void setGameId(String gameId) {
        Config.gameId = gameId;
        isInit = true;
        mContext = GMSDK.getActivity();
        packageName = mContext.getPackageName();
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static boolean isInitPlatform() {
        return isInit;
    }

    public String getPromoteName() {
        // Fills promote from getPromote when it is unset and returns the stored value on later
        // calls.
        if (promote == null || promote == "") {
            promote = getPromote();
        }
        return promote;
    }


    /**
     * Builds a JSON text with keys oc, osv, mac and imei; the imei entry carries the advertising
     * id from getAd, not a phone identifier. An exception during put is printed, and the text
     * built so far is still returned.
     */
    public static String getDeviceInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("oc", "android");
            object.put("osv", Build.VERSION.RELEASE);
            object.put("mac", getLocalMacAddressFromIp());
            object.put("imei", Config.getInstance().getAd());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    /**
     * Looks up the interface that owns the local IPv4 address and hex-encodes its hardware
     * address. Any failure, including a null interface or a null hardware address, throws inside
     * the try and leaves the empty result.
     */
    public static String getLocalMacAddressFromIp() {
        String mac_s = "";
        try {
            byte[] mac;
            NetworkInterface ne = NetworkInterface.getByInetAddress(InetAddress.getByName(getLocalIpAddress()));
            mac = ne.getHardwareAddress();

            mac_s = byte2hex(mac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac_s;
    }

    /**
     * Encodes each byte as two lowercase hex digits with no separator; masking with 0xFF stops
     * negative bytes from sign-extending. For bytes 0x0A and 0xFF, 10 gives "a", padded to "0a",
     * and 255 gives "ff", so the result is "0aff". A null array throws.
     */
    public static String byte2hex(byte[] b) {
        StringBuffer sb = new StringBuffer(b.length);
        String tmp = "";
        for (int n = 0; n < b.length; n++) {
            tmp = Integer.toHexString(b[n] & 0XFF);

            if (tmp.length() == 1) {
                sb.append("0");
                sb.append(tmp);
            } else {
                sb.append(tmp);
            }
        }
        return String.valueOf(sb);
    }

    public static String getLocalIpAddress() {
        String hostIp = "";
        try {
            Enumeration nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia = null;
            // Stops at the outer level once hostIp is set; the inner break only leaves the current
            // interface.
            while (nis.hasMoreElements() && hostIp.isEmpty()) {
                NetworkInterface ni = (NetworkInterface) nis.nextElement();
                Enumeration ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    ia = (InetAddress) ias.nextElement();
                    if (ia instanceof Inet6Address) {
                        continue;// skip ipv6
                    }
                    String ip = ia.getHostAddress();

                    if (!"127.0.0.1".equals(ip)) {
                        hostIp = ia.getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            Log.i("yao", "SocketException");
            e.printStackTrace();
        }
        return hostIp;

    }


    /**
     * 异步获取google广告id并上报设备激活事件
     */
    public void getGoogleID() {
        // Reads the id off the calling thread; shutdown right after execute still lets the queued
        // task run, then lets the executor's thread end.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The id is stored straight into the field, the device-activated click event
                    // is logged, and then setAd stores the same value again; any exception is only
                    // printed.
                    ad = AppsFlyerProperties.getInstance().getString("advertiserId");
                    SDKLog.d("getGoogleID", ad);
                    GmHttpManager.logClickEvent("click", "DEVICE_ACTIVATED");
                    Config.this.setAd(ad);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        executor.shutdown();
    }

    /**
     * Reads the game_sdk_version meta-data entry of the app, falling back to the built-in default
     * when the key is absent or when the lookup throws, such as when the app has no meta-data.
     */
    public static String getSDKVersion() {
        String sdkVersion = "1.0.0";
        try {
            ApplicationInfo info = GMSDK.getActivity().getPackageManager().getApplicationInfo(GMSDK.getActivity().getPackageName(), PackageManager.GET_META_DATA);
            sdkVersion = info.metaData.getString("game_sdk_version", "1.0.0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdkVersion != null ? sdkVersion : "1.0.0";
    }

    public static int getLayoutByName(String name) {
        // getIdentifier returns 0 when no resource of that name and type exists; this and the
        // lookups below rely on mContext and packageName set by setGameId.
        int id = mContext.getResources().getIdentifier(name, "layout", getPackageName());
        return id;
    }

    /**
     * 通过资源文件名字获取资源文件 id
     *
     * @param name 资源文件名字
     * @return 资源文件 id
     */
    public static int getDrawableByName(String name) {
        int id = mContext.getResources().getIdentifier(name, "drawable", getPackageName());
        return id;
    }

    /**
     * 通过资源文件名字获取资源文件 id
     *
     * @param name 资源文件名字
     * @return 资源文件 id
     */
    public static int getIdByName(String name) {
        int id = mContext.getResources().getIdentifier(name, "id", getPackageName());
        return id;
    }

    /**
     * 通过字符串文件名字获取字符串文件 id
     *
     * @param name 字符串文件名字
     * @return 字符串文件 id
     */
    public static int getStringByName(String name) {
        int id = mContext.getResources().getIdentifier(name, "string", getPackageName());
        return id;
    }

    /**
     * 通过字符串文件数组名字获取字符串文件数组 id
     *
     * @param name 字符串文件数组名字
     * @return 字符串文件数组 id
     */
    public static int getStringArrayByName(String name) {
        int id = mContext.getResources().getIdentifier(name, "array", getPackageName());
        return id;
    }

    /**
     * 通过样式名字获取样式 id
     *
     * @param name 样式名字
     * @return 样式 id
     */
    public static int getStyleByName(String name) {
        int id = mContext.getResources().getIdentifier(name, "style", getPackageName());
        return id;
    }

    /**
     * 通过尺寸名字获取尺寸 id
     *
     * @param name 尺寸名字
     * @return 尺寸 id
     */
    public static int getDimensByName(String name) {
        int id = mContext.getResources().getIdentifier(name, "dimen", getPackageName());
        return id;
    }

    /**
     * 通过动画样式名字获取动画样式 id
     *
     * @param name 动画样式名字
     * @return 动画样式 id
     */
    public static int getAnimByName(String name) {
        int id = mContext.getResources().getIdentifier(name, "anim", getPackageName());
        return id;
    }

    /**
     * 通过可操作样式名字获取可操作样式 id
     *
     * @param name 可操作样式名字
     * @return 可操作样式 id
     */
    public static int getStyleableByName(String name) {
        int id = 0;
        try {
            // Reads the int field of that name from the app's generated R$styleable class by
            // reflection; a missing class or field, or a field that is an int array rather than an
            // int, ends in the catch and yields 0.
            id = Class.forName(getPackageName() + ".R$styleable").getField(name).getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }


    //GM默认渠道是17
    @NonNull
    public static String getPromote() {
        // Fixed channel value that getPromoteName stores on first use.
        return "17";
    }
}
