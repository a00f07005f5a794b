/*
 * Receives room-server events through the IBaseProcess interface, logs each one, and forwards most
 * of them to whichever RoomMsgCallback or UserLoginRoomCallback is assigned at that moment. It is
 * a lazily created process-wide singleton, and both callback fields are public and set from
 * outside; when a field is null the event is only logged. A login success also writes the token
 * and the chat and flower flags into the current room held by AppKernelManager before the login
 * callback is notified. Several events are logged and go no further.
 */
package com.sina.show.sroom;

import com.sina.show.callback.RoomMsgCallback;
import com.sina.show.callback.UserLoginRoomCallback;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilLog;

import java.io.UnsupportedEncodingException;

import sinashow1android.info.UserInfo;
import sinashow1android.iroom.IBaseProcess;

public class BaseProcess implements IBaseProcess {

    private static final String TAG = BaseProcess.class.getSimpleName();

    private static BaseProcess baseProcess = null;

    private BaseProcess() {}

    /**
     * Synchronized so concurrent first calls create only one instance; every later call returns
     * that same object.
     */
    public static synchronized BaseProcess getInstance() {
        if (baseProcess == null)
            baseProcess = new BaseProcess();
        return baseProcess;
    }

    /**
     * Target for in-room events such as chat, flowers, user lists, leaves and state changes; it
     * can be replaced or cleared at any time, so each forwarder checks it for null at call time.
     */
    public RoomMsgCallback _roomMsgCallback;
    /**
     * Target for login outcomes only, used by onLoginFailed and onLoginSucc.
     */
    public UserLoginRoomCallback _userLoginRoomCallback;

    @Override
    public void onConnetAborted() {
        // With no callback assigned, the abort is dropped without even being logged.
        if (_roomMsgCallback != null) {
            UtilLog.log(TAG, "***********重新连接************");
            _roomMsgCallback.onConnetAborted();
        }
    }

    /** 登录失败
     * 
     * @param byError 登录错误码
     * @param pszError 登录错误描述 */
    @Override
    public void onLoginFailed(byte byError, String pszError) {
        UtilLog.log(TAG, "登录失败[Method]BaseProcess.onLoginFailed,  params[byError=" + byError + ",pszError=" + pszError + "]");
        // Error code 3 replaces the server's description with a fixed message saying the room is
        // full and how to get priority entry; other codes pass the server text through unchanged.
        if (byError == 3) {
            pszError = "人数已满，无法进入该房间，开通秀星或贵族可以优先进入房间！";
        }
        if (_userLoginRoomCallback != null) {

            _userLoginRoomCallback.onLoginFailed(pszError);
        }
    }

    /** 用户进入
     * 
     * @param pUser 用户信息（UserInfo） */
    @Override
    @Deprecated
    public void onUserEnter(Object pUser) {
        // The cast throws ClassCastException if pUser is not a UserInfo, and the event goes no
        // further than the log.
        UtilLog.log(TAG, "用户进入[Method]BaseProcess.onUserEnter,  params[" + (UserInfo) pUser+"]");
    }

