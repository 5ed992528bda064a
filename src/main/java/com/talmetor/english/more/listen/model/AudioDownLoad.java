package com.talmetor.english.more.listen.model;

/**
 * 音频的下载状态
 */
public class AudioDownLoad {
}
