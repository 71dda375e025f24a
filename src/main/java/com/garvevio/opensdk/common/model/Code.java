/*
 * Holds integer status codes as static constants and has no behavior. The values fall in separate
 * bands: 200, 404, 501 to 504, 1000 to 1008, 8000 to 8001, and 10001 to 10008. No number is used
 * twice, so a new code should take an unused value.
 */
package com.garvevio.opensdk.common.model;

public class Code {
  public final static int NETWORD_ERROR = 1002;
  public final static int HTTP_ERROR = 1003;
  public static final int ERR_TIMEOUT = 501;
  public static final int ERR_URL = 502;
  public static final int ERR_ENCODE = 503;
  public static final int ERR_IO = 504;
  public static final int NOT_FOUND = 404;
  /**
   * 数据解析异常
   */
  public static final int PARSE_ERROR = 1001;
  /**
   * SSL证书异常
   */
  public static final int SSL_ERROR = 1005;
  /**
   * 连接超时
   */
  public static final int TIMEOUT_ERROR = 1006;
  /**
   * 无法验证签名
   */
  public static final int NO_PUBLIC_KEY_ERROR = 1007;
  /**
   * Token已失效
   */
  public static final int ERROR_TOKEN_DISENABLE = 8001;
  public static final int ERROR_UPGRADE_CODE = 8000;
  /**
   * Unlike the other codes this one is not final, so it can be reassigned at runtime and every
   * reader sees the current value.
   */
  public static int SUCCESS_CODE = 200;
  public static final int CHECK_SIGN_ERROR = 1008;

  public static final int APP_INIT_ERROF = 1000;

  public static final int ALLOW = 10001;
  public static final int DISALLOW = 10002;
  /**
   * 未购买
   */
  public static final int NOT_PURCHASED = 10003;

  /**
   * 没有安装 GarveVio
   */
  public static final int NO_GARVEVIO = 10004;
  /**
   * 不支持的版本
   */
  public static final int UNSUPPORTED_GARVEVIO_VERSION = 10005;
  /**
   * 10006 is declared further down, so the 10001 to 10008 band has no gaps even though the order
   * is mixed.
   */
  public static final int CHECK_TIME_OUT = 10007;
  public static final int NOT_LOGIN = 10008;

  /**
   * 绑定服务失败
   */
  public static final int BINDING_SERVICE_FAILED = 10006;
}
