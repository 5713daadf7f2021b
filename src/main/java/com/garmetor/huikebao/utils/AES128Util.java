/*
 * Encrypts a string with AES in CBC mode and returns the result as single-line Base64.
 */
package com.garmetor.huikebao.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128加密支付密码
 */
public class AES128Util {

    /**
     * AES/CBC/PKCS5Padding，密钥和向量取UTF-8字节，不足16字节补0、超出截去；结果为Base64(不换行)
     */
    public static String encrypt(String content, String key, String iv) throws Exception {
        // PKCS5 padding rounds the output up to whole 16-byte blocks: 5 bytes of text give 16
        // bytes, and 16 give 32, before Base64.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(to16Bytes(key), "AES"),
                new IvParameterSpec(to16Bytes(iv)));
        byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    private static byte[] to16Bytes(String s) {
        // Arrays.copyOf pads with zero bytes or cuts to 16, e.g. a 20-byte key keeps its first 16
        // bytes; a multibyte character may be split at the cut.
        return Arrays.copyOf(s.getBytes(StandardCharsets.UTF_8), 16);
    }
}
