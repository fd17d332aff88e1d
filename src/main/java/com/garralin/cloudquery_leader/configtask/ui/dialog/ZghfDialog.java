/*
 * Shows a dialog where the user enters areas in a list and picks a date, then hands both to a
 * listener. onCreate inflates the layout, looks up the views, builds the list with a
 * ZghfDlmjAdapter keyed by dlmjKey, and wires the buttons. On OK, the adapter's JSON and the
 * trimmed date text are checked and passed to OnZghfClickListener, and the dialog closes.
 */
package com.garralin.cloudquery_leader.configtask.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.DatePickDialogUtil;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.app.ItemDecorationPowerful;
import com.garralin.cloudquery_leader.configtask.adapter.ZghfDlmjAdapter;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ZghfDialog extends Dialog {
    private final Context context;
    private TextView selectDateView;
    private RecyclerView recyclerView;
    private ZghfDlmjAdapter adapter;
    private View okButton;
    private View cancelButton;
    private String unusedText;
    private final String dlmjKey;
    private OnZghfClickListener clickListener;

    public ZghfDialog(@NonNull Context context, String dlmjKey) {
        super(context);
        this.context = context;
        // The title feature has to be requested before content is set, and the constructor runs
        // before onCreate calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dlmjKey = dlmjKey;
    }

    private void initListeners() {
        // Pre-fills the date label with today's date as year-month-day, so the date checks on OK
        // pass unless the label is later changed.
        java.text.DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String timeString = df.format(new java.util.Date(System.currentTimeMillis()));
        selectDateView.setText(timeString);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        selectDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's context must be a MainActivity, or this cast throws
                // ClassCastException when the label is tapped.
                DatePickDialogUtil datePickUtil = new DatePickDialogUtil(((MainActivity) context), "");
                // The current time is passed as the picker's upper bound.
                datePickUtil.setMaxDate(System.currentTimeMillis());
                datePickUtil.setShowTime(false);
                datePickUtil.buildDateDialogWithTarget(selectDateView);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is created in onCreate before the listeners are attached, so it is
                // set once the dialog has been shown.
                if (adapter != null) {
                    if (adapter.getValidCount() == 0) {
                        ToastUtil.showMsg(getContext(), "请先输入整改恢复面积");
                        return;
                    }
                    // A non-zero valid count is not enough, because an empty JSON string is
                    // rejected with the same message.
                    String zghfMjJson = adapter.getValidJson();
                    if (TextUtils.isEmpty(zghfMjJson)) {
                        ToastUtil.showMsg(getContext(), "请先输入整改恢复面积");
                        return;
                    } else if (selectDateView.getText().toString().trim().equals("请选择整改时间")) {
                        ToastUtil.showMsg(getContext(), "请选择整改时间");
                        return;
                    } else if (TextUtils.isEmpty(selectDateView.getText().toString().trim())) {
                        ToastUtil.showMsg(getContext(), "请选择整改时间");
                        return;
                    } else {
                        // The listener is optional, and the dialog is dismissed after a valid OK
                        // whether or not one is set.
                        if (clickListener != null) {
                            clickListener.onZghfClicked(zghfMjJson, selectDateView.getText().toString().trim());
                        }
                        dismiss();
                    }
                }
            }
        });
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ItemDecorationPowerful(1, getContext().getResources().getColor(R.color.divider_color), DensityUtil.dip2px(getContext(), 1)));
        adapter = new ZghfDlmjAdapter(dlmjKey);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerview);
        cancelButton = findViewById(R.id.dlg_zghf_cancel);
        okButton = findViewById(R.id.dlg_zghf_ok);
        selectDateView = findViewById(R.id.dlg_zghf_tv_selectdate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_zghf);
        // The transparent background keeps the window's default frame from showing behind the
        // layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The order matters because initRecyclerView and initListeners use the views that
        // initViews looks up.
        initViews();
        initRecyclerView();
        initListeners();
    }

    /**
     * The listener is read only when OK is clicked, so it can be set before or after the dialog is
     * shown.
     */
    public void setOnZghfClickListener(OnZghfClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnZghfClickListener {
        void onZghfClicked(String zghfMjJson, String dateString);
    }
}
