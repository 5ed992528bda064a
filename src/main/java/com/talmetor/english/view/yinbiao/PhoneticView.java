/*
 * Builds the detail panel for one phonetic symbol of a lesson: it inflates a layout, derives the
 * lesson's audio, video, recording and tip file paths under YinBiaoDetailActivity.basePath, and
 * routes the play, record, play-recording and tip buttons to its own onClick. Construction starts
 * a background read of the tip text and image. When that read finishes, message 100 reaches
 * tipLoadHandler on the thread that built the view, which creates the AudioPlayer, fills the tip
 * area and, for the symbol "l", an extra note section. Until then player is null and both play
 * buttons do nothing; release() sets a flag so a late message creates no player, then frees the
 * video and audio players.
 */
package com.talmetor.english.view.yinbiao;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.base.util.ToastUtil;
import com.geek.thread.BackgroundExecutor;
import com.talmetor.english.R;
import com.talmetor.english.activity.yinbiao.YinBiaoDetailActivity;
import com.talmetor.english.media.AudioPlayer;
import com.talmetor.english.tools.StoragePaths;
import com.talmetor.english.tools.TextFiles;
import com.talmetor.english.view.dialog.CommonDialogHelper;
import com.talmetor.english.view.dialog.RecordingDialog;
import com.talmetor.english.view.widget.MyScaleImageView;

import java.io.File;

public class PhoneticView implements OnClickListener {
    private Context context;

    private View rootView;

    private String kind;
    private String audioPath;
    private String videoPath;
    private String recordPath;
    private String tipTextPath;
    private String tipImagePath;

    private String lessonCode;

    private TextView phoneticTextView;
    private ImageView playButton;
    private ImageView recordButton;
    private ImageView playRecordButton;

    private TextView tipButton;
    private TextView tipTextView;
    private View tipLayout;
    private MyScaleImageView tipImage;

    private PlayVideo videoPlayer;

