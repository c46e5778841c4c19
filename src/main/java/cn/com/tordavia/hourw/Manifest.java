/*
 * Declares the app's custom JPush message permission name as a constant.
 */
package cn.com.tordavia.hourw;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="cn.com.tordavia.hourw.permission.JPUSH_MESSAGE";
  }
}
