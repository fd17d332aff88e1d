/*
 * Binds a list of Gallery items to upload rows in a list view, reusing each row through a holder
 * kept in the view tag. The mode from the constructor or updateData decides whether the type row
 * is shown and which cloud icon is visible. Each item's gallery type and allowed upload types then
 * adjust that icon, and its choice flag picks the blue or gray marker. Type 908 items show a
 * different title, label and name than the other items. A row click reports the position to the
 * registered listener.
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

import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.DateUtils2;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UploadAdapter extends BaseAdapter {

    private List<Gallery> galleries = new ArrayList<>();

    /**
     * Compared with UploadActivity.MODE_WITH_TYPE in getView; any other value is treated as the
     * mode without the type row.
     */
    private int mode;

    private OnItemClickLitener itemClickListener;

    public UploadAdapter(List<Gallery> galleries, int mode) {
        this.galleries = galleries;
        this.mode = mode;
    }

    /**
     * Swaps the list reference and the mode together and redraws the visible rows.
     */
    public void updateData(List<Gallery> galleries, int mode) {
        this.galleries = galleries;
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickLitener itemClickListener) {
        this.itemClickListener = itemClickListener;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_upload, parent, false);
            holder = new ViewHolder2(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        // Visibility is reset on every bind because a recycled row may still carry the state of a
        // previous item.
        if (mode == UploadActivity.MODE_WITH_TYPE) {
            holder.typeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.typeLayout.setVisibility(View.GONE);
        }
        // These resets must come before the per-item checks below, which only hide the icon or
        // change its image; without them, an icon hidden for one item would stay hidden for the
        // next item bound to that row.
        if (mode == UploadActivity.MODE_WITH_TYPE) {
            holder.myCloudIcon.setVisibility(View.GONE);
            holder.organCloudIcon.setVisibility(View.GONE);
        } else {
            holder.myCloudIcon.setVisibility(View.GONE);
            holder.organCloudIcon.setVisibility(View.VISIBLE);
        }

        List<Integer> list = galleries.get(position).getUploadTypeList();
        // For type 908 the icon stands for the workspace: upload type 3 swaps in the workspace
        // image and keeps the visibility the mode set, so in MODE_WITH_TYPE the icon stays hidden.
        if(galleries.get(position).getGalleryType() == 908){
            if(CollectionUtils2.isNotEmpty(list)&&list.contains(3)){
                //可上传到工作空间时，图标变为工作空间
                holder.organCloudIcon.setImageResource(R.drawable.work_space_icon);
            }else{
                //不可上传的，图标隐藏
                holder.organCloudIcon.setVisibility(View.GONE);
            }
        }else {
            // Restores the drawable captured when the row was inflated, undoing a workspace image
            // left by a recycled 908 row; upload type 2 keeps the icon, and anything else hides
            // it.
            holder.organCloudIcon.setImageDrawable(holder.organCloudImage);
            if(CollectionUtils2.isNotEmpty(list)&&list.contains(2)){
                holder.organCloudIcon.setEnabled(true);
            }else{
                //不可上传的，图标隐藏
                holder.organCloudIcon.setVisibility(View.GONE);
            }
        }

        // isChoice makes exactly one of the two markers visible.
        if (galleries.get(position).isChoice) {
            holder.blueIcon.setVisibility(View.VISIBLE);
            holder.grayIcon.setVisibility(View.GONE);
        } else {
            holder.blueIcon.setVisibility(View.GONE);
            holder.grayIcon.setVisibility(View.VISIBLE);
        }
        Gallery gallery = galleries.get(position);
        // Type 908 rows show getTbbh under the task name label and the task type as the name;
        // other rows show the gallery name under the location label.
        if(gallery.getGalleryType() == 908){
            holder.galleryNameView.setText(gallery.getTbbh());
            holder.locKeyView.setText("任务名称：");
        }else {
            holder.galleryNameView.setText(gallery.getGalleryName());
            holder.locKeyView.setText("地点：");
        }
        if(gallery.getGalleryType() == 908){
            holder.nameView.setText(gallery.getTaskType());
        }else {
            holder.nameView.setText(gallery.getName());
        }
        // The time string is parsed as a long and formatted as yyyy-MM-dd HH:mm; a non-numeric
        // value makes parseLong throw and leaves the field blank, as does an empty or null value.
        if(!TextUtils.isEmpty(galleries.get(position).getLastModifyTime())){
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                holder.timeView.setText(DateUtils2.formatTime(Long.parseLong(galleries.get(position).getLastModifyTime()),dateFormat));
            }catch (Exception e){
                holder.timeView.setText("");
            }
        }else{
            holder.timeView.setText("");
        }
        // An empty or null type shows "/". Over 10 characters keeps the first 10 plus "…", e.g. a
        // 12-character type shows 10 of them.
        if (TextUtils.isEmpty(galleries.get(position).getType())) {
            holder.typeView.setText("快拍类型：/"); //不存在
        } else if (galleries.get(position).getType().length() > 10) {
            holder.typeView.setText("快拍类型：" + galleries.get(position).getType().substring(0, 10) + "…");
        } else {
            holder.typeView.setText("快拍类型：" + galleries.get(position).getType());
        }

        // A new listener is attached on each bind, so a recycled row reports the position it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views, looked up once per inflated row instead of on every bind.
     */
    class ViewHolder2 {
        private final LinearLayout typeLayout;
        private final ImageView grayIcon;
        private final ImageView blueIcon;
        private final TextView galleryNameView;
        private final TextView locKeyView;
        private final TextView nameView;
        private final TextView timeView;
        private final TextView typeView;
        private final ImageView myCloudIcon;
        private final ImageView organCloudIcon;
        /**
         * The drawable the cloud icon had in the layout, kept so a row can switch back after
         * showing the workspace image.
         */
        private final Drawable organCloudImage;

        public ViewHolder2(View convertView) {
            typeLayout = convertView.findViewById(R.id.item_upload_iv_type);
            grayIcon = convertView.findViewById(R.id.item_upload_gray_iv);
            blueIcon = convertView.findViewById(R.id.item_upload_blue_iv);
            galleryNameView = convertView.findViewById(R.id.item_upload_gallery_name);
            locKeyView = convertView.findViewById(R.id.key_loc_tv);
            nameView = convertView.findViewById(R.id.item_upload_name);
            timeView = convertView.findViewById(R.id.item_upload_time);
            typeView = convertView.findViewById(R.id.item_upload_type);
            myCloudIcon = (ImageView) convertView.findViewById(R.id.cloud_my_iv);
            organCloudIcon = (ImageView) convertView.findViewById(R.id.cloud_organ_iv);
            organCloudImage = organCloudIcon.getDrawable();
        }
    }

    /**
     * Receives the adapter position of the clicked row.
     */
    public interface OnItemClickLitener {
        void onItemClick(int pos);
    }
}
