/*
 * Holds a category id and name together with the anchors shown under that category.
 */
package com.sina.show.info;

import java.util.ArrayList;
import java.util.List;

/** 主播分类，带首页展示的几位主播 */
public class InfoAnchorClass {

	private int mClassID;
	private String mClassName;
	/**
	 * Starts as an empty list, so the getter is non-null unless null is passed to the setter. The
	 * getter returns the live list, so adding to it changes this object.
	 */
	private List<InfoAnchor> infoAnchor = new ArrayList<InfoAnchor>();

	public int getmClassID() {
		return mClassID;
	}

	public void setmClassID(int mClassID) {
		this.mClassID = mClassID;
	}

	public String getmClassName() {
		return mClassName;
	}

	public void setmClassName(String mClassName) {
		this.mClassName = mClassName;
	}

	public List<InfoAnchor> getInfoAnchor() {
		return infoAnchor;
	}

	public void setInfoAnchor(List<InfoAnchor> infoAnchor) {
		this.infoAnchor = infoAnchor;
	}
}
