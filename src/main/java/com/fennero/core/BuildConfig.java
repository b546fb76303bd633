package com.fennero.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sanofi.us.MyLemtradaLink";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "intouch";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = " 2.5.1";
}
