/*
 * Turns Bluetooth system broadcasts into calls on one optional OnBleListener, with each action it
 * handles mapped to a callback: a device found, an ACL disconnect, a connection-state change, the
 * adapter turning on or off, and discovery finishing. onReceive switches on the intent action and
 * reads the device or state extra that each action carries, ignoring any other action.
 * setOnBleListener supplies the listener, and getMajorClassName is a static helper that turns a
 * major device class into a readable name.
 */
package com.garralin.base.location;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import java.util.Formatter;

/**
 * @Package com.garralin.base.location
 * @ClassName: BlueToothReceiver
 * @Description: 蓝牙的广播
 */
public class BlueToothReceiver extends BroadcastReceiver {

    private static final String TAG = "BlueToothReceiver";
    /**
     * Null until setOnBleListener is called; every dispatch checks it, so events that arrive
     * before then are dropped.
     */
    private OnBleListener listener;//供外部调用,在找到设备时对外设备信息，应用层显示listView，并处理点击事件

    /**
     * 处理广播事件
     *
     * @param context
     * @param intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Switching on a null String throws NullPointerException, so a missing action has to
        // return before the switch.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        //监听广播事件，做出对应的处理
        switch (action) {
            //发现新的设备
            case BluetoothDevice.ACTION_FOUND:
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String foundInfo = "找到设备" + device.getName() + "---type: " + device.getType() + "---address: " + device.getAddress() + "---" + device.getBondState();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    String aliasInfo = "找到设备" + device.getName() + "---alias: " + device.getAlias();
                }
                int major = device.getBluetoothClass().getMajorDeviceClass();
                String majorInfo = "找到设备---major: " + getMajorClassName(major);
                short rssi = intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);
                int abs = Math.abs(rssi);
                double power = (abs - 59) / (10 * 2.5);
                Formatter formatter = new Formatter();
                formatter.format("%.2f", Math.pow(10, power));
                String format = formatter.toString();
                String distanceInfo = "onReceive: 蓝牙设备距离为" + format + "m";
                if (listener != null) {
                    listener.onFindDevice(device);//回调具体UI操作由实现类实现
                }
                break;
            //蓝牙断开
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                // An ACL link dropping is reported through onBluetoothClose, the same callback
                // used when the adapter turns off, so the listener cannot tell the two apart.
                if (listener != null) {
                    listener.onBluetoothClose();
                }
                break;
            //蓝牙开关
            case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED://蓝牙状态改变的广播
                // A missing extra defaults to BluetoothAdapter.ERROR, which matches neither
                // branch; in-between states such as connecting or disconnecting also produce no
                // callback.
                int connState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.ERROR);
                BluetoothDevice connDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (listener != null) {
                    if (connState == BluetoothAdapter.STATE_CONNECTED) {
                        listener.onConnect(connDevice);
                    } else if (connState == BluetoothAdapter.STATE_DISCONNECTED) {
                        listener.onDisConnect(connDevice);
                    }
                }
                break;
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // The default 0 equals neither STATE_ON nor STATE_OFF, and TURNING_ON and
                // TURNING_OFF fall through the inner switch, so only the final on and off states
                // reach the listener.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);//获取蓝牙的状态
                String stateInfo = "onReceive: 蓝牙state=" + state;
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        if (listener != null) {
                            listener.onBluetoothOpen();
                        }
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        if (listener != null) {
                            listener.onBluetoothClose();
                        }
                        break;
                }
                break;
            //扫描结束
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                if (listener != null) {
                    listener.onDiscoveryFinish();
                }
                break;
        }
    }

    /**
     * 蓝牙设备的类Class
     * @param Class
     * @return
     */
    public static String getMajorClassName(int Class) {
        // Expects the masked value from BluetoothClass.getMajorDeviceClass(); a full
        // getDeviceClass() value usually carries minor bits and lands on Unknown, as does any code
        // not listed.
        switch (Class) {
            case BluetoothClass.Device.Major.UNCATEGORIZED:
                return "UNCATEGORIZED";
            case BluetoothClass.Device.Major.AUDIO_VIDEO://包含扬声器等音频设备
                return "AUDIO_VIDEO";
            case BluetoothClass.Device.Major.COMPUTER:
                return "COMPUTER";
            case BluetoothClass.Device.Major.HEALTH://健康设备
                return "HEALTH";
            case BluetoothClass.Device.Major.IMAGING://包含照相机、看起打印机，扫描仪和显示设备
                return "IMAGING";
            case BluetoothClass.Device.Major.MISC://蓝牙模块将不会解析的设备
                return "MISC";
            case BluetoothClass.Device.Major.NETWORKING:
                return "NETWORKING";
            case BluetoothClass.Device.Major.PERIPHERAL://外围设备类型，包含键盘，鼠标，游戏控制器
                return "PERIPHERAL";
            case BluetoothClass.Device.Major.PHONE:
                return "PHONE";
            case BluetoothClass.Device.Major.TOY://玩具
                return "TOY";
            case BluetoothClass.Device.Major.WEARABLE://穿戴设备
                return "WEARABLE";
            default:
                return "Unknown";
        }
    }

    /**
     * Replaces any earlier listener; passing null stops all callbacks.
     */
    public void setOnBleListener(OnBleListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks run inside onReceive on the receiver's thread, so implementations should return
     * quickly.
     */
    public interface OnBleListener {
        void onFindDevice(BluetoothDevice device);

        void onConnect(BluetoothDevice device);

        void onDisConnect(BluetoothDevice device);

        void onDiscoveryFinish();

        void onBluetoothOpen();

        void onBluetoothClose();
    }

}
