// Stand-in for Android's android.net.http.AndroidHttpClient (removed from the
// Android SDK) in this project, not the real class: it hands every request on to
// Apache httpclient 4.5 (DefaultHttpClient with a thread-safe connection manager)
// and adds the small gzip helpers the callers use.
package android.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient {

    private static final int TIMEOUT_MS = 60 * 1000;

    private final DefaultHttpClient client;

    private AndroidHttpClient(String userAgent) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpClientParams.setRedirecting(params, false);
        if (userAgent != null && !userAgent.isEmpty()) {
            HttpProtocolParams.setUserAgent(params, userAgent);
        }
        SchemeRegistry schemes = new SchemeRegistry();
        schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return client.execute(request);
    }

    public void close() {
        client.getConnectionManager().shutdown();
    }

    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        InputStream in = entity.getContent();
        if (in == null) {
            return null;
        }
        Header encoding = entity.getContentEncoding();
        if (encoding != null && encoding.getValue() != null
                && encoding.getValue().toLowerCase().contains("gzip")) {
            return new GZIPInputStream(in);
        }
        return in;
    }

    public static void modifyRequestToAcceptGzipResponse(HttpRequest request) {
        request.addHeader("Accept-Encoding", "gzip");
    }
}
