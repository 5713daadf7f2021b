/*
 * Signs request parameters: it sorts them by key, joins them as key=value pairs, appends the key
 * and returns the MD5 digest as uppercase hex.
 */
package com.garmetor.huikebao.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名
 */
public class PayUtil {

    /**
     * 参数按键名排序拼成 k1=v1&k2=v2&...&key=KEY，取MD5的大写十六进制
     */
    public static String createSign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap sorts keys in natural string order, which puts uppercase before lowercase.
        // For example, {b=2, a=1} with key K gives "a=1&b=2&key=K". Values are appended as they
        // are, with no encoding.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        sb.append("key=").append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff gives two digits per byte, so the 16-byte digest becomes 32
                // characters.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only wraps an impossible checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
