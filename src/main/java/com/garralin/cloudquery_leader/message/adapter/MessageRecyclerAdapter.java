package com.garralin.cloudquery_leader.message.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.bean.GwMessage;
import com.garralin.cloudquery_leader.R;

import java.util.List;

/**
 * Message rows (title, time, content, new badge) in a RecyclerView; a tap reports the row's
 * position. Keeps the caller's list by reference.
 */
public class MessageRecyclerAdapter extends RecyclerView.Adapter<MessageRecyclerAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    private final List<GwMessage> messages;
    private OnItemClickListener listener;

    public MessageRecyclerAdapter(List<GwMessage> messages) {
        this.messages = messages;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gw_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        GwMessage message = messages.get(position);
        holder.titleView.setText(message.title);
        holder.timeView.setText(message.time);
        holder.contentView.setText(message.content);
        holder.newBadge.setVisibility(message.isNew ? View.VISIBLE : View.INVISIBLE);
        holder.divider.setVisibility(position != messages.size() - 1 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView newBadge;
        final TextView titleView;
        final TextView contentView;
        final TextView timeView;
        final View divider;

        Holder(View view) {
            super(view);
            newBadge = view.findViewById(R.id.ivNewBadge);
            titleView = view.findViewById(R.id.tvTitle);
            contentView = view.findViewById(R.id.tvContent);
            timeView = view.findViewById(R.id.tvTime);
            divider = view.findViewById(R.id.viewDivider);
        }
    }
}
