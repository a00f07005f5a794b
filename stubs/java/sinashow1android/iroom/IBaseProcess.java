// Stand-in for the native chat kernel's room callback interface (sinashow1android SDK, not served): the 28 events BaseProcess receives.
package sinashow1android.iroom;

public interface IBaseProcess {

	void onConnetAborted();
	void onLoginFailed(byte byError, String pszError);
	void onUserEnter(Object pUser);
	void onUserLeave(long ai64UserID, byte byLeaveType, String pszReason);
	void onUserList(Object[] ppUser, short usCount);
	void onFlower(long ai64From, long ai64To, int alFlowerIndex);
	void onLoginSucc(int ulToken, int alRoomState, long i64RoomProperty, String pszTopic, String pszSalutatory, String pszRoomPsw);
	void onChatMessage(byte byChatType, long ai64From, long ai64To, String apszMood, String apszContrl, String apszContent);
	void onBroadCast(long ai64UserID, String apsCastContent);
	void onVisitorUserInfo(long ai64VisitorID, String apszNickName, short ausPhotoNumber);
	void onUserBeOperatedNotify(long ai64ManagerID, long ai64UserID, byte byOpType, String apszDescribe);
	void onRoomPropertyChangedNotify(long ai64ManagerID, String apszTopic, String apszSalutatory, String apszExtPassWord, boolean abExtLocked, boolean abExtEnabled);
	void onRoomBackGroundBmp(String apszBmp);
	void onBlackList(int ausCount, Object[] apBlackList);
	void onBlackIPList(int ausCount, Object[] apBlackIPList);
	void onRoomStateChangedNotify(long ai64ManagerID, int ausPropType, boolean abValue);
	void onUserHermitStateChanged(long ai64UserID, boolean abHermit);
	void onUserInfoChanged(Object apMdInfo);
	void onUserGeneralInfo(long ai64UserID, int ausType);
	void onLostRateRs(long ai64UserID, int aiLostRate);
	void onWeekStarNotify(long ai64UserID, int aiGiftID, int aiCount, boolean bNewUser, boolean abEnd);
	void onPeerNotify(long ai64UserID, int aiPeerLevel, boolean bNewUser);
	void onSellerNotify(long ai64UserID, boolean bNewUser);
	void onChatVerifyCode(String apszURL);
	void onManageUserResult(long ai64UserID, byte aiOpType, byte aiResult, String pszDescription);
	void onUserListEx(Object[] ppUser, short usCount, byte bflag);
	void onUserDataExList(Object[] ppUser, short usCount, byte bflag);
	void onBroadCastNewID(int muLocationID, String muContent, int muTemplateID);
}
