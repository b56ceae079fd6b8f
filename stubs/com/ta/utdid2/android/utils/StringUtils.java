// Stand-in for the UTDID library's StringUtils: only isEmpty is used.
package com.ta.utdid2.android.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
