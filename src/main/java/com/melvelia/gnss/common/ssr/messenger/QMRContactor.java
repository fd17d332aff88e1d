/*
 * Serializable holder pairing a phone suffix with a list of message ids, kept per entry inside
 * QMRUserMsg's contactor list.
 */
package com.melvelia.gnss.common.ssr.messenger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QMRContactor implements Serializable {

	private static final long serialVersionUID = 197462323143525L;

	/**
	 * 手机号后缀
	 */
	private Integer phonePostfix;
	/**
	 * 发送的消息id列表
	 */
	private List<Integer> msgCodeList = new ArrayList<>();
	public List<Integer> getMsgCodeList() {
		return msgCodeList;
	}
	public Integer getPhonePostfix() {
		return phonePostfix;
	}
	/**
	 * Stores the given list itself rather than a copy, so later changes to it show through, and a
	 * null argument replaces the empty default.
	 */
	public void setMsgCodeList(List<Integer> msgCodeList) {
		this.msgCodeList = msgCodeList;
	}
	public void setPhonePostfix(Integer phonePostfix) {
		this.phonePostfix = phonePostfix;
	}
	
	
}
