package com.dravazo.damaitv.bean;

import java.io.Serializable;

/**
 * Same two positions as DravazoBaseEntity, but a separate class. There is no explicit
 * serialVersionUID, so any field change alters the computed ID for its serialized subclasses.
 */
public class JiaoZiBaseEntity implements Serializable {

	
	//数据在列表中的位置
	private int dataPositionInList = 0;
	
	//数据在分页(页面)中的位置
	private int dataPositionInPage = 0;

	/**
	 * Reads dataPositionInList. The getter and setter names omit "InList".
	 */
	public int getDataPosition() {
		return dataPositionInList;
	}

	public void setDataPosition(int dataPositionInList) {
		this.dataPositionInList = dataPositionInList;
	}

	public int getDataPositionInPage() {
		return dataPositionInPage;
	}

	public void setDataPositionInPage(int dataPositionInPage) {
		this.dataPositionInPage = dataPositionInPage;
	}

}
