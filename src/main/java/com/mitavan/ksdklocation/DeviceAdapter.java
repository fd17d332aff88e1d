/*
 * List adapter that shows one row per Device with its name, and reports a tap on that name to an
 * optional listener along with the row position and the device. Rows are recycled through a
 * ViewHolder2 stored as the view tag, so inflation and findViewById happen only for newly created
 * rows.
 */
package com.mitavan.ksdklocation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlanix.device.Device;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Backing list, read directly by every count, item and view call, so it must not be null.
     */
    private List<Device> devices;
    private OnItemClickListener onItemClickListener = null;

    public DeviceAdapter(Context context, List<Device> devices) {
        this.devices = devices;
        inflater = LayoutInflater.from(context);
    }

    public List<Device> getDevices() {
        return devices;
    }

    /**
     * Replaces the backing list without notifying, so rows change only when the list view next
     * queries the adapter.
     */
    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids follow positions rather than devices when the
        // list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_device_sdk, null);
            holder = new ViewHolder2();
            holder.nameText = (TextView) convertView.findViewById(R.id.item_bluetooth_name);
            convertView.setTag(holder);
        } else {
            // For a recycled row, reuse its holder so no view lookup is needed.
            holder = (ViewHolder2) convertView.getTag();
        }
        Device device = devices.get(position);
        holder.nameText.setText(device.getName());
        // A new listener is set on every bind so a recycled row reports its current position and
        // device. The listener field is read at tap time, so a listener set later still receives
        // taps.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, device);
                }
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Device device);
    }

    static class ViewHolder2 {
        TextView nameText;
    }

}
