/*
 * Serializable holder for an appeal record: a description, a user name, a DicBean, a list of Media
 * and a boolean flag, reached only through plain getters and setters.
 */
package com.garralin.cloudquery_leader.workmate.bean;

import com.garralin.cloudquery_leader.configtask.db.bean.Media;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppealBean implements Serializable {
	private String desc;
	private String userName;

	public String getDesc() {
		return desc;
	}

	public DicBean getDicBean() {
		return dicBean;
	}

	public List<Media> getMedias() {
		return medias;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isTrue() {
		return isTrue;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDicBean(DicBean dicBean) {
		this.dicBean = dicBean;
	}

	public void setMedias(List<Media> medias) {
		this.medias = medias;
	}

	public void setTrue(boolean isTrue) {
		this.isTrue = isTrue;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	private DicBean dicBean;

	/**
	 * Starts as an empty list, so getMedias returns non-null until setMedias is called; setMedias
	 * swaps in the caller's list instead of filling this one.
	 */
	private List<Media> medias = new ArrayList<Media>();

	private boolean isTrue;
}
