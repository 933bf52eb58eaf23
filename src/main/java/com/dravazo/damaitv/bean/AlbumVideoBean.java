package com.dravazo.damaitv.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 专辑中的一集视频
 */
public class AlbumVideoBean implements Serializable {

	private static final long serialVersionUID = 8183450216970754418L;

	private int albumId;
	private String albumName;
	//本集名称
	private String name;
	//集数, 从1开始
	private int seq;
	private String picUrl;
	//调度地址
	private String m3u8Url;
	//时长(秒), 字符串
	private String duration;
	private String focus;
	private int episodeTotal;
	private int lastPlayIndex = -1;//专辑上一次观看的集数, -1为无
	private ArrayList<VodBean> vodBeanList;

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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getM3u8Url() {
		return m3u8Url;
	}
	public void setM3u8Url(String m3u8Url) {
		this.m3u8Url = m3u8Url;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getFocus() {
		return focus;
	}
	public void setFocus(String focus) {
		this.focus = focus;
	}
	public void setEpisodeTotal(int episodeTotal) {
		this.episodeTotal = episodeTotal;
	}
	public int getLastPlayIndex() {
		return lastPlayIndex;
	}
	public void setLastPlayIndex(int lastPlayIndex) {
		this.lastPlayIndex = lastPlayIndex;
	}
	public ArrayList<VodBean> getVodBeanList() {
		return vodBeanList;
	}
	public void setVodBeanList(ArrayList<VodBean> vodBeanList) {
		this.vodBeanList = vodBeanList;
	}
}
