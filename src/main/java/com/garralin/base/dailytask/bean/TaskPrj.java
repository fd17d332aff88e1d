/*
 * Serializable bean for one project that belongs to a business entry through bizId. It holds
 * names, area ids, state, origin, drone interaction data, tb counts and several flags. State codes
 * map to display labels through the static getStateStr, and canAddTb applies to bizId the same
 * test that TaskBiz applies to its own id. Fields are private, with plain accessors and no
 * validation.
 */
package com.garralin.base.dailytask.bean;

import java.io.Serializable;

public class TaskPrj implements Serializable{

	/**
	 * 任务状态：未调查，调查中，已完成
	 */
	public static final int STATE_NOT_START = 0;
	/**
	 * Codes run from 0 to 2 in step with the three _VALUE labels below, and getStateStr depends on
	 * that pairing.
	 */
	public static final int STATE_IN_PROCESS = 1;
	public static final int STATE_FINISH = 2;

	public static final String STATE_NOT_START_VALUE = "未调查";
	public static final String STATE_IN_PROCESS_VALUE = "调查中";
	public static final String STATE_FINISH_VALUE = "已完成";

	/**
	 * Lies outside 0..2, so getStateStr(STATE_ALL) returns an empty string.
	 */
	public static final int STATE_ALL = 9;

	/**
	 * Origin codes for the ori field; nothing in this class checks that ori holds one of them.
	 */
	public static final int ORI_XJXZ = 1;
	public static final int ORI_GJXF = 2;

	/* 唯一key */
	private String id;
	/* 项目业务ID */
	private String bizId;
	/* 所属区域ID */
	private String area;
	private String area1;
	/* 项目名称 */
	private String prjName;
	/* 项目编号 */
	private String prjNum;
	private String fromId;
	private String assignTime;//任务分配时间
	/* 状态 */
	private int state;
	/* 来源，见 ORI_XJXZ / ORI_GJXF */
	private int ori;
	/* 流程序列ID */
	private String galleryId;
    /**
     * Both drone fields start at 0 until their setters run.
     */
    private int droneState =0;//无人机交互状态
    private long droneTime =0;//无人机最后一次登录时间
	private String createTime;//创建项目的时间
	private String userid;
	/* 图斑数量(总数和待调查数目) */
	private int tbNum;
	private int tbNumWdc; //未调查图斑数量
	private int changeshape;
	/**
	 * Defaults to false and is read back through canDelete().
	 */
	private boolean canDelete;//是否可删除
    private boolean isMyTask=false;//是否为我的
	private boolean isSelect =false;
	private int tjState;//当前任务下项目的统计状态

	/**
	 * Static, so it needs no instance: getStateStr(1) gives STATE_IN_PROCESS_VALUE, and any code
	 * other than 0, 1 or 2 falls through the switch.
	 */
	public static String getStateStr(int state) {
		switch (state)
		{
			case STATE_NOT_START:
				return STATE_NOT_START_VALUE;

			case STATE_IN_PROCESS:
				return STATE_IN_PROCESS_VALUE;

			case STATE_FINISH:
				return STATE_FINISH_VALUE;

		}
		// Unknown codes yield an empty string, so the result is never null.
		return "";
	}

	/**
	 * A null bizId or bizId "1" gives false, and any other value gives true; the project's own id
	 * plays no part.
	 */
	public boolean canAddTb() {
		return bizId != null && !bizId.equals("1");
	}

	public String getId() {
		return id;
	}
	/**
	 * 所属的业务模块
	 * @return
	 */
	public String getBizId(){
		return bizId;
	}
	public String getArea(){
		return area;
	}
	public boolean canDelete() {
		return canDelete;
	}

	public String getArea1() {
		return area1;
	}
	public String getAssignTime() {
		return assignTime;
	}


	public int getChangeshape() {
		return changeshape;
	}

	public String getCreateTime() {
		return createTime;
	}
    public int getDroneState() {
        return droneState;
    }
    public long getDroneTime() {
        return droneTime;
    }
	public String getFromId() {
		return fromId;
	}

	public String getGalleryId() {
		return galleryId;
	}
	public int getOri() {
		return ori;
	}
	public String getPrjName() {
		return prjName;
	}
	public String getPrjNum() {
		return prjNum;
	}
	/**
	 * Returns the raw stored code; pass it to getStateStr to get its label.
	 */
	public int getState() {
		return state;
	}

	/**
	 * 项目下图斑总数
	 * @return
	 */
	public int getTbNum() {
		return tbNum;
	}

	/**
	 * 项目下图斑未调查数量
	 * @return
	 */
	public int getTbNumWdc() {
		return tbNumWdc;
	}

	public int getTjState() {
		return tjState;
	}

	public String getUserid() {
		return userid;
	}
	public boolean isEditable(String taskId){
		return false;
	}
	public boolean isMyTask() {
		return isMyTask;
	}
    /**
     * isSelect and setSelect work on this class's own flag, which is separate from BizRoot's
     * selected, since this class does not extend BizRoot.
     */
    public boolean isSelect() {
        return isSelect;
    }
	public void setArea(String area) {
		this.area = area;
	}
	public void setArea1(String area1) {
		this.area1 = area1;
	}
	public void setAssignTime(String assignTime) {
		this.assignTime = assignTime;
	}
	public void setBizId(String bizId){this.bizId = bizId;}


	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}
	public void setChangeshape(int changeshape) {
		this.changeshape = changeshape;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
    public void setDroneState(int droneState) {
        this.droneState = droneState;
    }
    public void setDroneTime(long droneTime) {
        this.droneTime = droneTime;
    }
	public void setFromId(String fromId) {
		this.fromId = fromId;
	}
	public void setGalleryId(String galleryId) {
		this.galleryId = galleryId;
	}
	public void setId(String id) {
		this.id = id;
	}
    public void setMyTask(boolean myTask) {
        isMyTask = myTask;
    }
	public void setOri(int ori) {
		this.ori = ori;
	}
	public void setPrjName(String prjName) {
		this.prjName = prjName;
	}
	public void setPrjNum(String prjNum) {
		this.prjNum = prjNum;
	}
    public void setSelect(boolean select) {
        isSelect = select;
    }
	public void setState(int state) {
		this.state = state;
	}

	public void setTbNum(int tbNum) {
		this.tbNum = tbNum;
	}
	public void setTbNumWdc(int tbNumWdc) {
		this.tbNumWdc = tbNumWdc;
	}
	public void setTjState(int tjState) {
		this.tjState = tjState;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
