package com.bradarix.basic.utils;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * null 或 "" 为空
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
