/*
 * Read-only holder for one picture-and-text message entry: six string fields with getters and no
 * setters, so values reach the fields only by direct field population.
 */
package com.renvarex.hxsdk.views.tuwen;

/**
 * 图文消息项（由 JSON 解析，字段名即 JSON 键）
 */
public class TuWenItem {
	private String title;
	private String cover;
	private String detailurl;
	private String call_url_type;
	private String file_type;
	private String msgid;

	public String getTitle() {
		return title;
	}

	public String getCover() {
		return cover;
	}

	public String getDetailurl() {
		return detailurl;
	}

	public String getCall_url_type() {
		return call_url_type;
	}

	public String getFile_type() {
		return file_type;
	}

	public String getMsgid() {
		return msgid;
	}
}
