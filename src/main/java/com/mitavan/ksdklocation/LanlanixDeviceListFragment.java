/*
 * Shows a dialog that lists devices found by a scan and passes the device the user taps to a
 * callback set by the caller. onCreateView builds the adapter around the shared devices list.
 * onViewCreated then attaches that adapter to the list view, starts the scan that feeds addDevice,
 * and routes item clicks to selectDevice. The scan is stopped when a device is picked and again
 * when the fragment is destroyed; activity is set only in onCreateView, so onDestroy skips
 * stopping if no view was ever created.
 */
package com.mitavan.ksdklocation;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.lanlanix.device.Device;
import com.lanlanix.device.ScanManager;

import java.util.ArrayList;
import java.util.List;

public class LanlanixDeviceListFragment extends DialogFragment {
    private Activity activity;
    private Callback callback;

    private DeviceAdapter adapter;
    private List<Device> devices = new ArrayList<>();
    private ListView deviceListView;

    /**
     * Devices already in the list, as judged by Device.equals, are skipped, so a device reported
     * more than once gives a single row.
     */
    private void addDevice(Device device) {
        if (!devices.contains(device)) {
            devices.add(device);
            adapter.setDevices(devices);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The scan is stopped before the callback runs, so no rows are added after a choice; the
     * dialog closes even if no callback was set.
     */
    private void selectDevice(int pos, Device device) {
        ScanManager.stopScan(activity);
        if (null != callback) {
            callback.onSelectedItem(device);
        }
        dismiss();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.getDialog().setTitle("请选择连接设备:");
        activity = getActivity();
        // The adapter is built on the same list object that addDevice later grows.
        adapter = new DeviceAdapter(activity, devices);
        return inflater.inflate(R.layout.dialog_lanlanix_devices_list_sdk, container, false);
    }

    @Override
    public void onDestroy() {
        if (null != activity) {
            ScanManager.stopScan(activity);
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deviceListView = view.findViewById(R.id.lv);
        deviceListView.setAdapter(adapter);
        // The scan starts only after the adapter is attached, so each reported device can appear
        // at once.
        ScanManager.scanDevice(activity, this::addDevice);
        adapter.setOnItemClickListener(this::selectDevice);
    }

    public interface Callback {
        void onSelectedItem(Device device);
    }
}
