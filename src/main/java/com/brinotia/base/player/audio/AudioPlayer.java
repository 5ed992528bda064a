/*
 * Plays one audio source at a time through a single android MediaPlayer, which playFrom creates
 * lazily and reuses until releaseEngine. setDataSource, and optionally setSurfaceView, must come
 * before play or playFrom, which prepare the engine; onPrepared or a completed initial seek then
 * starts playback. The control methods and the engine's prepare, buffering, error and completion
 * callbacks report through one reused PlayerEvent to the listener. In that event, param2 carries a
 * state code, param3 and param4 the position and duration in milliseconds, and param5 an error
 * code. Once onPrepared runs, a Handler loop of progressTask and message 100 pushes a progress
 * event about every 500 ms until onCompletion or releaseEngine removes it.
 */
package com.brinotia.base.player.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.brinotia.base.util.Logger;

import java.io.IOException;

/**
 * 目标	：音乐播放
 * 描述	：mediaplayer
 *
 */

public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener, Player {

    private static final String TAG = AudioPlayer.class.getSimpleName();
    /**
     * Starts at 0 and is written only by onPrepared, resume, pause and stop. Buffering, error and
     * completion are reported to the listener but leave this field alone, so it still reads
     * STATE_PLAYING after a track completes.
     */
    private int state; // 当前的状态
    private Context context;
    private MediaPlayer mediaPlayer;
    private PlayerListener listener;
    /**
     * Applied only at the next playFrom, not to an engine that is already playing.
     */
    private SurfaceView surfaceView;
    /**
     * One object reused for every report. setPlayerListener replaces it, release clears it, and
     * getEvent recreates it on demand.
     */
    private PlayerEvent event;
    private String dataSource; // 播放的URl

    public AudioPlayer(Context context) {
        this.context = context;
    }

    @Override
    public void attachContext(Context context) {
    }

    @Override
    public void setPlayerListener(PlayerListener listener) {
        // Installing a listener also swaps in a fresh event, so any param values set before are
        // dropped.
        this.listener = listener;
        event = new PlayerEvent();
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void setDataSource(String dataSource) {
        // Only stored here; the engine picks it up at the next play or playFrom.
        this.dataSource = dataSource;
    }

    @Override
    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    /**
     * 释放引擎，但是保持事件和URL地址
     */
    @Override
    public void releaseEngine() {
        // The progress loop alternates between the posted Runnable and message 100, so both are
        // removed to end it before the engine is released.
        handler.removeCallbacks(progressTask);
        handler.removeMessages(100);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Clearing the field makes the next playFrom build a new MediaPlayer and register the
            // listeners on it again.
            mediaPlayer = null;
        }
    }

    /**
     * 释放引擎和事件
     */
    @Override
    public void release() {
        releaseEngine();
        // The listener stays set, and getEvent creates a new event if anything reports after this.
        this.event = null;
    }

    /**
     * 开始播放
     */
    @Override
    public void play() {
        // Starting from 0 takes the asynchronous prepareAsync path in playFrom.
        playFrom(0);
    }

    @Override
    public void playFrom(int msec) {

        try {
            Logger.debug(TAG, TAG + " playEngin play mPlayUrl=" + dataSource);
            // An unset or empty source returns without any error event.
            if (TextUtils.isEmpty(dataSource)) {
                return;
            }

            // A reused engine keeps the listeners it was given when created; only a new engine
            // gets them registered.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();

            } else {
                //初始化，相关设置
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnSeekCompleteListener(this);
                mediaPlayer.setOnVideoSizeChangedListener(this);
            }
            // Runs on both paths, so a new or reused engine is in the idle state that MediaPlayer
            // requires before setDataSource.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (dataSource.startsWith("file:///android_asset")) {
                String fileName = dataSource.substring(22, dataSource.length());
                // AssetManager.openFd works only for assets stored uncompressed. Otherwise it
                // throws an IOException, which the catch below turns into an error event.
                AssetFileDescriptor afd = context.getAssets().openFd(fileName);
                mediaPlayer.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
                // The engine no longer needs the descriptor once setDataSource has returned.
                afd.close();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } else {
                mediaPlayer.setDataSource(dataSource);
            }
            if (surfaceView != null) {
                mediaPlayer.setDisplay(surfaceView.getHolder());
            }
            // Zero or a negative offset prepares asynchronously, and onPrepared starts playback. A
            // positive offset prepares synchronously, blocking the caller, then seeks;
            // playFrom(30000), for example, starts playing only once the seek to 30 s has
            // completed.
            if (msec <= 0) {
                mediaPlayer.prepareAsync();// 准备开始
            } else {
                mediaPlayer.prepare();
                mediaPlayer.seekTo(msec);
                // This replaces the engine's own seek listener until the first seek completes,
                // which puts it back, so later seekTo calls start nothing.
                mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mPlayer) {
                        mPlayer.setOnSeekCompleteListener(AudioPlayer.this);
                        mPlayer.start();
                    }
                });

            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Each of the four caught failures reports MEDIA_ERROR_UNKNOWN with extra 0 through
            // onError. state is left as it was, and the engine, if any, is left in whatever state
            // the failure put it.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (SecurityException e) {
            e.printStackTrace();
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IOException e) {
            e.printStackTrace();
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * 继续播放
     */
    @Override
    public void resume() {
        // Acts only when an engine exists and state is PAUSED or STOPPED. From any other state,
        // including a completed track whose state still reads PLAYING, the call does nothing.
        if (mediaPlayer != null
                && (state == PlayerEvent.STATE_PAUSED || state == PlayerEvent.STATE_STOPPED)) {
            if (state == PlayerEvent.STATE_STOPPED) {
                // A stopped player must be prepared again; onPrepared starts it and reports PLAYING.
                // One that a new play is still preparing, or whose source failed, refuses this.
                try {
                    mediaPlayer.prepareAsync();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                return;
            }
            // The progress loop was not stopped by pause, so it needs no restart here.
            mediaPlayer.start();
            state = PlayerEvent.STATE_PLAYING;
            getEvent().setParam2(PlayerEvent.STATE_PLAYING);
            if (listener != null) {
                listener.onPlayerEvent(getEvent());
            }
        }
    }

    /**
     * 暂停播放
     */
    @Override
    public void pause() {
        // The check uses the engine's own isPlaying rather than state. The progress loop keeps
        // running while paused and reports STATE_PAUSED with a position that no longer moves.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            state = PlayerEvent.STATE_PAUSED;
            getEvent().setParam2(PlayerEvent.STATE_PAUSED);
            if (listener != null) {
                listener.onPlayerEvent(getEvent());
            }
        }
    }

    /**
     * 停止播放
     */
    @Override
    public void stop() {
        // Only a playing or paused engine is stopped. The progress loop keeps reporting
        // STATE_STOPPED until released.
        if (mediaPlayer != null
                && (state == PlayerEvent.STATE_PLAYING || state == PlayerEvent.STATE_PAUSED)) {
            mediaPlayer.stop();
            state = PlayerEvent.STATE_STOPPED;
            getEvent().setParam2(PlayerEvent.STATE_STOPPED);
            if (listener != null) {
                listener.onPlayerEvent(getEvent());
            }

        }
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    @Override
    public boolean isPaused() {
        // The answer relies on the state field, not on the engine.
        return mediaPlayer != null && state == PlayerEvent.STATE_PAUSED;
    }

    @Override
    public void togglePlayPause() {
        // From any state other than PLAYING or PAUSED, toggling does nothing.
        if (state == PlayerEvent.STATE_PLAYING) {
            pause();
        } else if (state == PlayerEvent.STATE_PAUSED) {
            resume();
        }
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int seekTo(int msec) {
        // MediaPlayer.seekTo completes asynchronously. The returned value is the requested msec,
        // not a position read back from the engine.
        mediaPlayer.seekTo(msec);
        return msec;
    }

    @Override
    public int getState() {
        return state;
    }

    /**
     * 记录进度
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 100:
                    handler.postDelayed(progressTask, 500);
                    break;
            }
        }
    };

    private final Runnable progressTask = new Runnable() {

        @Override
        public void run() {
            // Each tick reports the current state with position and duration in milliseconds; 12 s
            // into a 180 s track gives param3 12000 and param4 180000.
            getEvent().setParam2(state);
            getEvent().setParam3(getCurrentPosition());
            getEvent().setParam4(getDuration());
            if (listener != null) {
                listener.onPlayerEvent(getEvent());
            }

            // Re-arms the loop through message 100 instead of posting itself directly, which is
            // why both must be removed to stop it.
            handler.sendEmptyMessage(100);
        }
    };

    @Override
    public void onPrepared(MediaPlayer mPlayer) {
        // 媒体预处理完成
        mediaPlayer.start();
        state = PlayerEvent.STATE_PLAYING;
        getEvent().setParam2(PlayerEvent.STATE_PLAYING);

        if (listener != null) {
            listener.onPlayerEvent(getEvent());
        }

        // Clearing any running loop before posting keeps a replay from running two progress loops
        // at once.
        handler.removeCallbacks(progressTask);
        handler.removeMessages(100);
        handler.post(progressTask);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mPlayer, int percent) {
        // 网络流媒体缓存变化回调

        getEvent().setParam2(PlayerEvent.STATE_BUFFERING);
        if (listener != null) {
            listener.onPlayerEvent(getEvent());
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mPlayer, int width, int height) {
        // 视频尺寸变化回调
        Log.i("my", "----");

    }

    @Override
    public void onSeekComplete(MediaPlayer mPlayer) {
        // seek操作完成回调
        Log.i("my", "--onSeekComplete--");

    }

    @Override
    public boolean onError(MediaPlayer mPlayer, int what, int extra) {
        // 错误回调

        getEvent().setParam2(PlayerEvent.STATE_ERROR);
        // Only what is kept; extra is dropped.
        getEvent().setParam5(what);
        if (listener != null) {
            listener.onPlayerEvent(getEvent());
        }

        // Returning false makes MediaPlayer call onCompletion after an engine error, so a
        // COMPLETED event follows. Calls made from playFrom's catch blocks get no such follow-up.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mPlayer) {
        getEvent().setParam2(PlayerEvent.STATE_COMPLETED);
        if (listener != null) {
            listener.onPlayerEvent(getEvent());
        }
        // Completion stops the progress loop but leaves state and the engine untouched.
        handler.removeCallbacks(progressTask);
        handler.removeMessages(100);
    }

    private PlayerEvent getEvent() {
        // Recreates the event after release, or when no listener has installed one yet.
        if (event == null) {
            event = new PlayerEvent();
        }
        return event;
    }
}
