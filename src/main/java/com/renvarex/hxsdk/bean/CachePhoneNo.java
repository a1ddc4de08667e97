/*
 * Table row caching, for one phone number, its hxname and utype, with an auto-increment _id as the
 * @Id column. setUpdateTime stamps the row in whole seconds by truncating milliseconds
 * (1700000000999 ms stores 1700000000), so any age check against getUpdateTime must also work in
 * seconds.
 */
package com.renvarex.hxsdk.bean;

import com.renvarex.hxsdk.db.Column;
import com.renvarex.hxsdk.db.Id;
import com.renvarex.hxsdk.db.Table;

/**
 * 号码的用户类型缓存
 */
@Table(name = "CachePhoneNo")
public class CachePhoneNo {

	//自增长ID
	@Id
	@Column(name = "_id")
	private int _id;

	@Column(name = "phone")
	private String phone;

	@Column(name = "hxname")
	private String hxname;

	@Column(name = "utype")
	private int utype;

	//更新时间（秒）
	@Column(name = "updateTime")
	private long updateTime;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHxname() {
		return hxname;
	}

	public void setHxname(String hxname) {
		this.hxname = hxname;
	}

	public int getUtype() {
		return utype;
	}

	public void setUtype(int utype) {
		this.utype = utype;
	}

	public void setUpdateTime() {
		updateTime = System.currentTimeMillis() / 1000;
	}

	public long getUpdateTime() {
		return updateTime;
	}
}
