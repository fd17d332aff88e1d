/*
 * Lists points of interest in a RecyclerView. Each row has an icon that Glide loads from the
 * point's drawable index, the point's name and a delete button. A tap on the row calls onSelect at
 * once. A tap on delete first opens a no/yes dialog, and only the yes button dismisses it and
 * calls onDelete. The adapter never removes anything from its own data. The context from the
 * constructor is used both for image loading and for building the dialog.
 */
package com.garralin.cloudquery_leader.adapter3;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_leader.regist.adapter.BaseRecyclerAdapter;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;

/**
 * 关注点适配器
 */
public class InterestPointAdapter extends BaseRecyclerAdapter<InterestBean.InterestPointBean> {
    /**
     * Used by Glide for image loading and as the context of the confirmation dialog.
     */
    private Context context;
    private OnItemActionListener listener;

    public InterestPointAdapter(Context context) {
        this.context = context;
    }

    /**
     * Builds a confirmation dialog with no title, the given message and buttons labelled no and
     * yes. Its callback is set before it is shown, and setSize is called only after show.
     */
    private void showConfirmDialog(String msg, TitleMessageDialog.TitleMessageDialogListener callback) {
        TitleMessageDialog dlg = new TitleMessageDialog(context, null, msg, 2);
        dlg.setCallback(callback);
        dlg.setButtonTexts("否", "是");
        dlg.show();
        dlg.setSize(0.85d, 0.22d);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_interest_point;
    }

    @Override
    public void bindData(InterestBean.InterestPointBean interestPointBean, CommonViewHolder holder, int position) {
        ImageView ivIcon = holder.getView(R.id.ivPointIcon);
        TextView tvName = holder.getView(R.id.tvPointName);
        ImageView ivDelete = holder.getView(R.id.ivDelete);
        int drawbleIndex = interestPointBean.getDrawbleIndex();
        // Glide loads whatever Common.getNormalDrawFromDrawIndex returns for the point's index
        // into the icon view, and this runs on every bind.
        Glide.with(context).load(Common.getNormalDrawFromDrawIndex(drawbleIndex)).into(ivIcon);
        // Row taps select at once; only deletion asks for confirmation first.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelect(interestPointBean);
                }
            }
        });
        tvName.setText(interestPointBean.getName());
        // 删除：弹出对话框，确认后回调
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog("是否确定删除？", new TitleMessageDialog.TitleMessageDialogListener() {
                    @Override
                    public void onPositiveClick(TitleMessageDialog dlg) {
                        // The dialog is dismissed before onDelete runs, so the listener works with
                        // the dialog already closed.
                        dlg.dismiss();
                        if (listener != null) {
                            listener.onDelete(interestPointBean);
                        }
                    }

                    @Override
                    public void onNegativeClick(TitleMessageDialog titleMessageDialog) {
                        // The negative button only closes the dialog and never reaches the
                        // listener.
                        titleMessageDialog.dismiss();
                    }
                });
            }
        });
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * onDelete is reached only through the confirmation dialog, and onSelect is called straight
     * from a row tap.
     */
    public interface OnItemActionListener {
        void onDelete(InterestBean.InterestPointBean interestPointBean);

        void onSelect(InterestBean.InterestPointBean interestPointBean);
    }
}
