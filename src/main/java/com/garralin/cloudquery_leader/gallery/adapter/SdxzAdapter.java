/*
 * Shows a list of SdxzBean names and hands row taps to a registered listener. The adapter never
 * changes selection itself. The caller's listener must update the beans and notify the adapter so
 * that the highlighted row changes.
 */
package com.garralin.cloudquery_leader.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.gallery.bean.SdxzBean;
import com.garralin.cloudquery_leader.util.StringUtil;

import java.util.List;

public class SdxzAdapter extends RecyclerView.Adapter<SdxzAdapter.SdxzViewHolder> {
    private OnItemClickListener listener;
    private List<SdxzBean> items;

    public SdxzAdapter(List<SdxzBean> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final SdxzViewHolder holder, final int position) {
        // The row's selected state comes straight from the bean's isSel flag, so the highlight
        // only changes after the list data changes and the row is bound again.
        holder.itemView.setSelected(items.get(position).isSel());
        // An empty default is passed to StringUtil.getString for the name.
        holder.nameView.setText(StringUtil.getString(items.get(position).getName(), ""));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    // The position is the one captured when the row was bound. It is not re-read
                    // at click time.
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is created and items.get is never called.
        return items == null ? 0 : items.size();
    }

    @Override
    public SdxzViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_task_name, parent, false);
        return new SdxzViewHolder(view);
    }

    class SdxzViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;

        public SdxzViewHolder(View itemView) {
            super(itemView);
            // The shared row layout has a selection icon, which is hidden here so rows show only
            // their text.
            itemView.findViewById(R.id.img_select).setVisibility(View.GONE);
            nameView = itemView.findViewById(R.id.textview);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
