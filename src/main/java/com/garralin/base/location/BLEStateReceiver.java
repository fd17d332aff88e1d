/*
 * Keeps one shared receiver instance for Bluetooth adapter on and off broadcasts, added and
 * removed through static register and unregister calls on a Context.
 */
package com.garralin.base.location;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * @Package com.garralin.base.location
 * @ClassName: BLEStateReceiver
 * @Description: 蓝牙监听广播
 */
public class BLEStateReceiver extends BroadcastReceiver {
    private static final String TAG = "BLEStateReceiver";
    private static final String ACTION_BT_STATE_OFF = "android.bluetooth.BluetoothAdapter.STATE_OFF";
    private static final String ACTION_BT_STATE_ON = "android.bluetooth.BluetoothAdapter.STATE_ON";
    /**
     * A single static instance means unregister passes the same object that register added;
     * calling unregister without an earlier register makes Android throw IllegalArgumentException.
     */
    private static final BLEStateReceiver INSTANCE = new BLEStateReceiver();

    public static void register(Context context){
        IntentFilter filter = new IntentFilter();
        // The highest possible priority puts this receiver first when the broadcast is delivered
        // in order.
        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(ACTION_BT_STATE_OFF);
        filter.addAction(ACTION_BT_STATE_ON);
        context.registerReceiver(INSTANCE, filter);
    }

    public static void unregister(Context context){
        context.unregisterReceiver(INSTANCE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);


    }


}
