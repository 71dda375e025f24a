package sdkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Actions the newer SDK (com.global.sdk) adds around accounts:
 *   user.send_code (email, type reg|bind|forgetpass), user.forget_pass (email, code, password),
 *   system.notice, feedback.add (title, content), feedback.list (page, size).
 * Also part of it, elsewhere: user.reg with a `code` and user.connect with open_code twitter, and
 * user.get_login_type's last_login_type / account_list (UserActions); the pages /twitter/login,
 * /faq, /agreement and /privacy (Pages).
 *
 * E-mail codes: no mail can be sent from here, so user.send_code prints the code to the server
 * log ("[sdk-server] code for a@b.c (reg): 123456"); tests read it with Store.lastCode(email).
 * A code is valid Store.CODE_VALID_MS (10 minutes), for its e-mail and type only, and is used up
 * by the registration, binding or password reset it was given to.
 */
final class AccountActions {

    /** The types of user.send_code. */
    static final Set<String> CODE_TYPES = new LinkedHashSet<>(Arrays.asList("reg", "bind", "forgetpass"));
    /** The `code` of user.send_code's failure when a reg code is asked for a registered e-mail. */
    static final String CODE_EMAIL_REGISTERED = "100000";

    static final int TITLE_MAX = 100;
    static final int CONTENT_MAX = 2000;

    private AccountActions() {
    }

    /** Registers the actions of this class with the server. */
    static void register() {
        SdkServer.register("user.send_code", AccountActions::sendCode);
        SdkServer.register("user.forget_pass", AccountActions::forgetPass);
        SdkServer.register("system.notice", AccountActions::notice);
        SdkServer.register("feedback.add", AccountActions::feedbackAdd);
        SdkServer.register("feedback.list", AccountActions::feedbackList);
    }

    /** A plausible e-mail address: name@domain.tld, no spaces. */
    static boolean isEmail(String s) {
        return s != null && s.length() <= 254 && s.matches("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+");
    }

    /**
     * Checks the code given for (email, type) and uses it up; fails with a readable text when
     * it is missing, wrong, expired or was never sent.
     */
    static void useCode(Req req, String email, String type, String code) {
        Store store = Store.get();
        switch (store.checkCode(email, type, code)) {
            case OK:
                store.useCode(email, type);
                return;
            case WRONG:
                throw req.fail("The verification code is wrong", "驗證碼錯誤");
            case EXPIRED:
                throw req.fail("The verification code has expired, please get a new one", "驗證碼已過期，請重新獲取");
            case TOO_MANY_TRIES:
                throw req.fail("Wrong verification code too many times, please get a new one",
                        "驗證碼錯誤次數過多，請重新獲取");
            case NONE:
            default:
                throw req.fail("No verification code is waiting for this e-mail (or it was used), please get one",
                        "此電子郵件沒有可用的驗證碼（或已使用），請重新獲取");
        }
    }

    /** The e-mail parameter, checked. */
    private static String email(Req req) {
        String email = req.opt("email");
        if (email.isEmpty()) {
            throw req.fail("Please enter an e-mail", "請輸入電子郵件");
        }
        if (!isEmail(email)) {
            throw req.fail("Please enter a valid e-mail", "請輸入正確的電子郵件");
        }
        return email;
    }

    /**
     * user.send_code: makes a code for (email, type) and "sends" it (to the server log). reg: the
     * e-mail must not be registered (else code 100000); bind: not registered to another account;
     * forgetpass: it must be an account's.
     */
    static JsonObject sendCode(Req req) {
        String email = email(req);
        String type = req.opt("type").toLowerCase(Locale.ROOT);
        if (!CODE_TYPES.contains(type)) {
            throw req.fail("Unknown code type: " + type, "不支援的驗證碼類型：" + type);
        }
        Store store = Store.get();
        Store.Account owner = store.accountByEmail(email);
        if (type.equals("reg") && owner != null) {
            JsonObject o = SdkServer.failure(req.text("This e-mail is already registered, please log in",
                    "此電子郵件已被註冊，請直接登入"));
            o.addProperty("code", CODE_EMAIL_REGISTERED);
            return o;
        }
        if (type.equals("bind") && owner != null && owner != req.accountOrNull()) {
            throw req.fail("This e-mail is already registered", "此電子郵件已被註冊");
        }
        if (type.equals("forgetpass") && owner == null) {
            throw req.fail("No account uses this e-mail", "此電子郵件尚未註冊");
        }
        String code = store.issueCode(email, type);
        System.out.println(SdkServer.LOG_PREFIX + "code for " + email + " (" + type + "): " + code);
        JsonObject o = SdkServer.ok();
        o.addProperty("expires_in", Store.CODE_VALID_MS / 1000);
        return o;
    }

