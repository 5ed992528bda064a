package com.talmetor.english.more.listen.model;

import java.util.List;

/**
 * One page of an album's tracks: count is the album's total, totalPage the number of pages.
 */
public class AudioResultInfo {
    private int count;
    private int totalPage;
    private List<AudioInfo> resInfoList;

    public int getCount() {
        return count;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<AudioInfo> getResInfoList() {
        return resInfoList;
    }

    public void setResInfoList(List<AudioInfo> resInfoList) {
        this.resInfoList = resInfoList;
    }
}
