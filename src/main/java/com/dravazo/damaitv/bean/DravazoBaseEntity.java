/*
 * Base class holding two int positions for a data item, one in the whole list and one in its page,
 * both starting at 0; getDataPosition and setDataPosition read and write the list position.
 */
package com.dravazo.damaitv.bean;

import java.io.Serializable;

public class DravazoBaseEntity implements Serializable {

	private static final long serialVersionUID = 6384410026324821924L;

	//数据在列表中的位置
	private int dataPositionInList = 0;
	
	//数据在分页(页面)中的位置
	private int dataPositionInPage = 0;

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
