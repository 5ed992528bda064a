/*
 * Shows one subcategory's cards in a pager. Each card plays its English clip, then its Chinese
 * clip, and the learner can record and replay their own voice for that card. onCreate reads the
 * mode preferences, builds the pager and player, then downloads the subcategory JSON; however the
 * download ends, onDataLoaded loads the cached detail and sets up page 0. Every page change goes
 * through onPageChanged, which fills the texts, queues the second clip in pendingAudioQueue and
 * saves study progress. The player's completion callback drains that queue and, in auto mode,
 * posts MSG_AUTO_PLAY, which the handler answers with playNext. Auto-play is therefore a loop of
 * clip completion, delay and next page.
 */
package com.talmetor.english.activity.card;

import android.Manifest;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.base.inject.OnClick;
import com.brinotia.base.inject.ViewId;
import com.brinotia.base.player.audio.AudioPlayer;
import com.brinotia.base.player.audio.Player;
import com.brinotia.base.player.audio.PlayerEvent;
import com.brinotia.base.player.audio.PlayerListener;
import com.brinotia.base.util.CollectionUtils;
import com.brinotia.base.util.PermissionUtils;
import com.brinotia.base.util.ToastUtil;
import com.brinotia.base.util.download.DownloadUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.talmetor.english.R;
import com.talmetor.english.store.PrefKeys;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.ad.AdManager;
import com.talmetor.english.adapter.CardPagerAdapter;
import com.talmetor.english.server.ApiUrls;
import com.talmetor.english.storage.TestScoreManager;
import com.talmetor.english.storage2.CardFileManager;
import com.talmetor.english.tools.AudioRecorder;
import com.talmetor.english.tools.StoragePaths;
import com.talmetor.english.model.card.CardData;
import com.talmetor.english.model.card.CardSubCategory;
import com.talmetor.english.model.card.CardSubCategoryDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CardDetailActivity extends AppBaseActivity {

	/**
	 * Intent extra key; its value must be a Serializable CardSubCategory.
	 */
	public static final String KEY_SUBCATEGORY = "key_subcategory";

	@ViewId(R.id.view_pager)
	ViewPager viewPager;
	@ViewId(R.id.tv_page_index)
	TextView pageIndexView;
	@ViewId(R.id.tv_word)
	TextView wordView;
	@ViewId(R.id.tv_translate)
	TextView translateView;
	@ViewId(R.id.btn_left)
	Button leftButton;
	@ViewId(R.id.btn_right)
	Button rightButton;
	@ViewId(R.id.btn_play_auto)
	Button autoPlayButton;
	@ViewId(R.id.btn_show_translate)
	Button showTranslateButton;
	@ViewId(R.id.btn_play_word)
	Button playWordButton;
	@ViewId(R.id.btn_record)
	Button recordButton;
	@ViewId(R.id.btn_play_record)
	Button playRecordButton;
	@ViewId(R.id.ll_record)
	LinearLayout recordLayout;
	@ViewId(R.id.img_record)
	ImageView recordImage;
	/**
	 * Created in initView and released in onDestroy; playAudio builds a new one if it is null.
	 */
	Player player;
	@ViewId(R.id.rl_ad)
	RelativeLayout adContainer;

	/**
	 * Codes for handler: MSG_AUTO_PLAY moves to the next page and MSG_RECORD_TIMEOUT ends a
	 * recording.
	 */
	private static final int MSG_AUTO_PLAY = 101;
	private static final int MSG_RECORD_TIMEOUT = 102;
	/**
	 * Milliseconds to wait after a card's last clip before auto mode turns the page.
	 */
	private static final int AUTO_PLAY_DELAY = 3000;
	/**
	 * 30 s cap; startRecording posts MSG_RECORD_TIMEOUT with this delay and stopRecording cancels
	 * it.
	 */
	private static final int RECORD_MAX_DURATION = 30 * 1000;

	private CardPagerAdapter pagerAdapter;
	private CardSubCategory subCategory;
	private CardSubCategoryDetail detail;
	private AudioRecorder recorder;
	private String recordDir;
	/**
	 * Both defaults are overwritten in onCreate from preferences, where autoPlay falls back to
	 * false and showChinese to true.
	 */
	private boolean autoPlay = true;
	private boolean showChinese = true;
	/**
	 * Clips waiting to play after the current one; playCard adds the Chinese clip and the
	 * completion callback plays and removes the head. Manual plays clear it first so an old card's
	 * clip does not follow.
	 */
	private List<String> pendingAudioQueue = new ArrayList<>();
	/**
	 * True from a successful startRecording until stopRecording, which only calls recorder.stop
	 * while it is set.
	 */
	private boolean recording = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_card_reading;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The caller must supply the subcategory under KEY_SUBCATEGORY, because initData
		// reads its id.
		subCategory = (CardSubCategory) getIntent().getSerializableExtra(KEY_SUBCATEGORY);
		autoPlay = PrefKeys.getPref(activity, "key_is_card_autoplay", Boolean.class, false);
		showChinese = PrefKeys.getPref(activity, "key_is_card_showcn", Boolean.class, true);
		if (autoPlay) {
			ToastUtil.showToast(activity, "当前为【自动播放】模式");
		} else {
			ToastUtil.showToast(activity, "当前为【手动播放】模式");
		}
		// initView must run before initData, since it creates pagerAdapter and player,
		// which the download callbacks use.
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//显示广告
		boolean adShowed = AdManager.getInstance().showNativeExpressView(activity, adContainer);
		adContainer.setVisibility(adShowed ? View.VISIBLE : View.GONE);
		// Any queued page turn is dropped, so auto mode continues from the resumed clip's
		// completion rather than from an old delay.
		if (autoPlay) {
			handler.removeMessages(MSG_AUTO_PLAY);
			player.resume();
		} else if (player.isPaused()) {
			// In manual mode only the clip that onStop paused is resumed.
			player.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 清理原广告
		AdManager.getInstance().cleanNativeExpressView(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		player.stop();
		player.release();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen ends an active recording and resets the recording UI.
		stopRecording();
		if (autoPlay) {
			handler.removeMessages(MSG_AUTO_PLAY);
		}
		player.pause();
	}

	private void initView() {
		// The reveal button is shown only while translations are hidden.
		showTranslateButton.setVisibility(showChinese ? View.INVISIBLE : View.VISIBLE);
		// Starts with no cards; onDataLoaded supplies them through setCards.
		pagerAdapter = new CardPagerAdapter(activity, null);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The recording is stopped before the page changes, because getRecordPath follows
				// the current item and updateRecordButton must then reflect the new card's file.
				stopRecording();
				onPageChanged(position);
				updateRecordButton();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		player = new AudioPlayer(appContext);
		player.setPlayerListener(new PlayerListener() {
			@Override
			public void onPlayerEvent(PlayerEvent e) {
				// Only STATE_COMPLETED is handled; other events are ignored.
				switch (e.getParam2()) {
					// playback finished: play the queued audio or schedule the next card
					case PlayerEvent.STATE_COMPLETED:
						if (!CollectionUtils.isCollectionEmpty(pendingAudioQueue)) {
							playAudio(pendingAudioQueue.get(0));
							pendingAudioQueue.remove(0);
						} else {
							if (autoPlay) {
								handler.sendEmptyMessageDelayed(MSG_AUTO_PLAY, AUTO_PLAY_DELAY);
							}
						}
						break;
				}
			}
		});
		updateAutoPlayButton();
	}

	/**
	 * Shows a 1-based index, e.g. index 2 of 10 cards shows "3/10", and hides the left button on
	 * the first card and the right button on the last.
	 */
	private void updatePageIndex(int currentIndex) {
		int total = pagerAdapter.getCount();
		String indexInfo = currentIndex + 1 + "/" + total;
		pageIndexView.setText(indexInfo);
		leftButton.setVisibility(currentIndex == 0 ? View.INVISIBLE : View.VISIBLE);
		rightButton.setVisibility(currentIndex == pagerAdapter.getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
	}

	private void initData() {
		recordDir = StoragePaths.getCardRecordPath(activity);
		// The recorder gets its real output file per recording in startRecording.
		recorder = new AudioRecorder("");
		final String id = subCategory.getId() + "";
		// The JSON is saved to CardFileManager's path, so error also calls onDataLoaded and an
		// earlier downloaded copy can still be used.
		DownloadUtils.download(ApiUrls.BASE_URL + "json/" + id + ".json", CardFileManager
				.getJsonPath(id), 1, 100, new FileDownloadListener() {
			@Override
			protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

			}

			@Override
			protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

			}

			@Override
			protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

			}

			@Override
			protected void warn(BaseDownloadTask task) {

			}

			@Override
			protected void completed(BaseDownloadTask task) {
				onDataLoaded(id);
			}

			@Override
			protected void error(BaseDownloadTask task, Throwable throwable) {
				onDataLoaded(id);
			}
		});
	}

	private void onDataLoaded(String id) {
		// A download that ends after the user left plays nothing.
		if (isDestroyed()) {
			return;
		}
		// Reads the local file; a null detail or an empty card list shows an error toast and
		// closes the screen.
		detail = CardFileManager.loadCardDetail(id);
		if (detail != null && !CollectionUtils.isCollectionEmpty(detail.getDatas())) {
			pagerAdapter.setCards(detail.getDatas());
			// Page 0 is set up explicitly because ViewPager does not report its initial page
			// through onPageSelected.
			onPageChanged(0);
			updateRecordButton();
		} else {
			showToast("数据异常");
			finish();
		}
	}

	/**
	 * Stops the current clip before loading the new one, so any new request interrupts playback;
	 * the queue is left to the callers.
	 */
	protected void playAudio(String path) {
		if (player == null) {
			player = new AudioPlayer(appContext);
		}
		player.stop();
		player.setDataSource(path);
		player.play();
	}

	private void updateRecordButton() {
		String recordPath = getRecordPath();
		// The play-record button uses the active drawable only when a recording file exists for
		// the current card.
		if (!TextUtils.isEmpty(recordPath) && new File(recordPath).exists()) {
			playRecordButton.setBackgroundResource(R.drawable.selector_bt_play_record);
		} else {
			playRecordButton.setBackgroundResource(R.drawable.bt_play_record_gray);
		}
	}

	private void startRecording(String recordPath) {
		boolean hasPermission = PermissionUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO);
		// Without permission it only requests it (request code 10) and records nothing; the user
		// has to tap record again.
		if (!hasPermission) {
			ToastUtil.showToast(activity, "需要打开录音权限！");
			ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.RECORD_AUDIO },
					10);
		} else {
			// Recording switches auto mode off and persists that, so an automatic page turn cannot
			// change the card during a recording.
			if (autoPlay) {
				handler.removeMessages(MSG_AUTO_PLAY);
				autoPlay = false;
				PrefKeys.putPref(activity, "key_is_card_autoplay", autoPlay);
				updateAutoPlayButton();
			}
			recording = true;
			recordLayout.setVisibility(View.INVISIBLE);
			recordImage.setVisibility(View.VISIBLE);
			// The image background must be an AnimationDrawable for this cast.
			AnimationDrawable anim = (AnimationDrawable) recordImage.getBackground();
			anim.start();
			recorder.setOutputFile(recordPath);
			recorder.start();
			handler.sendEmptyMessageDelayed(MSG_RECORD_TIMEOUT, RECORD_MAX_DURATION);
		}
	}

	private void stopRecording() {
		// The timeout is always cleared and the button refreshed, even when not recording, which
		// lets page changes call this freely.
		handler.removeMessages(MSG_RECORD_TIMEOUT);
		if (recording) {
			recording = false;
			recorder.stop();
			recordLayout.setVisibility(View.VISIBLE);
			AnimationDrawable anim = (AnimationDrawable) recordImage.getBackground();
			anim.stop();
			recordImage.setVisibility(View.INVISIBLE);
		}
		updateRecordButton();
	}

	@OnClick(
			value = { R.id.btn_play_auto, R.id.btn_left, R.id.btn_right, R.id.tv_word, R.id.tv_translate, R.id
					.btn_show_translate, R.id.btn_play_word, R.id.btn_record, R.id.btn_play_record, R.id
					.img_record })
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.btn_play_auto:
				// Turning auto mode on schedules a page turn after the delay without waiting for
				// playback; turning it off cancels any pending turn.
				autoPlay = !autoPlay;
				PrefKeys.putPref(activity, "key_is_card_autoplay", autoPlay);
				updateAutoPlayButton();
				if (autoPlay) {
					ToastUtil.showToast(activity, "已切换为【自动播放】模式");
					handler.removeMessages(MSG_AUTO_PLAY);
					handler.sendEmptyMessageDelayed(MSG_AUTO_PLAY, AUTO_PLAY_DELAY);
				} else {
					ToastUtil.showToast(activity, "已切换为【手动播放】模式");
					handler.removeMessages(MSG_AUTO_PLAY);
				}
				break;
			case R.id.btn_left:
				playPrevious();
				break;
			case R.id.btn_right:
				playNext();
				break;
			// Tapping the word or the translation cancels the pending turn and plays only that one
			// clip.
			case R.id.tv_word:
				handler.removeMessages(MSG_AUTO_PLAY);
				pendingAudioQueue.clear();
				playAudio(getVoiceUrl(getCurrentCard(), true));
				break;
			case R.id.tv_translate:
				handler.removeMessages(MSG_AUTO_PLAY);
				pendingAudioQueue.clear();
				playAudio(getVoiceUrl(getCurrentCard(), false));
				break;
			case R.id.btn_show_translate:
				translateView.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_play_word:
				// Replays both clips of the current card from the start.
				pendingAudioQueue.clear();
				playCard(getCurrentCard());
				break;
			case R.id.btn_record:
				String recordPath = getRecordPath();
				if (!TextUtils.isEmpty(recordPath)) {
					startRecording(recordPath);
				} else {
					ToastUtil.showToast(activity, "不能进行录音，请联系客服~");
				}
				break;
			case R.id.btn_play_record:
				String path = getRecordPath();
				if (!TextUtils.isEmpty(path) && new File(path).exists()) {
					pendingAudioQueue.clear();
					playAudio(path);
				} else {
					ToastUtil.showToast(activity, "请先录音~");
				}
				break;
			case R.id.img_record:
				stopRecording();
				break;
		}
	}

	private void updateAutoPlayButton() {
		// While autoPlay is true the button gets the manual-play drawable, and the auto-play one
		// otherwise.
		autoPlayButton.setBackgroundResource(autoPlay ? R.drawable.selector_bt_manualplay : R.drawable
				.selector_bt_autoplay);
	}

	private void playPrevious() {
		stopRecording();
		int nextPosition = viewPager.getCurrentItem() == 0 ? 0 : viewPager.getCurrentItem() - 1;
		viewPager.setCurrentItem(nextPosition, true);
	}

	private void playNext() {
		stopRecording();
		// Clamped to the last index, e.g. with 10 cards on index 9 the target stays 9.
		int nextPosition = viewPager.getCurrentItem() >= pagerAdapter.getCount() - 1 ? pagerAdapter.getCount() - 1 :
				viewPager.getCurrentItem() + 1;
		viewPager.setCurrentItem(nextPosition, true);
	}

	private String getRecordPath() {
		String recordPath = "";
		CardData data = getCurrentCard();
		if (data != null) {
			// Path is recordDir plus "<cardId>_record.amr"; with no card it is "", which callers
			// treat as unavailable.
			recordPath = recordDir + File.separator + data.getId() + "_record.amr";
		}
		return recordPath;
	}

	private CardData getCurrentCard() {
		// Indexes the card list by the pager position and gives null until data has loaded.
		return detail != null && detail.getDatas() != null ? detail.getDatas().get(viewPager.getCurrentItem()) : null;
	}

	private void onPageChanged(int position) {
		updatePageIndex(position);
		CardData data = getCurrentCard();
		if (data != null) {
			wordView.setText(data.getEnText());
			translateView.setText(data.getCnText());
			translateView.setVisibility(showChinese ? View.VISIBLE : View.INVISIBLE);
			handler.removeMessages(MSG_AUTO_PLAY);
			pendingAudioQueue.clear();
			playCard(data);
			int total = pagerAdapter.getCount();
			// Progress only moves forward: with a stored position of 4, visiting page 3 saves
			// nothing and visiting page 5 saves 5 with the total.
			if (position > TestScoreManager.getInstance().getCardStudyPos(subCategory.getId())) {
				TestScoreManager.getInstance().saveCardStudyPos(subCategory.getId(), position, total);
			}
		}
	}

	private void playCard(CardData data) {
		if (data != null) {
			String firstPath = getVoiceUrl(data, true);
			String secondPath = getVoiceUrl(data, false);
			// The Chinese clip is queued before the English clip starts, so the completion
			// callback finds it there.
			pendingAudioQueue.add(secondPath);
			playAudio(firstPath);
		}
	}

	private String getVoiceUrl(CardData data, boolean first) {
		// first selects the English voice URL, otherwise the Chinese one; a null card gives "".
		return data == null ? "" : CardFileManager.getVoicePlayPath(first ? data.getEnVoiceUrl() : data.getCnVoiceUrl());
	}

	/**
	 * Built with the no-argument constructor while the activity is constructed, so messages run on
	 * that thread's looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_AUTO_PLAY:
					playNext();
					break;

				case MSG_RECORD_TIMEOUT:
					ToastUtil.showToast(activity, "达到最大录音时间!");
					stopRecording();
					break;
			}
		}
	};

}
