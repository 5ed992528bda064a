package com.talmetor.english.more.listen.model;

/**
 * One lyric line: its "mm:ss.xx" tag, that time in ms, and its text.
 */
public class LrcRow {
    private final String timeStr;
    private final long time;
    private final String content;

    public LrcRow(String timeStr, long time, String content) {
        this.timeStr = timeStr;
        this.time = time;
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
