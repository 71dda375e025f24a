package sdkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Account actions of the SDK server replacement: user.fastlogin, user.reg (action_type=bind too),
 * user.login, user.login_by_token, user.connect, user.get_login_type.
 *
 * Login answers: status, errortext, token (fresh each login), uid, nickname, days (whole days
 * since the account's first login), new_user.
 *
 * user.reg has two forms. The old one (no `code`): user_name + password (+ email). The newer
 * SDK's (com.global.sdk, GmHttpManager.doRegister with a code): the e-mail is the user name, and
 * `code` must be the code user.send_code sent to it (type reg, or bind with action_type=bind);
 * it is used up by a successful registration or binding. See AccountActions for the codes.
 */
final class UserActions {

    /** open_code -> the key of open_data that holds the third-party user id. */
    static final Map<String, String> OPEN_ID_KEYS = new LinkedHashMap<>();

    static {
        OPEN_ID_KEYS.put("facebook", "id");
        OPEN_ID_KEYS.put("google", "userID");
        OPEN_ID_KEYS.put("line", "userID");
        // The web login of /twitter/login (Pages) sends {"userID", "screenName"}.
        OPEN_ID_KEYS.put("twitter", "userID");
    }

    private UserActions() {
    }

    static void registerAll() {
        SdkServer.register("user.fastlogin", UserActions::fastLogin);
        SdkServer.register("user.reg", UserActions::register);
        SdkServer.register("user.login", UserActions::login);
        SdkServer.register("user.login_by_token", UserActions::loginByToken);
        SdkServer.register("user.connect", UserActions::connect);
        SdkServer.register("user.get_login_type", UserActions::loginType);
    }

    /** Logs the account in: a fresh token, and the login answer. Its last login type stays. */
    static JsonObject loginAnswer(Req req, Store.Account a, boolean newUser) {
        return loginAnswer(req, a, newUser, null);
    }

    /**
     * Logs the account in: a fresh token, and the login answer. loginType (login, fastlogin or
     * an open_code) becomes the account's last login type when it is not null.
     */
    static JsonObject loginAnswer(Req req, Store.Account a, boolean newUser, String loginType) {
        Store store = Store.get();
        long now = store.now();
        if (loginType != null) {
            a.lastLoginType = loginType;
        }
        a.lastLoginAt = now;
        a.loginCount++;
        String device = req.first("device_no", "gaid");
        if (!device.isEmpty() && a.deviceNo.isEmpty()) {
            a.deviceNo = device;
        }
        JsonObject o = SdkServer.ok();
        o.addProperty("token", store.issueToken(a));
        o.addProperty("uid", a.uid);
        o.addProperty("nickname", a.nickname);
        o.addProperty("days", store.days(a));
        o.addProperty("new_user", newUser);
        return o;
    }

    /** user.fastlogin: the guest account of device_no, made on its first use. */
    static JsonObject fastLogin(Req req) {
        String device = req.first("device_no", "gaid");
        if (device.isEmpty()) {
            throw req.fail("Missing parameter: device_no", "缺少參數：device_no");
        }
        Store store = Store.get();
        Store.Account a = store.guestOfDevice(device);
        boolean isNew = a == null;
        if (isNew) {
            a = store.newGuest(device);
            // Guests have no name: the app shows the uid when nickname is empty.
            a.nickname = "";
        }
        return loginAnswer(req, a, isNew, "fastlogin");
    }

    /**
     * user.reg: a new account with user_name/password/email; with action_type=bind, binds the
     * token's guest. With `code`, the e-mail (email, else user_name) is the user name and the code
     * sent to it must be given.
     */
    static JsonObject register(Req req) {
        String code = req.opt("code");
        boolean withCode = !code.isEmpty();
        String userName;
        String email;
        if (withCode) {
            email = req.first("email", "user_name");
            if (email.isEmpty()) {
                throw req.fail("Please enter an e-mail", "請輸入電子郵件");
            }
            if (!AccountActions.isEmail(email)) {
                throw req.fail("Please enter a valid e-mail", "請輸入正確的電子郵件");
            }
            userName = email;
        } else {
            userName = req.opt("user_name");
            email = req.opt("email");
            if (userName.isEmpty()) {
                throw req.fail("Please enter an account", "請輸入帳號");
            }
        }
        String password = req.param("password");
        if (password.isEmpty()) {
            throw req.fail("Please enter a password", "請輸入密碼");
        }
        Store store = Store.get();
        boolean bind = "bind".equalsIgnoreCase(req.opt("action_type"));
        if (bind) {
            Store.Account a = req.account();
            if (a.openCode != null) {
                throw req.fail("A " + a.openCode + " account does not need binding",
                        a.openCode + " 帳號無需綁定");
            }
            if (!a.guest) {
                throw req.fail("This account already has an account name", "此帳號已有帳號名稱，無需綁定");
            }
            if (a.bound) {
                throw req.fail("This guest account is already bound", "此遊客帳號已綁定");
            }
            Store.Account owner = withCode ? store.accountByEmail(email) : store.accountByUserName(userName);
            if (owner != null && owner != a) {
                throw withCode ? req.fail("This e-mail is already registered", "此電子郵件已被註冊")
                        : req.fail("This account name is already taken", "此帳號已被註冊");
            }
            if (withCode) {
                AccountActions.useCode(req, email, "bind", code);
            }
            store.setLogin(a, userName, password);
            a.email = email;
            a.bound = true;
            a.nickname = userName;
            JsonObject o = SdkServer.ok();
            o.addProperty("token", req.opt("token"));
            o.addProperty("uid", a.uid);
            o.addProperty("nickname", a.nickname);
            o.addProperty("days", store.days(a));
            o.addProperty("new_user", false);
            return o;
        }
        if (withCode) {
            if (store.accountByEmail(email) != null) {
                throw req.fail("This e-mail is already registered", "此電子郵件已被註冊");
            }
            AccountActions.useCode(req, email, "reg", code);
        } else if (store.accountByUserName(userName) != null) {
            throw req.fail("This account name is already taken", "此帳號已被註冊");
        }
        Store.Account a = store.newAccount();
        store.setLogin(a, userName, password);
        a.email = email;
        a.nickname = userName;
        return loginAnswer(req, a, true, "login");
    }

    /** user.login: user_name + password. */
    static JsonObject login(Req req) {
        String userName = req.opt("user_name");
        String password = req.param("password");
        if (userName.isEmpty()) {
            throw req.fail("Please enter an account", "請輸入帳號");
        }
        if (password.isEmpty()) {
            throw req.fail("Please enter a password", "請輸入密碼");
        }
        Store store = Store.get();
        Store.Account a = store.accountByUserName(userName);
        if (a == null) {
            throw req.fail("This account does not exist", "帳號不存在");
        }
        if (!store.checkPassword(a, password)) {
            throw req.fail("Wrong password", "密碼錯誤");
        }
        return loginAnswer(req, a, false, "login");
    }

    /** user.login_by_token: a token of an earlier login logs in again (with a fresh token). */
    static JsonObject loginByToken(Req req) {
        Store.Account a = req.account();
        return loginAnswer(req, a, false);
    }

    /** user.connect: third-party login, one account per (open_code, third-party user id). */
    static JsonObject connect(Req req) {
        String openCode = req.opt("open_code").toLowerCase(java.util.Locale.ROOT);
        if (openCode.isEmpty()) {
            throw req.fail("Missing parameter: open_code", "缺少參數：open_code");
        }
        String idKey = OPEN_ID_KEYS.get(openCode);
        if (idKey == null) {
            throw req.fail("Unsupported login type: " + openCode, "不支援的登入方式：" + openCode);
        }
        JsonObject data;
        try {
            JsonElement e = JsonParser.parseString(req.param("open_data"));
            if (!e.isJsonObject()) {
                throw new IllegalArgumentException();
            }
            data = e.getAsJsonObject();
        } catch (RuntimeException e) {
            throw req.fail("Invalid login data from " + openCode, openCode + " 登入資料錯誤");
        }
        String openId = string(data, idKey);
        if (openId.isEmpty()) {
            throw req.fail("Invalid login data from " + openCode + " (no " + idKey + ")",
                    openCode + " 登入資料錯誤（缺少 " + idKey + "）");
        }
        Store store = Store.get();
        Store.Account a = store.accountByOpenId(openCode, openId);
        boolean isNew = a == null;
        if (isNew) {
            a = store.newThirdParty(openCode, openId);
        }
        String displayName = string(data, "displayName");
        if (displayName.isEmpty()) {
            displayName = string(data, "screenName");
        }
        if (!displayName.isEmpty()) {
            a.nickname = displayName;
        }
        return loginAnswer(req, a, isNew, openCode);
    }

    /**
     * user.get_login_type of the token's account: login_type (fastlogin, fastlogin,login, login or
     * third_<open_code>), last_login_type (login, fastlogin or the open_code of its latest login)
     * and account_list (the ways it logs in: [{type: email|facebook|google|line|twitter,
     * account: the e-mail / user name or third-party id, info: a text to show}]).
     */
    static JsonObject loginType(Req req) {
        Store.Account a = req.account();
        JsonObject o = SdkServer.ok();
        o.addProperty("login_type", a.loginType());
        o.addProperty("last_login_type", lastLoginType(a));
        o.add("account_list", accountList(a));
        return o;
    }

    /** The account's latest login type; for one that never logged in, the type of its kind. */
    static String lastLoginType(Store.Account a) {
        if (a.lastLoginType != null) {
            return a.lastLoginType;
        }
        if (a.openCode != null) {
            return a.openCode;
        }
        return a.guest && !a.bound ? "fastlogin" : "login";
    }

    /** The ways the account logs in other than as a guest (see loginType). */
    static JsonArray accountList(Store.Account a) {
        JsonArray list = new JsonArray();
        if (a.userName != null && a.hasPassword()) {
            JsonObject item = new JsonObject();
            item.addProperty("type", "email");
            item.addProperty("account", a.email.isEmpty() ? a.userName : a.email);
            item.addProperty("info", a.userName);
            list.add(item);
        }
        if (a.openCode != null) {
            String name = a.nickname.isEmpty() ? a.openId : a.nickname;
            JsonObject item = new JsonObject();
            item.addProperty("type", a.openCode);
            item.addProperty("account", a.openId);
            item.addProperty("info", "twitter".equals(a.openCode) && !a.nickname.isEmpty() ? "@" + name : name);
            list.add(item);
        }
        return list;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return "";
        }
        return e.getAsString().trim();
    }
}
