package com.velvolor.base.music;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velvolor.base.config.Constants;
import com.velvolor.base.prefs.SpHelper;
import com.velvolor.base.service.MusService;
import com.velvolor.base.util.Logger;

import java.util.ArrayList;

/**
 * desc   : 播放控制器
 * <p>
 */
public class BackgroundMusic
{
    /**
     * Prepended with no separator, so a log line reads like "BackgroundMusicplayMusic ...".
     */
    private static final String TAG = BackgroundMusic.class.getSimpleName();

    /**
     * 设置音乐开关（背景音乐）
     */
    public static void setBgMusicEnabled(Context context, boolean enable)
    {
        // Stored under "isbgmusic". Switching off also stops the music, but switching on starts
        // nothing, so callers must call a play method again.
        SpHelper.put(context, "isbgmusic", enable);
        if (!enable)
        {
            stopBgMusic(context);
        }
    }

    /**
     * 是否开启背景音乐
     */
    public static boolean isBgMusicEnabled(Context context)
    {
        // Defaults to true, so music is on until the user turns it off.
        return SpHelper.get(context, "isbgmusic", Boolean.class, true);
    }

    /**
     * 播放服务,背景音乐
     */
    public static void playBgMusic(Context context)
    {
        if (isBgMusicEnabled(context))
        {
            Intent intent = new Intent(MusService.playerAction);
            String state = "p_state";
            // p_state carries the command code. MusicController sends the same codes, so the two
            // classes must keep them in step.
            intent.putExtra(state, 91);
            context.sendBroadcast(intent);
        }
    }

    /**
     * 停止音乐播放
     */
    public static void stopBgMusic(Context context)
    {
        // Stop, pause and resume skip the switch check, so they always reach the player, even
        // after music was turned off.
        Intent intent = new Intent(MusService.playerAction);
        String state = "p_state";
        intent.putExtra(state, 93);
        context.sendBroadcast(intent);
    }

    /**
     * 暂停背景播放
     */
    public static void pauseBgMusic(Context context)
    {
        Intent intent = new Intent(MusService.playerAction);
        String state = "p_state";
        intent.putExtra(state, 94);
        context.sendBroadcast(intent);
    }

    /**
     * 继续背景播放
     */
    public static void resumeBgMusic(Context context)
    {
        Intent intent = new Intent(MusService.playerAction);
        String state = "p_state";
        intent.putExtra(state, 95);
        context.sendBroadcast(intent);
    }

    /**
     * 播放默认背景音乐
     */
    public static void playDefaultBgMusic(Context context)
    {
        // Checked before the switch, so a missing default path is logged even when music is off.
        if (TextUtils.isEmpty(Constants.BGMUSIC_PATH))
        {
            Logger.error(TAG + "playDefaultBgMusic 没有配置默认背景音乐，无法播放");
            return;
        }
        if (isBgMusicEnabled(context))
        {
            Intent intent = new Intent(MusService.playerAction);
            String state = "p_state";
            intent.putExtra(state, 92);
            intent.putExtra("p_url", Constants.BGMUSIC_PATH);
            context.sendBroadcast(intent);
            Logger.debug(TAG + "playDefaultBgMusic  BaseConstants.BGMUSIC_PATH = " + Constants.BGMUSIC_PATH);
        }
    }

    /**
     * 播放音乐
     */
    public static void playMusic(Context context, String url)
    {
        if (TextUtils.isEmpty(url))
        {
            Logger.error(TAG + "playMusic url路径为空，无法播放");
            return;
        }
        if (isBgMusicEnabled(context))
        {
            Intent intent = new Intent(MusService.playerAction);
            String state = "p_state";
            intent.putExtra(state, 92);
            intent.putExtra("p_url", url);
            context.sendBroadcast(intent);
        }
    }

    /**
     * 播放多个音乐列表
     */
    public static void playMusicList(Context context, ArrayList<String> urlList)
    {
        if (urlList == null || urlList.isEmpty())
        {
            Logger.error(TAG + "playMusic urlList路径为空，无法播放");
            return;
        }
        if (isBgMusicEnabled(context))
        {
            Intent intent = new Intent(MusService.playerAction);
            String state = "p_state";
            intent.putExtra(state, 92);
            // The list goes under "p_ruls" and a single track under "p_url". Both use code 92 and
            // differ only in the extra key.
            intent.putStringArrayListExtra("p_ruls", urlList);
            context.sendBroadcast(intent);
        }
    }

}
