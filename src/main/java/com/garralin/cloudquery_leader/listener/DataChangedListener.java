/*
 * Callback interface notified, without arguments, when some data has changed.
 */
package com.garralin.cloudquery_leader.listener;

/**
 * 数据改变的通知
 */
public interface DataChangedListener {
    void onDataChanged();
}
