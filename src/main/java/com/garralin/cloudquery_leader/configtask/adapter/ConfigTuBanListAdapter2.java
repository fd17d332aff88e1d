/*
 * Binds one list row per task record: a 1-based order number, a name chosen from the record's
 * fields, a time or location line, survey and submission states, and delete, more, select and
 * swipe controls that all report to one OnItemClickListener. layoutType picks the row layout, with
 * 1 meaning the three-line layout, and also changes which fields feed the name and the second
 * line. taskInfo supplies which field to show as the name and whether status words say upload
 * instead of submit. setSelectMode switches every row between select mode and swipe mode by
 * rebinding the whole list.
 */
package com.garralin.cloudquery_leader.configtask.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.enumconstant.ConfigTbStatusDef;
import com.garralin.cloudquery_leader.regist.adapter.SimpleHolder;
import com.garralin.cloudquery_leader.view.cehua.SwipeMenuLayout;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import com.garralin.cloudquery_leader.click.ClickDebounceListener;

/**
 * 图斑列表适配器
 */
public class ConfigTuBanListAdapter2 extends CommomAdapter<ConfigTaskTuban> {
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private final DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    private static final String FIELD_ZDWZ = "f_zdwz";
    private static final String FIELD_YWBH = "f_ywbh";

    /**
     * 1 selects the three-line row; any other value, including the default 0, uses the standard
     * row.
     */
    private int layoutType;
    // 是否处于选择模式下
    private boolean inSelectMode;

    // 监听器
    private OnItemClickListener listener;

    private ConfigTaskInfo taskInfo;

    /**
     * Leaves layoutType 0 and taskInfo null, so rows use the standard layout and take their name
     * from f_tbmc or f_tbbh.
     */
    public ConfigTuBanListAdapter2() {
    }

