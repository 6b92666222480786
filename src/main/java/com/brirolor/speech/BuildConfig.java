package com.brirolor.speech;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.brirolor.speech";
  public static final String BUILD_TYPE = "release";
  public static final String SecretId = "YOUR_SECRET_ID";
  public static final String Secretkey = "YOUR_SECRET_KEY";
  public static final String AppId = "YOUR_APP_ID";
}
