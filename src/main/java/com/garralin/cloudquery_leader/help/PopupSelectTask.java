/*
 * Applies a popup choice: it closes the popup, writes the chosen option into the anchor's label,
 * and reruns filterQuestions on tab 1 or filterErrors on tab 2.
 */
package com.garralin.cloudquery_leader.help;

class PopupSelectTask implements Runnable {
    final PopupItemClickListener listener;
    final int position;

    PopupSelectTask(PopupItemClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    public void run() {
        // Dismissing first runs the popup's dismiss listener, which resets the label colour and
        // arrow before the text changes.
        this.listener.activity.filterPopup.dismiss();
        if (listener.activity.currentTab == 1) {
            if (listener.anchor == listener.activity.questionStatusFilter) {
                // Choosing "所有" writes the column heading back instead, and the filter methods
                // read a heading as no filter. For example, picking index 0 on the severity bar
                // sets "严重程度", and every severity is shown.
                if ("所有".equals(listener.activity.statusOptions[position])) {
                    listener.activity.questionStatusText.setText("解决情况");
                } else {
                    listener.activity.questionStatusText.setText(listener.activity.statusOptions[position]);
                }

            } else {
                if ("所有".equals(listener.activity.severityOptions[position])) {
                    listener.activity.severityText.setText("严重程度");
                } else {
                    listener.activity.severityText.setText(listener.activity.severityOptions[position]);
                }
            }
            listener.activity.filterQuestions();
        } else if (listener.activity.currentTab == 2) {

            if (listener.anchor == listener.activity.solveStatusButton) {//解决情况
                if ("所有".equals(listener.activity.statusOptions[position])) {
                    listener.activity.solveStatusText.setText("解决情况");
                } else {
                    listener.activity.solveStatusText.setText(listener.activity.statusOptions[position]);
                }

            } else {//错误类型
                if ("所有".equals(listener.activity.errorTypeOptions[position])) {
                    listener.activity.errorTypeText.setText("错误类型");
                } else {
                    listener.activity.errorTypeText.setText(listener.activity.errorTypeOptions[position]);
                }
            }
            listener.activity.filterErrors();
        }
    }
}
