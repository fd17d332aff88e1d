/*
 * Lists messages in a ListView-style widget. Each row shows a title, time, content, a badge for
 * new messages, an icon chosen by type and a divider. Rows are inflated once and reused through a
 * holder stored in the view tag. The holder also keeps the drawable that the layout first gave the
 * icon view, so a reused row can be given that drawable back. setMessages replaces the list and
 * redraws the rows, while the constructor only stores the list.
 */
package com.garralin.cloudquery_leader.adapter3;

import com.garralin.base.bean.GwMessage;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.PubDef;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    /**
     * The constructor replaces this list with its argument, which must not be null because
     * getCount calls size on it.
     */
    private List<GwMessage> messages = new ArrayList<>();

    public MessageAdapter(List<GwMessage> messages) {
        this.messages = messages;
    }

    /**
     * Swaps in a new list reference and refreshes every visible row.
     */
    public void setMessages(List<GwMessage> messages) {
        this.messages = messages;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id names a row slot rather than a particular message.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gw_message,
                    parent, false);
            holder = new MessageViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        holder.titleView.setText(messages.get(position).title);
        holder.timeView.setText(messages.get(position).time);
        holder.contentView.setText(messages.get(position).content);
        // INVISIBLE, unlike GONE, keeps the badge's space in the layout when a message is not new.
        if (messages.get(position).isNew) {
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newBadge.setVisibility(View.INVISIBLE);
        }

        // Only types 1 and 4 set their own icon. Other types show the image the layout gave the
        // view, even in a recycled row.
        switch (messages.get(position).type) {
            case 1:
                holder.icon.setImageResource(R.drawable.ic_sys_msg);
                break;
            case 4:
                holder.icon.setImageResource(R.drawable.ic_personal_msg);
                break;
            default:
                holder.icon.setImageDrawable(holder.layoutIcon);
                break;
        }
        // The divider shows on every row but the last, so with 4 messages rows 0 to 2 show it and
        // row 3 hides it.
        if (position != messages.size() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views and the icon's starting drawable for reuse across binds.
     */
    class MessageViewHolder {
        private ImageView icon;
        private ImageView newBadge;
        private TextView titleView;
        private TextView contentView;
        private TextView timeView;
        private View divider;
        /**
         * Captured once per inflated row, before any bind can change the icon's image.
         */
        private Drawable layoutIcon;

        public MessageViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.ivMsgIcon);
            // This must run right after the lookup, while the icon still shows the drawable from
            // the layout.
            layoutIcon = icon.getDrawable();
            newBadge = (ImageView) view.findViewById(R.id.ivNewBadge);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            contentView = (TextView) view.findViewById(R.id.tvContent);
            timeView = (TextView) view.findViewById(R.id.tvTime);
            divider = view.findViewById(R.id.viewDivider);
        }
    }
}
