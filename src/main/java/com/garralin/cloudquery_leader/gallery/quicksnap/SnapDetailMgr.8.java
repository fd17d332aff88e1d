package com.garralin.cloudquery_leader.gallery.quicksnap;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.cloud.CloudServiceDetailMgr;
import com.garralin.cloudquery_leader.cloud.CloudVipDetailNewMgr;
import com.garralin.cloudquery_leader.dailytask.DailyTaskPrjTbDetailMgr;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.bean.OperRecord;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.db.GalleryShareHelper;
import com.garralin.cloudquery_leader.gallery.quicksnap.fragment.ExternalSituationFragment;
import com.garralin.cloudquery_leader.gallery.quicksnap.fragment.GalleryJbxxFragment;
import com.garralin.cloudquery_leader.gallery.quicksnap.fragment.RealPhotoFragment;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.cloudquery_leader.permission.aspect.PermissionAspect;
import com.garralin.cloudquery_leader.sync.SyncSubscription;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.UploadProgressDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenBounds;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.projections.Projection;

import garralin.tdtlibrary.util.GeoPoint;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.annotation.Annotation;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 功能描述: 随手拍详情
 */
public class SnapDetailMgr extends BaseLayout implements View.OnClickListener, BaseFragment.OnKeyBoardLister {

    private ViewGroup snapDetailLayout;
    private ScrollLayout scrollLayout;
    private GalleryJbxxFragment jbxxFragment;
    Gallery gallery;
    private RealPhotoFragment photoFragment;
    private ExternalSituationFragment situationFragment;
    private int maxOffset;
    StringBuffer error = new StringBuffer();
    private boolean fromPhoto;
    private boolean isNeedSave;
    UploadProgressDialog uploadDialog;
    private boolean mIsDeleted = false;
    private int handledLocalRecordNum = 0;
    private int totalLocalRecordNum = 0;
    private Projection m_proj;
    private static final JoinPoint.StaticPart checkAudioRecordStaticPart = null;
    private static Annotation permissionAnnotation;
    private boolean plotAreaChange;

