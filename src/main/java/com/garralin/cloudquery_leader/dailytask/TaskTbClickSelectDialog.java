package com.garralin.cloudquery_leader.dailytask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garralin.cloudquery_leader.util.LayerTaskUtil;

import java.util.ArrayList;
import java.util.List;

/** Chooser among task plots that overlap at a map tap: one row per plot; a tap hands it on. */
public class TaskTbClickSelectDialog extends Dialog {

    public interface OnChoiceDialogListener {
        void choice(LayerTaskUtil.TaskLayerJsonBean bean);
    }

    private final List<LayerTaskUtil.TaskLayerJsonBean> beans;
    private OnChoiceDialogListener listener;
    private final Context context;

    public TaskTbClickSelectDialog(Context context, List<LayerTaskUtil.TaskLayerJsonBean> beans) {
        super(context);
        this.context = context;
        this.beans = new ArrayList<>(beans);
        setTitle("请选择图斑");
        List<String> rows = new ArrayList<>();
        for (LayerTaskUtil.TaskLayerJsonBean bean : this.beans) {
            rows.add("图斑 " + bean.getGalleryId());
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) {
                listener.choice(this.beans.get(position));
            }
        });
        setContentView(list);
    }

    public void setOnChoiceDialogListener(OnChoiceDialogListener listener) {
        this.listener = listener;
    }

    /** Sizes the shown dialog as fractions of the screen's width and height. */
    public void setWH(double width, double height) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (dm.widthPixels * width);
        lp.height = (int) (dm.heightPixels * height);
        getWindow().setAttributes(lp);
    }
}
