package com.aliyun.vodplayer.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Stand-in for the Aliyun VOD player SDK (not served here): one android.media.MediaPlayer plays the
 * source; its events are handed on to the Aliyun-style listeners. The play cache and native log
 * are accepted and not used.
 */
public class AliyunVodPlayer implements IAliyunVodPlayer {
    private static final String TAG = "AliyunVodPlayer";

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private PlayerState state = PlayerState.Idle;
    private boolean autoPlay;
    private int bufferPercent;

    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private OnLoadingListener onLoadingListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnInfoListener onInfoListener;
    private OnSeekCompleteListener onSeekCompleteListener;

    public AliyunVodPlayer(Context context) {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                state = PlayerState.Prepared;
                if (autoPlay) {
                    start();
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                state = PlayerState.Error;
                if (onErrorListener != null) {
                    onErrorListener.onError(what, extra, "MediaPlayer error " + what + "/" + extra);
                }
                return true;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (state == PlayerState.Error) {
                    return;
                }
                state = PlayerState.Completed;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercent = percent;
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(percent);
                }
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (onLoadingListener != null) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        onLoadingListener.onLoadStart();
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        // Loading progress is reported only as 100 when buffering ends, never in
                        // between, unlike the Aliyun SDK, which reports percentages while it
                        // loads.
                        onLoadingListener.onLoadProgress(100);
                        onLoadingListener.onLoadEnd();
                    }
                }
                if (onInfoListener != null) {
                    onInfoListener.onInfo(what, extra);
                }
                return true;
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete();
                }
            }
        });
    }

    public void enableNativeLog() {
    }

    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Drops the current source and prepares the given one; onPrepared (or onError) follows. */
    public void prepareAsync(AliyunLocalSource source) {
        if (state == PlayerState.Released) {
            return;
        }
        mediaPlayer.reset();
        state = PlayerState.Idle;
        bufferPercent = 0;
        try {
            mediaPlayer.setDataSource(source.getSource());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "prepareAsync " + source.getSource(), e);
            state = PlayerState.Error;
            if (onErrorListener != null) {
                onErrorListener.onError(-1, -1, String.valueOf(e.getMessage()));
            }
        }
    }

    public void start() {
        if (state == PlayerState.Prepared || state == PlayerState.Started
                || state == PlayerState.Paused || state == PlayerState.Completed) {
            mediaPlayer.start();
            state = PlayerState.Started;
        }
    }

    public void pause() {
        if (state == PlayerState.Started) {
            mediaPlayer.pause();
            state = PlayerState.Paused;
        }
    }

    /** Ends the current source; it can't be started again, only another prepareAsync plays. */
    public void stop() {
        if (state != PlayerState.Released && state != PlayerState.Idle) {
            mediaPlayer.reset();
            state = PlayerState.Stopped;
        }
    }

    public void release() {
        if (state != PlayerState.Released) {
            mediaPlayer.release();
            state = PlayerState.Released;
        }
    }

    public void seekTo(int ms) {
        if (hasMedia()) {
            mediaPlayer.seekTo(ms);
        }
    }

    public boolean isPlaying() {
        return state == PlayerState.Started;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public long getCurrentPosition() {
        return hasMedia() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return hasMedia() ? mediaPlayer.getDuration() : 0;
    }

    public int getBufferingPosition() {
        return (int) (getDuration() * bufferPercent / 100);
    }

    /** The media's info, or null before anything has been prepared. */
    public AliyunMediaInfo getMediaInfo() {
        if (!hasMedia()) {
            return null;
        }
        AliyunMediaInfo info = new AliyunMediaInfo();
        info.setDuration((int) getDuration());
        return info;
    }

    private boolean hasMedia() {
        return state == PlayerState.Prepared || state == PlayerState.Started
                || state == PlayerState.Paused || state == PlayerState.Completed;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    /** Accepted; a local or plain URL source never expires. */
    public void setOnTimeExpiredErrorListener(OnTimeExpiredErrorListener l) {
    }

    public void setOnLoadingListener(OnLoadingListener l) {
        onLoadingListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfoListener = l;
    }

    /** Accepted; this player has no replay call, so it never fires. */
    public void setOnRePlayListener(OnRePlayListener l) {
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }
}
