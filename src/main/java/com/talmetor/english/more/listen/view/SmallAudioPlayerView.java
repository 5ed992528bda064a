/*
 * Mini player bar over the shared AudioPlayer singleton, which initView fetches after inflating
 * mini_audio_player and binding the views. bindPlayer must be called to attach: it registers
 * playerListener, shows the current track and icon, and starts a 500 ms loop on progressHandler
 * that redraws the time text and progress bar. stop ends that loop and passes null to setCallback.
 * Clicks forward to the player's pause, resume, previous, next and stop, or open
 * AudioListeningActivity with the stored image URL.
 */
package com.talmetor.english.more.listen.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinotia.base.inject.OnClick;
import com.brinotia.base.inject.ViewId;
import com.brinotia.base.inject.ViewInjector;
import com.brinotia.base.util.Logger;
import com.talmetor.english.R;
import com.talmetor.english.more.listen.activity.AudioListeningActivity;
import com.talmetor.english.more.listen.model.AudioInfo;
import com.talmetor.english.more.service.AudioPlayer;

public class SmallAudioPlayerView extends LinearLayout {
	private static final String TAG = SmallAudioPlayerView.class.getSimpleName();
	@ViewId(value = R.id.audio_player_progress_mini)
	ProgressBar progressBar;
	@ViewId(value = R.id.mini_player_play_stop)
	ImageView playStopView;
	@ViewId(value = R.id.mini_player_song_name)
	TextView songName;
	@ViewId(value = R.id.mini_player_play_time)
	TextView playTime;
	@ViewId(value = R.id.mini_player_play_prev)
	ImageView previousButton;
	@ViewId(value = R.id.mini_player_play_next)
	ImageView nextButton;
	@ViewId(value = R.id.mini_player_lrc)
	ImageView lrcButton;
	@ViewId(value = R.id.iv_close)
	ImageView closeButton;
	private Context context;
	private AudioPlayer playerService;
	/**
	 * Forwarded to AudioListeningActivity when the lyrics button is clicked; it stays null unless
	 * setImageUrl was called.
	 */
	private String imageUrl;
	private ViewCallBack callBack;

	public interface ViewCallBack {

	}

	public SmallAudioPlayerView(Context context) {
		super(context);
		initView(context);
	}

