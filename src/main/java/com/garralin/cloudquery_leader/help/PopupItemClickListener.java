/*
 * Handles a tap in the filter popup. It takes the option at that position from the array that
 * matches the current tab and anchor, marks it in the shared filter adapter, and then posts a
 * PopupSelectTask to run 50 ms later, which applies the choice.
 */
package com.garralin.cloudquery_leader.help;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

class PopupItemClickListener implements AdapterView.OnItemClickListener {
    final View anchor;
    final HelpActivity activity;

    PopupItemClickListener(HelpActivity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
        // On tab 1, any anchor other than the status bar is taken as the severity bar; on tab 2,
        // any anchor other than the solve-status button is taken as the error-type button.
        if (this.activity.currentTab == 1) {
            if (this.anchor == this.activity.questionStatusFilter) {
                this.activity.filterAdapter.setSelected(this.activity.statusOptions[position]);
            } else {
                this.activity.filterAdapter.setSelected(this.activity.severityOptions[position]);
            }
        } else if (this.activity.currentTab == 2) {
            if (this.anchor == this.activity.solveStatusButton) {//解决情况
                this.activity.filterAdapter.setSelected(this.activity.statusOptions[position]);
            } else {//错误类型
                this.activity.filterAdapter.setSelected(this.activity.errorTypeOptions[position]);
            }
        }
        new Handler().postDelayed(new PopupSelectTask(this, position), 50);
    }
}
