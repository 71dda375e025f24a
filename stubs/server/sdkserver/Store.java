package sdkserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The in-memory state of the SDK server replacement: accounts, passwords, tokens, roles,
 * orders, purchases and logs. The server runs every handler with this object locked
 * (synchronized (Store.get())), so handlers may read and change it freely; other code that
 * looks at it should lock it the same way.
 */
public final class Store {

    public static final long DAY_MS = 24L * 60 * 60 * 1000;
    /** How long an e-mail verification code stays valid. */
    public static final long CODE_VALID_MS = 10L * 60 * 1000;
    /** Wrong codes tried against one verification code before it is dropped. */
    public static final int CODE_MAX_WRONG_TRIES = 5;
    /** The notice system.notice answers until {@link #setBeforeLoginNotice} changes it. */
    public static final String DEFAULT_BEFORE_LOGIN_NOTICE = "Welcome to " + GameActions.GAME_NAME
            + ". This test server keeps accounts in memory only: they are gone when it restarts.";

    private static final Store INSTANCE = new Store();
    private static final SecureRandom RANDOM = new SecureRandom();

    public static Store get() {
        return INSTANCE;
    }

    /** One account (GM ID): a guest of a device, a registered user name, or a third-party login. */
    public static final class Account {
        public final String uid;
        public String nickname = "";
        /** user.fastlogin created it (a guest of deviceNo). */
        public boolean guest;
        public String deviceNo = "";
        /** A guest that was bound to a user name and password (user.reg action_type=bind). */
        public boolean bound;
        public String userName;
        public String email = "";
        String passwordSalt;
        String passwordHash;
        /** facebook, google, line, ... for a third-party account; null otherwise. */
        public String openCode;
        public String openId;
        public final long createdAt;
        /** Time of the first login; days in login answers count from here. */
        public long firstLoginAt;
        public long lastLoginAt;
        public int loginCount;
        /**
         * How it logged in last: login (account / email), fastlogin (guest), or the open_code of a
         * third-party login (facebook, google, line, twitter); null before its first login.
         */
        public String lastLoginType;
        /** Roles by gameId|serverId|roleId. */
        public final Map<String, Role> roles = new LinkedHashMap<>();
        /** Its feedback (feedback.add), oldest first. */
        public final List<Feedback> feedback = new ArrayList<>();

        Account(String uid, long now) {
            this.uid = uid;
            this.createdAt = now;
            this.firstLoginAt = now;
        }

        /** fastlogin, fastlogin,login (bound guest), login, or third_<open_code>. */
        public String loginType() {
            if (openCode != null) {
                return "third_" + openCode;
            }
            if (guest) {
                return bound ? "fastlogin,login" : "fastlogin";
            }
            return "login";
        }

        public boolean hasPassword() {
            return passwordHash != null;
        }
    }

    /** An e-mail verification code (user.send_code), for one (email, type). */
    public static final class Code {
        /** The e-mail in lower case. */
        public final String email;
        /** reg, bind or forgetpass. */
        public final String type;
        /** Six digits. */
        public final String code;
        public final long issuedAt;
        public final long expiresAt;
        /** Wrong codes tried against it so far. */
        public int wrongTries;

        Code(String email, String type, String code, long issuedAt) {
            this.email = email;
            this.type = type;
            this.code = code;
            this.issuedAt = issuedAt;
            this.expiresAt = issuedAt + CODE_VALID_MS;
        }
    }

    /** The outcome of {@link #checkCode}. */
    public enum CodeCheck {
        /** Right and still valid (it is not used up yet: see {@link #useCode}). */
        OK,
        /** No code was sent for this e-mail and type (or it was used up). */
        NONE,
        EXPIRED,
        WRONG,
        /** Wrong once too often: the code is dropped and a new one must be sent. */
        TOO_MANY_TRIES
    }

    /** A feedback of a player (feedback.add) and the service's reply, if any. */
    public static final class Feedback {
        public final String id;
        public final String uid;
        public String title = "";
        public String content = "";
        public final long createdAt;
        /** Time of the last change (made, or replied to). */
        public long updatedAt;
        public String reply = "";
        public long repliedAt;
        /** A reply the player has not seen yet. */
        public boolean newReply;

        Feedback(String id, String uid, long now) {
            this.id = id;
            this.uid = uid;
            this.createdAt = now;
            this.updatedAt = now;
        }

        public boolean replied() {
            return !reply.isEmpty();
        }
    }

