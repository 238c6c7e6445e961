package com.didi.safety.onesdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.didi.safety.onesdk";
  @Deprecated
  public static final String APPLICATION_ID = "com.didi.safety.onesdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "global";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
