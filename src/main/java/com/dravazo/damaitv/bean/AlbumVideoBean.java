/*
 * Extends a single episode (VodBean) with its album context: the album id, the episode's 1-based
 * position, the total episode count, the index last watched (-1 when none) and the album's full
 * episode list. One object thus carries both an episode and its playlist, and it stays
 * Serializable through VodBean.
 */
package com.dravazo.damaitv.bean;

import java.util.ArrayList;

/**
 * 专辑中的一集视频: 一集的名称、图片、时长与调度地址(m3u8Url)之外, 还有专辑与集数
 */
public class AlbumVideoBean extends VodBean {

	private static final long serialVersionUID = 8183450216970754418L;

	private int albumId;
	//集数, 从1开始
	private int seq;
	private int episodeTotal;
	private int lastPlayIndex = -1;//专辑上一次观看的集数, -1为无
	private ArrayList<VodBean> vodBeanList;

	public int getAlbumId() {
		return albumId;
	}
	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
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
