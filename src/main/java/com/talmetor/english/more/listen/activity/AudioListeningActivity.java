/*
 * Runs a full-screen player on top of the shared AudioPlayer singleton, with a blurred cover
 * backdrop and a ViewPager holding a disc page and a lyrics page. Opened from a list, it installs
 * the audio list and plays the given index. Opened on the playing track, it only reloads that
 * track's cached lyrics. Player events arrive through playerListener, which updates the title,
 * cover, spinner and play button and loads lyrics from the cache directory. While the activity is
 * resumed, a Handler polls the player every 500 ms to update the times, the seek bar (in percent)
 * and the lyric position. The seeking flag keeps the poll off the bar between a user seek and
 * onSeekComplete.
 */
package com.talmetor.english.more.listen.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinotia.base.inject.OnClick;
import com.brinotia.base.inject.ViewId;
import com.brinotia.base.util.Logger;
import com.brinotia.base.util.display.DisplayUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talmetor.english.MyApplication;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.activity.fragment.BaseTabFragment;
import com.talmetor.english.ad.AdManager;
import com.talmetor.english.more.adapter.AudioPagerAdapter;
import com.talmetor.english.more.listen.model.AudioInfo;
import com.talmetor.english.more.listen.model.LrcRow;
import com.talmetor.english.more.listen.util.BitmapBlurHelper;
import com.talmetor.english.shizi.media.CachePaths;
import com.talmetor.english.more.listen.util.LrcParser;
import com.talmetor.english.more.service.AudioPlayer;
import com.talmetor.english.more.service.PlayType;
import com.talmetor.english.more.view.itemview.DotView;
import com.talmetor.english.store.AppConfigManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioListeningActivity extends AppBaseActivity {
    /**
     * KEY_OPEN_TYPE picks between OPEN_TYPE_LIST, which is the default when the extra is missing,
     * and OPEN_TYPE_PLAYING. KEY_INDEX is only read in list mode.
     */
    public final static String KEY_OPEN_TYPE = "arg_open_type";
    public final static String KEY_INDEX = "arg_index";
    public final static String KEY_IMAGE_URL = "arg_image_url";
    public final static int OPEN_TYPE_LIST = 0;
    public final static int OPEN_TYPE_PLAYING = 1;

    @ViewId(id = R.id.img_audio)
    ImageView audioImage;

    @ViewId(id = R.id.view_dot)
    DotView dotIndicator;
    @ViewId(id = R.id.vp_lrc)
    ViewPager lrcPager;
    private AudioPagerAdapter pagerAdapter;

    private AudioDiscFragment discFragment;
    private LrcFragment lrcFragment;
    @ViewId(id = R.id.loading_view)
    ProgressBar loadingView;
    @ViewId(id = R.id.title)
    TextView titleView;
    @ViewId(id = R.id.audio_player_play)
    ImageView playButton;
    @ViewId(id = R.id.audio_player_progress)
    SeekBar progressSeekBar;
    @ViewId(id = R.id.progress_current)
    TextView currentTimeView;
    @ViewId(id = R.id.progress_total)
    TextView totalTimeView;

    @ViewId(id = R.id.audio_player_mode)
    ImageView playModeButton;

    @ViewId(id = R.id.rl_ad)
    RelativeLayout adContainer;

    /**
     * Assigned in initPagesAndPlayer during onCreate. onResume, the click handler and the seek
     * listener all dereference it afterwards.
     */
    private AudioPlayer audioPlayer;
    /**
     * True from the moment the user releases the seek bar until onSeekComplete. While it is true,
     * the progress poll leaves the bar alone.
     */
    private boolean seeking = false;
    /**
     * The activity's own copy of the mode, starting at ORDDER. switchPlayType advances it and
     * pushes it to the player.
     */
    private PlayType playType = PlayType.ORDDER;
    private int openType;
    private String imageUrl;


    private AudioPlayer.PlayerCallback playerListener = new AudioPlayer.PlayerCallback() {
        @Override
        public void onLrcLoaded(boolean success, String lrcUrl) {
            Logger.debugClass(tag, "onLrcPrepared success=" + success + ", lrcUrl=" + lrcUrl);
            // loadLrc drops results whose URL differs from the current track's lyric path, so a
            // late result for an earlier track is ignored.
            loadLrc(success, lrcUrl);
        }

        @Override
        public void onPrepareStart() {
            Logger.debugClass(tag, "onStartLoad");
            showLoading(true);
            // The title and cover are refreshed at each preparation, because next, previous or
            // completion can change the track. The cover always comes from imageUrl, which was
            // taken from the intent, so every track shows the same image.
            AudioInfo audioInfo = audioPlayer.getCurrentAudio();
            if (audioInfo != null) {
                titleView.setText(audioInfo.getName());
                discFragment.setCoverUrl(imageUrl);
            }
        }


        @Override
        public void onPrepared() {
            Logger.debugClass(tag, "onPrepared");
            showLoading(false);
            // The icon is changed only to pause here. A paused player keeps whatever icon is
            // already shown.
            if (!audioPlayer.isPaused()) {
                playButton.setImageResource(R.drawable.icon_lrc_pause);
            }
        }

        @Override
        public void onError() {
            Logger.debugClass(tag, "onError");
        }

        @Override
        public void onTimeExpired() {
            Logger.debugClass(tag, "onTimeExpiredError");
        }

        @Override
        public void onLoadStart() {
            Logger.debugClass(tag, "onLoadStart");
        }

        @Override
        public void onLoadEnd() {
            Logger.debugClass(tag, "onLoadEnd");
        }

        @Override
        public void onLoadProgress(int percent) {
            Logger.debugClass(tag, "onLoadProgress percent=" + percent);
        }

        @Override
        public void onCompletion() {
            Logger.debugClass(tag, "onCompletion");
        }

        @Override
        public void onBufferingUpdate(int percent) {
            Logger.debugClass(tag, "onBufferingUpdate percent=" + percent);
        }

        @Override
        public void onReplaySuccess() {
            Logger.debugClass(tag, "onReplaySuccess");
        }

        @Override
        public void onSeekComplete() {
            Logger.debugClass(tag, "onSeekComplete");
            seeking = false;
            showLoading(false);
        }
    };

    /**
     * A self-rescheduling poll on message what 0. Each run ends by calling updateProgressLoop, so
     * ticks repeat about every 500 ms until stopProgressUpdate removes the pending message. Built
     * without a Looper argument, the Handler uses the looper of the thread that creates the
     * activity.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (audioPlayer != null) {
                int curPosition = audioPlayer.getCurrentPosition();
                int bufferingPosition = audioPlayer.getBufferingPosition();
                // getDurationSeconds() is scaled by 1000 so that total is in the same unit as
                // getCurrentPosition(). For example, 125 gives 125000, which shows as "02:05".
                int total = audioPlayer.getDurationSeconds() * 1000;
                Logger.debugClass(tag, "currentPosition=" + curPosition + ", bufferingPosition=" + bufferingPosition + ", duration=" + total);
                // Milliseconds become minutes and seconds. For example, 65000 gives 65 seconds,
                // shown as "01:05".
                currentTimeView.setText(String.format("%02d:%02d", curPosition / 1000 / 60, (curPosition / 1000) % 60));
                totalTimeView.setText(String.format("%02d:%02d", total / 1000 / 60, (total / 1000) % 60));
                // total > 0 prevents division by zero before the duration is known. While seeking
                // is set, the bar is not overwritten, so the user's chosen position stays until
                // onSeekComplete clears the flag.
                if (total > 0 && !seeking) {
                    // Both bars are percentages of the total, using integer division. For example,
                    // position 30000 of 120000 sets progress to 25.
                    progressSeekBar.setProgress(curPosition * 100 / total);
                    progressSeekBar.setSecondaryProgress(bufferingPosition * 100 / total);
                }
                // The lyrics follow the player's position on every tick, even while a seek is
                // pending.
                lrcFragment.seekTo(curPosition);
            }
            // The next tick is scheduled even when audioPlayer is null, so the loop keeps running
            // until onPause.
            updateProgressLoop();
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_listening;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readExtrasAndBlurCover must run first: it reads openType and imageUrl from the intent,
        // and initPagesAndPlayer uses openType to pick the start page and decide whether to start
        // playback.
        readExtrasAndBlurCover();
        initPagesAndPlayer();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The ad is attached on every resume and cleared in onStop.
        AdManager.getInstance().showNativeExpressView(activity, adContainer);
        // Registers this activity's listener on the shared player again after the activity returns
        // to the foreground.
        audioPlayer.setCallback(playerListener);
        AudioInfo audioInfo = audioPlayer.getCurrentAudio();
        if (audioInfo != null) {
            titleView.setText(audioInfo.getName());
            discFragment.setCoverUrl(imageUrl);
        }
        // Restarts the poll that onPause stopped.
        updateProgressLoop();
        // The play button is rebuilt from the player's state, which may have changed while the
        // activity was in the background.
        if (audioPlayer.isPaused()) {
            playButton.setImageResource(R.drawable.icon_lrc_play);
        } else {
            playButton.setImageResource(R.drawable.icon_lrc_pause);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdManager.getInstance().cleanNativeExpressView(activity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling the player while the activity is not in the foreground.
        stopProgressUpdate();
    }


    private void readExtrasAndBlurCover() {
        openType = getIntent().getIntExtra(KEY_OPEN_TYPE, OPEN_TYPE_LIST);
        imageUrl = getIntent().getStringExtra(KEY_IMAGE_URL);
        if (!TextUtils.isEmpty(imageUrl)) {
            // The load is asynchronous. On success the bitmap is blurred and shown as the
            // backdrop. On failure or cancellation the backdrop is left unchanged.
            ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        Bitmap blur = BitmapBlurHelper.blur(activity, bitmap, 50, 50, 5);
                        // The blurred result is copied through a 50x50 source rect, taken from its
                        // top-left corner, onto a new 50x50 RGB_565 bitmap, which the image view
                        // then displays.
                        Bitmap blurBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(blurBitmap);
                        canvas.drawBitmap(blur, new Rect(0, 0, blurBitmap.getWidth(), blurBitmap.getHeight()),
                                new Rect(0, 0, blurBitmap.getWidth(), blurBitmap.getHeight()), new Paint());
                        audioImage.setImageBitmap(blurBitmap);
                    }

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            // Without a URL, the app logo goes through the same blur and copy steps, so the
            // backdrop is never left empty.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
            Bitmap blur = BitmapBlurHelper.blur(activity, bitmap, 50, 50, 5);
            Bitmap blurBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(blurBitmap);
            canvas.drawBitmap(blur, new Rect(0, 0, blurBitmap.getWidth(), blurBitmap.getHeight()),
                    new Rect(0, 0, blurBitmap.getWidth(), blurBitmap.getHeight()), new Paint());
            audioImage.setImageBitmap(blurBitmap);
        }
    }

    /**
     * Builds both pages and the pager, wires the seek bar, selects the start page, and then either
     * starts playback or loads lyrics for the current track, depending on openType.
     */
    private void initPagesAndPlayer() {
        discFragment = new AudioDiscFragment();
        lrcFragment = new LrcFragment();

        List<BaseTabFragment> fragments = new ArrayList<>();
        fragments.add(discFragment);
        fragments.add(lrcFragment);
        // The indicator gets one dot per page, which is two here.
        dotIndicator.setNum(fragments.size());
        pagerAdapter = new AudioPagerAdapter(getFragmentManager(), fragments);
        lrcPager.setAdapter(pagerAdapter);
        lrcPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dot indicator in step when the user swipes between pages.
                dotIndicator.setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int process = seekBar.getProgress();
                Logger.debugClass(tag, "process = " + process);
                int duration = audioPlayer.getDurationSeconds() * 1000;
                // The bar is read as a percentage, matching how the loop sets it. For example,
                // progress 40 with getDurationSeconds() 300 gives 300000 and seeks to 120000.
                int currentPosition = process * duration / 100;
                // The flag is set before seekTo so the progress loop stops moving the bar.
                // onSeekComplete clears it and hides the loading view.
                seeking = true;
                showLoading(true);
                audioPlayer.seekTo(currentPosition);
                // seekTo also resumes a paused track, so the button offers pause again.
                playButton.setImageResource(R.drawable.icon_lrc_pause);
            }
        });

        // List mode opens on page 0, the disc. Playing mode opens on page 1, the lyrics.
        dotIndicator.setSelected(openType == OPEN_TYPE_LIST ? 0 : 1);
        lrcPager.setCurrentItem(openType == OPEN_TYPE_LIST ? 0 : 1);

        audioPlayer = AudioPlayer.getInstance();
        // The listener is registered before playAt, so the preparation callbacks for the new track
        // reach this activity.
        audioPlayer.setCallback(playerListener);
        if (openType == OPEN_TYPE_LIST) {
            audioPlayer.setAudioList(AppConfigManager.getInstance().getAudioInfos());
            // A missing index plays the first entry of the list.
            int index = getIntent().getIntExtra(KEY_INDEX, 0);
            audioPlayer.playAt(index);
        } else {
            // Nothing new is played here. Lyrics are loaded only from the cache, and success is
            // true only when the cached file exists.
            AudioInfo audioInfo = audioPlayer.getCurrentAudio();
            if (audioInfo != null) {
                String lrcPath = audioInfo.getLrcPath();
                if (!TextUtils.isEmpty(lrcPath)) {
                    // The cache file name comes from audioPlayer.getFileName applied to the lyric
                    // URL, the same way loadLrc finds it.
                    File lrcFile = new File(CachePaths.getLrcCacheDir(MyApplication.getAppContext()), audioPlayer.getFileName(lrcPath));
                    if (lrcFile.exists()) {
                        loadLrc(true, lrcPath);
                    } else {
                        loadLrc(false, lrcPath);
                    }
                } else {
                    loadLrc(false, lrcPath);
                }
            }
        }
    }

    private void showLoading(boolean show) {
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }


    @OnClick(id = {R.id.audio_player_play, R.id.audio_player_prev, R.id.audio_player_next, R.id.audio_player_mode})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio_player_play:
                // A player that is not paused counts as playing, so the button toggles between
                // pause and resume.
                boolean playing = !audioPlayer.isPaused();
                if (playing) {
                    audioPlayer.pause();
                    playButton.setImageResource(R.drawable.icon_lrc_play);
                } else {
                    audioPlayer.resume();
                    playButton.setImageResource(R.drawable.icon_lrc_pause);
                }
                break;
            case R.id.audio_player_prev:
                // Only the player is told to change track. The title, cover and lyrics update
                // later through playerListener.
                audioPlayer.playPrevious();
                break;
            case R.id.audio_player_next:
                audioPlayer.playNext();
                break;
            case R.id.audio_player_mode:
                switchPlayType();
                break;
            default:
                break;
        }
    }

    private void switchPlayType() {
        playType = PlayType.next(playType);
        audioPlayer.setPlayType(playType);
        // Each mode gets its own icon, so the button always shows the mode that was just set.
        switch (playType) {
            case SIGNAL:
                playModeButton.setImageResource(R.drawable.icon_lrc_repeat_single);
                break;
            case ORDDER:
                playModeButton.setImageResource(R.drawable.icon_lrc_repeat_order);
                break;
            case RANDOM:
                playModeButton.setImageResource(R.drawable.icon_lrc_repeat_random);
                break;
        }
    }


    /**
     * Requires getCurrentAudio to be non-null, because its lyric path is read at once. A null path
     * is treated as empty. Rows are replaced only when lrcUrl matches that path, or when both are
     * empty. In every matching case except a successful read of a cached file, the empty hint is
     * shown.
     */
    private void loadLrc(boolean success, String lrcUrl) {
        String curLrcUrl = audioPlayer.getCurrentAudio().getLrcPath();
        if (curLrcUrl == null) {
            curLrcUrl = "";
        }
        if (curLrcUrl.equals(lrcUrl) || (TextUtils.isEmpty(curLrcUrl) && TextUtils.isEmpty(lrcUrl))) {
            // The current lyric display is stopped before new rows are set, or before the hint
            // replaces it.
            lrcFragment.stopLrc();
            if (success && !TextUtils.isEmpty(curLrcUrl)) {
                lrcFragment.setEmptyHintVisible(false);
                File lrcFile = new File(CachePaths.getLrcCacheDir(MyApplication.getAppContext()), audioPlayer.getFileName(curLrcUrl));
                if (lrcFile.exists()) {
                    byte[] buff = new byte[(int) lrcFile.length()];
                    FileInputStream fileInputStream = null;
                    try {
                        fileInputStream = new FileInputStream(lrcFile);
                        fileInputStream.read(buff);
                        // The bytes are decoded with the platform default charset before parsing.
                        String lrcStr = new String(buff);
                        List<LrcRow> rows = new LrcParser().parse(lrcStr);
                        // A parse that yields null or no rows is treated as plain text rather than
                        // timed lyrics.
                        if (rows == null || rows.size() == 0) {
                            // Not a timed lyric file: show each line as plain text
                            rows = new ArrayList<>();
                            for (String line : lrcStr.split("\n")) {
                                // Every plain line gets time 0, so none of them is tied to the
                                // playback position.
                                rows.add(new LrcRow("00:00.00", 0, line));
                            }
                            if (lrcFragment != null) {
                                lrcFragment.setLrcRows(rows);
                            }
                        } else {
                            // Pad with empty rows so the first and last lines can scroll to the center
                            int count = (DisplayUtil.getScreenHeight(activity) - DisplayUtil.dip2px(activity, 204.0F)) / 2 / DisplayUtil.dip2px(activity, 30.0F);
                            for (int i = 0; i < count; i++) {
                                rows.add(0, new LrcRow("00:00.00", 0, ""));
                                // Trailing rows carry Integer.MAX_VALUE, so playback never reaches
                                // them, while leading rows carry time 0.
                                rows.add(new LrcRow("99:99.99", Integer.MAX_VALUE, ""));
                            }
                            if (lrcFragment != null) {
                                lrcFragment.setLrcRows(rows);
                            }
                        }

                        lrcFragment.setEmptyHintVisible(false);
                    } catch (Exception e) {
                        lrcFragment.setEmptyHintVisible(true);
                        e.printStackTrace();
                    } finally {
                        // The stream is closed on both the success path and the failure path.
                        if (fileInputStream != null) {
                            try {
                                fileInputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // A success report is not enough: without the cached file, only the hint is
                    // shown.
                    lrcFragment.setEmptyHintVisible(true);
                }
            } else {
                lrcFragment.setEmptyHintVisible(true);
            }
        }
    }

    /**
     * Removing the pending message first keeps at most one tick queued. Without it, the calls from
     * onResume and from each tick would stack extra loops.
     */
    private void updateProgressLoop() {
        if (progressHandler != null) {
            progressHandler.removeMessages(0);
            progressHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    private void stopProgressUpdate() {
        if (progressHandler != null) {
            progressHandler.removeMessages(0);
        }
    }

}
