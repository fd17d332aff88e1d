/*
 * Asks for both storage and both location permissions as soon as it is created, and finishes in
 * either case. On a grant it first notifies LandCloudModule. On a refusal it shows a toast telling
 * the user to grant the permissions again in the app's settings.
 */
package com.mitavan.landcloud.module;

import android.Manifest;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.mitavan.zxjg.common.base.AppContext;
import com.mitavan.zxjg.common.base.BaseActivity;
import com.mitavan.zxjg.common.utils.PermissionsUtils;
import com.mitavan.zxjg.common.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

public class PermissionsActivity extends BaseActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> list = new ArrayList<>();
        list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        list.add (Manifest.permission.ACCESS_COARSE_LOCATION);
        list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        // Only one of the two callbacks decides the outcome, and each ends by finishing this
        // activity.
        PermissionsUtils.getInstance().checkAndRequest(this, true, new PermissionsUtils.IPermissionsResult() {
            @Override
            public void forbidPermissions() {
                ToastUtils2.show(AppContext.appContext, "授权失败，请通过后台应用设置重新授权后使用!");
                finish();
            }

            @Override
            public void passPermissions() {
                LandCloudModule.onPermissionsGranted();
                finish();
            }
        }, list);
    }
}
