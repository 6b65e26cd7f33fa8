/*
 * Holds DEBUG, a public, mutable static flag for log output.
 */
package com.telnelia.lifetk.loghelper.utils;

public class Constants {

    /**
     * 此常量用于是否输出日志
     */
    public static boolean DEBUG = false;

}