    public ConfigTuBanListAdapter2(int layoutType, ConfigTaskInfo taskInfos) {
        this.layoutType = layoutType;
        this.taskInfo = taskInfos;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindData(final ConfigTaskTuban item, SimpleHolder holder, final int position) {
        final SwipeMenuLayout swipeLayout = (SwipeMenuLayout) holder.itemView;
        View title = holder.findCachedView(R.id.list_item_layout);
        ImageView type_iv = holder.findCachedView(R.id.item_task_prj_iv);
        TextView type_tv = holder.findCachedView(R.id.item_task_prj_tv);

        type_iv.setVisibility(View.GONE);
        type_tv.setVisibility(View.GONE);

        ImageView order_iv = holder.findCachedView(R.id.item_task_num_iv);
        TextView order_tv = holder.findCachedView(R.id.item_task_num_tv);
        // Font shrinks as the number grows: 1 digit gets 16, 2 digits 13, and 3 or more 11; e.g.
        // position 99 shows "100" at 11.
        String orderStr = String.valueOf(position + 1);
        float fontSize = 11f;
        if (orderStr.length() == 1) {
            fontSize = 16f;
        } else if (orderStr.length() == 2) {
            fontSize = 13f;
        }
        order_tv.setTextSize(fontSize);
        order_tv.setText(orderStr);

        TextView name_tv = holder.findCachedView(R.id.item_task_prj_name_tv);
        TextView time_tv = holder.findCachedView(R.id.item_task_prj_time_tv);
        TextView area_tv = holder.findCachedView(R.id.item_task_prj_area_tv);
        TextView ctrpt_status = holder.findCachedView(R.id.item_task_prj_state_tv);
        TextView dc_status = holder.findCachedView(R.id.item_task_prj_dcstate_tv);
        dc_status.setVisibility(View.VISIBLE);

        Button btnDelete = holder.findCachedView(R.id.btnDelete);
        View moreLayout = holder.findCachedView(R.id.ly_more);

        // 是否选择（多选）
        ImageView selectIv = holder.findCachedView(R.id.iv_sel);
        selectIv.setVisibility(View.GONE);

        String tbShowFieldName = "";
        if(taskInfo!=null)
        {
            tbShowFieldName=taskInfo.getListShowFieldname();
        }

        // First pass only checks whether the record has a submitter field; when it does, that
        // field's branch sets the submission label and the f_status branch leaves it alone.
        List<TaskField> fields=item.getTaskFields();
        boolean f_submit_userid=false;
        for(TaskField field:fields)//找到f_submit_userid字段
        {
            if("f_submit_userid".equals(field.f_fieldname))
            {
                f_submit_userid=true;
                break;
            }
        }

        String f_tbmc = "";
        String f_tbbh = "";
        String f_ywbh="";
        String tbShowFieldValue="";
        for(TaskField taskField:fields){
            if("f_status".equals(taskField.f_fieldname)){
                int status = taskField.getIntValue(2);
                dc_status.setTextColor(ConfigTbStatusDef.getDcStateColor(status));
                dc_status.setText(ConfigTbStatusDef.getDcStateStr(status));

                if(!f_submit_userid) {
                    // 提交状态
                    String tjState = ConfigTbStatusDef.getTjStateStr(status);
                    // For tasks where isGdzlgx is true, the word for submit is replaced with the
                    // word for upload in the label.
                    if(taskInfo!=null&&taskInfo.isGdzlgx()){
                        tjState=tjState.replace("提交","上传");
                    }
                    ctrpt_status.setText(tjState);

                    ctrpt_status.setTextColor(ConfigTbStatusDef.getTjStateColor(status));
                }
            } else if ("f_tbmc".equals(taskField.f_fieldname)) {
                f_tbmc = taskField.getStrValue();

            } else if ("f_tbbh".equals(taskField.f_fieldname)) {
                f_tbbh = taskField.getStrValue();
            } else if(FIELD_YWBH.equals(taskField.f_fieldname)){
                f_ywbh=taskField.getStrValue();
            } else if ("f_tbmj".equals(taskField.f_fieldname)) {
                boolean inSquareMeters = taskField.f_alias.contains("平方米");
                double area = NumberUtils.parseDouble(taskField.getStrValue(), 0);
            } else if ("f_createtime".equals(taskField.f_fieldname)) {
                // Layout 1 puts f_zdwz in this line instead, so only one of these two branches
                // writes time_tv for a given row.
                if(layoutType!=1){
                    Long createTime = taskField.getLongValue();
                    if (createTime == null) {
                        // Clearing the text keeps a recycled row from showing a previous record's
                        // time.
                        time_tv.setText("");
                    } else {
                        String tmpTime = dateFormat.format(new Date(createTime));
                        time_tv.setText(tmpTime);
                    }
                }
            } else if (FIELD_ZDWZ.equals(taskField.f_fieldname)) {
                if(layoutType==1) {
                    time_tv.setText(taskField.getStrValue());
                }
            } else if("f_submit_userid".equals(taskField.f_fieldname)){
                String f_submit_userid_v=taskField.getStrValue("");

                int color;
                // Compares against the user id stored in the "user" preferences, defaulting to
                // empty.
                String userid = (String) PreferenceUtil.getValue(holder.itemView.getContext(), "user", "userId", "");
                // Empty submitter shows not submitted in red, a match shows submitted by me in
                // green, and any other id shows submitted by others in blue; colors are ARGB.
                if(TextUtils.isEmpty(f_submit_userid_v)){
                    ctrpt_status.setText("未提交");
                    color = 0xFFFF5858;
                }
                else if(f_submit_userid_v.equals(userid)){
                    ctrpt_status.setText("本人提交");
                    color=0xFF2AA300;
                }
                else{
                    ctrpt_status.setText("他人提交");
                    color=0xFF4287FF;
                }
                ctrpt_status.setTextColor(color);
                if(taskInfo!=null&&taskInfo.isGdzlgx()){
                    ctrpt_status.setText(ctrpt_status.getText().toString().trim().replace("提交","上传"));
                }
            }

            // The configured display field can match any field, including ones handled above; the
            // literal text "null" is stripped from its value, and if several fields share that
            // name the last one wins.
            if(!TextUtils.isEmpty(tbShowFieldName)&&taskField.f_fieldname.equals(tbShowFieldName)){
                tbShowFieldValue=NumberUtils.replace(taskField.getStrValue(),"null","");
            }
        }
        if(!TextUtils.isEmpty(tbShowFieldValue))
        {
            name_tv.setText(TextUtils.isEmpty(tbShowFieldValue)?NumberUtils.defaultIfEmpty(f_tbmc, ""):tbShowFieldValue);
            // Layout 1 with f_tbbh as the display field shows a shortened code instead: a value
            // longer than 12 characters loses its first 12, e.g. "ABCDEFGHIJKL0042" becomes
            // "0042", and an empty result falls back to f_ywbh.
            if(layoutType==1&&"f_tbbh".equals(tbShowFieldName)){
                if(f_tbbh!=null&&f_tbbh.length()>12)
                    f_tbbh=f_tbbh.substring(12);
                if(TextUtils.isEmpty(f_tbbh))
                    f_tbbh=NumberUtils.defaultIfEmpty(f_ywbh, "");
                name_tv.setText(f_tbbh);
            }
        }
        else{
            // With no display value, the standard row prefers f_tbmc and falls back to f_tbbh,
            // while layout 1 applies the same 12-character trim and f_ywbh fallback as above.
            if(layoutType!=1){
                name_tv.setText(!TextUtils.isEmpty(f_tbmc)?f_tbmc:NumberUtils.defaultIfEmpty(f_tbbh, ""));
            }
            else {
                if(!TextUtils.isEmpty(f_tbbh)&&f_tbbh.length()>12){
                    f_tbbh=f_tbbh.substring(12);
                }
                if(TextUtils.isEmpty(f_tbbh)){
                    f_tbbh=NumberUtils.defaultIfEmpty(f_ywbh, "");
                }
                name_tv.setText(f_tbbh);
            }
        }

        // The item and position passed to every callback are the ones captured when this row was
        // bound.
        title.setOnClickListener(new ClickDebounceListener() {
            @Override
            public void onDebouncedClick(View arg0) {
                if (listener != null)
                    listener.onItemClick(item, position);
            }
        });

        // 删除图标背景+
        btnDelete.setBackgroundColor(Color.parseColor("#ff4a57"));
        // 删除文字
        btnDelete.setText("");

        // 删除
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swipe menu is closed before the delete is reported, so the row is not left
                // open.
                swipeLayout.smoothClose();
                if (listener != null)
                    listener.onDeleteClick(item, position);
            }
        });

        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onMoreClick(item, position);
            }
        });

        // 根据是否选择（多选）状态判断显示对应的控件，兼顾其更多及多选
        if ( inSelectMode) {
            // In select mode the more button is hidden, swiping is off and the selection icon
            // appears; outside it the icon stays hidden from the reset near the top of this
            // method.
            moreLayout.setVisibility(View.GONE);
            swipeLayout.setSwipeEnable(false);
            selectIv.setVisibility(View.VISIBLE);
        } else {
            moreLayout.setVisibility(View.VISIBLE);
            swipeLayout.setSwipeEnable(true);
        }

        // 选择（多选）状态
        selectIv.setSelected(item.isChose());
        selectIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSelectClick(item, position);
            }
        });

        // 设置左右滑动状态监听
        swipeLayout.setOnSwipedListener(new SwipeMenuLayout.OnSwipedListener() {
            @Override
            public void onSwipedClose() {
                if (listener != null) {
                    listener.onSwipedClose();
                }
            }

            @Override
            public void onSwipedExpand() {
                // 是否只能打开一个
                swipeLayout.quickClose();
                if (listener != null) {
                    listener.onSwipedExpand();
                }
            }
        });
    }

    public boolean isInSelectMode() {
        return inSelectMode;
    }

    /**
     * 是否为选择（多选）状态
     *
     * @param inSelectMode
     */
    public void setSelectMode(boolean inSelectMode) {
        this.inSelectMode = inSelectMode;
        // Rebinds every visible row so the select-mode controls change at once.
        notifyDataSetChanged();
    }

    /*
     * 重写这个方法,根据不同的数据源使用不同的Holder视图
     */
    @Override
    public int getItemViewType(int position) {
        // The view type comes from the item, but getLayout ignores it and picks the layout from
        // layoutType alone; with no data list the type is 0.
        return getDatas() == null ? 0 : getDatas().get(position).getType();
    }

    @Override
    public int getLayout(int viewType) {
        if (layoutType == 0) {
            return R.layout.item_del_task_prj_layout;
        } else if (layoutType == 1) {
            return R.layout.item_del_task_three_line_layout;
        }
        return R.layout.item_del_task_prj_layout;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 监听器接口
     */
    public interface OnItemClickListener {
        void onItemClick(ConfigTaskTuban item, int position);

        void onDeleteClick(ConfigTaskTuban item, int position);

        void onSelectClick(ConfigTaskTuban item, int position);

        void onMoreClick(ConfigTaskTuban item, int position);

        /**
         * The swipe callbacks carry no item or position.
         */
        void onSwipedClose();

        void onSwipedExpand();
    }
}
