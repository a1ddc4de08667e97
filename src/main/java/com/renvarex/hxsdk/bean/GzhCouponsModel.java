/*
 * Wraps a page of coupons as a list of PagelistBean entries. Each entry has ids, a code, a title,
 * start and end times kept as text, and get_flag telling whether the coupon was claimed. All
 * fields are read through getters; the dates are not parsed here.
 */
package com.renvarex.hxsdk.bean;

import java.util.List;

/**
 * 公众号的代金券列表
 */
public class GzhCouponsModel {

	private List<PagelistBean> pagelist;

	public List<PagelistBean> getPagelist() {
		return pagelist;
	}

	public static class PagelistBean {
		private String id;
		private String getid;
		private String code;
		private String title;
		//"yyyy-MM-dd HH:mm:ss"
		private String start_dt;
		private String end_dt;
		//0 未领取，1 已领取
		private int get_flag;

		public String getId() {
			return id;
		}

		public String getGetid() {
			return getid;
		}

		public String getCode() {
			return code;
		}

		public String getTitle() {
			return title;
		}

		public String getStart_dt() {
			return start_dt;
		}

		public String getEnd_dt() {
			return end_dt;
		}

		public int getGet_flag() {
			return get_flag;
		}
	}
}
