/*
 * Shows one pinyin entry from the TAB_SHENGMU, TAB_YUNMU or TAB_ZHENGTI list chosen by an intent
 * extra, with its images, a frame animation, annotated example words and a series of audio clips.
 * loadPinYinList picks the list by listType. showCurrentPinYin binds the entry, starts the
 * animation and calls playAudioQueue, which fills audioQueue with five, seven or eight clip URLs
 * depending on listType. The player listener plays each queued clip on completion. After the last
 * one, with auto play on and autoPlaying set, it posts MSG_AUTO_NEXT to move to the next entry a
 * second later. Taps play single clips or short queues with autoPlaying cleared so they never
 * advance, and onStop and onRestart stop and later replay an unfinished automatic queue.
 */
package com.talmetor.english.shizi.activity.pinyin;

import android.graphics.drawable.AnimationDrawable;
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
import com.brinotia.base.util.StringUtils;
import com.bumptech.glide.Glide;
import com.liwenwei.pinyintextview.PinyinTextView;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.ad.AdManager;
import com.talmetor.english.shizi.db.SZPinYinDataManager;
import com.talmetor.english.shizi.media.SzPrefs;
import com.talmetor.english.shizi.model.pinyin.SZPinYin;

import java.util.ArrayList;
import java.util.List;

public class PinYinDetailActivity extends AppBaseActivity {

    /**
     * Extras read in onCreate: the list type defaults to TAB_SHENGMU and the starting position to
     * 0.
     */
    public static final String typeExtraKey = "key_type";
    public static final String defPosExtraKey = "def_pos";

    /**
     * At most one is pending, since every send, new queue, stop and destroy removes earlier ones
     * first.
     */
    private static final int MSG_AUTO_NEXT = 101;

    private List<SZPinYin> pinYinList;
    /**
     * Decides which list is loaded, how the example words are laid out, how many clips the
     * automatic queue holds and which clip each tap plays.
     */
    private int listType = PinYinListActivity.TAB_SHENGMU;
    /**
     * Index into pinYinList. A value from the intent that is out of range is clamped by
     * showCurrentPinYin, which then shows only a toast.
     */
    private int currentPosition = 0;

    @ViewId(R.id.iv_autoplay)
    ImageView autoPlayIcon;
    // 播放动画
    @ViewId(R.id.iv_anim)
    ImageView animationIcon;
    // 播放拼音
    @ViewId(R.id.iv_pinyin_post)
    ImageView pinyinPostImage;

    @ViewId(R.id.iv_pinyin_fy)
    ImageView fyImage;

    @ViewId(R.id.btn_pre)
    Button preButton;

    @ViewId(R.id.btn_next)
    Button nextButton;

    @ViewId(R.id.tv_word1)
    TextView word1Text;

    @ViewId(R.id.tv_pinyin_word1)
    PinyinTextView pinyinWord1View;

    @ViewId(R.id.tv_pinyin_word2)
    PinyinTextView pinyinWord2View;

    @ViewId(R.id.tv_pinyin_text)
    TextView pinyinText;

    protected AudioPlayer player;

    @ViewId(R.id.rl_ad)
    RelativeLayout adContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.szactivity_pinyin_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取传的参数
        listType = getIntent().getIntExtra(typeExtraKey, PinYinListActivity.TAB_SHENGMU);
        currentPosition = getIntent().getIntExtra(defPosExtraKey, 0);
        initView();
        // 初始化player
        initPlayer();
        // 加载列表
        loadPinYinList();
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

    private void initView() {
        updateAutoPlayIcon();
    }

    private void updateAutoPlayIcon() {
        autoPlayIcon.setBackgroundResource(isAutoPlayEnabled() ? R.drawable.btn_radio_open : R.drawable.btn_radio_close);
    }

    /**
     * The list is chosen by listType and the entry at currentPosition is shown at once, so the
     * list must be set before showCurrentPinYin indexes it.
     */
    private void loadPinYinList() {
        if (listType == PinYinListActivity.TAB_SHENGMU) {
            pinYinList = SZPinYinDataManager.getInstance(appContext).getShengmuList();
        } else if (listType == PinYinListActivity.TAB_YUNMU) {
            pinYinList = SZPinYinDataManager.getInstance(appContext).getYunmuList();
        } else if (listType == PinYinListActivity.TAB_ZHENGTI) {
            pinYinList = SZPinYinDataManager.getInstance(appContext).getZhengtiList();
        }

        showCurrentPinYin();
    }

