/*
 * Wraps the time slots returned for one request; each slot has an id, a display string and a
 * status code, all held as strings.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 录音棚可预约的时间段 */
public class AllowtimeResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private Data data;
	public Data getData() {
		return data;
	}
	public void setData(Data data) {
		this.data = data;
	}
	/**
	 * Unlike the paged responses, Data has no paging fields; all slots come in one list.
	 */
	public static class Data {
		private List<Times> times;
		public List<Times> getTimes() {
			return times;
		}
		public void setTimes(List<Times> times) {
			this.times = times;
		}
		/** status：1 可选，2 不可选，3 已选 */
		public static class Times {
			private String tid;
			private String timeStr;
			/**
			 * Held as a string, so compare it with "1", "2" or "3" as text rather than as a
			 * number.
			 */
			private String status;
			public String getTid() {
				return tid;
			}
			public void setTid(String tid) {
				this.tid = tid;
			}
			public String getTimeStr() {
				return timeStr;
			}
			public void setTimeStr(String timeStr) {
				this.timeStr = timeStr;
			}
			public String getStatus() {
				return status;
			}
			public void setStatus(String status) {
				this.status = status;
			}
		}
	}
}
