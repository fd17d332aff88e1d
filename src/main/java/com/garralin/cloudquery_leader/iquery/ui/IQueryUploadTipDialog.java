/*
 * Shows a confirmation dialog in which the user must pick one LownerConfigInfo before confirming.
 * Tapping the choose view opens a BizSelectDialog over the same list. Its callback stores the pick
 * in selectedConfig and writes the entry's configTaskName into bizNameView. The OK view will not
 * close the dialog while nothing is picked; otherwise it dismisses and hands the pick to the
 * registered OnBizDialogListener. bizNameView and chooseBizView are assigned in onCreate, so both
 * pickers need the dialog to have been created first.
 */
package com.garralin.cloudquery_leader.iquery.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.util.PopupWindowUtil;
import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.MultiTypeAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;

import java.util.List;

public class IQueryUploadTipDialog extends Dialog {

    /**
     * Receives the chosen config once the user confirms; it is called after dismiss() has already
     * been requested.
     */
    public interface OnBizDialogListener {
        void onChooseBiz(LownerConfigInfo config);
    }

    private final Context context;
    private final List<LownerConfigInfo> configs;
    private OnBizDialogListener bizDialogListener;
    private TextView bizNameView;
    /**
     * Stays null until a row is tapped in either picker; the OK handler checks it to decide
     * whether the dialog may close.
     */
    private LownerConfigInfo selectedConfig = null;
    private View okView, cancelView, chooseBizView;

    public IQueryUploadTipDialog(Context context, List<LownerConfigInfo> configInfos) {
        super(context);
        // The title feature has to be requested before any content view is set, and that happens
        // later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.configs = configInfos;
    }

    /**
     * Drop-down picker anchored under chooseBizView that shows every config as a one-line,
     * ellipsized, 18sp row. The popup is full width (-1) and wraps its content height (-2).
     * Tapping a row dismisses the popup and records the entry the same way the dialog picker does.
     */
    private void showConfigPopup() {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        PopupWindow popupWindow = new PopupWindow(recyclerView, -1, -2, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        MultiTypeAdapter defaultAdapter = new CommonAdapter<LownerConfigInfo>(context,
                LownerConfigInfo.class, R.layout.item_areasel) {
            @Override
            protected void convert(ViewHolder h, LownerConfigInfo entry, int position) {
                TextView labelView = (TextView) h.getView(R.id.item_areasel_tv);
                labelView.setMaxLines(1);
                labelView.setEllipsize(TextUtils.TruncateAt.END);
                labelView.setTextSize(18);
                labelView.setText(entry.configTaskName);
                h.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        selectedConfig = entry;
                        bizNameView.setText(entry.configTaskName);
                    }
                });
            }
        };
        defaultAdapter.setItems(configs);
        recyclerView.setAdapter(defaultAdapter);
        PopupWindowUtil.showAsDropDown(popupWindow, chooseBizView);
    }

    /**
     * Opens the list picker only while the context is still usable; with an invalid context
     * nothing is shown and the current pick stays unchanged.
     */
    private void showBizSelectDialog() {
        BizSelectDialog bizSelectDialog = new BizSelectDialog(context, configs);
        bizSelectDialog.setOnChoiceDialogListener(new BizSelectDialog.OnChoiceDialogListener() {
            @Override
            public void choice(LownerConfigInfo info) {
                bizSelectDialog.dismiss();
                selectedConfig = info;
                bizNameView.setText(info.configTaskName);
            }
        });
        if (!ContextUtil.isContextInvalid(context)) {
            bizSelectDialog.show();
            // Sizing is applied after show(). With more than 8 configs, for example 9, both a
            // width and a height ratio are passed. With 8 or fewer, only the width ratio is set,
            // so the height follows the content.
            if (configs.size() > 8) {
                bizSelectDialog.setSizeRatio(0.85, 0.47);
            } else {
                bizSelectDialog.setWidthRatio(0.85);
            }
        }

    }

    /**
     * Sizes the window as fractions of the display. The context must be an Activity, or the cast
     * throws, and both ratios must be non-null to unbox. On a 1080x1920 display, 0.85 and 0.47
     * give width 918 and height 902, because the int cast truncates 902.4.
     */
    public void setDialogSize(Double widthRatio, Double heightRatio) {
        Window dialogWindow = this.getWindow();
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.height = (int)((double)d.getHeight() * heightRatio);
        p.width = (int)((double)d.getWidth() * widthRatio);
        dialogWindow.setAttributes(p);
    }

    /**
     * Same calculation as setDialogSize but only for the width, so the height attribute keeps its
     * current value; 0.85 on a 1080-wide display gives 918.
     */
    public void setDialogWidth(Double widthRatio) {
        Window dialogWindow = this.getWindow();
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int)((double)d.getWidth() * widthRatio);
        dialogWindow.setAttributes(p);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_iquery_upload_tip);
        // Replaces the default window background with a transparent one, so only the layout's own
        // drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.chooseBizView = findViewById(R.id.dlg_iquery_upload_choose_biz);
        this.bizNameView = findViewById(R.id.dlg_iquery_upload_biz_tv);

        this.cancelView = findViewById(R.id.dlg_iquery_upload_cancel);
        this.okView = findViewById(R.id.dlg_iquery_upload_ok);

        chooseBizView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBizSelectDialog();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a pick, a toast asks the user to choose first and the dialog stays open.
                if (selectedConfig == null) {
                    ToastUtil.showToast(context, "请先选择任务");
                    return;
                }
                // The dialog is dismissed before the listener runs; if no listener is set, the
                // pick is simply dropped.
                dismiss();
                if (bizDialogListener != null) {
                    bizDialogListener.onChooseBiz(selectedConfig);
                }
            }
        });
    }

    public void setOnChoiceDialogListener(OnBizDialogListener listener) {
        this.bizDialogListener = listener;
    }
}
