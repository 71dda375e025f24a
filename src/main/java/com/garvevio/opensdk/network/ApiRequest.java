/*
 * Describes one HTTP call (URL, verb, headers, params) and carries a cancel flag that an executor
 * can hook into. The Builder merges device headers whenever the URL is set, and for GET it folds
 * params into the query string. cancel and setOnCancel share one lock, so the callback runs
 * whether cancel happens before or after it is registered.
 */
package com.garvevio.opensdk.network;

import android.os.Bundle;

import com.garvevio.opensdk.util.Logger;
import com.garvevio.opensdk.util.SdkContext;
import com.garvevio.opensdk.util.StringUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ApiRequest {
  private final String url;
  private final BaseRequest.HttpMethod method;
  private final Map<String, String> headers;
  private final Map<String, Object> params;
  /**
   * Guards canceled and cancelCallback as a pair. canceled is also volatile, so isCanceled can
   * read it without taking the lock.
   */
  private final Object lock = new Object();
  private volatile boolean canceled;
  private Runnable cancelCallback;

  protected ApiRequest(Builder builder) {
    this.url = builder.url;
    this.method = builder.method;
    this.headers = builder.headers;
    this.params = builder.params;
    this.canceled = builder.canceled;
  }

  public String getHeader(String key) {
    return headers.get(key);
  }

  /**
   * Only the first call sets the flag and runs the callback, and later calls do nothing.
   */
  public void cancel() {
    synchronized (lock) {
      if (!canceled) {
        canceled = true;
        Runnable callback = cancelCallback;
        if (callback != null) {
          callback.run();
        }
      }
    }
  }

  /**
   * If the request is already canceled, the callback runs immediately, so a hook registered late
   * still fires.
   */
  public void setOnCancel(Runnable callback) {
    synchronized (lock) {
      this.cancelCallback = callback;
      if (canceled) {
        callback.run();
      }
    }
  }

  public Map<String, String> getHeaders() {
    return headers;
  }

  public Map<String, Object> getParams() {
    return params;
  }

  public BaseRequest.HttpMethod getMethod() {
    return method;
  }

  public String getUrl() {
    return url;
  }

  public boolean isCanceled() {
    return canceled;
  }

  public static class Builder {
    protected boolean canceled;
    protected BaseRequest.HttpMethod method;
    protected Map<String, String> headers;
    protected Map<String, Object> params;
    protected String url;

    public Builder() {
      headers = new HashMap<>();
      method = BaseRequest.HttpMethod.GET;
    }

    /**
     * Headers are copied into a new map, but params is the same map object. Changing that map
     * therefore also affects the source request.
     */
    public Builder(ApiRequest apiRequest) {
      this.url = apiRequest.url;
      this.method = apiRequest.method;
      this.headers = new HashMap<>(apiRequest.headers);
      this.params = apiRequest.params;
      this.canceled = apiRequest.canceled;
    }

    private void addDeviceInfoHeaders() {
      Bundle bundle = SdkContext.getDeviceInfo().toBundle();
      if (bundle != null) {
        for (String key : bundle.keySet()) {
          headers.put(key, StringUtils2.asString(bundle.get(key)));
        }
      }
    }

    public Builder setMethod(BaseRequest.HttpMethod method) {
      this.method = method;
      return this;
    }

    /**
     * Each call merges the current device headers into the header map and overwrites earlier
     * values for the same keys. The headers therefore reflect device state at the moment the URL
     * was set.
     */
    public Builder setUrl(String url) {
      this.url = url;
      addDeviceInfoHeaders();
      return this;
    }

    public Builder setParams(Map<String, Object> params) {
      this.params = params;
      if ("GET".equals(this.method.toString()) && params != null) {
        Logger.log("url  = " + url);
        if (url != null && params.size() > 0) {
          url += url.contains("?") ? "&" : "?";
          boolean isFirst = true;
          StringBuilder buffer = new StringBuilder();
          for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() == null) {
              continue;
            }
            buffer.append((isFirst ? "" : "&") + entry.getKey() + "=");
            try {
              buffer.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
              buffer.append(StringUtils2.asString(entry.getValue()));
            }
            isFirst = false;
          }

          url += buffer.toString();
        }
      }

      return this;
    }

    public ApiRequest build() {
      return new ApiRequest(this);
    }
  }

}