    // 初始化player的状态变化监听
    private void initPlayer() {
        // Each STATE_COMPLETED with a non-empty queue plays the next URL. After the last one it
        // schedules the next entry 1000 ms later if auto play is on and the queue came from
        // playAudioQueue. Example: a TAB_YUNMU queue has 8 clips; the 8th completion makes
        // audioIndex 8, so the advance is posted.
        if (player == null) {
            player = new AudioPlayer(this);
        }
        player.setPlayerListener(new PlayerListener() {
            @Override
            public void onPlayerEvent(PlayerEvent event) {
                Logger.debug(tag + " handPlayEvent " + event);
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

    // 显示当前拼音
    private void showCurrentPinYin() {
        // Stepping past either end clamps the position and shows a toast without redrawing or
        // playing, so the auto-advance chain ends at the last entry. E.g. with 20 entries,
        // position 20 becomes 19.
        if (currentPosition >= pinYinList.size()) {
            currentPosition = pinYinList.size() - 1;
            showToastLong("当前已经是最后一个");
        } else if (currentPosition < 0) {
            currentPosition = 0;
            showToastLong("当前已经是第一个");
        } else {
            final SZPinYin pinyin = getCurrentPinYin();
            // 显示拼音或者更新拼音信息
            showPinYin(pinyin);
            // 自动播放动画
            playAnimation(pinyin);
            // 自动播放语音队列
            playAudioQueue();
        }
    }

    private SZPinYin getCurrentPinYin() {
        return pinYinList.get(currentPosition);
    }

    private void showPinYin(SZPinYin pinyin) {
        Logger.debug(tag + " pinyin=" + pinyin);
        Glide
                .with(appContext)
                .load(pinyin.getFs())
                .into(fyImage);
        Glide
                .with(appContext)
                .load(pinyin.getPy()) // 拼音图片
                .into(pinyinPostImage);
        pinyinText.setText(pinyin.getText());

        String sdYin = pinyin.getSdYin();
        String sdWord = pinyin.getSdWord();

        // For TAB_SHENGMU, sdYin and sdWord each hold "characters&pinyin" with space-separated
        // syllables. The part before & goes to splitToChars, the part after to splitToList with a
        // space, and PinyinPairs.of pairs the two lists. Each value needs an &, or index 1 throws
        // ArrayIndexOutOfBoundsException.
        if (listType == PinYinListActivity.TAB_SHENGMU) {
            // 以&分隔：前段按字拆分，后段为空格分隔的拼音
            String[] yinParts = sdYin.split("&");
            String[] wordParts = sdWord.split("&");

            pinyinWord1View.setPinyinText(com.liwenwei.pinyintextview.PinyinPairs.of(StringUtils.splitToChars(yinParts[0]), StringUtils.splitToList(yinParts[1], " ")));
            pinyinWord2View.setPinyinText(com.liwenwei.pinyintextview.PinyinPairs.of(StringUtils.splitToChars(wordParts[0]), StringUtils.splitToList(wordParts[1], " ")));
        } else {
            // Other tabs show sdYin as plain text with each & turned into two spaces, and hand
            // sdWord to showCompoundPinyin for pinyinWord2View.
            word1Text.setText(pinyin.getSdYin().replace("&", "  "));
            showCompoundPinyin(pinyin.getSdWord());
        }
    }

    /**
     * 显示复合拼音
     */
    private void showCompoundPinyin(String sdWord) {
        // sdWord holds two "characters&pinyin" groups joined by #; e.g. "AB&a b#CD&c d" splits
        // into "AB&a b" and "CD&c d", and each splits again on &. A two-space entry goes into both
        // lists at the same point, so the pairs stay aligned and the groups appear apart. A
        // missing # or & throws ArrayIndexOutOfBoundsException.
        String[] groups = sdWord.split("#");
        List<String> chars = new ArrayList<>();
        List<String> pinyins = new ArrayList<>();
        String[] firstGroup = groups[0].split("&");
        String[] secondGroup = groups[1].split("&");
        chars.addAll(StringUtils.splitToChars(firstGroup[0]));
        chars.add("  ");
        chars.addAll(StringUtils.splitToChars(secondGroup[0]));

        pinyins.addAll(StringUtils.splitToList(firstGroup[1], " "));
        pinyins.add("  ");
        pinyins.addAll(StringUtils.splitToList(secondGroup[1], " "));
        pinyinWord2View.setPinyinText(com.liwenwei.pinyintextview.PinyinPairs.of(chars, pinyins));
    }

    private boolean isAutoPlayEnabled() {
        // Read on every call with default true, and kept apart from the card screen's setting by
        // its own key.
        return SzPrefs.getBoolean(SzPrefs.KEY_AUTO_PINYIN, true);
    }

    /**
     * Enabling replays the current entry's whole queue from its first clip; disabling only cancels
     * a pending advance and lets the current clip finish.
     */
    private void toggleAutoPlay() {
        boolean enable = !isAutoPlayEnabled();
        SzPrefs.putDefault(activity, SzPrefs.KEY_AUTO_PINYIN, enable);
        if (enable) {
            playAudioQueue();
        } else {
            autoNextHandler.removeMessages(MSG_AUTO_NEXT);
        }
    }

    private void playAnimation(SZPinYin pinyin) {
        String animation = pinyin.getAnimation();
        // The name is resolved as "package:drawable/name". If no such drawable exists,
        // getIdentifier returns 0, setBackgroundResource(0) removes the background, getBackground
        // is null and the toast shows. A drawable that is not an AnimationDrawable makes the cast
        // throw ClassCastException.
        String path = getPackageName() + ":drawable/" + animation;
        int identifier = getResources().getIdentifier(path, "drawable", getPackageName());
        // 设置动画
        animationIcon.setBackgroundResource(identifier);
        AnimationDrawable frameAnimation = (AnimationDrawable) animationIcon.getBackground();
        if (frameAnimation != null) {
            frameAnimation.start();
        } else {
            showToastLong("未获取到动画信息");
        }
    }

    /**
     * Playback state shared by playAudioQueue, the player listener, onStop/onRestart and the click
     * handlers; audioIndex is the position of the clip now playing.
     */
    List<String> audioQueue = new ArrayList<>();
    private int audioIndex = 0;
    private boolean autoPlaying = false;
    private boolean resumeQueueOnRestart = false;

    /**
     * Builds the automatic queue: audio1 to audio5 for every type, plus audio6 to audio8 for
     * TAB_YUNMU or audio6 and audio7 for TAB_ZHENGTI, giving 5, 8 or 7 clips. Entries are added
     * even when empty, and playUrl shows a toast for such an entry.
     */
    private void playAudioQueue() {
        SZPinYin pinyin = getCurrentPinYin();
        // Cancelling first keeps an advance scheduled for the previous entry from skipping this
        // one.
        autoNextHandler.removeMessages(MSG_AUTO_NEXT);
        audioQueue.clear();
        audioIndex = 0;
        autoPlaying = true;
        if (player != null) {
            player.stop();
        }
        // 保存5个音频
        audioQueue.add(pinyin.getAudio1());
        audioQueue.add(pinyin.getAudio2());
        audioQueue.add(pinyin.getAudio3());
        audioQueue.add(pinyin.getAudio4());
        audioQueue.add(pinyin.getAudio5());

        if (listType != PinYinListActivity.TAB_SHENGMU) {
            if (listType == PinYinListActivity.TAB_YUNMU) {
                // 如果是韵母
                audioQueue.add(pinyin.getAudio6());
                audioQueue.add(pinyin.getAudio7());
                audioQueue.add(pinyin.getAudio8());
            } else if (listType == PinYinListActivity.TAB_ZHENGTI) {
                // 如果是整体
                audioQueue.add(pinyin.getAudio6());
                audioQueue.add(pinyin.getAudio7());
            }
        }
        playUrl(audioQueue.get(0));
    }

    /**
     * Returns true when playback was started and false, after a toast, when the URL is empty;
     * stopping first lets a new clip replace one still playing.
     */
    public boolean playUrl(String url) {
        if (player == null)
            initPlayer();
        boolean result = false;
        if (TextUtils.isEmpty(url)) {
            showToastLong("地址为空，无法播放");
            result = false;
        } else {
            player.stop();
            player.setDataSource(url);
            player.play();
            result = true;
        }
        return result;
    }

    @Override
    protected void onStop() {
        super.onStop();
        autoNextHandler.removeMessages(MSG_AUTO_NEXT);
        // audioIndex below the queue size means the automatic queue was cut short. Clearing it
        // keeps a late completion from chaining, the flag makes onRestart replay it, and removing
        // MSG_AUTO_NEXT above keeps the entry from changing while hidden.
        if (autoPlaying && audioIndex < audioQueue.size()) {
            resumeQueueOnRestart = true;
            audioQueue.clear();
            if (player != null) {
                player.stop();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Replays the entry's queue from its first clip, not from where it stopped.
        if (resumeQueueOnRestart) {
            resumeQueueOnRestart = false;
            playAudioQueue();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending advance keeps the handler from calling showCurrentPinYin after the
        // screen is destroyed.
        autoNextHandler.removeMessages(MSG_AUTO_NEXT);
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    @OnClick(value = {R.id.btn_pre, R.id.btn_next, R.id.iv_autoplay, R.id.tv_autoplay, R.id.rl_animation, R.id.tv_pinyin_text, R.id.iv_pinyin_post, R.id.iv_pinyin_fy, R.id.rl_word1, R.id.rl_word2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_pre:
                --currentPosition;
                showCurrentPinYin();
                break;
            case R.id.btn_next:
                currentPosition++;
                showCurrentPinYin();
                break;
            case R.id.iv_autoplay:
            case R.id.tv_autoplay:
                toggleAutoPlay();
                updateAutoPlayIcon();
                break;
            // Plays one clip, the last one of each type's automatic queue: audio5, audio8 or
            // audio7. The cleared queue and autoPlaying false keep it from chaining or advancing.
            case R.id.tv_pinyin_text:
            case R.id.rl_animation:
                // 播放文字发音
                audioQueue.clear();
                autoPlaying = false;
                if (listType == PinYinListActivity.TAB_SHENGMU) {
                    playUrl(getCurrentPinYin().getAudio5());
                } else if (listType == PinYinListActivity.TAB_YUNMU) {
                    playUrl(getCurrentPinYin().getAudio8());
                } else if (listType == PinYinListActivity.TAB_ZHENGTI) {
                    playUrl(getCurrentPinYin().getAudio7());
                }
                break;
            // Plays audio1 for TAB_SHENGMU and TAB_ZHENGTI and audio5 for TAB_YUNMU, as a single
            // clip that does not chain.
            case R.id.iv_pinyin_post:
                // 播放拼音的发音
                audioQueue.clear();
                autoPlaying = false;
                if (listType == PinYinListActivity.TAB_SHENGMU) {
                    playUrl(getCurrentPinYin().getAudio1());
                } else if (listType == PinYinListActivity.TAB_YUNMU) {
                    playUrl(getCurrentPinYin().getAudio5());
                } else if (listType == PinYinListActivity.TAB_ZHENGTI) {
                    playUrl(getCurrentPinYin().getAudio1());
                }
                break;
            case R.id.iv_pinyin_fy:
                // Clearing the queue alone stops the listener from chaining or advancing, since it
                // checks for an empty queue before anything else.
                audioQueue.clear();
                if (listType == PinYinListActivity.TAB_SHENGMU) {
                    playUrl(getCurrentPinYin().getAudio2());
                } else if (listType == PinYinListActivity.TAB_YUNMU) {
                    playUrl(getCurrentPinYin().getAudio1());
                } else if (listType == PinYinListActivity.TAB_ZHENGTI) {
                    playUrl(getCurrentPinYin().getAudio1());
                }
                break;
            // TAB_SHENGMU plays audio3 alone. The other types queue audio1 to audio4, which the
            // listener plays in turn; with autoPlaying false the fourth completion does not
            // advance.
            case R.id.rl_word1: // 第一组
                audioQueue.clear();
                autoPlaying = false;
                if (listType == PinYinListActivity.TAB_SHENGMU) {
                    playUrl(getCurrentPinYin().getAudio3());
                } else {
                    audioIndex = 0;
                    audioQueue.add(getCurrentPinYin().getAudio1());
                    audioQueue.add(getCurrentPinYin().getAudio2());
                    audioQueue.add(getCurrentPinYin().getAudio3());
                    audioQueue.add(getCurrentPinYin().getAudio4());
                    playUrl(audioQueue.get(0));
                }
                break;
            // TAB_SHENGMU plays audio4 alone; TAB_YUNMU queues audio6 then audio7, and TAB_ZHENGTI
            // queues audio5 then audio6, without advancing afterwards.
            case R.id.rl_word2: // 第二组
                audioQueue.clear();
                autoPlaying = false;
                audioIndex = 0;
                if (listType == PinYinListActivity.TAB_SHENGMU) {
                    playUrl(getCurrentPinYin().getAudio4());
                } else if (listType == PinYinListActivity.TAB_YUNMU) {
                    audioQueue.add(getCurrentPinYin().getAudio6());
                    audioQueue.add(getCurrentPinYin().getAudio7());
                    playUrl(audioQueue.get(0));
                } else if (listType == PinYinListActivity.TAB_ZHENGTI) {
                    audioQueue.add(getCurrentPinYin().getAudio5());
                    audioQueue.add(getCurrentPinYin().getAudio6());
                    playUrl(audioQueue.get(0));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Built with the looper of the thread that creates the activity. MSG_AUTO_NEXT steps forward
     * through showCurrentPinYin, which clamps at the last entry.
     */
    private Handler autoNextHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_AUTO_NEXT:
                    currentPosition++;
                    showCurrentPinYin();
                    break;
            }
        }
    };
}
