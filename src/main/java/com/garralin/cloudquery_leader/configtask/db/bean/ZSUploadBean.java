package com.garralin.cloudquery_leader.configtask.db.bean;

import java.util.List;

/**
 * 一类证书(如房屋所有权证)填写的证书信息。
 */
public class ZSUploadBean {
    private String typeName;
    private List<MediaMeta> metas;

    public ZSUploadBean() {
    }

    public ZSUploadBean(String typeName, List<MediaMeta> metas) {
        this.typeName = typeName;
        this.metas = metas;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<MediaMeta> getMetas() {
        return metas;
    }

    public void setMetas(List<MediaMeta> metas) {
        this.metas = metas;
    }
}