    /** A game role of an account (system.update_role). */
    public static final class Role {
        public String gameId = "";
        public String roleId = "";
        public String roleName = "";
        public String serverId = "";
        public String gameLevel = "";
        /** The `status` parameter of system.update_role (the role event type the game reports). */
        public String status = "";
        public String deviceInfo = "";
        public long createdAt;
        public long updatedAt;
    }

    /** A Google Play purchase reported to /pay. */
    public static final class Purchase {
        public String orderId = "";
        public String packageName = "";
        public String productId = "";
        public long purchaseTime;
        public int purchaseState;
        public String developerPayload = "";
        public String purchaseToken = "";
        public String data = "";
        public String signature = "";
        public String responseCode = "";
        public String versionCode = "";
        public long receivedAt;
        public int notifyCount;
    }

    /** An order made by order.create. */
    public static final class Order {
        public final String orderId;
        public final String uid;
        public String gameId = "";
        public String paymentCode = "";
        public String itemName = "";
        public String itemId = "";
        public String productId = "";
        /** The price as sent (coins). */
        public String coins = "";
        /** The price as a plain number text. */
        public String amount = "";
        public String roleId = "";
        public String serverId = "";
        /** The game's pass-through text (developerinfo / extra). */
        public String developerInfo = "";
        /** The notify_url the game sent (the game's own; not this server's). */
        public String cpNotifyUrl = "";
        public String authCode = "";
        public String lang = "";
        public final long createdAt;
        /** created or paid. */
        public String status = "created";
        public long paidAt;
        public Purchase purchase;

        Order(String orderId, String uid, long now) {
            this.orderId = orderId;
            this.uid = uid;
            this.createdAt = now;
        }

        public boolean paid() {
            return "paid".equals(status);
        }
    }

    /** A reservation-gift purchase reported by book.create. */
    public static final class Book {
        public final String bookId;
        public final String uid;
        public String gameId = "";
        public String productId = "";
        public String productName = "";
        public String price = "";
        public String paymentCode = "";
        public String packageName = "";
        public String purchaseTime = "";
        public String purchaseToken = "";
        public String roleId = "";
        public String serverId = "";
        public final long createdAt;

        Book(String bookId, String uid, long now) {
            this.bookId = bookId;
            this.uid = uid;
            this.createdAt = now;
        }
    }

    /** A recorded request (activations, page logs, order exceptions): when and its parameters. */
    public static final class LogEntry {
        public final long at;
        public final Map<String, String> params;

        LogEntry(long at, Map<String, String> params) {
            this.at = at;
            this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
        }
    }

    private volatile Clock clock = Clock.systemUTC();
    private long nextUid = 100001;
    private int orderSeq;
    private int bookSeq;

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> guestUidByDevice = new HashMap<>();
    private final Map<String, String> uidByUserName = new HashMap<>();
    private final Map<String, String> uidByOpenId = new HashMap<>();
    private final Map<String, String> uidByToken = new HashMap<>();
    /** type|email (lower case) -> the code sent last for it. */
    private final Map<String, Code> codes = new HashMap<>();
    /** email (lower case) -> the code sent last to it, of any type (kept after use, for tests). */
    private final Map<String, Code> lastCodeByEmail = new HashMap<>();
    private final Map<String, Feedback> feedbackById = new LinkedHashMap<>();
    private int feedbackSeq;
    private String beforeLoginNotice = DEFAULT_BEFORE_LOGIN_NOTICE;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** purchaseToken (or Google orderId when there is no token) -> order id it paid. */
    private final Map<String, String> orderIdByPurchase = new HashMap<>();
    private final Map<String, Book> books = new LinkedHashMap<>();
    private final Map<String, String> bookIdByPurchaseToken = new HashMap<>();
    private final List<LogEntry> activations = new ArrayList<>();
    private final List<LogEntry> pageLogs = new ArrayList<>();
    private final List<LogEntry> orderExceptions = new ArrayList<>();

    private Store() {
    }

    // ------------------------------------------------------------------ time

    /** Replaces the clock (e.g. to see days in login answers grow). */
    public void setClock(Clock clock) {
        this.clock = clock == null ? Clock.systemUTC() : clock;
    }

    public long now() {
        return clock.millis();
    }

    /** Whole days since the account's first login. */
    public int days(Account a) {
        long d = (now() - a.firstLoginAt) / DAY_MS;
        return (int) Math.max(0, d);
    }

    // ------------------------------------------------------------------ accounts

    public synchronized Account newAccount() {
        Account a = new Account(String.valueOf(nextUid++), now());
        accounts.put(a.uid, a);
        return a;
    }

    public synchronized Account account(String uid) {
        return uid == null ? null : accounts.get(uid);
    }

    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    public synchronized Account guestOfDevice(String deviceNo) {
        return account(guestUidByDevice.get(deviceNo));
    }