    /** 用户离开
     * 
     * @param ai64UserID 用户ID
     * @param byLeaveType 离开类型
     * @param pszReason 离开原因 */
    @Override
    public void onUserLeave(long ai64UserID, byte byLeaveType, String pszReason) {
        UtilLog.log(TAG, "用户离开[Method]BaseProcess.onUserLeave,  params[ai64UserID=" + ai64UserID + ",byLeaveType=" + byLeaveType + ",pszReason=" + pszReason + "]");
        // pszReason must be non-null, since getBytes is called on it before the callback is
        // reached; the reason is logged under four charset pairings, while the callback receives
        // the original string.
        try {
            UtilLog.log(TAG,"踢人原因："+new String(pszReason.getBytes("GBK"),"UTF-8"));
            UtilLog.log(TAG,"踢人原因："+new String(pszReason.getBytes("GB2312"),"UTF-8"));
            UtilLog.log(TAG,"踢人原因："+new String(pszReason.getBytes("UTF-8"),"UTF-8"));
            UtilLog.log(TAG,"踢人原因："+new String(pszReason.getBytes("GB2312"),"GB2312"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (_roomMsgCallback != null) {
            _roomMsgCallback.onUserLeave(ai64UserID, byLeaveType, pszReason);
        }
    }

    /** 用户列表
     * 
     * @param ppUser 用户列表
     * @param usCount 用户数量 */
    @Override
    @Deprecated
    public void onUserList(Object[] ppUser, short usCount) {
        // ppUser must be non-null, because its length is read for the log.
        UtilLog.log(TAG, "用户列表[Method]BaseProcess.onUserList,params[usCount=" + usCount + ",ppUser.size=" + ppUser.length + "]");
    }

    /** 献花
     * 
     * @param ai64From 送花者id
     * @param ai64To 收花者用户ID
     * @param alFlowerIndex 花的序号 */
    @Override
    public void onFlower(long ai64From, long ai64To, int alFlowerIndex) {
        UtilLog.log(TAG, "献花[Method]BaseProcess.onFlower,  params[ai64From=" + ai64From + ",ai64To=" + ai64To + ",alFlowerIndex=" + alFlowerIndex + "]");
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onFlower(ai64From, ai64To, alFlowerIndex);
        }
    }

    /** 登录成功
     * 
     * @param ulToken 用户令牌
     * @param alRoomState 房间状态
     * @param i64RoomProperty 房间当前权限属性
     * @param pszTopic 房间主题
     * @param pszSalutatory 上场词
     * @param pszRoomPsw 房间密码 */
    @Override
    public void onLoginSucc(int ulToken, int alRoomState, long i64RoomProperty, String pszTopic, String pszSalutatory, String pszRoomPsw) {
        // The room password is masked as *** in the log, while topic and salutatory appear in
        // plain text.
        UtilLog.log(TAG, "登录成功[Method]BaseProcess.onLoginSucc,  params[ulToken=" + ulToken + ",alRoomState=" + alRoomState + ",i64RoomProperty=" + i64RoomProperty + ",pszTopic=" + pszTopic
                + ",pszSalutatory=" + pszSalutatory + ",pszRoomPsw=***]");
        // localUserInfo must already be set, as it is dereferenced here; with no current room the
        // method returns before the login callback is told, so the caller hears of neither success
        // nor failure.
        if (AppKernelManager.localUserInfo.getInfoRoom() == null)
            return;
        AppKernelManager.localUserInfo.getInfoRoom().setUlToken(ulToken);
        // Bit 2 of alRoomState feeds the chat flag and bit 1 feeds the flower flag; for
        // alRoomState 3 both flags become true, for 2 only the chat flag does.
        AppKernelManager.localUserInfo.getInfoRoom().setRoomCanChat(getRoomState(alRoomState, 0));
        AppKernelManager.localUserInfo.getInfoRoom().setRoomCanFlower(getRoomState(alRoomState, 1));
        if (_userLoginRoomCallback != null)
            _userLoginRoomCallback.onLoginSucc();
    }

    /**
     * Tests one bit of roomState chosen by state: 0 uses mask 2, 1 uses mask 1, and any other
     * state leaves value at 0 and returns false. Example: roomState 2 with state 1 gives 2 & 1 =
     * 0, so false.
     */
    private static boolean getRoomState(int roomState, int state) {
        int value = 0;
        switch (state) {
        case 0:// 网页禁言
            value = (roomState & 2);
            break;
        case 1:// 网页禁止送花
            value = (roomState & 1);
            break;
        default:
            break;
        }
        return value != 0;

    }

    /** 聊天信息
     * 
     * @param byChatType 聊天类型
     * @param ai64From 发言方
     * @param ai64To 接收方
     * @param apszMood 心情
     * @param apszContrl 消息属性
     * @param apszContent 消息内容 */
    @Override
    public void onChatMessage(byte byChatType, long ai64From, long ai64To, String apszMood, String apszContrl, String apszContent) {
        // Every field of the message, including its content, is written to the log before
        // forwarding.
        UtilLog.log(TAG, "聊天信息[Method]BaseProcess.onChatMessage,  params[byChatType=" + byChatType + ",ai64From=" + ai64From + ",ai64To=" + ai64To + ",apszMood=" + apszMood + ",apszContrl="
                + apszContrl + ",apszContent=" + apszContent + "]");
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onChatMessage(byChatType, ai64From, ai64To, apszMood, apszContrl, apszContent);
        }
    }

    /** 广播
     * 
     * @param ai64UserID
     * @param apsCastContent */
    @Override
    public void onBroadCast(long ai64UserID, String apsCastContent) {
        UtilLog.log(TAG, "广播[Method]BaseProcess.onBroadCast,  params[ai64UserID=" + ai64UserID + ",apsCastContent=" + apsCastContent + "]");
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onBroadCast(ai64UserID, apsCastContent);
        }
    }

