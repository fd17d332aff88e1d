/*
 * A RecyclerView adapter that shows the chosen people as avatar and name tiles. It keeps the list
 * it is given by reference, so addData and removeData change that same list and then refresh every
 * row. updateData replaces the reference, and later add and remove calls act on the new list.
 */
package com.garralin.cloudquery_leader.workmate.adapter;

import android.content.Context;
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

public class CreateGroupPreviewAdapter extends RecyclerView.Adapter<CreateGroupPreviewAdapter.PersonViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<Personal> list;

    public CreateGroupPreviewAdapter(Context context, List<Personal> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items, so the adapter can be created before any data exists.
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder, int position) {
        Personal personal = list.get(position);
        holder.name.setText(personal.getName());
        Glide.with(mContext)
                .load(personal.getIconUrl())
                .apply(new RequestOptions().transform(new AvatarTransform()).placeholder(R.drawable.icon_default_avatar).error(R.drawable.icon_default_avatar))
                .into(holder.avatar);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = mInflater.inflate(R.layout.item_create_group_preview, parent, false);
        PersonViewHolder personViewHolder = new PersonViewHolder(view);
        return personViewHolder;
    }

    public void addData(Personal personal) {
        // Appends to the end of the shared list. notifyDataSetChanged rebinds all rows rather than
        // animating one insert.
        this.list.add(personal);
        notifyDataSetChanged();
    }

    public void removeData(Personal personal) {
        // List.remove matches by equals and drops only the first matching entry. An object that is
        // not in the list leaves it unchanged.
        this.list.remove(personal);
        notifyDataSetChanged();
    }

    public void updateData(List<Personal> list) {
        // The old list is no longer touched by this adapter after the swap.
        this.list = list;
        notifyDataSetChanged();
    }

    class PersonViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        TextView name;

        public PersonViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.item_create_group_preview_avatar_iv);
            name = itemView.findViewById(R.id.item_contacts_nickname_tv);
        }
    }
}
