/*
 * Shows one flash card at a time from the category passed in the intent and plays its audio clips
 * in order. loadCards fetches the list, and showCurrentCard binds the texts and image and hands
 * the card to playCard, which builds audioQueue from the card's one or two clip URLs. The player
 * listener walks that queue on each completion. Once the queue is used up, with auto play on and
 * the queue started by playCard, it posts a delayed message that moves to the next card, so the
 * cards play one after another until the last. Manual taps clear the queue or the autoPlaying flag
 * to break that chain, and onStop and onRestart stop and later replay a card interrupted
 * mid-queue.
 */
package com.talmetor.english.shizi.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.base.inject.OnClick;
import com.brinotia.base.inject.ViewId;
import com.brinotia.base.player.audio.AudioPlayer;
import com.brinotia.base.player.audio.PlayerEvent;
import com.brinotia.base.player.audio.PlayerListener;
import com.brinotia.base.util.CollectionUtils;
import com.brinotia.base.util.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.ad.AdManager;
import com.talmetor.english.shizi.activity.StrokeActivity;
import com.talmetor.english.shizi.db.SZCardCategoryRepository;
import com.talmetor.english.shizi.media.SzPrefs;
import com.talmetor.english.shizi.model.card.SZCardInfo;
import com.talmetor.english.security.transform.RoundedBitmapTransform;

import java.util.ArrayList;
import java.util.List;

public class SZCardDetailActivity extends AppBaseActivity {

    /**
     * Intent extra holding the category id; onCreate falls back to 1 when it is absent.
     */
    public static final String cardCateIdKey = "cardcate_id";

    /**
     * Message that moves to the next card; it is removed before every new send, when a card starts
     * and on stop, so at most one advance is ever pending.
     */
    private static final int MSG_AUTO_NEXT = 101;


    @ViewId(R.id.btn_share)
    Button shareButton;
    @ViewId(R.id.btn_newword)
    Button newWordButton;
    @ViewId(R.id.btn_translate)
    Button translateButton;

    @ViewId(R.id.iv_word_image)
    ImageView wordImage;

    @ViewId(R.id.tv_card_pinyin)
    TextView pinyinText;
    @ViewId(R.id.tv_card_name)
    TextView nameText;
    @ViewId(R.id.tv_english)
    TextView englishText;
    @ViewId(R.id.btn_play_chinese)
    Button playChineseButton;
    @ViewId(R.id.btn_play_english)
    Button playEnglishButton;

    @ViewId(R.id.btn_pre)
    Button preButton;
    @ViewId(R.id.btn_play)
    Button playButton;
    @ViewId(R.id.btn_write)
    Button writeButton;
    @ViewId(R.id.btn_next)
    Button nextButton;
    @ViewId(R.id.iv_autoplay)
    ImageView autoPlayIcon;

    /**
     * Created by initPlayer and released in onDestroy; playUrl calls initPlayer again if the field
     * is null.
     */
    protected AudioPlayer player;

    @ViewId(R.id.rl_ad)
    RelativeLayout adContainer;

    /**
     * Cards of the category, loaded once in onCreate; currentIndex points into it, and loadCards
     * closes the screen if it is empty.
     */
    private List<SZCardInfo> cardList;
    private int cardCateId;

    @Override
    protected int getLayoutId() {
        return R.layout.szactivity_card_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取传的参数
        cardCateId = getIntent().getIntExtra(cardCateIdKey, 1);
        updateAutoPlayIcon();
        initPlayer();
        // Runs after initPlayer, so the first card's queue already has the listener that
        // chains its clips.
        loadCards();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.getInstance().showNativeExpressView(activity, adContainer);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.getInstance().cleanNativeExpressView(activity);
    }

    private void updateAutoPlayIcon() {
        autoPlayIcon.setBackgroundResource(isAutoPlayEnabled() ? R.drawable.btn_radio_open : R.drawable.btn_radio_close);
    }

