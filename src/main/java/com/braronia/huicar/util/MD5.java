/*
 * Hashes a string with MD5 into lower-case hex.
 */
package com.braronia.huicar.util;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5 {

    /** UTF-8字符串的MD5，32位小写十六进制 */
    public static String getMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Setting bit 8 forces three hex digits, and dropping the first keeps two: 0x0a
                // becomes "10a", then "0a".
                sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            // Wraps any checked exception in an unchecked one.
            throw new RuntimeException(e);
        }
    }
}
