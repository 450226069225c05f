package com.peldetro.base;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.peldetro.base";
  public static final boolean IS_RSA_URL = true;
}
