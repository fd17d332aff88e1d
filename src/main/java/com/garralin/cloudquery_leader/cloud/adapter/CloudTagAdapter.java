/*
 * Shows a list of CloudTag objects, each row with a check icon and the tag text, and lets a tap
 * flip a tag's selection in place. The adapter keeps the caller's list and changes its elements
 * directly, so the caller can read selections back from the same objects. A tap redraws only the
 * tapped row's icon and makes no notify call.
 */
package com.garralin.cloudquery_leader.cloud.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.CloudTag;

import java.util.List;

public class CloudTagAdapter extends RecyclerView.Adapter<CloudTagAdapter.TagViewHolder> {
    /**
     * The caller's own list, not a copy, so selection changes are written into its elements; a
     * null list shows zero rows.
     */
    private final List<CloudTag> tags;

    public CloudTagAdapter(List<CloudTag> tags) {
        this.tags = tags;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View inflate = layoutInflater.inflate(R.layout.item_cloud_tag, parent, false);
        return new TagViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        CloudTag cloudTag = tags.get(position);
        // The icon is set on every bind from the stored flag, because a recycled holder still
        // carries the icon of the tag it showed before.
        if (cloudTag.isSel()) {
            holder.icon.setImageResource(R.drawable.icon_check_rec_sel_white);
        } else {
            holder.icon.setImageResource(R.drawable.icon_check_rec_normal_white);
        }
        holder.tagText.setText(cloudTag.getTag());
        // A new listener is set on every bind and captures this bind's tag and holder, so a
        // recycled row acts on the tag it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tags whose isCanChangeSel is false ignore taps and keep their selection.
                if (!cloudTag.isCanChangeSel()) {
                    return;
                }
                // Flips the flag on the shared object and then redraws this icon: an unselected
                // tag becomes selected and shows the sel drawable.
                cloudTag.setSel(!cloudTag.isSel());
                if (cloudTag.isSel()) {
                    holder.icon.setImageResource(R.drawable.icon_check_rec_sel_white);
                } else {
                    holder.icon.setImageResource(R.drawable.icon_check_rec_normal_white);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (tags == null) {
            return 0;
        }
        return tags.size();
    }

    class TagViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView tagText;

        public TagViewHolder(View root) {
            super(root);
            // Both views are looked up once per inflated row, so binding does not search the
            // layout again.
            this.icon = root.findViewById(R.id.item_cloud_tag_iv);
            this.tagText = root.findViewById(R.id.item_cloud_tag_tv);
        }
    }
}
