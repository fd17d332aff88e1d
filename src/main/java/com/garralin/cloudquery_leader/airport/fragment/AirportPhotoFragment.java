/*
 * Shows a fragment's media as a four-column grid and, when a cell is tapped, as a swipeable detail
 * pager, keeping MainActivity's panel in step with the selected item. Two lists hold the items:
 * mediaList feeds the grid, and pagerMediaList, copied from it in refreshData, feeds the pager.
 * initData must finish before the public update methods are called, because they use the adapters
 * it creates. Deleting and downloading do their work on a background thread through ThreadUtil2
 * and post list and view updates back to the UI thread. The changed flag is set when media is
 * added or deleted, read by checkChange and cleared by resetChange.
 */
package com.garralin.cloudquery_leader.airport.fragment;

import com.garralin.cloudquery_leader.plough.PhotoPagerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.FileUtil2;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.net.interf.MediaInterface;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BasePhotoFragment;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.view.LogoffDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import imageoptions.RequestKeys;

import config.PathConstants;

public class AirportPhotoFragment extends BasePhotoFragment {

    private static final String TAG = "AirportPhotoFragment";
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private RecyclerView recyclerView;
    private CommonAdapter adapter;
    private PhotoPagerAdapter pagerAdapter;
    /**
     * Grid items; may hold the addNewMedia sentinel at index 0 when showAddNewItem is true.
     */
    private final List<Media> mediaList = new ArrayList<>();
    /**
     * Pager items; refreshData rebuilds it from mediaList, and addMedia, deletion and replaceMedia
     * edit it alongside mediaList.
     */
    private final List<Media> pagerMediaList = new ArrayList<>();
    /**
     * Sentinel matched with equals in convert and in the click handler, so its cell shows the
     * add-new picture and starts a capture instead of opening a detail view.
     */
    private final Media addNewMedia = new Media();
    private boolean showAddNewItem = false;
    private RefreshListener refreshListener;
    private ScrollLayout scrollLayout;

    public AirportPhotoFragment() {
        super();
    }

    @SuppressLint({"NewApi", "ValidFragment"})
    public AirportPhotoFragment(SurveyApp surveyApp, ScrollLayout scrollLayout, List<Media> mediaList) {
        super();
        this.surveyApp = surveyApp;
        this.scrollLayout = scrollLayout;
        this.mediaList.addAll(mediaList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_real_photo;
    }

    @Override
    protected void initData() {
        // Order matters: refreshData uses adapter and viewPager, which initRecycler and initPager
        // create.
        initViews();
        initRecycler();
        initPager();
        refreshData();
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.medies_recycler);
        // Hides the camera tip and the inherited count view, which this screen does not use.
        rootView.findViewById(R.id.view_camera_tip).setVisibility(View.GONE);
        countView.setVisibility(View.GONE);
        // ViewPager treats an offscreen limit below 1 as 1, so neighbouring pages are still kept.
        viewPager.setOffscreenPageLimit(0);
    }

    private void initRecycler() {
        // Four columns; convert sizes each cell to match.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        adapter = new CommonAdapter<Media>(getActivity(), Media.class, R.layout.item_media_layout) {
            @Override
            protected void convert(ViewHolder holder, Media item, int position) {
                // Forces each cell square at a quarter of the screen width; for example, a 1080 px
                // wide screen gives 270 x 270 px cells.
                holder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.getScreenWidth(getActivity()) / 4, DensityUtil.getScreenWidth(getActivity()) / 4));
                ImageView imageView = (ImageView) holder.getView(R.id.item_img);
                ImageView ivVideo = (ImageView) holder.getView(R.id.video_icon);
                ImageView ivCloud = (ImageView) holder.getView(R.id.iv_cloud);
                TextView tvDate = (TextView) holder.getView(R.id.tv_date);
                tvDate.setVisibility(View.VISIBLE);
                // Cloud and video badges are set on every bind because recycled holders keep the
                // visibility of the item they showed before.
                if (item.needCloudTag()) {
                    ivCloud.setVisibility(View.VISIBLE);
                } else {
                    ivCloud.setVisibility(View.GONE);
                }
                tvDate.setText(item.getTime());

