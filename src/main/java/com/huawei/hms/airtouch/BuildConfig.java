package com.huawei.hms.airtouch;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.huawei.hms.airtouch";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 10002302;
  public static final String VERSION_NAME = "1.0.2.302";
}
