package com.mitavan.zxjg.h5task.video.webrtc;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener when a wired headset is plugged in or out, or a Bluetooth headset connects or
 * disconnects.
 */
public class HeadsetConnectionReceiver extends BroadcastReceiver {

    public enum HeadsetAction {
        WIRED_CONNECTED, WIRED_DISCONNECTED, BLUETOOTH_CONNECTED, BLUETOOTH_DISCONNECTED
    }

    public interface Listener {
        void onHeadsetAction(HeadsetAction action);
    }

    private final Listener listener;

    public HeadsetConnectionReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            listener.onHeadsetAction(intent.getIntExtra("state", 0) == 1
                    ? HeadsetAction.WIRED_CONNECTED : HeadsetAction.WIRED_DISCONNECTED);
        } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE,
                    BluetoothProfile.STATE_DISCONNECTED);
            if (state == BluetoothProfile.STATE_CONNECTED) {
                listener.onHeadsetAction(HeadsetAction.BLUETOOTH_CONNECTED);
            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                listener.onHeadsetAction(HeadsetAction.BLUETOOTH_DISCONNECTED);
            }
        }
    }
}
