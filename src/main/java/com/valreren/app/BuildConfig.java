package com.valreren.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.wke.wolterskluwereventos";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "container";
  public static final int VERSION_CODE = 137;
  public static final String VERSION_NAME = "1.0.137";
}
