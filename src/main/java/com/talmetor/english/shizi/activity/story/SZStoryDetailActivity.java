/*
 * Plays the repository's stories as an audio playlist through the PlayerManager instance and shows
 * the current story's title, a blurred cover background, a one-page disc pager and a seek bar.
 * onCreate reads the start index from the intent, loads the stories and blurs that story's cover,
 * then gives the player one audio URL per story, in list order, and starts it at that index, so a
 * player index maps straight back to a story. Player callbacks update the title, cover and loading
 * spinner, while a Handler re-posts itself every 500 ms between onResume and onPause to refresh
 * times and the seek bar. The seeking flag keeps that refresh from moving the thumb during a user
 * seek, and playback is stopped in onStop.
 */
package com.talmetor.english.shizi.activity.story;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talmetor.english.MyApplication;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.activity.fragment.BaseTabFragment;
import com.talmetor.english.ad.AdManager;
import com.talmetor.english.more.adapter.AudioPagerAdapter;
import com.talmetor.english.more.listen.activity.AudioDiscFragment;
import com.talmetor.english.more.listen.util.BitmapBlurHelper;
import com.talmetor.english.more.service.PlayType;
import com.talmetor.english.more.view.itemview.DotIndicator;
import com.talmetor.english.shizi.db.StoryRepository;
import com.talmetor.english.shizi.media.PlayerManager;
import com.talmetor.english.shizi.model.story.SZStory;

import java.util.ArrayList;
import java.util.List;

public class SZStoryDetailActivity extends AppBaseActivity {
    /**
     * Intent extra holding an index into the repository's story list; SZStoryListActivity puts the
     * tapped row position here, and a missing extra reads as 0.
     */
    public static final String EXTRA_STORY_POSITION = "story_position";

    @ViewId(R.id.img_audio)
    ImageView audioImageView;
    @ViewId(R.id.view_dot)
    DotIndicator dotIndicator;
    @ViewId(R.id.vp_lrc)
    ViewPager lrcPager;
    @ViewId(R.id.loading_view)
    ProgressBar loadingView;

    @ViewId(R.id.title)
    TextView titleView;

    @ViewId(R.id.audio_player_play)
    ImageView playButton;
    @ViewId(R.id.audio_player_progress)
    SeekBar progressSeekBar;
    @ViewId(R.id.progress_current)
    TextView currentTimeView;
    @ViewId(R.id.progress_total)
    TextView totalTimeView;
    @ViewId(R.id.audio_player_mode)
    ImageView modeButton;

    @ViewId(R.id.rl_ad)
    RelativeLayout adContainer;

    /**
     * Only picks the first cover and first track; after that player.getCurrentIndex() decides
     * which story is shown.
     */
    private int storyIndex;

    private List<SZStory> stories;
    private PlayerManager player;

    private AudioDiscFragment discFragment;
    private AudioPagerAdapter pagerAdapter;

    /**
     * True from the moment the user releases the seek bar until onSeekComplete; while true the
     * refresh handler leaves both seek bar progresses untouched.
     */
    private boolean seeking = false;
    /**
     * Starts as ORDDER but is only sent to the player when the mode button is pressed;
     * switchPlayMode advances it with PlayType.next.
     */
    private PlayType playType = PlayType.ORDDER;

