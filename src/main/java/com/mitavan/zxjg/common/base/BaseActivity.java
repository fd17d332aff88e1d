/*
 * Keeps the shared AppContext fields pointing at the application context and the foreground
 * activity, and ties each activity to the default EventBus for its lifetime. Registration is
 * guarded so it never happens twice, and unregistering runs before super.onDestroy. Permission
 * results are passed on to the PermissionsUtils singleton.
 */
package com.mitavan.zxjg.common.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.mitavan.zxjg.common.utils.PermissionsUtils;

import event.BusEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.appContext = getApplicationContext();
        AppContext.currentActivity = this;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume so the field follows the activity that is in front after returning
        // from another one.
        AppContext.currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(BusEvent busEvent) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
