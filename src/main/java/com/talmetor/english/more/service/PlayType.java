/*
 * Playlist modes AudioPlayer uses to pick the next index; next() cycles ORDDER to SIGNAL to RANDOM
 * and back.
 */
package com.talmetor.english.more.service;

public enum PlayType {
	SIGNAL,// 单曲循环
	ORDDER,// 顺序播放
	RANDOM;// 随机播放

	public static PlayType next(PlayType playType) {
		PlayType next = ORDDER;
		switch (playType) {
		case SIGNAL:
			next = RANDOM;
			break;
		case ORDDER:
			next = SIGNAL;
			break;
		case RANDOM:
			next = ORDDER;
			break;
		}
		return next;
	}
}
