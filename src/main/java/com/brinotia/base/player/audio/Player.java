/*
 * Declares the operations of a player engine: callers attach a Context, a PlayerListener, a data
 * source string and optionally a SurfaceView, then drive playback with play, pause, resume, stop
 * and seek, and query position, duration and an int state.
 */
package com.brinotia.base.player.audio;

import android.content.Context;
import android.view.SurfaceView;

/**
 * 播放器接口
 */
public interface Player {
    void attachContext(Context context);

    void setPlayerListener(PlayerListener listener);

    String getDataSource();

    void setDataSource(String dataSource);

    void setSurfaceView(SurfaceView surfaceView);

    void releaseEngine();

    void release();

    void play();

    void playFrom(int msec);

    void resume();

    void pause();

    void stop();

    void reset();

    boolean isPlaying();

    boolean isPaused();

    void togglePlayPause();

    int getCurrentPosition();

    int getDuration();

    int seekTo(int msec);

    int getState();
}
