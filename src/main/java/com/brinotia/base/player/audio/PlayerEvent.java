package com.brinotia.base.player.audio;

/**
 * desc   : 播放事件数据
 * <p>
 */
public class PlayerEvent {
    //空闲
    public static final int STATE_IDLE = 0;
    //准备中
    public static final int STATE_PREPARING = 1;
    //缓存中
    public static final int STATE_BUFFERING = 2;
    //播放中
    public static final int STATE_PLAYING = 3;
    //暂停中
    public static final int STATE_PAUSED = 4;
    //停的
    public static final int STATE_STOPPED = 5;
    //完成
    public static final int STATE_COMPLETED = 6;
    //寻找中
    public static final int STATE_SEEKING = 7;
    //异常
    public static final int STATE_ERROR = 8;

    /**
     * Param2 holds one of the STATE_ constants. Param3 and Param4 are milliseconds taken from the
     * player, and Param5 is the what code from onError. AudioPlayer reuses one instance, so
     * fields an event does not set keep their last values.
     */
    public int Param1;
    /** 当前的状态 */
    public int Param2;
    /** CurrentPosition */
    public int Param3;
    /** Duration */
    public int Param4;
    /** 错误码 */
    public int Param5;

    @Override
    public String toString() {
        return "PlayerEvent [Param1=" + Param1 + ", Param2=" + Param2
                + ", Param3=" + Param3 + ", Param4=" + Param4 + ", Param5="
                + Param5 + "]";
    }

    public int getParam1() {
        return Param1;
    }

    public void setParam1(int param1) {
        Param1 = param1;
    }

    public int getParam2() {
        return Param2;
    }

    public void setParam2(int param2) {
        Param2 = param2;
    }

    public int getParam3() {
        return Param3;
    }

    public void setParam3(int param3) {
        Param3 = param3;
    }

    public int getParam4() {
        return Param4;
    }

    public void setParam4(int param4) {
        Param4 = param4;
    }

    public int getParam5() {
        return Param5;
    }

    public void setParam5(int param5) {
        Param5 = param5;
    }


}
