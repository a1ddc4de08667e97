/*
 * Holds a phone number's cached menu JSON and auto-reply JSON, each paired with a digest, plus an
 * update time, under the CachePublicNo table. The two JSON setters keep each digest in step with
 * its text, and setUpdateTime stamps the current time in seconds.
 */
package com.renvarex.hxsdk.bean;

import com.renvarex.hxsdk.db.Column;
import com.renvarex.hxsdk.db.Id;
import com.renvarex.hxsdk.db.Table;
import com.renvarex.hxsdk.utils.U;

@Table(name="CachePublicNo")
public class CachePublicNo {
	
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	
	//电话号码
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
		
	
	//公众号》自定义菜单  MenuInfo
	public String getMenuJson() {
		return this.menuJson;
	}
	public String getMenuMd5() {
		return this.menuMd5;
	}
	/**
	 * A null text stores an empty digest. A non-null md5 is stored as passed, without any check.
	 * Only when md5 is null is the digest taken from U.getMd5. Any exception from that call is
	 * printed and leaves menuMd5 unchanged.
	 */
	public void setMenuJson(String MenuJson,String md5) {
		
		this.menuJson = MenuJson;
		
		if(this.menuJson == null) {
			this.menuMd5 = "";
		}
		else if(md5 == null) {
			try {
				this.menuMd5 = U.getMd5(this.menuJson);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			this.menuMd5 = md5;
		}	
	}
	
	//公众号》自动回复   AutoReplyInfo
	public String getAutoJson() {
		return this.autoJson;
	}
	public String getAutoMd5() {
		return this.autoMd5;
	}	
	/**
	 * Follows the same three cases as setMenuJson, applied to autoJson and autoMd5.
	 */
	public void setAutoJson(String autoJson,String md5) {
		
		this.autoJson = autoJson;
		
		if(this.autoJson == null) {
			this.autoMd5 = "";
		}
		else if(md5 == null) {
			try {
				this.autoMd5 = U.getMd5(this.autoJson);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			this.autoMd5 = md5;
		}	
	}

	//更新设置时间
	public void setUpdateTime() {
		// Integer division drops the milliseconds, so 12345 ms becomes 12.
		updateTime = System.currentTimeMillis() / 1000;
	}
	public long getUpdateTime() {
		return this.updateTime;
	}
	
	
	//自增长ID
	@Id
	@Column(name="_id")
	private int _id;
	
	@Column(name = "phone")
	private String phone;
	
	//公众号》自定义菜单  MenuInfo
	@Column(name="menuJson")
	private String menuJson;
	@Column(name = "menuMd5")
	private String menuMd5;	
	
	//公众号》自动回复   AutoReplyInfo
	@Column(name="autoJson")
	private String autoJson;
	@Column(name = "autoMd5")  
	private String autoMd5; 
	
	//更新时间
	@Column(name = "updateTime")
	private long updateTime;
	
}
