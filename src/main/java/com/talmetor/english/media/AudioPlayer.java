/*
 * Wraps one MediaPlayer that is created on the first prepare and then reset and reused for each
 * new source. A source is either a path or a raw resource id; setting one clears the other.
 * Loading is synchronous in prepareSource. play prepares when needed, rewinds and starts. stop and
 * onError mark the player unprepared, so the next play loads the source again.
 */
package com.talmetor.english.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

/**
 * Plays one short clip at a time (a file path or a raw resource) and posts its state changes to
 * the given Handler: STATE_PLAYING, STATE_PAUSED, STATE_COMPLETED, STATE_ERROR as msg.what.
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_COMPLETED = 3;
    public static final int STATE_ERROR = 4;

    private final Context context;
    private final Handler handler;
    private MediaPlayer mediaPlayer;
    private String path;
    /**
     * 0 means no raw resource is set.
     */
    private int rawId;
    private boolean looping;
    /**
     * True only after a prepare succeeds; stop, reset, release and errors clear it, so the next
     * play prepares again.
     */
    private boolean prepared;

    public AudioPlayer(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /** Sets a file as the source; play() plays it. */
    public void setPath(String path) {
        this.path = path;
        this.rawId = 0;
        // A new path always needs a fresh prepare; the player keeps its old source until then.
        prepared = false;
    }

    public void setSource(String path) {
        setPath(path);
    }

    /** Sets a file as the source and prepares it. */
    public void loadFile(String path, boolean looping) {
        setPath(path);
        this.looping = looping;
        // Prepares right away on the calling thread; a failure posts STATE_ERROR.
        prepareSource();
    }

    /**
     * Alias of loadFile; setSource, playSound and start are likewise aliases of setPath, loadRaw
     * and play.
     */
    public void prepare(String path, boolean looping) {
        loadFile(path, looping);
    }

    /** Sets a raw resource as the source and prepares it. */
    public void loadRaw(int rawId, boolean looping) {
        this.path = null;
        this.rawId = rawId;
        this.looping = looping;
        prepared = false;
        prepareSource();
    }

    public void playSound(int rawId, boolean looping) {
        loadRaw(rawId, looping);
    }

    /** Plays the current source from its start. */
    public void play() {
        // Prepares on demand; with no source, or when prepare fails, nothing plays, and any error
        // has already been posted.
        if (!prepared && !prepareSource()) {
            return;
        }
        // Rewinds, so each play starts from the beginning; after pause, play starts the clip over
        // rather than resuming it.
        mediaPlayer.seekTo(0);
        mediaPlayer.start();
        post(STATE_PLAYING);
    }

    public void start() {
        play();
    }

    public void pause() {
        // Only a clip that is playing gets paused, so STATE_PAUSED is posted once per actual
        // pause.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            post(STATE_PAUSED);
        }
    }

    public void stop() {
        // After MediaPlayer.stop the player must be prepared again before it can start; clearing
        // prepared makes play do that.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
            prepared = false;
        }
    }

    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        prepared = false;
    }

    public void release() {
        if (mediaPlayer != null) {
            // A released player cannot be reused; the next prepare builds a new one and sets its
            // listeners again.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private boolean prepareSource() {
        // With neither a path nor a raw id set there is nothing to load.
        if (path == null && rawId == 0) {
            return false;
        }
        try {
            // An existing player is reset to idle, because setDataSource needs that state.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
            } else {
                mediaPlayer.reset();
            }
            if (path != null) {
                mediaPlayer.setDataSource(path);
            } else {
                mediaPlayer.setDataSource(context, Uri.parse("android.resource://"
                        + context.getPackageName() + "/" + rawId));
            }
            mediaPlayer.setLooping(looping);
            // Blocks the caller until the source is ready.
            mediaPlayer.prepare();
            prepared = true;
        } catch (Exception e) {
            e.printStackTrace();
            prepared = false;
            post(STATE_ERROR);
        }
        return prepared;
    }

    private void post(int state) {
        if (handler != null) {
            // Only msg.what carries the state; the message has no payload.
            handler.sendEmptyMessage(state);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // With looping on, MediaPlayer does not call this at the end of the clip, so no
        // STATE_COMPLETED is posted.
        post(STATE_COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        post(STATE_ERROR);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }
}
