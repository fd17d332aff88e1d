/*
 * Serializable bean for one business entry. On top of BizRoot's order, codes and selection flag,
 * it holds an id, a name, a type, text fields, counters and two long timestamps. Every field is
 * private, with a plain getter and setter that do no checking. The only logic is in canAddTb and
 * canAddPrj, which apply one shared test to the id. The ID_ and TYPE_ constants give named values
 * for the id and the type.
 */
package com.garralin.base.dailytask.bean;

/**
 * 项目业务表
 */
public class TaskBiz extends BizRoot {

    /**
     * Ids are strings and are compared with equals, as in canAddTb; ID_LZGD holds the negated
     * value of ID_JFLZ.
     */
    public static final String ID_YBRW = "1";
    public static final String ID_WJBS = "2";
    public static final String ID_RCXC = "3";
    public static final String ID_XMJG = "4";
    public static final String ID_XFJB = "5";
    public static final String ID_DCZF = "6";
    public static final String ID_JFLZ = "7";
    public static final String ID_LZGD = "-7";

    public static final int TYPE_WITHOUT_PRJ = 0;
    public static final int TYPE_WITH_PRJ = 1;
    public static final int TYPE_CONFIG_TASK = 2;

    /**
     * Defaults to false and is accessed through isCurrent and setCurrent.
     */
    private boolean isCurrent;
    private String id;
    private String name;
    private int type; //0-无项目，1-有项目，2-配置式任务

    private String remark;
    /**
     * Start and end times are kept as strings, with no parsing or format check.
     */
    private String starttime;
    private String endtime;

    private String img;//显示图片
    private String ori;//来源ID
    private String classId;

    /**
     * Counters start at 0 and change only through their setters; nothing here keeps them
     * consistent with one another.
     */
    private int numAll;
    private int numsubmit;
    private int numXf;
    private int numMyTask;
    private int numMyCreate;
    private int numWdc; //未调查
    private int numYdc; //已调查
    private int numJflzFw;
    private int numJflzTb;
    private int numWttz; //问题跟踪图斑数

    /**
     * Kept as a string, unlike the long sync and message times below.
     */
    private String loadtime;

    private long syncTime;//后台同步时间
    private long lastMsgTime;//最后消息时间

    /**
     * A null id gives false, and id "1" (the value of ID_YBRW) gives false; any other id, the
     * empty string included, gives true.
     */
    public boolean canAddTb() {
        return id != null && !id.equals("1");
    }

    /**
     * Uses the same test as canAddTb, so a change to one rule does not carry over to the other.
     */
    public boolean canAddPrj(){
        return id != null && !id.equals("1");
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

    public long getLastMsgTime() {
        return lastMsgTime;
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

    public int getNumYdc() {
        return numYdc;
    }

    public int getNumsubmit() {
        return numsubmit;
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

    /**
     * Returns whatever setType stored; values outside the three TYPE_ constants are not rejected.
     */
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

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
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

    public void setNumYdc(int numYdc) {
        this.numYdc = numYdc;
    }

    public void setNumsubmit(int numsubmit) {
        this.numsubmit = numsubmit;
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
