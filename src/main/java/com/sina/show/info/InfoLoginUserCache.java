/*
 * Serializable account record for the logged-in user. Its id is the key that separates each user's
 * rows in the history DAOs. Only the id, nickname, password and email take part in serialization.
 */
package com.sina.show.info;

import java.io.Serializable;

/** 登录用户：注册成功后传递的帐号，也是当前登录的用户（AppKernelManager.localUserInfo） */
public class InfoLoginUserCache implements Serializable {

	private static final long serialVersionUID = 1L;

	private long aiUserId;
	private String apszNickName;
	private String password;
	private String email;
	/**
	 * Both fields are transient, so after deserialization the room and the member info are null
	 * until they are set again.
	 */
	private transient InfoRoom infoRoom;
	private transient InfoUserValue userValueInfo;

	public long getAiUserId() {
		return aiUserId;
	}

	public void setAiUserId(long aiUserId) {
		this.aiUserId = aiUserId;
	}

	public String getApszNickName() {
		return apszNickName;
	}

	public void setApszNickName(String apszNickName) {
		this.apszNickName = apszNickName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/** 当前所在的房间，未进房间为 null */
	public InfoRoom getInfoRoom() {
		return infoRoom;
	}

	public void setInfoRoom(InfoRoom infoRoom) {
		this.infoRoom = infoRoom;
	}

	public InfoUserValue getUserValueInfo() {
		return userValueInfo;
	}

	public void setUserValueInfo(InfoUserValue userValueInfo) {
		this.userValueInfo = userValueInfo;
	}
}
