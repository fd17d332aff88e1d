/*
 * Binds a list of ConfigTaskTuban records to rows of an upload list, choosing one of two row
 * layouts and one of two ways to fill each row's name, area and time text. With a non-empty
 * groupInfos list, each field whose name matches a group entry feeds the name text (even group
 * index) or the area text (odd index). Otherwise the name comes from the field named in
 * configJson, or falls back to fixed fields chosen by listMode. The check icon shows only when
 * uploadType equals ConfigTaskUploadActivity.WEI_UPLOAD, and its image follows each bean's chosen
 * flag; updateData swaps the data, and row clicks reach an optional listener by position.
 */
package com.garralin.cloudquery_leader.configtask.upload.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garralin.base.util.DateUtils2;
import com.garralin.base.util.NumberUtils;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.ListShowConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskUploadActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 任务上传
 */
public class ConfigTaskUploadAdapter extends BaseAdapter {
    private List<ConfigTaskTuban> tubanList = new ArrayList<>();
    private int uploadType;
    private String configJson;
    /**
     * One formatter is reused for every row's creation time, turning a millisecond string into
     * text such as year-month-day hours:minutes.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * When non-null and non-empty, this selects the auto-upload layout and group-based naming; two
     * of the constructors leave it null.
     */
    private List<TaskGroupInfo> groupInfos;
    /**
     * Defaults to 0; the value 1 shows f_zdwz as the time text and builds the name from a trimmed
     * f_tbbh or f_ywbh.
     */
    private int listMode;

    public ConfigTaskUploadAdapter(List<ConfigTaskTuban> tubanList, int uploadType, String configJson) {
        this.tubanList = tubanList;
        this.uploadType = uploadType;
        this.configJson = configJson;
    }

    public ConfigTaskUploadAdapter(List<ConfigTaskTuban> tubanList, int uploadType, String configJson, int listMode) {
        this.tubanList = tubanList;
        this.uploadType = uploadType;
        this.configJson = configJson;
        this.listMode = listMode;
    }

    /**
     * listMode stays 0 here, so only the group-based naming or the default fallback applies.
     */
    public ConfigTaskUploadAdapter(List<ConfigTaskTuban> tubanList, int uploadType, String configJson, List<TaskGroupInfo> groupInfos) {
        this.tubanList = tubanList;
        this.uploadType = uploadType;
        this.configJson = configJson;
        this.groupInfos = groupInfos;
    }

