/*
 * Holds app-wide constants: server URLs derived from one configurable base, preference and intent
 * keys, captcha request types, ranking modes and fragment tags, plus one mutable cache directory
 * path. Code that stores a value and code that reads it back must use the same constant, so these
 * keys are shared rather than retyped.
 */
package com.telnelia.lifetk;

public class  Common {

    /**
     * Read once when the class loads, so setting the property later changes neither this value nor
     * SERVER and SERVER_HOST, which append a path to it.
     */
    public static final String SERVER_IMAGE=System.getProperty("lifetk.server", "http://203.0.113.22");//服务器地址，可由lifetk.server设置
    public static final String SERVER=SERVER_IMAGE+"/gstk/";
    public static final String SERVER_HOST=SERVER_IMAGE+"/";
    public static final String CACHE_DIR = "http_cache_dir";

    public static final String SPLASH_PATH="SPLASH_PATH";//广告图地址

    public static final int CURRENT_RANK =1;//当前排名
    public static final int CUMULATIVE_RANK=0;//累计排名

    /**
     * Not final and not set here, so it stays null until some code assigns it.
     */
    public static String Cache_Root_Dir;//缓存根目录

    public static final String GET_CAPTCHA_REGIST="reg";//注册获取验证码
    public static final String GET_CAPTCHA_CHANGE="pwd";//修改密码获取验证码


    public static final String SP_NUMBER="SP_NUMBER";//登录时记住的用户名
    public static final String SP_PWD="SP_PWD";//登录时记住的密码
    public static final String SP_AUTO_LOGIN="SP_AUTO_LOGIN";//登录时的自动登录switch状态
    public static final String SP_REMEMBER="SP_REMEMBER";//登录时的记住账号和密码的switch状态

    public static final String ID_CARD="ID_CARD";//用户信息存储键值
    public static final String MOBILE="MOBILE";//手机号码
    public static final String NAME="NAME";//用户名
    public static final String LOGOUT="LOGOUT";//用于Activity之间通讯

    public static final String VISITOR_INFO="VISITOR_INFO";//用来传递来访者信息的

    public static final String MANAGE="增值服务";//展示管理信息的fragment的tag
    public static final String VISIT="抽奖活动";//展示来访信息的fragment的tag

}
