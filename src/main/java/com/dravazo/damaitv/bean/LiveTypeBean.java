/*
 * Live channel category with an id, a name and a channel count. Unlike the other beans here it
 * does not implement Serializable, so Java serialization of it fails.
 */
package com.dravazo.damaitv.bean;

/**
 * 直播频道分类
 */
public class LiveTypeBean {

	private int id;
	private String typeName;
	//分类下的频道数
	private int count;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
