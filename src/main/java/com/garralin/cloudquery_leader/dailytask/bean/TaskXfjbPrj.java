package com.garralin.cloudquery_leader.dailytask.bean;

import com.garralin.base.dailytask.bean.TaskPrj;
import java.io.Serializable;

public class TaskXfjbPrj extends TaskPrj implements Serializable {
    private String code;
    private boolean myCreate;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isMyCreate() {
        return myCreate;
    }

    public void setMyCreate(boolean myCreate) {
        this.myCreate = myCreate;
    }
}
