/*
 * Replacement of the AppMart payment / licence server that the app's payment SDK
 * (com.garvevio.opensdk) talks to. It is NOT the real server of the SDK's maker (that one cannot
 * be had); it is a small stand-in that speaks the protocol the SDK's client code expects, so that
 * the app and its tests have a server on this machine. GMConfig.xml points the SDK here:
 * <garvevio url="http://127.0.0.1:18701/garvevio" publickey="..."/>.
 *
 * JSON answers: {"code":200,"message":"success","data":{...},"signature":"...","algorithm":"SHA256WithRSA"}
 * on success, where signature is the Base64 SHA256withRSA signature of the exact text of data
 * (UTF-8), made with this stand-in's own test key (PRIVATE_KEY below; the app holds PUBLIC_KEY
 * as publickey in GMConfig.xml). On failure {"code":N,"message":"..."} with N != 200
 * (8001 login token invalid, 8002 wrong AppMart account password, 10002 wrong purchase token,
 * 10003 not paid / licence refused, 10011 already consumed, 1001 bad request, 404 unknown).
 *
 * Paths (the SDK's base URL is http://host/garvevio; registered with SdkServer.registerPath, the
 * payment page through Pages):
 *   POST /garvevio/appmart/login           AppMart's own account login, as the AppMart app (its
 *                                           stand-in com.garvevio.appmart.AuthActivity) does it:
 *                                           account, password -> data {user_id, token}: user_id is
 *                                           the account, token a new AppMart login token (see
 *                                           issueLoginToken). An account not known yet is made
 *                                           with that password; a known one needs its password
 *   POST /garvevio/users/{user_id}         login: user_id, userLoginToken (an AppMart login token,
 *                                           see issueLoginToken) -> data {user_id, access_token}
 *   POST /garvevio/payment/auth            licence / token check: play_id, play_user_id,
 *                                           user_id_changed -> ALWAYS refused (10003); no key,
 *                                           parameter or setting makes it pass
 *   GET  /garvevio/payment/client          payment page, HTML (the SDK loads it in its WebView):
 *                                           token (access token), product_id, cpOrderId,
 *                                           developerPayload -> creates (or reuses the unpaid)
 *                                           purchase and shows the product, its price (that of
 *                                           the game's order cpOrderId, when it is of this
 *                                           product: this stand-in has no price list of its own),
 *                                           a link "Pay" to the purchase's pay_result_url and a
 *                                           link "Cancel" to its cancel_url (hrefs HTML-escaped).
 *                                           Following "Pay" pays nothing: the SDK then finds the
 *                                           purchase unpaid unless a test called markPaid
 *   GET  /garvevio/payment/purchases/{id}  purchase verification -> data {purchase_id, status,
 *                                           ...}; status is "unpaid" until a test calls
 *                                           markPaid(id); the purchase token is only in the
 *                                           answer once paid
 *   POST /garvevio/payment/purchases/{id}/consume   purchase_id, token -> status "consumed"
 *                                           (only a paid purchase with its own token)
 *   GET  /payment/pay/result               where the payment page sends the WebView
 *                                           (order_id, status=canceled cancels an unpaid purchase);
 *                                           the SDK reads this URL itself, the answer shows the state
 * SdkServer matches paths exactly, so the per-user and per-purchase paths are registered when
 * the user's login token is issued or the purchase is made.
 *
 * For tests (nothing in the app calls them): issueLoginToken(userId) hands out the token the app
 * gets in its auth broadcast (what /garvevio/appmart/login answers, without the account);
 * markPaid(purchaseId) completes a purchase; latestPurchaseId() / purchaseStatus(id) look at it.
 * State is kept in memory only.
 */
package sdkserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class GarveVioActions {

    /** The path of the SDK's base URL (GMConfig.xml garvevio url). */
    public static final String BASE_PATH = "/garvevio";
    /** Where the payment page sends the WebView; the SDK only knows this exact path. */
    public static final String RESULT_PATH = "/payment/pay/result";

    public static final String STATUS_UNPAID = "unpaid";
    public static final String STATUS_PAID = "paid";
    public static final String STATUS_CONSUMED = "consumed";
    public static final String STATUS_CANCELED = "canceled";

    static final int CODE_SUCCESS = 200;
    static final int CODE_BAD_REQUEST = 1001;
    static final int CODE_TOKEN_INVALID = 8001;
    static final int CODE_WRONG_PASSWORD = 8002;
    static final int CODE_WRONG_PURCHASE_TOKEN = 10002;
    static final int CODE_NOT_PAID = 10003;
    static final int CODE_LICENSE_REFUSED = 10003;
    static final int CODE_ALREADY_CONSUMED = 10011;
    static final int CODE_NOT_FOUND = 404;

    static final String SIGN_ALGORITHM = "SHA256withRSA";

    /** What a user id (an AppMart account) may be. */
    private static final String USER_ID_PATTERN = "[A-Za-z0-9_.\\-]{1,64}";

    /** The public half of this stand-in's test key: GMConfig.xml garvevio publickey (X.509, Base64). */
    public static final String PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArpDMGInt2XY5DcD3qEje0XI8JVgqe/tJKpHefjf0ifWLGWcxX9Cr"
            + "J4H/IOcrHEMkynLXyR3JKVfzkELARuikLuZji17XEWuPkVjuop0g5EQfdRnyBRH4m2/kdyQAC3tQBmSUGG3F1sSSUNUmY9SF"
            + "zrSyd0WsZjNV6ao3cMzw9aFDS8kJ6nzzZOMg0ihpd9BaWnPVU05hDzib2EH0uZy0mlUw+YBZvbyGiv4GKRwP5+lIB+nhKgIv"
            + "cfZbNN76lSde9oHVXLf9Nh2VRvH55pNc6S69ZNSSY9NwXYHPwtmpfBOj5Z2tqybj2tFftDt13CIO3s8Yg5mXJ06kRfmN5+ZY"
            + "pQIDAQAB";

    /**
     * This stand-in's own signing key (PKCS#8, Base64), made for this project's tests; it has
     * nothing to do with the real server's key.
     */
    private static final String PRIVATE_KEY =
            "MIIEvwIBADANBgkqhkiG9w0BAQEFAASCBKkwggSlAgEAAoIBAQCukMwYie3ZdjkNwPeoSN7RcjwlWCp7+0kqkd5+N/SJ9YsZ"
            + "ZzFf0Ksngf8g5yscQyTKctfJHckpV/OQQsBG6KQu5mOLXtcRa4+RWO6inSDkRB91GfIFEfibb+R3JAALe1AGZJQYbcXWxJJQ"
            + "1SZj1IXOtLJ3RaxmM1XpqjdwzPD1oUNLyQnqfPNk4yDSKGl30Fpac9VTTmEPOJvYQfS5nLSaVTD5gFm9vIaK/gYpHA/n6UgH"
            + "6eEqAi9x9ls03vqVJ172gdVct/02HZVG8fnmk1zpLr1k1JJj03Bdgc/C2al8E6Plna2rJuPa0V+0O3XcIg7ezxiDmZcnTqRF"
            + "+Y3n5lilAgMBAAECggEABgI47D1PK8A8gtiEuHetp8L0BrW2sfwlJBXPn+5CzhQ0HK88eAJW6di5Ke5FwcbJN5NlZxL4j3eW"
            + "DCioCqjLrKDvMJHBUGRbQD2x6nStzahPTDi/kmTFzGqOZXrJP5vtK2h/NSoOIxrdYx07IY45VDNMaKZEIrkbThw2+qcrQiEj"
            + "eSufMcwjhXg5kYK8YKgLcqKztw1m8FUCbdDWpKwk7vd70WnLmbiY8SA6ro5uQ7dg3AURKkN1pvrunytpDaQS+gMDpHQ88Hbt"
            + "GdxenkFiQsAj6Q+6s1okSHb4tgczrsw9omv3us5AQr+0v6CdD/rReRuddBXS2zpGguEKGBr9jwKBgQDFQws3awvboWxpzyTI"
            + "it+XZL1X2oF3PRM9bT0lsgPk82GXYzCK3sKOSmL3QpvpvDCIYKETmERYhbAkmqacutmij2azv8v3XqiXzV7CWNTg7LBvfyiP"
            + "yHt/STQ6pptOPEjtkfz3YPK7YBVZJA+1xTOXbNhhUL8wvKgKkodqOqfRZwKBgQDii6ckEFdj9JfUMCo+n4jbBEwimXOVedyT"
            + "y0d8JcnrKMlB1pZbAJ7rI3pNXA6I2NMbJtRPYDrLZGzEaFJUPRh2A6hYFrQRkG557w2ET6ZA9ahjb6buMH9rLPAb2moBOAu6"
            + "IPvNou5gilLFGiA10XSNgddn9uIpUZzZ/aOyZ1kCEwKBgQCGwGrMG6sJCLeHfEKTYBKnV+DkP9bK/oTDJHlt47I3V27mPJLv"
            + "eoaLLxN19yGMxMqejuvZ991QX1rZVm/Uhuue2bj9t1p9DEO9F0TRHF+nmuhX8hRiTEDYzcgI/MEA67uh1mVpE+gcyeEreK/m"
            + "quS4X1lc+QzyHR3pwvkQPytepwKBgQCAZrjoBt8RRzuax2XaMp/lyuzAG4tYaEZt+iRdKCnmwCo5x79WeuaXzXbvS8LtKz+T"
            + "vxFMn/US/KttMtee6TXpBa+vpcaPwfXr5GMb3+0SGmpDWbAahqBhhYndr5Cvei2jZDhz1+oWC7BYCLPC7SGLZtFJGrQaySgG"
            + "oezbHBplwwKBgQCcOnJZUajjP3c74lX8ptiwA0jiyjCaONyfx8rIXufwTBBhy0TTEIItVAyGqxW7sEFPRcG/pfzpVEInvkYP"
            + "yg0qymOE9M7I4MV30Hf6Z7SGaFKsSg2Dw2DFX3wdM0FOLeyX9+DZP3YnFnfP6b1mwzH9UCaAm7oyHr4acFPbVe7kWA==";

    /** Same settings as SdkServer's, so data is written the same inside the answer and when signed. */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Object LOCK = new Object();

    /** AppMart account (user id) -> {salt, SHA-256 of salt:password}. */
    private static final Map<String, String[]> ACCOUNTS = new HashMap<>();
    /** user id -> its AppMart login tokens (all stay valid). */
    private static final Map<String, List<String>> LOGIN_TOKENS = new HashMap<>();
    /** access token (payment page) -> user id. */
    private static final Map<String, String> ACCESS_TOKENS = new HashMap<>();
    /** purchase id -> purchase, in order of making. */
    private static final Map<String, Purchase> PURCHASES = new LinkedHashMap<>();

    private static PrivateKey signingKey;

    /** One purchase made through the payment page. */
    static final class Purchase {
        final String purchaseId;
        final String token;
        final String userId;
        final String productId;
        final String cpOrderId;
        final String developerPayload;
        final long createdAt;
        String status = STATUS_UNPAID;
        long paidAt;
        long consumedAt;

        Purchase(String purchaseId, String token, String userId, String productId, String cpOrderId,
                 String developerPayload) {
            this.purchaseId = purchaseId;
            this.token = token;
            this.userId = userId;
            this.productId = productId;
            this.cpOrderId = cpOrderId;
            this.developerPayload = developerPayload;
            this.createdAt = System.currentTimeMillis();
        }
    }

    private GarveVioActions() {
    }

    /** Registers the fixed paths (the per-user and per-purchase ones come as they are made). */
    public static void register() {
        SdkServer.registerPath(BASE_PATH + "/payment/auth", GarveVioActions::licenseCheck);
        SdkServer.registerPath(BASE_PATH + "/appmart/login", GarveVioActions::appMartLogin);
        SdkServer.registerPath(RESULT_PATH, GarveVioActions::paymentResult);
        synchronized (LOCK) {
            for (String userId : LOGIN_TOKENS.keySet()) {
                registerUserPath(userId);
            }
            for (String purchaseId : PURCHASES.keySet()) {
                registerPurchasePaths(purchaseId);
            }
        }
    }

    // ------------------------------------------------------------------ for tests

    /**
     * Stands for the AppMart app's login: a new login token for userId (letters, digits, '_',
     * '.', '-'), which the app gets as {"user_id":..., "token":...} in its auth broadcast and
     * sends to POST /garvevio/users/{user_id}. Earlier tokens of the user stay valid.
     */
    public static String issueLoginToken(String userId) {
        if (userId == null || !userId.matches(USER_ID_PATTERN)) {
            throw new IllegalArgumentException("user id must be 1-64 of A-Z a-z 0-9 _ . -: " + userId);
        }
        String token = "gvl_" + randomHex(24);
        synchronized (LOCK) {
            LOGIN_TOKENS.computeIfAbsent(userId, k -> new ArrayList<>()).add(token);
        }
        registerUserPath(userId);
        return token;
    }

    /**
     * Completes an unpaid purchase (the payment itself, which this stand-in cannot take).
     * Answers false when the purchase is unknown or not unpaid (paid, consumed, canceled).
     */
    public static boolean markPaid(String purchaseId) {
        synchronized (LOCK) {
            Purchase p = PURCHASES.get(purchaseId);
            if (p == null || !STATUS_UNPAID.equals(p.status)) {
                return false;
            }
            p.status = STATUS_PAID;
            p.paidAt = System.currentTimeMillis();
        }
        System.out.println(SdkServer.LOG_PREFIX + "garvevio purchase " + purchaseId + " marked paid");
        return true;
    }

    /** The id of the purchase made last, or null when there is none. */
    public static String latestPurchaseId() {
        synchronized (LOCK) {
            String last = null;
            for (String id : PURCHASES.keySet()) {
                last = id;
            }
            return last;
        }
    }

    /** unpaid, paid, consumed or canceled; null for an unknown purchase. */
    public static String purchaseStatus(String purchaseId) {
        synchronized (LOCK) {
            Purchase p = PURCHASES.get(purchaseId);
            return p == null ? null : p.status;
        }
    }

    // ------------------------------------------------------------------ handlers

    /** POST /garvevio/users/{user_id}: checks the AppMart login token and answers a new access token. */
    static JsonObject login(Req req, String pathUserId) {
        String userId = req.opt("user_id");
        String loginToken = req.opt("userLoginToken");
        if (userId.isEmpty() || loginToken.isEmpty()) {
            return error(CODE_BAD_REQUEST, "Missing parameter: " + (userId.isEmpty() ? "user_id" : "userLoginToken"));
        }
        if (!userId.equals(pathUserId)) {
            return error(CODE_BAD_REQUEST, "user_id does not match the path");
        }
        String accessToken;
        synchronized (LOCK) {
            List<String> tokens = LOGIN_TOKENS.get(userId);
            if (tokens == null || !tokens.contains(loginToken)) {
                return error(CODE_TOKEN_INVALID, "Login token invalid, please log in to AppMart again");
            }
            accessToken = "gva_" + randomHex(24);
            ACCESS_TOKENS.put(accessToken, userId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("user_id", userId);
        data.addProperty("access_token", accessToken);
        return success(data);
    }

    /**
     * POST /garvevio/appmart/login: AppMart's own account login. Makes an account not known yet
     * with the password given; a known account needs its password. Answers the account as
     * user_id and a new AppMart login token for it.
     */
    static JsonObject appMartLogin(Req req) {
        String account = req.opt("account");
        String password = req.param("password");
        if (account.isEmpty() || password.isEmpty()) {
            return error(CODE_BAD_REQUEST, "Missing parameter: " + (account.isEmpty() ? "account" : "password"));
        }
        if (!account.matches(USER_ID_PATTERN)) {
            return error(CODE_BAD_REQUEST, "Invalid account: " + account);
        }
        synchronized (LOCK) {
            String[] kept = ACCOUNTS.get(account);
            if (kept == null) {
                String salt = randomHex(16);
                ACCOUNTS.put(account, new String[] {salt, Store.sha256Hex(salt + ":" + password)});
            } else if (!MessageDigest.isEqual(kept[1].getBytes(StandardCharsets.US_ASCII),
                    Store.sha256Hex(kept[0] + ":" + password).getBytes(StandardCharsets.US_ASCII))) {
                return error(CODE_WRONG_PASSWORD, "Wrong AppMart account or password");
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("user_id", account);
        data.addProperty("token", issueLoginToken(account));
        return success(data);
    }

    /**
     * POST /garvevio/payment/auth: the licence / token check. This stand-in refuses every check:
     * there is no licence it could grant, whatever the parameters.
     */
    static JsonObject licenseCheck(Req req) {
        return error(CODE_LICENSE_REFUSED, "License invalid");
    }

    /**
     * GET /garvevio/payment/client (served through Pages): the payment page; makes the purchase
     * (unpaid) of the product and links "Pay" and "Cancel" to its result URLs.
     */
    static Pages.Page paymentPage(Req req) {
        String accessToken = req.opt("token");
        String productId = req.opt("product_id");
        String cpOrderId = req.opt("cpOrderId");
        String developerPayload = req.param("developerPayload");
        Purchase purchase;
        synchronized (LOCK) {
            String userId = ACCESS_TOKENS.get(accessToken);
            if (accessToken.isEmpty() || userId == null) {
                return Pages.html(401, "AppMart", "<p>Token invalid, please log in again</p>");
            }
            if (productId.isEmpty()) {
                return Pages.html(400, "AppMart", "<p>Missing parameter: product_id</p>");
            }
            purchase = null;
            if (!cpOrderId.isEmpty()) {
                // Reloading the page of the same game order shows the same purchase.
                for (Purchase p : PURCHASES.values()) {
                    if (STATUS_UNPAID.equals(p.status) && p.userId.equals(userId)
                            && p.productId.equals(productId) && p.cpOrderId.equals(cpOrderId)) {
                        purchase = p;
                    }
                }
            }
            if (purchase == null) {
                String id = newPurchaseId();
                purchase = new Purchase(id, "gvp_" + randomHex(24), userId, productId, cpOrderId, developerPayload);
                PURCHASES.put(id, purchase);
                registerPurchasePaths(id);
            }
        }
        String result = req.baseUrl() + RESULT_PATH + "?order_id=" + purchase.purchaseId;
        Store.Order order = Store.get().order(cpOrderId);
        if (order != null && !order.productId.equals(productId)) {
            order = null;
        }
        String name = order == null || order.itemName.isEmpty() ? productId : order.itemName;
        return Pages.html(200, "AppMart – " + name, "<h1>AppMart</h1><p>" + Pages.esc(name) + " ("
                + Pages.esc(productId) + ")</p><p>Price: " + (order == null ? "–" : Pages.esc(order.amount))
                + "</p><p>Purchase " + Pages.esc(purchase.purchaseId) + "</p><p><a href=\"" + Pages.esc(result)
                + "\">Pay</a> <a href=\"" + Pages.esc(result + "&status=" + STATUS_CANCELED) + "\">Cancel</a></p>");
    }

    /** GET /garvevio/payment/purchases/{id}: the purchase and its status. */
    static JsonObject queryPurchase(Req req, String purchaseId) {
        synchronized (LOCK) {
            Purchase p = PURCHASES.get(purchaseId);
            if (p == null) {
                return error(CODE_NOT_FOUND, "Unknown purchase: " + purchaseId);
            }
            return success(purchaseData(p));
        }
    }

    /** POST /garvevio/payment/purchases/{id}/consume: consumes a paid purchase with its token. */
    static JsonObject consume(Req req, String purchaseId) {
        String paramId = req.opt("purchase_id");
        String token = req.opt("token");
        synchronized (LOCK) {
            Purchase p = PURCHASES.get(purchaseId);
            if (p == null) {
                return error(CODE_NOT_FOUND, "Unknown purchase: " + purchaseId);
            }
            if (!paramId.isEmpty() && !paramId.equals(purchaseId)) {
                return error(CODE_BAD_REQUEST, "purchase_id does not match the path");
            }
            if (!p.token.equals(token)) {
                return error(CODE_WRONG_PURCHASE_TOKEN, "Invalid purchase token");
            }
            switch (p.status) {
                case STATUS_PAID:
                    p.status = STATUS_CONSUMED;
                    p.consumedAt = System.currentTimeMillis();
                    return success(purchaseData(p));
                case STATUS_CONSUMED:
                    return error(CODE_ALREADY_CONSUMED, "Purchase already consumed");
                case STATUS_CANCELED:
                    return error(CODE_NOT_PAID, "Purchase canceled");
                default:
                    return error(CODE_NOT_PAID, "Purchase not paid (UNPAID)");
            }
        }
    }

    /** GET /payment/pay/result: status=canceled cancels an unpaid purchase; answers its state. */
    static JsonObject paymentResult(Req req) {
        String purchaseId = req.opt("order_id");
        synchronized (LOCK) {
            Purchase p = PURCHASES.get(purchaseId);
            if (p == null) {
                return error(CODE_NOT_FOUND, "Unknown purchase: " + purchaseId);
            }
            if (STATUS_CANCELED.equals(req.opt("status")) && STATUS_UNPAID.equals(p.status)) {
                p.status = STATUS_CANCELED;
            }
            return success(purchaseData(p));
        }
    }

    // ------------------------------------------------------------------ helpers

    private static void registerUserPath(String userId) {
        SdkServer.registerPath(BASE_PATH + "/users/" + userId, req -> login(req, userId));
    }

    private static void registerPurchasePaths(String purchaseId) {
        String path = BASE_PATH + "/payment/purchases/" + purchaseId;
        SdkServer.registerPath(path, req -> queryPurchase(req, purchaseId));
        SdkServer.registerPath(path + "/consume", req -> consume(req, purchaseId));
    }

    /** The purchase as answered; its token only once it is paid. Call with LOCK held. */
    private static JsonObject purchaseData(Purchase p) {
        JsonObject data = new JsonObject();
        data.addProperty("purchase_id", p.purchaseId);
        data.addProperty("product_id", p.productId);
        data.addProperty("user_id", p.userId);
        data.addProperty("cp_order_id", p.cpOrderId);
        data.addProperty("developer_payload", p.developerPayload);
        data.addProperty("status", p.status);
        data.addProperty("created_at", p.createdAt / 1000);
        if (STATUS_PAID.equals(p.status) || STATUS_CONSUMED.equals(p.status)) {
            data.addProperty("token", p.token);
            data.addProperty("paid_at", p.paidAt / 1000);
        }
        if (STATUS_CONSUMED.equals(p.status)) {
            data.addProperty("consumed_at", p.consumedAt / 1000);
        }
        return data;
    }

    private static String newPurchaseId() {
        String id;
        do {
            id = "GV" + randomHex(8).toUpperCase(Locale.ROOT);
        } while (PURCHASES.containsKey(id));
        return id;
    }

    /** {"code":200,"message":"success","data":data,"signature":...,"algorithm":...} */
    static JsonObject success(JsonElement data) {
        String text = GSON.toJson(data);
        JsonObject o = new JsonObject();
        o.addProperty("code", CODE_SUCCESS);
        o.addProperty("message", "success");
        o.add("data", data);
        o.addProperty("signature", sign(text));
        o.addProperty("algorithm", "SHA256WithRSA");
        return o;
    }

    static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    /** Base64 SHA256withRSA signature of text (UTF-8) with this stand-in's key. */
    static String sign(String text) {
        try {
            Signature s = Signature.getInstance(SIGN_ALGORITHM);
            s.initSign(key());
            s.update(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(s.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("cannot sign", e);
        }
    }

    private static synchronized PrivateKey key() throws GeneralSecurityException {
        if (signingKey == null) {
            byte[] der = Base64.getDecoder().decode(PRIVATE_KEY);
            signingKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        }
        return signingKey;
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder(bytes * 2);
        for (byte x : b) {
            sb.append(Character.forDigit((x >> 4) & 0xF, 16)).append(Character.forDigit(x & 0xF, 16));
        }
        return sb.toString();
    }
}
