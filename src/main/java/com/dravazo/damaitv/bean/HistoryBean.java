/*
 * Record of one watch-history entry, stored through ORMLite in the table tb_historybean, with
 * album fields and live-channel fields side by side in the same row. ORMLite maps each annotated
 * field to the named column and creates instances through the public no-argument constructor when
 * reading rows. The accessors only store and return values.
 */
package com.dravazo.damaitv.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tb_historybean")
public class HistoryBean implements Serializable {

	private static final long serialVersionUID = -1389907121262326366L;

	/**
	 * addTime is the id column and so the table's primary key. Two entries saved with the same
	 * addTime refer to the same row, and inserting a second one fails on the key.
	 */
	@DatabaseField(columnName = "addTime", id = true)
	private long addTime;

	@DatabaseField(columnName = "resumeTime")
	private int resumeTime;

	@DatabaseField(columnName = "albumId")
	private int albumId;

	@DatabaseField(columnName = "albumName")
	private String albumName;

	@DatabaseField(columnName = "picUrl")
	private String picUrl;

	@DatabaseField(columnName = "seq")
	private int seq;
	
	@DatabaseField(columnName = "index")
	private int index;

	// 直播字段
	@DatabaseField(columnName = "tvId")
	private int tvId;

	@DatabaseField(columnName = "tvName")
	private String tvName;

	@DatabaseField(columnName = "tvLogo")
	private String tvLogo;

	@DatabaseField(columnName = "liveUrl")
	private String liveUrl;

	@DatabaseField(columnName = "isPay")
	private int isPay;

	/**
	 * ORMLite needs a no-argument constructor to build objects from query results; removing it
	 * breaks reads.
	 */
	public HistoryBean() {
		super();
	}
	
	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public int getResumeTime() {
		return resumeTime;
	}

	public void setResumeTime(int resumeTime) {
		this.resumeTime = resumeTime;
	}

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public int getTvId() {
		return tvId;
	}

	public void setTvId(int tvId) {
		this.tvId = tvId;
	}

	public String getTvName() {
		return tvName;
	}

	public void setTvName(String tvName) {
		this.tvName = tvName;
	}

	public String getTvLogo() {
		return tvLogo;
	}

	public void setTvLogo(String tvLogo) {
		this.tvLogo = tvLogo;
	}

	public String getLiveUrl() {
		return liveUrl;
	}

	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}

	public int getIsPay() {
		return isPay;
	}

	public void setIsPay(int isPay) {
		this.isPay = isPay;
	}

	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Lists every mapped field; unset String fields print as null, because string concatenation
	 * turns a null reference into the text null.
	 */
	@Override
	public String toString() {
		return "HistoryBean[addTime=" + addTime + ", resumeTime=" + resumeTime
				+ ", albumId=" + albumId + ", albumName=" + albumName
				+ ", picUrl=" + picUrl + ", seq=" + seq + ", tvId=" + tvId
				+ ", tvName=" + tvName + ", tvLogo=" + tvLogo + ", liveUrl="
				+ liveUrl + ", isPay=" + isPay + ",index="+index+"]";
	}
}
