/*
 * Wraps one shared VOD player as a playlist audio player: callers set a list of AudioInfo items,
 * then playAt or playFromStart prepares one item from its downloaded file path or its remote
 * resource path and starts fetching that item's lyrics file. Player events are forwarded to a
 * single registered PlayerCallback, and on completion the next index is chosen from the current
 * PlayType. The list, currentIndex and paused are shared state read by the query methods. After
 * release(), the next getInstance() call builds a fresh player.
 */
package com.talmetor.english.more.service;

import android.text.TextUtils;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.brinotia.base.callback.HttpCallback;
import com.brinotia.base.util.FileUtils;
import com.brinotia.base.util.Logger;
import com.brinotia.base.util.download.DownloadUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.talmetor.english.MyApplication;
import com.talmetor.english.shizi.media.CachePaths;
import com.talmetor.english.more.listen.model.AudioInfo;
import com.talmetor.english.server.myrequst.ServerUtil;

import java.io.File;
import java.util.List;

public class AudioPlayer {
	private final String TAG = AudioPlayer.class.getSimpleName();

	/**
	 * Created lazily in getInstance() and cleared by release(), so a later call builds a new
	 * player.
	 */
	private static AudioPlayer instance;
	private AliyunVodPlayer player;
	/**
	 * Refreshed from the player in onPrepared and on the time-expired event.
	 */
	private AliyunMediaInfo mediaInfo;// 音频信息
	private List<AudioInfo> audioList;// 播放列表
	private PlayType playType = PlayType.ORDDER;// 播放类型
	/**
	 * Index into audioList of the item last passed to playAt; onPrepared reads it to report a
	 * listen, and playNext and playPrevious step from it.
	 */
	private int currentIndex;// 当前播放位置
	/**
	 * Set only by pause(). It is cleared by resume(), seekTo() and onPrepared, but not by stop()
	 * or completion.
	 */
	private boolean paused = false;// 是否暂停
	private PlayerCallback callback;

