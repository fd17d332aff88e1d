/*
 * Shows a tree of SelectEnumDomain entries as nested lists. A row that has children and lies above
 * the level limit embeds a child RecyclerView, backed by a new PopConfigFilterValueAdapter with
 * the same limit. Tapping such a row toggles its expanded state, while leaf rows and the select
 * image toggle selection through setTreeSel. When an entry above level 1 changes, the child
 * adapter reports it through OnTreeSelectListener. The parent row then recomputes its isSel from
 * whether all its children are selected and rebinds itself, one level up.
 */
package com.garralin.cloudquery_leader.configtask.adapter.autoui;

import com.garralin.cloudquery_leader.R;
import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectEnumDomain;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;

public class PopConfigFilterValueAdapter extends CommomAdapter<SelectEnumDomain> {

    private OnTreeSelectListener onItemClickListener;
    /**
     * Deepest selectable level. With 0 there is no limit: every entry shows a select image and any
     * entry with children can expand. With 2, only level-2 entries show the image, and entries at
     * level 2 or deeper never expand.
     */
    private int fieldDicLevel;

    public PopConfigFilterValueAdapter(int fieldDicLevel) {
        this.fieldDicLevel = fieldDicLevel;
    }

    @Override
    public int getLayout(int position) {
        return R.layout.item_pop_config_filter_value;
    }

    @Override
    public void bindData(final SelectEnumDomain selectEnumDomain, final CommonViewHolder holder, final int position) {
        Context context = holder.itemView.getContext();
        View fullview = holder.getView(R.id.fullview);
        ImageView selectImg = (ImageView) holder.getView(R.id.select_img_7f0806f3);
        TextView name = (TextView) holder.getView(2131234157);
        TextView expandText = (TextView) holder.getView(R.id.expand_text);
        View childLayout = holder.getView(R.id.child_layout_7f0805c5);
        RecyclerView childRecycler = (RecyclerView) holder.getView(R.id.child_recycler);

        // A new layout manager, and for expandable rows a new child adapter, is made on every
        // bind, so expansion and selection state live in the SelectEnumDomain objects rather than
        // in the adapters.
        childRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        name.setText(selectEnumDomain.getEnumDomain().f_name);
        if (this.fieldDicLevel == 0 || this.fieldDicLevel == selectEnumDomain.getEnumDomain().f_level) {
            selectImg.setVisibility(View.VISIBLE);
            selectImg.setSelected(selectEnumDomain.isSel());
        } else {
            selectImg.setVisibility(View.GONE);
        }
        // A row is a leaf when it sits at or deeper than the limit level, or when its child list
        // is null or empty. A leaf hides the expand text and toggles selection on a full-row tap.
        if ((this.fieldDicLevel != 0 && selectEnumDomain.getEnumDomain().f_level >= this.fieldDicLevel) || selectEnumDomain.getChildEnumDomains() == null || selectEnumDomain.getChildEnumDomains().size() <= 0) {
            expandText.setVisibility(View.GONE);
            fullview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectEnumDomain.setTreeSel(!selectEnumDomain.isSel());
                    notifyItemChanged(position);
                    // Level-1 entries never notify, so a level-1 change reaches no parent
                    // listener.
                    if (selectEnumDomain.getEnumDomain().f_level > 1 && onItemClickListener != null) {
                        onItemClickListener.onTreeSelect(position);
                    }
                }
            });
        } else {
            expandText.setVisibility(View.VISIBLE);
            final PopConfigFilterValueAdapter adapter = new PopConfigFilterValueAdapter(this.fieldDicLevel);
            adapter.setOnItemClickListener(new OnTreeSelectListener() {
                @Override
                public void onTreeSelect(int pos) {
                    // The parent counts as selected only when every child is; a single unselected
                    // child clears it. It is rebound only when its state really changes, and it is
                    // updated with setSel, while taps use setTreeSel.
                    boolean isChildSel = true;
                    for (SelectEnumDomain childValue : selectEnumDomain.getChildEnumDomains()) {
                        if (!childValue.isSel()) {
                            isChildSel = false;
                            break;
                        }
                    }
                    if ((isChildSel && !selectEnumDomain.isSel()) || (!isChildSel && selectEnumDomain.isSel())) {
                        selectEnumDomain.setSel(isChildSel);
                        notifyItemChanged(position);
                    }
                }
            });
            adapter.setDatas(selectEnumDomain.getChildEnumDomains());
            childRecycler.setAdapter(adapter);

            // The expand text and child list visibility follow the stored isExpand flag; the row
            // tap below flips that flag and rebinds the row.
            if (selectEnumDomain.isExpand()) {
                expandText.setText("收起");
                childLayout.setVisibility(View.VISIBLE);
            } else {
                expandText.setText("展开");
                childLayout.setVisibility(View.GONE);
            }
            fullview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectEnumDomain.setExpand(!selectEnumDomain.isExpand());
                    notifyItemChanged(position);
                }
            });
            selectImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectEnumDomain.setTreeSel(!selectEnumDomain.isSel());
                    notifyItemChanged(position);
                    if (selectEnumDomain.getEnumDomain().f_level > 1 && onItemClickListener != null) {
                        onItemClickListener.onTreeSelect(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null data list counts as zero rows.
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    public void setOnItemClickListener(OnTreeSelectListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Package-private; the only implementation here is the parent's anonymous listener built in
     * bindData.
     */
    interface OnTreeSelectListener {

        void onTreeSelect(int pos);

    }

}
