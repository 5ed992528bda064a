/*
 * Plays one video on a SurfaceView with a play/pause button, a seek bar, time labels, a cover
 * overlay and timed subtitle lines. Creating the surface builds and prepares a MediaPlayer, and
 * onPrepared then fills the labels and the seek bar range. Starting playback posts two messages to
 * the ProgressHandler. One refreshes the position and subtitle every 200 ms and reposts itself
 * until it is paused or released; the other hides the control bar after 5 seconds. Subtitle text
 * comes from three parallel lists that callers set by index.
 */
package com.talmetor.english.view.yinbiao;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import com.brinotia.base.util.Logger;
import com.talmetor.english.R;
import com.talmetor.english.tools.TextFiles;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PlayVideo implements OnCompletionListener, OnErrorListener, OnInfoListener, OnPreparedListener,
        OnSeekCompleteListener, OnVideoSizeChangedListener, Callback, OnClickListener, OnSeekBarChangeListener {
    private final static String TAG = PlayVideo.class.getSimpleName();

    private SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    private ImageView playPauseButton;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView subtitleView;
    private TextView subtitleAnnotationView;//字幕描边
    private SeekBar progressSeekBar;
    private RelativeLayout rootLayout;
    /**
     * Tracks whether the next tap on the root layout should hide the control bar (true) or show it
     * (false); clicks and the delayed hide message both update it.
     */
    private boolean controlsShown;
    private VideoView videoView;
    private MediaController mediaController;
    private RelativeLayout controlLayout;//控制条
    private RelativeLayout coverLayout;//播放前封面
    /**
     * Parallel to subtitles by index and in milliseconds, matching MediaPlayer positions; a line
     * shows while start <= position < end.
     */
    private ArrayList<Integer> startTimes = new ArrayList<Integer>(), endTimes = new ArrayList<Integer>();//音标的开始时间、结束时间
    public static final int MSG_UPDATE_PROGRESS = 1;
    public final int updateIntervalMs = 200;
    public static final int MSG_HIDE_CONTROLS = 2;
    private Context context;
    private ArrayList<String> subtitles = new ArrayList<String>();//音标
    private TextView coverTime;
    private View rootView;
    /**
     * Created on the thread that builds this object, so the progress loop and the hide timer run
     * on that thread's looper.
     */
    private ProgressHandler handler = new ProgressHandler();
    private String videoPath;
    /**
     * When true, initPlayer sets no data source and surfaceCreated does not prepare, leaving
     * setVideoPath to load the file.
     */
    private boolean skipDataSource = false;
    private boolean playerReady = false;//表示播放器是否被设置dataSource并准备好了

    /**
     * Wires up the views and the surface only when the file exists; otherwise the views stay
     * unbound and no player is ever made.
     */
    public PlayVideo(Context context, View root, String videoPath) {
        this.context = context;
        rootView = root;
        this.videoPath = videoPath;
        if (new File(this.videoPath).exists()) {
            bindViews();
            initSurface();
            setListeners();
        } else {
            // With no surface callback registered, mediaPlayer stays null, so rewind and release
            // do nothing.
            root.findViewById(R.id.video_play_content_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Used when the path is not known yet; videoPath stays null until setVideoPath is called.
     */
    public PlayVideo(Context context, View root, boolean skipDataSource) {
        this.context = context;
        rootView = root;
        this.skipDataSource = skipDataSource;
        bindViews();
        initSurface();
        setListeners();
    }

    public View getRootView() {
        return rootView;
    }

    private void setListeners() {
        coverLayout.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        progressSeekBar.setOnSeekBarChangeListener(this);
    }

    private void initSurface() {
        surfaceView = (SurfaceView) rootView.findViewById(R.id.surfaceView);
        // Keeps the video surface behind the window, so the control bar, cover and subtitle views
        // draw over it.
        surfaceView.setZOrderOnTop(false);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);//设置为PUSH类型
        // Player creation is driven from surfaceCreated, so nothing plays until the surface
        // exists.
        surfaceView.getHolder().addCallback(this);
    }

    private void initPlayer() {
        // Frees any earlier player and cancels pending messages before building a new one.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        try {
            if (!skipDataSource)
                mediaPlayer.setDataSource(videoPath);
        } catch (Exception e) {
            // A bad path is only printed here; the player is still kept and later prepared in
            // surfaceCreated.
            e.printStackTrace();
        }
        playerReady = false;

    }

    private void bindViews() {
        playPauseButton = (ImageView) rootView.findViewById(R.id.playOrPause);
        startTimeView = (TextView) rootView.findViewById(R.id.tv_start_time);
        endTimeView = (TextView) rootView.findViewById(R.id.tv_end_time);
        progressSeekBar = (SeekBar) rootView.findViewById(R.id.tv_progess);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_rl);
        controlLayout = (RelativeLayout) rootView.findViewById(R.id.control_ll);//控制条
        coverLayout = (RelativeLayout) rootView.findViewById(R.id.cover_layout);//播放前封面
        coverTime = (TextView) rootView.findViewById(R.id.cover_time);
        subtitleView = (TextView) rootView.findViewById(R.id.tv_srt);
        subtitleAnnotationView = (TextView) rootView.findViewById(R.id.tv_srt_miaobian);
    }

    /**
     * Sets the source and prepares synchronously, so the player is ready to start when this
     * returns; an IOException is only printed.
     */
    public void setVideoPath(String path) {
        try {
            if (mediaPlayer == null) {
                initPlayer();
            }
            videoPath = path;
            mediaPlayer.setDataSource(this.videoPath);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void togglePlayPause() {
        if (mediaPlayer != null) {
            Logger.d(TAG, "playPath = " + videoPath);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                // Pausing stops the progress loop and cancels the auto-hide, so the controls stay
                // as they are while paused.
                handler.removeMessages(MSG_UPDATE_PROGRESS);
                handler.removeMessages(MSG_HIDE_CONTROLS);
                playPauseButton.setVisibility(View.VISIBLE);
                playPauseButton.setImageResource(R.drawable.ic_play_white_no_circle);
            } else {
                mediaPlayer.start();
                // Starts the 200 ms refresh loop and schedules the control bar to hide 5000 ms
                // after playback begins.
                handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, updateIntervalMs);
                handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 5000);
                playPauseButton.setVisibility(View.VISIBLE);

                playPauseButton.setImageResource(R.drawable.ic_pause_white_nocircle);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playPauseButton.setImageResource(R.drawable.ic_play_white_no_circle);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion, which switches the button back to
        // the play icon.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        startTimeView.setText(TextFiles.formatDuration(mp.getCurrentPosition()));
        endTimeView.setText(TextFiles.formatDuration(mp.getDuration()));
        coverTime.setText(TextFiles.formatDuration(mp.getDuration()));
        // The seek bar range is the duration in milliseconds, so its progress values can be passed
        // straight to seekTo.
        progressSeekBar.setMax(mp.getDuration());
        progressSeekBar.setProgress(mp.getCurrentPosition());
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new player is built on every surface creation, so the playback position is not kept
        // across surface recreation. Without a data source of its own, the player that
        // setVideoPath already loaded is kept.
        if (!skipDataSource || mediaPlayer == null) {
            initPlayer();
        }
        mediaPlayer.setDisplay(holder);
        if (!skipDataSource) {
            try {
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cover_layout) {//点了封面：隐藏封面图并播放
            coverLayout.setVisibility(View.GONE);
            // When controlsShown is true, the next tap on the root layout hides the control bar,
            // and the flag then flips.
            controlsShown = true;
            togglePlayPause();
        } else if (id == R.id.playOrPause) {
            togglePlayPause();
        } else if (id == R.id.root_rl) {
            toggleControls();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mediaPlayer != null) {
            // Only user drags seek; the updateProgress calls to setProgress report fromUser as
            // false, so they never feed back into seekTo.
            if (fromUser)
                mediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void setStartTimes(ArrayList<Integer> allTimes) {
        // The list is stored as given, not copied; null is allowed here because updateProgress
        // checks for it.
        startTimes = allTimes;
    }

    private void toggleControls() {
        if (controlsShown) {
            hideControls();
        } else {
            showControls();
        }
        // Flips after acting, so tapping shows, hides, shows, and so on.
        controlsShown = !controlsShown;
    }

    private void hideControls() {
        controlLayout.setVisibility(View.GONE);
    }

    private void showControls() {
        // Cancels a pending auto-hide, so controls shown by a tap stay until the next tap.
        handler.removeMessages(MSG_HIDE_CONTROLS);
        controlLayout.setVisibility(View.VISIBLE);
    }

    private void fastForward() {
        if (mediaPlayer != null) {
            // Moves 10000 ms ahead of the current position.
            mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + 10000);
        }
    }

    public void rewind() {
        if (mediaPlayer != null) {
            int curPosition = mediaPlayer.getCurrentPosition();
            // Clamps at the start, e.g. 25000 becomes 15000 while 7000 becomes 0.
            mediaPlayer.seekTo(curPosition > 10000 ? (curPosition - 10000) : 0);
        }
    }

    public void release() {
        try {
            // Messages are removed first so no pending update reads a player that is being torn
            // down.
            handler.removeMessages(MSG_UPDATE_PROGRESS);
            handler.removeMessages(MSG_HIDE_CONTROLS);
            if (mediaPlayer != null) {
                // stop, reset and release run in that order; the field is then nulled, so
                // initPlayer or surfaceCreated builds a fresh player next time.
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }catch(Exception e){
            // Any failure during teardown still drops the reference, so the object is not left
            // holding a half-released player.
            mediaPlayer = null;
        }
    }

    private void updateProgress() {
        // Stays 0 without a player, so the subtitle search then matches lines starting at 0.
        int curPosition = 0;
        if (mediaPlayer != null) {
            curPosition = mediaPlayer.getCurrentPosition();
            startTimeView.setText(TextFiles.formatDuration(curPosition));
            progressSeekBar.setProgress(curPosition);
        }

        if (startTimes != null && startTimes.size() > 0) {
            //查找当前播放位置所在的字幕
            int i = startTimes.size() - 1;
            // Scans from the last index down, so with overlapping ranges the later line wins. E.g.
            // starts [0,1500,3000], ends [1500,3000,4500], position 2000: index 2 fails (2000 <
            // 3000), index 1 matches and its text shows.
            for (; i >= 0; i--) {
                // endTimes and subtitles must be at least as long as startTimes, or this lookup
                // goes out of bounds.
                if (curPosition >= startTimes.get(i) && curPosition < endTimes.get(i))
                    break;
            }

            if (subtitleView != null) {
                // i is -1 only when no range contains the position, and then both text views are
                // cleared.
                if (i > -1) {
                    subtitleView.setText(subtitles.get(i));
                    // The outline view gets the same text so the two overlap as one stroked line.
                    subtitleAnnotationView.setText(subtitles.get(i));
                } else {
                    subtitleView.setText("");
                    subtitleAnnotationView.setText("");
                }
            }
        }
    }

    public void setEndTimes(ArrayList<Integer> allTimes) {
        // Stored as given, by index alongside startTimes; it must not be null while startTimes has
        // entries.
        endTimes = allTimes;
    }

    public void setSubtitles(ArrayList<String> subtitleList) {
        subtitles = subtitleList;
    }


    /**
     * Drives both timers from one handler, so removeMessages on the outer field cancels either
     * one.
     */
    class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_UPDATE_PROGRESS) {
                updateProgress();
                // Reposts itself, keeping the loop alive until togglePlayPause pauses or release
                // runs.
                handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, updateIntervalMs);
            } else if (msg.what == MSG_HIDE_CONTROLS) {
                hideControls();
                // Resets the flag so the next root tap shows the bar again instead of hiding an
                // already hidden one.
                controlsShown = false;
            }
        }
    }
}
