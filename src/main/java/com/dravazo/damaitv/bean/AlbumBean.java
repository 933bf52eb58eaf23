/*
 * Serializable data holder describing one album and its paging context. Each private field has a
 * getter that returns it and a setter that stores the argument as given, with no validation,
 * conversion or derived values. Every field therefore stays at its Java default (0 or null) until
 * set, except lastPlayIndex, which starts at -1. List and page positions come from
 * JiaoZiBaseEntity, and the album's episodes, once loaded, sit in vodBeanList. Serialization also
 * writes the inherited positions, because the parent is itself Serializable.
 */
package com.dravazo.damaitv.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * JiaoZiBaseEntity declares no serialVersionUID, so its computed ID is part of this class's
 * serialized form. Changing the parent's fields can make stored AlbumBean data unreadable even
 * while the ID below stays fixed.
 */
public class AlbumBean extends JiaoZiBaseEntity implements Serializable {

	/**
	 * A fixed ID keeps data written before fields were added readable; changing the type of an
	 * existing field still makes such data fail to deserialize.
	 */
	private static final long serialVersionUID = -7413649908451812695L;
	
	private String actors;
	private String albumAlias;
	private String albumDesc;
	private String albumEnglishName;
	private String albumHorPic;
	private String albumHorSmallPic;
	/**
	 * Held as an int here, while HotWordsContentBean keeps albumId as a String, so matching the
	 * two needs a parse such as Integer.parseInt, which throws on non-numeric text.
	 */
	private int albumId;
	private String albumName;
	private int albumType;
	private String albumVerPic;
	private String albumVerSmallPic;
	private String area;
	private String blueRayImg;
	private String cateCode;
	private int chnId;
	private int classifyRoku;
	private long cnPremTime;
	private String composers;
	private int contentType;
	private String copyright;
	private String copyrightId;
	private String cpAlbumId;
	private int cpId;
	private String cpName;
	private long cpPremTime;
	private long crEndDate;
	private long crStartDate;
	private String directors;
	private String down;
	/**
	 * duration and durationHerald are ints with no unit stated here, and both are stored
	 * unchanged.
	 */
	private int duration;
	private int durationHerald;
	/**
	 * episodeTotal and episodeUpdated are stored independently; nothing keeps episodeUpdated at or
	 * below episodeTotal, so readers that compare them must handle any pair.
	 */
	private int episodeTotal;
	private int episodeUpdated;
	/**
	 * flowerPositiveNum and playCounts are Strings, so any arithmetic or sorting on them needs
	 * parsing first, and plain string comparison orders "10" before "9".
	 */
	private String flowerPositiveNum;
	private String focus;
	private String ipLimit;
	/**
	 * Flags come in two forms: is3d, isEffective and isFree are ints, while isDownload,
	 * isExpireDate, isPurchase, isSeries and isUp are Strings that may be null, so each check must
	 * match the field's type.
	 */
	private int is3d;
	private String isDownload;
	private int isEffective;
	private String isExpireDate;
	private int isFree;
	private String isPurchase;
	private String isSeries;
	private String isUp;
	private String issueTime;
	private String keyword;
	private String labels;
	private String language;
	/**
	 * The getter hands back this same Date object, so a caller that mutates it also changes the
	 * bean's value.
	 */
	private Date lastModify;
	private String lyricists;
	/**
	 * Stored exactly as received; nothing here checks that it is a well-formed address.
	 */
	private String m3u8Address;
	private String mainActors;
	private String operationTags;
	/**
	 * page, pageIndex, pageSize and rows are four independent ints; setting one never updates
	 * another, and all are separate from the inherited dataPositionInPage.
	 */
	private int page;
	private int pageIndex;
	private int pageSize;
	private String partnerId;
	private String phase;
	private String picUrl;
	private String platform;
	private String playCounts;
	private String producer;
	private String provideMode;
	private int rows;
	/**
	 * score is an int here but a String in HotWordsContentBean, so copying between them needs
	 * conversion.
	 */
	private int score;
	private String season;
	private int seq;
	private int skipNo;
	/**
	 * stream is an int while streamHerald and transcodeStream are Strings, so they cannot be
	 * compared directly.
	 */
	private int stream;
	private String streamHerald;
	private String transcodeStream;
	private String up;
	private String vote;
	private int year;
	/**
	 * Field initializers do not run when a Serializable class is deserialized, so if the
	 * serialized data lacks this field it comes back as 0 rather than -1. A bean built with new
	 * starts at -1, which differs from the int default of 0.
	 */
	private int lastPlayIndex=-1;//专辑上一次观看的集数
	/**
	 * Null until setVodBeanList is called. Serializing the bean writes every element too, so each
	 * element must be serializable or writeObject throws NotSerializableException.
	 */
	private ArrayList<VodBean> vodBeanList;
	
