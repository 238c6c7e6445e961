package com.didi.security.difaceglobal;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.didi.security.difaceglobal";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "global";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.2.1";
  // Field from default config.
  public static final String LIBRARY_PACKAGE_NAME = "com.didi.security.difaceglobal";
}
