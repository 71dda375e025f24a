/*
 * Sends HTTP GET and POST requests and hands the response body to an OnResponsetListener as one
 * string, either on the caller's thread or on a new thread for each call. GET appends the params
 * as a query string and reads the body line by line. POST picks a client by URL: an empty URL gets
 * a JSON errno of -10, https URLs get an Apache client with 3-second timeouts on
 * SSLSocketFactoryImp, and other URLs get AndroidHttpClient. Apart from the empty-URL case,
 * results and a fixed Chinese failure text both pass through setOnresponse, which drops them once
 * setContinue(false) is called.
 */
package com.gm88.gmutils.http;

import android.content.Context;
import android.net.Uri;
import android.net.http.AndroidHttpClient;

import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.UCommUtil;
import com.gm88.gmutils.U_NetworkUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpInvoker {
	private static final String TAG = "HttpInvoker";
	/**
	 * Used only on the https paths, as both the connect timeout and the socket read timeout.
	 */
	private static final int TIME_OUT_MS = 3000;

	/**
	 * Checked before each listener callback, so setting it false also silences async requests that
	 * have already started.
	 */
	private boolean mFlagIsContinue = true;

	public void setContinue(boolean falg) {
		mFlagIsContinue = falg;
	}

	public void get(String _url, Map<String, String> _params, OnResponsetListener _listener) {
		doGet(_url, _params, _listener);
	}

	public void post(String _url, Map<String, String> _params, OnResponsetListener _listener) {
		doPost(_url, _params, _listener);
	}

	public void getAsync(final String _url, final Map<String, String> _params, final OnResponsetListener _listener) {
		// Each call starts a separate thread, so the listener runs on that background thread and
		// not on the caller's.
		new Thread(new Runnable() {
			@Override
			public void run() {
				doGet(_url, _params, _listener);
			}
		}).start();
	}

	public void postAsync(final String _url, final Map<String, String> _params, final OnResponsetListener _listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				doPost(_url, _params, _listener);
			}
		}).start();
	}

	private void doGet(String _url, Map<String, String> _params, OnResponsetListener _listener) {
		HttpURLConnection conn = null;

		try {
			StringBuffer strbuff = new StringBuffer();
			String url = buildUrl(_url, _params);

			SDKLog.d(TAG, "url_:" + url);

			conn = (HttpURLConnection) new URL(url).openConnection();
			// getInputStream throws for error statuses such as 404, which lands in the catch and
			// sends the failure text.
			conn.connect();

			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			String dataTxt = null;
			// readLine strips line breaks, so a body of "a\nb" is delivered as "ab".
			while ((dataTxt = in.readLine()) != null) {
				strbuff.append(dataTxt);
			}

			in.close();

			SDKLog.d(TAG, "result__:" + strbuff.toString());

			setOnresponse(_listener, strbuff.toString());
		} catch (Exception e) {
			// Failure is reported through the same OnResponse as success, so listeners must tell
			// the two apart by content.
			setOnresponse(_listener, "网络请求数据失败");
			SDKLog.w(TAG, "doGet error ", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void doPost(String _url, Map<String, String> _params, OnResponsetListener _listener) {

		// This path calls the listener directly, so unlike the others it is not gated by
		// mFlagIsContinue; the body sent is {"errno":-10}.
		if (UCommUtil.isStrEmpty(_url)) {
			SDKLog.w(TAG, "url is empty url_:" + _url);
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("errno", -10);
				_listener.OnResponse(jsonObject.toString());
			} catch (Exception e) {
			}
			return;
		}

		if (_url.startsWith("https")) {
			// Only URLs with this exact prefix get the explicit form content-type header; other
			// https URLs use doHttpsPost.
			if (_url.startsWith("https://t.gdt.qq.com/conv/app/")) {
				doHttpsPostXwww(_url, _params, _listener);
			} else {
				doHttpsPost(_url, _params, _listener);
			}
		} else {
			doHttpPost(_url, _params, _listener);
		}
	}

	private void doHttpPost(String _url, Map<String, String> _params, OnResponsetListener _listener) {
		AndroidHttpClient httpClient = null;
		HttpPost httpPost = null;
		try {
			SDKLog.d(TAG, "post url__:" + _url);
			httpClient = AndroidHttpClient.newInstance("");
			httpPost = new HttpPost(_url);
			// buildEntry returns null for a null or empty map, so such a request goes out with no
			// body.
			httpPost.setEntity(buildEntry(_params));

			HttpResponse response = httpClient.execute(httpPost);
			StatusLine status = response.getStatusLine();
			int code = status.getStatusCode();
			String message = EntityUtils.toString(response.getEntity());

			SDKLog.d(TAG, "return status code:" + code);
			SDKLog.d(TAG, "return message:" + message);
			// A non-200 status is only logged; its body is still delivered as a normal response.
			if (code != HttpStatus.SC_OK) {
				SDKLog.e(TAG, "服务器返回错误 !!!!!!");
			}

			setOnresponse(_listener, message);
		} catch (Exception e) {
			SDKLog.w(TAG, "doHttpPost error", e);
			setOnresponse(_listener, "网络请求数据失败");
		} finally {
			if (httpClient != null) {
				// A new client is created for each request, so it is closed here whether the call
				// succeeded or not.
				httpClient.close();
			}
		}
	}

	private void doHttpsPost(String _url, Map<String, String> _params, OnResponsetListener _listener) {
		HttpClient httpsClient = null;
		try {
			// The same params object configures the connection manager, the client and the
			// request.
			HttpParams mParams = new BasicHttpParams();
			HttpProtocolParams.setVersion(mParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(mParams, "UTF-8");
			HttpConnectionParams.setConnectionTimeout(mParams, TIME_OUT_MS);
			HttpConnectionParams.setSoTimeout(mParams, TIME_OUT_MS);

			// Returns null if building the client fails; execute then throws, and the catch
			// reports the failure text.
			httpsClient = getHttpClientFroHttps(mParams);

			SDKLog.d(TAG, "post url__:" + _url);
			HttpPost httpPost = new HttpPost(_url);
			httpPost.setParams(mParams);
			httpPost.setEntity(buildEntry(_params));

			HttpResponse response = httpsClient.execute(httpPost);

			StatusLine status = response.getStatusLine();
			int code = status.getStatusCode();
			String message = EntityUtils.toString(response.getEntity());
			SDKLog.d(TAG, "return status code:" + code);
			SDKLog.d(TAG, "return message:" + message);
			if (code != HttpStatus.SC_OK) {
				SDKLog.e(TAG, "服务器返回错误 !!!!!!");
			}

			setOnresponse(_listener, message);
		} catch (Exception e) {
			setOnresponse(_listener, "网络请求数据失败");
			SDKLog.w(TAG, "doHttpsPost error", e);
		} finally {
			if (httpsClient != null) {
				// Shutting down the per-call connection manager releases its sockets; the null
				// check covers a failed client build.
				httpsClient.getConnectionManager().shutdown();
			}
		}
	}

	private void doHttpsPostXwww(String _url, Map<String, String> _params, OnResponsetListener _listener) {
		HttpClient httpsClient = null;
		try {
			HttpParams mParams = new BasicHttpParams();
			HttpProtocolParams.setVersion(mParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(mParams, "UTF-8");
			HttpConnectionParams.setConnectionTimeout(mParams, TIME_OUT_MS);
			HttpConnectionParams.setSoTimeout(mParams, TIME_OUT_MS);

			httpsClient = getHttpClientFroHttps(mParams);

			SDKLog.d(TAG, "post url__:" + _url);
			HttpPost httpPost = new HttpPost(_url);
			// Unlike doHttpsPost, the form content type and charset are set explicitly on the
			// request header.
			httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

			httpPost.setParams(mParams);
			httpPost.setEntity(buildEntry(_params));

			HttpResponse response = httpsClient.execute(httpPost);

			StatusLine status = response.getStatusLine();
			int code = status.getStatusCode();
			String message = EntityUtils.toString(response.getEntity());
			SDKLog.d(TAG, "return status code:" + code);
			SDKLog.d(TAG, "return message:" + message);
			if (code != HttpStatus.SC_OK) {
				SDKLog.e(TAG, "服务器返回错误 !!!!!!");
			}

			setOnresponse(_listener, message);
		} catch (Exception e) {
			setOnresponse(_listener, "网络请求数据失败");
			SDKLog.w(TAG, "doHttpsPost error", e);
		} finally {
			if (httpsClient != null) {
				httpsClient.getConnectionManager().shutdown();
			}
		}
	}

	private void setOnresponse(OnResponsetListener _listener, String _message) {
		// Both conditions must hold; a null listener or a cleared continue flag drops the message
		// silently.
		if (mFlagIsContinue && _listener != null) {
			_listener.OnResponse(_message);
		}
	}

	/**
	 * Pairs follow the map's key iteration order. Returns null for a null or empty map or when the
	 * encoding fails.
	 */
	private UrlEncodedFormEntity buildEntry(Map<String, String> _params) {
		List<BasicNameValuePair> urlParam = new ArrayList<BasicNameValuePair>();

		if (_params != null && !_params.isEmpty()) {
			Iterator<String> itr = _params.keySet().iterator();
			while (itr.hasNext()) {
				String param_key = itr.next();
				urlParam.add(new BasicNameValuePair(param_key, _params.get(param_key)));
			}

			try {
				return new UrlEncodedFormEntity(urlParam, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取https的httpclient
	 */
	private HttpClient getHttpClientFroHttps(HttpParams _mParams) {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream creates an empty store, which is only passed to the
			// SSLSocketFactoryImp constructor.
			trustStore.load(null, null);

			SSLSocketFactory sslSocketFactory = new SSLSocketFactoryImp(trustStore);
			// SSLSocketFactoryImp.createSocket runs this verifier against the host after it
			// creates each layered socket.
			sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			SchemeRegistry registerScheme = new SchemeRegistry();
			// Ports 80 and 443 are used when the URL gives no port for that scheme.
			registerScheme.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registerScheme.register(new Scheme("https", sslSocketFactory, 443));

			ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(_mParams, registerScheme);
			return new DefaultHttpClient(manager, _mParams);
		} catch (Exception e) {
			SDKLog.e(TAG, "getHttpsHttpClient error");
			e.printStackTrace();
		}

		// Null tells the caller the https client could not be built.
		return null;
	}

	/**
	 * 网络状态检测
	 * 
	 */
	private boolean checkNetwork(OnResponsetListener _listener) {
		try {
			// The activity is found by reflection, and the method is invoked with the class as
			// receiver, so it must be static and declared on that class.
			Class _class = Class.forName("com.gm88.thirdskeleton.SDKCentral");

			Context acty = null;
			Method method = _class.getDeclaredMethod("getActivity");
			acty = (Context) method.invoke(_class);

			if (!U_NetworkUtil.isConnected(acty)) {
				// onNetworkError is a no-op unless the listener overrides it.
				_listener.onNetworkError();
				return false;
			}
		} catch (Exception e) {
			// Any reflection failure is caught and falls through to true, so a missing class is
			// treated as being connected.
			SDKLog.e(TAG, "onEvnet error,", e);
		}

		return true;
	}

	/**
	 * 构造url
	 */
	private String buildUrl(String _url, Map<String, String> _params) {
		String result = _url;
		if (_params != null && _params.size() != 0) {
			StringBuffer sb = new StringBuffer();
			sb.append(_url);
			int idx = 0;
			for (String key : _params.keySet()) {
				if (idx == 0) {
					sb.append("?");
				} else {
					sb.append("&");
				}
				sb.append(key).append("=").append(Uri.encode(_params.get(key)));
				idx++;
			}
			result = sb.toString();
		}
		return result;
	}

	/**
	 * Only OnResponse must be implemented; onNetworkError is optional.
	 */
	public abstract static class OnResponsetListener {

		public void onNetworkError() {

		}

		/**
		 * 请求返回数据所执行任务
		 * 
		 * @param result
		 *            服务器返回数据
		 */
		public abstract void OnResponse(String result);
	}
}
