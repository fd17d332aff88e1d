/*
 * Binds each tuban record into a swipeable list row: a 1-based index, a status pair taken from the
 * f_status field, a formatted creation time, and up to two field values picked by groupInfos.
 * bindData walks the record's TaskField list once and fills those views as matching field names
 * appear. It then wires the row, delete, share, select and swipe events to a single
 * OnItemClickListener. The isManager flag, changed through updateView, switches every row between
 * two modes: a swipe-enabled mode that shows the share view, and a selection mode that shows a
 * select image and turns swiping off.
 */
package com.garralin.cloudquery_leader.configtask.adapter.autoui;

import com.garralin.cloudquery_leader.R;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.click.ClickDebounceListener;
import com.garralin.cloudquery_leader.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.view.cehua.SwipeMenuLayout;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ConfigTuBanAutoListAdapter extends CommomAdapter<ConfigTaskTuban> {

    /**
     * Read only inside bindData, so a change needs a rebind, which updateView does.
     */
    private boolean isManager;
    /**
     * Single receiver for all row events; every callback checks it for null, so events are dropped
     * while it is unset.
     */
    private OnItemClickListener onItemClickListener;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private DecimalFormat areaFormat = new DecimalFormat("#0.00");
    /**
     * The f_filedname values decide which fields fill the two text slots. Entry 0 goes to
     * textFirst and any later entry to textSecond, so with three or more entries the second slot
     * shows whichever matching field comes last in the record's field list.
     */
    private List<TaskGroupInfo> groupInfos;

    /**
     * The list is kept by reference, not copied; when it is null or empty, textSecond's visibility
     * is left as the layout or an earlier bind set it.
     */
    public ConfigTuBanAutoListAdapter(List<TaskGroupInfo> groupInfos) {
        this.groupInfos = groupInfos;
    }

    @Override
    public int getLayout(int position) {
        return R.layout.item_config_tu_ban_auto_list;
    }

    @Override
    public void bindData(final ConfigTaskTuban tuban, CommonViewHolder holder, final int position) {
        final SwipeMenuLayout itemView = (SwipeMenuLayout) holder.itemView;
        final View detailView = holder.getView(R.id.gallery_item_del);
        TextView tubanidText = (TextView) holder.getView(R.id.tubanid_text);
        // The index is 1-based, and its digit count picks the text size: up to 3 digits use 22, 4
        // digits (1000 to 9999) use 16, 5 digits use 13, and 6 or more fall back to 22.
        String indexValue = String.valueOf(position + 1);
        if (indexValue.length() == 4) {
            tubanidText.setTextSize(16);
        } else if (indexValue.length() == 5) {
            tubanidText.setTextSize(13);
        } else {
            tubanidText.setTextSize(22);
        }
        tubanidText.setText(indexValue);

        TextView textFirst = (TextView) holder.getView(R.id.text_first);
        TextView textSecond = (TextView) holder.getView(R.id.text_second);
        TextView createTimeText = (TextView) holder.getView(R.id.create_time_text);
        TextView statusSubText = (TextView) holder.getView(R.id.status_sub_text);
        TextView statusText = (TextView) holder.getView(R.id.status_text);
        // Reset on every bind so a reused holder does not keep a previous row's state; the manager
        // branch below may show the select image again.
        statusText.setVisibility(View.VISIBLE);
        Button btnDelete = (Button) holder.getView(R.id.snap_del);
        final View imgRight2 = holder.getView(R.id.item_lin);
        ImageView imgSelect = (ImageView) holder.getView(R.id.img_select_7f0806f2);
        imgSelect.setVisibility(View.GONE);

        //判断显示相关字段
        if (groupInfos != null && groupInfos.size() > 0) {
            // One group entry hides the second slot and two or more show it.
            if (groupInfos.size() == 1) {
                textSecond.setVisibility(View.GONE);
            } else {
                textSecond.setVisibility(View.VISIBLE);
            }
        }
        // A field can both match a fixed name and fill a group slot, because the group check below
        // is a separate if, not part of the else chain.
        for (TaskField field : tuban.getTaskFields()) {
            if (field.f_fieldname.equals("f_status")) {
                // Statuses 3 and 4 share the same main label and colour and differ only in the sub
                // label; 5 and 6 each have their own main label; any other value, 0 included, uses
                // the labels in the final else.
                int status = (int) field.getValue();
                if (status == 3) {
                    statusText.setTextColor(-13982976);
                    statusText.setText("已调查");
                    statusSubText.setText("未提交");
                    statusSubText.setTextColor(-42920);
                } else if (status == 4) {
                    statusText.setTextColor(-13982976);
                    statusText.setText("已调查");
                    statusSubText.setText("已提交");
                    statusSubText.setTextColor(-13982976);
                } else if (status == 5) {
                    statusText.setText("补充调查");
                    statusText.setTextColor(-12417025);
                    statusSubText.setText("未提交");
                    statusSubText.setTextColor(-42920);
                } else if (status == 6) {
                    statusText.setText("未完成");
                    statusText.setTextColor(-42920);
                    statusSubText.setText("未提交");
                    statusSubText.setTextColor(-42920);
                } else {
                    statusText.setText("未调查");
                    statusText.setTextColor(-42920);
                    statusSubText.setText("未提交");
                    statusSubText.setTextColor(-42920);
                }
            }else if (field.f_fieldname.equals("f_createtime")) {
                // The value is turned into text and parsed as epoch milliseconds with 0 as the
                // fallback, so anything StringUtil.getLong yields 0 for clears the time text
                // rather than formatting time zero.
                long createTimeValue = StringUtil.getLong(String.valueOf(field.getValue()), 0);
                if (createTimeValue == 0) {
                    createTimeText.setText("");
                } else {
                    createTimeText.setText(sdf.format(new Date(createTimeValue)));
                }
            }

            //显示相关字段
            if (groupInfos != null && groupInfos.size() > 0) {
                for (int i = 0; i < groupInfos.size(); i++) {
                    if (groupInfos.get(i).f_filedname.equals(field.f_fieldname)) {
                        // A null value or unit becomes empty text, so value 12.5 with unit "kg"
                        // shows "12.5kg", and a null value with that unit shows just "kg".
                        String showstr = (field.getValue() == null ? "" : field.getValue()) + (field.f_unit == null ? "" : field.f_unit);
                        if (i == 0) {
                            textFirst.setText(showstr);
                        } else {
                            textSecond.setText(showstr);
                        }
                    }
                }
            }
        }

        // Only the detail tap goes through ClickDebounceListener; delete, share and select use
        // plain listeners. Every listener captures the position from this bind and reports that
        // index.
        detailView.setOnClickListener(new ClickDebounceListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(tuban, position);
                }
            }
        });

        btnDelete.setBackgroundColor(Color.parseColor("#ff4a57"));
        btnDelete.setText("");
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swipe menu is closed before the callback runs, whether or not a listener is
                // set.
                itemView.quickClose();
                if (onItemClickListener != null) {
                    onItemClickListener.onDeleteClick(tuban, position);
                }
            }
        });
        imgRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onShareClick(tuban, position);
                }
            }
        });
        // Manager mode hides the share view, shows the select image and disables swiping. The
        // normal branch does not hide the image itself; it relies on the reset near the top of
        // bindData.
        if (isManager) {
            imgRight2.setVisibility(View.GONE);
            imgSelect.setVisibility(View.VISIBLE);
            itemView.setSwipeEnable(false);
        } else {
            imgRight2.setVisibility(View.VISIBLE);
            itemView.setSwipeEnable(true);
        }
        // The image state comes from isChose. A tap only reports to the listener, so the image
        // changes only after the listener updates that flag and the row is rebound.
        imgSelect.setSelected(tuban.isChose());
        imgSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onSelectClick(tuban, position);
                }
            }
        });
        itemView.setOnSwipedListener(new SwipeMenuLayout.OnSwipedListener() {
            @Override
            public void onSwipedClose() {
                if (onItemClickListener != null) {
                    onItemClickListener.onSwipedClose();
                }
            }

            @Override
            public void onSwipedExpand() {
                itemView.closeOtherMenus();
                if (onItemClickListener != null) {
                    onItemClickListener.onSwipedExpand();
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is each record's getType, or 0 when there is no data list; getLayout
        // ignores position, so every type inflates the same layout.
        return getDatas() == null ? 0 : getDatas().get(position).getType();
    }

    public boolean isManager() {
        return this.isManager;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Sets the mode and rebinds all rows, because the mode is applied only while binding.
     */
    public void updateView(boolean isManager) {
        this.isManager = isManager;
        notifyDataSetChanged();
    }

    /**
     * onSwipedExpand and onSwipedClose carry no record; the other events pass the record and its
     * bind-time position.
     */
    public interface OnItemClickListener {
        void onItemClick(ConfigTaskTuban tuban, int position);

        void onDeleteClick(ConfigTaskTuban tuban, int position);

        void onShareClick(ConfigTaskTuban tuban, int position);

        void onSelectClick(ConfigTaskTuban tuban, int position);

        void onSwipedExpand();

        void onSwipedClose();
    }

}
