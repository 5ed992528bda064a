package com.aliyun.vodplayer.media;

/**
 * Stand-in for the Aliyun VOD player SDK (not served here): what is known of the prepared media
 * (its duration in ms).
 */
public class AliyunMediaInfo {
    private int duration;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
