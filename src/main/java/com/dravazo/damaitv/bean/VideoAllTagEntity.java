/*
 * VideoAllTagEntity carries one first-level category, held both as a FirstClassBean and as a
 * separate id and name, together with the page of AlbumBean items listed under it. The nested
 * static HotBean is an ORMLite-mapped row of table tb_hotbean, keyed by albumId, that holds one
 * album's metadata, integer flags, time values and picture strings. Fields annotated with
 * @DatabaseField are saved under the column named in the annotation. The few unannotated fields
 * exist only in memory and in Java serialization. Neither class validates, converts or derives any
 * value.
 */
package com.dravazo.damaitv.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 全部标签Entity
 */
public class VideoAllTagEntity extends DravazoBaseEntity {

	private static final long serialVersionUID = 7949898691714248473L;

	/**
	 * 一级分类 
	 */
	private FirstClassBean firstClassBean;

	public FirstClassBean getFirstClassBean() {
		return firstClassBean;
	}

	public void setFirstClassBean(FirstClassBean firstClassBean) {
		this.firstClassBean = firstClassBean;
	}

	/**
	 * Returns the live list reference, not a copy; on a fresh instance it is null, so iterating
	 * the result without a check throws NullPointerException.
	 */
	public List<AlbumBean> getPageContent() {
		return pageContent;
	}

	public void setPageContent(List<AlbumBean> pageContent) {
		this.pageContent = pageContent;
	}

	public int getFirstclassId() {
		return firstclassId;
	}

	public void setFirstclassId(int firstclassId) {
		this.firstclassId = firstclassId;
	}

	public String getFirstclassName() {
		return firstclassName;
	}

	public void setFirstclassName(String firstclassName) {
		this.firstclassName = firstclassName;
	}

	/**
	 * 影片列表 
	 */
	private List<AlbumBean> pageContent;

	/**
	 * firstclassId and firstclassName are stored apart from firstClassBean, and no method here
	 * copies one into the other, so setting the bean leaves these two at 0 and null.
	 */
	private int firstclassId;
	private String firstclassName;

	/**
	 * ORMLite maps this static nested class to tb_hotbean; because it is static it needs no
	 * enclosing VideoAllTagEntity and serializes on its own. ORMLite builds rows through the
	 * implicit no-argument constructor, so adding a constructor with parameters requires keeping a
	 * no-argument one.
	 */
	@DatabaseTable(tableName = "tb_hotbean")
	public static class HotBean implements Serializable {

		/**
		 * Pinned id for Java serialization; changing it makes HotBean objects serialized earlier
		 * fail to deserialize with InvalidClassException.
		 */
		private static final long serialVersionUID = 9179167480255979761L;

		/**
		 * albumId is the primary key, so the table holds at most one row per album. A bean whose
		 * albumId was never set has key 0, and every such bean maps to that same row.
		 */
		@DatabaseField(columnName = "albumId", id = true)
		private int albumId;
		@DatabaseField(columnName = "firstSeq")
		private int firstSeq;
		@DatabaseField(columnName = "reportSeq")
		private int reportSeq;
		@DatabaseField(columnName = "page")
		private int page;
		@DatabaseField(columnName = "pageIndex")
		private int pageIndex;
		@DatabaseField(columnName = "rows")
		private int rows;
		@DatabaseField(columnName = "pageSize")
		private int pageSize;
		@DatabaseField(columnName = "intoSecond")
		private int intoSecond;
		@DatabaseField(columnName = "cornerMarkId")
		private int cornerMarkId;
		@DatabaseField(columnName = "contentType")
		private int contentType;
		/**
		 * Column strings must match the existing table exactly, including spellings such as
		 * publishStaus and the staus* columns. Renaming one means rows stored under the old name
		 * are no longer read into this field.
		 */
		@DatabaseField(columnName = "publishStaus")
		private int publishStaus;
		/**
		 * These flags are plain ints rather than booleans, so any integer is stored and read back
		 * unchanged; nothing here gives meaning to particular values.
		 */
		@DatabaseField(columnName = "is3d")
		private int is3d;
		@DatabaseField(columnName = "isCharge")
		private int isCharge;
		@DatabaseField(columnName = "stream")
		private int stream;
		@DatabaseField(columnName = "price")
		private int price;
		@DatabaseField(columnName = "buySecond")
		private int buySecond;
		@DatabaseField(columnName = "cpId")
		private int cpId;
		private int year;

		@DatabaseField(columnName = "isEffective")
		private int isEffective;
		@DatabaseField(columnName = "connectCharge")
		private int connectCharge;
		@DatabaseField(columnName = "albumName")
		private String albumName;
		/**
		 * These long columns sit beside the String fields windingTime and lineTime, and no method
		 * converts between the long and String forms, so each must be set on its own.
		 */
		@DatabaseField(columnName = "longWindTime")
		private long longWindTime;
		@DatabaseField(columnName = "longLineTime")
		private long longLineTime;

		public long getLongWindTime() {
			return longWindTime;
		}

