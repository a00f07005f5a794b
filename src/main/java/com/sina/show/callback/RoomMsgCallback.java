/*
 * Declares one method per room event that a room screen receives: connection loss, users leaving,
 * flowers, chat, broadcasts, management actions and their results, room and user state changes,
 * and batches of user lists.
 */
package com.sina.show.callback;

/** 房间消息回调：BaseProcess 把房间事件转给当前的房间界面 */
public interface RoomMsgCallback {

	void onConnetAborted();
	void onUserLeave(long ai64UserID, byte byLeaveType, String pszReason);
	void onFlower(long ai64From, long ai64To, int alFlowerIndex);
	void onChatMessage(byte byChatType, long ai64From, long ai64To, String apszMood, String apszContrl, String apszContent);
	void onBroadCast(long ai64UserID, String apsCastContent);
	void onUserBeOperatedNotify(long ai64ManagerID, long ai64UserID, byte byOpType, String apszDescribe);
	void onRoomStateChangedNotify(long ai64ManagerID, int ausPropType, boolean abValue);
	void onUserHermitStateChanged(long ai64UserID, boolean abHermit);
	void onUserGeneralInfo(long ai64UserID, int ausType);
	void onSellerNotify(long ai64UserID, boolean bNewUser);
	void onManageUserResult(long ai64UserID, byte aiOpType, byte aiResult, String pszDescription);
	/**
	 * User batches arrive as an array with a separate count and a flag byte.
	 */
	void onUserListEx(Object[] ppUser, short usCount, byte bflag);
	void onUserDataExList(Object[] ppUser, short usCount, byte bflag);
	void onBroadCastNewID(int muLocationID, String muContent, int muTemplateID);
}
