/*
 * Binds the cells of one vertical-table row, each FieldsBean becoming a cell that shows its
 * display value. The row adapter creates one of these per row and gives it that row's field list,
 * and the cells stack in a vertical list. Only the first cell draws a top divider while every cell
 * draws a bottom one, so two neighbouring cells share a single line.
 */
package com.garralin.cloudquery_leader.cloud.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.NumberUtils;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.CloudQueryItem;

import java.util.List;

/**
 * 描述：
 * 竖版表格中，单元格的数据适配器
 */
public class CloudVerticalTableCellAdapter extends RecyclerView.Adapter<CloudVerticalTableCellAdapter.CellViewHolder> {

    /**
     * Can be null, in which case getItemCount reports no cells and nothing is bound.
     */
    private final List<CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean> items;

    public CloudVerticalTableCellAdapter(List<CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @NonNull
    @Override
    public CellViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the XML root gets no layout parameters from a parent
        // here.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cloud_service_table_vertical_cell, null);
        return new CellViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CellViewHolder holder, int position) {
        // defaultIfEmpty is given "" as the fallback, so the text is set on every bind and a
        // recycled cell does not keep older text.
        holder.cellText.setText(NumberUtils.defaultIfEmpty(items.get(position).getDisplayValue(), ""));
        // Example: three cells give one top line plus three bottom lines, four lines in all, with
        // none doubled.
        if (position == 0) {
            holder.topDivider.setVisibility(View.VISIBLE);
        } else {
            holder.topDivider.setVisibility(View.GONE);
        }
        holder.bottomDivider.setVisibility(View.VISIBLE);
    }

    static class CellViewHolder extends RecyclerView.ViewHolder {
        TextView cellText;

        View topDivider;
        View bottomDivider;

        public CellViewHolder(@NonNull View itemView) {
            super(itemView);
            this.cellText = itemView.findViewById(R.id.tv_cloud_cell);
            this.topDivider = itemView.findViewById(R.id.cell_top);
            this.bottomDivider = itemView.findViewById(R.id.cell_bottom);
        }
    }
}
