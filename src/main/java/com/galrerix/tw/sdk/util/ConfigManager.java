/*
 * Exposes SDK settings read from the GMConfig.xml asset and a channel code taken from the app's
 * APK. Settings are parsed once into a flat map keyed by tag name and attribute name joined with
 * an underscore. getValue fills that map lazily on its first call, so no explicit load step is
 * needed, but GMSDK.getApplication() must already be available by then. Each named getter returns
 * its private field when that field is non-empty and otherwise falls back to getValue with a fixed
 * section and attribute pair. The channel comes from a scan of the APK's META-INF entries and is
 * cached after the first lookup.
 */
package com.galrerix.tw.sdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.gm88.gmutils.SDKLog;
import com.galrerix.tw.sdk.GMSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParser;

public class ConfigManager {

    private static final String TAG = ConfigManager.class.getName();

    public static final String _GOOGLE = "google";
    public static final String _GOOGLE_PAY = "billing";
    public static final String _GOOGLE_CLIENTID = "clientId";
    private String google_billing = "";
    /**
     * When the field is empty, the value comes from the config map under the key google_billing.
     * Like the other getters of this shape, it returns null if the XML has no such attribute.
     */
    public String getGoogle_billing() {
        if (TextUtils.isEmpty(google_billing)) {
            return getValue(_GOOGLE, _GOOGLE_PAY);
        }
        return google_billing;
    }
    private String google_clientId = "";
    public String getGoogle_clientId() {
        if (TextUtils.isEmpty(google_clientId)) {
            return getValue(_GOOGLE, _GOOGLE_CLIENTID);
        }
        return google_clientId;
    }

    public static final String _KEFU = "kefu";
    public static final String _KEFU_URLSTART = "urlStart";
    public static final String _KEFU_URLEND = "urlEnd";
    private String kefu_urlStart = "";
    public String getKefu_urlStart() {
        if (TextUtils.isEmpty(kefu_urlStart)) {
            return getValue(_KEFU, _KEFU_URLSTART);
        }
        return kefu_urlStart;
    }
    private String kefu_urlEnd = "";
    public String getKefu_urlEnd() {
        if (TextUtils.isEmpty(kefu_urlEnd)) {
            return getValue(_KEFU, _KEFU_URLEND);
        }
        return kefu_urlEnd;
    }

    public static final String _LINE = "line";
    public static final String _LINE_CHANNEL = "channel";
    private String line_channel = "";
    public String getLine_channel() {
        if (TextUtils.isEmpty(line_channel)) {
            return getValue(_LINE, _LINE_CHANNEL);
        }
        return line_channel;
    }

    public static final String _APPFLYERS = "appflyers";
    public static final String _APPFLYERS_KEY = "key";
    private String appflyers_key = "";
    public String getAppflyers_key() {
        if (TextUtils.isEmpty(appflyers_key)) {
            return getValue(_APPFLYERS, _APPFLYERS_KEY);
        }
        return appflyers_key;
    }

    public static final String _GOOGLEAD = "googlead";
    public static final String _GOOGLEAD_CPKEY = "cpkey";
    public static final String _GOOGLEAD_ADKEY = "adkey";
    private String googlead_cpkey = "";
    public String getGooglead_cpkey() {
        if (TextUtils.isEmpty(googlead_cpkey)) {
            return getValue(_GOOGLEAD, _GOOGLEAD_CPKEY);
        }
        return googlead_cpkey;
    }
    private String googlead_adkey = "";
    public String getGooglead_adkey() {
        if (TextUtils.isEmpty(googlead_adkey)) {
            return getValue(_GOOGLEAD, _GOOGLEAD_ADKEY);
        }
        return googlead_adkey;
    }

    public static final String _FBAD = "fbad";
    public static final String _FBAD_ADKEY = "adkey";
    private String fbad_adkey = "";
    public String getFbad_adkey() {
        if (TextUtils.isEmpty(fbad_adkey)) {
            return getValue(_FBAD, _FBAD_ADKEY);
        }
        return fbad_adkey;
    }

    public static final String _LOGIN = "login";
    public static final String _LOGIN_TYPE = "type";
    private String login_type = "";
    public String getLogin_type() {
        if (TextUtils.isEmpty(login_type)) {
            return getValue(_LOGIN, _LOGIN_TYPE);
        }
        return login_type;
    }

    public static final String _HOST = "host";
    public static final String _HOST_URL = "url";
    public static final String _HOST_PAYURL = "payurl";
    private String url_host = "";
    /**
     * Falls back to the map key host_url, meaning the url attribute on a host tag.
     */
    public String getUrl_host() {
        if (TextUtils.isEmpty(url_host)) {
            return getValue(_HOST, _HOST_URL);
        }
        return url_host;
    }

    private String pay_url = "";
    /**
     * Falls back to host_payurl; PayFailedService posts its retried payment notifications to this
     * address.
     */
    public String getPay_url() {
        if (TextUtils.isEmpty(pay_url)) {
            return getValue(_HOST, _HOST_PAYURL);
        }
        return pay_url;
    }


    /**
     * 发行版本号
     */
    public String getReleaseId() {
        return getValue("release", "id");
    }

