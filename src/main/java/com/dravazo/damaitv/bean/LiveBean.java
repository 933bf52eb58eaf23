/*
 * Live channel record: id, name, logo URL, live stream URL, a pay flag, a sort position, an EPG
 * code (ProgramBean has a field of the same name), a catch-up URL prefix and a type name. It
 * extends JiaoZiBaseEntity and declares a serialVersionUID, so its serialized form stays tied to
 * that id.
 */
package com.dravazo.damaitv.bean;

/**
 * 直播频道
 */
public class LiveBean extends JiaoZiBaseEntity {

	private static final long serialVersionUID = 2684710563197410125L;

	private int tvId;
	private String tvName;
	private String tvlogo;
	private String liveurl;
	/**
	 * Stored as an int flag rather than a boolean.
	 */
	private int isPay;
	private int seq;
	/**
	 * The schedule key; ProgramBean carries a field of the same name.
	 */
	private String epgCode;
	//回看地址前缀
	private String viewbackUrl;
	private String channelTypeName;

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
	public String getTvlogo() {
		return tvlogo;
	}
	public void setTvlogo(String tvlogo) {
		this.tvlogo = tvlogo;
	}
	public String getLiveurl() {
		return liveurl;
	}
	public void setLiveurl(String liveurl) {
		this.liveurl = liveurl;
	}
	public int getIsPay() {
		return isPay;
	}
	public void setIsPay(int isPay) {
		this.isPay = isPay;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public String getEpgCode() {
		return epgCode;
	}
	public void setEpgCode(String epgCode) {
		this.epgCode = epgCode;
	}
	public String getViewbackUrl() {
		return viewbackUrl;
	}
	public void setViewbackUrl(String viewbackUrl) {
		this.viewbackUrl = viewbackUrl;
	}
	public String getChannelTypeName() {
		return channelTypeName;
	}
	public void setChannelTypeName(String channelTypeName) {
		this.channelTypeName = channelTypeName;
	}
}
