/*
 * Shows a bottom-anchored dialog that lists MediaMeta name/value rows in a vertical RecyclerView
 * and hands edited copies back through OnSaveListener. Every constructor configures the window,
 * but the views are built in onCreate. A title and list passed in earlier are therefore kept in
 * fields and applied by initViews, and updateData can replace them before or after that point.
 * Tapping save builds a new list from the adapter's edited values, notifies the listener, then
 * dismisses.
 */
package com.garralin.cloudquery_leader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.CollectionUtils2;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.adapter.ConfigTask2PagerAdapter;
import com.garralin.cloudquery_leader.configtask.db.bean.MediaMeta;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConfigTask2PagerDialog extends Dialog {
    private ConfigTask2PagerAdapter adapter;
    private TextView titleTextView;
    private RecyclerView recyclerView;
    private View saveButton;
    private String title;
    private List<MediaMeta> mediaMetas;
    private OnSaveListener saveListener;

    public ConfigTask2PagerDialog(Context context) {
        super(context);
        setupWindow();
    }

    public ConfigTask2PagerDialog(Context context, int themeResId) {
        super(context, themeResId);
        setupWindow();
    }

    public ConfigTask2PagerDialog(@NonNull Context context, @StyleRes int themeResId,
                                  String name, List<MediaMeta> mediaMetas) {
        super(context, themeResId);
        this.title = name;
        this.mediaMetas = mediaMetas;
        setupWindow();
    }

    /**
     * Results keep the order of mediaMetas and are new MediaMeta objects, so the originals are not
     * modified here. The method returns without notifying when the adapter map is null or
     * CollectionUtils2 reports the list empty, for example after a one- or two-argument
     * constructor with no updateData call. The containsKey lookup depends on MediaMeta's equals
     * and hashCode matching the adapter's keys.
     */
    private void save() {
        Map<MediaMeta, String> map = adapter.getMetaValues();
        if (null == map || !CollectionUtils2.isNotEmpty(mediaMetas)) {
            return;
        }

        List<MediaMeta> results = new ArrayList<>();
        for (MediaMeta mediaMeta : mediaMetas) {
            // A row never shown (scrolled out of sight) keeps its value.
            String value = map.containsKey(mediaMeta) ? map.get(mediaMeta) : mediaMeta.getValue();
            MediaMeta newOne = new MediaMeta(mediaMeta.getName(), value);
            results.add(newOne);
        }
        if (null != saveListener) {
            saveListener.onSave(results);
        }
    }

    /**
     * 布局显示在底部
     */
    private void setupWindow() {
        // The no-title feature is requested here, in the constructor, because Android rejects
        // feature requests once onCreate has added content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setGravity(Gravity.BOTTOM);
        Window dialogWindow = this.getWindow();
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The attributes set below overwrite this height, so the final window is full width and
        // only as tall as its content, pinned to the bottom edge. The transparent background and
        // zero decor padding let the layout reach the screen sides.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        //获得窗口属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置窗口属性
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    private void initViews() {
        titleTextView = (TextView) findViewById(R.id.titleTv);
        recyclerView = (RecyclerView) findViewById(R.id.reycler);
        saveButton = findViewById(R.id.save);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ConfigTask2PagerAdapter();
        recyclerView.setAdapter(adapter);
        // The adapter must exist before setDatas. When the title is null or empty, the layout's
        // default text is left in place.
        adapter.setDatas(mediaMetas);

        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //完成
                save();
                // Dismisses even when save returned early without notifying the listener.
                dismiss();
            }
        });
    }

    /**
     * Before onCreate, the views and adapter are still null, so only the fields change and
     * initViews applies them later. After onCreate, the title is set even when empty, unlike in
     * initViews.
     */
    public void updateData(String name, List<MediaMeta> mediaMetas) {
        this.title = name;
        this.mediaMetas = mediaMetas;
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
        if (adapter != null) {
            adapter.setDatas(mediaMetas);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_2_config_pager_layout);
        initViews();
    }

    public void setOnSaveListener(OnSaveListener listener) {
        this.saveListener = listener;
    }

    public interface OnSaveListener {
        void onSave(List<MediaMeta> mediaMetas);
    }
}
