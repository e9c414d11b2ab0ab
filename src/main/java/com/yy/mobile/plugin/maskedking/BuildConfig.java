package com.yy.mobile.plugin.maskedking;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.yy.mobile.plugin.maskedking";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2213;
  public static final String VERSION_NAME = "7.42.0_baidu_sharecode-SNAPSHOT";
  public static final String PLUGIN_NAME = "maskedking";
}
