package com.garralin.cloudquery_leader.gallery.bean;

/**
 * One local operation on the snap cloud disk, kept until the next sync uploads it. objType 1 is a
 * gallery and 3 a media (parentObjId is then its gallery); operType 1 create, 2 edit, 3 delete;
 * operOri 1 is this app. data holds the object's fields as JSON text.
 */
public class OperRecord {
    private String id;
    private int objType;
    private String objId;
    private String parentObjId;
    private String operTime;
    private String operUserid;
    private int operOri;
    private int operType;
    private String data;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getObjType() { return objType; }
    public void setObjType(int objType) { this.objType = objType; }
    public String getObjId() { return objId; }
    public void setObjId(String objId) { this.objId = objId; }
    public String getParentObjId() { return parentObjId; }
    public void setParentObjId(String parentObjId) { this.parentObjId = parentObjId; }
    public String getOperTime() { return operTime; }
    public void setOperTime(String operTime) { this.operTime = operTime; }
    public String getOperUserid() { return operUserid; }
    public void setOperUserid(String operUserid) { this.operUserid = operUserid; }
    public int getOperOri() { return operOri; }
    public void setOperOri(int operOri) { this.operOri = operOri; }
    public int getOperType() { return operType; }
    public void setOperType(int operType) { this.operType = operType; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
}