    public synchronized Account newGuest(String deviceNo) {
        Account a = newAccount();
        a.guest = true;
        a.deviceNo = deviceNo;
        guestUidByDevice.put(deviceNo, a.uid);
        return a;
    }

    public synchronized Account accountByUserName(String userName) {
        return userName == null ? null : account(uidByUserName.get(userName.toLowerCase(Locale.ROOT)));
    }

    /** Gives the account a user name (unique, case-insensitive) and a password. */
    public synchronized void setLogin(Account a, String userName, String password) {
        if (a.userName != null) {
            uidByUserName.remove(a.userName.toLowerCase(Locale.ROOT));
        }
        a.userName = userName;
        uidByUserName.put(userName.toLowerCase(Locale.ROOT), a.uid);
        setPassword(a, password);
    }

    public synchronized void setPassword(Account a, String password) {
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        a.passwordSalt = hex(salt);
        a.passwordHash = hash(a.passwordSalt, password);
    }

    public synchronized boolean checkPassword(Account a, String password) {
        if (a.passwordHash == null || password == null) {
            return false;
        }
        return MessageDigest.isEqual(a.passwordHash.getBytes(StandardCharsets.US_ASCII),
                hash(a.passwordSalt, password).getBytes(StandardCharsets.US_ASCII));
    }

    public synchronized Account accountByOpenId(String openCode, String openId) {
        return account(uidByOpenId.get(openCode + ":" + openId));
    }

    public synchronized Account newThirdParty(String openCode, String openId) {
        Account a = newAccount();
        a.openCode = openCode;
        a.openId = openId;
        uidByOpenId.put(openCode + ":" + openId, a.uid);
        return a;
    }

