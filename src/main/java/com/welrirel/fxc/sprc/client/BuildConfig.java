package com.welrirel.fxc.sprc.client;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welrirel.fxc.sprc.client";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "user";
  public static final int VERSION_CODE = 22;
  public static final String VERSION_NAME = "3.07.20200703.22";
}
