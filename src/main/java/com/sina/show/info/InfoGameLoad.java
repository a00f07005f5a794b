/*
 * Data holder for a game-center entry: name, description, icon URL and action URL. All are strings
 * with no checks, and each stays null until set.
 */
package com.sina.show.info;

/** 游戏中心的游戏 */
public class InfoGameLoad {

	private String name;
	private String desc;
	private String iconUrl;
	private String actionUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}
}
