/*
 * Groups the EpgBean entries of one date string; both fields start null, and the setters keep the
 * given references without copying.
 */
package com.dravazo.damaitv.bean;

import java.io.Serializable;
import java.util.List;

public class DateEpgListBean implements Serializable {
	
	private static final long serialVersionUID = 3159959691537673283L;
	
	private String date;
	private List<EpgBean> epgList;
	
	public void setDate(String date) {
		this.date = date;
	}
	public String getDate() {
		return date;
	}
	public void setEpgList(List<EpgBean> epgList) {
		this.epgList = epgList;
	}
	public List<EpgBean> getEpgList() {
		return epgList;
	}
	
}
