/*
 * Serializable record for one programme-guide entry of a live channel. Each setter stores its
 * value unchanged and each getter returns it, so no field is derived from another and all start at
 * 0 or null.
 */
package com.dravazo.damaitv.bean;

import java.io.Serializable;

public class EpgBean implements Serializable {
	
	private static final long serialVersionUID = -6823751830906169015L;
	
	private int epgId;
	private int tvId;
	/**
	 * epgDate and showTime are kept as Strings and never parsed here, so their format is whatever
	 * the setter was given.
	 */
	private String epgDate;
	private String showTime;
	/**
	 * startTime, endTime and duration are independent ints; setting the start and end does not
	 * update duration, so a caller changing one must keep the others consistent itself.
	 */
	private int startTime;
	private int endTime;
	private int duration;
	private int playback;
	private String title;
	private String focus;
	/**
	 * isEffective, seq and type are plain ints, and no allowed range is checked here.
	 */
	private int isEffective;
	private int seq;
	private int type;

	public void setEpgId(int epgId) {
		this.epgId = epgId;
	}

	public int getEpgId() {
		return epgId;
	}

	public void setTvId(int tvId) {
		this.tvId = tvId;
	}

	public int getTvId() {
		return tvId;
	}

	public void setEpgDate(String epgDate) {
		this.epgDate = epgDate;
	}

	public String getEpgDate() {
		return epgDate;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getDuration() {
		return duration;
	}

	public void setPlayback(int playback) {
		this.playback = playback;
	}

	public int getPlayback() {
		return playback;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setFocus(String focus) {
		this.focus = focus;
	}

	public String getFocus() {
		return focus;
	}

	public void setIsEffective(int isEffective) {
		this.isEffective = isEffective;
	}

	public int getIsEffective() {
		return isEffective;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public int getSeq() {
		return seq;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

}
