/*
 * A test screen with no layout: getLayoutId returns 0. When the screen is created, it points the
 * background-music path at a bundled asset, requests PlayerService, and one second later asks
 * MusicPlayer to play.
 */
package com.brinotia.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brinotia.base.base.BaseActivity;
import com.brinotia.base.config.AppConfig;
import com.brinotia.base.player.MusicPlayer;
import com.brinotia.base.player.PlayerService;

public class TestActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playBackgroundMusic();
    }

    protected void applyTheme() {
    }

    /**
     * Starts background music from an asset. A failure to start the service is swallowed, and
     * playback is still scheduled.
     */
    protected void playBackgroundMusic() {
        AppConfig.bgMusicPath = "file:///android_asset/bg.mp3";
        try {
            startService(new Intent(activity, PlayerService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The Handler delays play by 1000 ms, so it runs after onCreate has returned and after the
        // service start was requested. handleMessage ignores the message code 100.
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                MusicPlayer.play(activity);
            }
        }.sendEmptyMessageDelayed(100, 1000);
    }
}
