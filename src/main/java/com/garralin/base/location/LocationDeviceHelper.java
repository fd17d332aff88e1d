package com.garralin.base.location;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garralin.base.location.lanlanix.LanlanixManager;
import com.garralin.base.location.precise.GwLocDeviceType;
import com.garralin.base.location.precise.GwLocListener;
import com.garralin.base.location.precise.GwLocSource;
import com.garralin.base.view.LanlanixDeviceSelectDialog;
import com.lanlanix.device.Device;
import com.lanlanix.device.ScanManager;
import com.lanlanix.device.bean.SatelliteInfo;
import com.lanlanix.device.listener.OnScanListener;
import com.lanlanix.device.util.AttachmentState;
import com.lanlanix.device.util.DeviceType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's access to an external positioning device (a Lanlanix Beidou probe on USB, classic
 * Bluetooth or BLE). It finds and connects one through ScanManager and LanlanixManager, follows
 * USB attach (USBReceiver) and Bluetooth going off (BlueToothReceiver), and hands the device's
 * broadcasts (LanlaNixReceiver) to every registered GwLocListener with source BeidouProbe.
 * China Mobile devices are connected by the app's own BLE manager, not here, so none is ever
 * reported connected.
 */
public class LocationDeviceHelper {

    private static LocationDeviceHelper instance;

    private final List<GwLocListener> listeners = new CopyOnWriteArrayList<>();
    private Context appContext;
    private boolean scanning;

    public static synchronized LocationDeviceHelper getInstance() {
        if (instance == null) {
            instance = new LocationDeviceHelper();
        }
        return instance;
    }

    // ---- listeners and receivers ----

    /** Adds the listener (once) and starts following the device broadcasts. */
    public void registerListener(Context context, GwLocListener listener) {
        registerReceivers(context);
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(GwLocListener listener) {
        listeners.remove(listener);
    }

    private synchronized void registerReceivers(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app == appContext) {
            return; // already following this application's broadcasts
        }
        appContext = app;

        LanlaNixReceiver lanlanix = new LanlaNixReceiver();
        lanlanix.setOnLanlaNixListener(new LanlaNixReceiver.OnLanlaNixListener() {
            @Override
            public void onConnected(DeviceType deviceType, String deviceName) {
                for (GwLocListener l : listeners) {
                    l.onConnected(GwLocSource.BeidouProbe, toGwType(deviceType), deviceName);
                }
            }

            @Override
            public void onDisconnect(DeviceType deviceType, String deviceName) {
                for (GwLocListener l : listeners) {
                    l.onDisconnect(GwLocSource.BeidouProbe, toGwType(deviceType), deviceName);
                }
            }

            @Override
            public void onAttachmentStateChanged(AttachmentState state) {
                for (GwLocListener l : listeners) {
                    l.onLanlanixAttachmentStateChanged(state);
                }
            }

            @Override
            public void onSatellitesChanged(ArrayList<SatelliteInfo> satellites) {
                for (GwLocListener l : listeners) {
                    l.onSatellitesChanged(satellites);
                }
            }

            @Override
            public void onGetLocation(GwLocation loc) {
                for (GwLocListener l : listeners) {
                    l.onGetLocation(loc);
                }
            }
        });
        LocalBroadcastManager.getInstance(appContext).registerReceiver(lanlanix, new IntentFilter(LanlanixManager.ACTION));

        IntentFilter usb = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usb.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        appContext.registerReceiver(new USBReceiver(), usb);

        BlueToothReceiver bluetooth = new BlueToothReceiver();
        bluetooth.setOnBleListener(new BlueToothReceiver.OnBleListener() {
            @Override
            public void onFindDevice(BluetoothDevice device) {
            }

            @Override
            public void onConnect(BluetoothDevice device) {
            }

            @Override
            public void onDisConnect(BluetoothDevice device) {
            }

            @Override
            public void onDiscoveryFinish() {
                for (GwLocListener l : listeners) {
                    l.onDiscoveryFinish();
                }
            }

            @Override
            public void onBluetoothOpen() {
            }

            /** Bluetooth went off or a link dropped: a Bluetooth receiver in use is gone. */
            @Override
            public void onBluetoothClose() {
                Device device = LanlanixManager.getInstance(appContext).getDevice();
                if (device != null && device.getDeviceType() != DeviceType.USB && device.getDeviceType() != DeviceType.PHONE) {
                    LanlanixManager.getInstance(appContext).disconnect();
                }
            }
        });
        IntentFilter bt = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        bt.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        bt.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        appContext.registerReceiver(bluetooth, bt);
    }

