/*
 * Shows one gallery's media as a four-column thumbnail grid with a full-screen pager, and manages
 * drone results and 3D tile downloads for that gallery. onCreateView wires the views, builds the
 * grid adapter and the pager, then initDatas fills the shared lists. medias feeds the grid, with
 * the capture tile first and, outside snap mode, the cloud toggle tile last. noTakePicMedias feeds
 * the pager and the arrows. Drone results are fetched on a worker thread, converted and stored by
 * setFlyResults, and appended on the UI thread. 3D tiles move through numeric download and unzip
 * states kept on each Media and in the database, and updataAdapter redraws the grid whenever a
 * callback changes them.
 */
package com.garralin.cloudquery_leader.gallery.quicksnap.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.PubDef;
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
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.TimeUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.UAVutil;
import com.garralin.cloudquery_leader.util.ZipUtils;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.view.ViewPagerFix;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.github.chrisbanes.photoview.PhotoView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RealPhotoFragment extends BasePhotoFragment {
    /**
     * Request code for the capture screen; onActivityResult reloads the lists when a result with
     * it arrives, either directly or through ActivityResultReceiver.
     */
    private static final int TAKE_MEDIO = 10003;
    /**
     * Request code for a result that carries isDel; onActivityResult then runs the normal delete
     * confirmation for showMedia.
     */
    private static final int SHOW_VIDEO = 10004;
    private final int REQUEST_PICK_IMAGE = 2;
    /**
     * Items bound to the grid, in this order: takeMedia at index 0, stored or online photos and
     * videos, drone results, cloud items while shown, and zoomCloudMedia last outside snap mode.
     * Code that inserts cloud items uses size() - 1 because the toggle holds that last slot.
     */
    private List<Media> medias = new ArrayList<>();
    /**
     * Type 1 items only, rebuilt on reload and pruned on delete together with the other lists.
     */
    private List<Media> photos = new ArrayList<>();
    /**
     * Items the pager and arrows move through: the grid's real items without takeMedia and
     * zoomCloudMedia, plus drone jpg and mp4 results and shown cloud items. Page positions index
     * into this list, so its order decides navigation.
     */
    private List<Media> noTakePicMedias = new ArrayList<>();
    private RecyclerView mediasRecycler;
    private SingleTypeAdapter mediaAdapter;
    private PhotoPagerAdapter photoAdapter;
    private RelativeLayout showLayout;
    private ImageView leftImg, rightImg;
    private PhotoView showImg;
    private ViewPagerFix viewImgVp;
    /**
     * Placeholder tile recognised by equals in the binder and the click handler, where it opens
     * the camera instead of the viewer.
     */
    private Media takeMedia = new Media();//拍一张
    /**
     * Placeholder for a drone capture tile; a tap on it hands the gallery to UAVutil.
     */
    private Media takeMediaPlane = new Media();//飞行
    /**
     * Item currently open in the viewer; set by grid taps, arrows and page selection, cleared
     * after a delete, and read by delete, save and original-image download.
     */
    private Media showMedia;

    /**
     * Single holder filled by setFlyResult; setFlyResults builds a fresh Media for each result
     * instead.
     */
    private Media mediaFlyResult = new Media();
    /**
     * Out-parameter passed to database and logic calls to receive failure text, which the toasts
     * then show; worker-thread and UI-thread calls share this one buffer.
     */
    private StringBuffer error = new StringBuffer();

    private View rootView;
    private Context mContext;
    private ProgressDialog mProgress;
    private Gallery gallery;
    private SurveyApp mApp;
    private ScrollLayout scrollLayout;
    /**
     * When true, media come from gallery.getOnlineMediaList() and download URLs, no placeholder
     * tiles are added, no drone results are fetched and zoomCloudMedia does nothing.
     */
    private boolean mIsOnlinePreview;
    /**
     * Screen that opened the fragment; it picks between the snap detail manager and the daily task
     * manager for every call back into MainActivity.
     */
    private PhotoFragFromTag fromTag;
    /**
     * Read only after a successful delete: in FROM_LZGD_TASK mode with isApply true the delete
     * does not set haveChange.
     */
    private boolean isApply;

    /**
     * Drone results from the last successful fetch; their count is sent to the capture screen as
     * drone_num.
     */
    private List<Media> mediaFlyResults = new ArrayList<>();
    /**
     * Registered in onCreateView and unregistered in onDestroyView.
     */
    private ActivityResultReceiver activityResultReceiver;
    /**
     * Set after a capture is added or a delete succeeds; checkChange reports it and resetChange
     * clears it.
     */
    private boolean haveChange;
    /**
     * Written by the delete worker thread and read by the UI runnable that thread posts
     * afterwards.
     */
    private boolean bDel;

    /**
     * Toggle tile kept last in medias outside snap mode; a tap calls zoomCloudMedia(!showCloud),
     * and its icon follows showCloud.
     */
    private Media zoomCloudMedia = new Media();
    /**
     * Filled by zoomCloudMedia with photos and videos deduplicated by id; kept when hidden, so the
     * next show reuses it without a network call.
     */
    private List<Media> cloudMedias = new ArrayList<>();//云端影像
    /**
     * True while the items of cloudMedias are inserted into the grid.
     */
    private boolean showCloud = false;

    /**
     * Leaves gallery, mApp, fromTag and scrollLayout null; initDatas then loads nothing because
     * gallery is null.
     */
    public RealPhotoFragment() {
    }

    /**
     * @param fromTag  进入图片页面的来源
     * @param mIsOnlinePreview 是否是在线预览图片
     */
    @SuppressLint({"NewApi", "ValidFragment"})
    public RealPhotoFragment(SurveyApp mApp, ScrollLayout scrollLayout, Gallery gallery, boolean mIsOnlinePreview, PhotoFragFromTag fromTag) {
        super();
        this.mApp = mApp;
        this.fromTag = fromTag;
        this.scrollLayout = scrollLayout;
        this.gallery = gallery;
        this.mIsOnlinePreview = mIsOnlinePreview;
    }

    /**
     * Same as the five-argument constructor plus isApply, which only decides whether a delete in
     * FROM_LZGD_TASK mode sets haveChange.
     */
    @SuppressLint({"NewApi", "ValidFragment"})
    public RealPhotoFragment(SurveyApp mApp, ScrollLayout scrollLayout, Gallery gallery,
                             boolean mIsOnlinePreview, PhotoFragFromTag fromTag, boolean isApply) {
        super();
        this.mApp = mApp;
        this.fromTag = fromTag;
        this.isApply = isApply;
        this.scrollLayout = scrollLayout;
        this.gallery = gallery;
        this.mIsOnlinePreview = mIsOnlinePreview;
    }

    /**
     * Downloads the 3D tile archive of a type 4 item, unpacks it and records each state change on
     * the Media, in the database and in the grid. The chain checks size and free space, downloads
     * to _3DTITLE_PATH/<id>.rar, passes the file on only if it exists and is not empty, then
     * unpacks it into _3DTITLE_PATH/<id>. Any exception thrown on the way ends in the error
     * consumer, which closes the progress dialog and toasts unless the item was paused (91).
     */
    private void downLoadAndShow3D(Media media) {
        // Clearing the flag keeps the grid binder from cancelling and restarting this download on
        // every later bind; setFlyResults sets it for items it finds in state 98.
        media.setFlyNeedProgrees(false);
        Observable.just(media).filter(new Predicate<Media>() {
            @Override
            public boolean test(Media media) {
                // Asks for the archive length before downloading; a length of 0 throws, and the
                // error consumer shows the message about a zero file size.
                long fileSize = HttpDownloader.getInstance().getContentLength(media.get_3DdownLoadUrl());
                long memory = FileUtil.getExtStorageFreeSize();
                if (fileSize == 0) {
                    throw new IllegalArgumentException("获取文件大小为0");
                }
                if (fileSize == 0) {
                    Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                            }
                        }
                    });
                    return false;
                } else if (memory < fileSize * 3) {
                    // Reached when free space is under three times the archive size; a 200 MB
                    // archive needs at least 600 MB free, and with less the error consumer shows
                    // 存储空间不足 (not enough storage).
                    throw new IllegalStateException("存储空间不足");
                }
                // The total is stored before the download starts so the grid's percentage has a
                // denominator.
                media.set_3DtotalSize(fileSize);
                GalleryDbManager.getInstance(mContext).updateMedia(media);
                return true;
            }
        }).flatMap(new Function<Media, ObservableSource<File>>() {
            @Override
            public ObservableSource<File> apply(Media media) {
                // Creates the shared 3D folder on first use; every item's archive and extracted
                // folder live under it, named by media id.
                File _3dFile = new File(SurveyApp._3DTITLE_PATH);
                if (!_3dFile.exists()) {
                    _3dFile.mkdirs();
                }
                // The callbacks write the codes the grid binder reads: 98 with the downloaded byte
                // count while progressing, 92 on error, 91 on cancel, and 97 with unzip state 96
                // on success.
                HttpDownloader.getInstance().download(media.get_3DdownLoadUrl(), _3dFile.getAbsolutePath(), media.getId() + ".rar", new DownloadCallback() {
                    @Override
                    public void onProgress(int progress, long downloadedBytes, long totalBytes) {
                        // The modal dialog is closed on the main thread once bytes arrive; from
                        // then on progress is shown in the grid cell.
                        Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) {
                                if (mProgress != null && mProgress.isShowing()) {
                                    mProgress.dismiss();
                                }
                            }
                        });
                        // Each progress event writes the item to the database and schedules a grid
                        // redraw.
                        media.set_3DdataLoadState(98);
                        media.set_3DdownSize(downloadedBytes);
                        GalleryDbManager.getInstance(mContext).updateMedia(media);
                        updataAdapter(media);
                    }

                    @Override
                    public void onError(Throwable error) {
                        Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) {
                                if (mProgress != null && mProgress.isShowing()) {
                                    mProgress.dismiss();
                                }
                            }
                        });
                        // An error stores 92, which lets a later tap start the download again, and
                        // closes the dialog.
                        media.set_3DdataLoadState(92);
                        GalleryDbManager.getInstance(mContext).updateMedia(media);
                        updataAdapter(media);
                        Observable.error(new Throwable(error.getMessage()));
                    }

                    @Override
                    public void onCancel() {
                        // 91 is the paused state; the error consumer checks it to skip the failure
                        // toast.
                        media.set_3DdataLoadState(91);
                        GalleryDbManager.getInstance(mContext).updateMedia(media);
                        updataAdapter(media);
                    }

                    @Override
                    public void onSuccess() {
                        // 97 with unzip state 96 means fully downloaded but not yet unpacked.
                        media.set_3DdataLoadState(97);
                        media.set_3DzipState(96);
                        // Sets the downloaded count to the total so the cell reads as complete.
                        media.set_3DdownSize(media.get_3DtotalSize());
                        GalleryDbManager.getInstance(mContext).updateMedia(media);
                        updataAdapter(media);
                    }
                });
                // The archive is passed on only if onSuccess has set 97 by the time download
                // returns; in any other state this step hands no file on.
                if (media.get_3DdataLoadState() == 97) {
                    File file = new File(SurveyApp._3DTITLE_PATH, media.getId() + ".rar");
                    return Observable.just(file);
                }
                return null;
            }
        }).filter(new Predicate<File>() {
            @Override
            public boolean test(File file) {
                // An absent or empty archive is dropped here, so the chain ends without the
                // success toast.
                return (file.exists() && file.length() > 0);
            }
        }).flatMap(new Function<File, ObservableSource<File>>() {
            @Override
            public ObservableSource<File> apply(File file) {
                // Extracts into a folder named by the media id beside the archive; unZipFile
                // updates the unzip state as it works.
                File _3dFile = new File(SurveyApp._3DTITLE_PATH + File.separator + media.getId());
                unZipFile(file, _3dFile, media);
                // 94 is what unZipFile's success callback sets, so the folder moves on only after
                // a finished extraction.
                if (media.get_3DzipState() == 94) {
                    return Observable.just(_3dFile);
                }
                return null;
            }
        }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) {
                // Only a toast; the model is opened from the grid cell's view button once it shows
                // the unpacked state.
                ToastUtil.showMsg(mContext, "开始展示");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                // A pause from the grid sets 91 before cancelling, so a cancelled download does
                // not produce a failure toast.
                if (media.get_3DdataLoadState() != 91) {
                    ToastUtil.showMsg(mContext, "处理失败：" + throwable.getMessage());
                }
                // Redraws the cell so it shows whatever state the callbacks left.
                updataAdapter(media);
            }
        });
    }

    /**
     * Builds a three-part caption joined by commas: longitude and latitude, a compass wording of
     * the azimuth followed by the shot time, and the altitude in metres. For lon 113.2, lat 23.1,
     * azimuth "400" and altitude 80 the result is "lon:113.2  lat:23.1,北偏东  <time>,飞行高度：80米".
     */
    private String getWaterStr(Media media) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("lon" + ":" + media.getLon() + "  " + "lat" + ":" + media.getLat());
        stringBuffer.append(",");
        String azimuth = "";
        // The parse falls back to 0 for unreadable text. Java's % keeps the sign, so -30 stays -30
        // and lands in the first range below, while 400 becomes 40.
        int m = StringUtil.getInt(media.getAzimuth(), 0) % 360;
        // Exact multiples of 90 get a due direction (正北 north, 正东 east, 正南 south, 正西 west); each
        // quadrant between them is split at 45 degrees, so 30 gives 北偏东 and 60 gives 东偏北.
        if (m == 0) {
            azimuth = "正北";
        } else if (m < 45) {
            azimuth = "北偏东";
        } else if (m < 90) {
            azimuth = "东偏北";
        } else if (m == 90) {
            azimuth = "正东";
        } else if (m < 135) {
            azimuth = "东偏南";
        } else if (m < 180) {
            azimuth = "南偏东";
        } else if (m == 180) {
            azimuth = "正南";
        } else if (m < 225) {
            azimuth = "南偏西";
        } else if (m < 270) {
            azimuth = "西偏南";
        } else if (m == 270) {
            azimuth = "正西";
        } else if (m < 315) {
            azimuth = "西偏北";
        } else if (m < 360) {
            azimuth = "北偏西";
        }
        stringBuffer.append(azimuth);
        // The media time is read as epoch milliseconds, 0 if unreadable, and printed in the
        // device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        date.setTime(StringUtil.getLong(media.getTime(), 0));
        String str = format.format(date);
        stringBuffer.append("  " + str);
        stringBuffer.append(",");
        stringBuffer.append("飞行高度：" + media.getAltitude() + "米");
        return stringBuffer.toString();
    }

    /**
     * Rebuilds the grid and pager lists for the gallery and, outside online preview, loads drone
     * results in the background. Photos (type 1) and videos (type 2) come from the gallery's
     * online list or from the local database; other types are skipped in this first pass. The
     * lists are cleared first, so calling this again after a capture rebuilds them instead of
     * appending to them.
     */
    private void initDatas() {
        if (gallery != null) {
            List<Media> tempMedias = new ArrayList<>();
            // Clearing here also drops shown cloud items and earlier drone results from the lists.
            medias.clear();
            noTakePicMedias.clear();
            photos.clear();
            if (mIsOnlinePreview) {
                if (CollectionUtil.isNotEmpty(gallery.getOnlineMediaList())) {
                    for (Media media : gallery.getOnlineMediaList()) {
                        if (media.getType() == 1 || media.getType() == 2) {
                            medias.add(media);
                            noTakePicMedias.add(media);
                            if (media.getType() == 1) {
                                photos.add(media);
                            }
                        }
                    }
                }
            } else {
                // If the query fails, only the placeholders are added and a toast shows the error
                // text.
                if (GalleryDbManager.getInstance(getActivity()).queryMedias(gallery.getId(), tempMedias, error)) {
                    for (Media media : tempMedias) {
                        if (media.getType() == 1 || media.getType() == 2) {
                            medias.add(media);
                            noTakePicMedias.add(media);
                            if (media.getType() == 1) {
                                photos.add(media);
                            }
                        }
                    }
                } else {
                    Toast.makeText(mContext, "获取多媒体失败：" + error, Toast.LENGTH_SHORT).show();
                }
            }
            if (!mIsOnlinePreview) {
                // The capture tile takes index 0 and the cloud toggle the last slot, which the
                // cloud code relies on when it inserts at size() - 1; snap mode has no toggle.
                medias.add(0, takeMedia);
                if (fromTag != PhotoFragFromTag.FROM_SNAP) {
                    medias.add(zoomCloudMedia);
                }
            }
            mediaAdapter.notifyDataSetChanged();

            // A new pager adapter is built over noTakePicMedias on each reload; the page listener
            // from initPagerAdapter stays attached because it is registered on the ViewPager, not
            // on the adapter.
            photoAdapter = new PhotoPagerAdapter(noTakePicMedias);
            viewImgVp.setAdapter(photoAdapter);
            viewImgVp.setOffscreenPageLimit(0);
            // The grid is shown again in case the viewer was open when the reload started.
            mediasRecycler.setVisibility(View.VISIBLE);
            if (!mIsOnlinePreview) {
                // Network and database work runs on a worker thread; the lists are changed only
                // inside the runnable posted back to the UI thread.
                ThreadUtil.runOnSubThreadC(new Runnable() {
                    @Override
                    public void run() {
                        String galleryId = gallery.getId();
                        List<FlyResult> flyResults = new ArrayList<>();
                        Runnable runnable;
                        // A successful fetch replaces the local drone data: the fly result table
                        // is cleared and setFlyResults stores the new results.
                        if (mApp.getSurveyLogic().getFlyResultsByGalleryId(galleryId, flyResults, error)) {
                            //先清表
                            GalleryDbManager.getInstance(mContext).clearFlyResults(gallery.getId(), error);
                            if (CollectionUtil.isEmpty(flyResults)) {
                                // An empty server result also removes the media rows of earlier drone results.
                                GalleryDbManager.getInstance(mContext).removeGalleryMedias(gallery.getId(), error);
                            }
                            // Builds mediaFlyResults and writes them to the database while still
                            // on the worker thread.
                            setFlyResults(flyResults);
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    // Every converted result joins the grid; jpg results that are
                                    // not 3D models (type 4) and mp4 results also join the pager,
                                    // and each one is drawn as a map layer by the manager that
                                    // matches fromTag.
                                    for (int i = 0; i < mediaFlyResults.size(); i++) {
                                        medias.add(mediaFlyResults.get(i));
                                        Media media = mediaFlyResults.get(i);
                                        if (!TextUtils.isEmpty(media.getFlyViewUrl()) && "jpg".equals(media.getFlyFormat()) && media.getType() != 4) {
                                            noTakePicMedias.add(media);
                                        }
                                        if (!TextUtils.isEmpty(media.getFlyViewUrl()) && "mp4".equals(media.getFlyFormat())) {
                                            noTakePicMedias.add(media);
                                        }
                                        if (fromTag == PhotoFragFromTag.FROM_SNAP) {
                                            ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().showMediaLayer(media);
                                        } else {
                                            ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().showMediaLayer(media);
                                        }
                                    }
                                    // Moves the toggle back to the end, after the drone tiles just
                                    // appended.
                                    if (medias.contains(zoomCloudMedia)) {
                                        medias.remove(zoomCloudMedia);
                                    }
                                    if (fromTag != PhotoFragFromTag.FROM_SNAP) {
                                        medias.add(zoomCloudMedia);
                                    }
                                    mediaAdapter.notifyDataSetChanged();
                                    photoAdapter.notifyDataSetChanged();
                                }
                            };
                        } else {
                            // When the fetch fails, drone photos (type 5) and 3D models (type 4)
                            // stored earlier are read from the database instead, and only type 5
                            // joins the pager. If this read also fails, nothing is posted and the
                            // grid keeps what the first pass added.
                            List<Media> dbMedias = new ArrayList<>();
                            if (!GalleryDbManager.getInstance(getActivity()).queryMedias(gallery.getId(), dbMedias, error)) {
                                return;
                            }
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    for (Media media : dbMedias) {
                                        if (media.getType() == 5) {//无人机照片
                                            medias.add(media);
                                            noTakePicMedias.add(media);
                                        } else if (media.getType() == 4) {//倾斜摄影
                                            medias.add(media);
                                        }
                                    }
                                    if (medias.contains(zoomCloudMedia)) {
                                        medias.remove(zoomCloudMedia);
                                    }
                                    if (fromTag != PhotoFragFromTag.FROM_SNAP) {
                                        medias.add(zoomCloudMedia);
                                    }
                                    mediaAdapter.notifyDataSetChanged();
                                    photoAdapter.notifyDataSetChanged();
                                }
                            };
                        }
                        ThreadUtil.runOnUiThread(runnable);
                    }
                });
            }

        }
    }

    /**
     * Creates the pager adapter once and attaches the listener that follows page changes.
     * onPageSelected makes that page's item showMedia, highlights it on the host map, hides the
     * bottom actions for drone photos and, in task modes, for cloud items, and shows only the
     * arrows that can move.
     */
    private void initPagerAdapter() {
        if (photoAdapter == null) {
            photoAdapter = new PhotoPagerAdapter(noTakePicMedias);
            viewImgVp.setAdapter(photoAdapter);
            viewImgVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The position indexes noTakePicMedias, the list this adapter and the reload
                    // adapter page through.
                    showMedia = noTakePicMedias.get(position);
                    if (fromTag == PhotoFragFromTag.FROM_SNAP) {
                        ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setArrowMSEL(showMedia.getId());
                    } else if (fromTag == PhotoFragFromTag.FROM_TASK || fromTag == PhotoFragFromTag.FROM_LZGD_TASK) {
                        ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setArrowMSEL(showMedia.getId());
                    }

                    if (fromTag == PhotoFragFromTag.FROM_SNAP) {
                        if (showMedia.getType() == 5) {
                            ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setBottomActionVisiable(false, false);
                        } else {
                            ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setBottomActionVisiable(true, true);
                        }
                    } else if (fromTag == PhotoFragFromTag.FROM_TASK) {
                        if (showMedia.getType() == 5 || showMedia.isCloud()) {
                            ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setBottomActionVisiable(false, false);
                        } else {
                            ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setBottomActionVisiable(true, true);
                        }
                    } else if (fromTag == PhotoFragFromTag.FROM_LZGD_TASK) {
                        if (showMedia.getType() == 5 || showMedia.isCloud()) {
                            ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setBottomActionVisiable(false, false);
                        } else {
                            ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setBottomActionVisiable(true, true);
                        }
                    }

                    // The first page hides the left arrow and the last hides the right; a single
                    // page matches the first case, so its right arrow stays visible.
                    if (position == 0) {
                        leftImg.setVisibility(View.GONE);
                        rightImg.setVisibility(View.VISIBLE);
                    } else if (position == noTakePicMedias.size() - 1) {
                        rightImg.setVisibility(View.GONE);
                        leftImg.setVisibility(View.VISIBLE);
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

    /**
     * Sets up the four-column grid and its binder, which picks each cell's thumbnail, badges and
     * 3D overlay and handles taps. The placeholders are added before the list is handed to the
     * adapter, so an empty gallery still shows the capture tile and, outside snap mode, the cloud
     * toggle.
     */
    private void initRecycler() {
        mediasRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mediaAdapter = new SingleTypeAdapter<Media>(getActivity(), Media.class, R.layout.item_graffiti_snap) {
            @Override
            protected void convert(ItemViewHolder holder, Media item, int position) {
                // Cells are square at a quarter of the screen width; a 1080-pixel-wide screen
                // gives 270 by 270.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.getScreenWidth(getActivity()) / 4, DensityUtil.getScreenWidth(getActivity()) / 4);
                holder.itemView.setLayoutParams(layoutParams);
                ImageView thumbImg = (ImageView) holder.getView(R.id.imgUrl);
                ImageView videoIcon = (ImageView) holder.getView(R.id.iv_label_video);
                ImageView iv_mark = (ImageView) holder.getView(R.id.iv_mark);
                TextView btn_view3d = (TextView) holder.getView(R.id.btn_view3d);
                RelativeLayout progressLayout = (RelativeLayout) holder.getView(R.id.layout_progressing);
                TextView progressTView = (TextView) holder.getView(R.id.label_progress);
                LinearLayout loadLayout = (LinearLayout) holder.getView(R.id.layout_load_action);
                ImageView loadIcon = (ImageView) holder.getView(R.id.iv_load_action);
                TextView txtDesc = (TextView) holder.getView(R.id.txt_load_desc);
                ImageView iv_cloud = (ImageView) holder.getView(R.id.iv_cloud);
                TextView txt_name = (TextView) holder.getView(R.id.txt_name);
                TextView txt_time = (TextView) holder.getView(R.id.txt_time);
                // Cloud items show a cloud badge together with their name and time.
                if (item.isCloud()) {
                    iv_cloud.setVisibility(View.VISIBLE);
                    txt_name.setVisibility(View.VISIBLE);
                    txt_time.setVisibility(View.VISIBLE);
                } else {
                    iv_cloud.setVisibility(View.GONE);
                    txt_name.setVisibility(View.GONE);
                    txt_time.setVisibility(View.GONE);
                }
                // The 3D button appears for type 4 items not yet downloaded (99) and becomes the
                // blue 查看 (view) button once unpacking has finished (97 with 94); other types hide
                // it.
                if(item.getType()== 4){
                    if(item.get_3DdataLoadState()==99){
                        btn_view3d.setVisibility(View.VISIBLE);
                    }else if(item.get_3DdataLoadState()==97&&item.get_3DzipState()==94){
                        btn_view3d.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            btn_view3d.setBackground(mContext.getDrawable(R.drawable.base_btn_blue_bg_drawable));
                        } else {
                            btn_view3d.setBackgroundColor(mContext.getResources().getColor(R.color.base_blue));
                        }
                        btn_view3d.setText("查看");
                    }
                }else{
                    btn_view3d.setVisibility(View.GONE);
                }
                // The overlay follows the pair of download and unzip states written by
                // downLoadAndShow3D and unZipFile: 98 downloading with a percentage and pause
                // icon, 97/96 downloaded, 91 paused, 97/95 unpacking, 97/94 finished with the
                // overlay hidden, 97/93 unpack error, 92 download error.
                if(item.getType()== 4){
                    if(item.get_3DdataLoadState()==98){//正在下载
                        progressLayout.setVisibility(View.VISIBLE);
                        String progressStr = "0%";
                        // A zero total shows 0% instead of dividing by zero.
                        if(item.get_3DtotalSize()!=0){
                            progressStr = (int) ((item.get_3DdownSize() / item.get_3DtotalSize() * 100)) + "%";
                        }
                        progressTView.setText(progressStr);
                        loadIcon.setImageResource(R.drawable.snap_detail_pause);
                        loadLayout.setVisibility(View.VISIBLE);
                        txtDesc.setText("正在下载");
                        btn_view3d.setVisibility(View.GONE);
                        // A download flagged by setFlyResults is cancelled if it still runs and
                        // started again, once. downLoadAndShow3D clears the flag, so later
                        // binds skip this branch.
                        if(item.isFlyNeedProgrees()){
                            HttpDownloader.cancel(item.get_3DdownLoadUrl());
                            downLoadAndShow3D(item);
                        }
                    }else if(item.get_3DdataLoadState()==97&&item.get_3DzipState()==96){//下载完成
                        progressLayout.setVisibility(View.VISIBLE);
                        progressTView.setText("下载完成");
                        loadLayout.setVisibility(View.GONE);
                    }else if(item.get_3DdataLoadState()==91){//暂停下载
                        progressLayout.setVisibility(View.VISIBLE);
                        String progressStr = "0%";
                        if(item.get_3DtotalSize()!=0){
                            progressStr = (int) ((item.get_3DdownSize() / item.get_3DtotalSize() * 100)) + "%";
                        }
                        progressTView.setText(progressStr);
                        loadIcon.setImageResource(R.drawable.download_snap_icon);
                        txtDesc.setText("暂停下载");
                    }else if(item.get_3DdataLoadState()==97&&item.get_3DzipState()==95){//正在解压
                        progressLayout.setVisibility(View.VISIBLE);
                        progressTView.setText("正在解压");
                        loadLayout.setVisibility(View.GONE);
                    }else if(item.get_3DdataLoadState()==97&&item.get_3DzipState()==94){//解压完成
                        progressLayout.setVisibility(View.VISIBLE);
                        progressTView.setText("解压完成");
                        loadLayout.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                    }else if(item.get_3DdataLoadState()==97&&item.get_3DzipState()==93){//解压失败
                        progressLayout.setVisibility(View.VISIBLE);
                        progressTView.setText("解压错误");
                        loadLayout.setVisibility(View.GONE);
                    }else if(item.get_3DdataLoadState()==92){//下载错误
                        progressLayout.setVisibility(View.VISIBLE);
                        progressTView.setText("下载错误");
                    }
                }else{
                    progressLayout.setVisibility(View.GONE);
                }
                // Thumbnail source, first match wins: drawables for the capture tiles, drone
                // videos by their view URL, drone photos by theirs, the toggle icon chosen by
                // showCloud, cloud images, then a local file, online URL or server path for
                // ordinary items.
                if (item.equals(takeMedia)) {//普通拍摄
                    Glide.with(mContext).asBitmap().load(R.drawable.snap_bg).apply(new RequestOptions().centerCrop()).into(thumbImg);
                } else if (item.equals(takeMediaPlane)) {//无人机拍摄
                    Glide.with(mContext).asBitmap().load(R.drawable.plane_bg).apply(new RequestOptions().centerCrop()).into(thumbImg);
                } else if (item.getType() == 7) {
                    if (item.getType() == 7 && "mp4".equals(item.getFlyFormat())) {
                        String url = item.getFlyViewUrl();
                        Glide.with(mContext).asBitmap().load(url).apply(new RequestOptions().placeholder(R.drawable.photo_default_icon_white).centerCrop()).into(thumbImg);
                    } else {
                        Glide.with(mContext).asBitmap().load(2131165937).apply(new RequestOptions().centerCrop()).into(thumbImg);
                    }
                } else if (item.getType() == 5 || item.getType() == 4 || !TextUtils.isEmpty(item.getFlyViewUrl())) {
                    if (item.getType() == 5 && "jpg".equals(item.getFlyFormat())) {
                        String url = item.getFlyViewUrl();
                        // URLs containing obs get a resize query asking for a 100 by 100 image.
                        if (url.contains("obs")) {
                            url += "?x-image-process=image/resize,m_fixed,h_100,w_100";
                        }
                        Glide.with(mContext).asBitmap().load(url).apply(new RequestOptions().placeholder(R.drawable.photo_default_icon).centerCrop()).into(thumbImg);
                    } else {
                        Glide.with(mContext).asBitmap().load(2131165937).apply(new RequestOptions().centerCrop()).into(thumbImg);
                    }
                } else if (item.equals(zoomCloudMedia)){
                    if(showCloud){
                        Glide.with(mContext).asBitmap().load(R.drawable.cloud_query_down_icon).into(thumbImg);
                    } else {
                        Glide.with(mContext).asBitmap().load(R.drawable.cloud_query_icon).into(thumbImg);
                    }
                } else if (item.isCloud()) {//云端影像
                    // Cloud items prefer the download URL and fall back to the server path.
                    String localPath = "";
                    if (TextUtils.isEmpty(item.getDownloadUrl())) {
                        localPath = item.getServerpath();
                    } else {
                        localPath = item.getDownloadUrl();
                    }
                    // Only cloud photos get the height-100 resize query; cloud videos load their
                    // URL unchanged.
                    if (item.getType() == 1 && localPath.contains("obs")) {
                        localPath += "?x-image-process=image/resize,m_fixed,h_100";
                    }
                    Glide.with(mContext).asBitmap().load(localPath).apply(new RequestOptions().centerCrop().placeholder(R.drawable.photo_default_icon_white).error
                            (R.drawable.no_image_icon)).into(thumbImg);
                    txt_name.setText(item.getRname());
                    txt_time.setText(TimeUtil.stampToDate(PubDef.VideoAppointment.sdf, Long.valueOf(item.getTime())));
                } else {//普通照片和视频
                    String localPath = "";
                    // Online preview uses the download URL; otherwise a local file is preferred,
                    // then the server path, with the resize query for obs photos.
                    if (mIsOnlinePreview) {
                        localPath = item.getDownloadUrl();
                        if (item.getType() == 1 && localPath.contains("obs")) {
                            localPath += "?x-image-process=image/resize,m_fixed,h_100";
                        }
                    } else if (!TextUtils.isEmpty(item.getLocalPath())) {
                        localPath = item.getLocalPath();
                    } else {
                        localPath = item.getServerpath();
                        if (item.getType() == 1 && localPath.contains("obs")) {
                            localPath += "?x-image-process=image/resize,m_fixed,h_100";
                        }
                    }
                    Glide.with(mContext).asBitmap().load(localPath).apply(new RequestOptions().centerCrop().placeholder(R.drawable.photo_default_icon).error(R
                            .drawable.no_image_icon)).into(thumbImg);
                }
                // The mark toggle appears only on real photos in snap mode and reflects
                // item.isMark().
                if (item.getType() == 1 && !item.equals(takeMedia) && !item.equals(takeMediaPlane)) {
                    if (fromTag == PhotoFragFromTag.FROM_SNAP) {
                        iv_mark.setVisibility(View.VISIBLE);
                        iv_mark.setSelected(item.isMark());
                    } else {
                        iv_mark.setVisibility(View.GONE);
                    }
                } else {
                    iv_mark.setVisibility(View.GONE);
                }
                // Recorded videos (2) and drone videos (7) get the play badge.
                if (item.getType() == 2 || item.getType() == 7) {
                    videoIcon.setVisibility(View.VISIBLE);
                } else {
                    videoIcon.setVisibility(View.GONE);
                }
                // Tap dispatch, first match wins: capture tile, drone tile, an osgb model with a
                // view URL but no tile URL (handed to an external viewer), a type 4 item with a
                // tile URL (download state machine), then the full-screen viewer, or the cloud
                // switch for the toggle tile.
                thumbImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.equals(takeMedia)) {
                            takeMedias();
                        } else if (item.equals(takeMediaPlane)) {
                            mApp.getUserName();
                            mApp.getSurveyLogic().getSession(true);
                            // Hands the gallery to UAVutil to start the drone capture flow.
                            UAVutil.callUAV(mContext, gallery, null);
                        } else if (!TextUtils.isEmpty(item.getFlyViewUrl()) && TextUtils.isEmpty(item.get_3DdownLoadUrl()) && "osgb".equals(item.getFlyFormat())) {
                            //打开外部软件浏览
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(item.getFlyViewUrl()));
                            // The view URL goes out as an ACTION_VIEW intent, so an app registered
                            // for that URL opens the model.
                            startActivity(intent);
                        } else if (item.getType() == 4 && !TextUtils.isEmpty(item.get_3DdownLoadUrl())) {
                            // A tap while downloading pauses: the request is cancelled and the
                            // item set to 91 in memory here, without a database write, and the
                            // cell redrawn.
                            if (item.get_3DdataLoadState() == 98) {//正在下载暂停
                                HttpDownloader.cancel(item.get_3DdownLoadUrl());
                                item.set_3DdataLoadState(91);
                                updataAdapter(item);
                            } else if (item.get_3DdataLoadState() == 99 || item.get_3DdataLoadState() == 91 || item.get_3DdataLoadState() == 92) {//未下载、暂停下载、下载错误
                                // The dialog is created once and reused by later downloads and
                                // cloud fetches.
                                if (mProgress == null) {
                                    mProgress = new ProgressDialog(mContext);
                                    mProgress.setCanceledOnTouchOutside(false);
                                    mProgress.setCancelable(false);
                                }
                                mProgress.show();
                                downLoadAndShow3D(item);
                            } else if (item.get_3DdataLoadState() == 97 && item.get_3DzipState() == 94) {//解压完成
                                ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().hiddenLayout();
                                ((MainActivity) getActivity()).pageManager.get3DTitleShowMgr().showLayout(item, !TextUtils.isEmpty(gallery.getShape1()) && !gallery.getShape1()
                                        .equals("") ? gallery.getShape1() : gallery.getShape());
                            } else if (item.get_3DdataLoadState() == 97 && item.get_3DzipState() == 95) {//正在解压
                                ToastUtil.showMsg(mContext, "正在解压,请稍后...");
                            } else if (item.get_3DdataLoadState() == 97 && item.get_3DzipState() == 93) {//解压失败
                                // After an unpack failure a tap retries extraction from the
                                // archive already on disk; success toasts 可以展示 (can be shown) and
                                // any other outcome just redraws the cell.
                                Observable.just(item).map(new Function<Media, File>() {
                                    @Override
                                    public File apply(Media media) throws Exception {
                                        File _3dFile = new File(SurveyApp._3DTITLE_PATH, media.getId() + ".rar");
                                        File file3D = new File(SurveyApp._3DTITLE_PATH + File.separator + media.getId());
                                        unZipFile(_3dFile, file3D, media);
                                        if (media.get_3DzipState() == 94) {
                                            return file3D;
                                        }
                                        return null;
                                    }
                                }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<File>() {
                                    @Override
                                    public void accept(File file) {
                                        if (file.exists()) {
                                            ToastUtil.showMsg(mContext, "可以展示");
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) {
                                        updataAdapter(item);
                                    }
                                });
                            }
                        } else {
                            // Any other item opens the full-screen viewer at its pager position;
                            // the toggle tile flips cloud display instead.
                            if (!item.equals(zoomCloudMedia)) {
                                mediasRecycler.setVisibility(View.GONE);
                                showLayout.setVisibility(View.VISIBLE);
                                // index stays 0 when the item is not in noTakePicMedias, so the
                                // arrows are set as for the first page.
                                int index = 0;
                                for (int i = 0; i < noTakePicMedias.size(); i++) {
                                    if (noTakePicMedias.get(i).equals(item)) {
                                        if (viewImgVp != null) {
                                            index = i;
                                            viewImgVp.setCurrentItem(i);
                                        }
                                        break;
                                    }
                                }
                                // Sizes the viewer to the current state of the sliding panel
                                // before it is seen.
                                onScrollChange();
                                showMedia = item;
                                // With three pager items, index 0 hides the left arrow and index 2
                                // hides the right; a single item hides both.
                                if (index == 0) {
                                    leftImg.setVisibility(View.GONE);
                                    rightImg.setVisibility(View.VISIBLE);
                                }
                                if (index == noTakePicMedias.size() - 1) {
                                    leftImg.setVisibility(View.VISIBLE);
                                    rightImg.setVisibility(View.GONE);
                                    if (index == 0) {
                                        leftImg.setVisibility(View.GONE);
                                    }
                                }
                                // Source order matches the grid, except that drone photos use
                                // their view URL and obs photos ask for height 200.
                                String path = "";
                                if (mIsOnlinePreview) {
                                    path = item.getDownloadUrl();
                                    if (item.getType() == 1 && path.contains("obs")) {
                                        path += "?x-image-process=image/resize,m_fixed,h_200";
                                    }
                                } else if (item.getType() != 5 && !TextUtils.isEmpty(item.getLocalPath())) {
                                    path = item.getLocalPath();
                                } else if (item.getType() == 5 && !TextUtils.isEmpty(item.getFlyViewUrl())) {
                                    path = item.getFlyViewUrl();
                                } else {
                                    path = item.getServerpath();
                                    if (item.getType() == 1 && path.contains("obs")) {
                                        path += "?x-image-process=image/resize,m_fixed,h_200";
                                    }
                                }
                                Glide.with(getActivity()).asBitmap().load(path).apply(new RequestOptions().placeholder(R.drawable.photo_default_icon).error(R.drawable
                                        .no_image_icon)).into(showImg);
                                // Tells the host to hide its save button, highlight the item on
                                // the map, and hide the bottom actions for drone photos, drone
                                // videos and, in task modes, cloud items.
                                if (fromTag == PhotoFragFromTag.FROM_SNAP) {
                                    ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setSnapSaveBtVisiable(false);
                                    ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setArrowMSEL(item.getId());
                                    if (showMedia.getType() == 5 || showMedia.getType() == 7) {
                                        ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setBottomActionVisiable(false, false);
                                    } else {
                                        ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setBottomActionVisiable(true, true);
                                    }
                                } else if (fromTag == PhotoFragFromTag.FROM_TASK) {
                                    ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setSnapSaveBtVisiable(false);
                                    ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setArrowMSEL(item.getId());
                                    if (showMedia.getType() == 5 || showMedia.isCloud() || showMedia.getType() == 7) {
                                        ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setBottomActionVisiable(false, false);
                                    } else {
                                        ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setBottomActionVisiable(true, true);
                                    }
                                } else if (fromTag == PhotoFragFromTag.FROM_LZGD_TASK) {
                                    ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setSnapSaveBtVisiable(false);
                                    ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setArrowMSEL(item.getId());
                                    if (showMedia.getType() == 5 || showMedia.isCloud() || showMedia.getType() == 7) {
                                        ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setBottomActionVisiable(false, false);
                                    } else {
                                        ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setBottomActionVisiable(true, true);
                                    }
                                }
                            } else {
                                zoomCloudMedia(!showCloud);
                            }
                        }
                    }
                });

                iv_mark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getType() == 1 && !item.equals(takeMedia) && !item.equals(takeMediaPlane)) {
                            // The database flag changes first; the in-memory flag flips only when
                            // that write succeeds, so the icon reflects only saved changes.
                            if (GalleryDbManager.getInstance(mContext).setMediaMark(item.getId(), !item.isMark(), error)) {
                                item.setMark(!item.isMark());
                                notifyDataSetChanged();
                            } else {
                                ToastUtil.showMsgInCenterLong(mContext, error.toString());
                            }
                        }
                    }
                });
            }
        };
        // The contains checks keep each placeholder single if medias already holds it.
        if (!mIsOnlinePreview) {
            if (!medias.contains(takeMedia)) {
                medias.add(takeMedia);
            }
            if (!medias.contains(zoomCloudMedia) && fromTag != PhotoFragFromTag.FROM_SNAP) {
                medias.add(zoomCloudMedia);
            }
        }
        // The grid is bound to medias, which every later load edits before calling
        // notifyDataSetChanged.
        mediaAdapter.setItems(medias);
        mediasRecycler.setAdapter(mediaAdapter);
    }

    /**
     * Binds the viewer views and the arrow handlers. Each arrow moves showMedia one step within
     * noTakePicMedias, asks the pager to show that index, and updates the host's bottom actions by
     * the same rules as the page listener.
     */
    private void initView() {
        mediasRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view_files);
        showLayout = (RelativeLayout) rootView.findViewById(R.id.layout_show_img);
        showImg = (PhotoView) rootView.findViewById(R.id.img_show);
        showImg.setEnabled(true);
        leftImg = (ImageView) rootView.findViewById(R.id.img_left);
        rightImg = (ImageView) rootView.findViewById(R.id.img_right);

        viewImgVp = (ViewPagerFix) rootView.findViewById(R.id.pager_images);
        viewImgVp.setOffscreenPageLimit(0);
        // Pages change through setCurrentItem calls from the arrows and grid taps.
        viewImgVp.setSlide(false);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // indexOf compares with equals, so showMedia has to match an item of
                // noTakePicMedias for the step to land on its neighbour.
                int index = noTakePicMedias.indexOf(showMedia);
                if (index != 0 && index < noTakePicMedias.size()) {
                    showMedia = noTakePicMedias.get(index - 1);
                    int showMediaIndex = noTakePicMedias.indexOf(showMedia);
                    viewImgVp.setCurrentItem(showMediaIndex);
                    if (fromTag == PhotoFragFromTag.FROM_SNAP) {
                        if (showMedia.getType() == 5 || showMedia.getType() == 7) {
                            ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setBottomActionVisiable(false, false);
                        } else {
                            ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setBottomActionVisiable(true, true);
                        }
                    } else if (fromTag == PhotoFragFromTag.FROM_TASK) {
                        if (showMedia.getType() == 5 || showMedia.isCloud() || showMedia.getType() == 7) {
                            ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setBottomActionVisiable(false, false);
                        } else {
                            ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setBottomActionVisiable(true, true);
                        }
                    } else if (fromTag == PhotoFragFromTag.FROM_LZGD_TASK) {
                        if (showMedia.getType() == 5 || showMedia.isCloud() || showMedia.getType() == 7) {
                            ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setBottomActionVisiable(false, false);
                        } else {
                            ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setBottomActionVisiable(true, true);
                        }
                    }
                }
            }
        });
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = noTakePicMedias.indexOf(showMedia);
                // Moves right only from a found index that is not the last; index 2 of 5 goes to
                // 3.
                if (index != noTakePicMedias.size() - 1 && index >= 0) {
                    showMedia = noTakePicMedias.get(index + 1);
                    int showMediaIndex = noTakePicMedias.indexOf(showMedia);
                    viewImgVp.setCurrentItem(showMediaIndex);
                    if (fromTag == PhotoFragFromTag.FROM_SNAP) {
                        if (showMedia.getType() == 5 || showMedia.getType() == 7) {
                            ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setBottomActionVisiable(false, false);
                        } else {
                            ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setBottomActionVisiable(true, true);
                        }
                    } else if (fromTag == PhotoFragFromTag.FROM_TASK) {
                        if (showMedia.getType() == 5 || showMedia.isCloud() || showMedia.getType() == 7) {
                            ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setBottomActionVisiable(false, false);
                        } else {
                            ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setBottomActionVisiable(true, true);
                        }
                    } else if (fromTag == PhotoFragFromTag.FROM_LZGD_TASK) {
                        if (showMedia.getType() == 5 || showMedia.isCloud() || showMedia.getType() == 7) {
                            ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setBottomActionVisiable(false, false);
                        } else {
                            ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setBottomActionVisiable(true, true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Result broadcasts with action com.leader.activity_for_result reach onActivityResult through
     * ActivityResultReceiver; API 33 and above registers with a flags argument.
     */
    private void registOnActivityResultReceiver() {
        activityResultReceiver = new ActivityResultReceiver();
        IntentFilter resultFilter = new IntentFilter("com.leader.activity_for_result");
        if (Build.VERSION.SDK_INT >= 33) {
            // Context.RECEIVER_NOT_EXPORTED：仅接收本应用发出的页面结果
            getActivity().registerReceiver(activityResultReceiver, resultFilter, 0x4);
        } else {
            getActivity().registerReceiver(activityResultReceiver, resultFilter);
        }
    }

    /**
     * Downloads the original of showMedia from its server path into the user's
     * gallery/media/<gallery or task id> folder and records the local path. It needs an online
     * login and a connection; the button is hidden while the download runs and shown again after
     * any failure so it can be retried.
     */
    private void saveOrgImg(final View view) {
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        view.setVisibility(View.GONE);
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                String downSavePath = SurveyApp.USER_PATH + File.separator + "gallery" + File.separator + "media" + File.separator + showMedia
                        .getGalleryOrDailyTaskId();
                String suffix = ".jpg";
                // Suffix by type: 1 gives .jpg, 2 .mp4, 3 .mp3, and any other type keeps .jpg.
                switch (showMedia.getType()) {
                    case 1:
                        suffix = ".jpg";
                        break;
                    case 2:
                        suffix = ".mp4";
                        break;
                    case 3:
                        suffix = ".mp3";
                        break;
                }
                // File name is <id>_<current millis><suffix>, for example g1_1234.mp4, so repeated
                // downloads get separate names.
                String downFileName = showMedia.getGalleryOrDailyTaskId() + "_" + System.currentTimeMillis() + suffix;
                boolean downResult = mApp.getSurveyLogic().downloadFile(showMedia.getServerpath(), downFileName, downSavePath, error);
                Runnable runnable;
                if (downResult) {
                    showMedia.setLocalPath(downSavePath + File.separator + downFileName);
                    // Only after the database save succeeds are items with the same id in medias
                    // and noTakePicMedias given the new path.
                    if (GalleryDbManager.getInstance(mContext).saveMedia(showMedia, null, false, error)) {
                        // Matches by id rather than identity and stops at the first match in each
                        // list.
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
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                // Redraws both views so the grid thumbnail and the pager page
                                // switch to the local file.
                                mediaAdapter.notifyDataSetChanged();
                                photoAdapter.notifyDataSetChanged();
                                ToastUtil.showMsgInCenterLong(mContext, "下载成功！");
                            }
                        };
                    } else {
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showMsgInCenterLong(mContext, "保存失败！" + error.toString());
                                // Shows the button again after a failed save so the user can
                                // retry.
                                view.setVisibility(View.VISIBLE);
                            }
                        };
                    }
                } else {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showMsgInCenterLong(mContext, "下载失败！" + error.toString());
                            view.setVisibility(View.VISIBLE);
                        }
                    };
                }
                ThreadUtil.runOnUiThread(runnable);
            }
        });
    }

    /**
     * Copies id, gallery id, view URL and format of one result into the shared mediaFlyResult; a
     * null result leaves it unchanged.
     */
    private void setFlyResult(FlyResult result) {
        if (result == null) {
            return;
        }
        mediaFlyResult.setId(result.getId());
        mediaFlyResult.setGalleryOrDailyTaskId(gallery.getId());
        mediaFlyResult.setFlyViewUrl(result.getViewurl());
        mediaFlyResult.setFlyFormat(result.getFormat());
    }

    /**
     * Turns fetched drone results into Media in mediaFlyResults, replacing the previous list, and
     * writes them to the database. jpg results become drone photos (5) and mp4 results drone
     * videos (7), both marked applied and saved. A result with tile state 2 then becomes a 3D
     * model (type 4) with a tile URL, even if its format already made it 5 or 7 and it was saved
     * as such above.
     */
    private void setFlyResults(List<FlyResult> results) {
        mediaFlyResults.clear();
        if (CollectionUtil.isEmpty(results)) {
            return;
        }
        for (FlyResult result : results) {
            Media media = new Media();
            media.setId(result.getId());
            media.setGalleryOrDailyTaskId(gallery.getId());
            // The tag is parsed as an int with 0 as the fallback.
            media.setTypeType(StringUtil.getInt(result.getTag(), 0));
            media.setTime(result.getPssj());
            media.setFlyViewUrl(result.getViewurl());
            media.setFlyFormat(result.getFormat());
            media.setLat(result.getLatitude());
            media.setLon(result.getLongitude());
            media.setAzimuth(result.getPsjd());
            media.setVideorecord(result.getVideorecord());
            media.setYuntai(result.getPsfyj());
            media.setAltitude(result.getPsgd());

            //无人机照片和视频录制入库
            boolean isFlyMedia = true;
            if ("jpg".equals(media.getFlyFormat())) {
                media.setType(5);
            } else if ("mp4".equals(media.getFlyFormat())) {
                media.setType(7);
            } else {
                isFlyMedia = false;
            }

            if (isFlyMedia) {
                // Drone photos and videos are stored as already applied.
                media.setApplied(true);
                GalleryDbManager.getInstance(mContext).saveMedia(media, gallery, false, error);
                GalleryDbManager.getInstance(mContext).insertMedia(media);
            }

            if (result.getTilestate() == 2) {//无人机3d切片
                media.set_3DdownLoadUrl(result.getTileurl());
                // 99 is the not-yet-downloaded state for which the grid shows the 3D button.
                media.set_3DdataLoadState(99);//未下载
                media.setType(4);//无人机倾斜摄影3D模型文件

                //本地已有下载文件时保留数据库中的下载状态
                boolean localFileExists = false;
                //检测本地数据库
                if (GalleryDbManager.getInstance(mContext).existsMedia(media.getId())) {
                    // For a model already in the database, updateMediaById runs first, and the
                    // checks that follow read whatever state it leaves in media.
                    GalleryDbManager.getInstance(mContext).updateMediaById(media.getId(), media);
                    // An item found in the downloading state (98) is flagged so the grid binder
                    // cancels and restarts its download on the next bind.
                    if (media.get_3DdataLoadState() == 98) {
                        media.setFlyNeedProgrees(true);
                    }
                    // Only an item with a recorded byte count and an archive or extracted folder
                    // still on disk keeps its stored state; any other is reset to 99 with unzip
                    // state 0 and this result's tile URL.
                    if (media.get_3DdownSize() != 0) {
                        File file = new File(SurveyApp._3DTITLE_PATH, media.getId() + ".rar");
                        File file3D = new File(SurveyApp._3DTITLE_PATH + File.separator + media.getId());
                        localFileExists = file.exists() || file3D.exists();
                    }
                    if (!localFileExists) {
                        media.set_3DdownLoadUrl(result.getTileurl());
                        media.set_3DdataLoadState(99);
                        media.set_3DzipState(0);
                    }
                } else {
                    // A model not yet in the database is stored as already applied.
                    media.setApplied(true);//无人机3D数据，直接同步
                    GalleryDbManager.getInstance(mContext).saveMedia(media, gallery, false, error);
                }
                // The reset or new state is written back; an item with local files keeps its row
                // as it is.
                if (!localFileExists) {
                    GalleryDbManager.getInstance(mContext).updateMedia(media);
                }
            }
            // Every result is kept, including ones that are neither jpg, mp4 nor tiles, so
            // initDatas adds all of them to the grid.
            mediaFlyResults.add(media);
        }
    }

    /**
     * 调用相机拍摄
     * 权限管理
     */
    @Permission(value = "android.permission.CAMERA", requestCode = 122)
    private void takeMedias() {
        // The two annotated methods are chained: the CAMERA request (code 122) is on this method,
        // and RECORD_AUDIO (code 12) is on getAudioPermission, which opens the camera screen.
        getAudioPermission();
    }

    @PermissionCancel(rquestCode = 122)
    public void onTakeMediaPermissionCancel() {
        // Tied to request code 122 by its annotation; it asks the user to enable camera access in
        // settings.
        ToastUtil.showMsg(mContext, "请在设置中打开拍照权限，否则该功能无法使用！");
    }

    @PermissionDenied
    public void onDenied() {
    }

    /**
     * Extracts a .rar or .zip archive into file3d and reports through the unzip state: 95 on start
     * and on each progress event, 94 with the unzip path on success, 93 on failure, each written
     * to the database and redrawn. Any other extension does nothing, so the state stays as it was
     * and callers checking for 94 get no folder.
     */
    private void unZipFile(final File file, File file3d, final Media media) {
        if (file.getName().endsWith(".rar")) {
            ZipUtils.UnRarFolder(file.getAbsolutePath(), file3d.getAbsolutePath(), new IUnZipProgress() {
                @Override
                public void onStart(long fileSize) {
                    media.set_3DzipState(95);
                    GalleryDbManager.getInstance(mContext).updateMedia(media);
                    updataAdapter(media);
                }

                @Override
                public void onProgress(long progress, long curKill) {
                    media.set_3DzipState(95);
                    GalleryDbManager.getInstance(mContext).updateMedia(media);
                    updataAdapter(media);
                }

                @Override
                public void onSuccess() {
                    media.set_3DzipState(94);
                    // Stores the extraction folder path together with the success state.
                    media.set_3dUnzipPath(file3d.getAbsolutePath());
                    GalleryDbManager.getInstance(mContext).updateMedia(media);
                    updataAdapter(media);
                }

                @Override
                public void onFail(Exception e) {
                    media.set_3DzipState(93);
                    GalleryDbManager.getInstance(mContext).updateMedia(media);
                    updataAdapter(media);
                    Observable.error(new Throwable(e.getMessage()));
                }
            });
        } else if (file.getName().endsWith(".zip")) {
            ZipUtils.UnZipFolder(file.getAbsolutePath(), file3d.getAbsolutePath(), new IUnZipProgress() {
                @Override
                public void onStart(long fileSize) {
                    media.set_3DzipState(95);
                    GalleryDbManager.getInstance(mContext).updateMedia(media);
                    updataAdapter(media);
                }

                @Override
                public void onProgress(long progress, long curKill) {
                    media.set_3DzipState(95);
                    GalleryDbManager.getInstance(mContext).updateMedia(media);
                    updataAdapter(media);
                }

                @Override
                public void onSuccess() {
                    media.set_3DzipState(94);
                    media.set_3dUnzipPath(file3d.getAbsolutePath());
                    GalleryDbManager.getInstance(mContext).updateMedia(media);
                    updataAdapter(media);
                }

                @Override
                public void onFail(Exception e) {
                    media.set_3DzipState(93);
                    GalleryDbManager.getInstance(mContext).updateMedia(media);
                    updataAdapter(media);
                }
            });
        }
    }

    /**
     * Redraws the whole grid on the main thread, but only when the changed media is still among
     * the adapter's items, found by equals or by id. Download and unzip callbacks call it from
     * their own threads, and a media no longer in the list causes no redraw.
     */
    private void updataAdapter(final Media media) {
        Observable.just(media).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Media>() {
            @Override
            public void accept(Media media1) {
                if (mediaAdapter != null && mediaAdapter.getItems() != null) {
                    List<Media> list = (List<Media>) mediaAdapter.getItems();
                    if (list.contains(media)) {
                        mediaAdapter.notifyDataSetChanged();
                    } else {
                        for (Media media2 : list) {
                            if (media2.getId().equals(media1.getId())) {
                                mediaAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean checkChange() {
        return haveChange;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Capture results count as additions unless the screen sends isAdd false, so a missing
        // extra still reloads.
        if (requestCode == TAKE_MEDIO) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("isAdd", true)) {
                haveChange = true;
                initDatas();
                // Snap mode refreshes the snap layers and the nav icon; task modes refresh only
                // their layers.
                if (fromTag.equals(PhotoFragFromTag.FROM_SNAP)) {
                    ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().refreshLayerDatas(true);
                    ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().refreshNavIcon();
                } else if (fromTag == PhotoFragFromTag.FROM_TASK || fromTag == PhotoFragFromTag.FROM_LZGD_TASK) {
                    ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().refreshLayerDatas(true);
                }
            }
        } else if (requestCode == SHOW_VIDEO) {
            // A result triggers deletion only when isDel is explicitly true.
            if (resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("isDel", false)) {
                haveChange = true;
                // Uses the normal delete flow, including its confirmation dialog and its refusals
                // for drone and cloud items.
                onDelPhotoClick();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPhotoClick() {
        // Returns from the viewer to the grid, restores the host's save button and clears the map
        // highlight with an empty id.
        mediasRecycler.setVisibility(View.VISIBLE);
        showLayout.setVisibility(View.GONE);
        if (fromTag == PhotoFragFromTag.FROM_SNAP) {
            ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setSnapSaveBtVisiable(true);
            ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setArrowMSEL("");
        } else if (fromTag == PhotoFragFromTag.FROM_TASK || fromTag == PhotoFragFromTag.FROM_LZGD_TASK) {
            ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setSnapSaveBtVisiable(true);
            ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setArrowMSEL("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views are bound before the adapters that use them, and the grid adapter
        // exists before initDatas notifies it.
        rootView = inflater.inflate(R.layout.layout_real_photo, container, false);
        // Kept as the context for Glide, toasts, dialogs and database managers throughout the
        // fragment.
        mContext = getActivity();
        registOnActivityResultReceiver();
        initView();
        initRecycler();
        initPagerAdapter();
        initDatas();
        return rootView;
    }

    /**
     * Asks for confirmation and deletes showMedia; drone photos (type 5) and cloud items are
     * refused up front. The delete runs on a worker thread, then the UI thread removes the item
     * from all four lists, clears showMedia, returns to the grid and refreshes the host's layers.
     */
    @Override
    public void onDelPhotoClick() {
        if (showMedia != null) {
            if (showMedia.getType() == 5) {
                ToastUtil.showMsg(mContext, "无人机照片不支持删除!");
                return;
            } else if (showMedia.isCloud()) {
                ToastUtil.showMsg(mContext, "不能删除云端的照片!");
                return;
            }
        }
        final TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, "确定删除吗？", 2);
        dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
            @Override
            public void onPositiveClick(TitleMessageDialog clickedDialog) {
                dialog.dismiss();
                // With no showMedia the dialog still appears, but confirming only closes it.
                if (showMedia != null) {
                    ThreadUtil.runOnSubThreadC(new Runnable() {
                        @Override
                        public void run() {
                            if (showMedia.isCloud()) {
                                bDel = mApp.getSurveyLogic().deleteCloudMediaById(showMedia.getId(), error);
                            } else {
                                // Local deletes pass the gallery and, as the last flag, whether
                                // its gallery type differs from 908.
                                bDel = GalleryDbManager.getInstance(mContext).deleteMedia(showMedia.getId(), gallery, gallery.getId(), true, gallery
                                        .getGalleryType() != 908, error);
                            }
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!bDel) {
                                        Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The lists change only after the delete succeeds, so a
                                        // failure leaves the grid and viewer as they were.
                                        medias.remove(showMedia);
                                        cloudMedias.remove(showMedia);
                                        photos.remove(showMedia);
                                        noTakePicMedias.remove(showMedia);
                                        showMedia = null;
                                        mediaAdapter.notifyDataSetChanged();
                                        photoAdapter.notifyDataSetChanged();
                                        mediasRecycler.setVisibility(View.VISIBLE);
                                        showLayout.setVisibility(View.GONE);
                                        // Each mode restores the host's save button and refreshes
                                        // its layers; snap mode also refreshes the nav icon.
                                        if (fromTag.equals(PhotoFragFromTag.FROM_SNAP)) {
                                            ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().setSnapSaveBtVisiable(true);
                                            if (fromTag != PhotoFragFromTag.FROM_LZGD_TASK || !isApply) {
                                                haveChange = true;
                                            }
                                            ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().refreshLayerDatas(false);
                                            ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().refreshNavIcon();
                                        } else if (fromTag == PhotoFragFromTag.FROM_TASK) {
                                            ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setSnapSaveBtVisiable(true);
                                            if (fromTag != PhotoFragFromTag.FROM_LZGD_TASK || !isApply) {
                                                haveChange = true;
                                            }
                                            ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().refreshLayerDatas(false);
                                        } else if (fromTag == PhotoFragFromTag.FROM_LZGD_TASK) {
                                            ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().setSnapSaveBtVisiable(true);
                                            if (fromTag != PhotoFragFromTag.FROM_LZGD_TASK || !isApply) {
                                                haveChange = true;
                                            }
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
        dialog.setSize(0.85d, 0.22d);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (activityResultReceiver != null) {
            // Paired with the registration in onCreateView, so a recreated view does not leave an
            // extra receiver behind.
            getActivity().unregisterReceiver(activityResultReceiver);
        }
    }

    /**
     * Copies the local file of showMedia into SAVE_MEDIAS_PATH under the same name and broadcasts
     * a media scan for the copy. Drone photos and cloud items are refused; an item without a local
     * path, or whose file is gone, returns silently, and any exception shows a generic error
     * toast.
     */
    @Override
    public void onSavePhotoClick() {
        if (showMedia != null) {
            try {
                if (showMedia.getType() == 5) {
                    ToastUtil.showMsg(mContext, "无人机照片不支持保存本地!");
                    return;
                } else if (showMedia.isCloud()) {
                    ToastUtil.showMsg(mContext, "云端照片不支持保存!");
                    return;
                }
                TextUtils.isEmpty(showMedia.getLocalPath());
                if (TextUtils.isEmpty(showMedia.getLocalPath())) {
                    return;
                }
                File filDir = new File(showMedia.getLocalPath());
                if (filDir.exists()) {
                    //保存到照片文件夹并刷新媒体库
                    if (FileUtil.copyFile(filDir.getParent(), filDir.getName(), SurveyApp.SAVE_MEDIAS_PATH, filDir.getName(), null, error)) {
                        // ACTION_MEDIA_SCANNER_SCAN_FILE asks the system media scanner to index
                        // the copy so photo apps list it.
                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(SurveyApp.SAVE_MEDIAS_PATH, filDir
                                .getName()))));
                        ToastUtil.showMsg(mContext, "保存成功！");
                    } else {
                        ToastUtil.showMsg(mContext, "保存失败：" + error);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(mContext, "保存出错", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fits the viewer to the sliding panel: full size when it is closed, and exitOffset minus
     * maxOffset high when it is open, for example 1500 - 300 = 1200; other states leave the size
     * unchanged.
     */
    @Override
    public void onScrollChange() {
        if (scrollLayout != null && showLayout != null) {
            scrollLayout.getLayoutParams();
            if (scrollLayout.getCurrentStatus() == ScrollLayout.Status.CLOSED) {
                RelativeLayout.LayoutParams linearParamsLayer = (RelativeLayout.LayoutParams) showLayout.getLayoutParams();
                linearParamsLayer.width = ViewGroup.LayoutParams.MATCH_PARENT;
                linearParamsLayer.height = ViewGroup.LayoutParams.MATCH_PARENT;
                showLayout.setLayoutParams(linearParamsLayer);
            } else if (scrollLayout.getCurrentStatus() == ScrollLayout.Status.OPENED) {
                RelativeLayout.LayoutParams linearParamsLayer = (RelativeLayout.LayoutParams) showLayout.getLayoutParams();
                linearParamsLayer.width = ViewGroup.LayoutParams.MATCH_PARENT;
                linearParamsLayer.height = scrollLayout.exitOffset - scrollLayout.maxOffset;
                showLayout.setLayoutParams(linearParamsLayer);
            }
        }
    }

    /**
     * 获取录音权限
     */
    @Permission(value = "android.permission.RECORD_AUDIO", requestCode = 12)
    public void getAudioPermission() {
        // Opens the capture screen with the gallery folder, id, name, map type, biz id, task state
        // and drone result count that it files captures under.
        Intent intent = new Intent(getActivity(), SelfCameraActivity.class);
        intent.putExtra("gallery_dir", SurveyApp.USER_PATH + File.separator + "gallery");
        intent.putExtra("from_task", fromTag);
        intent.putExtra("isRecordMode", false);
        intent.putExtra("gallery_id", gallery.getId());
        String tbbh = gallery.getGalleryName();
        // For biz id "7" the gallery's tbbh value is sent as the name instead of the gallery name.
        if ("7".equals(gallery.getBizid())) {
            tbbh = gallery.getTbbh();
        }
        intent.putExtra("gallery_name", tbbh);
        intent.putExtra("map_type", ((MainActivity) getActivity()).getMapType());
        intent.putExtra("biz_id", gallery.getBizid());
        intent.putExtra("task_state", gallery.getTaskState());
        intent.putExtra("drone_num", mediaFlyResults.size());
        intent.putExtra("request_code", TAKE_MEDIO);
        // The result comes back through onActivityResult with TAKE_MEDIO, or through
        // ActivityResultReceiver, which reads request_code from the broadcast.
        startActivityForResult(intent, TAKE_MEDIO);
    }

    @PermissionCancel(rquestCode = 12)
    public void videoCancel() {
        ToastUtil.showMsg(mContext, "请打开该权限,否则无法进行录制视频!");
    }

    /**
     * Public entry for hosts to rebuild the lists and fetch drone results again.
     */
    public void refreshData() {
        initDatas();
    }

    @Override
    public void resetChange() {
        haveChange = false;
    }

    /**
     * Shows or hides cloud photos and videos between the gallery's own items and the toggle tile;
     * it does nothing in online preview. Showing reuses the cached list when it has items,
     * otherwise it needs an online login and a connection and fetches on a worker thread behind a
     * progress dialog. Hiding takes cloud items out of the grid and pager lists but keeps
     * cloudMedias for the next show.
     */
    public synchronized void zoomCloudMedia(boolean show){
        if(!mIsOnlinePreview){
            if(show){
                if(cloudMedias!=null&&cloudMedias.size()>0){
                    if(!showCloud){
                        showCloud = true;
                        // Inserts before the last slot, where the toggle sits: [capture, A, B,
                        // toggle] with two cloud items becomes [capture, A, B, c1, c2, toggle].
                        medias.addAll(medias.size() - 1, cloudMedias);
                        mediaAdapter.notifyDataSetChanged();
                        photoAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (!mApp.isOnlineLogin()) {
                        ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
                        return;
                    }
                    if (!ConnectUtil.isNetworkConnected(mContext)) {
                        ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                        return;
                    }
                    if (cloudMedias == null) {
                        cloudMedias = new ArrayList<>();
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
                            String galleryId = gallery.getId();
                            List<Media> cloudResult = new ArrayList<>();
                            // Fetched by the gallery's biz id and gallery id; the result list and
                            // flag are handed to the UI thread.
                            boolean result = mApp.getSurveyLogic().getCloudMediaByTbId(gallery.getBizid(), galleryId, cloudResult, error);
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mProgress != null && mProgress.isShowing()) {
                                        mProgress.dismiss();
                                    }
                                    if (result) {
                                        // Earlier cloud items are removed from the grid before the
                                        // fresh list is built, so a repeat fetch does not
                                        // duplicate them.
                                        medias.removeAll(cloudMedias);
                                        cloudMedias.clear();
                                        // 筛选出照片和视频
                                        for (Media media : cloudResult) {
                                            // Only photos and videos are kept, and an id already
                                            // in the grid or already accepted is skipped; results
                                            // a (photo), b (video) and c (type 3), with a already
                                            // in the grid, add only b.
                                            if ((media.getType() == 1 || media.getType() == 2)) {
                                                boolean isVerb = false;
                                                for (Media media2 : medias) {
                                                    if (media.getId().equals(media2.getId())) {
                                                        isVerb = true;
                                                        break;
                                                    }
                                                }
                                                if (!isVerb) {
                                                    for (Media media2 : cloudMedias) {
                                                        if (media.getId().equals(media2.getId())) {
                                                            isVerb = true;
                                                            break;
                                                        }
                                                    }
                                                }
                                                if (!isVerb) {
                                                    ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().showMediaLayer(media);
                                                    cloudMedias.add(media);
                                                }
                                            }
                                        }
                                        if(cloudMedias.size()!=0){
                                            showCloud = true;
                                            medias.addAll(medias.size() - 1, cloudMedias);
                                            // The pager gets the cloud items at its end, after all
                                            // local and drone items.
                                            noTakePicMedias.addAll(cloudMedias);
                                            mediaAdapter.notifyDataSetChanged();
                                            photoAdapter.notifyDataSetChanged();
                                        } else {
                                            ToastUtil.showMsgInCenterLong(mContext,"没有云端照片");
                                        }
                                    } else {
                                        ToastUtil.showMsgInCenterLong(mContext, "获取云端照片失败" + String.valueOf(error));
                                    }
                                }
                            });
                        }
                    });
                }
            } else {
                // removeAll compares with equals, so the same cloudMedias items are taken out of
                // both lists.
                medias.removeAll(cloudMedias);
                noTakePicMedias.removeAll(cloudMedias);
                showCloud = false;
                mediaAdapter.notifyDataSetChanged();
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 接收以广播形式回传的页面结果
     */
    class ActivityResultReceiver extends BroadcastReceiver {
        /**
         * Turns a result broadcast into an onActivityResult call; -9876 is the fallback for a
         * missing extra, and a broadcast missing either code is dropped.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            int requestCode = intent.getIntExtra("request_code", -9876);
            int resultCode = intent.getIntExtra("result_code", -9876);
            if (requestCode == -9876 || resultCode == -9876) {
                return;
            } else {
                onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    /**
     * Pager over noTakePicMedias that builds one page per item by type: photo (1), recorded video
     * (2), drone video (7) and drone photo (5). It keeps the list it is given, so the fragment's
     * edits appear after notifyDataSetChanged.
     */
    class PhotoPagerAdapter extends PagerAdapter {

        private List<Media> mediaList;

        public PhotoPagerAdapter(List<Media> medias) {
            mediaList = medias;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return mediaList == null ? 0 : mediaList.size();
        }

        // Pages are rebuilt on notifyDataSetChanged, so a removed media leaves no page behind.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is its own key object: instantiateItem returns the view it adds.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Media media = mediaList.get(position);
            View view = null;
            // Photos show a cloud badge for cloud items and load from the same source order as the
            // grid, asking for height 200 on obs URLs; a stored item with no local file offers a
            // 查看原图 (view original) button labelled with its size in K, which calls saveOrgImg.
            if (media.getType() == 1) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_photo_pager, null);
                PhotoView imageView = (PhotoView) view.findViewById(R.id.imgMedia);
                TextView btnOrgImg = (TextView) view.findViewById(R.id.btn_org_img);
                ImageView iv_cloud = (ImageView) view.findViewById(R.id.iv_cloud);
                if (media.isCloud()) {
                    iv_cloud.setVisibility(View.VISIBLE);
                } else {
                    iv_cloud.setVisibility(View.GONE);
                }
                String localPath = "";
                if (mIsOnlinePreview) {
                    localPath = media.getDownloadUrl();
                    if (localPath.contains("obs")) {
                        localPath += "?x-image-process=image/resize,m_fixed,h_200";
                    }
                    btnOrgImg.setVisibility(View.GONE);
                } else {
                    if (media.isCloud()) {
                        if (TextUtils.isEmpty(media.getDownloadUrl())) {
                            localPath = media.getServerpath();
                        } else {
                            localPath = media.getDownloadUrl();
                        }
                        btnOrgImg.setVisibility(View.GONE);
                    } else if (TextUtils.isEmpty(media.getLocalPath())) {
                        localPath = media.getServerpath();
                        if (localPath.contains("obs")) {
                            localPath += "?x-image-process=image/resize,m_fixed,h_200";
                        }
                        btnOrgImg.setVisibility(View.VISIBLE);
                        btnOrgImg.setText("查看原图（" + media.getMediaSize() + "K）");
                    } else {
                        btnOrgImg.setVisibility(View.GONE);
                        localPath = media.getLocalPath();
                    }
                }
                btnOrgImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveOrgImg(v);
                    }
                });
                Glide.with(getActivity()).load(localPath).apply(new RequestOptions().placeholder(R.drawable.photo_default_icon).error(R.drawable.no_image_icon))
                        .into(imageView);
            } else if (media.getType() == 2) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_video, null);
                NiceVideoPlayer niceVideoPlayer = (NiceVideoPlayer) view.findViewById(R.id.nice_video_player);
                TxVideoPlayerController controller = new TxVideoPlayerController(getActivity());
                controller.setTitle("视频");
                controller.setLenght(media.getTimeLength());
                final String mediaId = media.getId();
                controller.setVideoPlayProgressListener(new VideoPlayProgressListener() {
                    @Override
                    public void progress(int playPosition) {
                        // Playback progress goes to the host only while the viewer is visible and
                        // this page is the current one, because other pages can hold players too.
                        if (showLayout.getVisibility() != View.GONE) {
                            if (viewImgVp.getCurrentItem() == position) {//仅同步当前页的视频进度
                                if (fromTag == PhotoFragFromTag.FROM_SNAP) {
                                    ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().updateVideoMSEL(mediaId, playPosition);
                                } else if (fromTag == PhotoFragFromTag.FROM_TASK || fromTag == PhotoFragFromTag.FROM_LZGD_TASK) {
                                    ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().updateVideoMSEL(mediaId, playPosition);
                                }
                            }
                        }
                    }
                });
                String videoUrl = "";
                // The video source follows the photo rules: cloud items prefer the download URL,
                // stored items their local file, else the server path; online preview uses the
                // download URL.
                if (!mIsOnlinePreview) {
                    if (media.isCloud()) {
                        if (!TextUtils.isEmpty(media.getDownloadUrl())) {
                            videoUrl = media.getDownloadUrl();
                        } else {
                            videoUrl = media.getServerpath();
                        }
                    } else if (!TextUtils.isEmpty(media.getLocalPath())) {
                        videoUrl = media.getLocalPath();
                    } else {
                        videoUrl = media.getServerpath();
                    }
                } else {
                    videoUrl = media.getDownloadUrl();
                }
                // Glide loads the video URL into the controller's cover image.
                Glide.with(getActivity()).load(videoUrl).apply(new RequestOptions().placeholder(R.drawable.photo_default_icon)).into(controller
                        .imageView());
                niceVideoPlayer.setController(controller);
                niceVideoPlayer.setUp(mApp, videoUrl, null);
            } else if (media.getType() == 7) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_video, null);
                NiceVideoPlayer niceVideoPlayer = (NiceVideoPlayer) view.findViewById(R.id.nice_video_player);
                // Drone videos set player type 111 and play from their view URL.
                niceVideoPlayer.setPlayerType(111);
                TxVideoPlayerController controller = new TxVideoPlayerController(getActivity());
                controller.setTitle("视频");
                controller.setLenght(media.getTimeLength());
                final String mediaId = media.getId();
                controller.setVideoPlayProgressListener(new VideoPlayProgressListener() {
                    @Override
                    public void progress(int playPosition) {
                        if (showLayout.getVisibility() != View.GONE) {
                            if (viewImgVp.getCurrentItem() == position) {//仅同步当前页的视频进度
                                if (fromTag == PhotoFragFromTag.FROM_SNAP) {
                                    ((MainActivity) getActivity()).pageManager.getSnapDetailMgr().updateVideoMSEL(mediaId, playPosition);
                                } else if (fromTag == PhotoFragFromTag.FROM_TASK || fromTag == PhotoFragFromTag.FROM_LZGD_TASK) {
                                    ((MainActivity) getActivity()).pageManager.getDailyTaskPrjTbDetailMgr().updateVideoMSEL(mediaId, playPosition);
                                }
                            }
                        }
                    }
                });
                String videoUrl = media.getFlyViewUrl();
                Glide.with(getActivity()).load(videoUrl).apply(new RequestOptions().placeholder(R.drawable.photo_default_icon_white)).into(controller
                        .imageView());
                niceVideoPlayer.setController(controller);
                niceVideoPlayer.setUp(mApp, videoUrl, null);
            } else if (media.getType() == 5) {
                // Drone photos get a bare PhotoView that loads the view URL; an empty URL leaves
                // localPath null.
                PhotoView imageView = new PhotoView(mContext);
                view = imageView;
                String localPath = null;
                if (!TextUtils.isEmpty(media.getFlyViewUrl())) {
                    localPath = media.getFlyViewUrl();
                }
                Glide.with(getActivity()).load(localPath).apply(new RequestOptions().placeholder(R.drawable.photo_default_icon_white).error(R.drawable.no_image_icon))
                        .into(imageView);
            } else {
                // Any other type, such as a 3D model, gets no page view.
                return null;
            }

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for this page.
            container.removeView((View) object);
        }
    }
}
