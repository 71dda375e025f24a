package sdkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Payment actions of the SDK server replacement (the newer SDK's pay screens):
 * <ul>
 * <li>order.purchase_list – the game's products (its catalog and every product ordered by id)
 *     priced in the currency of `lang`: purchaselist[{employID, price}], currency_symbol.</li>
 * <li>order.lowest_amount – the lowest amount a payment method takes (amount, lowest_remark).</li>
 * <li>order.price_switch – a USD price in the currency of `lang` (price_text).</li>
 * <li>order.balance – the platform coins of the token's account (promote_coins).</li>
 * <li>order.list – the paid orders of the token's account, newest first
 *     (result[{product_name, order_sn, order_amount, add_time}]).</li>
 * <li>paypal.token – a Braintree client token for the token's account (client_token).</li>
 * <li>paypal.notify – a PayPal nonce for an order (order_id, amount, nonce): the nonce must
 *     come from a client token issued to this account, for the order's amount, and be unused;
 *     the order is then paid.</li>
 * <li>system.device_pay – the device a payment was made on (device_info), kept per account.</li>
 * <li>POST /mycard/return (an order's FacReturnURL, no action) – MyCard's payment result
 *     (ReturnCode, PayResult, MyCardTradeNo, Hash, ...): a paid result whose Hash is the
 *     order's AuthCode's pays the order.</li>
 * </ul>
 * The conventions shared with the stand-ins in stubs/android: the PayPal nonce is
 * "&lt;salt&gt;-&lt;mac&gt;", mac = first 32 hex digits of SHA-256("&lt;client token&gt;|&lt;amount&gt;|&lt;salt&gt;")
 * (com.braintreepayments.api.PayPal); the MyCard Hash is SHA-256 hex of
 * "&lt;AuthCode&gt;|&lt;MyCardTradeNo&gt;|&lt;PayResult&gt;" (tw.com.mycard.paymentsdk.PSDKActivity).
 * <p>
 * State kept here (in memory, like Store): platform-coin balances per account, the client
 * tokens issued, and the product catalog. Handlers run with Store locked (SdkServer.run);
 * the test hooks lock it too. Call {@link #register()} once.
 */
public final class PayActions {

    /** How long a Braintree client token is accepted. */
    static final long CLIENT_TOKEN_MS = Store.DAY_MS;

    /** A product of a game's catalog: its name and its price in USD. */
    static final class Product {
        final String productId;
        final String name;
        final BigDecimal usd;

        Product(String productId, String name, BigDecimal usd) {
            this.productId = productId;
            this.name = name;
            this.usd = usd;
        }
    }

    /** A currency: code, symbol, units per USD and the step prices are rounded to. */
    static final class Currency {
        final String code;
        final String symbol;
        final BigDecimal perUsd;
        final BigDecimal step;

        Currency(String code, String symbol, String perUsd, String step) {
            this.code = code;
            this.symbol = symbol;
            this.perUsd = new BigDecimal(perUsd);
            this.step = new BigDecimal(step);
        }

        /** The USD amount in this currency, rounded half up to the step. */
        BigDecimal fromUsd(BigDecimal usd) {
            BigDecimal v = usd.multiply(perUsd);
            BigDecimal steps = v.divide(step, 0, RoundingMode.HALF_UP);
            if (steps.signum() == 0 && v.signum() > 0) {
                steps = BigDecimal.ONE;
            }
            return steps.multiply(step).stripTrailingZeros();
        }

        /** e.g. "0.99 USD", "30 TWD", "24,000 VND". */
        String format(BigDecimal amount) {
            DecimalFormat f = new DecimalFormat(step.scale() > 0 ? "#,##0.00" : "#,##0",
                    DecimalFormatSymbols.getInstance(Locale.ROOT));
            return f.format(amount) + " " + code;
        }
    }

    private static final Map<String, Currency> CURRENCIES = new LinkedHashMap<>();
    /** Country (ISO 3166) or language (ISO 639) -> currency code. */
    private static final Map<String, String> CURRENCY_OF = new HashMap<>();
    /** payment_code -> [currency code, lowest amount in it]. */
    private static final Map<String, String[]> LOWEST = new LinkedHashMap<>();

    static {
        currency(new Currency("USD", "$", "1", "0.01"), "us", "en");
        currency(new Currency("TWD", "NT$", "30.3", "1"), "tw", "hk", "zh");
        currency(new Currency("VND", "₫", "24500", "1000"), "vn", "vi");
        currency(new Currency("KRW", "₩", "1350", "100"), "kr", "ko");
        currency(new Currency("JPY", "¥", "150", "10"), "jp", "ja");
        currency(new Currency("THB", "฿", "35", "1"), "th");
        currency(new Currency("IDR", "Rp", "15500", "1000"), "id", "in");
        LOWEST.put("google", new String[]{"USD", "0.99"});
        LOWEST.put("paypal", new String[]{"USD", "1.00"});
        LOWEST.put("xsolla", new String[]{"USD", "1.00"});
        LOWEST.put("payssion", new String[]{"USD", "1.00"});
        LOWEST.put("molpay", new String[]{"USD", "1.00"});
        LOWEST.put("mycard", new String[]{"TWD", "50"});
        LOWEST.put("esgpay", new String[]{"VND", "10000"});
        LOWEST.put("esgpay_wallet", new String[]{"VND", "10000"});
        LOWEST.put("appota", new String[]{"VND", "10000"});
        LOWEST.put("codapay", new String[]{"IDR", "10000"});
    }

    private static void currency(Currency c, String... keys) {
        CURRENCIES.put(c.code, c);
        for (String k : keys) {
            CURRENCY_OF.put(k, c.code);
        }
    }

    // ------------------------------------------------------------------ kept state

    /** gameId -> productId -> product: the products each game sells. */
    private static final Map<String, Map<String, Product>> CATALOG = new HashMap<>();
    /** uid -> platform coins. */
    private static final Map<String, BigDecimal> COINS = new HashMap<>();
    /** client token -> [uid, issued at]. */
    private static final Map<String, Object[]> CLIENT_TOKENS = new HashMap<>();
    /** uid -> the device infos reported after payments. */
    private static final Map<String, List<String>> DEVICE_PAY = new HashMap<>();

    static {
        Map<String, Product> security = new LinkedHashMap<>();
        product(security, "1001", "60元寶", "0.99");
        product(security, "1002", "300元寶", "4.99");
        product(security, "1003", "680元寶", "9.99");
        product(security, "1004", "1280元寶", "19.99");
        product(security, "1005", "3280元寶", "49.99");
        product(security, "1006", "6480元寶", "99.99");
        CATALOG.put(GameActions.GAME_ID, security);
    }

    private static void product(Map<String, Product> catalog, String id, String name, String usd) {
        catalog.put(id, new Product(id, name, new BigDecimal(usd)));
    }

    private PayActions() {
    }

    /** Registers the actions and the MyCard return path with SdkServer. */
    public static void register() {
        SdkServer.register("order.purchase_list", PayActions::purchaseList);
        SdkServer.register("order.lowest_amount", PayActions::lowestAmount);
        SdkServer.register("order.price_switch", PayActions::priceSwitch);
        SdkServer.register("order.balance", PayActions::balance);
        SdkServer.register("order.list", PayActions::orderList);
        SdkServer.register("paypal.token", PayActions::paypalToken);
        SdkServer.register("paypal.notify", PayActions::paypalNotify);
        SdkServer.register("system.device_pay", PayActions::devicePay);
        SdkServer.registerPath("/mycard/return", PayActions::myCardReturn);
    }

    // ------------------------------------------------------------------ test hooks

    /** Test hook: adds platform coins to an account (negative takes them off, not below 0). */
    public static void grantCoins(String uid, String amount) {
        synchronized (Store.get()) {
            BigDecimal v = coins(uid).add(new BigDecimal(amount));
            COINS.put(uid, v.signum() < 0 ? BigDecimal.ZERO : v);
        }
    }

    /** The platform coins of an account. */
    public static BigDecimal coins(String uid) {
        synchronized (Store.get()) {
            BigDecimal v = COINS.get(uid);
            return v == null ? BigDecimal.ZERO : v;
        }
    }

    // ------------------------------------------------------------------ prices

    /** The currency of a lang like zh-TW, vi-VN, en: by country first, then by language; USD otherwise. */
    static Currency currencyOf(String lang) {
        String l = lang == null ? "" : lang.trim().toLowerCase(Locale.ROOT).replace('_', '-');
        String[] parts = l.split("-");
        String code = null;
        if (parts.length > 1) {
            code = CURRENCY_OF.get(parts[parts.length - 1]);
        }
        if (code == null) {
            code = CURRENCY_OF.get(parts[0]);
        }
        return CURRENCIES.get(code == null ? "USD" : code);
    }

    private static BigDecimal positive(Req req, String value) {
        try {
            BigDecimal v = new BigDecimal(value.trim());
            if (v.signum() > 0) {
                return v;
            }
        } catch (RuntimeException ignored) {
            // answered below
        }
        throw req.fail("Invalid price: " + value, "價格錯誤：" + value);
    }

    /** order.purchase_list: the game's products, priced in the currency of lang. */
    static JsonObject purchaseList(Req req) {
        String gameId = req.first("game_id", "id");
        if (gameId.isEmpty()) {
            gameId = GameActions.GAME_ID;
        }
        Map<String, Product> products = new LinkedHashMap<>();
        Map<String, Product> catalog = CATALOG.get(gameId);
        if (catalog != null) {
            products.putAll(catalog);
        }
        // Products the game has ordered by id (item_id) and the catalog lacks.
        for (Store.Order o : Store.get().orders()) {
            if (gameId.equals(o.gameId) && !o.itemId.isEmpty() && !products.containsKey(o.itemId)) {
                try {
                    products.put(o.itemId, new Product(o.itemId, o.itemName, new BigDecimal(o.amount)));
                } catch (RuntimeException ignored) {
                    // an order always has a valid amount
                }
            }
        }
        List<Product> sorted = new ArrayList<>(products.values());
        sorted.sort(Comparator.comparing((Product p) -> p.usd).thenComparing(p -> p.productId));
        Currency c = currencyOf(req.opt("lang"));
        JsonArray list = new JsonArray();
        for (Product p : sorted) {
            JsonObject item = new JsonObject();
            item.addProperty("employID", p.productId);
            item.addProperty("price", c.format(c.fromUsd(p.usd)));
            item.addProperty("product_name", p.name);
            item.addProperty("usd_price", p.usd.toPlainString());
            list.add(item);
        }
        JsonObject o = SdkServer.ok();
        o.add("purchaselist", list);
        o.addProperty("currency", c.code);
        o.addProperty("currency_symbol", c.symbol);
        return o;
    }

    /** order.lowest_amount: the lowest amount the payment method takes, in its currency. */
    static JsonObject lowestAmount(Req req) {
        String payment = req.first("payment_code", "pay_type").toLowerCase(Locale.ROOT);
        if (payment.isEmpty()) {
            throw req.fail("Missing parameter: payment_code", "缺少參數：payment_code");
        }
        String[] lowest = LOWEST.get(payment);
        if (lowest == null) {
            throw req.fail("Unsupported payment method: " + payment, "不支援的支付方式：" + payment);
        }
        Currency c = CURRENCIES.get(lowest[0]);
        BigDecimal amount = new BigDecimal(lowest[1]);
        String text = c.format(amount);
        JsonObject o = SdkServer.ok();
        o.addProperty("payment_code", payment);
        o.addProperty("amount", amount.stripTrailingZeros().toPlainString());
        o.addProperty("currency", c.code);
        o.addProperty("lowest_remark", req.text("The lowest amount for " + payment + " is " + text + ".",
                payment + " 最低金額為 " + text + "。"));
        return o;
    }

    /** order.price_switch: a USD price in the currency of lang. */
    static JsonObject priceSwitch(Req req) {
        String price = req.first("price", "coins");
        if (price.isEmpty()) {
            throw req.fail("Missing parameter: price", "缺少參數：price");
        }
        BigDecimal usd = positive(req, price);
        Currency c = currencyOf(req.opt("lang"));
        BigDecimal local = c.fromUsd(usd);
        JsonObject o = SdkServer.ok();
        o.addProperty("price", usd.stripTrailingZeros().toPlainString());
        o.addProperty("currency", c.code);
        o.addProperty("local_price", local.toPlainString());
        o.addProperty("price_text", c.format(local));
        return o;
    }

    // ------------------------------------------------------------------ account

    /** order.balance: the platform coins of the token's account. */
    static JsonObject balance(Req req) {
        Store.Account a = req.account();
        JsonObject o = SdkServer.ok();
        o.addProperty("uid", a.uid);
        o.addProperty("promote_coins", coins(a.uid).stripTrailingZeros().toPlainString());
        o.addProperty("payment_code", req.opt("payment_code"));
        return o;
    }

    /** order.list: the paid orders of the token's account, newest first (offset, size). */
    static JsonObject orderList(Req req) {
        Store.Account a = req.account();
        int offset = number(req.opt("offset"), 0);
        int size = Math.min(number(req.opt("size"), 20), 100);
        List<Store.Order> paid = new ArrayList<>();
        for (Store.Order o : Store.get().ordersOf(a.uid)) {
            if (o.paid()) {
                paid.add(o);
            }
        }
        paid.sort(Comparator.comparingLong((Store.Order o) -> o.paidAt).reversed());
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonArray result = new JsonArray();
        for (int i = Math.max(0, offset); i < paid.size() && result.size() < size; i++) {
            Store.Order o = paid.get(i);
            JsonObject r = new JsonObject();
            r.addProperty("product_name", o.itemName.isEmpty() ? o.productId : o.itemName);
            r.addProperty("order_sn", o.orderId);
            r.addProperty("order_amount", o.amount);
            r.addProperty("add_time", f.format(new Date(o.createdAt)));
            r.addProperty("pay_time", f.format(new Date(o.paidAt)));
            r.addProperty("payment_code", o.paymentCode);
            result.add(r);
        }
        JsonObject o = SdkServer.ok();
        o.add("result", result);
        o.addProperty("total", paid.size());
        return o;
    }

    /** system.device_pay: keeps the device a payment of the token's account was made on. */
    static JsonObject devicePay(Req req) {
        Store.Account a = req.account();
        List<String> devices = DEVICE_PAY.computeIfAbsent(a.uid, k -> new ArrayList<>());
        devices.add(req.opt("device_info"));
        JsonObject o = SdkServer.ok();
        o.addProperty("count", devices.size());
        return o;
    }

    /** The device infos the account reported after payments. */
    public static List<String> devicePayments(String uid) {
        synchronized (Store.get()) {
            List<String> devices = DEVICE_PAY.get(uid);
            return devices == null ? new ArrayList<>() : new ArrayList<>(devices);
        }
    }

    private static int number(String s, int otherwise) {
        try {
            return s.isEmpty() ? otherwise : Math.max(0, Integer.parseInt(s));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    // ------------------------------------------------------------------ PayPal (Braintree)

    /** paypal.token: a fresh Braintree client token for the token's account. */
    static JsonObject paypalToken(Req req) {
        Store.Account a = req.account();
        JsonObject auth = new JsonObject();
        auth.addProperty("version", 2);
        auth.addProperty("authorizationFingerprint", Store.randomHex(32));
        auth.addProperty("environment", "sandbox");
        auth.addProperty("merchantId", "security-stand-in");
        String token = Base64.getEncoder().encodeToString(auth.toString().getBytes(StandardCharsets.UTF_8));
        CLIENT_TOKENS.put(token, new Object[]{a.uid, Store.get().now()});
        JsonObject o = SdkServer.ok();
        o.addProperty("client_token", token);
        return o;
    }

    /** paypal.notify: the nonce of a PayPal payment for an order of the token's account. */
    static JsonObject paypalNotify(Req req) {
        Store.Account a = req.account();
        Store.Order o = ownOrder(req, a, req.require("order_id"), "paypal");
        String nonce = req.require("nonce");
        String amount = req.require("amount");
        if (positive(req, amount).compareTo(new BigDecimal(o.amount)) != 0) {
            throw req.fail("The amount " + amount + " does not match order " + o.orderId + " (" + o.amount + ")",
                    "金額 " + amount + " 與訂單 " + o.orderId + "（" + o.amount + "）不符");
        }
        if (!nonceOf(a.uid, nonce, amount)) {
            throw req.fail("Invalid PayPal payment nonce", "PayPal 付款憑證無效");
        }
        Store.Purchase p = new Store.Purchase();
        p.orderId = nonce;
        p.purchaseToken = nonce;
        p.data = "{\"payment\":\"paypal\",\"order_id\":\"" + o.orderId + "\",\"amount\":\"" + amount + "\"}";
        return pay(req, o, "paypal:" + nonce, p);
    }

    /** True when the nonce was made from a live client token of this account, for this amount. */
    private static boolean nonceOf(String uid, String nonce, String amount) {
        int dash = nonce.indexOf('-');
        if (dash <= 0 || dash == nonce.length() - 1) {
            return false;
        }
        String salt = nonce.substring(0, dash);
        String mac = nonce.substring(dash + 1);
        long now = Store.get().now();
        for (Map.Entry<String, Object[]> e : CLIENT_TOKENS.entrySet()) {
            Object[] t = e.getValue();
            if (!uid.equals(t[0]) || now - (Long) t[1] > CLIENT_TOKEN_MS) {
                continue;
            }
            String expected = Store.sha256Hex(e.getKey() + "|" + amount + "|" + salt).substring(0, 32);
            if (expected.equals(mac)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ MyCard

    /** POST /mycard/return?order_id=…: MyCard's payment result for a MyCard order. */
    static JsonObject myCardReturn(Req req) {
        String orderId = req.first("order_id", "FacTradeSeq");
        if (orderId.isEmpty()) {
            throw req.fail("Missing parameter: order_id", "缺少參數：order_id");
        }
        Store.Order o = Store.get().order(orderId);
        if (o == null) {
            throw req.fail("Unknown order: " + orderId, "訂單不存在：" + orderId);
        }
        if (!"mycard".equals(o.paymentCode)) {
            throw req.fail("Order " + o.orderId + " is not a MyCard order", "訂單 " + o.orderId + " 不是 MyCard 訂單");
        }
        String payResult = req.opt("PayResult");
        if (!"1".equals(req.opt("ReturnCode")) || !"3".equals(payResult)) {
            throw req.fail("The MyCard payment is not completed", "MyCard 付款未完成");
        }
        String tradeNo = req.require("MyCardTradeNo");
        String hash = Store.sha256Hex(o.authCode + "|" + tradeNo + "|" + payResult);
        if (o.authCode.isEmpty() || !hash.equalsIgnoreCase(req.opt("Hash"))) {
            throw req.fail("The MyCard result does not belong to order " + o.orderId,
                    "MyCard 付款結果與訂單 " + o.orderId + " 不符");
        }
        Store.Purchase p = new Store.Purchase();
        p.orderId = tradeNo;
        p.purchaseToken = tradeNo;
        p.signature = req.opt("Hash");
        p.responseCode = req.opt("ReturnCode");
        p.data = "{\"payment\":\"mycard\",\"MyCardTradeNo\":\"" + tradeNo + "\",\"MyCardType\":\""
                + req.opt("MyCardType") + "\",\"PaymentType\":\"" + req.opt("PaymentType") + "\"}";
        return pay(req, o, "mycard:" + tradeNo, p);
    }

    // ------------------------------------------------------------------ helpers

    private static Store.Order ownOrder(Req req, Store.Account a, String orderId, String paymentCode) {
        Store.Order o = Store.get().order(orderId);
        if (o == null || !o.uid.equals(a.uid)) {
            throw req.fail("Unknown order: " + orderId, "訂單不存在：" + orderId);
        }
        if (!paymentCode.equals(o.paymentCode)) {
            throw req.fail("Order " + o.orderId + " is not a " + paymentCode + " order",
                    "訂單 " + o.orderId + " 不是 " + paymentCode + " 訂單");
        }
        return o;
    }

    /** Pays the order with the payment (key: its one-time id); the same payment again is a repeat. */
    private static JsonObject pay(Req req, Store.Order o, String key, Store.Purchase p) {
        Store store = Store.get();
        String paidOrder = store.orderPaidBy(key);
        if (paidOrder != null && !paidOrder.equals(o.orderId)) {
            throw req.fail("This payment already paid order " + paidOrder, "此付款已用於訂單 " + paidOrder);
        }
        JsonObject answer = SdkServer.ok();
        answer.addProperty("order_id", o.orderId);
        if (o.paid()) {
            if (paidOrder == null) {
                throw req.fail("Order " + o.orderId + " is already paid", "訂單 " + o.orderId + " 已付款");
            }
            o.purchase.notifyCount++;
            answer.addProperty("repeat", true);
            return answer;
        }
        p.productId = o.productId;
        p.developerPayload = o.orderId;
        p.purchaseTime = store.now();
        p.receivedAt = store.now();
        p.notifyCount = 1;
        store.markPaid(o, p, key);
        answer.addProperty("repeat", false);
        return answer;
    }
}
