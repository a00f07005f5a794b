/*
 * Lazily created, process-wide holder for the hall login helper. getInstance is synchronized, so
 * concurrent first calls build a single instance.
 */
package com.sina.show.bin;

/** 业务管理 */
public class BinManager {

	private static BinManager instance;

	public UserHallBin _userHallBin = new UserHallBin();

	public static synchronized BinManager getInstance() {
		if (instance == null) {
			instance = new BinManager();
		}
		return instance;
	}
}
