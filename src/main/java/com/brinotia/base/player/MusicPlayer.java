/*
 * Static helpers that control the playback service by broadcast. initPlayer starts PlayerService.
 * Every other method sends an intent addressed to PlayerService.receiverClassName, with a command
 * code under EXTRA_STATE and, for the play-list command, a single url under "p_url" or a list
 * under "p_ruls". A switch stored under "isbgmusic" (default true) gates resumePlay, play,
 * playMusic and playMusicList. pausePlay, stop and resumeBgMusic send their command whatever the
 * switch says. Turning the switch off also sends the pause command.
 */
package com.brinotia.base.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brinotia.base.config.AppConfig;
import com.brinotia.base.prefs.SpHelper;
import com.brinotia.base.util.Logger;

import java.util.ArrayList;

/**
 * desc   : 播放控制器
 * <p>
 */
public class MusicPlayer
{
    /**
     * Prepended with no separator, so a log line reads like "MusicPlayerplayMusic ...".
     */
    private static final String TAG = MusicPlayer.class.getSimpleName();

    /**
     * 启动播放服务
     */
    public static void initPlayer(Activity activity) {
        // Starts PlayerService explicitly by its class. On Android, starting a service that is
        // already running delivers the start again to the same instance rather than creating a
        // second one.
        activity.startService(new Intent(activity, PlayerService.class));
    }

    /**
     * 设置音乐开关（背景音乐）
     */
    public static void setBgMusicEnabled(Context context, boolean enable)
    {
        // The flag is stored first, and only disabling is followed by a command. Enabling sends
        // nothing, so music starts again only on a later resumePlay, play or playMusic call.
        SpHelper.put(context, "isbgmusic", enable);
        if (!enable)
        {
            pausePlay(context);
        }
    }

    /**
     * 是否开启背景音乐
     */
    public static boolean isBgMusicEnabled(Context context)
    {
        // With nothing stored yet under "isbgmusic", background music counts as enabled.
        return SpHelper.get(context, "isbgmusic", Boolean.class, true);
    }

    /**
     * 播放服务,背景音乐
     */
    public static void resumePlay(Context context)
    {
        if (isBgMusicEnabled(context))
        {
            Intent intent = new Intent(PlayerService.receiverClassName);
            // p_state carries the command code. SoundPlayer sends the same codes, so the two
            // classes must keep them in step.
            intent.putExtra(PlayerService.EXTRA_STATE, PlayerService.STATE_PLAY);
            context.sendBroadcast(intent);
        }
    }

    /**
     * 停止音乐播放
     */
    public static void pausePlay(Context context)
    {
        Intent intent = new Intent(PlayerService.receiverClassName);
        intent.putExtra(PlayerService.EXTRA_STATE, PlayerService.STATE_PAUSE);
        context.sendBroadcast(intent);
    }

    /**
     * 暂停背景播放
     */
    public static void stop(Context context)
    {
        Intent intent = new Intent(PlayerService.receiverClassName);
        // stop sends STATE_CLEAR, while pausePlay sends STATE_PAUSE.
        intent.putExtra(PlayerService.EXTRA_STATE, PlayerService.STATE_CLEAR);
        context.sendBroadcast(intent);
    }

    /**
     * 继续背景播放
     */
    public static void resumeBgMusic(Context context)
    {
        // Sends the same play code as resumePlay but skips the switch check, so the command goes
        // out even when background music is turned off.
        Intent intent = new Intent(PlayerService.receiverClassName);
        intent.putExtra(PlayerService.EXTRA_STATE, PlayerService.STATE_PLAY);
        context.sendBroadcast(intent);
    }

    /**
     * 播放默认背景音乐
     */
    public static void play(Context context)
    {
        // AppConfig.bgMusicPath is read at call time. A null or empty path logs an error and sends
        // nothing, even when the switch is on.
        if (TextUtils.isEmpty(AppConfig.bgMusicPath))
        {
            Logger.error(TAG + "playDefaultBgMusic 没有配置默认背景音乐，无法播放");
            return;
        }
        if (isBgMusicEnabled(context))
        {
            Intent intent = new Intent(PlayerService.receiverClassName);
            // The default music goes through the same STATE_SET_LIST command with a single "p_url"
            // that playMusic uses for any url.
            intent.putExtra(PlayerService.EXTRA_STATE, PlayerService.STATE_SET_LIST);
            intent.putExtra("p_url", AppConfig.bgMusicPath);
            context.sendBroadcast(intent);
            Logger.debug(TAG + "playDefaultBgMusic  BaseAppConfig.bgMusicPath = " + AppConfig.bgMusicPath);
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
            Intent intent = new Intent(PlayerService.receiverClassName);
            intent.putExtra(PlayerService.EXTRA_STATE, PlayerService.STATE_SET_LIST);
            intent.putExtra("p_url", url);
            context.sendBroadcast(intent);
        }
    }

    /**
     * 播放多个音乐列表
     */
    public static void playMusicList(Context context, ArrayList<String> urlList)
    {
        // A null or empty list is rejected with a log before the switch is consulted.
        if (urlList == null || urlList.isEmpty())
        {
            Logger.error(TAG + "playMusic urlList路径为空，无法播放");
            return;
        }
        if (isBgMusicEnabled(context))
        {
            Intent intent = new Intent(PlayerService.receiverClassName);
            intent.putExtra(PlayerService.EXTRA_STATE, PlayerService.STATE_SET_LIST);
            // The list travels under "p_ruls" and a single url under "p_url", so the receiver must
            // read the key that matches the form that was sent.
            intent.putStringArrayListExtra("p_ruls", urlList);
            context.sendBroadcast(intent);
        }
    }

}
