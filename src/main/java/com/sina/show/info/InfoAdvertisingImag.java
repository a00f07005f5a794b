/*
 * Data holder for the launch-screen ad (int id, image URL), stored by DaoAdvertising.
 */
package com.sina.show.info;

/** 启动页广告 */
public class InfoAdvertisingImag {

	private int id;
	private String logourl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLogourl() {
		return logourl;
	}

	public void setLogourl(String logourl) {
		this.logourl = logourl;
	}
}
