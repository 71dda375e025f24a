package com.galrerix.tw.host;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.FormElement;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The host's part of a phone's WebView: when a WebView of the app is asked to load a page, this
 * loads it as a browser would and runs the page's inline scripts with Rhino, where window.<name>
 * is each JavaScript interface the app added to that WebView. The app's WebViewClient hears of it
 * as on a phone: onPageStarted and onPageFinished, and shouldOverrideUrlLoading before a link or
 * a redirect is followed. A form is sent and a link followed as a user would.
 */
final class Browser {

    /** What one WebView shows. */
    private static final class Page {
        String asked;
        int reloads;
        String url;
        Document doc;
    }

    private final Map<WebView, Page> pages = new WeakHashMap<>();
    private final List<String> notes;

    Browser(List<String> notes) {
        this.notes = notes;
    }

    /** Loads what the app newly asked these WebViews to load; whether it loaded anything. */
    boolean update(List<WebView> views) {
        boolean loaded = false;
        for (WebView view : views) {
            ShadowWebView shadow = shadowOf(view);
            Page page = page(view);
            String asked = shadow.getLastLoadedUrl();
            if (asked != null && (!asked.equals(page.asked) || shadow.getReloadInvocations() != page.reloads)) {
                page.reloads = shadow.getReloadInvocations();
                load(view, asked, null);
                loaded = true;
            }
        }
        return loaded;
    }

    private Page page(WebView view) {
        Page page = pages.get(view);
        if (page == null) {
            page = new Page();
            pages.put(view, page);
        }
        return page;
    }