    @Override
    protected int getLayoutId() {
        return R.layout.szactivity_story_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStoriesAndBlurCover();
        initPagesAndPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The container is shown only when showNativeExpressView reports true, so it collapses to
        // GONE otherwise.
        final boolean adShown = AdManager.getInstance().showNativeExpressView(activity, adContainer);
        adContainer.setVisibility(adShown ? View.VISIBLE : View.GONE);

        // Reattached on every resume, not only in onCreate, so player callbacks reach this screen
        // again after it returns to the foreground; onDestroy detaches it.
        player.setListener(playerListener);

        // Only the upper bound is checked; the title and cover are skipped when the player's index
        // lies past the end of this list.
        if (player.getCurrentIndex() < stories.size()) {
            SZStory currentStory = stories.get(player.getCurrentIndex());
            titleView.setText(currentStory.getTitle());
            discFragment.setCoverUrl(currentStory.getImgUrl());
        }

        // Starts the 500 ms refresh loop that onPause stops; the play button image is then chosen
        // from the player's paused state.
        startProgressUpdate();
        if (player.isPaused()) {
            playButton.setImageResource(R.drawable.icon_lrc_play);
        } else {
            playButton.setImageResource(R.drawable.icon_lrc_pause);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Playback ends whenever the screen leaves view, and nothing in onResume calls play again.
        player.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The shared singleton must not keep this screen's listener once it is destroyed.
        if (player != null) {
            player.setListener(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 广告
        AdManager.getInstance().cleanNativeExpressView(activity);
        // Handler
        stopProgressUpdate();
    }

    private void loadStoriesAndBlurCover() {
        // Precondition: the index must be valid for stories, since it is passed to stories.get
        // below and to player.play without a range check.
        storyIndex = getIntent().getIntExtra(EXTRA_STORY_POSITION, 0);
        stories = StoryRepository.getInstance(MyApplication.getAppContext()).getStories();

        // Blurred 50x50 cover of the current story, falling back to the app logo
        final String imgUrl = stories.get(storyIndex).getImgUrl();
        // A null or empty URL takes the logo branch, which blurs synchronously; otherwise Glide
        // loads the bitmap asynchronously and the background is set only once it arrives.
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(appContext)
                    .asBitmap()
                    .load(imgUrl)
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The blur result's top-left 50x50 region is copied into a new RGB_565
                            // bitmap, a format with no alpha channel, and that bitmap becomes the
                            // background.
                            Bitmap blur = BitmapBlurHelper.blur(activity, resource, 50, 50, 5);
                            Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.RGB_565);
                            Canvas canvas = new Canvas(bitmap);
                            canvas.drawBitmap(blur, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Paint());
                            audioImageView.setImageBitmap(bitmap);
                        }
                    });
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
            Bitmap blur = BitmapBlurHelper.blur(activity, bitmap, 50, 50, 5);
            Bitmap background = Bitmap.createBitmap(50, 50, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(background);
            canvas.drawBitmap(blur, new Rect(0, 0, background.getWidth(), background.getHeight()),
                    new Rect(0, 0, background.getWidth(), background.getHeight()), new Paint());
            audioImageView.setImageBitmap(background);
        }
    }

    private void initPagesAndPlayer() {
        // A single page, so the dot indicator shows one dot and onPageSelected can only report
        // position 0.
        discFragment = new AudioDiscFragment();

        final List<BaseTabFragment> fragments = new ArrayList<>();
        fragments.add(discFragment);

        dotIndicator.setNum(fragments.size());
        pagerAdapter = new AudioPagerAdapter(getFragmentManager(), fragments);
        lrcPager.setAdapter(pagerAdapter);
        lrcPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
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
                Logger.debug(tag, "process = " + process);

                int duration = player.getDuration();
                // Progress is read as a percentage of duration, e.g. 25 with a 200000 ms track
                // gives 50000 ms; multiplying first keeps precision but overflows int once
                // progress * duration passes 2^31.
                int seekPosition = process * duration / 100;

                // The flag is set before seekTo so the refresh loop stops writing progress until
                // onSeekComplete clears it.
                seeking = true;
                showLoading(true);
                player.seekTo(seekPosition);
            }
        });

        dotIndicator.setSelected(0);
        lrcPager.setCurrentItem(0);

        // The listener is set before play so the first onPrepareStart, which sets the title and
        // cover, reaches this screen.
        player = PlayerManager.getInstance();
        player.setListener(playerListener);

        // Playlist order matches stories, which lets the listener resolve player.getCurrentIndex()
        // with stories.get.
        List<String> playlist = new ArrayList<>();
        for (SZStory story : stories) {
            playlist.add(story.getAudioUrl());
        }
        player.setPlaylist(playlist);
        player.play(storyIndex);
    }

    private void showLoading(boolean show) {
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.audio_player_play, R.id.audio_player_next, R.id.audio_player_prev, R.id.audio_player_mode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.audio_player_mode:
                switchPlayMode();
                break;
            case R.id.audio_player_prev:
                // Title and cover for the new track are updated later by onPrepareStart, not here.
                player.playPrevious();
                break;
            case R.id.audio_player_play:
                // Any state other than paused counts as playing; the button image is switched at
                // once rather than waiting for a player callback.
                boolean playing = !player.isPaused();
                if (playing) {
                    player.pause();
                    playButton.setImageResource(R.drawable.icon_lrc_play);
                } else {
                    player.resume();
                    playButton.setImageResource(R.drawable.icon_lrc_pause);
                }
                break;
            case R.id.audio_player_next:
                player.playNext();
                break;
        }
    }

    private void switchPlayMode() {
        // The icon switch covers SIGNAL, ORDDER and RANDOM; any other value would leave the
        // previous icon in place.
        playType = PlayType.next(playType);
        player.setPlayType(playType);
        switch (playType) {
            case SIGNAL:
                modeButton.setImageResource(R.drawable.icon_lrc_repeat_single);
                break;
            case ORDDER:
                modeButton.setImageResource(R.drawable.icon_lrc_repeat_order);
                break;
            case RANDOM:
                modeButton.setImageResource(R.drawable.icon_lrc_repeat_random);
                break;
        }
    }

    private void startProgressUpdate() {
        if (progressHandler != null) {
            // Removing pending messages first keeps at most one refresh queued, even though both
            // onResume and handleMessage call this.
            progressHandler.removeMessages(0);
            progressHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    private void stopProgressUpdate() {
        if (progressHandler != null) {
            progressHandler.removeMessages(0);
        }
    }

    /**
     * Runs on whatever thread PlayerManager invokes it from and touches views directly; only
     * onPrepareStart, onPrepared and onSeekComplete change the UI, the rest just log.
     */
    private PlayerManager.PlayerListener playerListener = new PlayerManager.PlayerListener() {

        @Override
        public void onPrepareStart() {
            Logger.debug(tag, "onStartLoad");
            showLoading(true);

            // Unlike onResume this indexes stories without a bounds check, relying on the playlist
            // having been built from the same list.
            SZStory currentStory = stories.get(player.getCurrentIndex());
            titleView.setText(currentStory.getTitle());
            discFragment.setCoverUrl(currentStory.getImgUrl());
        }

        @Override
        public void onDownloadFinished(boolean success, String lrcUrl) {
            Logger.debug(tag, "onLrcPrepared success=" + success + ", lrcUrl=" + lrcUrl);
        }

        @Override
        public void onPrepared() {
            Logger.debug(tag, "onPrepared");
            showLoading(false);
            // Only switches to the pause icon; a track that finishes preparing while paused keeps
            // the current icon.
            if (!player.isPaused()) {
                playButton.setImageResource(R.drawable.icon_lrc_pause);
            }
        }

        @Override
        public void onError() {
            Logger.debug(tag, "onError");
        }

        @Override
        public void onTimeExpired() {
            Logger.debug(tag, "onTimeExpiredError");
        }

        @Override
        public void onLoadStart() {
            Logger.debug(tag, "onLoadStart");
        }

        @Override
        public void onLoadEnd() {
            Logger.debug(tag, "onLoadEnd");
        }

        @Override
        public void onLoadProgress(int percent) {
            Logger.debug(tag, "onLoadProgress percent=" + percent);
        }

        @Override
        public void onCompletion() {
            Logger.debug(tag, "onCompletion");
        }

        @Override
        public void onBufferingUpdate(int percent) {
            Logger.debug(tag, "onBufferingUpdate percent=" + percent);
        }

        @Override
        public void onReplay() {
            Logger.debug(tag, "onReplaySuccess");
        }

        @Override
        public void onSeekComplete() {
            Logger.debug(tag, "onSeekComplete");
            seeking = false;
            showLoading(false);
        }
    };

    /**
     * Created during activity construction, so it binds to the main thread's looper and
     * handleMessage may update views.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (player != null) {
                int currentPosition = player.getCurrentPosition();
                int bufferingPosition = player.getBufferingPosition();
                int duration = player.getDuration();

                Logger.debug(tag, "currentPosition=" + currentPosition + ", bufferingPosition=" + bufferingPosition + ", duration=" + duration);
                // Milliseconds become mm:ss, e.g. 125000 ms is 125 s, shown as "02:05"; minutes
                // are not wrapped at 60.
                currentTimeView.setText(String.format("%02d:%02d",
                        currentPosition / 1000 / 60,
                        currentPosition / 1000 % 60));

                totalTimeView.setText(String.format("%02d:%02d",
                        duration / 1000 / 60,
                        duration / 1000 % 60));

                // duration > 0 avoids dividing by zero before the track is prepared; e.g. position
                // 30000 of 120000 ms sets progress 25.
                if (duration > 0 && !seeking) {
                    progressSeekBar.setProgress(currentPosition * 100 / duration);
                    progressSeekBar.setSecondaryProgress(bufferingPosition * 100 / duration);
                }
            }

            // Re-posting here, even when player is null, keeps the loop alive until
            // stopProgressUpdate removes the pending message.
            startProgressUpdate();
            super.handleMessage(msg);
        }
    };
}
