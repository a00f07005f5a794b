/*
 * App-wide static holders: one kernel object created when the class loads, and the login record
 * that the history DAOs read.
 */
package com.sina.show.manager;

import com.sina.show.info.InfoLoginUserCache;

import sinashow1android.iroom.JOBaseKernel;

/** 内核与当前登录用户 */
public class AppKernelManager {

	public static JOBaseKernel jOBaseKernel = new JOBaseKernel();

	/** 当前登录的用户（游客也是），未登录为 null */
	public static InfoLoginUserCache localUserInfo;
}