                if (item.isVideo()) {
                    ivVideo.setVisibility(View.VISIBLE);
                } else {
                    ivVideo.setVisibility(View.GONE);
                }

                // The sentinel hides its date and loads the bundled add-new drawable instead of a
                // server image.
                if (item.equals(addNewMedia)) {
                    tvDate.setVisibility(View.GONE);
                    // Glide rejects loads for a destroyed activity, so the load is skipped once
                    // the context is gone.
                    if (!ContextUtil.isDestroyed(context)) {
                        Glide.with((Context) context).asBitmap()
                                .load(R.drawable.add_new_pic)
                                .apply(new RequestOptions().centerCrop())
                                .into(imageView);
                    }
                } else {
                    // Thumbnails load from the server path even when a local copy exists;
                    // placeholder and error drawables cover slow or failed loads.
                    String mediaPath = item.getServerpath();
                    if (!ContextUtil.isDestroyed(context)) {
                        Glide.with((Context) context).asBitmap()
                                .load(mediaPath)
                                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.default_pic_with_tips).error(R.drawable.error_pic))
                                .set(RequestKeys.KEY, false)
                                .into(imageView);
                    }
                }
                // The listener is set on each bind so that it captures this position's item and
                // not one left over from a recycled holder.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.equals(addNewMedia)) {
                            startTakeMedias(-1, false);
                        } else {
                            showMediaDetail(item);
                        }
                    }
                });
            }
        };
        // The contains check stops a second sentinel from being added if this runs again.
        if (showAddNewItem && !mediaList.contains(addNewMedia)) {
            mediaList.add(0, addNewMedia);
        }
        adapter.setItems(mediaList);
        recyclerView.setAdapter(adapter);
    }

    private void initPager() {
        if (pagerAdapter == null) {
            pagerAdapter = new PhotoPagerAdapter(pagerMediaList);
            viewPager.setAdapter(pagerAdapter);
            // The page-change listener is added once, guarded by the null check; it belongs to
            // viewPager, so adapters that refreshData swaps in later keep it.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Swiping makes the new page current and moves the panel's selection with it.
                    currentMedia = pagerMediaList.get(position);
                    updateTitle();
                    refreshBottomBar();
                    ((MainActivity) getActivity()).panel.getPanel().setSelectedMediaId(currentMedia.getId());
                    ((MainActivity) getActivity()).panel.getPanel().setPanelState(true, true);
                    // Arrow buttons follow position: with 5 items, position 0 hides previous, 4
                    // hides next, and 1 to 3 show both; with 1 item the first branch wins and next
                    // stays visible.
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

    /**
     * Rebuilds the pager list from the grid list, rebinds both views and finally tells any refresh
     * listener that the refresh has finished.
     */
    private void refreshData() {
        pagerMediaList.clear();
        // Copied before the sentinel is inserted below, so a sentinel inserted here is not in the
        // pager list.
        pagerMediaList.addAll(mediaList);
        if (showAddNewItem)
            mediaList.add(0, addNewMedia);
        adapter.notifyDataSetChanged();
        // A fresh adapter replaces the one from initPager so the pager shows the rebuilt list from
        // the first page.
        pagerAdapter = new PhotoPagerAdapter(pagerMediaList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(0);
        // Returns to the grid view after a refresh.
        recyclerView.setVisibility(View.VISIBLE);
        if (refreshListener != null)
            refreshListener.onFinish();
    }

    @Override
    public void onBackPhotoClick() {
        super.onBackPhotoClick();
        recyclerView.setVisibility(View.VISIBLE);
        detailLayout.setVisibility(View.GONE);
        ((MainActivity) getActivity()).panel.getPanel().setSelectedMediaId("");
        ((MainActivity) getActivity()).panel.getPanel().setPanelVisible(true);
    }

    @Override
    public void onDelPhotoClick() {
        showDeleteDialog();
    }

    /**
     * No-op.
     */
    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    public void onScrollChange() {
        // Resizes the detail layout to fit the sliding ScrollLayout; does nothing before both
        // views exist.
        if (scrollLayout == null || detailLayout == null)
            return;
        scrollLayout.getLayoutParams();
        // Closed uses the full parent height; opened uses exitOffset minus maxOffset, for example
        // 1500 - 600 = 900 px; any other status leaves the size as it is.
        if (scrollLayout.getCurrentStatus() == ScrollLayout.Status.CLOSED) {
            RelativeLayout.LayoutParams llmap = (RelativeLayout.LayoutParams) detailLayout.getLayoutParams();
            llmap.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            llmap.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            detailLayout.setLayoutParams(llmap);
        } else if (scrollLayout.getCurrentStatus() == ScrollLayout.Status.OPENED) {
            RelativeLayout.LayoutParams llmap = (RelativeLayout.LayoutParams) detailLayout.getLayoutParams();
            llmap.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            llmap.height = scrollLayout.exitOffset - scrollLayout.maxOffset;
            detailLayout.setLayoutParams(llmap);
        }
    }

    /**
     * Drone and cloud media are refused with a warning before any dialog opens; when currentMedia
     * is null the dialog still opens, but confirming does nothing.
     */
    private void showDeleteDialog() {
        // 若果是无人机的照片/视频，不可删除
        if (currentMedia != null) {
            if (currentMedia.isPlanePhoto() || currentMedia.isPlaneVideo()) {
                ToastUtil.showWarning(context, "无人机照片不支持删除!");
                return;
            } else if (currentMedia.isCloud()) {
                ToastUtil.showWarning(context, "不能删除云端的照片!");
                return;
            }
        }
        LogoffDialog dialog = new LogoffDialog(context, null, "确定删除吗？", 2);
        dialog.setOnDialogListener(new LogoffDialog.OnDialogListener() {

            @Override
            public void setcancel(LogoffDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void setConfirm(LogoffDialog confirmDialog) {
                dialog.dismiss();
                if (currentMedia != null) {
                    ThreadUtil2.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            // Stays true unless the media is on the cloud, so non-cloud media goes
                            // straight to local removal.
                            boolean ret = true;
                            if (currentMedia.isCloud()) {
                                ret = MediaInterface.getInstance(context).deleteCloudMediaById(currentMedia.getId(), protocolHandler);
                            }
                            // Copied into an effectively final local so the UI-thread runnable can
                            // capture it.
                            boolean finalRet = ret;
                            ThreadUtil2.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!finalRet) {
                                        // The message comes from protocolHandler, which the failed
                                        // cloud call was given.
                                        Toast.makeText(context, protocolHandler.toString(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Removes the file and its thumbnail, then drops the item
                                        // from both lists by equals before clearing the selection
                                        // and returning to the grid.
                                        FileUtil2.deleteFile(currentMedia.getLocalPath());
                                        FileUtil2.deleteFile(currentMedia.getThumbPath());
                                        mediaList.remove(currentMedia);
                                        pagerMediaList.remove(currentMedia);
                                        currentMedia = null;
                                        adapter.notifyDataSetChanged();
                                        if (pagerAdapter != null)
                                            pagerAdapter.notifyDataSetChanged();
                                        recyclerView.setVisibility(View.VISIBLE);
                                        detailLayout.setVisibility(View.GONE);
                                        // Marks unsaved changes for checkChange until resetChange
                                        // clears it.
                                        changed = true;
                                        ((MainActivity) getActivity()).panel.getPanel().setPanelVisible(true);
                                        ((MainActivity) getActivity()).panel.getPanel().setPanelEnabled(false);
                                        ((MainActivity) getActivity()).panel.getPanel().refreshPanel();
                                    }
                                }
                            });

                        }
                    });
                }
            }
        });
        // The dialog is built first but only shown while the context is still usable.
        if (ContextUtil.isInvalid(context)) {
            return;
        }
        dialog.show();
        // Size is applied after show.
        dialog.setDialogSize(0.85, 0.22);
    }

    @Override
    public void refreshMedias() {
        refreshData();
    }

    @Override
    public void resetChange() {
        // Clears the flag that addMedia and deletion set.
        changed = false;
    }

    @Override
    protected void downloadMedia(View btn) {
        // Downloads need an online login and a working network; each failed check shows a warning
        // and returns.
        if (!surveyApp.isOnlineLogin()) {
            ToastUtil.showWarning(context, "离线登录状态，不支持使用该功能!");

            return;
        } else if (!NetworkUtil2.isNetworkAvailable(context)) {
            ToastUtil.showWarning(context, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        // Hidden so the download cannot be started twice; only the failure paths show it again.
        btn.setVisibility(View.GONE);

        // Captures the item selected at tap time, so paging away during the download does not
        // change which media is saved.
        final Media currentMedia = this.currentMedia;
        ThreadUtil2.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Files go in a per-item folder under the airport media directory, named by
                // getGalleryOrDailyTaskId.
                String folder = PathConstants.WORK_FOLDER + File.separator + "airport" + File.separator + ".media" + File.separator + currentMedia.getGalleryOrDailyTaskId();
                String fileName = "";
                int t = currentMedia.getType();
                // Type 2 saves as .mp4, type 3 as .mp3 and any other type as .jpg; for id g1 the
                // name is g1_ followed by the current milliseconds, e.g. g1_1700000000000.mp4.
                if (t == 2) {
                    fileName = currentMedia.getGalleryOrDailyTaskId() + "_" + System.currentTimeMillis() + ".mp4";
                } else if (t == 3) {
                    fileName = currentMedia.getGalleryOrDailyTaskId() + "_" + System.currentTimeMillis() + ".mp3";
                } else {
                    fileName = currentMedia.getGalleryOrDailyTaskId() + "_" + System.currentTimeMillis() + ".jpg";
                }

                Runnable r = null;
                // A download is counted as done only if both the file transfer and the database
                // save succeed; each of the three outcomes assigns r, so the UI post always gets a
                // runnable.
                boolean ret = surveyApp.getSurveyLogic().downloadFile(currentMedia.getServerpath(), fileName, folder, protocolHandler);
                if (ret) {
                    String file = folder + File.separator + fileName;
                    currentMedia.setLocalPath(file);
                    // The local path is set on the captured media before saving so the database
                    // row records where the file is.
                    boolean saved = GalleryDbManager.getInstance(context).saveMedia(currentMedia, null, false, protocolHandler);
                    if (saved) {
                        final Runnable rr = new Runnable() {
                            @Override
                            public void run() {
                                // Matching is by id in both lists, so the new local path lands on
                                // whichever object each list holds for this media.
                                for (Media m : mediaList) {
                                    if (currentMedia.getId().equals(m.getId())) {
                                        m.setLocalPath(file);
                                        break;
                                    }
                                }
                                for (Media m : pagerMediaList) {
                                    if (currentMedia.getId().equals(m.getId())) {
                                        m.setLocalPath(file);
                                        break;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                // Refreshes both views so they pick up the new local path.
                                pagerAdapter.notifyDataSetChanged();
                                ToastUtil.showMessage(context, "下载成功！");
                            }
                        };
                        r = rr;
                    } else {
                        final Runnable rr = new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showMessage(context, "保存失败！" + protocolHandler.toString());
                                btn.setVisibility(View.VISIBLE);
                            }
                        };
                        r = rr;
                    }
                } else {
                    final Runnable rr = new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showMessage(context, "下载失败！" + protocolHandler.toString());
                            btn.setVisibility(View.VISIBLE);
                        }
                    };
                    r = rr;
                }
                ThreadUtil2.runOnUiThread(r);
            }
        });
    }

    /**
     * Switches from the grid to the detail pager on the given media and tells the panel which item
     * is selected while hiding it.
     */
    @Override
    protected void showMediaDetail(Media media) {
        // Notifies the current adapter first so the pager matches pagerMediaList before its
        // position is set.
        viewPager.getAdapter().notifyDataSetChanged();
        recyclerView.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);
        // Stays 0 when the media is not found in the pager list; the pager is then not moved, but
        // the indicator still reports the first page.
        int index = 0;
        for (int i = 0; i < pagerMediaList.size(); i++) {
            if (pagerMediaList.get(i).equals(media)) {
                index = i;
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
                break;
            }
        }
        // Sizes the detail layout for the ScrollLayout's current state now that it is visible.
        onScrollChange();
        currentMedia = media;
        updateTitle();
        refreshBottomBar();
        updatePageIndicator(index, pagerMediaList.size(), previousButton, nextButton);

        ((MainActivity) getActivity()).panel.getPanel().setSelectedMediaId(media.getId());
        ((MainActivity) getActivity()).panel.getPanel().setPanelState(true, true);
        ((MainActivity) getActivity()).panel.getPanel().setPanelVisible(false);
    }

    /**
     * No-op.
     */
    protected void onPageChangedFromPager(int state, boolean isNew) {

    }

    /**
     * No-op.
     */
    protected void onPageStateUpdated(int state, boolean isVideo) {

    }

    @Override
    protected void showPreviousMedia() {
        int index = pagerMediaList.indexOf(currentMedia);
        if (index > 0 && index < pagerMediaList.size()) {
            currentMedia = pagerMediaList.get(index - 1);
            updateTitle();
            refreshBottomBar();
            index = pagerMediaList.indexOf(currentMedia);
            // Setting the pager position also fires onPageSelected, which updates the panel and
            // the arrow buttons.
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    protected void showNextMedia() {
        int index = pagerMediaList.indexOf(currentMedia);
        if (index < pagerMediaList.size() - 1 && index >= 0) {
            currentMedia = pagerMediaList.get(index + 1);
            updateTitle();
            refreshBottomBar();
            index = pagerMediaList.indexOf(currentMedia);
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public boolean isPagerVisible() {
        return detailLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Passes the title and media type to the MainActivity panel.
     */
    protected void updateMediaTitle(String name, int type) {
        ((MainActivity) getActivity()).panel.getPanel().setTitle(name, type);
    }

    /**
     * Appends the media to both lists and refreshes both views; null is ignored. The pager adapter
     * must already exist, so this works only after initData.
     */
    public void addMedia(Media media) {
        if (media != null) {
            changed = true;
            mediaList.add(media);
            pagerMediaList.add(media);
            // Marks unsaved changes and enables the panel so the addition can be acted on.
            adapter.setItems(mediaList);
            adapter.notifyDataSetChanged();
            pagerAdapter.notifyDataSetChanged();
            ((MainActivity) getActivity()).panel.getPanel().setPanelEnabled(true);
            ((MainActivity) getActivity()).panel.getPanel().refreshPanel();
        }
    }

    @Override
    public boolean checkChange() {
        return changed;
    }

    /**
     * No-op.
     */
    public void pausePlayback() {

    }

    /**
     * Also rebinds the grid and pager, so it must run after initData; the listener fires on later
     * refreshData calls, such as through refreshMedias.
     */
    public void setRefreshListener(RefreshListener l) {
        adapter.setItems(mediaList);
        adapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();

        this.refreshListener = l;
    }

    /**
     * Callback that refreshData invokes when a refresh has finished.
     */
    public interface RefreshListener {
        void onFinish();
    }

    /**
     * Replaces the contents of both lists, putting the sentinel first in the grid list when it is
     * enabled; neither adapter is notified, so the views change on the next refresh.
     */
    public void replaceMedia(ArrayList<Media> list) {
        mediaList.clear();
        pagerMediaList.clear();
        if (showAddNewItem)
            mediaList.add(0, addNewMedia);
        mediaList.addAll(list);
        pagerMediaList.addAll(list);
    }
}
