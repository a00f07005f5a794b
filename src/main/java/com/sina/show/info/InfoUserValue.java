/*
 * Holds two ints, the service type and the user level, both 0 until set. It is attached to the
 * logged-in user through InfoLoginUserCache.
 */
package com.sina.show.info;

/** 用户的会员信息：服务类型与用户等级 */
public class InfoUserValue {

	private int mbyServiceType;
	private int mbyUserLevel;

	public int getMbyServiceType() {
		return mbyServiceType;
	}

	public void setMbyServiceType(int mbyServiceType) {
		this.mbyServiceType = mbyServiceType;
	}

	public int getMbyUserLevel() {
		return mbyUserLevel;
	}

	public void setMbyUserLevel(int mbyUserLevel) {
		this.mbyUserLevel = mbyUserLevel;
	}
}
