/*
 * Shows a list of people, each with a name and a check image whose selected state means the person
 * is chosen. Each bind starts the check from the person's isChosen flag. Tapping flips the image
 * and reports the position and new state to the OnItemClickListener.
 */
package com.garralin.cloudquery_leader.workmate.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.workmate.bean.Personal;

import java.util.List;

public class InviteRecyAdapter extends RecyclerView.Adapter<InviteRecyAdapter.InviteRecyViewHolder> {

    private LayoutInflater mInflater;
    /**
     * Held by reference; a null list is shown as empty.
     */
    private List<Personal> list;

    public InviteRecyAdapter(Context context, List<Personal> list) {
        mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final InviteRecyViewHolder holder, final int position) {
        Personal personal = list.get(position);
        holder.name.setText(personal.getName());
        // Resets the check from the bean on every bind, so a recycled row never keeps another
        // person's state.
        holder.checkBox.setSelected(personal.isChosen());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the image is flipped here; the Personal bean is unchanged. For example,
                // with isChosen false a tap selects the image and calls onSelect(v, position,
                // true), but a later rebind shows it unchecked again unless the listener stored
                // the new state.
                holder.checkBox.setSelected(!holder.checkBox.isSelected());
                if (mItemClickListener != null) {
                    mItemClickListener.onSelect(v, position, holder.checkBox.isSelected());
                }
            }
        });
    }

    @NonNull
    @Override
    public InviteRecyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = mInflater.inflate(R.layout.adapter_invite, parent, false);
        return new InviteRecyViewHolder(convertView);
    }

    class InviteRecyViewHolder extends RecyclerView.ViewHolder {
        private ImageView checkBox;
        private TextView name;

        public InviteRecyViewHolder(View itemView) {
            super(itemView);
            checkBox = (ImageView) itemView.findViewById(R.id.iv_check);
            name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Replaces the list and redraws every row; null shows an empty list.
     */
    public void updateData(List<Personal> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * item点击接口
     */
    public interface OnItemClickListener {
        void onSelect(View view, int position, boolean checked);
    }

    /**
     * Null until set; a tap still toggles the image while it is null, but nothing is reported.
     */
    private InviteRecyAdapter.OnItemClickListener mItemClickListener;

    /**
     * 为Adapter设置item点击接口
     */
    public void setOnItemClickListener(InviteRecyAdapter.OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}
