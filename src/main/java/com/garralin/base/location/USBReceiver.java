/*
 * Reacts to USB attach and detach broadcasts with a toast and a log entry. On attach it starts a
 * LocationDeviceHelper connection if one is not already open; detach does not disconnect.
 */
package com.garralin.base.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.LogUtil2;

public class USBReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // "device" is the key for UsbManager.EXTRA_DEVICE; the value may be null and is only used
        // in the message below.
        UsbDevice usbDevice = intent.getParcelableExtra("device");
        if(usbDevice != null){
            new StringBuilder().append("onReceive usb info: ").append(usbDevice);
        }
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            // 有设备插入时的动作
            ToastUtil.show(context, "插入了USB设备!");
            LogUtil2.i("usb", "onReceive usb 插入: ");
            // Connects only when not already connected, so attaching further devices does not open
            // a second connection. The null second argument is passed as is.
            if(!LocationDeviceHelper.getInstance().isConnected(context)) {
                LocationDeviceHelper.getInstance().connect(context, null);
            }
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            // 有设备拔出时的动作
            ToastUtil.show(context, "拔出了USB设备!");
            LogUtil2.i("usb", "onReceive usb 拔出来: ");
        }
    }
}
