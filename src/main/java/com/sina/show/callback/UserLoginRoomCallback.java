/*
 * Outcome of entering a room: failure carries an error text, success carries nothing.
 */
package com.sina.show.callback;

/** 进房间结果回调 */
public interface UserLoginRoomCallback {

	void onLoginFailed(String pszError);

	void onLoginSucc();
}
