/*
 * Process-wide audio playlist player built on one AliyunVodPlayer: callers set a playlist of
 * source strings, a PlayerListener and a PlayType, then call play or playFromStart. The
 * constructor wires every player callback to log and forward to the current listener. Completion
 * also calls playNext, so the playlist keeps advancing by PlayType until stopped. The public
 * controls and these callbacks share currentIndex, paused and the cached mediaInfo. Each play also
 * starts an lrc lookup, whose result arrives through onDownloadFinished.
 */
package com.talmetor.english.shizi.media;

import android.text.TextUtils;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.brinotia.base.util.FileUtils;
import com.brinotia.base.util.Logger;
import com.brinotia.base.util.download.DownloadUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.talmetor.english.MyApplication;
import com.talmetor.english.more.service.PlayType;

import java.io.File;
import java.util.List;

public class PlayerManager {

    private final String tag = PlayerManager.class.getSimpleName();
    /**
     * getInstance creates this lazily, and every caller shares this one player and its state.
     */
    private static PlayerManager instance;
    /**
     * Only one listener is held: setListener replaces the previous one, and every callback skips
     * notification while it is null.
     */
    private PlayerListener listener;
    private AliyunVodPlayer aliyunPlayer;
    private List<String> playlist;
    /**
     * This is refreshed in onPrepared and in the time-expired callback; getDuration reads its
     * duration, which onPrepared overwrites with the player's own getDuration.
     */
    private AliyunMediaInfo mediaInfo;
    /**
     * The index of the item last passed to play; playNext and playPrevious step from it.
     */
    private int currentIndex = 0;
    /**
     * ORDDER by default, so completion moves to the next item and wraps to the first after the
     * last.
     */
    private PlayType playType = PlayType.ORDDER;
    /**
     * pause sets this flag, and resume and every onPrepared clear it, so a newly prepared track
     * reports not paused.
     */
    private boolean paused = false;

    /**
     * These are the player callbacks forwarded as they arrive, plus onPrepareStart from play and
     * onDownloadFinished from the lrc lookup.
     */
    public interface PlayerListener {

        void onPrepareStart();

        void onPrepared();

        void onLoadProgress(int percent);

        void onError();

        void onTimeExpired();

        void onLoadEnd();

        void onCompletion();

        void onBufferingUpdate(int percent);

        void onReplay();

        void onSeekComplete();

        void onDownloadFinished(boolean success, String url);

        void onLoadStart();
    }


    private PlayerManager() {
        aliyunPlayer = new AliyunVodPlayer(MyApplication.getAppContext());
        aliyunPlayer.enableNativeLog();
        String cacheParentDir = CachePaths.getAudioCacheDir(MyApplication.getAppContext());
        Logger.showInfo(tag, "缓存地址为：" + cacheParentDir);
        // Turns on the player's playing cache in the audio cache directory, with 600 as
        // limitDuration and 300 as limitSizeInMb, and sets auto-play before any source is
        // prepared.
        enableCache(cacheParentDir, 600, 300);
        setAutoPlay(true);
        aliyunPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {

            @Override
            public void onPrepared() {
                Logger.showInfo(tag, "aliyunVodPlayer onPrepared");
                // Media info is read once preparation has finished; its duration is replaced with
                // getDuration cast to int, for later getDuration calls.
                mediaInfo = aliyunPlayer.getMediaInfo();
                mediaInfo.setDuration((int) aliyunPlayer.getDuration());
                paused = false;
                if (listener != null) {
                    listener.onPrepared();
                }
            }
        });

