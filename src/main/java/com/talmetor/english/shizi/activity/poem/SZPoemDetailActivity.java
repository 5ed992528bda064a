/*
 * Shows one poem, looked up by the id in the launching intent. It shows the title and author with
 * pinyin over each character, the body regrouped into display lines, the yiWen, zhuShi and shangXi
 * texts, and an audio reading. onCreate creates the AudioPlayer before showPoem, which builds the
 * views and starts playback at once. splitLines cuts the body and its pinyin into sentences at
 * Chinese punctuation and joins neighbouring sentences while their character count stays within
 * ten. Both texts must therefore break into matching sentences. The play button pauses, resumes or
 * restarts, player events keep its icon in step, and a native ad is shown on resume and cleared on
 * pause.
 */
package com.talmetor.english.shizi.activity.poem;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.base.inject.OnClick;
import com.brinotia.base.inject.ViewId;
import com.brinotia.base.player.audio.AudioPlayer;
import com.brinotia.base.player.audio.PlayerEvent;
import com.brinotia.base.player.audio.PlayerListener;
import com.brinotia.base.util.StringUtils;
import com.brinotia.base.util.display.DisplayUtil;
import com.liwenwei.pinyintextview.PinyinTextView;
import com.talmetor.english.MyApplication;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.ad.AdManager;
import com.talmetor.english.shizi.data.SZPoemDataManager;
import com.talmetor.english.shizi.model.poem.SZPoemDetail;

import java.util.ArrayList;
import java.util.List;

public class SZPoemDetailActivity extends AppBaseActivity {
    public static final String EXTRA_POEM_ID = "poem_id";

    @ViewId(id = R.id.tv_poem_name)
    PinyinTextView poemNameView;
    @ViewId(id = R.id.tv_poem_author)
    PinyinTextView poemAuthorView;

    @ViewId(id = R.id.rl_poem_content)
    RelativeLayout contentLayout;
    @ViewId(id = R.id.tv_yiwen)
    TextView yiwenView;
    @ViewId(id = R.id.tv_zhushi)
    TextView zhushiView;
    @ViewId(id = R.id.tv_shangxi)
    TextView shangxiView;

    @ViewId(id = R.id.tv_title)
    TextView titleView;
    @ViewId(id = R.id.btn_play)
    Button playButton;
    @ViewId(id = R.id.rl_ad)
    RelativeLayout adLayout;

    protected AudioPlayer player;

    private int poemId;
    private SZPoemDetail poem;
    /**
     * Filled by splitLines with one entry per display line; entry i of textLines and of
     * pinyinLines belong to the same line, each joined with '-'.
     */
    private List<String> textLines;
    private List<String> pinyinLines;
    /**
     * Kept so each new line can be placed below the previous line's view id.
     */
    private PinyinTextView[] lineViews;

    @Override
    protected int getLayoutId() {
        return R.layout.szactivity_poem_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initPlayer();
        showPoem();
    }

