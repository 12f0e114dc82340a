package com.quanevo.dominiapps;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.quanevo.dominiapps";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "google";
  public static final int VERSION_CODE = 34;
  public static final String VERSION_NAME = "1.0.6";
  // Field from default config.
  public static final String MARKET = "GOOGLE";
  // Field from default config.
  public static final String PRIVATE_POLICE = "https://studio.example/privacy-policy/";
  // Field from default config.
  public static final String SERVER_PATH = "https://studio.example/dev/";
  // Field from default config.
  public static final String SITE = "https://studio.example";
  // Field from default config.
  public static final String TERMS = "https://studio.example/terms-and-conditions/";
}
