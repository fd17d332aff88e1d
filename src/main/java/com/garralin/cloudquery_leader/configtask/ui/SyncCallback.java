package com.garralin.cloudquery_leader.configtask.ui;

import android.content.Context;
import android.text.TextUtils;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigGdhcJbxxFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigGdhcTrxxFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigGdzldjJbxxFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigGdzldjSwdyxFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigGdzldjTrxxFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskAutoJbxxFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskAutoWyxxFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigZjdJbxxFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigZjdWy3Fragment;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Fetches the cloud values of the legacy detail panel's record off the UI thread, then applies them
 * there through its SyncResultRunnable. jbxxSync asks for the inner (basic info) fields,
 * situationSync for the outer (situation) fields; both together ask for every field.
 */
class SyncCallback implements Runnable {
    final ConfigTaskTubanDetailMgr manager;
    final boolean jbxxSync;
    final boolean situationSync;

    SyncCallback(ConfigTaskTubanDetailMgr manager, boolean jbxxSync, boolean situationSync) {
        this.manager = manager;
        this.jbxxSync = jbxxSync;
        this.situationSync = situationSync;
    }

    @Override
    public void run() {
        Map<String, String> data = new HashMap<String, String>();
        boolean success = manager.mApp.getSurveyLogic().getCloudTaskInfo(manager.taskInfo.f_bizid,
                manager.tuBanKeyValue.get("f_id"), null, data, manager.error);
        ThreadUtil.runOnUiThread(new SyncResultRunnable(this, success, data));
    }

    /**
     * Applies one cloud sync result to the current record and its fragments, then shows one toast. The
     * callback supplies the manager and says which of jbxxSync and situationSync were requested.
     */
    static class SyncResultRunnable implements Runnable {
        final boolean success;
        final Map data;
        final SyncCallback callback;

        SyncResultRunnable(SyncCallback callback, boolean success, Map data) {
            this.callback = callback;
            this.success = success;
            this.data = data;
        }

