/*
 * Binds IQueryBean rows, each showing a fixed icon and the bean's creation time, with swiping
 * turned off. A tap on a row goes to onDeleteListener.onItemClick. Deletion reaches deleteIQuery
 * only after the user confirms in a yes/no dialog. Both the delete icon and the swipe menu's
 * delete button lead to the same dialog.
 */
package com.garralin.cloudquery_leader.iquery.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.DateUtils2;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.iquery.bean.IQueryBean;
import com.garralin.cloudquery_leader.regist.adapter.SimpleAdapter;
import com.garralin.cloudquery_leader.regist.adapter.SimpleHolder;
import com.garralin.cloudquery_leader.view.LogoffDialog;
import com.garralin.cloudquery_leader.view.cehua.SwipeMenuLayout;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class IQuerySimpleAdapter extends SimpleAdapter<IQueryBean> {

    private final Context context;

    /**
     * Static, so one formatter serves every instance; times use the device's default locale and
     * show minutes but no seconds.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    private onDeleteListener deleteListener;

    public IQuerySimpleAdapter(Context context) {
        this.context = context;
    }

    /**
     * The dialog is built before the context check but is shown only when ContextUtil does not
     * report the context as invalid; otherwise nothing appears and no callback fires.
     */
    private void showConfirmDialog(String message, LogoffDialog.OnDialogListener dialogListener) {
        LogoffDialog logoffDialog = new LogoffDialog(context, null, message, 2);
        logoffDialog.setOnDialogListener(dialogListener);
        logoffDialog.setButtonTexts("否", "是");

        if (ContextUtil.isContextInvalid(context)) return;
        logoffDialog.show();
        logoffDialog.setDialogSize(0.85, 0.22);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_del_ips_layout;
    }

    @Override
    public void bindData(IQueryBean bean, SimpleHolder holder, int position) {
        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) holder.itemView;
        IQueryBean itemBean = bean;
        //设置是否可以侧滑
        swipeMenuLayout.setSwipeEnable(false);
        // Left swipe is also turned off, so the row cannot open its menu by swiping from either
        // side.
        swipeMenuLayout.setLeftSwipe(false);
        Button deleteTV = (Button) holder.findCachedView(R.id.btnDelete);
        TextView numTV = (TextView) holder.findCachedView(R.id.tv_num);
        ImageView typeIV = (ImageView) holder.findCachedView(R.id.iv_ip);
        typeIV.setVisibility(View.VISIBLE);
        numTV.setVisibility(View.GONE);
        TextView nameIP = (TextView) holder.findCachedView(R.id.child_name_ip);
        ImageView iconDelete = (ImageView) holder.findCachedView(R.id.delete_iv);

        typeIV.setImageResource(R.drawable.icon_iquery_black);
        // numTV receives the 1-based position (position 0 shows 1) while it stays hidden.
        numTV.setText(String.valueOf(position + 1));
        long createTime = bean.createTime;
        // A createTime of zero or less shows an empty label instead of a formatted time.
        nameIP.setText(createTime > 0 ? DateUtils2.formatTime(createTime, dateFormat) : "");

        holder.findCachedView(R.id.child_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onItemClick(itemBean);
                }
            }
        });

        iconDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog("是否确定删除？", new LogoffDialog.OnDialogListener() {
                    @Override
                    public void setConfirm(LogoffDialog dialog) {
                        dialog.dismiss();
                        if (deleteListener != null) {
                            // Deletion is left to the listener; the adapter does not remove the
                            // item from its own data.
                            deleteListener.deleteIQuery(itemBean);

                        }
                    }

                    @Override
                    public void setcancel(LogoffDialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        });

        deleteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the swipe menu, then reuses the icon's click handler, so both delete
                // paths go through the same confirmation.
                swipeMenuLayout.smoothClose();
                iconDelete.callOnClick();
            }
        });
    }

    public void setDeleteListener(onDeleteListener listener) {
        this.deleteListener = listener;
    }


    public interface onDeleteListener {
        void deleteIQuery(IQueryBean bean);

        void onItemClick(IQueryBean bean);
    }
}
