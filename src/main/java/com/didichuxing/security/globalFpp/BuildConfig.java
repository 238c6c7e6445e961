package com.didichuxing.security.globalFpp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  // This field is deprecated.
  @Deprecated public static final String APPLICATION_ID = "com.didichuxing.security.globalFpp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "didi";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.7";
  public static final String LIBRARY_PACKAGE_NAME = "com.didichuxing.security.globalFpp";
}
