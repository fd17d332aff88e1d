package com.mitavan.zxjg.h5task.uav;

import android.content.Intent;

/** The UAV app's results of this intent were imported. */
public class UavImportEvent {
    private final Intent intent;

    public UavImportEvent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
