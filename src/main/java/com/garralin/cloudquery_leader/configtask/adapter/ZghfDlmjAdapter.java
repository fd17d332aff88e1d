/*
 * Lets the user enter a rectification-recovery area for each changed land class parsed from a JSON
 * array, and checks each entry against that row's outflow area. The parsed beans in sourceList are
 * kept as the reference areas. displayList holds separate beans that copy only the code, so they
 * start with no area and the user's input is written into them. Each bound row's TextWatcher
 * compares the input with the source area at the same position. getValidCount and getValidJson
 * read only displayList rows that have a code and a positive area. setData rebuilds both lists the
 * same way the constructor does and then refreshes the view.
 */
package com.garralin.cloudquery_leader.configtask.adapter;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.DecimalDigitsInputFilter;
import com.garralin.cloudquery_leader.configtask.db.ConfigDbHelper;
import com.garralin.cloudquery_leader.configtask.db.enumtb.EnumDomain;
import com.garralin.cloudquery_leader.iquery.bean.BhdlAndMjBean;
import com.garralin.cloudquery_leader.view.GwEditText;

import java.util.ArrayList;
import java.util.List;

public class ZghfDlmjAdapter extends RecyclerView.Adapter<ZghfDlmjAdapter.DlmjViewHolder> {

    private List<BhdlAndMjBean> sourceList;
    private List<BhdlAndMjBean> displayList;

    /**
     * Returns 0 when filterValid gets a null list; otherwise it counts the rows that have a
     * non-empty code and a positive area.
     */
    public int getValidCount(){
        List<BhdlAndMjBean> filterList=filterValid(displayList);
        return filterList==null?0:filterList.size();
    }

    /**
     * Returns "" when no row passes the filter, and also when serialization throws, because json
     * keeps its initial value.
     */
    public String getValidJson(){
        List<BhdlAndMjBean> filterList=filterValid(displayList);
        if(CollectionUtils2.isEmpty(filterList))return "";
        else{
            String json="";
            try{
                json=JSON.toJSONString(filterList);
            }catch (Exception e){e.printStackTrace();}
            return json;
        }
    }

