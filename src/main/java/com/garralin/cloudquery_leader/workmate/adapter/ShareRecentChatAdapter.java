/*
 * Lists recent chats to share to, showing each chat's name, an avatar chosen by chat type, and a
 * check image that reflects its chosen flag. Click and long-click listeners are attached once,
 * when each row view is created, and they report only the view, so the receiver must work out
 * which chat was tapped. Whether the check image is shown at all depends on
 * ShareActivity.isMultiSelect at the moment each row view is created.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.view.AvatarTransform;
import com.garralin.cloudquery_leader.workmate.Chat.bean.ChatBasic;
import com.garralin.cloudquery_leader.workmate.ShareActivity;

import java.util.List;

public class ShareRecentChatAdapter extends RecyclerView.Adapter<ShareRecentChatAdapter.ShareRecentChatViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference; null is shown as an empty list.
     */
    private List<ChatBasic> list;

    public ShareRecentChatAdapter(Context context, List<ChatBasic> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ShareRecentChatViewHolder holder, int position) {
        holder.name.setText(list.get(position).getName());
        //是否选中
        if (list.get(position).isChosen()) {
            holder.selectBox.setSelected(true);
        } else {
            holder.selectBox.setSelected(false);
        }
        // Type 1 loads the icon URL through AvatarTransform, with default_person_white as
        // placeholder and error image; type 2 shows the fixed instant_pc image.
        if (list.get(position).getType() == 1) {
            Glide.with(mContext).load(list.get(position).getIconUrl())
                    .apply(new RequestOptions().transform(new AvatarTransform()).placeholder(R.drawable.default_person_white).error(R.drawable.default_person_white)).into(holder.avatar);
        } else if (list.get(position).getType() == 2) {
            Glide.with(mContext).load(R.drawable.instant_pc).into(holder.avatar);
        }
    }

    @NonNull
    @Override
    public ShareRecentChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = mInflater.inflate(R.layout.adapter_share_recent_chat, parent, false);
        ShareRecentChatViewHolder holder = new ShareRecentChatViewHolder(convertView);
        // Attached here, once per holder, not in onBindViewHolder, so no position is captured; the
        // listener gets only the tapped view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v);
                }
            }
        });
        // Returning true consumes the long press, so no click follows it.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemLongClick(v);
                }
                return true;
            }
        });
        return holder;
    }

    class ShareRecentChatViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private ImageView avatar;
        private ImageView selectBox;

        public ShareRecentChatViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.img_avatar);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            selectBox = (ImageView) itemView.findViewById(R.id.img_check);
            // Read once per holder. Holders made while multi-select is off keep the check hidden,
            // since binding never sets its visibility.
            if (!ShareActivity.isMultiSelect) {
                selectBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the held list and redraws every row.
     */
    public void updateData(List<ChatBasic> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * item点击接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view);

        void onItemLongClick(View view);
    }

    /**
     * Checked at tap time, so it can be set after rows already exist; taps while it is null do
     * nothing.
     */
    private ShareRecentChatAdapter.OnItemClickListener mItemClickListener;

    /**
     * 为Adapter设置item点击接口
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}
