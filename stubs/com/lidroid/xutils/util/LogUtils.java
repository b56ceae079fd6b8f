// Stand-in for xUtils 2's LogUtils: level switches and logging to android.util.Log, tagged with the caller's class.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static boolean allowD = true;
    public static boolean allowE = true;
    public static boolean allowI = true;
    public static boolean allowV = true;
    public static boolean allowW = true;

    public static void d(String content) {
        if (!allowD) return;
        Log.d(callerTag(), String.valueOf(content));
    }

    public static void i(String content) {
        if (!allowI) return;
        Log.i(callerTag(), String.valueOf(content));
    }

    // [0] is this method, [1] d/i, [2] the code that logged.
    private static String callerTag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length < 3) return "LogUtils";
        String className = trace[2].getClassName();
        return className.substring(className.lastIndexOf('.') + 1);
    }
}
