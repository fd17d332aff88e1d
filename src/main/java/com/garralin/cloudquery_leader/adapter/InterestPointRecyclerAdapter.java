/*
 * Shows interest points as swipeable rows, each with an icon chosen from the point's drawable
 * index and the point's name. Tapping a row reports the point through onItemClick. The delete icon
 * opens a yes/no dialog, and only confirming it calls deleteIp. The button revealed by swiping
 * closes the menu and then triggers the delete icon, so both ways of deleting pass through the
 * same confirmation. The Context passed in is used both to build the dialog and to load icons.
 */
package com.garralin.cloudquery_leader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garralin.base.util.ContextUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.constant.Common;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_leader.regist.adapter.SimpleAdapter;
import com.garralin.cloudquery_leader.regist.adapter.SimpleHolder;
import com.garralin.cloudquery_leader.view.LogoffDialog;
import com.garralin.cloudquery_leader.view.cehua.SwipeMenuLayout;

/*
* 兴趣点列表适配器（支持侧滑删除）
* */
public class InterestPointRecyclerAdapter extends SimpleAdapter<InterestBean.InterestPointBean> {
    /**
     * Optional. While it is null, taps and confirmed deletes have no effect beyond closing the
     * dialog.
     */
    private onDeleteListener deleteListener;
    /**
     * Checked before each dialog and image load, so work is skipped once the screen is finishing
     * or destroyed.
     */
    private final Context context;

    public InterestPointRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * 显示删除确认提示弹框
     *
     * @param message 提示消息
     */
    private void showDeleteConfirm(String message, final LogoffDialog.OnDialogListener onDialogListener) {
        //删除提示框
        LogoffDialog mDialog = new LogoffDialog(context, null, message, 2);
        mDialog.setOnDialogListener(onDialogListener);
        mDialog.setButtonTexts("否", "是");
        // If the context is finishing, the dialog is never shown and neither dialog callback runs.
        if (!ContextUtil.isContextFinishing(context)) {
            mDialog.show();
            mDialog.setDialogSize(0.85, 0.22);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_del_ips_layout;
    }

    @Override
    public void bindData(InterestBean.InterestPointBean item, SimpleHolder holder, int position) {
        // The cast requires the item layout's root to be a SwipeMenuLayout.
        SwipeMenuLayout root = (SwipeMenuLayout) holder.itemView;
        // Swipe settings are applied again on every bind because row views are recycled.
        root.setSwipeEnable(true);
        root.setLeftSwipe(true);
        Button btnDelete = holder.findCachedView(R.id.btnDelete);

        ImageView iv_ip = (ImageView) holder.findCachedView(R.id.iv_ip);
        TextView tv_content = (TextView) holder.findCachedView(R.id.child_name_ip);

        ImageView delete_iv = (ImageView) holder.findCachedView(R.id.delete_iv);

        int index = item.getDrawbleIndex();

        // Glide refuses a destroyed Activity, so the icon is simply left unloaded in that case.
        if (!ContextUtil.isContextDestroyed(context)) {
            Glide.with(context).load(Common.getNormalDrawFromDrawIndex(index)).into(iv_ip);
        }

        holder.findCachedView(R.id.child_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onItemClick(item);
                }
            }
        });
        tv_content.setText(item.getName());
        delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming dismisses the dialog and then reports the point. Cancelling only
                // dismisses it.
                showDeleteConfirm("是否确定删除？", new LogoffDialog.OnDialogListener() {
                    @Override
                    public void setConfirm(LogoffDialog dialog) {
                        dialog.dismiss();
                        if (deleteListener != null) {
                            deleteListener.deleteIp(item);
                        }
                    }

                    @Override
                    public void setcancel(LogoffDialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed first so the row is not left open behind the confirmation
                // dialog.
                root.smoothClose();
                // Reuses the delete icon's click handler instead of duplicating the dialog logic.
                delete_iv.callOnClick();
            }
        });
    }

    public void setDeleteListener(onDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface onDeleteListener {
        void deleteIp(InterestBean.InterestPointBean interestPointBean);

        void onItemClick(InterestBean.InterestPointBean interestPointBean);
    }


}
