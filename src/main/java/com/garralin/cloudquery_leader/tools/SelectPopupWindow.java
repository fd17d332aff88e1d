package com.garralin.cloudquery_leader.tools;

import android.app.Activity;

import com.garralin.cloudquery_leader.configtask.db.bean.SelectBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.dialog.ConfigOneLevelSelectPop;

import java.util.List;

/**
 * The legacy forms' one-level choice list: {@link ConfigOneLevelSelectPop} (mode 0 one item,
 * mode 1 several; the field may be null) under the listener names those forms use.
 */
public class SelectPopupWindow extends ConfigOneLevelSelectPop {

    public interface SelectListener {
        void onSelect(TaskField taskField, SelectBean selectBean);
    }

    public interface MultiSelectCallback {
        void onMultiSelect(TaskField taskField, List<SelectBean> selectBeans);
    }

    public SelectPopupWindow(Activity activity, TaskField taskField, int mode, List<SelectBean> datas) {
        super(activity, taskField, mode, datas);
    }

    public void setSelectListener(final SelectListener listener) {
        setOnSelectListener(new OnSelectListener() {
            @Override
            public void OnSelect(TaskField taskField, SelectBean selectBean) {
                listener.onSelect(taskField, selectBean);
            }
        });
    }

    public void setMultiSelectCallback(final MultiSelectCallback callback) {
        setOnMultiSelectListener(new OnMultiSelectListener() {
            @Override
            public void OnMultiSelect(TaskField taskField, List<SelectBean> selectBeans) {
                callback.onMultiSelect(taskField, selectBeans);
            }
        });
    }
}
