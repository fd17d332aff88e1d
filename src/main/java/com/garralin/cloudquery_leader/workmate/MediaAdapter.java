/*
 * Renders one square cell per Media in a row's picture grid, where the activity's addMedia
 * placeholder shows an add icon and every other entry shows its picture with a delete badge.
 * Pictures load through Glide from the local file when one is recorded, otherwise from the server
 * path. Taps on the badge go to a MediaRemoveListener and taps on the image go to a
 * MediaItemClickListener. Both listeners receive this adapter, so they can reach the shared media
 * list, the owning bean and the activity.
 */
package com.garralin.cloudquery_leader.workmate;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.workmate.bean.AppealBean;

import java.util.List;

class MediaAdapter extends SingleTypeAdapter<Media> {
    final AppealAdapter appealAdapter;
    /**
     * The row's media list, the same object AppealAdapter passes in, placeholder included.
     */
    final List medias;
    final TextView countView;
    final AppealBean bean;

    public MediaAdapter(AppealAdapter appealAdapter, Context context, Class clazz, int layoutId, List medias, TextView countView, AppealBean bean) {
        super(context, clazz, layoutId);
        this.appealAdapter = appealAdapter;
        this.medias = medias;
        this.countView = countView;
        this.bean = bean;
    }

    @Override
    protected void convert(ItemViewHolder holder, Media data, int position) {
        // Cells are square at a quarter of the screen width, e.g. a 1080 px screen gives 270×270,
        // matching the four-column grid.
        holder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.getScreenWidth(appealAdapter.activity)/ 4,
                DensityUtil.getScreenWidth(appealAdapter.activity) / 4));
        ImageView image = (ImageView) holder.getView(R.id.iv_image);
        ImageView clear_image = (ImageView) holder.getView(R.id.iv_clear);
        // The placeholder gets no delete badge, since it is not a real picture.
        clear_image.setVisibility(appealAdapter.activity.addMedia.equals(data) ? View.GONE : View.VISIBLE);
        RequestBuilder<Bitmap> requestBuilder;
        RequestOptions requestOptions;
        if(data.equals(appealAdapter.activity.addMedia)){//+
            requestBuilder = Glide.with((Context) appealAdapter.activity).asBitmap().load(R.drawable.ic_photopick_addphoto);
            requestOptions = new RequestOptions().centerCrop();
        }else {
            String path = "";
            // A local path wins, so freshly picked pictures show before they are uploaded.
            if (!TextUtils.isEmpty(data.getLocalPath()))
                path = data.getLocalPath();
            else {
                path = data.getServerpath();
                // For type 1 media whose server path contains "obs", a resize query is appended so
                // a fixed 100-pixel-high rendition is fetched instead of the full image.
                if (data.getType() == 1 && path.contains("obs")) {
                    path += "?x-image-process=image/resize,m_fixed,h_100";
                }
            }
            requestBuilder = Glide.with((Context) appealAdapter.activity).asBitmap().load(path);
            // Only real pictures get loading and error drawables; the add icon is a bundled
            // resource.
            requestOptions = new RequestOptions().centerCrop().placeholder(R.drawable.ic_loading_photo).error(R.drawable.ic_photopick_image_error);
        }
        requestBuilder.apply(requestOptions).into(image);
        clear_image.setOnClickListener(new MediaRemoveListener(this, data));//删除照片
        
        // The position is passed on because the viewer index is derived from it, offset by the
        // placeholder at index 0.
        image.setOnClickListener(new MediaItemClickListener(this, data, position));//照片跳转
    }
}
