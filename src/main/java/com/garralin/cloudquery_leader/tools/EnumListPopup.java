package com.garralin.cloudquery_leader.tools;

import android.app.Activity;

import com.garralin.cloudquery_leader.configtask.db.bean.SelectBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.dialog.ConfigLevelSelectPop;

import java.util.List;

/**
 * The generated form's dictionary list: {@link ConfigLevelSelectPop} (levels of the field's
 * dictionary; mode 0 one item, mode 1 several) under the listener names the form uses.
 */
public class EnumListPopup extends ConfigLevelSelectPop {

    public interface OnSingleSelectListener {
        void onSelected(TaskField field, SelectBean bean);
    }

    public interface OnMultiListSelectListener {
        void onSelected(TaskField field, List<SelectBean> beans);
    }

    public EnumListPopup(Activity activity, TaskField taskField, int mode, List<SelectBean> datas) {
        super(activity, taskField, mode, datas);
    }

    public void setOnSingleSelectListener(final OnSingleSelectListener listener) {
        setOnSelectListener(new OnSelectListener() {
            @Override
            public void OnSelect(TaskField taskField, SelectBean selectBean) {
                listener.onSelected(taskField, selectBean);
            }
        });
    }

    public void setOnMultiListSelectListener(final OnMultiListSelectListener listener) {
        setOnMultiSelectListener(new OnMultiSelectListener() {
            @Override
            public void OnMultiSelect(TaskField taskField, List<SelectBean> selectBeans) {
                listener.onSelected(taskField, selectBeans);
            }
        });
    }
}
