package com.welnotro.delivery;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welnotro.delivery";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "delivery";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.0.0";
}
