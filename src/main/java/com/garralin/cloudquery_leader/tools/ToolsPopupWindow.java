package com.garralin.cloudquery_leader.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mitavan.landcloud.module.ModuleManager;
import com.mitavan.landcloud.module.bean.ToolConfigBean;

import org.json.JSONObject;

/**
 * The panel a "Tools:" QR code opens at the bottom of the screen: it names the tool (the code's
 * JSON: type, params and an optional name) and hands it to the task module when the user takes it.
 */
public class ToolsPopupWindow extends PopupWindow {

    public ToolsPopupWindow(Context context, JSONObject json) {
        super(context);
        final ToolConfigBean tool = new ToolConfigBean()
                .setType(json.optString("type"))
                .setParams(json.optString("params"));

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        panel.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setText("工具：" + json.optString("name", tool.getType()));
        panel.addView(title);

        Button use = new Button(context);
        use.setText("使用");
        use.setOnClickListener(v -> {
            dismiss();
            ModuleManager.handleToolConfig(tool);
        });
        panel.addView(use);

        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dismiss());
        panel.addView(cancel);

        setContentView(panel);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(0);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
    }
}