    public void setOnItemClickListener(OnItemClickLitener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private OnItemClickLitener itemClickListener;

    /**
     * Replaces the list, upload type and config but keeps groupInfos and listMode, then asks the
     * list to rebind every visible row.
     */
    public void updateData(List<ConfigTaskTuban> tubanList, int uploadType, String configJson) {
        this.tubanList = tubanList;
        this.uploadType = uploadType;
        this.configJson = configJson;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tubanList.size();
    }

    @Override
    public Object getItem(int i) {
        return tubanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when the list is replaced.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = null;
        Context context = parent.getContext();
        // The layout is chosen only when a row is first inflated; groupInfos is set only by a
        // constructor, so recycled rows always match the current mode.
        if (convertView == null) {
            if(groupInfos!=null&&groupInfos.size()>0){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_config_task_auto_upload, parent, false);
            }else{
                convertView = LayoutInflater.from(context).inflate(R.layout.item_task_upload, parent, false);
            }
            holder = new ViewHolder2(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        if(groupInfos!=null&&groupInfos.size()>0){
            // With one group entry only index 0 exists, which feeds the name, so the area text
            // would never be filled and is hidden.
            if(groupInfos.size()==1){
                holder.areaView.setVisibility(View.GONE);
            }else {
                holder.areaView.setVisibility(View.VISIBLE);
            }
        }
        if (uploadType == ConfigTaskUploadActivity.WEI_UPLOAD) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }

        // The icon image is set on every bind so recycled rows never keep another bean's state.
        ConfigTaskTuban bean = tubanList.get(position);
        if (bean.isChose()) {
            holder.checkIcon.setImageResource(R.drawable.icon_check_round_tick_blue);
        } else {
            holder.checkIcon.setImageResource(R.drawable.icon_check_round_tick_gray);
        }
        List<TaskField> taskFields = bean.getTaskFields();
        // Texts are cleared first because a recycled row still holds the previous bean's values.
        if(groupInfos!=null&&groupInfos.size()>0){
            holder.nameView.setText("");
            holder.areaView.setText("");
            holder.timeView.setText("");
            // Each flag stays true while the text written so far is empty, so the first non-empty
            // value wins; e.g. with groups [A, B, C], A and C feed the name, and if A is empty and
            // C is "X" the name becomes "X". Fields are visited in taskFields order, not group
            // order.
            boolean areaSet = true;
            boolean nameSet = true;
            for(TaskField field:taskFields){
                if ("f_createtime".equals(field.f_fieldname)) {
                    if (!TextUtils.isEmpty(field.getStrValue())) {
                        try {
                            // The value is parsed as epoch milliseconds; a non-numeric string
                            // falls into the catch and leaves the time empty.
                            String timeVale = DateUtils2.formatTime(Long.parseLong(field.getStrValue()), dateFormat);
                            holder.timeView.setText(timeVale);
                        }catch (Exception e){
                            holder.timeView.setText("");
                        }
                    } else {
                        holder.timeView.setText("");
                    }
                }
                // Every group entry is checked against every field, so one field can fill both
                // texts if it matches entries at both an even and an odd index.
                for (int i = 0;i<groupInfos.size();i++){
                    TaskGroupInfo groupInfo = groupInfos.get(i);
                    if(groupInfo.f_filedname.equals(field.f_fieldname)) {
                        String strValue = field.getShowText();
                        if(i%2==0){
                            if(nameSet==true){
                                holder.nameView.setText(strValue);
                                //当值为空时nameSet依然为true
                                nameSet = TextUtils.isEmpty(strValue);
                            }
                        }else{
                            if(areaSet==true){
                                holder.areaView.setText(strValue);
                                areaSet = TextUtils.isEmpty(strValue);
                            }
                        }
                    }
                }
            }
        }else{
            String configFieldName = null;
            // configJson is parsed on every bind; a parse failure leaves configFieldName null, so
            // the fallback naming below is used.
            if (!TextUtils.isEmpty(configJson)) {
                try {
                    ListShowConfigInfo listShowConfigInfo = JSON.parseObject(configJson, ListShowConfigInfo.class);
                    if (listShowConfigInfo != null && listShowConfigInfo.getList() != null) {
                        configFieldName = listShowConfigInfo.getList().getFieldname();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            holder.areaView.setText("");
            holder.timeView.setText("");
            String f_tbmc = "", f_tbbh = "", ywbh = "", configValue = "";
            for (TaskField field : taskFields) {
                if ("f_tbmc".equals(field.f_fieldname)) {
                    f_tbmc = field.getStrValue();
                } else if ("f_tbbh".equals(field.f_fieldname)) {
                    f_tbbh = field.getStrValue();
                } else if (field.f_fieldname.equals("f_ywbh")) {
                    ywbh = field.getStrValue();
                } else if ("f_tbmj".equals(field.f_fieldname)) {
                    // The area value is cast to double; a non-zero value such as 3.5 is shown as
                    // "3.5亩", while null or zero leaves the text empty.
                    if (field.getValue() != null && (double) field.getValue() != 0) {
                        holder.areaView.setText(field.getValue() + "亩");
                    } else {
                        holder.areaView.setText("");
                    }
                } else if ("f_createtime".equals(field.f_fieldname)) {
                    // In listMode 1 the time text is taken from f_zdwz instead, so the creation
                    // time is skipped.
                    if (listMode != 1) {
                        if (!TextUtils.isEmpty(field.getStrValue())) {
                            try {
                                String timeVale = DateUtils2.formatTime(Long.parseLong(field.getStrValue()), dateFormat);
                                holder.timeView.setText(timeVale);
                            }catch (Exception e){
                                holder.timeView.setText("");
                            }
                        } else {
                            holder.timeView.setText("");
                        }
                    }
                } else if (field.f_fieldname.equals("f_zdwz")) {
                    if(listMode==1){
                        holder.timeView.setText(field.getStrValue());
                    }
                }
                // Checked outside the else-if chain, so the configured field may also be one of
                // the fixed fields above.
                if(!TextUtils.isEmpty(configFieldName) &&  field.f_fieldname.equals(configFieldName)){
                    configValue = field.getStrValue();
                }
            }
            if(!TextUtils.isEmpty(configValue)){
                // configValue is non-empty here, so the ternary always yields configValue.
                holder.nameView.setText(TextUtils.isEmpty(configValue) ? NumberUtils.orDefault(f_tbmc, "") : configValue);

            }else{
                if (listMode == 1) {
                    // The first 12 characters are dropped, e.g. a 15-character code keeps its last
                    // 3; codes of 12 or fewer characters are kept whole.
                    if (f_tbbh != null && f_tbbh.length() > 12) {
                        f_tbbh = f_tbbh.substring(12);
                    }
                    // An empty or missing f_tbbh falls back to f_ywbh, and then to an empty
                    // string.
                    holder.nameView.setText(TextUtils.isEmpty(f_tbbh) ? NumberUtils.orDefault(ywbh, "") : f_tbbh);
                } else {
                    // The name prefers f_tbmc and falls back to f_tbbh.
                    holder.nameView.setText(TextUtils.isEmpty(f_tbmc) ? NumberUtils.orDefault(f_tbbh, "") : f_tbmc);
                }

            }
        }

        // A new listener is set on each bind so that it carries this row's current position rather
        // than one from an earlier bind.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the four views of a row; both layouts must provide all four ids.
     */
    class ViewHolder2 {
        private final ImageView checkIcon;
        private final TextView nameView;
        private final TextView timeView;
        private final TextView areaView;

        public ViewHolder2(View view) {
            checkIcon = view.findViewById(R.id.item_upload_task_sel_iv);
            nameView = (TextView) view.findViewById(R.id.item_upload_task_name);
            timeView = (TextView) view.findViewById(R.id.item_upload_task_time);
            areaView = (TextView) view.findViewById(R.id.item_upload_task_mj);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(int position);
    }
}
