/*
 * One episode entry in an album playlist: album and episode names, picture URL, a focus text, the
 * duration and the playable m3u8 address. It is Serializable and is the base of AlbumVideoBean,
 * which adds the album position and the episode list.
 */
package com.dravazo.damaitv.bean;

import java.io.Serializable;

/**
 * 专辑播放列表中的一集
 */
public class VodBean implements Serializable {

	private static final long serialVersionUID = 5539275048174216034L;

	private String albumName;
	private String name;
	private String picUrl;
	private String focus;
	//时长(秒), 字符串
	private String duration;
	//播放地址
	private String m3u8Url;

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
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getFocus() {
		return focus;
	}
	public void setFocus(String focus) {
		this.focus = focus;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getM3u8Url() {
		return m3u8Url;
	}
	public void setM3u8Url(String m3u8Url) {
		this.m3u8Url = m3u8Url;
	}
}
