package com.garralin.cloudquery_leader.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The bottom sheet of {@link ActionSheetDialog} for items that carry a text code: a title, one
 * line per item and 取消. A tap on an item closes the sheet and hands the item (label and code) to
 * its listener.
 */
public class ActionSheetDialog2 {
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

    public interface OnSheetItemClickListener {
        void onClick(SheetItem item);
    }

    public static class SheetItem {
        public String name;
        public String id;
        public SheetItemColor color;
        public OnSheetItemClickListener listener;

        public SheetItem(String name, String id, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.id = id;
            this.color = color;
            this.listener = listener;
        }
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout content;
    private TextView titleView;

    public ActionSheetDialog2(Context context) {
        this.context = context;
    }

    /** Builds the sheet; call before the other methods. */
    public ActionSheetDialog2 builder() {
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
        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);
        root.addView(scroll);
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

    public ActionSheetDialog2 setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog2 setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog2 setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog2 addSheetItem(String name, String id, SheetItemColor color, OnSheetItemClickListener listener) {
        final SheetItem item = new SheetItem(name, id, color == null ? SheetItemColor.Blue : color, listener);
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
