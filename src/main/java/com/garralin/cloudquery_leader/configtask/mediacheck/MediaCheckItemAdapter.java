/*
 * Binds one photo per grid cell: a square thumbnail, the person and time, an optional coverage
 * percentage and a check icon. Local media use the thumbnail if it exists, else the local file.
 * Other media use the server path or the download URL. Clicking the check flips the photo's own
 * selected flag and reports it through OnItemClickListener. The group adapter uses that report to
 * keep its select-all flag in step.
 */
package com.garralin.cloudquery_leader.configtask.mediacheck;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.NumberUtils;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MediaCheckItemAdapter extends RecyclerView.Adapter<MediaCheckItemAdapter.MediaCheckItemViewHolder> {
    /**
     * Same list as the group's medias, so flags set here are what the fragment collects when
     * deleting.
     */
    private List<Media> mediaList;
    /**
     * True for the coverage groups, false for the repeat group.
     */
    private boolean showCoverage;

    public MediaCheckItemAdapter(List<Media> mediaList, boolean showCoverage) {
        this.mediaList = mediaList;
        this.showCoverage = showCoverage;
    }

    public class MediaCheckItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbImage;
        private ImageView checkIcon;
        private TextView nameText;
        private TextView timeText;
        private TextView coverageText;

        public MediaCheckItemViewHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.item_img);
            checkIcon = itemView.findViewById(R.id.iv_check);
            nameText = itemView.findViewById(R.id.tv_username);
            timeText = itemView.findViewById(R.id.tv_time);
            coverageText = itemView.findViewById(R.id.tv_coverage);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final MediaCheckItemViewHolder holder, int position) {
        int width = DensityUtil.getScreenWidth(holder.itemView.getContext());
        int space = DensityUtil.dip2px(holder.itemView.getContext(), 5.0F);
        // Cell side is (screen width − 4 gaps) / 3, for three cells and four 5dp gaps. At 1080px
        // wide with a 15px gap, (1080 − 60) / 3 = 340px.
        width = (width - space * (3 + 1)) / 3;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        holder.itemView.setLayoutParams(params);

        final Media media = mediaList.get(position);
        String imageUrl = "";
        // The thumbnail path is used only when it is non-empty and the file exists; otherwise the
        // full local file is loaded.
        if (media.isLocalMediaValid()) {
            imageUrl = media.getThumbPath();
            if (TextUtils.isEmpty(imageUrl) || !new File(imageUrl).exists())
                imageUrl = media.getLocalPath();
        } else {
            // 有serverpath的优先用serverpath
            imageUrl = !TextUtils.isEmpty(media.getServerpath()) ? media.getServerpath() : media.getDownloadUrl();
            // URLs containing "obs" that lack an x-image-process parameter get a query appended
            // asking for a 100×100 fixed resize.
            if (imageUrl.contains("obs") && !imageUrl.contains("x-image-process"))
                imageUrl = imageUrl + "?x-image-process=image/resize,m_fixed,h_100,w_100";
        }

        // The load is skipped once the activity is destroyed.
        if (!ContextUtil.isActivityDestroyed(holder.itemView.getContext())) {
            Glide.with(holder.itemView.getContext())
                    .asBitmap()
                    .load(imageUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.default_pic_with_tips).centerCrop())
                    .into(holder.thumbImage);
        }
        holder.nameText.setText(media.getPsry());

        // Only a positive time is shown; anything else clears the text so a reused cell shows no
        // stale time.
        long time = NumberUtils.toLong(media.getTime());
        if (time > 0)
            holder.timeText.setText(dateFormat.format(new Date(time)));
        else
            holder.timeText.setText("");

        if (showCoverage) {
            holder.coverageText.setVisibility(View.VISIBLE);
            // Stored as a fraction and shown as a percent with at most one decimal: 0.153 becomes
            // 15.3% and 0.2 becomes 20%; a value that can't be converted shows 0%.
            double coverage = NumberUtils.toDouble(media.getCoverage(), 0);
            holder.coverageText.setText("覆盖率 " + coverageFormat.format(coverage * 100) + "%");
        } else {
            holder.coverageText.setVisibility(View.GONE);
        }

        // The check comes from the Media object on each bind, so it survives view reuse and
        // follows the group's select-all.
        holder.checkIcon.setSelected(media.isSelected());
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                media.setSelected(!media.isSelected());
                holder.checkIcon.setSelected(media.isSelected());
                // The listener receives the flag after the flip, which is the value the group
                // adapter tests.
                if (itemClickListener!= null)
                    itemClickListener.onCheckChanged(media, holder.getAdapterPosition());
            }
        });
    }

    @NonNull
    @Override
    public MediaCheckItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_media_check_layout, parent, false);
        return new MediaCheckItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mediaList == null ? 0 : mediaList.size();
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onCheckChanged(Media media, int position);
    }

    /**
     * Formats times in the device's default time zone as year-month-day hours:minutes:seconds.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static final DecimalFormat coverageFormat = new DecimalFormat("##.#");
}
