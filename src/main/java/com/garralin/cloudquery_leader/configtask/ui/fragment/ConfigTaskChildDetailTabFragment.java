/*
 * Shows the tab details of one child record by reusing the Tab3 fragment, but reads and writes the
 * child table inside the parent task's database file. The constructor builds the fragment for the
 * child task, then replaces the inherited DAO and group helper so both point at that parent file.
 * When the view is created, setupViews titles the page with the record's f_tbmc value. It also
 * routes taps on the cancel button and on countText to an optional listener as onCancel and
 * onSave.
 */
package com.garralin.cloudquery_leader.configtask.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TabTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.auto.helper.ConfigTaskGroupHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;

import config.PathConstants;

import java.io.File;

public class ConfigTaskChildDetailTabFragment extends ConfigTaskTab3Fragment {

    private OnChildDetailClickListener childDetailClickListener;

    /**
     * The four false flags and the scroll layout go to the superclass unchanged. The database path
     * comes from the parent's table name, so a parent table x gives CONFIG_TASK_DB_DIR/x.db, while
     * the table inside that file is the child's.
     */
    public ConfigTaskChildDetailTabFragment(ConfigTaskInfo parentTaskInfo, ConfigTaskInfo childTaskInfo, TabTaskInfo tabTaskInfo, ConfigTaskTuban tuban, ScrollLayout scrollLayout) {
        super(childTaskInfo, tabTaskInfo, tuban, false, false, false, scrollLayout, false);
        taskDbManager = ConfigTaskDbFactory.create(getActivity(), PathConstants.CONFIG_TASK_DB_DIR + File.separator + parentTaskInfo.f_tablename + ".db", configTaskInfo.f_tablename, tabTaskInfo.fields);
        taskGroupDbHelper = new ConfigTaskGroupHelper(PathConstants.CONFIG_TASK_DB_DIR + File.separator + parentTaskInfo.f_tablename + ".db", configTaskInfo.f_tablename);
    }

    private void setupViews() {
        String tubanName = ProtocolHandler.getFieldValue("f_tbmc");

        regionText.setVisibility(View.VISIBLE);
        // The title is the f_tbmc value followed by 信息; a null value would be concatenated as the
        // text null.
        titleTextView.setText(tubanName + "信息");

        editButtonsLayout.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childDetailClickListener != null) {
                    childDetailClickListener.onCancel();
                }
            }
        });

        // Here countText acts as the save control; with no listener registered, neither tap does
        // anything.
        countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childDetailClickListener != null) {
                    childDetailClickListener.onSave();
                }
            }
        });
    }

    public ConfigTaskTuban getTuban() {
        return ProtocolHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupViews runs after the superclass has produced the view, since it adjusts the
        // inherited title, region and button views.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        setupViews();

        return view;
    }

    public void setOnChildDetailClickListener(OnChildDetailClickListener clickListener) {
        this.childDetailClickListener = clickListener;
    }

    public interface OnChildDetailClickListener {
        void onSave();

        void onCancel();
    }
}
