/*
 * Process-wide login flag for games. It is false at start and changes only through setLogin.
 */
package com.sina.show.manager;

/** 游戏登录状态：非游客登录大厅后为已登录 */
public class GameInfo {

	private static boolean login;

	public static boolean isLogin() {
		return login;
	}

	public static void setLogin(boolean login) {
		GameInfo.login = login;
	}
}
