/*
 * Holds the custom permission name strings declared for this application package.
 */
package cn.talneren.study;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="cn.talneren.study.permission.JPUSH_MESSAGE";
    public static final String START_UP="cn.talneren.study.permission.START_UP";
  }
}
