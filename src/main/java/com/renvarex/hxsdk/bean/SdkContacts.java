/*
 * Holds one contact row: phone number, detail name, nickname, user id, type and display flags,
 * avatar ids and sex. The persisted fields carry @Table and @Column names, and the class extends
 * SortModel. Fields are public and are also exposed through getters and setters. getRealName picks
 * the display name. BlackContact reuses this class as is, while GongZhongHao adds its own name
 * field to that choice.
 */
package com.renvarex.hxsdk.bean;

import android.text.TextUtils;

import com.renvarex.hxsdk.db.Column;
import com.renvarex.hxsdk.db.Id;
import com.renvarex.hxsdk.db.Table;

@Table(name = "sdkContacts")
public class SdkContacts extends SortModel {

	@Id
	@Column(name = "_id")
	public int _id;

	@Column(name = "msisdn")
	public String msisdn;// 电话号码

	private String account_name = "呼信";
	private String account_type = "com.renvarex.hooxin";

	@Column(name = "detail")
	public String detail;// 详细名字

	@Column(name = "nname")
	public String nname;// 昵称

	@Column(name = "user_id")
	public String user_id;
	@Column(name = "type")
	public int type;
	@Column(name = "photoId")
	public int photoId;// 头像id
	/**
	 * regtype is an Integer and may be null, unlike the int fields, which default to 0.
	 */
	@Column(name = "regtype")
	public Integer regtype;// 注册类型
	@Column(name = "authType")
	public String authType;// 头像认证
	@Column(name = "showMe")
	public int showMe;// 我可以用
	@Column(name = "showHim")
	public int showHim;// 他可以用
	@Column(name = "pt_fid")
	public int pt_fid;// 头像id
	@Column(name = "sex")
	public String sex;//性别

	public SdkContacts() {

	}

	public SdkContacts(String phone, String uname) {
		this.msisdn = phone;
		this.nname = uname;
	}

	/**
	 * type is a primitive int, so passing a null Integer here throws NullPointerException on
	 * unboxing. The same holds for setType.
	 */
	public SdkContacts(String phone, String uname, Integer type) {
		this.msisdn = phone;
		this.nname = uname;
		this.type = type;
	}

	public int getShowMe() {
		return showMe;
	}

	public void setShowMe(int show_me) {
		this.showMe = show_me;
	}

	public int getShowHim() {
		return showHim;
	}

	public void setShowHim(int show_him) {
		this.showHim = show_him;
	}

	public int getPt_fid() {
		return pt_fid;
	}

	public void setPt_fid(int pt_fid) {
		this.pt_fid = pt_fid;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String phone_no) {
		this.msisdn = phone_no;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAccount_name() {
		return account_name;
	}

	public String getAccount_type() {
		return account_type;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	/**
	 * Later non-empty checks win, so the order is detail, then nname, then msisdn.
	 * TextUtils.isEmpty treats null and the empty string alike. Example: msisdn 100, nname Bob and
	 * an empty detail give Bob. The result can still be null when all three are unset.
	 */
	public String getRealName() {
		String realname = this.msisdn;
		if (!TextUtils.isEmpty(this.nname)) {
			realname = this.nname;
		}
		if (!TextUtils.isEmpty(this.detail)) {
			realname = this.detail;
		}
		return realname;
	}

	public String getNname() {
		return nname;
	}

	public void setNname(String uname) {
		this.nname = uname;
	}

	/**
	 * A null user_id reads as the string 0, so this getter never returns null.
	 */
	public String getUser_id() {
		if (user_id == null) {
			return "0";
		}
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public Integer getRegtype() {
		return regtype;
	}

	public void setRegtype(Integer regtype) {
		this.regtype = regtype;
	}

	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	public int getPhotoId() {
		return photoId;
	}

	public void setPhotoId(int imagePhotoUrl) {
		this.photoId = imagePhotoUrl;
	}

	public int getType() {
		if (type == 0) {
			return 0;
		}
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

}
