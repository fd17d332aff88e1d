/*
 * Shows the photos and videos attached to one query record, selected by queryBean.xcId, as a
 * four-column grid with a pager detail view, and lets the user capture, download and delete media.
 * loadMedias reads records from LocalDbHelper into two parallel lists: mediaList feeds the grid
 * and may hold addMediaItem at its head, while pagerMediaList feeds the ViewPager and holds only
 * real media. Tapping a cell calls showMediaDetail, which hides the grid and moves the pager, and
 * onBackPhotoClick reverses that. Capture goes through takeMedias, which passes its Permission
 * annotation to PermissionAspect before a camera activity starts; the result returns through
 * onActivityResult into createMediaFromResult and saveMedia. Changes are reported to
 * MainActivity's IQuery page and recorded in the inherited changed flag.
 */
package com.garralin.cloudquery_leader.iquery.fragment;

import com.garralin.cloudquery_leader.plough.PhotoPagerAdapter;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.AngleUtil;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.DateUtils2;
import com.garralin.base.util.FileHashUtils;
import com.garralin.base.util.FileUtil2;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.DeviceUtil;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.net.interf.MediaInterface;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BasePhotoFragment;
import com.garralin.cloudquery_leader.gallery.camerax.CameraXActivity;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.iquery.bean.IQueryBean;
import com.garralin.cloudquery_leader.news.camera.SimpleSelfCameraActivity;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.base.permission.annotation.PermissionDenied;
import com.garralin.cloudquery_leader.permission.aspect.PermissionAspect;
import com.garralin.cloudquery_leader.view.LogoffDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;

import java.io.File;
import java.lang.annotation.Annotation;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import config.AppConfig;
import config.PathConstants;
import localdb.LocalDbHelper;

/**
 * Inherited state used throughout (rootView, viewPager, detailLayout, currentMedia, changed,
 * protocolHandler, context, surveyApp) is not declared here; protocolHandler's text is what the
 * failure toasts display.
 */
public class IQueryPhotoFragment extends BasePhotoFragment {

