// Stand-in for BdxtHelper, the task SDK's wrapper of the BDXT Bluetooth LE receiver SDK (vendor library, not served).
// Without that SDK no such device is found: search() only reports it.
package com.mitavan.ksdklocation;

import android.app.Activity;
import android.widget.Toast;

public class BdxtHelper {
    private static final BdxtHelper INSTANCE = new BdxtHelper();

    private Activity activity;
    private float range;

    public static BdxtHelper getInstance() {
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
