/*
 * Shows a list of friend requests, one swipeable row per Personal, with name, avatar, request
 * message and either an accept button or a status label. The adapter keeps a reference to the
 * caller's list and reads it on each bind; updateData swaps that reference and redraws every row.
 * Taps on accept, delete and the row body go, with the bound position, to a single
 * OnItemClickListener that can be set at any time. Until it is set, those taps do nothing.
 */
package com.garralin.cloudquery_leader.workmate.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.view.AvatarTransform;
import com.garralin.cloudquery_leader.view.cehua.SwipeMenuLayout;
import com.garralin.cloudquery_leader.workmate.bean.Personal;

import java.util.List;

public class FriendRequestAdapter extends RecyclerView.Adapter<FriendRequestAdapter.FriendRequestViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied, so changes the caller makes to this list only show after a
     * notify call such as updateData.
     */
    private List<Personal> list;

    public FriendRequestAdapter(Context context, List<Personal> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final FriendRequestViewHolder holder, final int position) {
        Personal personal = list.get(position);
        holder.name.setText(personal.getName());
        // Glide loads the icon URL into the avatar through AvatarTransform, showing default_person
        // while loading and again if the load fails.
        Glide.with(mContext).load(list.get(position).getIconUrl())
                .apply(new RequestOptions().transform(new AvatarTransform())
                        .placeholder(R.drawable.default_person).error(R.drawable.default_person)).into(holder.avatar);
        // Besides an empty reason, the literal four-letter text "null" also counts as missing; the
        // fallback is "我是" followed by the person's name.
        if (TextUtils.isEmpty(personal.getApplyReason()) || "null".equals(personal.getApplyReason())) {
            //申请信息为空或为null则展示默认信息
            holder.applyReason.setText("我是" + personal.getName());
        } else {
            holder.applyReason.setText(personal.getApplyReason());
        }
        // Status 0 shows the accept button. Statuses 1 and 2 hide it and show a fixed label in
        // statusText instead.
        if (personal.getFriendApplyStatus() == 0) {
            //未处理
            holder.acceptButton.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.GONE);
        } else if (personal.getFriendApplyStatus() == 1) {
            //已接受
            holder.acceptButton.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText("已接受");
        } else if (personal.getFriendApplyStatus() == 2) {
            //已拒绝
            holder.acceptButton.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText("已拒绝");
        }
        // Each bind replaces the listeners from the row's previous binding, and each new listener
        // captures the position passed to this bind.
        holder.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onAccept(v, position);
                }
            }
        });
        // Closes the swipe menu before reporting the delete; the cast needs the row's root view to
        // be a SwipeMenuLayout.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SwipeMenuLayout) holder.itemView).closeMenu();
                if (mItemClickListener != null) {
                    mItemClickListener.onDelete(v, position);
                }
            }
        });
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @NonNull
    @Override
    public FriendRequestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View convertView = mInflater.inflate(R.layout.adapter_friend_request, parent, false);
        return new FriendRequestViewHolder(convertView);
    }

    /**
     * Looks up the row's child views once, so each bind reuses them without further findViewById
     * calls; acceptButton is a TextView in this layout.
     */
    class FriendRequestViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;
        TextView applyReason;
        TextView acceptButton;
        Button deleteButton;
        TextView statusText;
        View contentView;

        public FriendRequestViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            applyReason = (TextView) itemView.findViewById(R.id.tv_content);
            acceptButton = (TextView) itemView.findViewById(R.id.tv_receive);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
            deleteButton = (Button) itemView.findViewById(R.id.btn_delete);
            contentView = itemView.findViewById(R.id.LinearLayoutContent);
        }
    }

    /**
     * Replaces the held list and redraws all rows; passing null shows an empty list.
     */
    public void updateData(List<Personal> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * item点击接口
     */
    public interface OnItemClickListener {
        /**
         * Each callback receives the tapped view and the adapter position captured when the row
         * was bound.
         */
        void onAccept(View view, int position);

        void onRefuse(View view, int position);

        void onItemClick(View view, int position);

        void onDelete(View v, int pos);
    }

    /**
     * Null until setOnItemClickListener is called; every callback checks it at tap time, so taps
     * before then are ignored.
     */
    private OnItemClickListener mItemClickListener;

    /**
     * 为Adapter设置item点击接口
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

}
