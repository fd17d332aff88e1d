/*
 * Touch listener that consumes every event by returning true, so the view it is set on never
 * reaches its own touch or click handling.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.view.MotionEvent;
import android.view.View;

import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskUploadActivity;

class NoTouchListener implements View.OnTouchListener {
    final ConfigTaskUploadActivity activity;

    NoTouchListener(ConfigTaskUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
