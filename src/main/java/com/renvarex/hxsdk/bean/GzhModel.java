/*
 * Holds a profile record as plain fields with getters, setters and a toString: phone, hxname,
 * intro, customer_tel, datetime, head image fields, a list of ActivityModel entries, a list of
 * picture strings and location text. Only focus, op_range, address, op_province and op_city carry
 * @Column names; the other fields have none. The lists are stored and returned as the same
 * references, so edits made through a getter's result change this model.
 */
package com.renvarex.hxsdk.bean;

import com.renvarex.hxsdk.db.Column;

import java.util.List;

public class GzhModel {

	/**
	 * focus is a primitive int, so an unset value reads as 0 rather than null. Callers cannot tell
	 * an unset focus from a stored 0.
	 */
	@Column(name = "focus")
	private int focus;// 关注的状态
	private String phone;
	private int s;
	private String hxname;
	private String intro;
	private String customer_tel;
	private String datetime;
	private String headpic;
	/**
	 * headface_fid is also a primitive int and defaults to 0 when it is never set.
	 */
	private int headface_fid;
	/**
	 * Null until set, and getActivity then returns null, so check before iterating. The same
	 * applies to picarr.
	 */
	private List<ActivityModel> activity;
	@Column(name = "op_range")
	private String op_range;
	@Column(name = "address")
	private String address;
	@Column(name = "op_province")
	private String op_province;
	@Column(name = "op_city")
	private String op_city;
	private List<String> picarr;

	public int getS() {
		return s;
	}

	public void setS(int s) {
		this.s = s;
	}

	public List<String> getPicarr() {
		return picarr;
	}

	public void setPicarr(List<String> picarr) {
		this.picarr = picarr;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getHeadface_fid() {
		return headface_fid;
	}

	public void setHeadface_fid(int headface_fid) {
		this.headface_fid = headface_fid;
	}

	public List<ActivityModel> getActivity() {
		return activity;
	}

	public void setActivity(List<ActivityModel> activity) {
		this.activity = activity;
	}

	public String getOp_range() {
		return op_range;
	}

	public void setOp_range(String op_range) {
		this.op_range = op_range;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getOp_province() {
		return op_province;
	}

	public void setOp_province(String op_province) {
		this.op_province = op_province;
	}

	public String getOp_city() {
		return op_city;
	}

	public void setOp_city(String op_city) {
		this.op_city = op_city;
	}

	public int getFocus() {
		return focus;
	}

	public void setFocus(int focus) {
		this.focus = focus;
	}

	public String getHxname() {
		return hxname;
	}

	public void setHxname(String hxname) {
		this.hxname = hxname;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getCustomer_tel() {
		return customer_tel;
	}

	public void setCustomer_tel(String customer_tel) {
		this.customer_tel = customer_tel;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	/**
	 * Lists print through their own toString, so activity shows each ActivityModel's toString.
	 * focus is printed last, although it is declared first.
	 */
	@Override
	public String toString() {
		return "GzhModel [phone=" + phone + ", s=" + s + ", hxname=" + hxname
				+ ", intro=" + intro + ", customer_tel=" + customer_tel
				+ ", datetime=" + datetime + ", headpic=" + headpic
				+ ", headface_fid=" + headface_fid + ", activity=" + activity
				+ ", op_range=" + op_range + ", address=" + address
				+ ", op_province=" + op_province + ", op_city=" + op_city
				+ ", picarr=" + picarr + ", focus=" + focus + "]";
	}

}
