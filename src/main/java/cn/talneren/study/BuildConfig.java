package cn.talneren.study;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "cn.talneren.study";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "weixin";
  public static final int VERSION_CODE = 26;
  public static final String VERSION_NAME = "1.0.8";
}
