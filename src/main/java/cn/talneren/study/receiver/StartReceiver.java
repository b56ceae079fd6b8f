/*
 * Launches StartActivity from a broadcast, setting FLAG_ACTIVITY_NEW_TASK because the receiver's
 * Context is not an Activity and needs a new task to start one.
 */
package cn.talneren.study.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.talneren.study.StartActivity;

/**
 * 收到广播后携带其extras启动StartActivity
 */
public class StartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent start = new Intent(context, StartActivity.class);
        start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start.putExtras(intent);
        context.startActivity(start);
    }
}
