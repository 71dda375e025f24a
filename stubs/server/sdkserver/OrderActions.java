package sdkserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Order actions of the SDK server replacement: order.create, order.exception, book.create, and
 * the Google Play purchase notify (POST /pay, no action).
 */
final class OrderActions {

    private OrderActions() {
    }

    static void registerAll() {
        SdkServer.register("order.create", OrderActions::createOrder);
        SdkServer.register("order.exception", OrderActions::orderException);
        SdkServer.register("book.create", OrderActions::bookCreate);
    }

    /**
     * The Play product id of an item without item_id: the item name made safe for a product id
     * (lower-case a-z, 0-9, _), with a short hash of the name when it has other characters.
     */
    static String productIdFor(String itemName) {
        String slug = itemName.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_").replaceAll("^_+|_+$", "");
        boolean plain = itemName.matches("[A-Za-z0-9 _.\\-]+");
        if (!plain || slug.isEmpty()) {
            String h = Store.sha256Hex(itemName).substring(0, 8);
            slug = slug.isEmpty() ? h : slug + "_" + h;
        }
        if (!Character.isLetter(slug.charAt(0))) {
            slug = "item_" + slug;
        }
        return slug;
    }

    /** order.create: keeps the order and answers order_id and channel_order_info. */
    static JsonObject createOrder(Req req) {
        Store.Account a = req.account();
        String paymentCode = req.first("payment_code").toLowerCase(Locale.ROOT);
        if (paymentCode.isEmpty()) {
            throw req.fail("Missing parameter: payment_code", "缺少參數：payment_code");
        }
        String itemName = req.first("item_name", "product_name");
        String itemId = req.first("item_id", "product_id");
        if (itemName.isEmpty() && itemId.isEmpty()) {
            throw req.fail("Missing parameter: item_name", "缺少參數：item_name");
        }
        String coins = req.first("coins", "price");
        BigDecimal amount;
        try {
            amount = new BigDecimal(coins);
        } catch (RuntimeException e) {
            throw req.fail("Invalid price: " + coins, "價格錯誤：" + coins);
        }
        if (amount.signum() <= 0) {
            throw req.fail("Invalid price: " + coins, "價格錯誤：" + coins);
        }
        Store store = Store.get();
        Store.Order o = store.newOrder(a.uid);
        o.gameId = req.first("game_id", "id");
        o.paymentCode = paymentCode;
        o.itemName = itemName;
        o.itemId = itemId;
        o.productId = itemId.isEmpty() ? productIdFor(itemName) : itemId;
        o.coins = coins;
        o.amount = amount.stripTrailingZeros().toPlainString();
        o.roleId = req.first("roleid", "role_id");
        o.serverId = req.first("serverid", "server_id");
        o.developerInfo = req.first("developerinfo", "extra");
        o.cpNotifyUrl = req.opt("notify_url");
        o.lang = req.opt("lang");

        JsonObject info = new JsonObject();
        info.addProperty("notify_url", req.baseUrl() + "/pay");
        info.addProperty("productId", o.productId);
        info.addProperty("developerPayload", o.orderId);
        info.addProperty("amount", o.amount);
        info.addProperty("order_id", o.orderId); // PayPal hands channel_order_info back with its nonce
        if (paymentCode.equals("mycard")) {
            o.authCode = Store.randomHex(12).toUpperCase(Locale.ROOT);
            info.addProperty("AuthCode", o.authCode);
            info.addProperty("FacReturnURL", req.baseUrl() + "/mycard/return?order_id=" + GameActions.enc(o.orderId));
        }
        // Web payments, and any order paid partly with platform coins (use_coins=1), are paid on a page.
        if (!paymentCode.equals("google") && !paymentCode.equals("mycard") || "1".equals(req.opt("use_coins"))) {
            info.addProperty("pay_url", req.baseUrl() + "/webpay?order_id=" + GameActions.enc(o.orderId)
                    + "&payment_code=" + GameActions.enc(paymentCode));
        }
        JsonObject answer = SdkServer.ok();
        answer.addProperty("order_id", o.orderId);
        answer.add("channel_order_info", info);
        return answer;
    }

    /** order.exception: records a purchase Google holds that the app has no record of. */
    static JsonObject orderException(Req req) {
        Store.get().logOrderException(req.params());
        return SdkServer.ok();
    }

    /** book.create: keeps a reservation-gift purchase (once per purchase_token). */
    static JsonObject bookCreate(Req req) {
        Store.Account a = req.account();
        String productId = req.require("product_id");
        String purchaseToken = req.opt("purchase_token");
        Store store = Store.get();
        Store.Book b = purchaseToken.isEmpty() ? null : store.bookByPurchaseToken(purchaseToken);
        if (b != null && !b.uid.equals(a.uid)) {
            throw req.fail("This purchase belongs to another account", "此購買紀錄屬於其他帳號");
        }
        if (b == null) {
            b = store.newBook(a.uid, purchaseToken);
            b.gameId = req.first("game_id", "id");
            b.productId = productId;
            b.productName = req.opt("product_name");
            b.price = req.opt("price");
            b.paymentCode = req.opt("payment_code");
            b.packageName = req.opt("package_name");
            b.purchaseTime = req.opt("purchase_time");
            b.purchaseToken = purchaseToken;
            b.roleId = req.opt("roleid");
            b.serverId = req.opt("serverid");
        }
        JsonObject o = SdkServer.ok();
        o.addProperty("book_id", b.bookId);
        return o;
    }

