/*
 * Shows a titleless dialog listing one row per CloudService, each labelled with that service's bh
 * value, and passes the tapped service to a registered OnChoiceDialogListener after closing
 * itself. The constructor stores the list and context that the inner adapter and setWH read, and
 * onCreate builds the list when the dialog is first shown. setWH resizes the window to fractions
 * of the screen and needs a context that is an Activity, since it casts to one.
 */
package com.garralin.cloudquery_leader.cloud.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;

import java.util.List;

public class CloudClickSelectDialog extends Dialog {

    private OnChoiceDialogListener onDialogListener;
    private List<CloudService> cloudServices;
    private Context context;

    public CloudClickSelectDialog(Context context, List<CloudService> cloudServices) {
        // The title feature is dropped here in the constructor because a window feature must be
        // requested before setContentView, which onCreate calls later.
        super(context);
        //去掉Dialog标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.cloudServices = cloudServices;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_dialog_choice);

        ListView lv_button = findViewById(R.id.lv_button);
        lv_button.setAdapter(new ServiceAdapter());
        lv_button.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes first, then the service at the tapped position is passed on;
                // row positions match list indices because getCount and getView both read
                // cloudServices in order.
                dismiss();
                onDialogListener.choice(cloudServices.get(position));
            }
        });
    }

    //自定义按钮监听接口
    public interface OnChoiceDialogListener {
        void choice(CloudService service);
    }

    public void setOnChoiceDialogListener(OnChoiceDialogListener listener) {
        this.onDialogListener = listener;
    }

    private class ServiceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list gives zero rows instead of an exception.
            return cloudServices==null?0:cloudServices.size();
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
            View v = LayoutInflater.from(context).inflate(R.layout.cloud_dialog_button_1, null);
            TextView tv_bh = v.findViewById(R.id.tv_bh);
            //设置字体大小
            tv_bh.setTextSize(18);
            tv_bh.setText("编号 : " + cloudServices.get(position).bh);
            return v;
        }
    }

    public void setWH(Double width, Double height) {
        Window dialogWindow = this.getWindow();
        // Width and height are fractions of the default display's size: on a 1080-pixel-wide
        // screen, width 0.8 gives lp.width = (int) 864.0 = 864.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        //获取屏幕宽、高用
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 高度设置为屏幕的多少倍
        lp.height = (int) (d.getHeight() * height);
        // 宽度设置为屏幕的多少倍
        lp.width = (int) (d.getWidth() * width);
        dialogWindow.setAttributes(lp);
    }
}
