/*
 * Read-only holder for one activity entry: icon, title and link URL.
 */
package com.renvarex.hxsdk.bean;

/**
 * 公众号的活动，GzhModel.activity 的元素
 */
public class ActivityModel {

	private String ico;
	private String title;
	private String url;

	public String getIco() {
		return ico;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
