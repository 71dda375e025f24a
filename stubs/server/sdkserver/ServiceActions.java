package sdkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Service actions the newer SDK (com.global.sdk) adds, part of the SDK server replacement:
 *   system.translate   text (+ target_lang | to, else the request's lang) -> target_text,
 *                      source_lang, target_lang, translated. A STAND-IN: no translation service
 *                      can be had here, so it translates between Chinese and English with a
 *                      small word table (see WORDS) and passes through what it does not know.
 *   user.vip           the token's account: vip_level from the total of its paid orders
 *                      (VIP_THRESHOLDS), service_level (the level the VIP service center needs),
 *                      total_paid, paid_orders, next_level_amount.
 *   game.share_link    url (+ extra) -> share_link http://host/s/<code>, a link on this server
 *                      that carries extra. GET /s/<code> answers the link's target, the url
 *                      with extra=<extra> added to its query (registered with
 *                      SdkServer.registerPath when the link is made, as paths match exactly).
 *   user.info          the token's account: uid, nickname, login_type, last_login_type, guest,
 *                      bound, user_name, email, open_code, open_id, account_list, roles, ...
 *   system.device_pay  records the device information sent after a payment (device_info).
 * The links and the device payment records are kept here, in memory only; the server runs the
 * handlers with Store.get() locked, and the accessors for tests lock it too.
 */
final class ServiceActions {

    /** Path prefix of the share links. */
    static final String SHARE_PATH = "/s/";
    /** Total paid (order amounts) from which VIP level i + 1 starts: any paid order makes VIP 1. */
    static final BigDecimal[] VIP_THRESHOLDS = {
            new BigDecimal("0.01"), new BigDecimal("30"), new BigDecimal("100"), new BigDecimal("300"),
            new BigDecimal("1000"), new BigDecimal("3000"), new BigDecimal("10000")};
    /** The VIP level the VIP service center is open to (user.vip's service_level). */
    static final int SERVICE_LEVEL = 3;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";

    /** A link made by game.share_link. */
    static final class ShareLink {
        final String code;
        final String url;
        final String extra;
        /** The account that made it; "" when it was made without a valid token. */
        final String uid;
        final long createdAt;
        int opens;

        ShareLink(String code, String url, String extra, String uid, long createdAt) {
            this.code = code;
            this.url = url;
            this.extra = extra;
            this.uid = uid;
            this.createdAt = createdAt;
        }

        /** The url with extra=<extra> added to its query (before any #fragment). */
        String target() {
            int hash = url.indexOf('#');
            String base = hash < 0 ? url : url.substring(0, hash);
            String fragment = hash < 0 ? "" : url.substring(hash);
            String sep = base.indexOf('?') < 0 ? "?" : (base.endsWith("?") || base.endsWith("&") ? "" : "&");
            return base + sep + "extra=" + GameActions.enc(extra) + fragment;
        }
    }

    private static final Map<String, ShareLink> LINKS = new LinkedHashMap<>();
    /** uid|url|extra -> code: the same link asked for again gets the same code. */
    private static final Map<String, String> CODE_BY_KEY = new HashMap<>();
    private static final List<Store.LogEntry> DEVICE_PAYS = new ArrayList<>();

    private ServiceActions() {
    }

    /** Registers the actions of this class (and the paths of the links made so far) with the server. */
    public static void register() {
        SdkServer.register("system.translate", ServiceActions::translate);
        SdkServer.register("user.vip", ServiceActions::vip);
        SdkServer.register("game.share_link", ServiceActions::shareLink);
        SdkServer.register("user.info", ServiceActions::userInfo);
        SdkServer.register("system.device_pay", ServiceActions::devicePay);
        synchronized (Store.get()) {
            for (String code : LINKS.keySet()) {
                registerLinkPath(code);
            }
        }
    }

    // ------------------------------------------------------------------ for tests

    /** The link of a code, or null. */
    static ShareLink link(String code) {
        synchronized (Store.get()) {
            return LINKS.get(code);
        }
    }

    /** The system.device_pay requests recorded so far, oldest first. */
    static List<Store.LogEntry> devicePays() {
        synchronized (Store.get()) {
            return new ArrayList<>(DEVICE_PAYS);
        }
    }

    // ------------------------------------------------------------------ system.translate

    /*
     * The stand-in translator: one table of {English, Traditional Chinese, Simplified Chinese}.
     * English -> Chinese goes word by word (phrases of up to three words first, ignoring case);
     * Chinese -> English takes the longest known word at each place. What is not in the table is
     * kept as it was, and text already in the target language is passed through.
     */
    private static final String[][] WORDS = {
            {"hello", "你好", "你好"}, {"hi", "嗨", "嗨"}, {"how are you", "你好嗎", "你好吗"},
            {"good morning", "早安", "早安"}, {"good night", "晚安", "晚安"}, {"goodbye", "再見", "再见"},
            {"bye", "再見", "再见"}, {"thank you", "謝謝", "谢谢"}, {"thanks", "謝謝", "谢谢"},
            {"sorry", "對不起", "对不起"}, {"please", "請", "请"}, {"welcome", "歡迎", "欢迎"},
            {"yes", "是", "是"}, {"no", "不", "不"}, {"ok", "好的", "好的"}, {"good", "好", "好"},
            {"bad", "壞", "坏"}, {"very", "很", "很"}, {"fun", "好玩", "好玩"}, {"i", "我", "我"},
            {"you", "你", "你"}, {"my", "我的", "我的"}, {"your", "你的", "你的"}, {"we", "我們", "我们"}, {"they", "他們", "他们"}, {"friend", "朋友", "朋友"},
            {"friends", "朋友", "朋友"}, {"love", "愛", "爱"}, {"like", "喜歡", "喜欢"}, {"come", "來", "来"},
            {"this", "這個", "这个"}, {"go", "去", "去"}, {"let's go", "出發", "出发"}, {"together", "一起", "一起"}, {"now", "現在", "现在"},
            {"today", "今天", "今天"}, {"tomorrow", "明天", "明天"}, {"where", "哪裡", "哪里"},
            {"what", "什麼", "什么"}, {"help", "幫助", "帮助"}, {"game", "遊戲", "游戏"}, {"player", "玩家", "玩家"},
            {"team", "隊伍", "队伍"}, {"guild", "公會", "公会"}, {"battle", "戰鬥", "战斗"}, {"attack", "攻擊", "攻击"},
            {"defend", "防守", "防守"}, {"win", "勝利", "胜利"}, {"lose", "失敗", "失败"}, {"hero", "英雄", "英雄"},
            {"boss", "首領", "首领"}, {"level", "等級", "等级"}, {"server", "伺服器", "服务器"},
            {"role", "角色", "角色"}, {"gift", "禮物", "礼物"}, {"reward", "獎勵", "奖励"}, {"gold", "金幣", "金币"},
            {"diamond", "鑽石", "钻石"}, {"diamonds", "鑽石", "钻石"}, {"shop", "商店", "商店"},
            {"event", "活動", "活动"}, {"join", "加入", "加入"}, {"wait", "等待", "等待"}, {"ready", "準備好了", "准备好了"},
            {"congratulations", "恭喜", "恭喜"}, {"good luck", "祝你好運", "祝你好运"}};

    /** lower-case English -> row of WORDS. */
    private static final Map<String, String[]> BY_ENGLISH = new HashMap<>();
    /** Chinese (both scripts) -> row of WORDS; the first row wins. */
    private static final Map<String, String[]> BY_CHINESE = new HashMap<>();
    private static int longestChinese;

    static {
        for (String[] row : WORDS) {
            BY_ENGLISH.putIfAbsent(row[0], row);
            for (int i = 1; i < row.length; i++) {
                BY_CHINESE.putIfAbsent(row[i], row);
                longestChinese = Math.max(longestChinese, row[i].length());
            }
        }
    }

    static JsonObject translate(Req req) {
        String text = req.param("text");
        if (text.trim().isEmpty()) {
            throw req.fail("Missing parameter: text", "缺少參數：text");
        }
        String target = req.first("target_lang", "to", "lang");
        String targetKind = kind(target);
        String source = hasChinese(text) ? "zh" : "en";
        String translated = text;
        if ("en".equals(targetKind) && "zh".equals(source)) {
            translated = chineseToEnglish(text);
        } else if (targetKind.startsWith("zh") && "en".equals(source)) {
            translated = englishToChinese(text, "zh-Hans".equals(targetKind) ? 2 : 1);
        }
        JsonObject o = SdkServer.ok();
        o.addProperty("text", text);
        o.addProperty("target_text", translated);
        o.addProperty("source_lang", source);
        o.addProperty("target_lang", target.isEmpty() ? "en" : target);
        o.addProperty("translated", !translated.equals(text));
        return o;
    }

    /** en, zh-Hant, zh-Hans, or "" for a language the table does not have. */
    private static String kind(String lang) {
        String l = lang.toLowerCase(Locale.ROOT).replace('_', '-');
        if (l.isEmpty() || l.startsWith("en")) {
            return "en";
        }
        if (l.startsWith("zh")) {
            return l.contains("cn") || l.contains("sg") || l.contains("hans") ? "zh-Hans" : "zh-Hant";
        }
        return "";
    }

    private static boolean hasChinese(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (isChinese(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isChinese(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    private static String englishToChinese(String text, int column) {
        // Tokens: runs of letters/apostrophes (words) and single other characters.
        List<String> tokens = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            int j = i;
            while (j < text.length() && (Character.isLetter(text.charAt(j)) || text.charAt(j) == '\'')) {
                j++;
            }
            if (j == i) {
                j = i + 1;
            }
            tokens.add(text.substring(i, j));
            i = j;
        }
        StringBuilder out = new StringBuilder();
        boolean lastChinese = false;
        boolean afterChineseMark = false;
        String pendingSpace = "";
        int t = 0;
        while (t < tokens.size()) {
            String token = tokens.get(t);
            if (!isWord(token)) {
                if (token.equals(" ")) {
                    pendingSpace += token;
                } else {
                    String mark = chinesePunctuation(token);
                    boolean chineseMark = !mark.equals(token);
                    // No space before or after Chinese punctuation.
                    out.append(chineseMark ? "" : pendingSpace).append(mark);
                    pendingSpace = "";
                    lastChinese = chineseMark;
                    afterChineseMark = chineseMark;
                }
                t++;
                continue;
            }
            // The longest phrase (up to three words, single spaces between) in the table.
            String[] row = null;
            int used = 1;
            for (int words = 3; words >= 1 && row == null; words--) {
                StringBuilder phrase = new StringBuilder();
                int k = t;
                int n = 0;
                while (k < tokens.size() && n < words) {
                    if (n > 0) {
                        if (!tokens.get(k).equals(" ") || k + 1 >= tokens.size() || !isWord(tokens.get(k + 1))) {
                            break;
                        }
                        phrase.append(' ');
                        k++;
                    }
                    phrase.append(tokens.get(k).toLowerCase(Locale.ROOT));
                    k++;
                    n++;
                }
                if (n == words) {
                    row = BY_ENGLISH.get(phrase.toString());
                    used = k - t;
                }
            }
            String word = row == null ? token : row[column];
            boolean chinese = row != null;
            // Chinese words are written without spaces between them.
            out.append(chinese && lastChinese || afterChineseMark ? "" : pendingSpace).append(word);
            pendingSpace = "";
            lastChinese = chinese;
            afterChineseMark = false;
            t += row == null ? 1 : used;
        }
        return out.append(pendingSpace).toString();
    }

    private static boolean isWord(String token) {
        return !token.isEmpty() && Character.isLetter(token.charAt(0));
    }

    private static String chinesePunctuation(String s) {
        switch (s) {
            case ",": return "，";
            case ".": return "。";
            case "!": return "！";
            case "?": return "？";
            default: return s;
        }
    }

    private static String chineseToEnglish(String text) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            String[] row = null;
            int len = 0;
            if (isChinese(c)) {
                for (len = Math.min(longestChinese, text.length() - i); len > 0; len--) {
                    row = BY_CHINESE.get(text.substring(i, i + len));
                    if (row != null) {
                        break;
                    }
                }
            }
            if (row != null) {
                String word = row[0];
                if (out.length() > 0 && Character.isLetterOrDigit(out.charAt(out.length() - 1))) {
                    // after an English word, or a Chinese character not in the table
                    out.append(' ');
                }
                out.append(out.length() == 0 || endsSentence(out) ? capitalize(word) : word);
                i += len;
                continue;
            }
            String p = englishPunctuation(c);
            if (p != null) {
                out.append(p);
            } else {
                // A Chinese character not in the table stays, apart from the English words around it.
                char last = out.length() == 0 ? ' ' : out.charAt(out.length() - 1);
                if (isChinese(c) && Character.isLetterOrDigit(last) && !isChinese(last)
                        || !isChinese(c) && Character.isLetter(c) && isChinese(last)) {
                    out.append(' ');
                }
                out.append(c);
            }
            i++;
        }
        String english = out.toString();
        // The spaces put after Chinese punctuation are not wanted at the end.
        return Character.isWhitespace(text.charAt(text.length() - 1)) ? english : english.replaceAll("\\s+$", "");
    }

    private static boolean endsSentence(StringBuilder out) {
        String s = out.toString().trim();
        return s.isEmpty() || s.endsWith(".") || s.endsWith("!") || s.endsWith("?");
    }

    private static String capitalize(String word) {
        return word.isEmpty() ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1);
    }

    private static String englishPunctuation(char c) {
        switch (c) {
            case '，': return ", ";
            case '。': return ". ";
            case '！': return "! ";
            case '？': return "? ";
            default: return null;
        }
    }

    // ------------------------------------------------------------------ user.vip

    static JsonObject vip(Req req) {
        Store.Account a = req.account();
        BigDecimal total = BigDecimal.ZERO;
        int paidOrders = 0;
        for (Store.Order o : Store.get().ordersOf(a.uid)) {
            if (o.paid()) {
                total = total.add(amount(o.amount));
                paidOrders++;
            }
        }
        int level = vipLevel(total);
        JsonObject out = SdkServer.ok();
        out.addProperty("uid", a.uid);
        out.addProperty("vip_level", level);
        out.addProperty("service_level", SERVICE_LEVEL);
        out.addProperty("total_paid", total.stripTrailingZeros().toPlainString());
        out.addProperty("paid_orders", paidOrders);
        out.addProperty("next_level_amount", level < VIP_THRESHOLDS.length
                ? VIP_THRESHOLDS[level].subtract(total).stripTrailingZeros().toPlainString() : "");
        return out;
    }

    /** The VIP level of a paid total: the number of VIP_THRESHOLDS it reaches. */
    static int vipLevel(BigDecimal total) {
        int level = 0;
        while (level < VIP_THRESHOLDS.length && total.compareTo(VIP_THRESHOLDS[level]) >= 0) {
            level++;
        }
        return level;
    }

    private static BigDecimal amount(String s) {
        try {
            return s == null || s.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    // ------------------------------------------------------------------ game.share_link

    static JsonObject shareLink(Req req) {
        String url = req.require("url");
        String extra = req.param("extra");
        checkUrl(req, url);
        Store.Account a = req.accountOrNull();
        String uid = a == null ? "" : a.uid;
        String key = uid + "|" + url + "|" + extra;
        String code = CODE_BY_KEY.get(key);
        if (code == null) {
            do {
                code = newCode();
            } while (LINKS.containsKey(code));
            LINKS.put(code, new ShareLink(code, url, extra, uid, Store.get().now()));
            CODE_BY_KEY.put(key, code);
            registerLinkPath(code);
        }
        JsonObject o = SdkServer.ok();
        o.addProperty("share_link", req.baseUrl() + SHARE_PATH + code);
        o.addProperty("code", code);
        o.addProperty("url", url);
        o.addProperty("extra", extra);
        return o;
    }

    /** An absolute URL with a scheme that opens a page or an app (no javascript:, data:, file:). */
    private static void checkUrl(Req req, String url) {
        String scheme;
        try {
            URI uri = new URI(url);
            scheme = uri.getScheme();
        } catch (URISyntaxException e) {
            scheme = null;
        }
        if (scheme == null || scheme.equalsIgnoreCase("javascript") || scheme.equalsIgnoreCase("data")
                || scheme.equalsIgnoreCase("file") || scheme.equalsIgnoreCase("vbscript")) {
            throw req.fail("Invalid url: " + url, "網址錯誤：" + url);
        }
    }

    private static String newCode() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            b.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
        }
        return b.toString();
    }

    private static void registerLinkPath(String code) {
        SdkServer.registerPath(SHARE_PATH + code, req -> openLink(code));
    }

    /**
     * GET /s/<code>: the link's target (the url with extra added). SdkServer answers path
     * handlers with JSON only, so the target is in the answer's redirect and location fields.
     */
    static JsonObject openLink(String code) {
        ShareLink link = LINKS.get(code);
        if (link == null) {
            return SdkServer.failure("Unknown link: " + code);
        }
        link.opens++;
        String target = link.target();
        System.out.println(SdkServer.LOG_PREFIX + "share link " + code + " -> " + target);
        JsonObject o = SdkServer.ok();
        o.addProperty("redirect", target);
        o.addProperty("location", target);
        o.addProperty("url", link.url);
        o.addProperty("extra", link.extra);
        o.addProperty("opens", link.opens);
        return o;
    }

    // ------------------------------------------------------------------ user.info

    static JsonObject userInfo(Req req) {
        Store.Account a = req.account();
        Store store = Store.get();
        JsonObject o = SdkServer.ok();
        o.addProperty("uid", a.uid);
        o.addProperty("nickname", a.nickname);
        o.addProperty("login_type", a.loginType());
        o.addProperty("last_login_type", UserActions.lastLoginType(a));
        o.addProperty("guest", a.guest);
        o.addProperty("bound", a.bound || (!a.guest && a.userName != null));
        o.addProperty("user_name", a.userName == null ? "" : a.userName);
        o.addProperty("email", a.email == null ? "" : a.email);
        o.addProperty("open_code", a.openCode == null ? "" : a.openCode);
        o.addProperty("open_id", a.openId == null ? "" : a.openId);
        o.add("account_list", UserActions.accountList(a));
        o.addProperty("days", store.days(a));
        o.addProperty("created_at", AccountActions.time(a.createdAt));
        o.addProperty("last_login_at", a.lastLoginAt == 0 ? "" : AccountActions.time(a.lastLoginAt));
        JsonArray roles = new JsonArray();
        for (Store.Role r : a.roles.values()) {
            JsonObject role = new JsonObject();
            role.addProperty("game_id", r.gameId);
            role.addProperty("server_id", r.serverId);
            role.addProperty("role_id", r.roleId);
            role.addProperty("role_name", r.roleName);
            role.addProperty("game_level", r.gameLevel);
            role.addProperty("updated_at", AccountActions.time(r.updatedAt));
            roles.add(role);
        }
        o.add("roles", roles);
        return o;
    }

    // ------------------------------------------------------------------ system.device_pay

    static JsonObject devicePay(Req req) {
        Map<String, String> params = new LinkedHashMap<>(req.params());
        Store.Account a = req.accountOrNull();
        params.put("uid", a == null ? "" : a.uid);
        DEVICE_PAYS.add(new Store.LogEntry(Store.get().now(), params));
        System.out.println(SdkServer.LOG_PREFIX + "device pay of uid " + params.get("uid") + ": "
                + req.param("device_info"));
        return SdkServer.ok();
    }
}
