/*
 * Asks the user for a set of runtime permissions and reports the outcome to a single static
 * IPermission callback. request() stores the callback and starts this activity with the permission
 * names as an extra. If all of them are already granted, onCreate reports ganted and finishes at
 * once. Otherwise the system dialog is shown, and onRequestPermissionsResult maps the answer to
 * ganted, denied or cancel.
 */
package com.garralin.cloudquery_leader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.garralin.base.permission.core.IPermission;
import com.garralin.base.util.LogUtil2;

public class PermissionActivity extends Activity {

    private static final String TAG = "PermissionActivity";
    private static final int REQUEST_CODE_PERMISSIONS = 1;
    // Told the outcome of the request that request() started (PermissionAspect's @Permission calls).
    private static IPermission callback;

    public static void request(Context context, String[] permissions, IPermission permissionCallback) {
        // Static and shared, so if a second request() comes before the first one is answered, the
        // first callback is replaced and is never told the outcome.
        callback = permissionCallback;
        Intent intent = new Intent(context, PermissionActivity.class).putExtra("permissions", permissions);
        // An Activity cannot be started from a non-Activity context unless this flag is added.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] permissions = getIntent().getStringArrayExtra("permissions");
        // 检查权限
        boolean shouldSkipPermission = true;
        // One permission not yet granted is enough to request the whole array again.
        for (int i = 0; i < permissions.length; i++) {
            if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                shouldSkipPermission = false;
                break;
            }
        }
        if (shouldSkipPermission) {
            if (callback != null) {
                callback.ganted();
            }
            finish();
            return;
        }

        requestPermissions(permissions, REQUEST_CODE_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored, and the page stays open.
        if (requestCode != REQUEST_CODE_PERMISSIONS) {
            return;
        }

        // granted is true only if every requested permission was granted. The page
        // finishes either way.
        boolean granted = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }

        if (granted) {
            LogUtil2.write(TAG, "Permissions granted:");
        }
        finish();
        // The static field is cleared before the call, so each request is reported at most once,
        // and a later request() can set its own callback.
        IPermission permissionCallback = callback;
        callback = null;
        if (permissionCallback == null) {
            return;
        }
        if (granted) {
            permissionCallback.ganted();
        } else if (permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])) {
            permissionCallback.denied();
        } else {
            permissionCallback.cancel();
        }
    }

}
