package sdkserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * The small pages of the SDK server replacement: the game page (game.info's down_url), the
 * share page, the customer-service page (GMConfig.xml's kefu URL and the rating dialog's
 * roast_link), the web-pay and MyCard return pages of an order, the game icon, and an index.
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
                return html(200, GameActions.GAME_NAME + " – customer service",
                        "<p>Customer service of " + esc(GameActions.GAME_NAME) + " (game " + esc(req.opt("game_id"))
                                + ").</p><p>This is the project's stand-in of the SDK server; write to the "
                                + "game team for help.</p>");
            case "/webpay":
            case "/mycard/return":
                return order(req);
            case "/icon.png":
                return new Page(200, "image/png", icon());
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

    private static Page html(int code, String title, String body) {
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
