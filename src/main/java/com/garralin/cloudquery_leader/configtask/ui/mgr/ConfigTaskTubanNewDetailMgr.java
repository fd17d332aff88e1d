package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.app.bean.SpotCheckResult;
import com.garralin.cloudquery_leader.app.net.interf.ReviewInterface;
import com.garralin.cloudquery_leader.app.net.interf.XcInterface;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.configtask.db.auto.helper.TaskGroupDbHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskTab3Fragment;
import com.garralin.cloudquery_leader.configtask.upload.ConfigTaskUploadManager;
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil2;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.LogUtil2;
import com.garralin.cloudquery_leader.iquery.bean.IQueryBean;
import com.garralin.cloudquery_leader.listener.Callback;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.mobile.core.MapPos;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Detail screen for a configured task's spot (tuban): pushes attribute updates to the server and
 * handles upload results posted to uploadHandler.
 */
public class ConfigTaskTubanNewDetailMgr extends BaseTaskDetailMgr implements View.OnClickListener,
        BaseFragment.OnKeyBoardLister{

    private static final String FIELD_ZDWZ = "f_zdwz";
    private static final String FIELD_QLR = "f_qlr";
    private static final String FIELD_SFYDJZL = "f_sfydjzl";
    private static final String zdkzxxFieldName = "f_zdkzxx";
    private TaskGroupDbHelper autoHelper;
    private TaskGroupDbHelper taskGroupHelper;

    private final Map<String, ConfigTaskTab3Fragment> tab3Fragments = new Hashtable<>();
    private final Map<String, View> tabViews = new HashMap<>();
    private String currentTabKey = "";
    private String currentTabName = "";
    private boolean checkedFlag = false;
    private boolean dirtyFlag = false;
    private List<MapPos> mapPositions = new ArrayList<>();
    String currentTabName2 = null;
    private boolean approveRequested = false;

    public ConfigTaskTubanNewDetailMgr(Context mContext, ViewGroup container, UiManager m) {
        super(mContext, container, m);
    }

    // 更新远程图斑属性；bSubmitGdjc 为 true 时同时纳入上报清单
    private void updateRemoteData(boolean bZgfk, boolean bSubmitGdjc, boolean showTip) {
        if (compositeDisposable == null)
            compositeDisposable = new CompositeDisposable();

        if (showTip) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(mContext);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            }
            progressDialog.setTitle(null);
            progressDialog.setMessage(bZgfk ? "整改恢复中，请稍后……" : "更新中，请稍后……");
            // If the context is already destroyed the method returns here, so no request is sent
            // and nothing is added to compositeDisposable.
            if (ContextUtil.isDestroyed(mContext))
                return;
            progressDialog.show();
        }

        Disposable d = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                IQueryBean item = new IQueryBean();
                item.getInfoFromTuban(taskRecord); // 获取图斑属性

                // Only one group of fields is blanked before sending: zghfxx and zghfsj when not
                // restoring, dlbhsj when restoring.
                if (!bZgfk) {
                    item.zghfxx = "";
                    item.zghfsj = "";
                } else {
                    item.dlbhsj = "";
                }

                if (XcInterface.getInstance(mContext).updateXcProperties(item,
                        taskInfo.f_bizid, getCurrentId(), errorBuffer)) {
                    // Local task data is refreshed only after the remote update succeeds, and
                    // onNext fires only once that refresh completes, so exitDetail runs on
                    // refreshed data.
                    if (!bSubmitGdjc) {
                        Observable<Boolean> o = ConfigTaskUtil2.refreshTaskData(mContext,
                                configTaskDao, taskInfo.f_tablename, taskInfo.f_bizid,
                                getTaskId(), false);
                        o.subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean b) throws Exception {
                                emitter.onNext("");
                            }
                        }, e -> emitMoldErr(emitter, e));
                    } else {
                        // 纳入上报清单
                        if (ReviewInterface.getInstance(mContext).submitGdjc(
                                taskInfo.f_bizid, getTaskId(), errorBuffer)) {
                            Observable<Boolean> o = ConfigTaskUtil2.refreshTaskData(mContext,
                                    configTaskDao, taskInfo.f_tablename, taskInfo.f_bizid,
                                    getTaskId(), false);
                            o.subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean b) throws Exception {
                                    emitter.onNext("");
                                }
                            }, e -> emitMoldErr2(emitter, e));
                        } else {
                            emitter.onError(new Throwable("纳入上报清单失败：" + errorBuffer));
                        }
                    }
                } else {
                    String msg = bZgfk ? ("抱歉，整改恢复出问题了： " + errorBuffer)
                            : ("更新失败 " + errorBuffer);
                    emitter.onError(new Throwable(msg));
                }
            }

            private void emitMoldErr(ObservableEmitter emitter, Throwable e) throws Exception {
                emitter.onError(e);
            }

            private void emitMoldErr2(ObservableEmitter emitter, Throwable e) throws Exception {
                emitter.onError(e);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (showTip) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                        }
                        ToastUtil.showMsg(mContext, bZgfk ? "整改恢复成功"
                                : "操作成功");

                        configTaskDao.markTaskUpdated(getTaskId());
                        exitDetail();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (showTip) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                        }
                        ToastUtil.showMsg(mContext, e.getMessage());
                        // A failed restore (bZgfk) keeps the detail open; every other failure
                        // exits it the same way success does.
                        if (!bZgfk)
                            exitDetail();
                    }
                });
        // Kept in the shared container so this request can be disposed along with the manager's
        // other subscriptions.
        compositeDisposable.add(d);
    }

    private final ScrollLayout.OnScrollChangedListener scrollListener
            = new ScrollLayout.OnScrollChangedListener() {

        @Override
        public void onChildScroll(int cell) {

        }

        @Override
        public void onScrollFinished(ScrollLayout.Status currentStatus) {
            LogUtil2.debug("scroll","onScrollFinished: " + currentStatus.name());

            // Runs after every settled scroll. The tab colour, top bar and scroll lock all follow
            // the final status before the photo fragment is told.
            updateBottomTabColor(currentStatus);

            updateTopVisibility(currentStatus);

            updateScrollLock(currentStatus);

            if (photoFragment != null) {
                photoFragment.onParentScrollFinished();
            }
        }

        @Override
        public void onScrollProgressChanged(float fractionAnchor) {
        }
    };

    /**
     * The no-argument Handler is bound to the looper of the constructing thread. 111 is the
     * upload-finished path, 112 is failure and 113 is progress.
     */
    private final Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111: {
                    // 抽检未通过，提示原因
                    if (CollectionUtils2.isNotEmpty(spotCheckResults)) {
                        StringBuffer errBuf2 = new StringBuffer();
                        for (SpotCheckResult e : spotCheckResults) {
                            if (errBuf2.length() > 0) {
                                errBuf2.append(", ");
                            }
                            errBuf2.append(e.getMsg());
                        }
                        loadingDialog.dismiss();
                        ToastUtil.showMsgLong(mContext, errBuf2.toString());
                        break;
                    }
                    // 上传成功逻辑
                    List<String> submitGalleryIds = ConfigTaskUploadManager.getInstance(mContext).getSubmitGalleryIds(errorBuffer);
                    if (CollectionUtils2.isNotEmpty(submitGalleryIds)) {
                        StringBuilder sb = new StringBuilder();
                        for (String id : submitGalleryIds) {
                            // Excluded media ids are left out of the list, so their rows are not
                            // marked submitted.
                            if (CollectionUtils2.isNotEmpty(excludedMediaIds) &&
                                    excludedMediaIds.contains(id)) {
                                continue;
                            }

                            if (sb.length() > 0)
                                sb.append(",");
                            // Builds a quoted SQL list, e.g. ids a1, b2 give "a1","b2".
                            sb.append("\"").append(id).append("\"");
                        }

                        boolean bOK = configTaskDao.updateMediaStatus(true,
                                " f_id in ( " + sb + " )", null);

                        // 更新媒体数据
                        configTaskDao.execSQL("update media set f_submit_tbid = f_galleryid where f_id in ( " + sb + " )");

                        if (!bOK)
                            ToastUtil.showMsg(mContext, "更新媒体信息错误!");
                    }
                    // 更新任务数据
                    List<TaskField> fields = taskRecord.getTaskFields();
                    // Evaluated after the media status update above, so the order of these steps
                    // matters.
                    int status = configTaskDao.getUnsubmittedCount(getTaskId(), errorBuffer) > 0 ? 5 : 4;
                    String tbid = null;
                    // k counts matched fields, and the loop stops once all three are found. If one
                    // name occurs twice, k can reach 3 before the other fields are seen.
                    for (int i = 0, k = 0; i < fields.size(); i++) {
                        TaskField field = fields.get(i);
                        if ("f_status".equals(field.f_fieldname)) {
                            field.setValue(status);
                            k++;
                        } else if ("f_id".equals(field.f_fieldname)) {
                            tbid = field.getStrValue();
                            k++;
                        } else if ("f_submit_userid".equals(field.f_fieldname)) {
                            field.setValue(mApp.getUserID());
                            k++;
                        }
                        if (k == 3)
                            break;
                    }
                    // With no f_id field there is no row to update, so the upload is reported as
                    // failed.
                    if (tbid == null) {
                        loadingDialog.dismiss();
                        ToastUtil.showMsg(mContext, "上传失败" + errorBuffer.toString());
                        break;
                    }
                    // Writes taskRecord back, including the status and submit user set in the
                    // loop, to the row whose f_id is tbid.
                    if (getTaskDao()
                            .updateData(taskRecord, "f_id =? ", new String[]{tbid})) {
                        loadingDialog.dismiss();
                        // Listeners on "task.uploaded" receive the biz id and getTaskId() rather
                        // than the tbid read from the fields.
                        Intent intent = new Intent("task.uploaded");
                        intent.putExtra("bizid", taskInfo.f_bizid);
                        intent.putExtra("tbid", getTaskId());
                        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(intent);

                        getTaskDao().markTaskUpdated(getTaskId());

                        // When media was excluded, exit waits for the notifySkippedMedia success
                        // callback. On failure the detail stays open.
                        if (CollectionUtils2.isNotEmpty(excludedMediaIds)) {
                            notifySkippedMedia(excludedMediaIds.size(), new Callback() {
                                @Override
                                public void onSuccess(boolean result) {
                                    exitDetail();
                                }

                                @Override
                                public void onFail(String message) {
                                }
                            });
                        } else {
                            ToastUtil.showMsg(mContext, "上传成功！");
                            exitDetail();
                        }
                    } else {
                        loadingDialog.dismiss();
                        ToastUtil.showMsg(mContext,
                                "上传失败" + errorBuffer.toString());
                    }

                    break;
                }
                case 112: {
                    loadingDialog.dismiss();
                    // arg1 > 0 means images are missing and arg2 is passed to the tip dialog.
                    // Otherwise obj must be the String failure reason.
                    if (msg.arg1 > 0) {
                        showImgLoseTipDialog(msg.arg2);
                    } else {
                        String tip = (String) msg.obj;
                        ToastUtil.showMsg(mContext, "上传失败：" + tip);
                    }
                    break;
                }
                case 113: {
                    // arg1 and arg2 are passed straight to the loading dialog as progress values.
                    loadingDialog.updateProgress(msg.arg1, msg.arg2);
                    break;
                }
                default:
                    break;
            }
        }
    };
}
