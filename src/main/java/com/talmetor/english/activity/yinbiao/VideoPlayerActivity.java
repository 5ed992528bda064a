/*
 * Plays one unit's video on a surface sized from the screen height, with subtitles read from a raw
 * SRT resource on a background thread. setupLayout reads the intent extras, sizes the views and
 * creates PlayVideo, then starts loadSubtitlesAsync. readSubtitleFile fills startTimes, endTimes
 * and srtLines, and message 100 then passes the path, cue times and texts to PlayVideo on the main
 * thread. The subtitle mode stored under "key_srt_show" (0, 1 or 2) drives buildSubtitleTexts, the
 * toggle label and the mode popup. An ad is shown on resume and cleared on pause.
 */
package com.talmetor.english.activity.yinbiao;

import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.base.inject.OnClick;
import com.brinotia.base.inject.ViewId;
import com.brinotia.base.util.Logger;
import com.brinotia.base.util.display.DisplayUtil;
import com.geek.thread.BackgroundExecutor;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.ad.AdManager;
import com.talmetor.english.adapter.yinbiao.ChooseListViewAdapter;
import com.talmetor.english.store.PrefKeys;
import com.talmetor.english.view.widget.MyListView;
import com.talmetor.english.view.yinbiao.PlayVideo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Each intent extra is read once in setupLayout; a missing int extra becomes 0.
 */
public class VideoPlayerActivity extends AppBaseActivity {
    @ViewId(R.id.video_surface_layout)
    ConstraintLayout videoSurfaceLayout;
    @ViewId(R.id.tv_srt)
    TextView srtText;
    @ViewId(R.id.tv_srt_miaobian)
    TextView srtMiaobianText;
    @ViewId(R.id.root_rl)
    RelativeLayout rootLayout;
    @ViewId(R.id.video_control_srt_show_or_hidden)
    TextView srtToggleView;
    @ViewId(R.id.rl_ad)
    RelativeLayout adLayout;

    private int termIndex;
    private int termAddValue;
    private int unitIndex;
    private String unitName;
    private String videoPath;
    /**
     * Raw resource id of the SRT file that readSubtitleFile opens.
     */
    private int wordRawId;

    private PlayVideo playVideo;
    /**
     * Holds one text line per SRT block. It is assigned on the background thread and read on the
     * main thread only after message 100.
     */
    private ArrayList<String> srtLines;
    private PopupWindow subtitleModePopup;

    private String[] subtitleModeNames = {"英文字幕", "中英字幕", "隐藏字幕"};
    private String[] subtitleModeShortNames = {"英文", "中英", "隐藏"};
    /**
     * Parallel cue lists in milliseconds. Entry i lines up with srtLines entry i while every block
     * keeps the four-line shape.
     */
    private ArrayList<Integer> startTimes = new ArrayList<>();
    private ArrayList<Integer> endTimes = new ArrayList<>();

    /**
     * Created during field setup, so the handler uses the main thread's looper and handleMessage
     * runs on the UI thread.
     */
    private PlaybackHandler playbackHandler = new PlaybackHandler();

    public static final String EXTRA_TERM_INDEX = "term_index";
    public static final String EXTRA_TERM_ADD_VALUE = "term_add_value";
    public static final String EXTRA_UNIT_INDEX = "unit_index";
    public static final String EXTRA_UNIT_NAME = "unit_name";
    public static final String EXTRA_VIDEO_PATH = "video_path";
    public static final String EXTRA_WORD_RAW_ID = "word_raw_id";

