/*
 * A Serializable coupon record that only holds data: string ids, phone, nickname, title, start and
 * end dates, code, usage rule, transfer details, company, cover and holiday-use value, plus boxed
 * Integer flags and a cid. Its accessors store and return values without checking or converting
 * them, and toString prints most fields on one line for logging.
 */
package com.renvarex.hooxin.entity;

import java.io.Serializable;

public class MyCoupons implements Serializable {
	/**
	 * 优惠券id
	 */
	private String id;
	/**
	 * 手机号
	 */
	private String pphone;
	/**
	 * 公众号昵称
	 */
	private String hxname;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * Dates are kept as text; nothing here parses or compares them, so their format is whatever
	 * the caller stores.
	 */
	private String start_dt;
	/**
	 * 到期日期
	 */
	private String end_dt;
	/**
	 * 优惠券代码
	 */
	private String code;
	/**
	 * 优惠券使用规则
	 */
	private String use_rule;
	/**
	 * 优惠券获取相关id
	 */
	private String getid;
	/**
	 * 是否被转赠过
	 */
	private Integer trans_flag;
	/**
	 * 转赠人
	 */
	private String trans_from;
	/**
	 * 转赠时间
	 */
	private String trans_dt;
	/**
	 * 公司名字
	 */
	private String company_name;
	/**
	 * 获取方式
	 */
	private Integer get_flag;
	/**
	 * Also a boxed Integer that stays null until set.
	 */
	private Integer cid;
	/**
	 * 优惠券图片
	 */
	private String cover;
	/**
	 * 节假日使用
	 */
	private String holiday_use;
	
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
	/**
	 * The parameter is named id but it writes getid, so the coupon's own id field is left
	 * unchanged.
	 */
	public void setGetid(String id) {
		this.getid = id;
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
	 * The fields are listed in a set order with getid after code, and holiday_use is not part of
	 * the string.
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
