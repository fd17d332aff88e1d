/*
 * Lists people found by a search, showing each one's name and avatar and reporting row taps by
 * position. The list is held by reference and replaced through updateData, which redraws every
 * row. An OnItemClickListener, if set, receives each tap.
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
import com.garralin.cloudquery_leader.workmate.bean.Personal;

import java.util.List;

public class SearchPersonRecyclerAdapter extends RecyclerView.Adapter<SearchPersonRecyclerAdapter.SearchPersonViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied; null is shown as an empty list.
     */
    private List<Personal> list;

    public SearchPersonRecyclerAdapter(Context context, List<Personal> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchPersonViewHolder holder, final int position) {
        Personal personal = list.get(position);
        holder.name.setText(personal.getName());
        // Glide loads the icon URL through AvatarTransform, showing default_person while loading
        // and if the load fails.
        Glide.with(mContext).load(list.get(position).getIconUrl())
                .apply(new RequestOptions().transform(new AvatarTransform()).placeholder(R.drawable.default_person).error(R.drawable.default_person)).into(holder.avatar);
        // The whole row is the tap target. Each bind replaces the listener, and the new one
        // captures the position of this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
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
    public SearchPersonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = mInflater.inflate(R.layout.adapter_search_person, parent, false);
        return new SearchPersonViewHolder(convertView);
    }

    /**
     * Looks up the name and avatar views once per row view, so binds reuse them.
     */
    class SearchPersonViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;

        public SearchPersonViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            avatar = (ImageView) itemView.findViewById(R.id.img_avatar);
        }
    }

    /**
     * Replaces the held list and redraws every row.
     */
    public void updateData(List<Personal> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * item点击接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Null until setOnItemClickListener is called; taps before then do nothing.
     */
    private OnItemClickListener mItemClickListener;

    /**
     * 为Adapter设置item点击接口
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}
