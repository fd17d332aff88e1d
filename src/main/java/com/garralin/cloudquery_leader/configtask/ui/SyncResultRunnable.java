/*
 * Applies a cloud fetch result to the task record held by the fetch's manager and reports the
 * outcome in a toast. It reads the owning CloudInfoFetchRunnable for its inner and combined mode
 * flags and for the manager. It matches each returned key to a TaskField by f_fieldname and
 * decides which fields belong to the current mode. It then converts and stores their values, saves
 * the record by f_id and refreshes the list, map layer and tabs.
 */
package com.garralin.cloudquery_leader.configtask.ui;

import android.text.TextUtils;

import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.util.ToastUtil;

import java.util.Map;
import java.util.Set;

class SyncResultRunnable implements Runnable {
    final CloudInfoFetchRunnable fetch;
    final boolean success;
    /**
     * Cloud values keyed by field name; each looked-up value is read as a string, and the f_status
     * and f_ismy keys are always skipped.
     */
    final Map info;

    SyncResultRunnable(final CloudInfoFetchRunnable fetch, final boolean success, final Map info) {
        this.fetch = fetch;
        this.success = success;
        this.info = info;
    }

    @Override
    public void run() {
        // The dialog is closed first so that it goes away on every path, including failure and
        // empty results.
        if (this.fetch.mgr.mProgressDialog != null && this.fetch.mgr.mProgressDialog.isShowing()) {
            this.fetch.mgr.mProgressDialog.dismiss();
        }
        String msg;
        if (!this.success) {
            msg = "获取信息失败：" + this.fetch.mgr.error.toString();
        } else if (this.info.isEmpty()) {
            msg = "云端无信息";
        } else {
            Set<String> keySet = this.info.keySet();
            // 当前模式下的字段是否都没有云端值
            boolean noData = true;
            nextKey:
            for (final String key : keySet) {
                if (key.equals("f_status") || key.equals("f_ismy")) {
                    continue;
                }
                for (final TaskField taskField : this.fetch.mgr.configTaskTuban.getTaskFields()) {
                    if (taskField.f_fieldname.equals(key)) {
                        boolean relevant;
                        // A non-zero f_fieldinneroutersys decides the side: 1, 3, 5 and 7 count as
                        // inner, and 2, 3, 6 and 7 as outer. So 3 and 7 are both, and 4 is
                        // neither.
                        if (taskField.f_fieldinneroutersys != 0) {
                            final int f_fieldinneroutersys = taskField.f_fieldinneroutersys;
                            // With innerMode and bothMode together, every matched field is
                            // relevant, even one with code 4; bothMode has no effect when
                            // innerMode is false.
                            if (this.fetch.innerMode && this.fetch.bothMode) {
                                relevant = true;
                            } else if (this.fetch.innerMode) {
                                relevant = (f_fieldinneroutersys == 1 || f_fieldinneroutersys == 3 || f_fieldinneroutersys == 5 || f_fieldinneroutersys == 7);
                            } else {
                                relevant = (f_fieldinneroutersys == 2 || f_fieldinneroutersys == 3 || f_fieldinneroutersys == 6 || f_fieldinneroutersys == 7);
                            }
                        } else {
                            // A zero code falls back to f_isoutwork: 1 means outer, and any other
                            // value means inner.
                            relevant = (this.fetch.innerMode && this.fetch.bothMode) || (this.fetch.innerMode ? (taskField.f_isoutwork != 1) : (taskField.f_isoutwork == 1));
                        }
                        if (relevant && !TextUtils.isEmpty((CharSequence) this.info.get(key))) {
                            noData = false;
                            break nextKey;
                        }
                        break;
                    }
                }
            }
            // These two flags are computed only in combined mode; elsewhere they stay true but are
            // never read, because the skip check below also requires combined mode.
            boolean noDataInner = true;
            boolean noDataOuter = true;
            if (this.fetch.innerMode && this.fetch.bothMode) {
                // 内业字段是否都没有云端值
                nextKey:
                for (final String key : keySet) {
                    if (key.equals("f_status") || key.equals("f_ismy")) {
                        continue;
                    }
                    for (final TaskField taskField : this.fetch.mgr.configTaskTuban.getTaskFields()) {
                        if (taskField.f_fieldname.equals(key)) {
                            boolean isInner;
                            if (taskField.f_fieldinneroutersys != 0) {
                                final int f_fieldinneroutersys = taskField.f_fieldinneroutersys;
                                isInner = (f_fieldinneroutersys == 1 || f_fieldinneroutersys == 3 || f_fieldinneroutersys == 5 || f_fieldinneroutersys == 7);
                            } else {
                                isInner = (taskField.f_isoutwork != 1);
                            }
                            if (isInner && !TextUtils.isEmpty((CharSequence) this.info.get(key))) {
                                noDataInner = false;
                                break nextKey;
                            }
                            break;
                        }
                    }
                }
                // 外业字段是否都没有云端值
                nextKey:
                for (final String key : keySet) {
                    if (key.equals("f_status") || key.equals("f_ismy")) {
                        continue;
                    }
                    for (final TaskField taskField : this.fetch.mgr.configTaskTuban.getTaskFields()) {
                        if (taskField.f_fieldname.equals(key)) {
                            boolean isOuter;
                            if (taskField.f_fieldinneroutersys != 0) {
                                final int f_fieldinneroutersys = taskField.f_fieldinneroutersys;
                                isOuter = (f_fieldinneroutersys == 2 || f_fieldinneroutersys == 3 || f_fieldinneroutersys == 6 || f_fieldinneroutersys == 7);
                            } else {
                                isOuter = (taskField.f_isoutwork == 1);
                            }
                            if (isOuter && !TextUtils.isEmpty((CharSequence) this.info.get(key))) {
                                noDataOuter = false;
                                break nextKey;
                            }
                            break;
                        }
                    }
                }
            }
            if (!noData) {
                for (final String key : keySet) {
                    if (key.equals("f_status") || key.equals("f_ismy")) {
                        continue;
                    }
                    for (final TaskField taskField : this.fetch.mgr.configTaskTuban.getTaskFields()) {
                        if (taskField.f_fieldname.equals(key)) {
                            boolean relevant;
                            boolean isOuter;
                            boolean isInner;
                            if (taskField.f_fieldinneroutersys != 0) {
                                if (this.fetch.innerMode && this.fetch.bothMode) {
                                    relevant = true;
                                } else if (this.fetch.innerMode) {
                                    final int f_fieldinneroutersys = taskField.f_fieldinneroutersys;
                                    relevant = (f_fieldinneroutersys == 1 || f_fieldinneroutersys == 3 || f_fieldinneroutersys == 5 || f_fieldinneroutersys == 7);
                                } else {
                                    final int f_fieldinneroutersys = taskField.f_fieldinneroutersys;
                                    relevant = (f_fieldinneroutersys == 2 || f_fieldinneroutersys == 3 || f_fieldinneroutersys == 6 || f_fieldinneroutersys == 7);
                                }
                                final int f_fieldinneroutersys = taskField.f_fieldinneroutersys;
                                isOuter = (f_fieldinneroutersys == 2 || f_fieldinneroutersys == 3 || f_fieldinneroutersys == 6 || f_fieldinneroutersys == 7);
                                isInner = (f_fieldinneroutersys == 1 || f_fieldinneroutersys == 3 || f_fieldinneroutersys == 5 || f_fieldinneroutersys == 7);
                            } else {
                                relevant = (this.fetch.innerMode && this.fetch.bothMode) || (this.fetch.innerMode ? (taskField.f_isoutwork != 1) : (taskField.f_isoutwork == 1));
                                isInner = (taskField.f_isoutwork != 1);
                                isOuter = (taskField.f_isoutwork == 1);
                            }
                            // Example in combined mode: the cloud has inner values but no outer
                            // ones, so noDataOuter is true. An outer-only field (code 2) then
                            // keeps its local value. A code-3 field is still written, because not
                            // both sides are empty. A field that is neither inner nor outer is
                            // never skipped.
                            if (relevant) {
                                // 内外业同时同步时，跳过云端对应部分无值的字段
                                if (this.fetch.innerMode && this.fetch.bothMode
                                        && (isInner && isOuter ? noDataInner && noDataOuter
                                        : noDataInner && isInner || noDataOuter && isOuter)) {
                                    continue;
                                }
                                // Empty or missing cloud values become 0.0, 0 or an empty string
                                // according to field type, so a relevant field is cleared rather
                                // than left unchanged. A non-numeric string in a numeric field
                                // throws NumberFormatException out of run.
                                Object value = "";
                                switch (taskField.f_fieldtype) {
                                    case "decimal":
                                    case "double":
                                        value = TextUtils.isEmpty((CharSequence) this.info.get(key)) ? 0.0
                                                : Double.parseDouble((String) this.info.get(key));
                                        break;
                                    case "int4":
                                    case "int":
                                        value = TextUtils.isEmpty((CharSequence) this.info.get(key)) ? 0
                                                : Integer.parseInt((String) this.info.get(key));
                                        break;
                                    case "varchar":
                                    case "text":
                                    default:
                                        if (!TextUtils.isEmpty((CharSequence) this.info.get(key))) {
                                            value = this.info.get(key);
                                        }
                                        break;
                                }
                                taskField.setValue(value);
                            }
                            break;
                        }
                    }
                }
                // The record is written once, after all fields are set, and matched on the f_id
                // taken from tuBanKeyValue; on failure, the manager's error text is appended to
                // the message.
                if (this.fetch.mgr.dataManager.updateData(this.fetch.mgr.configTaskTuban, "f_id=?", new String[]{this.fetch.mgr.tuBanKeyValue.get("f_id")})) {
                    this.fetch.mgr.refreshListDatas();
                    // Only inner mode redraws the polygon layer: the cached shapes are cleared
                    // before showLayerData, and locate(false) runs only when focusing on the
                    // gallery shape returns false.
                    if (this.fetch.innerMode) {
                        this.fetch.mgr.m_vdsPolygon.clear();
                        this.fetch.mgr.showLayerData();
                        if (!this.fetch.mgr.focusAndZoomToGalleryShape()) {
                            this.fetch.mgr.locate(false);
                        }
                    }
                    this.fetch.mgr.refreshTabFrg();
                    msg = "信息同步成功";
                } else {
                    msg = "更新本地数据库失败：" + this.fetch.mgr.error.toString();
                }
            } else {
                msg = "云端无信息";
            }
        }
        // One toast is shown per run, in the manager's context, with whatever message the chosen
        // branch set.
        ToastUtil.showMsgInCenterLong(this.fetch.mgr.mContext, msg);
    }
}
