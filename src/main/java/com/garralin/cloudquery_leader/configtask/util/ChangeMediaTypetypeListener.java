package com.garralin.cloudquery_leader.configtask.util;

/**
 * 宅基地表单中照片类别(f_typetype，如 204 宗地、205 房屋)的照片有变化时通知。
 */
public interface ChangeMediaTypetypeListener {
    void onChange(int mediatype);
}
