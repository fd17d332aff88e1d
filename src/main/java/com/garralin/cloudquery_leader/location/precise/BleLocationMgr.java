package com.garralin.cloudquery_leader.location.precise;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/**
 * The main screen's Bluetooth LE positioning device (the China Mobile device, which
 * LocationDeviceHelper leaves to the app): the device that is connected over GATT, which the device
 * list disconnects.
 */
public class BleLocationMgr {
    private final Context context;

    public BleLocationMgr(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The device connected over GATT, or null when none is. */
    @SuppressLint("MissingPermission")
    public BleDevice getConnectedDevice() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        List<BluetoothDevice> devices = manager == null ? null : manager.getConnectedDevices(BluetoothProfile.GATT);
        return devices == null || devices.isEmpty() ? null : new BleDevice(devices.get(0));
    }
}
