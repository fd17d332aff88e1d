/*
 * Binds one row per ConfigTaskTuban in a selectable list. Each row shows a 1-based index, a chosen
 * icon, status texts coloured by the f_status code, and a title and secondary values taken from
 * the item's TaskField list. Three inputs set at construction decide which fields fill which
 * views: an optional group-field list, the task's JSON config naming a title field, and a view
 * type (0 select, 1 result). The view type and group list together also pick the row layout.
 * Tapping a row flips the item's chosen flag, rebinds the list and then notifies the registered
 * listener.
 */
package com.garralin.cloudquery_leader.configtask.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.click.ClickDebounceListener;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.ListShowConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;
import com.garralin.cloudquery_leader.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ConfigTuBanSelectAdapter extends CommomAdapter<ConfigTaskTuban> {
    /**
     * Group fields. When this list is non-empty it selects the group layout, and matching field
     * values go to the first or second text slot by their index in the list.
     */
    private List<TaskGroupInfo> listGroupInfos;
    /**
     * Task whose f_configinfo JSON names the field shown as the row title when no group fields are
     * set.
     */
    private ConfigTaskInfo taskInfo;
    private OnItemClickListener onItemClickListener;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * 0 selects the select layout and 1 the result layout. It also decides whether txtTbMc shows
     * the creation time or the f_zdwz value.
     */
    private int mViewType = 0;

    public ConfigTuBanSelectAdapter() {
    }

    /**
     * sort becomes the view type. No group fields are set, so the title comes from the configured
     * field or from f_tbmc/f_tbbh.
     */
    public ConfigTuBanSelectAdapter(ConfigTaskInfo taskInfo, int sort) {
        this.mViewType = sort;
        this.taskInfo = taskInfo;
    }

    /**
     * Group-field variant. The view type stays 0, but getLayout prefers the group layout whenever
     * this list is non-empty.
     */
    public ConfigTuBanSelectAdapter(ConfigTaskInfo taskInfo, List<TaskGroupInfo> listgroupInfos) {
        this.listGroupInfos = listgroupInfos;
        this.taskInfo = taskInfo;
    }


    /**
     * Only stores the value and does not refresh anything; rows and layout follow it on the next
     * rebind.
     */
    public void setViewType(int sort) {
        mViewType = sort;
    }


    @Override
    public void bindData(ConfigTaskTuban item, CommonViewHolder holder, int position) {
        View llTubanOpreate = holder.getView(R.id.ll_tuban_operate);
        ImageView imgHidden = holder.getView(R.id.img_hidden);
        TextView txtHidden = holder.getView(R.id.txt_hidden);
        imgHidden.setVisibility(View.GONE);
        txtHidden.setVisibility(View.GONE);
        ImageView imgTbIndex = holder.getView(R.id.img_tuban_indexbg);
        TextView txtTbIndex = holder.getView(R.id.txt_tuban_index);
        // The index is 1-based and its font shrinks for long numbers: position 999 gives "1000" (4
        // chars) at size 16, and position 9999 gives "10000" at 13. Every other length keeps 22.
        String indexStr = String.valueOf((position + 1));
        float size = 22;
        if (indexStr.length() == 4) {
            size = 16;
        } else if (indexStr.length() == 5) {
            size = 13;
        }
        txtTbIndex.setTextSize(size);
        txtTbIndex.setText(indexStr);


        ImageView imgChose = holder.getView(R.id.img_chose);
        imgChose.setImageResource(item.isChose() ? R.drawable.diTuQuery2x : R.drawable.diTuQuery1x);

        TextView txtTuBanType = holder.getView(R.id.txt_tuban_type);
        TextView txtTbMc = holder.getView(R.id.txt_tubanmc);
        TextView txtQzl = holder.getView(R.id.txt_qzl);
        TextView txtTbState = holder.getView(R.id.txt_tbstate);
        TextView txtTbDczt = holder.getView(R.id.txt_tubandczt);
        txtTbDczt.setVisibility(View.VISIBLE);

        // With exactly one group field only the first slot is filled, so the second text is
        // hidden. A null or empty list leaves its visibility unchanged.
        if(listGroupInfos!=null && listGroupInfos.size()>0){
            if(listGroupInfos.size()==1){
                txtQzl.setVisibility(View.GONE);
            }else{
                txtQzl.setVisibility(View.VISIBLE);
            }
        }

        String selectField=null;
        // Config parse failures are only printed. In that case selectField stays null and the
        // title falls back to f_tbmc/f_tbbh.
        if(taskInfo!=null && !TextUtils.isEmpty(taskInfo.f_configinfo)){
            try {
                ListShowConfigInfo showInfo = JSON.parseObject(taskInfo.f_configinfo, ListShowConfigInfo.class);
                if(showInfo!=null && showInfo.getList()!=null) {
                    selectField = showInfo.getList().getFieldname();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        String title = "";
        String selectValue="";
        String tbbh = "";
        // Branches are exclusive per field. Once group fields are set, every field other than
        // f_status and f_createtime goes to the group branch, so f_tbmc, f_tbbh and f_tbmj are not
        // read there.
        for (TaskField field:item.getTaskFields()){
            if(field.f_fieldname.equals("f_status")){//状态
                // The value must unbox as an Integer. Codes 3 and 4 show green text with a red
                // not-submitted or a green submitted state, and 5 shows blue text. Code 6 and
                // every other code show red text and a red not-submitted state; 6 differs from the
                // rest only in its label.
                int state = (int)field.getValue();
                if (state == 3) {
                    txtTbDczt.setTextColor(0xff2aa300);
                    txtTbDczt.setText("已调查");
                    txtTbState.setText("未提交");
                    txtTbState.setTextColor(0xffff5858);
                } else if (state == 4) {
                    txtTbDczt.setTextColor(0xff2aa300);
                    txtTbDczt.setText("已调查");
                    txtTbState.setText("已提交");
                    txtTbState.setTextColor(0xff2aa300);
                } else if (state == 5) {
                    txtTbDczt.setText("补充调查");
                    txtTbDczt.setTextColor(0xff4287ff);
                    txtTbState.setText("未提交");
                    txtTbState.setTextColor(0xffff5858);
                } else {
                    if (state == 6) {
                        txtTbDczt.setText("未完成");
                    } else {
                        txtTbDczt.setText("未调查");
                    }
                    txtTbDczt.setTextColor(0xffff5858);
                    txtTbState.setText("未提交");
                    txtTbState.setTextColor(0xffff5858);
                }
            }else if(field.f_fieldname.equals("f_createtime")){//创建时间
                if (mViewType != 1) {
                    // The value's string form is parsed as epoch milliseconds, and "0" blanks the
                    // text. A non-numeric value throws NumberFormatException.
                    long createTime = Long.parseLong(String.valueOf(field.getValue()));
                    if (createTime == 0) {
                        txtTbMc.setText("");
                    } else {
                        Date date = new Date(createTime);
                        String time = sdf.format(date);
                        txtTbMc.setText(time);
                    }
                }
            }else if(listGroupInfos!=null && listGroupInfos.size()>0){//列表汇总设置
                for (int i=0;i<listGroupInfos.size();i++) {
                    if(listGroupInfos.get(i).f_filedname.equals(field.f_fieldname)){
                        // The value is followed by its unit when one is set, e.g. 12 with unit "m"
                        // gives "12m". The first group field fills the title slot and any later
                        // one fills the second slot; a later match overwrites an earlier one.
                        String value=""+field.getValue()+(field.f_unit==null?"":field.f_unit);
                        if(i==0){
                            txtTuBanType.setText(value);
                        }else{
                            txtQzl.setText(value);
                        }
                    }
                }
            }else{
                if (field.f_fieldname.equals("f_tbmc")) {
                    title = String.valueOf(field.getValue());
                }else if(field.f_fieldname.equals("f_tbbh")){
                    tbbh=String.valueOf(field.getValue());
                }else if (field.f_fieldname.equals("f_tbmj")) {
                    // The value must unbox as a Double. 0 shows the not-drawn label; any other
                    // value shows with the unit suffix.
                    double tbmjVal=(double) field.getValue();
                    txtQzl.setText(0d==tbmjVal?"未勾绘":(field.getValue() + "亩"));
                }else if (field.f_fieldname.equals("f_zdwz")) {
                    if(mViewType==1){
                        String value=String.valueOf(field.getValue());
                        txtTbMc.setText(value);
                    }
                }else if (field.f_fieldname.equals("f_ismycreate")) {
                    int ismycreate=(int)field.getValue();
                }
            }



            // Runs for every field, whatever branch handled it, so the configured title field may
            // be any field.
            if(!TextUtils.isEmpty(selectField) && field.f_fieldname.equals(selectField)){
                selectValue=String.valueOf(field.getValue());
            }
        }
        //无列表汇总设置时按配置字段显示标题
        if(listGroupInfos==null || listGroupInfos.size()==0) {
            // A non-empty selectValue wins. In result view with f_tbbh configured, tbbh replaces
            // it, or title when tbbh is empty.
            if(!TextUtils.isEmpty(selectValue)){
                selectValue=TextUtils.isEmpty(selectValue)?StringUtil.getString(title, ""):selectValue;
                txtTuBanType.setText(selectValue);
                if(mViewType==1){
                    if(selectField.equals("f_tbbh")){
                        tbbh=TextUtils.isEmpty(tbbh)?StringUtil.getString(title, ""):tbbh;
                        txtTuBanType.setText(tbbh);
                    }
                }
            }else{
                // With no configured value, result view prefers tbbh then title, and select view
                // prefers title then tbbh.
                if(mViewType==1){
                    tbbh=TextUtils.isEmpty(tbbh)?StringUtil.getString(title, ""):tbbh;
                    txtTuBanType.setText(tbbh);
                }else{
                    txtTuBanType.setText(TextUtils.isEmpty(title)?StringUtil.getString(tbbh, ""):title);
                }
            }
        }

        // The click flips the bound item itself and updates the icon at once. It then rebinds
        // every row with notifyDataSetChanged, and only after that calls the listener with the
        // position captured at bind time.
        llTubanOpreate.setOnClickListener(new ClickDebounceListener() {
            @Override
            public void onDebouncedClick(View v) {
                item.setChose(!item.isChose());
                imgChose.setImageResource(item.isChose() ? R.drawable.diTuQuery2x : R.drawable.diTuQuery1x);
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item, position);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // No data yields type 0; otherwise each item's getType becomes the view type.
        if (getDatas() == null) {
            return 0;
        }
        return getDatas().get(position).getType();
    }

    @Override
    public int getLayout(int viewType) {
        // The group layout overrides the view type. A view type other than 0 or 1 returns 0.
        if(listGroupInfos!=null && listGroupInfos.size()>0){
            return R.layout.item_tuban_select_group;
        }
        if (mViewType == 0) {
            return R.layout.item_tuban_select;
        } else if (mViewType == 1) {
            return R.layout.item_tuban_result;
        }
        return 0;
    }

    /**
     * Called after the item's chosen flag has already been flipped.
     */
    public interface OnItemClickListener {
        void onItemClick(ConfigTaskTuban item, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
