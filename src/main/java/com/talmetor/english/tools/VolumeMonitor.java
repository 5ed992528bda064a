/*
 * Reads stream volumes from the activity's AudioManager and, between startMonitoring and
 * stopMonitoring, forwards each system volume-change broadcast to a listener as the changed stream
 * type. At most one receiver is registered at a time, because starting again unregisters the
 * previous one. The receiver stays registered on the activity until stopMonitoring is called.
 */
package com.talmetor.english.tools;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * 监听系统音量变化
 */
public class VolumeMonitor {
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    public interface DialogActionListener {
        void onVolumeChanged(int streamType);
    }

    private final Activity activity;
    private final AudioManager audioManager;
    private BroadcastReceiver receiver;

    public VolumeMonitor(Activity activity) {
        this.activity = activity;
        this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    public int getCurrentVolume(int streamType) {
        return audioManager.getStreamVolume(streamType);
    }

    public int getMaxVolume(int streamType) {
        return audioManager.getStreamMaxVolume(streamType);
    }

    public void startMonitoring(final DialogActionListener listener) {
        // Unregisters any earlier receiver, so repeated calls don't stack up listeners.
        stopMonitoring();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // If the broadcast lacks the stream-type extra, the change is reported as
                // STREAM_MUSIC.
                listener.onVolumeChanged(intent.getIntExtra(EXTRA_STREAM_TYPE, AudioManager.STREAM_MUSIC));
            }
        };
        activity.registerReceiver(receiver, new IntentFilter(VOLUME_CHANGED_ACTION));
    }

    public void stopMonitoring() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
