/*
 * Holds coupon data as plain fields with getters, setters and a toString: title, code and dates,
 * the sender's phone and hxname, transfer details, company name, cover and several numeric flags.
 * Nothing here validates, parses or converts a value. Dates stay Strings and the flags are boxed
 * Integers.
 */
package com.renvarex.hxsdk.bean;

public class CouponsModel {
	private String id;

	private String holiday_use;


	/**
	 * 发送者号码
	 */
	private String pphone;
	/**
	 * 发送者呼信
	 */
	private String hxname;
	private String title;
	/**
	 * start_dt, end_dt and trans_dt are raw Strings with no format checked here, so any ordering
	 * or expiry test must parse them first.
	 */
	private String start_dt;
	private String end_dt;
	private String code;
	/**
	 * getid is a separate value from id. getGetid returns this field, so do not mix it up with
	 * getId.
	 */
	private String getid;
	private String use_rule;
	/**
	 * trans_flag, get_flag and cid are boxed Integers and read as null until set. Unboxing a null
	 * one into an int throws NullPointerException.
	 */
	private Integer trans_flag;

	private String trans_from;
	private String trans_dt;
	private String company_name;
	private Integer get_flag;
	private Integer cid;

	private String cover;

	public String getHoliday_use() {
		return holiday_use;
	}

	public void setHoliday_use(String holiday_use) {
		this.holiday_use = holiday_use;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGetid() {
		return getid;
	}

	public void setGetid(String getid) {
		this.getid = getid;
	}

	public String getPphone() {
		return pphone;
	}

	public void setPphone(String pphone) {
		this.pphone = pphone;
	}

	public String getHxname() {
		return hxname;
	}

	public void setHxname(String hxname) {
		this.hxname = hxname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStart_dt() {
		return start_dt;
	}

	public void setStart_dt(String start_dt) {
		this.start_dt = start_dt;
	}

	public String getEnd_dt() {
		return end_dt;
	}

	public void setEnd_dt(String end_dt) {
		this.end_dt = end_dt;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUse_rule() {
		return use_rule;
	}

	public void setUse_rule(String use_rule) {
		this.use_rule = use_rule;
	}

	public Integer getTrans_flag() {
		return trans_flag;
	}

	public String getTrans_from() {
		return trans_from;
	}

	public void setTrans_from(String trans_from) {
		this.trans_from = trans_from;
	}

	public String getTrans_dt() {
		return trans_dt;
	}

	public void setTrans_dt(String trans_dt) {
		this.trans_dt = trans_dt;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public Integer getGet_flag() {
		return get_flag;
	}

	public void setGet_flag(Integer get_flag) {
		this.get_flag = get_flag;
	}

	public Integer getCid() {
		return cid;
	}

	public void setCid(Integer cid) {
		this.cid = cid;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setTrans_flag(Integer trans_flag) {
		this.trans_flag = trans_flag;
	}


	/**
	 * The output starts with MyCoupons rather than the class name and lists every field except
	 * holiday_use. A field added to the class appears here only if it is added by hand.
	 */
	@Override
	public String toString() {
		return "MyCoupons [id=" + id + ", pphone=" + pphone + ", hxname="
				+ hxname + ", title=" + title + ", start_dt=" + start_dt
				+ ", end_dt=" + end_dt + ", code=" + code + ", getid=" + getid
				+ ", use_rule=" + use_rule + ", trans_flag=" + trans_flag
				+ ", trans_from=" + trans_from + ", trans_dt=" + trans_dt
				+ ", company_name=" + company_name + ", get_flag=" + get_flag
				+ ", cid=" + cid + ", cover=" + cover + "]";
	}

}
