package com.didichuxing.bigdata.dp.locsdk.once;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.didichuxing.bigdata.dp.locsdk.once";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 11024;
  public static final String VERSION_NAME = "1.1.024";
  public static final String BUILD_BRANCH = "dev";
  public static final String BUILD_VERSION = "202305311119";
  public static final long BUILD_TIMESTAMP = 1685503159507L;
  public static final String LIBRARY_PACKAGE_NAME = "com.didichuxing.bigdata.dp.locsdk.once";
}
