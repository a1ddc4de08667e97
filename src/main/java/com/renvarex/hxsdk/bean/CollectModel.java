/*
 * Holds one favorites entry: its id, an update time string and a nested content record with
 * picture URL, header URL and nickname. Of these, only the picture URL has a setter, so it is the
 * one field callers can change after construction.
 */
package com.renvarex.hxsdk.bean;

/**
 * 收藏列表的一项
 */
public class CollectModel {

	private String id;
	private String upttime;
	private ContentBean content;

	public String getId() {
		return id;
	}

	public String getUpttime() {
		return upttime;
	}

	public ContentBean getContent() {
		return content;
	}

	public static class ContentBean {
		private String pictureUrl;
		private String headerUrl;
		private String nickName;
		//"fid,width,height"
		private String widthHeight;

		public String getPictureUrl() {
			return pictureUrl;
		}

		public void setPictureUrl(String pictureUrl) {
			this.pictureUrl = pictureUrl;
		}

		public String getHeaderUrl() {
			return headerUrl;
		}

		public String getNickName() {
			return nickName;
		}
	}
}
