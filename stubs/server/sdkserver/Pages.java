package sdkserver;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The small pages of the SDK server replacement: the game page (game.info's down_url), the
 * share page, the customer-service page (GMConfig.xml's kefu URL and the rating dialog's
 * roast_link; page=vip|center|online), the web-pay and MyCard return pages of an order, the game
 * icon, an index, the FAQ with the feedback form (kefu faqUrl), the user agreement and privacy
 * policy (yinsi), the Twitter web login (twitter loginUrl), and the garvevio (AppMart) payment
 * page (GarveVioActions.paymentPage).
 */
final class Pages {

    /** A page to send: HTTP code, content type and body. */
    static final class Page {
        final int code;
        final String contentType;
        final byte[] body;

        Page(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static byte[] icon;

    private Pages() {
    }

    /** The page of req's path, or null when there is none. */
    static Page render(Req req) {
        switch (req.path()) {
            case "/":
            case "/index.html":
                return index(req);
            case "/game":
                return game(req);
            case "/share":
                return share(req);
            case "/kefu":
                return kefu(req);
            case "/faq":
                return faq(req);
            case "/agreement":
                return agreement();
            case "/privacy":
                return privacy();
            case "/twitter/login":
                return "POST".equalsIgnoreCase(req.method()) ? twitterSignIn(req) : twitterForm(req, "");
            case "/webpay":
            case "/mycard/return":
                return order(req);
            case "/icon.png":
                return new Page(200, "image/png", icon());
            case GarveVioActions.BASE_PATH + "/payment/client":
                return GarveVioActions.paymentPage(req);
            default:
                return null;
        }
    }

    static Page notFound(Req req) {
        return html(404, "Not found", "<p>No page at " + esc(req.path()) + ".</p>");
    }

    private static Page index(Req req) {
        StringBuilder b = new StringBuilder("<p>Stand-in of the game SDK's server (not the real server).</p>");
        b.append("<p>API: POST ").append(esc(req.baseUrl())).append("/api with action=…; purchase notify: POST ")
                .append(esc(req.baseUrl())).append("/pay</p><ul>");
        for (String a : SdkServer.actions()) {
            b.append("<li>").append(esc(a)).append("</li>");
        }
        return html(200, "SDK server", b.append("</ul>").toString());
    }

    private static Page game(Req req) {
        String gameId = req.opt("game_id");
        Store.Account a = Store.get().accountByToken(req.opt("accessToken"));
        String name = GameActions.gameName(gameId);
        if (a == null) {
            return html(200, name, "<h1>" + esc(name) + "</h1><p>Your login has expired; please log in again in the app.</p>");
        }
        StringBuilder b = new StringBuilder("<h1>").append(esc(name)).append("</h1>");
        b.append("<p>Welcome, ").append(esc(a.nickname.isEmpty() ? "GMID " + a.uid : a.nickname))
                .append(" (GMID ").append(esc(a.uid)).append(", ").append(esc(a.loginType())).append(").</p>");
        if (!a.roles.isEmpty()) {
            b.append("<ul>");
            for (Store.Role r : a.roles.values()) {
                b.append("<li>").append(esc(r.roleName.isEmpty() ? r.roleId : r.roleName)).append(" – server ")
                        .append(esc(r.serverId)).append(", level ").append(esc(r.gameLevel)).append("</li>");
            }
            b.append("</ul>");
        }
        return html(200, name, b.toString());
    }

    /** The customer-service page; page=vip|center|online (GMSDK's openKefu) names the desk. */
    private static Page kefu(Req req) {
        String desk;
        switch (req.opt("page")) {
            case "vip":
                desk = "VIP service";
                break;
            case "online":
                desk = "Online customer service";
                break;
            case "center":
            default:
                desk = "Service center";
        }
        String gameId = req.opt("game_id");
        String faq = "/faq" + (gameId.isEmpty() ? "" : "?game_id=" + GameActions.enc(gameId));
        return html(200, GameActions.GAME_NAME + " – " + desk,
                "<h1>" + esc(desk) + "</h1><p>Customer service of " + esc(GameActions.GAME_NAME) + " (game "
                        + esc(gameId) + ").</p><p>This is the project's stand-in of the SDK server; see the "
                        + "<a href=\"" + esc(faq) + "\">common questions</a> or write to the game team for help.</p>");
    }

    /** Common questions, and for a valid token (query string) the account's feedback and a form for a new one. */
    private static Page faq(Req req) {
        StringBuilder b = new StringBuilder("<h1>Common questions</h1><dl>");
        String[][] questions = {
                {"How do I keep my guest progress?",
                        "Open the user center and bind an e-mail: you get a verification code, then the e-mail and "
                                + "password log in to the same account on any device."},
                {"I forgot my password.",
                        "On the e-mail login screen choose \"Forgot password\", get a code sent to your e-mail and "
                                + "set a new password with it."},
                {"A verification code does not work.",
                        "Codes are valid for 10 minutes, for the e-mail and the purpose they were asked for, and "
                                + "work once. Ask for a new one."},
                {"I paid but did not get my item.",
                        "Restart the game while online: purchases the server has not confirmed are sent again. "
                                + "If it still misses, send feedback below with the time of the purchase."}};
        for (String[] q : questions) {
            b.append("<dt><b>").append(esc(q[0])).append("</b></dt><dd>").append(esc(q[1])).append("</dd>");
        }
        b.append("</dl><h2>Feedback</h2>");
        String token = req.opt("token");
        Store.Account a = Store.get().accountByToken(token);
        if (a == null) {
            b.append("<p>").append(token.isEmpty() ? "Log in to the game to send feedback."
                    : "Your login has expired; log in to the game again to send feedback.").append("</p>");
            return html(200, "FAQ – " + GameActions.GAME_NAME, b.toString());
        }
        List<Store.Feedback> mine = Store.get().feedbackOf(a);
        if (!mine.isEmpty()) {
            b.append("<ul>");
            for (Store.Feedback f : mine) {
                b.append("<li>#").append(esc(f.id)).append(' ').append(esc(f.title)).append(" – ")
                        .append(esc(AccountActions.time(f.updatedAt)));
                if (f.replied()) {
                    b.append("<br>Reply: ").append(esc(f.reply));
                    // Shown here, so it is no longer a new reply (feedback.list status 0).
                    f.newReply = false;
                }
                b.append("</li>");
            }
            b.append("</ul>");
        }
        String action = "/api?action=feedback.add&token=" + GameActions.enc(token)
                + (req.opt("lang").isEmpty() ? "" : "&lang=" + GameActions.enc(req.opt("lang")));
        b.append("<form id=\"fb\" method=\"post\" action=\"").append(esc(action)).append("\">")
                .append("<p><input name=\"title\" maxlength=\"").append(AccountActions.TITLE_MAX)
                .append("\" placeholder=\"Title\" style=\"width:100%\"></p>")
                .append("<p><textarea name=\"content\" rows=\"5\" maxlength=\"").append(AccountActions.CONTENT_MAX)
                .append("\" placeholder=\"Your question\" style=\"width:100%\"></textarea></p>")
                .append("<p><button type=\"submit\">Send</button> <span id=\"msg\"></span></p></form>")
                .append("<script>document.getElementById('fb').addEventListener('submit', function (e) {"
                        + "e.preventDefault();"
                        + "fetch(this.action, {method: 'POST', body: new URLSearchParams(new FormData(this))})"
                        + ".then(function (r) { return r.json(); })"
                        + ".then(function (j) { if (j.status) { location.reload(); }"
                        + " else { document.getElementById('msg').textContent = j.errortext; } })"
                        + ".catch(function (x) { document.getElementById('msg').textContent = String(x); });"
                        + "});</script>");
        return html(200, "FAQ – " + GameActions.GAME_NAME, b.toString());
    }

    private static Page agreement() {
        String n = esc(GameActions.GAME_NAME);
        return html(200, "User agreement – " + GameActions.GAME_NAME, "<h1>User agreement</h1>"
                + "<p>" + n + " is played with an account of this server: a guest account of your device, an "
                + "e-mail account, or a Facebook, Google, LINE or Twitter login. You keep your password to "
                + "yourself and are responsible for what is done with your account.</p>"
                + "<p>Purchases are made through Google Play or the other payment methods shown in the game and "
                + "deliver the item bought to the role they were made for.</p>"
                + "<p>This server is the project's stand-in of the game SDK's server: accounts and purchases "
                + "are kept in memory only and are gone when it restarts.</p>");
    }

    private static Page privacy() {
        return html(200, "Privacy policy – " + GameActions.GAME_NAME, "<h1>Privacy policy</h1>"
                + "<p>What this server keeps: your device's advertising id (for guest accounts), your user name "
                + "or e-mail and a salted hash of your password, the id and name your Facebook, Google, LINE or "
                + "Twitter login gives, your login tokens, your game roles, your orders and purchases, the "
                + "feedback you send, and the pages and events the game reports.</p>"
                + "<p>Verification codes are not mailed: the server writes them to its own log.</p>"
                + "<p>Nothing is shared with anyone and nothing is written to disk: it is all kept in memory "
                + "and gone when the server restarts.</p>");
    }

    /*
     * Twitter web login. This page is the replacement of Twitter's sign-in, which cannot be had
     * here: instead of Twitter's OAuth pages it asks for a Twitter screen name and, when it is
     * sent, logs in that Twitter account (user.connect with open_code twitter; the id is the
     * screen name in lower case, as Twitter's names are unique regardless of case). The answer
     * page hands the user.connect answer to the app's WebLoginActivity through
     * window.GmGameInfo.loginSucc(<the answer's JSON text>).
     */

    private static Page twitterForm(Req req, String error) {
        StringBuilder b = new StringBuilder("<h1>Sign in with Twitter</h1>")
                .append("<p>Stand-in of Twitter's sign-in (Twitter itself cannot be reached from this server): "
                        + "enter a Twitter screen name to log in to ")
                .append(esc(GameActions.GAME_NAME)).append(" as that Twitter account.</p>");
        if (!error.isEmpty()) {
            b.append("<p style=\"color:#c00\">").append(esc(error)).append("</p>");
        }
        b.append("<form method=\"post\" action=\"/twitter/login\">")
                .append("<p>@<input name=\"screen_name\" maxlength=\"16\" autocomplete=\"username\" value=\"")
                .append(esc(req.opt("screen_name"))).append("\" required></p>");
        for (String keep : new String[] {"lang", "game_id", "device_no"}) {
            if (!req.opt(keep).isEmpty()) {
                b.append("<input type=\"hidden\" name=\"").append(keep).append("\" value=\"")
                        .append(esc(req.opt(keep))).append("\">");
            }
        }
        b.append("<p><button type=\"submit\">Sign in</button></p></form>");
        return html(error.isEmpty() ? 200 : 400, "Sign in with Twitter", b.toString());
    }

    private static Page twitterSignIn(Req req) {
        String name = req.first("screen_name", "screenName");
        if (name.startsWith("@")) {
            name = name.substring(1).trim();
        }
        if (!name.matches("[A-Za-z0-9_]{1,15}")) {
            return twitterForm(req, name.isEmpty() ? req.text("Please enter a screen name", "請輸入 Twitter 帳號名稱")
                    : req.text("A screen name has 1 to 15 letters, digits or _", "Twitter 帳號名稱為 1 到 15 個英文字母、數字或 _"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("userID", name.toLowerCase(Locale.ROOT));
        data.addProperty("screenName", name);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("action", "user.connect");
        params.put("open_code", "twitter");
        params.put("open_data", data.toString());
        for (String keep : new String[] {"lang", "game_id", "device_no"}) {
            if (!req.opt(keep).isEmpty()) {
                params.put(keep, req.opt(keep));
            }
        }
        Req connect = new Req("POST", "/api", req.host(), params);
        JsonObject answer;
        try {
            answer = UserActions.connect(connect);
        } catch (ActionFailed f) {
            answer = SdkServer.failure(f.getMessage());
        }
        String json = answer.toString();
        boolean ok = answer.get("status").getAsBoolean();
        System.out.println(SdkServer.LOG_PREFIX + "twitter login @" + name + " -> "
                + (ok ? "uid " + answer.get("uid").getAsString() : answer.get("errortext").getAsString()));
        return html(200, "Sign in with Twitter", "<h1>Sign in with Twitter</h1><p>"
                + (ok ? "Signed in as @" + esc(name) + "." : "Sign-in failed: " + esc(answer.get("errortext").getAsString()))
                + "</p><pre id=\"answer\">" + esc(json) + "</pre>"
                + "<script>var answer = " + jsString(json) + ";"
                + "if (window.GmGameInfo && window.GmGameInfo.loginSucc) { window.GmGameInfo.loginSucc(answer); }"
                + "</script>");
    }

    /** s as a JavaScript string literal that is safe inside a script element. */
    static String jsString(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
                b.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }

    private static Page share(Req req) {
        String name = GameActions.gameName(req.opt("game_id"));
        return html(200, name, "<h1>" + esc(name) + "</h1><p>" + esc(req.opt("name"))
                + "</p><p><a href=\"" + esc(GameActions.playLink()) + "\">Get it on Google Play</a></p>");
    }

    private static Page order(Req req) {
        Store.Order o = Store.get().order(req.opt("order_id"));
        if (o == null) {
            return html(404, "Order", "<p>Unknown order " + esc(req.opt("order_id")) + ".</p>");
        }
        return html(200, "Order " + o.orderId, "<h1>Order " + esc(o.orderId) + "</h1><p>"
                + esc(o.itemName.isEmpty() ? o.productId : o.itemName) + " – " + esc(o.amount) + " ("
                + esc(o.paymentCode) + "): " + esc(o.status) + "</p>");
    }

    static Page html(int code, String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title></head><body>" + body + "</body></html>";
        return new Page(code, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '&': b.append("&amp;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&#39;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    private static synchronized byte[] icon() {
        if (icon == null) {
            // Drawn pixel by pixel (no Graphics2D, so no graphics environment is needed).
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    boolean inner = x >= 16 && x < 48 && y >= 16 && y < 48;
                    img.setRGB(x, y, inner ? 0xFFFFFF : 0x1F4E79);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            icon = out.toByteArray();
        }
        return icon;
    }
}
