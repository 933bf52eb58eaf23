/*
 * Top-level VOD category: an id and display name, an allowAssociated mode flag that picks hot-word
 * or album paging with its page size, and the number of albums under it. Being Serializable, it
 * can be written whole with Java serialization.
 */
package com.dravazo.damaitv.bean;

import java.io.Serializable;

/**
 * 点播一级分类
 */
public class FirstClassBean implements Serializable {

	private static final long serialVersionUID = -3052918742617308461L;

	/**
	 * Id copied into VideoAllTagEntity by VodFragment when it builds a row.
	 */
	private int firstclassId;
	private String firstclassName;
	//0: 热词分类(每页8项), 1: 专辑分类(每页10项)
	private int allowAssociated;
	//分类下的专辑数
	private int count;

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
	public int getAllowAssociated() {
		return allowAssociated;
	}
	public void setAllowAssociated(int allowAssociated) {
		this.allowAssociated = allowAssociated;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