    /**
     * POST /pay: the Google Play purchase notify (RESPONSE_CODE, INAPP_PURCHASE_DATA,
     * INAPP_DATA_SIGNATURE, versionCode). Accepted when developerPayload names a held order,
     * productId is that order's and purchaseState is 0; the order is then paid. The same
     * purchase notified again is accepted again. The signature is kept, not checked (no key).
     */
    static JsonObject payNotify(Req req) {
        String data = req.param("INAPP_PURCHASE_DATA");
        if (data.trim().isEmpty()) {
            throw req.fail("Missing parameter: INAPP_PURCHASE_DATA", "缺少參數：INAPP_PURCHASE_DATA");
        }
        JsonObject p;
        try {
            JsonElement e = JsonParser.parseString(data);
            if (!e.isJsonObject()) {
                throw new IllegalArgumentException();
            }
            p = e.getAsJsonObject();
        } catch (RuntimeException e) {
            throw req.fail("INAPP_PURCHASE_DATA is not valid JSON", "INAPP_PURCHASE_DATA 格式錯誤");
        }
        String payload = str(p, "developerPayload");
        String productId = str(p, "productId");
        String purchaseToken = str(p, "purchaseToken");
        String googleOrderId = str(p, "orderId");
        Store store = Store.get();
        Store.Order o = payload.isEmpty() ? orderWithoutPayload(productId, longValue(p, "purchaseTime"),
                !purchaseToken.isEmpty() ? purchaseToken : googleOrderId) : store.order(payload);
        if (o == null) {
            throw req.fail("Unknown order: " + payload, "訂單不存在：" + payload);
        }
        if (!o.productId.equals(productId)) {
            throw req.fail("Product " + productId + " does not match order " + o.orderId + " (" + o.productId + ")",
                    "商品 " + productId + " 與訂單 " + o.orderId + "（" + o.productId + "）不符");
        }
        Integer state = integer(p, "purchaseState");
        if (state == null || state != 0) {
            throw req.fail("The purchase is not completed (purchaseState " + (state == null ? "missing" : state) + ")",
                    "購買未完成（purchaseState " + (state == null ? "缺少" : state) + "）");
        }
        String key = !purchaseToken.isEmpty() ? purchaseToken : googleOrderId;
        if (key.isEmpty()) {
            throw req.fail("The purchase has no purchaseToken or orderId", "購買資料缺少 purchaseToken 或 orderId");
        }
        String paidOrder = store.orderPaidBy(key);
        if (paidOrder != null && !paidOrder.equals(o.orderId)) {
            throw req.fail("This purchase already paid order " + paidOrder, "此購買已用於訂單 " + paidOrder);
        }
        JsonObject answer = SdkServer.ok();
        answer.addProperty("order_id", o.orderId);
        if (o.paid()) {
            Store.Purchase held = o.purchase;
            String heldKey = !held.purchaseToken.isEmpty() ? held.purchaseToken : held.orderId;
            if (!heldKey.equals(key)) {
                throw req.fail("Order " + o.orderId + " is already paid by another purchase",
                        "訂單 " + o.orderId + " 已由其他購買付款");
            }
            held.notifyCount++;
            answer.addProperty("repeat", true);
            return answer;
        }
        Store.Purchase purchase = new Store.Purchase();
        purchase.orderId = googleOrderId;
        purchase.packageName = str(p, "packageName");
        purchase.productId = productId;
        Long time = longValue(p, "purchaseTime");
        purchase.purchaseTime = time == null ? 0 : time;
        purchase.purchaseState = state;
        purchase.developerPayload = payload;
        purchase.purchaseToken = purchaseToken;
        purchase.data = data;
        purchase.signature = req.param("INAPP_DATA_SIGNATURE");
        purchase.responseCode = req.opt("RESPONSE_CODE");
        purchase.versionCode = req.opt("versionCode");
        purchase.receivedAt = store.now();
        purchase.notifyCount = 1;
        store.markPaid(o, purchase, key);
        answer.addProperty("repeat", false);
        return answer;
    }

    /**
     * The order a purchase without developerPayload pays: the one it already paid, else the
     * newest unpaid Google order of that product made before the purchase, else (clocks
     * differ) the first one made within a minute after it; null when there is none.
     */
    static Store.Order orderWithoutPayload(String productId, Long purchaseTime, String purchaseKey) {
        String paid = purchaseKey.isEmpty() ? null : Store.get().orderPaidBy(purchaseKey);
        if (paid != null) {
            return Store.get().order(paid);
        }
        Store.Order before = null;
        Store.Order after = null;
        for (Store.Order o : Store.get().orders()) {
            if (o.paid() || !o.paymentCode.equals("google") || !o.productId.equals(productId)) {
                continue;
            }
            if (purchaseTime == null || o.createdAt <= purchaseTime) {
                if (before == null || o.createdAt >= before.createdAt) {
                    before = o;
                }
            } else if (o.createdAt <= purchaseTime + 60_000 && (after == null || o.createdAt < after.createdAt)) {
                after = o;
            }
        }
        return before != null ? before : after;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    private static Integer integer(JsonObject o, String key) {
        Long v = longValue(o, key);
        return v == null ? null : (int) (long) v;
    }

    private static Long longValue(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s.isEmpty() ? null : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
