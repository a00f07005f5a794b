/*
 * Base class of InfoAnchor and InfoRoom, holding the visit time in milliseconds that the history
 * DAOs read from login_time.
 */
package com.sina.show.info;

/** 最近访问的条目（主播或房间），按登录时间排序 */
public class InfoLatest {

	private long mLoginTime;

	public long getmLoginTime() {
		return mLoginTime;
	}

	public void setmLoginTime(long mLoginTime) {
		this.mLoginTime = mLoginTime;
	}
}
