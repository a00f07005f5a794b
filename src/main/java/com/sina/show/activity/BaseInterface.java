/*
 * Setup, teardown and back-navigation steps that each implementing screen must supply.
 */
package com.sina.show.activity;

/** 界面的统一流程 */
public interface BaseInterface {

	public void initVars();

	public void initComponent();

	public void loadData();

	public void clear();

	public void goBack();
}