    /**
     * All five paths share the folder basePath/lessonCode and the lessonCode stem; for lessonCode
     * "46" this gives basePath/46/46.mp3 and basePath/46/46_record.amr, while the tip text carries
     * a leading underscore, basePath/46/_46_tip.txt. basePath is read once here, so a later change
     * to it does not move these paths.
     */
    public PhoneticView(Context context, String kind, String lessonCode) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_yinbiao_detail_yin, null);
        this.kind = kind;
        this.lessonCode = lessonCode;

        audioPath = YinBiaoDetailActivity.basePath + "/" + lessonCode + "/" + lessonCode + ".mp3";
        recordPath = YinBiaoDetailActivity.basePath + "/" + lessonCode + "/" + lessonCode + "_record.amr";
        videoPath = YinBiaoDetailActivity.basePath + "/" + lessonCode + "/" + lessonCode + ".mp4";
        tipTextPath = YinBiaoDetailActivity.basePath + "/" + lessonCode + "/_" + lessonCode + "_tip.txt";
        tipImagePath = YinBiaoDetailActivity.basePath + "/" + lessonCode + "/" + lessonCode + "_tip.png";

        // PlayVideo is given the inflated root view, so it has to be created after the inflate
        // above.
        videoPlayer = new PlayVideo(context, rootView, videoPath);
        initViews();
    }

    private void initViews() {
        phoneticTextView = (TextView) rootView.findViewById(R.id.view_yinbiao_detail_yin_tv);
        playButton = (ImageView) rootView.findViewById(R.id.view_yinbiao_detail_yin_play);
        recordButton = (ImageView) rootView.findViewById(R.id.view_yinbiao_detail_yin_record);
        playRecordButton = (ImageView) rootView.findViewById(R.id.view_yinbiao_detail_yin_play_record);
        tipLayout = rootView.findViewById(R.id.view_yinbiao_detail_yin_tip_layout);

        tipTextView = (TextView) rootView.findViewById(R.id.view_yinbiao_detail_yin_tip_tv);
        tipImage = (MyScaleImageView) rootView.findViewById(R.id.view_yinbiao_detail_yin_tip_iv);

        playButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        playRecordButton.setOnClickListener(this);

        // The symbol is shown in brackets, e.g. kind "l" displays "[l]".
        phoneticTextView.setText("["+kind+"]");

        // The play-recording icon is grey until a recording file exists; onRecordingFinished
        // switches it to the active selector later in this view's life.
        if (new File(recordPath).exists()) {
            playRecordButton.setImageResource(R.drawable.btn_play_record_selector);
        } else {
            playRecordButton.setImageResource(R.drawable.ic_play_record_grey);
        }
        tipButton = (TextView) rootView.findViewById(R.id.view_yinbiao_detail_yin_shweitu_tipbtn);
        tipButton.setOnClickListener(this);
        // Started last so tipTextView, tipImage, tipLayout and tipButton are all assigned before
        // the handler that uses them can run.
        loadTipAsync();
    }

    /**
     * Created only by tipLoadHandler and shared by the lesson audio, the learner's recording and
     * the "l" note sound; each button sets its own source before starting.
     */
    private AudioPlayer player;
    /**
     * Set by release() and checked by the load handler, so a message that arrives after teardown
     * does not create a new player.
     */
    private boolean released;
    /**
     * Passed to AudioPlayer as its callback handler; it ignores every message.
     */
    private Handler emptyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        };
    };
    /**
     * Written by the background task and read only after message 100 reaches tipLoadHandler.
     */
    private String tipContent;
    private Bitmap tipBitmap;
    private Handler tipLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (released) {
                        break;
                    }
                    player = new AudioPlayer(context, emptyHandler);
                    // Preloads the lesson audio; the play button sets the same path again before
                    // each start.
                    player.loadFile(audioPath, false);

                    tipTextView.setText(tipContent);
                    tipLayout.setVisibility(View.VISIBLE);
                    // The tip area stays visible only when the image decoded and basePath equals
                    // StoragePaths.getYinBiaoPath; a missing or undecodable PNG (decodeFile
                    // returns null) or any other base path hides the whole area, including the
                    // text set just above.
                    if(tipBitmap != null && YinBiaoDetailActivity.basePath.equals(StoragePaths.getYinBiaoPath(context))){
                        tipImage.setImageBitmap(tipBitmap);
                        tipButton.setText(Html.fromHtml("<u>舌位图说明？</u>"));
                    }else{
                        tipLayout.setVisibility(View.GONE);
                    }
                    // l other
                    if(kind.equals("l")){
                        // Lesson code "46" uses the l_tip_other text and every other lesson uses
                        // l_tip_other_mei.
                        rootView.findViewById(R.id.note_other_content_layout).setVisibility(View.VISIBLE);
                        TextView noteTipButton = (TextView) rootView.findViewById(R.id.view_yinbiao_detail_yin_note_other_tipbtn);
                        TextView noteText = (TextView) rootView.findViewById(R.id.view_yinbiao_detail_yin_note_other_tv);
                        MyScaleImageView noteImage =  (MyScaleImageView) rootView.findViewById(R.id.view_yinbiao_detail_yin_note_other_iv);
                        noteTipButton.setText(Html.fromHtml("<u>点击发音</u>"));
                        if(lessonCode.equals("46")){
                            noteText.setText(context.getResources().getString(R.string.l_tip_other));
                        }else{
                            noteText.setText(context.getResources().getString(R.string.l_tip_other_mei));
                        }
                        noteImage.setImageResource(R.drawable.l_tip_other);
                        noteTipButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Loads a bundled raw sound into the shared player; the other play
                                // buttons set their file path again before playing.
                                player.loadRaw(R.raw.l_other, false);
                                player.play();
                            }
                        });
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The file reads run off the calling thread; the views are touched only in tipLoadHandler
     * after message 100.
     */
    private void loadTipAsync() {
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                tipContent = TextFiles.readTipFile(tipTextPath, context);
                tipBitmap = BitmapFactory.decodeFile(tipImagePath);
                tipLoadHandler.sendEmptyMessage(100);
            }
        });
    }

    public View getRootView() {
        return rootView;
    }

    public void pauseAudio() {
        player.pause();
    }

    public void playAudio() {
        player.start();
    }

    /**
     * Safe to call before the load finishes: player may still be null, and the flag stops it being
     * created later.
     */
    public void release() {
        released = true;
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_yinbiao_detail_yin_play:
                if (player == null) {
                    break;
                }
                // The file is checked on every tap, so a missing file shows a toast instead of
                // playing.
                if (new File(audioPath).exists()) {
                    player.setPath(audioPath);
                    playAudio();
                } else {
                    ToastUtil.show(context, "发音文件未找到");
                }
                break;

            case R.id.view_yinbiao_detail_yin_play_record:
                // Stays silent when no recording exists yet, matching the grey icon.
                if (player != null && new File(recordPath).exists()) {
                    player.setPath(recordPath);
                    playAudio();
                }
                break;

            case R.id.view_yinbiao_detail_yin_record:
                // The dialog records into recordPath, the same file the play-recording button
                // reads; when it finishes the icon switches to the active selector.
                new RecordingDialog(context, recordPath) {
                    @Override
                    public void onRecordingFinished(Dialog dialog) {
                        playRecordButton.setImageResource(R.drawable.btn_play_record_selector);
                    }
                }.start();
                break;
            case R.id.view_yinbiao_detail_yin_shweitu_tipbtn:
                // Opens the dialog from showShareDialog; its confirm callback does nothing.
                new CommonDialogHelper(context) {
                    
                    @Override
                    public void onConfirm(Dialog dialog) {
                        
                    }
                }.showShareDialog();
                break;
            default:
                break;
        }
    }
}
