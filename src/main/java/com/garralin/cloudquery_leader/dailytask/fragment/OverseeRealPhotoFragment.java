/*
 * Shows one gallery's media as a four-column thumbnail grid and as a full-size pager, and handles
 * camera capture, deletion, saving to the device gallery, switching cloud media on and off, and
 * downloading and unpacking 3D tile archives. onCreateView registers the result receiver, binds
 * the views, creates the grid adapter and the pager listener, and then calls initDatas. initDatas
 * must run after the grid adapter exists because it calls notifyDataSetChanged on it. initDatas
 * fills three shared lists: medias drives the grid and holds extra entries for the camera buttons
 * and the cloud toggle, noTakePicMedias drives the pager and holds only viewable items, and photos
 * holds plain photos. A worker thread then adds flight results and 3D items on the UI thread.
 * showMedia records which item the large viewer shows, and navigation, delete and save all act on
 * that item.
 */
package com.garralin.cloudquery_leader.dailytask.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wenld.multitypeadapter.CommonAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.dailytask.bean.PhotoFragFromTag;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BasePhotoFragment;
import com.garralin.cloudquery_leader.download.DownloadCallback;
import com.garralin.cloudquery_leader.download.HttpDownloader;
import com.garralin.cloudquery_leader.gallery.bean.FlyResult;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.camera.SelfCameraActivity;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.nicevideoplayer.NiceVideoPlayer;
import com.garralin.cloudquery_leader.nicevideoplayer.TxVideoPlayerController;
import com.garralin.cloudquery_leader.nicevideoplayer.VideoPlayProgressListener;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.base.permission.annotation.PermissionDenied;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.IUnZipProgress;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.TimeUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.UAVutil;
import com.garralin.cloudquery_leader.util.ZipUtils;
import com.garralin.cloudquery_leader.view.ViewPagerFix;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.github.chrisbanes.photoview.PhotoView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OverseeRealPhotoFragment extends BasePhotoFragment {

    private RecyclerView mediasRecycler;
    private RelativeLayout showLayout;
    private PhotoView showImg;
    private ImageView leftImg, rightImg;
    private final int REQUEST_PICK_IMAGE = 2;
    private View rootView;//根view
    private ViewPagerFix viewImgVp;
    private MediaPagerAdapter photoAdapter;
    private ProgressDialog mProgress;
    private SurveyApp mApp;
    private Context mContext;
    /**
     * Chooses the host page manager, either snap detail or daily-task detail, that receives layer
     * refreshes, selection markers and bottom-button visibility. Any other value skips all of
     * those calls.
     */
    private PhotoFragFromTag fromTag;
    private ScrollLayout scrollLayout;
    private Gallery gallery;
    /**
     * Backing list for the grid. When not in online preview it also holds the sentinel entries
     * takeMedia, takeMediaAfter and zoomCloudMedia, and the shown code keeps zoomCloudMedia as the
     * last element.
     */
    private List<Media> medias = new ArrayList<>();
    /**
     * Holds only type-1 items. It is cleared, filled and pruned alongside the other lists.
     */
    private List<Media> photos = new ArrayList<>();
    /**
     * List shown by MediaPagerAdapter, which keeps a reference to this same list object. Positions
     * in the pager are indexes into this list, and the arrow buttons and tap handling look items
     * up here.
     */
    private List<Media> noTakePicMedias = new ArrayList<>();
    /**
     * Set to true after a capture is added or an item is deleted. checkChange reports it and
     * resetChange clears it.
     */
    private boolean haveChange;
    /**
     * Written by the delete worker thread and read by the UI runnable that it posts afterwards.
     */
    private boolean bDel;

    /**
     * The item currently open in the large viewer, or null after a deletion. onDelPhotoClick,
     * onSavePhotoClick, saveOrgImg and the arrow buttons all read it, and the page listener and
     * the tap handler set it.
     */
    private Media showMedia;
    /**
     * Empty Media objects used as grid sentinels. convert and the click handler recognise them
     * with equals and give them fixed icons and the camera action, not media content.
     */
    private Media takeMedia = new Media();
    private Media takeMediaAfter = new Media();
    private Media takeMediaPlane = new Media();
    private CommonAdapter mediaAdapter;

    private Media mediaFlyResult = new Media();
    /**
     * Media built from the server's flight results by setFlyResults on a worker thread and then
     * appended to the grid on the UI thread. Its size is passed to the camera as drone_num.
     */
    private List<Media> mediaFlyResults = new ArrayList<>();

    //显示云端多媒体
    private Media zoomCloudMedia = new Media();
    /**
     * Cloud items from the last successful fetch. Keeping them lets the toggle remove them with
     * removeAll and add them back later without a new request.
     */
    private List<Media> cloudMedias = new ArrayList<>();
    /**
     * True while cloud items are inserted in the lists. It selects the toggle icon in convert and
     * stops a second insertion.
     */
    private boolean showCloud = false;
    /**
     * Shared buffer that receives error text from database and logic calls. Toasts then display
     * its contents.
     */
    private StringBuffer error = new StringBuffer();

    /**
     * Request code for the camera activity. onActivityResult reads isAdd for it, and the same code
     * travels as request_code so a broadcast result can be routed here.
     */
    private static final int TAKE_MEDIO = 10003;
    /**
     * Result code for the video screen, whose result intent may carry isDel.
     */
    private static final int SHOW_VIDEO = 10004;
    /**
     * When true, items come from gallery.getOnlineMediaList(). No sentinels are added, no flight
     * lookup runs, the cloud toggle is disabled, and URLs come from getDownloadUrl.
     */
    private boolean mIsOnlinePreview;
    /**
     * Registered in onCreateView and unregistered in onDestroyView.
     */
    private ActivityResultReceiver activityResultReceiver;

    @SuppressLint({"NewApi", "ValidFragment"})
    public OverseeRealPhotoFragment(SurveyApp mApp, ScrollLayout scrollLayout, Gallery gallery, boolean isOnlinePreview, PhotoFragFromTag fromTag) {
        // The no-argument constructor below leaves mApp, gallery, scrollLayout and fromTag null.
        // With a null gallery initDatas does nothing, and with a null scrollLayout onScrollChange
        // returns early.
        super();
        this.mApp = mApp;
        this.fromTag = fromTag;
        this.scrollLayout = scrollLayout;
        this.gallery = gallery;
        this.mIsOnlinePreview = isOnlinePreview;
    }

    public OverseeRealPhotoFragment() {
        super();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reached both from the framework and from ActivityResultReceiver, which forwards a
        // broadcast intent with the same extras.
        if (requestCode == TAKE_MEDIO) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A missing isAdd extra counts as true, so any OK result with data rebuilds the
                // lists.
                boolean isAdd = data.getBooleanExtra("isAdd", true);
                //刷新Adapter
                if (isAdd) {
                    //增加数据
                    haveChange = true;
                    // Rebuilds every list from storage instead of adding one item, so the new
                    // capture appears in its stored order. The host's layers are refreshed
                    // afterwards.
                    initDatas();
                    if (fromTag.equals(PhotoFragFromTag.FROM_SNAP)) {
                        ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().refreshLayerDatas(true);
                        ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().refreshNavIcon();
                    } else if (fromTag == PhotoFragFromTag.FROM_TASK) {
                        ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().refreshLayerDatas(true);
                    }
                }
            }
        }
        else if (requestCode == SHOW_VIDEO) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                //删除数据
                boolean isDel = data.getBooleanExtra("isDel", false);
                if (isDel) {
                    haveChange = true;
                    // Deletes whatever showMedia currently holds, through the same confirmation
                    // dialog as the delete button.
                    onDelPhotoClick();
                }
            }
        }
        // The superclass still receives the result after this fragment has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*初始化数据*/
    private void initDatas() {
        // Clears and rebuilds all three lists. Plain photos (type 1) and type-2 items come from
        // either the online list or the local database. The other kinds are added asynchronously
        // by the worker started further down.
        if (gallery != null) {
            List<Media> medias_temp = new ArrayList<Media>();
            medias.clear();
            noTakePicMedias.clear();
            photos.clear();
            if (mIsOnlinePreview) {
                if (CollectionUtil.isNotEmpty(gallery.getOnlineMediaList())) {
                    for (Media media : gallery.getOnlineMediaList()) {
                        // Only types 1 and 2 are accepted here. Flight and 3D items are added
                        // later by the worker.
                        if (media.getType() != 2 && media.getType() != 1) {
                            continue;
                        }
                        medias.add(media);
                        noTakePicMedias.add(media);
                        if (media.getType() == 1) {
                            photos.add(media);
                        }
                    }
                }
            } else {
                // If the database read fails, a toast shows the error and the lists end up holding
                // only the sentinels.
                if (GalleryDbManager.getInstance(getActivity()).getMediasByGalleryId(gallery.getId(), medias_temp, error)) {
                    for (Media media : medias_temp) {
                        if (media.getType() != 2 && media.getType() != 1) {
                            continue;
                        }
                        medias.add(media);
                        noTakePicMedias.add(media);
                        if (media.getType() == 1) {
                            photos.add(media);
                        }
                    }
                } else {
                    Toast.makeText(mContext, "获取多媒体失败：" + error, Toast.LENGTH_SHORT).show();
                }
            }

            // Inserting takeMediaAfter at 0 and then takeMedia at 0 leaves takeMedia first. For
            // two local photos the grid becomes [takeMedia, takeMediaAfter, p1, p2,
            // zoomCloudMedia].
            if (!mIsOnlinePreview) {
                //在列表前后加入拍照和云端切换项
                medias.add(0, takeMediaAfter);
                medias.add(0, takeMedia);
                medias.add(zoomCloudMedia);
            }

            // The grid is refreshed in place. The pager gets a new adapter over the same
            // noTakePicMedias list, so every page is rebuilt from the new contents.
            mediaAdapter.notifyDataSetChanged();
            photoAdapter = new MediaPagerAdapter(noTakePicMedias);
            viewImgVp.setAdapter(photoAdapter);

            if (!mIsOnlinePreview) {
                // Asks the server for this gallery's flight results off the UI thread. On success
                // it rebuilds the flight media from them. On failure it falls back to the type-5
                // and type-4 rows already in the database. The chosen runnable then changes the
                // lists on the UI thread.
                ThreadUtil.runOnSubThreadC(new Runnable() {
                    @Override
                    public void run() {
                        String galleryId = gallery.getId();
                        List<FlyResult> flyResults = new ArrayList<FlyResult>();
                        boolean b = mApp.getSurveyLogic().getFlyResultsByGalleryId(galleryId, flyResults, error);

                        final Runnable runOnUI;
                        if (b) {
                            //1.删除相片对应的本地多媒体
                            GalleryDbManager.getInstance(mContext).deleteFlyMediasByGalleryId(gallery.getId(), error);
                            // With no flight results at all, the 3D records for this gallery are
                            // removed as well.
                            if (CollectionUtil.isEmpty(flyResults)) {
                                //2.删除3DTitle的数据库记录
                                GalleryDbManager.getInstance(mContext).delete3DRecordsByGalleryId(gallery.getId(), error);
                            }
                            // Runs here on the worker because it writes database rows for each
                            // result.
                            setFlyResults(flyResults);
                            runOnUI = new Runnable() {
                                @Override
                                public void run() {
                                    // Every flight item goes into the grid. The pager gets only
                                    // jpg items that are not type 4, plus mp4 items. For example,
                                    // a jpg result with tile state 2 is turned into type 4 by
                                    // setFlyResults, so it appears in the grid but not in the
                                    // pager.
                                    for (int i = 0; i < mediaFlyResults.size(); i++) {
                                        medias.add(mediaFlyResults.get(i));
                                        Media media = mediaFlyResults.get(i);
                                        if (!TextUtils.isEmpty(media.getFlyViewUrl()) && "jpg".equals(media.getFlyFormat()) && media.getType() != 4) {
                                            noTakePicMedias.add(media);
                                        }
                                        if (!TextUtils.isEmpty(media.getFlyViewUrl()) && "mp4".equals(media.getFlyFormat())) {
                                            noTakePicMedias.add(media);
                                        }

                                        // Each flight item is also passed to the host manager's
                                        // showMediaLayer.
                                        if (fromTag == PhotoFragFromTag.FROM_SNAP) {
                                            ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().showMediaLayer(media);
                                        } else if (fromTag == PhotoFragFromTag.FROM_TASK) {
                                            ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().showMediaLayer(media);
                                        }
                                    }
                                    // Moves the cloud toggle back to the end after the appends.
                                    if (medias.contains(zoomCloudMedia)) {
                                        medias.remove(zoomCloudMedia);
                                    }
                                    medias.add(zoomCloudMedia);
                                    mediaAdapter.notifyDataSetChanged();
                                    photoAdapter.notifyDataSetChanged();
                                }
                            };
                        } else {
                            // Fallback path when the server lookup fails: type-5 rows go to both
                            // lists and type-4 rows only to the grid. If this database read also
                            // fails, the worker returns and the grid keeps only what was added
                            // above.
                            final List<Media> medias_temp = new ArrayList<Media>();
                            if (!GalleryDbManager.getInstance(getActivity()).getMediasByGalleryId(gallery.getId(), medias_temp, error)) {
                                return;
                            }
                            runOnUI = new Runnable() {
                                @Override
                                public void run() {
                                    for (Media media : medias_temp) {
                                        if (media.getType() == 5) {
                                            medias.add(media);
                                            noTakePicMedias.add(media);
                                        }
                                        if (media.getType() == 4) {
                                            medias.add(media);
                                        }
                                    }
                                    if (medias.contains(zoomCloudMedia)) {
                                        medias.remove(zoomCloudMedia);
                                    }
                                    medias.add(zoomCloudMedia);
                                    mediaAdapter.notifyDataSetChanged();
                                    photoAdapter.notifyDataSetChanged();
                                }
                            };
                        }
                        // Both branches post their list changes to the UI thread, because the
                        // adapters read these lists while binding.
                        ThreadUtil.runOnUiThread(runOnUI);
                    }
                });
            }
        }
    }

    /**
     * Turns each FlyResult into a Media that carries position, angles, altitude and view URL, and
     * stores it. The format sets the type: jpg becomes 5 and mp4 becomes 7. A tile state of 2 then
     * changes the type to 4 and sets up the 3D download state. Every result is appended to
     * mediaFlyResults, whatever its format.
     */
    private void setFlyResults(List<FlyResult> flyResults) {
        mediaFlyResults.clear();
        if (CollectionUtil.isEmpty(flyResults)) {
            return;
        }
        for (FlyResult flyResult : flyResults) {
            Media media = new Media();
            media.setId(flyResult.getId());
            media.setGalleryOrDailyTaskId(gallery.getId());
            // The tag is parsed as an int, with 0 on failure. convert uses this value to pick the
            // badge: 0 hides it, and 101 and 102 choose icons.
            media.setTypeType(StringUtil.getInt(flyResult.getTag(), 0));
            media.setTime(flyResult.getPssj());
            media.setFlyViewUrl(flyResult.getViewurl());
            media.setFlyFormat(flyResult.getFormat());
            media.setLat(flyResult.getLatitude());
            media.setLon(flyResult.getLongitude());
            media.setAzimuth(flyResult.getPsjd());
            media.setVideorecord(flyResult.getVideorecord());
            media.setYuntai(flyResult.getPsfyj());
            media.setAltitude(flyResult.getPsgd());
            // jpg and mp4 results are saved and recorded straight away. Results in other formats
            // are only stored if the 3D branch below saves them.
            if ("jpg".equals(media.getFlyFormat())) {
                media.setType(5);
                media.setApplied(true);
                GalleryDbManager.getInstance(mContext).saveMedia(media, gallery, false, error);
                GalleryDbManager.getInstance(mContext).insertMediaRecord(media);
            } else if ("mp4".equals(media.getFlyFormat())) {
                media.setType(7);
                media.setApplied(true);
                GalleryDbManager.getInstance(mContext).saveMedia(media, gallery, false, error);
                GalleryDbManager.getInstance(mContext).insertMediaRecord(media);
            }

            //处理3D数据
            //先判断media里面3D的下载状态，再判断本地3D文件是否存在
            if (flyResult.getTilestate() == 2) {
                // Starting values for a downloadable tile set: URL from the result, state 99 (not
                // downloaded), type 4.
                media.set_3DdownLoadUrl(flyResult.getTileurl());
                media.set_3DdataLoadState(99);
                media.setType(4);
                boolean hasLocalFiles = false;
                // For an existing row, loadMediaById overwrites this object's fields with the
                // stored ones, which restores the saved download and unzip state.
                if (GalleryDbManager.getInstance(mContext).isMediaExist(media.getId())) {
                    //判读是否下载
                    //media已存在数据库
                    GalleryDbManager.getInstance(mContext).loadMediaById(media.getId(), media);
                    // A stored state of 98 (downloading) sets the flag that makes convert restart
                    // the transfer when HttpDownloader still reports the URL as running.
                    if (media.get_3DdataLoadState() == 98) {
                        media.setFlyNeedProgrees(true);
                    }
                    // Files are only looked for once some bytes were recorded. Either the archive
                    // <id>.rar or the unpacked folder <id> under _3DTITLE_PATH counts.
                    if (media.get_3DdownSize() != 0) {
                        File file3D = new File(SurveyApp._3DTITLE_PATH, media.getId() + ".rar");
                        File fileUnzip = new File(SurveyApp._3DTITLE_PATH + File.separator + media.getId());
                        hasLocalFiles = file3D.exists() || fileUnzip.exists();
                    }
                    // If neither file exists, the stored state is reset to not downloaded (99)
                    // with zip state 0, so a tap starts a new download.
                    if (!hasLocalFiles) {
                        media.set_3DdownLoadUrl(flyResult.getTileurl());
                        media.set_3DdataLoadState(99);
                        media.set_3DzipState(0);
                    }
                } else {
                    media.setApplied(true);
                    GalleryDbManager.getInstance(mContext).saveMedia(media, gallery, false, error);
                }
                //本地已有3D文件时保留数据库中的状态
                if (!hasLocalFiles) {
                    // Written only when no local files exist, so an archive that is already
                    // downloaded or unpacked keeps its saved progress.
                    GalleryDbManager.getInstance(mContext).update3DState(media);
                }
            }
            mediaFlyResults.add(media);
        }
    }

    /**
     * Builds a caption of the form "lon:X  lat:Y,<direction>  <yyyy-MM-dd
     * HH:mm:ss>,飞行高度：<altitude>米". The commas mark where the numbered steps place line breaks.
     */
    private String getWaterStr(Media media) {
        StringBuffer add_result = new StringBuffer();
        //1、先添加经纬度
        String lonLat = "lon:" + media.getLon() + "  lat:" + media.getLat();
        add_result.append(lonLat);
        //2、换行然后添加方向。数字描述角度，字符描述方向再
        add_result.append(",");
        // The azimuth string is parsed as an integer, with 0 on failure, and reduced modulo 360.
        // For example, "370" gives 10, which falls in the "< 45" branch and yields 北偏东.
        Double degree_double = StringUtil.getInt(media.getAzimuth(), 0) * 1D;
        int degree = degree_double.intValue() % 360;
        String degree_char = "";
        // Exact multiples of 90 get the cardinal names. Each 45-degree band between them gets a
        // compound name.
        if (degree == 0) {
            degree_char = "正北";
        } else if (degree < 45) {
            degree_char = "北偏东";
        } else if (degree < 90) {
            degree_char = "东偏北";
        } else if (degree == 90) {
            degree_char = "正东";
        } else if (degree < 135) {
            degree_char = "东偏南";
        } else if (degree < 180) {
            degree_char = "南偏东";
        } else if (degree == 180) {
            degree_char = "正南";
        } else if (degree < 225) {
            degree_char = "南偏西";
        } else if (degree < 270) {
            degree_char = "西偏南";
        } else if (degree == 270) {
            degree_char = "正西";
        } else if (degree < 315) {
            degree_char = "西偏北";
        } else if (degree < 360) {
            degree_char = "北偏西";
        }
        add_result.append(degree_char);
        //3、添加时间
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        // The stored time is read as epoch milliseconds, with 0 when it cannot be parsed, and
        // formatted in the device's default time zone.
        date.setTime(StringUtil.getLong(media.getTime(), 0L));
        String time_str = "  " + df.format(date);
        add_result.append(time_str);
        //4、换行添加飞行高度
        add_result.append(",");
        String extral = "飞行高度：" + media.getAltitude() + "米";
        add_result.append(extral);
        return add_result.toString();
    }

    private void initRecycler() {
        // Four columns. convert also sizes each cell to a square a quarter of the screen width.
        mediasRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // convert binds one grid cell. It shows cloud markers, shows the 3D download or unzip
        // state for type 4, loads a thumbnail chosen by sentinel, type and source, sets the play
        // and orientation badges, and attaches a tap handler that dispatches by item kind.
        mediaAdapter = new CommonAdapter<Media>(getActivity(), Media.class, R.layout.item_rv_photo) {
            @Override
            protected void convert(com.wenld.multitypeadapter.base.ViewHolder holder, final Media media, int position) {
                holder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.getScreenWidth(getActivity()) / 4, DensityUtil.getScreenWidth(getActivity()) / 4));
                ImageView imageView = (ImageView) holder.getView(R.id.iv_photo_item);//缩略图
                ImageView labTwoDvideo = (ImageView) holder.getView(R.id.iv_tag_video);//播放的按钮
                TextView tvstate = (TextView) holder.getView(R.id.tv_state);//3D已下载提示
                RelativeLayout rlLayout = (RelativeLayout) holder.getView(R.id.rl_layout);//显示下载的布局，包括进度条和百分比进度文字
                TextView tvPercent = (TextView) holder.getView(R.id.tv_speed);//显示百分比进度文字
                LinearLayout llDown = (LinearLayout) holder.getView(R.id.ll_down);//下载状态线性布局（下载或暂停）
                ImageView ivDown = (ImageView) holder.getView(R.id.iv_down_state);//下载按钮图标
                TextView tvDown = (TextView) holder.getView(R.id.tv_down_state);//下载或暂停
                ImageView ivCloud = (ImageView) holder.getView(R.id.iv_cloud_mark);//云端标记的图标
                TextView tvOwner = (TextView) holder.getView(R.id.tv_owner);//多媒体的所有者名称
                TextView tvDate = (TextView) holder.getView(R.id.tv_date);//多媒体的云端上传时间

                // Owner and upload date are shown only for cloud items. Each cell sets these views
                // explicitly because holders are reused for other items.
                if (media.isCloud()) {
                    ivCloud.setVisibility(View.VISIBLE);
                    tvOwner.setVisibility(View.VISIBLE);
                    tvDate.setVisibility(View.VISIBLE);
                } else {
                    ivCloud.setVisibility(View.GONE);
                    tvOwner.setVisibility(View.GONE);
                    tvDate.setVisibility(View.GONE);
                }

                // 3D state codes used across this class: data state 99 not downloaded, 98
                // downloading, 97 downloaded, 92 download error, 91 paused. Zip state 96
                // downloaded but not unpacked, 95 unpacking, 94 unpacked, 93 unpack error.
                if (media.getType() == 4) {
                    //处理3D的显示情况
                    if (media.get_3DdataLoadState() == 99) {
                        //3D资源未下载
                        if (tvstate.getVisibility() != View.VISIBLE) {
                            tvstate.setVisibility(View.VISIBLE);
                        }
                    } else if (media.get_3DdataLoadState() == 98) {
                        //3D资源已开始下载，显示进度条和百分比
                        if (rlLayout.getVisibility() != View.VISIBLE) {
                            rlLayout.setVisibility(View.VISIBLE);
                        }
                        // A total size of 0 shows 0% instead of dividing by zero.
                        tvPercent.setText(media.get_3DtotalSize() == 0 ? "0%" : ((int) (100 * (media.get_3DdownSize() / media.get_3DtotalSize()))) + "%");
                        Glide.with(mContext).load(R.drawable.zt).into(ivDown);
                        llDown.setVisibility(View.VISIBLE);
                        tvDown.setText("正在下载");
                        tvstate.setVisibility(View.GONE);
                        // setFlyResults sets this flag for a download left in state 98. If
                        // HttpDownloader still runs that URL, the transfer is cancelled and
                        // restarted, so the new callbacks update this Media object.
                        // downLoadAndShow3D clears the flag, so the restart happens once.
                        if (media.isFlyNeedProgrees() && HttpDownloader.isRunning(media.get_3DdownLoadUrl())) {
                            //从http的下载列表中移除该url
                            HttpDownloader.cancel(media.get_3DdownLoadUrl());
                            //然后重新进行下载
                            downLoadAndShow3D(media);
                        }
                    } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 96) {
                        String tmpstr = "下载完成";
                        rlLayout.setVisibility(View.VISIBLE);
                        tvPercent.setText(tmpstr);
                        llDown.setVisibility(View.GONE);
                    } else if (media.get_3DdataLoadState() == 91) {
                        //暂停状态,重新获取下载状态下的文字信息即可
                        rlLayout.setVisibility(View.VISIBLE);
                        tvPercent.setText(media.get_3DtotalSize() == 0 ? "0%" : ((int) (100 * (media.get_3DdownSize() / media.get_3DtotalSize()))) + "%");
                        ivDown.setImageResource(R.drawable.icon_zs);
                        tvDown.setText("暂停下载");
                    } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 95) {
                        //重新获取解压中的信息即可
                        String tmpstr = "正在解压";
                        rlLayout.setVisibility(View.VISIBLE);
                        tvPercent.setText(tmpstr);
                        llDown.setVisibility(View.GONE);
                    } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 94) {
                        String tmpstr = "解压完成";
                        rlLayout.setVisibility(View.VISIBLE);
                        tvPercent.setText(tmpstr);
                        llDown.setVisibility(View.GONE);
                        rlLayout.setVisibility(View.GONE);
                        tvstate.setVisibility(View.VISIBLE);
                        // Context.getDrawable(int) exists only from API 21. Older devices get a
                        // plain gray background instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Drawable drawable = mContext.getDrawable(R.drawable.bg_3d_decompressed);
                            tvstate.setBackground(drawable);
                        } else {
                            tvstate.setBackgroundColor(getResources().getColor(R.color.gray_858585));
                        }
                        tvstate.setText("查看");
                    } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 93) {
                        String tmpstr = "解压错误";
                        rlLayout.setVisibility(View.VISIBLE);
                        tvPercent.setText(tmpstr);
                        llDown.setVisibility(View.GONE);
                    } else if (media.get_3DdataLoadState() == 92) {
                        String tmpstr = "下载错误";
                        rlLayout.setVisibility(View.VISIBLE);
                        tvPercent.setText(tmpstr);
                        llDown.setVisibility(View.GONE);
                    }

                } else {
                    // Non-3D items hide both 3D overlays, which a reused holder may still show.
                    rlLayout.setVisibility(View.GONE);
                    tvstate.setVisibility(View.GONE);
                }

                //缩略图
                RequestBuilder loadBuilder;

                // Sentinels are matched first, so their fixed icons win over any type-based
                // branch.
                if (media.equals(takeMedia)) {
                    loadBuilder = Glide.with(mContext).asBitmap().load(R.drawable.camera_icon);
                } else if (media.equals(takeMediaAfter)) {
                    loadBuilder = Glide.with(mContext).asBitmap().load(R.drawable.camera_icon_after);
                } else if (media.equals(takeMediaPlane)) {
                    loadBuilder = Glide.with(mContext).asBitmap()
                            .load(R.drawable.uav_icon_big)
                            .apply(new RequestOptions().centerCrop());//CenterCrop居中裁剪
                } else if (media.getType() == 7) {
                    // A type-7 mp4 loads its thumbnail from the view URL through Glide. Other
                    // type-7 items get the generic video icon.
                    if (media.getType() == 7 && "mp4".equals(media.getFlyFormat())) {
                        loadBuilder = Glide.with(mContext).asBitmap()
                                .load(media.getFlyViewUrl())
                                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.default_photo));
                    } else {
                        loadBuilder = Glide.with(mContext).asBitmap()
                                .load(R.drawable.video)
                                .apply(new RequestOptions().centerCrop());
                    }
                } else if (media.getType() == 5 || media.getType() == 4
                        || !TextUtils.isEmpty(media.getFlyViewUrl())) {
                    String url = "";
                    //加载显示fly无人机照片
                    if (media.getType() == 5 && "jpg".equals(media.getFlyFormat())) {
                        url = media.getFlyViewUrl();
                        //如果是对象存储路径，加载缩略图
                        if (url.contains("obs")) {
                            // Object-storage URLs get a resize query asking for a fixed 100 by 100
                            // thumbnail instead of the full image.
                            url += "?x-image-process=image/resize,m_fixed,h_100,w_100";
                        }
                        loadBuilder = Glide.with(mContext).asBitmap()
                                .load(url)
                                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.default_photo));
                    } else {
                        //其他情况使用默认图标
                        loadBuilder = Glide.with(mContext).asBitmap()
                                .load(R.drawable.video)
                                .apply(new RequestOptions().centerCrop());
                    }
                } else if (media.equals(zoomCloudMedia)) {
                    // The toggle icon reflects whether cloud items are currently shown.
                    if (showCloud) {
                        loadBuilder = Glide.with(mContext).asBitmap().load(R.drawable.show_cloud_icon);
                    } else {
                        loadBuilder = Glide.with(mContext).asBitmap().load(R.drawable.hidden_cloud_icon);
                    }
                } else {
                    // Cloud items are loaded directly here, with the download URL preferred over
                    // the server path, and loadBuilder is left null so the shared load below is
                    // skipped.
                    if (media.isCloud()) {
                        String imgUrl = TextUtils.isEmpty(media.getDownloadUrl()) ? media.getServerpath() : media.getDownloadUrl();
                        if (media.getType() == 1 && imgUrl.contains("obs")) {
                            imgUrl += "?x-image-process=image/resize,m_fixed,h_100";
                        }

                        Glide.with(mContext).asBitmap().load(imgUrl)
                                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.default_photo).error(R.drawable.load_error))
                                .into(imageView);
                        tvOwner.setText(media.getRname());
                        // The time is parsed as epoch milliseconds and shown as a date through the
                        // static sdf.
                        tvDate.setText(TimeUtil.stampToDate(sdf, Long.valueOf(media.getTime())));
                        //云端缩略图已加载
                        loadBuilder = null;
                    } else {
                        String url;
                        //本地
                        if (mIsOnlinePreview) {
                            url = media.getDownloadUrl();
                            if (media.getType() == 1 && url.contains("obs")) {
                                url += "?x-image-process=image/resize,m_fixed,h_100";
                            }
                        } else if (!TextUtils.isEmpty(media.getLocalPath())) {
                            url = media.getLocalPath();
                        } else {
                            url = media.getServerpath();
                            //如果是对象存储路径，加载缩略图
                            if (media.getType() == 1 && url.contains("obs")) {
                                url += "?x-image-process=image/resize,m_fixed,h_100";
                            }
                        }
                        loadBuilder = Glide.with(mContext).asBitmap().load(url)
                                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.default_photo).error(R.drawable.load_error));
                    }
                }
                if (loadBuilder != null) {
                    loadBuilder.into(imageView);
                }

                //判断是否需要添加播放界面
                if (media.getType() == 2 || media.getType() == 7) {
                    labTwoDvideo.setVisibility(View.VISIBLE);
                } else {
                    labTwoDvideo.setVisibility(View.GONE);
                }

                //根据拍摄类型显示标记图标
                ImageView labGps = (ImageView) holder.getView(R.id.iv_tag_orien);
                // Orientation badges apply to types 1, 2 and 5, excluding sentinels. typeType 0
                // hides the badge, and 101 and 102 load their icons.
                if ((media.getType() == 1 || media.getType() == 2 || media.getType() == 5)
                        && !media.equals(takeMedia) && !media.equals(takeMediaPlane) && !media.equals(takeMediaAfter)) {
                    labGps.setVisibility(View.VISIBLE);
                    int type = media.getTypeType();
                    switch (type) {
                        case 0:
                            labGps.setVisibility(View.GONE);
                            break;
                        case 101:
                            Glide.with(mContext).load(R.drawable.ysp).into(labGps);
                            break;
                        case 102:
                            Glide.with(mContext).load(R.drawable.rsp).into(labGps);
                            break;
                    }
                } else {
                    labGps.setVisibility(View.GONE);
                }
                //点击事件
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (media.equals(takeMedia)) {
                            // The argument is forwarded as f_type_type to the camera intent built
                            // in getAudioPermission.
                            takeMedias(101);
                            //1、得到权限后拍摄照片
                            boolean granted = androidx.core.content.ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                            if (!granted){
                                ToastUtil.showMsg(mContext,"请在设置中打开拍照权限，否则该功能无法使用！");
                                return;
                            }
                        } else if (media.equals(takeMediaAfter)) {
                            takeMedias(102);
                        } else if (media.equals(takeMediaPlane)) {
                            //呼叫无人机
                            mApp.getUserName();
                            // Requests a session before UAVutil.callUAV receives the gallery.
                            mApp.getSurveyLogic().getSession(true);
                            UAVutil.callUAV(mContext, gallery, null);
                        } else if (!TextUtils.isEmpty(media.getFlyViewUrl()) && TextUtils.isEmpty(media.get_3DdownLoadUrl())
                                && "osgb".equals(media.getFlyFormat())) {
                            //打开飞模型
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(media.getFlyViewUrl()));
                            startActivity(intent);
                        } else if (media.getType() == 4 && !TextUtils.isEmpty(media.get_3DdownLoadUrl())) {
                            // Tapping a running download cancels it and marks it paused (91). Only
                            // the in-memory state changes here, and the grid is refreshed.
                            if (media.get_3DdataLoadState() == 98) {
                                //暂停下载，从http的下载列表中移除该url
                                HttpDownloader.cancel(media.get_3DdownLoadUrl());
                                media.set_3DdataLoadState(91);
                                updataAdapter(media);
                                //不操作数据库记录
                            } else if (media.get_3DdataLoadState() == 99 || media.get_3DdataLoadState() == 91 || media.get_3DdataLoadState() == 92) {
                                //说明未下载，开始下载
                                if (mProgress == null) {
                                    mProgress = new ProgressDialog(mContext);
                                    mProgress.setCanceledOnTouchOutside(false);
                                    mProgress.setCancelable(false);
                                }
                                mProgress.setTitle("请稍后..");
                                mProgress.show();
                                downLoadAndShow3D(media);
                            } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 94) {
                                //展示解压后的3D数据
                                ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().hiddenLayout();
                                ((MainActivity) getActivity()).pageManager.get3DTitleShowMgr().showLayout(media, !TextUtils.isEmpty(gallery.getShape1()) && !gallery.getShape1().equals("") ? gallery.getShape1() : gallery.getShape());
                            } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 95) {
                                //正在解压补操作
                                ToastUtil.showMsg(mContext, "正在解压,请稍后...");
                            } else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 93) {
                                //解压错误时重新解压
                                Observable.just(media).map(new Function<Media, File>() {

                                    @Override
                                    public File apply(Media importedMedia) {
                                        final File rarFile = new File(SurveyApp._3DTITLE_PATH, importedMedia.getId() + ".rar");
                                        final File fileUnzip = new File(SurveyApp._3DTITLE_PATH + File.separator + importedMedia.getId());
                                        unZipFile(rarFile, fileUnzip, importedMedia);
                                        if (importedMedia.get_3DzipState() == 94) {
                                            return fileUnzip;
                                        } else {
                                            return null;
                                        }
                                    }
                                }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<File>() {

                                    @Override
                                    public void accept(File f) {
                                        if (f.exists()) {
                                            ToastUtil.showMsg(mContext, "可以展示");
                                        }
                                    }
                                }, new Consumer<Throwable>() {

                                    @Override
                                    public void accept(Throwable throwable) {
                                        ToastUtil.showMsg(mContext, "解压失败");
                                    }
                                });
                            }
                        } else if (media.equals(zoomCloudMedia)) {
                            // Inverts the current visibility of cloud items.
                            zoomCloudMedia(!showCloud);
                        } else {
                            //点击照片,加载大图并滚动到指定图层位置
                            mediasRecycler.setVisibility(View.GONE);
                            showLayout.setVisibility(View.VISIBLE);
                            // Locates the tapped item in the pager list. If it is not found,
                            // position stays 0 and the pager does not move.
                            int position = 0;
                            for (int i = 0; i < noTakePicMedias.size(); i++) {
                                if (noTakePicMedias.get(i).equals(media)) {
                                    if (viewImgVp != null) {
                                        viewImgVp.setCurrentItem(i);
                                        position = i;
                                    }
                                    break;
                                }
                            }
                            onScrollChange();
                            showMedia = media;
                            // For the first item the left arrow is hidden, and for the last the
                            // right arrow is hidden. When there is a single item, position is
                            // both, so both are hidden. For example, tapping index 2 of three
                            // items shows left and hides right.
                            if (position == 0) {
                                leftImg.setVisibility(View.GONE);
                                rightImg.setVisibility(View.VISIBLE);
                            }
                            if (position == noTakePicMedias.size() - 1) {
                                leftImg.setVisibility(View.VISIBLE);
                                rightImg.setVisibility(View.GONE);
                                if (position == 0) {
                                    leftImg.setVisibility(View.GONE);
                                }
                            }

                            RequestBuilder loadBuilder;
                            String url;

                            // Same source priority as the grid, except type 5 uses its flight URL
                            // and object-storage photos ask for a 200-pixel-high image.
                            if (mIsOnlinePreview) {
                                url = media.getDownloadUrl();
                                if (media.getType() == 1 && url.contains("obs")) {
                                    url += "?x-image-process=image/resize,m_fixed,h_200";
                                }
                            } else if (media.getType() != 5 && !TextUtils.isEmpty(media.getLocalPath())) {
                                url = media.getLocalPath();
                            } else if (media.getType() == 5 && !TextUtils.isEmpty(media.getFlyViewUrl())) {
                                url = media.getFlyViewUrl();
                            } else {
                                url = media.getServerpath();
                                //如果是对象存储路径，加载缩略图
                                if (media.getType() == 1 && url.contains("obs")) {
                                    url += "?x-image-process=image/resize,m_fixed,h_200";
                                }
                            }
                            loadBuilder = Glide.with(getActivity())
                                    .load(url)
                                    .apply(new RequestOptions().placeholder(R.drawable.default_photo).error(R.drawable.load_error));
                            loadBuilder.into(showImg);
                            // Bottom actions: flight items (types 5 and 7) get none. Cloud items
                            // enable the first action only when the cached user rname equals the
                            // item's rname. Local items enable both. The save button is hidden and
                            // the selection marker is set to this item's id.
                            if (fromTag == PhotoFragFromTag.FROM_SNAP) {
                                if (showMedia.getType() == 7 || showMedia.getType() == 5) {
                                    ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setBottomActionVisiable(false, false);
                                } else {
                                    if (showMedia.isCloud()) {
                                        String rnameCache = (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "");
                                        ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setBottomActionVisiable(rnameCache.equals(showMedia.getRname()), false);
                                    } else {
                                        ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setBottomActionVisiable(true, true);
                                    }
                                }
                                ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setSnapSaveBtVisiable(false);
                                ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setArrowMSEL(media.getId());
                            } else if (fromTag == PhotoFragFromTag.FROM_TASK) {
                                ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setSnapSaveBtVisiable(false);
                                ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setArrowMSEL(media.getId());
                                if (showMedia.getType() == 7 || showMedia.getType() == 5 || showMedia.isCloud()) {
                                    if (showMedia.getType() == 7 || showMedia.getType() == 5) {
                                        ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setBottomActionVisiable(false, false);
                                    } else {
                                        String rnameCache = (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "");
                                        ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setBottomActionVisiable(rnameCache.equals(showMedia.getRname()), false);
                                    }
                                } else {
                                    ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setBottomActionVisiable(true, true);
                                }
                            }
                        }
                    }
                });
            }
        };

        // Puts the sentinels in before the first initDatas. initDatas clears the list and inserts
        // them again in its own order.
        if (!mIsOnlinePreview) {
            if (!medias.contains(takeMedia)) {
                medias.add(takeMedia);
            }
            if (!medias.contains(takeMediaAfter)) {
                medias.add(takeMediaAfter);
            }
            if (!medias.contains(zoomCloudMedia)) {
                medias.add(zoomCloudMedia);
            }
        }

        // The grid is given medias, and later code changes medias and then calls
        // notifyDataSetChanged. updataAdapter reads the items back through getItems.
        mediaAdapter.setItems(medias);
        mediasRecycler.setAdapter(mediaAdapter);
    }

    private void downLoadAndShow3D(Media media) {
        //下载3D数据，下载完成后解压，并把大小、进度等信息更新到数据库
        media.setFlyNeedProgrees(false);
        // Pipeline: check size and free space, then download to _3DTITLE_PATH/<id>.rar, then
        // require a non-empty file, then unpack to the folder <id>, then report. Each callback
        // saves the new state and refreshes the grid, so progress shows in the cell.
        Observable.just(media).filter(new io.reactivex.functions.Predicate<Media>() {

            @Override
            public boolean test(Media media) {
                //根据url获取下载大小--
                long contentLength = HttpDownloader.getInstance().getContentLength(media.get_3DdownLoadUrl());
                long downSize = FileUtil.getExtStorageFreeSize();
                if (contentLength == 0) {
                    throw new IllegalArgumentException("获取文件大小为0");
                } else if (downSize < 3 * contentLength) {
                    Observable.just(1).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {

                        @Override
                        public void accept(Integer input) {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                            }
                        }
                    });
                    return false;
                }
                // The total size is stored before the transfer starts, so the cell has a
                // denominator for the percentage.
                media.set_3DtotalSize(contentLength);
                GalleryDbManager.getInstance(mContext).update3DState(media);
                return true;
            }
        }).flatMap(new Function<Media, ObservableSource<File>>() {

            @Override
            public ObservableSource<File> apply(Media media) {
                File _3dFile = new File(SurveyApp._3DTITLE_PATH);
                if (!_3dFile.exists()) {
                    _3dFile.mkdirs();
                }
                // The target file is named after the media id. unZipFile and the retry path
                // rebuild the same name to find it.
                HttpDownloader.getInstance().download(media.get_3DdownLoadUrl(), _3dFile.getAbsolutePath(), media.getId() + ".rar", new DownloadCallback() {

                    @Override
                    public void onCancel() {
                        // A cancelled transfer is saved as paused (91). The error consumer stays
                        // silent for that state.
                        media.set_3DdataLoadState(91);
                        GalleryDbManager.getInstance(mContext).update3DState(media);
                        updataAdapter(media);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Observable.just(1).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {

                            @Override
                            public void accept(Integer input) {
                                if (mProgress != null && mProgress.isShowing()) {
                                    mProgress.dismiss();
                                }
                            }
                        });
                        // Records a download error (92). A tap in this state starts the download
                        // again.
                        media.set_3DdataLoadState(92);
                        GalleryDbManager.getInstance(mContext).update3DState(media);
                        updataAdapter(media);
                        Observable.error(new Throwable(throwable.getMessage()));
                    }

                    @Override
                    public void onProgress(int progress, long downSize, long totalSize) {
                        // The first progress report closes the dialog, and from then on progress
                        // shows in the grid cell as state 98 with the downloaded byte count.
                        Observable.just(1).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {

                            @Override
                            public void accept(Integer input) {
                                if (mProgress != null && mProgress.isShowing()) {
                                    mProgress.dismiss();
                                }
                            }
                        });
                        media.set_3DdataLoadState(98);
                        media.set_3DdownSize(downSize);
                        GalleryDbManager.getInstance(mContext).update3DState(media);
                        updataAdapter(media);
                    }

                    @Override
                    public void onSuccess() {
                        // Marks the archive as downloaded but not unpacked (97/96) and sets
                        // downSize equal to the total.
                        media.set_3DdataLoadState(97);
                        media.set_3DzipState(96);
                        media.set_3DdownSize(media.get_3DtotalSize());
                        GalleryDbManager.getInstance(mContext).update3DState(media);
                        updataAdapter(media);
                    }
                });
                // Continues to unpacking only when onSuccess has already set state 97 by the time
                // download returns. Otherwise null is returned, and RxJava turns that into an
                // error for the consumer below.
                if (media.get_3DdataLoadState() == 97) {
                    final File rarFile = new File(SurveyApp._3DTITLE_PATH, media.getId() + ".rar");
                    return Observable.just(rarFile);
                }
                return null;
            }


        }).filter(new io.reactivex.functions.Predicate<File>() {

            @Override
            public boolean test(File file) {
                //文件是否存在
                if (file.exists() && file.length() > 0) {
                    return true;
                }
                return false;
            }
        }).flatMap(new Function<File, ObservableSource<File>>() {

            @Override
            public ObservableSource<File> apply(File rarFile) {
                final File fileUnzip = new File(SurveyApp._3DTITLE_PATH + File.separator + media.getId());
                unZipFile(rarFile, fileUnzip, media);
                // The unpacked folder is emitted only if the callbacks have already marked the
                // unpack finished (94).
                if (media.get_3DzipState() == 94) {
                    return Observable.just(fileUnzip);
                }
                return null;
            }

        }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<File>() {

            @Override
            public void accept(File file) {
                ToastUtil.showMsg(mContext, "开始展示");
            }
        }, new Consumer<Throwable>() {

            @Override
            public void accept(Throwable throwable) {
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                // Paused downloads (91) end without the failure toast.
                if (media.get_3DdataLoadState() != 91) {
                    ToastUtil.showMsg(mContext, "下载失败：" + throwable.getMessage());
                }
            }
        });

    }


    /**
     * Chooses the extractor by file extension: .rar uses UnRarFolder and .zip uses UnZipFolder.
     * Any other name is ignored and the state is left unchanged. Start and progress set zip state
     * 95, success sets 94 and records the folder path, and failure sets 93.
     */
    private void unZipFile(File _3dFile, File fileUnzip, Media media) {
        if (_3dFile.getName().endsWith(".rar")) {
            ZipUtils.UnRarFolder(_3dFile.getAbsolutePath(), fileUnzip.getAbsolutePath(), new IUnZipProgress() {

                @Override
                public void onFail(Exception e) {
                    media.set_3DzipState(93);
                    GalleryDbManager.getInstance(mContext).update3DState(media);

                    Observable.error(new Throwable(e.getMessage()));
                }

                @Override
                public void onProgress(long position, long contentLength) {
                    media.set_3DzipState(95);
                    GalleryDbManager.getInstance(mContext).update3DState(media);
                    updataAdapter(media);
                }

                @Override
                public void onStart(long contentLength) {
                    media.set_3DzipState(95);
                    GalleryDbManager.getInstance(mContext).update3DState(media);
                    updataAdapter(media);
                }

                @Override
                public void onSuccess() {
                    media.set_3DzipState(94);
                    media.set_3dUnzipPath(fileUnzip.getAbsolutePath());
                    GalleryDbManager.getInstance(mContext).update3DState(media);
                    updataAdapter(media);
                }
            });
        } else if (_3dFile.getName().endsWith(".zip")) {

            ZipUtils.UnZipFolder(_3dFile.getAbsolutePath(), fileUnzip.getAbsolutePath(), new IUnZipProgress() {

                @Override
                public void onFail(Exception e) {
                    media.set_3DzipState(93);
                    GalleryDbManager.getInstance(mContext).update3DState(media);
                    updataAdapter(media);
                }

                @Override
                public void onProgress(long position, long contentLength) {
                    media.set_3DzipState(95);
                    GalleryDbManager.getInstance(mContext).update3DState(media);
                    updataAdapter(media);
                }

                @Override
                public void onStart(long contentLength) {
                    media.set_3DzipState(95);
                    GalleryDbManager.getInstance(mContext).update3DState(media);
                    updataAdapter(media);
                }

                @Override
                public void onSuccess() {
                    media.set_3DzipState(94);
                    media.set_3dUnzipPath(fileUnzip.getAbsolutePath());
                    GalleryDbManager.getInstance(mContext).update3DState(media);
                    updataAdapter(media);
                }
            });
        }
    }

    /*在主线程刷新多媒体列表*/
    private void updataAdapter(Media media) {
        // Moves the grid refresh to the main thread, since download and unzip callbacks call this
        // from elsewhere. The refresh is skipped when neither this object nor any item with the
        // same id is in the grid.
        Observable.just(media).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Media>() {

            @Override
            public void accept(Media updatedMedia) {
                if (mediaAdapter != null && mediaAdapter.getItems() != null) {
                    List<?> items = mediaAdapter.getItems();
                    if (!items.contains(updatedMedia)) {
                        Media sameIdMedia = null;
                        for (Object item : items) {
                            if (((Media) item).getId().equals(updatedMedia.getId())) {
                                sameIdMedia = (Media) item;
                                break;
                            }
                        }
                        //列表中没有该多媒体时不刷新
                        if (sameIdMedia == null) {
                            return;
                        }
                        items.indexOf(sameIdMedia);
                    }
                    mediaAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /*初始化相册适配器的布局*/
    private void initPagerAdapter() {
        // The page listener is attached only once. initDatas later replaces the adapter, but the
        // listener stays on viewImgVp and reads noTakePicMedias, which every adapter shares.
        if (photoAdapter == null) {
            photoAdapter = new MediaPagerAdapter(noTakePicMedias);
            viewImgVp.setAdapter(photoAdapter);
            viewImgVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Each page change makes the new page the target of delete and save. It also
                    // moves the host's selection marker and resets the bottom actions.
                    showMedia = noTakePicMedias.get(position);
                    Log.i("haha", "onPageSelected: " + showMedia.getId());
                    if (fromTag == PhotoFragFromTag.FROM_SNAP) {
                        ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setArrowMSEL(showMedia.getId());
                    } else if (fromTag == PhotoFragFromTag.FROM_TASK) {
                        ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setArrowMSEL(showMedia.getId());
                    }
                    //底部按钮显示
                    if (fromTag == PhotoFragFromTag.FROM_SNAP) {
                        if (showMedia.getType() == 5) {
                            ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setBottomActionVisiable(false, false);
                        } else {
                            if (showMedia.isCloud()) {
                                String rnameCache = (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "");
                                ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setBottomActionVisiable(rnameCache.equals(showMedia.getRname()), false);
                            } else {
                                ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setBottomActionVisiable(true, true);
                            }
                        }
                    } else if (fromTag == PhotoFragFromTag.FROM_TASK) {
                        if (showMedia.getType() == 5 || showMedia.isCloud()) {
                            if (showMedia.getType() == 5) {
                                ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setBottomActionVisiable(false, false);
                            } else {
                                String rnameCache = (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "");
                                ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setBottomActionVisiable(rnameCache.equals(showMedia.getRname()), false);
                            }

                        } else {
                            ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setBottomActionVisiable(true, true);
                        }
                    }
                    // Arrows follow the position. With three items, index 0 shows only right,
                    // index 2 only left, and index 1 both.
                    if (position == 0) {
                        leftImg.setVisibility(View.GONE);
                        rightImg.setVisibility(View.VISIBLE);
                    } else if (position == noTakePicMedias.size() - 1) {
                        leftImg.setVisibility(View.VISIBLE);
                        rightImg.setVisibility(View.GONE);
                    } else {
                        leftImg.setVisibility(View.VISIBLE);
                        rightImg.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /*初始化View*/
    private void initView() {
        mediasRecycler = (RecyclerView) rootView.findViewById(R.id.rv_medias);
        showLayout = rootView.findViewById(R.id.show_layout);
        showImg = (PhotoView) rootView.findViewById(R.id.pv_datum_show);
        showImg.setEnabled(true);
        leftImg = (ImageView) rootView.findViewById(R.id.left_img);
        rightImg = (ImageView) rootView.findViewById(R.id.right_img);
        viewImgVp = (ViewPagerFix) rootView.findViewById(R.id.viewpage_showimage);
        // With swiping disabled, pages change only through the arrow buttons and taps in the grid.
        viewImgVp.setSlide(false);//禁止滑动
        //点击切换图层
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one item in noTakePicMedias, then applies the same bottom-action
                // rules as the grid tap.
                int position = noTakePicMedias.indexOf(showMedia);
                if (position != 0 && position < noTakePicMedias.size()) {
                    showMedia = noTakePicMedias.get(position - 1);
                    int indexTop = noTakePicMedias.indexOf(showMedia);
                    viewImgVp.setCurrentItem(indexTop);
                    if (fromTag == PhotoFragFromTag.FROM_SNAP) {
                        if (showMedia.getType() == 7 || showMedia.getType() == 5) {
                            ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setBottomActionVisiable(false, false);
                        } else {
                            if (showMedia.isCloud()) {
                                String rnameCache = (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "");
                                ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setBottomActionVisiable(rnameCache.equals(showMedia.getRname()), false);
                            } else {
                                ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setBottomActionVisiable(true, true);
                            }
                        }
                    } else if (fromTag == PhotoFragFromTag.FROM_TASK) {
                        if (showMedia.getType() == 7 || showMedia.getType() == 5 || showMedia.isCloud()) {
                            if (showMedia.getType() == 7 || showMedia.getType() == 5) {
                                ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setBottomActionVisiable(false, false);
                            } else {
                                String rnameCache = (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "");
                                ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setBottomActionVisiable(rnameCache.equals(showMedia.getRname()), false);
                            }
                        } else {
                            ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setBottomActionVisiable(true, true);
                        }
                    }
                }
            }
        });
        //点击切换图层
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = noTakePicMedias.indexOf(showMedia);
                // Steps forward one item while showMedia is found in the list and is not the last
                // item.
                if (position != noTakePicMedias.size() - 1 && position >= 0) {
                    showMedia = noTakePicMedias.get(position + 1);
                    int indexTop = noTakePicMedias.indexOf(showMedia);
                    viewImgVp.setCurrentItem(indexTop);
                    if (fromTag == PhotoFragFromTag.FROM_SNAP) {
                        if (showMedia.getType() == 7 || showMedia.getType() == 5) {
                            ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setBottomActionVisiable(false, false);
                        } else {
                            if (showMedia.isCloud()) {
                                String rnameCache = (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "");
                                ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setBottomActionVisiable(rnameCache.equals(showMedia.getRname()), false);
                            } else {
                                ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setBottomActionVisiable(true, true);
                            }
                        }
                    } else if (fromTag == PhotoFragFromTag.FROM_TASK) {
                        if (showMedia.getType() == 7 || showMedia.getType() == 5 || showMedia.isCloud()) {
                            if (showMedia.getType() == 7 || showMedia.getType() == 5) {
                                ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setBottomActionVisiable(false, false);
                            } else {
                                String rnameCache = (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "");
                                ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setBottomActionVisiable(rnameCache.equals(showMedia.getRname()), false);
                            }

                        } else {
                            ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setBottomActionVisiable(true, true);
                        }
                    }
                }
            }
        });
    }

    private void registOnActivityResultReceiver() {
        activityResultReceiver = new ActivityResultReceiver();
        // From SDK 33 a runtime receiver has to declare whether it is exported.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(activityResultReceiver, new IntentFilter(
                    "com.leader.activity_for_result"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(activityResultReceiver, new IntentFilter(
                    "com.leader.activity_for_result"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //1、设置布局
        rootView = inflater.inflate(R.layout.fragment_oversee_photo, container, false);
        // mContext must be set before initView and initRecycler, which use it. initRecycler and
        // initPagerAdapter must run before initDatas, which notifies the grid adapter and replaces
        // the pager adapter.
        mContext = getActivity();
        registOnActivityResultReceiver();
        //2、初始化ui
        initView();
        //3、为相册设置适配器
        initRecycler();
        //4、为相册设置图层滑动内容
        initPagerAdapter();
        //5、加载数据
        initDatas();
        //6、返回加载的一页
        return rootView;
    }

    /*根据滑动面板的状态调整大图布局的高度*/
    @Override
    public void onScrollChange() {
        // Does nothing until the view exists and a scroll layout was supplied through the
        // constructor.
        if (scrollLayout == null || showLayout == null) {
            return;
        }
        if (scrollLayout.getCurrentStatus() == ScrollLayout.Status.CLOSED) {
            RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) showLayout.getLayoutParams();
            // -1 is MATCH_PARENT. When the panel is closed, the viewer fills its parent.
            para.height = -1;
            para.width = -1;
            showLayout.setLayoutParams(para);
        } else if (scrollLayout.getCurrentStatus() == ScrollLayout.Status.OPENED) {
            RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) showLayout.getLayoutParams();
            para.height = -1;
            para.width = -1;
            // When the panel is open, the height is the gap between the two offsets. For example,
            // exitOffset 1500 and maxOffset 300 give 1200 pixels. Other panel states leave the
            // size unchanged.
            para.height = scrollLayout.exitOffset - scrollLayout.maxOffset;
            showLayout.setLayoutParams(para);
        }
    }

    @Override
    public void onBackPhotoClick() {
        // Returns to the grid, shows the host's save button again and clears its selection marker
        // by passing an empty id.
        mediasRecycler.setVisibility(View.VISIBLE);
        showLayout.setVisibility(View.GONE);
        if (fromTag == PhotoFragFromTag.FROM_SNAP) {
            ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setSnapSaveBtVisiable(true);
            ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setArrowMSEL("");
        } else if (fromTag == PhotoFragFromTag.FROM_TASK) {
            ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setSnapSaveBtVisiable(true);
            ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setArrowMSEL("");
        }
    }

    @Override
    public void onDelPhotoClick() {
        //可以删除本地照片，不能删除无人机照片
        if (showMedia != null) {
            if (showMedia.getType() == 5) {
                ToastUtil.showMsg(mContext, "无人机照片不支持删除!");
                return;
            }

            if (showMedia.isCloud()) {
                String rnameCache = (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "");
                if (!rnameCache.equals(showMedia.getRname())) {
                    ToastUtil.showMsg(mContext, "不能删除其他人在云端的照片!");
                    return;
                }
            }
        }
        final TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, "确定删除吗？", 2);
        dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
            @Override
            public void onPositiveClick(TitleMessageDialog clickedDialog) {
                dialog.dismiss();
                if (showMedia != null) {
                    // Deletion runs on a worker. Cloud items are deleted on the server and local
                    // items through the database. The UI runnable then reports the error or
                    // updates the lists.
                    ThreadUtil.runOnSubThreadC(new Runnable() {
                        @Override
                        public void run() {
                            if (showMedia.isCloud()) {
                                bDel = mApp.getSurveyLogic().deleteCloudMediaById(showMedia.getId(), error);
                            } else {
                                bDel = GalleryDbManager.getInstance(mContext).deleteMedia(showMedia.getId(), gallery, gallery.getId(), true, gallery.getGalleryType() != 908, error);
                            }
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!bDel) {
                                        Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The item is removed from every list that may hold it,
                                        // and showMedia is cleared so later actions do not target
                                        // it. The view returns to the grid.
                                        medias.remove(showMedia);
                                        cloudMedias.remove(showMedia);
                                        photos.remove(showMedia);
                                        noTakePicMedias.remove(showMedia);
                                        showMedia = null;
                                        mediaAdapter.notifyDataSetChanged();
                                        photoAdapter.notifyDataSetChanged();
                                        mediasRecycler.setVisibility(View.VISIBLE);
                                        showLayout.setVisibility(View.GONE);
                                        if (fromTag.equals(PhotoFragFromTag.FROM_SNAP)) {
                                            ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setSnapSaveBtVisiable(true);
                                            //刷新任务左侧任务列表图层数据
                                            haveChange = true;
                                            ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().refreshLayerDatas(false);
                                            ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().refreshNavIcon();
                                        } else if (fromTag == PhotoFragFromTag.FROM_TASK) {
                                            ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setSnapSaveBtVisiable(true);
                                            //刷新任务左侧任务列表图层数据
                                            haveChange = true;
                                            ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().refreshLayerDatas(false);
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onNegativeClick(TitleMessageDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setSize(0.85D, 0.22D);
    }

    @Override
    public void onSavePhotoClick() {
        // Only local, non-flight items with an existing local file are copied. Cloud and flight
        // items get a message, and a missing path or missing file returns silently.
        if (showMedia != null) {
            if (showMedia.getType() == 5) {
                ToastUtil.showMsg(mContext, "无人机照片不支持保存本地!");
                return;
            } else if (showMedia.isCloud()) {
                ToastUtil.showMsg(mContext, "云端照片不支持保存!");
                return;
            }
        } else {
            return;
        }
        try {
            if (TextUtils.isEmpty(showMedia.getLocalPath())) {
                return;
            }
            final File file = new File(showMedia.getLocalPath());
            if (file.exists()) {
                // Copies the file into SAVE_MEDIAS_PATH under the same name.
                boolean result = FileUtil.copyFile(file.getParent(), file.getName(), SurveyApp.SAVE_MEDIAS_PATH, file.getName(), null, error);
                if (result) {
                    //把文件插入到系统图库
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(SurveyApp.SAVE_MEDIAS_PATH, file.getName()))));
                    ToastUtil.showMsg(mContext, "保存成功！");
                } else {
                    ToastUtil.showMsg(mContext, "保存失败：" + error);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "保存出错", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean checkChange() {
        // True once a capture or deletion has changed the media since the last resetChange.
        return haveChange;
    }

    @Override
    public void resetChange() {
        haveChange = false;
    }

    /**
     * 录音权限被取消
     */
    @PermissionCancel(rquestCode = 12)
    public void videoCancel() {
        // Paired with getAudioPermission through request code 12.
        ToastUtil.showMsg(mContext, "请打开该权限,否则无法进行录制视频!");
    }

    @Permission(requestCode = 12, value = Manifest.permission.RECORD_AUDIO)
    public void getAudioPermission(int fTypeType) throws IllegalAccessException, NoSuchMethodException {
        // For 102 a reminder toast is shown, but the camera still opens.
        if (fTypeType == 102) {
            ToastUtil.showMsg(mContext, "请完成整治后拍摄该类型照片！");
        }
        // The extras give the camera the gallery directory and ids, the map type, the task state
        // and the current number of flight items. request_code uses the same extra name that
        // ActivityResultReceiver reads.
        Intent intent = new Intent(getActivity(), SelfCameraActivity.class);
        String path = SurveyApp.USER_PATH + File.separator + "gallery";
        intent.putExtra("gallery_dir", path);
        intent.putExtra("isRecordMode", false);
        intent.putExtra("gallery_id", gallery.getId());
        intent.putExtra("map_type", ((MainActivity) getActivity()).getMapType());
        intent.putExtra("biz_id", gallery.getBizid());
        intent.putExtra("task_state", gallery.getTaskState());
        intent.putExtra("drone_num", mediaFlyResults.size());
        intent.putExtra("request_code", TAKE_MEDIO);
        intent.putExtra("f_type_type", fTypeType);
        // The result comes back to onActivityResult under TAKE_MEDIO.
        startActivityForResult(intent, TAKE_MEDIO);
    }

    //申请拍照权限后拍摄
    @Permission(requestCode = 122, value = Manifest.permission.CAMERA)
    private void takeMedias(int fType) {
        // Wraps the checked reflection exceptions declared by getAudioPermission into a
        // RuntimeException.
        try {
            getAudioPermission(fType);
        } catch (IllegalAccessException | NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Date-only format used only by the grid's cloud date label.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());


    /**
     * Builds one pager page per viewable item. Photos (type 1) get a zoomable image and possibly a
     * "view original" button, types 2 and 7 get a video player, and type 5 gets a zoomable flight
     * image. Other types yield null.
     */
    class MediaPagerAdapter extends PagerAdapter {

        private List<Media> mediaList;

        public MediaPagerAdapter(List<Media> mediaList) {
            // Keeps the caller's list object itself, so changes made to noTakePicMedias appear
            // after notifyDataSetChanged.
            this.mediaList = mediaList;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Media media = mediaList.get(position);
            if (media.getType() == 1) {
                //图片
                View v = LayoutInflater.from(mContext).inflate(R.layout.item_vp_photo, null);
                final PhotoView mShowImage = (PhotoView) v.findViewById(R.id.photo_view);
                final TextView saveBtn = v.findViewById(R.id.tv_save_cloud);
                ImageView ivCloud = v.findViewById(R.id.iv_cloud);
                String url = null;
                if (media.isCloud()) {
                    ivCloud.setVisibility(View.VISIBLE);
                } else {
                    ivCloud.setVisibility(View.GONE);
                }

                // Online preview always hides the button and uses the download URL. Cloud items
                // prefer the download URL. Local items use their file when one exists.
                if (mIsOnlinePreview) {
                    url = media.getDownloadUrl();
                    if (url.contains("obs")) {
                        url += "?x-image-process=image/resize,m_fixed,h_200";
                    }
                    saveBtn.setVisibility(View.GONE);

                } else if (media.isCloud()) {
                    if (TextUtils.isEmpty(media.getDownloadUrl())) {
                        url = media.getServerpath();
                    } else {
                        url = media.getDownloadUrl();
                    }
                    saveBtn.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(media.getLocalPath())) {
                        url = media.getLocalPath();
                        saveBtn.setVisibility(View.GONE);
                    } else {
                        // Without a local file, the server image is loaded at a 200-pixel height
                        // where the URL is in object storage, and the button offers the original
                        // with its size in K.
                        url = media.getServerpath();
                        if (url.contains("obs")) {
                            url += "?x-image-process=image/resize,m_fixed,h_200";
                        }
                        saveBtn.setVisibility(View.VISIBLE);
                        saveBtn.setText("查看原图（" + media.getMediaSize() + "K）");
                    }
                }


                saveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveOrgImg(v);
                    }
                });


                RequestBuilder loadBuilder = Glide.with(getActivity()).load(url)
                        .apply(new RequestOptions().placeholder(R.drawable.default_photo).error(R.drawable.load_error));
                loadBuilder.into(mShowImage);
                container.addView(v);
                return v;
            } else if (media.getType() == 2 || media.getType() == 7) {

                View v;
                final NiceVideoPlayer player;
                TxVideoPlayerController controller;
                if (media.getType() == 2) {
                    //视频，使用播放器初始化
                    v = LayoutInflater.from(getActivity()).inflate(R.layout.item_vp_video, null);
                    player = v.findViewById(R.id.nice_video_player);
                    controller = new TxVideoPlayerController(getActivity());
                    controller.setTitle("视频");
                    controller.setLenght(media.getTimeLength());
                    final String finalMediaID = media.getId();
                    controller.setVideoPlayProgressListener(new VideoPlayProgressListener() {
                        @Override
                        public void progress(int prograss) {
                            // Progress is forwarded only while the viewer is visible and this page
                            // is current, so hidden or neighbouring players do not move the host's
                            // marker.
                            if (showLayout.getVisibility() != View.GONE && viewImgVp.getCurrentItem() == position) {

                                if (fromTag == PhotoFragFromTag.FROM_SNAP) {
                                    ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().updateVideoMSEL(finalMediaID, prograss);
                                } else if (fromTag == PhotoFragFromTag.FROM_TASK) {
                                    ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().updateVideoMSEL(finalMediaID, prograss);
                                }
                            }
                        }
                    });

                    String url;
                    if (!mIsOnlinePreview) {
                        if (media.isCloud()) {
                            // For type 2, cloud items prefer the download URL and local items
                            // prefer their file, with the server path as fallback in both cases.
                            // Online preview uses the download URL.
                            url = !TextUtils.isEmpty(media.getDownloadUrl()) ? media.getDownloadUrl() : media.getServerpath();
                        } else {
                            url = !TextUtils.isEmpty(media.getLocalPath()) ? media.getLocalPath() : media.getServerpath();
                        }
                    } else {
                        url = media.getDownloadUrl();
                    }
                    RequestBuilder loadBuilder = Glide.with(getActivity()).load(url);
                    loadBuilder.apply(new RequestOptions().placeholder(R.drawable.default_photo))
                            .into(controller.imageView());
                    player.setController(controller);
                    player.setUp(mApp, url, null);
                    container.addView(v);
                    return v;
                } else if (media.getType() == 7) {
                    v = LayoutInflater.from(getActivity()).inflate(R.layout.item_vp_video, null);
                    player = v.findViewById(R.id.nice_video_player);
                    player.setPlayerType(111);
                    controller = new TxVideoPlayerController(getActivity());
                    controller.setTitle("视频");
                    controller.setLenght(media.getTimeLength());
                    final String finalMediaID = media.getId();
                    controller.setVideoPlayProgressListener(new VideoPlayProgressListener() {
                        @Override
                        public void progress(int prograss) {
                            if (showLayout.getVisibility() != View.GONE && viewImgVp.getCurrentItem() == position) {
                                ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().updateVideoMSEL(finalMediaID, prograss);

                            }
                        }
                    });

                    // Flight videos play straight from their view URL, which also supplies the
                    // cover image.
                    String url = media.getFlyViewUrl();
                    RequestBuilder loadBuilder = Glide.with(getActivity()).load(url);
                    loadBuilder.apply(new RequestOptions().placeholder(R.drawable.default_photo))
                            .into(controller.imageView());
                    player.setController(controller);
                    player.setUp(mApp, url, null);
                    container.addView(v);
                    return v;


                } else {
                    return null;
                }
            } else if (media.getType() == 5) {
                PhotoView mShowImage = new PhotoView(mContext);
                String url = null;
                if (!TextUtils.isEmpty(media.getFlyViewUrl())) {
                    url = media.getFlyViewUrl();
                }
                Glide.with(getActivity()).load(url)
                        .apply(new RequestOptions().placeholder(R.drawable.default_photo).error(R.drawable.load_error))
                        .into(mShowImage);
                container.addView(mShowImage);
                return mShowImage;
            } else {
                return null;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Treats a null list as empty.
            return mediaList == null ? 0 : mediaList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so removed or inserted items show up correctly.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    //保存原图
    private void saveOrgImg(View v) {
        // Downloading needs an online login and a working network. Otherwise only a message is
        // shown.
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }

        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        // The button is hidden during the download and shown again on either failure path, which
        // prevents repeated taps.
        v.setVisibility(View.GONE);
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                String postfix = ".jpg";
                // The file goes under USER_PATH/gallery/media/<gallery id>. The extension is .mp3
                // for type 3, .mp4 for type 2 and .jpg otherwise. For example, gallery G1 gives
                // "G1_<millis>.jpg".
                String savePath = SurveyApp.USER_PATH + File.separator + "gallery" + File.separator + "media"
                        + File.separator + showMedia.getGalleryOrDailyTaskId();

                switch (showMedia.getType()) {
                    case 3:
                        postfix = ".mp3";
                        break;
                    case 2:
                        postfix = ".mp4";
                        break;
                }

                String fileName = showMedia.getGalleryOrDailyTaskId() + "_" + System.currentTimeMillis() + postfix;
                final boolean bResult = mApp.getSurveyLogic().downloadFile(showMedia.getServerpath(), fileName, savePath, error);

                final Runnable runOnUI;
                if (bResult) {
                    showMedia.setLocalPath(savePath + File.separator + fileName);
                    // The local path is saved with a null gallery, after which the cached lists
                    // are updated.
                    boolean b = GalleryDbManager.getInstance(mContext).saveMedia(showMedia, null, false, error);
                    if (b) {
                        // List entries are matched by id, so an entry that is a separate object
                        // with the same id also gets the new path.
                        for (Media media : medias) {
                            if (showMedia.getId().equals(media.getId())) {
                                media.setLocalPath(showMedia.getLocalPath());
                                break;
                            }
                        }
                        for (Media media : noTakePicMedias) {
                            if (showMedia.getId().equals(media.getId())) {
                                media.setLocalPath(showMedia.getLocalPath());
                                break;
                            }
                        }
                        runOnUI = new Runnable() {
                            @Override
                            public void run() {
                                mediaAdapter.notifyDataSetChanged();
                                photoAdapter.notifyDataSetChanged();
                                ToastUtil.showMsgInCenterLong(mContext, "下载成功！");
                            }
                        };
                    } else {
                        runOnUI = new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showMsgInCenterLong(mContext, "保存失败！" + error.toString());
                                v.setVisibility(View.VISIBLE);
                            }
                        };
                    }
                } else {
                    runOnUI = new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showMsgInCenterLong(mContext, "下载失败！" + error.toString());
                            v.setVisibility(View.VISIBLE);
                        }
                    };
                }
                ThreadUtil.runOnUiThread(runOnUI);
            }
        });
    }

    /**
     * 显示、隐藏云端多媒体
     *
     * @param zoomIn
     */
    public synchronized void zoomCloudMedia(boolean zoomIn) {
        // Online preview has no cloud toggle entry, so the call is ignored.
        if (mIsOnlinePreview) {
            return;
        }
        // Hiding removes the cached cloud items from both lists but keeps the cache for the next
        // time they are shown.
        if (!zoomIn) {
            medias.removeAll(cloudMedias);
            noTakePicMedias.removeAll(cloudMedias);
            showCloud = zoomIn;
            mediaAdapter.notifyDataSetChanged();
            photoAdapter.notifyDataSetChanged();
        } else {
            // With an empty cache, the items are fetched from the server behind a non-cancellable
            // progress dialog. That needs an online login and a network.
            if (cloudMedias == null || cloudMedias.size() <= 0) {
                if (!mApp.isOnlineLogin()) {
                    ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
                    return;
                }

                if (!ConnectUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }

                if (cloudMedias == null) {
                    cloudMedias = new ArrayList<Media>();
                } else {
                    cloudMedias.clear();
                }

                if (mProgress == null) {
                    mProgress = new ProgressDialog(mContext);
                    mProgress.setCanceledOnTouchOutside(false);
                    mProgress.setCancelable(false);
                }
                mProgress.setTitle("请稍候..");
                mProgress.show();

                ThreadUtil.runOnSubThreadC(new Runnable() {
                    @Override
                    public void run() {
                        String tbId = gallery.getId();
                        // This local list shadows the field, which is why the field is reached
                        // through OverseeRealPhotoFragment.this below.
                        final List<Media> cloudMedias = new ArrayList<Media>();
                        final boolean b = mApp.getSurveyLogic().getCloudMediaByTbId(gallery.getBizid(), tbId, cloudMedias, error);
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgress != null && mProgress.isShowing()) {
                                    mProgress.dismiss();
                                }
                                if (b) {
                                    // Earlier cloud entries are removed before the cache is
                                    // rebuilt, so that a repeated fetch does not duplicate them.
                                    medias.removeAll(OverseeRealPhotoFragment.this.cloudMedias);
                                    OverseeRealPhotoFragment.this.cloudMedias.clear();

                                    for (Media media : cloudMedias) {
                                        // Only types 1 and 2 are kept. Ids already present among
                                        // grid items or already collected are skipped. Each new
                                        // item is also passed to the host's showMediaLayer.
                                        if (media.getType() != 1 && media.getType() != 2) {
                                            continue;
                                        }
                                        boolean isExisted = false;
                                        for (Media local : medias) {
                                            if (media.getId().equals(local.getId())) {
                                                isExisted = true;
                                                break;
                                            }
                                        }
                                        if (!isExisted) {
                                            for (Media cloud : OverseeRealPhotoFragment.this.cloudMedias) {
                                                if (media.getId().equals(cloud.getId())) {
                                                    isExisted = true;
                                                    break;
                                                }
                                            }
                                            if (!isExisted) {
                                                if (fromTag == PhotoFragFromTag.FROM_SNAP) {
                                                    ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().showMediaLayer(media);
                                                } else if (fromTag == PhotoFragFromTag.FROM_TASK) {
                                                    ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().showMediaLayer(media);
                                                }
                                                OverseeRealPhotoFragment.this.cloudMedias.add(media);
                                            }
                                        }
                                    }
                                    if (OverseeRealPhotoFragment.this.cloudMedias.size() != 0) {
                                        showCloud = true;
                                        // Inserting at size minus 1 keeps the toggle last. For
                                        // example, [takeMedia, takeMediaAfter, p1, toggle] with
                                        // two cloud items becomes [takeMedia, takeMediaAfter, p1,
                                        // c1, c2, toggle].
                                        medias.addAll(medias.size() - 1, OverseeRealPhotoFragment.this.cloudMedias);
                                        noTakePicMedias.addAll(OverseeRealPhotoFragment.this.cloudMedias);
                                        mediaAdapter.notifyDataSetChanged();
                                        photoAdapter.notifyDataSetChanged();
                                    } else {
                                        ToastUtil.showMsgInCenterLong(mContext, "没有云端照片");
                                    }
                                } else {
                                    ToastUtil.showMsgInCenterLong(mContext, "获取云端照片失败" + String.valueOf(error));
                                }
                            }
                        });
                    }
                });
            } else {
                // With a filled cache, the items are re-inserted before the toggle, unless they
                // are already shown.
                if (showCloud) {
                    return;
                } else {
                    showCloud = zoomIn;
                    medias.addAll(medias.size() - 1, cloudMedias);
                    noTakePicMedias.addAll(cloudMedias);
                    mediaAdapter.notifyDataSetChanged();
                    photoAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @PermissionCancel(rquestCode = 122)
    public void onTakeMediaPermissionCancel() {
        // Paired with takeMedias through request code 122.
        ToastUtil.showMsg(mContext, "请在设置中打开拍照权限，否则该功能无法使用！");
    }

    @PermissionDenied
    public void onDenied() {
    }

    class ActivityResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -9876 marks a missing extra, and the broadcast is ignored unless both codes are
            // present. For example, request_code 10003 with result_code -1 (RESULT_OK) is handled
            // like a camera result.
            int requestCode = intent.getIntExtra(
                    "request_code",
                    -9876);
            int resultCode = intent.getIntExtra(
                    "result_code", -9876);
            if (requestCode != -9876 && resultCode != -9876) {
                onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration made in onCreateView, so each created view registers one
        // receiver and removes it here.
        if (activityResultReceiver != null) {
            getActivity().unregisterReceiver(activityResultReceiver);
        }
    }
}
