/*
 * Data holder for a lookup result: user id, nickname and photo count.
 */
package com.sina.show.info;

/** 按号码查到的用户，user_id 为 0 表示不存在 */
public class IsHaveUser {

	private long user_id;
	private String nick_nm;
	private int photo_num;

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public String getNick_nm() {
		return nick_nm;
	}

	public void setNick_nm(String nick_nm) {
		this.nick_nm = nick_nm;
	}

	public int getPhoto_num() {
		return photo_num;
	}

	public void setPhoto_num(int photo_num) {
		this.photo_num = photo_num;
	}
}
