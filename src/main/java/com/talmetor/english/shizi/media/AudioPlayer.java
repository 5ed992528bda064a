/*
 * Plays the MP3 for one pinyin syllable from the app cache. If the cached file is missing, it
 * first extracts the file from the pydata asset through CompressUtils. Every failure is caught and
 * printed, so callers get no exception and no sound.
 */
package com.talmetor.english.shizi.media;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import com.talmetor.english.tools.CompressUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioPlayer {

    public static void play(Context context, String pinyin) {

        try {
            String path = pinyin;
            // A syllable without a trailing digit gets 5 added, so "ma" plays ma5.mp3 while "ma3"
            // plays ma3.mp3. An empty string fails at charAt(-1) and ends in the outer catch.
            if (!Character.isDigit(path.charAt(path.length() - 1))) {
                path += "5";
            }
            path += ".mp3";
            String cachePath = context.getCacheDir().getPath() + File.separator + path;
            if (!new File(cachePath).exists()) {
                AssetManager assets = context.getAssets();
                InputStream zipStream = assets.open("pydata");
                BufferedInputStream bufferedInputStream = new BufferedInputStream(zipStream);
                String result = CompressUtils.extractZipEntry(bufferedInputStream, context.getCacheDir().getPath(), path);
                bufferedInputStream.close();
                zipStream.close();
                cachePath = result;
            }

            // If the extraction step returns a null path, nothing is played.
            if (cachePath != null) {
                FileInputStream fileInputStream = new FileInputStream(cachePath);
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(fileInputStream.getFD());
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (Exception e) {
                    mediaPlayer.release();
                    fileInputStream.close();
                    throw e;
                }
                // The file stream stays open during playback; it is closed, and the player
                // released, when playback completes.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mp.release();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