        aliyunPlayer.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int errorCode, int errorEvent, String errorMsg) {
                Logger.showError(tag, "aliyunVodPlayer onPrepared errorCode=" + errorCode + ", errorEvent=" +
                        errorEvent + ", errorMsg=" + errorMsg);

                if (listener != null) {
                    listener.onError();
                }
            }
        });

        aliyunPlayer.setOnTimeExpiredErrorListener(new IAliyunVodPlayer.OnTimeExpiredErrorListener() {
            @Override
            public void onTimeExpiredError() {
                Logger.showInfo(tag, "aliyunVodPlayer onTimeExpiredError");

                mediaInfo = aliyunPlayer.getMediaInfo();
                if (listener != null) {
                    listener.onTimeExpired();
                }
            }
        });

        aliyunPlayer.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {

            @Override
            public void onLoadStart() {
                Logger.showInfo(tag, "aliyunVodPlayer onLoadStart");
                if (listener != null) {
                    listener.onLoadStart();
                }
            }

            @Override
            public void onLoadEnd() {
                Logger.showInfo(tag, "aliyunVodPlayer onLoadEnd");
                if (listener != null) {
                    listener.onLoadEnd();
                }
            }

            @Override
            public void onLoadProgress(int percent) {
                Logger.showInfo(tag, "aliyunVodPlayer onLoadProgress percent=" + percent);
                if (listener != null) {
                    listener.onLoadProgress(percent);
                }
            }
        });

        aliyunPlayer.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {

            @Override
            public void onCompletion() {
                Logger.showInfo(tag, "aliyunVodPlayer onCompletion");
                if (listener != null) {
                    listener.onCompletion();
                }
                // The listener gets onCompletion before the next track is chosen; playNext then
                // goes through play, which stops the player and prepares that item.
                playNext();
            }
        });

        aliyunPlayer.setOnBufferingUpdateListener(new IAliyunVodPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(int percent) {
                Logger.showInfo(tag, "aliyunVodPlayer onBufferingUpdate percent=" + percent);
                if (listener != null) {
                    listener.onBufferingUpdate(percent);
                }
            }
        });

        aliyunPlayer.setOnInfoListener(new IAliyunVodPlayer.OnInfoListener() {
            @Override
            public void onInfo(int arg0, int arg1) {
                Logger.showInfo(tag, "aliyunVodPlayer onInfo arg0=" + arg0 + ", arg1=" + arg1);
            }
        });

        aliyunPlayer.setOnRePlayListener(new IAliyunVodPlayer.OnRePlayListener() {

            @Override
            public void onReplaySuccess() {
                Logger.showInfo(tag, "aliyunVodPlayer onReplaySuccess");
                if (listener != null) {
                    listener.onReplay();
                }
            }
        });

        aliyunPlayer.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete() {
                Logger.showInfo(tag, "aliyunVodPlayer onSeekComplete");
                if (listener != null) {
                    listener.onSeekComplete();
                }
            }
        });
    }



    public static PlayerManager getInstance() {
        // The first check avoids taking the lock once the instance exists; the second stops two
        // threads that both passed the first from building two players.
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    public void setPlaylist(List<String> playlist) {
        this.playlist = playlist;
    }

    public void playFromStart() {
        play(0);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * If no playlist is set, or index is not below its size, this only logs an error.
     */
    public void play(int index) {
        if (null != playlist) {
            if (index < playlist.size()) {
                // The current track is stopped first; then the new index is recorded, so
                // getCurrentIndex matches the track being prepared.
                stop();
                currentIndex = index;
                String url = playlist.get(index);
                AliyunLocalSource.AliyunLocalSourceBuilder sourceBuilder = new AliyunLocalSource.AliyunLocalSourceBuilder();
                sourceBuilder.setSource(url);
                AliyunLocalSource aliyunLocalSource = sourceBuilder.build();
                // onPrepareStart is sent before prepareAsync is called, so the listener hears of
                // the new load before any prepare, load or error callback for it.
                if (listener != null) {
                    listener.onPrepareStart();
                }
                // After this, downloadLrc gets an empty url, so every play also calls
                // onDownloadFinished(false, "") on the listener before it returns.
                aliyunPlayer.prepareAsync(aliyunLocalSource);
                //下载lrc
                downloadLrc("");
            } else {
                Logger.showError(tag, "play index超出大小");
            }
        } else {
            Logger.showError(tag, "play audioInfoList为空");
        }
    }

    public boolean isPlaying() {
        if (aliyunPlayer != null) {
            return aliyunPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Duration, position and buffering position all give 0 unless the player is playing, so a
     * paused track reports 0 rather than its last values.
     */
    public int getDuration() {
        if (aliyunPlayer != null) {
            if (aliyunPlayer.isPlaying()) {
                return mediaInfo.getDuration();
            }
        }
        return 0;
    }

    public boolean isPaused() {
        return paused;
    }

    public int getCurrentPosition() {
        if (aliyunPlayer != null) {
            if (aliyunPlayer.isPlaying()) {
                return (int) aliyunPlayer.getCurrentPosition();
            }
        }
        return 0;
    }

    public int getBufferingPosition() {
        if (aliyunPlayer != null) {
            if (aliyunPlayer.isPlaying()) {
                return aliyunPlayer.getBufferingPosition();
            }
        }
        return 0;
    }


    public void resume() {
        paused = false;
        IAliyunVodPlayer.PlayerState state = aliyunPlayer.getPlayerState();
        // start is called only from the Paused or Prepared state, or while already playing; in any
        // other state the paused flag is cleared but playback does not begin.
        if (state == IAliyunVodPlayer.PlayerState.Paused
                || state == IAliyunVodPlayer.PlayerState.Prepared
                || aliyunPlayer.isPlaying()) {
            aliyunPlayer.start();
        }
    }

    public void pause() {
        paused = true;
        if (aliyunPlayer != null) {
            aliyunPlayer.pause();
        }
    }

    public void stop() {
        if (aliyunPlayer != null) {
            aliyunPlayer.stop();
        }
    }

    public void release() {
        if (aliyunPlayer != null) {
            aliyunPlayer.release();
        }
    }

    public void setPlayType(PlayType playType) {
        this.playType = playType;
    }

    /**
     * SIGNAL replays the current item. ORDDER wraps: with 3 items, index 2 goes to (2 + 1) % 3 =
     * 0. RANDOM picks 0 to size - 1 and may pick the current item again. A missing or empty
     * playlist does nothing.
     */
    public void playNext() {
        if ((aliyunPlayer != null)) {
            if (playlist != null && playlist.size() > 0) {

                switch (playType) {
                    case SIGNAL:
                        play(currentIndex);
                        break;
                    case ORDDER:
                        play((currentIndex + 1) % playlist.size());
                        break;
                    case RANDOM:
                        play((int) (Math.random() * playlist.size()));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void playPrevious() {
        if ((aliyunPlayer != null)) {
            if (playlist != null && playlist.size() > 0) {

                switch (playType) {
                    case SIGNAL:
                        play(currentIndex);
                        break;
                    case ORDDER: {
                        // Index 0 wraps to the last item (2 for 3 items); for any other index,
                        // currentIndex - 1 is already in range, so the modulo leaves it unchanged.
                        if (currentIndex == 0) {
                            play(playlist.size() - 1);
                        } else {
                            play((currentIndex - 1) % playlist.size());
                        }
                        break;
                    }
                    case RANDOM:
                        play((int) (Math.random() * playlist.size()));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }


    /**
     * 获取视频信息
     *
     * @return 视频信息
     */
    public AliyunMediaInfo getMediaInfo() {
        // This asks the player each time instead of returning the mediaInfo field.
        if (aliyunPlayer != null) {
            return aliyunPlayer.getMediaInfo();
        }

        return null;
    }

    public IAliyunVodPlayer.PlayerState getPlayerState() {
        if (aliyunPlayer != null) {
            return aliyunPlayer.getPlayerState();
        }
        return null;
    }

    /**
     * 指定到视频的某个时间点播放
     */
    public void seekTo(int time) {
        if (aliyunPlayer != null) {
            // start follows the seek, so seeking a paused track also resumes playback.
            aliyunPlayer.seekTo(time);
            aliyunPlayer.start();
        }
    }


    // 开启本地播放缓存
    private void enableCache(String cacheDir, int limitDuration, long limitSizeInMb) {
        if (aliyunPlayer != null) {
            aliyunPlayer.setPlayingCache(true, cacheDir, limitDuration, limitSizeInMb);
        }
    }


    private void setAutoPlay(boolean autoPlay) {
        if (aliyunPlayer != null) {
            aliyunPlayer.setAutoPlay(autoPlay);
        }
    }

    /**
     * Looks in the lrc cache directory for a file named after the last path segment of url. If the
     * file exists, success is reported at once; if not, the file is downloaded there. A null or
     * empty url reports failure without any lookup.
     */
    private void downloadLrc(String url) {
        if (!TextUtils.isEmpty(url)) {
            String fileName = fileNameOf(url);
            String path = CachePaths.getLrcCacheDir(MyApplication.getAppContext()) + File.separator + fileName;
            if (new File(path).exists()) {
                if (listener != null) {
                    listener.onDownloadFinished(true, url);
                }
            } else {
                // Only completed and error reach the listener; the other callbacks just log. On
                // error, the file at path is deleted, so a later lookup does not find it and
                // report success.
                DownloadUtils.download(url, path, 500, new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Logger.showInfo(tag + " startDownLoadApp pending soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Logger.showInfo(tag + " startDownLoadApp connected soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Logger.showInfo(tag + " startDownLoadApp progress taskid=" + task.getId() + "  soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes);

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        Logger.showInfo(tag + " startDownLoadApp completed task=" + task);
                        if (listener != null) {
                            listener.onDownloadFinished(true, url);
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        Logger.showInfo(tag + " startDownLoadApp error task=" + task + " e=" + e);
                        FileUtils.deleteFile(path);
                        if (listener != null) {
                            listener.onDownloadFinished(false, url);
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        Logger.showInfo(tag + " startDownLoadApp warn task=" + task);
                    }
                });
            }
        } else {
            if (listener != null) {
                listener.onDownloadFinished(false, url);
            }
        }
    }

    /**
     * Returns the text after the last slash: "a/b/song.lrc" gives "song.lrc". split drops trailing
     * empty pieces, so "a/b/" gives "b", and a string of only slashes splits to an empty array and
     * throws.
     */
    public String fileNameOf(String url) {
        String[] parts = url.split("/");
        return parts[parts.length - 1];
    }
}
