package com.garvevio.opensdk.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 读取响应体（UTF-8）
 */
final class ResponseDecoder {

    private ResponseDecoder() {
    }

    /**
     * 读完并关闭流，按 UTF-8 解码；流为 null（如没有错误体）时返回 ""
     */
    static String readString(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // already read
            }
        }
    }

    /**
     * 同 {@link #readString(InputStream)}
     */
    static String readStream(InputStream in) throws IOException {
        return readString(in);
    }
}
