/*
 * Plain serializable holder for one track's download state, reached through AudioInfo and updated
 * by AudioDownloader.
 */
package com.talmetor.english.more.listen.model;

import java.io.Serializable;

/**
 * Download state of one track: downloaded is 0 (not downloaded), -1 preparing, -2 paused,
 * -3 failed, -4 unzip failed, 1..99 percent, 100 done.
 */
public class AudioDownLoad implements Serializable {
    /**
     * Set only when a download completes.
     */
    private String downLoadedfilePath;
    /**
     * Task id as a decimal string, parsed back to an int when the task is paused.
     */
    private String downloaderId;
    /**
     * Holds one of the codes listed above; a new object starts at 0.
     */
    private int downloaded;

    public String getDownLoadedfilePath() {
        return downLoadedfilePath;
    }

    public void setDownLoadedfilePath(String downLoadedfilePath) {
        this.downLoadedfilePath = downLoadedfilePath;
    }

    public String getDownloaderId() {
        return downloaderId;
    }

    public void setDownloaderId(String downloaderId) {
        this.downloaderId = downloaderId;
    }

    public int getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }
}
