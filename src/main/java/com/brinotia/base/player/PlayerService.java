/*
 * Background service that owns one audio Player and drives it from broadcast commands. MusicPlayer
 * and SoundPlayer send an int code under p_state, and the nested receiver then pauses, plays,
 * loads a new list, clears or exits. State shared with those senders lives in static fields: the
 * action, the last command, the current URL and the play list, which SoundPlayer edits directly.
 * Loading a list starts its first entry; on completion the service either advances with
 * wrap-around or, in single-play mode, removes the finished URL.
 */
package com.brinotia.base.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.brinotia.base.util.Logger;
import com.brinotia.base.util.NumberUtils;
import com.brinotia.base.player.audio.AudioPlayer;
import com.brinotia.base.player.audio.Player;
import com.brinotia.base.player.audio.PlayerEvent;
import com.brinotia.base.player.audio.PlayerListener;

import java.util.ArrayList;
import java.util.List;

public class PlayerService extends Service implements PlayerListener {
    private static final String TAG = PlayerService.class.getSimpleName();
    /**
     * MusicPlayer and SoundPlayer write these keys as literal strings, so a rename here must be
     * matched there.
     */
    public static final String EXTRA_STATE="p_state";
    public static final String EXTRA_URLS="p_ruls";
    public static final String EXTRA_URL="p_url";
    public static final String EXTRA_IS_ONE="p_isone";
    /**
     * Command codes sent under EXTRA_STATE; playState reads STATE_EXIT until the first broadcast
     * arrives.
     */
    public static final int STATE_PLAY=91;
    public static final int STATE_SET_LIST=92;
    public static final int STATE_PAUSE=93;
    public static final int STATE_CLEAR=94;
    public static final int STATE_EXIT=95;

    /**
     * Read once in onCreate for the receiver filter, so it must be assigned before the service
     * starts; senders read it at send time.
     */
    public static String receiverClassName = "";
    public static int playState=STATE_EXIT;
    public static String currentUrl;
    public static List<String> playList=new ArrayList<>();


    private PlayerBroadcastReceiver receiver;
    /**
     * Index of the playing track in playList; playFirst resets it and getNextMusicUrl advances it.
     */
    private int playIndex=0;
    protected Player player;

    /**
     * Overwritten from p_isone on every broadcast with a default of false, so any command without
     * that extra, even a pause, turns single-play off.
     */
    private boolean singlePlay =false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if(player!=null){
            if(player.isPlaying()){
                player.stop();
                player.release();
            }
        }
        // Commands arrive only through this receiver, which onDestroy unregisters.
        receiver=new PlayerBroadcastReceiver();
        IntentFilter filter= new IntentFilter();
        filter.addAction(receiverClassName);
        registerReceiver(receiver,filter);
        initPlayer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start intent is ignored; START_NOT_STICKY means the system won't recreate the
        // service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters first so no command reaches a player being torn down; nulling the player
        // lets initPlayer build a new one.
        unregisterReceiver(receiver);
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    private void initPlayer(){
        if (player == null) {
            player = new AudioPlayer(this);
        }
        // Attached on every call; for an AudioPlayer this also gives it a fresh event object.
        this.player.setPlayerListener(this);
    }

    protected void playFirst() {
        Logger.debug(TAG, "playFirstMusic");
        playIndex = 0;
        if (player == null) {
            initPlayer();
        }
        this.playUrl(getFirstMusicUrl());
    }

    protected void playNext() {
        Logger.debug(TAG, "playNextMusic");
        if (player == null) {
            initPlayer();
        }
        this.playUrl(getNextMusicUrl());
    }

    protected void playUrl(final String url) {
        if (player == null) {
            initPlayer();
        }
        // An empty URL is only logged, and whatever is playing keeps playing.
        if (TextUtils.isEmpty(url)) {
            Logger.error(TAG + "handPlayEvent startPlay 地址为空 url=" + url);
        } else {
            // currentUrl is set before playback so completion handling matches the new track.
            currentUrl=url;
            player.stop();
            player.setDataSource(url);
            player.play();
            Logger.debug(TAG, "handPlayEvent startPlay=" + url);
        }
    }