        @Override
        public void run() {
            // The dialog is closed first so it goes away on every path, including failure and empty
            // data.
            if (callback.manager.mProgressDialog != null && callback.manager.mProgressDialog.isShowing()) {
                callback.manager.mProgressDialog.dismiss();
            }
            String msg;
            Context context;
            if (success) {
                // An empty map writes nothing and reports 云端无信息.
                if (!data.isEmpty()) {
                    Set<String> keys = data.keySet();
                    //判断同步后所有字段是否为空。
                    boolean allValueIsEmpty = true;//是否全为空
                    FindKeyLoop:
                    for (String key : keys) {
                        // f_status and f_ismy are never counted or written in any of the loops below.
                        if (key.equals("f_status") || key.equals("f_ismy")) {
                            continue;
                        }
                        // Keys with no matching TaskField are ignored. Only the first field with a
                        // matching name is checked, then the inner loop breaks.
                        for (TaskField taskField : callback.manager.configTaskTuban.getTaskFields()) {
                            if (taskField.f_fieldname.equals(key)) {
                                boolean isKeyEnable = false;
                                // With only one sync kind requested, a nonzero f_fieldinneroutersys of
                                // 1, 3, 5 or 7 counts for jbxxSync and 2, 3, 6 or 7 counts for
                                // situationSync, so 3 and 7 count for both. When both are requested,
                                // every nonzero code counts.
                                if (taskField.f_fieldinneroutersys != 0) {
                                    if (callback.jbxxSync && callback.situationSync) {
                                        isKeyEnable = true;
                                    } else if (callback.jbxxSync) {
                                        if (taskField.f_fieldinneroutersys == 1
                                                || taskField.f_fieldinneroutersys == 3
                                                || taskField.f_fieldinneroutersys == 5
                                                || taskField.f_fieldinneroutersys == 7) {
                                            isKeyEnable = true;
                                        }
                                    } else {
                                        if (taskField.f_fieldinneroutersys == 2
                                                || taskField.f_fieldinneroutersys == 3
                                                || taskField.f_fieldinneroutersys == 6
                                                || taskField.f_fieldinneroutersys == 7) {
                                            isKeyEnable = true;
                                        }
                                    }
                                } else {
                                    // A zero code falls back to f_isoutwork: 1 belongs to
                                    // situationSync, and any other value belongs to jbxxSync.
                                    if (callback.jbxxSync && callback.situationSync) {
                                        isKeyEnable = true;
                                    } else if (callback.jbxxSync) {
                                        isKeyEnable = taskField.f_isoutwork != 1;
                                    } else {
                                        isKeyEnable = taskField.f_isoutwork == 1;
                                    }
                                }
                                // Values are cast to String, so the map must hold String or null
                                // values. One non-empty enabled value is enough to go on and write.
                                if (isKeyEnable && !TextUtils.isEmpty((String) data.get(key))) {
                                    allValueIsEmpty = false;
                                    break FindKeyLoop;
                                }
                                break;
                            }
                        }
                    }
                    //同时同步属性和性状时，分别判断两类字段的云端数据是否全为空
                    boolean isjbxxIsEmpty = true;
                    boolean iswyxxIsEmpty = true;
                    if (callback.jbxxSync && callback.situationSync) {
                        FindKeyLoop:
                        for (String key : keys) {
                            if (key.equals("f_status") || key.equals("f_ismy")) {
                                continue;
                            }
                            for (TaskField taskField : callback.manager.configTaskTuban.getTaskFields()) {
                                if (taskField.f_fieldname.equals(key)) {
                                    boolean isKeyEnable = false;
                                    if (taskField.f_fieldinneroutersys != 0) {
                                        if (taskField.f_fieldinneroutersys == 1
                                                || taskField.f_fieldinneroutersys == 3
                                                || taskField.f_fieldinneroutersys == 5
                                                || taskField.f_fieldinneroutersys == 7) {
                                            isKeyEnable = true;
                                        }
                                    } else {
                                        isKeyEnable = taskField.f_isoutwork != 1;
                                    }
                                    if (isKeyEnable && !TextUtils.isEmpty((String) data.get(key))) {
                                        isjbxxIsEmpty = false;
                                        break FindKeyLoop;
                                    }
                                    break;
                                }
                            }
                        }
                        FindKeyLoop:
                        for (String key : keys) {
                            if (key.equals("f_status") || key.equals("f_ismy")) {
                                continue;
                            }
                            for (TaskField taskField : callback.manager.configTaskTuban.getTaskFields()) {
                                if (taskField.f_fieldname.equals(key)) {
                                    boolean isKeyEnable = false;
                                    if (taskField.f_fieldinneroutersys != 0) {
                                        if (taskField.f_fieldinneroutersys == 2
                                                || taskField.f_fieldinneroutersys == 3
                                                || taskField.f_fieldinneroutersys == 6
                                                || taskField.f_fieldinneroutersys == 7) {
                                            isKeyEnable = true;
                                        }
                                    } else {
                                        isKeyEnable = taskField.f_isoutwork == 1;
                                    }
                                    if (isKeyEnable && !TextUtils.isEmpty((String) data.get(key))) {
                                        iswyxxIsEmpty = false;
                                        break FindKeyLoop;
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    // If every enabled value is empty, the record is left unchanged and the toast says
                    // 云端无信息.
                    if (!allValueIsEmpty) {
                        //获取地块最新的de数据并修改
                        for (String key : keys) {
                            if (key.equals("f_status") || key.equals("f_ismy")) {
                                continue;
                            }
                            for (TaskField taskField : callback.manager.configTaskTuban.getTaskFields()) {
                                if (taskField.f_fieldname.equals(key)) {
                                    //对有无进行判断
                                    boolean isKeyEnable = false;
                                    boolean isKeyWyxx = false;
                                    boolean isKeyInner = false;
                                    if (taskField.f_fieldinneroutersys != 0) {
                                        if (callback.jbxxSync && callback.situationSync) {
                                            isKeyEnable = true;
                                        } else if (callback.jbxxSync) {
                                            if (taskField.f_fieldinneroutersys == 1
                                                    || taskField.f_fieldinneroutersys == 3
                                                    || taskField.f_fieldinneroutersys == 5
                                                    || taskField.f_fieldinneroutersys == 7) {
                                                isKeyEnable = true;
                                            }
                                        } else {
                                            if (taskField.f_fieldinneroutersys == 2
                                                    || taskField.f_fieldinneroutersys == 3
                                                    || taskField.f_fieldinneroutersys == 6
                                                    || taskField.f_fieldinneroutersys == 7) {
                                                isKeyEnable = true;
                                            }
                                        }
                                        if (taskField.f_fieldinneroutersys == 2
                                                || taskField.f_fieldinneroutersys == 3
                                                || taskField.f_fieldinneroutersys == 6
                                                || taskField.f_fieldinneroutersys == 7) {
                                            isKeyWyxx = true;
                                        }
                                        if (taskField.f_fieldinneroutersys == 1
                                                || taskField.f_fieldinneroutersys == 3
                                                || taskField.f_fieldinneroutersys == 5
                                                || taskField.f_fieldinneroutersys == 7) {
                                            isKeyInner = true;
                                        }
                                    } else {
                                        isKeyEnable = callback.jbxxSync && callback.situationSync
                                                || (callback.jbxxSync ? taskField.f_isoutwork != 1 : taskField.f_isoutwork == 1);
                                        isKeyWyxx = taskField.f_isoutwork == 1;
                                        isKeyInner = taskField.f_isoutwork != 1;
                                    }
                                    // Disabled fields keep their local value.
                                    if (!isKeyEnable) {
                                        break;
                                    }
                                    //检测是否有全为空的情况
                                    if (callback.jbxxSync && callback.situationSync) {
                                        if (isKeyWyxx && isKeyInner) {
                                            //两类字段的云端数据都为空时跳过
                                            if (isjbxxIsEmpty && iswyxxIsEmpty) {
                                                continue;
                                            }
                                        } else {
                                            //所属一类字段的云端数据为空时跳过
                                            if ((isKeyInner && isjbxxIsEmpty) || (isKeyWyxx && iswyxxIsEmpty)) {
                                                continue;
                                            }
                                        }
                                    }

                                    // An enabled field that is not skipped and has an empty or missing
                                    // cloud value is overwritten with "", 0 or 0.0, so its local value
                                    // is cleared.
                                    switch (taskField.f_fieldtype) {
                                        case "text":
                                        case "varchar":
                                            taskField.setValue(TextUtils.isEmpty((String) data.get(key)) ? "" : data.get
                                                    (key));
                                            break;
                                        case "int":
                                        case "int4":
                                            Integer in = 0;
                                            // A non-empty value must parse as an int. Otherwise
                                            // parseInt throws, run ends there, and no update or toast
                                            // happens.
                                            if (!TextUtils.isEmpty((String) data.get(key))) {
                                                in = Integer.parseInt((String) data.get(key));
                                            }
                                            taskField.setValue(in);
                                            break;
                                        case "decimal":
                                        case "double":
                                            Double doubledata = 0.0;
                                            // A non-empty value must parse as a double. Otherwise
                                            // parseDouble throws and run ends there.
                                            if (!TextUtils.isEmpty((String) data.get(key))) {
                                                doubledata = Double.parseDouble((String) data.get(key));
                                            }
                                            taskField.setValue(doubledata);
                                            break;
                                        default:
                                            taskField.setValue(TextUtils.isEmpty((String) data.get(key)) ? "" : data.get
                                                    (key));
                                            break;
                                    }
                                    break;
                                }
                            }
                        }
                        // The record is saved by its f_id from tuBanKeyValue. The list, map layer and
                        // fragments are refreshed only if this update succeeds.
                        if (callback.manager.dataManager.updateData(callback.manager.configTaskTuban, "f_id=?", new
                                String[]{callback.manager.tuBanKeyValue.get("f_id")})) {
                            callback.manager.refreshListDatas();

                            //更新完本地数据 刷新当前界面和缓存数据
                            if (callback.jbxxSync) {
                                callback.manager.m_vdsPolygon.clear();
                                callback.manager.showLayerData();
                                // locate(false) runs only when focusAndZoomToGalleryShape returns
                                // false.
                                if (!callback.manager.focusAndZoomToGalleryShape()) {
                                    callback.manager.locate(false);
                                }
                                // Only the listed fragment types are given the updated record; any
                                // other jbxxFragment is not refreshed here.
                                if (callback.manager.jbxxFragment instanceof ConfigTaskAutoJbxxFragment) {
                                    ((ConfigTaskAutoJbxxFragment) callback.manager.jbxxFragment).initDatas(callback.manager.configTaskTuban);
                                } else if (callback.manager.jbxxFragment instanceof ConfigZjdJbxxFragment) {
                                    ((ConfigZjdJbxxFragment) callback.manager.jbxxFragment).initDatas(callback.manager.configTaskTuban);
                                } else if (callback.manager.jbxxFragment instanceof ConfigGdzldjJbxxFragment) {
                                    ((ConfigGdzldjJbxxFragment) callback.manager.jbxxFragment).initDatas(callback.manager.configTaskTuban);
                                }else if(callback.manager.jbxxFragment instanceof ConfigGdhcJbxxFragment) {
                                    ((ConfigGdhcJbxxFragment) callback.manager.jbxxFragment).initDatas(callback.manager.configTaskTuban);
                                }
                            }
                            if (callback.situationSync) {
                                if (callback.manager.situationFragment instanceof ConfigTaskAutoWyxxFragment) {
                                    ((ConfigTaskAutoWyxxFragment) callback.manager.situationFragment).initDatas(callback.manager.configTaskTuban);
                                } else if (callback.manager.situationFragment instanceof ConfigZjdWy3Fragment) {
                                    ((ConfigZjdWy3Fragment) callback.manager.situationFragment).initDatas(callback.manager
                                            .configTaskTuban);
                                    // ConfigZjdWy3Fragment also gets setZs, which is true only when
                                    // f_sfydjzl is "1". A null value becomes "null" through
                                    // String.valueOf, which is not empty, so it gives setZs(false).
                                    for (TaskField field : callback.manager.configTaskTuban.getTaskFields()) {
                                        if ("f_sfydjzl".equals(field.f_fieldname)) {
                                            if (!TextUtils.isEmpty(String.valueOf(field.getValue()))) {
                                                String valueS = String.valueOf(field.getValue());
                                                ((ConfigZjdWy3Fragment) callback.manager.situationFragment).setZs(valueS.equals
                                                        ("1"));
                                            }
                                            break;
                                        }
                                    }
                                } else if (callback.manager.situationFragment instanceof ConfigGdzldjSwdyxFragment) {
                                    ((ConfigGdzldjSwdyxFragment) callback.manager.situationFragment).initDatas(callback.manager.configTaskTuban);
                                }else if(callback.manager.situationFragment instanceof ConfigGdhcTrxxFragment) {
                                    ((ConfigGdhcTrxxFragment) callback.manager.situationFragment).initDatas(callback.manager.configTaskTuban);
                                }
                                if(callback.manager.situation2Fragment != null && callback.manager.situation2Fragment instanceof ConfigGdzldjTrxxFragment){
                                    ((ConfigGdzldjTrxxFragment) callback.manager.situation2Fragment).initDatas(callback.manager.configTaskTuban);
                                }
                            }

                            context = callback.manager.mContext;
                            msg = "信息同步成功";
                        } else {
                            context = callback.manager.mContext;
                            msg = "更新本地数据库失败：" + callback.manager.error.toString();
                        }
                    } else {
                        context = callback.manager.mContext;
                        msg = "云端无信息";
                    }
                } else {
                    context = callback.manager.mContext;
                    msg = "云端无信息";
                }
            } else {
                context = callback.manager.mContext;
                msg = "获取信息失败：" + callback.manager.error.toString();
            }
            // Every path that reaches here shows exactly one long centered toast.
            ToastUtil.showMsgInCenterLong(context, msg);
        }
    }
}