    /**
     * Save any pending edits locally first, then check login and network, then open the progress
     * dialog and start the incremental sync. Because the local save comes first, edits are kept
     * even when the online checks stop the sync.
     */
    private void sync() {
        //判断是否需要保存
        if (isNeedSave) {
            // With no media, plotting, field-situation or plot-area change, the sync goes on only
            // if checkGalleryModified reports an earlier edit. Otherwise a new, unedited snap is
            // refused with a toast.
            if (!photoFragment.checkChange() //多媒体未改变
                    && !situationFragment.checkChange() //图上标绘、外业情况未改变
                    && !plotAreaChange) {
                //新增随手拍
                if (!GalleryDbManager.getInstance(mContext.getApplicationContext()).checkGalleryModified(gallery.getId(), error)) {
                    ToastUtil.showMsgInCenterLong(mContext, "新增随手拍请修改信息后同步");
                    return;
                }
            } else {
                //保存信息
                situationFragment.save(gallery);
                boolean isOK = false;
                if (GalleryDbManager.getInstance(mContext).hasGalleryRecord(gallery.getId(), error)) {
                    //更新主表信息
                    if (situationFragment.checkChangeWithoutAudio() || plotAreaChange) {//主表信息变更
                        // Type 908 gets task state 1 and is saved with false as the second
                        // argument. Every other type is saved with true.
                        if (gallery.getGalleryType() == 908) {
                            gallery.setTaskState(1);
                            isOK = GalleryDbManager.getInstance(mContext).updateGallery(gallery, false, error);
                        } else {
                            isOK = GalleryDbManager.getInstance(mContext).updateGallery(gallery, true, error);
                        }
                    } else {
                        // Only audio changed, so the main table is left alone. The save still
                        // counts as successful, so the timestamp below is still refreshed.
                        isOK = true;
                    }
                } else {
                    if (gallery.getGalleryType() == 908) {
                        gallery.setTaskState(1);
                        isOK = GalleryDbManager.getInstance(mContext).updateGallery(gallery, false, error);
                    } else {
                        isOK = GalleryDbManager.getInstance(mContext).updateGallery(gallery, true, error);
                    }
                }
                if (!isOK) {
                    Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                } else {
                    // The modification time is written only after the main-table save succeeded.
                    if (!GalleryDbManager.getInstance(mContext).updateGalleryTime(gallery.getBizid(), gallery.getId(), String.valueOf(System.currentTimeMillis()), error)) {
                        Log.e("haha", "backBtnClick: " + error);
                    }
                }
                // These baselines are reset whether or not the save succeeded. Later checkChange
                // calls compare against this state.
                situationFragment.setOrginGallery(gallery);
                photoFragment.resetChange();//多媒体信息不变
                situationFragment.saveOk();
                //更新多媒体表信息
                if (!GalleryDbManager.getInstance(mContext).updateMedias(gallery.getId(), false, error)) {
                    Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        if (uploadDialog == null) {
            uploadDialog = new UploadProgressDialog(mContext);
        }
        uploadDialog.setShowHeader(false);
        uploadDialog.setUploading(true);
        uploadDialog.setCancelable(false);
        uploadDialog.setCanceledOnTouchOutside(false);
        uploadDialog.setMaxProgress(1000);
        uploadDialog.setPercentFormat(new DecimalFormat("#0.0"));
        uploadDialog.show();
        uploadDialog.setStatusText("数据同步中...");
        uploadDialog.updateProgress(0, 100);
        final StringBuffer ids = new StringBuffer();
        // getSyncIds fills ids for this gallery. On failure the dialog is closed through synFailed
        // and nothing is uploaded.
        if (!GalleryDbManager.getInstance(mContext).getSyncIds(ids, gallery.getId(), error)) {
            Log.e("haha", "sync: " + error);
            synFailed("同步失败：" + error);
            return;
        }

        synIncrement2(ids.toString());
    }

    /**
     * tbbhs is joined with commas, e.g. ["a","b"] gives "a,b". A null or empty list gives an empty
     * string.
     */
    private void uploadSync(final List<String> tbbhs) throws Exception {
        final StringBuffer ids = new StringBuffer();
        if (CollectionUtil.isNotEmpty(tbbhs)) {
            for (String tbbh : tbbhs) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(tbbh);
            }
        }

        final List<OperRecord> records = new ArrayList<>();
        if (!GalleryDbManager.getInstance(mContext).getOperRecords(gallery.getId(), records, error)) {
            Log.e("haha", "uploadSync: " + error);
            throw new Exception(error.toString());
        }
        // Audio (5) and video (4) records are dropped here through the iterator, which avoids a
        // ConcurrentModificationException. They do not count toward progress.
        if (records.size() != 0) {
            Iterator<OperRecord> itemIt = records.iterator();
            while (itemIt.hasNext()) {
                OperRecord tmpRec = itemIt.next();
                Media media = new Media();
                if (!GalleryDbManager.getInstance(mContext).getMedia(tmpRec.getObjId(), tmpRec.getParentObjId(), media, error)) {
                    Log.e("haha", "uploadSync: " + error);
                    throw new Exception(error.toString());
                }
                // 音频、视频不在此处上传
                if (media.getType() == 5 || media.getType() == 4) {
                    totalLocalRecordNum--;
                    itemIt.remove();
                }
            }
        }
        // The counters are reset and the total is taken from the filtered list, so the total is
        // exactly the number of records the stream will deliver.
        handledLocalRecordNum = 0;
        totalLocalRecordNum = records.size();
        // With nothing to upload, progress jumps to 90 and the remaining steps run straight away,
        // without the stream.
        if (totalLocalRecordNum == 0) {
            uploadDialog.updateProgress(90, 100);
            afterHandleLocalRecords(ids, records);
            return;
        }
        final SyncSubscription subscription = new SyncSubscription();
        final boolean[] isThrow = {false};
        Observable
                .fromIterable(records)
                .doOnNext(new Consumer<OperRecord>() {
                    @Override
                    public void accept(OperRecord tmpRec) throws Exception {
                        Log.i("haha", "uploadSync doOnNext: " + tmpRec.getId());
                        // Only media records with operation type 1 are uploaded. All other records
                        // pass through unchanged but still advance the progress.
                        if (tmpRec.getObjType() == 3 //多媒体
                                && tmpRec.getOperType() == 1) {//上传
                            Media media = new Media();
                            if (!GalleryDbManager.getInstance(mContext).getMedia(tmpRec.getObjId(), tmpRec.getParentObjId(), media, error)) {
                                Log.e("haha", "uploadSync: " + error);
                                // Throwing here reports the failure through the Throwable callback
                                // below, which ends the sync through synFailed.
                                throw new Exception(error.toString());
                            }
                            // A media row with an empty id uploads nothing, yet the record still
                            // counts as handled.
                            if (!TextUtils.isEmpty(media.getId())) {
                                if (TextUtils.isEmpty(media.getLocalPath())) {
                                    throw new Exception("文件路径为空");
                                }
                                File file = new File(media.getLocalPath());
                                if (!file.exists()) {
                                    throw new Exception("多媒体文件不存在");
                                }
                                GalleryShareHelper.getInstance(mContext).uploadMedia(mApp, media, tmpRec);
                            }
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OperRecord>() {
                               @Override
                               public void accept(OperRecord objs) {
                                   Log.i("haha", "uploadSync subscribe: " + objs.getId());
                                   if (totalLocalRecordNum == 0) {
                                       uploadDialog.updateProgress(90, 100);
                                   } else {
                                       ++handledLocalRecordNum;
                                       // Local uploads fill the band from 50% to 90%. For example,
                                       // with 3 of 4 handled, 3 * 0.4 / 4 + 0.5 = 0.8, which shows
                                       // as 80.
                                       float progress = (float) handledLocalRecordNum * 0.4f / (float) totalLocalRecordNum + 0.5f;
                                       int per = (int) (progress * 100);
                                       uploadDialog.updateProgress(per, 100);
                                   }
                                   // afterHandleLocalRecords runs once, when the last record is
                                   // handled.
                                   if (handledLocalRecordNum == totalLocalRecordNum) {
                                       afterHandleLocalRecords(ids, records);
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e("haha", "uploadSync subscribe: " + throwable.getMessage());
                        synFailed("同步失败：" + throwable.getMessage());
                    }
                });
    }

    /**
     * When the app works in GCJ-02, the WGS84 points are converted before the bounds are computed,
     * so they match the map.
     */
    private void zoomToBound(ArrayList<GeoPoint> ptList) {
        if (mApp.is_gcj02) {
            ArrayList<GeoPoint> ptList2 = new ArrayList<>();
            for (GeoPoint pt : ptList) {
                ptList2.add(GCJ02Util.gps84ToGcj02Geo(pt));
            }
            ptList = ptList2;
        }
        MapBounds bounds = MapUtil.getMapBounds(m_proj, ptList);
        // The fit area runs from below the status bar to above the bottom panel. For example, with
        // a screen 1920 high, a maxOffset of 800 and 90dp = 270px, the bottom edge is at 850.
        ScreenPos leftTop = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
        ScreenPos rightBottom = new ScreenPos(DensityUtil.getScreenWidth(mContext),
                DensityUtil.getScreenHeight(mContext) - scrollLayout.maxOffset -
                        DensityUtil.dip2px(mContext, 90));
        ScreenBounds screenBounds = new ScreenBounds(leftTop, rightBottom);
        ((MainActivity) mContext).getMapView().moveToFitBounds(bounds, screenBounds, false, 0.5f);
    }

    /**
     * Builds a box the size of the visible map area, centred on pt, at the given zoom, and fits it
     * with zoomToBound.
     */
    private void zoomToCenter(GeoPoint pt, float zoomlevel) {
        ((MainActivity) mContext).getMapView().setZoom(zoomlevel, 0);
        // The zoom is set first, so screenToMap below measures the visible span at the new zoom
        // level.
        ScreenPos leftTop = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
        // This bottom edge uses the field maxOffset less 44dp, not scrollLayout.maxOffset as
        // zoomToBound does.
        ScreenPos rightBottom = new ScreenPos(DensityUtil.getScreenWidth(mContext),
                DensityUtil.getScreenHeight(mContext) - (maxOffset -
                        DensityUtil.dip2px(mContext, 44)));
        MapPos leftTopMp = ((MainActivity) mContext).getMapView().screenToMap(leftTop);
        MapPos rightBottomMp = ((MainActivity) mContext).getMapView().screenToMap(rightBottom);

        GeoPoint leftTopPt = PubDef.getGeoPointFromPosOnMap(m_proj, leftTopMp);
        GeoPoint rightBottomPt = PubDef.getGeoPointFromPosOnMap(m_proj, rightBottomMp);

        // pt2 is the north-west corner and pt3 the south-east corner. For example, with a visible
        // latitude span of 2000 E6 units, pt2 lies 1000 above pt and pt3 1000 below it.
        GeoPoint pt2 = new GeoPoint(
                pt.getLatitudeE6() + Math.abs(rightBottomPt.getLatitudeE6() - leftTopPt.getLatitudeE6()) / 2,
                pt.getLongitudeE6() - Math.abs(rightBottomPt.getLongitudeE6() - leftTopPt.getLongitudeE6()) / 2);
        GeoPoint pt3 = new GeoPoint(
                pt.getLatitudeE6() - Math.abs(rightBottomPt.getLatitudeE6() - leftTopPt.getLatitudeE6()) / 2,
                pt.getLongitudeE6() + Math.abs(rightBottomPt.getLongitudeE6() - leftTopPt.getLongitudeE6()) / 2);
        ArrayList<GeoPoint> ptList = new ArrayList<>();
        ptList.add(pt2);
        ptList.add(pt3);
        zoomToBound(ptList);
    }

    @Override
    protected void addLayout() {
        // The layout is built once and added once. Later calls only make it visible again.
        if (!(ViewUtil.checkViewAdded(mUiContainer, snapDetailLayout))) {
            if (snapDetailLayout == null) {
                initUI();
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            mUiContainer.addView(snapDetailLayout, lp);
        } else {
            snapDetailLayout.setVisibility(View.VISIBLE);
        }
        ((MainActivity) mContext).showMap(
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false
        );
    }

    /**
     * Hides the keyboard, then deletes or saves the gallery, tears down this layout and restores
     * the map for whatever layout is now on top.
     */
    @Override
    public void backBtnClick() {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(mContext.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
        // A deleted snap only has its row removed. Nothing is saved.
        if (mIsDeleted) {
            if (!GalleryDbManager.getInstance(mContext).deleteGallery(gallery.getId(), error)) {
                Log.e("haha", "snap detail : " + error);
            }
            if (fromPhoto) {
                ((MainActivity) mContext).showAllLayers();
            }
        } else {
            //判断是否需要保存
            if (isNeedSave) {
                //保存信息
                if (jbxxFragment.checkChange() //基本信息改变
                        || photoFragment.checkChange() //多媒体改变
                        || situationFragment.checkChange() //图上标绘、外业情况改变
                        || plotAreaChange) {

                    //更新主表信息
                    situationFragment.save(gallery);
                    boolean isOK = false;
                    if (GalleryDbManager.getInstance(mContext).hasGalleryRecord(gallery.getId(), error)) {
                        if (situationFragment.checkChangeWithoutAudio() || plotAreaChange) {//主表信息变更
                            if (gallery.getGalleryType() == 908) {
                                gallery.setTaskState(1);
                                isOK = GalleryDbManager.getInstance(mContext).updateGallery(gallery, false, error);
                            } else {
                                isOK = GalleryDbManager.getInstance(mContext).updateGallery(gallery, true, error);
                            }
                        } else {
                            isOK = true;
                        }
                    } else {
                        if (gallery.getGalleryType() == 908) {
                            gallery.setTaskState(1);
                            isOK = GalleryDbManager.getInstance(mContext).updateGallery(gallery, false, error);
                        } else {
                            isOK = GalleryDbManager.getInstance(mContext).updateGallery(gallery, true, error);
                        }
                    }
                    if (!isOK) {
                        Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                    } else {
                        if (!GalleryDbManager.getInstance(mContext).updateGalleryTime(gallery.getBizid(), gallery.getId(), String.valueOf(System.currentTimeMillis()), error)) {
                            Log.e("haha", "backBtnClick: " + error);
                        }
                    }
                    // The basic-info baseline is reset here too, since leaving the page may follow
                    // a basic-info edit.
                    jbxxFragment.setOriginGallery(gallery);
                    situationFragment.setOrginGallery(gallery);
                    photoFragment.resetChange();//多媒体信息不变
                    //更新多媒体表信息
                    if (!GalleryDbManager.getInstance(mContext).updateMedias(gallery.getId(), false, error)) {
                        Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                    }
                    //刷新控件信息
                    refreshListDatas();
                    if (fromPhoto) {
                        ((MainActivity) mContext).showAllLayers();
                    }
                } else {
                    if (fromPhoto) {
                        ((MainActivity) mContext).showAllLayers();
                    }
                }
            } else {
                if (fromPhoto) {
                    ((MainActivity) mContext).showAllLayers();
                }
            }
        }
        // destroyLayout runs before super.backBtnClick. The layout stack is read only after both
        // have run.
        destroyLayout();
        super.backBtnClick();
        ((MainActivity) mContext).showAllLayers();
        ((MainActivity) mContext).hideLoading();

        // An empty stack returns to the main map with all layers and state 6.
        if (mUiMgr.getLayoutList().size() == 0) {
            ((MainActivity) mContext).showAllLayers();
            ((MainActivity) mContext).getMapMgr().setStateShow(6);
        } else if (mUiMgr.getLayoutList().size() != 0) {
            List<BaseLayout> mUILs = mUiMgr.getLayoutList();
            BaseLayout layout = mUILs.get(mUILs.size() - 1);
            // These three detail pages keep the map hidden, so showMap(all false) is applied again
            // for them.
            if (layout instanceof CloudServiceDetailMgr
                    || layout instanceof CloudVipDetailNewMgr
                    || layout instanceof DailyTaskPrjTbDetailMgr) {
                ((MainActivity) mContext).showMap(
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false
                );
            }
        }
    }

    /**
     * Runs the same local save as sync but uploads nothing. It returns early with a toast for an
     * unedited new snap.
     */
    public void beforeSnapToTaskSave() {
        //判断是否需要保存
        if (isNeedSave) {
            if (!photoFragment.checkChange() //多媒体未改变
                    && !situationFragment.checkChange() //图上标绘、外业情况未改变
                    && !plotAreaChange) {
                //新增随手拍
                if (!GalleryDbManager.getInstance(mContext.getApplicationContext()).checkGalleryModified(gallery.getId(), error)) {
                    ToastUtil.showMsgInCenterLong(mContext, "新增随手拍请修改信息后同步");
                    return;
                }
            } else {
                //保存信息
                situationFragment.save(gallery);
                boolean isOK = false;
                if (GalleryDbManager.getInstance(mContext).hasGalleryRecord(gallery.getId(), error)) {
                    //更新主表信息
                    if (situationFragment.checkChangeWithoutAudio() || plotAreaChange) {//主表信息变更
                        if (gallery.getGalleryType() == 908) {
                            gallery.setTaskState(1);
                            isOK = GalleryDbManager.getInstance(mContext).updateGallery(gallery, false, error);
                        } else {
                            isOK = GalleryDbManager.getInstance(mContext).updateGallery(gallery, true, error);
                        }
                    } else {
                        isOK = true;
                    }
                } else {
                    if (gallery.getGalleryType() == 908) {
                        gallery.setTaskState(1);
                        isOK = GalleryDbManager.getInstance(mContext).updateGallery(gallery, false, error);
                    } else {
                        isOK = GalleryDbManager.getInstance(mContext).updateGallery(gallery, true, error);
                    }
                }
                if (!isOK) {
                    Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                } else {
                    if (!GalleryDbManager.getInstance(mContext).updateGalleryTime(gallery.getBizid(), gallery.getId(), String.valueOf(System.currentTimeMillis()), error)) {
                        Log.e("haha", "backBtnClick: " + error);
                    }
                }
                situationFragment.setOrginGallery(gallery);
                photoFragment.resetChange();
                situationFragment.saveOk();
                //更新多媒体表信息
                if (!GalleryDbManager.getInstance(mContext).updateMedias(gallery.getId(), false, error)) {
                    Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The call is routed through PermissionAspect, so RECORD_AUDIO (request code 12) is handled
     * before the method body runs.
     */
    @Permission(requestCode = 12, value = "android.permission.RECORD_AUDIO")
    public void checkAudioRecordPermission() {
        try {
            JoinPoint joinPoint = Factory.makeJP(checkAudioRecordStaticPart, this, this);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] closureState = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new SnapDetailMgr$AjcClosure1(closureState).linkClosureAndJoinPoint(69648);
            // The Permission annotation is looked up by reflection once and cached in a static
            // field for later calls.
            Annotation annotation = permissionAnnotation;
            if (annotation == null) {
                annotation = SnapDetailMgr.class.getDeclaredMethod("checkAudioRecordPermission")
                        .getAnnotation(Permission.class);
                permissionAnnotation = annotation;
            }
            aspect.aProceedingJoinPoint(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }
}