		public void setLongWindTime(long longWindTime) {
			this.longWindTime = longWindTime;
		}

		public long getLongLineTime() {
			return longLineTime;
		}

		public void setLongLineTime(long longLineTime) {
			this.longLineTime = longLineTime;
		}

		/**
		 * Three independent String columns; none falls back to another, so a getter returns null
		 * for any column that was never set or stored.
		 */
		@DatabaseField(columnName = "chainLine")
		private String chainLine;
		@DatabaseField(columnName = "chainLineChina")
		private String chainLineChina;
		@DatabaseField(columnName = "chainLineNorth")
		private String chainLineNorth;

		public String getChainLineChina() {
			return chainLineChina;
		}

		public void setChainLineChina(String chainLineChina) {
			this.chainLineChina = chainLineChina;
		}

		public String getChainLineNorth() {
			return chainLineNorth;
		}

		public void setChainLineNorth(String chainLineNorth) {
			this.chainLineNorth = chainLineNorth;
		}

		/**
		 * A primitive boolean, so a new bean reads false. ORMLite accesses the field directly
		 * rather than through its accessors, so the isPlayed/setIsPlayed naming does not affect
		 * the mapping.
		 */
		@DatabaseField(columnName = "isPlayed")
		private boolean isPlayed;

		public boolean isPlayed() {
			return isPlayed;
		}

		public void setIsPlayed(boolean isPlayed) {
			this.isPlayed = isPlayed;
		}

		public String getChainLine() {
			return chainLine;
		}

		public void setChainLine(String chainLine) {
			this.chainLine = chainLine;
		}

		/**
		 * All labels are kept in one String column, and this class does no splitting or joining of
		 * them.
		 */
		@DatabaseField(columnName = "labels")
		private String labels;

		public String getLabels() {
			return labels;
		}

		public void setLabels(String labels) {
			this.labels = labels;
		}

		@DatabaseField(columnName = "stausUnlines")
		private String stausUnlines;
		@DatabaseField(columnName = "stausUnbuy")
		private String stausUnbuy;
		@DatabaseField(columnName = "stausBuy")
		private String stausBuy;
		@DatabaseField(columnName = "stausTime")
		private String stausTime;
		private boolean hadOnLine;
		@DatabaseField(columnName = "chargingDuration")
		private long chargingDuration;
		/**
		 * Unlike the int flags, this is a boxed Boolean, so it can be null and ORMLite stores that
		 * as NULL; unboxing getHasBought() straight into a boolean throws NullPointerException in
		 * that case.
		 */
		@DatabaseField(columnName = "hasBought")
		private Boolean hasBought;

		public String getStausUnlines() {
			return stausUnlines;
		}

		public void setStausUnlines(String stausUnlines) {
			this.stausUnlines = stausUnlines;
		}

		public String getStausUnbuy() {
			return stausUnbuy;
		}

		public void setStausUnbuy(String stausUnbuy) {
			this.stausUnbuy = stausUnbuy;
		}

		public String getStausBuy() {
			return stausBuy;
		}

		public void setStausBuy(String stausBuy) {
			this.stausBuy = stausBuy;
		}

		public String getStausTime() {
			return stausTime;
		}

		public void setStausTime(String stausTime) {
			this.stausTime = stausTime;
		}

		/**
		 * Durations are kept as text, while chargingDuration is a long; nothing in this class
		 * parses or formats them.
		 */
		@DatabaseField(columnName = "duration")
		private String duration;

		public String getDuration() {
			return duration;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}

		@DatabaseField(columnName = "trailerDuration")
		private String trailerDuration;

		public String getTrailerDuration() {
			return trailerDuration;
		}

		public void setTrailerDuration(String trailerDuration) {
			this.trailerDuration = trailerDuration;
		}

		/**
		 * Each picture column is independent, and no getter substitutes another size or
		 * orientation when its own value is null.
		 */
		@DatabaseField(columnName = "albumHorSmallPic")
		private String albumHorSmallPic;
		@DatabaseField(columnName = "mainActors")
		private String mainActors;
		@DatabaseField(columnName = "area")
		private String area;
		@DatabaseField(columnName = "lineTime")
		private String lineTime;

		@DatabaseField(columnName = "blueRayImg")
		private String blueRayImg;
		@DatabaseField(columnName = "focus")
		private String focus;
		@DatabaseField(columnName = "language")
		private String language;
		@DatabaseField(columnName = "timeDescription")
		private String timeDescription;
		@DatabaseField(columnName = "copyright")
		private String copyright;
		@DatabaseField(columnName = "stausDescription")
		private String stausDescription;
		@DatabaseField(columnName = "albumHorPic")
		private String albumHorPic;
		@DatabaseField(columnName = "directors")
		private String directors;

