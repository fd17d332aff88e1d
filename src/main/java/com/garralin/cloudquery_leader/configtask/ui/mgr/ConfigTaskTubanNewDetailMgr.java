/*
 * Shows and edits one task record (currentTuban) in a scrolling detail panel over the map. It
 * builds tab fragments from the table's group configuration plus a photo fragment, copies field
 * values between those fragments, currentTuban and the local task database, and checks required
 * and rule-driven fields. It also runs saving, packing, uploading, remote property updates and
 * reloads from the server. showTubanDetail is the entry point: it sets the shared state (taskInfo,
 * currentTuban, readOnly, onlinePreview) and calls loadTaskLayout, which opens dbHelper and
 * autoHelper, and most other methods rely on that having run. Network calls run on RxJava io
 * threads or a plain Thread and report back on the main thread through Consumers or uploadHandler
 * messages, with the outer subscriptions kept in compositeDisposable; several validators also
 * write the record or change field nullability as a side effect.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.alibaba.fastjson.JSON;
import com.garralin.base.location.LocationChecker;
import com.garralin.base.util.ActivityUtil;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ConditionEvaluator;
import com.garralin.base.util.ConditionUtil;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.CoordinateConverter;
import com.garralin.base.util.DatePickDialogUtil;
import com.garralin.base.util.DateUtils2;
import com.garralin.base.util.FileUtil2;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.base.util.StringUtil;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.WktUtils;
import com.garralin.base.view.GwContentWrapDialog;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.app.bean.SpotCheckResult;
import com.garralin.cloudquery_leader.app.net.interf.MediaInterface;
import com.garralin.cloudquery_leader.app.net.interf.ReviewInterface;
import com.garralin.cloudquery_leader.app.net.interf.TaskInterface;
import com.garralin.cloudquery_leader.app.net.interf.XcInterface;
import com.garralin.cloudquery_leader.cloud.bean.BaseCloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.configtask.databus.RxBus;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory;
import com.garralin.cloudquery_leader.configtask.db.ConfigDbHelper;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.NewConnection;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TabTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.auto.dao.GroupCode;
import com.garralin.cloudquery_leader.configtask.db.auto.ConfigTaskGroupFactory;
import com.garralin.cloudquery_leader.configtask.db.auto.helper.ConfigTaskGroupHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.ApproveRecordBean;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.enumtb.EnumDomain;
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskDbHelper;
import com.garralin.cloudquery_leader.configtask.enumconstant.TaskMode;
import com.garralin.cloudquery_leader.configtask.ui.dialog.ModifyReasonDialog;
import com.garralin.cloudquery_leader.configtask.ui.dialog.ZghfDialog;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskAttachFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskAutoUiGroupPhotoFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskAutoUiGroupPhotoVerticalFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskAutoUiPhotoFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskTab3Fragment;
import com.garralin.cloudquery_leader.configtask.upload.ConfigTaskUploadManager;
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskFieldUtil;
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil2;
import com.garralin.cloudquery_leader.configtask.util.XcTaskUtil;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.gallery.record.AudioPlayer;
import com.garralin.cloudquery_leader.iquery.bean.BhdlAndMjBean;
import com.garralin.cloudquery_leader.iquery.bean.BhdlUtil;
import com.garralin.cloudquery_leader.iquery.bean.IQueryBean;
import com.garralin.cloudquery_leader.listener.Callback;
import com.garralin.cloudquery_leader.util.JtsUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.view.ImgLoseTipDialog;
import com.garralin.cloudquery_leader.view.LogoffDialog2;
import com.garralin.cloudquery_leader.view.LogoffDialog;
import com.garralin.cloudquery_leader.view.UploadDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.core.ScreenPosVector;
import com.garralin.mobile.datasources.BitmapOverlayRasterTileDataSource;
import com.garralin.mobile.geometry.PolygonGeometry;
import com.garralin.mobile.layers.RasterTileLayer;
import com.garralin.mobile.layers.TileSubstitutionPolicy;
import com.garralin.mobile.utils.BitmapUtils;
import com.google.android.material.snackbar.Snackbar;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.WKBReader;
import config.PathConstants;
import garralin.tdtlibrary.util.GeoPoint;
import garralin.tdtlibrary.util.Spatialcalculate;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import config.AppConfig;

/**
 * Serves as click listener for the tab headers wired in bindClickListeners and the views
 * dispatched in onClick, and as the keyboard listener that loadTaskLayout sets on every tab
 * fragment.
 */
