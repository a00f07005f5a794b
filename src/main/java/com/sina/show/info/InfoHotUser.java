/*
 * Data holder for a hot user: room id, mic index, nickname and picture URL. The two ints default
 * to 0.
 */
package com.sina.show.info;

/** 热门用户 */
public class InfoHotUser {

	private int roomId;
	private int mic;
	private String nickName;
	private String picUrl;

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getMic() {
		return mic;
	}

	public void setMic(int mic) {
		this.mic = mic;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
