package com.brinotia.base.player.audio;

/**
 * desc   : 播放事件,播放中的状态改变或完成
 * <p>
 */
public interface PlayerListener {
    /**
     * 播放事件
     *
     * @param evt 对象
     */
    void onPlayerEvent(PlayerEvent evt);

}