    /**
     * Chains audioQueue: each STATE_COMPLETED raises audioIndex and plays the next URL. After the
     * last one, if auto play is on and autoPlaying is set, it schedules MSG_AUTO_NEXT 1000 ms
     * later. Example: queue [url1, url2] plays url1, then url2, and the next completion makes
     * audioIndex 2, equal to the size, so the next card comes a second later. An empty queue makes
     * completions do nothing, which is how single-clip taps avoid chaining.
     */
    private void initPlayer() {
        if (player == null) {
            player = new AudioPlayer(this);
        }
        player.setPlayerListener(new PlayerListener() {
            @Override
            public void onPlayerEvent(PlayerEvent event) {
                if (event.Param2 != PlayerEvent.STATE_PLAYING) {
                    if (event.Param2 == PlayerEvent.STATE_COMPLETED && !CollectionUtils.isCollectionEmpty(audioQueue)) {
                        audioIndex++;
                        if (audioIndex < audioQueue.size()) {
                            playUrl(audioQueue.get(audioIndex));
                        } else if (isAutoPlayEnabled() && autoPlaying) {
                            autoNextHandler.removeMessages(MSG_AUTO_NEXT);
                            autoNextHandler.sendEmptyMessageDelayed(MSG_AUTO_NEXT, 1000);
                        }
                    }
                }
            }
        });
    }

    private void loadCards() {
        cardList = SZCardCategoryRepository.getInstance(activity).getCardList(cardCateId);
        // A null or empty list closes the screen and shows an error toast instead of indexing into
        // it.
        if (CollectionUtils.isCollectionEmpty(cardList)) {
            finish();
            showToastLong("数据异常");
        } else {
            showCurrentCard();
        }
    }

    private boolean isAutoPlayEnabled() {
        // Read on every call with default true, so auto play stays on until the user switches it
        // off.
        return SzPrefs.getBoolean(SzPrefs.KEY_AUTO_CARD, true);
    }

    /**
     * Flips the stored setting. Turning it on restarts the current card's queue so the chain can
     * resume; turning it off only cancels a pending advance, and the current audio finishes
     * without moving on.
     */
    private void toggleAutoPlay() {
        boolean enable = !isAutoPlayEnabled();
        SzPrefs.putDefault(activity, SzPrefs.KEY_AUTO_CARD, enable);
        if (enable) {
            playCard(cardList.get(currentIndex));
        } else {
            autoNextHandler.removeMessages(MSG_AUTO_NEXT);
        }
    }

    private int currentIndex = 0;

    private void showCurrentCard() {
        // Stepping past either end clamps currentIndex back and shows a toast without redrawing or
        // playing, which also ends the auto-advance chain. E.g. with 10 cards, index 10 becomes 9.
        if (currentIndex >= cardList.size()) {
            currentIndex = cardList.size() - 1;
            showToastLong("当前已经是最后一个");
        } else if (currentIndex < 0) {
            currentIndex = 0;
            showToastLong("当前已经是第一个");
        } else {
            SZCardInfo info = cardList.get(currentIndex);
            // 获取或者更新卡片信息
            showCardInfo(info);
            // 调用播放器播放卡片音频
            playCard(info);
        }
    }

    private void showCardInfo(SZCardInfo info) {
        englishText.setText(info.getEnglish());
        nameText.setText(info.getName());
        pinyinText.setText(info.getPinyin());
        // The Chinese button is hidden when mp3Url1 is empty, because playCardAudio(false) plays
        // that URL.
        if (TextUtils.isEmpty(info.getMp3Url1())) {
            playChineseButton.setVisibility(View.GONE);
        } else {
            playChineseButton.setVisibility(View.VISIBLE);
        }
        // The card's image path is appended to a fixed base address; Glide centre-crops it, then
        // rounds the corners with the value 16.
        String imageUrl = "http://cdn.example/app/static/shizi" + info.getImgUrl();
        Logger.debug("initCardInfo imageUrl=" + imageUrl);
        // 设置圆角图片
        RequestOptions requestOptions = new RequestOptions().centerCrop().transform(new RoundedBitmapTransform(16));
        Glide
                .with(appContext)
                .load(imageUrl)
                .apply(requestOptions)
                .into(wordImage);
    }

    /**
     * Playback state shared by playCard, the player listener, onStop/onRestart and the click
     * handlers; audioIndex is the position of the clip now playing.
     */
    List<String> audioQueue = new ArrayList<>();
    private int audioIndex = 0;
    private boolean autoPlaying = false;
    private boolean resumeCardOnRestart = false;

