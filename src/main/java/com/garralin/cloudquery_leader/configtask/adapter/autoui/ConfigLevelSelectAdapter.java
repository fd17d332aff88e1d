/*
 * Renders a tree of SelectBean choices, where an open row holds a nested ConfigLevelSelectAdapter
 * built with the same type, level and support flag. Type 0 is single choice within one list and
 * reports the pick to the listener; other types toggle items independently. A row accepts taps
 * only while its marker icon is visible, which happens when isSupport is true or the item's level
 * equals the adapter's level. Picks in nested lists pass up through each parent's listener.
 */
package com.garralin.cloudquery_leader.configtask.adapter.autoui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectBean;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;
import com.garralin.cloudquery_leader.util.CollectionUtil;

public class ConfigLevelSelectAdapter extends CommomAdapter<SelectBean> {

    /**
     * 0 means single choice; any other value means multiple choice.
     */
    private int type;
    private OnSelectListener selectListener;
    /**
     * Rows whose item level equals this value always show the marker and accept taps, even when
     * isSupport is false.
     */
    private int level;
    private boolean isSupport;//当前实例层级是否支持选中

    public ConfigLevelSelectAdapter(int type, int level, boolean isSupport) {
        this.type = type;
        this.level = level;
        this.isSupport = isSupport;
    }

    @Override
    public void bindData(final SelectBean item, CommonViewHolder holder, final int position) {
        final LinearLayout ll_item = holder.getView(R.id.ll_item);
        final ImageView iv_sel = holder.getView(R.id.iv_sel);
        TextView tv_item = holder.getView(R.id.tv_item);
        ll_item.setSelected(item.isSelect);
        tv_item.setText(item.name);

        if(isSupport){
            iv_sel.setVisibility(View.VISIBLE);
        }else {
            iv_sel.setVisibility(View.GONE);
        }

        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marker visibility doubles as the selectable flag, so this check relies on the
                // level override further down having run during bind.
                if (iv_sel.getVisibility() != View.VISIBLE)
                    return;
                if (type == 0) {
                    //单选框
                    for (SelectBean data : datas) {
                        ll_item.setSelected(data == item);
                        data.isSelect = (data == item);
                    }
                    // Redraws the whole list, since any sibling's highlight may have changed.
                    ConfigLevelSelectAdapter.this.notifyDataSetChanged();
                    if (selectListener != null)
                        selectListener.onSelect(item, position);
                } else {
                    //复选框
                    item.isSelect = !item.isSelect;
                    ConfigLevelSelectAdapter.this.notifyDataSetChanged();
                }
            }
        });


        if(level == item.level){
            iv_sel.setVisibility(View.VISIBLE);
        }


        final RecyclerView recy_son = holder.getView(R.id.recy_son);
        recy_son.setVisibility(item.isOpen ? View.VISIBLE :View.GONE);
        if(item.isOpen){
            recy_son.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(),LinearLayoutManager.VERTICAL,false));
            // Built afresh whenever an open row binds, sharing this adapter's type, level and
            // support flag.
            ConfigLevelSelectAdapter configSelectAdapter = new ConfigLevelSelectAdapter(type,level,isSupport);
            recy_son.setAdapter(configSelectAdapter);
            configSelectAdapter.setDatas(item.sonSelectBeans);
            // Forwards child picks unchanged, so position is the index within the child list, not
            // within this one.
            configSelectAdapter.setSelectListener(new OnSelectListener() {
                @Override
                public void onSelect(SelectBean item, int position) {
                    if(selectListener != null)
                        selectListener.onSelect(item,position);
                }
            });
        }



        final TextView tv_open_close = holder.getView(R.id.tv_open_close);
        // The toggle is hidden for rows without children, so isOpen can only be changed where
        // there is something to show.
        if(CollectionUtil.isEmpty(item.sonSelectBeans)){
            tv_open_close.setVisibility(View.GONE);
        }else {
            tv_open_close.setVisibility(View.VISIBLE);
        }
        tv_open_close.setText(item.isOpen ? "收起" : "展开");
        tv_open_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.isOpen = !item.isOpen;
                tv_open_close.setText(item.isOpen ? "收起" : "展开");
                // The rebind reruns the open/close branch above, which attaches the nested list or
                // hides it.
                notifyItemChanged(position);
            }
        });

    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.item_config_level_select;
    }

    public interface OnSelectListener {
        void onSelect(SelectBean item, int position);
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
