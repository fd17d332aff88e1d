/*
 * Lays out a vertical table as a list of row views, each holding a nested vertical RecyclerView of
 * cells fed by CloudVerticalTableCellAdapter. The width of a row view depends on how many rows
 * there are: up to four rows split the given width evenly, while more rows get a fixed 200dp each.
 * Only the first row is marked selected and shows a left border, and every row shows a right
 * border, so neighbouring rows share one border line.
 */
package com.garralin.cloudquery_leader.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.DensityUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.CloudQueryItem;

import java.util.List;

/**
 * 描述：
 * 竖版表格中，每一行的数据适配器
 */
public class CloudVerticalTableRowAdapter extends RecyclerView.Adapter<CloudVerticalTableRowAdapter.RowViewHolder> {

    /**
     * 表格可用的总宽度，不超过 4 行时按行数均分
     */
    private final int cellWidth;

    /**
     * 每一行单元格的数据
     */
    private final List<List<CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean>> rows;

    /**
     * cellWidth is in pixels, the same unit as the dip2px value used when there are more than four
     * rows.
     */
    public CloudVerticalTableRowAdapter(List<List<CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean>> rows,
                                        int cellWidth) {
        this.rows = rows;
        this.cellWidth = cellWidth;
    }

    @Override
    public int getItemCount() {
        if (rows == null) {
            return 0;
        }
        return rows.size();
    }

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cloud_service_table_vertical_row, null);
        return new RowViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        int itemWidth;
        // Example: cellWidth 1000 with 3 rows gives 333 px per row, since integer division drops
        // the remainder. With 5 rows each row is 200dp wide and the total can exceed cellWidth.
        // rows.size() is at least 1 here because a bind only happens for an existing position.
        if (rows.size() <= 4) {
            itemWidth = cellWidth / rows.size();
        } else {
            itemWidth = DensityUtil.dip2px(context, 200.0F);
        }
        // The width is set explicitly while the height wraps the stacked cells.
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        // True only for the first row, and reset to false on the others because holders are
        // recycled.
        holder.itemView.setSelected(position == 0);

        // A fresh cell adapter is made on each bind and replaces whatever adapter a recycled
        // holder had.
        CloudVerticalTableCellAdapter adapter = new CloudVerticalTableCellAdapter(rows.get(position));
        holder.cellRecycler.setAdapter(adapter);
        if (position == 0) {
            holder.leftCell.setVisibility(View.VISIBLE);
        } else {
            holder.leftCell.setVisibility(View.GONE);
        }
        holder.rightCell.setVisibility(View.VISIBLE);
    }

    static class RowViewHolder extends RecyclerView.ViewHolder {

        RecyclerView cellRecycler;

        View leftCell;

        View rightCell;

        public RowViewHolder(@NonNull View itemView) {
            super(itemView);
            this.leftCell = itemView.findViewById(R.id.row_left);
            this.rightCell = itemView.findViewById(R.id.row_right);

            this.cellRecycler = itemView.findViewById(R.id.cloud_vertical_row_recycler);
            // The layout manager is set once per holder; only the adapter changes on each bind.
            cellRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
        }
    }
}