    /** 游客登录
     * 
     * @param ai64VisitorID
     * @param apszNickName
     * @param ausPhotoNumber */
    @Override
    public void onVisitorUserInfo(long ai64VisitorID, String apszNickName, short ausPhotoNumber) {
        UtilLog.log(TAG, "游客登录[Method]BaseProcess.onVisitorUserInfo,  params[ai64VisitorID=" + ai64VisitorID + ",apszNickName=" + apszNickName + ",ausPhotoNumber=" + ausPhotoNumber + "]");
    }

    /** 用户被处理通知
     * 
     * @param ai64ManagerID 管理员ID
     * @param ai64UserID 被处理者ID
     * @param byOpType 处理类型
     * @param apszDescribe 描述 */
    @Override
    public void onUserBeOperatedNotify(long ai64ManagerID, long ai64UserID, byte byOpType, String apszDescribe) {
        UtilLog.log(TAG, "用户被处理通知[Method]BaseProcess.onUserBeOperatedNotify, params[ai64ManagerID=" + ai64ManagerID + ",ai64UserID=" + ai64UserID + ",byOpType=" + byOpType + ",apszDescribe="
                + apszDescribe + "]");
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onUserBeOperatedNotify(ai64ManagerID, ai64UserID, byOpType, apszDescribe);
        }
    }

    /** 聊天室的各项属性修改通知
     * 
     * @param ai64ManagerID 管理员ID
     * @param apszTopic 聊天室主题
     * @param apszSalutatory 上场词
     * @param apszExtPassWord 包厢密码
     * @param abExtLocked 聊天室锁定状态值
     * @param abExtEnabled 聊天室允许登录状态值 */
    @Override
    public void onRoomPropertyChangedNotify(long ai64ManagerID, String apszTopic, String apszSalutatory, String apszExtPassWord, boolean abExtLocked, boolean abExtEnabled) {
        // The box password is masked as *** in the log; the other values are logged in plain text.
        UtilLog.log(TAG, "聊天室主题等属性修改通知[Method]BaseProcess.onRoomPropertyChangedNotify, params[ai64ManagerID=" + ai64ManagerID + ",apszTopic=" + apszTopic + ",apszSalutatory="
                + apszSalutatory + ",apszExtPassWord=***,abExtLocked=" + abExtLocked + ",abExtEnabled=" + abExtEnabled + "]");
        if (_roomMsgCallback != null) {
        }
    }

    /** 房间背景通知
     * 
     * @param apszBmp 背景图数据 */
    @Override
    public void onRoomBackGroundBmp(String apszBmp) {
        UtilLog.log(TAG, "房间背景[Method]BaseProcess.onRoomBackGroundBmp, params[apszBmp=" + apszBmp + "]");
    }

    /** 黑名单列表
     * 
     * @param ausCount 列表的记录条数
     * @param apBlackList 列表内容 */
    @Override
    public void onBlackList(int ausCount, Object[] apBlackList) {
        // apBlackList must be non-null, because its length is read for the log.
        UtilLog.log(TAG, "黑名单列表[Method]BaseProcess.onUserList, params[ausCount=" + ausCount + ",apBlackList.size=" + apBlackList.length + "]");
    }

    /** 黑IP列表
     * 
     * @param ausCount 列表的记录条数
     * @param apBlackIPList 列表内容 */
    @Override
    public void onBlackIPList(int ausCount, Object[] apBlackIPList) {
        // apBlackIPList must be non-null for the same reason; the list is only logged.
        UtilLog.log(TAG, "黑IP列表[Method]BaseProcess.onUserList, params[ausCount=" + ausCount + ",apBlackIPList.size=" + apBlackIPList.length + "]");
    }

    /** 房间状态修改通知
     * 
     * @param ai64ManagerID 管理员ID
     * @param ausPropType 状态类型
     * @param abValue 状态 */
    @Override
    public void onRoomStateChangedNotify(long ai64ManagerID, int ausPropType, boolean abValue) {
        UtilLog.log(TAG, "房间状态修改通知[Method]BaseProcess.onRoomStateChangedNotify, params[ai64ManagerID=" + ai64ManagerID + "ausPropType=" + ausPropType + "abValue=" + abValue + "]");
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onRoomStateChangedNotify(ai64ManagerID, ausPropType, abValue);
        }
    }

    /** 用户隐身状态改变通知
     * 
     * @param ai64UserID 用户ID
     * @param abHermit 是否进入隐身状态 */
    @Override
    public void onUserHermitStateChanged(long ai64UserID, boolean abHermit) {
        UtilLog.log(TAG, "用户隐身状态改变通知[Method]BaseProcess.onUserHermitStateChanged, params[ai64UserID=" + ai64UserID + " abHermit=" + abHermit + "]");
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onUserHermitStateChanged(ai64UserID, abHermit);
        }
    }

    /** 其他用户信息修改通知
     * 
     * @param apMdInfo 修改的信息 */
    @Override
    public void onUserInfoChanged(Object apMdInfo) {
        UtilLog.log(TAG, "用户信息修改通知[Method]BaseProcess.onUserInfoChanged,  params[apMdInfo=" + apMdInfo + "]");
        if (_roomMsgCallback != null) {
        }
    }

    /** 用户一般信息（服务器透明转发）
     * 
     * @param ai64UserID 用户ID
     * @param ausType 结构类型 */
    @Override
    public void onUserGeneralInfo(long ai64UserID, int ausType) {
        UtilLog.log(TAG, "用户一般信息 服务器透明转发[Method]BaseProcess.onUserGeneralInfo,  params[ai64UserID=" + ai64UserID + ",ausType=" + ausType + "]");
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onUserGeneralInfo(ai64UserID, ausType);
        }
    }

    /** 丢包率应答
     * 
     * @param ai64UserID 用户ID
     * @param aiLostRate 丢包率 */
    @Override
    public void onLostRateRs(long ai64UserID, int aiLostRate) {
        // Packet-loss reports are logged and not forwarded.
        UtilLog.log(TAG, "丢包率应答[Method]BaseProcess.onLostRateRs,  params[ai64UserID=" + ai64UserID + ",aiLostRate=" + aiLostRate + "]");

    }

    /** 周星通知
     * 
     * @param ai64UserID 用户ID
     * @param aiGiftID 礼物ID
     * @param aiCount 赠送个数
     * @param bNewUser
     * @param abEnd */
    @Override
    public void onWeekStarNotify(long ai64UserID, int aiGiftID, int aiCount, boolean bNewUser, boolean abEnd) {
        // Week-star notices are logged only; no callback receives them.
        UtilLog.log(TAG, "周星通知[Method]BaseProcess.onWeekStarNotify,  params[ai64UserID=" + ai64UserID + ",aiGiftID=" + aiGiftID + "aiCount=" + aiCount + ",bNewUser=" + bNewUser + ",abEnd="
                + abEnd + "]");
    }

    @Override
    @Deprecated
    public void onPeerNotify(long ai64UserID, int aiPeerLevel, boolean bNewUser) {
        UtilLog.log(TAG, "贵族通知[Method]BaseProcess.onPeerNotify,  params[ai64UserID=" + ai64UserID + ",aiPeerLevel=" + aiPeerLevel + ",bNewUser=" + bNewUser + "]");
    }

    @Override
    public void onSellerNotify(long ai64UserID, boolean bNewUser) {
        UtilLog.log(TAG, "官方销售[Method]BaseProcess.onSellerNotify,  params[ai64UserID=" + ai64UserID + ",bNewUser=" + bNewUser + "]");
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onSellerNotify(ai64UserID, bNewUser);
        }
    }

    @Override
    public void onChatVerifyCode(String apszURL) {
        // The verify-code URL is logged only.
        UtilLog.log(TAG, "新增　聊天室验证码[Method]BaseProcess.onChatVerifyCode,  params[apszURL=" + apszURL + "]");
    }

    /** @param ai64UserID 用户ID
     * @param aiOpType 操作类型
     * @param aiResult 执行结果
     * @param pszDescription 描述 */
    @Override
    public void onManageUserResult(long ai64UserID, byte aiOpType, byte aiResult, String pszDescription) {
        // Forwards the management result unchanged to the room callback.
        UtilLog.log(TAG, "[Method]BaseProcess.onManageUserResult,  params[ai64UserID=" + ai64UserID+"aiOpType="+aiOpType+"aiResult="+aiResult+"pszDescription="+pszDescription+"]");
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onManageUserResult(ai64UserID, aiOpType, aiResult, pszDescription);
        }

    }

    /** 用户基本信息列表
     * 
     * @param ppUser 用户列表
     * @param usCount 用户数量
     * @param bflag 数据标志 */
    @Override
    public void onUserListEx(Object[] ppUser, short usCount, byte bflag) {
        // ppUser must be non-null for the length in the log; the array, count and flag are
        // forwarded unchanged.
        UtilLog.log(TAG, "用户基本信息列表[Method]BaseProcess.OnUserListEx,params[usCount=" + usCount + ",ppUser.size=" + ppUser.length + "]");

        UtilLog.log(TAG, "onUserListEx");

        if (_roomMsgCallback != null) {

            _roomMsgCallback.onUserListEx(ppUser, usCount, bflag);
        }
    }

    /** 用户扩展信息列表
     * 
     * @param ppUser 用户信息
     * @param usCount 用户数量
     * @param bflag 数据标志 */
    @Override
    public void onUserDataExList(Object[] ppUser, short usCount, byte bflag) {

        // ppUser must be non-null for the log; the data reaches the callback as received.
        UtilLog.log(TAG, "用户扩展信息列表[Method]BaseProcess.OnUserDataExList,params[usCount=" + usCount + ",ppUser.size=" + ppUser.length + "]");
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onUserDataExList(ppUser, usCount, bflag);
        }
    }

    /**
     * 新广播
     */
    @Override
    public void onBroadCastNewID(int muLocationID, String muContent, int muTemplateID) {
        // Only the content is logged; location, content and template id are forwarded unchanged.
        UtilLog.log(TAG, "zc onBroadCastNewID回调，"+muContent);

        if (_roomMsgCallback != null) {

            _roomMsgCallback.onBroadCastNewID(muLocationID, muContent, muTemplateID);
        }
    }
}
