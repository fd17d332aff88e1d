/*
 * Shows a dialog that lists configs as single-choice rows and returns the chosen one together with
 * an optional detail flag. onCreate preselects the first entry whose selected flag is already set.
 * The row click handler then rewrites the flags so that only the tapped row is marked, and redraws
 * the list. A toggle view, visible only when showTbDetail is true and initially on, flips its own
 * selected state on each tap. OK requires a pick, dismisses the dialog, and passes the pick and
 * the toggle state to OnBizDialogListener.
 */
package com.garralin.cloudquery_leader.iquery.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.regist.adapter.SimpleHolder;

import java.util.List;

public class IqueryUploadTipSelectDialog extends Dialog {

    public interface OnBizDialogListener {
        /**
         * includTbDetail is true only when the toggle was both shown and left on.
         */
        void onChooseBiz(LownerConfigInfo config, boolean includTbDetail);
    }

    private final Context context;
    private final List<LownerConfigInfo> configs;
    /**
     * Fixed at construction; it decides both whether the toggle is visible and whether the
     * toggle's state can ever reach the listener.
     */
    private final boolean showTbDetail;
    private OnBizDialogListener bizDialogListener;
    /**
     * Starts as the preselected entry found in onCreate, or null when no entry arrives flagged.
     */
    private LownerConfigInfo selectedConfig = null;
    private View okView, cancelView, tbDetailView;
    private RecyclerView recyclerView;
    private TipItemAdapter adapter;

    /**
     * The title feature is requested here because it must come before setContentView in onCreate.
     */
    public IqueryUploadTipSelectDialog(Context context, List<LownerConfigInfo> configInfos, boolean showTbDetail) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.configs = configInfos;
        this.showTbDetail = showTbDetail;
    }

    /**
     * Sizes the window relative to the display. The context must be an Activity for the cast to
     * work; ratios of 0.85 and 0.47 on a 1080x1920 display give 918 by 902 after int truncation.
     */
    public void setDialogSize(Double widthRatio, Double heightRatio) {
        Window dialogWindow = this.getWindow();
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.height = (int) ((double) d.getHeight() * heightRatio);
        p.width = (int) ((double) d.getWidth() * widthRatio);
        dialogWindow.setAttributes(p);
    }

    /**
     * Width-only variant; the height attribute keeps whatever value the window already has.
     */
    public void setDialogWidth(Double widthRatio) {
        Window dialogWindow = this.getWindow();
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) ((double) d.getWidth() * widthRatio);
        dialogWindow.setAttributes(p);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_iquer_tip_select);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.cancelView = findViewById(R.id.dlg_iquery_upload_cancel);
        this.okView = findViewById(R.id.dlg_iquery_upload_ok);
        this.tbDetailView = findViewById(R.id.ll_see_tbdetail);

        // The toggle starts on even when it is hidden; the showTbDetail check in the OK handler
        // keeps a hidden toggle from reporting true.
        tbDetailView.setSelected(true);
        tbDetailView.setVisibility(showTbDetail ? View.VISIBLE : View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new TipItemAdapter();
        // Takes the first entry already flagged as selected and stops there. If none is flagged,
        // OK keeps showing the toast until a row is tapped.
        for (LownerConfigInfo config : configs) {
            if (config.selected) {
                selectedConfig = config;
                break;
            }
        }
        adapter.setDatas(configs);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, LownerConfigInfo obj) {
                // Tapping the row that is already marked only records it. Otherwise every flag is
                // cleared and the tapped one is set. For example, with A marked and B tapped, A
                // becomes false, B becomes true, selectedConfig becomes B, and the full refresh
                // redraws both icons.
                if (adapter.getDatas().get(position).selected) {
                    selectedConfig = adapter.getDatas().get(position);
                } else {
                    for (int i = 0; i < adapter.getDatas().size(); i++) {
                        adapter.getDatas().get(i).selected = false;
                    }

                    adapter.getDatas().get(position).selected = true;
                    selectedConfig = adapter.getDatas().get(position);
                    adapter.notifyDataSetChanged();
                }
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
                // Without a pick, the toast asks the user to choose first and the dialog stays
                // open.
                if (selectedConfig == null) {
                    ToastUtil.showToast(context, "请先选择任务");
                    return;
                }
                // The dialog is dismissed before the listener runs; if no listener is set, the
                // result is dropped.
                dismiss();
                if (bizDialogListener != null) {
                    bizDialogListener.onChooseBiz(selectedConfig, showTbDetail && tbDetailView.isSelected());
                }
            }
        });

        tbDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view's selected state is the only place the detail choice is stored; the OK
                // handler reads it back.
                tbDetailView.setSelected(!tbDetailView.isSelected());
            }
        });
    }

    public void setOnChoiceDialogListener(OnBizDialogListener listener) {
        this.bizDialogListener = listener;
    }

    /**
     * Reports the adapter position and the entry of a tapped row back to the dialog.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, LownerConfigInfo configInfo);
    }

    /**
     * Binds each config to a row showing its name and a blue or gray tick, chosen from its
     * selected flag. This is why the dialog calls notifyDataSetChanged after changing flags.
     */
    class TipItemAdapter extends CommomAdapter<LownerConfigInfo> {
        private OnItemClickListener itemClickListener;

        @Override
        public int getLayout(int viewType) {
            return R.layout.iquery_tip_item_select;
        }

        @Override
        public void bindData(final LownerConfigInfo viewHodel, SimpleHolder holder, final int position) {
            ImageView imageView = holder.itemView.findViewById(R.id.img);
            TextView textView = holder.itemView.findViewById(R.id.text);
            textView.setText(viewHodel.configTaskName);
            if (viewHodel.selected) {
                imageView.setImageResource(R.drawable.icon_check_round_tick_blue);
            } else {
                imageView.setImageResource(R.drawable.icon_check_round_tick_gray);
            }

            // The position and entry are captured at bind time; the dialog uses that position to
            // index into getDatas().
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, viewHodel);
                    }
                }
            });
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }
    }
}
