/*
 * Groups HistoryBean records under one day. pageName holds the date and pageContent holds the
 * records, the same pageContent shape that VideoAllTagEntity uses for its items.
 */
package com.dravazo.damaitv.bean;

import java.util.List;

/**
 * 历史页一行: 日期及当天的观看记录
 */
public class HistoryAllTagEntity extends DravazoBaseEntity {

	//yyyy-MM-dd
	private String pageName;
	private List<HistoryBean> pageContent;

	public String getPageName() {
		return pageName;
	}
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}
	public List<HistoryBean> getPageContent() {
		return pageContent;
	}
	public void setPageContent(List<HistoryBean> pageContent) {
		this.pageContent = pageContent;
	}
}
