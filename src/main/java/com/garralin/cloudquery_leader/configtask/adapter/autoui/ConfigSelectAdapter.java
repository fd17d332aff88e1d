/*
 * Shows a flat list of SelectBean options. The constructor's type chooses single or multiple
 * choice, each row's highlight follows its item's isSelect flag, and single-choice picks are
 * reported to an optional listener.
 */
package com.garralin.cloudquery_leader.configtask.adapter.autoui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectBean;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;

public class ConfigSelectAdapter extends CommomAdapter<SelectBean> {

    /**
     * 0 means single choice; any other value means multiple choice with no callback.
     */
    private int type;
    private OnSelectListener selectListener;

    public ConfigSelectAdapter(int type){
        this.type = type;
    }

    @Override
    public void bindData(final SelectBean item, CommonViewHolder holder, final int position) {
        final LinearLayout ll_item = holder.getView(R.id.ll_item);
        ImageView iv_sel = holder.getView(R.id.iv_sel);
        TextView tv_item = holder.getView(R.id.tv_item);
        ll_item.setSelected(item.isSelect);
        tv_item.setText(item.name);



        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type == 0) {
                    //单选框
                    for (SelectBean data:datas) {
                        ll_item.setSelected(data == item);
                        data.isSelect = (data == item);
                    }
                    ConfigSelectAdapter.this.notifyDataSetChanged();
                    if(selectListener != null)
                        selectListener.onSelect(item,position);
                }else {
                    //复选框
                    item.isSelect = !item.isSelect;
                    ConfigSelectAdapter.this.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.item_config_select;
    }

    /**
     * Receives the chosen item and its bound position; called only in single-choice mode.
     */
    public interface OnSelectListener {
        void onSelect(SelectBean item, int position);
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