		@DatabaseField(columnName = "partnerId")
		private String partnerId;
		/**
		 * crStartDate is a String but crEndDate is a java.util.Date, so ORMLite gives them
		 * different column types, and comparing the two needs a conversion first.
		 */
		@DatabaseField(columnName = "crStartDate")
		private String crStartDate;
		@DatabaseField(columnName = "crEndDate")
		private Date crEndDate;
		private String trailer_m3u8;
		private String windingTime;
		@DatabaseField(columnName = "albumDesc")
		private String albumDesc;
		@DatabaseField(columnName = "albumVerSmallPic")
		private String albumVerSmallPic;
		@DatabaseField(columnName = "actors")
		private String actors;
		@DatabaseField(columnName = "albumVerPic")
		private String albumVerPic;

		public String getActors() {
			return actors;
		}

		public void setActors(String actors) {
			this.actors = actors;
		}

		public String getAlbumDesc() {
			return albumDesc;
		}

		public void setAlbumDesc(String albumDesc) {
			this.albumDesc = albumDesc;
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

		/**
		 * albumId is also the row key, so calling setAlbumId on a loaded bean makes a later update
		 * or refresh address a different row, or none at all.
		 */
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

		public int getBuySecond() {
			return buySecond;
		}

		public void setBuySecond(int buySecond) {
			this.buySecond = buySecond;
		}

		// Leaves chargingDuration unchanged.
		public void setChargingDuration(long chargingDuration) {
		}

		public long getChargingDuration() {
			return chargingDuration;
		}

		public int getConnectCharge() {
			return connectCharge;
		}

		public void setConnectCharge(int connectCharge) {
			this.connectCharge = connectCharge;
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

		public int getCornerMarkId() {
			return cornerMarkId;
		}

		public void setCornerMarkId(int cornerMarkId) {
			this.cornerMarkId = cornerMarkId;
		}

		public int getCpId() {
			return cpId;
		}

		public void setCpId(int cpId) {
			this.cpId = cpId;
		}

		/**
		 * Returns the stored Date itself; Date is mutable, so a caller that changes it changes
		 * this bean's value too.
		 */
		public Date getCrEndDate() {
			return crEndDate;
		}

		public void setCrEndDate(Date crEndDate) {
			this.crEndDate = crEndDate;
		}

		public String getCrStartDate() {
			return crStartDate;
		}

		public void setCrStartDate(String crStartDate) {
			this.crStartDate = crStartDate;
		}

		public String getDirectors() {
			return directors;
		}

		public void setDirectors(String directors) {
			this.directors = directors;
		}

		public int getFirstSeq() {
			return firstSeq;
		}

		public void setFirstSeq(int firstSeq) {
			this.firstSeq = firstSeq;
		}

		public String getFocus() {
			return focus;
		}

		public void setFocus(String focus) {
			this.focus = focus;
		}

		public int getIntoSecond() {
			return intoSecond;
		}

		public void setIntoSecond(int intoSecond) {
			this.intoSecond = intoSecond;
		}

		public int getIs3d() {
			return is3d;
		}

		public void setIs3d(int is3d) {
			this.is3d = is3d;
		}

		public int getIsCharge() {
			return isCharge;
		}

		public void setIsCharge(int isCharge) {
			this.isCharge = isCharge;
		}

		public int getIsEffective() {
			return isEffective;
		}

		public void setIsEffective(int isEffective) {
			this.isEffective = isEffective;
		}

		public String getLanguage() {
			return language;
		}

		public void setLanguage(String language) {
			this.language = language;
		}

		public String getLineTime() {
			return lineTime;
		}

		public void setLineTime(String lineTime) {
			this.lineTime = lineTime;
		}

		public String getMainActors() {
			return mainActors;
		}

		public void setMainActors(String mainActors) {
			this.mainActors = mainActors;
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

		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public int getPublishStaus() {
			return publishStaus;
		}

		public void setPublishStaus(int publishStaus) {
			this.publishStaus = publishStaus;
		}

		public int getReportSeq() {
			return reportSeq;
		}

		public void setReportSeq(int reportSeq) {
			this.reportSeq = reportSeq;
		}

		public int getRows() {
			return rows;
		}

		public void setRows(int rows) {
			this.rows = rows;
		}

		public String getStausDescription() {
			return stausDescription;
		}

		public void setStausDescription(String stausDescription) {
			this.stausDescription = stausDescription;
		}

		public int getStream() {
			return stream;
		}

		public void setStream(int stream) {
			this.stream = stream;
		}

		public String getTimeDescription() {
			return timeDescription;
		}

		public void setTimeDescription(String timeDescription) {
			this.timeDescription = timeDescription;
		}

		public String getTrailer_m3u8() {
			return trailer_m3u8;
		}

		public void setTrailer_m3u8(String trailer_m3u8) {
			this.trailer_m3u8 = trailer_m3u8;
		}

		public String getWindingTime() {
			return windingTime;
		}

		public void setWindingTime(String windingTime) {
			this.windingTime = windingTime;
		}

		public int getYear() {
			return year;
		}

		public void setYear(int year) {
			this.year = year;
		}

		public Boolean getHasBought() {
			return hasBought;
		}

		/**
		 * Accepts null, which the next save writes back as NULL in the hasBought column.
		 */
		public void setHasBought(Boolean hasBought) {
			this.hasBought = hasBought;
		}

	}

}
