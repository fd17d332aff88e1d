package com.garralin.cloudquery_leader.gallery.quicksnap;

import android.app.ProgressDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.SurveyLogic;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.bean.OperRecord;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.netbean.OperRecordListNetBean;
import com.garralin.cloudquery_leader.gallery.quicksnap.fragment.ExternalSituationFragment;
import com.garralin.cloudquery_leader.gallery.quicksnap.fragment.GalleryJbxxFragment;
import com.garralin.cloudquery_leader.gallery.quicksnap.fragment.RealPhotoFragment;
import com.garralin.cloudquery_leader.net.NetworkApiClient;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.view.UploadProgressDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Detail screen for a single quick-snap gallery record. It switches between its three fragments
 * and pulls the record's incremental changes from the server. It expects the hosting context to be
 * a MainActivity.
 */
public class SnapDetailMgr extends BaseLayout implements View.OnClickListener, BaseFragment.OnKeyBoardLister {
    private LinearLayout wyJbxxDetail, photoSnapDetail, wySnapDetail;
    private ImageView snapToTask;
    private ScrollLayout scrollLayout;

    private RealPhotoFragment photoFragment;
    private GalleryJbxxFragment jbxxFragment;
    private ExternalSituationFragment situationFragment;
    private View dikuaiImg;
    Gallery gallery;

    private Button bottomCancelShareBtn, bottomSaveShareBtn;
    private LinearLayout bottomAction;

    /**
     * The cast runs as soon as the field is initialized, so building this layout from any other
     * context throws ClassCastException.
     */
    private FragmentManager supportFragmentManager = ((MainActivity) mContext).getSupportFragmentManager();

    private ProgressDialog mProgress;
    StringBuffer error = new StringBuffer();
    UploadProgressDialog uploadDialog;
    private Disposable synDisposable;

    private boolean mIsOnlinePreview, mCanCancel;
    private boolean isShowSituatFG;
    private boolean isShowJbxxFG;

