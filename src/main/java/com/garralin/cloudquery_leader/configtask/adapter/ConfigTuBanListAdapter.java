/*
 * Renders each ConfigTaskTuban as a swipeable row showing a 1-based number, a status pair, area,
 * time and a display name, all read from the plot's TaskField list by field name. mViewType
 * chooses the layout and which fields feed the time and name slots. An optional list field named
 * in the task's JSON config takes priority for the name. Clicks, delete, share, selection and
 * swipe open or close are forwarded to a single OnItemClickListener, together with the plot and
 * its position. updateView toggles manager mode, which hides share, shows the check box and
 * disables swiping.
 */
package com.garralin.cloudquery_leader.configtask.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.click.ClickDebounceListener;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.ListShowConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.view.cehua.SwipeMenuLayout;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConfigTuBanListAdapter extends CommomAdapter<ConfigTaskTuban> {
    /**
     * Field names matched against each TaskField's f_fieldname while binding.
     */
    private static final String STATUS = "f_status";
    private static final String CREATETIME = "f_createtime";
    private static final String SHAPE = "f_shape";
    private static final String TBBH = "f_tbbh";
    private static final String YWBH = "f_ywbh";
    private static final String TBMJ = "f_tbmj";
    private static final String TBMC = "f_tbmc";
    private static final String ZDWZ = "f_zdwz";
    private boolean isManager;
    private OnItemClickListener onItemClickListener;
    /**
     * Creation time is shown to the minute.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Always two decimals with at least one integer digit, e.g. 0.5 becomes 0.50 and 12.345
     * becomes 12.34.
     */
    private DecimalFormat areaFormat = new DecimalFormat("#0.00");
    /**
     * Type 1 uses the tuban_3 layout, shows location in the time slot and names rows by number;
     * type 2 hides share; any other value uses tuban_1.
     */
    private int mViewType;
    private ConfigTaskInfo taskInfo;

    public ConfigTuBanListAdapter() {

    }

    public ConfigTuBanListAdapter(int listViewType, ConfigTaskInfo taskInfo) {
        this.mViewType = listViewType;
        this.taskInfo = taskInfo;
    }

    @Override
    public void bindData(final ConfigTaskTuban tuban, CommonViewHolder holder, final int position) {
        final SwipeMenuLayout swipeLayout = (SwipeMenuLayout) holder.itemView;
        View llRoot = holder.getView(R.id.ll_root);
        ImageView ivShape = holder.getView(R.id.iv_shape);
        TextView tvType = holder.getView(R.id.tv_type);
        ivShape.setVisibility(View.GONE);
        tvType.setVisibility(View.GONE);
        ImageView ivNum = holder.getView(R.id.iv_num);
        TextView tvNum = holder.getView(R.id.tv_num);
        String text = String.valueOf(position + 1);
        // Shrinks the badge text for long numbers, e.g. row 1000 gets 16, row 10000 gets 13, and
        // rows 1 to 999 get 22.
        tvNum.setTextSize(
                text.length() == 4 ? 16.0f : text.length() == 5 ? 13.0f : 22.0f
        );
        tvNum.setText(text);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvArea = holder.getView(R.id.tv_area);
        TextView tvStatus = holder.getView(R.id.tv_status);
        TextView tvHandlestatus = holder.getView(R.id.tv_handlestatus);
        Button btnDelete = holder.getView(R.id.btn_delete);
        View btnShare = holder.getView(R.id.btn_share);

        if (mViewType == 2) {
            btnShare.setVisibility(View.GONE);
        }
        tvHandlestatus.setVisibility(View.VISIBLE);
        //批量管理
        ImageView ivCheck = holder.getView(R.id.iv_check);
        // The check box starts hidden; manager mode shows it again further down.
        ivCheck.setVisibility(View.GONE);

        String listFieldname = null;
        // The config JSON is parsed on every bind; a parse failure leaves listFieldname null, so
        // the default naming applies.
        if (taskInfo != null && !TextUtils.isEmpty(taskInfo.f_configinfo)) {
            try {
                ListShowConfigInfo showConfig = JSON.parseObject(taskInfo.f_configinfo, ListShowConfigInfo.class);
                if (showConfig != null && showConfig.getList() != null) {
                    listFieldname = showConfig.getList().getFieldname();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String configAlias = "";
        String tbmc = "";
        String tbbh = "";
        String ywbh = "";
        String fieldname;
        // Walks every field once; if two fields share a name, the later one wins.
        for (TaskField field : tuban.getTaskFields()) {

            fieldname = field.f_fieldname;
            if (fieldname.equals(STATUS)) {
                // Expects an Integer value. Statuses 3 and 4 read as surveyed, 5 as supplementary
                // and 6 as unfinished; only 4 counts as submitted, and any other number reads as
                // unsurveyed.
                int status = (int) field.getValue();
                //状态
                if (status == 3) {
                    tvHandlestatus.setTextColor(0xFF2AA300);
                    tvHandlestatus.setText("已调查");
                    tvStatus.setText("未提交");
                    tvStatus.setTextColor(0xFFFF5858);
                } else if (status == 4) {
                    tvHandlestatus.setTextColor(0xFF2AA300);
                    tvHandlestatus.setText("已调查");
                    tvStatus.setText("已提交");
                    tvStatus.setTextColor(0xFF2AA300);
                } else if (status == 5) {
                    tvHandlestatus.setText("补充调查");
                    tvHandlestatus.setTextColor(0xFF4287FF);
                    tvStatus.setText("未提交");
                    tvStatus.setTextColor(0xFFFF5858);
                } else if (status == 6) {
                    tvHandlestatus.setText("未完成");
                    tvStatus.setText("未提交");
                    tvStatus.setTextColor(0xFFFF5858);
                    tvHandlestatus.setTextColor(0xFFFF5858);
                } else {
                    tvHandlestatus.setText("未调查");
                    tvHandlestatus.setTextColor(0xFFFF5858);
                    tvStatus.setText("未提交");
                    tvStatus.setTextColor(0xFFFF5858);
                }
            } else if (field.f_fieldname.equals(TBMC)) {
                // an unnamed plot falls back to its number below
                tbmc = field.getValue() == null ? "" : String.valueOf(field.getValue());
            } else if (field.f_fieldname.equals(TBBH)) {
                // Unlike the name, a null number becomes the text "null", which counts as
                // non-empty below.
                tbbh = String.valueOf(field.getValue());
            } else if (field.f_fieldname.equals(YWBH)) {
                ywbh = String.valueOf(field.getValue());
            } else if (field.f_fieldname.equals(TBMJ)) {
                //面积
                boolean isPF = field.f_alias.contains("平方米");

                String areaStr = String.valueOf(field.getValue());
                // Missing or unparseable area text uses the default 0 passed here and shows as
                // 0.00.
                double areaPfm = StringUtil.getDouble(areaStr, 0);
                tvArea.setText(areaFormat.format(areaPfm));
            } else if (field.f_fieldname.equals(CREATETIME)) {
                // Type 1 rows use the time slot for location (f_zdwz), so creation time is skipped
                // for them.
                if (mViewType != 1) {
                    //创建时间
                    String createTimeStr = String.valueOf(field.getValue());
                    long createTime = StringUtil.getLong(createTimeStr, 0);
                    // A zero timestamp, which includes the default for unparseable text, leaves
                    // the time blank instead of showing the epoch.
                    if (createTime == 0) {
                        tvTime.setText("");
                    } else {
                        tvTime.setText(sdf.format(new Date(createTime)));
                    }
                }
            } else if (field.f_fieldname.equals(ZDWZ)) {
                if (mViewType == 1) {
                    tvTime.setText(String.valueOf(field.getValue()));
                }
            }
            // Checked for every field, so the configured field may also be one already handled
            // above.
            if (!TextUtils.isEmpty(listFieldname) && field.f_fieldname.equals(listFieldname)) {
                configAlias = field.getValue() == null ? "" : String.valueOf(field.getValue());
            }
        }
        // A configured value names the row. For type 1, when the configured field is the plot
        // number, the trimmed number replaces it.
        if (!TextUtils.isEmpty(configAlias)) {
            tvName.setText(TextUtils.isEmpty(configAlias) ? StringUtil.getString(tbmc, "") : configAlias);
            if (mViewType == 1) {
                if (listFieldname != null && listFieldname.equals(TBBH)) {
                    // A number longer than 12 characters keeps only what follows its first 12,
                    // e.g. a 15-character number shows its last 3; an empty result falls back to
                    // the business number.
                    if (tbbh != null && tbbh.length() > 12) {
                        tbbh = tbbh.substring(12);
                    }
                    if(TextUtils.isEmpty(tbbh)){
                        tbbh = StringUtil.getString(ywbh, "");
                    }
                    tvName.setText(tbbh);
                }
            }
        } else {
            if (mViewType != 1) {
                // Without a configured value, other types show the plot name, or its number when
                // the name is empty.
                tvName.setText(TextUtils.isEmpty(tbmc) ? StringUtil.getString(tbbh, "") : tbmc);
            } else {
                // Same trimming and business-number fallback as the configured case above.
                if (tbbh != null && tbbh.length() > 12) {
                    tbbh = tbbh.substring(12);
                }
                if(TextUtils.isEmpty(tbbh)){
                    tbbh = StringUtil.getString(ywbh, "");
                }
                tvName.setText(tbbh);
            }
        }
        // Debounced, so a quick double tap opens the item only once.
        llRoot.setOnClickListener(new ClickDebounceListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(tuban, position);
                }
            }
        });

        // The delete button is a plain red block with no text.
        btnDelete.setBackgroundColor(Color.parseColor("#ff4a57"));
        btnDelete.setText("");
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu closes before the delete is reported.
                swipeLayout.quickClose();
                if (onItemClickListener != null) {
                    onItemClickListener.onDeleteClick(tuban, position);
                }
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onShareClick(tuban, position);
                }
            }
        });

        // Manager mode overrides the earlier share visibility, and both branches reset swiping
        // because views are recycled.
        if (isManager) {//管理模式下
            btnShare.setVisibility(View.GONE);
            ivCheck.setVisibility(View.VISIBLE);
            swipeLayout.setSwipeEnable(false);
        } else {
            if (mViewType == 2) {
                btnShare.setVisibility(View.GONE);
            } else {
                btnShare.setVisibility(View.VISIBLE);
            }
            swipeLayout.setSwipeEnable(true);
        }
        // Selection state comes from the plot's isChose flag on every bind.
        ivCheck.setSelected(tuban.isChose());
        ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onSelectClick(tuban, position);
                }
            }
        });
        swipeLayout.setOnSwipedListener(new SwipeMenuLayout.OnSwipedListener() {
            @Override
            public void onSwipedClose() {

                if (onItemClickListener != null) {
                    onItemClickListener.onSwipedClose();
                }
            }

            @Override
            public void onSwipedExpand() {

                // Expanding one row closes any other open swipe menu first.
                swipeLayout.closeOthers();

                if (onItemClickListener != null) {
                    onItemClickListener.onSwipedExpand();
                }
            }
        });

    }


    @Override
    public int getItemViewType(int position) {
        // The type comes from each plot, but getLayout picks the layout from mViewType alone.
        return getDatas() == null ? 0 : getDatas().get(position).getType();
    }

    @Override
    public int getLayout(int viewType) {
        if (mViewType == 0) {
            return R.layout.configtask_item_tuban_1;
        } else if (mViewType == 1) {
            return R.layout.configtask_item_tuban_3;
        } else {
            return R.layout.configtask_item_tuban_1;
        }
    }

    public boolean isManager() {
        return isManager;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Rebinding every row applies the new mode to share, the check box and swiping.
     */
    public void updateView(boolean isManager) {
        this.isManager = isManager;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {

        void onItemClick(ConfigTaskTuban tuban, int position);

        void onDeleteClick(ConfigTaskTuban tuban, int position);

        void onShareClick(ConfigTaskTuban tuban, int position);

        void onSelectClick(ConfigTaskTuban tuban, int position);

        void onSwipedExpand();

        void onSwipedClose();
    }
}