	/**
	 * Returns the stored list itself, not a copy, so adding or removing items through the result
	 * changes this bean's episodes.
	 */
	public ArrayList<VodBean> getVodBeanList() {
		return vodBeanList;
	}
	/**
	 * Keeps the caller's reference, so later changes the caller makes to that list show up here;
	 * passing null clears the episodes.
	 */
	public void setVodBeanList(ArrayList<VodBean> vodBeanList) {
		this.vodBeanList = vodBeanList;
	}
	public String getActors() {
		return actors;
	}
	public void setActors(String actors) {
		this.actors = actors;
	}
	public String getAlbumAlias() {
		return albumAlias;
	}
	public void setAlbumAlias(String albumAlias) {
		this.albumAlias = albumAlias;
	}
	public String getAlbumDesc() {
		return albumDesc;
	}
	public void setAlbumDesc(String albumDesc) {
		this.albumDesc = albumDesc;
	}
	public String getAlbumEnglishName() {
		return albumEnglishName;
	}
	public void setAlbumEnglishName(String albumEnglishName) {
		this.albumEnglishName = albumEnglishName;
	}
	public String getAlbumHorPic() {
		return albumHorPic;
	}
	public void setAlbumHorPic(String albumHorPic) {
		this.albumHorPic = albumHorPic;
	}
	public String getAlbumHorSmallPic() {
		return albumHorSmallPic;
	}
	public void setAlbumHorSmallPic(String albumHorSmallPic) {
		this.albumHorSmallPic = albumHorSmallPic;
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
	public int getAlbumType() {
		return albumType;
	}
	public void setAlbumType(int albumType) {
		this.albumType = albumType;
	}
	public String getAlbumVerPic() {
		return albumVerPic;
	}
	public void setAlbumVerPic(String albumVerPic) {
		this.albumVerPic = albumVerPic;
	}
	public String getAlbumVerSmallPic() {
		return albumVerSmallPic;
	}
	public void setAlbumVerSmallPic(String albumVerSmallPic) {
		this.albumVerSmallPic = albumVerSmallPic;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getBlueRayImg() {
		return blueRayImg;
	}
	public void setBlueRayImg(String blueRayImg) {
		this.blueRayImg = blueRayImg;
	}
	public String getCateCode() {
		return cateCode;
	}
	public void setCateCode(String cateCode) {
		this.cateCode = cateCode;
	}
	public int getChnId() {
		return chnId;
	}
	public void setChnId(int chnId) {
		this.chnId = chnId;
	}
	public int getClassifyRoku() {
		return classifyRoku;
	}
	public void setClassifyRoku(int classifyRoku) {
		this.classifyRoku = classifyRoku;
	}
	public long getCnPremTime() {
		return cnPremTime;
	}
	public void setCnPremTime(long cnPremTime) {
		this.cnPremTime = cnPremTime;
	}
	public String getComposers() {
		return composers;
	}
	public void setComposers(String composers) {
		this.composers = composers;
	}
	public int getContentType() {
		return contentType;
	}
	public void setContentType(int contentType) {
		this.contentType = contentType;
	}
	public String getCopyright() {
		return copyright;
	}
	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}
	public String getCopyrightId() {
		return copyrightId;
	}
	public void setCopyrightId(String copyrightId) {
		this.copyrightId = copyrightId;
	}
	public String getCpAlbumId() {
		return cpAlbumId;
	}
	public void setCpAlbumId(String cpAlbumId) {
		this.cpAlbumId = cpAlbumId;
	}
	public int getCpId() {
		return cpId;
	}
	public void setCpId(int cpId) {
		this.cpId = cpId;
	}
	public String getCpName() {
		return cpName;
	}
	public void setCpName(String cpName) {
		this.cpName = cpName;
	}
	public long getCpPremTime() {
		return cpPremTime;
	}
	public void setCpPremTime(long cpPremTime) {
		this.cpPremTime = cpPremTime;
	}
	public long getCrEndDate() {
		return crEndDate;
	}
	public void setCrEndDate(long crEndDate) {
		this.crEndDate = crEndDate;
	}
	public long getCrStartDate() {
		return crStartDate;
	}
	public void setCrStartDate(long crStartDate) {
		this.crStartDate = crStartDate;
	}
	public String getDirectors() {
		return directors;
	}
	public void setDirectors(String directors) {
		this.directors = directors;
	}
	public String getDown() {
		return down;
	}
	public void setDown(String down) {
		this.down = down;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public int getDurationHerald() {
		return durationHerald;
	}
	public void setDurationHerald(int durationHerald) {
		this.durationHerald = durationHerald;
	}
	public int getEpisodeTotal() {
		return episodeTotal;
	}
	public void setEpisodeTotal(int episodeTotal) {
		this.episodeTotal = episodeTotal;
	}
	public int getEpisodeUpdated() {
		return episodeUpdated;
	}
	public void setEpisodeUpdated(int episodeUpdated) {
		this.episodeUpdated = episodeUpdated;
	}
	public String getFlowerPositiveNum() {
		return flowerPositiveNum;
	}
	public void setFlowerPositiveNum(String flowerPositiveNum) {
		this.flowerPositiveNum = flowerPositiveNum;
	}
	public String getFocus() {
		return focus;
	}
	public void setFocus(String focus) {
		this.focus = focus;
	}
	public String getIpLimit() {
		return ipLimit;
	}
	public void setIpLimit(String ipLimit) {
		this.ipLimit = ipLimit;
	}
	public int getIs3d() {
		return is3d;
	}
	public void setIs3d(int is3d) {
		this.is3d = is3d;
	}
	public String getIsDownload() {
		return isDownload;
	}
	public void setIsDownload(String isDownload) {
		this.isDownload = isDownload;
	}
	public int getIsEffective() {
		return isEffective;
	}
	public void setIsEffective(int isEffective) {
		this.isEffective = isEffective;
	}
	public String getIsExpireDate() {
		return isExpireDate;
	}
	public void setIsExpireDate(String isExpireDate) {
		this.isExpireDate = isExpireDate;
	}
	public int getIsFree() {
		return isFree;
	}
	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}
	public String getIsPurchase() {
		return isPurchase;
	}
	public void setIsPurchase(String isPurchase) {
		this.isPurchase = isPurchase;
	}
	public String getIsSeries() {
		return isSeries;
	}
	public void setIsSeries(String isSeries) {
		this.isSeries = isSeries;
	}
	public String getIsUp() {
		return isUp;
	}
	public void setIsUp(String isUp) {
		this.isUp = isUp;
	}
	public String getIssueTime() {
		return issueTime;
	}
	public void setIssueTime(String issueTime) {
		this.issueTime = issueTime;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getLabels() {
		return labels;
	}
	public void setLabels(String labels) {
		this.labels = labels;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public Date getLastModify() {
		return lastModify;
	}
	public void setLastModify(Date lastModify) {
		this.lastModify = lastModify;
	}
	public String getLyricists() {
		return lyricists;
	}
	public void setLyricists(String lyricists) {
		this.lyricists = lyricists;
	}
	public String getM3u8Address() {
		return m3u8Address;
	}
	public void setM3u8Address(String m3u8Address) {
		this.m3u8Address = m3u8Address;
	}
	public String getMainActors() {
		return mainActors;
	}
	public void setMainActors(String mainActors) {
		this.mainActors = mainActors;
	}
	public String getOperationTags() {
		return operationTags;
	}
	public void setOperationTags(String operationTags) {
		this.operationTags = operationTags;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public String getPartnerId() {
		return partnerId;
	}
	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}
	public String getPhase() {
		return phase;
	}
	public void setPhase(String phase) {
		this.phase = phase;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public String getPlayCounts() {
		return playCounts;
	}
	public void setPlayCounts(String playCounts) {
		this.playCounts = playCounts;
	}
	public String getProducer() {
		return producer;
	}
	public void setProducer(String producer) {
		this.producer = producer;
	}
	public String getProvideMode() {
		return provideMode;
	}
	public void setProvideMode(String provideMode) {
		this.provideMode = provideMode;
	}
	public int getRows() {
		return rows;
	}
	public void setRows(int rows) {
		this.rows = rows;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public String getSeason() {
		return season;
	}
	public void setSeason(String season) {
		this.season = season;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public int getSkipNo() {
		return skipNo;
	}
	public void setSkipNo(int skipNo) {
		this.skipNo = skipNo;
	}
	public int getStream() {
		return stream;
	}
	public void setStream(int stream) {
		this.stream = stream;
	}
	public String getStreamHerald() {
		return streamHerald;
	}
	public void setStreamHerald(String streamHerald) {
		this.streamHerald = streamHerald;
	}
	public String getTranscodeStream() {
		return transcodeStream;
	}
	public void setTranscodeStream(String transcodeStream) {
		this.transcodeStream = transcodeStream;
	}
	public String getUp() {
		return up;
	}
	public void setUp(String up) {
		this.up = up;
	}
	public String getVote() {
		return vote;
	}
	public void setVote(String vote) {
		this.vote = vote;
	}
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	/**
	 * Returns -1 until setLastPlayIndex runs on a bean created with new; see the field comment for
	 * the deserialized case.
	 */
	public int getLastPlayIndex() {
		return lastPlayIndex;
	}
	/**
	 * Accepts any int, including negatives or values past episodeTotal; no range check is done.
	 */
	public void setLastPlayIndex(int lastPlayIndex) {
		this.lastPlayIndex = lastPlayIndex;
	}

	
}
