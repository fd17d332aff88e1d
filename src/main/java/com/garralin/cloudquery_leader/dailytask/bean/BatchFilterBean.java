package com.garralin.cloudquery_leader.dailytask.bean;


import java.io.Serializable;

public class BatchFilterBean implements Serializable {
    private boolean select;

    public BatchFilterBean() {
    }

    public BatchFilterBean(String batch, boolean select) {
        this.batch = batch;
        this.select = select;
    }

    private String batch;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }
}
