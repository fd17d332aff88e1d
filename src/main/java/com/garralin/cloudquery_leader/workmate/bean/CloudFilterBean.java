/*
 * Mutable filter settings for a cloud list: name and time sort orders, three boolean switches and
 * a user type that starts at SHARE_ALL.
 */
package com.garralin.cloudquery_leader.workmate.bean;

import com.garralin.base.bean.SortType;

public class CloudFilterBean {
	/**
	 * Negative sentinel that serves as the initial userType.
	 */
	public static final int SHARE_ALL = -1;

	public SortType getNameSort() {
		return nameSort;
	}

	public SortType getTimeSort() {
		return timeSort;
	}

	public int getUserType() {
		return userType;
	}

	public boolean isCaceled() {
		return isCaceled;
	}

	public boolean isNonw() {
		return isNonw;
	}

	public boolean isSaved() {
		return isSaved;
	}

	public void setCaceled(boolean isCaceled) {
		this.isCaceled = isCaceled;
	}

	public void setNameSort(SortType nameSort) {
		this.nameSort = nameSort;
	}

	public void setNonw(boolean isNonw) {
		this.isNonw = isNonw;
	}

	public void setSaved(boolean isSaved) {
		this.isSaved = isSaved;
	}

	public void setTimeSort(SortType timeSort) {
		this.timeSort = timeSort;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	/**
	 * nameSort has no initializer of its own, but the chained assignment inside timeSort's
	 * initializer sets both fields to SortType.Asc.
	 */
	private SortType nameSort, timeSort = nameSort = timeSort = SortType.Asc;
	private boolean isNonw = false, isSaved = false, isCaceled = false;
	private int userType = SHARE_ALL;

}