    /** user.forget_pass: with the forgetpass code of the e-mail, sets the account's new password. */
    static JsonObject forgetPass(Req req) {
        String email = email(req);
        String code = req.opt("code");
        if (code.isEmpty()) {
            throw req.fail("Please enter the verification code", "請輸入驗證碼");
        }
        String password = req.param("password");
        if (password.isEmpty()) {
            throw req.fail("Please enter a password", "請輸入密碼");
        }
        Store store = Store.get();
        Store.Account a = store.accountByEmail(email);
        if (a == null) {
            throw req.fail("No account uses this e-mail", "此電子郵件尚未註冊");
        }
        useCode(req, email, "forgetpass", code);
        store.setPassword(a, password);
        JsonObject o = SdkServer.ok();
        o.addProperty("uid", a.uid);
        return o;
    }

    /** system.notice: before_login_notice, the notice kept by the server ("" for none). */
    static JsonObject notice(Req req) {
        JsonObject o = SdkServer.ok();
        o.addProperty("before_login_notice", Store.get().beforeLoginNotice());
        return o;
    }

    /** feedback.add: a feedback (title, content) of the token's account; answers its id and up_time. */
    static JsonObject feedbackAdd(Req req) {
        Store.Account a = req.account();
        String title = req.opt("title");
        String content = req.param("content").trim();
        if (title.isEmpty() && content.isEmpty()) {
            throw req.fail("Please write your question", "請填寫問題內容");
        }
        if (title.isEmpty()) {
            String firstLine = content.split("\\R", 2)[0].trim();
            title = firstLine.length() > 30 ? firstLine.substring(0, 30) + "…" : firstLine;
        }
        if (title.length() > TITLE_MAX) {
            throw req.fail("The title is too long (at most " + TITLE_MAX + " characters)",
                    "標題過長（最多 " + TITLE_MAX + " 字）");
        }
        if (content.length() > CONTENT_MAX) {
            throw req.fail("The content is too long (at most " + CONTENT_MAX + " characters)",
                    "內容過長（最多 " + CONTENT_MAX + " 字）");
        }
        Store.Feedback f = Store.get().newFeedback(a, title, content);
        JsonObject o = SdkServer.ok();
        o.addProperty("id", f.id);
        o.addProperty("up_time", time(f.updatedAt));
        return o;
    }

    /**
     * feedback.list: record [{id, title, up_time, status (1 = a reply not seen yet, else 0),
     * rt (1 = replied, so it can be rated, else 0)}] of the token's account, latest first; page
     * from 1, size 1..100 (default 10). Also total, page and size.
     */
    static JsonObject feedbackList(Req req) {
        Store.Account a = req.account();
        int page = Math.max(1, number(req.opt("page"), 1));
        int size = Math.min(100, Math.max(1, number(req.opt("size"), 10)));
        List<Store.Feedback> all = Store.get().feedbackOf(a);
        JsonArray record = new JsonArray();
        long from = (long) (page - 1) * size;
        for (long i = from; i < all.size() && i < from + size; i++) {
            Store.Feedback f = all.get((int) i);
            JsonObject r = new JsonObject();
            r.addProperty("id", f.id);
            r.addProperty("title", f.title);
            r.addProperty("up_time", time(f.updatedAt));
            r.addProperty("status", f.newReply ? 1 : 0);
            r.addProperty("rt", f.replied() ? 1 : 0);
            record.add(r);
        }
        JsonObject o = SdkServer.ok();
        o.add("record", record);
        o.addProperty("total", all.size());
        o.addProperty("page", page);
        o.addProperty("size", size);
        return o;
    }

    /** yyyy-MM-dd HH:mm in Taiwan time (the game's players). */
    static String time(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
        return f.format(new Date(millis));
    }

    private static int number(String s, int otherwise) {
        try {
            return s.isEmpty() ? otherwise : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
