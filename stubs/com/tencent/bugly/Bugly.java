// Stand-in for Bugly's Bugly entry class (crash reporting). The real Bugly 1.3.4 classes fail JVM
// bytecode verification, so they cannot run under Robolectric; this plain stand-in installs no
// crash reporting and sends nothing.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static synchronized void init(Context context, String appId, boolean isDebug,
                                         BuglyStrategy strategy) {
    }
}
