package com.talmetor.english.model.yinbiao;

/**
 * A resource to download: its code (symbol, pair or unit), its URL and its size in bytes as the
 * server reported it (0 when unknown).
 */
public class YinBiaoDownloadInfo {

    private String data;
    private String downloadUrl;
    private long resLength;

    public YinBiaoDownloadInfo(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getResLength() {
        return resLength;
    }

    public void setResLength(int resLength) {
        this.resLength = resLength;
    }

    @Override
    public String toString() {
        return "YinBiaoDownloadInfo [data=" + data + ", downloadUrl=" + downloadUrl
                + ", resLength=" + resLength + "]";
    }
}
