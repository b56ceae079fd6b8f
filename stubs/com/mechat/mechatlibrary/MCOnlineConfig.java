// Stand-in for the MeChat SDK's MCOnlineConfig: settings of one conversation.
package com.mechat.mechatlibrary;

public class MCOnlineConfig {

    private String channel;

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