    /**
     * Clips are queued as mp3Url1 then mp3Url2, skipping empty ones. If both are empty nothing
     * plays and no completion arrives, so auto-advance stops on this card.
     */
    private void playCard(SZCardInfo info) {
        // Cancelling first keeps an advance scheduled for the previous card from skipping the card
        // now shown.
        autoNextHandler.removeMessages(MSG_AUTO_NEXT);
        audioQueue.clear();
        audioIndex = 0;
        autoPlaying = true;
        if (player != null) {
            player.stop();
        }
        if (!TextUtils.isEmpty(info.getMp3Url1())) {
            audioQueue.add(info.getMp3Url1());
        }
        if (!TextUtils.isEmpty(info.getMp3Url2())) {
            audioQueue.add(info.getMp3Url2());
        }
        if (!audioQueue.isEmpty()) {
            playUrl(audioQueue.get(0));
        }
    }

    /**
     * Built with the looper of the thread that creates the activity. MSG_AUTO_NEXT steps forward
     * through showCurrentCard, which clamps at the last card.
     */
    private Handler autoNextHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_AUTO_NEXT:
                    currentIndex++;
                    showCurrentCard();
                    break;
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Drops a pending advance so the card does not change while the screen is hidden. A card
        // queue still playing is emptied and its audio stopped; onRestart plays that card again.
        autoNextHandler.removeMessages(MSG_AUTO_NEXT);
        if (autoPlaying && audioIndex < audioQueue.size()) {
            resumeCardOnRestart = true;
            audioQueue.clear();
            if (player != null) {
                player.stop();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Set only by onStop when a queue was cut short; the card replays from its first clip, not
        // from where it stopped.
        if (resumeCardOnRestart) {
            resumeCardOnRestart = false;
            playCard(cardList.get(currentIndex));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    @OnClick(value = {R.id.btn_share, R.id.btn_newword, R.id.btn_translate, R.id.btn_play_chinese, R.id.btn_play_english, R.id.tv_card_name, R.id.tv_english, R.id.btn_pre, R.id.btn_play, R.id.btn_write, R.id.btn_next, R.id.iv_autoplay, R.id.tv_autoplay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_play_chinese:
            case R.id.tv_card_name:
                // The emptied queue makes the listener ignore this clip's completion, and
                // autoPlaying false keeps it from scheduling an advance.
                audioQueue.clear();
                autoPlaying = false;
                playCardAudio(false);
                break;
            case R.id.btn_play_english:
            case R.id.tv_english:
                audioQueue.clear();
                autoPlaying = false;
                playCardAudio(true);
                break;

            case R.id.btn_pre:
                --currentIndex;
                showCurrentCard();
                break;
            case R.id.btn_play:
                audioIndex = 0;
                autoPlaying = false;
                // playCard sets audioIndex and autoPlaying again itself, so this replays the whole
                // card with auto-advance re-armed.
                playCard(cardList.get(currentIndex));
                break;
            case R.id.btn_write:
                if (currentIndex >= 0 && currentIndex < cardList.size()) {
                    SZCardInfo info = cardList.get(currentIndex);
                    Intent intent = new Intent(activity, StrokeActivity.class);
                    // 将中文字符转为unicode
                    intent.putExtra(StrokeActivity.EXTRA_HAN_ZI_ID, (int) info.getName().charAt(0));
                    startActivity(intent);
                } else {
                    Logger.error(tag, "curIndex有误, curIndex=" + currentIndex);
                }
                break;
            case R.id.btn_next:
                currentIndex++;
                showCurrentCard();
                break;
            case R.id.iv_autoplay:
            case R.id.tv_autoplay:
                // The icon is refreshed after the toggle, because it reads the newly stored value.
                toggleAutoPlay();
                updateAutoPlayIcon();
                break;
            default:
                break;
        }
    }

    /**
     * @param en 是否播放英文，否则播放中文
     */
    public void playCardAudio(boolean en) {
        // true plays mp3Url2 and false plays mp3Url1. The queue is not cleared here, so callers
        // clear it first to keep the clip from chaining.
        SZCardInfo info = cardList.get(currentIndex);
        playUrl(en ? info.getMp3Url2() : info.getMp3Url1());
    }

    private void playUrl(String url) {
        if (player == null)
            initPlayer();
        // An empty URL only shows a toast and starts nothing. Otherwise stopping before
        // setDataSource lets repeated taps restart the clip.
        if (TextUtils.isEmpty(url)) {
            showToastLong("暂无该播放音频");
        } else {
            player.stop();
            player.setDataSource(url);
            player.play();
        }
    }
}
