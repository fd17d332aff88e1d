package com.garralin.cloudquery_leader.configtask.ui.mgr;

public interface XcWktCallback {
    void onSuccess(String wkt);
    void onFail(String error);}
