/*
 * Data holder for a room's details, its permissions and a map of the users inside it. It extends
 * InfoLatest to carry a visit time. Equality and hashing use the id alone, so copies of the same
 * room with different details count as the same room in collections.
 */
package com.sina.show.info;

import java.util.HashMap;
import java.util.Map;

import sinashow1android.info.UserInfo;

/** 房间 */
public class InfoRoom extends InfoLatest {

	private long id;
	private String name;
	private String picUrl;
	private int nodeId;
	private int lock;
	private int cur_user;
	private int mNoReadCount;
	private int ulToken;
	private boolean roomCanChat;
	private boolean roomCanFlower;
	private InfoAnchor anchorInfo;
	/**
	 * Created here with no setter, so callers fill it through getUserMap and never get null.
	 */
	private Map<String, UserInfo> userMap = new HashMap<String, UserInfo>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getNodeId() {
		return nodeId;
	}

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

	/** 1 表示房间加锁 */
	public int getLock() {
		return lock;
	}

	public void setLock(int lock) {
		this.lock = lock;
	}

	public int getCur_user() {
		return cur_user;
	}

	public void setCur_user(int cur_user) {
		this.cur_user = cur_user;
	}

	public int getmNoReadCount() {
		return mNoReadCount;
	}

	public void setmNoReadCount(int mNoReadCount) {
		this.mNoReadCount = mNoReadCount;
	}

	public int getUlToken() {
		return ulToken;
	}

	public void setUlToken(int ulToken) {
		this.ulToken = ulToken;
	}

	public boolean isRoomCanChat() {
		return roomCanChat;
	}

	public void setRoomCanChat(boolean roomCanChat) {
		this.roomCanChat = roomCanChat;
	}

	public boolean isRoomCanFlower() {
		return roomCanFlower;
	}

	public void setRoomCanFlower(boolean roomCanFlower) {
		this.roomCanFlower = roomCanFlower;
	}

	/** 从主播进入时带的主播 */
	public InfoAnchor getAnchorInfo() {
		return anchorInfo;
	}

	public void setAnchorInfo(InfoAnchor anchorInfo) {
		this.anchorInfo = anchorInfo;
	}

	/** 房间内的用户，键为用户号 */
	public Map<String, UserInfo> getUserMap() {
		return userMap;
	}

	@Override
	public boolean equals(Object o) {
		// Two rooms with the same id are equal whatever their other fields hold.
		return o instanceof InfoRoom && ((InfoRoom) o).id == id;
	}

	@Override
	public int hashCode() {
		// The cast keeps the low 32 bits. For example, id 4294967297 hashes to 1, the same as id
		// 1, and equals still tells the two apart.
		return (int) id;
	}
}
