package com.braronia.huicar.util;

public class StringUtil {

    /**
     * 判断字符串是否为null或空值
     * @param str 待校验字符串
     * @return true: str is null or blank ; false: otherwise.
     */
    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty, because trim removes characters up to U+0020.
        return (str == null || "".equals(str.trim())) ? true : false;
    }
}