	public SmallAudioPlayerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SmallAudioPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.mini_audio_player, this);
		ViewInjector.bindView(this, rootView);
		playerService = AudioPlayer.getInstance();
	}

	/**
	 * Registers playerListener with the shared player, shows the current track name if there is
	 * one, and starts the progress loop. It then picks the icon from the paused state: the play
	 * icon when paused, the pause icon otherwise.
	 */
	public void bindPlayer() {
		playerService.setCallback(playerListener);
		AudioInfo audioInfo = playerService.getCurrentAudio();
		if (audioInfo != null) {
			songName.setText(audioInfo.getName());
		}
		startProgressUpdates();
		if (playerService.isPaused()) {
			playStopView.setImageResource(R.drawable.audio_player_play);
		} else {
			playStopView.setImageResource(R.drawable.audio_player_pause);
		}
	}

	public void setViewCallBack(ViewCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Returns false when no player instance is held.
	 */
	public boolean isPlaying() {
		return playerService != null && playerService.isPlaying();
	}

	/**
	 * Cancels the pending progress tick, which ends the loop, and passes null to setCallback so
	 * player events stop reaching this view.
	 */
	public void stop() {
		stopProgressUpdates();
		playerService.setCallback(null);
	}

	@OnClick(value = { R.id.mini_player_play_stop, R.id.mini_player_play_prev,
			R.id.mini_player_play_next, R.id.mini_player_lrc, R.id.iv_close })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mini_player_play_stop: {
			// The toggle is decided by isPaused, not isPlaying. Pausing shows the play icon and
			// reveals the close button. Resuming shows the pause icon and hides close as
			// INVISIBLE, so the button keeps its space.
			boolean isPlay = !playerService.isPaused();
			if (isPlay) {
				playerService.pause();
				playStopView.setImageResource(R.drawable.audio_player_play);
				closeButton.setVisibility(View.VISIBLE);
			} else {
				playerService.resume();
				playStopView.setImageResource(R.drawable.audio_player_pause);
				closeButton.setVisibility(View.INVISIBLE);
			}
		}
			break;
		case R.id.mini_player_play_prev: {
			playerService.playPrevious();
		}
			break;
		case R.id.mini_player_play_next: {
			playerService.playNext();
		}
			break;
		case R.id.mini_player_lrc: {
			// Opens the full listening screen in its playing mode, passing the stored image URL.
			Intent intent = new Intent(context, AudioListeningActivity.class);
			intent.putExtra(AudioListeningActivity.KEY_OPEN_TYPE, AudioListeningActivity.OPEN_TYPE_PLAYING);
			intent.putExtra(AudioListeningActivity.KEY_IMAGE_URL, imageUrl);
			context.startActivity(intent);
		}
			break;
		case R.id.iv_close: {
			// Stops playback and hides the bar with GONE so it takes no layout space; the progress
			// loop keeps ticking until stop() is called.
			playerService.stop();
			this.setVisibility(View.GONE);
		}
			break;
		}
	}

	/**
	 * Most callbacks only log. onPrepareStart refreshes the track name, and onPrepared shows the
	 * pause icon unless the player is paused.
	 */
	private AudioPlayer.PlayerCallback playerListener = new AudioPlayer.PlayerCallback() {
		@Override
		public void onLrcLoaded(boolean success, String lrcUrl) {
			Logger.debug(TAG, "onLrcPrepared success=" + success + ", lrcUrl=" + lrcUrl);
		}

		@Override
		public void onPrepareStart() {
			Logger.debug(TAG, "onStartLoad");
			AudioInfo audioInfo = playerService.getCurrentAudio();
			if (audioInfo != null) {
				songName.setText(audioInfo.getName());
			}
		}

		@Override
		public void onPrepared() {
			Logger.debug(TAG, "onPrepared");
			if (!playerService.isPaused()) {
				playStopView.setImageResource(R.drawable.audio_player_pause);
			}
		}

		@Override
		public void onError() {
			Logger.debug(TAG, "onError");
		}

		@Override
		public void onTimeExpired() {
			Logger.debug(TAG, "onTimeExpiredError");
		}

		@Override
		public void onLoadStart() {
			Logger.debug(TAG, "onLoadStart");
		}

		@Override
		public void onLoadEnd() {
			Logger.debug(TAG, "onLoadEnd");
		}

		@Override
		public void onLoadProgress(int percent) {
			Logger.debug(TAG, "onLoadProgress percent=" + percent);
		}

		@Override
		public void onCompletion() {
			Logger.debug(TAG, "onCompletion");
		}

		@Override
		public void onBufferingUpdate(int percent) {
			Logger.debug(TAG, "onBufferingUpdate percent=" + percent);
		}

		@Override
		public void onReplaySuccess() {
			Logger.debug(TAG, "onReplaySuccess");
		}

		@Override
		public void onSeekComplete() {
			Logger.debug(TAG, "onSeekComplete");
		}
	};

	/**
	 * Each tick refreshes the time text and bar, then startProgressUpdates posts the next tick in
	 * 500 ms, so the loop runs until stopProgressUpdates removes the pending message.
	 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (playerService != null) {
				// Position is read in milliseconds and getDurationSeconds in seconds, hence the * 1000.
				// For 75500 ms of a 180 s track the text is "01:15/03:00" and the bar 41. Minutes
				// are not wrapped into hours, so 3700 s shows "61:40".
				int currentPosition = playerService.getCurrentPosition();
				int duration = playerService.getDurationSeconds() * 1000;
				Logger.debug(TAG, "currentPosition=" + currentPosition + ", duration="
						+ duration);
				String currentTime = String.format("%02d:%02d", (currentPosition / 1000) / 60,
						(currentPosition / 1000) % 60);
				String totalTime = String.format("%02d:%02d", (duration / 1000) / 60,
						(duration / 1000) % 60);
				playTime.setText(currentTime + "/" + totalTime);
				// Skips the bar while duration is 0, which would otherwise divide by zero; the
				// time text then shows "00:00" as the total.
				if (duration > 0) {
					progressBar.setProgress(currentPosition * 100 / duration);
				}
			}
			startProgressUpdates();
			super.handleMessage(msg);
		}
	};

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	private void startProgressUpdates() {
		if (progressHandler != null) {
			// Removing first keeps a single pending tick, so calling this again, as bindPlayer and
			// every tick do, restarts the delay instead of starting a second loop.
			progressHandler.removeMessages(0);
			progressHandler.sendEmptyMessageDelayed(0, 500);
		}
	}

	private void stopProgressUpdates() {
		if (progressHandler != null) {
			progressHandler.removeMessages(0);
		}
	}
}