public class ConfigTaskTubanNewDetailMgr extends BaseTaskDetailMgr implements View.OnClickListener,
        BaseFragment.OnKeyBoardLister{

    private static final String FIELD_ZDWZ = "f_zdwz";
    private static final String FIELD_QLR = "f_qlr";
    /**
     * One of the names whose string value loadTaskLayout copies into fieldValueMap when the layout
     * is built.
     */
    private static final String FIELD_SFYDJZL = "f_sfydjzl";
    private static final String zdkzxxFieldName = "f_zdkzxx";
    /**
     * Group-configuration helper for the main table, created in loadTaskLayout from dbPathValue
     * and the table name. checkRequiredFields, isSignField and fillTabData read it, so they must
     * not run before the layout is loaded.
     */
    private ConfigTaskGroupHelper autoHelper;
    /**
     * Set to the same helper as autoHelper in loadTaskLayout and read by validateRequiredFields
     * and validateFields. destroyLayout sets it to null but keeps autoHelper.
     */
    private ConfigTaskGroupHelper taskGroupHelper;
    /**
     * Tab fragments keyed by tab name, filled in loadTaskLayout and cleared in destroyLayout.
     * Hashtable iteration order is unspecified, so loops that stop at the first tab whose name
     * contains a word, or at the first fragment failing a check, do not follow the configured tab
     * order.
     */
    private final Map<String, ConfigTaskTab3Fragment> tab3Fragments = new Hashtable<String, ConfigTaskTab3Fragment>();
    
    /** Tab视图映射表 (Tab名称 -> Tab视图) */
    private final Map<String, View> tabViews = new HashMap<String, View>();
    /**
     * Name of the tab that holds the f_speak field, set by bindTabFieldsAndTabNames and reset to
     * empty in showTubanDetail. hasCurrentTab, canCollapseCurrentTab and onMediaSelected look it
     * up in tab3Fragments and tabViews.
     */
    private String currentTabKey = "";
    /**
     * Name of the tab that holds the f_spot field, found the same way. canDragPendingTab and
     * shouldBlockCollapse test whether its header is selected.
     */
    private String currentTabName = "";
    /**
     * Set in loadTaskLayout from f_gdlrlc: true when that value is null or parses to 0. It gates
     * isEditableInCurrentState and the view_gdjcph action in onClick.
     */
    private boolean checkedFlag = false;
    /**
     * True when f_submit_userid equals the logged-in user id. An absent value reads as "" and
     * gives false.
     */
    private boolean dirtyFlag = false;
    /**
     * Points parsed from f_ixcjg_n1 by loadPolygonPoints. overlayImageFile uses the first two as
     * opposite rectangle corners, and downloadXcImage stops when the list is empty. While it has
     * entries, handleBackPress zooms to the points instead of going back.
     */
    private List<MapPos> mapPositions = new ArrayList<>();
    /**
     * Local path of the overlay image, set by downloadXcImage when the file is already on disk.
     */
    String currentTabName2 = null;
    /**
     * Lets loadBhdlFromServer and refreshReviewStage start loadApproveRecords only once per opened
     * record. showTubanDetail resets it, and loadApproveRecords sets it before its request.
     */
    private boolean approveRequested = false;

    /**
     * Only passes context, container and UI manager to the base class. Fields such as dbHelper and
     * currentTuban stay unset until showTubanDetail runs.
     */
    public ConfigTaskTubanNewDetailMgr(Context mContext, ViewGroup container, UiManager m) {
        super(mContext, container, m);
    }

    // 更新远程图斑属性；bSubmitGdjc 为 true 时同时纳入上报清单
    private void updateRemoteData(boolean bZgfk, boolean bSubmitGdjc, boolean showTip) {
        // Created lazily because any of the loaders here may be the first to add a subscription.
        if (compositeDisposable == null)
            compositeDisposable = new CompositeDisposable();

        // progressDialog is shared with other loaders, so its title is cleared and its message
        // replaced on each call.
        if (showTip) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(mContext);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            }
            progressDialog.setTitle(null);
            progressDialog.setMessage(bZgfk ? "整改恢复中，请稍后……" : "更新中，请稍后……");
            // When the context is already destroyed the method returns before subscribing, so
            // neither the remote update nor the local refresh takes place.
            if (ContextUtil.isDestroyed(mContext))
                return;
            progressDialog.show();
        }

        // Runs on an io thread. currentTuban is copied into an IQueryBean and the remote
        // properties are updated; the record is optionally submitted through submitGdjc; then the
        // local copy is reloaded with refreshTaskData. The single emitted "" reaches the success
        // consumer on the main thread, and any failure reaches the error consumer with a message
        // built from errorBuffer.
        Disposable d = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                IQueryBean item = new IQueryBean();
                item.getInfoFromTuban(currentTuban); // 获取图斑属性

                // A plain update sends zghfxx and zghfsj as empty strings. A zghf update sends
                // dlbhsj as empty instead, so each kind of call leaves the other kind's values out
                // of the request.
                if (!bZgfk) {
                    item.zghfxx = "";
                    item.zghfsj = "";
                } else {
                    item.dlbhsj = "";
                }

                // updateXcProperties returns false and fills errorBuffer on failure, which leads
                // to the else branch at the end.
                if (XcInterface.getInstance(mContext).updateXcProperties(item,
                        taskInfo.f_bizid, getTubanId(), errorBuffer)) {
                    // Without bSubmitGdjc the local data is refreshed straight away. With it,
                    // submitGdjc must succeed first, and a failure there is reported as an error
                    // carrying errorBuffer.
                    if (!bSubmitGdjc) {
                        // This inner subscription has no scheduler and is not added to
                        // compositeDisposable, so it runs on the current io thread. Its value is
                        // not read: any emission only triggers onNext("").
                        Observable<Boolean> o = ConfigTaskUtil2.refreshTaskData(mContext,
                                dbHelper, taskInfo.f_tablename, taskInfo.f_bizid,
                                getTubanId(), false);
                        o.subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean b) throws Exception {
                                emitter.onNext("");
                            }
                        }, e -> emitMoldErr(emitter, e));
                    } else {
                        // 纳入上报清单
                        if (ReviewInterface.getInstance(mContext).submitGdjc(
                                taskInfo.f_bizid, getTubanId(), errorBuffer)) {
                            Observable<Boolean> o = ConfigTaskUtil2.refreshTaskData(mContext,
                                    dbHelper, taskInfo.f_tablename, taskInfo.f_bizid,
                                    getTubanId(), false);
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
                    // The message prefix depends on bZgfk and is followed by the text that
                    // updateXcProperties left in errorBuffer.
                    String msg = bZgfk ? ("抱歉，整改恢复出问题了： " + errorBuffer)
                            : ("更新失败 " + errorBuffer);
                    emitter.onError(new Throwable(msg));
                }
            }

            // emitMoldErr and emitMoldErr2 both forward the refresh error unchanged to the outer
            // emitter.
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
                        // The dialog is dismissed only when this call showed it.
                        if (showTip) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                        }
                        ToastUtil.showMsg(mContext, bZgfk ? "整改恢复成功"
                                : "操作成功");

                        // On success the record is marked updated in the local database and the
                        // detail screen closes.
                        dbHelper.markTaskUpdated(getTubanId());
                        exitDetail();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (showTip) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                        }
                        // Shows the exception message. After a failed plain update the screen
                        // still closes, while a failed zghf request keeps it open.
                        ToastUtil.showMsg(mContext, e.getMessage());
                        if (!bZgfk)
                            exitDetail();
                    }
                });
        // Tracked so the subscription can be disposed together with those of the other loaders.
        compositeDisposable.add(d);
    }

    /**
     * Registered on scrollLayout in initUI. When a scroll settles, it updates the bottom tab
     * colour, the top views and the scroll lock from the final status, in that order, and then
     * lets the photo fragment react.
     */
    private final ScrollLayout.OnScrollChangedListener scrollListener
            = new ScrollLayout.OnScrollChangedListener() {

        @Override
        public void onChildScroll(int cell) {

        }

        @Override
        public void onScrollFinished(ScrollLayout.Status currentStatus) {
            LogUtil2.debug("scroll","onScrollFinished: " + currentStatus.name());

            updateBottomTabColor(currentStatus);

            updateTopVisibility(currentStatus);

            updateScrollLock(currentStatus);

            if (photoFragment != null) {
                photoFragment.onScrollChange();
            }
        }

        @Override
        public void onScrollProgressChanged(float fractionAnchor) {
        }
    };

    /**
     * Receives results from the thread started in packAndUpload and from ConfigTaskUploadManager,
     * which is handed this handler. what 111 ends an upload, 112 reports a failure and 113 reports
     * progress. Each terminal case dismisses the uploadDialog that packAndUpload created.
     */
    private final Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // spotCheckResults is checked first. Any entry means the upload is treated as
                // rejected and nothing is written; the messages are joined with ", ", so results
                // with messages A and B show "A, B".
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
                        uploadDialog.dismiss();
                        ToastUtil.showMsgLong(mContext, errBuf2.toString());
                        break;
                    }
                    // 上传成功逻辑
                    List<String> submitGalleryIds = ConfigTaskUploadManager.getInstance(mContext).getSubmitGalleryIds(errorBuffer);
                    if (CollectionUtils2.isNotEmpty(submitGalleryIds)) {
                        StringBuilder sb = new StringBuilder();
                        for (String id : submitGalleryIds) {
                            if (CollectionUtils2.isNotEmpty(excludedMediaIds) &&
                                    excludedMediaIds.contains(id)) {
                                continue;
                            }

                            if (sb.length() > 0)
                                sb.append(",");
                            sb.append("\"").append(id).append("\"");
                        }

                        // Marks the listed media as submitted and copies each one's f_galleryid
                        // into f_submit_tbid. A failed status update only shows a toast, and the
                        // record is still updated below.
                        boolean bOK = dbHelper.updateMediaStatus(true,
                                " f_id in ( " + sb + " )", null);

                        // 更新媒体数据
                        dbHelper.execSQL("update media set f_submit_tbid = f_galleryid where f_id in ( " + sb + " )");

                        if (!bOK)
                            ToastUtil.showMsg(mContext, "更新媒体信息错误!");
                    }
                    // 更新任务数据
                    List<TaskField> fields = currentTuban.getTaskFields();
                    // Status becomes 5 when this record still has unsubmitted items in the local
                    // database, and 4 when it has none.
                    int status = dbHelper.getUnsubmittedCount(getTubanId(), errorBuffer) > 0 ? 5 : 4;
                    String tbid = null;
                    // One pass over the fields sets f_status and f_submit_userid and reads f_id. k
                    // counts the three hits so the loop can stop early; the order of the fields
                    // does not matter.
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
                    // No f_id field was found, so there is no row to update and the upload is
                    // reported as failed.
                    if (tbid == null) {
                        uploadDialog.dismiss();
                        ToastUtil.showMsg(mContext, "上传失败" + errorBuffer.toString());
                        break;
                    }
                    // Writes currentTuban back, including the status and submit user set in the
                    // loop, to the row whose f_id is tbid.
                    if (dbHelper
                            .updateData(currentTuban, "f_id =? ", new String[]{tbid})) {
                        uploadDialog.dismiss();
                        // Listeners on "task.uploaded" receive the biz id and getTubanId() rather
                        // than the tbid read from the fields.
                        Intent intent = new Intent("task.uploaded");
                        intent.putExtra("bizid", taskInfo.f_bizid);
                        intent.putExtra("tbid", getTubanId());
                        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(intent);

                        // Marks the local row as updated after the broadcast has been sent.
                        dbHelper.markTaskUpdated(getTubanId());

                        // When some media were excluded, notifySkippedMedia reports their count
                        // and the screen closes only in its onSuccess. onFail leaves the screen
                        // open.
                        if (CollectionUtils2.isNotEmpty(excludedMediaIds)) {
                            notifySkippedMedia(excludedMediaIds.size(), new com.garralin.cloudquery_leader.listener.Callback() {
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
                        uploadDialog.dismiss();
                        ToastUtil.showMsg(mContext,
                                "上传失败" + errorBuffer.toString());
                    }

                    break;
                }
                // arg1 greater than 0 opens ImgLoseTipDialog with arg2 as the upload mode to retry
                // with; otherwise obj holds the message. Failures sent from packAndUpload's thread
                // set only obj, so arg1 is 0 for them.
                case 112: {
                    uploadDialog.dismiss();
                    if (msg.arg1 > 0) {
                        showImgLoseTipDialog(msg.arg2);
                    } else {
                        String tip = (String) msg.obj;
                        ToastUtil.showMsg(mContext, "上传失败：" + tip);
                    }
                    break;
                }
                case 113: {
                    // Progress values are passed to uploadDialog.updateProgress as received.
                    uploadDialog.updateProgress(msg.arg1, msg.arg2);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Requires an online login and a network. For xc tasks with onlin true, it first loads the
     * last f_bhdl values; when checkBhdlError finds nothing, it calls submitTask(false, mode),
     * which returns here with onlin false and so takes the direct path. The direct path shows a
     * non-cancellable UploadDialog, runs the preparation and upload on a new Thread, and returns
     * results through uploadHandler.
     */
    private void packAndUpload(
            final int mubilemode, final int mode, final boolean green, boolean onlin) {
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
        } else if (NetworkUtil2.isNetworkAvailable(mContext)) {
            if (taskInfo != null && taskInfo.isXc() && onlin) {
                // 获取最新的变化地类信息
                loadLastBhdl(
                        new LastBhdlCallback() {
                            @Override
                            public void onFail(String errorStr) {
                                ToastUtil.showMsg(mContext, "获取最新的变化地类信息失败：" + errorStr);
                            }

                            @Override
                            public void onGetLastBhdl(List<BhdlAndMjBean> lastBhdls) {
                                BhdlAndMjBean sumMj = new BhdlAndMjBean();
                                // checkBhdlError compares currentTuban with the last values from
                                // the server. On failure it puts the failing code and the minimum
                                // area into sumMj for the message.
                                BhdlUtil.BhdlErroType errType =
                                        BhdlUtil.checkBhdlError(
                                                taskInfo, currentTuban, lastBhdls, sumMj);
                                if (errType == BhdlUtil.BhdlErroType.NONE) {
                                    // 校验通过
                                    submitTask(false, mode);
                                } else if (errType == BhdlUtil.BhdlErroType.DECIMAL_COUNT) {
                                    // The code is turned into a display name through enum domain
                                    // dictionary 300038. When the code is empty or has no entry,
                                    // the raw code is shown.
                                    String name = sumMj.getCode();
                                    if (!TextUtils.isEmpty(sumMj.getCode())) {
                                        EnumDomain config =
                                                ConfigDbHelper.getInstance()
                                                        .getEnumDomainByCodeAndDicno(
                                                                Long.parseLong("300038"),
                                                                sumMj.getCode());
                                        if (config != null) {
                                            name = config.f_name;
                                        }
                                    }
                                    ToastUtil.showMsgLong(
                                            mContext,
                                            "输入的" + name + "的变化地类面积值不合要求，请保留小数点后两位重新输入");
                                } else if (errType == BhdlUtil.BhdlErroType.SUM_MJ) {
                                    ToastUtil.showMsgLong(
                                            mContext,
                                            "系统检测到您填写的总值小于上次填写的总值，不支持纳入上报清单，请重新填写。如需修改数值请通过整改恢复");
                                } else {
                                    String name = sumMj.getCode();
                                    if (!TextUtils.isEmpty(sumMj.getCode())) {
                                        EnumDomain config =
                                                ConfigDbHelper.getInstance()
                                                        .getEnumDomainByCodeAndDicno(
                                                                Long.parseLong("300038"),
                                                                sumMj.getCode());
                                        if (config != null) {
                                            name = config.f_name;
                                        }
                                    }
                                    ToastUtil.showMsgLong(
                                            mContext,
                                            "输入的" + name + "的变化地类面积不得小于" + sumMj.getMj());
                                }
                            }
                        });
            } else {
                uploadDialog = new UploadDialog(mContext);
                Spanned britt = Html.fromHtml(" <font color=\"#333333\">打包上传至</font><font color=\"#fa5148\">云端</font>");
                uploadDialog.setTitle(britt);
                uploadDialog.setSizeVisible(true);
                uploadDialog.setCancelable(false); // 设置点击dialog外部,无法取消显示
                uploadDialog.setTipVisible(isShowTip());

                // 当context已经失效，则退出
                if (ContextUtil.isContextInvalid(mContext)) {
                    // Returning here leaves uploadDialog created but not shown, and no upload
                    // thread is started.
                    return;
                }
                uploadDialog.show();
                uploadDialog.setCancelVisible(false);
                new Thread(
                                () -> {
                                    // Only currentTuban is packed, as a one-element list.
                                    List<ConfigTaskTuban> tubans = new ArrayList<>();
                                    tubans.add(currentTuban);
                                    // The upload database lives at UPLOAD_DB_DIR/<f_tablename>.db.
                                    // If it cannot be prepared, a 112 message carries errorBuffer
                                    // and the thread stops.
                                    if (!ConfigTaskUploadManager.getInstance(
                                                    mContext.getApplicationContext())
                                            .initUploadDb(
                                                    PathConstants.UPLOAD_DB_DIR
                                                            + File.separator
                                                            + taskInfo.f_tablename
                                                            + ".db",
                                                    PathConstants.UPLOAD_DB_DIR,
                                                    errorBuffer)) {
                                        Message m = new Message();
                                        m.what = 112;
                                        m.obj = errorBuffer.toString();
                                        uploadHandler.sendMessage(m);
                                        return;
                                    }

                                    // 更新媒体状态（status=0,submit_tbid="""）和媒体表中的f_submit_tbid=""
                                    List<String> fids = new ArrayList<>();
                                    // The server reports in fiddata which of this record's media
                                    // still need uploading. Those rows are set back to unsubmitted
                                    // and their f_submit_tbid is cleared, so the 111 case marks
                                    // them again after a successful upload.
                                    fids.add(getTubanId());
                                    List<String> mediaIds = dbHelper.queryMediaIds(fids, errorBuffer);
                                    if (CollectionUtils2.isNotEmpty(mediaIds)) {
                                        List<String> fiddata = new ArrayList<>();
                                        boolean flag =
                                                MediaInterface.getInstance(mContext)
                                                        .getNeedUploadMediaIds(
                                                                getTubanId(), mediaIds, fiddata, errorBuffer);
                                        if (!flag) {
                                            Message m = new Message();
                                            m.what = 112;
                                            m.obj = errorBuffer.toString();
                                            uploadHandler.sendMessage(m);
                                            return;
                                        }
                                        if (CollectionUtils2.isNotEmpty(fiddata)) {
                                            // appendEscapedSQLString single-quotes and escapes
                                            // each id, so ids a and b give "f_id in ('a', 'b')".
                                            StringBuilder mediaIdBuffer = new StringBuilder("f_id in (");
                                            int index = 0;
                                            for (String fid : fiddata) {
                                                if (index > 0) {
                                                    mediaIdBuffer.append(", ");
                                                }
                                                DatabaseUtils.appendEscapedSQLString(mediaIdBuffer, fid);
                                                index++;
                                            }
                                            mediaIdBuffer.append(")");
                                            boolean flag2 =
                                                    dbHelper.updateMediaStatus(
                                                            false, mediaIdBuffer.toString(), null);
                                            if (!flag2) {
                                                Message m = new Message();
                                                m.what = 112;
                                                m.obj = "updateMediaStatus error";
                                                uploadHandler.sendMessage(m);
                                                return;
                                            }
                                            dbHelper.execSQL(
                                                    "update media set f_submit_tbid = '' where "
                                                            + mediaIdBuffer.toString());
                                        }
                                    }

                                    // 多媒体初始化成功后,才能去初始化图斑数据
                                    if (!ConfigTaskUploadManager.getInstance(mContext)
                                            .initUploadDbDatas(tubans, errorBuffer)) {
                                        Message m = new Message();
                                        m.what = 112;
                                        m.obj = "initUploadDbDatas error: " + errorBuffer.toString();
                                        uploadHandler.sendMessage(m);
                                        return;
                                    }

                                    // Starts the transfer with uploadHandler, spotCheckResults and
                                    // excludedMediaIds. The 111 case later reads the two lists
                                    // from the same fields.
                                    ConfigTaskUploadManager.getInstance(mContext.getApplicationContext())
                                            .startUploadGalleries(
                                                    mApp,
                                                    mode,
                                                    taskInfo.f_bizid,
                                                    mubilemode,
                                                    green,
                                                    tubans,
                                                    uploadHandler,
                                                    spotCheckResults,
                                                    excludedMediaIds,
                                                    errorBuffer);
                                })
                        .start();
            }
        } else {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
        }
    }

    /**
     * Removes any previous overlay first, so at most one image overlay is on the map; an empty
     * positions list only clears it. Positions 0 to 3 are read, so at least four are needed. They
     * are projected, the side from 0 to 1 is taken as the width, and the side from 0 to 3 is
     * shrunk or stretched about its midpoint so the overlay keeps the bitmap's aspect ratio.
     */
    private void overlayBitmapOnMap(Bitmap bitmap, List<MapPos> positions) {
        if (overlayLayer != null) {
            MainActivity im = (MainActivity) mContext;
            im.getMapView().getLayers().remove(overlayLayer);
            overlayLayer = null;
        }
        if (CollectionUtils2.isEmpty(positions)) {
            return;
        }

        // 把Android位图转为底层位图
        com.garralin.mobile.graphics.Bitmap localBitmap =
                BitmapUtils.createBitmapFromAndroidBitmap(bitmap);

        MapPosVector samplePositions = new MapPosVector();
        ScreenPosVector points = new ScreenPosVector();

        // Bitmap pixel points, paired in order with leftBottom, right_top and rightBottom below.
        ScreenPos topl = new ScreenPos(0, bitmap.getHeight());
        ScreenPos topr = new ScreenPos(bitmap.getWidth(), bitmap.getHeight());
        ScreenPos bottomr = new ScreenPos(bitmap.getWidth(), 0);

        points.add(topl);
        points.add(topr);
        points.add(bottomr);

        List<MapPos> localPoints = new ArrayList<>();
        ArrayList<GeoPoint> mapPoints = new ArrayList<>();
        if (CollectionUtils2.isNotEmpty(positions)) {
            for (MapPos mapPos : positions) {
                MapPos localPoint = AreaUtil.toProjectedPos(projection, mapPos);
                localPoints.add(localPoint);
                GeoPoint mapPoint = AreaUtil.toGeoPoint(mapPos);
                mapPoints.add(mapPoint);
            }
        }

        // Example used below: projected positions (0,10), (20,10), (20,0), (0,0) and a 200x50
        // bitmap give up = 20 and right = 10.
        double up =
                Math.sqrt(
                        Math.pow(localPoints.get(1).getX() - localPoints.get(0).getX(), 2)
                                + Math.pow(localPoints.get(1).getY() - localPoints.get(0).getY(), 2));
        double right =
                Math.sqrt(
                        Math.pow(localPoints.get(0).getX() - localPoints.get(3).getX(), 2)
                                + Math.pow(localPoints.get(0).getY() - localPoints.get(3).getY(), 2));

        // Continuing the example, maxvlen is 50 * 20 / 200 = 5, so the overlay height is 5 instead
        // of the rectangle's 10.
        double maxLineLen = up; // 水平方向的边长
        // 按位图宽高比得到竖直方向的长度
        double maxvlen = bitmap.getHeight() * maxLineLen / bitmap.getWidth();

        MapPos left = localPoints.get(0);
        MapPos top = localPoints.get(1);
        MapPos right1 = localPoints.get(2);
        MapPos bottom = localPoints.get(3);

        double midx = (left.getX() + bottom.getX()) / 2;
        double midy = (left.getY() + bottom.getY()) / 2;
        // In the example ratio is 5 / 10 = 0.5, and both vertical sides are scaled by it about
        // their midpoints (0,5) and (20,5).
        double ratio = maxvlen / right;

        double lx = (left.getX() - bottom.getX()) * ratio / 2;
        double ly = (left.getY() - bottom.getY()) * ratio / 2;

        // In the example leftBottom is (0, 5 + 10 * 0.5 / 2) = (0,7.5), right_top is (20,7.5) and
        // rightBottom is (20,2.5). The result is a band of height 5 centred in the rectangle.
        MapPos leftBottom = new MapPos(midx + lx, midy + ly);
        double rightTopX = (top.getX() + right1.getX()) / 2 + (top.getX() - right1.getX()) * ratio / 2;
        double rightTopY = (top.getY() + right1.getY()) / 2 + (top.getY() - right1.getY()) * ratio / 2;

        MapPos right_top = new MapPos(rightTopX, rightTopY);
        double rightBottom_x = (top.getX() + right1.getX()) / 2 - (top.getX() - right1.getX()) * ratio / 2;
        double rightBottom_y = (top.getY() + right1.getY()) / 2 - ratio * (top.getY() - right1.getY()) / 2;

        MapPos rightBottom = new MapPos(rightBottom_x, rightBottom_y);

        samplePositions.add(leftBottom);
        samplePositions.add(right_top);
        samplePositions.add(rightBottom);

        // The image is served as raster tiles for zoom levels 1 to 18, drawn at half opacity.
        BitmapOverlayRasterTileDataSource dataSource =
                new BitmapOverlayRasterTileDataSource(
                        1, 18, localBitmap, projection, samplePositions, points);
        overlayLayer = new RasterTileLayer(dataSource);
        overlayLayer.setTileSubstitutionPolicy(
                TileSubstitutionPolicy.TILE_SUBSTITUTION_POLICY_VISIBLE);
        overlayLayer.setLayerOpacity(0.5f);
        MainActivity im = (MainActivity) mContext;
        im.getMapView().getLayers().add(overlayLayer);
        // Zooms to the geographic form of the four original positions, not to the scaled corners.
        zoomToBound(mapPoints);
    }

    /**
     * 叠加图像文件
     * @param absoluteImageFileStr 绝对路径的图片文件
     */
    final void overlayImageFile(String absoluteImageFileStr) {
        // Needs a readable image file and at least two points in mapPositions; otherwise nothing
        // is drawn and any older overlay stays. With corners p1 = (0,0) and p2 = (20,10), the
        // rectangle passed on is (0,10), (20,10), (20,0), (0,0).
        if (TextUtils.isEmpty(absoluteImageFileStr)) {
            return;
        }
        File imageFile = new File(absoluteImageFileStr);
        if (!imageFile.exists()) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(absoluteImageFileStr);
        if (bitmap == null) {
            return;
        }
        if (mapPositions.size() >= 2) {
            MapPos p1 = mapPositions.get(0);
            MapPos p2 = mapPositions.get(1);
            List<MapPos> positions = new ArrayList<>();
            MapPos pp1 = new MapPos(p1.getX(), p2.getY());
            MapPos pp2 = new MapPos(p2.getX(), p1.getY());
            positions.add(pp1);
            positions.add(p2);
            positions.add(pp2);
            positions.add(p1);
            overlayBitmapOnMap(bitmap, positions);
        }
    }

    /**
     * Reads f_bhdl as a String and refuses to open the dialog when it is empty. On confirmation,
     * f_zghfxx gets the chosen name and f_zghfsj the parsed time as a string. updateRemoteData
     * then runs as a zghf request with a progress dialog.
     */
    private void showRectifyDialog() {
        String bhdl = "";
        for (TaskField field : currentTuban.getTaskFields()) {
            if ("f_bhdl".equals(field.f_fieldname)) {
                bhdl = (String) field.value;
                break;
            }
        }

        if (TextUtils.isEmpty(bhdl)) {
            ToastUtil.showMsg(mContext, "变化地类为空，不能进行整改恢复");
            return;
        }

        ZghfDialog dialog = new ZghfDialog(mContext, bhdl);
        // 当context已经失效，则退出
        if (ContextUtil.isContextInvalid(mContext)) {
            return;
        }
        dialog.show();
        dialog.setOnZghfClickListener(
                new ZghfDialog.OnZghfClickListener() {
                    @Override
                    public void onZghfClicked(String name, String time) {
                        LogUtil2.d("gdjcph", "onZghfClicked: " + name);
                        // index counts the two fields, so the loop stops once both are set.
                        int index = 0;
                        for (TaskField field : currentTuban.getTaskFields()) {
                            if ("f_zghfxx".equals(field.f_fieldname)) {
                                index++;
                                field.setValue(name);
                            } else if ("f_zghfsj".equals(field.f_fieldname)) {
                                index++;
                                field.setValue(String.valueOf(DateUtils2.parseTime(DatePickDialogUtil.dateFormat, time)));
                            }
                            if (index >= 2) {
                                break;
                            }
                        }
                        updateRemoteData(true, false, true);
                    }
                });
    }

    /**
     * 确保有些专门为这个任务增加的字段
     */
    private void ensureExtraColumns() {
        // 如果没有就先添加海拔，云台角度
        if (!dbHelper.isFieldExist("f_altitude", new StringBuffer())) {
            // Each of the five columns is added with the given SQL type only when missing. Errors
            // go into throwaway StringBuffers and are not read. loadTaskLayout calls this right
            // after creating dbHelper.
            dbHelper.addFieldtoTable("f_altitude", "DOUBLE", new StringBuffer());
        }

        if (!dbHelper.isFieldExist("f_yuntai", new StringBuffer())) {
            dbHelper.addFieldtoTable("f_yuntai", "DOUBLE", new StringBuffer());
        }

        if (!dbHelper.isFieldExist("f_jym", new StringBuffer())) {
            dbHelper.addFieldtoTable("f_jym", "TEXT", new StringBuffer());
        }

        if (!dbHelper.isFieldExist("f_hash", new StringBuffer())) {
            dbHelper.addFieldtoTable("f_hash", "NVARCHAR2", new StringBuffer());
        }

        if (!dbHelper.isFieldExist("f_modify_info", new StringBuffer())) {
            dbHelper.addFieldtoTable("f_modify_info", "TEXT", new StringBuffer());
        }
    }

    /**
     * Records that the server has finished are left untouched. loadBhdlFromServer calls this with
     * the record re-read from the database.
     */
    private void updateTubanStatus(ConfigTaskTuban newTuban) {
        if (dbHelper.isServerFinished(newTuban.getFid())) {
            return;
        }
        String currentStatus = newTuban.getStatus();
        // The checks short-circuit in this order, and validateBeforeSubmit fills errorBuffer. Status 4 is
        // written only when all checks pass and the status is not already 4.
        boolean ok =
                validateBeforeSubmit(errorBuffer)
                        && isCurrentTubanComplete()
                        && checkRequiredFields(newTuban)
                        && !String.valueOf(4).equals(currentStatus);
        if (ok) { // 状态变化了才更新
            // setFieldValue's result decides whether the row is written, so a record without an
            // f_status field is not updated.
            ok = newTuban.setFieldValue("f_status", Integer.valueOf(4));
        }
        if (ok) {
            dbHelper.updateData(newTuban, "f_id=?", new String[]{newTuban.getFid()});
        }
    }

    /**
     * Collects and checks every tab first, then branches on completeness and status. An incomplete
     * record in status 5 or 3 goes on to upload after validateBeforeSubmit; in status 4 it is
     * refused as unchanged; in any other status it can upload only through the xc path. A complete
     * record is synced and saved, and uploaded only in status 5 or 3, so a complete record in
     * status 2 is saved and then only a message is shown.
     */
    private void submitTask(final boolean bIsFinish, final int mubilemode) {
        // 再次更新辅助表中的数据
        if (tab3Fragments.size() != 0) {
            for (String name : tab3Fragments.keySet()) {
                ConfigTaskTab3Fragment frg = tab3Fragments.get(name);
                frg.saveFieldValues();
                // The first fragment whose checkInput fails stops the submit. Fragments visited
                // before it have already saved their values.
                if (!frg.checkInput()) {
                    return;
                }
            }
        }
        if (!isCurrentTubanComplete()) {
            if (String.valueOf(5).equals(getTubanStatus())
                    || String.valueOf(3).equals(getTubanStatus())) {
                // validateBeforeSubmit may itself save the record and show a validation message
                // when f_sdqk is 1 and f_bhdl is incomplete.
                if (!validateBeforeSubmit(errorBuffer)) {
                    ToastUtil.showMsg(mContext, errorBuffer.toString());
                    return;
                }
            } else if (String.valueOf(4).equals(getTubanStatus())) {
                ToastUtil.showMsgCenter(mContext, "系统检测到您所填写的内容未发生变化，无法执行此操作。请修改后重新提交。");
                return;
            } else {
                boolean needUploadTb = false;

                // For xc tasks, checkMedia(3), or checkMedia(6) when f_xcid is set, decides
                // whether the record row is written before the status is checked again.
                if (taskInfo.isXc()) {
                    if (validateBeforeSubmit(errorBuffer)) {
                        needUploadTb = checkMedia(3);
                        if (!TextUtils.isEmpty(getXcid()) && checkMedia(6)) {
                            needUploadTb = true;
                        }
                    }

                    if (needUploadTb) {
                        dbHelper.updateData(currentTuban, "f_id =? ", new String[]{getTubanId()});
                    }

                    if (String.valueOf(5).equals(getTubanStatus())
                            || String.valueOf(3).equals(getTubanStatus())) {
                        if (!validateBeforeSubmit(errorBuffer)) {
                            ToastUtil.showMsg(mContext, errorBuffer.toString());
                            return;
                        }
                        packAndUpload(2, mubilemode, false, bIsFinish);
                        return;
                    }
                }

                // The message comes from validateBeforeSubmit when it fails; otherwise a generic
                // one asks for the required fields.
                if (!validateBeforeSubmit(errorBuffer)) {
                    ToastUtil.showMsg(mContext, errorBuffer.toString());
                } else {
                    ToastUtil.showMsg(mContext, "请填写必填信息再提交");
                }
                return;
            }
        } else {
            // 刷新
            refreshTabFragments();
            // Tab values have just been copied into currentTuban. The tab helper is refreshed and
            // both pending flags are cleared.
            tabHelper.refresh();
            needsRefresh = false;
            needsSync = false;

            StringBuffer buffer = new StringBuffer();
            // Errors collected here are shown only when the status does not lead to an upload.
            collectErrors(buffer);
            if (taskInfo.f_mode == TaskMode.MODE_RL) {
                for (TaskField taskField : currentTuban.getTaskFields()) {
                    if ("f_ismy".equals(taskField.f_fieldname)) {
                        // In MODE_RL an unset or zero f_ismy becomes 1. A non-null value is cast
                        // to Integer, so it must hold an Integer.
                        if (taskField.getValue() == null || ((Integer) taskField.getValue()).intValue() == 0) {
                            taskField.setValue(1); // 未设置时置为1
                        }
                        break;
                    }
                }
            }

            // 保存图斑
            if (isNewTuban) {
                // An insert failure is shown but does not stop the remaining steps.
                if (!dbHelper.insertData(currentTuban, errorBuffer)) {
                    ToastUtil.showMsg(mContext, errorBuffer.toString());
                }
            } else {
                dbHelper.updateData(currentTuban, "f_id =? ", new String[]{getTubanId()});
            }

            // 更新辅助表数据
            saveCurrentTab();
            // Tab data is saved and reloaded after the record row has been written.
            refreshCurrentTab();

            // Only status 5 or 3 goes on to the upload call after this block.
            if (String.valueOf(5).equals(getTubanStatus())
                    || String.valueOf(3).equals(getTubanStatus())) {
                // 重新打包上传的状态
            } else {
                if (buffer.length() > 0) {
                    ToastUtil.showMsg(mContext, buffer.toString());
                } else {
                    ToastUtil.showMsg(mContext, "请填写必填信息再提交");
                }
                return;
            }
        }
        // 重新打包上传的状态
        packAndUpload(2, mubilemode, false, bIsFinish);
    }

    /**
     * Lets packAndUpload continue after loadLastBhdl. onGetLastBhdl receives null for tasks that
     * are not xc.
     */
    private interface LastBhdlCallback {
        void onGetLastBhdl(List<BhdlAndMjBean> lastBhdls);
        void onFail(String error);}

    /**
     * Picks selectedRegion in this order. An existing selection with a code gets its point and
     * bounds refreshed from the region with the same code and is kept. Otherwise the region whose
     * code equals f_xzqdm is taken; without an f_xzqdm, the region whose bounds contain the
     * current location is taken; and finally the first region in the list.
     */
    private void matchRegionEntity() {
        if (regionList == null || regionList.size() == 0) return;//区域数据为空
        if (selectedRegion != null && !TextUtils.isEmpty(selectedRegion.getCode())) {
            for (RegionEntity it : regionList) {
                if (selectedRegion.getCode().equals(it.getCode())) {
                    selectedRegion.setLon(it.getLon());//用区域列表里的点位和范围进行纠正
                    selectedRegion.setLat(it.getLat());
                    selectedRegion.setXmax(it.getXmax());
                    selectedRegion.setXmin(it.getXmin());
                    selectedRegion.setYmax(it.getYmax());
                    selectedRegion.setYmin(it.getYmin());
                    break;
                }
            }
        }
        if (selectedRegion != null) {
            return;//已有区域，下面找匹配的就不需要了。
        }
        String fXzqdm = "";
        for (TaskField it : currentTuban.getTaskFields()) {
            if ("f_xzqdm".equals(it.f_fieldname)) {
                // The text "null" is removed, so a literal null value counts as empty and leads to
                // location matching.
                fXzqdm = NumberUtils.replaceText(it.getStrValue(), "null", "");
                break;
            }
        }
        if (!TextUtils.isEmpty(fXzqdm)) {
            //按行政区代码匹配
            for (RegionEntity it : regionList) {
                if (fXzqdm.equals(it.getCode())) {
                    selectedRegion = it;
                    break;
                }
            }
        } else {
            //没有行政区代码时按当前定位所在范围匹配
            double gpsX = 0, gpsY = 0;
            if (myLocationOverlay == null) {
                myLocationOverlay = mApp.getMyLocationOverlay();
            }
            if (myLocationOverlay != null) {
                AtomicInteger status = new AtomicInteger();
                // The checker writes a status into the AtomicInteger. Statuses 1 and 3 leave gpsX
                // and gpsY at 0, which skips location matching.
                LocationChecker.checkLocation(//判断使用 高德定位还是android gps定位得到的定位数据
                        myLocationOverlay,
                        AppConfig.locationMode,
                        mApp.getGaodeLocation(),
                        1000 * 60L,
                        mApp.getGaodedLocationTime(),
                        200,
                        status);
                if (status.get() == 3 || status.get() == 1) {
                    //not care
                } else {
                    GeoPoint location = myLocationOverlay.getMyLocation();
                    // A location with zero latitude or longitude is treated as absent. When
                    // AppConfig.convertCoordinates is set, the location is converted before
                    // projection.
                    if (location != null && location.getLatitudeE6() != 0 && location.getLongitudeE6() != 0) {
                        if (AppConfig.convertCoordinates) {
                            location = CoordinateConverter.convert(location);
                        }
                        MapPos mapPos = AreaUtil.toMapPos(location);
                        gpsX = mapPos.getX();
                        gpsY = mapPos.getY();
                    }
                }
            }
            // Both projected coordinates must be positive, and the bounds test is strict, so a
            // point exactly on a region edge matches no region.
            if (gpsX > 0 && gpsY > 0) {
                for (RegionEntity it : regionList) {
                    if (gpsX < it.getXmax() && gpsX > it.getXmin() && gpsY < it.getYmax() && gpsY > it.getYmin()) {
                        selectedRegion = it;
                        break;
                    }
                }
            }
        }
        // Reached when nothing matched. regionList is non-empty here because of the first check.
        if (selectedRegion == null) {
            selectedRegion = regionList.get(0);
        }
    }

    /**
     * Deletes this record's media rows of type 6; refreshAfterUpdate does this before reloading
     * fields.
     */
    private void deleteGalleryMedia() {
        String selection = "f_galleryid=? and f_type = ?";
        String[] selectionArgs = {getTubanId(), String.valueOf(6)};
        dbHelper.deleteMedia(selection, selectionArgs);
    }

    /**
     * Runs after geometry or basic-info changes. It clears the detail view, removes type-6 media
     * and cached records, reloads field definitions and copies tab values into currentTuban. It
     * then tells adapters through RxBus, writes the record through saveData2 and redraws.
     * saveData2 runs before updateView, so the row already holds the new values when the view is
     * rebuilt.
     */
    private void refreshAfterUpdate() {
        clearDetail();
        deleteGalleryMedia();
        clearDbRecords();
        refreshing = true;
        refreshFields();
        loadedFields.clear();
        reloadRequested = true;
        reloadFields();
        refreshTabFragments();
        RxBus.getInstance().sendDataActoin("刷新数据", "refreshAdapter");
        saveData2();
        updateView();
        hideLoading();
    }

    /**
     * Remembers the old f_bhdl and reloads this record from the server. It then compares the
     * stored approve count and the f_bhdl areas with the earlier values, and finally reopens the
     * detail with the reloaded record through the manager for currentTabId.
     */
    private void loadBhdlFromServer() {
        ProgressDilogUtil
                .getProgressDialog(mContext)
                .setMessage("获取图斑更新数据中...");
        final String oldBhdl = currentTuban.getFieldValue("f_bhdl");
        // Up to 3 resubscriptions, each only when doGetTbReviewStage accepts the error.
        Disposable disposable = ConfigTaskUtil2.loadTubanData(
                mContext, dbHelper, taskInfo.f_tablename, taskInfo.f_bizid, currentTuban.getFid(), false
        ).retry(3, this::doGetTbReviewStage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // The count is read from preference file user_<userId> under key
                        // review_stage_<bizid>_<fid>, with 0 when the key is absent.
                        final int oldApproveCount = (Integer) PreferenceUtil.getValue(mContext,
                                "user_" + mApp.getUserID(),
                                "review_stage_" + taskInfo.f_bizid + "_" + currentTuban.getFid(), 0);
                        // Only a changed count updates approveCount, the tip view and the 外业 tab's
                        // count, and requests the approve records once per record. The tip is
                        // shown only while isEditableInCurrentState holds.
                        if (approveCount != oldApproveCount) { //同步接口信息时审核信息有变化
                            approveCount = oldApproveCount;
                            if (isEditableInCurrentState()) {
                                approveTipView.setVisibility(View.VISIBLE);
                                approveTipText.setText(com.garralin.cloudquery_leader.R.string.str_gdjcph_yzghf);
                            } else {
                                approveTipView.setVisibility(View.GONE);
                            }
                            //刷新外业tab页面里的审核次数
                            if (tab3Fragments != null && tab3Fragments.size() > 0) {
                                for (String key : tab3Fragments.keySet()) {
                                    if (key != null && key.contains("外业")) {
                                        final ConfigTaskTab3Fragment fragment = tab3Fragments.get(key);
                                        fragment.setApproveCount(approveCount);
                                        break;
                                    }
                                }
                            }
                            if (approveCount > 0 && !approveRequested) {
                                approveRequested = true;
                                loadApproveRecords();
                            }
                        }
                        // A true result means fresh data was stored, so the row is read back by
                        // f_id and its status recomputed.
                        if (aBoolean) {
                            // The fid is placed between double quotes in the SQL text.
                            String sql = "select * from " + taskInfo.f_tablename + " where f_id= \"" + currentTuban.getFid() + "\"";
                            List<ConfigTaskTuban> tubans = dbHelper.selectDatas(sql, errorBuffer);
                            if (tubans.size() > 0) {
                                ConfigTaskTuban tuban = tubans.get(0);
                                updateTubanStatus(tuban);
                                ///判断图斑的变化地类是否变化了
                                boolean changed = true;
                                // changed starts true. It becomes false when both lists are null,
                                // or when they have the same size and equal mj at each index.
                                // Areas 1.00 and 2.00 against 1.00 and 2.50 count as changed, as
                                // do a difference in length or one list being null.
                                List<BhdlAndMjBean> oldList = BhdlUtil.parseBeanList(oldBhdl);
                                List<BhdlAndMjBean> newList = BhdlUtil.parseBeanList(tuban.getFieldValue("f_bhdl"));
                                if (oldList != null && newList != null) {
                                    if (oldList.size() == newList.size()) {
                                        changed = false;
                                        for (int i = 0; i < oldList.size(); i++) {
                                            if (!oldList.get(i).getMj().equals(newList.get(i).getMj())) {
                                                changed = true;
                                                break;
                                            }
                                        }
                                    }
                                } else if (oldList == null && newList == null) {
                                    changed = false;
                                }
                                if (changed) {
                                    // The snackbar is shown only when this record also has a
                                    // temporarily saved local copy.
                                    if (dbHelper.isTempSaved(currentTuban.getFid())) {
                                        Snackbar.make(contentView,
                                                "该图斑已被他人巡查提交，本地暂时保存的数据将被覆盖。点击确定按钮，接口数据更新到本地db,并删除临时保存db里的该条数据",
                                                Snackbar.LENGTH_LONG
                                        ).setAction("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                                    }
                                }
                                // A local copy of readOnly is used so the field itself is not
                                // changed. notEditType comes from LownerConfigInfo only for
                                // editable records that have a config, and is 0 otherwise. A
                                // read-only record with child records is shown editable with type
                                // 3.
                                boolean readOnly = ConfigTaskTubanNewDetailMgr.this.readOnly;
                                int notEditType;
                                LownerConfigInfo config;
                                if (!readOnly && (config = ConfigTaskDbHelper.getInstance()
                                        .getLownerConfigInfo(taskInfo.f_bizid)) != null) {
                                    notEditType = LownerConfigInfo.getTaskNotEditType(config.origin, config.endTime);
                                } else {
                                    notEditType = 0;
                                }
                                //只读状态下有子图斑时，按类型3以可编辑方式显示
                                if (readOnly && CollectionUtils2.isNotEmpty(tuban.getChildTaskTubanList())) {
                                    notEditType = 3;
                                    readOnly = false;
                                }
                                // The reloaded record is handed to the manager registered for
                                // currentTabId, which shows it with the current taskFieldMap.
                                BaseTaskDetailMgr mgr = mUiMgr.findMgr(currentTabId);
                                mgr.showTubanDetail(
                                        readOnly, notEditType, taskInfo, tuban, taskFieldMap, null, false, false
                                );
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Reached after the three retries are used up, since doGetTbReviewStage
                        // always asks for another retry.
                        ToastUtil.showMsg(mContext, "获取图斑更新数据出错...:" + throwable.getMessage());
                    }
                });
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    /**
     * Called from applyGeometry with the map geometry hex string. getBasic is false when
     * fieldValueMap already holds f_shape or f_shape1; applyGeometry has just put mapWkt into both
     * keys, so from there it is false for any non-empty mapWkt. Both outcomes end in
     * refreshAfterUpdate, so the screen refreshes even when the request fails.
     */
    private void loadBasicInfo(final String bhdl) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setTitle("信息获取中，请稍后...");
        if (ContextUtil.isDestroyed(mContext)) {
            return;
        }
        progressDialog.show();
        // Observable.just(1) only starts the chain. Because of subscribeOn, both map steps run on
        // an io thread.
        Disposable disposable = Observable.just(1)
                .map(new Function<Integer, Map<String, String>>() {
                    @Override
                    public Map<String, String> apply(Integer status) throws Exception {
                        boolean getBasic = true;
                        String bzdkStr = fieldValueMap.get("f_shape");
                        if (!TextUtils.isEmpty(bzdkStr) || !TextUtils.isEmpty(fieldValueMap.get("f_shape1"))) {
                            getBasic = false;
                        }
                        Map<String, String> map = new HashMap<>();
                        TaskInterface taskInterface = TaskInterface.getInstance(mContext);
                        boolean ret = taskInterface.getBasicInfo(taskInfo.f_bizid, bhdl, getBasic, map, errorBuffer);
                        // A failed request is only logged. The map stays empty and the next step
                        // handles that case.
                        if (!ret) {
                            LogUtil2.log("haha", "getBasicInfo error: " + errorBuffer);
                        }
                        return map;
                    }
                })
                .map(new Function<Map<String, String>, List<TaskField>>() {
                    @Override
                    public List<TaskField> apply(Map<String, String> stringStringMap) throws Exception {
                        // RxJava's map does not accept a null result, so an empty response becomes
                        // an error and reaches the error consumer, which also runs
                        // refreshAfterUpdate.
                        if (stringStringMap.isEmpty()) return null;
                        List<TaskField> modifiedList = new ArrayList<>();
                        for (TaskField it : currentTuban.getTaskFields()) {
                            if (stringStringMap.containsKey(it.f_fieldname)) {
                                Object value = stringStringMap.get(it.f_fieldname);
                                // Empty values and the text "null" are skipped. Decimal and int
                                // fields are parsed with 0 as default, so "12.5" in a decimal
                                // field gives 12.5 and "abc" in an int field gives 0.
                                if (TextUtils.isEmpty((String) value) || "null".equals(value)) {
                                    continue;
                                }
                                if (it.isDecimal()) {
                                    value = NumberUtils.parseDouble((String) value, 0.0);
                                } else if (it.isInt()) {
                                    value = NumberUtils.parseInt((String) value, 0);
                                }
                                it.setValue(value);
                                modifiedList.add(it);
                            }
                        }
                        return modifiedList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<TaskField>>() {
                    @Override
                    public void accept(List<TaskField> modifiedList) throws Exception {
                        progressDialog.dismiss();
                        // Only fields whose values were actually set are pushed to the tab
                        // fragments.
                        if (CollectionUtils2.isNotEmpty(modifiedList)) {
                            //更改了值
                            for (TaskField it : modifiedList) {
                                notifyTabFragments(it.f_fieldname, it.value);
                            }
                        }
                        refreshAfterUpdate();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        progressDialog.dismiss();
                        refreshAfterUpdate();
                    }
                });
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    /**
     * Only for tasks that canApprove. The current approveCount is pushed to the first tab whose
     * name contains 外业, and records are requested only when the count is positive. The result goes
     * to that same tab, and a failure just closes the dialog.
     */
    private void loadApproveRecords() {
        if (taskInfo == null || !taskInfo.canApprove()) return;
        if (approveCount >= 0 && tab3Fragments != null && tab3Fragments.size() > 0) {
            for (String key : tab3Fragments.keySet()) {
                if (key != null && key.contains("外业")) {
                    final ConfigTaskTab3Fragment fragment = tab3Fragments.get(key);
                    fragment.setApproveCount(approveCount);
                    break;
                }
            }
        }
        if (taskInfo.isXc()) {
            if (approveCount <= 0) return;
        } else {
            if (approveCount <= 0) return;
        }
        // Set before the context check below. If the context is destroyed, the request is skipped
        // and the other loaders will not try again for this record.
        approveRequested = true;//开始请求
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setMessage("审核信息获取中，请稍后……");
        if (ContextUtil.isDestroyed(mContext)) {
            return;
        }
        progressDialog.show();
        Disposable disposable = Observable
                .create(new ObservableOnSubscribe<List<ApproveRecordBean>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<ApproveRecordBean>> emitter) throws Exception {
                        List<ApproveRecordBean> responseResult = new ArrayList<>();
                        ReviewInterface reviewInterface = ReviewInterface.getInstance(mContext);
                        boolean result = reviewInterface.getApproveRecord(taskInfo.f_bizid, getTubanId(), responseResult, errorBuffer);
                        if (result) {
                            emitter.onNext(responseResult);
                            emitter.onComplete();
                        } else {
                            // Throwing here sends errorBuffer's text to the error consumer.
                            throw new Exception(errorBuffer.toString());
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ApproveRecordBean>>() {
                    @Override
                    public void accept(List<ApproveRecordBean> beans) throws Exception {
                        if (!ContextUtil.isDestroyed(mContext) && progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (tab3Fragments != null && tab3Fragments.size() > 0) {
                            for (String key : tab3Fragments.keySet()) {
                                if (key != null && key.contains("外业")) {
                                    final ConfigTaskTab3Fragment fragment = tab3Fragments.get(key);
                                    fragment.setApproveRecords(beans);
                                    break;
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (!ContextUtil.isDestroyed(mContext) && progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                });
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    /**
     * Tasks that are not gdjcph get onGetLastOutCome(null) at once, without a request. Otherwise a
     * separate dialog is shown and the outcome is fetched by getTbbh(). If the context is
     * destroyed by the time the result arrives, neither the dialog nor the callback is touched.
     */
    private void loadLastOutCome(final LastOutComeCallback callback) {
        if (taskInfo == null || !taskInfo.isGdjcph()) {
            if (callback != null) {
                callback.onGetLastOutCome(null);
            }
            return;
        }
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage("数据获取中，请稍后……");
        if (ContextUtil.isDestroyed(mContext)) {
            // Returning here calls no callback, so the caller's flow stops.
            return;
        }
        dialog.show();
        Disposable disposable = Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        StringBuilder responseResult = new StringBuilder();
                        XcInterface xcInterface = XcInterface.getInstance(mContext);
                        boolean result = xcInterface.getLastOutComeByTbbh(taskInfo.f_bizid, getTbbh(), responseResult, errorBuffer);
                        if (result) {
                            emitter.onNext(responseResult.toString());
                        } else {
                            throw new Exception(errorBuffer.toString());
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String outCome) throws Exception {
                        if (ContextUtil.isDestroyed(mContext)) {
                            return;
                        }
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onGetLastOutCome(outCome);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (ContextUtil.isDestroyed(mContext)) {
                            return;
                        }
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onFail(throwable.getMessage());
                        }
                    }
                });
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    /**
     * Result of loadLastOutCome. onGetLastOutCome receives null for tasks that are not gdjcph.
     */
    private interface LastOutComeCallback {

        void onFail(String errorMsg);
        void onGetLastOutCome(String lastOutCome);}

    private String getXcid() {
        // Returns null when no record is open.
        if (currentTuban == null)
            return null;
        return currentTuban.getFieldValue("f_xcid");
    }

    /**
     * Rebuilds mapPositions from f_ixcjg_n1, read as a JSON array of [x, y] arrays. Entries with
     * fewer than two numbers are skipped, and on a parse error the points read so far are kept, so
     * "[[1,2],[3],[5,6]]" gives (1,2) and (5,6).
     */
    private void loadPolygonPoints() {
        if(mapPositions == null) {
            mapPositions = new ArrayList<>();
        } else {
            mapPositions.clear();
        }

        String points =  getOutcomeValue();
        if(TextUtils.isEmpty(points))
            return;
        List<MapPos> list = new ArrayList<>();
        try{
            JSONArray jsonArray = new JSONArray(points);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONArray temp = jsonArray.getJSONArray(i);
                    if(temp.length() > 1) {
                        MapPos pt = new MapPos(temp.getDouble(0), temp.getDouble(1));
                        mapPositions.add(pt);
                    }
                }
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Closes the ring by repeating the first coordinate at the end. JTS needs a closed ring of at
     * least four coordinates, so fewer than three positions make createLinearRing throw.
     */
    private Polygon buildPolygon(List<MapPos> mapPositions){
        Coordinate[] coord = new Coordinate[mapPositions.size() + 1];
        for (int i = 0; i < mapPositions.size(); i++) {
            coord[i] = new Coordinate(mapPositions.get(i).getX(), mapPositions.get(i).getY());
        }
        coord[mapPositions.size()] = coord[0];
        // 创建一个包含环形的多边形
        GeometryFactory fac = new GeometryFactory();
        LinearRing linear = fac.createLinearRing(coord);

        return  fac.createPolygon(linear, null);
    }

    /**
     * Image URL field used by downloadXcImage; null when no record is open.
     */
    private String getIxcjgtpd(){
        if(currentTuban == null)
            return null;

        return currentTuban.getFieldValue("f_ixcjgtpd");
    }

    /**
     * 获取图斑审核阶段，阶段变化时通知外业页签
     */
    private void refreshReviewStage() {
        // Skipped entirely when skipReviewStage is set. For records the user created, the request
        // is made only in status 4, 5 or 8, and status 2 is assumed when f_status cannot be
        // parsed.
        if (skipReviewStage)
            return;
        int ismycreate = NumberUtils.parseInt(currentTuban.getFieldValue("f_ismycreate"), 0);
        if (ismycreate == 1) {
            int status = NumberUtils.parseInt(currentTuban.getFieldValue("f_status"), 2);
            boolean change = status == 4 || status == 5 || status == 8;
            if (!change){
                return;
            }
        }

        ProgressDilogUtil.getProgressDialog(mContext).setTitle("获取图斑审核状态...");
        // Failed requests are retried up to three times, as decided by doRetry. A final
        // failure is swallowed and reviewStage keeps its old value.
        Disposable disposable = ConfigTaskUtil2.requestReviewStage(mContext,
                taskInfo.f_bizid, currentTuban.getFid()).retry(3, e -> doRetry(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Exception {
                        // Read from the same preference key as in loadBhdlFromServer. Only a
                        // changed stage updates reviewStage and the 外业 tab, and requests the
                        // approve records once per record.
                        int stage = (Integer) PreferenceUtil.get(mContext, "user_" + mApp.getUserID(),"review_stage_" +  taskInfo.f_bizid + "_" + currentTuban.getFid(), 0);
                        if(reviewStage != stage) {
                            reviewStage = stage;
                            if(tab3Fragments != null && tab3Fragments.size() > 0){
                                for (String key:tab3Fragments.keySet()) {
                                    if(key != null && key.contains("外业")){
                                        tab3Fragments.get(key).setReviewStage(reviewStage);
                                        break;
                                    }
                                }
                            }
                            if(reviewStage > 0 && !approveRequested) {
                                approveRequested = true;
                                loadApproveRecords();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });


        if (compositeDisposable == null)
            compositeDisposable = new CompositeDisposable();
        compositeDisposable.add(disposable);
    }

    /**
     * Only for xc tasks. The request runs on an io thread, and a failure is only logged. Whatever
     * results were collected, possibly none, are still copied into local media and passed on: to
     * the first tab whose name contains 基本, then to a media reload in the photo fragment by its
     * concrete type, then to a UI refresh.
     */
    private void loadXcHistory() {
        ConfigTaskInfo info = taskInfo;
        if (info == null || !info.isXc())
            return;

        if (progressDialog == null){
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setMessage("巡查记录获取中，请稍后……");
        if (ContextUtil.isInvalid(mContext))
            return;
        progressDialog.show();

        final List<IQueryBean> results = new ArrayList<>();
        Disposable disposable = Observable.create(new ObservableOnSubscribe<List<IQueryBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<IQueryBean>> e) throws Exception {
                if(!XcInterface.getInstance(mContext).getXcTbHistory(getTbbh(), taskInfo.f_bizid, results, errorBuffer)) {
                    LogUtil2.d("iquery", "getXcHistory error: " + errorBuffer);
                }
                // Runs on the io thread before the UI update, so the photo fragment's reload
                // afterwards sees the copied media rows.
                copyHistoryMedia(results);
                e.onNext(results);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<IQueryBean>>() {
                    @Override
                    public void accept(List<IQueryBean> results) throws Exception {
                        if (tab3Fragments != null && tab3Fragments.size() > 0) {
                            for (String key:tab3Fragments.keySet()) {
                                if(key != null && key.contains("基本")){
                                    tab3Fragments.get(key).setXcHistory(results);
                                    break;
                                }
                            }
                        }
                        if (photoFragment != null){
                            // Each photo fragment type has its own reload method, so the branch
                            // picks it by concrete class. Other types are not reloaded.
                            if (photoFragment instanceof ConfigTaskAutoUiPhotoFragment) {
                                ((ConfigTaskAutoUiPhotoFragment) photoFragment).reloadMediaList();
                            } else if (photoFragment instanceof ConfigTaskAutoUiGroupPhotoFragment) {
                                ((ConfigTaskAutoUiGroupPhotoFragment) photoFragment).refreshMediaList(false);
                            } else if (photoFragment instanceof ConfigTaskAutoUiGroupPhotoVerticalFragment) {
                                ((ConfigTaskAutoUiGroupPhotoVerticalFragment) photoFragment).reloadMedias(false);
                            }
                        }
                        refreshUi();
                        if (ContextUtil.isInvalid(mContext))
                            return;
                        progressDialog.dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (ContextUtil.isInvalid(mContext))
                            return;
                        progressDialog.dismiss();
                    }
                });
        if (compositeDisposable == null)
            compositeDisposable = new CompositeDisposable();
        compositeDisposable.add(disposable);
    }

    /**
     * 建立矩形wkt
     * @return
     */
    private String buildRectangleWkt(){
        // Parses f_ixcjg_n1 as loadPolygonPoints does and builds a rectangle WKT from the first
        // two points as opposite corners, in the same order as overlayImageFile. Points (0,0) and
        // (20,10) give corners (0,10), (20,10), (20,0), (0,0). Fewer than two points, or a parse
        // error, give null.
        String points =  getOutcomeValue();
        if(TextUtils.isEmpty(points))
            return null;
        try{
            JSONArray jsonArray = new JSONArray(points);
            int size = jsonArray.length();
            if(size == 0) {
                return null;
            }
            List<MapPos> mapPositionList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                JSONArray temp = jsonArray.getJSONArray(i);
                if(temp.length() > 1) {
                    MapPos pt = new MapPos(temp.getDouble(0), temp.getDouble(1));
                    mapPositionList.add(pt);
                }
            }
            if(CollectionUtils2.isEmpty(mapPositionList)){
                return null;
            }
            if(mapPositionList.size() >= 2 ){
                MapPos temp1=mapPositionList.get(0);
                MapPos temp2=mapPositionList.get(1);

                MapPosVector pvRect = new MapPosVector();
                pvRect.add(new MapPos(temp1.getX(), temp2.getY()));
                pvRect.add(temp2);
                pvRect.add(new MapPos(temp2.getX(), temp1.getY()));
                pvRect.add(temp1);
                PolygonGeometry geom = new PolygonGeometry(pvRect);
                return WktUtils.toWkt(geom);
            }

        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    private void loadLastBhdl(final LastBhdlCallback callback) {
        // Tasks that are not xc get onGetLastBhdl(null) at once. Otherwise the last values are
        // fetched by getTbbh() and handed to every tab fragment, then to the callback. If the
        // context has become invalid, the tabs are still updated, but the dialog stays and the
        // callback is not called.
        ConfigTaskInfo info = taskInfo;
        if (info == null || !info.isXc()){
            if(callback != null)
                callback.onGetLastBhdl(null);
            return;
        }

        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage("数据获取中，请稍后……");
        // Returning here calls no callback, so packAndUpload does nothing further.
        if (ContextUtil.isInvalid(mContext))
            return;
        dialog.show();

        Disposable disposable = Observable.create(new ObservableOnSubscribe<List<BhdlAndMjBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BhdlAndMjBean>> e) throws Exception {
                List<BhdlAndMjBean> results = new ArrayList<>();
                if(!XcInterface.getInstance(mContext).getLastBhdlByTbbh(getTbbh(), taskInfo.f_bizid, results, errorBuffer))
                    throw new Exception(errorBuffer.toString());
                e.onNext(results);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<BhdlAndMjBean>>() {
                    @Override
                    public void accept(List<BhdlAndMjBean> results) throws Exception {
                        if (tab3Fragments != null && tab3Fragments.size() > 0) {
                            for (String key:tab3Fragments.keySet()) {
                                tab3Fragments.get(key).setLastBhdl(results);
                            }
                        }

                        if (ContextUtil.isInvalid(mContext))
                            return;
                        dialog.dismiss();
                        if(callback != null)
                            callback.onGetLastBhdl(results);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (ContextUtil.isInvalid(mContext))
                            return;
                        dialog.dismiss();
                        if(callback != null)
                            callback.onFail(throwable.getMessage());
                    }
                });
        if (compositeDisposable == null)
            compositeDisposable = new CompositeDisposable();
        compositeDisposable.add(disposable);
    }

    private void loadXcWkt(final XcWktCallback callback) {
        // Offline login, no network and an empty f_xcid are reported through onFail synchronously,
        // before any request. The WKT from getWktByXcid arrives through onSuccess on the main
        // thread.
        if (!mApp.isOnlineLogin()) {
            if(callback != null)
                callback.onFail("离线登录状态，不支持使用该功能!");
            return;
        }

        if (!NetworkUtil2.isNetworkAvailable(mContext)) {
            if(callback != null)
                callback.onFail("当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        if (TextUtils.isEmpty(this.getXcid())) {
            if(callback != null)
                callback.onFail("xcid为空");
            return;
        }

        if (compositeDisposable == null)
            compositeDisposable = new CompositeDisposable();
        Disposable disposable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                StringBuffer wkt = new StringBuffer();
                if (!XcInterface.getInstance(mContext).getWktByXcid(getXcid(), wkt, errorBuffer))
                    throw new Exception(errorBuffer.toString());
                e.onNext(wkt.toString());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String wkt) throws Exception {
                        if (callback != null)
                            callback.onSuccess(wkt);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null)
                            callback.onFail(throwable.getMessage());
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
        compositeDisposable.add(disposable);
    }


    /**
     * 绑定fields
     * @param infos
     * @param regionList
     */
    private void bindTabFields(List<TabTaskInfo> infos, ConfigTaskTuban regionList) {
        // For each tab with group entries, collects the record's fields whose names match those
        // entries, in entry order. info.f_id is set only when f_id comes before the matching field
        // in the scan, because the inner loop stops at the match. Tabs without entries keep their
        // previous fields.
        if (CollectionUtils2.isNotEmpty(infos)) {
            List<TaskField> fields = null;
            for (TabTaskInfo info :
                    infos) {
                if (CollectionUtils2.isNotEmpty(info.infos)) {
                    fields = new ArrayList<>();
                    for (TaskGroupInfo taskGroupInfo :
                            info.infos) {
                        if (regionList != null) {
                            for (TaskField field :
                                    regionList.getTaskFields()) {
                                if("f_id".equals(field.f_fieldname))
                                    info.f_id = field.getStrValue();
                                if (field.f_fieldname.equals(taskGroupInfo.f_filedname)) {
                                    fields.add(field);
                                    break;
                                }
                            }
                        }
                    }
                    info.fields = fields;
                }
            }
        }
    }


    /**
     * 绑定fields，并记录f_speak、f_spot所在页签的名称
     */
    private void bindTabFieldsAndTabNames(List<TabTaskInfo> infos) {
        // Same binding as bindTabFields, but always over currentTuban. It also records the tab
        // holding f_speak in currentTabKey and the tab holding f_spot in currentTabName; when
        // several tabs hold them, the last one wins.
        if (CollectionUtils2.isNotEmpty(infos)) {
            List<TaskField> fields = null;
            for (TabTaskInfo info :
                    infos) {
                if (CollectionUtils2.isNotEmpty(info.infos)) {
                    fields = new ArrayList<>();
                    for (TaskGroupInfo taskGroupInfo :
                            info.infos) {
                        if("f_speak".equals(taskGroupInfo.f_filedname)){
                            currentTabKey = info.tabName;
                        } else if("f_spot".equals(taskGroupInfo.f_filedname)){
                            currentTabName = info.tabName;
                        }
                        // This uses the manager's own tuban, not a passed-in record.
                        if (currentTuban != null) {
                            for (TaskField field :
                                    currentTuban.getTaskFields()) {
                                if("f_id".equals(field.f_fieldname))
                                    info.f_id = field.getStrValue();
                                if (field.f_fieldname.equals(taskGroupInfo.f_filedname)) {
                                    fields.add(field);
                                    break;
                                }
                            }
                        }
                    }
                    info.fields = fields;
                }
            }
        }
    }
    /**
     * Created in loadTaskLayout only when the task has a child task.
     */
    private ConfigTaskGroupHelper childAutoHelper;
    String cachedValue = null;

    /**
     * Returns true for a null record or field list. The TAB group entries are applied to the
     * record first. For xc tasks with f_sdqk "1", every valid f_bhdl entry must also be complete.
     * Then each non-nullable field must be f_shape or f_shape1, a region field while
     * regionEntities is non-empty, or pass isNullableSatisfied. Any failure shows validation error
     * 6 and returns false; isCurrentTubanComplete and updateTubanStatus rely on this.
     */
    private boolean checkRequiredFields(ConfigTaskTuban tuban) {
        if (null == tuban) {
            return true;
        }

        List<TaskField> fields = tuban.getTaskFields();
        if (fields == null) {
            return true;
        }

        // 找到tab组
        List<TaskGroupInfo> infos = autoHelper.getTaskGroupInfosByGroupCode(GroupCode.TAB);
        ConfigTaskFieldUtil.applyGroupInfos(tuban, infos);

        // 小查任务且 f_sdqk 为 1 时，校验变化地类面积信息是否填写完整
        boolean flag = false;
        if (taskInfo.isXc()) {
            String sdqkFieldValue = "";
            for (TaskField field : fields) {
                if ("f_sdqk".equals(field.f_fieldname)) {
                    sdqkFieldValue = field.getStrValue();
                    break;
                }
            }
            boolean isNeedCheckInOut = "1".equals(sdqkFieldValue);
            if (isNeedCheckInOut) {
                String bhdlFieldValue = "";
                String tbdlFieldValue = "";
                String zxsjkdlFieldValue = "";
                // Stops scanning once all three values are found.
                int findValueCount = 0;
                for (TaskField field : fields) {
                    if ("f_bhdl".equals(field.f_fieldname)) {
                        bhdlFieldValue = field.getStrValue();
                        findValueCount++;
                    } else if ("f_zxsjkdl".equals(field.f_fieldname)) {
                        zxsjkdlFieldValue = field.getStrValue();
                        findValueCount++;
                    } else if ("f_tbdl_n1".equals(field.f_fieldname)) {
                        tbdlFieldValue = field.getStrValue();
                        findValueCount++;
                    }

                    if (findValueCount == 3) {
                        break;
                    }
                }

                // The second argument is true only for gdjcph tasks whose f_tbdl_n1 or f_zxsjkdl
                // code is in the first configured list. Three valid entries with only two
                // complete, or no complete entries at all, set flag.
                List<BhdlAndMjBean> notNullMjBlist = BhdlUtil.parseCompleteBeanList(bhdlFieldValue, taskInfo != null && taskInfo.isGdjcph() && BhdlUtil.isCodeInFirstList(mApp.getGdjcConfigs(), tbdlFieldValue, zxsjkdlFieldValue));
                List<BhdlAndMjBean> validList = BhdlUtil.parseValidBeanList(bhdlFieldValue);
                int validCount = validList == null ? 0 : validList.size();
                if (CollectionUtils2.isEmpty(notNullMjBlist) || notNullMjBlist.size() != validCount) {
                    flag = true;
                }
            }
        }

        if (flag) {
            showValidationError(6);
            return false;
        }
        for (TaskField field : fields) {
            LogUtil2.i("haha", "isAllNotNullableFieldHasValue field.f_fieldname: " + field.f_fieldname
                    + ", f_alias: " + field.f_alias
                    + ", value: " + field.value
                    + ", canBeNull(): " + field.canBeNull()
                    + ", f_nullable: " + field.f_nullable
                    + ", f_isoutwork: " + field.f_isoutwork
                    + ", f_fieldinneroutersys: " + field.f_fieldinneroutersys);

            // Fields that pass any of the three tests fall into the empty branch and are accepted.
            if (!field.canBeNull()) {
                if (("f_shape".equals(field.f_fieldname) || "f_shape1".equals(field.f_fieldname))
                        || (CollectionUtils2.isNotEmpty(regionEntities) && isRegionField(field))
                        || isNullableSatisfied(field)) {
                } else {
                    showValidationError(6);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * The result equals field.isValueMatchNullable(). A non-nullable sign field that does not
     * match also yields false.
     */
    private boolean isNullableSatisfied(TaskField field) {
        boolean isNullSatisfied = field.isValueMatchNullable();
        if (!isNullSatisfied && !field.canBeNull()) {
            if (isSignField(field)) {
                return !isSignField(field);
            }
        }
        return isNullSatisfied;
    }

    /**
     * Clears errMsg and returns true for tasks that are not gdjcph. With f_sdqk "1" and an
     * incomplete f_bhdl, it shows error 6, writes the record (insert or update), releases
     * resources and resets media before returning false, so each such failing call also saves.
     * Otherwise the result is matchesBhdlCodes over the four values, with a message when that
     * fails. The four values are cast to String.
     */
    private boolean validateBeforeSubmit(StringBuffer errMsg) {
        errMsg.setLength(0);
        if (taskInfo == null || !taskInfo.isGdjcph()) {
            return true;
        }

        String tbdlFieldValue = null;
        String bhdlFieldValue = null;
        String sdqkFieldValue = null;
        String zxsjkdlFieldValue = null;
        int findedValueCount = 0;
        List<TaskField> fields = currentTuban.getTaskFields();
        for (TaskField field : fields) {
            if ("f_tbdl_n1".equals(field.f_fieldname)) {
                tbdlFieldValue = (String) field.value;
                findedValueCount++;
            } else if ("f_zxsjkdl".equals(field.f_fieldname)) {
                zxsjkdlFieldValue = (String) field.value;
                findedValueCount++;
            } else if ("f_bhdl".equals(field.f_fieldname)) {
                bhdlFieldValue = (String) field.value;
                findedValueCount++;
            } else if ("f_sdqk".equals(field.f_fieldname)) {
                sdqkFieldValue = (String) field.value;
                findedValueCount++;
            }

            // Stops once all four values are found.
            if (findedValueCount == 4) {
                break;
            }
        }

        if ("1".equals(sdqkFieldValue)) {
            final List<BhdlAndMjBean> notNullMjBlist = BhdlUtil.parseCompleteBeanList(bhdlFieldValue,
                    taskInfo != null && taskInfo.isGdjcph() && BhdlUtil.isCodeInFirstList(mApp.getGdjcConfigs(), tbdlFieldValue, zxsjkdlFieldValue));
            List<BhdlAndMjBean> validList = BhdlUtil.parseValidBeanList(bhdlFieldValue);
            int validCount = validList == null ? 0 : validList.size();
            if (CollectionUtils2.isEmpty(notNullMjBlist) || notNullMjBlist.size() != validCount) {
                showValidationError(6);
                if (isNewTuban) {
                    if (!dbHelper.insertData(currentTuban, errMsg)) {
                        ToastUtil.showToast(mContext, errMsg.toString());
                    }
                } else {
                    // 更新数据
                    String whereClause = ("f_id =? ");
                    String[] args = null;
                    args = new String[]{getTubanId()};
                    dbHelper.updateData(currentTuban, whereClause, args);
                }
                releaseResources();
                resetMedia();
                errMsg.append("请填写必填信息再提交");
                return false;
            }
        }

        boolean isValid = XcTaskUtil.matchesBhdlCodes(mApp.getGdjcConfigs(), tbdlFieldValue, zxsjkdlFieldValue, sdqkFieldValue, bhdlFieldValue);
        if (!isValid) {
            errMsg.append("您所选择的地类不属于耕地流入流出，无法提交上级，请选择后重新提交。");
        }
        return isValid;
    }

    /**
     * Without tab configuration, only f_sign counts as a sign field. Otherwise a field counts when
     * any tab entry with the same name has the sign type.
     */
    private boolean isSignField(TaskField field) {
        if (field == null || TextUtils.isEmpty(field.f_fieldname)) {
            return false;
        }

        List<TabTaskInfo> list = autoHelper.getTabInfos();
        if (CollectionUtils2.isEmpty(list)) {
            return "f_sign".equals(field.f_fieldname);
        }

        for (TabTaskInfo tabTaskInfo : list) {
            List<TaskGroupInfo> infos = tabTaskInfo.infos;
            if (CollectionUtils2.isNotEmpty(infos)) {
                for (TaskGroupInfo info : infos) {
                    if (field.f_fieldname.equals(info.f_filedname)) {
                        if (info.isSignType()) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * An existing local file for the field's sign media means the photo is present. Otherwise the
     * field's own value, cast to String, decides.
     */
    private boolean isPhotoMissing(TaskField field) {
        if (field == null || TextUtils.isEmpty(field.f_fieldname)) {
            return false;
        }

        Media media = dbHelper.getSignMedia(getTubanId(), field.f_fieldname, errorBuffer);
        if (media != null && !TextUtils.isEmpty(media.getLocalPath()) && new File(media.getLocalPath()).exists()) {
            return false;
        }
        return field.value == null || TextUtils.isEmpty((String) field.value);
    }

    private boolean hasSubmitter() {
        // True when f_submit_userid holds any non-empty value.
        String submitter = currentTuban.getFieldValue("f_submit_userid");
        return !TextUtils.isEmpty(submitter);
    }

    // 获取图斑审核状态失败时，在主线程处理错误，返回 true 以继续重试
    private boolean doGetTbReviewStage(Throwable throwable) throws Exception {
        // Used as the retry predicate in loadBhdlFromServer. It posts an UpdateErrorToastTask to
        // the UI thread and always returns true, so retry(3) resubscribes three times before the
        // error consumer runs.
        ThreadUtil2.runOnUiThread(new UpdateErrorToastTask(this, throwable));
        return true;
    }

    // 记录获取图斑审核状态失败的日志，返回 true 以继续重试
    private static boolean doRetry(Throwable throwable) throws Exception {
        // Predicate for refreshReviewStage's retry. It only logs and always returns true.
        if (throwable != null) {
            LogUtil2.e("haha", "getTbReviewStage: 获取图斑审核状态失败,正在重试..." + throwable.getMessage());
        }
        return true;
    }

    /**
     * Runs on a background thread, started from loadRegions. Regions are appended to regionList
     * and matched only when the request succeeds; on failure the list stays as loadRegions cleared
     * it.
     */
    private void loadRegionsOnline() {
        StringBuffer sb = new StringBuffer();
        ArrayList<RegionEntity> list = new ArrayList<>();
        boolean ok = TaskInterface.getInstance(mContext).getRegionesByTaskId(taskInfo.f_bizid, list, sb);
        if (ok) {
            regionList.addAll(list);
            matchRegionEntity();
        }
    }

    // 督察任务且矢量编号为空
    private boolean isVectorNumberEmpty() {
        // Applies only to Mitavan ducha tasks. The literal string "null" is treated the same as an
        // empty vector number.
        if (taskInfo != null && taskInfo.isMitavanDucha() && currentTuban != null) {
            String vectornumber = currentTuban.getFieldValue("vectornumber");
            return TextUtils.isEmpty(vectornumber) || "null".equals(vectornumber);
        }
        return false;
    }

    private boolean isEditableInCurrentState() {
        // Only gdjcph tasks can be editable here. checkedFlag must be set, the mode must be local,
        // taskState must not be 4, and the status must be 2 or 4.
        if (taskInfo != null && taskInfo.isGdjcph()) {
            return checkedFlag && isLocalMode() && taskState != 4 && (String.valueOf(2).equals(getTubanStatus()) || String.valueOf(4).equals(getTubanStatus()));
        }
        return false;
    }

    private void loadRegions() {
        // Online with a network, regions come from the server in the background. Otherwise they
        // come from preference file file_task_region<userId> under the task's bizid, as a JSON
        // array of objects. Empty or "null" data leaves the list empty.
        regionList.clear();
        if (mApp.isOnlineLogin() && NetworkUtil2.isNetworkAvailable(mContext)) {
            //获取范围
            ThreadUtil2.runOnBackground(() -> loadRegionsOnline());
        } else {
            String data = (String) PreferenceUtil.get(mContext, "file_task_region" + mApp.getUserID(), taskInfo.f_bizid, "");
            if (!TextUtils.isEmpty(data) && !data.equals("null")) {
                try {
                    JSONArray array = new JSONArray(data);
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            RegionEntity entity = new RegionEntity();
                            JSONObject jObject = (JSONObject) array.get(i);
                            if (jObject.has("code")) {
                                entity.setCode(jObject.getString("code"));
                            }
                            if (jObject.has("name")) {
                                entity.setName(jObject.getString("name"));
                            }
                            if (jObject.has("x")) {
                                // x and y are read as strings and parsed with 0 as default. The
                                // bounds use getDouble, which throws JSONException for a
                                // non-numeric value, and that exception empties the whole list
                                // below.
                                entity.setLon(NumberUtils.toDouble(jObject.getString("x"), 0.0));
                            }
                            if (jObject.has("y")) {
                                entity.setLat(NumberUtils.toDouble(jObject.getString("y"), 0.0));
                            }
                            if (jObject.has("xmin")) {
                                entity.setXmin(jObject.getDouble("xmin"));
                            }
                            if (jObject.has("ymin")) {
                                entity.setYmin(jObject.getDouble("ymin"));
                            }
                            if (jObject.has("xmax")) {
                                entity.setXmax(jObject.getDouble("xmax"));
                            }
                            if (jObject.has("ymax")) {
                                entity.setYmax(jObject.getDouble("ymax"));
                            }
                            if (jObject.has("straightcity")) {
                                entity.setStraightcity(NumberUtils.toInt(jObject.getString("straightcity"), 0));
                            }
                            // An entry is kept when it has both a code and a name, or when it has
                            // sub-regions.
                            if (!(TextUtils.isEmpty(entity.getCode()) || TextUtils.isEmpty(entity.getName())) || CollectionUtils2.isNotEmpty(entity.getRegionEntityList())) {
                                regionList.add(entity);
                            }
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    regionList.clear();
                }
                if (CollectionUtils2.isNotEmpty(regionList)) {
                    matchRegionEntity();
                }
            }
        }
    }

    /**
     * Detaches each tab fragment's callback and listener and copies its field values into
     * currentTuban. The callbacks are not set again here.
     */
    private void refreshTabFragments() {
        if (tab3Fragments.size() == 0) {
            return;
        }

        for (String key : tab3Fragments.keySet()) {
            ConfigTaskTab3Fragment tab3Fragment = tab3Fragments.get(key);
            tab3Fragment.setCallback(null);
            tab3Fragment.setListener(null);

            syncTabFieldValues(tab3Fragment.getTabInfo());
        }
    }

    /**
     * Copies each tab field's value into the currentTuban field with the same name. Names that
     * currentTuban lacks are skipped.
     */
    private void syncTabFieldValues(TabTaskInfo tabTaskInfo) {
        if (tabTaskInfo == null) {
            return;
        }

        List<TaskField> tabFields = tabTaskInfo.fields;
        for (TaskField tabField : tabFields) {
            if (currentTuban == null) {
                continue;
            }

            List<TaskField> currentFields = currentTuban.getTaskFields();
            for (TaskField currentField : currentFields) {
                if (tabField.f_fieldname.equals(currentField.f_fieldname)) {
                    currentField.setValue(tabField.getValue());
                    break;
                }
            }
        }
    }

    /**
     * Builds the whole layout for a record. The database helper, extra columns, child helpers,
     * fieldValueMap, flags and media come first. Then the tab headers and fragments are created
     * and added in one transaction that is executed at once. Last come the default tab, a series
     * of refresh steps, button visibility, regions and the enabled state. showTubanDetail calls
     * this after setting taskInfo and currentTuban.
     */
    private void loadTaskLayout(ConfigTaskTuban tuban, ConfigTaskInfo info, boolean canLocation) {
        //1.构造数据库并赋值
        dbPathValue = PathConstants.DB_DIR + File.separator + info.f_tablename + ".db";
        // The helper is built with currentTuban's fields, not those of the tuban argument, so
        // currentTuban must already be set.
        dbHelper = ConfigTaskDbFactory.create(mContext, dbPathValue, info.f_tablename
                , currentTuban.getTaskFields());
        ensureExtraColumns();
        if (regionEntities == null) {
            regionEntities = new ArrayList<>();
        }
        if (hasChildTaskInfo(info)) {
            // Takes the first key that childFieldMap yields. With several child tasks, only that
            // one is used.
            childTaskInfo = (ConfigTaskInfo) childFieldMap.keySet().iterator().next();
            childDbHelper = ConfigTaskDbFactory.create(mContext, dbPathValue, childTaskInfo.f_tablename, childFieldMap.get(childTaskInfo));
            childAutoHelper = ConfigTaskGroupFactory.getFactory().getConfigTaskGroupHelper(dbPathValue, childTaskInfo.f_tablename);
        }

        List<TaskField> fields = tuban.getTaskFields();
        // Only the listed key fields are cached as strings in fieldValueMap. onClick and other
        // checks read them from there.
        fieldValueMap.clear();
        for (TaskField field : fields) {
            if ("f_id".equals(field.f_fieldname) || "f_pid".equals(field.f_fieldname)
                    || "f_shape".equals(field.f_fieldname) || "f_shape1".equals(field.f_fieldname)
                    || "f_requestid".equals(field.f_fieldname) || "f_status".equals(field.f_fieldname)
                    || "f_lat".equals(field.f_fieldname) || "f_lon".equals(field.f_fieldname)
                    || "f_tbmj".equals(field.f_fieldname) || "f_ismycreate".equals(field.f_fieldname)
                    || "f_tbbh".equals(field.f_fieldname) || "f_qlr".equals(field.f_fieldname)
                    || FIELD_SFYDJZL.equals(field.f_fieldname) || "f_zdwz".equals(field.f_fieldname)
                    || "f_data_id".equals(field.f_fieldname) || "f_theone".equals(field.f_fieldname)){
                fieldValueMap.put(field.f_fieldname, field.getStrValue());
            } else if ("f_gdlrlc".equals(field.f_fieldname)) {
                // null gives true and "0" gives true, while "1" gives false. A non-numeric value
                // takes toInt's default 1 and gives false.
                checkedFlag = !(field.getValue() != null && NumberUtils.toInt(field.getStrValue(), 1) != 0);
            } else if ("f_submit_userid".equals(field.f_fieldname)) {
                dirtyFlag = field.getStrValue("").equals(mApp.getUserID());
            }
        }

        mediaList.clear();
        // Online, media come from the task database; offline, from cachedMedias.
        if (!isOffline) {
            List<Media> taskMediaList = dbHelper.getMediasByTbId(tuban.getFid(), errorBuffer);
            if (taskMediaList != null) {
                mediaList.addAll(taskMediaList);
            }

            refreshMediaList();
        } else {
            if (CollectionUtils2.isNotEmpty(cachedMedias)) {
                mediaList.addAll(cachedMedias);
            }
        }
        showLayout();

        if (taskInfo != null && !TextUtils.isEmpty(taskInfo.getPicTabName())) {
            picTabView.setText(taskInfo.getPicTabName());
        } else {
            picTabView.setText("实地照片");
        }

        if (taskInfo != null && taskInfo.needShowAttachTab()) {
            attachTab.setVisibility(View.VISIBLE);
            attachTabTitle.setText("督察附件");
        } else {
            attachTab.setVisibility(View.GONE);
        }

        //从主库中获取tab
        autoHelper = ConfigTaskGroupFactory.getFactory().getConfigTaskGroupHelper(dbPathValue, info.f_tablename);
        taskGroupHelper = autoHelper;
        List<TabTaskInfo> tabInfos = autoHelper.getTabInfos();
        bindTabFieldsAndTabNames(tabInfos);
        if (CollectionUtils2.isNotEmpty(tabInfos)) {
            // Only the first three tabs get a header view. A fourth tab still gets a fragment, but
            // no header and no tabViews entry.
            for (int i = 0; i < tabInfos.size(); i++) {
                TabTaskInfo tabInfo = tabInfos.get(i);
                // Each tab fragment gets the task, its tab info, the record, whether the record is
                // new, the photographed WKT, the scroll layout and canLocation.
                ConfigTaskTab3Fragment fragment = new ConfigTaskTab3Fragment(taskInfo, tabInfo, tuban, false, isNewTuban, getPhotoedWkt(), scrollLayout, canLocation);
                tab3Fragments.put(tabInfo.tabName, fragment);
                if (i == 0) {
                    // Each header shown hides the ones after it, so with a single tab only
                    // tab0View is visible.
                    tabViews.put(tabInfo.tabName, tab0View);
                    tab0Title.setText(tabInfo.tabName);
                    tab0View.setVisibility(View.VISIBLE);
                    tab1View.setVisibility(View.GONE);
                    tab2View.setVisibility(View.GONE);
                } else if (i == 1) {
                    tabViews.put(tabInfo.tabName, tab1View);
                    tab1Title.setText(tabInfo.tabName);
                    tab1View.setVisibility(View.VISIBLE);
                    tab2View.setVisibility(View.GONE);
                } else if (i == 2) {
                    tabViews.put(tabInfo.tabName, tab2View);
                    tab2Title.setText(tabInfo.tabName);
                    tab2View.setVisibility(View.VISIBLE);
                }
            }
        }

        // isMediaVerticalLayout chooses the photo fragment's layout. Both kinds receive the child
        // task info.
        if (taskInfo.isMediaVerticalLayout()) {
            ConfigTaskAutoUiGroupPhotoVerticalFragment verticalFragment = new ConfigTaskAutoUiGroupPhotoVerticalFragment(mApp, scrollLayout, taskInfo, tuban, dbPathValue, isOffline, cachedMedias);
            photoFragment = verticalFragment;
            verticalFragment.setChildTaskInfo(childTaskInfo);
        } else {
            ConfigTaskAutoUiGroupPhotoFragment groupFragment = new ConfigTaskAutoUiGroupPhotoFragment(mApp, scrollLayout, taskInfo, tuban, dbPathValue, isOffline, cachedMedias);
            photoFragment = groupFragment;
            groupFragment.setChildTaskInfo(childTaskInfo);
        }
        photoFragment.setFragmentListener(getFragmentListener());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(com.garralin.cloudquery_leader.R.id.frame, photoFragment);

        if (taskInfo.needShowAttachTab()) {
            attachFragment = new ConfigTaskAttachFragment(mApp, taskInfo, tuban, scrollLayout);
            ft.add(com.garralin.cloudquery_leader.R.id.frame, attachFragment);
        }

        if (tab3Fragments.size() != 0) {
            for (String key : tab3Fragments.keySet()) {
                // A fragment that is already added is removed before being added again, since
                // adding an already added fragment makes the transaction throw.
                if (tab3Fragments.get(key).isAdded()) {
                    ft.remove(tab3Fragments.get(key));
                }
                ft.add(com.garralin.cloudquery_leader.R.id.frame, tab3Fragments.get(key));
                tab3Fragments.get(key).setOnKeyBoardLister(this);
            }
        }
        // executePendingTransactions runs the commit now, so the fragments are attached before
        // switchTab or showPhotoTab hides and shows them.
        ft.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();

        if (isNewTuban) {
            // A new record opens the tab whose name is the first header's text.
            switchTab(tab0Title.getText().toString());
        } else {
            //旧记录默认打开照片页
            showPhotoTab(true);
        }

        // Resets the edit flags, then runs the refresh steps in order. When isAllowed(false) is
        // false, the state is switched off.
        isReady = true;
        isYangZhi = false;
        isEdited = false;
        syncYangzhiButton();
        updateOtherTubans();
        refreshState();
        downloadXcImage();
        refreshButtons();
        loadExtras();
        loadDefaults();
        bindListeners();
        if (!isAllowed(false)) {
            updateState(false);
        }
        if (!isAttached) {
            // && binds tighter than ||. The icon is hidden for records the user created that are
            // in neither status 4 nor 5, and whenever allowNewQuery is set. A created record in
            // status 4 without allowNewQuery shows the icon.
            if ("1".equals(fieldValueMap.get("f_ismycreate")) && !String.valueOf(4).equals(getTubanStatus())  && !String.valueOf(5).equals(getTubanStatus())  || taskInfo.allowNewQuery()) {
                refreshIcon.setVisibility(View.GONE);
            } else {
                refreshIcon.setVisibility(View.VISIBLE);
            }

            // xc tasks show only actionButton1 and media-only tasks only actionButton2. Other
            // tasks keep both invisible, so they still take up space. Attached records hide all
            // three views.
            if (!taskInfo.isXc()) {
                if (ConfigTaskUtil2.isMediaOnly(taskInfo)) {
                    actionButton1.setVisibility(View.GONE);
                    actionButton2.setVisibility(View.VISIBLE);
                } else {
                    actionButton1.setVisibility(View.INVISIBLE);
                    actionButton2.setVisibility(View.INVISIBLE);
                }
            } else {
                actionButton1.setVisibility(View.VISIBLE);
                actionButton2.setVisibility(View.GONE);
            }
        } else {
            refreshIcon.setVisibility(View.GONE);
            actionButton1.setVisibility(View.GONE);
            actionButton2.setVisibility(View.GONE);
        }
        updateBottomBar();
        // Regions are loaded only for tasks that configure a work area.
        if (taskInfo != null && taskInfo.configWorkArea()) {
            loadRegions();
        }
        // The hint disappears once the record is uploaded, reviewed or signed.
        if (isUploaded() || isReviewed() || isSigned()) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.VISIBLE);
        }
        // Non-editable tasks let the detail view and the scroll layout intercept touches, and
        // disable the action buttons.
        if (editable) {
            detailView.setIntercept(false);
            syncButton.setEnabled(true);
            reviewButton.setEnabled(true);
            photoButton.setEnabled(true);
            deleteButton.setEnabled(true);
            uploadButton.setEnabled(true);
            scrollLayout.needIntercepted = false;
        } else {
            detailView.setIntercept(true);
            syncButton.setEnabled(false);
            reviewButton.setEnabled(false);
            photoButton.setEnabled(false);
            deleteButton.setEnabled(false);
            uploadButton.setEnabled(false);
            scrollLayout.needIntercepted = true;
        }
    }

    /**
     * 通知所有Tab Fragment数据变更
     * <p>用于同步更新各个Tab页面的字段数据
     * 
     * @param field 字段名称
     * @param object 字段值
     */
    private void notifyTabFragments(String field, Object object){
        // Pushes a new field value to every tab fragment, which refreshes its views.
        if (tab3Fragments.size() == 0) return;
        for (String key :tab3Fragments.keySet()){
            ConfigTaskTab3Fragment tab3Fragment = tab3Fragments.get(key);
            tab3Fragment.setFieldValueAndRefresh(field, object);
        }
    }

    /**
     * 下载巡查图片
     * <p>本地已有图片时直接使用，否则下载当前图斑关联的巡查照片到本地
     */
    private void downloadXcImage(){
        // Needs points in mapPositions and an image URL in f_ixcjgtpd. The file is kept at
        // ROOT_PATH/.media/<id>/<id>/xc/<id>.jpg. An existing file is overlaid at once; otherwise
        // the folder is created and ImageDownloadTask runs on a background thread.
        prepareXcImageData();
        if (CollectionUtils2.isEmpty(mapPositions)) return;

        String url = getIxcjgtpd();
        if (TextUtils.isEmpty(url)) return;

        if (!TextUtils.isEmpty(getTubanId()) && !TextUtils.isEmpty(getTubanId())){
            String rootPath = PathConstants.ROOT_PATH;
            String path = rootPath + File.separator + ".media" + File.separator + getTubanId() + File.separator + getTubanId() + File.separator + "xc";
            String fileName = getTubanId() + ".jpg";

            File fileTmp = new File(path, fileName);
            if (fileTmp.exists()){
                currentTabName2  = path+File.separator+fileName;
               overlayImageFile(currentTabName2);
            }else {
                File dirs = new File(path);
                if (dirs.exists() || dirs.mkdirs()){
                    ThreadUtil2.execute(new ImageDownloadTask(ConfigTaskTubanNewDetailMgr.this, url, path, fileTmp));
                }
            }
        }
    }

    /**
     * 显示图片丢失提示对话框
     * <p>当检测到本地图片文件丢失时提示用户
     * 
     * @param selectType 用户选择类型
     */
    private void showImgLoseTipDialog(int selectType) {
        // The dialog cannot be cancelled by touch or back. Yes deletes this record's media with
        // f_isApply 0 that are not marked deleted and whose local file is no longer valid. It then
        // restarts packAndUpload with selectType as its mode and onlin false, so the direct upload
        // path runs. No only closes the dialog.
        final ImgLoseTipDialog dialog = new ImgLoseTipDialog(mContext);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (ContextUtil.isActivityFinished(mContext)) return;
        dialog.show();
        dialog.setContent("是: 系统将遗失照片的记录删除,保障正常提交!\n否: 终止提交!");
        dialog.setOnClickListener(new ImgLoseTipDialog.OnClickListener() {

            @Override
            public void onOk() {
                if (ContextUtil.isActivityFinished(mContext))return;
                dialog.dismiss();
                List<Media> mediaList = dbHelper.selectMedias("f_galleryid = ? and f_isApply = 0 and f_isdel != 1", new String[]{getTubanId()},
                        null, null, errorBuffer);
                if (CollectionUtils2.isNotEmpty(mediaList)){
                    for (Media media : mediaList){
                        if (!media.isLocalMediaValid()){
                          dbHelper.deleteMedia("f_id=?", new String[]{media.getId()});
                        }
                    }
                }
                packAndUpload(2, selectType, false, false);
            }

            @Override
            public void onNo() {
                dialog.dismiss();
            }
        });
    }

    /**
     * 显示修改原因对话框
     * <p>要求用户选择图斑修改的原因
     * 
     * @param originList 原始数据列表
     */
    private void showModifyReasonDialog(String pBhdl, List<BhdlAndMjBean> originList) {
        // The dialog gets the record's area from f_tbmj, 0 when not numeric, plus the last outcome
        // and the original list, and is sized to 90 percent of the top activity's width. The
        // chosen list is stored in f_bhdl as JSON, and submitTask then passes the chosen index to
        // packAndUpload as its mode.
        double tbMianJi = NumberUtils.parseDouble(currentTuban.getFieldValue("f_tbmj"), 0.0);
        final ModifyReasonDialog dialog = new ModifyReasonDialog(mContext, tbMianJi, pBhdl, originList);
        if (ContextUtil.isActivityFinished(mContext)) return;
        dialog.show();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (ActivityUtil.getTopActivity().getWindowManager().getDefaultDisplay().getWidth() * 0.9);    //宽度设置为屏幕的0.9
        dialog.getWindow().setAttributes(p);     //设置生效
        dialog.setOnModifyReasonClickListener(new ModifyReasonDialog.OnModifyReasonClickListener() {
            @Override
            public void onModifyReasonClicked(int selectIndex, List<BhdlAndMjBean> selectList) {
                dialog.dismiss();
                String bhdlLists = JSON.toJSONString(selectList);
                currentTuban.setFieldValue("f_bhdl", bhdlLists);
                submitTask(false, selectIndex);
            }
        });
    }

    /**
     * 显示确认对话框
     * <p>通用的确认操作对话框
     * 
     * @param tip 提示信息
     * @param listener 确认回调监听器
     */
    private void showConfirmDialog(String tip, Callback listener) {
        // Only the right button calls listener.onSuccess(true). The left one just closes the
        // dialog, and onFail is never called.
        final GwContentWrapDialog dialog = new GwContentWrapDialog(mContext, null, tip);
        if (ContextUtil.isActivityFinished(mContext)) return;
        dialog.show();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (ActivityUtil.getTopActivity().getWindowManager().getDefaultDisplay().getWidth() * 0.9);    //宽度设置为屏幕的0.9
        dialog.getWindow().setAttributes(p);     //设置生效
        dialog.setLeftButtonText("否");
        dialog.setRightButtonText("是");
        dialog.setOnGWDialogListener(new GwContentWrapDialog.OnGWDialogClickListener() {
            @Override
            public void onLeftButtonClick() {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick() {
                dialog.dismiss();
                if (listener != null) {
                    listener.onSuccess(true);
                }
            }
        });
    }

    @Override
    protected void bindClickListeners() {
        // The base listeners are bound first; these tab views then route to onClick.
        super.bindClickListeners();
        jbxxTab.setOnClickListener(ConfigTaskTubanNewDetailMgr.this);
        cbwcTab.setOnClickListener(ConfigTaskTubanNewDetailMgr.this);
        baxxTab.setOnClickListener(ConfigTaskTubanNewDetailMgr.this);
        slcyTab.setOnClickListener(ConfigTaskTubanNewDetailMgr.this);
        sljfxyTab.setOnClickListener(ConfigTaskTubanNewDetailMgr.this);
        zlbscTab.setOnClickListener(ConfigTaskTubanNewDetailMgr.this);
        kbsjsTab.setOnClickListener(ConfigTaskTubanNewDetailMgr.this);
        zlscTab.setOnClickListener(ConfigTaskTubanNewDetailMgr.this);
        csyzscTab.setOnClickListener(ConfigTaskTubanNewDetailMgr.this);
    }

    @Override
    protected void showPhotoTab(boolean show) {
        // Hides every fragment and shows only the photo fragment, then marks the photo tab as the
        // selected header and reapplies the scroll status.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(photoFragment);
        if (attachFragment != null) transaction.hide(attachFragment);
        if (tab3Fragments.size() != 0){
            for (String key : tab3Fragments.keySet()){
                transaction.hide(tab3Fragments.get(key));
            }
        }
        transaction.show(photoFragment)
                .commitAllowingStateLoss();
        photoTab.setSelected(true);
        jbxxTab.setSelected(false);
        cbwcTab.setSelected(false);
        baxxTab.setSelected(false);
        attachTab.setSelected(false);
        onScrollStatusChanged(scrollLayout.getCurrentStatus());
    }

    @Override
    public void reloadData(boolean refreshMap) {
        // Overlays and markers are cleared and rebuilt from the layer before media are handled.
        mapOverlays.clear();
        mapMarkers.clear();
        initLayer();
        refreshMapLayer();

        // Overlays and markers are rebuilt even when onlinePreview is set. Only the media reload is
        // skipped.
        if (onlinePreview)return;
        this.mediaList.clear();
        List<Media> tmpList = this.dbHelper.selectMediasByGalleryId(getTubanId(), this.errorBuffer);
        if (tmpList != null) mediaList.addAll(tmpList);

        for (Media media : mediaList) {
            // Only phone and plane photos and videos are placed on the map. refreshMap then
            // decides whether they are redrawn.
            if (media.isPhonePhoto() || media.isPhoneVideo() || media.isPlanePhoto() || media.isPlaneVideo()){
                addMediaToMap(media);
            }
        }
        if (refreshMap){
            this.refreshMediaOnMap(false);
        }
    }


    @Override
    protected void saveData() {
        // Every tab fragment collects its values, and the first one failing checkFieldValues stops
        // the save.
        if (tab3Fragments.size() != 0){
            for (String key : tab3Fragments.keySet()){
                ConfigTaskTab3Fragment tab3Fragment = tab3Fragments.get(key);
                tab3Fragment.collectFieldValues();
                if (tab3Fragment.checkFieldValues()) continue;
                return;
            }
        }

        // Unchanged data is not written, and a message says so.
        if (!this.isDataChanged()) {
            ToastUtil.showMsg(mContext, "系统检测到信息未改变");
            return;
        }
        // Tab values are copied into currentTuban and the change flags are reset before media and
        // the record are saved.
        refreshTabFragments();
        this.photoFragment.resetChange();
        this.isPhotoChanged = false;
        this.isFieldChanged = false;
        this.saveMedias(this.errorBuffer);
        // In MODE_RL an unset or zero f_ismy is set to 1 before the write, as in submitTask.
        if (taskInfo.f_mode == TaskMode.MODE_RL){
            List<TaskField> taskFields = currentTuban.getTaskFields();
            for (TaskField taskField : taskFields){
                if ("f_ismy".equals(taskField.f_fieldname)){
                    if (taskField.getValue() == null || ((Integer)taskField.getValue()).intValue() == 0){
                        taskField.setValue(1);
                    }
                    break;
                }
            }
        }
        // A new tuban is inserted. An existing one is updated by f_id and marked updated only when
        // the update succeeds. onSaveFinished and notifyDataChanged run whether or not the write
        // succeeded.
        if (isNewTuban) {
            if (dbHelper.insertData(currentTuban, errorBuffer)) {
                ToastUtil.showMsg(mContext, "已保存");
            } else {
                ToastUtil.showMsg(mContext, "抱歉，保存出错：" + errorBuffer.toString());
            }
        } else{
            if (!dbHelper.updateData(currentTuban, "f_id =? ", new String[]{getTubanId()})){
                ToastUtil.showMsg(mContext, "抱歉，保存出错");
            }
            else {
                dbHelper.markUpdated(getTubanId());
                ToastUtil.showMsg(mContext, "已保存");
            }
        }
        this.onSaveFinished();
        this.notifyDataChanged();
    }

    @Override
    protected void refreshTabs() {
        // fillTabData rebinds the tab fields from the group configuration.
        fillTabData();
    }

    @Override
    protected boolean hasUnsavedTabChanges() {
        // True as soon as any tab fragment reports a change.
        if (tab3Fragments.size() != 0){
            for (String key : tab3Fragments.keySet()){
                ConfigTaskTab3Fragment tab3Fragment = tab3Fragments.get(key);
                if (tab3Fragment.checkChange()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void fillTabData() {
        // Rebinds fields for every configured tab and reinitialises the fragment with the same
        // name. Tabs without a fragment are skipped, and nothing happens before autoHelper exists.
        if (autoHelper != null){
            List<TabTaskInfo> tabTaskInfos = autoHelper.getTabInfos();
            bindTabFieldsAndTabNames(tabTaskInfos);
            for (TabTaskInfo tabTaskInfo : tabTaskInfos){
                ConfigTaskTab3Fragment tab3Fragment = tab3Fragments.get(tabTaskInfo.tabName);
                if (tab3Fragment != null){
                    tab3Fragment.initDatas(tabTaskInfo);
                }
            }
        }
    }

    @Override
    public void handleBackKey() {
        backBtnClick();
    }

    @Override
    protected boolean hasCurrentTab() {
        // True when the f_speak tab was found and has a fragment.
        return !TextUtils.isEmpty(currentTabKey) && tab3Fragments.get(currentTabKey) != null;
    }

    @Override
    protected boolean canCollapseCurrentTab(ScrollLayout.Status currentStatus) {
        // Collapse is allowed only outside EXIT and outside the preview, selecting, drawing and
        // editing modes, and only while the f_speak tab's header is selected.
        return currentStatus != ScrollLayout.Status.EXIT && !onlinePreview && !isMapSelecting && !isDrawing() && !isEditing()
                && tab3Fragments != null && !tab3Fragments.isEmpty() && !TextUtils.isEmpty(currentTabKey)
                && tabViews != null && tabViews.get(currentTabKey) != null && tabViews.get(currentTabKey).isSelected();
    }

    @Override
    protected boolean canDragUp(ScrollLayout.Status currentStatus) {
        // Dragging up is always refused.
        return false;
    }

    @Override
    protected boolean canDragDownTab(ScrollLayout.Status currentStatus) {
        // Requires the gdjcph editable state from isEditableInCurrentState and a selected tab
        // header.
        if (!(currentStatus != ScrollLayout.Status.EXIT && !onlinePreview && !isMapSelecting && !isDrawing() && !isEditing()
                && isEditableInCurrentState()))
            return false;
        if (tab3Fragments == null || tab3Fragments.isEmpty())
            return false;

        // 检查是否有任何Tab被选中
        for (String key : tab3Fragments.keySet()) {
            if (tabViews != null && tabViews.get(key) != null && tabViews.get(key).isSelected()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void setAllFragmentsEnabled(boolean enabled) {
        // showTubanDetail passes syncFromServer's result here to switch editing on or off in every
        // tab.
        if (tab3Fragments != null && !tab3Fragments.isEmpty()) {
            for (ConfigTaskTab3Fragment tab3Fragment : tab3Fragments.values()) {
                if (tab3Fragment != null) {
                    tab3Fragment.setEditable(enabled);
                }
            }
        }
    }

    @Override
    protected boolean canDragTabMode(ScrollLayout.Status status) {
        // Dragging is allowed when the photo tab is selected and its pager is hidden, or when any
        // tab header is selected.
        boolean canDrag = (status != ScrollLayout.Status.EXIT && !onlinePreview && !isMapSelecting && !isDrawing() && !isEditing() && !isMeasureMode());
        if (canDrag) {
            // 检查任何Tab是否被选中
            if (photoTab.isSelected()) {
                if (photoFragment != null && !photoFragment.isPagerVisible()) {
                    return true;
                }
            }
            if (tab3Fragments != null && !tab3Fragments.isEmpty()) {
                for (String key : tab3Fragments.keySet()) {
                    if (tabViews != null && tabViews.get(key) != null && tabViews.get(key).isSelected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断当前图斑是否为本人创建
     *
     * @return f_ismycreate 字段值为1时返回true
     */
    public boolean isMyCreate() {
        // Uses the first f_ismycreate field. A missing or non-numeric value counts as 0 and gives
        // false.
        ConfigTaskTuban tuban = currentTuban;
        if (tuban != null) {
            List<TaskField> taskFields = tuban.getTaskFields();
            if (CollectionUtils2.isNotEmpty(taskFields)) {
                for (TaskField field : taskFields) {
                    if ("f_ismycreate".equals(field.f_fieldname)) {
                        return NumberUtils.parseInt(field.getStrValue(), 0) == 1;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected boolean canDragPendingTab(ScrollLayout.Status currentStatus) {
        // Like canCollapseCurrentTab, but for the f_spot tab, and isPendingTabDraggable must also
        // agree.
        return currentStatus != ScrollLayout.Status.EXIT && !onlinePreview && !isMapSelecting && !isDrawing() && !isEditing() && !isMeasureMode()
                && tab3Fragments != null && !tab3Fragments.isEmpty() && !TextUtils.isEmpty(currentTabName)
                && tabViews != null && tabViews.get(currentTabName) != null && tabViews.get(currentTabName).isSelected()
                && isPendingTabDraggable();
    }

    @Override
    protected void handleBackPress() {
        // While mapPositions holds points, back zooms to them instead of leaving the screen.
        if (CollectionUtils2.isNotEmpty(mapPositions)){
            zoomToPoints(mapPositions, false);
            return;
        }
        super.handleBackPress();
    }

    @Override
    protected void exitDetail() {
        // Destroys the layout and restores the main activity's layers and bars. It then calls the
        // base class's backBtnClick rather than this class's override.
        destroyLayout();
        ((MainActivity) this.mContext).showAllLayers();
        ((MainActivity) this.mContext).showMainTopUi();
        ((MainActivity) this.mContext).showMainBottomUi();
        super.backBtnClick();
    }

    /**
     * 复制历史媒体文件到当前任务
     * 
     * <p>将历史查询或其他任务中的媒体文件复制到当前任务中。
     *
     * @param historyList 历史图斑数据列表
     */
    private void copyHistoryMedia(List<IQueryBean> historyList){
        // Media from all entries are de-duplicated by id, and those without an id are skipped. A
        // medium not yet in the local database (rows marked deleted are ignored) is inserted for
        // this record as applied and cloud-backed. Existing rows are rebound to this record, given
        // the entry's server path, and passed to insertMedia again.
        List<String> mediaList = new ArrayList<>();
        List<Media> tmpList = new ArrayList<>();
        if (CollectionUtils2.isNotEmpty(historyList)){
            for (IQueryBean queryBean : historyList){
                if (!CollectionUtils2.isNotEmpty(queryBean.mediaList)) continue;
                for (Media media : queryBean.mediaList){
                    if (TextUtils.isEmpty(media.getId()) || mediaList.contains(media.getId())) continue;
                    mediaList.add(media.getId());
                    tmpList.add(media);
                }
            }
        }

        if (CollectionUtils2.isNotEmpty(tmpList)){
            for (Media media : tmpList){
                List<Media> mediaArr = dbHelper.selectMedias("f_id=? and f_isdel != 1"
                        , new String[]{media.getId()}, null, null, errorBuffer);
                if (CollectionUtils2.isEmpty(mediaArr)) {

                    media.setGalleryOrDailyTaskId(getTubanId());
                    media.setApplied(true);
                    media.setCloud(true);
                    if (!dbHelper.insertMedia(media, errorBuffer)){
                        LogUtil2.d("iquery", "history media insert fail: " + errorBuffer);
                    }
                }else {
                    for (Media resultMedia : mediaArr) {
                        resultMedia.setGalleryOrDailyTaskId(getTubanId());
                        resultMedia.setServerpath(media.getServerpath());
                        resultMedia.setApplied(true);
                        resultMedia.setCloud(true);
                        if (!dbHelper.insertMedia(resultMedia, errorBuffer)) {
                            LogUtil2.d("iquery", "history media insert fail: " + errorBuffer);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void applyGeometry(String mapWkt, boolean isCalculateTBMJ, String addressCode, String address, String xzqdm) {
        // mapWkt is a hex string of WKB, decoded with WKBReader. Null or unreadable input stops
        // with a message and changes nothing.
        if (mapWkt == null) {
            ToastUtil.showMsgInCenter(mContext, "绘制地块信息丢失，请重绘");
            return;
        }
        byte[] geomwkb = WktUtils.hexToBytes(mapWkt);
        WKBReader wkbReader = new WKBReader();
        Geometry geom;
        try {
            geom = wkbReader.read(geomwkb);
        } catch (Exception e) {
            ToastUtil.showMsg(mContext, "加载多边形失败！" + e);
            return;
        }
        ArrayList<GeoPoint> pointList = AreaUtil.toGeoPoints(geom);
        if (pointList == null || pointList.size() == 0) {
            ToastUtil.showMsgInCenter(mContext, "绘制地块信息丢失，请重绘");
            return;
        }
        long dblLat = 0L;
        long dblLon = 0L;
        // Coordinates are summed as whole micro-degree values and averaged. Latitudes 30000000 and
        // 30200000 average to 30100000, which becomes 30.1.
        for (GeoPoint point : pointList) {
            dblLat += (long) point.mLat;
            dblLon += (long) point.mLon;
        }
        // 坐标点均值，单位由微度换算为度
        double lat = dblLat * 1.0F / pointList.size() / 1E06;
        double lon = dblLon * 1.0F / pointList.size() / 1E06;
        // A zero average on either axis is treated as lost geometry.
        if (lat == 0.0D || lon == 0.0D) {
            ToastUtil.showMsgInCenter(mContext, "绘制地块信息丢失，请重绘");
            return;
        }
        // An f_requestid that is missing or empty in fieldValueMap is copied from the tuban, so the
        // pending edits keep the request id.
        if (TextUtils.isEmpty(fieldValueMap.get("f_requestid"))) {
            fieldValueMap.put("f_requestid", currentTuban.getFieldValue("f_requestid"));
        }
        // f_shape and f_shape1 get the same geometry, both in fieldValueMap and in the record.
        fieldValueMap.put("f_shape", mapWkt);
        currentTuban.setFieldValue("f_shape", mapWkt);
        fieldValueMap.put("f_shape1", mapWkt);
        currentTuban.setFieldValue("f_shape1", mapWkt);

        // f_xzqdmsys is written only when a code is given.
        if (!TextUtils.isEmpty(xzqdm)) {
            currentTuban.setFieldValue("f_xzqdmsys", xzqdm);
        }
        int nFound = 0;
        for (TaskField field : currentTuban.getTaskFields()) {
            if ("f_lat".equals(field.f_fieldname)) {
                field.setValue(lat);
                fieldValueMap.put("f_lat", String.valueOf(lat));
                ++nFound;
            } else if ("f_lon".equals(field.f_fieldname)) {
                field.setValue(lon);
                fieldValueMap.put("f_lon", String.valueOf(lon));
                ++nFound;
            }
            if (nFound == 2) {
                break;
            }
        }
        // With isCalculateTBMJ set, the area is divided by 666.66 and rounded to one decimal: 1000
        // gives 1000 / 666.66 = 1.50002, stored as 1.5.
        double tbmj = Spatialcalculate.toArea(pointList);
        DecimalFormat mDf = new DecimalFormat("##0.0");
        if (currentTuban != null) {
            nFound = 0;
            for (TaskField field : currentTuban.getTaskFields()) {
                if ("f_tbmj".equals(field.f_fieldname)) {
                    // 平方米换算为亩
                    if (isCalculateTBMJ) {
                        field.setValue(Double.parseDouble(mDf.format(tbmj / 666.66)));
                        notifyTabFragments(field.f_fieldname, field.getValue());
                    }
                    ++nFound;
                } else if ("f_xzqdm".equals(field.f_fieldname)) {
                    if (!TextUtils.isEmpty(addressCode)) {
                        field.setValue(addressCode);
                        notifyTabFragments(field.f_fieldname, field.getValue());
                    }
                    ++nFound;
                } else if ("f_xzqmc".equals(field.f_fieldname) || "f_xzqmc1".equals(field.f_fieldname)) {
                    if (!TextUtils.isEmpty(address)) {
                        field.setValue(address);
                        notifyTabFragments(field.f_fieldname, field.getValue());
                    }
                    ++nFound;
                }
                // Four field names are counted, so the loop stops once f_tbmj, f_xzqdm, f_xzqmc
                // and f_xzqmc1 have all been seen.
                if (nFound == 4) {
                    break;
                }
            }
        }

        // isGdbhcc2023 tasks fetch basic info first, which ends in refreshAfterUpdate. Other tasks
        // refresh at once.
        if (taskInfo.isGdbhcc2023()){
            loadBasicInfo(mapWkt);
        }else {
            refreshAfterUpdate();
        }
    }

    /**
     * 切换Tab
     */
    private void switchTab(String key) {
        // Hides every fragment, shows the tab fragment whose name equals key, and selects only
        // that header. An unknown key leaves every fragment hidden.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(photoFragment);
        if (attachFragment != null) transaction.hide(attachFragment);
        if (tab3Fragments.size() != 0){
            for (String k : tab3Fragments.keySet()){
                transaction.hide(tab3Fragments.get(k));
            }
        }

        for (String k : tab3Fragments.keySet()){
            if (k.equals(key)){
                transaction.show(tab3Fragments.get(k));
                break;
            }
        }
        transaction.commitAllowingStateLoss();
        if (tabViews.size() != 0){
            for (String k : tabViews.keySet()){
                tabViews.get(k).setSelected(k.equals(key));
            }
        }
        photoTab.setSelected(false);
        attachTab.setSelected(false);
        onScrollStatusChanged(scrollLayout.getCurrentStatus());
    }

    @Override
    protected boolean shouldBlockExpand(ScrollLayout.Status currentStatus) {

        // Outside EXIT and the read-only, browse, binding, measure and drawing modes, expanding is
        // blocked in two cases: the region tab is selected with unsaved photo changes, or any tab
        // header is selected.
        if (currentStatus != ScrollLayout.Status.EXIT) {

            if (readOnly ||
                    browseOnly
                    || isBindingMode() || isMeasureMode() || isDrawing()) {
                return false;
            }

            if (regionText.isSelected()) {

                if (photoFragment != null && photoFragment.checkChange()) {
                    return true;
                }
            }

            //tabs
            if (tab3Fragments != null && !tab3Fragments.isEmpty()) {


                final Set<String> keys = tab3Fragments.keySet();
                for (String k : keys) {//有选中的 tab 时屏蔽
                    if (tabViews != null && tabViews.get(k) != null && tabViews.get(k).isSelected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The region tab never blocks collapsing. Mitavan inspection tasks always test the 基本信息 tab.
     * They are allowed to collapse once a vector number exists.
     */
    @Override
    protected boolean shouldBlockCollapse(ScrollLayout.Status currentStatus) {
        // Outside EXIT and those modes, collapse is blocked only while the f_spot tab's header is
        // selected.
        if (currentStatus != ScrollLayout.Status.EXIT) {

            if (readOnly ||
                    browseOnly ||
                    isBindingMode() || isMeasureMode() || isDrawing()) {
                return false;
            }
            if (regionText.isSelected()) {
                return false;
           }

            if (tab3Fragments != null && !tab3Fragments.isEmpty() && !TextUtils.isEmpty(currentTabName)) {
                String currentTab = currentTabName;
                //该类任务固定按基本信息 tab 判断
                if (taskInfo != null && taskInfo.isMitavanDucha()) {
                    currentTab = "基本信息";
                }

                if (tabViews != null && tabViews.get(currentTab) != null //判空
                        && tabViews.get(currentTab).isSelected())
                {   if(taskInfo.isMitavanDucha() && !isVectorNumberEmpty()){
                    return false;
                }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void saveData2() {
        // Listeners are detached and tab values copied into currentTuban before the photo fragment
        // updates its media and the row is written.
        if ((tab3Fragments.size() != 0)) {
            for (String k : tab3Fragments.keySet()) {
                ConfigTaskTab3Fragment fragment = tab3Fragments.get(k);
                fragment.setFieldChangeListener(null);
                fragment.setMediaChangeListener(null);
                syncTabFieldValues(fragment.getTabInfo());
            }
        }


        photoFragment.updateMediaData();
        if (isNewTuban) {
            if (!dbHelper.insertData(currentTuban, errorBuffer)){
                ToastUtil.showMsgLong(mContext, errorBuffer.toString());
            }
        }else {
            //状态为4时改为5
            if (String.valueOf(4).equals(getTubanStatus())) {
                // An existing record in status 4 moves to 5 when saved here. New records are
                // inserted without that change and without the notify and reload.
                setTubanStatus(5);
            }
            dbHelper.updateData(currentTuban, "f_id=?", new String[]{getTubanId()});
            notifyDataChanged();
            reloadData(true);
        }
    }


    /**
     * Hides the keyboard, then leaves binding or measure mode if one is active. A new record
     * without a confirmed shape asks whether to delete it. For editable tasks a complete record is
     * saved, and in status 5 or 3 the user is asked whether to submit now. Every other path ends
     * in exitDetail.
     */
    @Override
    public void backBtnClick() {

        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity)mContext).getWindow().getDecorView().getWindowToken(), 0);//隐藏键盘


        if (isBindingMode()) {
            exitBindingMode();
            return;
        }
        if (isMeasureMode()) {
            exitMeasureMode();
            return;
        }

        if (isNewTuban) {
            if (!isShapeConfirmed()) {
                // The wording depends on the task kind.
                String text = taskInfo.isZjd() ? "未确定【宗地类型】和【宗地位置】，返回将删除此次新增的宗地，是否继续?"
                        : (taskInfo.isGdzldj() || taskInfo.isGdhc() || taskInfo.isGdzlgx() || taskInfo.isGdzlgx2024()) ?
                        "未确定【样点位置】，返回将删除此次新增的样点，是否继续?"
                        : "未勾绘【地块范围】，返回将删除此次新增的地块，是否继续?";
                final LogoffDialog2 logoffDialog = new LogoffDialog2(mContext,
                        text, null, 2);
                logoffDialog.setButtonTexts("否", "是");
                logoffDialog.setOnDialogListener(new LogoffDialog2.OnDialogListener() {
                    @Override
                    public void setConfirm(LogoffDialog2 dialog) {
                        logoffDialog.dismiss();

                        // The record and its media folder are deleted before leaving; the delete
                        // result is only logged.
                        boolean delete = dbHelper.deleteTuban(getTubanId(), errorBuffer);
                        LogUtil2.info("haha", "delete tb " + getTubanId() + " " + (delete ? "success " : "fail ") + errorBuffer);
                        //删除媒体文件
                        String path = "config_task" +
                                File.separator + ".media" + File.separator + taskInfo.f_bizid +File.separator + getTubanId();
                        // The folder path is config_task/.media/<bizid>/<id>.
                        FileUtil2.deleteFile(path, true);

                        exitDetail();
                    }

                    @Override
                    public void setcancel(LogoffDialog2 dialog) {
                        logoffDialog.dismiss();
                    }
                });
                if (ContextUtil.isActivityFinishing(mContext)) {
                    return;
                }
                logoffDialog.show();
                logoffDialog.setWidthPercent(0.8);
                return;
            } else {
                // A new record with a shape broadcasts task.change, which the TaskChangeReceiver
                // registered in showLayout receives.
                Intent intent = new Intent("task.change");
                LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(intent);
            }
        }
        if (editable) {

            // Each fragment saves its input, and a failing required check keeps the user on the
            // screen.
            if ((tab3Fragments.size() != 0)) {
                for (String k : tab3Fragments.keySet()) {
                    ConfigTaskTab3Fragment fragment = tab3Fragments.get(k);
                    fragment.saveInput();
                    if (!fragment.checkRequired()) {
                        return;
                    }
                }
            }

            // An incomplete record is not saved here and falls through to exitDetail.
            if (isCurrentTubanComplete()) {
                refreshTabFragments();
                photoFragment.updateMediaData();
                saveRecords(errorBuffer);
                if (taskInfo.f_mode == TaskMode.MODE_RL){
                    for (TaskField f: currentTuban.getTaskFields()) {
                        if ("f_ismy".equals(f.f_fieldname)) {
                            if (f.getValue() == null || (int) f.getValue() == 0) {
                                f.setValue(1);
                            }
                            break;
                        }
                    }
                }
                //更新数据库
                if (isNewTuban) {
                    if (!dbHelper.insertData(currentTuban, errorBuffer)) {
                        ToastUtil.showMsgLong(mContext, errorBuffer.toString());
                    }
                } else {
                    dbHelper.updateData(currentTuban, "f_id =? ", new String[]
                            {getTubanId()});
                }
                notifyDataChanged();
                reloadData(true);

                //有 f_pid 时直接退出
                if (!TextUtils.isEmpty(fieldValueMap.get("f_pid")) && !"null".equalsIgnoreCase(fieldValueMap.get("f_pid"))) {
                    // A record with a non-empty f_pid that is not the text "null" (in any case)
                    // leaves without the submit prompt.
                    exitDetail();
                    return;
                }

                if (String.valueOf(5).equals(getTubanStatus()) || String.valueOf(3).equals(getTubanStatus())) {

                    if (taskInfo != null && taskInfo.isGdjcph()) {
                        String bhdl = null, zxsjkdl = null, sdqk = null, tbdlN1 = null;
                        for (TaskField taskField : currentTuban.getTaskFields()) {
                            if ("f_tbdl_n1".equals(taskField.f_fieldname)) {
                                tbdlN1 = taskField.value == null ? null : (String) taskField.value;
                            } else if ("f_zxsjkdl".equals(taskField.f_fieldname)) {
                                zxsjkdl = taskField.value == null ? null : (String) taskField.value;
                            } else if ("f_bhdl".equals(taskField.f_fieldname)) {
                                bhdl = taskField.value == null ? null : (String) taskField.value;
                            } else if ("f_sdqk".equals(taskField.f_fieldname)) {
                                sdqk = taskField.value == null ? null : (String) taskField.value;
                            }
                        }

                        // For gdjcph tasks whose codes do not match the configuration, the prompt
                        // is skipped and the screen closes.
                        boolean hasBhdl = XcTaskUtil.matchesBhdlCodes(mApp.getGdjcConfigs(),
                                tbdlN1, zxsjkdl, sdqk, bhdl);
                        if (!hasBhdl) {
                            exitDetail();
                            return;
                        }
                    }

                    // gdjcph and rcbg tasks use the 上报 wording in the text and on both buttons.
                    String text = (taskInfo != null && (taskInfo.isGdjcph() || taskInfo.isRcbg())) ? "该图斑已调查完毕，是否马上提交？".replace("提交", "上报") : "该图斑已调查完毕，是否马上提交？";
                    final LogoffDialog logoffDialog = new LogoffDialog(mContext,
                            null, text, 2);
                    String left = "稍后提交";
                    String right = "马上提交";
                    if (taskInfo != null && (taskInfo.isGdjcph() || taskInfo.isRcbg())) {
                        left = "稍后上报";
                        right = "马上上报";
                    }
                    logoffDialog.setButtonTexts(left, right);
                    logoffDialog.setOnDialogListener(new LogoffDialog.OnDialogListener() {
                        @Override
                        public void setConfirm(LogoffDialog dialog) {
                            logoffDialog.dismiss();
                            // When the last operation type is 4, the last outcome is fetched and
                            // the modify-reason dialog drives the submit instead of packAndUpload.
                            if (lastOperateType == 4) {
                                String bhdl = currentTuban.getFieldValue("f_bhdl");
                                LogUtil2.debug("bhdlTest", "onClick: " + bhdl);
                                ConfigTaskTubanNewDetailMgr.this.loadLastOutCome(new LastOutComeCallback() {
                                    @Override
                                    public void onGetLastOutCome(String lastOutCome) {
                                        showModifyReasonDialog(lastOutCome, BhdlUtil.parseCompleteBeanList(bhdl, false));
                                    }

                                    @Override
                                    public void onFail(String errorMsg) {
                                        ToastUtil.showMsg(mContext, "获取最新导出记录失败：" + errorMsg);
                                    }
                                });
                                return;
                            }

                            // onlin is true, so xc tasks first pass the last-f_bhdl check in
                            // packAndUpload.
                            packAndUpload(2, 0, false, true);
                        }

                        @Override
                        public void setcancel(LogoffDialog dialog) {
                            logoffDialog.dismiss();
                            // Choosing later still closes the detail screen.
                            exitDetail();
                        }
                    });
                    if (ContextUtil.isActivityFinishing(mContext)) {
                        return;
                    }
                    logoffDialog.show();
                    logoffDialog.setDialogSize(0.91, 0.24);
                    return;

                }
            }
        }
        exitDetail();
    }

    @Override
    public void destroyLayout() {
        // After the base clean-up, the tab fragments map and the pending flags are reset.
        // taskGroupHelper becomes null, so validateRequiredFields and validateFields need
        // loadTaskLayout to run again.
        super.destroyLayout();

        if (tab3Fragments != null) {
            tab3Fragments.clear();
        }

        taskGroupHelper = null;

        pendingRefresh = false;
        pendingSave = false;
        pendingLocate = false;
    }

    @Override
    public void onMediaListChanged(List<Media> mediaList) {
    }


    @Override
    protected void initUI() {
        super.initUI();
        // The listener is set and the current status applied once, before the click listeners and
        // the map layer are set up.
        scrollLayout.setOnScrollChangedListener(scrollListener);
        onScrollStatusChanged(scrollLayout.getCurrentStatus());
        bindClickListeners();

        initLayer();
    }

    @Override
    protected String getServiceWkt(CloudService cloudService) {
        // Prefers the service's own WKT and falls back to the stored f_ixcjg_n1 value. Returns
        // null when neither is set.
        if(cloudService == null){
            return null;
        }

        if (!TextUtils.isEmpty(cloudService.wkt)) {
            return cloudService.wkt;
        }

        String outcomeValue = getOutcomeValue();
        if (!TextUtils.isEmpty(outcomeValue)) {
            return outcomeValue;
        }
        return null;
    }

    @Override
    protected boolean isCurrentTubanComplete() {
        // Delegates to checkRequiredFields, so a failure also shows validation error 6.
        return checkRequiredFields(currentTuban);
    }

    @Override
    protected void showAttachTab(boolean fromTop) {
        // Hides all fragments and shows attachFragment, which loadTaskLayout creates only for
        // tasks that need the attach tab.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(photoFragment);
        if(attachFragment != null){
            transaction.hide(attachFragment);
        }
        if ((tab3Fragments.size() != 0)) {
            for (String k : tab3Fragments.keySet()) {
                transaction.hide(tab3Fragments.get(k));
            }
        }
        transaction.show(attachFragment).commitAllowingStateLoss();

        this.regionText.setSelected(false);
        this.enlargeView.setSelected(false);
        this.textView.setSelected(false);
        this.mainPanel.setSelected(false);
        this.attachTab.setSelected(true);

        onScrollStatusChanged(scrollLayout.getCurrentStatus());
    }

    @Override
    protected void reopenTuban(ConfigTaskTuban tuban, ConfigTaskTuban drawLine) {
        // Records without an fid are ignored. The draw line is cloned; a failing clone, including
        // one on a null drawLine, leaves copy as the original value. Saving, tearing down and
        // reopening with the stored state then run on the UI thread, in that order.
        if(tuban == null){
            return;
        }
        if(TextUtils.isEmpty(tuban.getFid())){
            return;
        }
        try {
            drawLine = drawLine.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ConfigTaskTuban copy = drawLine;

        ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                saveData();
                destroyLayout();
                removeLayout();
                ConfigTaskTubanNewDetailMgr.this.setDrawLineTuban(copy);
                showTubanDetail(readOnly, openType, taskInfo, tuban, taskFieldMap, regionEntity, showLocation, onlinePreview);
            }
        });
    }

    @Override
    protected String getExtraFieldName() {
        // This manager uses no extra field.
        return null;
    }

    @Override
    protected boolean validateRequiredFields(ConfigTaskTuban configTaskTuban) {
        // Returns true for a null record or field list. First each field's f_nullable is set from
        // its TAB group entry. Then each not-null connection is applied: the first condition with
        // effects whose fields satisfy ConditionUtil.evaluate makes those effects set their target
        // fields' f_nullable. Finally any non-nullable text field other than the shapes that has
        // an empty value fails, unless it is a sign field with its photo present; the record is
        // then marked incomplete with 6.
        if (configTaskTuban == null) {
            return true;
        }
        List<TaskField> configTaskFields = configTaskTuban.getTaskFields();
        if (configTaskFields == null) {
            return true;
        }
        List<TaskGroupInfo> taskGroupInfos = taskGroupHelper.getTaskGroupInfosByGroupCode(GroupCode.TAB);
        if (CollectionUtils2.isNotEmpty(taskGroupInfos)) {
            Set<String> fieldNameSet = new HashSet<>();
            for (TaskGroupInfo info : taskGroupInfos) {
                for (TaskField field : configTaskFields) {
                    // Fields already set by a connection effect keep that setting; later group
                    // entries do not override it.
                    if (fieldNameSet.contains(field.f_fieldname)) {
                        continue;
                    }
                    if (info.f_filedname.equals(field.f_fieldname)){
                        //按分组配置设置是否可空
                        field.f_nullable = info.f_notnull;
                        break;
                    }
                }
                if (info.hasNotnullConnection()) {
                    List<NewConnection> connection = info.getNewConnection();
                    for (NewConnection newConnection : connection) {
                        String targetFiled = newConnection.getTargetFiled();
                        List<NewConnection.ConditionsBean> conditions = newConnection.getConditions();
                        if (TextUtils.isEmpty(targetFiled) || !CollectionUtils2.isNotEmpty(conditions)) {
                            continue;
                        }

                        boolean matched = false;
                        List<NewConnection.ConditionsBean.EffectsBean> effects = null;
                        for (NewConnection.ConditionsBean conditionsBean : conditions) {
                            effects = conditionsBean.getEffects();
                            if (CollectionUtils2.isNotEmpty(effects)) {
                                String fields = conditionsBean.getFields();
                                // A condition without field names ends the search for this
                                // connection.
                                if (TextUtils.isEmpty(fields)) {
                                    break;
                                }
                                String[] fieldsArr;
                                Map<String, Object> currentParams;
                                // Names are split on commas without trimming. "f_a,f_b" passes the
                                // values of f_a and f_b to the evaluation, while "f_a, f_b" looks
                                // up " f_b".
                                if (fields.contains(",")) {
                                    fieldsArr = fields.split(",");
                                } else {
                                    fieldsArr = new String[]{fields};
                                }
                                currentParams = new HashMap<>();
                                for (String s : fieldsArr) {
                                    for (TaskField field : configTaskTuban.getTaskFields()) {
                                        if (s.equals(field.f_fieldname)) {
                                            currentParams.put(s, field.value);
                                            break;
                                        }
                                    }
                                }

                                // The first matching condition wins. When none matches, effects
                                // keeps the last condition's list, but nothing is applied because
                                // matched is false.
                                matched = ConditionUtil.evaluate(conditionsBean.getCondition(), currentParams);
                                if(matched){
                                    break;
                                }
                            }
                        }
                        if (effects != null) {
                            for (NewConnection.ConditionsBean.EffectsBean bean : effects) {
                                if (matched) {
                                    int required = bean.getRequired();
                                    String targetFiled1 = bean.getTargetFiled();

                                    for (TaskField field : configTaskFields) {
                                        if (targetFiled1.equals(field.f_fieldname)) {
                                            //按联动条件设置是否可空
                                            field.f_nullable = required == 1 ? 0 : 1;
                                            // required 1 makes the target non-nullable (f_nullable
                                            // 0); any other value makes it nullable.
                                            fieldNameSet.add(field.f_fieldname);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        //检查非空字段是否都有值
        for (TaskField field : configTaskFields) {
            LogUtil2.debug("haha", "isChildAllNotNullableFieldHasValue: " + field.f_fieldname + " canBeNull=" + field.canBeNull());
            //如果是非空字段没有值
            if (!field.canBeNull()
                    && !"f_shape".equals(field.f_fieldname)
                    && !"f_shape1".equals(field.f_fieldname)
                    && field.isTextInDb()
                    && TextUtils.isEmpty(field.getStrValue())
                    && (isSignField(field) ? isPhotoMissing(field) : true)) {
                // markIncomplete records code 6 on the record, and the check stops at the first
                // failing field.
                markIncomplete(configTaskTuban, 6);
                return false;
            }
        }
        return true;
    }

    @Override
    protected void updateOtherTubans() {
        // Writes every related record except the current one back to the database.
        if (CollectionUtils2.isEmpty(regionEntities)) {
            return;
        }
        for (ConfigTaskTuban next : regionEntities) {
            String rId = next.getFid();
            if (currentTuban.getFid().equals(rId)) { //排除掉本图斑
                continue;
            }

            dbHelper.updateTuban(next, errorBuffer);
        }
    }

    @Override
    protected String getOutcomeValue() {
        if(currentTuban == null){
            return null;
        }
        // Stored outcome of the record, the JSON point pairs that loadPolygonPoints and
        // buildRectangleWkt parse.
        return currentTuban.getFieldValue("f_ixcjg_n1");
    }

    /**
     * Routes clicks by view id. Three views are tab headers and switch to the tab named by their
     * text. The others start the plot-area step, a split, an upload, the gdjcph zghf flow or a
     * cloud query, and any other id does nothing.
     */
    @Override
    public void onClick(View view) {
        TextView tabText;
        if (view.getId() == com.garralin.cloudquery_leader.R.id.wy_snap_detail) {
            tabText = snapDetailText;
        } else if (view.getId() == com.garralin.cloudquery_leader.R.id.wjbs_jbxx_detail) {
            tabText = jbxxDetailText;
        } else {
            if (view.getId() != com.garralin.cloudquery_leader.R.id.tab_2) {
                int id = view.getId();
                int canResplit = 1;
                // Refused for submitted records. Unless the task allows offline work, an online
                // login and a connection are required, and f_allownedit must be 1 or the record
                // must be the user's own. Without a shape, the plot-area manager opens at once:
                // the second manager with mode 1 for isGdzldj, isGdhc, isGdzlgx and isGdzlgx2024
                // tasks, the first with mode 0 for others. With a shape, a confirmation dialog
                // comes first.
                if (id == com.garralin.cloudquery_leader.R.id.dikuai_img) {
                    if (isTubanSubmitted()) {
                        ToastUtil.showWarning(this.mContext, "\u56fe\u6591\u5df2\u63d0\u62a5\uff0c\u65e0\u6cd5\u64cd\u4f5c");
                        return;
                    }
                    if (!taskInfo.allowOfflineWork()) {
                        if (!mApp.isOnlineLogin()) {
                            ToastUtil.showMsg(this.mContext,
                                    "\u79bb\u7ebf\u767b\u5f55\u72b6\u6001\uff0c\u4e0d\u652f\u6301\u4f7f\u7528\u8be5\u529f\u80fd!");
                            return;
                        }
                        if (!NetworkUtil2.isConnected(this.mContext)) {
                            ToastUtil.showMsg(this.mContext,
                                    "\u5f53\u524d\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u6253\u5f00\u7f51\u7edc\u540e\u518d\u91cd\u8bd5\uff01");
                            return;
                        }
                    }
                    if (taskInfo.f_allownedit != 1 && !"1".equals(fieldValueMap.get("f_ismycreate"))) {
                        ToastUtil.showMsg(this.mContext,
                                "\u4efb\u52a1\u4e0d\u652f\u6301\u7ed8\u5236\u5730\u5757\u8303\u56f4\uff01");
                        return;
                    }
                    if (TextUtils.isEmpty(fieldValueMap.get("f_shape")) && TextUtils.isEmpty(fieldValueMap.get("f_shape1"))) {
                        hiddenLayout();
                        detailShown = false;
                        if (!taskInfo.isGdzldj() && !taskInfo.isGdhc() && !taskInfo.isGdzlgx() && !taskInfo.isGdzlgx2024()) {
                            mUiMgr.getPlotAreaMgr().showLayout();
                            mUiMgr.getPlotAreaMgr().setData(taskInfo, currentTuban, false, 0);
                            return;
                        }
                        mUiMgr.getGdzldjPlotAreaMgr().showLayout();
                        mUiMgr.getGdzldjPlotAreaMgr().setData(taskInfo, currentTuban, false, 1);
                        return;
                    }
                    String message = !taskInfo.isGdzldj() && !taskInfo.isGdhc() && !taskInfo.isGdzlgx() && !taskInfo.isGdzlgx2024()
                            ? "\u5f53\u524d\u9879\u76ee\u533a\u5df2\u6709\u56fe\u5f62\u5b58\u5728\uff0c\u662f\u5426\u786e\u8ba4\u91cd\u65b0\u8c03\u6574\u9879\u76ee\u533a\u4f4d\u7f6e\u8303\u56f4\uff1f"
                            : "\u5f53\u524d\u9879\u76ee\u5df2\u786e\u5b9a\u6837\u70b9\u4f4d\u7f6e\uff0c\u662f\u5426\u786e\u8ba4\u8c03\u6574\u6837\u70b9\u4f4d\u7f6e\uff1f";
                    LogoffDialog dialog = new LogoffDialog(this.mContext, null, message, 2);
                    dialog.setButtonTexts("\u53d6\u6d88", "\u786e\u8ba4\u8c03\u6574");
                    dialog.setOnDialogListener(new LogoffDialog.OnDialogListener() {
                        @Override
                        public void setConfirm(LogoffDialog dialog1) {
                            dialog.dismiss();
                            ConfigTaskTubanNewDetailMgr.this.hiddenLayout();
                            BaseTaskDetailMgr outer = ConfigTaskTubanNewDetailMgr.this;
                            outer.detailShown = false;
                            if (!outer.taskInfo.isGdzldj() && !ConfigTaskTubanNewDetailMgr.this.taskInfo.isGdhc()
                                    && !ConfigTaskTubanNewDetailMgr.this.taskInfo.isGdzlgx()
                                    && !ConfigTaskTubanNewDetailMgr.this.taskInfo.isGdzlgx2024()) {
                                ConfigTaskTubanNewDetailMgr.this.mUiMgr.getPlotAreaMgr().showLayout();
                                ConfigTaskPlotAreaMgr mgr = ConfigTaskTubanNewDetailMgr.this.mUiMgr.getPlotAreaMgr();
                                BaseTaskDetailMgr detailMgr = ConfigTaskTubanNewDetailMgr.this;
                                mgr.setData(detailMgr.taskInfo, detailMgr.currentTuban, false, 0);
                            } else {
                                ConfigTaskTubanNewDetailMgr.this.mUiMgr.getGdzldjPlotAreaMgr().showLayout();
                                ConfigGdzldjPlotAreaMgr mgr = ConfigTaskTubanNewDetailMgr.this.mUiMgr.getGdzldjPlotAreaMgr();
                                BaseTaskDetailMgr detailMgr = ConfigTaskTubanNewDetailMgr.this;
                                mgr.setData(detailMgr.taskInfo, detailMgr.currentTuban, false, 1);
                            }
                        }

                        @Override
                        public void setcancel(LogoffDialog dialog1) {
                            dialog.dismiss();
                        }
                    });
                    if (ActivityUtil.isFinishing(this.mContext)) {
                        return;
                    }
                    dialog.show();
                    dialog.setDialogSize(0.91, 0.24);
                    return;
                }
                if (view.getId() == com.garralin.cloudquery_leader.R.id.view_split) {
                    if (isTubanSubmitted()) {
                        ToastUtil.showWarning(this.mContext, "\u56fe\u6591\u5df2\u63d0\u62a5\uff0c\u65e0\u6cd5\u64cd\u4f5c");
                        return;
                    }
                    Object shapeValue;
                    String shape;
                    // f_shape1 takes precedence over f_shape as the geometry to split.
                    if (!TextUtils.isEmpty(fieldValueMap.get("f_shape1"))) {
                        shapeValue = fieldValueMap.get("f_shape1");
                        shape = (String) shapeValue;
                    } else if (TextUtils.isEmpty(fieldValueMap.get("f_shape"))) {
                        shape = null;
                    } else {
                        shapeValue = fieldValueMap.get("f_shape");
                        shape = (String) shapeValue;
                    }
                    if (TextUtils.isEmpty(shape)) {
                        ToastUtil.showToast(this.mContext, "\u6ca1\u6709\u56fe\u6591\u53ef\u4ee5\u5206\u5272");
                        return;
                    }
                    // Every configured split field must hold a value. String.valueOf turns null
                    // into "null", so a null value counts as missing. firstSplitValue comes from
                    // the first split field.
                    String[] splitFields = taskInfo.getSplitFields();
                    if (splitFields != null && splitFields.length != 0) {
                        String firstSplitValue = null;
                        for (int i = 0; i < splitFields.length; i++) {
                            for (TaskField field : currentTuban.getTaskFields()) {
                                if (!splitFields[i].equals(field.f_fieldname)) {
                                    continue;
                                }
                                if (i == 0) {
                                    firstSplitValue = String.valueOf(field.value);
                                }
                                if (TextUtils.isEmpty(String.valueOf(field.value))
                                        || "null".equals(String.valueOf(field.value))) {
                                    ToastUtil.showToast(this.mContext,
                                            "\u5206\u5272\u5b57\u6bb5\u6ca1\u6709\u503c\uff0c\u4e0d\u53ef\u4ee5\u5206\u5272");
                                    return;
                                }
                                break;
                            }
                        }
                        if (!TextUtils.isEmpty(firstSplitValue) && !"null".equals(firstSplitValue)) {
                            // tubans split earlier from this one carry its split value as prefix
                            String sql = "select * from " + taskInfo.f_tablename + " where " + splitFields[0] + " like '%"
                                    + firstSplitValue.replace("'", "''") + "_%'";
                            // The pattern '%value_%' matches values that contain the first split
                            // value followed by at least one more character, since _ matches
                            // exactly one character, so the current record's own value does not
                            // match. Single quotes in the value are doubled.
                            List tubans = dbHelper.selectDatas(sql, errorBuffer);
                            if (CollectionUtils2.isEmpty(tubans)) {
                                splitTuban(shape);
                                return;
                            }
                            // Any earlier split record whose f_status is other than 2 or 7 forbids
                            // a new split. Records without f_status are skipped.
                            outer: for (ConfigTaskTuban tuban : (List<ConfigTaskTuban>) tubans) {
                                Iterator<TaskField> iterator = tuban.getTaskFields().iterator();
                                TaskField field;
                                do {
                                    if (!iterator.hasNext()) {
                                        continue outer;
                                    }
                                    field = iterator.next();
                                } while (!"f_status".equals(field.f_fieldname));
                                int parseInt = Integer.parseInt(String.valueOf(field.value));
                                if (parseInt != 2 && parseInt != 7) {
                                    canResplit = 0;
                                    break;
                                }
                            }
                            String tip = canResplit != 0
                                    ? "\u518d\u6b21\u5206\u5272\u4f1a\u5220\u9664\u60a8\u4e4b\u524d\u5206\u5272\u7684\u56fe\u6591\uff0c\u662f\u5426\u7ee7\u7eed\uff1f"
                                    : "\u60a8\u4e4b\u524d\u5206\u5272\u7684\u56fe\u6591\u5df2\u63d0\u4ea4\uff0c\u4e0d\u53ef\u518d\u6b21\u5206\u5272";
                            LogoffDialog2 dialog = new LogoffDialog2(this.mContext, tip, null, 2);
                            // When re-splitting is allowed, the dialog has two buttons, and
                            // confirming deletes the earlier split records before splitting again.
                            if (canResplit != 0) {
                                dialog.setButtonTexts("\u5426", "\u662f");
                            } else {
                                dialog.setButtonTexts("\u77e5\u9053\u4e86", null);
                            }
                            String splitShape = shape;
                            dialog.setOnDialogListener(new LogoffDialog2.OnDialogListener() {
                                @Override
                                public void setConfirm(LogoffDialog2 dialog1) {
                                    dialog1.dismiss();
                                    for (ConfigTaskTuban tuban1 : (List<ConfigTaskTuban>) tubans) {
                                        String fid = tuban1.getFid();
                                        if (!TextUtils.isEmpty(fid)) {
                                            BaseTaskDetailMgr detailMgr = ConfigTaskTubanNewDetailMgr.this;
                                            detailMgr.dbHelper.deleteTuban(fid, false, detailMgr.errorBuffer);
                                        }
                                    }
                                    ConfigTaskTubanNewDetailMgr.this.splitTuban(splitShape);
                                }

                                @Override
                                public void setcancel(LogoffDialog2 dialog) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                            dialog.setWidthPercent(0.95);
                            return;
                        }
                        ToastUtil.showToast(this.mContext,
                                "\u5206\u5272\u5b57\u6bb5\u503c\u4e3a\u7a7a\uff0c\u4e0d\u53ef\u4ee5\u5206\u5272");
                        return;
                    }
                    ToastUtil.showToast(this.mContext,
                            "\u672a\u914d\u7f6e\u5206\u5272\u5b57\u6bb5\uff0c\u4e0d\u53ef\u4ee5\u5206\u5272");
                    return;
                }
                if (view.getId() == com.garralin.cloudquery_leader.R.id.view_upload) {
                    // Statuses 1 to 3 only show the str_shz_tip message. Other statuses collect
                    // and validate every tab. With unsaved changes, status 4 goes through the last
                    // outcome and the modify-reason dialog, and other statuses submit at once.
                    // Without changes, any status but 4 submits, while status 4 only shows a
                    // toast. For example, status 0 submits and status 2 shows the tip.
                    int currentStatus = NumberUtils.parseInt(getTubanStatus(), 0);
                    Context context;
                    String tip;
                    if (currentStatus <= 0 || currentStatus >= 4) {
                        if (tab3Fragments.size() != 0) {
                            for (String key : tab3Fragments.keySet()) {
                                ConfigTaskTab3Fragment fragment = tab3Fragments.get(key);
                                fragment.collectValues();
                                if (!fragment.isValid()) {
                                    return;
                                }
                            }
                        }
                        if (hasUnsavedTabChanges()) {
                            if (NumberUtils.parseInt(getTubanStatus(), 0) == 4) {
                                String bhdl = currentTuban.getFieldValue("f_bhdl");
                                LogUtil2.d("bhdlTest", "onClick: " + bhdl);
                                loadLastOutCome(new LastOutComeCallback() {
                                    @Override
                                    public void onFail(String error) {
                                        ToastUtil.showError(ConfigTaskTubanNewDetailMgr.this.mContext,
                                                "\u83b7\u53d6\u6700\u65b0\u5bfc\u51fa\u8bb0\u5f55\u5931\u8d25\uff1a"
                                                + error);
                                    }

                                    @Override
                                    public void onGetLastOutCome(String lastOutCome) {
                                        ConfigTaskTubanNewDetailMgr.this.showModifyReasonDialog(lastOutCome, BhdlUtil.parseCompleteBeanList(bhdl, false));
                                    }
                                });
                                return;
                            }
                            submitTask(false, 0);
                            return;
                        }
                        if (NumberUtils.parseInt(getTubanStatus(), 0) != 4) {
                            submitTask(false, 0);
                            return;
                        }
                        context = this.mContext;
                        tip = "\u7cfb\u7edf\u68c0\u6d4b\u5230\u60a8\u6240\u586b\u5199\u7684\u5185\u5bb9\u672a\u53d1\u751f\u53d8\u5316\uff0c\u65e0\u6cd5\u6267\u884c\u6b64\u64cd\u4f5c\u3002\u8bf7\u4fee\u6539\u540e\u91cd\u65b0\u63d0\u4ea4\u3002";
                    } else {
                        context = this.mContext;
                        tip = context.getResources().getString(com.garralin.cloudquery_leader.R.string.str_shz_tip);
                    }
                    ToastUtil.showToast(context, tip);
                    return;
                }
                if (view.getId() == com.garralin.cloudquery_leader.R.id.view_gdjcph) {
                    ConfigTaskInfo info = taskInfo;
                    // Only gdjcph tasks. Statuses 1 to 4 show a tip, str_ydc_tip for 4. Then the
                    // tabs are validated; checkedFlag must be set, there must be no unsaved tab
                    // changes, and canRestoreRectify must agree. The dialog opens directly when
                    // the record is neither audit-passed nor auditing; otherwise a confirmation
                    // with the matching tip comes first.
                    if (info != null && info.isGdjcph()) {
                        int currentStatus = NumberUtils.parseInt(getTubanStatus(), 0);
                        if (currentStatus > 0 && currentStatus < 5) {
                            Context context = this.mContext;
                            ToastUtil.showToast(context,
                                    currentStatus == 4
                                    ? context.getResources()
                                    .getString(com.garralin.cloudquery_leader.R.string.str_ydc_tip)
                                    : context.getResources()
                                    .getString(com.garralin.cloudquery_leader.R.string.str_shz_tip));
                            return;
                        }
                        if (tab3Fragments.size() != 0) {
                            for (String key : tab3Fragments.keySet()) {
                                ConfigTaskTab3Fragment fragment = tab3Fragments.get(key);
                                fragment.collectValues();
                                if (!fragment.isValid()) {
                                    return;
                                }
                            }
                        }
                        if (checkedFlag) {
                            if (hasUnsavedTabChanges()) {
                                ToastUtil.showMsg(this.mContext,
                                        "\u8bf7\u63d0\u4ea4\u56fe\u6591\u540e\u518d\u8fdb\u884c\u6574\u6539\u6062\u590d");
                                return;
                            }
                            if (!canRestoreRectify()) {
                                ToastUtil.showMsg(this.mContext, "\u4e0d\u53ef\u8fdb\u884c\u6574\u6539\u6062\u590d");
                                return;
                            }
                            if (!isAuditPassed() && !isAuditing()) {
                                showRectifyDialog();
                                return;
                            }
                            Resources resources;
                            int tipRes;
                            if (isAuditPassed()) {
                                resources = this.mContext.getResources();
                                tipRes = com.garralin.cloudquery_leader.R.string.str_shtg_zghf_tip;
                            } else {
                                resources = this.mContext.getResources();
                                tipRes = com.garralin.cloudquery_leader.R.string.str_shz_zghf_tip;
                            }
                            showConfirmDialog(resources.getString(tipRes), new com.garralin.cloudquery_leader.listener.Callback() {
                                @Override
                                public void onFail(String error) {}

                                @Override
                                public void onSuccess(boolean success) {
                                    ConfigTaskTubanNewDetailMgr.this.showRectifyDialog();
                                }
                            });
                        }
                        return;
                    }
                    return;
                }
                if (view.getId() == com.garralin.cloudquery_leader.R.id.snap_detail_iv_cloud) {
                    // Records not yet downloaded cannot be queried. Without a request id, a query
                    // starts from f_shape1 or f_shape with "null" removed, or, for allowNewQuery
                    // tasks, from the WKT fetched by f_xcid.
                    if (notDownloaded) {
                        ToastUtil.showMsg(this.mContext,
                                "\u63a5\u6536\u4e0b\u8f7d\u540e\uff0c\u624d\u80fd\u652f\u6301\u4e91\u67e5\u8be2\uff01");
                        return;
                    }
                    if (TextUtils.isEmpty(fieldValueMap.get("f_requestid"))) {
                        String wkt = StringUtil.replace(fieldValueMap.get("f_shape1"), "null", "");
                        if (TextUtils.isEmpty(wkt)) {
                            wkt = StringUtil.replace(fieldValueMap.get("f_shape"), "null", "");
                        }
                        if (!TextUtils.isEmpty(wkt)) {
                            startCloudQuery(wkt);
                            return;
                        }
                        ConfigTaskInfo info = taskInfo;
                        if (info != null && info.allowNewQuery()) {
                            loadXcWkt(new XcWktCallback() {
                                @Override
                                public void onFail(String error) {
                                    ToastUtil.showMsg(ConfigTaskTubanNewDetailMgr.this.mContext,
                                            "\u83b7\u53d6\u56fe\u6591\u8303\u56f4\u5931\u8d25\uff1a" + error);
                                }

                                @Override
                                public void onSuccess(String xcWkt) {
                                    String normalized = WktUtils.normalizeWkt(xcWkt);
                                    ConfigTaskTubanNewDetailMgr.this.startCloudQuery(normalized);
                                }
                            });
                            return;
                        }
                        ToastUtil.showMsg(this.mContext,
                                "\u65e0\u5730\u5757\u8fb9\u754c\uff0c\u65e0\u6cd5\u8fdb\u884c\u4e91\u67e5\u8be2");
                        return;
                    }
                    CloudServiceRoot root = new CloudServiceRoot();
                    root.setRequestId(fieldValueMap.get("f_requestid"));
                    // With a request id, the stored services decide. Any finished service (state
                    // 1) shows results for the finished tags; all failed (state 3) starts a new
                    // query; anything else shows a toast. States 1 and 3 show the finished one, 3
                    // and 3 restart, and 2 and 3 only toast. If the root cannot be read, nothing
                    // happens.
                    if (CloudDbManager.getInstance(this.mContext).getCloudServiceRoot(root, errorBuffer)) {
                        List<String> finishedTags = new ArrayList<>();
                        List failedTags = new ArrayList<>();
                        Iterator<CloudService> iterator = root.getCloudServices().iterator();
                        while (iterator.hasNext()) {
                            BaseCloudService service = (CloudService) iterator.next();
                            int state = service.state;
                            if (state == 1) {
                                finishedTags.add(service.tag);
                                continue;
                            }
                            if (state == 3) {
                                failedTags.add(service.tag);
                            }
                        }
                        if (finishedTags.size() > 0) {
                            showCloudResult(root, finishedTags);
                            return;
                        }
                        // All failed means the number of state-3 tags equals the number of
                        // services.
                        if (failedTags.size() == root.getCloudServices().size()) {
                            String wkt = StringUtil.replace(fieldValueMap.get("f_shape1"), "null", "");
                            if (TextUtils.isEmpty(wkt)) {
                                wkt = StringUtil.replace(fieldValueMap.get("f_shape"), "null", "");
                            }
                            if (!TextUtils.isEmpty(wkt)) {
                                startCloudQuery(wkt);
                                return;
                            }
                            // For allowNewQuery tasks, the shape stored with the first service is
                            // tried first, then the WKT fetched by f_xcid.
                            ConfigTaskInfo info = taskInfo;
                            if (info != null && info.allowNewQuery()) {
                                if (CollectionUtils2.isNotEmpty(root.getCloudServices())) {
                                    CloudService service = new CloudService();
                                    service.id = ((CloudService) root.getCloudServices().get(0)).id;
                                    CloudDbManager.getInstance(this.mContext).getCloudService(service, errorBuffer);
                                    wkt = JtsUtil.wkbToWkt(service.shape);
                                }
                                if (TextUtils.isEmpty(wkt)) {
                                    loadXcWkt(new XcWktCallback() {
                                        @Override
                                        public void onFail(String error) {
                                            ToastUtil.showMsg(ConfigTaskTubanNewDetailMgr.this.mContext,
                                                    "\u83b7\u53d6\u56fe\u6591\u8303\u56f4\u5931\u8d25\uff1a" + error);
                                        }

                                        @Override
                                        public void onSuccess(String xcWkt) {
                                            // strip an "SRID=...;" prefix
                                            if (xcWkt != null && xcWkt.startsWith("SRID")) {
                                                String[] parts = xcWkt.split(";");
                                                if (parts != null && parts.length >= 2) {
                                                    xcWkt = parts[1].trim();
                                                }
                                            }
                                            ConfigTaskTubanNewDetailMgr.this.startCloudQuery(xcWkt);
                                        }
                                    });
                                    return;
                                }
                                startCloudQuery(wkt);
                            }
                            return;
                        }
                        ToastUtil.showMsg(this.mContext, "\u6b63\u5728\u5206\u6790\u4e2d\uff0c\u8bf7\u7b49\u5f85\u2026\u2026");
                        return;
                    }
                }
                return;
            }
            tabText = tab2Text;
        }
        // Tab names are the fragment keys, so the header's text selects the fragment, and
        // btnTabConfirm is then clicked programmatically.
        switchTab(tabText.getText().toString());
        btnTabConfirm.callOnClick();
    }

    @Override
    public void onContentLayoutHeightChange(int height) {
        // After the base recalculates the offsets, they are applied to the scroll layout and its
        // status is reapplied.
        super.onContentLayoutHeightChange(height);
        ScrollLayout scrollLayout = this.scrollLayout;
        if (scrollLayout != null) {
            scrollLayout.setMaxOffset(maxOffset);
            this.scrollLayout.setExitOffset(exitOffset);
            onScrollStatusChanged(this.scrollLayout.getCurrentStatus());
        }
    }

    @Override
    protected boolean validateFields(ConfigTaskTuban tuban) {
        // Same nullability pass as validateRequiredFields, but evaluated with ConditionEvaluator.
        // Afterwards only out fields are checked. A field fails when it cannot be null, can be
        // edited, is not a blob, has a positive number in f_order and has an empty value. The
        // method returns false without showing anything.
        if (tuban == null) {
            return true;
        }
        List<TaskField> taskFields = tuban.getTaskFields();
        if (taskFields == null) {
            return true;
        }

        List<TaskGroupInfo> taskGroupInfos = taskGroupHelper.getTaskGroupInfosByGroupCode(GroupCode.TAB);

        // 表单必填字段
        if (CollectionUtils2.isNotEmpty(taskGroupInfos)) {
            Set<String> requiredTaskGroupFields = new HashSet<>();
            // 先根据taskGroupInfos中notnull确定tuban.taskFields中的notnull属性
            for (TaskGroupInfo taskGroupInfo : taskGroupInfos) {
                for (TaskField taskField : taskFields) {
                    if (requiredTaskGroupFields.contains(taskField.f_fieldname)) {
                        continue;
                    }

                    if (taskGroupInfo.f_filedname.equals(taskField.f_fieldname)) {
                        taskField.f_nullable = taskGroupInfo.f_notnull;
                        break;
                    }
                }
                // 根据其他字段值确定另一个字段的必填与否
                if (taskGroupInfo.hasNotnullConnection()) {
                    List<NewConnection> newConnections = taskGroupInfo.getNewConnection();
                    for (NewConnection newConnection : newConnections) {
                        String targetFiled = newConnection.getTargetFiled();
                        List<NewConnection.ConditionsBean> conditionsBeans = newConnection.getConditions();
                        if (TextUtils.isEmpty(targetFiled) || !CollectionUtils2.isNotEmpty(conditionsBeans)) {
                            continue;
                        }
                        List<NewConnection.ConditionsBean.EffectsBean> effects = null;
                        boolean conditionMatch = false;
                        for (NewConnection.ConditionsBean conditionsBean : conditionsBeans) {
                            effects = conditionsBean.getEffects();
                            if (CollectionUtils2.isNotEmpty(effects)) {
                                // 找到条件中的字段
                                String fields = conditionsBean.getFields();
                                if (TextUtils.isEmpty(fields)) {
                                    break;
                                }
                                String[] fieldNames;
                                if (fields.contains(",")) {
                                    fieldNames = fields.split(",");
                                } else {
                                    fieldNames = new String[]{fields};
                                }
                                Map<String, Object> fieldValues = new HashMap<>();
                                for (String fieldName : fieldNames) {
                                    for (TaskField taskField : tuban.getTaskFields()) {
                                        if (fieldName.equals(taskField.f_fieldname)) {
                                            fieldValues.put(fieldName, taskField.value);
                                            break;
                                        }
                                    }
                                }
                                // 根据条件文本和字段值进行评估
                                if (ConditionEvaluator.evaluate(conditionsBean.getCondition(), fieldValues)) {
                                    conditionMatch = true;
                                    break; // 找到第一个满足条件的conditionsBean即可
                                }
                            }
                        }
                        if (effects != null) {
                            for (NewConnection.ConditionsBean.EffectsBean effectsBean : effects) {
                                if (conditionMatch) {
                                    // 如果条件满足，检查effects中目标字段的required值
                                    int required = effectsBean.getRequired();

                                    String targetFieldName = effectsBean.getTargetFiled(); // 目标字段名

                                    // 查找目标字段，并设置其非空标志
                                    for (TaskField taskField : taskFields) {
                                        if (targetFieldName.equals(taskField.f_fieldname)) {
                                            taskField.f_nullable = required == 1 ? 0 : 1;
                                            requiredTaskGroupFields.add(taskField.f_fieldname);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        for (TaskField taskField : taskFields) {
            if (!taskField.isOutField()) {
                continue;
            }
            // 是否不可为空
            boolean canNull = taskField.canBeNull();
            boolean canEdit = taskField.canEdit();
            // f_order is read as a number with -1 as default, so a non-numeric or non-positive
            // value means the field never counts as empty.
            int fieldLen = NumberUtils.parseInt(taskField.f_order, -1);
            // 非附件字段且值为空
            boolean isEmpty = fieldLen > 0 && !taskField.isBlob()
                    && TextUtils.isEmpty(taskField.getStrValue());
            if (!canNull && canEdit && isEmpty) {
                return false;
            }
        }
        return true;
    }

    public void setDirty(boolean dirty) {
        // Only stores the flag.
        this.dirty = dirty;
    }

    @Override
    public void removeLayout() {
        // Removes the content view and clears the cached item views. It also detaches the GPS
        // satellite listeners, unregisters both broadcast receivers and sets them to null so
        // showLayout can register them again, and stops audio while ignoring its errors.
        super.removeLayout();
        if (contentView != null) {
            mUiContainer.removeView(contentView);
            contentView = null;
            fieldItems.clear();
            tabItems.clear();
            currentTabItem = null;
            mediaItems.clear();
        }

        if (gpsUtils != null && satelliteListener != null) {
            gpsUtils.removeOnSatelliteListener(satelliteListener);
        }

        if (gpsUtils != null) {
            gpsUtils.removeSatelliteListener();
        }

        if (newResultReceiver != null) {
            LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                    .unregisterReceiver(newResultReceiver);
            newResultReceiver = null;
        }

        if (taskChangeReceiver != null) {
            LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                    .unregisterReceiver(taskChangeReceiver);
            taskChangeReceiver = null;
        }

        try {
            AudioPlayer.stop();
        } catch (Exception ignored) {
        }
    }

    /**
     * 显示面板操作
     */
    @Override
    public void showBaord(boolean hide) {
        // Acts only while the scroll layout is visible. Hiding closes and disables the panel and
        // hides the buttons; showing enables it again and reapplies the current scroll status.
        if (scrollLayout != null && scrollLayout.getVisibility() == View.VISIBLE) {

            if (hide) {
                scrollLayout.setToClosed();
                scrollLayout.setEnabled(false);

                // In online preview mode only the confirm button is hidden. Otherwise the edit and
                // action buttons are hidden instead.
                if (!onlinePreview && editButton.getVisibility() == View.VISIBLE) {
                    editButton.setVisibility(View.GONE);
                }

                if (!onlinePreview && syncButton.getVisibility() == View.VISIBLE) {
                    syncButton.setVisibility(View.GONE);
                }

                if (!onlinePreview && deleteButton.getVisibility() == View.VISIBLE) {
                    deleteButton.setVisibility(View.GONE);
                }

                if (!onlinePreview && uploadButton.getVisibility() == View.VISIBLE) {
                    uploadButton.setVisibility(View.GONE);
                }

                if (!onlinePreview && submitButton.getVisibility() == View.VISIBLE) {
                    submitButton.setVisibility(View.GONE);
                }

                if (!onlinePreview && resetButton.getVisibility() == View.VISIBLE) {
                    resetButton.setVisibility(View.GONE);
                }

                if (!onlinePreview && cancelButton.getVisibility() == View.VISIBLE) {
                    cancelButton.setVisibility(View.GONE);
                }

                if (onlinePreview && confirmButton.getVisibility() == View.VISIBLE) {
                    confirmButton.setVisibility(View.GONE);
                }

                // The secondary view is hidden only when hideSecondary is set.
                if (hideSecondary && secondaryView.getVisibility() == View.VISIBLE) {
                    secondaryView.setVisibility(View.GONE);
                }

            } else {
                scrollLayout.setEnabled(true);
                onScrollStatusChanged(scrollLayout.getCurrentStatus());
            }
        }
    }

    @Override
    public void showLayout() {
        super.showLayout();
        // Receivers are registered only while unset, so repeated calls do not register twice.
        // removeLayout unregisters them.
        if (newResultReceiver == null) {
            newResultReceiver = new NewResultReceiver();
            LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                    .registerReceiver(newResultReceiver, new IntentFilter("new.cloud.result"));
        }
        if (taskChangeReceiver == null) {
            // 注册任务变更监听
            taskChangeReceiver = new TaskChangeReceiver();
            LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                    .registerReceiver(taskChangeReceiver, new IntentFilter("task.change"));
        }
        if (gpsUtils != null) {
            gpsUtils.addSatelliteListener();
        }
        addLayout();
        MainActivity act = (MainActivity) mContext;
        act.showAllLayers();
    }

    @Override
    public void showLayoutFromStack() {
        // After re-adding the layout, the offsets and layers are restored and media reloaded
        // without the final refreshMediaOnMap.
        super.showLayoutFromStack();
        addLayout();
        LogUtil2.log("layertest", "showLayoutFromStack1: " + layerDebugInfo());

        if (scrollLayout != null) {
            scrollLayout.setMaxOffset(maxOffset);
            scrollLayout.setExitOffset(exitOffset);
            onScrollStatusChanged(scrollLayout.getCurrentStatus());
        }
        LogUtil2.log("layertest", "showLayoutFromStack2: " + layerDebugInfo());

        MainActivity act = (MainActivity) mContext;
        act.showAllLayers();
        LogUtil2.log("layertest", "showLayoutFromStack3: " + layerDebugInfo());
        reloadData(false);
        LogUtil2.log("layertest", "showLayoutFromStack4: " + layerDebugInfo());
    }

    @Override
    protected void onMediaSelected(Media media) {
        // The selected medium goes to the fragment of the f_speak tab.
        if (!TextUtils.isEmpty(currentTabKey)) {
            ConfigTaskTab3Fragment tabFragment = tab3Fragments.get(currentTabKey);
            tabFragment.setMedia(media);
        }
    }


    @Override
    protected void loadRelationData() {
        // Records whose child field equals this record's parent field value become regionEntities.
        // They are written back and the tabs are refreshed.
        initRelationFields();
        String parentFIELD = taskInfo.getRelParentFieldName();
        String parentValue = currentTuban.getFieldValue(parentFIELD);
        String childField = taskInfo.getRelFieldName();
        regionEntities = selectedTuban.queryByField(childField, parentValue, filter);
        updateOtherTubans();
        refreshTabs();
    }

    /**
     * Stores the arguments as shared state. The last flag becomes onlinePreview and is also passed
     * to loadTaskLayout as its location flag, and editability comes from
     * ConfigTaskUtil2.isTaskEditable. Then the layout is built, a server sync enables or disables
     * the tab fragments, and fragments and listeners are set up. History and approve data load
     * next; xc tasks reload from the server, while other approvable tasks fetch the review stage.
     */
    @Override
    public void showTubanDetail(boolean readOnlyMode, int tubanIndex,
                                ConfigTaskInfo task, ConfigTaskTuban tuban,
                                Map<ConfigTaskInfo, List<TaskField>> tasks,
                                RegionEntity region, boolean showLocation, boolean disposables) {
        this.readOnly = readOnlyMode;
        this.openType = tubanIndex;
        this.taskInfo = task;
        this.currentTuban = tuban;
        this.taskFieldMap = tasks;
        editable = task != null && ConfigTaskUtil2.isTaskEditable(task);
        this.regionEntity = region;
        this.showLocation = showLocation;
        this.onlinePreview = disposables;

        currentTabKey = "";
        currentTabName = "";
        LogUtil2.log("child", "showLayout: relfield=" + (taskInfo != null ? taskInfo.getRelFieldName() : null)
                + ", fid=" + currentTuban.getFid());

        clearDisplayState();

        loadTaskLayout(tuban, task, disposables);

        syncFromServer(new com.garralin.cloudquery_leader.listener.Callback() {
            @Override
            public void onFail(String spec) {
            }

            @Override
            public void onSuccess(boolean result) {
                setAllFragmentsEnabled(result);
            }
        });

        initFragments();

        loadXcHistory();

        bindListeners();

        showDefaultTab();

        // Reset before the first request, so each opened record can load its approve records once.
        approveRequested = false;
        if (taskInfo != null && taskInfo.canApprove()) {
            loadApproveRecords();
        }
        if (taskInfo != null) {
            if (taskInfo.isXc()) {
                loadBhdlFromServer();
            } else if (taskInfo.canApprove()) {
                refreshReviewStage();
            }
        }
    }


    @Override
    protected boolean buildText(StringBuffer err) {
        // Clears err and delegates to validateBeforeSubmit, which clears it again and may save the
        // record when f_sdqk is 1.
        err.setLength(0);

        return validateBeforeSubmit(err);
    }}
