/*
 * Holds one coupon attached to a call-show entry. It has cid, code and getid at the top level and
 * a nested detail with id, phone and the validity start and end as text, all read through getters
 * only.
 */
package com.renvarex.hxsdk.bean;

/**
 * 来电秀里带的代金券
 */
public class SdkCallShowCoupons {

	private String cid;
	private String code;
	private String getid;
	private DetailBean detail;

	public String getCid() {
		return cid;
	}

	public String getCode() {
		return code;
	}

	public String getGetid() {
		return getid;
	}

	public DetailBean getDetail() {
		return detail;
	}

	public static class DetailBean {
		private String id;
		private String phone;
		private String start_dt;
		private String end_dt;

		public String getId() {
			return id;
		}

		public String getPhone() {
			return phone;
		}

		public String getStart_dt() {
			return start_dt;
		}

		public String getEnd_dt() {
			return end_dt;
		}
	}
}
