/*
 * Shows a list of package names in a dialog and passes the tapped entry to a listener. The
 * constructor sorts the caller's list in place so that two fixed package names come first. Each
 * row shows either the app label looked up through DeviceUtil or the raw package string, depending
 * on formatNames. The title can be set before or after onCreate. The size helpers resize the
 * dialog window as a fraction of the display and need an Activity context.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

import com.garralin.base.util.DeviceUtil;
import com.garralin.base.util.NumberUtils;
import com.garralin.cloudquery_leader.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ApkSelectDialog extends Dialog{
    private final Context context;
    /**
     * Held by reference and sorted in place by the constructor, so the caller's list is reordered
     * too; click positions index into this sorted order.
     */
    private final List<String> apkList;
    private OnChoiceDialogListener choiceListener;
    private String title;
    /**
     * True shows app labels, false shows the raw package strings; the adapter reads it whenever it
     * draws a row.
     */
    private boolean formatNames=true;
    /**
     * Null until onCreate runs, which is why setTitleText checks it before writing.
     */
    private TextView titleView;

    public ApkSelectDialog(Context context, List<String> apkList) {
        super(context);
        // Must run before any content view is set, so it is done here in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.apkList = apkList;

        // the autopilot packages are listed first
        Collections.sort(apkList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // The first name is tested before the second, so it wins when the two are compared
                // with each other. Collections.sort is stable, so every other pair returns 0 and
                // keeps its input order: [b, second, a, first] becomes [first, second, b, a].
                if ("com.garralin.autopilot".equals(o1)) {
                    return -1;
                }
                if ("com.garralin.autopilot".equals(o2)) {
                    return 1;
                }

                if ("com.garralin.autopilotv5".equals(o1)) {
                    return -1;
                }
                if ("com.garralin.autopilotv5".equals(o2)) {
                    return 1;
                }

                return 0;
            }
        });
    }

    public void setFormatNames(boolean formatNames) {
        this.formatNames = formatNames;
    }

    public void setTitleText(String title){
        this.title=title;
        if(titleView!=null){
            titleView.setText(title);
        }
    }
    /**
     * Ratios are fractions of the default display size in pixels, truncated by the int cast; for
     * example a 1080-wide display with wRatio 0.8 gives 864. The cast needs the context to be an
     * Activity.
     */
    public void setSizeRatio(Double wRatio,Double hRatio){
        Window dialogWindow = this.getWindow();

        Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();


        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height=(int) (defaultDisplay.getHeight()*hRatio);
        lp.width=(int) (defaultDisplay.getWidth()*wRatio);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Only the width changes; the height keeps whatever the window attributes already hold.
     */
    public void setWidthRatio(Double wRatio){
        Window dialogWindow = this.getWindow();

        Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();

        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width=(int) (defaultDisplay.getWidth()*wRatio);
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_overlay);

        Window window = this.getWindow();

        // A ColorDrawable of 0 is fully transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));



        // Saved in the field so later setTitleText calls update the view directly.
        titleView=(TextView) this.findViewById(R.id.dlg_logoff_btn_cancel);
        // A null or empty title falls back to the fixed default text.
        if(TextUtils.isEmpty(title))
            titleView.setText("\u8bf7\u9009\u62e9");
        else
            titleView.setText(title);


        ListView listView=(ListView) this.findViewById(R.id.lv);
        ApkAdapter adapter =new ApkAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // The dialog is dismissed first, then the listener gets the entry at the clicked
                // position of the sorted list.
                dismiss();
                choiceListener.choice(apkList.get(position));
            }
        });
    }

    /**
     * Reads apkList and formatNames from the enclosing dialog each time it binds a row.
     */
    private class ApkAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows as an empty list.
            if(apkList==null)
                return 0;
            return apkList.size();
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
            View view = LayoutInflater.from(context).inflate(R.layout.item_areasel, null);
            TextView tv = (TextView) view.findViewById(R.id.item_areasel_tv);
            tv.setMaxLines(1);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setTextSize(18);
            // When formatting, the label from DeviceUtil.getAppName goes through
            // NumberUtils.getStringOrDefault with an empty default.
            tv.setText(formatNames?
                    NumberUtils.getStringOrDefault(DeviceUtil.getAppName(parent.getContext(),apkList.get(position)),""):apkList.get(position));
            return view;
        }

    }

    /**
     * Must be set before the user taps a row, because the click handler calls it directly.
     */
    public void setOnChoiceDialogListener(OnChoiceDialogListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    public interface OnChoiceDialogListener {
        void choice(String data);
    }
}
