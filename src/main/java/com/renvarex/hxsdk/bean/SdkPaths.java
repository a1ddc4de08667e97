/*
 * Table row holding both sides' tracks of one location-sharing session as text. Since _id is an
 * int @Id, the default insert lets the database choose it, so storing a row under a given message
 * id needs insert(entity, false).
 */
package com.renvarex.hxsdk.bean;

import com.renvarex.hxsdk.db.Column;
import com.renvarex.hxsdk.db.Id;
import com.renvarex.hxsdk.db.Table;

/**
 * 位置共享的轨迹，_id 为共享消息的 msgId；路径为 "lat,lon;lat,lon;..."
 */
@Table(name = "sdkPaths")
public class SdkPaths {

	@Id
	@Column(name = "_id")
	private int _id;

	@Column(name = "myPaths")
	private String myPaths;

	@Column(name = "hisPaths")
	private String hisPaths;

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getMyPaths() {
		return myPaths;
	}

	public void setMyPaths(String myPaths) {
		this.myPaths = myPaths;
	}

	public String getHisPaths() {
		return hisPaths;
	}

	public void setHisPaths(String hisPaths) {
		this.hisPaths = hisPaths;
	}
}
