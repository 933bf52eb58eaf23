/*
 * Holds one live tag page (an id, a type name and the LiveBean items shown on it) and inherits its
 * list and page positions from DravazoBaseEntity.
 */
package com.dravazo.damaitv.bean;

import java.util.List;

/**
 * 直播tag页整体信息
 */
public class LiveAllTagEntity extends DravazoBaseEntity {

	/**
	 * The field is named Id with a capital letter, so setId can assign it without this despite its
	 * lowercase parameter.
	 */
	private int Id;
	private String typeName;
	private List<LiveBean> pageContent;
	public List<LiveBean> getPageContent() {
		return pageContent;
	}
	public void setPageContent(List<LiveBean> pageContent) {
		this.pageContent = pageContent;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