    /**
     * Both branches show the basic-info fragment and hide the other two. The selection state and
     * flags below are set whichever way show goes.
     */
    private void showWyJbxxFG(boolean show) {
        if (show) {
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.c(photoFragment);
            transaction.e(jbxxFragment);
            transaction.c(situationFragment);
            transaction.b();
        } else {
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.c(photoFragment);
            transaction.e(jbxxFragment);
            transaction.c(situationFragment);
            transaction.a();
        }
        photoSnapDetail.setSelected(false);
        wySnapDetail.setSelected(false);
        wyJbxxDetail.setSelected(true);
        isShowSituatFG = false;
        isShowJbxxFG = true;
        // Bottom buttons are only touched while the scroll panel is not in EXIT state. Online
        // preview shows only save-share, a cancellable record shows only cancel-share, and
        // otherwise only the parcel image is shown.
        if (scrollLayout != null && scrollLayout.getCurrentStatus() != ScrollLayout.Status.EXIT) {
            if (mIsOnlinePreview) {
                bottomAction.setVisibility(View.GONE);
                dikuaiImg.setVisibility(View.GONE);
                bottomSaveShareBtn.setVisibility(View.VISIBLE);
                bottomCancelShareBtn.setVisibility(View.GONE);
            } else {
                if (mCanCancel) {
                    bottomAction.setVisibility(View.GONE);
                    dikuaiImg.setVisibility(View.GONE);
                    bottomSaveShareBtn.setVisibility(View.GONE);
                    bottomCancelShareBtn.setVisibility(View.VISIBLE);
                } else {
                    bottomAction.setVisibility(View.GONE);
                    dikuaiImg.setVisibility(View.VISIBLE);
                    bottomSaveShareBtn.setVisibility(View.GONE);
                    bottomCancelShareBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The current layout is hidden before the task layout is shown, so the two are never visible
     * together.
     */
    private void snapToTask() {
        hiddenLayout();
        mUiMgr.getSnapToTaskMgr().showLayout(gallery);
    }

    /**
     * Applies one server operation record to the local database. Object type 1 is a gallery and
     * type 3 is media; operation 1 adds, 2 modifies and 3 deletes. Any database failure is thrown,
     * which ends the whole sync stream. Every path that does not throw returns true.
     */
    private boolean synDownIncrementGallery(OperRecordListNetBean.OperRecordNetBean operRecordNetBean, List<OperRecord> operRecordList) throws Exception {
        if (operRecordNetBean.getObjtype() == 1) {
            if (operRecordNetBean.getOpttype() == 1) {//新增
                if (!GalleryDbManager.getInstance(mContext).applyGalleryRecord(operRecordNetBean, error)) {
                    Log.e("haha", "synIncrement: " + error);
                    throw new Exception(error.toString());
                }
                Gallery gallery = operRecordNetBean.getGallery();
                if (gallery != null) {
                    // A gallery is resolved by request id only when it has no cloud id and no web
                    // cloud id. Otherwise the cloud id and VIP id are synced, and the web id is
                    // used only as a fallback when both of those are empty.
                    if (!TextUtils.isEmpty(gallery.getRequestId()) && TextUtils.isEmpty(gallery.getCloudId())
                            && TextUtils.isEmpty(gallery.getWebCloudId())) {
                        synGalleryCloudByRequestId(gallery.getRequestId(), gallery.getId());
                    } else {
                        synGalleryCloud(gallery.getCloudId(), gallery.getId());
                        synGalleryCloud(gallery.getVipCloudId(), gallery.getId());
                        if (TextUtils.isEmpty(gallery.getCloudId()) && TextUtils.isEmpty(gallery.getVipCloudId())) {
                            synGalleryCloud(gallery.getWebCloudId(), gallery.getId());
                        }
                    }
                }
            } else if (operRecordNetBean.getOpttype() == 3) {//删除
                if (!GalleryDbManager.getInstance(mContext).deleteGallery(operRecordNetBean.getObjid(), error)) {
                    Log.e("haha", "synIncrement: " + error);
                    throw new Exception(error.toString());
                }
            } else if (operRecordNetBean.getOpttype() == 2) {//修改
                boolean findRecord = false;
                // With no local operation records the server change always wins.
                if (!CollectionUtil.isNotEmpty(operRecordList)) {
                    if (!GalleryDbManager.getInstance(mContext).updateGalleryRecord(operRecordNetBean, null, error)) {
                        Log.e("haha", "synIncrement: " + error);
                        throw new Exception(error.toString());
                    }
                    Gallery gallery = operRecordNetBean.getGallery();
                    if (gallery != null) {
                        if (!TextUtils.isEmpty(gallery.getRequestId()) && TextUtils.isEmpty(gallery.getCloudId())
                                && TextUtils.isEmpty(gallery.getWebCloudId())) {
                            synGalleryCloudByRequestId(gallery.getRequestId(), gallery.getId());
                        } else {
                            synGalleryCloud(gallery.getCloudId(), gallery.getId());
                            synGalleryCloud(gallery.getVipCloudId(), gallery.getId());
                            if (TextUtils.isEmpty(gallery.getCloudId()) && TextUtils.isEmpty(gallery.getVipCloudId())) {
                                synGalleryCloud(gallery.getWebCloudId(), gallery.getId());
                            }
                        }
                    }
                } else {
                    for (OperRecord record : operRecordList) {
                        // The first local record for the same gallery with operation type 2 or 3
                        // decides the outcome and returns. A matching local record of any other
                        // type blocks the update through findRecord.
                        if (record.getObjType() == 1 && record.getObjId().equals(operRecordNetBean.getObjid())) {
                            if (record.getOperType() == 3) {
                                return true;//本地存在删除操作记录，则不更新
                            } else if (record.getOperType() == 2) {
                                // Times are compared as numbers. For example, local 1500 against
                                // server 1200 keeps the local edit, while equal times let the
                                // server version apply.
                                if (StringUtil.getLong(record.getOperTime()) > StringUtil.getLong(operRecordNetBean.getOpttime())) {
                                    return true;//本地存在修改操作记录，并且本地修改时间大于网络修改时间，则不更新
                                } else {
                                    if (!GalleryDbManager.getInstance(mContext).updateGalleryRecord(operRecordNetBean, record.getId(), error)) {
                                        Log.e("haha", "synIncrement: " + error);
                                        throw new Exception(error.toString());
                                    }
                                    Gallery gallery = operRecordNetBean.getGallery();
                                    if (gallery != null) {
                                        if (!TextUtils.isEmpty(gallery.getRequestId()) && TextUtils.isEmpty(gallery.getCloudId())
                                                && TextUtils.isEmpty(gallery.getWebCloudId())) {
                                            synGalleryCloudByRequestId(gallery.getRequestId(), gallery.getId());
                                        } else {
                                            synGalleryCloud(gallery.getCloudId(), gallery.getId());
                                            synGalleryCloud(gallery.getVipCloudId(), gallery.getId());
                                            if (TextUtils.isEmpty(gallery.getCloudId()) && TextUtils.isEmpty(gallery.getVipCloudId())) {
                                                synGalleryCloud(gallery.getWebCloudId(), gallery.getId());
                                            }
                                        }
                                    }
                                    //更新成功
                                    return true;
                                }
                            } else {
                                findRecord = true;
                            }
                        }
                    }
                    if (!findRecord) {
                        if (!GalleryDbManager.getInstance(mContext).updateGalleryRecord(operRecordNetBean, null, error)) {
                            Log.e("haha", "synIncrement: " + error);
                            throw new Exception(error.toString());
                        }
                        Gallery gallery = operRecordNetBean.getGallery();
                        if (gallery != null) {
                            if (!TextUtils.isEmpty(gallery.getRequestId()) && TextUtils.isEmpty(gallery.getCloudId())
                                    && TextUtils.isEmpty(gallery.getWebCloudId())) {
                                synGalleryCloudByRequestId(gallery.getRequestId(), gallery.getId());
                            } else {
                                synGalleryCloud(gallery.getCloudId(), gallery.getId());
                                synGalleryCloud(gallery.getVipCloudId(), gallery.getId());
                                if (TextUtils.isEmpty(gallery.getCloudId()) && TextUtils.isEmpty(gallery.getVipCloudId())) {
                                    synGalleryCloud(gallery.getWebCloudId(), gallery.getId());
                                }
                            }
                        }
                    }
                }
            }
        } else if (operRecordNetBean.getObjtype() == 3) {
            if (operRecordNetBean.getOpttype() == 1) {//新增
                Media media = operRecordNetBean.getMedia();
                if (media == null) {
                    return true;
                }

                // Media files are downloaded only when this preference is 2. The default is 1, so
                // a missing setting means no download.
                int state = (int) SharedPrefrencesUtil.getData(mContext, "user", "SP_SNAP", 1);
                if (state == 2 && !TextUtils.isEmpty(media.getServerpath())) {
                    String dirPath = SurveyApp.USER_PATH + File.separator + "gallery" + File.separator + "media" + File.separator + media.getGalleryOrDailyTaskId();
                    String suffix = ".jpg";
                    // 2:视频 3:录音
                    switch (media.getType()) {
                        case 2:
                            suffix = ".mp4";
                            break;
                        case 3:
                            suffix = ".mp3";
                            break;
                    }
                    // The current time in milliseconds keeps repeated downloads for the same
                    // parent from overwriting each other.
                    String filename = media.getGalleryOrDailyTaskId() + "_" + System.currentTimeMillis() + suffix;
                    //下载文件并保存到指定文件中
                    if (mApp.getSurveyLogic().downloadFile(media.getServerpath(), filename, dirPath, error)) {
                        media.setLocalPath(dirPath + File.separator + filename);
                        media.setApplied(true);
                    }
                }

                if (!GalleryDbManager.getInstance(mContext).applyMedia(media, null, false, error)) {
                    Log.e("haha", "synIncrement: " + error);
                    throw new Exception(error.toString());
                }
            } else if (operRecordNetBean.getOpttype() == 3) {//删除
                // Deleting media needs both the media id and its parent id.
                if (!GalleryDbManager.getInstance(mContext).deleteMedia(operRecordNetBean.getObjid(), operRecordNetBean.getParentobjid(), error)) {
                    Log.e("haha", "synIncrement: " + error);
                    throw new Exception(error.toString());
                }
            }
        }
        return true;
    }

    /**
     * Shows a Toast, so it must run on the main thread.
     */
    final void synFailed(CharSequence msg) {
        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores the cloud query result for cloudId under galleryId and imports its data. Empty ids
     * and ids already in the database are skipped. Only a failed insert or a failed lookup with an
     * error message throws. Failures after the insert only log, so the row stays in the database
     * without imported data.
     */
    private void synGalleryCloud(String cloudId, String galleryId) throws Exception {
        if (!TextUtils.isEmpty(cloudId)) {
            if (!CloudDbManager.getInstance(mContext).isExistCloudId(cloudId, error)) {
                CloudService cloudService = mApp.getSurveyLogic().getCloudResultById(cloudId, error);
                if (cloudService != null) {
                    cloudService.type = 2;
                    cloudService.state = 0;
                    cloudService.missionId = galleryId;

                    if (!CloudDbManager.getInstance(mContext).addNewCloudToDb(cloudService, error)) {
                        Log.e("haha", "synGalleryCloud: " + error);
                        throw new Exception("云查询写入失败：" + error);
                    }

                    if (TextUtils.isEmpty(cloudService.url)) {
                        return;
                    }

                    if (!mApp.getSurveyLogic().downloadCloudResult(cloudService.id, cloudService.url, error)) {
                        Log.e("haha", "synGalleryCloud: " + error);
                        return;
                    }

                    if (!FileUtil.isFileExist(SurveyApp.CLOUD_TEMP_PATH + File.separator + cloudService.id + ".db")) {
                        Log.e("haha", "synGalleryCloud: 数据下载失败" + error);
                        return;
                    }

                    try {
                        if (FileUtil.getFileSize(SurveyApp.CLOUD_TEMP_PATH + File.separator + cloudService.id + ".db") == 0) {
                            // A zero-byte download is marked with state 3 and is not imported.
                            cloudService.state = 3;
                            if (!CloudDbManager.getInstance(mContext).updateCloudAnalyzeState(cloudService, error)) {
                                Log.e("haha", "run: " + error);
                            }
                            return;
                        }
                    } catch (IOException e) {
                        Log.e("haha", "synGalleryCloud: 获取文件大小失败：" + e.getMessage());
                        return;
                    }

                    if (!CloudDbManager.getInstance(mContext).importCloudFromDownload(mApp.getCloudNodeList(), SurveyApp.CLOUD_TEMP_PATH + File.separator + cloudService.id + ".db"
                            , error)) {
                        Log.e("haha", "synGalleryCloud: 云查询数据导入失败：" + error);
                        return;
                    }
                } else if (error.length() > 0) {
                    throw new Exception("获取云查询信息失败：" + error);
                }
            }
        }
    }

    /**
     * Returns quietly when there is no request id, when the lookup fails, or when the lookup
     * returns nothing. Each service found is synced like a plain cloud id.
     */
    private void synGalleryCloudByRequestId(String requestId, String galleryId) throws Exception {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        List<CloudService> cloudListByRequest = new ArrayList<>();
        if (!mApp.getSurveyLogic().getCloudServicesByRequestId(requestId, cloudListByRequest, error)) {
            return;
        }
        if (CollectionUtil.isEmpty(cloudListByRequest)) {
            return;
        }
        for (CloudService cloudService : cloudListByRequest) {
            synGalleryCloud(cloudService.id, galleryId);
        }
    }

    /**
     * Loads this gallery's local operation records first, because they decide whether server
     * modifications are applied. It then fetches the server operations since currSynTime, applies
     * them one by one off the main thread, and reports progress between 10 and 50 percent.
     */
    private void synIncrement2(String currSynTime) {
        final List<OperRecord> operRecordList = new ArrayList<>();
        if (!GalleryDbManager.getInstance(mContext).loadOperRecords(gallery.getId(), operRecordList, error)) {
            synFailed("同步失败：" + error);
            return;
        }

        final List<String> syncIds = new ArrayList<>();
        // These are one-element arrays so the anonymous callbacks can change the counts.
        final int[] doneCount = new int[]{0};
        final int[] totalCount = new int[]{0};
        final Disposable subscription = NetworkApiClient.getInstance().getSyncOne(mApp.getSurveyLogic().getUrlPrefix(),
                currSynTime, gallery.getId(), false)
                .map(new Function<String, OperRecordListNetBean>() {
                    @Override
                    public OperRecordListNetBean apply(String s) throws Exception {
                        Log.i("haha", "map: " + s);
                        return JSON.parseObject(s, OperRecordListNetBean.class);
                    }
                })
                .flatMap(new Function<OperRecordListNetBean, ObservableSource<OperRecordListNetBean.OperRecordNetBean>>() {
                    @Override
                    public ObservableSource<OperRecordListNetBean.OperRecordNetBean> apply(OperRecordListNetBean operRecordListNetBean) throws Exception {
                        Log.i("haha", "concatMap: ");
                        List<OperRecordListNetBean.OperRecordNetBean> dataList = operRecordListNetBean.getData();
                        // Records are sorted oldest first by operation time, so later server
                        // changes are applied after earlier ones.
                        Collections.sort(dataList, new Comparator<OperRecordListNetBean.OperRecordNetBean>() {
                            @Override
                            public int compare(OperRecordListNetBean.OperRecordNetBean o1, OperRecordListNetBean.OperRecordNetBean o2) {
                                long no1 = StringUtil.getLong(o1.getOpttime());
                                long no2 = StringUtil.getLong(o2.getOpttime());
                                if (no1 > no2) {
                                    return 1;
                                } else if (no1 < no2) {
                                    return -1;
                                }
                                return 0;
                            }
                        });
                        totalCount[0] = dataList.size();
                        // An empty result still emits one blank record. That lets the subscriber
                        // run once and reach uploadSync with an empty id list.
                        if (totalCount[0] == 0) {
                            return Observable.just(new OperRecordListNetBean.OperRecordNetBean());
                        }
                        return Observable.fromIterable(dataList);
                    }
                })
                .doOnNext(new Consumer<OperRecordListNetBean.OperRecordNetBean>() {
                    @Override
                    public void accept(OperRecordListNetBean.OperRecordNetBean operRecordNetBean) throws Exception {
                        Log.i("haha", "doOnNext: " + operRecordNetBean.getId());
                        // An exception thrown here goes to the error consumer, which stops the
                        // remaining records.
                        synDownIncrementGallery(operRecordNetBean, operRecordList);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OperRecordListNetBean.OperRecordNetBean>() {
                    @Override
                    public void accept(OperRecordListNetBean.OperRecordNetBean s) throws Exception {
                        Log.i("haha", "subscribe accept: " + s.getId());
                        // The empty case jumps straight to 50 percent. In that case doneCount and
                        // totalCount are both 0, so uploadSync is called at once.
                        if (totalCount[0] == 0) {
                            uploadDialog.setProgress(50, 100);
                        } else {
                            doneCount[0]++;
                            //下载数据进度
                            uploadDialog.setProgress((int) ((0.1f + 0.4f * doneCount[0] / totalCount[0]) * 100), 100);
                            // Records without an id are counted toward progress but are not
                            // reported back.
                            if (!TextUtils.isEmpty(StringUtil.getString(s.getId(), ""))) {
                                syncIds.add(StringUtil.getString(s.getId(), ""));
                            }
                        }
                        // uploadSync runs only after the last record, because doneCount reaches
                        // totalCount only there.
                        if (doneCount[0] == totalCount[0]) {
                            uploadSync(syncIds);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e("haha", "subscribe accept: " + throwable.getMessage());
                        synFailed("同步失败：" + throwable.getMessage());
                    }
                });
        // Cancelling disposes both this download and any running sync step, then reloads the
        // gallery so the screen shows whatever was already applied.
        uploadDialog.setOnCancelClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (subscription != null && !subscription.isDisposed()) {
                    subscription.dispose();
                }
                if (synDisposable != null && !synDisposable.isDisposed()) {
                    synDisposable.dispose();
                }
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                refreshGallery();
            }
        });
    }

    private Observable synServiceBasic() {
        // Returns null when offline, when the gallery has a drawn shape, or when the situation
        // fragment reports no change, so callers must check for null.
        if (!mApp.isOnlineLogin() || gallery.isDrawShape() || !situationFragment.checkChange()) {
            return null;
        }
        situationFragment.save(gallery);
        if (mProgress == null) {
            mProgress = new ProgressDialog(mContext);
        }
        // The dialog is reused across calls and cannot be dismissed by the user while the update
        // runs.
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setTitle("请稍后...");
        mProgress.show();

        String url = "/jctb/updateAppbasic.action?id=" + gallery.getId() + "&heading=" + gallery.getGalleryName() + "&type=" + gallery.getType()
                + "&desc=" + gallery.getDesc();
        return NetworkApiClient.getInstance().updateAppBasic(mApp.getSurveyLogic().getUrlPrefix(),
                gallery.getId(), gallery.getGalleryName(), gallery.getType(), gallery.getDesc())
                .compose(RxJavaUtil.transformerToMain());
    }

}
