/*
 * Encrypts a string for the server with a fixed shared key and returns the result as a single
 * Base64 line.
 */
package com.braronia.huicar.util.des;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加密 (DES/ECB/PKCS5Padding，UTF-8明文，结果Base64编码不换行)
 */
public class DES {

    /** 与服务端约定的8字节密钥 */
    private static final String KEY = "HCDESKEY";

    public static String encryptStr(String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "DES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any checked failure, such as an unavailable cipher or charset, is rethrown
            // unchecked, so callers need no catch.
            throw new RuntimeException(e);
        }
    }
}
