/*
 * Serializable data holder for one audio track: album id, duration, id, lyric and resource paths,
 * name, sequence, size and a watch count, with plain getters and setters. getDurationString turns
 * the duration, read as seconds, into clock text. getAudioDownLoad creates the attached
 * AudioDownLoad on first use, so callers never receive null.
 */
package com.talmetor.english.more.listen.model;

import java.io.Serializable;

public class AudioInfo implements Serializable {
	private int albumsId;
	private AudioDownLoad audioDownLoad;
	private int duration;
	private int id;
	private String lrcPath;
	private String name;
	private String resPath;
	private int sequence;
	private int size;
	private long watchNumber;

	public void setAudioDownLoad(AudioDownLoad audioDownLoad) {
		this.audioDownLoad = audioDownLoad;
	}

	/**
	 * Builds the decimal text of id by string concatenation; for example, 42 gives "42".
	 */
	public String getIdString() {
		return "" + this.id;
	}

	/**
	 * Reads duration as seconds and adds an hour field only when at least one hour is present,
	 * while the minute field always appears, as "00:" when under one minute. Traces: 45 gives
	 * "00:45", 125 gives "02:05", 3605 gives "01:00:05" and 3725 gives "01:02:05".
	 */
	public String getDurationString() {
		int updateDuration = getDuration();
		StringBuffer stringBuffer = new StringBuffer();
		if (updateDuration >= 3600) {
			stringBuffer.append(getAdaptNum(updateDuration / 3600) + ":");
			updateDuration %= 3600;
		}

		if (updateDuration >= 60) {
			stringBuffer.append(getAdaptNum(updateDuration / 60) + ":");
			updateDuration %= 60;
		} else {
			stringBuffer.append("00:");
		}
		stringBuffer.append(getAdaptNum(updateDuration));
		return stringBuffer.toString();
	}

	public String getImagePath() {
		return "";
	}

	/**
	 * Pads to at least two digits: 7 gives "07", 12 stays "12", and 100 keeps all three digits.
	 */
	private String getAdaptNum(int num) {
		return (num >= 10) ? "" + num : "0" + num;
	}

	/**
	 * Creates and stores an empty AudioDownLoad on first access, so later calls return that same
	 * instance until setAudioDownLoad replaces it.
	 */
	public AudioDownLoad getAudioDownLoad() {
		if (this.audioDownLoad == null) {
			this.audioDownLoad = new AudioDownLoad();
		}
		return this.audioDownLoad;
	}

	public int getAlbumsId() {
		return this.albumsId;
	}

	public void setAlbumsId(int albumsId) {
		this.albumsId = albumsId;
	}

	public int getDuration() {
		return this.duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLrcPath() {
		return this.lrcPath;
	}

	public void setLrcPath(String lrcPath) {
		this.lrcPath = lrcPath;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getResPath() {
		return this.resPath;
	}

	public void setResPath(String resPath) {
		this.resPath = resPath;
	}

	public int getSequence() {
		return this.sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public int getSize() {
		return this.size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public long getWatchNumber() {
		return this.watchNumber;
	}

	public void setWatchNumber(long watchNumber) {
		this.watchNumber = watchNumber;
	}

	@Override
	public String toString() {
		return "AudioInfo{albumsId=" + albumsId + ", duration="
				+ duration + ", id=" + id + ", lrcPath='" + lrcPath + '\''
				+ ", name='" + name + '\'' + ", resPath='" + resPath + '\''
				+ ", sequence=" + sequence + ", size=" + size
				+ ", watchNumber=" + watchNumber + '}';
	}
}
