/*
 * Hashes a string with MD5 and writes the 16 digest bytes as 32 lowercase hex characters, two per
 * byte.
 */
package com.bradarix.basic.utils;

import java.security.MessageDigest;

/**
 * MD5 加密
 */
public class MD5Util {

    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7",
            "8", "9", "a", "b", "c", "d", "e", "f"};

    private static String byteArrayToHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte aB : b) {
            // Masking maps a signed byte into 0..255; for example -1 becomes 255, which is written
            // as "f" then "f".
            int n = aB & 0xff;
            sb.append(HEX_DIGITS[n / 16]).append(HEX_DIGITS[n % 16]);
        }
        return sb.toString();
    }

    /**
     * @param origin      原文
     * @param charsetName 编码, 为空时用默认编码
     * @return 32位小写十六进制摘要
     */
    public static String MD5Encode(String origin, String charsetName) {
        String resultString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null or empty charset name uses the platform default encoding.
            if (charsetName == null || "".equals(charsetName)) {
                resultString = byteArrayToHexString(md.digest(origin.getBytes()));
            } else {
                resultString = byteArrayToHexString(md.digest(origin.getBytes(charsetName)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultString;
    }
}