    private static final String logTag = "IQueryPhotoFragment";
    /**
     * Request codes for the camera activities and the edit screen; onActivityResult dispatches on
     * these two values.
     */
    private static final int requestCodeCamera = 10011;
    private static final int requestCodeEdit = 10004;
    /**
     * One static format shared by every grid cell to render the capture day as yyyy-MM-dd in the
     * default locale.
     */
    private static final SimpleDateFormat dateFormat;
    static {
        // Runs when the class loads, so takeMediasJoinPoint is already set by the time any
        // takeMedias call builds its JoinPoint.
        initJoinPoints();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    private RecyclerView mediaRecycler;
    /**
     * Grid data. When showAddItem is true, addMediaItem sits at index 0, so a media's grid
     * position is one more than its pager position; code that maps between the two finds items
     * with equals, not by index.
     */
    private final List<Media> mediaList = new ArrayList<>();
    private CommonAdapter mediaAdapter;
    /**
     * Pager data: only real media, in mediaList's order minus the add placeholder. Every edit here
     * is paired with the same edit to mediaList so the grid and pager show the same items.
     */
    private final List<Media> pagerMediaList = new ArrayList<>();
    private PhotoPagerAdapter pagerAdapter;

    private IQueryBean queryBean;
    /**
     * When true, the grid gets a placeholder cell that starts a capture instead of opening the
     * detail view.
     */
    private boolean showAddItem;

    /**
     * Placeholder for the add cell; it is never put into pagerMediaList or the database, and
     * convert and the click handler recognise it with equals.
     */
    private final Media addMediaItem = new Media();
    private ScrollLayout scrollLayout;
    /**
     * Called at the end of each loadMedias once it has been set through setRefreshListener.
     */
    private RefreshListener refreshListener;

    public interface RefreshListener {
        void onFinish();
    }

    /**
     * With this constructor queryBean stays null, so loadMedias returns at once and takeNewMedia
     * does nothing.
     */
    public IQueryPhotoFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the app, the sliding container used by onScrollChange, the query record whose xcId
     * selects the media, and whether to show the add cell.
     */
    @SuppressLint({"NewApi","ValidFragment"})
    public IQueryPhotoFragment(SurveyApp surveyApp, ScrollLayout scrollLayout,
                               IQueryBean bean, boolean showAddItem) {
        this.surveyApp = surveyApp;
        this.scrollLayout = scrollLayout;
        this.queryBean = bean;
        this.showAddItem = showAddItem;
    }

    @Override
    protected int getLayoutId() { return R.layout.fragment_real_photo; }

    @Override
    protected void initData() {
        // Order matters: initViews finds mediaRecycler before initMediaGrid uses it, and both
        // adapters exist before loadMedias notifies them.
        initViews();
        initMediaGrid();
        initViewPager();
        loadMedias();
    }

    @Override
    public boolean isPagerVisible() {
        // Detail mode is signalled by detailLayout being visible. The grid and detailLayout are
        // toggled as a pair.
        return detailLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onBackPhotoClick() {
        // Returns from the detail view to the grid and clears the IQuery page's selection;
        // setBottomMode(true) matches what deleteMedia does on return to the grid, while
        // showMediaDetail passes false.
        super.onBackPhotoClick();

        mediaRecycler.setVisibility(View.VISIBLE);
        detailLayout.setVisibility(View.GONE);

        ((MainActivity)getActivity()).pageManager.getIQueryPage().selectMedia("");
        ((MainActivity)getActivity()).pageManager.getIQueryPage().setBottomMode(true);
    }

    private void initViews(){
        mediaRecycler = rootView.findViewById(R.id.medies_recycler);
        View viewCameraTip = rootView.findViewById(R.id.view_camera_tip);
        if(AppConfig.hideCameraTip){
            viewCameraTip.setVisibility(View.GONE);
        }
        else{
            viewCameraTip.setVisibility(View.VISIBLE);
        }
        // The inherited count view stays hidden in this fragment; position is shown through the
        // previous and next buttons.
        countView.setVisibility(View.GONE);
        // A limit below 1 is raised by ViewPager to its default of 1, so one page on each side is
        // still kept.
        viewPager.setOffscreenPageLimit(0);

    }

    private void initMediaGrid(){
        mediaRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mediaAdapter = new CommonAdapter<Media>(getActivity(), Media.class, R.layout.item_media_layout){
            @Override
            protected void convert(ViewHolder holder, Media data, int position) {
                // Each cell is square, a quarter of the screen width; on a 1080-pixel-wide screen
                // that is 270 by 270.
                holder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(
                        DensityUtil.getScreenWidth(getActivity()) / 4, DensityUtil.getScreenWidth(getActivity()) / 4));
                final Media media = data;
                ImageView imageView = holder.getView(R.id.item_img);
                // Tags the view with the media it now shows; the background thumbnail callbacks
                // compare this tag, because a recycled cell may have been rebound to another media
                // while the URL was being fetched.
                imageView.setTag(R.id.item_img, media);
                ImageView videoIcon = holder.getView(R.id.video_icon);
                ImageView ivCloudIcon = holder.getView(R.id.iv_cloud);
                TextView tvRName = holder.getView(R.id.tv_rname);
                TextView tvTime = holder.getView(R.id.tv_date);
                tvRName.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.VISIBLE);
                if (media.needCloudTag()) {
                    ivCloudIcon.setVisibility(View.VISIBLE);
                } else {
                    ivCloudIcon.setVisibility(View.GONE);
                }
                String rname = media.getRname();
                // When the record has no rname, the name stored in the user preferences is shown
                // instead.
                if(TextUtils.isEmpty(rname)){
                    rname = (String)PreferenceUtil.get(context, "user", "rname", "");
                }
                tvRName.setText(rname);
                tvTime.setText(DateUtils2.format(dateFormat, NumberUtils.parseLong(media.getTime())));
                if (media.isVideo()) {
                    videoIcon.setVisibility(View.VISIBLE);
                } else {
                    videoIcon.setVisibility(View.GONE);
                }

                // The add cell hides name and date and shows the add drawable; every other cell
                // picks its image source in the branches below.
                if (media.equals(addMediaItem)) {
                    tvRName.setVisibility(View.GONE);
                    tvTime.setVisibility(View.GONE);
                    if(!ContextUtil.isContextDestroyed(context)){
                        Glide.with(context)
                                .asBitmap()
                                .load(R.drawable.add_new_pic)
                                .apply(new RequestOptions().centerCrop())
                                .into(imageView);
                    }
                }
                else {
                    if (media.isCloud()) { // 云端媒体

                        // Cloud media prefers its download URL and falls back to the server path.
                        // The one-element array lets the anonymous Runnable replace the URL, since
                        // captured locals must be effectively final.
                        final String[] urls = {TextUtils.isEmpty(media.getDownloadUrl()) ?
                                media.getServerpath() : media.getDownloadUrl()};
                        // For images (type 1) whose URL contains "obs", a thumbnail URL is fetched
                        // on a background thread and Glide loads it on the main thread; any other
                        // cloud item loads its URL directly.
                        if (media.getType() == 1 && urls[0].contains("obs")) {
                            Runnable getThumbPathTask = new Runnable() {
                                @Override
                                public void run() {
                                    urls[0] = MediaInterface.getInstance(context).getThumbnailUrl(
                                            urls[0], 0, 100, protocolHandler);
                                    ThreadUtil2.runOnMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Skips the load when the context is gone or the cell
                                            // now shows another media, so a late result never
                                            // overwrites a rebound cell.
                                            if(ContextUtil.isContextDestroyed(context)){
                                                return;
                                            }
                                            if(imageView.getTag(R.id.item_img) != media){
                                                return;
                                            }
                                            Glide.with(context)
                                                    .asBitmap()
                                                    .load(urls[0])
                                                    .apply(new RequestOptions()
                                                            .centerCrop()
                                                            .placeholder(R.drawable.default_pic_with_tips)
                                                            .error(R.drawable.error_pic))
                                                    .into(imageView);
                                        }
                                    });
                                }
                            };
                            ThreadUtil2.runOnBackground(getThumbPathTask);
                        } else {
                            if(!ContextUtil.isContextDestroyed(context)){
                                Glide.with(context)
                                        .asBitmap()
                                        .load(urls[0])
                                        .apply(new RequestOptions()
                                                .centerCrop()
                                                .placeholder(R.drawable.default_pic_with_tips)
                                                .error(R.drawable.error_pic))
                                        .into(imageView);
                            }
                        }
                    } else {
                        final String[] urls = new String[1];
                        if (!TextUtils.isEmpty(media.getLocalPath())) { // local first
                            // Prefers the thumbnail when its file exists, else the full local
                            // file; a thumbPath that is empty or points at a deleted file gives
                            // urls[0] = localPath.
                            String mediaPath = media.getThumbPath();
                            if(TextUtils.isEmpty(mediaPath) ||
                                    !new File(mediaPath).exists()){
                                urls[0] = media.getLocalPath();
                            }
                            else{
                                urls[0] = mediaPath;
                            }

                            if(!ContextUtil.isContextDestroyed(context)){
                                Glide.with(context)
                                        .asBitmap()
                                        .load(urls[0])
                                        .apply(new RequestOptions()
                                                .centerCrop()
                                                .placeholder(R.drawable.default_pic)
                                                .error(R.drawable.error_pic))
                                        .into(imageView);
                            }
                        } else {
                            // No local copy yet: the server path is used, with the same thumbnail
                            // lookup for type 1 "obs" paths as for cloud media.
                            urls[0] = media.getServerpath();
                            if (media.getType() == 1 && urls[0].contains("obs")) {
                                Runnable getThumbPathTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        urls[0] = MediaInterface.getInstance(context).getThumbnailUrl(
                                                urls[0], 0, 100, protocolHandler);
                                        ThreadUtil2.runOnMain(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(ContextUtil.isContextDestroyed(context)){
                                                    return;
                                                }
                                                if(imageView.getTag(R.id.item_img) != media){
                                                    return;
                                                }
                                                Glide.with(context)
                                                        .asBitmap()
                                                        .load(urls[0])
                                                        .apply(new RequestOptions()
                                                                .centerCrop()
                                                                .placeholder(R.drawable.default_pic_with_tips)
                                                                .error(R.drawable.error_pic))
                                                        .into(imageView);
                                            }
                                        });
                                    }
                                };
                                ThreadUtil2.runOnBackground(getThumbPathTask);
                            }
                            else{
                                if(!ContextUtil.isContextDestroyed(context)){
                                    // This branch logs Glide's outcome; both callbacks return
                                    // false so Glide still puts the bitmap or the error drawable
                                    // into the view.
                                    Glide.with(context)
                                            .asBitmap()
                                            .load(urls[0])
                                            .listener(new RequestListener<Bitmap>() {
                                                @Override
                                                public boolean onResourceReady(Bitmap resource,
                                                                               Object model,
                                                                               Target<Bitmap> target,
                                                                               DataSource dataSource,
                                                                               boolean isFirstResource) {
                                                    LogUtil2.d("glide","onResourceReady: ");
                                                    return false;
                                                }

                                                @Override
                                                public boolean onLoadFailed(@Nullable GlideException e,
                                                                            Object model,
                                                                            Target<Bitmap> target,
                                                                            boolean isFirstResource) {
                                                    LogUtil2.error("glide","onLoadFailed: ", e);
                                                    return false;
                                                }
                                            })
                                            .apply(new RequestOptions()
                                                    .centerCrop()
                                                    .placeholder(R.drawable.default_pic_with_tips)
                                                    .error(R.drawable.error_pic))
                                            .into(imageView);
                                }
                            }
                        }
                    }
                }
                // A tap on the add cell starts a capture with type -1; any other cell opens the
                // pager at that media.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil2.debug(logTag,"15:02_onClick: 111");
                        if (media.equals(addMediaItem)) {
                            LogUtil2.debug(logTag,"15:02_onClick:222 ");
                            startTakeMedias(-1, false);
                        }
                        else{
                            showMediaDetail(media);
                        }
                    }
                });
            }
        };

        // The contains check keeps the placeholder from being inserted a second time if mediaList
        // already holds it.
        if(showAddItem && !mediaList.contains(addMediaItem)){
            mediaList.add(0, addMediaItem);
        }

        mediaAdapter.setItems(mediaList);
        mediaRecycler.setAdapter(mediaAdapter);
    }

    private void initViewPager() {
        // Built once; loadMedias later replaces the adapter, but the page listener added here
        // stays on the same ViewPager and keeps reading pagerMediaList.
        if (pagerAdapter == null) {
            pagerAdapter = new PhotoPagerAdapter(pagerMediaList);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Syncs currentMedia, the bottom bar, the title and the IQuery page's
                    // selection with the page the user swiped to.
                    currentMedia = pagerMediaList.get(position);
                    refreshBottomBar();
                    updateTitle();
                    ((MainActivity) getActivity()).pageManager.getIQueryPage().selectMedia(currentMedia.getId());
                    ((MainActivity) getActivity()).pageManager.getIQueryPage().setDeleteSaveVisibility(true, true);
                    // The buttons hide at the ends: with five media, position 0 hides previous,
                    // position 4 hides next, and positions 1 to 3 show both.
                    if (position == 0) {
                        previousButton.setVisibility(View.GONE);
                        nextButton.setVisibility(View.VISIBLE);
                    } else if (position == pagerMediaList.size() - 1) {
                        nextButton.setVisibility(View.GONE);
                        previousButton.setVisibility(View.VISIBLE);
                    } else {
                        previousButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    private void loadMedias(){
        // Without a query record there is no id to select media by, and the refresh listener is
        // not called.
        if(queryBean == null){
            return;
        }
        // Both lists are cleared and rebuilt together from the database; protocolHandler collects
        // the error text, which is toasted only when no media came back.
        mediaList.clear();
        pagerMediaList.clear();
        List<Media> list = LocalDbHelper.getInstance().getMediasByXcId(queryBean.xcId, protocolHandler);
        if(CollectionUtils2.isNotEmpty(list)){
            for(Media media : list){
                // Only types 1 and 2 are kept; records of types 1, 3 and 2 give the grid two
                // entries.
                if(media.getType() == 1 || media.getType() == 2){ // 图片和视频
                    mediaList.add(media);
                    pagerMediaList.add(media);
                }
            }
        } else if(protocolHandler.length() > 0){
            Toast.makeText(context, "获取多媒体失败：" + protocolHandler, Toast.LENGTH_SHORT).show();
        }

        // The add cell is inserted after the loop, so it ends up at index 0.
        if(showAddItem){
            mediaList.add(0, addMediaItem);
        }
        mediaAdapter.notifyDataSetChanged();

        // A fresh PhotoPagerAdapter is set on every load rather than notifying the previous one.
        pagerAdapter = new PhotoPagerAdapter(pagerMediaList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(0);
        mediaRecycler.setVisibility(View.VISIBLE);

        // The listener fires after both lists and adapters are rebuilt, also when the database
        // returned nothing.
        if(refreshListener != null){
            refreshListener.onFinish();
        }
    }

    /**
     * Bound by requestCode 122, the code on takeMedias' Permission annotation; onPermissionDenied
     * shows the same message on denial.
     */
    @PermissionCancel(rquestCode = 122)
    public void onPermissionCancelled() {
        ToastUtil.showMsg(context, "请在设置中打开拍照和定位权限，否则该功能无法使用！");
    }

    private void deleteMedia(){
        if(currentMedia != null){
            // Drone media and cloud media are refused with a toast before any confirmation dialog
            // opens.
            if(currentMedia.isPlanePhoto() || currentMedia.isPlaneVideo()){
                ToastUtil.showMsg(context, "无人机照片不支持删除!");
                return;
            }

            if(currentMedia.isCloud()){
                ToastUtil.showMsg(context, "不能删除云端的照片!");
                return;
            }
        }

        final LogoffDialog logoffDialog = new LogoffDialog(context, null, "确定删除吗？", 2);
        logoffDialog.setOnDialogListener(new LogoffDialog.OnDialogListener() {
            @Override
            public void setConfirm(LogoffDialog dialog) {
                logoffDialog.dismiss();
                if(currentMedia != null) {
                    // Captured now so the background task and its result handler act on this media
                    // even if currentMedia changes meanwhile.
                    final Media deletingMedia = currentMedia;
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            final boolean result;
                            // Cloud records are deleted through MediaInterface, local ones by
                            // removing the row whose f_id equals the id; this blocking call runs
                            // off the main thread.
                            if(deletingMedia.isCloud()){
                                result = MediaInterface.getInstance(context)
                                        .deleteCloudMediaById(deletingMedia.getId(), protocolHandler);
                            }
                            else{
                                result = LocalDbHelper.getInstance().deleteMedias(" f_id = ? ",
                                        new String[]{deletingMedia.getId()});
                            }
                            // UI work returns to the main thread. Files are removed only after the
                            // record was deleted; on failure protocolHandler's text is toasted and
                            // both lists stay as they were.
                            ThreadUtil2.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    if(!result){
                                        Toast.makeText(context, protocolHandler.toString(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        FileUtil2.deleteFile(deletingMedia.getLocalPath());
                                        FileUtil2.deleteFile(deletingMedia.getThumbPath());
                                        // Removing from both lists keeps grid and pager in step;
                                        // currentMedia is cleared because it referred to the
                                        // removed item.
                                        mediaList.remove(deletingMedia);
                                        pagerMediaList.remove(deletingMedia);
                                        currentMedia = null;
                                        mediaAdapter.notifyDataSetChanged();
                                        if(pagerAdapter != null){
                                            pagerAdapter.notifyDataSetChanged();
                                        }
                                        mediaRecycler.setVisibility(View.VISIBLE);
                                        detailLayout.setVisibility(View.GONE);

                                        // changed is what checkChange reports; the IQuery page
                                        // then leaves detail mode and refreshes its media.
                                        changed = true;
                                        ((MainActivity)getActivity()).pageManager.getIQueryPage().setBottomMode(true);
                                        ((MainActivity)getActivity()).pageManager.getIQueryPage().setHasNewMedia(false);
                                        ((MainActivity)getActivity()).pageManager.getIQueryPage().refreshMedia(false);
                                    }
                                }
                            });
                        }
                    };
                    ThreadUtil2.runOnBackground(task);
                }
            }

            @Override
            public void setcancel(LogoffDialog dialog) {
                dialog.dismiss();
            }
        });

        // No dialog is shown while the host activity is finishing.
        if(ContextUtil.isContextFinishing(context)){
            return;
        }
        logoffDialog.show();
        logoffDialog.setDialogSize(0.85, 0.22);
    }

    @Override
    public void onDelPhotoClick() {
        deleteMedia();
    }

    @PermissionDenied(rquestCode = 122)
    public void onPermissionDenied() {
        ToastUtil.showMsg(context, "请在设置中打开拍照和定位权限，否则该功能无法使用！");
    }

    /**
     * Needs initData to have run, since both adapters are dereferenced; the listener is stored
     * after the re-notify, so this call never fires it.
     */
    public void setRefreshListener(RefreshListener listener){
        mediaAdapter.setItems(mediaList);
        mediaAdapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
        this.refreshListener = listener;
    }

    /**
     * Replaces both lists with list, keeping the add cell first. No adapter is notified here; the
     * grid shows the new contents at its next notify, such as the one in setRefreshListener.
     */
    public void setMediaList(ArrayList<Media> list){
        mediaList.clear();
        pagerMediaList.clear();
        if(showAddItem){
            mediaList.add(0, addMediaItem);
        }
        mediaList.addAll(list);
        pagerMediaList.addAll(list);
    }

    @Override
    public void onScrollChange(){

        RelativeLayout.LayoutParams params = null;

        // 根据打开关闭来确定高度
        if(scrollLayout == null || detailLayout == null){
            return;
        }
        scrollLayout.getLayoutParams();
        if(scrollLayout.getCurrentStatus() == ScrollLayout.Status.CLOSED){ // 收缩状态
            params = (RelativeLayout.LayoutParams)detailLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if(scrollLayout.getCurrentStatus() == ScrollLayout.Status.OPENED) { // 展开状态
            params = (RelativeLayout.LayoutParams)detailLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Height is exitOffset minus maxOffset; with exitOffset 1500 and maxOffset 300 the
            // detail view gets 1200 pixels.
            params.height = scrollLayout.exitOffset - scrollLayout.maxOffset;
        }
        else{
            // Any other status leaves the layout as it is.
            return;
        }

        detailLayout.setLayoutParams(params);
    }

    /**
     * Starts a capture only with a query record attached, since both camera intents read
     * queryBean.xcId.
     */
    public void takeNewMedia(){
        if(queryBean != null){
            startTakeMedias(-1, false);
        }
    }

    @PermissionCancel(rquestCode = 12)
    public void onVideoPermissionCancelled() {
        ToastUtil.showMsg(context, "请打开该权限,否则无法进行录制视频!");
    }

    @Override
    public void refreshMedias(){
        loadMedias();
    }

    @Override
    public void resetChange(){
        // Clears the flag that checkChange reports.
        changed = false;
    }

    @Override
    protected void downloadMedia(final View v) {
        // Download needs an online login and a network; either missing stops it with a toast
        // before the button is hidden.
        if(!surveyApp.isOnlineLogin()){
            ToastUtil.showMsg(context, "离线登录状态，不支持使用该功能!");
            return;
        }

        if(!NetworkUtil2.isNetworkAvailable(context)){
            ToastUtil.showMsg(context, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        v.setVisibility(View.GONE);
        // The media is taken now; the user may page to another one during the download.
        final Media downloadingMedia = currentMedia;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Files land in ROOT_PATH/iquery/.media/<task id>, one folder per
                // GalleryOrDailyTaskId.
                String saveDir = PathConstants.ROOT_PATH + File.separator + "iquery" +
                        File.separator + ".media" + File.separator +
                        downloadingMedia.getGalleryOrDailyTaskId();
                String ext;
                int type = downloadingMedia.getType();
                // The extension follows the media type: 1 gives .jpg, 2 .mp4, 3 .mp3, and any
                // other type .jpg.
                switch (type){
                    case 1:
                        ext = ".jpg";
                        break;
                    case 2:
                        ext = ".mp4";
                        break;
                    case 3:
                        ext = ".mp3";
                        break;
                    default:
                        ext = ".jpg";
                        break;
                }
                // The timestamp keeps repeated downloads apart; task id abc with type 2 at millis
                // 12345 saves as abc_12345.mp4.
                final String saveName = downloadingMedia.getGalleryOrDailyTaskId() + "_" + System.currentTimeMillis() + ext;
                final boolean result = surveyApp.getSurveyLogic()
                        .downloadFile(downloadingMedia.getServerpath(), saveName, saveDir, protocolHandler);
                Runnable taskAfterDownload;
                if(result){
                    // Set on the media before the database update so the update writes the new
                    // path.
                    downloadingMedia.setLocalPath(saveDir + File.separator + saveName);
                    // The in-memory lists change only when the database accepts the new path; a
                    // failed update shows an error and shows the button again.
                    if(GalleryDbManager
                            .getInstance(context)
                            .updateMediaLocalPath(downloadingMedia.getId(), downloadingMedia.getLocalPath(), protocolHandler)){
                        final String mediaId = downloadingMedia.getId();
                        final String localPath = downloadingMedia.getLocalPath();
                        taskAfterDownload = new Runnable() {
                            @Override
                            public void run() {
                                // Each list is searched by id and only its first matching entry
                                // gets the new path.
                                for(Media media : mediaList){
                                    if(mediaId.equals(media.getId())){
                                        media.setLocalPath(localPath);
                                        break;
                                    }
                                }

                                for(Media media : pagerMediaList){
                                    if(mediaId.equals(media.getId())){
                                        media.setLocalPath(localPath);
                                        break;
                                    }
                                }
                                // Lists are updated and adapters notified on the main thread.
                                mediaAdapter.notifyDataSetChanged();
                                pagerAdapter.notifyDataSetChanged();
                                ToastUtil.showMsgInCenter(context, "下载成功！");
                            }
                        };
                    }
                    else{
                        taskAfterDownload = new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showMsgInCenter(context, "保存失败！" + protocolHandler.toString());
                                v.setVisibility(View.VISIBLE);
                            }
                        };
                    }
                }
                else{
                    taskAfterDownload = new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showMsgInCenter(context, "下载失败！" + protocolHandler.toString());
                            v.setVisibility(View.VISIBLE);
                        }
                    };
                }
                // Whichever outcome was chosen, its UI work runs on the main thread; after success
                // the button stays hidden.
                ThreadUtil2.runOnMain(taskAfterDownload);
            }
        };
        ThreadUtil2.runOnBackground(task);
    }

    @Override
    public void showMediaDetail(Media media) {
        viewPager.getAdapter().notifyDataSetChanged();
        mediaRecycler.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);
        // index stays 0 when media is not in pagerMediaList; the pager then keeps its page and the
        // indicator is drawn for position 0.
        int index = 0;
        for(int i = 0; i < pagerMediaList.size(); i ++){
            if(pagerMediaList.get(i).equals(media)){
                if(viewPager != null){
                    index = i;
                    viewPager.setCurrentItem(index);
                }
                break;
            }
        }

        // Sizes the newly shown detail view for the current ScrollLayout state.
        onScrollChange();
        currentMedia = media;
        refreshBottomBar();
        updateTitle();
        updatePageIndicator(index, pagerMediaList.size(), previousButton, nextButton);
        ((MainActivity)getActivity()).pageManager.getIQueryPage().selectMedia(media.getId());
        ((MainActivity)getActivity()).pageManager.getIQueryPage().setDeleteSaveVisibility(true, true);
        ((MainActivity)getActivity()).pageManager.getIQueryPage().setBottomMode(false);
    }

    /**
     * Static description of the takeMedias execution, built once by initJoinPoints and reused for
     * every call.
     */
    private static JoinPoint.StaticPart takeMediasJoinPoint;
    /**
     * Cache for takeMedias' Permission annotation, filled by reflection on the first call.
     */
    private static Annotation permissionAnnotation;
    private static void initJoinPoints(){
        Factory factory = new Factory("IQueryPhotoFragment.java", IQueryPhotoFragment.class);
        // The signature describes takeMedias with int and boolean parameters returning void,
        // matching the method below.
        takeMediasJoinPoint =
                factory.makeSJP(
                        "method-execution",
                        factory.makeMethodSig("4","takeMedias","com.garralin.cloudquery_leader.iquery.fragment.IQueryPhotoFragment","int:boolean","typetype:needPhotoedWkt", "", "void"),494);
    }

    // Body of takeMedias that runs once the permission aspect lets the call through.
    static final void takeMediasBody(IQueryPhotoFragment fragment, int type, boolean needPhotoedWkt,
                                     JoinPoint joinPoint) {
        // type and needPhotoedWkt are not used here; every call that gets through opens
        // SimpleSelfCameraActivity.
        fragment.startSelfCamera();
    }

    @Override
    @Permission(requestCode = 122, value = { Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO })
    protected void takeMedias(int type, boolean needPhotoedWkt) {
        // Rather than running the capture directly, packages this call as a JoinPoint, wraps its
        // arguments in AspectClosure and hands both, with the Permission annotation, to
        // PermissionAspect; the capture happens only if that advice proceeds into the closure.
        try {
            JoinPoint joinPoint = Factory.makeJP(takeMediasJoinPoint,
                    this,
                    this,
                    Conversions.intObject(type),
                    Conversions.booleanObject(needPhotoedWkt));

            PermissionAspect aspectOf = PermissionAspect.aspectOf();
            // The state order (this, type, needPhotoedWkt, joinPoint) is what AspectClosure.run
            // reads back by index.
            ProceedingJoinPoint linkClosureAndJoinPoint = new AspectClosure(new Object[]{this,
                    Conversions.intObject(type),
                    Conversions.booleanObject(needPhotoedWkt),
                    joinPoint
            }).linkClosureAndJoinPoint(69648);
            Annotation annotation = permissionAnnotation;
            // The reflective lookup runs only while the cache is empty; later calls reuse the
            // stored annotation.
            if (annotation == null) {
                // 拿到该方法的所有注解
                annotation = IQueryPhotoFragment.class.getDeclaredMethod(
                        "takeMedias",int.class, boolean.class)
                        .getAnnotation(Permission.class);
                permissionAnnotation = annotation;
            }
            aspectOf.aProceedingJoinPoint(linkClosureAndJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            // Anything thrown, checked or not, is rethrown unchanged through sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    /** Closure through which the permission advice proceeds into takeMediasBody. */
    static class AspectClosure extends AroundClosure {
        AspectClosure(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            // Unpacks the state in the order takeMedias stored it and unboxes the primitives;
            // another order would break these casts.
            Object[] state = this.state;
            takeMediasBody((IQueryPhotoFragment) state[0], Conversions.intValue(state[1]),
                    Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
            return null;
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape without a throws clause; the
     * RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public void startSelfCamera(){
        // Extras give the storage folder ROOT_PATH/iquery, the task id, the map type (1 when the
        // host is not MainActivity), the distance limits from the shoot config and a WKT: the
        // image shape, or the image location WKT when the shape is empty.
        Intent intent = new Intent(getActivity(), SimpleSelfCameraActivity.class);
        String imagDir = PathConstants.ROOT_PATH + File.separator + "iquery";
        intent.putExtra("gallery_dir",imagDir);
        intent.putExtra("gallery_id",queryBean.xcId); //当前任务id xcId
        intent.putExtra("map_type",getActivity() instanceof MainActivity ? ((MainActivity)getActivity()).getMapType() : 1);
        intent.putExtra("request_code",requestCodeCamera);
        intent.putExtra("dist_limit", surveyApp.getXcShootConfig().distance);
        intent.putExtra("dist_limit_type", surveyApp.getXcShootConfig().type);
        String shape = queryBean.getImageShape();
        intent.putExtra("gallery_wkt", TextUtils.isEmpty(shape) ? queryBean.getImgLocWkt() : shape);
        intent.putExtra("lanlanix_attach_state", getLanlanixAttachState());
        startActivityForResult(intent,requestCodeCamera);
    }

    @Override
    protected void startCameraX(int type, boolean needPhotoedWkt) {
        // Same extras as startSelfCamera except the map type key is extra_map_type and
        // only_take_picture is set; results share requestCodeCamera and its onActivityResult
        // branch.
        Intent intent = new Intent(getActivity(), CameraXActivity.class);
        String imagDir = PathConstants.ROOT_PATH + File.separator + "iquery";
        intent.putExtra("gallery_dir", imagDir);
        intent.putExtra("gallery_id", queryBean.xcId); //当前任务id xcId
        intent.putExtra("extra_map_type",getActivity() instanceof MainActivity ? ((MainActivity)getActivity()).getMapType() : 1);
        intent.putExtra("request_code", requestCodeCamera);
        intent.putExtra("dist_limit", surveyApp.getXcShootConfig().distance);
        intent.putExtra("dist_limit_type", surveyApp.getXcShootConfig().type);
        intent.putExtra("only_take_picture", true);
        String shape = queryBean.getImageShape();
        intent.putExtra("gallery_wkt", TextUtils.isEmpty(shape) ? queryBean.getImgLocWkt() : shape);
        intent.putExtra("lanlanix_attach_state", getLanlanixAttachState());
        startActivityForResult(intent,requestCodeCamera);
    }

    @Override
    protected void showPreviousMedia() {
        // indexOf gives -1 when currentMedia is not in the pager list, which fails index > 0 and
        // changes nothing; at index 0 there is no previous media.
        int index = pagerMediaList.indexOf(currentMedia);
        if(index > 0 && index < pagerMediaList.size()){
            currentMedia = pagerMediaList.get(index - 1);
            refreshBottomBar();
            updateTitle();
            index = pagerMediaList.indexOf(currentMedia);
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    protected void showNextMedia() {
        int index = pagerMediaList.indexOf(currentMedia);
        // Moves forward only inside the list: with three media at index 2, index < 2 fails and
        // nothing changes.
        if(index < pagerMediaList.size() - 1 && index >= 0){
            currentMedia = pagerMediaList.get(index + 1);
            refreshBottomBar();
            updateTitle();
            index = pagerMediaList.indexOf(currentMedia);
            viewPager.setCurrentItem(index);
        }
    }

    protected void updateMainPhoto(String pathOrUrl, int srid) {
        ((MainActivity)getActivity()).pageManager.getIQueryPage().selectVideoPoint(pathOrUrl, srid);
    }

    @Override
    public boolean checkChange() {
        return changed;
    }

    public void onRetake() {
        // Retake starts a fresh capture; it does not replace the current media.
        takeNewMedia();
    }

    public void setEditable(boolean editable) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled here; super.onActivityResult runs afterwards for
        // every request code and result.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == requestCodeCamera){
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if(bundle != null){
                        // Logs every returned extra under the mediaTest tag.
                        for (String key:bundle.keySet()) {
                            LogUtil2.info("mediaTest","onActivityResult key=" + key + ", value=" + bundle.get(key));
                        }
                    }
                }
                // Each number falls back to 0 when its extra is absent; getStringExtra returns
                // null for a missing key, so an absent string extra replaces its empty-string
                // default with null.
                double jdgd = 0;
                if (data != null) {
                    jdgd = data.getDoubleExtra("news_media_jdgd", 0);
                }
                // 方向角
                double azimuth = 0;
                if (data != null) {
                    azimuth = data.getDoubleExtra("news_media_azimuth", 0);
                }

                // 翻滚角
                double roll = 0;
                if (data != null) {
                    roll = data.getDoubleExtra("news_media_roll", 0);
                }

                String localPath = "";
                if (data != null) {
                    localPath = data.getStringExtra("news_media_local_path");
                }

                double am = 0;
                if (data != null) {
                    am = data.getDoubleExtra("news_media_am", 0);
                }

                double an = 0;
                if (data != null) {
                    an = data.getDoubleExtra("news_media_an", 0);
                }

                // 俯仰角
                double pitch = 0;
                if (data != null) {
                    pitch = data.getDoubleExtra("news_media_pitch", 0);
                }

                double focusLength = 0;
                if (data != null) {
                    focusLength = data.getDoubleExtra("news_media_focal", 0);
                }

                int focusLength_35mm = 0;
                if (data != null) {
                    focusLength_35mm = data.getIntExtra("news_media_focal_35mm", 0);
                }

                int width = 0;
                if (data != null) {
                    width = data.getIntExtra("news_media_pixel_width", 0);
                }
                int height = 0;
                if (data != null) {
                    height = data.getIntExtra("news_media_pixel_height", 0);
                }

                // 拍照时间
                long time = 0;
                if (data != null) {
                    time = data.getLongExtra("result_news_media_time", 0);
                }

                String lon2 = "";
                if (data != null) {
                    lon2 = data.getStringExtra("news_media_lon2");
                }

                String lat2 = "";
                if (data != null) {
                    lat2 = data.getStringExtra("news_media_lat2");
                }

                double accuracy = 0;
                if (data != null) {
                    accuracy = data.getDoubleExtra("news_media_accuracy", 0);
                }

                String extraInfo = "";
                if (data != null) {
                    extraInfo = data.getStringExtra("news_media_extrainfo");
                }

                // A media record is built only when the camera returned an Intent.
                if (data != null) {
                    createMediaFromResult(
                            lon2,
                            lat2,
                            jdgd,
                            azimuth,
                            roll,
                            localPath,
                            am,
                            an,
                            pitch,
                            focusLength,
                            focusLength_35mm,
                            width,
                            height,
                            time,
                            accuracy,
                            extraInfo
                    );
                }
            }
            else if(requestCode == requestCodeEdit) {
                if(data != null) {
                    boolean del = data.getBooleanExtra("isDel", false);
                    // An edit result asking for deletion goes through onDelPhotoClick, which asks
                    // for confirmation again.
                    if (del) {
                        // changed is set before the confirmation dialog, so checkChange reports
                        // true even if the user then cancels.
                        changed = true;
                        onDelPhotoClick();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void saveMedia(Media data){
        // A null media is ignored without touching the database or the lists.
        if(data == null){
            return;
        }

        // Persists the record first, then appends it to both lists; the add cell stays at index 0
        // of mediaList.
        LocalDbHelper.getInstance().saveMedia(data);
        changed = true;
        mediaList.add(data);
        pagerMediaList.add(data);
        mediaAdapter.setItems(mediaList);
        mediaAdapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();

        ((MainActivity)getActivity()).pageManager.getIQueryPage().setHasNewMedia(true);
        ((MainActivity)getActivity()).pageManager.getIQueryPage().refreshMedia(false);
    }

    public void createMediaFromResult(String lon2,String lat2, double jdgd ,double azimuth, double roll,String localPath,double am,double an,double pitch,double focusLength,
                                      int focusLength_35mm, int width, int height, long time, double accuracy, String extraInfo){
        // Builds a local image record from the camera result, writes metadata into the file,
        // computes its hashes and check code, and saves it; each failure shows a toast and returns
        // before anything is stored.
        Media p = new Media();
        // A random UUID identifies the record and also names the file in its server path.
        p.setId(UUID.randomUUID().toString());
        p.setGalleryOrDailyTaskId(queryBean.xcId);
        p.setDeviceId(DeviceUtil.getDeviceId(context));
        p.setLocalPath(localPath);
        p.setTime(String.valueOf(time));
        p.setType(1);
        // Server path layout is media/user/xcId/time/type/id.jpg; user u1, xcId x9, time 1000 and
        // id abc give media/u1/x9/1000/1/abc.jpg.
        p.setServerpath(String.format(Locale.getDefault(), "media/%s/%s/%s/%s/%s.%s",
                surveyApp.getUserID(), queryBean.xcId, p.getTime(), p.getType(), p.getId(), "jpg"));
        p.setAzimuth(AngleUtil.formatAngle(azimuth));
        p.setRoll(AngleUtil.formatAngle(roll));
        p.setLon2(lon2);
        p.setLat2(lat2);
        p.setJdgd(AngleUtil.formatAltitude(jdgd));
        p.setAm(am);
        p.setAn(an);
        // pitch is stored as 90 minus the camera value and psfyj as the value itself; a camera
        // pitch of 30 passes 60 and 30 to formatAngle.
        p.setPitch(AngleUtil.formatAngle(90 - pitch));
        p.setPsfyj(AngleUtil.formatAngle(pitch));
        p.setFocusLength(focusLength);
        p.setFocusLength_35mm(focusLength_35mm);
        p.setDimWidth(width);
        p.setDimHeight(height);
        p.setAccuracy(accuracy);
        p.setExtraInfo(extraInfo);
        p.calAndSetShape();
        p.setXdgd((String) PreferenceUtil.get(context, "user", "person_height", ""));
        p.calAndSetCoverRange(context);
        p.setZsdm((String)PreferenceUtil.get(context, "user", "certcode", ""));
        p.setPsry((String)PreferenceUtil.get(context, "user", "rname", ""));

        // EXIF writing comes before hashing, so both hashes are taken from the file as it stands
        // after writeIntoExif.
        if(!p.writeIntoExif(context, time, protocolHandler)){
            ToastUtil.showMsg(context, "抱歉，出错了，请重试：" + protocolHandler);
            return;
        }

        // 添加单个文件哈希值
        p.setHash(FileHashUtils.getFileHash(localPath));
        String hash;
        try {
            hash = Media.getFileSm3(p.getLocalPath());
        }
        catch (Exception e){
            e.printStackTrace();
            ToastUtil.showMsg(context,"抱歉，出错了，请重试：" + e.getMessage());
            return;
        }
        p.setHash_sm3(hash);
        // A SM3 hash equal to this fixed constant is rejected with a toast and the record is not
        // saved.
        if("1AB21D8355CFA17F8E61194831E81A8F22BEC8C728FEFB747ED035EB5082AA2B".equals(p.getHash_sm3())){
            ToastUtil.showLongMsg(context, "抱歉，出错了(空文件)，请重试!");
            return;
        }

        try {
            // 添加文件校验码
            p.calAndSetCheckCode(getContext());
        }
        catch (Exception e){
            ToastUtil.showLongMsg(getContext(), "抱歉，出错了，请重试：" + e.getMessage());
            return;
        }

        // compressAndZip runs once the check code is set, and saveMedia then stores and lists the
        // finished record.
        p.compressAndZip();

        saveMedia(p);
    }

}
