package app.talrevo.hy.ntu.edu.tw;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "app2.hicl.hy.ntu.edu.tw";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 53;
  public static final String VERSION_NAME = "2.3";
}
