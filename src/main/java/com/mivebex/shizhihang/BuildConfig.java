package com.mivebex.shizhihang;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mivebex.shizhihang";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "study";
  public static final int VERSION_CODE = 7230;
  public static final String VERSION_NAME = "7.2.3.0";
  public static final String BUGLY_APPID = "YOUR_BUGLY_APPID";
  public static final String IM_APPID = "YOUR_IM_APPID";
  public static final String QIYU_KEY = "YOUR_QIYU_KEY";
  public static final String QQ_APPID = "YOUR_QQ_APPID";
  public static final String QQ_APPKEY = "YOUR_QQ_APPKEY";
  public static final String SINA_APPID = "";
  public static final String SINA_SECRET = "";
  public static final String UMENG_APPKAY = "YOUR_UMENG_APPKEY";
  public static final String UMENG_CHANNEL = "service";
  public static final String WEIXIN_APPID = "YOUR_WEIXIN_APPID";
  public static final String WEIXIN_SECRET = "YOUR_WEIXIN_SECRET";
  public static final String MYAPP_VERSION = "a_7.2.3.0";
}