    /**
     * The account with a password that logs in with this e-mail: the one whose user name is the
     * e-mail, else the first whose e-mail it is (case-insensitive); null when there is none.
     */
    public synchronized Account accountByEmail(String email) {
        if (email == null || email.trim().isEmpty()) {
            return null;
        }
        Account byName = accountByUserName(email.trim());
        if (byName != null) {
            return byName;
        }
        for (Account a : accounts.values()) {
            if (a.hasPassword() && a.email != null && a.email.trim().equalsIgnoreCase(email.trim())) {
                return a;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ e-mail verification codes

    /**
     * Makes a new 6-digit code for (email, type), valid {@link #CODE_VALID_MS}; it replaces the
     * code sent before for the same e-mail and type. Returns the code.
     */
    public synchronized String issueCode(String email, String type) {
        String e = email.trim().toLowerCase(Locale.ROOT);
        Code c = new Code(e, type, String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000)), now());
        codes.put(type + "|" + e, c);
        lastCodeByEmail.put(e, c);
        return c.code;
    }

    /**
     * Checks a code given for (email, type) without using it up. A wrong code counts; after
     * {@link #CODE_MAX_WRONG_TRIES} wrong ones the code is dropped.
     */
    public synchronized CodeCheck checkCode(String email, String type, String code) {
        String key = type + "|" + email.trim().toLowerCase(Locale.ROOT);
        Code c = codes.get(key);
        if (c == null) {
            return CodeCheck.NONE;
        }
        if (now() >= c.expiresAt) {
            codes.remove(key);
            return CodeCheck.EXPIRED;
        }
        String given = code == null ? "" : code.trim();
        if (MessageDigest.isEqual(c.code.getBytes(StandardCharsets.US_ASCII), given.getBytes(StandardCharsets.UTF_8))) {
            return CodeCheck.OK;
        }
        if (++c.wrongTries >= CODE_MAX_WRONG_TRIES) {
            codes.remove(key);
            return CodeCheck.TOO_MANY_TRIES;
        }
        return CodeCheck.WRONG;
    }

    /** Uses up the code of (email, type): it cannot be given again. */
    public synchronized void useCode(String email, String type) {
        codes.remove(type + "|" + email.trim().toLowerCase(Locale.ROOT));
    }

    /**
     * For tests (no mail is sent): the code sent last to this e-mail (any type), or null when none
     * was sent. It is answered even when it was used up or has expired since.
     */
    public synchronized String lastCode(String email) {
        Code c = email == null ? null : lastCodeByEmail.get(email.trim().toLowerCase(Locale.ROOT));
        return c == null ? null : c.code;
    }

    /** For tests: the code that is waiting for (email, type) (not used up; maybe expired), or null. */
    public synchronized String lastCode(String email, String type) {
        Code c = email == null ? null : codes.get(type + "|" + email.trim().toLowerCase(Locale.ROOT));
        return c == null ? null : c.code;
    }

    // ------------------------------------------------------------------ feedback and notice

    /** A new feedback of the account, with the next id. */
    public synchronized Feedback newFeedback(Account a, String title, String content) {
        Feedback f = new Feedback(String.valueOf(++feedbackSeq), a.uid, now());
        f.title = title;
        f.content = content;
        a.feedback.add(f);
        feedbackById.put(f.id, f);
        return f;
    }

    public synchronized Feedback feedback(String id) {
        return id == null ? null : feedbackById.get(id);
    }

    /** The account's feedback, the latest changed first. */
    public synchronized List<Feedback> feedbackOf(Account a) {
        List<Feedback> list = new ArrayList<>(a.feedback);
        list.sort((x, y) -> x.updatedAt != y.updatedAt ? Long.compare(y.updatedAt, x.updatedAt)
                : Integer.compare(Integer.parseInt(y.id), Integer.parseInt(x.id)));
        return list;
    }

    /** The service answers a feedback: the player sees it as a new reply (status 1) until read. */
    public synchronized void replyFeedback(Feedback f, String reply) {
        f.reply = reply == null ? "" : reply;
        f.repliedAt = now();
        f.updatedAt = f.repliedAt;
        f.newReply = !f.reply.isEmpty();
    }

    /** The text system.notice answers as before_login_notice ("" for none). */
    public synchronized String beforeLoginNotice() {
        return beforeLoginNotice;
    }

    public synchronized void setBeforeLoginNotice(String text) {
        beforeLoginNotice = text == null ? "" : text;
    }

    // ------------------------------------------------------------------ tokens

    /** A fresh token for the account; tokens issued before stay valid. */
    public synchronized String issueToken(Account a) {
        String token = randomHex(16);
        uidByToken.put(token, a.uid);
        return token;
    }

    public synchronized Account accountByToken(String token) {
        return token == null || token.isEmpty() ? null : account(uidByToken.get(token));
    }

    // ------------------------------------------------------------------ orders

    public synchronized Order newOrder(String uid) {
        String id = "GM" + stamp() + String.format(Locale.ROOT, "%04d", ++orderSeq % 10000);
        Order o = new Order(id, uid, now());
        orders.put(id, o);
        return o;
    }

    public synchronized Order order(String orderId) {
        return orderId == null ? null : orders.get(orderId);
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    public synchronized List<Order> ordersOf(String uid) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.uid.equals(uid)) {
                list.add(o);
            }
        }
        return list;
    }

    /** The id of the order a purchase (by its purchaseToken, else Google orderId) paid, or null. */
    public synchronized String orderPaidBy(String purchaseKey) {
        return orderIdByPurchase.get(purchaseKey);
    }

    public synchronized void markPaid(Order o, Purchase p, String purchaseKey) {
        o.status = "paid";
        o.paidAt = now();
        o.purchase = p;
        orderIdByPurchase.put(purchaseKey, o.orderId);
    }

    // ------------------------------------------------------------------ books

    public synchronized Book bookByPurchaseToken(String token) {
        String id = bookIdByPurchaseToken.get(token);
        return id == null ? null : books.get(id);
    }

    public synchronized Book newBook(String uid, String purchaseToken) {
        String id = "BK" + stamp() + String.format(Locale.ROOT, "%04d", ++bookSeq % 10000);
        Book b = new Book(id, uid, now());
        books.put(id, b);
        if (purchaseToken != null && !purchaseToken.isEmpty()) {
            bookIdByPurchaseToken.put(purchaseToken, id);
        }
        return b;
    }

    public synchronized List<Book> books() {
        return new ArrayList<>(books.values());
    }

    // ------------------------------------------------------------------ logs

    public synchronized void logActivation(Map<String, String> params) {
        activations.add(new LogEntry(now(), params));
    }

    public synchronized void logPage(Map<String, String> params) {
        pageLogs.add(new LogEntry(now(), params));
    }

    public synchronized void logOrderException(Map<String, String> params) {
        orderExceptions.add(new LogEntry(now(), params));
    }

    public synchronized List<LogEntry> activations() {
        return new ArrayList<>(activations);
    }

    public synchronized List<LogEntry> pageLogs() {
        return new ArrayList<>(pageLogs);
    }

    public synchronized List<LogEntry> orderExceptions() {
        return new ArrayList<>(orderExceptions);
    }

    // ------------------------------------------------------------------ helpers

    private String stamp() {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(now()));
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    static String sha256Hex(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return hex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hash(String salt, String password) {
        return sha256Hex(salt + ":" + password);
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            sb.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
        }
        return sb.toString();
    }
}