    private void initView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad container is hidden when AdManager reports nothing was shown.
        boolean shown = AdManager.getInstance().showNativeExpressView(activity, adLayout);
        adLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.getInstance().cleanNativeExpressView(activity);
    }

    private void showPoem() {
        // A missing extra gives id 0; if no poem is found, the views stay unfilled and no audio
        // plays.
        poemId = getIntent().getIntExtra(EXTRA_POEM_ID, 0);
        poem = SZPoemDataManager.getInstance(MyApplication.getAppContext()).getPoem(poemId);
        if (poem != null){
            titleView.setText(poem.getName());
            // Title characters are paired by index with space-separated pinyin syllables, and the
            // author line below works the same way.
            poemNameView.setPinyinText(com.liwenwei.pinyintextview.PinyinPairs.of(StringUtils.splitToChars(poem.getName()),
                    com.liwenwei.pinyintextview.PinyinPairs.splitPinyin(poem.getNamePinYin(), " ")));
            poemAuthorView.setPinyinText(com.liwenwei.pinyintextview.PinyinPairs.of(StringUtils.splitToChars(poem.getAuthor()),
                    com.liwenwei.pinyintextview.PinyinPairs.splitPinyin(poem.getAuthorPinYin(), " ")));

            splitLines();
            lineViews = new PinyinTextView[textLines.size()];
            for (int i = 0; i < textLines.size(); i++) {
                PinyinTextView textView = new PinyinTextView(activity);
                // Ids 100010, 100011 and so on give each line a distinct id, so the BELOW rule of
                // the following line can point to it.
                textView.setId(100010+i);
                textView.setHorizontalSpacing(DisplayUtil.dpToPx(activity, 0));
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(DisplayUtil.dpToPx(activity, 22f));

                // Characters and syllables of a line are both '-' separated, so they pair up by
                // index.
                List<String> lineChars = StringUtils.splitToList(textLines.get(i), "-");
                String linePinyin = pinyinLines.get(i);

                textView.setPinyinText(com.liwenwei.pinyintextview.PinyinPairs.of(lineChars, com.liwenwei.pinyintextview.PinyinPairs.splitPinyin(linePinyin, "-")), 2);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The first line keeps the default top placement; each later line sits 10dp below
                // the one before it.
                if (i != 0){
                    params.addRule(RelativeLayout.BELOW, lineViews[i-1].getId());
                    params.topMargin = DisplayUtil.dpToPx(activity, 10);
                }
                textView.setLayoutParams(params);
                contentLayout.addView(textView);

                lineViews[i] = textView;
            }

            yiwenView.setText(poem.getYiWen());
            zhushiView.setText(poem.getZhuShi());
            shangxiView.setText(poem.getShangXi());

            // Playback starts as soon as the poem is shown, without a tap.
            playSound(poem.getSound());
        }
    }

    /**
     * Creates the player if needed; an empty or null path shows a toast instead, otherwise current
     * playback is stopped before the new source plays.
     */
    private void playSound(String path){
        if (player == null) {
            initPlayer();
        }
        if (TextUtils.isEmpty(path)) {
            showToastLong("暂无该播放音频");
        }else{
            player.stop();
            player.setDataSource(path);
            player.play();
        }
    }

    /**
     * Reuses an existing player but installs the listener on every call; the listener shows the
     * pause icon while playing and the play icon once playback completes.
     */
    private void initPlayer() {
        if (player == null) {
            player = new AudioPlayer(this);
        }
        player.setPlayerListener(new PlayerListener() {
            @Override
            public void onPlayerEvent(PlayerEvent event) {
                if (event.Param2 == PlayerEvent.STATE_PLAYING) {
                    playButton.setBackgroundResource(R.drawable.szselector_btn_pause);
                } else if (event.Param2 == PlayerEvent.STATE_COMPLETED) {
                    playButton.setBackgroundResource(R.drawable.selector_btn_play);
                }
            }
        });
    }

    @OnClick({R.id.btn_play})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_play:
                if (poem!= null){
                    if (player != null){
                        // Playing pauses, paused resumes, and any other state starts the sound
                        // again through playSound.
                        if (player.isPlaying()){
                            player.pause();
                            playButton.setBackgroundResource(R.drawable.selector_btn_play);
                        }else if (player.isPaused()){
                            player.resume();
                            playButton.setBackgroundResource(R.drawable.szselector_btn_pause);
                        }else{
                            playSound(poem.getSound());
                            playButton.setBackgroundResource(R.drawable.szselector_btn_pause);
                        }
                    }else{
                        initPlayer();
                        playSound(poem.getSound());
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped before the player is released.
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    /**
     * 把诗句分组成显示行：textLines每项为一行诗的汉字，
     * pinyinLines中对应的一项为这行诗的拼音
     */
    private void splitLines(){
        // The fields are reset, then filled from local lists of the same names; inside the loop
        // the plain names mean the sentence lists and this. means the display lines.
        textLines = new ArrayList<>();
        pinyinLines = new ArrayList<>();

        List<String> textLines = splitSentences(poem.getContent());
        List<String> pinyinLines = splitSentences(poem.getPinYin());

        int totalLines = textLines.size();
        int startIndex = 0;
        int sumLineWords = 0;
        // A line closes at the last sentence, when the running count exceeds 10, when the next
        // sentence would push it past 10, or on a listed punctuation pair. In a five-character
        // quatrain, sentence 0 counts 5 and 5+5=10 does not exceed 10, so it continues; sentence 1
        // brings 10, the next would make 15, so both become one line. In seven-character verse
        // 7+7=14, so each sentence stands alone.
        for (int lineIndex=0; lineIndex<textLines.size(); lineIndex++){
            String sentence = textLines.get(lineIndex);
            // Counts the '-' separated pieces, one per character, with the closing punctuation
            // attached to the last piece.
            sumLineWords += sentence.split("-").length;
            if (lineIndex == totalLines-1){
                this.textLines.add(joinRange(textLines, startIndex, lineIndex, "-"));
                this.pinyinLines.add(joinRange(pinyinLines, startIndex, lineIndex, "-"));
            }else if (sumLineWords > 10){
                this.textLines.add(joinRange(textLines, startIndex, lineIndex, "-"));
                this.pinyinLines.add(joinRange(pinyinLines, startIndex, lineIndex, "-"));

                startIndex = lineIndex+1;
                sumLineWords = 0;
            }else{
                // Reading lineIndex+1 is safe here because the last index is taken by the first
                // branch.
                String nextSentence = textLines.get(lineIndex+1);
                if (sumLineWords+nextSentence.split("-").length > 10){
                    this.textLines.add(joinRange(textLines, startIndex, lineIndex, "-"));
                    this.pinyinLines.add(joinRange(pinyinLines, startIndex, lineIndex, "-"));

                    startIndex = lineIndex+1;
                    sumLineWords = 0;
                }else{
                    // Ends the line early when this sentence ends with 。, ？ or ！ and the next ends
                    // with one of the listed marks, or this one ends with ； and the next with ，; a
                    // sentence ending in ， never triggers it.
                    if (sentence.endsWith("。") && nextSentence.endsWith("，") ||
                            sentence.endsWith("。") && nextSentence.endsWith("。") ||
                            sentence.endsWith("。") && nextSentence.endsWith("？") ||
                            sentence.endsWith("。") && nextSentence.endsWith("！") ||
                            sentence.endsWith("？") && nextSentence.endsWith("，") ||
                            sentence.endsWith("？") && nextSentence.endsWith("。") ||
                            sentence.endsWith("？") && nextSentence.endsWith("？") ||
                            sentence.endsWith("！") && nextSentence.endsWith("，") ||
                            sentence.endsWith("！") && nextSentence.endsWith("。") ||
                            sentence.endsWith("！") && nextSentence.endsWith("！") ||
                            sentence.endsWith("；") && nextSentence.endsWith("，")
                            ){
                        this.textLines.add(joinRange(textLines, startIndex, lineIndex, "-"));
                        this.pinyinLines.add(joinRange(pinyinLines, startIndex, lineIndex, "-"));

                        startIndex = lineIndex+1;
                        sumLineWords = 0;
                    }
                }
            }
        }
    }

    /**
     * Cuts after each of the seven listed marks, keeping the mark on its sentence and stripping
     * leading '-' separators; text after the last mark is dropped. For "a-b，-c-d。" the result is
     * "a-b，" and "c-d。".
     */
    private List<String> splitSentences(String content){
        List<String> sentences = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < content.length(); i++) {
            String point = content.substring(i, i+1);
            if (point.equals("，") || point.equals("。") || point.equals("？") ||
                    point.equals("！") || point.equals("；") || point.equals("：") ||
                    point.equals("、")){
                String sentence = content.substring(start, i+1);
                while (sentence.startsWith("-")){
                    sentence = sentence.substring(1);
                }
                sentences.add(sentence);
                start = i+1;
            }
        }
        return sentences;
    }

    /**
     * Joins items start to end inclusive, then deletes the final character, which removes the
     * trailing separator only because it is one character long. start must not exceed end, or
     * deleteCharAt fails on the empty builder.
     */
    private String joinRange(List<String> items, int start, int end, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i <= end; i++) {
            String item = items.get(i);
            sb.append(item).append(separator);
        }
        return sb.deleteCharAt(sb.length() - 1).toString();
    }
}
