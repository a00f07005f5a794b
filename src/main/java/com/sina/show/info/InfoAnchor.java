/*
 * Data holder for an anchor: id, nickname, photo, room and mic position. It inherits the visit
 * time from InfoLatest, so it can sit in the mixed recent-visit list. DaoLateAnchor saves and
 * restores each of these fields.
 */
package com.sina.show.info;

/** 主播 */
public class InfoAnchor extends InfoLatest {

	private long m_i64AnchorID;
	private String mNickName;
	private String mPhotoUrl;
	private int mRoomID;
	private int mMicIndex;

	public long getM_i64AnchorID() {
		return m_i64AnchorID;
	}

	public void setM_i64AnchorID(long m_i64AnchorID) {
		this.m_i64AnchorID = m_i64AnchorID;
	}

	public String getmNickName() {
		return mNickName;
	}

	public void setmNickName(String mNickName) {
		this.mNickName = mNickName;
	}

	public String getmPhotoUrl() {
		return mPhotoUrl;
	}

	public void setmPhotoUrl(String mPhotoUrl) {
		this.mPhotoUrl = mPhotoUrl;
	}

	/** 所在房间，0 表示不在线 */
	public int getmRoomID() {
		return mRoomID;
	}

	public void setmRoomID(int mRoomID) {
		this.mRoomID = mRoomID;
	}

	public int getmMicIndex() {
		return mMicIndex;
	}

	public void setmMicIndex(int mMicIndex) {
		this.mMicIndex = mMicIndex;
	}

	@Override
	public String toString() {
		// Leaves out the photo and the visit time; for example, anchor 5 with no room gives
		// "InfoAnchor[5,Nick,room=0,mic=1]".
		return "InfoAnchor[" + m_i64AnchorID + "," + mNickName + ",room=" + mRoomID + ",mic=" + mMicIndex + "]";
	}
}
