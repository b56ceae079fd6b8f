// Stand-in for Bugly's BuglyStrategy (crash-report settings). The real Bugly 1.3.4 classes fail
// JVM bytecode verification (Java 7 class files without stack map frames), so they cannot run
// under Robolectric; this plain stand-in keeps the settings and reports nothing.
package com.tencent.bugly;

public class BuglyStrategy {

    private String appChannel;
    private String appVersion;
    private String deviceID;

    public synchronized BuglyStrategy setAppChannel(String appChannel) {
        this.appChannel = appChannel;
        return this;
    }

    public synchronized BuglyStrategy setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public synchronized BuglyStrategy setDeviceID(String deviceID) {
        this.deviceID = deviceID;
        return this;
    }
}
