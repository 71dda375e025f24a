/*
 * Replacement of the game SDK's server for this project. It is NOT the real server of the
 * SDK's maker (that one cannot be had); it is a small stand-in that speaks the same protocol
 * so that the app, its tests and its start command have a server to talk to on this machine.
 *
 * Protocol: every API request is an HTTP form POST (application/x-www-form-urlencoded, UTF-8)
 * to one URL (/api), told apart by the `action` parameter. The answer is JSON
 * {"status": true|false, "errortext": "...", ...}. The Google Play purchase notify is a form
 * POST to /pay without an action. Error texts follow `lang` (zh-* gets Traditional Chinese,
 * anything else English).
 *
 * What it keeps, for real and in memory only (lost when the JVM ends): accounts (guest per
 * device_no, registered user name + salted password hash + email, third-party per
 * (open_code, third-party user id)), every login token issued (earlier tokens stay valid),
 * roles per account, orders and the purchases that paid them, reservation (book) purchases,
 * activations, page logs and order exceptions. See Store.
 *
 * Actions served (one handler per action, registered in a map; add new ones with
 * SdkServer.register(name, handler)):
 *   user.fastlogin, user.reg (also action_type=bind), user.login, user.login_by_token,
 *   user.connect (facebook / google / line), user.get_login_type          -> UserActions
 *   game.info, game.share, system.get_settings, system.active, system.update_role,
 *   system.user_log_page                                                    -> GameActions
 *   order.create, order.exception, book.create                             -> OrderActions
 *   user.send_code, user.forget_pass, system.notice, feedback.add/list    -> AccountActions
 *   order.purchase_list/lowest_amount/price_switch/balance/list, paypal.* -> PayActions
 *   system.translate, user.vip, game.share_link, user.info, system.device_pay -> ServiceActions
 *   the garvevio (AppMart) payment and licence paths under /garvevio     -> GarveVioActions
 * Other paths:
 *   POST /pay                        Google Play purchase notify          -> OrderActions.payNotify
 *   GET  /game, /share, /kefu, /faq, /agreement, /privacy, /twitter/login, /webpay, /icon.png
 *        small pages                                                     -> Pages
 *
 * Use: SdkServer.start() binds 127.0.0.1 on the port of system property sdk.server.port
 * (default 18701) with daemon threads and returns; if the port is already bound (another copy
 * in this JVM or on this machine) it returns quietly and that one is used. main() runs it in
 * the foreground. Each request is logged as one line on stdout.
 */
package sdkserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SdkServer {

    /** One API action: reads the request, answers a JSON object, or throws {@link ActionFailed}. */
    public interface Action {
        JsonObject handle(Req req);
    }

    public static final int DEFAULT_PORT = 18701;
    static final String LOG_PREFIX = "[sdk-server] ";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** action name -> handler (the `action` parameter of /api). */
    private static final Map<String, Action> ACTIONS = Collections.synchronizedMap(new LinkedHashMap<>());
    /** path -> handler for JSON endpoints that are not told apart by `action` (e.g. /pay). */
    private static final Map<String, Action> PATHS = Collections.synchronizedMap(new LinkedHashMap<>());

    static {
        UserActions.registerAll();
        GameActions.registerAll();
        OrderActions.registerAll();
        AccountActions.register();
        GarveVioActions.register();
        PayActions.register();
        ServiceActions.register();
        PATHS.put("/pay", OrderActions::payNotify);
    }

    private static HttpServer server;
    private static ExecutorService executor;
    private static int boundPort;

    private SdkServer() {
    }

    // ------------------------------------------------------------------ registry

    /** Adds or replaces the handler of one action. */
    public static void register(String action, Action handler) {
        ACTIONS.put(action, handler);
    }

    /** Adds or replaces the handler of a JSON endpoint that has its own path (no action). */
    public static void registerPath(String path, Action handler) {
        PATHS.put(path, handler);
    }

    /** The names of the actions served. */
    public static Set<String> actions() {
        synchronized (ACTIONS) {
            return new TreeSet<>(ACTIONS.keySet());
        }
    }

    /** The in-memory state behind the server (accounts, tokens, orders, roles, logs). */
    public static Store store() {
        return Store.get();
    }

    /** A successful answer: {"status": true, "errortext": ""}. Handlers add their fields to it. */
    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("errortext", "");
        return o;
    }

    /** A failed answer: {"status": false, "errortext": text}. */
    public static JsonObject failure(String errortext) {
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.addProperty("errortext", errortext == null ? "" : errortext);
        return o;
    }

    // ------------------------------------------------------------------ lifecycle

    /**
     * Starts the server on 127.0.0.1 and the port of system property sdk.server.port (default
     * 18701), on daemon threads, and returns. Does nothing when it already runs in this class
     * loader; returns quietly when the port is already bound (the running server is used).
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        int port = configuredPort();
        HttpServer s = bind(port, true);
        if (s == null) {
            return;
        }
        // The dispatcher thread takes its daemon flag from the thread that calls start().
        Thread starter = new Thread(s::start, "sdk-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = s;
        boundPort = port;
        System.out.println(LOG_PREFIX + "listening on http://127.0.0.1:" + port + "/api");
    }

    /** Stops the server started by this class loader, if any. The kept state stays. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
            System.out.println(LOG_PREFIX + "stopped (port " + boundPort + ")");
        }
    }

    /** True when this class loader's server is running. */
    public static synchronized boolean isRunning() {
        return server != null;
    }

    /** The port of sdk.server.port, or 18701. */
    public static int configuredPort() {
        String p = System.getProperty("sdk.server.port", "");
        try {
            return p.trim().isEmpty() ? DEFAULT_PORT : Integer.parseInt(p.trim());
        } catch (NumberFormatException e) {
            return DEFAULT_PORT;
        }
    }

    /** Runs the server in the foreground until the process is stopped. */
    public static void main(String[] args) {
        int port = configuredPort();
        HttpServer s;
        synchronized (SdkServer.class) {
            s = bind(port, false);
            if (s == null) {
                System.exit(1);
                return;
            }
            s.start();
            server = s;
            boundPort = port;
        }
        System.out.println(LOG_PREFIX + "listening on http://127.0.0.1:" + port + "/api (foreground; actions: "
                + String.join(", ", actions()) + ")");
    }

    private static HttpServer bind(int port, boolean daemon) {
        HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            System.out.println(LOG_PREFIX + "port " + port + " is already bound; using the server running there");
            return null;
        } catch (IOException e) {
            System.out.println(LOG_PREFIX + "cannot bind port " + port + ": " + e);
            return null;
        }
        ExecutorService ex = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdk-server-worker");
            t.setDaemon(daemon);
            return t;
        });
        s.setExecutor(ex);
        s.createContext("/", SdkServer::exchange);
        executor = ex;
        return s;
    }

    // ------------------------------------------------------------------ request handling

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            Req req = parse(ex);
            String path = req.path();
            Action pathHandler = PATHS.get(path);
            if (pathHandler != null) {
                JsonObject answer = run(pathHandler, req);
                log(ex.getRequestMethod() + " " + path, answer);
                if (answer.has("redirect")) {
                    ex.getResponseHeaders().set("Location", answer.get("redirect").getAsString());
                    send(ex, 302, "text/plain; charset=utf-8", new byte[0]);
                } else {
                    sendJson(ex, answer);
                }
            } else if (path.equals("/api") || path.equals("/api/") || (path.equals("/") && !req.action().isEmpty())) {
                String action = req.action();
                Action handler = ACTIONS.get(action);
                JsonObject answer;
                if (action.isEmpty()) {
                    answer = failure(req.text("Missing parameter: action", "缺少參數：action"));
                } else if (handler == null) {
                    answer = failure(req.text("Unknown action: " + action, "不支援的操作：" + action));
                } else {
                    answer = run(handler, req);
                }
                log("action=" + (action.isEmpty() ? "-" : action), answer);
                sendJson(ex, answer);
            } else {
                Pages.Page page;
                synchronized (Store.get()) {
                    page = Pages.render(req);
                }
                if (page == null) {
                    page = Pages.notFound(req);
                }
                System.out.println(LOG_PREFIX + ex.getRequestMethod() + " " + path + " -> " + page.code);
                send(ex, page.code, page.contentType, page.body);
            }
        } catch (Throwable t) {
            System.out.println(LOG_PREFIX + "error on " + ex.getRequestURI() + ": " + t);
            t.printStackTrace(System.out);
            try {
                sendJson(ex, failure("server error: " + t));
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            ex.close();
        }
    }

    /** Runs one handler with the store locked, turning ActionFailed (and bugs) into failures. */
    private static JsonObject run(Action handler, Req req) {
        try {
            synchronized (Store.get()) {
                JsonObject answer = handler.handle(req);
                return answer == null ? ok() : answer;
            }
        } catch (ActionFailed f) {
            return failure(f.getMessage());
        } catch (RuntimeException e) {
            System.out.println(LOG_PREFIX + "handler error: " + e);
            e.printStackTrace(System.out);
            return failure(req.text("Server error, please try again later", "伺服器錯誤，請稍後再試"));
        }
    }

    private static void log(String what, JsonObject answer) {
        JsonElement status = answer.get("status");
        StringBuilder line = new StringBuilder(LOG_PREFIX).append(what).append(" -> status=")
                .append(status == null ? "?" : status.toString());
        JsonElement err = answer.get("errortext");
        if (err != null && err.isJsonPrimitive() && !err.getAsString().isEmpty()) {
            line.append(" (").append(err.getAsString()).append(')');
        }
        System.out.println(line);
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            decodeForm(query.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8, params);
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length > 0) {
            decodeForm(body, charsetOf(ex.getRequestHeaders().getFirst("Content-Type")), params);
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty() || !host.matches("[A-Za-z0-9.:\\-\\[\\]]+")) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        return new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(), host, params);
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(p.substring(8).trim().replace("\"", ""));
                    } catch (RuntimeException ignored) {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    /**
     * Decodes a=b&c=d into params: '+' is a space, %XX a byte, and the bytes of each name and
     * value are read in charset cs (raw non-ASCII bytes too). A later repeat of a name wins.
     */
    private static void decodeForm(byte[] raw, Charset cs, Map<String, String> params) {
        int start = 0;
        for (int i = 0; i <= raw.length; i++) {
            if (i == raw.length || raw[i] == '&') {
                if (i > start) {
                    int eq = start;
                    while (eq < i && raw[eq] != '=') {
                        eq++;
                    }
                    String k = unescape(raw, start, eq, cs);
                    String v = eq < i ? unescape(raw, eq + 1, i, cs) : "";
                    params.put(k, v);
                }
                start = i + 1;
            }
        }
    }

    private static String unescape(byte[] raw, int from, int to, Charset cs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(to - from);
        for (int i = from; i < to; i++) {
            byte b = raw[i];
            if (b == '+') {
                out.write(' ');
            } else if (b == '%' && i + 2 < to
                    && Character.digit(raw[i + 1], 16) >= 0 && Character.digit(raw[i + 2], 16) >= 0) {
                out.write(Character.digit(raw[i + 1], 16) * 16 + Character.digit(raw[i + 2], 16));
                i += 2;
            } else {
                out.write(b);
            }
        }
        return new String(out.toByteArray(), cs);
    }

    private static void sendJson(HttpExchange ex, JsonObject answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", contentType);
        h.set("Cache-Control", "no-store");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
