/*
 * Loads the given sound resources into one SoundPool and plays them by resource id, mapping each
 * resource id to the pool's sample id. The on/off preference is read once in the constructor, so
 * setTipSoundEnabled affects only players created afterwards. With no ids, soundPool and soundIds
 * stay null, so play and release need at least one id.
 */
package com.brinotia.base.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.brinotia.base.prefs.SpHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述	：音效
 *
 */

public class SoundEffectPlayer {

    private Context context;
    private SoundPool soundPool;
    private Map<Integer, Integer> soundIds;

    private boolean enabled = true;

    /**
     * 加载音频
     *
     * @param ids 音频资源 id
     */
    public SoundEffectPlayer(Context context, int... ids) {
        this.context = context;

        enabled = SoundEffectPlayer.isTipSoundEnabled(context);

        if (ids.length > 0) {
            // Max streams equals the number of sounds, so every sound can play at once.
            soundPool = new SoundPool(ids.length, AudioManager.STREAM_MUSIC, 0);
            soundIds = new HashMap<>();
            for (int id : ids) {
                soundIds.put(id, soundPool.load(context, id, 1));
            }
        }
    }

    /**
     * 播放音效
     *
     * @param id 音频资源 id
     */
    public void play(int id) {
        if (!enabled) {
            return;
        }

        Integer soundID = soundIds.get(id);
        if (soundID != null) {
            // Full volume on both channels, priority 0, no loop, normal rate.
            soundPool.play(soundID, 1, 1, 0, 0, 1);
        }
    }

    /**
     * 释放
     *
     */
    public void release() {
        soundPool.release();
    }

    /**
     * 设置提示音开关
     */
    public static void setTipSoundEnabled(Context context, boolean enable) {
        SpHelper.put(context, "key_is_tipmusic", enable);
    }

    /**
     * 提示音开启
     */
    public static boolean isTipSoundEnabled(Context context) {
        // Sounds are on when the preference was never set.
        return SpHelper.get(context, "key_is_tipmusic", Boolean.class, true);
    }
}
