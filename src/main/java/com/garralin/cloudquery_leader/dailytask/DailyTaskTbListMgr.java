/*
 * Shows, filters, pages and edits the task records of one business, the mTaskBiz that setData
 * stores, and most branches below switch on its id ("1" to "7" and "-7"). showLayout builds the
 * views through addLayout and initUI, so it has to run before setData. setData then fills the
 * header, builds the matching adapter in initRecycler and loads the first page through initDatas.
 * Paging by 20 rows, the filter panel, the three tabs, the swipe-menu deletes and two of the three
 * broadcasts all reload through initDatas or loadMoreDatas. Archive and upload results come back
 * as message codes on shareHandler. destroyLayout drops the views, receivers, subscriptions and
 * filter state so the next setData starts clean.
 */
package com.garralin.cloudquery_leader.dailytask;

import com.garralin.base.bean.GwPoint;
import com.garralin.base.bean.GwMessage;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.base.bean.SortType;
import com.garralin.cloudquery_leader.dailytask.bean.BatchFilterBean;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskJflzBean;
import com.garralin.cloudquery_leader.dailytask.bean.TaskJflzPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLzgdBean;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLzgdPrj;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskState;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXcJgPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXfjbPrj;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.bean.UploadRecordBean;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.GwEditText;
import com.garralin.cloudquery_leader.view.ShareDialog;
import com.garralin.cloudquery_leader.view.UploadProgressDialog;
import com.garralin.cloudquery_leader.workmate.bean.ArchiveTemplateBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.widget.Button;
import multitype.core.ItemViewHolder;
import multitype.loadmore.LoadMoreAdapter;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.click.ClickDebounceListener;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLzgdTb;
import com.garralin.cloudquery_leader.gallery.record.GalleryRecordUtil;
import com.garralin.cloudquery_leader.PanelManager;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.view.cehua.SwipeMenuLayout;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.dailytask.bean.TaskJflzFw;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXcJgTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXfjbTb;
import com.garralin.cloudquery_leader.view.TitleMessageDialog.TitleMessageDialogListener;
import java.util.Date;
import android.content.IntentFilter;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.gallery.db.GalleryShareHelper;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.MapUtil;
import java.util.Collections;
import java.util.Comparator;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.dailytask.bean.DczfLevelDef;
import com.garralin.cloudquery_leader.dailytask.bean.LzgdLevelDef;
import com.garralin.cloudquery_leader.dailytask.upload.TaskUploadActivity;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import garralin.tdtlibrary.util.GeoPoint;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import java.util.UUID;
import com.garralin.cloudquery_leader.dailytask.bean.Constant;
import java.util.HashMap;
import multitype.SingleTypeAdapter;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLoadRecord;
import com.garralin.cloudquery_leader.gallery.quicksnap.QuickSnapMgr;
import androidx.recyclerview.widget.LinearLayoutManager;
import java.util.concurrent.TimeUnit;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.dailytask.adapter.TaskPrjStateAdapter;
import com.garralin.cloudquery_leader.util.PopupWindowUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.workmate.ShareActivity;

/**
 * Implements View.OnClickListener so the filter chips, section headers, the reset and ok buttons
 * and the panel frame, all registered with this in initUI, go through the single onClick switch at
 * the end of the class. List rows, swipe menus, tabs and popups use their own anonymous listeners
 * instead.
 */
