/*
 * Table row for one do-not-disturb preset. Because id is an int @Id, AbDBHelper creates it as an
 * autoincrement primary key. Only phone and user_id have setters; id, fid and content are filled
 * by whatever builds the object, such as a cursor read in AbDBDaoImpl.
 */
package com.renvarex.hxsdk.bean;

import com.renvarex.hxsdk.db.Column;
import com.renvarex.hxsdk.db.Id;
import com.renvarex.hxsdk.db.Table;

/**
 * 免打扰预设。id 为服务器的编号，也作消息内容以 JSON 发出。
 */
@Table(name = "notDisturb")
public class NotDisturb {

	@Id
	@Column(name = "id")
	private int id;

	@Column(name = "fid")
	private String fid;

	@Column(name = "content")
	private String content;

	@Column(name = "phone")
	private String phone;

	@Column(name = "user_id")
	private String user_id;

	public int getId() {
		return id;
	}

	public String getFid() {
		return fid;
	}

	public String getContent() {
		return content;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