    /**
     * 自动化测试模式：各步骤额外弹出提示
     */
    public boolean autoTestStatus() {
        // Only the exact string "1" turns this on. Any other value, or a missing attribute that
        // gives null, yields false, and calling equals on the literal avoids dereferencing that
        // null.
        return "1".equals(getValue("autotest", "status"));
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ConfigManager mInstance;

    public static ConfigManager getInstance() {
        // The unsynchronized first check keeps later calls lock-free; the second check inside the
        // lock stops two racing threads from both constructing an instance.
        if (mInstance == null) {
            synchronized (ConfigManager.class) {
                if (mInstance == null) {
                    mInstance = new ConfigManager();
                }
            }
        }
        return mInstance;
    }

    public static final String _GMSDK = "gmsdk";
    public static final String _GMSDK_APPMODE = "appMode";
    public static final String _GMSDK_APPID = "appId";
    public static final String _GMSDK_SDKVERSION = "sdkVersion";

    private static final String CONFIG_NAME = "GMConfig.xml";
    /**
     * Prefix matched after META-INF/ in the APK entry names when looking up the channel.
     */
    private static final String TAG_CHANNEL = "channel_";

    /**
     * Stays null until the first getChannel call, then holds the cached result.
     */
    private String mChannel;

    /**
     * Holds keys of the form tag_attribute. It starts empty, so the first getValue call triggers
     * the XML parse.
     */
    private Map<String, String> configMap = new HashMap<>();

    /**
     * Returns the named attribute of a DOM node, or "" when the node has no attribute by that
     * name.
     */
    private String getAttrsValue(Node node, String attrs) {
        SDKLog.d(TAG,
                "[getAttrsValue ...] :  node name:" + node.getNodeName() + "   attrsName:" + attrs);
        NamedNodeMap metaNodeMap = node.getAttributes();
        SDKLog.d(TAG, "nameNodeMap is null ??" + metaNodeMap);
        Node attrsNode = metaNodeMap.getNamedItem(attrs);
        if (attrsNode != null) {
            return attrsNode.getNodeValue();
        }
        return "";
    }

    public String getChannel() {
        if (TextUtils.isEmpty(mChannel)) {
            // The fallback "-0" is non-empty, so a missing channel entry is cached as well and the
            // APK is not scanned again.
            mChannel = getBindInfoFromApk(GMSDK.getApplication(), TAG_CHANNEL);
        }
        return mChannel;
    }

    /**
     * 获取某个值
     *
     * @param section    标签
     * @param attributes 属性名
     */
    public String getValue(String section, String attributes) {
        // The file is reloaded whenever the map is empty. If the asset is missing or carries no
        // attributes, every call re-reads and re-parses it.
        if (configMap == null || configMap.size() <= 0) {
            configMap = readXML2Map();
        }
        // A null section or attribute gives "", whereas a key that is not in the map gives null.
        if (section == null || attributes == null)
            return "";
        section = section.trim();
        attributes = attributes.trim();
        // Example: getValue(" host ", "url") is trimmed to the key host_url, which matches
        // url="..." on a host tag.
        String key = section + "_" + attributes;
        String value = configMap.get(key);
        return value;
    }

    /**
     * 解析读取xml配置文件
     */
    public Map<String, String> readXML2Map() {

        // Built fresh on each call and returned even when parsing fails, holding whatever entries
        // were added before the error.
        Map<String, String> map = new HashMap<>();

        try {
            // If the application is null, the open call below throws, and the catch returns an
            // empty map.
            Log.e(TAG, String.valueOf(GMSDK.getApplication() == null));
            InputStream inputStream = GMSDK.getApplication().getAssets()
                    .open(CONFIG_NAME);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    // Nested tags are flattened, so only the tag's own name prefixes the key. Two
                    // tags with the same name and attribute overwrite each other, and the last one
                    // wins. Text content and end tags are ignored.
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        int count = parser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            // Example: a tag google with attributes billing="x" and clientId="y"
                            // yields google_billing=x and google_clientId=y.
                            String key = tagName + "_" + parser.getAttributeName(i);
                            String value = parser.getAttributeValue(i);
                            map.put(key, value);
                        }
                        break;
                }
                type = parser.next();
            }
            inputStream.close();
        } catch (Exception e) {
            SDKLog.e(TAG, "解析xml失败", e);
        }

        return map;

    }

    // 去读apk文件渠道号
    private static String getBindInfoFromApk(Context context,
                                             String KEY_CHANNEL) {
        // Stays empty unless a matching entry is found. An IOException also leaves it empty, so
        // the method returns "-0".
        String result = "";
        // 获取到打包的apk文件
        String str = context.getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        try {
            // sourceDir is the path to the installed APK, which is opened as a zip archive so its
            // entry names can be read.
            zipfile = new ZipFile(str);
            Enumeration<? extends ZipEntry> emu = zipfile.entries();
            while (emu.hasMoreElements()) {
                ZipEntry entry = emu.nextElement();
                String entryName = entry.getName();
                // Takes the first entry, in the archive's own order, whose name starts with
                // META-INF/ followed by the prefix, for example META-INF/channel_ when called from
                // getChannel.
                if (entryName.startsWith("META-INF/" + KEY_CHANNEL)) {
                    result = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Keeps the text after the last underscore: META-INF/channel_abc gives abc, and
        // META-INF/channel_a_b gives b. No match gives "-0".
        return (!"".equals(result)) ? result.substring(result.lastIndexOf("_") + 1)
                : "-0";
    }

}