public class DailyTaskTbListMgr extends BaseLayout implements View.OnClickListener {
    class DczfMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mTaskBiz != null && ("6".equals(mTaskBiz.getId()))) {

            }
        }

    }

    /**
     * Registered in initBroadcast for the "task.change" action. It reloads the list only when the
     * intent's "bizid" extra equals the id of the biz on screen. A missing extra, or no biz stored
     * yet by setData, makes it a no-op, so changes made for other task types do not trigger a
     * reload here.
     */
    class AddBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is compared with equals against the stored id, so the sender must put the
            // id as a String under "bizid"; an extra of another type reads as null here and the
            // broadcast is ignored.
            String bizid=intent.getStringExtra("bizid");
            if(bizid==null || mTaskBiz==null || mTaskBiz.getId()==null){
                return;
            }
            if (mTaskBiz.getId().equals(bizid)){
                initDatas();
            }
        }

    }

    /**
     * Same bizid match as AddBroadcastReceiver, but registered for the "task.uploaded" action. A
     * match re-runs initDatas, so rows whose states changed in an upload show their new labels
     * without leaving the list.
     */
    class UploadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String bizid=intent.getStringExtra("bizid");
            if(bizid==null || mTaskBiz==null || mTaskBiz.getId()==null){
                return;
            }
            if (mTaskBiz.getId().equals(bizid)){
                initDatas();
            }
        }

    }
    /**
     * Result codes read by shareHandler: 1 opens the share dialog for the built archive and 2
     * shows the failure toast. downloadGalleryPdf posts these as the literal numbers 1 and 2, so
     * the values and those literals have to stay in step.
     */
    private static final int GALLERY_ARCHIVE_SUCCESS = 1;
    private static final int GALLERY_ARCHIVE_FAIL = 2;
    /**
     * One progress dialog shared by deletes, first loads, paging, offline handling, default-name
     * lookup and archive building. Each user creates it on first need and dismisses it on its own
     * path, so overlapping jobs share and can close the same dialog.
     */
    private ProgressDialog mProgress;
    /**
     * Parent project given by setData. Biz "1" loads its galleries by this project's id and passes
     * it to the detail layout. The title shows its name when the biz type is not 0, and the map
     * view receives it along with the biz.
     */
    private TaskPrj mTaskPrj;
    /**
     * The business on screen. Its id selects the branch in nearly every method, and a null value,
     * before setData or after destroyLayout, makes initDatas return at once and makes the
     * broadcast receivers ignore everything.
     */
    private TaskBiz mTaskBiz;
    /**
     * Root view inflated by initUI. It is null until the first addLayout and again after
     * destroyLayout, and addLayout uses that null to decide whether the whole view tree and its
     * listeners must be built again.
     */
    private ViewGroup mDailyTaskTbListLayout;
    private View backView;
    private ImageView iv_title_right, iv_filter, iv_sort_time, iv_dczf_tasktype,
            iv_level_status, iv_level_source, iv_level_xmlx, iv_level_wtqk, iv_level_sjly, iv_level_stqlx,
            iv_level_xclx, iv_level_lzgd_type,iv_level_jflz_reset,
            iv_level_dczf_sjly,iv_dczf_batch,iv_dczf_status_dc,iv_dczf_status_tj;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_title, tv_title_right, tv_filter, reset, ok, tv_submit,
            tv_search;
    private GwEditText et_searchkey;
    private View popView,view_title_right;
    private FrameLayout filterFrame;
    private View view_new,view_upload;
    private TextView tv_new;
    private TextView tv_sort_time;

    private View view_filter, view_sort_time,view_new_msg;
    private TextView tv_filter_num;
    private TextView tv_dczf_wyxs, tv_wyxz, tv_dczf_wyxz, tv_kswfxc,
            tv_wjbs_wyxz, tv_tdwfxc, tv_clbzdxc, tv_jflz_not_reset, tv_jflz_is_reset, tv_jflz_ytb,
            tv_dczf_status_ydc,tv_dczf_status_ytj,tv_dczf_status_bcdc,tv_dczf_status_wdc,tv_dczf_status_wtj,
            tv_wwt, tv_gjgy, tv_dzgy, tv_hygy, tv_sdgy, tv_slgy, tv_yyssybhq,
            tv_zrbhq, tv_qtstgnq, tv_whs, tv_fjmsq, tv_wjbs_xfzr, tv_dczf_nyxf,
            tv_dczf_all, tv_dczf_my, tv_ytj, tv_ydc, tv_wdc, tv_ywt, tv_xf,
            tv_phjgxm, tv_nmjfxm, tv_zyhd, tv_tdzzxm, tv_bcdtj,tv_lzgd_type_fw,tv_lzgd_type_tb;
    PopupWindow popupShareWindow;
    private View view_dczf_all, view_dczf_my, view_dczf_xf, view_jflz_ytb;
    private TextView tv_dczf_num_all, tv_dczf_num_my, tv_dczf_num_xf;
    private View view_dczf_divider,ly_filter_status;
    private View ly_content_status, ly_content_source, ly_content_xmlx,
            ly_content_wtqk, ly_content_sjly, ly_content_stqlx, ly_content_xclx,
            ly_content_lzgd_type,ly_content_jflz_reset,ly_content_dczf_sjly,ly_content_dczf_batch,ly_content_dczf_tasktype,
            ly_content_dczf_status_dc,ly_content_dczf_status_tj;
    private View ly_title_status, ly_title_source, ly_title_xmlx,
            ly_title_wtqk, ly_title_sjly, ly_title_stqlx, ly_title_xclx,
            ly_title_lzgd_type,ly_title_jflz_reset,ly_title_dczf_sjly,ly_title_dczf_batch,ly_title_dczf_tasktype,
            ly_title_dczf_status_dc,ly_title_dczf_status_tj;
    private View ly_filter_rcxc, ly_filter_wjbs, ly_filter_xmjg,
            ly_filter_xfjb, ly_filter_dczf;
    private RecyclerView recycler_view_batch;
    /**
     * Formats creation and assign times on the project rows to minutes. Rows with a stored time of
     * 0 skip it and show a blank time instead.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Batches loaded by initBatchData for biz "6", "-7" and "7". The select flag on each entry is
     * the live state of the batch chips, and the whole list is passed with those flags to the
     * queries of those three biz ids.
     */
    private List<BatchFilterBean> batchFilterList = new ArrayList<>();
    /**
     * Copy of the selected batches taken after each successful load of biz "6", "-7" or "7".
     * initBatchRecycler uses it to mark the same batch names again after the batch list has been
     * read anew.
     */
    private List<BatchFilterBean> selectBatchFilterList = new ArrayList<>();
    /**
     * Chip views per biz id, filled in initUI. The filter button reselects the chips whose text
     * matches a stored filter string, and tv_ok turns the selected chips back into strings, so a
     * chip's displayed text is itself the filter value.
     */
    private List<View> wjbsFilterViews = new ArrayList<>(),
            rcxcFilterViews = new ArrayList<>(),
            xmjgFilterViews = new ArrayList<>(),
            ybrwFilterViews = new ArrayList<>(),
            xfjbFilterViews = new ArrayList<>(),
            dczfFilterViews = new ArrayList<>();
    /**
     * Per-biz string buffers that onClick's tv_ok branch clears, refills from the selected chips
     * and then sets as the filter list of mFilterBean.
     */
    private List<String> wjbsFilterStr = new ArrayList<>(),
            rcxcFilterStr = new ArrayList<>(),
            xmjgFilterStr = new ArrayList<>(),
            ybrwFilterStr = new ArrayList<>(),
            xfjbFilterStr = new ArrayList<>(),
            dczfFilterStr = new ArrayList<>();
    /**
     * Sort order that destroyLayout restores and changeTimeSortType toggles away from;
     * refreshTimeSortView shows it as the down arrow.
     */
    private static final SortType DEF_TIME_SORTTYPE = SortType.Desc;
    /**
     * Filter strings and sort for every query except biz "1". setData takes it from the caller and
     * may create it. The three tabs add, remove or swap "我的", "内业web端下发", "图斑" and "房屋", and tv_ok
     * replaces its list with the chip selection.
     */
    private FilterBean mFilterBean;
    /**
     * Backing lists handed to the adapter in initRecycler. initDatas clears and refills them in
     * place and loadMoreDatas appends to them, so the adapter keeps working on the same list
     * objects across reloads.
     */
    private List<TaskWjbsPrj> taskWjbsPrjs = new ArrayList<>();
    private List<TaskXcJgPrj> taskXcPrjs = new ArrayList<>();
    private List<TaskXcJgPrj> taskJgPrjs = new ArrayList<>();
    private List<TaskXfjbPrj> taskXfjbPrjs = new ArrayList<>();
    private List<TaskDczfPrj> taskDczfPrjs = new ArrayList<>();
    private List<TaskLzgdPrj> taskLzgdPrjs = new ArrayList<>();
    private List<TaskLzgdBean> taskLzgdBeans = new ArrayList<>();
    private List<TaskJflzPrj> taskJflzPrjs = new ArrayList<>();
    private List<TaskJflzBean> taskJflzBeans = new ArrayList<>();
    /**
     * Rows for biz "1", passed straight to queryTaskGalleries by initDatas and then to
     * commonAdapter.setItems; loadMoreDatas appends later pages to it.
     */
    private List<Gallery> galleries = new ArrayList<Gallery>();
    /**
     * State choices for the biz "1" popup, built by initStateData. currentState holds the chosen
     * entry, null when none is chosen, and is passed to queryTaskGalleries.
     */
    private List<TaskState> stateList = new ArrayList<>();
    private TaskState currentState;
    /**
     * Sort order for the biz "1" queries only. The other biz ids read the sort stored in
     * mFilterBean, which changeTimeSortType sets at the same time.
     */
    private SortType timeSortType = DEF_TIME_SORTTYPE;
    com.wenld.multitypeadapter.CommonAdapter adapter;
    /**
     * Inner adapter wrapped by loadMoreAdapter. The row type it binds depends on the biz id at the
     * time initRecycler ran, and destroyLayout sets it back to null.
     */
    private SingleTypeAdapter commonAdapter;
    private com.wenld.multitypeadapter.CommonAdapter<BatchFilterBean> batchFilterAdapter;
    /**
     * Wrapper that adds the load-more row and calls loadMoreDatas when it is reached. It is null
     * before initRecycler and after destroyLayout, which is why the loading paths check it before
     * use.
     */
    private LoadMoreAdapter loadMoreAdapter;
    /**
     * Posts hideNumView three seconds after the filtered count is shown. Callers remove the
     * pending callback first, so a new count always gets its full three seconds.
     */
    private Handler handler = new Handler();
    /**
     * Shared error buffer handed to every database and server call, both on the UI thread and on
     * worker threads. Toasts show its whole contents after a failure.
     */
    StringBuffer strErr = new StringBuffer();
    /**
     * Newest server message time found by initDczfMsgData. When it is above 0,
     * initLocalDczfMsgData compares it with the last load time instead of reading the newest local
     * message.
     */
    private long lastServerDczfMsgTime;
    /**
     * currentNum and totalSize scale the upload progress that shareHandler shows for message 13.
     */
    private int currentNum;
    private int totalSize;
    /**
     * Row count returned by the last first-page query, with -1 meaning failure. refreshFilterView
     * and the state popup show it as the filtered total, and destroyLayout resets it to 0.
     */
    private int count;
    private UploadProgressDialog uploadDialog;
    private AddBroadcastReceiver mAddBroadcastReceiver;
    private UploadBroadcastReceiver mUploadBroadcastReceiver;
    private DczfMsgReceiver mDczfMsgBroadcastReceiver;
    /**
     * Holds the Rx subscriptions for the biz "5" default name and the biz "1" paging. initUI
     * creates it, and destroyLayout disposes it and sets it to null, so a later initUI must make a
     * new one.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;
    /**
     * Hides the filtered-count banner; refreshFilterView and the state popup post it with a
     * three-second delay.
     */
    private Runnable hideNumView = new Runnable() {
        @Override
        public void run() {
            tv_filter_num.setVisibility(View.GONE);
        }
    };

    /**
     * Set back to true after each upload result, message 11 or 12, that arrives while no archive
     * is being made.
     */
    private boolean continueSyn=true;
    /**
     * True when the tb had no media and this class posts the archive result itself. False when the
     * media went to GalleryShareHelper, in which case downloadGalleryPdf posts nothing.
     */
    private boolean canShareDirect = true;
    /**
     * Inputs of the archive being made, set by downloadGalleryPdf and read by shareHandler case 11
     * on a worker thread.
     */
    private Gallery archiveTb;
    private TaskPrj archivePrj;
    private File archiveFile;
    private String archiveTemplateId;
    /**
     * Media of the tb being archived. It is filled on a worker thread in downloadGalleryPdf and
     * read on another worker thread in shareHandler case 11.
     */
    private List<Media> mediaList = new ArrayList<>();
    /**
     * True from downloadGalleryPdf until result 1, 2 or 12 arrives. While it is set, messages 11
     * and 12 are treated as archive steps instead of upload results, and taps on the template list
     * are ignored.
     */
    private boolean isArchiveSharing=false;
    /**
     * Archive templates, fetched once when the list is empty and reused by every later share popup
     * of this layout.
     */
    List<ArchiveTemplateBean> beanList = new ArrayList<>();
    /**
     * Set by showSharePopupWindow for the tb being shared. hasShape means shape or shape1 is not
     * empty, and hasCloud means a stored cloud query of that tb has a service in state 1.
     */
    boolean hasCloud = false;
    boolean hasShape = false;
    /**
     * Galleries flagged as uploaded when message 11 arrives while no archive is being made.
     */
    List<Gallery> uploadgalleries=new ArrayList<>();
    /**
     * Created with no Looper argument, so it runs on the looper of the thread that builds this
     * layout. Worker threads post their results to it, and archive building hands it to
     * GalleryShareHelper.generateArchive.
     */
    public Handler shareHandler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                // Archive built: closes the progress dialog and clears the flag before the share
                // dialog opens.
                case GALLERY_ARCHIVE_SUCCESS:
                    if (mProgress!=null&&mProgress.isShowing()){
                        mProgress.dismiss();
                    }
                    isArchiveSharing=false;
                    // A zero-length file is reported as empty and is not shared, even though the
                    // build reported success.
                    if (archiveFile.length()==0){
                        ToastUtil.showMsgInCenterLong(mContext, "下载文件为空");
                        return;
                    }
                    // ShareDialog receives the path of the generated file in the time-named folder
                    // of downloadGalleryPdf.
                    new ShareDialog(mContext,archiveFile.getPath()).show();
                    break;
                // Archive failed: closes the dialog, clears the flag and shows strErr, so whatever
                // error text has gathered in the buffer appears after the failure text.
                case GALLERY_ARCHIVE_FAIL:
                    if (mProgress!=null&&mProgress.isShowing()){
                        mProgress.dismiss();
                    }
                    isArchiveSharing=false;
                    ToastUtil.showMsgInCenterLong(mContext, "下载失败！"+strErr.toString());
                    break;
                // Message 11 has two meanings. While an archive is being made, a worker thread
                // builds the archive JSON from mediaList and asks the server to render it into
                // archiveFile. Otherwise it marks each gallery in uploadgalleries as uploaded.
                case 11:
                    if (isArchiveSharing) {
                        // Runs on a worker thread because downloadTaskArchive is a blocking server
                        // call; the outcome returns as message 1 or 2 on this same handler.
                        ThreadUtil.runOnSubThreadC(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // Only biz "6" builds an archive body here, matching the biz
                                    // "6" casts that follow.
                                    if ("6".equals(mTaskBiz.getId())) {
                                        JSONObject jsonObject = new JSONObject();
                                        // The casts rely on downloadGalleryPdf having stored a biz
                                        // "6" project and tb in archivePrj and archiveTb.
                                        JSONObject json_prj = ((TaskDczfPrj) archivePrj).getShareJson();
                                        JSONObject json_tb = ((TaskDczfTb) archiveTb).getShareJson();
                                        jsonObject.put("username", mApp.getUserName());
                                        JSONArray jsonArray = new JSONArray();
                                        // Only media of type 1 go into the list; every other type
                                        // is skipped.
                                        for (Media media : mediaList) {
                                            if (media.getType() != 1) {
                                                continue;
                                            }
                                            if (!TextUtils.isEmpty(media.getServerpath()) && !media.getServerpath().startsWith("http") &&
                                                    mApp.getApplyOss() != null && !TextUtils.isEmpty(mApp.getApplyOss().bucket) &&
                                                    !TextUtils.isEmpty(mApp.getApplyOss().endpoint)) {
                                                //将图片路径都加上公共前缀
                                                media.setServerpath(String.format(Locale.getDefault(), "http://%s.%s/%s",
                                                        mApp.getApplyOss().bucket, mApp.getApplyOss().endpoint, media.getServerpath()));
                                            }
                                            // The media object is changed in place, so the
                                            // prefixed path stays in mediaList after this run.
                                            jsonArray.put(media.getShareJson());
                                        }
                                        // Nesting is media array under "list" of the tb, tb under
                                        // "tb" of the project, and project under "prj" beside
                                        // "username". downloadGalleryPdf builds the same shape
                                        // with an empty list when there are no media.
                                        json_tb.put("list", jsonArray);
                                        json_prj.put("tb", json_tb);
                                        jsonObject.put("prj", json_prj);
                                        Log.i("haha", "run: " + json_tb.toString());
                                        //开始生成文件
                                        if (mApp.getSurveyLogic().downloadTaskArchive(archiveFile, jsonObject.toString(), archiveTemplateId, strErr)) {
                                            // Success goes to case 1, which checks the file length
                                            // before sharing.
                                            Message msg = new Message();
                                            msg.what = GALLERY_ARCHIVE_SUCCESS;
                                            shareHandler.sendMessage(msg);
                                        } else {
                                            shareHandler.sendEmptyMessage(GALLERY_ARCHIVE_FAIL);
                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    shareHandler.sendEmptyMessage(GALLERY_ARCHIVE_FAIL);
                                }
                            }
                        });
                        // The return skips the continueSyn reset below, which only applies to
                        // upload results.
                        return;
                    }else {
                        // Upload branch: each gallery is toasted, then flagged uploaded and not
                        // modified. A failed flag toasts and returns, so later galleries stay
                        // unflagged and continueSyn is not reset.
                        for(int i = 0;i<uploadgalleries.size();i++){
                            Toast.makeText(mContext, uploadgalleries.get(i).getName() + "上传成功" + strErr.toString(), Toast.LENGTH_SHORT).show();
                            if (!GalleryDbManager.getInstance(mContext).setGalleryUploaded(uploadgalleries.get(i).getId(), true, strErr)) {
                                Toast.makeText(mContext, "上传失败" + strErr.toString(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (!GalleryDbManager.getInstance(mContext).setGalleryModified(uploadgalleries.get(i).getId(), false, strErr)) {
                                Toast.makeText(mContext, "上传失败" + strErr.toString(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The record uses the gallery id in both id positions, type 1 and the
                            // current millis as text. A failed insert only toasts, and the loop
                            // goes on with the next gallery.
                            UploadRecordBean uploadRecordBean = new UploadRecordBean(uploadgalleries.get(i).getId(), 1, System.currentTimeMillis() + "", uploadgalleries.get(i).getId());
                            if (!GalleryDbManager.getInstance(mContext).addUploadRecord(uploadRecordBean, strErr)) {
                                Toast.makeText(mContext, strErr.toString(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                    // Reset only after the whole list has been handled without an early return.
                    continueSyn = true;
                    break;
                // Message 12 is a failure. While an archive is being made, it closes the dialog,
                // clears the flag and toasts the share failure. Otherwise each gallery in
                // uploadgalleries gets an upload-failed toast.
                case 12:
                    if(isArchiveSharing){
                        if (mProgress != null && mProgress.isShowing()) {
                            mProgress.dismiss();
                        }
                        isArchiveSharing = false;
                        ToastUtil.showMsgInCenterLong(mContext, "分享失败：" + strErr.toString());
                        return;
                    }else{
                        for(int i = 0;i<uploadgalleries.size();i++){
                            Toast.makeText(mContext, uploadgalleries.get(i).getName() + "上传失败" + strErr.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    continueSyn = true;
                    break;
                // Message 13 is upload progress: arg1 and arg2, named speed and progress, are
                // scaled by the gallery index and total. While an archive is being made it falls
                // through to default and is ignored.
                case 13:
                    if(!isArchiveSharing) {
                        int speed = msg.arg1;
                        int progress = msg.arg2;
                        Log.i("test", "upload handleMessage: " + currentNum + ", " + totalSize + ", " + speed + ", " + progress);
                        // Current = currentNum*progress + speed and total = totalSize*progress.
                        // For example, currentNum 2, totalSize 5, progress 100 and speed 40 give
                        // 240 of 500.
                        uploadDialog.updateProgress(currentNum * progress + speed, totalSize * progress);
                        break;
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Only passes context, parent and hub to BaseLayout; the views are built later by initUI on
     * the first addLayout.
     */
    public DailyTaskTbListMgr(Context context, ViewGroup parent, ManagerHub box) {
        super(context, parent, box);
    }




    /**
     * Binds one biz "-7" row. Beans of type 2 show their tb's number, while other types show the
     * project's number. Tapping the row opens the detail layout, and the swipe delete removes
     * either that tb or the whole project.
     */
    private void adapterConvert(ItemViewHolder itemHolder, TaskLzgdBean item, int position){
        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) itemHolder.itemView;
        final TaskLzgdBean bean=item;
        // The unused findViewById result for ll_left has no effect; the left icon and text are
        // hidden for every row.
        View rl=itemHolder.getView(R.id.rl_perent);
        rl.findViewById(R.id.ll_left);
        ImageView leftIcon=rl.findViewById(R.id.left_icon);
        TextView tv_left=rl.findViewById(R.id.left_text);
        leftIcon.setVisibility(View.GONE);
        tv_left.setVisibility(View.GONE);

        ImageView ivUprjType=rl.findViewById(R.id.right_icon);
        TextView tvTotal=rl.findViewById(R.id.right_tv);
        TaskLzgdPrj prj=item.getPrj();
        TaskLzgdTb tb=item.getTb();

        // The number's text size shrinks with its digit count: up to 3 digits uses 22, 4 digits
        // (row 1000 to 9999) uses 16, and 5 digits uses 13. Six or more digits fall back to 22.
        String index=String.valueOf(position+1);
        if(index.length()==4){
            tvTotal.setTextSize(16);
        }else if(index.length()==5){
            tvTotal.setTextSize(13);
        }
        else{
            tvTotal.setTextSize(22);
        }
        tvTotal.setText(index);

        TextView tvTbbh=rl.findViewById(R.id.center_top_tv);
        TextView tvCqzt=rl.findViewById(R.id.center_tv);

        TextView tvPrjName=rl.findViewById(R.id.upload_content_tv);
        TextView tvPrjState=rl.findViewById(R.id.upload_state_tv);

        TextView tvPrjTjState=rl.findViewById(R.id.upload_state_tj_tv);

        Button btnDel=itemHolder.getView(R.id.btn_delete);

        View viewCm=itemHolder.getView(R.id.view_cm);
        viewCm.setVisibility(View.GONE);

        tvPrjName.setVisibility(View.GONE);

        String tbno="";
        // A type 2 bean takes the tb number first. If that is empty and the project type is "FW",
        // the project's number is used instead.
        if(item.getType()==2){
            tbno= StringUtil.getString(tb.getTbbh(),"");
            if(TextUtils.isEmpty(tbno) && "FW".equals(prj.getType())){
                tbno= StringUtil.getString(prj.getTbbh(),"");
            }
        }else{
            tbno= StringUtil.getString(prj.getTbbh(),"");
        }

        tvTbbh.setText(tbno);

        tvCqzt.setText(StringUtil.getString(prj.getFwzl(), ""));

        tvPrjState.setVisibility(View.VISIBLE);
        // tvPrjTjState gets the tj state text and tvPrjState the dc state text, each colored
        // below.
        tvPrjTjState.setText(Gallery.getStrTjState(prj.getTjState()));
        tvPrjState.setText(Gallery.getStrDcState(prj.getState()));

        // The dc state is green at 1, blue at 4 and red for any other value.
        switch(prj.getState()){
            case 1:{
                tvPrjState.setTextColor(0xff2aa300);
            }break;
            case 4:{
                tvPrjState.setTextColor(0xff4287ff);
            }break;
            default:{
                tvPrjState.setTextColor(0xffff5858);
            }break;
        }

        // The tj state is red at 0 and green for any other value.
        if(prj.getTjState()==0){
            tvPrjTjState.setTextColor(0xffff5858);
        }else{
            tvPrjTjState.setTextColor(0xff2aa300);
        }

        // Every row of this type can swipe to delete, whatever its state.
        swipeMenuLayout.setSwipeEnable(true);
        // Creates the project's photo folder under GALLERY_DIR_PATH if missing and makes it the
        // photo save path before this list hides and the detail layout opens.
        rl.setOnClickListener(new ClickDebounceListener() {
            @Override
            public void onDebouncedClick(View v) {
                File galleryFile=new File(SurveyApp.GALLERY_DIR_PATH);
                File files=new File(galleryFile.getAbsolutePath()+ File.separator+prj.getId());
                if(!files.exists()){
                    files.mkdirs();
                }
                //设置照片保存路径
                GalleryRecordUtil.setPhotoSavePath(files.getAbsolutePath());


                hiddenLayout();

                // dbTb is loaded by the project id and dbTb2 by the row's tb id. A type 2 row
                // whose tb is not main opens with both, and every other row opens with the
                // project's tb only.
                TaskLzgdTb dbTb=new TaskLzgdTb();
                TaskLzgdTb dbTb2=new TaskLzgdTb();
                GalleryDbManager.getInstance(mContext.getApplicationContext()).getTaskLzgdTbByPrjId(prj.getId(), dbTb, strErr);
                if(bean.getType()==2){
                    GalleryDbManager.getInstance(mContext.getApplicationContext()).getTaskLzgdTbById(tb.getId(), dbTb2, strErr);
                    if(!dbTb2.ismain()){
                        mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(prj, dbTb, dbTb2);
                    }else{
                        mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(prj, dbTb);
                    }
                }else{
                    mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(prj, dbTb);
                }

            }
        });
        // Closes the swipe menu first, then asks for confirmation; the dialog text is given as
        // escapes and goes to showConfirmDlg.
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeMenuLayout.smoothClose();
                showConfirmDlg("\u786e\u8ba4\u5220\u9664", new TitleMessageDialog.TitleMessageDialogListener() {
                    @Override
                    public void onPositiveClick(TitleMessageDialog dialog) {
                        dialog.dismiss();
                        boolean delSuc=false;
                        // A type 2 row deletes only its tb, and other rows delete the whole
                        // project, both against the project's biz id.
                        if(bean.getType()==2){
                            delSuc=GalleryDbManager.getInstance(mContext).deleteTaskLzgdTb(tb.getId(), prj.getBizId(), strErr);
                        }else{
                            delSuc=GalleryDbManager.getInstance(mContext).deleteTaskLzgdPrj(prj.getId(), prj.getBizId(), strErr);
                        }
                        if(delSuc){
                            // On success the row at the bound position is removed and the three
                            // tab labels are refilled from database counts; the label prefixes are
                            // given as escapes.
                            taskLzgdBeans.remove(position);
                            tv_dczf_num_all.setText("\u5168\u90e8("+GalleryDbManager.getInstance(mContext.getApplicationContext()).getTaskLzgdAllNum(strErr)+")");
                            tv_dczf_num_xf.setText("\u6838\u5b9e\u4efb\u52a1("+GalleryDbManager.getInstance(mContext.getApplicationContext()).getTaskLzgdXfNum(strErr)+")");
                            tv_dczf_num_my.setText("\u6211\u7684("+GalleryDbManager.getInstance(mContext.getApplicationContext()).getTaskLzgdMyNum(strErr)+")");
                        }
                        if(delSuc){
                            // The adapter is refreshed only when the delete succeeded; a failure
                            // toasts strErr instead.
                            loadMoreAdapter.notifyDataSetChanged();
                            // The task list behind this layout is refreshed only while it is still
                            // in the stack.
                            if(mUiMgr.getDailyTaskListMgr().isLayoutInStack()) {
                                mUiMgr.getDailyTaskListMgr().refreshData();
                            }
                        }
                        else{
                            ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                        }
                    }

                    @Override
                    public void onNegativeClick(TitleMessageDialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        });

        viewCm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

	/**
	 * Binds one project row of biz "2" to "6". The name, time, state labels and share button
	 * differ by biz id. On every bind, the project's gallery is read from the database for its
	 * photo and, for biz "2", its state.
	 */
	private void adapterConvert(ItemViewHolder helper, TaskPrj prj, int position) {

		SwipeMenuLayout smlLayout = (SwipeMenuLayout)helper.itemView;
		View rootV = helper.getView(R.id.layout_daily_task_tb_item_head);
		View graphicDivider = rootV.findViewById(R.id.graphic_concat_0);
		ImageView receivePic = rootV.findViewById(R.id.receive_pic);
		TextView receiveText = rootV.findViewById(R.id.receive_text);
		receivePic.setVisibility(View.GONE);
		receiveText.setVisibility(View.GONE);
		
		ImageView isUpdate = rootV.findViewById(R.id.is_update);
		TextView tvIndex = rootV.findViewById(R.id.tv_index);//此时显示的是编号
		// Same digit-based text size as the biz "-7" rows: 22 up to 3 digits, 16 for 4 digits and
		// 13 for 5.
		String index=String.valueOf(position+1);
		if (index.length()==4){
			tvIndex.setTextSize(16);
		}else if (index.length()==5){
			tvIndex.setTextSize(13);
		}else{
			tvIndex.setTextSize(22);
		}
		tvIndex.setText(index);
		// 名字
		TextView tvName = rootV.findViewById(R.id.tv_name);
		// Despite its name, this view shows the formatted time for most ids and the fwzl text for
		// "-7" projects.
		TextView tvTime = rootV.findViewById(R.id.tv_time);//变时间+地址
		TextView tvArea = rootV.findViewById(R.id.tv_area);
		TextView tvState = rootV.findViewById(R.id.tv_state);
		TextView tv_state_tj = rootV.findViewById(R.id.tv_state_tj);
		Button btn_del = helper.getView(R.id.btn_del);
		View btn_share = helper.getView(R.id.v_layout_share);
		Gallery gallery = new Gallery(); // a villa record's state is its plot's, which the save and the upload write
		GalleryDbManager.getInstance(mContext.getApplicationContext()).queryGalleryByPrj(
				prj.getId(), prj.getBizId(), gallery, strErr);
		// Biz "2" takes the state from the gallery and the others from the project. The label is
		// blue at 1, green at 2 and red otherwise, and it is written again below for "6", "-7" and
		// "7".
		int state = "2".equals(mTaskBiz.getId()) ? gallery.getTaskState() : prj.getState();
		tvState.setText(!"2".equals(mTaskBiz.getId()) ? Gallery.getStrState(state) : Gallery.getStrWjbsState(state));
		switch (state) {
		case 1:
			tvState.setTextColor(0xFF4287FF);
			break;
		case 2:
			tvState.setTextColor(0xFF2AA300);
			break;
		default:
			tvState.setTextColor(0xFFFF5858);
			break;
		}
		if (prj != null) {
			String code1 = "";

			// The row title comes from a different field per biz id: code, project name or
			// address, or tbbh, and the project name for the rest.
			if ("5".equals(mTaskBiz.getId())){
				// Biz "5" shows the project's code, or the placeholder text while no code exists
				// yet.
				code1 =  StringUtil.getString(((TaskXfjbPrj)prj).getCode(),
						"编号（提交后生成）");
				tvName.setText(code1);

			}else if ("6".equals(mTaskBiz.getId())){
				// Biz "6" prefers the project name and falls back to the address, which may be
				// empty.
				if (!TextUtils.isEmpty(prj.getPrjName())){
					code1 = prj.getPrjName();
				}else {
					code1 =  StringUtil.getString(((TaskDczfPrj)prj).getAddress(),
							"");
				}
				tvName.setText(code1);

			}else if ("-7".equals(mTaskBiz.getId())){
				// The instanceof checks leave the title unchanged when the project is not of the
				// expected class.
				if (prj instanceof TaskLzgdPrj) {
					code1 =  StringUtil.getString(((TaskLzgdPrj)prj).getTbbh(),
							"");

					tvName.setText(code1);
				}

			}else if ("7".equals(mTaskBiz.getId())){
				if (prj instanceof TaskJflzPrj) {
					code1 =  StringUtil.getString(((TaskJflzPrj)prj).getTbbh(),
							"");

					tvName.setText(code1);
				}

			}else{
				code1 =  StringUtil.getString(prj.getPrjName(), "");

				tvName.setText(code1);
			}
			// Creation time as a long, with 0 when it is missing or not a number, which leaves the
			// time blank.
			long timeInMilli = StringUtil.getLong(prj.getCreateTime(), 0);
			String timeStr="";
			if ("6".equals(mTaskBiz.getId()) || "-7".equals(mTaskBiz.getId()) ||"7".equals(mTaskBiz.getId())){
				if (prj instanceof TaskDczfPrj){
					TaskDczfPrj taskDczfPrj= (TaskDczfPrj) prj;
					long assignTime = StringUtil.getLong(prj.getAssignTime(), 0);

					// Source type 1 shows the creation time. Other sources show the assign time
					// when it is above 0, then the creation time when above 0, and otherwise a
					// blank. For example, source 2 with assign time 0 and a set creation time
					// shows the creation time.
					if (1 == taskDczfPrj.getSourceType()) {
						if (timeInMilli!=0){
							timeStr = sdf.format(new Date(
									timeInMilli));
						}
					}else if (assignTime>0){
						timeStr = sdf.format(new Date(assignTime));
					}else if(timeInMilli>0){
						timeStr = sdf.format(new Date(timeInMilli));
					}

					tvTime.setText(timeStr);;

				}else if (prj instanceof TaskLzgdPrj){
					timeStr =  StringUtil.getString(((TaskLzgdPrj)prj).getFwzl(),
							"");
					tvTime.setText(timeStr);
				}


				// For these ids, tvState shows the tj state and tv_state_tj the dc state. dc 1 is
				// green, 4 blue and others red; tj 0 is red and others green. These replace the
				// label set above.
				tv_state_tj.setVisibility(View.VISIBLE);
				tvState.setText(Gallery.getStrTjState(prj.getTjState()));
				tv_state_tj.setText(Gallery.getStrDcState(prj.getState()));
				switch (prj.getState()) {
					case 1:
						tv_state_tj.setTextColor(0xFF2AA300);
						break;
					case 4:
						tv_state_tj.setTextColor(0xFF4287FF);
						break;
					default:
						tv_state_tj.setTextColor(0xFFFF5858);
						break;
				}
				if (prj.getTjState() == 0) {
					tvState.setTextColor(0xFFFF5858);
				}else {
					tvState.setTextColor(0xFF2AA300);
				}

				// Only biz "6" shows the share button; biz "-7" and "7" hide it.
				btn_share.setVisibility("6".equals(mTaskBiz.getId()) ? View.VISIBLE:View.GONE);

			}else{
				// Other ids show only the creation time and hide both the second state label and
				// the share button.
				timeStr = timeInMilli != 0 ? sdf.format(new Date(timeInMilli)) : "";
				tvTime.setText(timeStr);

				tv_state_tj.setVisibility(View.GONE);
				btn_share.setVisibility(View.GONE);
			}

			// The project's gallery, looked up on every bind above, gives the latest photo path. With no
			// path a default image is shown. Otherwise Glide shows the same image while loading
			// and another one if the load fails.
			if (TextUtils.isEmpty(gallery.getLastPicPath())) {
				receivePic
						.setImageResource(R.drawable.upload_adapter_default_txt);
			} else {
				Glide.with(mContext)
						.load(gallery.getLastPicPath())
						.apply(new RequestOptions().centerCrop()
								.placeholder(R.drawable.upload_adapter_default_txt)
								.error(R.drawable.upload_pos))
						.into(receivePic);
			}
			
			// A non-empty area gets "平方米" for "-7" and "7" and "亩" otherwise. An empty area shows
			// "未勾绘" in red.
			if (!TextUtils.isEmpty(prj.getArea())) {
				tvArea.setTextColor(0xFF999999);
				String unit = ("-7".equals(mTaskBiz.getId()) || "7".equals(mTaskBiz.getId())) ? "平方米": "亩";

				tvArea.setText(StringUtil.getString(prj.getArea(),"0") + unit);
			} else {
				tvArea.setTextColor(0xFFFF5858);
				tvArea.setText("未勾绘");
			}

			// "-7" and "7" hide the area even after it has been filled in.
			if ("-7".equals(mTaskBiz.getId()) || "7".equals(mTaskBiz.getId())){
				tvArea.setVisibility(View.GONE);
			}

			// Swiping, and so the delete button, follows canDelete, except that "-7" and "7"
			// always allow it.
			smlLayout.setSwipeEnable(prj.canDelete());
			if ("-7".equals(mTaskBiz.getId()) || "7".equals(mTaskBiz.getId())){
				smlLayout.setSwipeEnable(true);
			}
		}

		// Creates the project folder, sets it as the current record dir, hides this list and loads
		// the tb class that matches the project's own biz id before opening the detail layout. A
		// biz id outside these seven opens nothing.
		rootV.setOnClickListener(new ClickDebounceListener(){

			@Override
			public void onDebouncedClick(View v) {
				File file = new File(SurveyApp.GALLERY_DIR_PATH);
				final File dirPrj = new File(file.getAbsolutePath()
						+ File.separator + prj.getId());

				if (!dirPrj.exists()) {
					dirPrj.mkdirs();
				}

				GalleryRecordUtil.setCurrentDir(dirPrj.getAbsolutePath());

				hiddenLayout();

				// The tb is looked up by project id, and the lookup's result is not checked, so a
				// missing tb opens with an empty object.
				String prjId = prj.getId();
				Gallery g = null;
				if ("2".equals(prj.getBizId())) {
					TaskWjbsTb taskTb = new TaskWjbsTb();
					GalleryDbManager
							.getInstance(mContext.getApplicationContext()).queryWjbsTb(prjId,
							taskTb, strErr);
					g = taskTb;
					mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(prj, g);
				} else if ("3".equals(prj.getBizId())) {
					TaskXcJgTb taskTb = new TaskXcJgTb();
					GalleryDbManager
							.getInstance(mContext.getApplicationContext()).queryXcTb(prjId,
							taskTb, strErr);
					g = taskTb;
					mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(prj, g);
				} else if ("4".equals(prj.getBizId())) {
					TaskXcJgTb taskTb = new TaskXcJgTb();
					GalleryDbManager
							.getInstance(mContext.getApplicationContext()).queryJgTb(prjId,
							taskTb, strErr);
					g = taskTb;
					mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(prj, g);
				} else if ("5".equals(prj.getBizId())) {
					TaskXfjbTb taskTb = new TaskXfjbTb();
					GalleryDbManager
							.getInstance(mContext.getApplicationContext()).queryXfjbTb(prjId,
							taskTb, strErr);
					g = taskTb;
					mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(prj, g);
				} else if ("6".equals(prj.getBizId())) {
					TaskDczfTb taskTb = new TaskDczfTb();
					GalleryDbManager
							.getInstance(mContext.getApplicationContext()).queryDczfTb(prjId,
							taskTb, strErr);
					g = taskTb;
					mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(prj, g);
				} else if ("-7".equals(prj.getBizId())) {
					TaskLzgdTb taskTb = new TaskLzgdTb();
					GalleryDbManager
							.getInstance(mContext.getApplicationContext()).queryLzgdTb(prjId,
							taskTb, strErr);
					g = taskTb;
					mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(prj, g);
				} else if ("7".equals(prj.getBizId())) {
					TaskJflzFw taskTb = new TaskJflzFw();
					GalleryDbManager
							.getInstance(mContext.getApplicationContext()).queryJflzFw(prjId,
							taskTb, strErr);
					g = taskTb;
					mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(prj, g);
				}
			}
		});
		

		// Closes the menu, then checks canDelete, which "-7" skips. After confirmation it deletes
		// remote results on a worker thread, then deletes the local project on the UI thread.
		btn_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				smlLayout.closeMenu();

				if (!prj.canDelete() && !"-7".equals(mTaskBiz.getId())){
					return;
				}

				showConfirmDlg("确认删除", new TitleMessageDialogListener() {
					
					@Override
					public void onPositiveClick(TitleMessageDialog dlg) {

						dlg.dismiss();
						// The shared progress dialog is made on first use and styled as a spinner
						// before it shows.
						if (mProgress == null) {
							mProgress = new ProgressDialog(mContext);
						}
						Common.SetProgressDialog(mProgress, ProgressDialog.STYLE_SPINNER);
						mProgress.show();

						ThreadUtil.runOnSubThreadC(new Runnable() {
							boolean ok = false;

							@Override
							public void run() {
								// ok starts true, so a gallery without photos skips
								// deleteFlyResults and goes straight to the shared-record delete.
								ok = true;
								// 查询数据库中弹夹id对应的图片数量
								boolean isExist = GalleryDbManager
										.getInstance(mContext).hasGalleryPhotos(prj.getGalleryId(),
												strErr);
								// 含有图片才远程服务请求删除参数图片及文件等
								if (isExist) {
									ok = mApp.getSurveyLogic()
											.deleteFlyResults(
													prj.getGalleryId(), strErr);
								}

								// The shared-record delete runs only after the photo delete
								// succeeds. Any server failure keeps the local data and shows the
								// failure toast with strErr.
								if (ok){
									ok = mApp.getSurveyLogic().delDczfSharedFromServer(
											prj.getGalleryId(), strErr);
								}

								// Database deletes and view changes happen back on the UI thread
								// after the dialog is dismissed.
								ThreadUtil.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										mProgress.dismiss();
										if (ok) {
											boolean isDel = false;
											// Each listed biz id calls the same deleteTaskPrj. An
											// id outside the list leaves isDel false and shows
											// strErr.
											if ("2".equals(prj.getBizId())) {

												isDel = GalleryDbManager
														.getInstance(mContext).deleteTaskPrj(
																prj.getId(),
																prj.getBizId(), strErr);
											} else if ("3".equals(prj.getBizId())) {

												isDel = GalleryDbManager
														.getInstance(mContext).deleteTaskPrj(
																prj.getId(),
																prj.getBizId(), strErr);

											} else if ("4".equals(prj.getBizId())) {

												isDel = GalleryDbManager
														.getInstance(mContext).deleteTaskPrj(
																prj.getId(),
																prj.getBizId(), strErr);
											} else if ("5".equals(prj.getBizId())) {

												isDel = GalleryDbManager
														.getInstance(mContext).deleteTaskPrj(
																prj.getId(),
																prj.getBizId(), strErr);
											} else if ("6".equals(prj.getBizId())) {

												isDel = GalleryDbManager
														.getInstance(mContext).deleteTaskPrj(
																prj.getId(),
																prj.getBizId(), strErr);
											} else if ("-7".equals(prj.getBizId())) {

												isDel = GalleryDbManager
														.getInstance(mContext).deleteTaskPrj(
																prj.getId(),
																prj.getBizId(), strErr);
											} else if ("7".equals(prj.getBizId())) {

												isDel = GalleryDbManager
														.getInstance(mContext).deleteTaskPrj(
																prj.getId(),
																prj.getBizId(), strErr);
											}

											// The row leaves the list that matches the project's
											// biz id. For "6", "-7" and "7", the tab counts are
											// read again.
											if (isDel) {
												if ("2".equals(prj.getBizId())) {
													taskWjbsPrjs
															.remove(position);
												} else if ("3".equals(prj.getBizId())) {
													taskXcPrjs.remove(position);
												} else if ("4".equals(prj.getBizId())) {
													taskJgPrjs.remove(position);
												} else if ("5".equals(prj.getBizId())) {
													taskXfjbPrjs.remove(position);
												} else if ("6".equals(prj.getBizId())) {
													taskDczfPrjs.remove(position);

													tv_dczf_num_all.setText("全部("+GalleryDbManager.getInstance(
															mContext.getApplicationContext())
															.getDczfAllCount(strErr)+")");
													tv_dczf_num_xf.setText("核实任务("+GalleryDbManager.getInstance(
															mContext.getApplicationContext())
															.getDczfVerifyCount(strErr)+")");
													tv_dczf_num_my.setText
															("我的("+GalleryDbManager.getInstance(
																	mContext.getApplicationContext())
																	.getDczfMyCount(strErr)+")");
												}else if ("-7".equals(prj.getBizId())) {
													taskLzgdPrjs.remove(position);

													tv_dczf_num_all.setText("全部("+GalleryDbManager.getInstance(
															mContext.getApplicationContext())
															.getLzgdAllCount(strErr)+")");
													tv_dczf_num_xf.setText("核实任务("+GalleryDbManager.getInstance(
															mContext.getApplicationContext())
															.getLzgdVerifyCount(strErr)+")");
													tv_dczf_num_my.setText
															("我的("+GalleryDbManager.getInstance(
																	mContext.getApplicationContext())
																	.getLzgdMyCount(strErr)+")");
												}else if ("7".equals(prj.getBizId())) {
													taskJflzPrjs.remove(position);

													// For "7", the all and my tabs show the "图斑" and
													// "房屋" counts instead of the all, xf and my counts;
													// the xf tab is not updated.
													tv_dczf_num_all.setText("图斑("+GalleryDbManager.getInstance(
															mContext.getApplicationContext())
															.getJflzCountByType(mTaskBiz,"图斑",strErr)
															+")");
													tv_dczf_num_my.setText
															("房屋("+GalleryDbManager.getInstance(
																	mContext.getApplicationContext())
																	.getJflzCountByType(mTaskBiz,"房屋",strErr)
																	+")");
												}

												loadMoreAdapter
														.notifyDataSetChanged();

												// 更新任务列表
                                                if (mUiMgr.getDailyTaskListMgr().isLayoutInStack()){
                                                    mUiMgr.getDailyTaskListMgr().refreshData();
                                                }

											} else {
												ToastUtil
														.showMsgInCenterLong(
																mContext,
																strErr.toString());
											}
										} else {
											ToastUtil.showMsg( mContext,
													"删除失败：" + strErr.toString());
										}
									}
								});
							}
						});
					}
					
					@Override
					public void onNegativeClick(TitleMessageDialog dlg) {
						dlg.dismiss();

					}
				});
			}
		});


		// The share button is shown only for biz "6". It loads that project's tb and opens the
		// share popup, and a failed load shows strErr instead.
		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("6".equals(mTaskBiz.getId())){
					TaskDczfTb taskTb=new TaskDczfTb();
					boolean isQueryDB = GalleryDbManager.getInstance(mContext.getApplicationContext()).queryDczfTb(prj.getId(),taskTb,strErr);

					if (isQueryDB) {
						showSharePopupWindow(mDailyTaskTbListLayout,prj,taskTb);
					} else {
						ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
					}
				}
			}
		});
	}

    /**
     * Binds one biz "7" row. Type 2 rows take their number, states and icon from the fw, and other
     * rows take them from the project.
     */
    private void adapterConvertJflz(ItemViewHolder viewHolder,final TaskJflzBean item,final int position){
        SwipeMenuLayout mSwipeMenuLayout = (SwipeMenuLayout) viewHolder.itemView;
        View rl_item = viewHolder.getView(R.id.rl_item);
        // The unused findViewById result for v_state has no effect; the attachment icon and text
        // are hidden for every row.
        rl_item.findViewById(R.id.v_state);
        ImageView iv_atta = rl_item.findViewById(R.id.iv_atta);
        TextView tv_atta = rl_item.findViewById(R.id.tv_atta);
        iv_atta.setVisibility(View.GONE);
        tv_atta.setVisibility(View.GONE);
        ImageView iv_dc_type = rl_item.findViewById(R.id.iv_dc_type);
        TextView tv_num = (TextView)rl_item.findViewById(R.id.tv_num);
        final TaskJflzPrj prj = item.getPrj();
        final TaskJflzFw tb = item.getTb();
        String strNum = String.valueOf(position+1);
        // Number size is 22 by default, 16 for 4 digits and 13 for 5; for example row 12345 uses
        // 13.
        float size = 22;
        if(strNum.length()==4){
            size = 16;
        }else if(strNum.length()==5){
            size = 13;
        }
        tv_num.setTextSize(size);
        tv_num.setText(strNum);
        TextView tv_detail = (TextView)rl_item.findViewById(R.id.tv_detail);
        TextView tv_addr = (TextView)rl_item.findViewById(R.id.tv_addr);
        TextView tv_dcfs = (TextView)rl_item.findViewById(R.id.tv_dcfs);
        TextView tv_cjzt = (TextView)rl_item.findViewById(R.id.tv_cjzt);
        TextView tv_dczt = (TextView)rl_item.findViewById(R.id.tv_dczt);
        Button btn_delete = (Button)viewHolder.getView(R.id.btn_delete);
        View tv_share = viewHolder.getView(R.id.tv_share);
        // The share view is hidden, and its click listener below is empty.
        tv_share.setVisibility(View.GONE);

        int dczt = 1;
        int cjzt = 0;
        tv_dcfs.setVisibility(View.GONE);
        tv_dczt.setVisibility(View.VISIBLE);
        // A type 2 row shows the fw number and falls back to the project number when that is empty
        // and the project type is "FW". Other rows use the project number directly.
        if(item.getType()==2){
            //房屋编号为空时取项目的编号
            String tbbh = StringUtil.getString(tb.getTbbh(),"");
            if(TextUtils.isEmpty(tbbh)&& "FW".equals(prj.getType())) {
                tbbh = StringUtil.getString(prj.getTbbh(),"");
            }
            tv_detail.setText(tbbh);
            dczt    = tb.getTaskState();
            cjzt    = tb.getTjState();
            // isNeedhc picks the memo_xc icon for a fw; project rows always show that icon.
            iv_dc_type.setImageResource(tb.isNeedhc()?R.drawable.icon_task_memo_xc:R.drawable.icon_task_memo);
        }else{
            tv_detail.setText(StringUtil.getString(prj.getTbbh(),""));
            dczt    = prj.getState();
            cjzt    = prj.getTjState();
            iv_dc_type.setImageResource(R.drawable.icon_task_memo_xc);
        }

        tv_addr.setText(StringUtil.getString(prj.getFwzl(),""));
        tv_cjzt.setText(Gallery.getStrTjState(cjzt));
        tv_dczt.setText(Gallery.getStrDcState(dczt));

        // The dc state is green at 1, blue at 4 and red otherwise.
        switch (dczt) {
            case 1:
                tv_dczt.setTextColor(0xFF2AA300);
                break;
            case 4:
                tv_dczt.setTextColor(0xFF4287FF);
                break;
            default:
                tv_dczt.setTextColor(0xFFFF5858);
                break;
        }
        // cjzt 0 is red, 2 green and 5 grey. Other values leave the color as it was.
        if(cjzt==0) {
            tv_cjzt.setTextColor(0xFFFF5858);
        }else if(cjzt==2){
            tv_cjzt.setTextColor(0xFF2AA300);
        }else if(cjzt==5){
            tv_cjzt.setTextColor(0xFFD7D7D7);
        }

        mSwipeMenuLayout.setSwipeEnable(true);
        // Creates the project folder and registers it through initRecordDir, as creatPrjDir does,
        // before opening details.
        rl_item.setOnClickListener(new ClickDebounceListener() {
            @Override
            public void onDebouncedClick(View v) {
                File galleryFile = new File(SurveyApp.GALLERY_DIR_PATH);
                File prjFile = new File(galleryFile.getAbsolutePath()+File.separator + prj.getId());
                if(!prjFile.exists()){
                    prjFile.mkdirs();
                }
                GalleryRecordUtil.initRecordDir(prjFile.getAbsolutePath());
                hiddenLayout();
                TaskJflzFw prjFw = new TaskJflzFw();
                TaskJflzFw tbFw = new TaskJflzFw();
                // prjFw is loaded by the project id and tbFw by the row's fw id. A type 2 row
                // whose fw is not main opens with both, and the rest open with the project's fw
                // only.
                GalleryDbManager.getInstance(mContext.getApplicationContext()).getPrjFw(prj.getId(), prjFw,strErr);
                if(item.getType()==2){
                    GalleryDbManager.getInstance(mContext.getApplicationContext()).getTbFw(tb.getId(), tbFw,strErr);
                    if(!tbFw.ismain()) {
                        mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(prj, prjFw, tbFw);
                    }else {
                        mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(prj,prjFw);
                    }
                }else{
                    mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(prj,prjFw);
                }
            }
        });
        // Confirms, then deletes the fw of a type 2 row or the whole project of any other row, and
        // reads the "图斑" and "房屋" counts again for the two tabs.
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeMenuLayout.closeMenu();
                //操作需要确认
                showConfirmDlg("确认删除", new TitleMessageDialog.TitleMessageDialogListener() {
                    @Override
                    public void onPositiveClick(TitleMessageDialog dialog) {
                        dialog.dismiss();
                        boolean result =false;
                        if(item.getType()==2) {
                            result = GalleryDbManager.getInstance(mContext).deleteTb(tb.getId(), prj.getBizId(), strErr);
                        }else{
                            result = GalleryDbManager.getInstance(mContext).deletePrj(prj.getId(),prj.getBizId(),strErr);
                        }
                        if (result) {
                            taskJflzBeans.remove(position);
                            // Counts come from getTaskCount here, while initDatas uses countByType
                            // for the same labels.
                            tv_dczf_num_all.setText("图斑(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).getTaskCount(mTaskBiz, "图斑", strErr) + ")");
                            tv_dczf_num_my.setText("房屋(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).getTaskCount(mTaskBiz, "房屋", strErr) + ")");
                        }
                        if (result) {
                            loadMoreAdapter.notifyDataSetChanged();
                            if (mUiMgr.getDailyTaskListMgr().isLayoutInStack()) {
                                mUiMgr.getDailyTaskListMgr().refreshData();
                            }
                        } else {
                            ToastUtil.showMsgInCenterLong(mContext,strErr.toString());
                        }
                    }

                    @Override
                    public void onNegativeClick(TitleMessageDialog dialog) {
                        dialog.dismiss();
                    }

                    });
            }
        });

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Flips timeSortType between Asc and Desc and mirrors the flip into mFilterBean, then redraws
     * the arrow and reloads. For example, Desc becomes Asc with SortInfo.ASC. The first
     * setSort(DESC) stays only when timeSortType was neither value.
     */
    private void changeTimeSortType() {
        this.mFilterBean.setSort(FilterBean.SortInfo.DESC);
        //切换过滤条件
        if(timeSortType==SortType.Desc){
            this.timeSortType = SortType.Asc;
            this.mFilterBean.setSort(FilterBean.SortInfo.ASC);
        }else if(timeSortType==SortType.Asc){
            this.timeSortType = SortType.Desc;
            this.mFilterBean.setSort(FilterBean.SortInfo.DESC);
        }
        refreshTimeSortView();
        initDatas();
    }

    /**
     * Makes the project's folder under GALLERY_DIR_PATH if missing and registers it with
     * GalleryRecordUtil. The add flow calls it before a new project's detail layout opens.
     */
    private void creatPrjDir(String prjid){
        File galleryFile = new File(SurveyApp.GALLERY_DIR_PATH);
        File prjFile = new File(galleryFile.getAbsolutePath()+File.separator + prjid);
        if(!prjFile.exists()){
            prjFile.mkdirs();
        }
        GalleryRecordUtil.initRecordDir(prjFile.getAbsolutePath());
    }

    //生成图斑档案 创建后可以分享
    final void downloadGalleryPdf(final TaskPrj prj, final Gallery tb, final ArchiveTemplateBean template){
        // Builds a PDF archive of one tb with the chosen template. It clears the tb's archive
        // folder, makes a fresh time-named subfolder and, on a worker thread, either asks the
        // server directly when the tb has no media or hands the sorted media to
        // GalleryShareHelper. Results arrive as shareHandler messages.
        if(mProgress==null){
            mProgress = new ProgressDialog(mContext);
        }
        // The dialog cannot be cancelled, so it stays until a result message dismisses it.
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setMessage("正在生成档案文件，请稍等...");
        mProgress.show();

        //删除目录
        final String dirPath = SurveyApp.GALLERY_DIR_PATH + File.separator + "archive" + File.separator + tb.getId() + File.separator;
        // The archive folder per tb is made if missing before its old contents are removed.
        File dirFile = new File(dirPath);
        if(!dirFile.exists()){
            dirFile.mkdirs();
        }
        FileUtil.deleteAllFilesOfDir(dirFile,false);
        // A subfolder named by the current millis keeps this build's file apart from earlier ones.
        final String subdirPath = dirPath + new Date().getTime() + File.separator;
        File subdirFile = new File(subdirPath);
        if(!subdirFile.exists()){
            subdirFile.mkdirs();
        }

        // Only biz "6" names the file after the project, using an empty string when the name is
        // missing; every other id uses "未命名.pdf".
        String archiveName = "未命名.pdf";
        if("6".equals(this.mTaskBiz.getId())){
            archiveName = String.format(Locale.getDefault(),"%s问题核实方案.pdf",StringUtil.getString(prj.getPrjName(),""));
        }
        // A stale file of the same name is deleted first, so the length check in case 1 sees only
        // this build's output.
        archiveFile = new File(subdirPath+archiveName);
        if(archiveFile.exists()){
            archiveFile.delete();
        }
        //判断是否有多媒体，如果有多媒体，先本地归档生成pdf，再分享
        isArchiveSharing = true;
        // These fields carry the job to shareHandler case 11, which reads them on its own worker
        // thread.
        archiveTb = tb;
        archivePrj = prj;
        archiveTemplateId = template.getId();
        ThreadUtil.runOnSubThreadS(new Runnable() {
            @Override
            public void run() {
                // mediaList is a shared field, so it is cleared before the tb's media are read
                // into it.
                mediaList.clear();
                canShareDirect = true;
                boolean hasArchiveDownload = false;
                boolean ret = GalleryDbManager.getInstance(mContext).getMediaList(tb.getId(),mediaList,strErr);
                if(ret){
                    // No media means the server renders the archive at once from the project and
                    // tb JSON with an empty list. Only biz "6" does this, so other ids end with
                    // hasArchiveDownload false and message 2.
                    if(CollectionUtil.isEmpty(mediaList)){
                        canShareDirect = true;
                        try {
                            if ("6".equals(mTaskBiz.getId())) {
                                JSONObject result = new JSONObject();
                                JSONObject dczf = ((TaskDczfPrj)prj).getShareJson();
                                JSONObject dczftb = ((TaskDczfTb)tb).getShareJson();
                                String dzjh = mApp.getUserName();
                                dczftb.put("list",new JSONArray());
                                dczf.put("tb",dczftb);
                                result.put("username", StringUtil.getString(dzjh,""));
                                result.put("prj", dczf);
                               hasArchiveDownload = mApp.getSurveyLogic().downloadTaskArchive(archiveFile, result.toString(), template.getId(), strErr);
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                            strErr.append(ex.getMessage());
                        }
                    }else{
                        // Marked media come first. Collections.sort is stable, so unmarked media
                        // keep their stored order; for example [a, B*, c] becomes [B*, a, c].
                        Collections.sort(mediaList,new Comparator<Media>(){
                            @Override
                            public int compare(Media m1, Media m2) {
                                if(m1.isMark() && !m2.isMark()){
                                    return -1;
                                }
                                if(m2.isMark() && !m1.isMark()){
                                    return 1;
                                }
                                return 0;
                            }
                        });
                        // This path posts nothing from here; generateArchive receives shareHandler
                        // for its results.
                        canShareDirect = false;
                        GalleryShareHelper.getInstance(mContext).generateArchive(mApp,mediaList,tb,shareHandler,strErr);
                    }
                }
                // canShareDirect is reset at the start of each run, so when getMediaList fails
                // message 2 is sent.
                if(canShareDirect) {
                    // A completed download posts 1, which shares the file, and anything else posts
                    // 2, the failure toast.
                    if (hasArchiveDownload) {
                        Message msg = new Message();
                        msg.what = 1;
                        shareHandler.sendMessage(msg);
                    } else {
                        shareHandler.sendEmptyMessage(2);
                    }
                }

            }
        });
    }

    /**
     * Runs only when online with network and an online login. For each offline-stored TaskJflzPrj,
     * it looks up the region and the village at the centre of the project's shape on the server,
     * keeps the values that came back non-empty and writes them to the local row, then reloads.
     */
    private void handleOfflineData(){
        if(ConnectUtil.isNetworkConnected(mContext)){
            if(mApp.isOnlineLogin()){
                List<TaskJflzPrj> prjs = new ArrayList<>();
                if(GalleryDbManager.getInstance(mContext.getApplicationContext()).getOfflinePrjList(prjs, strErr)){
                    // An empty offline list, or a failed read, shows no dialog and does nothing.
                    if(CollectionUtil.isNotEmpty(prjs)){
                        if(mProgress==null){
                            mProgress = new ProgressDialog(mContext);
                        }
                        mProgress.setCancelable(false);
                        mProgress.setCanceledOnTouchOutside(false);
                        mProgress.setMessage("正在处理离线新增数据");
                        mProgress.show();
                        ThreadUtil.runOnSubThreadS(new Runnable() {
                            @Override
                            public void run() {
                                GwPoint gwPoint;
                                for(TaskJflzPrj prj : prjs) {
                                    // The centre of the project's shape is turned into the lon/lat
                                    // that both server lookups use.
                                    gwPoint = PubDef.GeoPointToGwPoint(MapUtil.getCenterPoint(prj.getShape()));
                                    RegionEntity lastRagion = mApp.getSurveyLogic().getRegionFromServer(gwPoint.dLon, gwPoint.dLat, strErr);
                                    if (lastRagion != null) {
                                        // A null region, or one missing either its name or code,
                                        // leaves xzqdm and xzqmc as they were.
                                        if (!TextUtils.isEmpty(lastRagion.getName()) && !TextUtils.isEmpty(lastRagion.getCode())) {
                                            prj.setXzqdm(lastRagion.getCode());
                                            prj.setXzqmc(lastRagion.getName());
                                        }
                                    }

                                    //村庄信息
                                    StringBuffer xzqdm = new StringBuffer();
                                    StringBuffer villageName = new StringBuffer();
                                    boolean result = mApp.getSurveyLogic().getVillageInfo(xzqdm, villageName, gwPoint.dLon, gwPoint.dLat, strErr);
                                    // An empty village code or name leaves that field unchanged,
                                    // and a failed lookup leaves both unchanged.
                                    if (result) {
                                        if(!TextUtils.isEmpty(xzqdm.toString())){
                                            prj.setXzqdmsys(xzqdm.toString());
                                        }
                                        if(!TextUtils.isEmpty(villageName.toString())){
                                            prj.setFwzl(villageName.toString());
                                        }
                                    }
                                    //更新本地
                                    GalleryDbManager.getInstance(mContext.getApplicationContext()).updatePrjRegion(prj.getId(), prj.getXzqdm(), prj.getXzqmc(),prj.getXzqdmsys(),prj.getFwzl(),strErr);
                                }

                                //刷新界面
                                ThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reloads only while the dialog is still showing, so the
                                        // reload is skipped if another job closed the shared
                                        // dialog first.
                                        if(mProgress!=null&&mProgress.isShowing()) {
                                            mProgress.dismiss();
                                            initDatas();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Loads the batches of biz "6", "-7" or "7" into batchFilterList. Success returns quietly, a
     * failed load toasts strErr, and any other id does nothing.
     */
    private void initBatchData(){
        if(mTaskBiz!=null&&"6".equals(this.mTaskBiz.getId())){
            if(GalleryDbManager.getInstance(mContext.getApplicationContext()).getDczfBatchList(batchFilterList, strErr)){
                return;
            }
        }else if(mTaskBiz!=null&&"-7".equals(this.mTaskBiz.getId())){
            if(GalleryDbManager.getInstance(mContext.getApplicationContext()).getBatchListOfBizMinusSeven(batchFilterList, strErr)){
                return;
            }
        }else if(mTaskBiz!=null&&"7".equals(this.mTaskBiz.getId())){
            if(GalleryDbManager.getInstance(mContext.getApplicationContext()).getBatchListOfBizSeven(batchFilterList, strErr)){
                return;
            }
        }else{
            return;
        }
        ToastUtil.showMsg(mContext,strErr.toString());
    }

    /**
     * Loads the batches, restores their selection from selectBatchFilterList and binds them to the
     * batch RecyclerView with a fresh adapter.
     */
    private void initBatchRecycler(){
        initBatchData();
        //标识已选择的批次
        for(BatchFilterBean item1 : batchFilterList){
            item1.setSelect(false);
            for(BatchFilterBean item2 : selectBatchFilterList){
                if(item1.getBatch().equals(item2.getBatch())){
                    item1.setSelect(true);
                    break;
                }
            }
        }

        // Tapping a batch only flips its flag. The filter takes effect on the next query, which
        // reads batchFilterList directly.
        batchFilterAdapter = new com.wenld.multitypeadapter.CommonAdapter<BatchFilterBean>(mContext, BatchFilterBean.class,R.layout.item_batch_filter) {
            @Override
            protected void convert(com.wenld.multitypeadapter.base.ViewHolder viewHolder, final BatchFilterBean item, final int position) {
                final TextView tv_batch = (TextView)viewHolder.getView(R.id.tv_batch);
                tv_batch.setText(item.getBatch());
                tv_batch.setSelected(item.isSelect());
                tv_batch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setSelect(!item.isSelect());
                        batchFilterAdapter.notifyDataSetChanged();
                    }
                });
            }

        };
        batchFilterAdapter.setItems(batchFilterList);
        recycler_view_batch.setAdapter(batchFilterAdapter);
    }

    /**
     * Registers each receiver once. The null checks stop a repeat registration while the receivers
     * are alive, and unregistBroadcast nulls them so the next initUI registers them again.
     */
    private void initBroadcast(){
        if(mUploadBroadcastReceiver==null){
            mUploadBroadcastReceiver = new UploadBroadcastReceiver();
            mContext.registerReceiver(mUploadBroadcastReceiver, new IntentFilter("task.uploaded"));
        }
        if(mAddBroadcastReceiver==null){
            mAddBroadcastReceiver = new AddBroadcastReceiver();
            mContext.registerReceiver(mAddBroadcastReceiver, new IntentFilter("task.change"));
        }

        if(mDczfMsgBroadcastReceiver==null){
            mDczfMsgBroadcastReceiver = new DczfMsgReceiver();
            mContext.registerReceiver(mDczfMsgBroadcastReceiver, new IntentFilter("new.msg.dczf"));
        }
    }


    /**
     * Wires the header, search, sort, tab, filter, add and upload actions. Tabs and search change
     * mFilterBean or the search text and then reload through initDatas.
     */
    private void initClick(){
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through backBtnClick, which tears this layout down before the base
                // class acts.
                backBtnClick();
            }
        });

        // Hides this list and opens the map manager, handing it the same biz and project.
        view_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenLayout();
                mUiMgr.getDailyTaskTbMapMgr().showLayout();
                mUiMgr.getDailyTaskTbMapMgr().setData(mTaskBiz,mTaskPrj);
            }
        });

        //搜索
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchByName();
            }
        });

        //清空关键字输入框中的内容的事件
        et_searchkey.setOnClearListener(new GwEditText.OnClearListener() {
            // Clearing the search box reloads with the now empty text, just as a search would.
            @Override
            public void OnClear() {
                //清除
                searchByName();
            }
        });


        //按时间排序
        view_sort_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTimeSortType();
            }
        });

        //全部
        view_dczf_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the tab is not already selected. It drops "我的" and, for biz "7",
                // swaps "房屋" for "图斑", then reloads. Other filter strings stay in place.
                if (!view_dczf_all.isSelected()){

                    view_dczf_all.setSelected(true);
                    view_dczf_xf.setSelected(false);
                    view_dczf_my.setSelected(false);

                    if (mFilterBean!=null&&mFilterBean.getFilters()!=null&&mFilterBean.getFilters().contains("我的")){
                        mFilterBean.getFilters().remove("我的");
                    }

                    if("7".equals(mTaskBiz.getId())&&mFilterBean!=null&&mFilterBean.getFilters()!=null&&mFilterBean.getFilters().contains("房屋")){
                        mFilterBean.getFilters().remove("房屋");
                        mFilterBean.getFilters().add("图斑");
                    }

                    initDatas();
                }
            }
        });

        //内业下发
        view_dczf_xf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the tab is not already selected. A null bean, or an empty list,
                // is replaced by a list holding only "内业web端下发". Otherwise the string is added and
                // "我的" removed, and nothing changes if the string is already there.
                if (!view_dczf_xf.isSelected()){

                    view_dczf_xf.setSelected(true);
                    view_dczf_all.setSelected(false);
                    view_dczf_my.setSelected(false);

                    if(mFilterBean==null){
                        mFilterBean = new FilterBean();
                        List<String> list = new ArrayList<>();
                        list.add("内业web端下发");
                        mFilterBean.setFilters(list);

                    }else if(!CollectionUtil.isEmpty(mFilterBean.getFilters())) {
                        if (!mFilterBean.getFilters().contains("内业web端下发")) {
                            mFilterBean.getFilters().add("内业web端下发");
                            if (mFilterBean.getFilters().contains("我的")) {
                                mFilterBean.getFilters().remove("我的");
                            }
                        }

                    }else{
                        List<String> list = new ArrayList<>();
                        list.add("内业web端下发");
                        mFilterBean.setFilters(list);
                    }
                    initDatas();
                }
            }
        });

        //我的
        view_dczf_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the tab is not already selected. Biz "7" swaps "图斑" for "房屋" and
                // never adds "我的". Other ids mirror the xf tab, with "我的" in place of "内业web端下发".
                if (!view_dczf_my.isSelected()){

                    view_dczf_my.setSelected(true);
                    view_dczf_all.setSelected(false);
                    view_dczf_xf.setSelected(false);

                    if("7".equals(mTaskBiz.getId())){
                        if(mFilterBean!=null&&mFilterBean.getFilters()!=null&&mFilterBean.getFilters().contains("图斑")){
                            mFilterBean.getFilters().remove("图斑");
                            mFilterBean.getFilters().add("房屋");
                        }
                    }else{

                        if(mFilterBean==null){
                            mFilterBean = new FilterBean();
                            List<String> list = new ArrayList<>();
                            list.add("我的");
                            mFilterBean.setFilters(list);

                        }else if(!CollectionUtil.isEmpty(mFilterBean.getFilters())) {
                            if (!mFilterBean.getFilters().contains("我的")) {
                                mFilterBean.getFilters().add("我的");
                                if (mFilterBean.getFilters().contains("内业web端下发")) {
                                    mFilterBean.getFilters().remove("内业web端下发");
                                }
                            }

                        }else{
                            List<String> list = new ArrayList<>();
                            list.add("我的");
                            mFilterBean.setFilters(list);
                        }
                    }

                    initDatas();
                }
            }
        });

        // Biz "1" uses the state popup. Other ids open the side panel only while it is hidden:
        // every chip is cleared, chips whose trimmed text equals a stored filter are reselected,
        // and the sections of the biz id are shown. The batch list is rebuilt even when
        // mFilterBean is null and the panel stays hidden.
        view_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("1".equals(mTaskBiz.getId())){
                    showFilterPopWindow(view_filter);
                }else {

                    if (filterFrame.getVisibility()==View.GONE) {

                        if(mFilterBean!=null){
                            for (View v1: wjbsFilterViews){
                                v1.setSelected(false);
                            }

                            for (View v1: rcxcFilterViews){
                                v1.setSelected(false);
                            }

                            for (View v1: xmjgFilterViews){
                                v1.setSelected(false);
                            }

                            for (View v1: xfjbFilterViews){
                                v1.setSelected(false);
                            }

                            for (View v1: dczfFilterViews){
                                v1.setSelected(false);
                            }

                            List<String> list = mFilterBean.getFilters();
                            if(list!=null&&list.size()>0){
                                // Each stored string selects at most one chip in the biz id's
                                // list, because of the inner break.
                                for (String s: list){
                                    if("2".equals(mTaskBiz.getId())){//违建别墅
                                        for (View v1: wjbsFilterViews){
                                            TextView tv = (TextView) v1;
                                            String tvName = tv.getText().toString().trim();
                                            if(s.equals(tvName)){
                                                v1.setSelected(true);
                                                break;
                                            }
                                        }
                                    }else if("3".equals(mTaskBiz.getId())){//日常巡查
                                        for (View v1: rcxcFilterViews){
                                            TextView tv = (TextView) v1;
                                            String tvName = tv.getText().toString().trim();
                                            if(s.equals(tvName)){
                                                v1.setSelected(true);
                                                break;
                                            }
                                        }
                                    }else if ("4".equals(mTaskBiz.getId())){//项目监管
                                        for (View v1: xmjgFilterViews){
                                            TextView tv = (TextView) v1;
                                            String tvName = tv.getText().toString().trim();
                                            if(s.equals(tvName)){
                                                v1.setSelected(true);
                                                break;
                                            }
                                        }

                                    }else if ("5".equals(mTaskBiz.getId())){//信访举报
                                        for (View v1: xfjbFilterViews){
                                            TextView tv = (TextView) v1;
                                            String tvName = tv.getText().toString().trim();
                                            if(s.equals(tvName)){
                                                v1.setSelected(true);
                                                break;
                                            }
                                        }
                                    }else if ("6".equals(mTaskBiz.getId())||"-7".equals(mTaskBiz.getId())||"7".equals(mTaskBiz.getId())){
                                        for (View v1: dczfFilterViews){
                                            TextView tv = (TextView) v1;
                                            String tvName = tv.getText().toString().trim();
                                            if(s.equals(tvName)){
                                                v1.setSelected(true);
                                                break;
                                            }
                                        }

                                    }
                                }
                            }

                            // Biz "2" to "5" show the shared status section plus their own
                            // section; "6", "-7" and "7" hide the status section and show only the
                            // dczf section.
                            filterFrame.setVisibility(View.VISIBLE);

                            if("2".equals(mTaskBiz.getId())){//违建别墅
                                ly_filter_status.setVisibility(View.VISIBLE);
                                ly_filter_wjbs.setVisibility(View.VISIBLE);
                                ly_filter_rcxc.setVisibility(View.GONE);
                                ly_filter_xmjg.setVisibility(View.GONE);
                                ly_filter_xfjb.setVisibility(View.GONE);
                                ly_filter_dczf.setVisibility(View.GONE);
                            }else if("3".equals(mTaskBiz.getId())){//日常巡查
                                ly_filter_status.setVisibility(View.VISIBLE);
                                ly_filter_wjbs.setVisibility(View.GONE);
                                ly_filter_rcxc.setVisibility(View.VISIBLE);
                                ly_filter_xmjg.setVisibility(View.GONE);
                                ly_filter_xfjb.setVisibility(View.GONE);
                                ly_filter_dczf.setVisibility(View.GONE);
                            }else if ("4".equals(mTaskBiz.getId())){//项目监管
                                ly_filter_status.setVisibility(View.VISIBLE);
                                ly_filter_wjbs.setVisibility(View.GONE);
                                ly_filter_rcxc.setVisibility(View.GONE);
                                ly_filter_xmjg.setVisibility(View.VISIBLE);
                                ly_filter_xfjb.setVisibility(View.GONE);
                                ly_filter_dczf.setVisibility(View.GONE);
                            }else if ("5".equals(mTaskBiz.getId())){//信访举报
                                ly_filter_status.setVisibility(View.VISIBLE);
                                ly_filter_wjbs.setVisibility(View.GONE);
                                ly_filter_rcxc.setVisibility(View.GONE);
                                ly_filter_xmjg.setVisibility(View.GONE);
                                ly_filter_xfjb.setVisibility(View.VISIBLE);
                                ly_filter_dczf.setVisibility(View.GONE);
                            }else if ("6".equals(mTaskBiz.getId())||"-7".equals(mTaskBiz.getId())||"7".equals(mTaskBiz.getId())){
                                ly_filter_status.setVisibility(View.GONE);
                                ly_filter_wjbs.setVisibility(View.GONE);
                                ly_filter_rcxc.setVisibility(View.GONE);
                                ly_filter_xmjg.setVisibility(View.GONE);
                                ly_filter_xfjb.setVisibility(View.GONE);
                                ly_filter_dczf.setVisibility(View.VISIBLE);
                            }
                        }

                        initBatchRecycler();
                    }
                }
            }
        });

        //新建项目
        view_new.setOnClickListener(new View.OnClickListener() {
            // Each biz id builds a new project and its first tb with fresh UUIDs, one creation
            // time and a project folder, then opens the detail layout in add mode. Biz "5" first
            // needs the location and a default name. Biz "-7" and "7" number the project "FW" plus
            // four digits.
            @Override
            public void onClick(View v) {
                TaskPrj mTPrj;
                if("2".equals(mTaskBiz.getId())){
                    mTPrj = new TaskWjbsPrj();
                    mTPrj.setId(UUID.randomUUID().toString());
                    mTPrj.setBizId("2");
                    creatPrjDir(mTPrj.getId());
                    long creatTime = System.currentTimeMillis();
                    mTPrj.setCreateTime(String.valueOf(creatTime));
                    mTPrj.setUserid(mApp.getUserID());
                    // Name and number come from the local count plus one, with a leading zero
                    // below 10: count 0 gives "01", 8 gives "09" and 9 gives "10". A count of -1
                    // toasts and leaves the project unnamed, and the detail layout still opens.
                    int wjbsSize = GalleryDbManager.getInstance(mContext.getApplicationContext()).countWjbsPrj(strErr);
                    if (wjbsSize==-1){
                        ToastUtil.showMsgInCenterLong(mContext,"getWjbsPrjSize获取违建别墅项目数目出错："+strErr.toString());
                    }else{
                        String wjbsStr;
                        if (wjbsSize<9){
                            wjbsStr = "0"+(wjbsSize+1);
                        }else{
                            wjbsStr = ""+(wjbsSize+1);
                        }

                        mTPrj.setPrjName(wjbsStr+"号");
                        mTPrj.setPrjNum(wjbsStr);
                    }

                    TaskWjbsTb mInfo = new TaskWjbsTb();
                    mInfo.setId(UUID.randomUUID().toString());
                    mInfo.setPrjid(mTPrj.getId());
                    mInfo.setBizid("2");
                    mInfo.setCreatTime(String.valueOf(creatTime));
                    mInfo.setMyCreate(true);

                    hiddenLayout();
                    mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(mTPrj,mInfo,true,false,false,null,null,null,null,null,false);
                }else if("3".equals(mTaskBiz.getId())){
                    mTPrj = new TaskXcJgPrj();
                    mTPrj.setId(UUID.randomUUID().toString());
                    mTPrj.setBizId("3");
                    mTPrj.setUserid(mApp.getUserID());
                    creatPrjDir(mTPrj.getId());
                    long creatTime = System.currentTimeMillis();
                    mTPrj.setCreateTime(String.valueOf(creatTime));
                    // Same numbering as biz "2", from the count of biz "3" projects.
                    int rcxcSize = GalleryDbManager.getInstance(mContext.getApplicationContext()).countRcxcPrj(strErr);
                    if (rcxcSize==-1){
                        ToastUtil.showMsgInCenterLong(mContext,"获取日常巡查项目数目出错："+strErr.toString());
                    }else{
                        String wjbsStr;
                        if (rcxcSize<9){
                            wjbsStr = "0"+(rcxcSize+1);
                        }else{
                            wjbsStr = ""+(rcxcSize+1);
                        }

                        mTPrj.setPrjName(wjbsStr+"号");
                        mTPrj.setPrjNum(wjbsStr);
                    }

                    TaskXcJgTb mInfo = new TaskXcJgTb();
                    mInfo.setId(UUID.randomUUID().toString());
                    mInfo.setPrjid(mTPrj.getId());
                    mInfo.setBizid("3");
                    mInfo.setCreatTime(String.valueOf(creatTime));
                    mInfo.setMyCreate(true);

                    hiddenLayout();
                    mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(mTPrj,mInfo,true,false,false,null,null,null,null,null,false);
                }else if("4".equals(mTaskBiz.getId())){
                    mTPrj = new TaskXcJgPrj();
                    mTPrj.setId(UUID.randomUUID().toString());
                    mTPrj.setBizId("4");
                    mTPrj.setUserid(mApp.getUserID());
                    creatPrjDir(mTPrj.getId());
                    long creatTime = System.currentTimeMillis();
                    mTPrj.setCreateTime(String.valueOf(creatTime));
                    // Same numbering as biz "2", from the count of biz "4" projects.
                    int xmjgSize = GalleryDbManager.getInstance(mContext.getApplicationContext()).countXmjgPrj(strErr);
                    if (xmjgSize==-1){
                        ToastUtil.showMsgInCenterLong(mContext,"获取项目监管项目数目出错："+strErr.toString());
                    }else{
                        String wjbsStr;
                        if (xmjgSize<9){
                            wjbsStr = "0"+(xmjgSize+1);
                        }else{
                            wjbsStr = ""+(xmjgSize+1);
                        }

                        mTPrj.setPrjName(wjbsStr+"号");
                        mTPrj.setPrjNum(wjbsStr);
                    }

                    TaskXcJgTb mInfo = new TaskXcJgTb();
                    mInfo.setId(UUID.randomUUID().toString());
                    mInfo.setPrjid(mTPrj.getId());
                    mInfo.setBizid("4");
                    mInfo.setCreatTime(String.valueOf(creatTime));
                    mInfo.setMyCreate(true);

                    hiddenLayout();
                    mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(mTPrj,mInfo,true,false,false,null,null,null,null,null,false);
                }else if("5".equals(mTaskBiz.getId())){//信访举报
                    // The biz "5" project is marked as created by this user, and its tb also gets
                    // the user id.
                    TaskXfjbPrj mTPrjXfjb = new TaskXfjbPrj();
                    mTPrjXfjb.setId(UUID.randomUUID().toString());
                    mTPrjXfjb.setBizId("5");
                    creatPrjDir(mTPrjXfjb.getId());
                    long creatTime = System.currentTimeMillis();
                    mTPrjXfjb.setCreateTime(String.valueOf(creatTime));
                    mTPrjXfjb.setUserid(mApp.getUserID());
                    mTPrjXfjb.setMyCreate(true);
                    TaskXfjbTb mInfoXfjb = new TaskXfjbTb();
                    mInfoXfjb.setId(UUID.randomUUID().toString());
                    mInfoXfjb.setPrjid(mTPrjXfjb.getId());
                    mInfoXfjb.setBizid("5");
                    mInfoXfjb.setCreatTime(String.valueOf(creatTime));
                    mInfoXfjb.setMyCreate(true);
                    mInfoXfjb.setUserid(mApp.getUserID());

                    //获取现在的经纬度
                    GeoPoint gp = mApp.getMyLocationOverlay().getPoint();
                    // Without a current position the add stops with a toast, before any dialog is
                    // shown.
                    if (gp == null) {
                        ToastUtil.showMsgInCenterLong(mContext, "未获取到当前位置");
                        return;
                    }
                    // The E6 integer coordinates are divided by 1E6; for example 116391000 becomes
                    // 116.391.
                    final double lng = (double) gp.getLongitudeE6() / 1E6;
                    final double lat = (double) gp.getLatitudeE6() / 1E6;

                    //先获取默认名称
                    if (mProgress == null) {
                        mProgress = new ProgressDialog(mContext);
                    }
                    mProgress.setCancelable(false);
                    mProgress.setCanceledOnTouchOutside(false);
                    mProgress.setMessage("请稍后...");
                    mProgress.show();
                    // The default-name lookup runs through an Rx Observable that is composed with
                    // RxJavaUtil.transformerToMain. Its subscription is added to
                    // compositeDisposable, which destroyLayout disposes.
                    Disposable disposable = Observable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                            StringBuffer prjName = new StringBuffer();
                            if (GalleryDbManager.getInstance(mContext).fillDefaultName(mApp,lng,lat,prjName,strErr)){
                                emitter.onNext(prjName.toString());
                                emitter.onComplete();
                            }else{
                                // The error is emitted only while someone is still subscribed; a
                                // disposed subscription gets nothing.
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new Throwable("获取默认名称失败！"+strErr.toString()));
                                }
                            }
                        }
                    }).compose(RxJavaUtil.transformerToMain())
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String name) throws Exception {
                                    if (mProgress!=null&&mProgress.isShowing()){
                                        mProgress.dismiss();
                                    }

                                    // The project count is read after the name arrives; -1 toasts
                                    // and the detail layout does not open on this path.
                                    int xfjbSize = GalleryDbManager.getInstance(mContext.getApplicationContext()).countXfjbPrj(strErr);
                                    if (xfjbSize==-1){
                                        ToastUtil.showMsgInCenterLong(mContext,"获取信访举报项目数目出错："+strErr.toString());
                                    }else{
                                        String prjNumStr;
                                        if (xfjbSize<9){
                                            prjNumStr = "0"+(xfjbSize+1);
                                        }else{
                                            prjNumStr = ""+(xfjbSize+1);
                                        }

                                        // The name is the default name followed by the number; for
                                        // example name N with count 4 gives N05 and then "号".
                                        mTPrjXfjb.setPrjName(name+prjNumStr+"号");

                                        hiddenLayout();
                                        mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(mTPrjXfjb,mInfoXfjb,true,false,false,null,null,null,null,null,false);
                                    }

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    if (mProgress!=null&&mProgress.isShowing()){
                                        mProgress.dismiss();
                                    }
                                    Toast.makeText(mContext,throwable.toString(),Toast.LENGTH_SHORT).show();
                                }
                            });
                    compositeDisposable.add(disposable);

                }else if("6".equals(mTaskBiz.getId())){
                    TaskDczfPrj mTPrjDc = new TaskDczfPrj();
                    mTPrjDc.setId(UUID.randomUUID().toString());
                    mTPrjDc.setBizId("6");
                    mTPrjDc.setUserid(mApp.getUserID());

                    // Source type 1 is the case that adapterConvert shows by creation time rather
                    // than by assign time.
                    mTPrjDc.setSourceType(1);
                    //按用户角色赋值级别
                    mTPrjDc.setLevel(DczfLevelDef.getFromRoleIds((String)
                            SharedPrefrencesUtil.getData(mContext, "user", "roleids","")));

                    creatPrjDir(mTPrjDc.getId());
                    long creatTime = System.currentTimeMillis();
                    mTPrjDc.setCreateTime(String.valueOf(creatTime));
                    // A project added here is marked as the user's own task, and its tb as created
                    // by the user.
                    mTPrjDc.setMyTask(true);
                    TaskDczfTb mInfoDc = new TaskDczfTb();
                    mInfoDc.setId(UUID.randomUUID().toString());
                    mInfoDc.setPrjid(mTPrjDc.getId());
                    mInfoDc.setBizid("6");
                    mInfoDc.setCreatTime(String.valueOf(creatTime));
                    mInfoDc.setMyCreate(true);
                    mInfoDc.setUserid(mApp.getUserID());

                    hiddenLayout();
                    mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(mTPrjDc,mInfoDc,true,false,false,null,null,null,null,null,false);
                }else if("-7".equals(mTaskBiz.getId())){
                    TaskLzgdPrj mTPrjLzgd = new TaskLzgdPrj();
                    mTPrjLzgd.setId(UUID.randomUUID().toString());
                    mTPrjLzgd.setBizId("-7");
                    mTPrjLzgd.setType("FW");
                    mTPrjLzgd.setMpjg(1);
                    mTPrjLzgd.setSffz(2);
                    //按用户角色赋值级别
                    mTPrjLzgd.setYhlevel(LzgdLevelDef.getFromRoleIds((String)
                            SharedPrefrencesUtil.getData(mContext, "user", "roleids","")));

                    // The stored "provinces" value is turned into text with String.valueOf, so a
                    // missing value becomes the empty default.
                    mTPrjLzgd.setYhxzqdm(String.valueOf(
                            SharedPrefrencesUtil.getData(mContext, "user", "provinces","")));

                    creatPrjDir(mTPrjLzgd.getId());
                    long creatTime = System.currentTimeMillis();
                    mTPrjLzgd.setCreateTime(String.valueOf(creatTime));
                    mTPrjLzgd.setIsmycreate(true);
                    mTPrjLzgd.setState(0);

                    // The number is "FW" plus count plus one in four digits: count 11 gives
                    // FW0012. A failed count leaves tbbh unset.
                    int lzgdSize = GalleryDbManager.getInstance(mContext.getApplicationContext()).countLzgdPrj(strErr);
                    if (lzgdSize!=-1){
                        mTPrjLzgd.setTbbh("FW"+String.format(Locale.getDefault(),"%04d", lzgdSize + 1));
                    }
                    TaskLzgdTb mInfoLzgd = new TaskLzgdTb();
                    // The main tb reuses the project id as its own id and is flagged main, which
                    // the row binders use to open it alone.
                    mInfoLzgd.setId(mTPrjLzgd.getId());
                    mInfoLzgd.setPrjid(mTPrjLzgd.getId());
                    mInfoLzgd.setBizid("-7");
                    mInfoLzgd.setCreatTime(String.valueOf(creatTime));

                    mInfoLzgd.setIsmain(true);
                    mInfoLzgd.setMyCreate(true);
                    mInfoLzgd.setJszt_syzt_sfyz(true);
                    mInfoLzgd.setSyzt_bccm(true);
                    mInfoLzgd.setJszt_sfbccm(true);


                    hiddenLayout();
                    mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(mTPrjLzgd,mInfoLzgd,true,false,false,null,null,null,null,null,false);
                }else if("7".equals(mTaskBiz.getId())){
                    TaskJflzPrj mTPrjJflz = new TaskJflzPrj();
                    mTPrjJflz.setId(UUID.randomUUID().toString());
                    // A random sjbh is shared by the project and its main fw below.
                    mTPrjJflz.setSjbh(UUID.randomUUID().toString());

                    mTPrjJflz.setBizId("7");
                    mTPrjJflz.setType("FW");
                    mTPrjJflz.setMpjg(1);
                    mTPrjJflz.setSffz(2);

                    creatPrjDir(mTPrjJflz.getId());
                    long creatTime = System.currentTimeMillis();
                    mTPrjJflz.setCreateTime(String.valueOf(creatTime));
                    mTPrjJflz.setIsmycreate(true);
                    mTPrjJflz.setState(0);

                    // Same "FW" numbering as biz "-7", from the count of biz "7" projects.
                    int jflzSize = GalleryDbManager.getInstance(mContext.getApplicationContext()).countJflzPrj(strErr);
                    if (jflzSize!=-1){
                        mTPrjJflz.setTbbh("FW"+String.format(Locale.getDefault(), "%04d", jflzSize + 1));
                    }
                    TaskJflzFw mInfoJflz = new TaskJflzFw();
                    mInfoJflz.setId(mTPrjJflz.getId());
                    mInfoJflz.setSjbh(mTPrjJflz.getSjbh());
                    mInfoJflz.setPrjid(mTPrjJflz.getId());
                    mInfoJflz.setBizid("7");
                    mInfoJflz.setCreatTime(String.valueOf(creatTime));
                    mInfoJflz.setIsmain(true);

                    mInfoJflz.setMyCreate(true);
                    mInfoJflz.setJszt_sfbccm(1);


                    hiddenLayout();
                    mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(mTPrjJflz,mInfoJflz,true,false,false,null,null,null,null,null,false);
                }
            }
        });

        view_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts TaskUploadActivity with request code 14, passed both as an extra and to
                // startActivityForResult, plus the biz id; the context is cast to MainActivity for
                // that call.
                Intent intentResult = new Intent(mContext, TaskUploadActivity.class);
                // 请求码
                intentResult.putExtra("request_code", 14);
                intentResult.putExtra("bizId",mTaskBiz.getId());
                ((MainActivity)mContext).startActivityForResult(intentResult, 14);

            }
        });
    }

    /**
     * Loads the first page of the current biz id into its backing list, and returns at once with
     * no biz. A page of exactly 20 rows turns load-more on. For biz "1" and "6", when rows were
     * found and the user is online with network, it first asks the server for drone times on a
     * worker thread and updates rows whose server time is newer.
     */
    private void initDatas() {
        if (mTaskBiz == null) {
            if (loadMoreAdapter != null) loadMoreAdapter.loadingComplete();
            return;
        }
        if ("1".equals(mTaskBiz.getId())) {
            // Page 0 of the biz "1" galleries for the project, by sort, chosen state and trimmed
            // search text; a result of -1 means failure.
            count = GalleryDbManager.getInstance(mContext).queryTaskGalleries(mTaskPrj.getId(), timeSortType, currentState, et_searchkey.getText().toString().trim(), 0, galleries, strErr);
            if (count == -1) {
                if (loadMoreAdapter != null) loadMoreAdapter.loadingComplete();
                Toast.makeText(mContext, strErr.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            // Empty, offline or without network, the local rows are shown at once; the toast then
            // says which of the last two checks failed.
            if (galleries.size() == 0 || !mApp.isOnlineLogin() || !ConnectUtil.isNetworkConnected(mContext)) {
                if (loadMoreAdapter != null) {
                    loadMoreAdapter.loadingComplete();
                    if (galleries.size() == 20) {
                        loadMoreAdapter.setLoadMore(true);
                    } else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    commonAdapter.setItems(galleries);
                    loadMoreAdapter.notifyDataSetChanged();
                }
                if (!mApp.isOnlineLogin()) {
                    ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
                } else if (!ConnectUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                }
                return;
            }
            // The ids are joined by commas with the last comma dropped; for example a, b and c
            // give "a,b,c".
            final HashMap droneTimes = new HashMap<>();
            final StringBuilder ids = new StringBuilder();
            for (Gallery gallery : galleries) {
                ids.append(gallery.getId());
                ids.append(",");
            }
            if (ids.length() > 0) {
                ids.deleteCharAt(ids.length() - 1);
            }
            if (mProgress == null) mProgress = new ProgressDialog(mContext);
            mProgress.setCancelable(false);
            mProgress.setCanceledOnTouchOutside(false);
            mProgress.setMessage("请稍后...");
            mProgress.show();
            // The server call runs off the UI thread, and every view and database update
            // afterwards runs back on it.
            ThreadUtil.runOnSubThreadC(new Runnable() {
                @Override
                public void run() {
                    boolean getSuccess = mApp.getSurveyLogic().getDroneTime(ids.toString(), droneTimes, strErr);
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                            }
                            if (!getSuccess) {
                                if (loadMoreAdapter != null) {
                                    loadMoreAdapter.loadingComplete();
                                }
                                ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                            } else {
                                for (Gallery gallery : galleries) {
                                    // A row whose stored drone time is below the server time, read
                                    // with 0 as fallback, gets drone state 1 and the new time, a
                                    // re-check of its tb state and a new task time. At task state
                                    // 2 it moves to 3, and then it is saved.
                                    if (gallery.getDroneTime() < StringUtil.getLong(String.valueOf(droneTimes.get(gallery.getId())), 0)) {
                                        gallery.setDroneState(1);
                                        gallery.setDroneTime(StringUtil.getLong(String.valueOf(droneTimes.get(gallery.getId())), 0));
                                        GalleryDbManager.getInstance(mContext.getApplicationContext()).updateDroneState(mTaskBiz.getId(), gallery.getId(),
                                                gallery.getDroneState(), gallery.getDroneTime(), strErr);
                                        TaskPrj taskPrj = new TaskPrj();
                                        taskPrj.setBizId("1");
                                        Constant.checkTaskTbStateAfterInfoChange(gallery, taskPrj, GalleryDbManager.getInstance(mContext)
                                                .getTaskState(gallery.getId(), strErr));
                                        if (!GalleryDbManager
                                                .getInstance(mContext)
                                                .updateTaskTime(gallery.getBizid(), gallery.getId(), String.valueOf(System.currentTimeMillis()), strErr)) {
                                            Log.e("haha", "backBtnClick: " + strErr);
                                        }
                                        // State 2 becomes 3 only when the database update
                                        // succeeds; a failure is only logged.
                                        if(gallery.getTaskState() == 2) {
                                            if(!GalleryDbManager.getInstance(mContext).updateTaskSurveyState(gallery.getId(), gallery.getBizid(), strErr)){
                                                Log.e("haha", "修改图斑调查状态失败: " + strErr);
                                            } else {
                                                gallery.setTaskState(3);
                                            }
                                        }
                                        GalleryDbManager.getInstance(mContext).updateGallery(gallery, strErr);
                                    }
                                }
                                if (loadMoreAdapter != null) {
                                    loadMoreAdapter.loadingComplete();
                                    // Load-more is decided from the page size only after the drone
                                    // updates, so the row count is the same as before the server
                                    // call.
                                    if (galleries.size() == 20) {
                                        loadMoreAdapter.setLoadMore(true);
                                    } else {
                                        loadMoreAdapter.setLoadMore(false);
                                    }
                                    commonAdapter.setItems(galleries);
                                    loadMoreAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
            });
            return;
        } else if ("2".equals(mTaskBiz.getId())) {
            List<TaskWjbsPrj> taskWjbsPrjList = new ArrayList<>();
            // Biz "2" to "5" show local rows with no server step. A null adapter returns after
            // count has been stored, and the rows are then not copied into the backing list.
            count = GalleryDbManager.getInstance(mContext.getApplicationContext()).queryGalleries(taskWjbsPrjList, mFilterBean, et_searchkey.getText().toString().trim(), 0, strErr);
            if (count == -1) {
                ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                return;
            } else {
                if (loadMoreAdapter == null) return;
                loadMoreAdapter.loadingComplete();
                if (taskWjbsPrjList.size() == 20) {
                    loadMoreAdapter.setLoadMore(true);
                } else {
                    loadMoreAdapter.setLoadMore(false);
                }
                taskWjbsPrjs.clear();
                taskWjbsPrjs.addAll(taskWjbsPrjList);
                loadMoreAdapter.notifyDataSetChanged();
                return;
            }
        } else if ("3".equals(mTaskBiz.getId())) {
            List<TaskXcJgPrj> taskXcPrjList = new ArrayList<>();
            count = GalleryDbManager.getInstance(mContext.getApplicationContext()).queryXcGalleries(taskXcPrjList, mFilterBean, et_searchkey.getText().toString().trim(), 0, strErr);
            if (count == -1) {
                ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                return;
            } else {
                if (loadMoreAdapter == null) return;
                loadMoreAdapter.loadingComplete();
                if (taskXcPrjList.size() == 20) {
                    loadMoreAdapter.setLoadMore(true);
                } else {
                    loadMoreAdapter.setLoadMore(false);
                }
                taskXcPrjs.clear();
                taskXcPrjs.addAll(taskXcPrjList);
                loadMoreAdapter.notifyDataSetChanged();
                return;
            }
        } else if ("4".equals(mTaskBiz.getId())) {
            List<TaskXcJgPrj> taskJgPrjList = new ArrayList<>();
            count = GalleryDbManager.getInstance(mContext.getApplicationContext()).queryJgGalleries(taskJgPrjList, mFilterBean, et_searchkey.getText().toString().trim(), 0, strErr);
            if (count == -1) {
                ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                return;
            } else {
                if (loadMoreAdapter == null) return;
                loadMoreAdapter.loadingComplete();
                if (taskJgPrjList.size() == 20) {
                    loadMoreAdapter.setLoadMore(true);
                } else {
                    loadMoreAdapter.setLoadMore(false);
                }
                taskJgPrjs.clear();
                taskJgPrjs.addAll(taskJgPrjList);
                loadMoreAdapter.notifyDataSetChanged();
                return;
            }
        } else if ("5".equals(mTaskBiz.getId())) {
            List<TaskXfjbPrj> taskXfjbPrjList = new ArrayList<>();
            count = GalleryDbManager.getInstance(mContext.getApplicationContext()).queryXfjbGalleries(taskXfjbPrjList, mFilterBean, et_searchkey.getText().toString().trim(), 0, strErr);
            if (count == -1) {
                ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                return;
            } else {
                if (loadMoreAdapter == null) return;
                loadMoreAdapter.loadingComplete();
                if (taskXfjbPrjList.size() == 20) {
                    loadMoreAdapter.setLoadMore(true);
                } else {
                    loadMoreAdapter.setLoadMore(false);
                }
                taskXfjbPrjs.clear();
                taskXfjbPrjs.addAll(taskXfjbPrjList);
                loadMoreAdapter.notifyDataSetChanged();
                return;
            }
        } else if ("6".equals(mTaskBiz.getId())) {
            List<TaskDczfPrj> taskDczfPrjList = new ArrayList<>();
            // Biz "6" also passes the batch list. After a successful query, the selected batches
            // are saved to selectBatchFilterList and the three tab counts are refreshed before any
            // server step.
            count = GalleryDbManager.getInstance(mContext.getApplicationContext()).queryDczfGalleries(taskDczfPrjList, mFilterBean, batchFilterList, et_searchkey.getText().toString().trim(), 0, strErr);
            if (count == -1) {
                if (loadMoreAdapter != null) loadMoreAdapter.loadingComplete();
                ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                return;
            } else {
                selectBatchFilterList.clear();
                for (BatchFilterBean b: batchFilterList) {
                    if(b.isSelect()){
                        selectBatchFilterList.add(new BatchFilterBean(b.getBatch(), true));
                    }
                }

                tv_dczf_num_all.setText("全部" + "(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).countAllDczf(strErr) + ")");
                tv_dczf_num_xf.setText("核实任务" + "(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).countXfDczf(strErr) + ")");
                tv_dczf_num_my.setText("我的" + "(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).countMyDczf(strErr) + ")");

                // Empty, offline or without network, the local rows are shown with the same toasts
                // as biz "1" and no drone-time request is sent.
                if (taskDczfPrjList.size() == 0 || !mApp.isOnlineLogin() || !ConnectUtil.isNetworkConnected(mContext)) {
                    if (loadMoreAdapter != null) {
                        loadMoreAdapter.loadingComplete();
                        if (taskDczfPrjList.size() == 20) {
                            loadMoreAdapter.setLoadMore(true);
                        } else {
                            loadMoreAdapter.setLoadMore(false);
                        }
                        taskDczfPrjs.clear();
                        taskDczfPrjs.addAll(taskDczfPrjList);
                        loadMoreAdapter.notifyDataSetChanged();
                    }
                    if (!mApp.isOnlineLogin()) {
                        ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
                    } else if (!ConnectUtil.isNetworkConnected(mContext)) {
                        ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    }
                    return;
                }
                final HashMap droneTimes = new HashMap<>();
                final StringBuilder ids = new StringBuilder();
                // Drone times are keyed by each project's gallery id, not by its project id.
                for (TaskDczfPrj taskDczfPrj : taskDczfPrjList) {
                    ids.append(taskDczfPrj.getGalleryId());
                    ids.append(",");
                }
                if (ids.length() > 0) {
                    ids.deleteCharAt(ids.length() - 1);
                }
                if (mProgress == null) mProgress = new ProgressDialog(mContext);
                mProgress.setCancelable(false);
                mProgress.setCanceledOnTouchOutside(false);
                mProgress.setMessage("请稍后...");
                mProgress.show();
                ThreadUtil.runOnSubThreadC(new Runnable() {
                    @Override
                    public void run() {
                        boolean getSuccess = mApp.getSurveyLogic().getDroneTime(ids.toString(), droneTimes, strErr);
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgress != null && mProgress.isShowing()) {
                                    mProgress.dismiss();
                                }
                                if (!getSuccess) {
                                    if (loadMoreAdapter != null) {
                                        loadMoreAdapter.loadingComplete();
                                    }
                                    ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                                } else {
                                    for (TaskDczfPrj taskDczfPrj : taskDczfPrjList) {
                                        // Same newer-time rule as biz "1", keyed by gallery id. A
                                        // changed project is also marked as the user's task and
                                        // saved together with its tb.
                                        if (taskDczfPrj.getDroneTime() < StringUtil.getLong(String.valueOf(droneTimes.get(taskDczfPrj.getGalleryId())), 0)) {
                                            taskDczfPrj.setDroneState(1);
                                            taskDczfPrj.setDroneTime(StringUtil.getLong(String.valueOf(droneTimes.get(taskDczfPrj.getGalleryId())), 0));
                                            GalleryDbManager.getInstance(mContext.getApplicationContext()).updateDroneState(mTaskBiz.getId(), taskDczfPrj.getGalleryId(),
                                                    taskDczfPrj.getDroneState(), taskDczfPrj.getDroneTime(), strErr);
                                            TaskDczfTb taskDczfTb = new TaskDczfTb();
                                            GalleryDbManager.getInstance(mContext.getApplicationContext()).loadTaskTb(taskDczfPrj.getId(), taskDczfTb, strErr);
                                            Constant.checkTaskTbStateAfterInfoChange(taskDczfTb, taskDczfPrj, GalleryDbManager.getInstance(mContext)
                                                    .getTaskState(taskDczfTb.getId(), strErr));
                                            if (!GalleryDbManager
                                                    .getInstance(mContext)
                                                    .updateTaskTime(taskDczfTb.getBizid(), taskDczfTb.getId(),
                                                            String.valueOf(System.currentTimeMillis()), strErr)) {
                                                Log.e("haha", "backBtnClick: " + strErr);
                                            }
                                            taskDczfPrj.setMyTask(true);
                                            GalleryDbManager.getInstance(mContext).saveTaskPrj(taskDczfPrj,
                                                    true, strErr);
                                            GalleryDbManager.getInstance(mContext).saveTaskTb(taskDczfTb,
                                                    true, strErr);
                                            GalleryDbManager.getInstance(mContext).updateTaskPrj(taskDczfPrj, strErr);
                                        }
                                    }
                                    if (loadMoreAdapter != null) {
                                        loadMoreAdapter.loadingComplete();
                                        if (taskDczfPrjList.size() == 20) {
                                            loadMoreAdapter.setLoadMore(true);
                                        } else {
                                            loadMoreAdapter.setLoadMore(false);
                                        }
                                        taskDczfPrjs.clear();
                                        taskDczfPrjs.addAll(taskDczfPrjList);
                                        loadMoreAdapter.notifyDataSetChanged();
                                    }
                                    // Counts are read again because the saves above can change
                                    // them.
                                    tv_dczf_num_all.setText("全部" + "(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).countAllDczf(strErr) + ")");
                                    tv_dczf_num_xf.setText("核实任务" + "(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).countXfDczf(strErr) + ")");
                                    tv_dczf_num_my.setText("我的" + "(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).countMyDczf(strErr) + ")");
                                }
                            }
                        });
                    }
                });
                return;
            }
        } else if ("-7".equals(mTaskBiz.getId())) {
            List<TaskLzgdBean> taskLzgdBeanList = new ArrayList<>();
            // Biz "-7" passes the batch list too, has no server step, and saves the selected
            // batches and refreshes the tab counts even when the adapter is null.
            count = GalleryDbManager.getInstance(mContext.getApplicationContext())
                    .queryLzgdGalleries(taskLzgdBeanList, mFilterBean, batchFilterList, et_searchkey.getText().toString().trim(), 0, strErr);
            if (count == -1) {
                ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                return;
            } else {
                if (loadMoreAdapter != null) {
                    loadMoreAdapter.loadingComplete();
                    if (taskLzgdBeanList.size() == 20) {
                        loadMoreAdapter.setLoadMore(true);
                    } else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    taskLzgdBeans.clear();
                    taskLzgdBeans.addAll(taskLzgdBeanList);
                    loadMoreAdapter.notifyDataSetChanged();
                }
                selectBatchFilterList.clear();
                for (BatchFilterBean b: batchFilterList) {
                    if(b.isSelect()){
                        selectBatchFilterList.add(new BatchFilterBean(b.getBatch(), true));
                    }
                }

                tv_dczf_num_all.setText("全部" + "(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).countAllLzgd(strErr) + ")");
                tv_dczf_num_xf.setText("核实任务" + "(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).countXfLzgd(strErr) + ")");
                tv_dczf_num_my.setText("我的" + "(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).countMyLzgd(strErr) + ")");
                return;
            }
        } else if("7".equals(mTaskBiz.getId())) {
            List<TaskJflzBean> taskJflzBeanList = new ArrayList<>();
            // Biz "7" passes an extra empty string to the query and has no server step. Its all
            // and my tabs show the "图斑" and "房屋" counts.
            count = GalleryDbManager.getInstance(mContext.getApplicationContext()).queryJflzGalleries(taskJflzBeanList,mFilterBean,batchFilterList,et_searchkey.getText().toString().trim(),0,"",strErr);
            if(count == -1) {
                ToastUtil.showMsgInCenterLong(mContext,strErr.toString());
                return;
            } else {
                if(loadMoreAdapter != null) {
                    loadMoreAdapter.loadingComplete();
                    if(taskJflzBeanList.size() == 20){
                        loadMoreAdapter.setLoadMore(true);
                    } else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    taskJflzBeans.clear();
                    taskJflzBeans.addAll(taskJflzBeanList);
                    loadMoreAdapter.notifyDataSetChanged();
                }
                selectBatchFilterList.clear();
                for (BatchFilterBean b: batchFilterList) {
                    if(b.isSelect()){
                        selectBatchFilterList.add(new BatchFilterBean(b.getBatch(), true));
                    }
                }

                tv_dczf_num_all.setText("图斑" + "(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).countByType(mTaskBiz, "图斑", strErr)+")");
                tv_dczf_num_my.setText("房屋" + "(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).countByType(mTaskBiz, "房屋", strErr)+")");
            }
        }
    }
    /**
     * 加载DCZF消息数据
     * */
    private void initDczfMsgData() {
        // Shows the new-message marker when the newest stored biz "6" message is later than the
        // last load record. Otherwise, when online, it fetches the server messages on a worker
        // thread, saves them, keeps the newest time and lets initLocalDczfMsgData decide.
        TaskLoadRecord lastRecord = GalleryDbManager.getInstance(mContext).getRecord("6", strErr);
        // Without a load record the last load time is 0, so any dated message shows the marker.
        long lastLoadTime = 0;
        if(lastRecord != null) {
            lastLoadTime = lastRecord.getTime();
        }

        //从Db中读取最新消息时间
        GwMessage lastMsg = UserDbManager.getInstance(mContext).getLastDczfMessage(strErr);
        long lastMsgTime = 0;
        if(lastMsg != null) {
            lastMsgTime = StringUtil.getLong(lastMsg.time, 0);
        }
        if(lastMsgTime > lastLoadTime) {
            view_new_msg.setVisibility(View.VISIBLE);
            return;
        }

        // Offline or without network, only the local comparison runs.
        if(!mApp.isOnlineLogin() || !ConnectUtil.isNetworkConnected(mContext)) {
            initLocalDczfMsgData();
            return;
        }
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                List<GwMessage> msgList = new ArrayList<>();
                //加载服务器消息
                if(mApp.getSurveyLogic().getBizTaskMessages("6", 0, System.currentTimeMillis(), msgList, strErr) && CollectionUtil.isNotEmpty(msgList)) {
                    //保存系统文本消息
                    UserDbManager.getInstance(mContext).saveTextMessage(msgList, strErr);
                    // Sorted newest first, so index 0 holds the newest time; times that are not
                    // numbers count as 0.
                    Collections.sort(msgList, new Comparator<GwMessage>() {
                        @Override
                        public int compare(GwMessage o1, GwMessage o2) {
                            long time1 = StringUtil.getLong(o1.time, 0);
                            long time2 = StringUtil.getLong(o2.time, 0);
                            if(time1 > time2) {
                                return -1;
                            }else if(time1 < time2) {
                                return 1;
                            }else {
                                return 0;
                            }
                        }
                    });
                    lastServerDczfMsgTime = StringUtil.getLong(msgList.get(0).time, 0);
                }
                // The comparison and the marker change run back on the UI thread, whether or not
                // the fetch succeeded.
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        initLocalDczfMsgData();
                    }
                });

            }
        });

    }
    /**
     * 加载本地DCZF消息数据
     * */
    private void initLocalDczfMsgData() {
        // Compares the newest message time with the last biz "6" load time and shows the marker
        // when the message is later; it never hides the marker.
        TaskLoadRecord lastRecord = GalleryDbManager.getInstance(mContext).getRecord("6", strErr);
        long lastLoadTime = 0;
        if(lastRecord != null) {
            lastLoadTime = lastRecord.getTime();
        }

        long lastMsgTime = 0;
        if(lastServerDczfMsgTime > 0) {
            lastMsgTime = lastServerDczfMsgTime;
        }else {
            //从Db中读取最新消息时间
            GwMessage lastMsg = UserDbManager.getInstance(mContext).getLastDczfMessage(strErr);
            if(lastMsg != null) {
                lastMsgTime = StringUtil.getLong(lastMsg.time, 0);
            }
        }
        if(lastMsgTime > lastLoadTime) {
            view_new_msg.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Builds the adapter for the biz id, wraps it in a LoadMoreAdapter and sets it on the list
     * with load-more off until initDatas sees a full page. Any other id returns and leaves the
     * adapters as they were.
     */
    private void initRecycler() {
        if("1".equals(mTaskBiz.getId())) {
            commonAdapter = new SingleTypeAdapter<Gallery>(mContext, Gallery.class, R.layout.item_daily_task_cover_ruye) {
                @Override
                protected void convert(ItemViewHolder holder, Gallery gallery, int position) {
                    SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) holder.itemView;
                    View view_bg = holder.getView(R.id.view_bg);
                    View view_double = view_bg.findViewById(R.id.view_double);
                    ImageView iv_cover_img = view_bg.findViewById(R.id.iv_cover_img);
                    TextView tv_double = view_bg.findViewById(R.id.tv_double);
                    // The double badge and the delete and check views are hidden on these cover
                    // rows, and the state label is shown.
                    tv_double.setVisibility(View.GONE);


                    TextView tv_tb_no = view_bg.findViewById(R.id.tv_tb_no);
                    TextView tv_time = view_bg.findViewById(R.id.tv_time);
                    TextView tv_mj = view_bg.findViewById(R.id.tv_mj);
                    TextView tv_check = view_bg.findViewById(R.id.tv_check);
                    TextView tv_state = view_bg.findViewById(R.id.tv_state);


                    holder.getView(R.id.tv_delete).setVisibility(View.GONE);
                    tv_check.setVisibility(View.GONE);
                    tv_state.setVisibility(View.VISIBLE);

                    if (gallery != null) {
                        // A gallery without a photo path shows the placeholder. Glide uses the
                        // same placeholder while loading and a separate image when the load fails.
                        if (TextUtils.isEmpty(gallery.getLastPicPath())) {
                            iv_cover_img.setImageResource(R.drawable.tianjiazhaopian_zhanweitu);
                        } else {
                            RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.tianjiazhaopian_zhanweitu).error(R.drawable.tianjiazhaopian_jiazaishibai);
                            Glide.with(mContext)
                                    .load(gallery.getLastPicPath())
                                    .apply(options)
                                    .into(iv_cover_img);
                        }

                        tv_tb_no.setText(gallery.getTbbh());
                        // An empty mj shows "0亩".
                        tv_mj.setText(TextUtils.isEmpty(gallery.getMj()) ? "0亩" : gallery.getMj() + "亩");
                        try {
                            // A last-modify time that is not a number falls into the catch and
                            // shows a blank.
                            tv_time.setText(QuickSnapMgr.formatter.format(new Date(Long.parseLong(gallery.getLastModifyTime()))));
                        } catch (Exception e) {
                            e.printStackTrace();
                            tv_time.setText("");
                        }
                        // Biz "1" rows never swipe, so they cannot be deleted here.
                        swipeMenuLayout.setSwipeEnable(false);
                        String stateName = Gallery.getStrState(gallery.getTaskState());
                        // The label "补充待提交" is shortened to "补充待交" on the cover; every other label
                        // is shown as is.
                        tv_state.setText("补充待提交".equals(stateName) ? "补充待交" : stateName);
                        // 状态1、2各有背景，其余状态共用一个背景
                        switch (gallery.getTaskState()) {
                            case 1:
                                tv_state.setBackgroundResource(2131165456);
                                break;
                            case 2:
                                tv_state.setBackgroundResource(2131165457);
                                break;
                            default:
                                tv_state.setBackgroundResource(2131165458);
                        }
                    }

                    view_bg.setOnClickListener(new ClickDebounceListener() {
                        @Override
                        public void onDebouncedClick(View view) {
                            // Creates the gallery's folder under GALLERY_DIR_PATH and registers it
                            // through setRecordDir before opening.
                            File galleryFile = new File(SurveyApp.GALLERY_DIR_PATH);
                            File dirFile = new File(galleryFile.getAbsolutePath() + File.separator + gallery.getId());
                            if(!dirFile.exists()) {
                                dirFile.mkdirs();
                            }
                            GalleryRecordUtil.setRecordDir(dirFile.getAbsolutePath());
                            // This list hides itself before the gallery layout is shown, and the
                            // gallery layout is handed the plot's project, which its save stores.
                            hiddenLayout();
                            mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(mTaskPrj, gallery);
                        }
                    });
                }
            };
            // The wrapper is built before the inner adapter gets its items. For biz "1", the items
            // are the galleries field itself.
            loadMoreAdapter = new LoadMoreAdapter(commonAdapter);
            commonAdapter.setItems(galleries);
            loadMoreAdapter.setLoadMoreView(R.layout.item_load_more);
            recyclerView.setAdapter(loadMoreAdapter);
            loadMoreAdapter.setLoadMore(false);
            // Reaching the load-more row calls loadMoreDatas, which checks the biz id again.
            loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    //加载更多数据
                    loadMoreDatas();
                }
            });
        }else if("2".equals(mTaskBiz.getId())) {
            // Biz "2" to "6" all delegate to the TaskPrj binder with their own backing list.
            commonAdapter = new SingleTypeAdapter<TaskWjbsPrj>(mContext, TaskWjbsPrj.class, R.layout.item_daily_task_cover_ruye) {
                @Override
                protected void convert(ItemViewHolder holder, TaskWjbsPrj entity, int position) {
                    adapterConvert(holder, entity, position);
                }
            };
            loadMoreAdapter = new LoadMoreAdapter(commonAdapter);
            commonAdapter.setItems(taskWjbsPrjs);
            loadMoreAdapter.setLoadMoreView(R.layout.item_load_more);
            recyclerView.setAdapter(loadMoreAdapter);
            loadMoreAdapter.setLoadMore(false);
            loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    //加载更多数据
                    loadMoreDatas();
                }
            });
        }else if("3".equals(mTaskBiz.getId())
                || "4".equals(mTaskBiz.getId())) {
            commonAdapter = new SingleTypeAdapter<TaskXcJgPrj>(mContext, TaskXcJgPrj.class, R.layout.item_daily_task_cover_ruye) {
                @Override
                protected void convert(ItemViewHolder holder, TaskXcJgPrj entity, int position) {
                    adapterConvert(holder, entity, position);
                }
            };
            loadMoreAdapter = new LoadMoreAdapter(commonAdapter);
            // Biz "3" and "4" share the binder but not the backing list.
            if("3".equals(mTaskBiz.getId())) {
                commonAdapter.setItems(taskXcPrjs);
            }else if("4".equals(mTaskBiz.getId())) {
                commonAdapter.setItems(taskJgPrjs);
            }
            loadMoreAdapter.setLoadMoreView(R.layout.item_load_more);
            recyclerView.setAdapter(loadMoreAdapter);
            loadMoreAdapter.setLoadMore(false);
            loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    //加载更多数据
                    loadMoreDatas();
                }
            });
        }else if("5".equals(mTaskBiz.getId())) {
            commonAdapter = new SingleTypeAdapter<TaskXfjbPrj>(mContext, TaskXfjbPrj.class, R.layout.item_daily_task_cover_ruye) {
                @Override
                protected void convert(ItemViewHolder holder, TaskXfjbPrj entity, int position) {
                    adapterConvert(holder, entity, position);
                }
            };
            loadMoreAdapter = new LoadMoreAdapter(commonAdapter);
            commonAdapter.setItems(taskXfjbPrjs);
            loadMoreAdapter.setLoadMoreView(R.layout.item_load_more);
            recyclerView.setAdapter(loadMoreAdapter);
            loadMoreAdapter.setLoadMore(false);
            loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    //加载更多数据
                    loadMoreDatas();
                }
            });
        }else if("6".equals(mTaskBiz.getId())) {
            commonAdapter = new SingleTypeAdapter<TaskDczfPrj>(mContext, TaskDczfPrj.class, R.layout.item_daily_task_cover_ruye) {
                @Override
                protected void convert(ItemViewHolder holder, TaskDczfPrj entity, int position) {
                    adapterConvert(holder, entity, position);
                }
            };
            loadMoreAdapter = new LoadMoreAdapter(commonAdapter);
            commonAdapter.setItems(taskDczfPrjs);
            loadMoreAdapter.setLoadMoreView(R.layout.item_load_more);
            recyclerView.setAdapter(loadMoreAdapter);
            loadMoreAdapter.setLoadMore(false);
            loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    //加载更多数据
                    loadMoreDatas();
                }
            });
        }else if("-7".equals(mTaskBiz.getId())) {
            // Biz "-7" uses the lzgd row layout and the TaskLzgdBean binder.
            commonAdapter = new SingleTypeAdapter<TaskLzgdBean>(mContext, TaskLzgdBean.class, R.layout.item_lzgd_task) {
                @Override
                protected void convert(ItemViewHolder holder, TaskLzgdBean entity, int position) {
                    adapterConvert(holder, entity, position);
                }
            };
            loadMoreAdapter = new LoadMoreAdapter(commonAdapter);
            commonAdapter.setItems(taskLzgdBeans);
            loadMoreAdapter.setLoadMoreView(R.layout.item_load_more);
            recyclerView.setAdapter(loadMoreAdapter);
            loadMoreAdapter.setLoadMore(false);
            loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    //加载更多数据
                    loadMoreDatas();
                }
            });
        }else if("7".equals(mTaskBiz.getId())) {
            // Biz "7" reuses the lzgd row layout with its own binder.
            commonAdapter = new SingleTypeAdapter<TaskJflzBean>(mContext, TaskJflzBean.class, R.layout.item_lzgd_task) {
                @Override
                protected void convert(ItemViewHolder holder, TaskJflzBean entity, int position) {
                    adapterConvertJflz(holder, entity, position);
                }
            };
            loadMoreAdapter = new LoadMoreAdapter(commonAdapter);
            commonAdapter.setItems(taskJflzBeans);
            loadMoreAdapter.setLoadMoreView(R.layout.item_load_more);
            recyclerView.setAdapter(loadMoreAdapter);
            loadMoreAdapter.setLoadMore(false);
            loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    //加载更多数据
                    loadMoreDatas();
                }
            });
        }else {
            return;
        }

    }
    /**
     * Rebuilds the choices with none selected: 9 for "全部", then states 0 to 3 labelled by
     * Gallery.getStrState. currentState goes back to null. The null branch covers stateList after
     * destroyLayout has set it to null.
     */
    private void initStateData() {
        if(stateList == null) {
            stateList = new ArrayList<>();
        }else{
            stateList.clear();
        }
        TaskState all = new TaskState(9, "全部", false);
        stateList.add(all);
        TaskState daikaishi = new TaskState();
        daikaishi.setState(0);
        daikaishi.setStrState(Gallery.getStrState(daikaishi.getState()));
        stateList.add(daikaishi);
        TaskState daitijiao = new TaskState();
        daitijiao.setState(1);
        daitijiao.setStrState(Gallery.getStrState(daitijiao.getState()));
        stateList.add(daitijiao);
        TaskState daishenpi = new TaskState();
        daishenpi.setState(2);
        daishenpi.setStrState(Gallery.getStrState(daishenpi.getState()));
        stateList.add(daishenpi);
        TaskState tongguo = new TaskState();
        tongguo.setState(3);
        tongguo.setStrState(Gallery.getStrState(tongguo.getState()));
        stateList.add(tongguo);
        currentState = null;
    }







    // Inflates the list layout, binds its views and click listeners, and fills the filter view lists.
    private void initUI() {
        // Inflated without a parent; addLayout attaches it to mUiContainer with match-parent size.
        mDailyTaskTbListLayout = (ViewGroup) mInflater.inflate(R.layout.dailytask_tb_list_layout, null);

        backView = mDailyTaskTbListLayout.findViewById(R.id.ivBack);
        tv_title = mDailyTaskTbListLayout.findViewById(R.id.tv_title_name);
        view_title_right = mDailyTaskTbListLayout.findViewById(R.id.ly_right);
        tv_title_right = mDailyTaskTbListLayout.findViewById(R.id.tv_right);
        iv_title_right = mDailyTaskTbListLayout.findViewById(R.id.iv_right);
        // The title's right text and icon are always visible; tapping their container opens the
        // map.
        tv_title_right.setVisibility(View.VISIBLE);
        iv_title_right.setVisibility(View.VISIBLE);
        et_searchkey = mDailyTaskTbListLayout.findViewById(R.id.et_searchkey);
        tv_search = mDailyTaskTbListLayout.findViewById(R.id.tv_search);
        view_sort_time = mDailyTaskTbListLayout.findViewById(R.id.ly_sort_time);
        tv_sort_time = mDailyTaskTbListLayout.findViewById(R.id.tv_sort_time);
        iv_sort_time = mDailyTaskTbListLayout.findViewById(R.id.iv_sort_time);
        view_filter = mDailyTaskTbListLayout.findViewById(R.id.ly_filter);
        iv_filter = mDailyTaskTbListLayout.findViewById(R.id.iv_filter);
        tv_filter = mDailyTaskTbListLayout.findViewById(R.id.tv_filter);
        view_dczf_all = mDailyTaskTbListLayout.findViewById(R.id.ly_dczf_all);
        tv_dczf_num_all = mDailyTaskTbListLayout.findViewById(R.id.tv_dczf_num_all);
        view_dczf_xf = mDailyTaskTbListLayout.findViewById(R.id.ly_dczf_xf);
        tv_dczf_num_xf = mDailyTaskTbListLayout.findViewById(R.id.tv_dczf_num_xf);
        view_dczf_my = mDailyTaskTbListLayout.findViewById(R.id.ly_dczf_my);
        tv_dczf_num_my = mDailyTaskTbListLayout.findViewById(R.id.tv_dczf_num_my);
        view_dczf_divider = mDailyTaskTbListLayout.findViewById(R.id.view_dczf_divider);
        tv_filter_num = mDailyTaskTbListLayout.findViewById(R.id.tv_filter_num);
        swipeRefreshLayout = mDailyTaskTbListLayout.findViewById(R.id.swipeRefreshLayout);
        recyclerView = mDailyTaskTbListLayout.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        view_new = mDailyTaskTbListLayout.findViewById(R.id.ly_new);
        tv_new = mDailyTaskTbListLayout.findViewById(R.id.tv_new);
        view_upload = mDailyTaskTbListLayout.findViewById(R.id.ly_upload);
        view_new_msg = mDailyTaskTbListLayout.findViewById(R.id.ly_new_msg);
        tv_submit = mDailyTaskTbListLayout.findViewById(R.id.tv_submit);

        filterFrame = mDailyTaskTbListLayout.findViewById(R.id.ly_filter_right);
        // The panel frame itself takes clicks, and onClick hides it, so tapping the frame outside
        // its children closes the panel.
        filterFrame.setOnClickListener(this);
        reset = mDailyTaskTbListLayout.findViewById(R.id.tv_reset);
        reset.setOnClickListener(this);
        ok = mDailyTaskTbListLayout.findViewById(R.id.tv_ok);
        ok.setOnClickListener(this);

        ly_filter_status = mDailyTaskTbListLayout.findViewById(R.id.ly_filter_status);
        ly_title_status = mDailyTaskTbListLayout.findViewById(R.id.ly_title_status);
        iv_level_status = mDailyTaskTbListLayout.findViewById(R.id.iv_level_status);
        ly_content_status = mDailyTaskTbListLayout.findViewById(R.id.ly_content_status);
        tv_wdc = mDailyTaskTbListLayout.findViewById(R.id.tv_wdc);
        tv_ydc = mDailyTaskTbListLayout.findViewById(R.id.tv_ydc);
        tv_ytj = mDailyTaskTbListLayout.findViewById(R.id.tv_ytj);
        tv_bcdtj = mDailyTaskTbListLayout.findViewById(R.id.tv_bcdtj);

        // Every chip and header below is routed to onClick; chips flip their own selected state
        // there.
        ly_filter_status.setOnClickListener(this);
        ly_title_status.setOnClickListener(this);
        iv_level_status.setOnClickListener(this);
        ly_content_status.setOnClickListener(this);
        tv_wdc.setOnClickListener(this);
        tv_ydc.setOnClickListener(this);
        tv_ytj.setOnClickListener(this);
        tv_bcdtj.setOnClickListener(this);

        ly_filter_wjbs = mDailyTaskTbListLayout.findViewById(R.id.ly_filter_wjbs);
        ly_title_source = mDailyTaskTbListLayout.findViewById(R.id.ly_title_source);
        iv_level_source = mDailyTaskTbListLayout.findViewById(R.id.iv_level_source);
        ly_content_source = mDailyTaskTbListLayout.findViewById(R.id.ly_content_source);
        tv_wjbs_wyxz = mDailyTaskTbListLayout.findViewById(R.id.tv_wjbs_wyxz);
        tv_wjbs_xfzr = mDailyTaskTbListLayout.findViewById(R.id.tv_wjbs_xfzr);
        ly_filter_wjbs.setOnClickListener(this);
        ly_title_source.setOnClickListener(this);
        iv_level_source.setOnClickListener(this);
        ly_content_source.setOnClickListener(this);
        tv_wjbs_wyxz.setOnClickListener(this);
        tv_wjbs_xfzr.setOnClickListener(this);

        ly_title_stqlx = mDailyTaskTbListLayout.findViewById(R.id.ly_title_stqlx);
        iv_level_stqlx = mDailyTaskTbListLayout.findViewById(R.id.iv_level_stqlx);
        ly_content_stqlx = mDailyTaskTbListLayout.findViewById(R.id.ly_content_stqlx);
        tv_gjgy = mDailyTaskTbListLayout.findViewById(R.id.tv_gjgy);
        tv_zrbhq = mDailyTaskTbListLayout.findViewById(R.id.tv_zrbhq);
        tv_fjmsq = mDailyTaskTbListLayout.findViewById(R.id.tv_fjmsq);
        tv_slgy = mDailyTaskTbListLayout.findViewById(R.id.tv_slgy);
        tv_dzgy = mDailyTaskTbListLayout.findViewById(R.id.tv_dzgy);
        tv_sdgy = mDailyTaskTbListLayout.findViewById(R.id.tv_sdgy);
        tv_hygy = mDailyTaskTbListLayout.findViewById(R.id.tv_hygy);
        tv_zyhd = mDailyTaskTbListLayout.findViewById(R.id.tv_zyhd);
        tv_yyssybhq = mDailyTaskTbListLayout.findViewById(R.id.tv_yyssybhq);
        tv_qtstgnq = mDailyTaskTbListLayout.findViewById(R.id.tv_qtstgnq);
        ly_title_stqlx.setOnClickListener(this);
        iv_level_stqlx.setOnClickListener(this);
        ly_content_stqlx.setOnClickListener(this);
        tv_gjgy.setOnClickListener(this);
        tv_zrbhq.setOnClickListener(this);
        tv_fjmsq.setOnClickListener(this);
        tv_slgy.setOnClickListener(this);
        tv_dzgy.setOnClickListener(this);
        tv_sdgy.setOnClickListener(this);
        tv_hygy.setOnClickListener(this);
        tv_zyhd.setOnClickListener(this);
        tv_yyssybhq.setOnClickListener(this);
        tv_qtstgnq.setOnClickListener(this);

        ly_filter_rcxc = mDailyTaskTbListLayout.findViewById(R.id.ly_filter_rcxc);
        ly_title_xclx = mDailyTaskTbListLayout.findViewById(R.id.ly_title_xclx);
        iv_level_xclx = mDailyTaskTbListLayout.findViewById(R.id.iv_level_xclx);
        ly_content_xclx = mDailyTaskTbListLayout.findViewById(R.id.ly_content_xclx);
        tv_kswfxc = mDailyTaskTbListLayout.findViewById(R.id.tv_kswfxc);
        tv_tdwfxc = mDailyTaskTbListLayout.findViewById(R.id.tv_tdwfxc);
        tv_clbzdxc = mDailyTaskTbListLayout.findViewById(R.id.tv_clbzdxc);
        ly_filter_rcxc.setOnClickListener(this);
        ly_title_xclx.setOnClickListener(this);
        iv_level_xclx.setOnClickListener(this);
        ly_content_xclx.setOnClickListener(this);
        tv_kswfxc.setOnClickListener(this);
        tv_tdwfxc.setOnClickListener(this);
        tv_clbzdxc.setOnClickListener(this);

        ly_filter_xmjg = mDailyTaskTbListLayout.findViewById(R.id.ly_filter_xmjg);
        ly_title_xmlx = mDailyTaskTbListLayout.findViewById(R.id.ly_title_xmlx);
        iv_level_xmlx = mDailyTaskTbListLayout.findViewById(R.id.iv_level_xmlx);
        ly_content_xmlx = mDailyTaskTbListLayout.findViewById(R.id.ly_content_xmlx);
        tv_tdzzxm = mDailyTaskTbListLayout.findViewById(R.id.tv_tdzzxm);
        tv_phjgxm = mDailyTaskTbListLayout.findViewById(R.id.tv_phjgxm);
        tv_nmjfxm = mDailyTaskTbListLayout.findViewById(R.id.tv_nmjfxm);
        ly_filter_xmjg.setOnClickListener(this);
        ly_title_xmlx.setOnClickListener(this);
        iv_level_xmlx.setOnClickListener(this);
        ly_content_xmlx.setOnClickListener(this);
        tv_tdzzxm.setOnClickListener(this);
        tv_phjgxm.setOnClickListener(this);
        tv_nmjfxm.setOnClickListener(this);

        ly_filter_xfjb = mDailyTaskTbListLayout.findViewById(R.id.ly_filter_xfjb);
        ly_title_sjly = mDailyTaskTbListLayout.findViewById(R.id.ly_title_sjly);
        iv_level_sjly = mDailyTaskTbListLayout.findViewById(R.id.iv_level_sjly);
        ly_content_sjly = mDailyTaskTbListLayout.findViewById(R.id.ly_content_sjly);
        tv_wyxz = mDailyTaskTbListLayout.findViewById(R.id.tv_wyxz);
        tv_xf = mDailyTaskTbListLayout.findViewById(R.id.tv_xf);
        ly_filter_xfjb.setOnClickListener(this);
        ly_title_sjly.setOnClickListener(this);
        iv_level_sjly.setOnClickListener(this);
        ly_content_sjly.setOnClickListener(this);
        tv_wyxz.setOnClickListener(this);
        tv_xf.setOnClickListener(this);

        ly_filter_dczf = mDailyTaskTbListLayout.findViewById(R.id.ly_filter_dczf);
        ly_title_wtqk = mDailyTaskTbListLayout.findViewById(R.id.ly_title_wtqk);
        iv_level_wtqk = mDailyTaskTbListLayout.findViewById(R.id.iv_level_wtqk);
        ly_content_wtqk = mDailyTaskTbListLayout.findViewById(R.id.ly_content_wtqk);
        tv_ywt = mDailyTaskTbListLayout.findViewById(R.id.tv_ywt);
        tv_wwt = mDailyTaskTbListLayout.findViewById(R.id.tv_wwt);
        tv_whs = mDailyTaskTbListLayout.findViewById(R.id.tv_whs);
        ly_filter_dczf.setOnClickListener(this);
        ly_title_wtqk.setOnClickListener(this);
        iv_level_wtqk.setOnClickListener(this);
        ly_content_wtqk.setOnClickListener(this);
        tv_ywt.setOnClickListener(this);
        tv_wwt.setOnClickListener(this);
        tv_whs.setOnClickListener(this);

        ly_title_dczf_sjly = mDailyTaskTbListLayout.findViewById(R.id.ly_title_dczf_sjly);
        iv_level_dczf_sjly = mDailyTaskTbListLayout.findViewById(R.id.iv_level_dczf_sjly);
        ly_content_dczf_sjly = mDailyTaskTbListLayout.findViewById(R.id.ly_content_dczf_sjly);
        tv_dczf_wyxz = mDailyTaskTbListLayout.findViewById(R.id.tv_dczf_wyxz);
        tv_dczf_nyxf = mDailyTaskTbListLayout.findViewById(R.id.tv_dczf_nyxf);
        tv_dczf_wyxs = mDailyTaskTbListLayout.findViewById(R.id.tv_dczf_wyxs);
        ly_title_dczf_sjly.setOnClickListener(this);
        tv_dczf_wyxz.setOnClickListener(this);
        tv_dczf_nyxf.setOnClickListener(this);
        tv_dczf_wyxs.setOnClickListener(this);

        ly_title_dczf_tasktype = mDailyTaskTbListLayout.findViewById(R.id.ly_title_dczf_tasktype);
        iv_dczf_tasktype = mDailyTaskTbListLayout.findViewById(R.id.iv_dczf_tasktype);
        ly_content_dczf_tasktype = mDailyTaskTbListLayout.findViewById(R.id.ly_content_dczf_tasktype);
        tv_dczf_all = mDailyTaskTbListLayout.findViewById(R.id.tv_dczf_all);
        tv_dczf_my = mDailyTaskTbListLayout.findViewById(R.id.tv_dczf_my);
        ly_title_dczf_tasktype.setOnClickListener(this);
        tv_dczf_all.setOnClickListener(this);
        tv_dczf_my.setOnClickListener(this);

        ly_title_dczf_status_dc = mDailyTaskTbListLayout.findViewById(R.id.ly_title_dczf_status_dc);
        iv_dczf_status_dc = mDailyTaskTbListLayout.findViewById(R.id.iv_dczf_status_dc);
        ly_content_dczf_status_dc = mDailyTaskTbListLayout.findViewById(R.id.ly_content_dczf_status_dc);
        tv_dczf_status_wdc = mDailyTaskTbListLayout.findViewById(R.id.tv_dczf_status_wdc);
        tv_dczf_status_ydc = mDailyTaskTbListLayout.findViewById(R.id.tv_dczf_status_ydc);
        tv_dczf_status_bcdc = mDailyTaskTbListLayout.findViewById(R.id.tv_dczf_status_bcdc);
        ly_title_dczf_status_dc.setOnClickListener(this);
        tv_dczf_status_wdc.setOnClickListener(this);
        tv_dczf_status_ydc.setOnClickListener(this);
        tv_dczf_status_bcdc.setOnClickListener(this);

        ly_title_dczf_status_tj = mDailyTaskTbListLayout.findViewById(R.id.ly_title_dczf_status_tj);
        iv_dczf_status_tj = mDailyTaskTbListLayout.findViewById(R.id.iv_dczf_status_tj);
        ly_content_dczf_status_tj = mDailyTaskTbListLayout.findViewById(R.id.ly_content_dczf_status_tj);
        tv_dczf_status_wtj = mDailyTaskTbListLayout.findViewById(R.id.tv_dczf_status_wtj);
        tv_dczf_status_ytj = mDailyTaskTbListLayout.findViewById(R.id.tv_dczf_status_ytj);
        ly_title_dczf_status_tj.setOnClickListener(this);
        tv_dczf_status_wtj.setOnClickListener(this);
        tv_dczf_status_ytj.setOnClickListener(this);

        view_jflz_ytb = mDailyTaskTbListLayout.findViewById(R.id.view_jflz_ytb);
        tv_jflz_ytb = mDailyTaskTbListLayout.findViewById(R.id.tv_jflz_ytb);
        tv_jflz_ytb.setOnClickListener(this);

        ly_title_jflz_reset = mDailyTaskTbListLayout.findViewById(R.id.ly_title_jflz_reset);
        iv_level_jflz_reset = mDailyTaskTbListLayout.findViewById(R.id.iv_level_jflz_reset);
        ly_content_jflz_reset = mDailyTaskTbListLayout.findViewById(R.id.ly_content_jflz_reset);
        tv_jflz_is_reset = mDailyTaskTbListLayout.findViewById(R.id.tv_jflz_is_reset);
        tv_jflz_not_reset = mDailyTaskTbListLayout.findViewById(R.id.tv_jflz_not_reset);
        ly_title_jflz_reset.setOnClickListener(this);
        tv_jflz_is_reset.setOnClickListener(this);
        tv_jflz_not_reset.setOnClickListener(this);

        ly_title_lzgd_type = mDailyTaskTbListLayout.findViewById(R.id.ly_title_lzgd_type);
        iv_level_lzgd_type = mDailyTaskTbListLayout.findViewById(R.id.iv_level_lzgd_type);
        ly_content_lzgd_type = mDailyTaskTbListLayout.findViewById(R.id.ly_content_lzgd_type);
        tv_lzgd_type_tb = mDailyTaskTbListLayout.findViewById(R.id.tv_lzgd_type_tb);
        tv_lzgd_type_fw = mDailyTaskTbListLayout.findViewById(R.id.tv_lzgd_type_fw);
        tv_lzgd_type_tb.setOnClickListener(this);
        tv_lzgd_type_fw.setOnClickListener(this);

        ly_title_dczf_batch = mDailyTaskTbListLayout.findViewById(R.id.ly_title_dczf_batch);
        iv_dczf_batch = mDailyTaskTbListLayout.findViewById(R.id.iv_dczf_batch);
        ly_content_dczf_batch = mDailyTaskTbListLayout.findViewById(R.id.ly_content_dczf_batch);
        recycler_view_batch = mDailyTaskTbListLayout.findViewById(R.id.recycler_view_batch);
        // The batch list gets a vertical layout once here; initBatchRecycler replaces its adapter
        // on every open.
        recycler_view_batch.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        ly_title_dczf_batch.setOnClickListener(this);

        // tv_wdc, tv_ydc, tv_ytj and tv_bcdtj sit in four of these lists, so these chips are
        // shared between biz "2" to "5".
        wjbsFilterViews.clear();
        wjbsFilterViews.add(tv_wdc);
        wjbsFilterViews.add(tv_ydc);
        wjbsFilterViews.add(tv_ytj);
        wjbsFilterViews.add(tv_bcdtj);
        wjbsFilterViews.add(tv_wjbs_wyxz);
        wjbsFilterViews.add(tv_wjbs_xfzr);
        wjbsFilterViews.add(tv_gjgy);
        wjbsFilterViews.add(tv_zrbhq);
        wjbsFilterViews.add(tv_fjmsq);
        wjbsFilterViews.add(tv_slgy);
        wjbsFilterViews.add(tv_dzgy);
        wjbsFilterViews.add(tv_hygy);
        wjbsFilterViews.add(tv_zyhd);
        wjbsFilterViews.add(tv_yyssybhq);
        wjbsFilterViews.add(tv_sdgy);
        wjbsFilterViews.add(tv_qtstgnq);

        rcxcFilterViews.clear();
        rcxcFilterViews.add(tv_wdc);
        rcxcFilterViews.add(tv_ydc);
        rcxcFilterViews.add(tv_ytj);
        rcxcFilterViews.add(tv_bcdtj);
        rcxcFilterViews.add(tv_kswfxc);
        rcxcFilterViews.add(tv_tdwfxc);
        rcxcFilterViews.add(tv_clbzdxc);

        xmjgFilterViews.clear();
        xmjgFilterViews.add(tv_wdc);
        xmjgFilterViews.add(tv_ydc);
        xmjgFilterViews.add(tv_ytj);
        xmjgFilterViews.add(tv_bcdtj);
        xmjgFilterViews.add(tv_tdzzxm);
        xmjgFilterViews.add(tv_phjgxm);
        xmjgFilterViews.add(tv_nmjfxm);

        xfjbFilterViews.clear();
        xfjbFilterViews.add(tv_wdc);
        xfjbFilterViews.add(tv_ydc);
        xfjbFilterViews.add(tv_ytj);
        xfjbFilterViews.add(tv_bcdtj);
        xfjbFilterViews.add(tv_wyxz);
        xfjbFilterViews.add(tv_xf);

        // The dczf list serves "6", "-7" and "7"; setData removes the two lzgd type chips from it
        // for "7".
        dczfFilterViews.clear();
        dczfFilterViews.add(tv_ywt);
        dczfFilterViews.add(tv_wwt);
        dczfFilterViews.add(tv_whs);
        dczfFilterViews.add(tv_dczf_wyxz);
        dczfFilterViews.add(tv_dczf_nyxf);
        dczfFilterViews.add(tv_dczf_wyxs);
        dczfFilterViews.add(tv_dczf_all);
        dczfFilterViews.add(tv_dczf_my);
        dczfFilterViews.add(tv_dczf_status_wdc);
        dczfFilterViews.add(tv_dczf_status_ydc);
        dczfFilterViews.add(tv_dczf_status_bcdc);
        dczfFilterViews.add(tv_dczf_status_wtj);
        dczfFilterViews.add(tv_dczf_status_ytj);
        dczfFilterViews.add(tv_lzgd_type_tb);
        dczfFilterViews.add(tv_lzgd_type_fw);
        dczfFilterViews.add(tv_jflz_ytb);
        dczfFilterViews.add(tv_jflz_is_reset);
        dczfFilterViews.add(tv_jflz_not_reset);


        // A pull waits one second on a timer, then reloads and stops the spinner. Without
        // setRefreshing(false) the ring keeps turning.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reload the list one second after the pull, on the main thread
                Observable.timer(1, TimeUnit.SECONDS).compose(RxJavaUtil.<Long>transformerToMain())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) {
                                initDatas();
                                swipeRefreshLayout.setRefreshing(false);  //记得设置这个 圆环会一直转圈
                            }
                        });
            }
        });
        // The arrow is drawn from timeSortType before any click can change it, then listeners,
        // states and receivers are set up.
        refreshTimeSortView();
        initClick();
        initStateData();
        initBroadcast();

        // A new CompositeDisposable is needed after destroyLayout disposed the old one and set it
        // to null.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
    }

    //加载更多的数据
    private void loadMoreDatas() {
        // Fetches the next page, numbered size/20, and appends it; for example 40 rows loaded asks
        // for page 2. Biz "1" queries through Rx. Biz "1" and "6" may check drone times before
        // appending.
        if ("1".equals(mTaskBiz.getId())) {
            // Page index from the rows already shown; 20 rows make page 1.
            int i = galleries.size() / 20;
            //获取到所有的图片的，当前页面的图片
            Disposable disposable2 = Observable.create(new ObservableOnSubscribe<List<Gallery>>() {
                @Override
                public void subscribe(ObservableEmitter<List<Gallery>> emitter) {
                    // The page goes into a new local list that hides the field, and the field
                    // grows only after the page has been handled.
                    List<Gallery> galleries = new ArrayList<>();
                    int count = GalleryDbManager.getInstance(mContext).queryTaskGalleries(mTaskPrj.getId(), timeSortType, currentState,
                            et_searchkey.getText().toString().trim(), i, galleries, strErr);
                    if (count != -1) {
                        emitter.onNext(galleries);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Throwable(strErr.toString()));
                    }
                }
            }).compose(RxJavaUtil.<List<Gallery>>transformerToMain()).subscribe(new Consumer<List<Gallery>>() {

                @Override
                public void accept(final List<Gallery> items) {
                    // An empty page, an offline login or no network appends the rows at once with
                    // no drone-time request, and the toasts may follow.
                    if (items == null || items.size() == 0 || !mApp.isOnlineLogin() || !ConnectUtil.isNetworkConnected(mContext)) {
                        loadMoreAdapter.loadingComplete();
                        // While the RecyclerView computes a layout, changing its data is not
                        // allowed, so the append is posted to run after the layout pass.
                        if (recyclerView.isComputingLayout()) {//当前RecyclerView状态不是空闲状态
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadMoreAdapter.setLoadMore(items.size() == 20);//设置是否加载更多，和是否显示加载更多
                                    galleries.addAll(items);
                                    commonAdapter.setItems(galleries);
                                    loadMoreAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {//当前为空闲状态
                            if (items.size() != 20) {
                                loadMoreAdapter.setLoadMore(false);
                            } else {
                                loadMoreAdapter.setLoadMore(true);
                            }
                            galleries.addAll(items);
                            commonAdapter.setItems(galleries);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                        if (!mApp.isOnlineLogin()) {
                            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
                            return;
                        }
                        if (!ConnectUtil.isNetworkConnected(mContext)) {
                            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                        }
                        return;
                    }
                    // The ids are joined by commas with the last comma dropped, as in initDatas.
                    final HashMap map = new HashMap<>();
                    StringBuilder stringBuilder = new StringBuilder();
                    for (Gallery item : items) {
                        stringBuilder.append(item.getId()).append(",");
                    }
                    if (stringBuilder.length() > 0) {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }
                    if (mProgress == null) {
                        mProgress = new ProgressDialog(mContext);
                    }
                    mProgress.setCancelable(false);
                    mProgress.setCanceledOnTouchOutside(false);
                    mProgress.setMessage("请稍后...");
                    mProgress.show();
                    ThreadUtil.runOnSubThreadC(new Runnable() {
                        @Override
                        public void run() {
                            final boolean b = mApp.getSurveyLogic().getDroneTime(stringBuilder.toString(), map, strErr);
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mProgress != null && mProgress.isShowing()) {
                                        mProgress.dismiss();
                                    }
                                    if (!b) {
                                        if (loadMoreAdapter != null) {
                                            loadMoreAdapter.loadingComplete();
                                        }
                                        ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                                    } else {
                                        for (Gallery item : items) {
                                            // Same newer-time rule as initDatas, but the tb is
                                            // checked through queryTbInfo, and the time and state
                                            // are written with updateLastModifyTime and
                                            // updateTbTaskState.
                                            if (item.getDroneTime() < StringUtil.getLong(String.valueOf(map.get(item.getId())), 0L)) {
                                                //数据库无人机状态更新
                                                item.setDroneState(1);
                                                item.setDroneTime(StringUtil.getLong(String.valueOf(map.get(item.getId())), 0L));
                                                GalleryDbManager.getInstance(mContext.getApplicationContext()).updateDroneState(mTaskBiz.getId(), item.getId(), item.getDroneState(), item.getDroneTime(), strErr);
                                                TaskPrj prj = new TaskPrj();
                                                prj.setBizId("1");
                                                //检查图斑任务完成状态
                                                Constant.checkTaskTbStateAfterInfoChange(item, prj, GalleryDbManager.getInstance(mContext).queryTbInfo(item.getId(), strErr));
                                                boolean b2 = GalleryDbManager.getInstance(mContext).updateLastModifyTime(item.getBizid(), item.getId(), String.valueOf((System.currentTimeMillis())), strErr);
                                                if (!b2) {
                                                    Log.e("haha", "backBtnClick: " + String.valueOf(strErr));
                                                }
                                                if (item.getTaskState() == 2) {
                                                    boolean result = GalleryDbManager.getInstance(mContext).updateTbTaskState(item.getId(), item.getBizid(), strErr);
                                                    if (!result) {
                                                        Log.e("haha", "修改图斑调查状态失败: " + String.valueOf(strErr));
                                                    } else {
                                                        item.setTaskState(3);
                                                    }
                                                }
                                                GalleryDbManager.getInstance(mContext).updateGallery(item, strErr);
                                            }
                                        }
                                        if (loadMoreAdapter != null) {
                                            loadMoreAdapter.loadingComplete();
                                            if (recyclerView.isComputingLayout()) {//当前RecyclerView状态不是空闲状态
                                                recyclerView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadMoreAdapter.setLoadMore(items.size() == 20);//设置是否加载更多，和是否显示加载更多
                                                        galleries.addAll(items);
                                                        commonAdapter.setItems(galleries);
                                                        loadMoreAdapter.notifyDataSetChanged();
                                                    }
                                                });
                                            } else {//当前为空闲状态
                                                if (items.size() != 20) {
                                                    loadMoreAdapter.setLoadMore(false);
                                                } else {
                                                    loadMoreAdapter.setLoadMore(true);
                                                }
                                                galleries.addAll(items);
                                                commonAdapter.setItems(galleries);
                                                loadMoreAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }

                                }
                            });
                        }
                    });
                }
            }, new Consumer<Throwable>() {
                // A failed query ends the loading row and toasts the error message carried by the
                // Throwable.
                @Override
                public void accept(Throwable throwable) {
                    if (loadMoreAdapter != null) {
                        loadMoreAdapter.loadingComplete();
                    }
                    Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            compositeDisposable.add(disposable2);
        } else if ("2".equals(mTaskBiz.getId())) {
            // Biz "2" to "5" query the next page directly on the UI thread and append it with no
            // server step.
            int i = taskWjbsPrjs.size() / 20;
            //获取到所有的当前页面的问卷巡查
            List<TaskWjbsPrj> prjs = new ArrayList<>();
            // A null adapter returns after the query, and the page is dropped.
            int count = GalleryDbManager.getInstance(mContext.getApplicationContext()).queryWjbsPrjs(prjs, mFilterBean,
                    et_searchkey.getText().toString().trim(), i, strErr);
            if (count != -1) {
                if (loadMoreAdapter == null) {
                    return;
                }
                loadMoreAdapter.loadingComplete();
                if (recyclerView.isComputingLayout()) {//当前RecyclerView状态不是空闲状态
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreAdapter.setLoadMore(prjs.size() == 20);
                            taskWjbsPrjs.addAll(prjs);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                    });
                } else {//当前为空闲状态
                    if (prjs.size() == 20) {
                        loadMoreAdapter.setLoadMore(true);
                    } else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    taskWjbsPrjs.addAll(prjs);
                    loadMoreAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                if (loadMoreAdapter != null) {
                    loadMoreAdapter.loadingComplete();
                }
            }

        } else if ("3".equals(mTaskBiz.getId())) {
            int i = taskXcPrjs.size() / 20;
            //获取到所有的当前页面的现场巡查
            List<TaskXcJgPrj> prjs = new ArrayList<>();
            int count = GalleryDbManager.getInstance(mContext.getApplicationContext()).queryXcPrjs(prjs, mFilterBean,
                    et_searchkey.getText().toString().trim(), i, strErr);
            if (count != -1) {
                if (loadMoreAdapter == null) {
                    return;
                }
                loadMoreAdapter.loadingComplete();
                if (recyclerView.isComputingLayout()) {//当前RecyclerView状态不是空闲状态
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreAdapter.setLoadMore(prjs.size() == 20);
                            taskXcPrjs.addAll(prjs);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                    });
                } else {//当前为空闲状态
                    if (prjs.size() == 20) {
                        loadMoreAdapter.setLoadMore(true);
                    } else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    taskXcPrjs.addAll(prjs);
                    loadMoreAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                if (loadMoreAdapter != null) {
                    loadMoreAdapter.loadingComplete();
                }
            }
        } else if ("4".equals(mTaskBiz.getId())) {
            int i = taskJgPrjs.size() / 20;
            //获取到所有的当前页面的整改核实
            List<TaskXcJgPrj> prjs = new ArrayList<>();
            int count = GalleryDbManager.getInstance(mContext.getApplicationContext()).queryJgPrjs(prjs, mFilterBean,
                    et_searchkey.getText().toString().trim(), i, strErr);
            if (count != -1) {
                if (loadMoreAdapter == null) {
                    return;
                }
                loadMoreAdapter.loadingComplete();
                if (recyclerView.isComputingLayout()) {//当前RecyclerView状态不是空闲状态
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreAdapter.setLoadMore(prjs.size() == 20);
                            taskJgPrjs.addAll(prjs);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                    });
                } else {//当前为空闲状态
                    if (prjs.size() == 20) {
                        loadMoreAdapter.setLoadMore(true);
                    } else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    taskJgPrjs.addAll(prjs);
                    loadMoreAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                if (loadMoreAdapter != null) {
                    loadMoreAdapter.loadingComplete();
                }
            }
        } else if ("5".equals(mTaskBiz.getId())) {
            int i = taskXfjbPrjs.size() / 20;
            //获取到所有的当前页面的巡查举报
            List<TaskXfjbPrj> prjs = new ArrayList<>();
            int count = GalleryDbManager.getInstance(mContext.getApplicationContext()).queryXfjbPrjs(prjs, mFilterBean,
                    et_searchkey.getText().toString().trim(), i, strErr);
            if (count != -1) {
                if (loadMoreAdapter == null) {
                    return;
                }
                loadMoreAdapter.loadingComplete();
                if (recyclerView.isComputingLayout()) {//当前RecyclerView状态不是空闲状态
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreAdapter.setLoadMore(prjs.size() == 20);
                            taskXfjbPrjs.addAll(prjs);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                    });
                } else {//当前为空闲状态
                    if (prjs.size() == 20) {
                        loadMoreAdapter.setLoadMore(true);
                    } else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    taskXfjbPrjs.addAll(prjs);
                    loadMoreAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                if (loadMoreAdapter != null) {
                    loadMoreAdapter.loadingComplete();
                }
            }
        } else if ("6".equals(mTaskBiz.getId())) {
            // Biz "6" also passes the batch list. A non-empty page while online goes through the
            // drone-time step before it is appended.
            int i = taskDczfPrjs.size() / 20;
            //获取到所有的当前页面的调查走访
            List<TaskDczfPrj> prjs = new ArrayList<>();
            int count = GalleryDbManager.getInstance(mContext.getApplicationContext()).queryDczfPrjs(prjs, mFilterBean,
                    batchFilterList, et_searchkey.getText().toString().trim(), i, strErr);
            if (count != -1) {
                // An empty page, an offline login or no network sends no drone-time request. Only
                // the offline and network messages may follow.
                if (prjs.size() == 0 || !mApp.isOnlineLogin() || !ConnectUtil.isNetworkConnected(mContext)) {
                    if (loadMoreAdapter != null) {
                        loadMoreAdapter.loadingComplete();
                        if (recyclerView.isComputingLayout()) {//当前RecyclerView状态不是空闲状态
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadMoreAdapter.setLoadMore(prjs.size() == 20);
                                    taskDczfPrjs.addAll(prjs);
                                    loadMoreAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {//当前为空闲状态
                            if (prjs.size() == 20) {
                                loadMoreAdapter.setLoadMore(true);
                            } else {
                                loadMoreAdapter.setLoadMore(false);
                            }
                            taskDczfPrjs.addAll(prjs);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                    }
                    if (!mApp.isOnlineLogin()) {
                        ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
                        return;
                    }
                    if (!ConnectUtil.isNetworkConnected(mContext)) {
                        ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    }
                } else {
                    // Ids are the gallery ids of the page, joined by commas.
                    final HashMap map = new HashMap<>();
                    StringBuilder stringBuilder = new StringBuilder();
                    for (TaskDczfPrj prj : prjs) {
                        stringBuilder.append(prj.getGalleryId()).append(",");
                    }
                    if (stringBuilder.length() > 0) {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }
                    if (mProgress == null) {
                        mProgress = new ProgressDialog(mContext);
                    }
                    mProgress.setCancelable(false);
                    mProgress.setCanceledOnTouchOutside(false);
                    mProgress.setMessage("请稍后...");
                    mProgress.show();
                    ThreadUtil.runOnSubThreadC(new Runnable() {
                        @Override
                        public void run() {
                            final boolean b = mApp.getSurveyLogic().getDroneTime(stringBuilder.toString(), map, strErr);
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mProgress != null && mProgress.isShowing()) {
                                        mProgress.dismiss();
                                    }
                                    if (!b) {
                                        if (loadMoreAdapter != null) {
                                            loadMoreAdapter.loadingComplete();
                                        }
                                        ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                                    } else {
                                        for (TaskDczfPrj prj : prjs) {
                                            // Same newer-time rule as initDatas. The project is
                                            // marked as the user's task, then the project and its
                                            // tb are updated and the project is saved.
                                            if (prj.getDroneTime() < StringUtil.getLong(String.valueOf(map.get(prj.getGalleryId())), 0L)) {
                                                //数据库无人机状态更新
                                                prj.setDroneState(1);
                                                prj.setDroneTime(StringUtil.getLong(String.valueOf(map.get(prj.getGalleryId())), 0L));
                                                GalleryDbManager.getInstance(mContext.getApplicationContext()).updateDroneState(mTaskBiz.getId(), prj.getGalleryId(), prj.getDroneState(), prj.getDroneTime(), strErr);
                                                TaskDczfTb tb = new TaskDczfTb();
                                                GalleryDbManager.getInstance(mContext.getApplicationContext()).queryDczfTb(prj.getId(), tb, strErr);
                                                //检查图斑任务完成状态
                                                Constant.checkTaskTbStateAfterInfoChange(tb, prj, GalleryDbManager.getInstance(mContext).queryTbInfo(tb.getId(), strErr));
                                                boolean b2 = GalleryDbManager.getInstance(mContext).updateLastModifyTime(tb.getBizid(), tb.getId(), String.valueOf((System.currentTimeMillis())), strErr);
                                                if (!b2) {
                                                    Log.e("haha", "backBtnClick: " + String.valueOf(strErr));
                                                }
                                                prj.setMyTask(true);
                                                GalleryDbManager.getInstance(mContext).updateDczfPrj(prj, true, strErr);
                                                //此处为更改自己任务
                                                GalleryDbManager.getInstance(mContext).updateDczfTb(tb, true, strErr);
                                                GalleryDbManager.getInstance(mContext).saveDczfPrj(prj, strErr);
                                            }
                                        }
                                        if (loadMoreAdapter != null) {
                                            loadMoreAdapter.loadingComplete();
                                            if (recyclerView.isComputingLayout()) {//当前RecyclerView状态不是空闲状态
                                                recyclerView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadMoreAdapter.setLoadMore(prjs.size() == 20);
                                                        taskDczfPrjs.addAll(prjs);
                                                        loadMoreAdapter.notifyDataSetChanged();
                                                    }
                                                });
                                            } else {//当前为空闲状态
                                                if (prjs.size() == 20) {
                                                    loadMoreAdapter.setLoadMore(true);
                                                } else {
                                                    loadMoreAdapter.setLoadMore(false);
                                                }
                                                taskDczfPrjs.addAll(prjs);
                                                loadMoreAdapter.notifyDataSetChanged();
                                            }
                                        }
                                        // After a page the counts come from the getDczf count
                                        // methods, while initDatas reads them through countAllDczf
                                        // and the like.
                                        tv_dczf_num_all.setText("全部(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).getDczfAllCount(strErr) + ")");
                                        tv_dczf_num_xf.setText("核实任务(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).getDczfXfCount(strErr) + ")");
                                        tv_dczf_num_my.setText("我的(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).getDczfMyCount(strErr) + ")");
                                    }
                                }
                            });
                        }
                    });
                }
            } else {
                ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                if (loadMoreAdapter != null) {
                    loadMoreAdapter.loadingComplete();
                }
            }
        } else if ("-7".equals(mTaskBiz.getId())) {
            // Biz "-7" and "7" page with the batch list and no server step; biz "7" also passes
            // the empty string that initDatas passes.
            int i = taskLzgdBeans.size() / 20;
            //获取到所有的当前页面的耕地流转
            List<TaskLzgdBean> beans = new ArrayList<>();
            int count = GalleryDbManager.getInstance(mContext.getApplicationContext()).queryLzgdBeans(beans, mFilterBean,
                    batchFilterList, et_searchkey.getText().toString().trim(), i, strErr);
            if (count != -1) {
                if (loadMoreAdapter == null) {
                    return;
                }
                loadMoreAdapter.loadingComplete();
                if (recyclerView.isComputingLayout()) {//当前RecyclerView状态不是空闲状态
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreAdapter.setLoadMore(beans.size() == 20);//设置是否加载更多，和是否显示加载更多
                            taskLzgdBeans.addAll(beans);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                    });
                } else {//当前为空闲状态
                    if (beans.size() == 20) {
                        loadMoreAdapter.setLoadMore(true);
                    } else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    taskLzgdBeans.addAll(beans);
                    loadMoreAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                if (loadMoreAdapter != null) {
                    loadMoreAdapter.loadingComplete();
                }
            }
        } else if ("7".equals(mTaskBiz.getId())) {
            int i = taskJflzBeans.size() / 20;
            //获取到所有的当前页面的基坊流转
            List<TaskJflzBean> beans = new ArrayList<>();
            int count = GalleryDbManager.getInstance(mContext.getApplicationContext()).queryJflzBeans(beans, mFilterBean,
                    batchFilterList, et_searchkey.getText().toString().trim(), i, "", strErr);
            if (count != -1) {
                if (loadMoreAdapter == null) {
                    return;
                }
                loadMoreAdapter.loadingComplete();
                if (recyclerView.isComputingLayout()) {//当前RecyclerView状态不是空闲状态
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreAdapter.setLoadMore(beans.size() == 20);//设置是否加载更多，和是否显示加载更多
                            taskJflzBeans.addAll(beans);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                    });
                } else {//当前为空闲状态
                    if (beans.size() == 20) {
                        loadMoreAdapter.setLoadMore(true);
                    } else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    taskJflzBeans.addAll(beans);
                    loadMoreAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                if (loadMoreAdapter != null) {
                    loadMoreAdapter.loadingComplete();
                }
            }
        }


    }

    /**
     * Shows "有筛选" and the filtered count for three seconds when filters or selected batches are
     * active. A single "我的" or "内业web端下发", or for biz "7" a single "图斑" or "房屋", counts as no
     * filter, since the tabs set those. For example ["我的", X] counts, and ["我的"] alone does not.
     */
    private void refreshFilterView(){
        // A local list counts the selected batches in the live list, not the saved snapshot in the
        // field of the same name.
        List<BatchFilterBean> selectBatchFilterList = new ArrayList<>();
        for (BatchFilterBean batchFilterBean : batchFilterList) {
            if(batchFilterBean.isSelect()){
                selectBatchFilterList.add(batchFilterBean);
            }
        }
        // The && terms group before ||, so any selected batch is enough to show "有筛选" whatever the
        // strings are.
        if(mFilterBean.getFilters() != null && mFilterBean.getFilters().size() > 0
                && !(mFilterBean.getFilters().size() == 1 && (mFilterBean.getFilters().contains("我的") || mFilterBean.getFilters().contains("内业web端下发")))
                && !(mFilterBean.getFilters().size() == 1 && ("7".equals(mTaskBiz.getId()) && (mFilterBean.getFilters().contains("图斑") || mFilterBean.getFilters().contains("房屋"))))
                || selectBatchFilterList.size() > 0){
            tv_filter.setText("有筛选");
            tv_filter.setTextColor(Color.parseColor("#DD590F"));
            //显示筛选后数据
            handler.removeCallbacks(hideNumView);
            // count is the total stored by the last initDatas, which tv_ok runs just before this.
            tv_filter_num.setText("共筛选出"+count+"条");
            tv_filter_num.setVisibility(View.VISIBLE);
            handler.postDelayed(hideNumView, 3000);
        }else{
            tv_filter.setText("筛选");
            tv_filter.setTextColor(Color.parseColor("#333333"));
            tv_filter_num.setVisibility(View.GONE);
        }


    }

    private void refreshNewMsgView(){
        view_new_msg.setVisibility(View.GONE);
        if ("6".equals(mTaskBiz.getId())) {
            initDczfMsgData();
        }
    }


    /**
     * Any value other than Asc or Desc shows the two-way arrow.
     */
    private void refreshTimeSortView(){
        switch (timeSortType){
            default:
                iv_sort_time.setImageResource(R.mipmap.ic_sort_up_down);
                break;
            case Asc:
                iv_sort_time.setImageResource(R.mipmap.ic_arrow_up_blue);
                break;
            case Desc:
                iv_sort_time.setImageResource(R.mipmap.ic_arrow_down_blue);
                break;
        }
    }


    /**
     * Searching reloads the first page; initDatas reads the trimmed search text itself.
     */
    private void searchByName(){
        initDatas();
    }

    /**
     * The positive button gets the second text and the negative the first. setSize is called after
     * show.
     */
    private void showConfirmDlg(String content, TitleMessageDialog.TitleMessageDialogListener listener){
        TitleMessageDialog dlg = new TitleMessageDialog(mContext, null,content, 2);
        dlg.setCallback(listener);
        dlg.setButtonTexts("否","是");
        dlg.show();
        dlg.setSize(0.85, 0.22);
    }

    /**
     * Biz "1" state popup. Choosing a state that is not already selected makes it the only
     * selected one, stores it as currentState and reloads. Any choice closes the popup 50 ms
     * later.
     */
    private void showFilterPopWindow(View view) {
        View filterView = LayoutInflater.from(mContext).inflate(R.layout.pop_state, null);
        RecyclerView recyclerView = filterView.findViewById(R.id.rv_state);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        // The popup fills the parent and takes focus, so a tap on its background closes it through
        // the listener below.
        final PopupWindow popupWindow = new PopupWindow(filterView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        TaskPrjStateAdapter taskPrjStateAdapter = new TaskPrjStateAdapter(stateList);
        taskPrjStateAdapter.setOnItemClickListener(new TaskPrjStateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if(!stateList.get(position).isSel()) { //如果用户本次选择的和上次不一致 需要刷新列表
                    for (TaskState taskState : stateList) {
                        taskState.setSel(false);
                    }
                    stateList.get(position).setSel(true);
                    taskPrjStateAdapter.notifyDataSetChanged();
                    currentState = stateList.get(position);
                    initDatas();
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        popupWindow.dismiss();
                    }
                }, 50);
            }
        });

        recyclerView.setAdapter(taskPrjStateAdapter);

        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        PopupWindowUtil.showAsDropDown(popupWindow, view);

        //筛选弹窗关闭后刷新筛选状态的显示
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_filter.setSelected(false);
                tv_filter.setText("筛选");
                tv_filter.setTextColor(Color.parseColor("#333333"));
                tv_filter_num.setVisibility(View.GONE);
                for (TaskState taskState : stateList) {
                    if(taskState.isSel()){
                        tv_filter.setText("有筛选");
                        tv_filter.setTextColor(Color.parseColor("#DD590F"));
                        //显示筛选后数据
                        handler.removeCallbacks(hideNumView);
                        tv_filter_num.setText("共筛选出"+count+"条");
                        tv_filter_num.setVisibility(View.VISIBLE);
                        handler.postDelayed(hideNumView, 3000);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Builds the full-screen share popup for one biz "6" tb. The download option opens the archive
     * templates, and the picture option opens ShareActivity.
     */
    private void showSharePopupWindow(View anchorView, TaskPrj prj, Gallery gallery){
        popView = LayoutInflater.from(mContext).inflate(R.layout.pop_detail_share, null);
        ImageView iv_download = popView.findViewById(R.id.iv_download);
        View layout_download = popView.findViewById(R.id.layout_download);
        ImageView iv_share_pic = popView.findViewById(R.id.iv_share_pic);
        View layout_share_pic = popView.findViewById(R.id.layout_share_pic);
        View layout_share_cloud = popView.findViewById(R.id.layout_share_cloud);
        View layout_share_team = popView.findViewById(R.id.layout_share_team);
        RecyclerView rv_team = popView.findViewById(R.id.rv_teams);
        rv_team.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));

        Button btn_ok = popView.findViewById(R.id.btn_ok);

        hasCloud = false;
        hasShape = false;
        // hasShape needs shape or shape1 to be non-empty, and only then are cloud services looked
        // up by the tb's request id.
        if(!((gallery.getShape()==null||gallery.getShape().equals(""))&&(gallery.getShape1()==null||gallery.getShape1().equals("")))){
            hasShape = true;
            if(!TextUtils.isEmpty(gallery.getRequestId())){
                CloudServiceRoot searchRoot = new CloudServiceRoot();
                searchRoot.setRequestId(gallery.getRequestId());
                if(CloudDbManager.getInstance(mContext).getRootCloudQueryFromDbByRequestId(searchRoot, strErr)){
                    if (CollectionUtil.isNotEmpty(searchRoot.getCloudServices()))
                        for(CloudService cloudService : searchRoot.getCloudServices()) {
                            if (cloudService.state == 1) {
                                hasCloud = true;
                                break;
                            }
                        }
                }
            }
        }

        layout_download.setSelected(false);
        // Download starts unselected, and its listener toggles the archive options below it.
        layout_download.setOnClickListener(new DownloadClickListener(layout_download, layout_share_cloud, layout_share_team, prj, gallery, rv_team, btn_ok));

        layout_share_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupShareWindow.dismiss();
                // ShareActivity gets mode 5 and the biz "6" project and tb; other ids only close
                // the popup.
                if ("6".equals(mTaskBiz.getId())) {
                    ShareActivity.start(mContext, 5, (TaskDczfPrj)prj, (TaskDczfTb)gallery);
                }

            }
        });

        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupShareWindow.dismiss();
            }
        });

        popupShareWindow = new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        popupShareWindow.setFocusable(true);
        popupShareWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupShareWindow.showAtLocation(anchorView, Gravity.TOP|Gravity.START,0,0);
    }

    /**
     * Unregisters each live receiver and sets it to null, so initBroadcast registers new ones on
     * the next build.
     */
    private void unregistBroadcast() {
        if (null != mUploadBroadcastReceiver) {
            mContext.unregisterReceiver(mUploadBroadcastReceiver);
            mUploadBroadcastReceiver = null;
        }
        if (null != mAddBroadcastReceiver) {
            mContext.unregisterReceiver(mAddBroadcastReceiver);
            mAddBroadcastReceiver = null;
        }
        if (null != mDczfMsgBroadcastReceiver) {
            mContext.unregisterReceiver(mDczfMsgBroadcastReceiver);
            mDczfMsgBroadcastReceiver = null;
        }
    }

    @Override
    protected void addLayout() {
        // Builds the view tree on first use through initUI and adds it to the container. If it is
        // already added, it is only made visible.
        if (!ViewUtil.checkViewAdded(this.mUiContainer, this.mDailyTaskTbListLayout)) {
            if (mDailyTaskTbListLayout == null)
                initUI();
            ViewGroup.LayoutParams appLayoutParam = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            this.mUiContainer.addView(mDailyTaskTbListLayout, appLayoutParam);
        } else {
            this.mDailyTaskTbListLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Tears this layout down before the base class handles the back step.
     */
    @Override
    public void backBtnClick() {
        destroyLayout();
        super.backBtnClick();
    }

    /**
     * Hides the keyboard and the view but keeps the state, so showLayoutFromStack shows the same
     * list again without reloading.
     */
    @Override
    public void hiddenLayout() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow((((Activity) mContext).getWindow().getDecorView().getWindowToken()), 0);
        if (mDailyTaskTbListLayout != null)
            this.mDailyTaskTbListLayout.setVisibility(View.GONE);
    }

    /**
     * Visible means built and set to VISIBLE; a destroyed layout counts as not visible.
     */
    @Override
    protected boolean isVisible() {
        if (this.mDailyTaskTbListLayout != null && this.mDailyTaskTbListLayout.getVisibility() == View.VISIBLE)
            return true;
        else
            return false;
    }

    /**
     * Hides the keyboard, removes the view, disposes the Rx work and unregisters the receivers. It
     * then resets the biz, filter, sort, state choices, chip lists, count and batches, so
     * addLayout runs initUI again next time.
     */
    @Override
    public void destroyLayout() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow((((Activity) mContext).getWindow().getDecorView().getWindowToken()), 0);
        if(this.mDailyTaskTbListLayout != null) {
            this.mUiContainer.removeView(mDailyTaskTbListLayout);
            this.mDailyTaskTbListLayout = null;
        }
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }

        unregistBroadcast();

        mTaskBiz = null;
        mTaskPrj = null;
        loadMoreAdapter = null;
        commonAdapter = null;
        timeSortType = DEF_TIME_SORTTYPE;
        currentState = null;
        stateList = null;
        mFilterBean = null;
        // The chip lists are cleared because initUI fills them again from the new views.
        wjbsFilterViews.clear();
        rcxcFilterViews.clear();
        xmjgFilterViews.clear();
        xfjbFilterViews.clear();
        dczfFilterViews.clear();
        count = 0;
        batchFilterList.clear();
        selectBatchFilterList.clear();
    }

    /**
     * Public reload for other layouts; it runs the same first-page load as a pull to refresh.
     */
    public void refreshDatas() {
        initDatas();
    }

    /**
     * Chips only flip their selected state; nothing is filtered until tv_ok. Section headers and
     * arrows open or close their section and swap the arrow image.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // hide the filter panel
            case R.id.ly_filter_right:
                if(filterFrame.getVisibility() == View.VISIBLE){
                    filterFrame.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_wdc:
                tv_wdc.setSelected(!tv_wdc.isSelected());
                break;
            case R.id.tv_ydc:
                tv_ydc.setSelected(!tv_ydc.isSelected());
                break;
            case R.id.tv_ytj:
                tv_ytj.setSelected(!tv_ytj.isSelected());
                break;
            case R.id.tv_wwt:
                tv_wwt.setSelected(!tv_wwt.isSelected());
                break;
            case R.id.tv_ywt:
                tv_ywt.setSelected(!tv_ywt.isSelected());
                break;
            case R.id.tv_whs:
                tv_whs.setSelected(!tv_whs.isSelected());
                break;
            case R.id.tv_bcdtj:
                tv_bcdtj.setSelected(!tv_bcdtj.isSelected());
                break;
            case R.id.tv_clbzdxc:
                tv_clbzdxc.setSelected(!tv_clbzdxc.isSelected());
                break;
            case R.id.ly_title_jflz_reset:
            case R.id.iv_level_jflz_reset:
                if(ly_content_jflz_reset.getVisibility() == View.VISIBLE){
                    ly_content_jflz_reset.setVisibility(View.GONE);
                    iv_level_jflz_reset.setImageResource(R.mipmap.jiantou_down);
                }else{
                    ly_content_jflz_reset.setVisibility(View.VISIBLE);
                    iv_level_jflz_reset.setImageResource(R.mipmap.jiantou_up);
                }
                break;
            case R.id.ly_title_dczf_tasktype:
            case R.id.iv_level_dczf_tasktype:
                if(ly_content_dczf_tasktype.getVisibility() == View.VISIBLE){
                    ly_content_dczf_tasktype.setVisibility(View.GONE);
                    iv_dczf_tasktype.setImageResource(R.mipmap.jiantou_down);
                }else{
                    ly_content_dczf_tasktype.setVisibility(View.VISIBLE);
                    iv_dczf_tasktype.setImageResource(R.mipmap.jiantou_up);
                }
                break;
            case R.id.ly_title_dczf_batch:
            case R.id.iv_level_dczf_batch:
                if(ly_content_dczf_batch.getVisibility() == View.VISIBLE){
                    ly_content_dczf_batch.setVisibility(View.GONE);
                    iv_dczf_batch.setImageResource(R.mipmap.jiantou_down);
                }else{
                    ly_content_dczf_batch.setVisibility(View.VISIBLE);
                    iv_dczf_batch.setImageResource(R.mipmap.jiantou_up);
                }
                break;
            case R.id.ly_title_dczf_status_dc:
            case R.id.iv_level_dczf_status_dc:
                if(ly_content_dczf_status_dc.getVisibility() == View.VISIBLE){
                    ly_content_dczf_status_dc.setVisibility(View.GONE);
                    iv_dczf_status_dc.setImageResource(R.mipmap.jiantou_down);
                }else{
                    ly_content_dczf_status_dc.setVisibility(View.VISIBLE);
                    iv_dczf_status_dc.setImageResource(R.mipmap.jiantou_up);
                }
                break;
            case R.id.ly_title_dczf_status_tj:
            case R.id.iv_level_dczf_status_tj:
                if(ly_content_dczf_status_tj.getVisibility() == View.VISIBLE){
                    ly_content_dczf_status_tj.setVisibility(View.GONE);
                    iv_dczf_status_tj.setImageResource(R.mipmap.jiantou_down);
                }else{
                    ly_content_dczf_status_tj.setVisibility(View.VISIBLE);
                    iv_dczf_status_tj.setImageResource(R.mipmap.jiantou_up);
                }
                break;
            case R.id.ly_title_dczf_sjly:
            case R.id.iv_level_dczf_sjly:
                if(ly_content_dczf_sjly.getVisibility() == View.VISIBLE){
                    ly_content_dczf_sjly.setVisibility(View.GONE);
                    iv_level_dczf_sjly.setImageResource(R.mipmap.jiantou_down);
                }else{
                    ly_content_dczf_sjly.setVisibility(View.VISIBLE);
                    iv_level_dczf_sjly.setImageResource(R.mipmap.jiantou_up);
                }
                break;
            case R.id.tv_jflz_is_reset:
                tv_jflz_is_reset.setSelected(!tv_jflz_is_reset.isSelected());
                break;
            case R.id.tv_jflz_not_reset:
                tv_jflz_not_reset.setSelected(!tv_jflz_not_reset.isSelected());
                break;
            case R.id.tv_jflz_ytb:
                tv_jflz_ytb.setSelected(!tv_jflz_ytb.isSelected());
                break;
            case R.id.tv_wyxz:
                tv_wyxz.setSelected(!tv_wyxz.isSelected());
                break;
            case R.id.tv_xf:
                tv_xf.setSelected(!tv_xf.isSelected());
                break;

            case R.id.tv_wjbs_wyxz:
                tv_wjbs_wyxz.setSelected(!tv_wjbs_wyxz.isSelected());
                break;
            case R.id.tv_wjbs_xfzr:
                tv_wjbs_xfzr.setSelected(!tv_wjbs_xfzr.isSelected());
                break;
            case R.id.tv_tdwfxc:
                tv_tdwfxc.setSelected(!tv_tdwfxc.isSelected());
                break;

            case R.id.tv_gjgy:
                tv_gjgy.setSelected(!tv_gjgy.isSelected());
                break;
            case R.id.tv_hygy:
                tv_hygy.setSelected(!tv_hygy.isSelected());
                break;
            case R.id.tv_fjmsq:
                tv_fjmsq.setSelected(!tv_fjmsq.isSelected());
                break;
            case R.id.tv_dzgy:
                tv_dzgy.setSelected(!tv_dzgy.isSelected());
                break;
            case R.id.tv_sdgy:
                tv_sdgy.setSelected(!tv_sdgy.isSelected());
                break;
            case R.id.tv_tdzzxm:
                tv_tdzzxm.setSelected(!tv_tdzzxm.isSelected());
                break;
            case R.id.tv_zrbhq:
                tv_zrbhq.setSelected(!tv_zrbhq.isSelected());
                break;
            case R.id.tv_phjgxm:
                tv_phjgxm.setSelected(!tv_phjgxm.isSelected());
                break;
            case R.id.tv_nmjfxm:
                tv_nmjfxm.setSelected(!tv_nmjfxm.isSelected());
                break;
            case R.id.tv_qtstgnq:
                tv_qtstgnq.setSelected(!tv_qtstgnq.isSelected());
                break;
            case R.id.tv_slgy:
                tv_slgy.setSelected(!tv_slgy.isSelected());
                break;
            case R.id.tv_zyhd:
                tv_zyhd.setSelected(!tv_zyhd.isSelected());
                break;
            case R.id.tv_kswfxc:
                tv_kswfxc.setSelected(!tv_kswfxc.isSelected());
                break;

            case R.id.tv_yyssybhq:
                tv_yyssybhq.setSelected(!tv_yyssybhq.isSelected());
                break;

            case R.id.tv_dczf_all:
                tv_dczf_all.setSelected(!tv_dczf_all.isSelected());
                break;
            case R.id.tv_dczf_my:
                tv_dczf_my.setSelected(!tv_dczf_my.isSelected());
                break;
            case R.id.tv_dczf_nyxf:
                tv_dczf_nyxf.setSelected(!tv_dczf_nyxf.isSelected());
                break;
            case R.id.tv_dczf_wyxz:
                tv_dczf_wyxz.setSelected(!tv_dczf_wyxz.isSelected());
                break;
            case R.id.tv_dczf_wyxs:
                tv_dczf_wyxs.setSelected(!tv_dczf_wyxs.isSelected());
                break;
            case R.id.tv_dczf_status_wtj:
                tv_dczf_status_wtj.setSelected(!tv_dczf_status_wtj.isSelected());
                break;
            case R.id.tv_dczf_status_ytj:
                tv_dczf_status_ytj.setSelected(!tv_dczf_status_ytj.isSelected());
                break;
            case R.id.tv_dczf_status_wdc:
                tv_dczf_status_wdc.setSelected(!tv_dczf_status_wdc.isSelected());
                break;
            case R.id.tv_dczf_status_ydc:
                tv_dczf_status_ydc.setSelected(!tv_dczf_status_ydc.isSelected());
                break;
            case R.id.tv_dczf_status_bcdc:
                tv_dczf_status_bcdc.setSelected(!tv_dczf_status_bcdc.isSelected());
                break;
            // The two lzgd type chips exclude each other: selecting one clears the other, and
            // deselecting leaves both off.
            case R.id.tv_lzgd_type_fw:
                tv_lzgd_type_fw.setSelected(!tv_lzgd_type_fw.isSelected());
                if(tv_lzgd_type_fw.isSelected()){
                    tv_lzgd_type_tb.setSelected(false);
                }
                break;
            case R.id.tv_lzgd_type_tb:
                tv_lzgd_type_tb.setSelected(!tv_lzgd_type_tb.isSelected());
                if(tv_lzgd_type_tb.isSelected()){
                    tv_lzgd_type_fw.setSelected(false);
                }
                break;

            // clear every filter selection
            case R.id.tv_reset:
                // Reset clears only the chips of the current biz id and every batch, and does not
                // reload; tv_ok applies the cleared state.
                if("2".equals(mTaskBiz.getId())){
                    for (View tv : wjbsFilterViews) {
                        tv.setSelected(false);
                    }
                }else if("3".equals(mTaskBiz.getId())){
                    for (View tv : rcxcFilterViews) {
                        tv.setSelected(false);
                    }
                }else if("4".equals(mTaskBiz.getId())){
                    for (View tv : xmjgFilterViews) {
                        tv.setSelected(false);
                    }
                }else if("5".equals(mTaskBiz.getId())){
                    for (View tv : xfjbFilterViews) {
                        tv.setSelected(false);
                    }
                }else if("6".equals(mTaskBiz.getId()) || "-7".equals(mTaskBiz.getId()) || "7".equals(mTaskBiz.getId())){
                    for (View tv : dczfFilterViews) {
                        tv.setSelected(false);
                    }
                }
                for(BatchFilterBean bb : batchFilterList){
                    bb.setSelect(false);
                }
                if(batchFilterAdapter != null){
                    batchFilterAdapter.notifyDataSetChanged();
                }
                break;
            // apply the selected filters and reload
            case R.id.tv_ok:
                // Apply turns the selected chips of the biz id into trimmed strings and sets them
                // as the filter list, which replaces any strings that the tabs had set.
                if("2".equals(mTaskBiz.getId())){
                    wjbsFilterStr.clear();
                    for(View tv : wjbsFilterViews){
                        if(tv.isSelected()) {
                            wjbsFilterStr.add(((TextView) tv).getText().toString().trim());
                        }
                    }
                    mFilterBean.setFilters(wjbsFilterStr);
                }else if("3".equals(mTaskBiz.getId())){
                    rcxcFilterStr.clear();
                    for(View tv : rcxcFilterViews){
                        if(tv.isSelected()) {
                            rcxcFilterStr.add(((TextView) tv).getText().toString().trim());
                        }
                    }
                    mFilterBean.setFilters(rcxcFilterStr);
                }else if("4".equals(mTaskBiz.getId())){
                    xmjgFilterStr.clear();
                    for(View tv : xmjgFilterViews){
                        if(tv.isSelected()) {
                            xmjgFilterStr.add(((TextView) tv).getText().toString().trim());
                        }
                    }
                    mFilterBean.setFilters(xmjgFilterStr);
                }else if("5".equals(mTaskBiz.getId())){
                    xfjbFilterStr.clear();
                    for(View tv : xfjbFilterViews){
                        if(tv.isSelected()) {
                            xfjbFilterStr.add(((TextView) tv).getText().toString().trim());
                        }
                    }
                    mFilterBean.setFilters(xfjbFilterStr);
                }else if("6".equals(mTaskBiz.getId()) || "-7".equals(mTaskBiz.getId())){
                    // keep the "mine" filter if it was already set
                    boolean myDatas = false;
                    // For "6" and "-7", a "我的" set by the tab survives the apply and is put first;
                    // "内业web端下发" from the xf tab is not kept.
                    if(mFilterBean != null && mFilterBean.getFilters() != null && mFilterBean.getFilters().contains("我的")){
                        myDatas = true;
                    }

                    dczfFilterStr.clear();
                    if(myDatas){
                        dczfFilterStr.add("我的");
                    }
                    for(View tv : dczfFilterViews){
                        if(tv.isSelected()) {
                            dczfFilterStr.add(((TextView) tv).getText().toString().trim());
                        }
                    }
                    mFilterBean.setFilters(dczfFilterStr);
                }else if("7".equals(mTaskBiz.getId())){
                    // Biz "7" adds "图斑" or "房屋" after the chips, depending on which tab is
                    // selected.
                    dczfFilterStr.clear();
                    for(View tv : dczfFilterViews){
                        if(tv.isSelected()) {
                            dczfFilterStr.add(((TextView) tv).getText().toString().trim());
                        }
                    }
                    if(view_dczf_all.isSelected()){
                        dczfFilterStr.add("图斑");
                    }else if(view_dczf_my.isSelected()){
                        dczfFilterStr.add("房屋");
                    }
                    mFilterBean.setFilters(dczfFilterStr);
                }

                // The panel closes and the list reloads, and then refreshFilterView reads the new
                // count.
                filterFrame.setVisibility(View.GONE);
                initDatas();

                refreshFilterView();
                break;
            default:
                break;
        }
    }

    /**
     * Needs the views from showLayout. It stores the biz, project and filter and asks MainActivity
     * to load online data, then sets the title, hint, tabs and add button for the id. Finally it
     * builds the adapter, loads data and handles offline-added projects.
     */
    public void setData(TaskBiz taskBiz, TaskPrj taskPrj, FilterBean bean) {
        this.mTaskBiz = taskBiz;
        this.mTaskPrj = taskPrj;
        mFilterBean = bean;

        ((MainActivity) mContext).loadOnlineData(mTaskBiz.getId());

        // A biz of type 0 shows its own name, and any other type shows the project name.
        this.tv_title.setText(mTaskBiz.getType() == 0 ? StringUtil.getString(mTaskBiz.getName(), "")
                : StringUtil.getString(mTaskPrj.getPrjName(), ""));

        String hint = "请输入名称";
        if ("5".equals(mTaskBiz.getId())) {
            hint = "请输入编号";
        } else if ("6".equals(taskBiz.getId())) {
            hint = "请输入项目名称或项目位置";
        } else if ("1".equals(taskBiz.getId())) {
            hint = "请输入图斑编号";
        } else if ("-7".equals(taskBiz.getId()) || "7".equals(taskBiz.getId())) {
            hint = "请输入编号";
        }
        this.et_searchkey.setHint(hint);

        // Biz "6" hides the sort and the all tab. With no filters it starts on the xf tab with
        // "内业web端下发"; otherwise the stored filters pick the tab.
        if ("6".equals(mTaskBiz.getId())) {
            view_sort_time.setVisibility(View.GONE);

            view_dczf_all.setVisibility(View.GONE);
            view_dczf_xf.setVisibility(View.VISIBLE);
            view_dczf_my.setVisibility(View.VISIBLE);
            tv_submit.setText("成果提交");

            if (mFilterBean == null || CollectionUtil.isEmpty(mFilterBean.getFilters())) {
                if (mFilterBean == null) {
                    mFilterBean = new FilterBean();
                }
                if (mFilterBean.getFilters() == null) {
                    List<String> selects = new ArrayList<>();
                    selects.add("内业web端下发");
                    mFilterBean.setFilters(selects);
                }
                if (mFilterBean.getFilters().size() == 0) {
                    mFilterBean.getFilters().add("内业web端下发");
                }

                view_dczf_all.setSelected(false);
                view_dczf_xf.setSelected(true);
                view_dczf_my.setSelected(false);
            } else {
                // The my tab is matched through R.string.filter_my, while the tabs add the literal
                // "我的"; the two match only when the resource holds the same text.
                if (mFilterBean.getFilters().contains(mContext.getResources().getString(R.string.filter_my))) {
                    view_dczf_all.setSelected(false);
                    view_dczf_xf.setSelected(false);
                    view_dczf_my.setSelected(true);
                } else if (mFilterBean.getFilters().contains("内业web端下发")) {
                    view_dczf_all.setSelected(false);
                    view_dczf_xf.setSelected(true);
                    view_dczf_my.setSelected(false);
                }
            }
        } else if ("-7".equals(taskBiz.getId())) {
            view_sort_time.setVisibility(View.GONE);

            view_dczf_all.setVisibility(View.VISIBLE);
            view_dczf_xf.setVisibility(View.GONE);
            view_dczf_my.setVisibility(View.VISIBLE);
            tv_submit.setText("成果提交");

            if (mFilterBean == null || CollectionUtil.isEmpty(mFilterBean.getFilters())) {
                if (mFilterBean == null) {
                    mFilterBean = new FilterBean();
                }
                if (mFilterBean.getFilters() == null) {
                    List<String> selects = new ArrayList<>();
                    mFilterBean.setFilters(selects);
                }

                view_dczf_all.setSelected(true);
                view_dczf_xf.setSelected(false);
                view_dczf_my.setSelected(false);
            } else {
                if (mFilterBean.getFilters().contains(mContext.getResources().getString(R.string.filter_my))) {
                    view_dczf_all.setSelected(false);
                    view_dczf_xf.setSelected(false);
                    view_dczf_my.setSelected(true);
                } else if (mFilterBean.getFilters().contains("内业web端下发")) {
                    view_dczf_all.setSelected(false);
                    view_dczf_xf.setSelected(true);
                    view_dczf_my.setSelected(false);
                }
            }

        } else if ("7".equals(taskBiz.getId())) {
            // Biz "7" removes the two lzgd type chips from the dczf list, so reset and apply
            // ignore them; initUI puts them back on the next build.
            dczfFilterViews.remove(tv_lzgd_type_tb);
            dczfFilterViews.remove(tv_lzgd_type_fw);

            view_sort_time.setVisibility(View.GONE);

            view_dczf_all.setVisibility(View.VISIBLE);
            view_dczf_xf.setVisibility(View.GONE);
            view_dczf_my.setVisibility(View.VISIBLE);
            tv_submit.setText("成果提交");

            if (mFilterBean == null || CollectionUtil.isEmpty(mFilterBean.getFilters())) {
                if (mFilterBean == null) {
                    mFilterBean = new FilterBean();
                }
                if (mFilterBean.getFilters() == null) {
                    List<String> selects = new ArrayList<>();
                    mFilterBean.setFilters(selects);
                }

                view_dczf_all.setSelected(true);
                view_dczf_xf.setSelected(false);
                view_dczf_my.setSelected(false);
            } else {
                // For biz "7", "图斑" selects the all tab and "房屋" the my tab, matching the swaps
                // the tabs make.
                if (mFilterBean.getFilters().contains("图斑")) {
                    view_dczf_all.setSelected(true);
                    view_dczf_xf.setSelected(false);
                    view_dczf_my.setSelected(false);
                } else if (mFilterBean.getFilters().contains("房屋")) {
                    view_dczf_all.setSelected(false);
                    view_dczf_xf.setSelected(false);
                    view_dczf_my.setSelected(true);
                } else if (mFilterBean.getFilters().contains("内业web端下发")) {
                    view_dczf_all.setSelected(false);
                    view_dczf_xf.setSelected(true);
                    view_dczf_my.setSelected(false);
                }
            }

        } else {
            // The other ids show the time sort and hide the three tabs and their divider.
            view_sort_time.setVisibility(View.VISIBLE);

            view_dczf_all.setVisibility(View.GONE);
            view_dczf_xf.setVisibility(View.GONE);
            view_dczf_my.setVisibility(View.GONE);
            view_dczf_divider.setVisibility(View.GONE);
            tv_submit.setText("提交成果");
        }

        // The add button shows only when the biz allows adding tbs.
        if (mTaskBiz.canAddTb()) {
            view_new.setVisibility(View.VISIBLE);
            if (mTaskBiz.getId() != null && "5".equals(mTaskBiz.getId())) {
                tv_new.setText("新增信访记录");
            } else {
                tv_new.setText("新增地块");
            }
        } else {
            view_new.setVisibility(View.GONE);
        }

        // The filter label is refreshed before the adapter exists; its count is then the one left
        // from the last load or 0.
        refreshFilterView();
        initRecycler();
        initDatas();

        // Biz "-7" shows the lzgd type section, and "7" shows the ytb chip and the reset section;
        // the add label is set again here for every id.
        if ("-7".equals(mTaskBiz.getId())) {
            ly_title_lzgd_type.setVisibility(View.VISIBLE);
            ly_content_lzgd_type.setVisibility(View.VISIBLE);
            view_jflz_ytb.setVisibility(View.GONE);
            ly_title_jflz_reset.setVisibility(View.GONE);
            ly_content_jflz_reset.setVisibility(View.GONE);
            tv_new.setText("新增房屋");
        } else if ("7".equals(mTaskBiz.getId())) {
            ly_title_lzgd_type.setVisibility(View.GONE);
            ly_content_lzgd_type.setVisibility(View.GONE);
            view_jflz_ytb.setVisibility(View.VISIBLE);
            ly_title_jflz_reset.setVisibility(View.VISIBLE);
            ly_content_jflz_reset.setVisibility(View.VISIBLE);
            tv_new.setText("新增房屋");
        } else {
            ly_title_lzgd_type.setVisibility(View.GONE);
            ly_content_lzgd_type.setVisibility(View.GONE);
            view_jflz_ytb.setVisibility(View.GONE);
            ly_title_jflz_reset.setVisibility(View.GONE);
            ly_content_jflz_reset.setVisibility(View.GONE);
            tv_new.setText("新增地块");
        }

        // Only biz "7" shows the task type section.
        if ("7".equals(mTaskBiz.getId())) {
            ly_title_dczf_tasktype.setVisibility(View.VISIBLE);
            ly_content_dczf_tasktype.setVisibility(View.VISIBLE);
        } else {
            ly_title_dczf_tasktype.setVisibility(View.GONE);
            ly_content_dczf_tasktype.setVisibility(View.GONE);
        }

        // Offline-added projects are handled last, and that path reloads on its own when it
        // finishes.
        handleOfflineData();
    }

    /**
     * The base class runs first, then the view tree is added or shown.
     */
    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
    }

    /**
     * Re-showing from the stack only adds or shows the view and does not reload.
     */
    @Override
    public void showLayoutFromStack() {
        addLayout();
    }


    /**
     * 档案下载按钮：展开档案选项，选择模板后在本机生成该图斑的档案（与快拍列表的档案按钮相同）
     */
    class DownloadClickListener implements View.OnClickListener {
        /**
         * downOriBtn toggles the archive options. copySnapBtn and fileSnapBtn both open the
         * template list, and cancelButton closes the popup.
         */
        private final View downOriBtn;
        private final View copySnapBtn;
        private final View fileSnapBtn;
        private final TaskPrj prj;
        private final Gallery gallery;
        private final RecyclerView appRecyclerView;
        private final Button cancelButton;

        DownloadClickListener(View downOriBtn, View copySnapBtn, View fileSnapBtn, TaskPrj prj, Gallery gallery, RecyclerView recyclerView, Button cancelBtn) {
            this.downOriBtn = downOriBtn;
            this.copySnapBtn = copySnapBtn;
            this.fileSnapBtn = fileSnapBtn;
            this.prj = prj;
            this.gallery = gallery;
            this.appRecyclerView = recyclerView;
            this.cancelButton = cancelBtn;
        }

        @Override
        public void onClick(View v) {
            // Each open hides the template list and re-binds the three option taps; closing only
            // hides the options.
            downOriBtn.setSelected(!downOriBtn.isSelected());
            int visibility = downOriBtn.isSelected() ? View.VISIBLE : View.GONE;
            copySnapBtn.setVisibility(visibility);
            fileSnapBtn.setVisibility(visibility);
            cancelButton.setVisibility(visibility);
            appRecyclerView.setVisibility(View.GONE);
            if (!downOriBtn.isSelected()) {
                return;
            }
            copySnapBtn.setOnClickListener(view -> showArchiveTemplates());
            fileSnapBtn.setOnClickListener(view -> showArchiveTemplates());
            cancelButton.setOnClickListener(view -> popupShareWindow.dismiss());
        }

        /** Lists the task's archive templates (type 3, by the task's biz id); a pick builds the archive. */
        private void showArchiveTemplates() {
            // Shows the cached beanList at once. When it is empty, type 3 templates for the biz id
            // are fetched on a worker thread and appended. A failed fetch toasts and leaves the
            // list empty, so the next open tries again.
            appRecyclerView.setVisibility(View.VISIBLE);
            com.wenld.multitypeadapter.CommonAdapter templateAdapter = new com.wenld.multitypeadapter.CommonAdapter<ArchiveTemplateBean>(mContext, ArchiveTemplateBean.class, android.R.layout.simple_list_item_1) {
                @Override
                protected void convert(com.wenld.multitypeadapter.base.ViewHolder holder, final ArchiveTemplateBean item, int position) {
                    ((TextView) holder.getView(android.R.id.text1)).setText(item.getName());
                    holder.itemView.setOnClickListener(view -> {
                        // Taps made while an archive is being built are ignored, so only one build
                        // runs at a time.
                        if (isArchiveSharing) {
                            return;
                        }
                        popupShareWindow.dismiss();
                        downloadGalleryPdf(prj, gallery, item);
                    });
                }
            };
            appRecyclerView.setAdapter(templateAdapter);
            templateAdapter.setItems(beanList);
            if (beanList.isEmpty()) {
                final com.wenld.multitypeadapter.CommonAdapter adapter = templateAdapter;
                // The biz id is read before the thread starts, so a later destroyLayout does not
                // change what is fetched.
                final String bizId = mTaskBiz == null ? null : mTaskBiz.getId();
                ThreadUtil.runOnSubThreadC(() -> {
                    final List<ArchiveTemplateBean> fetched = new ArrayList<>();
                    final StringBuffer err = new StringBuffer();
                    final boolean ok = mApp.getSurveyLogic().getArchiveTemplate(3, null, bizId, fetched, err);
                    ThreadUtil.runOnUiThread(() -> {
                        if (!ok) {
                            ToastUtil.showMsg(mContext, "获取档案模板失败：" + err);
                            return;
                        }
                        beanList.addAll(fetched);
                        adapter.notifyDataSetChanged();
                    });
                });
            }
        }
    }
}
