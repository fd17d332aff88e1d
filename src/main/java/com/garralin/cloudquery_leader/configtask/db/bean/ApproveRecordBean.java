/*
 * Holds one approval record of a task step as a plain mutable bean with a getter and setter per
 * field, plus a static helper that turns an approval-type code into display text, worded either
 * for a log or for a result.
 */
package com.garralin.cloudquery_leader.configtask.db.bean;

public class ApproveRecordBean {
	//审核记录中的审核意见类型：未审核、通过、退回、撤回
	public static final int APPROVE_TYPE_WSH = 0;
	public static final int APPROVE_TYPE_YSH = 1;
	public static final int APPROVE_TYPE_THXG = 2;
	/**
	 * The withdrawn code has no text of its own in getApproveTypeStr, so it is shown as
	 * unreviewed, just like 0 and any unknown value.
	 */
	public static final int APPROVE_TYPE_CH = 3;

	private String id;
	private String taskid;
	private String stepname;
	private int stepindex;
	private String tbid;
	private int option;
	private String description;
	private String approveTime;
	private String approveUser;
	private int status;
	private String remark;
	private int approveUserId;
	private int nextstep;
	private int type;
	private int sjlx;

	/**
	 * Starts from the unreviewed text and replaces it only for codes 1 and 2; isLog picks the log
	 * wording, e.g. (2, true) gives 已退回 while (2, false) gives 审核不通过, and (1, true) gives 已审核.
	 */
	public static String getApproveTypeStr(int approveType, boolean isLog){
		String result = "未审核";
		switch (approveType){
		case APPROVE_TYPE_YSH:
			// Both wordings come from the same code, so a caller switches between log and result
			// text only through isLog, never through a different code.
			result = isLog?"已审核":"审核通过";
			break;
		case APPROVE_TYPE_THXG:
			result = isLog?"已退回":"审核不通过";
			break;
		}
		return result;
	}
	
	public String getApproveTime() {
		return approveTime;
	}

	public String getApproveUser() {
		return approveUser;
	}

	public int getApproveUserId() {
		return approveUserId;
	}

	public String getDescription() {
		return description;
	}

	public String getId() {
		return id;
	}

	public int getNextstep() {
		return nextstep;
	}

	public int getOption() {
		return option;
	}
	

	public String getRemark() {
		return remark;
	}

	public int getSjlx() {
		return sjlx;
	}

	public int getStatus() {
		return status;
	}

	public int getStepindex() {
		return stepindex;
	}

	public String getStepname() {
		return stepname;
	}

	public String getTaskid() {
		return taskid;
	}

	public String getTbid() {
		return tbid;
	}

	public int getType() {
		return type;
	}

	public void setApproveTime(String approveTime) {
		this.approveTime = approveTime;
	}
	
	public void setApproveUser(String approveUser) {
		this.approveUser = approveUser;
	}
	
	public void setApproveUserId(int approveUserId) {
		this.approveUserId = approveUserId;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setNextstep(int nextstep) {
		this.nextstep = nextstep;
	}
	
	public void setOption(int option) {
		this.option = option;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSjlx(int sjlx) {
		this.sjlx = sjlx;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setStepindex(int stepindex) {
		this.stepindex = stepindex;
	}
	
	public void setStepname(String stepname) {
		this.stepname = stepname;
	}
	
	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}
	
	public void setTbid(String tbid) {
		this.tbid = tbid;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
}