    private static GwLocDeviceType toGwType(DeviceType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case USB:
                return GwLocDeviceType.Usb;
            case BLUETOOTH:
                return GwLocDeviceType.Bluetooth;
            case BLE:
                return GwLocDeviceType.Ble;
            default:
                return null;
        }
    }

    // ---- connecting ----

    /**
     * Registers the listener (null: none) and, when no receiver is in use, looks for one: a USB
     * receiver is connected at once; Bluetooth receivers found by discovery are connected when
     * discovery ends, the only one directly, several after the user picks one (the context must
     * then be an Activity).
     */
    public void connect(Context context, GwLocListener listener) {
        registerListener(context, listener);
        final LanlanixManager manager = LanlanixManager.getInstance(context);
        synchronized (this) {
            if (manager.getDevice() != null || scanning) {
                return;
            }
            scanning = true;
        }
        final List<Device> found = new ArrayList<>();
        ScanManager.scanDevice(context, new OnScanListener() {
            @Override
            public void onScanDevice(Device device) {
                if (device.getDeviceType() == DeviceType.USB) {
                    ScanManager.cancelDiscovery(context);
                    finishScan(manager, device);
                } else if (!found.contains(device)) {
                    found.add(device);
                }
            }

            @Override
            public void onScanStop() {
                ScanManager.cancelDiscovery(context);
                if (found.size() == 1) {
                    finishScan(manager, found.get(0));
                } else if (found.size() > 1 && context instanceof Activity) {
                    LanlanixDeviceSelectDialog dialog = new LanlanixDeviceSelectDialog(context, found);
                    dialog.setOnChoiceDialogListener(item -> finishScan(manager, item));
                    dialog.show();
                    synchronized (LocationDeviceHelper.this) {
                        scanning = false;
                    }
                } else {
                    synchronized (LocationDeviceHelper.this) {
                        scanning = false;
                    }
                }
            }
        });
        // Without Bluetooth no discovery runs, so only a USB receiver can have been found.
        synchronized (this) {
            if (scanning && manager.getDevice() == null && !isBluetoothOn()) {
                scanning = false;
            }
        }
    }

    private void finishScan(LanlanixManager manager, Device device) {
        synchronized (this) {
            scanning = false;
        }
        manager.connect(device);
    }

    private static boolean isBluetoothOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.getState() == BluetoothAdapter.STATE_ON;
    }

    // ---- state ----

    /** A Beidou probe is connected and in use. */
    public boolean isConnected(Context context) {
        return LanlanixManager.getInstance(context).isEnabled();
    }

    public boolean isBeidouDeviceConnected(Context context) {
        return isConnected(context);
    }

    public boolean checkBeidouDevice(Context context) {
        return isConnected(context);
    }

    public boolean hasLocationDevice(Context context) {
        return isConnected(context);
    }

    public boolean isUsingLocationDevice(Context context) {
        return isConnected(context);
    }

    /** A device is in use, so the phone's own position is not to be taken for a photo. */
    public boolean isLocationUnavailable(Context context) {
        return isConnected(context);
    }

    /** China Mobile devices are not connected through this helper. */
    public boolean isCmDeviceConnected() {
        return false;
    }

    public boolean checkCmDevice() {
        return isCmDeviceConnected();
    }

    /** JSON of the device in use, for the media's extraInfo; null when none is in use. */
    public String getExtraInfo(Context context) {
        return LanlanixManager.getInstance(context).getExtraInfo();
    }

    public String getDeviceInfo(Context context) {
        return getExtraInfo(context);
    }

    public String getPreciseInfo(Context context) {
        return getExtraInfo(context);
    }
}
