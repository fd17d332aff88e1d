package com.garralin.cloudquery_leader.configtask.db.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 任务照片配置(f_pic_config 中的一项)：照片类别(f_typetype)、名称、张数要求、
 * 所属分组、显示条件，以及界面上该类别当前的照片。
 */
public class AutoMediaConfig implements Serializable {
    private String id;
    private String type;
    private int typetype;
    private String amount;
    private String amountOnce;
    private String color;
    private int isUpload;
    private int pictureGroupCode;
    private String pictureGroupName;
    private String pictureGroupTip;
    private int groupCount;
    private List<MediaCondition> condition;
    private ArrayList<Media> mediaList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTypetype() {
        return typetype;
    }

    public void setTypetype(int typetype) {
        this.typetype = typetype;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmountOnce() {
        return amountOnce;
    }

    public void setAmountOnce(String amountOnce) {
        this.amountOnce = amountOnce;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public int getPictureGroupCode() {
        return pictureGroupCode;
    }

    public void setPictureGroupCode(int pictureGroupCode) {
        this.pictureGroupCode = pictureGroupCode;
    }

    public String getPictureGroupName() {
        return pictureGroupName;
    }

    public void setPictureGroupName(String pictureGroupName) {
        this.pictureGroupName = pictureGroupName;
    }

    public String getPictureGroupTip() {
        return pictureGroupTip;
    }

    public void setPictureGroupTip(String pictureGroupTip) {
        this.pictureGroupTip = pictureGroupTip;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public List<MediaCondition> getCondition() {
        return condition;
    }

    public void setCondition(List<MediaCondition> condition) {
        this.condition = condition;
    }

    public ArrayList<Media> getMediaList() {
        return mediaList;
    }

    public void setMediaList(ArrayList<Media> mediaList) {
        this.mediaList = mediaList;
    }
}
