/*
 * Binds each point row for InterestGroupDetailActivity and routes row actions back into that
 * activity. The checkbox shows only in manage mode and keeps the bean's select flag, the
 * activity's selectedPoints and the select-all control in step. The "more" button opens an
 * ActionDialog whose chosen label leads to rename, a share toast, a delete confirmation, or a
 * panel for moving the point to another group. Tapping a row opens MainActivity with the point and
 * its group. The adapter uses the activity's package-visible fields and methods, so it only works
 * with that activity.
 */
package com.garralin.cloudquery_leader.interestpoint;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_leader.interestpoint.dao.InterestDao;
import com.garralin.cloudquery_leader.interestpoint.dialog.ActionDialog;
import com.garralin.cloudquery_leader.interestpoint.dialog.InterestPanel;
import com.garralin.cloudquery_leader.interestpoint.rename.RenamePopup;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;

import java.util.Date;
import java.util.List;

class PointAdapter extends com.wenld.multitypeadapter.CommonAdapter<InterestBean.InterestPointBean> {
    /**
     * Every row action goes through this activity reference: popups, dialogs, network calls and
     * the shared selection list.
     */
    final InterestGroupDetailActivity activity;

    PointAdapter(InterestGroupDetailActivity activity, Context mContext,
                    Class mClazz, int mLayoutResId) {
        super(mContext, mClazz, mLayoutResId);
        this.activity = activity;
    }

    @Override
    protected void convert(com.wenld.multitypeadapter.base.ViewHolder helper,
                                 final InterestBean.InterestPointBean bean, int position) {
        final ImageView select = (ImageView) helper.getView(R.id.group_select);
        TextView point_name = (TextView) helper.getView(R.id.point_name);
        TextView point_time = (TextView) helper.getView(R.id.sort_text);
        ImageView point_more = (ImageView) helper.getView(R.id.point_more);

        point_name.setText(bean.getName());
        // The checkbox state comes from the bean, so a tick survives the rebinding that
        // notifyDataSetChanged causes.
        select.setVisibility(activity.manageMode ? View.VISIBLE : View.GONE);
        select.setSelected(bean.isSelect());

        // A numeric millisecond string is formatted with the shared date format. If the value is
        // null or not numeric, the exception is logged and the time text is left as it was.
        try {
            long even = Long.parseLong(bean.getCreatTime());
            point_time.setText(InterestGroupDetailActivity.DATE_FORMAT.format(new Date(even)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        point_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionDialog dialog = new ActionDialog(activity, R.style.defaultdialogstyle);
                dialog.setActionType(1, "");
                dialog.setListener(new ActionDialog.ActionListener() {
                    @Override
                    public void onActionSelected(int position, String content) {
                        // 处理点击事件
                        if (content.equals("重命名")) {
                            activity.renamePopup = new RenamePopup(activity, activity.rootContainer);
                            activity.renamePopup.show2(RenamePopup.POINT_MODE, null, bean);
                        } else if (content.equals("分享")) {
                            Toast.makeText(activity, "分享", Toast.LENGTH_SHORT).show();
                        } else if (content.equals("删除")) {
                            activity.showConfirmDialog("是否删除？", null, "取消", "确定", new TitleMessageDialog.TitleMessageDialogListener() {
                                @Override
                                public void onPositiveClick(TitleMessageDialog dialog) {
                                    dialog.dismiss();
                                    activity.deletePoint(bean);
                                }

                                @Override
                                public void onNegativeClick(TitleMessageDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                        } else if (content.equals("移动分组")) {
                            List<InterestBean> groups = InterestDao.getInstance(activity.context).queryAllGroups(activity.errorMessage);

                            // A null list means the DAO query failed; the panel is not shown.
                            if (groups == null) {
                                Toast.makeText(activity.context, activity.errorMessage.toString(), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Removes the point's current group from the choices so it cannot be
                            // moved into itself. Only the first group with that name is removed,
                            // and the break stops the loop right after the removal.
                            String groupName = bean.getGroupName();
                            if (groupName != null) {
                                // 删除掉本节点的所属组
                                for (int i = 0; i < groups.size(); i++) {
                                    InterestBean interestBean = groups.get(i);
                                    if (interestBean.getGroupName().equals(groupName)) {
                                        groups.remove(interestBean);
                                        break;
                                    }
                                }
                            }

                            final InterestPanel panel = new InterestPanel(activity, activity.rootContainer);
                            // The panel is passed along so the activity can hide it only after a
                            // successful move. The add button routes to the default-group move.
                            panel.showWithItems(groups, new InterestPanel.Callback() {
                                @Override
                                public void onItemClicked(InterestBean interestBean, int position) {
                                    activity.movePointToGroup(bean, interestBean, panel);
                                }

                                @Override
                                public void onAddClicked() {
                                    activity.movePointToDefaultGroup(bean, panel);
                                }
                            });
                        }
                    }
                });

                dialog.show();
            }
        });

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the checkbox, mirrors its state onto the bean, and adds or removes the
                // bean in selectedPoints without creating duplicates.
                select.setSelected(!select.isSelected());
                bean.setSelect(select.isSelected());
                if (select.isSelected()) {
                    if (!activity.selectedPoints.contains(bean)) {
                        activity.selectedPoints.add(bean);
                    }
                } else {
                    if (activity.selectedPoints.contains(bean)) {
                        activity.selectedPoints.remove(bean);
                    }
                }

                // The select-all control shows selected only when the selection is non-empty and
                // covers every row: 3 of 3 shows "取消全选", 2 of 3 shows "全选", and an empty list is
                // never shown as all selected.
                if (activity.selectedPoints.size() != 0 && (activity.selectedPoints.size() == activity.points.size())) {
                    activity.selectAllText.setText("取消全选");
                    activity.selectAllLayout.setSelected(true);
                } else {
                    activity.selectAllText.setText("全选");
                    activity.selectAllLayout.setSelected(false);
                }
            }
        });

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity with the point and the activity's current group as extras.
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("interestPoint", bean);
                intent.putExtra("interestBean", activity.group);
                activity.startActivity(intent);
            }
        });
    }
}
