// Stand-in for the Bluetooth signing device (a hardware key that signs photo check codes). The
// device is not rebuilt: with none attached, signing reports that and hands back no signature.
package com.garralin.base.util;

import android.content.Context;

public class BleDeviceV29 {

    /** Signs data on the attached device; err gets the reason when it cannot, and null returns. */
    public static String sign(Context context, String data, StringBuffer err) {
        err.append("未连接签名设备");
        return null;
    }
}
