/*
 * Turns a byte array into its 32-character lowercase hex MD5 string.
 */
package com.evralix.qianghongbao.util;

import java.security.MessageDigest;

public class MD5 {

    /**
     * Lowercase hex MD5 of the bytes, or null if MD5 is not available.
     */
    public static String getMessageDigest(byte[] buffer) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes byte -1 print as "ff" rather than a sign-extended value,
                // and %02x pads 10 to "0a", so the result always has two digits per byte.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
