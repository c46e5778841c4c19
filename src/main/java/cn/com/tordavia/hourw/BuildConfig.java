package cn.com.tordavia.hourw;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
