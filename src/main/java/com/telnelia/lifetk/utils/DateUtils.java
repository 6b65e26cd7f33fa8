/*
 * Reformats a date string from one SimpleDateFormat pattern to another, using the China locale for
 * both.
 */
package com.telnelia.lifetk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {

    /**
     * 把fromPattern格式的日期转为toPattern格式；无法解析时原样返回
     */
    public static String StringToDate(String date, String fromPattern, String toPattern) {
        try {
            // Fresh formatters are made on every call, so no SimpleDateFormat is shared; that
            // class is not thread-safe.
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date));
        } catch (ParseException e) {
            // Text that doesn't parse with fromPattern comes back unchanged instead of failing.
            return date;
        }
    }
}
