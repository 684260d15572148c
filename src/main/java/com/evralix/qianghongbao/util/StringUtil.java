/*
 * Provides a null-or-empty test and the MD5 hex of text.
 */
package com.evralix.qianghongbao.util;

import java.nio.charset.StandardCharsets;

public class StringUtil {

    public static boolean isEmpty(String str) {
        // A string of spaces counts as not empty.
        return str == null || str.length() == 0;
    }

    /**
     * Lowercase hex MD5 of the string's UTF-8 bytes.
     */
    public static String getMd5Value(String str) {
        // A null str throws NullPointerException.
        return MD5.getMessageDigest(str.getBytes(StandardCharsets.UTF_8));
    }
}
