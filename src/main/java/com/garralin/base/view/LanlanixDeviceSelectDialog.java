/*
 * Lets the user pick one device from a list and hands the choice to a listener. The adapter reads
 * the devices list and the shared selectedIndex. Tapping a row stores its position and redraws the
 * list so that row is highlighted. The right button shows a toast while nothing is selected, and
 * otherwise dismisses and reports devices.get(selectedIndex); the left button only dismisses. The
 * size setters cast the context to Activity to read the display, so they need an Activity context.
 */
package com.garralin.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garralin.base.util.ToastUtil;
import com.garralin.mobile.R;
import com.lanlanix.device.Device;

import java.util.List;

/**
 * 设备选择对话框
 */
public class LanlanixDeviceSelectDialog extends Dialog {
    private final Context context;

    private final List<Device> devices;

    private TextView cancelButton;

    private String cancelText;

    private OnChooseDialogListener chooseListener;

    /**
     * Position of the highlighted row, or -1 while nothing is picked; shared by the row click
     * handler, the adapter and the confirm button.
     */
    private int selectedIndex = -1;

    public LanlanixDeviceSelectDialog(Context context, List<Device> devices) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.devices = devices;
        selectedIndex = -1;
    }

    /**
     * The text is stored for onCreate and also applied at once if the view exists, so this may be
     * called before or after show.
     */
    public void setCancelButtonText(String cancelText) {
        this.cancelText = cancelText;
        if (cancelButton != null) {
            cancelButton.setText(cancelText);
        }
    }


    /**
     * Sizes the window as fractions of the display, with the casts truncating toward zero. For
     * example, a 1080x1920 display with wRatio 0.8 and hRatio 0.5 gives a window 864 wide and 960
     * high.
     */
    public void setWindowSize(Double wRatio, Double hRatio) {
        Window dialogWindow = this.getWindow();
        //获取屏幕的高宽
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = (int) (d.getHeight() * hRatio);
        lp.width = (int) (d.getWidth() * wRatio);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Like setWindowSize, but only the width changes; the height keeps whatever the window
     * attributes already held.
     */
    public void setWindowWidth(Double wRatio) {
        Window dialogWindow = this.getWindow();
        //获取屏幕的高宽
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (d.getWidth() * wRatio);
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_lanlanix_device);

        // 设置背景透明
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        cancelButton = (TextView) findViewById(R.id.dlg_logoff_btn_cancel);
        // With no text set, a built-in default label is shown.
        cancelButton.setText(TextUtils.isEmpty(cancelText) ? "请选择" : cancelText);

        ListView listView = (ListView) findViewById(R.id.lv);
        DeviceAdapter adapter = new DeviceAdapter();
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already selected does nothing. A new position triggers a
                // full redraw, so the old row loses its highlight and the new one gains it.
                if (selectedIndex != position) {
                    selectedIndex = position;
                    adapter.notifyDataSetChanged();
                }
            }
        });

        TextView btn_left = (TextView) findViewById(R.id.dlg_btn_left);
        TextView btn_right = (TextView) findViewById(R.id.dlg_btn_right);

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedIndex == -1) {
                    ToastUtil.showToast(context, "请先选择要连接的设备");
                } else {
                    // Dismisses before calling the listener, so the listener runs while the dialog
                    // is already closing.
                    dismiss();
                    if (chooseListener != null) {
                        chooseListener.onChoose(devices.get(selectedIndex));
                    }
                }
            }
        });
    }

    /**
     * 按钮点击事件需要由外部指定监听器
     */
    public void setOnChoiceDialogListener(OnChooseDialogListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    public interface OnChooseDialogListener {
        void onChoose(Device item);
    }

    /**
     * Builds a fresh row on every getView call, without using convertView, and picks its colors
     * from selectedIndex. A null device list gives zero rows.
     */
    private class DeviceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return devices == null ? 0 : devices.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_areasel, null);
            TextView tv = inflate.findViewById(R.id.item_areasel_tv);
            tv.setMaxLines(1);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setTextSize(18);
            new StringBuilder().append("getView: ").append(position).append("======").append(devices.get(position).getName());
            tv.setText(devices.get(position).getName());
            // Every row is newly inflated, and the selected one gets a blue background with white
            // text while all others get a transparent background with dark text.
            if (selectedIndex == position) {
                inflate.setBackgroundResource(R.color.blue);
                tv.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                inflate.setBackgroundResource(R.color.transparent);
                tv.setTextColor(context.getResources().getColor(R.color.color_444444));
            }
            return inflate;
        }
    }
}
