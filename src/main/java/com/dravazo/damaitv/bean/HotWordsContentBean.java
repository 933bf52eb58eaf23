/*
 * One content item attached to a search hot word. wordId has the same name and int type as
 * HotWordsBean's wordId, though nothing here enforces a match, and wordContentId is the item's own
 * id. All accessors store and return values unchanged, and list and page positions come from
 * JiaoZiBaseEntity.
 */
package com.dravazo.damaitv.bean;

import java.io.Serializable;

public class HotWordsContentBean extends JiaoZiBaseEntity implements Serializable {

	private static final long serialVersionUID = -4110793445666922651L;
	
	/**
	 * albumId is a String here although AlbumBean and HistoryBean hold albumId as an int;
	 * converting needs Integer.parseInt, which throws NumberFormatException on null or non-digit
	 * text.
	 */
	private String albumId;
	private String contentName;
	private String contentPic;
	private int contentType;
	private String cornerPic;
	/**
	 * createTime and updateTime are ints, unlike the long time fields of AlbumBean, so copying a
	 * long into them needs an explicit narrowing cast.
	 */
	private int createTime;
	private int isEffective;
	private int isVip;
	private String score;
	private int seq;
	private int updateTime;
	private int wordContentId;
	private int wordId;
	
	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentPic(String contentPic) {
		this.contentPic = contentPic;
	}

	public String getContentPic() {
		return contentPic;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public int getContentType() {
		return contentType;
	}

	public void setCornerPic(String cornerPic) {
		this.cornerPic = cornerPic;
	}

	public String getCornerPic() {
		return cornerPic;
	}

	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}

	public int getCreateTime() {
		return createTime;
	}

	public void setIsEffective(int isEffective) {
		this.isEffective = isEffective;
	}

	public int getIsEffective() {
		return isEffective;
	}

	public void setIsVip(int isVip) {
		this.isVip = isVip;
	}

	public int getIsVip() {
		return isVip;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getScore() {
		return score;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public int getSeq() {
		return seq;
	}

	public void setUpdateTime(int updateTime) {
		this.updateTime = updateTime;
	}

	public int getUpdateTime() {
		return updateTime;
	}

	public void setWordContentId(int wordContentId) {
		this.wordContentId = wordContentId;
	}

	public int getWordContentId() {
		return wordContentId;
	}

	public void setWordId(int wordId) {
		this.wordId = wordId;
	}

	public int getWordId() {
		return wordId;
	}
}
