/*
 * Describes one business-module entry: an id with string constants ID_YBRW to ID_LZGD defined
 * here, an int type, several text fields, a start and end time, a set of int counters, and sync
 * and last-message timestamps. It is a plain mutable bean built on BizRoot. The only logic is the
 * two add checks, and both depend on id alone.
 */
package com.garralin.cloudquery_leader.dailytask.bean;

import com.garralin.base.dailytask.bean.BizRoot;

/**
 * 子业务实体
 */
public class TaskBiz extends BizRoot {
    //通用常量
    public static final int TYPE_WITHOUT_PRJ = 0;   //无项目
    /**
     * The type constants are the ints 0 to 2. The type field accepts any int, since setType does
     * no range check.
     */
    public static final int TYPE_WITH_PRJ = 1; //带项目
    public static final int TYPE_CONFIG_TASK = 2; //配置任务
    //业务编号
    public static final String ID_YBRW = "1";
    public static final String ID_WJBS = "2";
    public static final String ID_RCXC = "3";
    public static final String ID_XMJG = "4";
    public static final String ID_XFJB = "5";
    public static final String ID_DCZF = "6";
    public static final String ID_JFLZ = "7";
    /**
     * Ids are compared as strings, so "-7" for ID_LZGD and "7" for ID_JFLZ stay distinct keys.
     */
    public static final String ID_LZGD = "-7";


    /**
     * The id stays null until setId is called. While it is null, both canAddPrj and canAddTb
     * return false.
     */
    private String id;
    private String name;
    private String remark;
    private String ori;
    private String img;
    private int type;
    private String classId;
    private String starttime;//开始时间
    private String endtime;//结束时间

    /**
     * Every counter defaults to 0 and changes only through its own setter. This class links none
     * of them to numAll or to each other.
     */
    private int numAll;

    private int numMyTask;
    private int numSubmit;
    private int numWdc;
    private int numWttz;

    private int numXf;

    private int numMyCreate;

    private int numJflzTb;
    private int numJflzFw;

    private String loadtime;

    /**
     * Both timestamps are plain longs that default to 0. This class does not fix their unit.
     */
    private long lastMsgTime;
    private boolean isCurrent;

    private long syncTime;

    /**
     * Returns true for any non-null id except "1", the value of ID_YBRW. For example, id "6"
     * (ID_DCZF) returns true, and a null id returns false.
     */
    public boolean canAddPrj(){
        return id != null && !id.equals("1");
    }

    /**
     * Uses the same test as canAddPrj, so for any given id the two methods currently agree.
     */
    public boolean canAddTb(){
        return id != null && !id.equals("1");
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public String getClassId() {
        return classId;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getLoadtime() {
        return loadtime;
    }

    public String getName() {
        return name;
    }

    public int getNumAll() {
        return numAll;
    }

    public int getNumJflzFw() {
        return numJflzFw;
    }

    public int getNumJflzTb() {
        return numJflzTb;
    }

    public int getNumMyCreate() {
        return numMyCreate;
    }

    public int getNumMyTask() {
        return numMyTask;
    }

    public int getNumWdc() {
        return numWdc;
    }

    public int getNumWttz() {
        return numWttz;
    }

    public int getNumXf() {
        return numXf;
    }

    /**
     * The accessor pair is spelled getNumsubmit and setNumsubmit, while the field is numSubmit.
     */
    public int getNumsubmit() {
        return numSubmit;
    }

    public String getOri() {
        return ori;
    }

    public String getRemark() {
        return remark;
    }

    public String getStarttime() {
        return starttime;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public int getType() {
        return type;
    }

    public boolean isCurrent() {
        return isCurrent;
    }


    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLoadtime(String loadtime) {
        this.loadtime = loadtime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumAll(int numAll) {
        this.numAll = numAll;
    }

    public void setNumJflzFw(int numJflzFw) {
        this.numJflzFw = numJflzFw;
    }

    public void setNumJflzTb(int numJflzTb) {
        this.numJflzTb = numJflzTb;
    }

    public void setNumMyCreate(int numMyCreate) {
        this.numMyCreate = numMyCreate;
    }

    public void setNumMyTask(int numMyTask) {
        this.numMyTask = numMyTask;
    }

    public void setNumWdc(int numWdc) {
        this.numWdc = numWdc;
    }

    public void setNumWttz(int numWttz) {
        this.numWttz = numWttz;
    }

    public void setNumXf(int numXf) {
        this.numXf = numXf;
    }

    public void setNumsubmit(int numSubmit) {
        this.numSubmit = numSubmit;
    }

    public void setOri(String ori) {
        this.ori = ori;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public void setType(int type) {
        this.type = type;
    }
}