	private AudioPlayer() {
		player = new AliyunVodPlayer(MyApplication.getAppContext());
		player.enableNativeLog();

		String cacheDir = CachePaths.getAudioCacheDir(MyApplication.getAppContext());
		Logger.debug(TAG,"缓存地址为："+cacheDir);
		// Passes 600 as the duration limit and 300 as the size limit in megabytes, as
		// configureCache names its parameters.
		configureCache(cacheDir, 600, 300);
		setAutoPlay(true);

		player.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
			@Override
			public void onPrepared() {
				Logger.debug(TAG, "aliyunVodPlayer onPrepared");
				mediaInfo = player.getMediaInfo();
				paused = false;
				if(callback!=null) {
					callback.onPrepared();
				}
				// Reports one listen to the server for the item at currentIndex. Failures of the
				// lookup, such as a null list, are caught so they do not escape the listener, and
				// server failures are ignored.
				try {
					AudioInfo audio = audioList.get(currentIndex);
					if(audio != null) {
						ServerUtil.postListenAudio(audio.getId()+"", new HttpCallback<Boolean>() {
							@Override
							public void onSuccess(Boolean aBoolean) {
								Logger.debug(TAG + " postListenAudio onSuccess " + aBoolean);
							}
							@Override
							public void onFailed(String code, String message) {}
						});
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		player.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
			@Override
			public void onError(int errorCode, int errorEvent, String errorMsg) {
				Logger.error(TAG, "aliyunVodPlayer onPrepared errorCode=" + errorCode + ", errorEvent=" + errorEvent
						+ ", errorMsg=" + errorMsg);
				if(callback!=null) {
					callback.onError();
				}
			}
		});

		player.setOnTimeExpiredErrorListener(new IAliyunVodPlayer.OnTimeExpiredErrorListener() {
			@Override
			public void onTimeExpiredError() {
				Logger.debug(TAG, "aliyunVodPlayer onTimeExpiredError");
				mediaInfo = player.getMediaInfo();
				if(callback!=null) {
					callback.onTimeExpired();
				}
			}
		});

		player.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {
			@Override
			public void onLoadStart() {
				Logger.debug(TAG, "aliyunVodPlayer onLoadStart "+(callback==null));
				if(callback!=null) {
					callback.onLoadStart();
				}
			}

			@Override
			public void onLoadEnd() {
				Logger.debug(TAG, "aliyunVodPlayer onLoadEnd "+(callback==null));
				if(callback!=null) {
					callback.onLoadEnd();
				}
			}

			@Override
			public void onLoadProgress(int percent) {
				Logger.debug(TAG, "aliyunVodPlayer onLoadProgress percent=" + percent);
				if(callback!=null) {
					callback.onLoadProgress(percent);
				}
			}
		});

		player.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
			@Override
			public void onCompletion() {
				Logger.debug(TAG, "aliyunVodPlayer onCompletion");
				if(callback!=null) {
					callback.onCompletion();
				}
				// Completion always advances by playType. SIGNAL replays the same index, and
				// ORDDER wraps from the last item back to 0.
				playNext();
			}
		});

		player.setOnBufferingUpdateListener(new IAliyunVodPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(int percent) {
				Logger.debug(TAG, "aliyunVodPlayer onBufferingUpdate percent=" + percent);
				if(callback!=null) {
					callback.onBufferingUpdate(percent);
				}
			}
		});

		player.setOnInfoListener(new IAliyunVodPlayer.OnInfoListener() {
			@Override
			public void onInfo(int arg0, int arg1) {
				Logger.debug(TAG, "aliyunVodPlayer onInfo arg0=" + arg0 + ", arg1=" + arg1);
			}
		});

		player.setOnRePlayListener(new IAliyunVodPlayer.OnRePlayListener() {
			@Override
			public void onReplaySuccess() {
				Logger.debug(TAG, "aliyunVodPlayer onReplaySuccess");
				if(callback!=null) {
					callback.onReplaySuccess();
				}
			}
		});


		player.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete()
			{
				Logger.debug(TAG,"aliyunVodPlayer onSeekComplete");
				if(callback!=null) {
					callback.onSeekComplete();
				}
			}
		});
	}

	public static AudioPlayer getInstance() {
		// Creates the player on first use under the class lock. The inner null check stops two
		// threads that both saw null from each building a player.
		if (instance == null) {
			synchronized (AudioPlayer.class) {
				if (instance == null) {
					instance = new AudioPlayer();
				}
			}
		}
		return instance;
	}

	/**
	 * 设置播放列表
	 */
	public void setAudioList(List<AudioInfo> list) {
		this.audioList = list;
	}

	/**
	 * 从头开始播放
	 */
	public void playFromStart() {
		playAt(0);
	}

	/**
	 * 从第n个开始播放
	 */
	public void playAt(int index) {
		if (audioList != null) {
			// The index must be below the list size; a larger index is only logged, and nothing
			// else changes.
			if(index < audioList.size()) {
				// Stops any current playback before currentIndex changes and the new source is
				// prepared.
				stop();
				currentIndex = index;
				AudioInfo item = audioList.get(index);
				AliyunLocalSource.AliyunLocalSourceBuilder sourceBuilder = new AliyunLocalSource.AliyunLocalSourceBuilder();
				String path = item.getAudioDownLoad().getDownLoadedfilePath();
				// A non-empty downloaded file path is used in preference to the remote resource
				// path, so getAudioDownLoad() must not return null.
				if(!TextUtils.isEmpty(path)) {
					Logger.debug(TAG+" 已下载，使用下载的文件播放 "+path);
					sourceBuilder.setSource(item.getAudioDownLoad().getDownLoadedfilePath());
				}else {
					sourceBuilder.setSource(item.getResPath());
				}
				AliyunLocalSource localSource = sourceBuilder.build();
				if(callback!=null) {
					callback.onPrepareStart();
				}
				player.prepareAsync(localSource);

				// 加载歌词
				loadLyrics(item.getLrcPath());
			} else {
				Logger.error(TAG, "play index超出大小");
			}
		} else {
			Logger.error(TAG, "play audioInfoList为空");
		}
	}

	/**
	 * 获取当前播放音频信息
	 * @return
	 */
	public AudioInfo getCurrentAudio() {
		// Returns null for a null or empty list, or when currentIndex is out of range, for example
		// after the list is replaced by a shorter one.
		if(audioList == null || audioList.size()<=0 || currentIndex >= audioList.size()) {
			return null;
		} else {
			return audioList.get(currentIndex);
		}
	}

	/**
	 * 获取当前播放序号
	 * @return
	 */
	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * 获取是否正在播放
	 * @return
	 */
	public boolean isPlaying() {
		if(player != null) {
			return player.isPlaying();
		} else {
			return false;
		}
	}

	/**
	 * 获取总时长
	 * @return
	 */
	public int getDurationSeconds() {
		// The duration comes from the AudioInfo metadata, not from the player. It reads as 0
		// whenever the player is not playing, including while paused.
		if(player != null && player.isPlaying() && getCurrentAudio() != null) {
			return getCurrentAudio().getDuration();
		} else {
			return 0;
		}
	}

	/**
	 * 获取是否暂停
	 * @return
	 */
	public boolean isPaused() {
		return paused;
	}

	/**
	 * 获取当前播放位置
	 * @return
	 */
	public int getCurrentPosition() {
		// Reports 0 while paused or stopped rather than the last position; getBufferingPosition
		// follows the same rule.
		if(player != null && player.isPlaying()) {
			return (int) player.getCurrentPosition();
		} else {
			return 0;
		}
	}

	/**
	 * 获取当前缓存位置
	 * @return
	 */
	public int getBufferingPosition() {
		if(player != null && player.isPlaying()) {
			return player.getBufferingPosition();
		} else {
			return 0;
		}
	}

	/**
	 * 开始(继续)播放
	 */
    public void resume() {
		paused = false;
		IAliyunVodPlayer.PlayerState state = player.getPlayerState();
		// start() is issued only from the Paused or Prepared state or while already playing. In
		// any other state, such as while preparing, only the flag is cleared.
		if(state == IAliyunVodPlayer.PlayerState.Paused || state == IAliyunVodPlayer.PlayerState.Prepared || player.isPlaying()) {
			player.start();
		}
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		paused = true;
		if(player != null) {
			player.pause();
		}
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		if(player != null) {
			player.stop();
		}
	}

	/**
	 * 释放播放资源
	 */
	public void release() {
		if(player != null) {
			// Nulling the player turns the null-guarded methods into no-ops. The singleton is
			// cleared only if it still refers to this object.
			player.release();
			player = null;
		}
		synchronized (AudioPlayer.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	/**
	 * 设置播放类型
	 * @param playType
	 */
	public void setPlayType(PlayType playType) {
		this.playType = playType;
	}

	/**
	 * 播放下一首
	 */
	public void playNext() {
		// Does nothing when the player is released or the list is null or empty. Otherwise it
		// picks the next index by playType.
		if (player != null && audioList != null && audioList.size() > 0) {
			switch (playType) {
			case SIGNAL:
				playAt(currentIndex);
				break;
			case ORDDER:
				// Example: with 5 items and currentIndex 4, (4 + 1) % 5 gives 0.
				playAt((currentIndex + 1) % audioList.size());
				break;
			case RANDOM:
				// Math.random() is below 1, so the index falls in 0 to size minus 1, and it may
				// repeat the current item.
				playAt((int) (Math.random() * audioList.size()));
				break;
			}
		}
	}

	/**
	 * 播放上一首
	 */
	public void playPrevious() {
		if (player != null && audioList != null && audioList.size() > 0) {
			switch (playType) {
			case SIGNAL:
				playAt(currentIndex);
				break;
			case ORDDER:
				// Index 0 wraps to the last item. Otherwise currentIndex is positive, so the
				// modulo leaves currentIndex minus 1 unchanged; for example, 3 goes to 2.
				if (currentIndex == 0) {
					playAt(audioList.size() - 1);
				} else {
					playAt((currentIndex - 1) % audioList.size());
				}
				break;
			case RANDOM:
				playAt((int) (Math.random() * audioList.size()));
				break;
			}
		}
	}

	/**
	 * Only one callback is held, and each call replaces the previous one; events fired while it is
	 * null are only logged.
	 */
	public void setCallback(PlayerCallback callback) {
		this.callback = callback;
	}

	public AliyunMediaInfo getMediaInfo() {
		if(player != null) {
			return player.getMediaInfo();
		} else {
			return null;
		}
	}

	public IAliyunVodPlayer.PlayerState getPlayerState() {
		if(player != null) {
			return player.getPlayerState();
		} else {
			return null;
		}
	}

    public void seekTo(int ms) {
		if(player != null) {
			player.seekTo(ms);
			// Starts playback after seeking and clears paused, so seeking while paused resumes
			// play.
			player.start();
			paused = false;
		}
	}

	private void configureCache(String cacheDir, int limitDuration, long limitSizeInMb){
		if(player != null) {
			player.setPlayingCache(true, cacheDir, limitDuration, limitSizeInMb);
		}
	}

	private void setAutoPlay(boolean autoPlay) {
		if(player != null) {
			player.setAutoPlay(autoPlay);
		}
	}

	public interface PlayerCallback {
		void onPrepareStart();// 开始准备播放
		void onPrepared();
		void onError();
		void onTimeExpired();
		void onLoadStart();
		void onLoadEnd();
		void onCompletion();
		void onReplaySuccess();
		void onSeekComplete();// seek 完成
		void onLoadProgress(int percent);
		void onBufferingUpdate(int percent);
		void onLrcLoaded(boolean success, String lrcPath);// 是否加载歌词成功
	}

	private void loadLyrics(final String lrcPath) {
		// Lyrics are cached in the lyrics cache directory under the last segment of their URL. An
		// existing file is reported as loaded without being downloaded again.
		if(!TextUtils.isEmpty(lrcPath)) {
			String fileName = getFileName(lrcPath);
			final String localPath = CachePaths.getLrcCacheDir(MyApplication.getAppContext()) + File.separator + fileName;
			File file = new File(localPath);
			if(file.exists()) {// 本地存在
				if(callback != null) {
					callback.onLrcLoaded(true, lrcPath);
				}
			} else {// 下载歌词文件
				DownloadUtils.downloadFile(lrcPath, localPath, 500, new FileDownloadListener() {
					@Override
					protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
						Logger.debug(TAG + " startDownLoadApp pending soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes);
					}

					@Override
					protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
						Logger.debug(TAG + " startDownLoadApp connected soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes);
					}

					@Override
					protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
						Logger.debug(TAG + " startDownLoadApp progress taskid=" + task.getId() + "  soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes);
					}

					@Override
					protected void warn(BaseDownloadTask task) {
						Logger.debug(TAG + " startDownLoadApp warn task=" + task);
					}

					@Override
					protected void error(BaseDownloadTask task, Throwable e) {
						Logger.debug(TAG + " startDownLoadApp error task=" + task + " e=" + e);
						// Deletes the partial file on error so that the exists() check does not
						// treat it as loaded lyrics next time.
						FileUtils.deleteFile(localPath);
						if(callback != null) {
							callback.onLrcLoaded(false, lrcPath);
						}
					}

					@Override
					protected void completed(BaseDownloadTask task) {
						Logger.debug(TAG + " startDownLoadApp completed task=" + task);
						if(callback != null) {
							callback.onLrcLoaded(true, lrcPath);
						}
					}
				});
			}
		} else {
			// A null or empty lyrics path is reported as a failed load.
			if(callback != null) {
				callback.onLrcLoaded(false, lrcPath);
			}
		}
	}

	/**
	 * 获得文件名
	 * @param urlPath
	 * @return
	 */
	public String getFileName(String urlPath) {
		// Returns the text after the last slash; for example, a/b/c.lrc gives c.lrc. With no
		// slash, the whole string is returned, and a trailing slash is skipped because split drops
		// trailing empty parts.
		String[] parts = urlPath.split("/");
		return parts[parts.length-1];
	}
}
