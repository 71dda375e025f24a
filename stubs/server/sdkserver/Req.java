package sdkserver;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/** One request to the SDK server replacement: its path, the Host it was sent to and its form parameters. */
public final class Req {

    private final String method;
    private final String path;
    private final String host;
    private final Map<String, String> params;

    Req(String method, String path, String host, Map<String, String> params) {
        this.method = method;
        this.path = path;
        this.host = host;
        this.params = params;
    }

    public String method() {
        return method;
    }

    public String path() {
        return path;
    }

    /** host[:port] the client used, e.g. 127.0.0.1:18701. */
    public String host() {
        return host;
    }

    /** http://host[:port] of this server as the client sees it. */
    public String baseUrl() {
        return "http://" + host;
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    public String action() {
        return param("action").trim();
    }

    /** The parameter as sent, or "" when absent. */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** The parameter trimmed, or "" when absent. */
    public String opt(String name) {
        return param(name).trim();
    }

    /** The first non-empty (trimmed) parameter of the names given, or "". */
    public String first(String... names) {
        for (String n : names) {
            String v = opt(n);
            if (!v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    /** The parameter trimmed; fails with "Missing parameter: name" when it is absent or blank. */
    public String require(String name) {
        String v = opt(name);
        if (v.isEmpty()) {
            throw fail("Missing parameter: " + name, "缺少參數：" + name);
        }
        return v;
    }

    /** True when the client's `lang` is Chinese (zh-TW, zh-CN, ...). */
    public boolean chinese() {
        return opt("lang").toLowerCase(Locale.ROOT).startsWith("zh");
    }

    /** The text in the client's language: Traditional Chinese for zh-*, English otherwise. */
    public String text(String english, String chinese) {
        return chinese() ? chinese : english;
    }

    /** A failure to throw, with the text in the client's language. */
    public ActionFailed fail(String english, String chinese) {
        return new ActionFailed(text(english, chinese));
    }

    /** The account of the `token` parameter; fails when the token is missing or unknown. */
    public Store.Account account() {
        String token = opt("token");
        if (token.isEmpty()) {
            throw fail("Please log in first", "請先登入");
        }
        Store.Account a = Store.get().accountByToken(token);
        if (a == null) {
            throw fail("Your login has expired, please log in again", "登入已失效，請重新登入");
        }
        return a;
    }

    /** The account of the `token` parameter, or null when it is missing or unknown. */
    public Store.Account accountOrNull() {
        return Store.get().accountByToken(opt("token"));
    }
}
