/*
 * Format checks for input fields; both methods return false for null.
 */
package com.telnelia.lifetk.utils;

/**
 * 输入格式校验
 */
public class RegexUtils {

    /**
     * 11位大陆手机号码：1开头，第二位3到9
     */
    public static boolean isMobilePhoneNumber(String mobile) {
        // matches needs the whole string to fit. 13800000000 passes, while 12800000000 (second
        // digit 2) and 138000000000 (twelve digits) fail.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * 15位身份证号，或17位数字加一位数字或X
     */
    public static boolean isIdCard(String idCard) {
        // Each alternative must cover the whole string, so 16 digits fail both.
        return idCard != null && idCard.matches("\\d{15}|\\d{17}[\\dXx]");
    }
}
