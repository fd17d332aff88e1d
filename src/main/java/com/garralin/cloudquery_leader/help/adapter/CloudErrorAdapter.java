/*
 * Lists cloud error records with their solve status, error type and creation time. The time is
 * parsed with one formatter from Constant and re-printed with another. Taps on a row report its
 * bound position to an optional listener.
 */
package com.garralin.cloudquery_leader.help.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.NumberUtils;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.help.bean.CloudErrorEntity;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * 云错误记录列表
 */

public class CloudErrorAdapter extends RecyclerView.Adapter<CloudErrorAdapter.ErrorViewHolder> {

    /**
     * The caller's list, not a copy; a null list shows no rows.
     */
    private final List<CloudErrorEntity> errors;
    private OnItemClickListener itemClickListener;

    /**
     * 创建实例
     *
     * @param errors 云错误记录列表
     */
    public CloudErrorAdapter(List<CloudErrorEntity> errors) {
        this.errors = errors;
    }

    @Override
    public void onBindViewHolder(ErrorViewHolder holder, final int position) {
        // Only solveStatus 1 counts as solved; every other value shows the unsolved label.
        String statusStr = "未解决";
        if (errors.get(position).getSolveStatus() == 1) {
            statusStr = "已解决";
        }
        holder.statusText.setText("【" + statusStr + "】");
        holder.typeText.setText(errors.get(position).getErrorType());
        String timeStr = "";
        try {
            // The create time goes through NumberUtils.orDefault with an empty fallback before
            // parsing. A parse failure is caught and logged, leaving the time blank while binding
            // continues.
            Date date = Constant.SDF_CLOUD_ERROR_SERVER.parse(NumberUtils.orDefault(errors.get(position).getCreateTime(), ""));
            // Guards against a null result so the display format is applied only to a parsed date.
            if (date != null) {
                timeStr = Constant.SDF_CLOUD_ERROR_DISPLAY.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.timeText.setText(NumberUtils.orDefault(timeStr, ""));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time, so rows must be rebound after
                // items move for the reported index to stay correct.
                if (itemClickListener != null)
                    itemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public ErrorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_error_record, parent, false);
        return new ErrorViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return errors == null ? 0 : errors.size();
    }

    class ErrorViewHolder extends RecyclerView.ViewHolder {

        TextView statusText;
        TextView typeText;
        TextView timeText;

        ErrorViewHolder(View itemView) {
            super(itemView);
            statusText = itemView.findViewById(R.id.item_cloud_error_tv_solve);
            typeText = itemView.findViewById(R.id.item_cloud_error_tv_type);
            timeText = itemView.findViewById(R.id.item_cloud_error_tv_time);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
