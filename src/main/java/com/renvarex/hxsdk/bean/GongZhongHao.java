/*
 * Extends SdkContacts with extra fields stored under the gongzhonghao table: hxname, intro,
 * isMyPubicNo, public_type, company_name and rece_msg_flag. It changes the inherited display name
 * so a non-empty hxname wins, and it makes an unset isMyPubicNo read as 0.
 */
package com.renvarex.hxsdk.bean;

import android.text.TextUtils;

import com.renvarex.hxsdk.db.Column;
import com.renvarex.hxsdk.db.Table;

@Table(name = "gongzhonghao")
public class GongZhongHao extends SdkContacts {

	@Column(name = "hxname")
    private String hxname;//呼信名
	@Column(name = "intro")
    private String intro;//简介
	@Column(name = "isMyPubicNo")
	private String isMyPubicNo;//是不是我的公众号

	/**
	 * public_type is an Integer, so it reads as null until it is set.
	 */
	@Column(name ="public_type")
	private Integer public_type;
	@Column(name = "company_name")
	private String company_name;//公司名
	@Column(name = "rece_msg_flag")
	private String rece_msg_flag;//是否接受消息
	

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
	
	/**
	 * Applies the SdkContacts order first: msisdn, then nname, then detail, each replacing the
	 * last when non-empty. A non-empty hxname then overrides them all. Example: detail Shop with
	 * hxname null gives Shop; with hxname Cafe the result is Cafe.
	 */
	@Override
	public String getRealName() {
		String realname = this.getMsisdn();
		if (!TextUtils.isEmpty(this.getNname())) {
			realname = this.getNname();
		} 
		if(!TextUtils.isEmpty(this.getDetail())) {
			realname = this.getDetail();
		}
		if(!TextUtils.isEmpty(hxname)) {
			realname = hxname;
		}
		
		return realname;
	}
	
	public String getIsMyPubicNo() {
		
		if(isMyPubicNo == null) {
			return "0";
		}
		return isMyPubicNo;
	}
	public void setIsMyPubicNo(String isMyPubicNo) {
		this.isMyPubicNo = isMyPubicNo;
	}
	public Integer getPublic_type() {
		return public_type;
	}
	public void setPublic_type(Integer public_type) {
		this.public_type = public_type;
	}
	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getRece_msg_flag() {
		return rece_msg_flag;
	}

	public void setRece_msg_flag(String rece_msg_flag) {
		this.rece_msg_flag = rece_msg_flag;
	}

}
