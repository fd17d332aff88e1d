/*
 * Builds one ViewPager page per PhotoBean. A bean with no path gets a placeholder image, a path
 * ending in mp4 gets a video page with a cover and tap-to-play, and any other path gets a zoomable
 * image. Glide loads every image and cover with memory and disk caching off, showing the
 * placeholder on error. Each page view is itself the key object: instantiateItem adds it to the
 * container, isViewFromObject matches it by identity and destroyItem removes it. setPrimaryItem
 * records the page in focus for getCurrentView.
 */
package com.example.tool.camrea.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.tool.R;
import com.example.tool.camrea.bean.PhotoBean;
import com.example.tool.textimagepager.photoview.PhotoView;

import java.io.File;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private static final String TAG = "ViewPagerAdapter";
    private List<PhotoBean> photos;
    private Context context;
    private OnViewPagerAdapterListener listener;
    private View currentView;

    public ViewPagerAdapter(List<PhotoBean> photos, Context context) {
        this.photos = photos;
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setPhotos(List<PhotoBean> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public interface OnViewPagerAdapterListener {
        void onClickListener(View view, int position);
        void onLongClickListener(View view, int position);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged, as called by setPhotos, destroy
        // and rebuild all live pages instead of keeping views built for the old list.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private VideoView videoView;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final String tag = position+"";

        final PhotoBean photoBean = photos.get(position);
        String path = photoBean.getPath();
        LogUtils.i(path);
        // A local path that is not an http address and does not exist on disk is replaced by the
        // bean's url when that is set. An http path, or a missing file with no url, is kept as it
        // is.
        if (path != null && !path.contains("http")&&!FileUtils.isFileExists(path)){
            if (photoBean.getUrl()!=null){
                path = photoBean.getUrl();
            }
        }
        System.out.println(path);
        View view;
        if (path==null){//路径为空,显示默认图
            view = LayoutInflater.from(context).inflate(R.layout.text_image_view_pager_item,
                    container,false);
            final PhotoView photo = view.findViewById(R.id.pv_image);
            photo.enable();


            Glide.with(context).load(R.mipmap.icon_defunt)
                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.mipmap.icon_defunt)
                    .into(photo);

        }else{
            // The check is case-sensitive, so a path ending in MP4 goes to the image branch.
            if (path.endsWith("mp4")){
                view = LayoutInflater.from(context).inflate(R.layout.activity_video_play,
                        container,false);
                //播放按钮
                RelativeLayout fl_video = view.findViewById(R.id.fl_video);
                ImageView video_image = view.findViewById(R.id.video_image);
                video_image.setVisibility(View.VISIBLE);
                //播放控件
                VideoView video = view.findViewById(R.id.videoView);
                // Any path containing http is streamed as a URI; any other path is opened as a
                // local file.
                final Uri uri = path.contains("http") ? Uri.parse(path) : Uri.fromFile(new File(path));
                final ImageView iv_cover = view.findViewById(R.id.iv_cover);

                video.setMediaController(new MediaController(context));

                Glide.with(context).load(path)
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(R.mipmap.icon_defunt)
                        .into(iv_cover);

                // Tapping toggles playback. While playing, it stops and shows the play icon and
                // the cover again. Otherwise it sets the URI, starts playing, hides both and
                // records this VideoView in videoView. The URI is set on every start because
                // stopPlayback releases the player.
                fl_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (video.isPlaying()){
                                video_image.setVisibility(View.VISIBLE);
                                video.stopPlayback();
                                iv_cover.setVisibility(View.VISIBLE);
                            }else {
                                videoView = video;
                                video.setVideoURI(uri);
                                video.requestFocus();
                                video.start();
                                video_image.setVisibility(View.GONE);
                                iv_cover.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }else {
                //如果图片,则走这个
                view = LayoutInflater.from(context).inflate(R.layout.text_image_view_pager_item,
                        container,false);
                final PhotoView photo = view.findViewById(R.id.pv_image);
                photo.enable();
                Glide.with(context).load(path)
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(R.mipmap.icon_defunt)
                        .into(photo);
            }

        }
        // Match-parent params make each page fill the pager.
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        // The page view's id becomes its position, so page 3 gets id 3.
        view.setId(position);

        return view;

    }

    public View getCurrentView() {
        return currentView;
    }

    public List<PhotoBean> getPhotos() {
        return photos;
    }

    /**
     * 设置监听器
     */
    public void setListener(OnViewPagerAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, final int position, final Object object) {

        final String tag = position+"";

        // Updated each time the pager settles on a page; getCurrentView returns null until the
        // first call.
        currentView = (View) object;
        final PhotoBean photoBean = photos.get(position);


        super.setPrimaryItem(container, position, object);

    }

    public void release() {

    }
}
