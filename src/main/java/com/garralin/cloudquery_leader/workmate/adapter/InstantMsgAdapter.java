/*
 * Renders the recent-chats list, one swipeable row per ChatBasic. Each row shows the name, the
 * last message and its time, an unread badge, a pinned mark, and an avatar chosen by chat type.
 * The unread count goes into one of two badges depending on the chat's notify setting and is
 * capped at 99. Row taps, long presses and the swipe menu's delete go, with the position, to one
 * OnItemClickListener. updateData swaps the list and redraws everything.
 */
package com.garralin.cloudquery_leader.workmate.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.util.TimeUtil;
import com.garralin.cloudquery_leader.view.AvatarTransform;
import com.garralin.cloudquery_leader.view.cehua.SwipeMenuLayout;
import com.garralin.cloudquery_leader.workmate.Chat.bean.ChatBasic;
import com.garralin.cloudquery_leader.workmate.Chat.bean.ChatMessage;

import java.util.List;

public class InstantMsgAdapter extends RecyclerView.Adapter<InstantMsgAdapter.InstantMsgViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference; a null value counts as an empty list.
     */
    private List<ChatBasic> msgList;

    public InstantMsgAdapter(Context context, List<ChatBasic> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        msgList = list;
    }

    @Override
    public int getItemCount() {
        return msgList != null ? msgList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final InstantMsgViewHolder holder, final int position) {
        ChatBasic chatBasic = msgList.get(position);
        ChatMessage lastChatMessage = chatBasic.getLastChatMessage();//最近的聊天信息
        int redNum = chatBasic.getRedNum();
        // A positive count goes to unreadBadge, or to mutedBadge when getIsIgnoreNotify() is 2.
        // The other badge is hidden, so a recycled row never shows both.
        if (redNum > 0) {
            // Caps the displayed count at 99, for example a count of 150 shows "99".
            redNum = redNum > 99 ? 99 : redNum;
            //判断是否是免打扰
            if (chatBasic.getIsIgnoreNotify() != 2) {
                holder.unreadBadge.setVisibility(View.VISIBLE);
                holder.mutedBadge.setVisibility(View.GONE);
                holder.unreadBadge.setText(redNum + "");
            } else {
                holder.unreadBadge.setVisibility(View.GONE);
                holder.mutedBadge.setVisibility(View.VISIBLE);
                holder.mutedBadge.setText(redNum + "");
            }
        } else {
            // With no unread messages both badges are hidden, which clears any badge left from the
            // row's previous binding.
            holder.unreadBadge.setVisibility(View.GONE);
            holder.mutedBadge.setVisibility(View.GONE);
        }
        holder.name.setText(chatBasic.getName());
        // A missing message or empty content shows a single space, which also overwrites text left
        // from the recycled row.
        if (lastChatMessage == null || TextUtils.isEmpty(lastChatMessage.getContent())) {
            holder.lastMessage.setText(" ");
        } else {
            holder.lastMessage.setText(lastChatMessage.getContent());
        }
        // The time is boxed and may be null. Null and 0 both mean no time and show a space; any
        // other value is formatted by TimeUtil.getDateToString2.
        if (lastChatMessage == null || lastChatMessage.getTime() == null || lastChatMessage.getTime() == 0) {
            holder.time.setText(" ");
        } else {
            holder.time.setText(TimeUtil.getDateToString2(lastChatMessage.getTime()));
        }
        // A nonzero top time sets the root view's selected state. Zero clears it, so recycled rows
        // do not keep a pinned mark.
        if (chatBasic.getTopTime() == 0) {
            holder.itemView.setSelected(false);
        } else {
            holder.itemView.setSelected(true);
        }
        // Type 2 shows the built-in instant_pc image. Type 1 loads the chat's icon URL through
        // AvatarTransform, or shows default_person_white when the URL is empty.
        if (chatBasic.getType() == 2) {
            Glide.with(mContext).load(R.drawable.instant_pc).into(holder.avatar);
        } else if (chatBasic.getType() == 1) {
            if (TextUtils.isEmpty(chatBasic.getIconUrl())) {
                holder.avatar.setImageResource(R.drawable.default_person_white);
            } else {
                //个人头像
                Glide.with(mContext).load(chatBasic.getIconUrl()).apply(new RequestOptions().transform(new AvatarTransform())
                        .placeholder(R.drawable.default_person_white).error(R.drawable.default_person_white)).into(holder.avatar);
            }
        }

        // Each bind replaces the row's listeners, and each listener captures the position of this
        // bind.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, position);
                }
            }
        });
        // Returning true consumes the long press, so the ordinary click listener does not also
        // fire.
        holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemLongClick(v, position);
                }
                return true;
            }
        });
        // Closes the swipe menu before reporting the delete; the cast needs the row's root view to
        // be a SwipeMenuLayout.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SwipeMenuLayout) holder.itemView).closeMenu();
                if (mItemClickListener != null) {
                    mItemClickListener.onItemDelete(v, position);
                }
            }
        });
    }

    @NonNull
    @Override
    public InstantMsgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = mInflater.inflate(R.layout.adapter_instant_msg, parent, false);
        return new InstantMsgViewHolder(convertView);
    }

    /**
     * Looks up child views once per row view; the delete target is the layout_delete container,
     * held as a plain View.
     */
    class InstantMsgViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;
        TextView lastMessage;
        TextView time;
        TextView unreadBadge;
        TextView mutedBadge;
        View contentView;
        View deleteButton;

        public InstantMsgViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_chat_avatar);
            ImageView dimmingAvatar = (ImageView) itemView.findViewById(R.id.iv_chat_dimming);
            name = (TextView) itemView.findViewById(R.id.tv_msg_name);
            lastMessage = (TextView) itemView.findViewById(R.id.tv_last_msg);
            time = (TextView) itemView.findViewById(R.id.tv_msg_time);
            unreadBadge = (TextView) itemView.findViewById(R.id.tv_unread_badge);
            mutedBadge = (TextView) itemView.findViewById(R.id.tv_muted_badge);
            deleteButton = itemView.findViewById(R.id.layout_delete);
            contentView = itemView.findViewById(R.id.layout_content);
        }
    }

    /**
     * Replaces the list and redraws every row without working out which rows changed.
     */
    public void updateData(List<ChatBasic> list) {
        this.msgList = list;
        this.notifyDataSetChanged();
    }

    /**
     * item点击接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

        void onItemDelete(View view, int position);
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