    /** Loads url into view (a GET, or a POST of the form body given) and runs its scripts. */
    private void load(WebView view, String url, String post) {
        Page page = page(view);
        page.asked = url;
        // The WebView's own record of what it shows: its url, and the load the app sees as last.
        ReflectionHelpers.setField(shadowOf(view), "lastUrl", url);
        ReflectionHelpers.setField(shadowOf(view), "originalUrl", url);
        WebViewClient client = shadowOf(view).getWebViewClient();
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            notes.add("web: cannot load " + url);
            return;
        }
        if (client != null) {
            client.onPageStarted(view, url, null);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("User-Agent", view.getSettings().getUserAgentString());
            if (post != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(post.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            if (code / 100 == 3 && location != null) {
                navigate(view, new URL(new URL(url), location).toString());
                return;
            }
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            page.url = url;
            page.doc = Jsoup.parse(read(in), url);
        } catch (IOException e) {
            page.url = url;
            page.doc = Jsoup.parse("");
            notes.add("web: " + url + " failed: " + e);
            if (client != null) {
                client.onReceivedError(view, WebViewClient.ERROR_CONNECT, e.toString(), url);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        runScripts(view, page.doc);
        if (client != null) {
            client.onPageFinished(view, url);
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString(StandardCharsets.UTF_8.name());
    }

    /** A link or redirect: the app's WebViewClient may take it; else the WebView loads it. */
    private void navigate(WebView view, String url) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        if (client == null) {
            notes.add("opened: " + url);
        } else if (!client.shouldOverrideUrlLoading(view, url)) {
            load(view, url, null);
        }
    }

    private void runScripts(WebView view, Document doc) {
        Context cx = Context.enter();
        try {
            cx.setInterpretedMode(true);
            ScriptableObject window = cx.initStandardObjects();
            window.put("window", window, window);
            Map<String, Object> bridges = ReflectionHelpers.getField(shadowOf(view), "javascriptInterfaces");
            for (Map.Entry<String, Object> bridge : bridges.entrySet()) {
                window.put(bridge.getKey(), window, bridgeOf(bridge.getValue(), window));
            }
            for (Element script : doc.select("script:not([src])")) {
                try {
                    cx.evaluateString(window, script.data(), doc.location(), 1, null);
                } catch (RhinoException e) {
                    notes.add("web: script error: " + e.getMessage());
                }
            }
        } finally {
            Context.exit();
        }
    }

    /** A JavaScript object whose functions are the @JavascriptInterface methods of target. */
    private static Scriptable bridgeOf(final Object target, Scriptable scope) {
        ScriptableObject bridge = (ScriptableObject) Context.getCurrentContext().newObject(scope);
        for (final Method method : target.getClass().getMethods()) {
            if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                continue;
            }
            method.setAccessible(true);
            bridge.put(method.getName(), bridge, new BaseFunction() {
                @Override
                public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                    Class<?>[] types = method.getParameterTypes();
                    Object[] values = new Object[types.length];
                    for (int i = 0; i < types.length; i++) {
                        values[i] = Context.jsToJava(i < args.length ? args[i] : null, types[i]);
                    }
                    try {
                        return Context.javaToJS(method.invoke(target, values), scope);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        }
        return bridge;
    }

    private Page shown(WebView view) {
        Page page = pages.get(view);
        if (page == null || page.doc == null) {
            throw new IllegalStateException("no page is shown");
        }
        return page;
    }

    /** Sends the page's form with these values in its fields, as a user filling it in. */
    void submit(WebView view, Map<String, String> values) {
        Page page = shown(view);
        FormElement form = null;
        for (Element element : page.doc.select("form")) {
            if (form == null || element.select("[name]").eachAttr("name").containsAll(values.keySet())) {
                form = (FormElement) element;
            }
        }
        if (form == null) {
            throw new IllegalStateException("the page has no form");
        }
        StringBuilder body = new StringBuilder();
        for (org.jsoup.Connection.KeyVal field : form.formData()) {
            String value = values.containsKey(field.key()) ? values.get(field.key()) : field.value();
            append(body, field.key(), value);
        }
        for (Map.Entry<String, String> value : values.entrySet()) {
            if (form.select("[name=" + value.getKey() + "]").isEmpty()) {
                append(body, value.getKey(), value.getValue());
            }
        }
        String action = form.hasAttr("action") ? form.absUrl("action") : page.url;
        if ("post".equalsIgnoreCase(form.attr("method"))) {
            load(view, action, body.toString());
        } else {
            navigate(view, action + (action.contains("?") ? "&" : "?") + body);
        }
    }

    private static void append(StringBuilder body, String key, String value) {
        try {
            body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(key, "UTF-8"))
                    .append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Follows the link of the page that shows this text. */
    void follow(WebView view, String text) {
        for (Element link : shown(view).doc.select("a[href]")) {
            if (link.text().trim().equals(text)) {
                navigate(view, link.absUrl("href"));
                return;
            }
        }
        throw new IllegalArgumentException("no link shows: " + text);
    }

    /** The page's visible text, a line a block; fields as [name]. */
    String text(WebView view) {
        Page page = pages.get(view);
        if (page == null || page.doc == null) {
            return "";
        }
        final StringBuilder sb = new StringBuilder();
        NodeTraversor.traverse(new NodeVisitor() {
            @Override
            public void head(Node node, int depth) {
                if (node instanceof TextNode && !hidden(node.parent())) {
                    sb.append(((TextNode) node).text());
                } else if (node instanceof Element && !hidden(node)) {
                    Element e = (Element) node;
                    if (e.isBlock() || e.nameIs("br")) {
                        sb.append('\n');
                    }
                    if ((e.nameIs("input") || e.nameIs("textarea")) && !"hidden".equals(e.attr("type"))) {
                        sb.append('[').append(e.attr("name")).append(']');
                    }
                }
            }

            @Override
            public void tail(Node node, int depth) {
            }
        }, page.doc.body());
        StringBuilder lines = new StringBuilder();
        for (String line : sb.toString().split("\n")) {
            if (!line.trim().isEmpty()) {
                lines.append(line.trim()).append('\n');
            }
        }
        return lines.toString();
    }

    private static boolean hidden(Node node) {
        for (Node n = node; n != null; n = n.parent()) {
            if (n instanceof Element && (((Element) n).nameIs("script") || ((Element) n).nameIs("style"))) {
                return true;
            }
        }
        return false;
    }
}
