/*
 * Data holder for one home-page activity entry, written and read by DaoActivity.
 */
package com.sina.show.info;

/** 首页广告（活动） */
public class InfoActivity {

	private String url;
	private String picUrl;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
