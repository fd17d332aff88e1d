package com.garralin.cloudquery_leader.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;


/**
 * A sheet of choices that rises from the bottom of the screen: a title, one line per item and
 * 取消. A tap on an item closes the sheet and hands the item (its label and type code) to its
 * listener.
 */
public class ActionSheetDialog {
    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    public interface SheetItemClickListener {
        void onClick(SheetItem item);
    }

    public static class SheetItem {
        public String name;
        public int type;
        public SheetItemColor color;
        public SheetItemClickListener listener;

        public SheetItem(String name, int type, SheetItemColor color, SheetItemClickListener listener) {
            this.name = name;
            this.type = type;
            this.color = color;
            this.listener = listener;
        }
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout content;
    private TextView titleView;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /** Builds the sheet; call before the other methods. */
    public ActionSheetDialog prepare() {
        float d = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, (int) (12 * d), 0, (int) (12 * d));
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        root.addView(content);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, (int) (14 * d), 0, (int) (14 * d));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(cancel);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, int type, SheetItemColor color, SheetItemClickListener listener) {
        final SheetItem item = new SheetItem(name, type, color == null ? SheetItemColor.Blue : color, listener);
        float d = context.getResources().getDisplayMetrics().density;
        TextView tv = new TextView(context);
        tv.setText(name);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor(item.color.getColor()));
        tv.setPadding(0, (int) (14 * d), 0, (int) (14 * d));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (item.listener != null) item.listener.onClick(item);
            }
        });
        content.addView(tv);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
