/*
 * Reads an input stream to the end, decodes it as UTF-8 and always closes it.
 */
package com.garmetor.huikebao.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 读取本地数据
 */
public class UtilTools {

    /**
     * 把流按UTF-8读成字符串并关闭它；读取失败时返回已读到的部分
     */
    public static String getStringFromInputStream(InputStream inputStream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 4096-byte chunks.
        byte[] buffer = new byte[4096];
        try {
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing happens in finally, so it runs after a read failure too, and a close
                // failure is only printed.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Decoding the whole byte array at once keeps multi-byte characters intact even when a
        // chunk boundary splits them.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
