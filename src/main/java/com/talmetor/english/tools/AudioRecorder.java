/*
 * start() ends any running MediaRecorder, creates the output file's folder, then builds and starts
 * a new recorder. stop() and a failed start both end by releasing it, so recorder is null whenever
 * no recording is running.
 */
package com.talmetor.english.tools;

import android.media.MediaRecorder;

import com.brinotia.base.util.Logger;

import java.io.File;

/**
 * Records the microphone into an AMR file at the output path.
 */
public class AudioRecorder {

    private String outputFile;
    private MediaRecorder recorder;

    public AudioRecorder(String outputFile) {
        this.outputFile = outputFile;
    }

    public void setOutputFile(String outputFile) {
        this.outputFile = outputFile;
    }

    public void start() {
        // Stopping first means a second start() never leaves the earlier MediaRecorder holding the
        // microphone.
        stop();
        File parent = new File(outputFile).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(outputFile);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Logger.error("AudioRecorder start failed: " + e);
            // A recorder that failed to prepare or start is released and nulled here, so a later
            // stop() returns at once.
            release();
        }
    }

    public void stop() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet
            Logger.error("AudioRecorder stop failed: " + e);
        }
        release();
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
