/*
 * Binds a list of Gallery items into reusable item_gallery rows, showing for each a checked or
 * unchecked mark, a name with its label, a task text, a formatted time and a shortened type. The
 * list and a mode come in through the constructor or setData, and setData triggers a redraw. The
 * mode is compared with UploadActivity.tabPending to decide whether the container and the second
 * upload-type icon show. Rows are recycled through a ViewHolder kept in the view's tag, so every
 * bind resets each visibility it relies on, and row taps are passed on by position to an optional
 * OnItemClickListener.
 */
package com.garralin.cloudquery_leader.gallery.upload;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 快拍上传界面适配器
 */
public class GalleryAdapter extends BaseAdapter {

    /**
     * Backing list read directly by getCount, getItem and getView; the constructor and setData
     * replace it by reference, so later changes to the caller's list appear after the next
     * notifyDataSetChanged.
     */
    private List<Gallery> galleries = new ArrayList<>();
    /**
     * Compared with UploadActivity.tabPending in getView; any other value is handled as the
     * non-pending mode.
     */
    private int mode;

    /**
     * May stay null, in which case row taps are ignored.
     */
    private GalleryAdapter.OnItemClickListener listener;

    public GalleryAdapter(List<Gallery> galleries, int mode) {
        this.galleries = galleries;
        this.mode = mode;
    }

    public void setOnItemClickListener(GalleryAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Swaps list and mode together and asks the attached view to rebind every visible row.
     */
    public void setData(List<Gallery> galleries, int mode) {
        this.galleries = galleries;
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return galleries.size();
    }

    @Override
    public Object getItem(int position) {
        return galleries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gallery, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (mode == UploadActivity.tabPending) {
            viewHolder.container.setVisibility(View.VISIBLE);
        } else {
            viewHolder.container.setVisibility(View.GONE);
        }

        // Pending mode hides both upload-type icons; other modes show the second one, which the
        // gallery-type check below may hide again.
        if (mode == UploadActivity.tabPending) {
            viewHolder.typeOneIcon.setVisibility(View.GONE);
            viewHolder.typeTwoIcon.setVisibility(View.GONE);
        } else {
            viewHolder.typeOneIcon.setVisibility(View.GONE);
            viewHolder.typeTwoIcon.setVisibility(View.VISIBLE);
        }

        List<Integer> typeList = galleries.get(position).getUploadTypeList();
        // Gallery type 908 sets the image_hiddeplan drawable when upload type 3 is listed, and
        // other types restore the layout's drawable when upload type 2 is listed; a missing type
        // hides the icon, and in pending mode it stays hidden whatever the list holds.
        if (galleries.get(position).getGalleryType() == 908) {
            if (CollectionUtil.isNotEmpty(typeList) && typeList.contains(3)) {
                viewHolder.typeTwoIcon.setImageResource(R.drawable.image_hiddeplan);
            } else {
                viewHolder.typeTwoIcon.setVisibility(View.GONE);
            }
        } else {
            if (CollectionUtil.isNotEmpty(typeList) && typeList.contains(2)) {
                // Restores the drawable captured when the holder was built, undoing an
                // image_hiddeplan left on this recycled view by an earlier 908 row.
                viewHolder.typeTwoIcon.setImageDrawable(viewHolder.typeTwoImage);
                viewHolder.typeTwoIcon.setEnabled(true);
            } else {
                viewHolder.typeTwoIcon.setVisibility(View.GONE);
            }
        }

        // isChoice shows exactly one of the checked and unchecked icons.
        if (galleries.get(position).isChoice) {
            viewHolder.checkedIcon.setVisibility(View.VISIBLE);
            viewHolder.uncheckedIcon.setVisibility(View.GONE);
        } else {
            viewHolder.checkedIcon.setVisibility(View.GONE);
            viewHolder.uncheckedIcon.setVisibility(View.VISIBLE);
        }
        Gallery gallery = galleries.get(position);
        // Type 908 rows show getTbbh and, below, getTaskType under the 任务名称 label; all other rows
        // show the gallery name and getName under the 地点 label.
        if(gallery.getGalleryType()==908){
            viewHolder.nameText.setText(gallery.getTbbh());
            viewHolder.labelText.setText("任务名称：");

        }else {
            viewHolder.nameText.setText(gallery.getGalleryName());
            viewHolder.labelText.setText("地点：");
        }

        if (gallery.getGalleryType() == 908) {
            viewHolder.taskText.setText(gallery.getTaskType());
        } else {
            viewHolder.taskText.setText(gallery.getName());
        }

        // The time is read as a numeric timestamp string; an empty value, or one that throws in
        // parsing or formatting such as "abc", leaves the field blank instead of failing the bind.
        if (!TextUtils.isEmpty(galleries.get(position).getLastModifyTime())) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                viewHolder.timeText.setText(TimeUtil.stampToDate(Long.parseLong(galleries.get(position).getLastModifyTime()), format));
            } catch (Exception e) {
                viewHolder.timeText.setText("");
            }
        } else {
            viewHolder.timeText.setText("");
        }
        // An empty type shows a slash; a type longer than 10 characters keeps its first 10 plus an
        // ellipsis, so a 12-character type loses its last 2, while one of exactly 10 shows in
        // full.
        if (TextUtils.isEmpty(galleries.get(position).getType())) {
            viewHolder.typeText.setText("快拍类型："+"/");
        } else if (galleries.get(position).getType().length() > 10) {
            viewHolder.typeText.setText("快拍类型：" + galleries.get(position).getType().substring(0, 10) + "…");
        } else {
            viewHolder.typeText.setText("快拍类型：" + galleries.get(position).getType());
        }
        // A new listener is attached on every bind so a recycled row reports its current position,
        // not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views once per inflated row.
     */
    class ViewHolder {

        private LinearLayout container;
        private ImageView uncheckedIcon;
        private ImageView checkedIcon;
        private TextView nameText;
        private TextView taskText;
        private TextView timeText;
        private TextView typeText;
        private ImageView typeOneIcon;
        private ImageView typeTwoIcon;
        /**
         * Drawable the layout gives the second icon, kept so it can be put back after another
         * image replaced it.
         */
        private final Drawable typeTwoImage;
        private TextView labelText;

        public ViewHolder(View itemView) {
            container = itemView.findViewById(R.id.item_gallery_container_ll);
            uncheckedIcon = itemView.findViewById(R.id.item_gallery_unchecked_iv);
            checkedIcon = itemView.findViewById(R.id.item_gallery_checked_iv);
            nameText = itemView.findViewById(R.id.item_gallery_name_tv);
            labelText = itemView.findViewById(R.id.item_gallery_task_label_tv);
            taskText = itemView.findViewById(R.id.item_gallery_task_tv);
            timeText = itemView.findViewById(R.id.item_gallery_time_tv);
            typeText = itemView.findViewById(R.id.item_gallery_type_tv);
            typeOneIcon = itemView.findViewById(R.id.item_gallery_type_one_iv);
            typeTwoIcon = itemView.findViewById(R.id.item_gallery_type_two_iv);
            typeTwoImage = typeTwoIcon.getDrawable();
        }
    }

    /**
     * Receives the list position of a tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
