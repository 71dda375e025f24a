/*
 * Turns an ApiRequest into an Apache HttpClient request, runs it on one pooled client and converts
 * the reply into an ApiResponse. execute drives the sequence. First buildRequest picks the verb,
 * copies headers, asks for gzip and attaches a form body for POST and PUT. Next abortOnCancel
 * links the request's cancel hook to abort. Finally parseResponse reads the status, the unzipped
 * body and the reason phrase. The client is configured once in the constructor and reused by every
 * call, and its connection manager is thread-safe.
 */
package com.garvevio.opensdk.network;

import android.net.SSLSessionCache;
import android.net.http.AndroidHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.garvevio.opensdk.network.ssl.TlsSocketFactory;
import com.garvevio.opensdk.util.Logger;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

class ApacheRequestExecutor extends HttpTransport<HttpUriRequest, HttpResponse> {
  private final static String TAG = "d";
  private DefaultHttpClient httpClient;

  /**
   * Both the connect timeout and the socket read timeout take connectionTimeout. For example,
   * 15000 allows 15 s to connect and 15 s of silence per read. Redirects are not followed, so a
   * 3xx reply reaches parseResponse with its own status.
   */
  public ApacheRequestExecutor(int connectionTimeout, SSLSessionCache sslSessionCache) {
    HttpParams httpParams = new BasicHttpParams();
    HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
    HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
    HttpConnectionParams.setSoTimeout(httpParams, connectionTimeout);
    HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
    HttpClientParams.setRedirecting(httpParams, false);
    SchemeRegistry schemeRegistry = new SchemeRegistry();
    schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    schemeRegistry.register(new Scheme("https", TlsSocketFactory.getSocketFactory(), 443));
    // When the http.maxConnections system property is set, it caps both the connections per route
    // and the total pool. A non-numeric value makes parseInt throw NumberFormatException out of
    // the constructor.
    String maxConnectionsProperty = System.getProperty("http.maxConnections");
    if (maxConnectionsProperty != null) {
      int maxConnections = Integer.parseInt(maxConnectionsProperty);
      ConnPerRouteBean connPerRouteBean = new ConnPerRouteBean(maxConnections);
      ConnManagerParams.setMaxConnectionsPerRoute(httpParams, connPerRouteBean);
      ConnManagerParams.setMaxTotalConnections(httpParams, maxConnections);
    }
    // A proxy is configured only when both the host and port properties are non-empty, and the
    // port must parse as an int.
    String proxyHost = System.getProperty("http.proxyHost");
    String proxyPort = System.getProperty("http.proxyPort");
    if (!(proxyHost == null || proxyHost.length() == 0 || proxyPort == null || proxyPort.length() == 0)) {
      int port = Integer.parseInt(proxyPort);
      httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, port, "http"));
    }
    ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
    httpClient = new DefaultHttpClient(connectionManager, httpParams);
  }

  /**
   * Entries with null values are dropped, and the rest are turned to text with String.valueOf and
   * UTF-8 form-encoded. For example, {a=1, b=null} becomes a=1, and a null map yields an empty
   * body. Returns null if the UTF-8 encoding is refused.
   */
  private static UrlEncodedFormEntity toFormEntity(Map<String, Object> formFields) {
    List<BasicNameValuePair> params = new ArrayList<>();
    if (formFields != null) {
      for (Map.Entry<String, Object> entry : formFields.entrySet()) {
        if (entry.getValue() == null) {
          continue;
        }
        params.add(new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
        Logger.log(entry.getKey() + "=" + entry.getValue());
      }
    }
    try {
      return new UrlEncodedFormEntity(params, HTTP.UTF_8);
    } catch (UnsupportedEncodingException e) {
      return null;
    }
  }

  /**
   * Registers abort as the request's cancel action. ApiRequest.setOnCancel runs it at once if the
   * request was already canceled, so a cancel issued before or during execute stops the HTTP call.
   */
  private static void abortOnCancel(ApiRequest apiRequest,
                                    final HttpUriRequest httpRequest) {
    apiRequest.setOnCancel(new Runnable() {
      @Override
      public void run() {
        httpRequest.abort();
      }
    });
  }

  @Override
  ApiResponse parseResponse(HttpResponse httpResponse) throws IOException {
    if (httpResponse == null) {
      throw (new IllegalArgumentException("HttpResponse passed to getResponse should not be null."));
    }
    ApiResponse apiResponse = new ApiResponse();
    StatusLine statusLine = httpResponse.getStatusLine();
    int status = statusLine.getStatusCode();
    apiResponse.setCode(status);

    // Set the response content into response Object
    HttpEntity entity = httpResponse.getEntity();
    // getUngzippedContent unwraps the stream when the entity is gzip-encoded, which matches the
    // gzip Accept-Encoding added in buildRequest.
    InputStream responseBody = AndroidHttpClient.getUngzippedContent(entity);
    String body = ResponseDecoder.readString(responseBody);
    apiResponse.setBody(body);

    Logger.log(TAG, "result:" + body);

    // The Content-Length value is parsed but not used.
    Header[] headers = httpResponse.getHeaders("Content-Length");
    if (headers.length > 0) {
      Integer.parseInt(headers[0].getValue());
    }

    // The status reason phrase, for example Not Found for a 404, is stored as a fallback message
    // alongside the body.
    apiResponse.setFallbackMessage(httpResponse.getStatusLine().getReasonPhrase());
    return apiResponse;
  }

  @Override
  ApiResponse execute(ApiRequest apiRequest) throws IOException {
    // The cancel hook is registered before the blocking execute call, so a cancel from another
    // thread can abort a request that is in flight.
    HttpUriRequest httpRequest = buildRequest(apiRequest);
    abortOnCancel(apiRequest, httpRequest);
    HttpResponse httpResponse = httpClient.execute(httpRequest);
    ApiResponse apiResponse = parseResponse(httpResponse);
    if (null == apiResponse) {
      apiResponse = new ApiResponse();
    }
    return apiResponse;
  }

  @Override
  HttpUriRequest buildRequest(ApiRequest apiRequest) throws IOException {
    if (apiRequest == null) {
      throw (new IllegalArgumentException("BossGaHttpRequest passed to getApacheRequest should not be null."));
    }
    HttpUriRequest httpUriRequest = null;
    BaseRequest.HttpMethod method = apiRequest.getMethod();
    String url = apiRequest.getUrl();
    switch (method) {
      case GET:
        httpUriRequest = new HttpGet(url);
        break;
      case DELETE:
        httpUriRequest = new HttpDelete(url);
        break;
      case POST:
        httpUriRequest = new HttpPost(url);
        break;
      case PUT:
        httpUriRequest = new HttpPut(url);
        break;
      default:
        throw (new IllegalStateException("Unsupported http method "
            + method.toString()));
    }

    // setHeader replaces any header of the same name, so each map key yields exactly one header.
    // This includes the device headers the Builder merged in.
    Map<String, String> headers = apiRequest.getHeaders();
    for (Map.Entry<String, String> entry : headers.entrySet()) {
      httpUriRequest.setHeader(entry.getKey(), String.valueOf(entry.getValue()));
      Logger.log(entry.getKey() + "=" + entry.getValue());
    }
    AndroidHttpClient.modifyRequestToAcceptGzipResponse(httpUriRequest);

    // Only POST and PUT get a form body, and GET and DELETE send none. For GET, the Builder has
    // already moved the params into the URL.
    Map<String, Object> fields = apiRequest.getParams();
    switch (method) {
      case POST:
        ((HttpPost) httpUriRequest).setEntity(toFormEntity(fields));
        break;
      case PUT:
        ((HttpPut) httpUriRequest).setEntity(toFormEntity(fields));
        break;
    }

    return httpUriRequest;
  }
}
