/*
 * Draws each MediaGroup as a collapsible section. A section has a title with its photo count, an
 * arrow, a select-all check and a three-column photo grid backed by a fresh MediaCheckItemAdapter.
 * The groups list is the fragment's own instance, so its changes show after a notify. Selection
 * lives on the Media and MediaGroup objects, not in the views. The group check writes every
 * photo's flag, and item clicks call back so the group's allSelected flag follows them.
 */
package com.garralin.cloudquery_leader.configtask.mediacheck;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.DensityUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.ItemDecorationPowerful;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;

import java.util.List;

public class MediaCheckGroupAdapter
        extends RecyclerView.Adapter<MediaCheckGroupAdapter.MediaCheckGroupViewHolder> {
    /**
     * Same instance as the fragment's groups; never copied.
     */
    private List<MediaGroup> groups;

    public MediaCheckGroupAdapter(List<MediaGroup> groups) {
        this.groups = groups;
    }

    public class MediaCheckGroupViewHolder extends RecyclerView.ViewHolder {
        private final View titleLayout;
        private final ImageView arrowIcon;
        private final TextView titleText;
        private final ImageView checkIcon;
        private final View contentLayout;
        private final View emptyView;
        private final RecyclerView mediaRecycler;

        public MediaCheckGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            titleLayout = itemView.findViewById(R.id.rl_group_title);
            arrowIcon = itemView.findViewById(R.id.iv_arrow);
            titleText = itemView.findViewById(R.id.tv_title);
            checkIcon = itemView.findViewById(R.id.iv_check);
            contentLayout = itemView.findViewById(R.id.group_content);
            emptyView = itemView.findViewById(R.id.media_content_none);
            mediaRecycler = itemView.findViewById(R.id.media_content_recycler);
            // The grid layout and the 5dp decoration are set once per holder; adding a decoration
            // on each bind would stack another one every time.
            mediaRecycler.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
            int space = DensityUtil.dip2px(itemView.getContext(), 5.0F);
            mediaRecycler.addItemDecoration(new ItemDecorationPowerful(2, 0, space));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final MediaCheckGroupViewHolder holder, int position) {
        final MediaGroup group = groups.get(position);
        // expanded drives both the arrow and whether the content shows; the title click below
        // flips it and rebinds this row.
        if (group.expanded) {
            holder.arrowIcon.setImageResource(R.drawable.v_arrow_round_down);
            holder.contentLayout.setVisibility(View.VISIBLE);
        } else {
            holder.arrowIcon.setImageResource(R.drawable.v_arrow_round_up);
            holder.contentLayout.setVisibility(View.GONE);
        }

        // Reads as the title followed by the count in parentheses, such as title(3); a null list
        // counts as 0.
        holder.titleText.setText(group.title + "(" + (group.medias == null ? 0 : group.medias.size()) + ")");

        // An empty group shows the placeholder instead of the grid, even when expanded.
        if (CollectionUtils2.isEmpty(group.medias)) {
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.mediaRecycler.setVisibility(View.GONE);
        } else {
            holder.emptyView.setVisibility(View.GONE);
            holder.mediaRecycler.setVisibility(View.VISIBLE);
        }

        // A new item adapter is built on every bind, so its listener captures this bind's group
        // and holder.
        final MediaCheckItemAdapter itemAdapter = new MediaCheckItemAdapter(group.medias, group.showCoverage);
        holder.mediaRecycler.setAdapter(itemAdapter);
        itemAdapter.setOnItemClickListener(new MediaCheckItemAdapter.OnItemClickListener() {
            @Override
            public void onCheckChanged(Media media, int position) {
                // Selecting the last unselected photo marks the whole group all-selected, and
                // clearing one clears it. Selecting is ignored while isAllMediaSelected() finds a photo
                // not selected, and repeated events in the same direction change nothing.
                if (media.isSelected()) {
                    if (!group.isAllMediaSelected())
                        return;

                    if (group.allSelected)
                        return;

                    // 所有项都被选中，标识已全选
                    group.allSelected = true;
                    holder.checkIcon.setSelected(group.allSelected);
                } else {
                    if (!group.allSelected)
                        return;
                    // 有一项没被选中，标识不是全选
                    group.allSelected = false;
                    holder.checkIcon.setSelected(group.allSelected);
                }
            }
        });

        // Restored from the model on every bind, since holders are reused across groups.
        holder.checkIcon.setSelected(group.allSelected);
        holder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                group.expanded = !group.expanded;
                // getAdapterPosition gives the row's index at click time, not the position seen at
                // bind.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
        // Turning the group check on for 4 photos marks all 4 selected and redraws the grid. With
        // no photos, only the flag and the icon change.
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                group.allSelected = !group.allSelected;
                holder.checkIcon.setSelected(group.allSelected);
                if (CollectionUtils2.notEmpty(group.medias)) {
                    for (Media m : group.medias) {
                        m.setSelected(group.allSelected);
                    }
                    itemAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @NonNull
    @Override
    public MediaCheckGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_media_check_group_layout, parent, false);
        return new MediaCheckGroupViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }
}
