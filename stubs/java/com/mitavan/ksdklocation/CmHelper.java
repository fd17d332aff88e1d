// Stand-in for CmHelper, the task SDK's wrapper of the China Mobile Bluetooth LE positioning-terminal SDK (vendor library, not served).
// Without that SDK no such device is found: search() only reports it.
package com.mitavan.ksdklocation;

import android.app.Activity;
import android.widget.Toast;

public class CmHelper {
    private static final CmHelper INSTANCE = new CmHelper();

    private Activity activity;
    private float range;

    public static CmHelper getInstance() {
        return INSTANCE;
    }

    public void start(Activity activity) {
        this.activity = activity;
    }

    public void setRange(float range) {
        this.range = range;
    }

    public void search(String name) {
        if (activity != null) {
            Toast.makeText(activity, "未找到设备", Toast.LENGTH_SHORT).show();
        }
    }
}