    protected String getFirstMusicUrl() {
        String musicPath = "";
        if (playList != null && playList.size() > 0) {
            musicPath = playList.get(0);
        }
        Logger.debug(TAG, "getRadomBgMusicUrl**********musicPath=" + musicPath);
        return musicPath;
    }

    protected String getNextMusicUrl() {
        String musicPath = "";
        // Example: with 3 entries and playIndex 2, the increment gives 3, which wraps to 0, so
        // continuous play loops over the list.
        playIndex++;
        if (playList != null && playList.size() > 0) {
            playIndex = playIndex < 0 ? 0 : playIndex;
            playIndex = playIndex < playList.size() ? playIndex : 0;
            musicPath = playList.get(playIndex);
        }
        Logger.debug(TAG, "getRadomBgMusicUrl**********musicPath=" + musicPath);
        return musicPath;
    }

    protected String getRandomMusicUrl() {
        int random = NumberUtils.randomInt(0, 3);
        // The draw is clamped to the last index; for example, a draw of 2 with two entries picks
        // index 1.
        random = random >= playList.size() ? playList.size() - 1 : random;
        String musicPath = playList.get(random);
        Logger.debug(TAG, "getRadomBgMusicUrl**********musicPath=" + musicPath);
        return musicPath;
    }

    /**
     * 接收播放状态
     */
    @Override
    public void onPlayerEvent(PlayerEvent playerEvent) {
        // Only COMPLETED is handled. AudioPlayer follows an error with onCompletion, so a failed
        // track also advances.
        switch (playerEvent.getParam2()) {
            // 播放结束
            case PlayerEvent.STATE_COMPLETED:
                Logger.error(TAG, "handPlayEvent PLAYER_END isSinglePlay=" + singlePlay+"  "+currentUrl);
                if (!singlePlay){
                    playNext();
                }else{
                    if(!TextUtils.isEmpty(currentUrl)){
                        // Only the first match is removed and nothing new starts; the break keeps
                        // the loop off the list it just changed.
                        for(String url:playList){
                            if(url.equals(currentUrl)){
                                Logger.error(TAG, "handPlayEvent remove1=" + playList.size());
                                playList.remove(currentUrl);
                                Logger.error(TAG, "handPlayEvent remove2=" + playList.size());
                                break;
                            }
                        }
                    }
                }
                break;
        }
    }

    public class PlayerBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing p_state counts as PLAY.
            playState = intent.getIntExtra(EXTRA_STATE, STATE_PLAY);
            singlePlay =intent.getBooleanExtra(EXTRA_IS_ONE, false);
            Logger.debug(TAG, "MusReceiver onReceive=" + intent);
            Logger.debug(TAG, "MusReceiver state=" + playState);
            if (playState == STATE_PAUSE) {
                if (player != null) {
                    player.pause();
                }
            } else if (playState == STATE_PLAY) {
                // For AudioPlayer, play restarts the current source from position 0 instead of
                // resuming.
                if (player != null) {
                    player.play();
                }
            } else if (playState == STATE_SET_LIST) {
                // p_url is added first and then p_ruls, so a broadcast carrying both plays the
                // single URL first; one with neither empties the list, and playFirst only logs.
                List<String> urls = intent.getStringArrayListExtra(EXTRA_URLS);
                String url=intent.getStringExtra(EXTRA_URL);
                if(playList==null){
                    playList=new ArrayList<>();
                }
                playList.clear();
                if(!TextUtils.isEmpty(url)){
                    playList.add(url);
                }
                if(urls!=null&&!urls.isEmpty()){
                    playList.addAll(urls);
                }
                playFirst();
            } else if (playState == STATE_CLEAR) {
                if (playList != null) {
                    playList.clear();
                }
                // CLEAR keeps the player object; AudioPlayer builds a new engine on its next play.
                if (player != null) {
                    player.stop();
                    player.release();
                }
            }else if(playState==STATE_EXIT){
                if (playList != null) {
                    playList.clear();
                }
                // EXIT also nulls the player and stops the service, whose onDestroy then
                // unregisters this receiver.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                stopSelf();
            }
        }
    }

}
