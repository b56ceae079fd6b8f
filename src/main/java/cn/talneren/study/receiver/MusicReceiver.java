package cn.talneren.study.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives MusicService's ACTION_MUSIC status broadcasts and hands each intent, with its status,
 * duration, position and buffered extras, to the player screen's listener. Registered in code.
 */
public class MusicReceiver extends BroadcastReceiver {

    private OnReceiveListener mListener;

    public MusicReceiver(OnReceiveListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null) {
            mListener.onReceive(intent);
        }
    }

    public interface OnReceiveListener {
        void onReceive(Intent intent);
    }
}
