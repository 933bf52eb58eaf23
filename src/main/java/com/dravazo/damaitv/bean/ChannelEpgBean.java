/*
 * Adds to LiveBean a list of per-date programme guides, which stays null until setDateList stores
 * the caller's list by reference.
 */
package com.dravazo.damaitv.bean;

import java.io.Serializable;
import java.util.List;

public class ChannelEpgBean extends LiveBean implements Serializable {
	
	private static final long serialVersionUID = -5587474092813058600L;
	
	private List<DateEpgListBean> dateList;

	public void setDateList(List<DateEpgListBean> dateList) {
		this.dateList = dateList;
	}

	public List<DateEpgListBean> getDateList() {
		return dateList;
	}

}