    @Override
    protected int getLayoutId() {
        return R.layout.act_video_player;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setupLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the ad container when no ad view was placed, so it takes no space.
        boolean hasAd = AdManager.getInstance().showNativeExpressView(activity, adLayout);
        adLayout.setVisibility(hasAd ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.getInstance().cleanNativeExpressView(activity);
    }

    private void initView() {
    }

    private void setupLayout() {
        termIndex = getIntent().getIntExtra(EXTRA_TERM_INDEX, 0);
        termAddValue = getIntent().getIntExtra(EXTRA_TERM_ADD_VALUE, 0);
        unitIndex = getIntent().getIntExtra(EXTRA_UNIT_INDEX, 0);
        unitName = getIntent().getStringExtra(EXTRA_UNIT_NAME);
        videoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
        wordRawId = getIntent().getIntExtra(EXTRA_WORD_RAW_ID, 0);

        int scrHeight = this.getResources().getDisplayMetrics().heightPixels;
        // The height is reduced by 80dp and the width keeps a 1564:880 ratio. For example, 1080 px
        // at density 3 becomes 1080 - 240 = 840, and the width is 840*1564/880 = 1492 after
        // integer division.
        scrHeight = scrHeight - DisplayUtil.dp2px(activity, 80.0F);
        int scrWidth = scrHeight * 1564 / 880;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoSurfaceLayout.getLayoutParams();
        layoutParams.height = scrHeight;
        layoutParams.width = scrWidth;
        videoSurfaceLayout.setLayoutParams(layoutParams);

        // Lifts both subtitle views by 205/880 of the surface height, which is 195 px for a height
        // of 840.
        int paddingPx = scrHeight * 205 / 880;
        srtText.setPadding(0, 0, 0, paddingPx);
        srtMiaobianText.setPadding(0, 0, 0, paddingPx);

        // The second view draws only 1px text strokes, which gives an outline style.
        TextPaint tp = srtMiaobianText.getPaint();
        tp.setStrokeWidth(1.0F);
        tp.setStyle(Paint.Style.STROKE);

        playVideo = new PlayVideo(activity, rootLayout, true);
        loadSubtitlesAsync();
    }

    private void loadSubtitlesAsync() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The list is assigned before the message is sent, so the handler always sees the
                // finished list.
                srtLines = readSubtitleFile();
                playbackHandler.sendEmptyMessage(100);
            }
        });
    }

    private ArrayList<String> readSubtitleFile() {
        ArrayList<String> lines = new ArrayList<>();
        if (startTimes != null) {
            startTimes.clear();
        }

        InputStream is = getResources().openRawResource(wordRawId);
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);
        String line;
        String startTimeStr;
        String endTimeStr;
        int lineNum = 0;
        while (true) {
            try {
                line = br.readLine();
                if (line == null) {
                    break;
                }

                // SRT blocks: index, time range, text, blank line
                lineNum++;
                if (lineNum % 4 == 2) {
                    // For example, "00:00:01,500 --> 00:00:04,000" splits into a start and an end
                    // that still carry spaces; timeToMsec trims them. A line without an arrow adds
                    // zero times so the lists stay aligned.
                    int index = line.indexOf("-->");
                    if (index != -1) {
                        startTimeStr = line.substring(0, index);
                        endTimeStr = line.substring(index + 3);
                    } else {
                        startTimeStr = "00:00:00,000";
                        endTimeStr = "00:00:00,000";
                    }

                    startTimes.add(timeToMsec(startTimeStr));
                    endTimes.add(timeToMsec(endTimeStr));
                }
                // The third line of each block is the subtitle text. A '#' in it separates the
                // first part from a second part, which buildSubtitleTexts uses.
                if (lineNum % 4 == 3) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            br.close();
            isr.close();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return lines;
    }

    /**
     * Parses "HH:MM:SS,mmm". For example, "00:01:02,345" gives 60000 + 2000 + 345 = 62345. A
     * string without ':' or ',' makes substring throw, and non-digits throw NumberFormatException,
     * which leaves the background task.
     */
    private int timeToMsec(String timeStr) {
        int msec;
        Logger.info(tag, "timeToMsec : " + timeStr);
        String trimmedTimeStr = timeStr.trim();
        int fPoint = trimmedTimeStr.indexOf(":");
        int lPoint = trimmedTimeStr.lastIndexOf(":");
        int dPoint = trimmedTimeStr.indexOf(",");
        msec = Integer.valueOf(trimmedTimeStr.substring(0, fPoint)).intValue() * 60 * 60 * 1000;
        msec += Integer.valueOf(trimmedTimeStr.substring(fPoint + 1, lPoint)).intValue() * 60 * 1000;
        msec += Integer.valueOf(trimmedTimeStr.substring(lPoint + 1, dPoint)).intValue() * 1000;
        msec += Integer.valueOf(trimmedTimeStr.substring(dPoint + 1)).intValue();
        return msec;
    }

    @OnClick({R.id.topbar_left_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_left_iv:
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the field is only set once setupLayout runs.
        if (playVideo != null) {
            playVideo.release();
        }
    }

    /**
     * Rebuilds the texts for the stored mode and replaces PlayVideo's list. It runs after loading
     * and after each mode change.
     */
    private void refreshSubtitleDisplay() {
        PlayVideo video = getPlayVideo();
        ArrayList<String> subtitles = buildSubtitleTexts();
        video.setSubtitles(subtitles);
    }

    /**
     * Returns one entry per line of srtLines for modes 0 to 2; any other mode yields an empty
     * list. For "Hi#X", mode 0 gives "Hi" (cut at the first '#'), mode 1 gives "Hi\nX" (every '#'
     * becomes a newline), and mode 2 gives "".
     */
    private ArrayList<String> buildSubtitleTexts() {
        int mode = getSubtitleMode();
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < srtLines.size(); i++) {
            String line = srtLines.get(i);
            int separatorIndex = line.indexOf("#");
            if (mode == 0) {
                if (separatorIndex == -1) {
                    result.add(line);
                } else {
                    result.add(line.substring(0, separatorIndex));
                }
            } else if (mode == 1) {
                if (separatorIndex == -1) {
                    result.add(line);
                } else {
                    result.add(line.replace("#", "\n"));
                }
            } else if (mode == 2) {
                result.add("");
            }
        }
        return result;
    }

    private void showSubtitleModePopup() {
        // A fresh popup is built on every tap. The background drawable together with the focusable
        // and outside-touchable settings lets a tap outside dismiss it.
        subtitleModePopup = null;
        View popupView = getLayoutInflater().inflate(R.layout.pop_version_view, null);
        subtitleModePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subtitleModePopup.setBackgroundDrawable(new BitmapDrawable());
        subtitleModePopup.setFocusable(true);
        subtitleModePopup.setOutsideTouchable(true);
        // Anchored under the toggle and shifted 110 px to the left.
        subtitleModePopup.showAsDropDown(srtToggleView, -110, 0);

        MyListView listView = (MyListView) popupView.findViewById(R.id.popup_night_choose_lv);
        int currentMode = getSubtitleMode();
        // The adapter receives the stored mode so it can mark the current choice.
        ChooseListViewAdapter adapter = new ChooseListViewAdapter(activity, subtitleModeNames, currentMode);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int currentMode = getSubtitleMode();
                // Picking the mode already in use only closes the popup and writes nothing.
                if (currentMode == position) {
                    subtitleModePopup.dismiss();
                    return;
                }
                // Saving must happen before refreshSubtitleDisplay, because buildSubtitleTexts
                // reads the mode back from preferences.
                saveSubtitleMode(position);
                srtToggleView.setText(subtitleModeShortNames[position]);
                subtitleModePopup.dismiss();
                refreshSubtitleDisplay();
            }
        });
    }

    /**
     * Defaults to 0 when unset. The value indexes subtitleModeShortNames, so it must stay within 0
     * to 2.
     */
    private int getSubtitleMode() {
        return PrefKeys.getPref(activity, "key_srt_show", Integer.class, Integer.valueOf(0)).intValue();
    }

    private void saveSubtitleMode(int position) {
        PrefKeys.putPref(activity, "key_srt_show", Integer.valueOf(position));
    }

    /**
     * Creates PlayVideo lazily if the field is still null, so callers never receive null.
     */
    public PlayVideo getPlayVideo() {
        if (playVideo == null) {
            playVideo = new PlayVideo(activity, rootLayout, true);
        }
        return playVideo;
    }

    class PlaybackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 100 arrives only after srtLines and the cue lists are filled.
                case 100:
                    getPlayVideo().setVideoPath(videoPath);
                    getPlayVideo().setStartTimes(startTimes);
                    getPlayVideo().setEndTimes(endTimes);
                    refreshSubtitleDisplay();
                    // The toggle listener is attached only here. A tap before loading finished
                    // would reach buildSubtitleTexts while srtLines is still null.
                    srtToggleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showSubtitleModePopup();
                        }
                    });
                    srtToggleView.setText(subtitleModeShortNames[getSubtitleMode()]);
                    return;
                default:
                    return;
            }
        }
    }
}
