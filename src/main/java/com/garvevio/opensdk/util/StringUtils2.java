package com.garvevio.opensdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 字符串 / 对象判空，以及服务器响应签名校验
 */
public final class StringUtils2 {
    /**
     * 响应签名算法：服务器用私钥对 data 原文（UTF-8）签名，Base64 编码后放在 signature 字段
     */
    public static final String SIGN_ALGORITHM = "SHA256WithRSA";

    private StringUtils2() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /**
     * null 为空；CharSequence 按内容判空；其他对象（Uri、Context 等）按 toString() 判空
     */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return isEmpty(value.toString());
        }
        String text = value.toString();
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    /**
     * 对象转字符串，null 转为 ""（用作 header 值）
     */
    public static String asString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * 用应用配置的公钥（{@link SdkContext#getAppInfo()} 的 googlePublicKey，X.509 / Base64）
     * 校验服务器对 data 原文的签名。没有公钥、签名为空或校验失败都返回 false。
     */
    public static boolean verifySign(String data, String signature) {
        if (data == null || isEmpty(signature)) {
            Logger.error("StringUtils2", "verifySign: empty data or signature");
            return false;
        }
        String publicKey = SdkContext.getAppInfo().getGooglePublicKey();
        if (isEmpty(publicKey)) {
            Logger.error("StringUtils2", "verifySign: no public key");
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(publicKey.trim(), Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance(SIGN_ALGORITHM);
            verifier.initVerify(key);
            verifier.update(data.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature.trim(), Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Logger.error("StringUtils2", "verifySign: " + e);
            return false;
        }
    }
}