    @NonNull
    @Override
    public DlmjViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bhdl_mj_layout,null);
        ZghfDlmjAdapter.DlmjViewHolder holder=new ZghfDlmjAdapter.DlmjViewHolder(itemView);
        return holder;
    }

    //耕地流出面积由Json确定，整改恢复面积由用户填写，检验合理性
    @Override
    public void onBindViewHolder(@NonNull DlmjViewHolder holder, int position) {
        // This bean comes from displayList, so edits never touch sourceList, which keeps the
        // original outflow areas used as the upper bound.
        BhdlAndMjBean bean=displayList.get(position);
        holder.labelView.setText("变化部分地类"+(position+1)+"：");
        holder.mjLabelView.setText("地类"+(position+1)+"整改恢复面积：");
        holder.bhdlView.setText(bean.getCode());
        if(!TextUtils.isEmpty(bean.getCode())){
            // Looks the code up in dictionary 300038; if an entry is found the row shows
            // "name-code", otherwise it keeps the raw code set just above.
            EnumDomain enumDomain= ConfigDbHelper.getInstance().getEnumDomainByCodeAndDicno(Long.parseLong("300038"),bean.getCode());
            if(enumDomain!=null) {
                holder.bhdlView.setText(enumDomain.f_name+"-"+enumDomain.f_code);
            }
        }
        // A recycled holder still carries the watcher from its previous row, so that watcher must
        // be detached first; otherwise the setText below would write this row's value into the
        // other row's bean.
        if(holder.mjWatcher!=null){
            holder.mjInput.removeTextChangedListener(holder.mjWatcher);
        }
        // The text is set before the new watcher is attached, so showing the stored value does not
        // run the validation.
        holder.mjInput.setText(bean.getMj());
        holder.mjWatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field empties mj, so filterValid drops this row.
                if(TextUtils.isEmpty(s.toString().trim())){
                    bean.setMj("");
                }else{
                    //校验不得大于耕地流出面积
                    double input=NumberUtils.parseDouble(s.toString().trim(),0);
                    // Both values are parsed with 0 as the fallback. With a source area of "3.5",
                    // input "4" clears the field and shows a toast, while "3.5" is stored.
                    double bhmj=NumberUtils.parseDouble(sourceList.get(position).getMj(),0);
                    if(input>bhmj){
                        // setText("") triggers afterTextChanged again with empty text, which
                        // resets mj to "".
                        holder.mjInput.setText("");
                        ToastUtil.showToast(holder.itemView.getContext(),"整改恢复面积不得大于耕地流出面积");
                    }else {
                        bean.setMj(s.toString().trim());
                    }
                }
            }
        };
        holder.mjInput.addTextChangedListener(holder.mjWatcher);
    }

    @Override
    public int getItemCount() { //返回RecyclerView的Item条目个数
        return displayList == null ? 0 : displayList.size();
    }

    /**
     * Reuses a shared row layout: it hides the arrow, the add/delete control and the unrelated
     * sections, and limits the area field to decimal input with a DecimalDigitsInputFilter of 2.
     */
    class DlmjViewHolder extends RecyclerView.ViewHolder{
        public TextView labelView,bhdlView,mjLabelView;
        public GwEditText mjInput;
        public TextWatcher mjWatcher;

        public DlmjViewHolder(@NonNull View view) {
            super(view);

            labelView = view.findViewById(R.id.tv_bhdl_label);
            bhdlView = view.findViewById(R.id.tv_bhdl);
            view.findViewById(R.id.iv_bhdl_arrow).setVisibility(View.GONE);

            mjLabelView = view.findViewById(R.id.tv_bhdlmj_label);
            mjInput = (GwEditText)view.findViewById(R.id.et_bhdlmj);
            mjInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            mjInput.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
            mjInput.setHint("不得大于流出面积");

            view.findViewById(R.id.iv_add_del).setVisibility(View.GONE);
            view.findViewById(R.id.divider_bhdlmj).setVisibility(View.GONE);
            view.findViewById(R.id.divider_gdlcqx).setVisibility(View.GONE);
            view.findViewById(R.id.ll_gdlcqx).setVisibility(View.GONE);
            view.findViewById(R.id.divider_nysc).setVisibility(View.GONE);
            view.findViewById(R.id.ll_nysc).setVisibility(View.GONE);
            view.findViewById(R.id.divider_gdlcqxtx).setVisibility(View.GONE);
            view.findViewById(R.id.ll_gdlcqxtx).setVisibility(View.GONE);
        }
    }

    /**
     * Returns null only for a null list; otherwise it returns a new list of the items whose code
     * is non-empty and whose area parses above 0, so "" or "0" is excluded.
     */
    private List<BhdlAndMjBean> filterValid(List<BhdlAndMjBean> rawList){
        if(rawList==null)return null;
        else{
            List<BhdlAndMjBean> filterList=new ArrayList<>();
            for(BhdlAndMjBean item:rawList){
                if(!TextUtils.isEmpty(item.getCode())&&(NumberUtils.parseDouble(item.getMj(),0)>0)){
                    filterList.add(item);
                }
            }
            return filterList;
        }
    }

    /**
     * If parsing throws or yields null, sourceList becomes empty; each display bean is a new
     * object that copies only the code.
     */
    public ZghfDlmjAdapter(String jsonStr) {
        jsonStr= NumberUtils.preprocessJson(jsonStr);
        try {
            sourceList = JSON.parseArray(jsonStr,BhdlAndMjBean.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(sourceList==null)sourceList=new ArrayList<>();

        displayList=new ArrayList<>();
        for(BhdlAndMjBean unit:sourceList){//用于赋值，脱离地址引用
            BhdlAndMjBean _tempUnit=new BhdlAndMjBean();
            _tempUnit.setCode(unit.getCode());
            displayList.add(_tempUnit);
        }
    }

    /**
     * Repeats the constructor's parsing and copying, which discards any areas entered so far, then
     * redraws every row.
     */
    public void setData(String jsonStr) {
        jsonStr= NumberUtils.preprocessJson(jsonStr);

        try {
            sourceList = JSON.parseArray(jsonStr,BhdlAndMjBean.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(sourceList==null)sourceList=new ArrayList<>();

        displayList=new ArrayList<>();
        for(BhdlAndMjBean unit:sourceList){//用于赋值，脱离地址引用
            BhdlAndMjBean _tempUnit=new BhdlAndMjBean();
            _tempUnit.setCode(unit.getCode());
            displayList.add(_tempUnit);
        }

        notifyDataSetChanged();
    }
}
