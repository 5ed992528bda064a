/*
 * Sends the same broadcast commands as MusicPlayer to PlayerService.receiverClassName but never
 * consults the background-music switch. play also adds a "p_isone" flag next to the single url.
 * The two remove methods edit PlayerService's static playList directly instead of broadcasting.
 * removeCurrentMusic reads PlayerService.currentUrl and hands it to removeMusicUrl, which changes
 * the shared list in place.
 */
package com.brinotia.base.player;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brinotia.base.util.Logger;

import java.util.ArrayList;

/**
 * desc   : 播放控制器
 * <p>
 */
public class SoundPlayer
{
    private static final String TAG = SoundPlayer.class.getSimpleName();

    /**
     * 播放服务,背景音乐
     */
    public static void playBgMusic(Context context)
    {
        // Unlike MusicPlayer, nothing here checks the background-music switch; every command
        // is sent as is.
        Intent intent = new Intent(PlayerService.receiverClassName);
        intent.putExtra(PlayerService.EXTRA_STATE, PlayerService.STATE_PLAY);
        context.sendBroadcast(intent);
    }

    /**
     * 停止音乐播放
     */
    public static void stopBgMusic(Context context)
    {
        Intent intent = new Intent(PlayerService.receiverClassName);
        // stopBgMusic sends the pause code, while pauseBgMusic below sends the clear code.
        intent.putExtra(PlayerService.EXTRA_STATE, PlayerService.STATE_PAUSE);
        context.sendBroadcast(intent);
    }

    /**
     * 暂停背景播放
     */
    public static void pauseBgMusic(Context context)
    {
        Intent intent = new Intent(PlayerService.receiverClassName);
        intent.putExtra(PlayerService.EXTRA_STATE, PlayerService.STATE_CLEAR);
        context.sendBroadcast(intent);
    }

    /**
     * 继续背景播放
     */
    public static void resumeBgMusic(Context context)
    {
        Intent intent = new Intent(PlayerService.receiverClassName);
        intent.putExtra(PlayerService.EXTRA_STATE, PlayerService.STATE_PLAY);
        context.sendBroadcast(intent);
    }

    /**
     * 播放音乐
     *
     * @param isone 播放一次还是全部播放
     */
    public static void play(Context context, String url, boolean isone)
    {
        if (TextUtils.isEmpty(url))
        {
            Logger.error(TAG + "playMusic url路径为空，无法播放");
            return;
        }
        Intent intent = new Intent(PlayerService.receiverClassName);
        intent.putExtra(PlayerService.EXTRA_STATE, PlayerService.STATE_SET_LIST);
        // isone rides in the same STATE_SET_LIST intent as the url, under "p_isone". playMusicList
        // sends no such flag.
        intent.putExtra("p_isone", isone);
        intent.putExtra("p_url", url);
        context.sendBroadcast(intent);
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

        Intent intent = new Intent(PlayerService.receiverClassName);
        intent.putExtra(PlayerService.EXTRA_STATE, PlayerService.STATE_SET_LIST);
        // The list goes under "p_ruls", whereas play puts its single url under "p_url".
        intent.putStringArrayListExtra("p_ruls", urlList);
        context.sendBroadcast(intent);
    }

    /**
     * 从播放列表中移除当前音乐
     */
    public static void removeCurrentMusic(Context context)
    {
        // Removes PlayerService.currentUrl from the play list and sends no play command.
        String url = PlayerService.currentUrl;
        // If currentUrl is null or empty, removeMusicUrl returns at once and the list is
        // untouched.
        removeMusicUrl(context, url);

    }

    /**
     * 从播放列表中移除指定地址
     */
    public static void removeMusicUrl(Context context, String url)
    {
        // An empty url or a missing list returns quietly, without a log.
        if (TextUtils.isEmpty(url) || PlayerService.playList == null)
        {
            return;
        }
        // The loop only detects a match. List.remove(Object) then drops the first equal entry, so
        // duplicates of the same url stay in the list.
        for (String u : PlayerService.playList)
        {
            if (u.equals(url))
            {
                Logger.debug("removeUrl remove1=" + PlayerService.playList.size());
                PlayerService.playList.remove(url);
                Logger.debug("removeUrl remove2=" + PlayerService.playList.size());
                // Leaving the loop right after the removal means the for-each iterator is never
                // advanced over the list it has just changed.
                break;
            }
        }
    }

}
