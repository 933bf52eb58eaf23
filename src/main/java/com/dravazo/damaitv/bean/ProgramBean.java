/*
 * Catch-up schedule for one channel, keyed by epgCode: a list of days, each holding its
 * programmes. Only the innermost TvEpgBean is Serializable, so a single programme can be
 * serialized on its own, but ProgramBean and DateListEpgBean cannot. Each programme's time appears
 * twice: as numeric start and end seconds, and as a formatted date plus an HH:mm show time.
 */
package com.dravazo.damaitv.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 频道回看节目单: 按日期分组的节目
 */
public class ProgramBean {

	private String epgCode;
	private List<DateListEpgBean> dateListEpg;

	public String getEpgCode() {
		return epgCode;
	}
	public void setEpgCode(String epgCode) {
		this.epgCode = epgCode;
	}
	public List<DateListEpgBean> getDateListEpg() {
		return dateListEpg;
	}
	public void setDateListEpg(List<DateListEpgBean> dateListEpg) {
		this.dateListEpg = dateListEpg;
	}

	/**
	 * 一天的节目
	 */
	public static class DateListEpgBean {

		//yyyy-MM-dd
		private String date;
		private List<TvEpgBean> tvEpg;

		public String getDate() {
			return date;
		}
		public void setDate(String date) {
			this.date = date;
		}
		public List<TvEpgBean> getTvEpg() {
			return tvEpg;
		}
		public void setTvEpg(List<TvEpgBean> tvEpg) {
			this.tvEpg = tvEpg;
		}

		/**
		 * 一个节目; starttime/endtime 为秒
		 */
		public static class TvEpgBean implements Serializable {

			private static final long serialVersionUID = -1947531205853304276L;

			private String title;
			/**
			 * In seconds, so multiply by 1000 for millisecond APIs such as java.util.Date; for
			 * example, 1500000000 becomes 1500000000000 ms.
			 */
			private long starttime;
			/**
			 * In seconds; a programme's length is endtime - starttime, for example 7200 - 3600 =
			 * 3600 s, one hour.
			 */
			private long endtime;
			//yyyy-MM-dd
			private String epg_date;
			//HH:mm
			private String showtime;

			public String getTitle() {
				return title;
			}
			public void setTitle(String title) {
				this.title = title;
			}
			public long getStarttime() {
				return starttime;
			}
			public void setStarttime(long starttime) {
				this.starttime = starttime;
			}
			public long getEndtime() {
				return endtime;
			}
			public void setEndtime(long endtime) {
				this.endtime = endtime;
			}
			public String getEpg_date() {
				return epg_date;
			}
			public void setEpg_date(String epg_date) {
				this.epg_date = epg_date;
			}
			public String getShowtime() {
				return showtime;
			}
			public void setShowtime(String showtime) {
				this.showtime = showtime;
			}
		}
	}
}
