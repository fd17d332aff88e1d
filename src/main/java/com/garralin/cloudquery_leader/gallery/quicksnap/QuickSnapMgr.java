/*
 * Runs the quick-snap list screen and its cloud sync. The list is filled from the local gallery
 * database by group type, filter, search text and favorite flag, in pages of 20 that a load-more
 * wrapper appends. When the user is online, drone counts are also fetched from the server. Sync
 * takes one of two routes. The incremental route applies server operation records, uploads local
 * media and an exported operation-record database, then stores the returned sync time. The full
 * route fetches every server row and uploads changed galleries one at a time, gated by the
 * handler. showLayout must run first, because it inflates the views, and many calls report
 * failures through the shared error buffer.
 */
package com.garralin.cloudquery_leader.gallery.quicksnap;

import com.garralin.cloudquery_leader.R;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.GwJSONObject;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.SurveyLogic;
import com.garralin.cloudquery_leader.click.ClickDebounceListener;
import com.garralin.cloudquery_leader.cloud.CloudServicesMgr;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.gallery.PlatformActivity;
import com.garralin.cloudquery_leader.gallery.adapter.TaskNameAdapter;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.bean.OperRecord;
import com.garralin.cloudquery_leader.gallery.bean.SynGalleryNetBean;
import com.garralin.cloudquery_leader.gallery.bean.TaskNameBean;
import com.garralin.cloudquery_leader.gallery.bean.UploadRecordBean;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.db.GalleryShareHelper;
import com.garralin.cloudquery_leader.gallery.db.OperRecordDb;
import com.garralin.cloudquery_leader.gallery.netbean.OperRecordListNetBean;
import com.garralin.cloudquery_leader.gallery.record.GalleryRecordUtil;
import com.garralin.cloudquery_leader.gallery.upload.UploadActivity;
import com.garralin.cloudquery_leader.net.NetworkApiClient;
import com.garralin.cloudquery_leader.net.OkhttpUtils;
import com.garralin.cloudquery_leader.sync.SyncSubscription;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.LogUtils;
import com.garralin.cloudquery_leader.util.PopupWindowUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.GwEditText;
import com.garralin.cloudquery_leader.view.ShareDialog;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.view.UploadProgressDialog;
import com.garralin.cloudquery_leader.view.cehua.SwipeMenuLayout;
import com.garralin.cloudquery_leader.workmate.ShareActivity;
import com.garralin.cloudquery_leader.workmate.bean.ArchiveTemplateBean;

import garralin.tdtlibrary.util.GeoPoint;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随手拍界面加载
 */
public class QuickSnapMgr extends BaseLayout implements View.OnClickListener, QuickSnapLayout {
    /**
     * Handler message codes posted when archive generation ends. They share one switch with codes
     * 11, 12 and 13, so new codes must not reuse any of those five values.
     */
    private static final int GALLERY_ARCHIVE_FAIL = 2;
    private static final int GALLERY_ARCHIVE_SUCCESS = 1;
    /**
     * Progress fractions for the incremental sync, scaled by SYN_PROCESS_MAX. Server records fill
     * 10 to 50 through (done * 0.4 / total + 0.1) * 100. Local records then fill 50 to 90 through
     * (handled * 0.4 / total + 0.5) * 100. For example, 3 of 6 server records gives 30.
     */
    private static final float PERCENT_SYN_GET_NET = 0.1f;
    private static final float PERCENT_SYN_HANDLE_LOCAL = 0.4f;
    private static final float PERCENT_SYN_HANDLE_NET = 0.4f;
    private static final float PERCENT_SYN_UPLOAD_LOCAL = 0.1f;
    /**
     * Denominator passed to updateProgress by the incremental sync. The dialog's own maximum is
     * set separately in sync.
     */
    private static final int SYN_PROCESS_MAX = 100;

    /**
     * Group codes passed to queryGalleries as CURRENT_TYPE. They also decide which filter panel,
     * chip list and filter string list the filter open, confirm and reset handlers use.
     */
    public final static int TYPE_ALL = 1009;//1009,全部分组
    public final static int TYPE_MY = 1008;//1008,我的分组
    public final static int TYPE_SHARE = 1006;//1006,与我共享分组
    public final static int TYPE_TASK = 1007;//1007,任务名称分组

    /**
     * Turns a gallery's last-modify time, read as epoch milliseconds, into minute-precision text
     * for each row. SimpleDateFormat is not thread-safe, and it is only used while binding rows on
     * the main thread.
     */
    public static final SimpleDateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");

    com.wenld.multitypeadapter.CommonAdapter adapter;
    private View andBackView;
    private ImageView andCloudIv;            //中间的拍照云盘切换的图片
    private TextView andCloudTv;
    private View andCloudView;
    private ImageView andSnapIv;             //中间的拍照云盘切换的图片
    private TextView andSnapTv;
    private View andSnapView;
    private ImageView andTitleRightIv;
    private TextView andTitleRightTv;
    private View andTitleRightView;
    private View andTitleView;
    /**
     * State for the archive being generated. downloadGalleryPdf sets it, and handler case 11 and
     * the success case read it after packing finishes on another thread.
     */
    private File archiveFile;
    private Gallery archiveGallery;
    private String archiveTemplateId;
    private LinearLayout bottomLayout;       //底部布局
    private TextView clbzxcTv;
    private LinearLayout collectStatuLl;     //收藏状态布局
    private ImageView collectZtImg;
    private ImageView collect_img;           //收藏状态布局的显示
    private TextView comformTv;              //同步提示里的 确定 TextView
    /**
     * Holds the load-more and new-snap subscriptions. showLayout creates it when it is missing or
     * disposed, and destroyLayout disposes it, which drops pending results of a screen that is
     * gone.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;
    /**
     * Row count from the last page-0 query in initDatas, with -1 meaning the query failed. The
     * filter confirm handler shows it in the "filtered out N items" label.
     */
    private int count;//查询到的gallery总数
    /**
     * Number of rows finished in the full sync, raised once per row by the subscriber. Handler
     * case 13 also uses it to place the current upload's progress within the whole run.
     */
    private int currentNum;
    private LinearLayout delLayout;//删除按钮所在的布局
    private TextView dzzhyhxcTv;
    private GwEditText et_searchkey;
    private LinearLayout filterAllLl;        //筛选条件布局（全部下面的）
    private FrameLayout filterFrame;
    private ImageView filterImg;
    private LinearLayout filterParentLl;     //全部或我的的筛选条件所在的布局
    private LinearLayout filterShareLl;      //筛选条件布局（与我共享下面的）
    private LinearLayout filterTaskLl;       //筛选条件布局（任务名称下面的）
    private TextView gdbhTv;
    private TextView jcjdTv;
    private LinearLayout kplx;               //卡片类型布局的详细内容
    private ImageView kplx_img;              //卡片类型布局的显示
    private TextView kswfxcTv;
    private ImageView levelKtImgAll;
    private ImageView levelKtImgShare;
    private ImageView levelKtImgTask;
    private ImageView levelZkImg;
    private com.wenld.multitypeadapter.wrapper.LoadMoreWrapper2 loadMoreAdapter;
    private RecyclerView loc_recylcer_task;  //当前任务名称列表
    private ProgressDialog mProgress;
    private TaskChangeReceiver mTaskChangeBroadcastReceiver;   //任务变化通知的广播
    private View mainLayout;
    private View midSyncView;
    private LinearLayout newAddSnap;
    private LinearLayout newUpLayout;
    private TextView nfspTv;
    private View offline_tips;
    private TextView ok;//确认
    private LinearLayout orTitleBack;
    private ImageView orTitleRightIv;
    private TextView orTitleRightTv;
    private View orTitleRightView;
    private TextView orTitleTv;
    private TextView orTitleTvBack;
    private View orTitleView;
    private TextView phjgTv;
    private com.wenld.multitypeadapter.CommonAdapter popAdapter;
    private View popView;
    PopupWindow popupShareWindow;
    private PopupWindow popupWindow;
    private TextView qtTv;
    private ViewGroup quickSnapLayout;
    private TextView reset;//重置
    private TextView sddyTv;
    /**
     * Manage mode. It switches rows from the collect icon to the check icon, and back actions
     * leave this mode before they leave the screen.
     */
    private boolean showDel;
    private com.wenld.multitypeadapter.CommonAdapter snapAdapter;
    private ImageView snapCheck;
    private LinearLayout snapFavorite;  //收藏的布局
    private LinearLayout snapFilter;
    private LinearLayout snapKplxP;
    private RelativeLayout snapMyRl;//我的
    private LinearLayout snapName;
    private RecyclerView snapRecycler;
    private RelativeLayout snapTaskAllRl;//全部任务
    private RelativeLayout snapTaskShareRl;//与我共享
    private LinearLayout snapTime;
    private TextView snapTimeTv;
    private LinearLayout snapTjztPAll;
    private LinearLayout snapTjztPShare;
    private LinearLayout snapTjztPTask;
    private LinearLayout snapTypeLl;
    private ImageView sortImgName;
    private ImageView sortImgTime;
    private TextView ssp_my;
    private TextView ssp_share;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last sync subscription. Dialog cancel actions dispose it, and a new sync step overwrites it.
     */
    private Disposable synDisposable;
    private TextView synStartTv;             //同步提示里的 立即同步
    private RelativeLayout synWarringRl;
    private TaskNameAdapter taskLocAdapter;  //当前任务名称适配器
    private RelativeLayout taskRl;//任务名称
    private TextView tdwfxcTv;
    private LinearLayout tjzt;               //提交状态布局的详细状态
    private ImageView tjzt_img;              //提交状态布局的显示
    /**
     * Number of server rows in the current full sync, set in synGallerys and used for progress and
     * for detecting the last row.
     */
    private int totalSize;
    private TextView tv_filter;
    private TextView tv_filter_num;
    private TextView tv_search;
    private LinearLayout upCouldSnap;
    private LinearLayout updateStatuLl;
    private LinearLayout updateStatuLlAll;
    private LinearLayout updateStatuLlShare;
    private LinearLayout updateStatuLlTask;
    UploadProgressDialog uploadDialog;
    private TextView uploadInfoContent;
    private TextView wtjTv;
    private TextView wtjTvAll;
    private TextView wtjTvShare;
    private TextView wtjTvTask;
    private TextView ytjTv;
    private TextView ytjTvAll;
    private TextView ytjTvShare;
    private TextView ytjTvTask;
    private TextView zzxmgzTv;
    /**
     * The four group tabs. Each tab handler selects only the tapped tab, so exactly one is
     * selected after any switch.
     */
    private List<View> secondTitles = new ArrayList<>();
    /**
     * The list the row adapter shows. initDatas refills it through queryGalleries, loadMoreDatas
     * appends pages to it, and delete and uncollect actions remove items in place before notifying
     * the wrapper.
     */
    private List<Gallery> galleries = new ArrayList<>();
    /**
     * Shared message buffer passed to most database and network helpers, written from both worker
     * and main threads. Callers read it for toasts and logs after a helper returns false or -1.
     */
    StringBuffer error = new StringBuffer();
    /**
     * Active group. destroyLayout resets it to TYPE_ALL, so a rebuilt screen starts on the all
     * tab.
     */
    private int CURRENT_TYPE = TYPE_ALL;//当前分组的类型
    private List<TaskNameBean> taskNames = new ArrayList<>();//任务列表
    /**
     * Current query options: filter strings, sort field and direction. showLayout replaces it with
     * a fresh instance, and each tab switch points its filters at that tab's own string list.
     */
    private FilterBean filterBean = new FilterBean();//过滤条件
    /**
     * Filter chips of the all and my panels. Confirm collects the visible text of the selected
     * chips, so a chip's label is the filter value sent to the query.
     */
    private List<View> views = new ArrayList<>();//筛选里面的内容集合
    private List<View> allFilterViews = new ArrayList<>();//筛选里面的内容集合(全部)
    private List<View> taskFilterViews = new ArrayList<>();//筛选里面的内容集合(任务名称)
    private List<View> shareFilterViews = new ArrayList<>();//筛选里面的内容集合(与我共享)
    /**
     * Selected filter texts per group. Confirm refills the active group's list, and tab switches
     * hand the matching list to filterBean, so each group keeps its own selection.
     */
    private List<String> allFilterStr = new ArrayList<>();//筛选里面的内容字符串(全部)
    private List<String> myFilterStr = new ArrayList<>();//筛选里面的内容字符串(我的)
    private List<String> taskFilterStr = new ArrayList<>();//筛选里面的内容字符串(任务名称)
    private List<String> shareFilterStr = new ArrayList<>();//筛选里面的内容字符串(与我共享)
    /**
     * isCollect is the favorite filter used by queries and is set only by confirm. organCollect
     * copies the value of the last query, so the filter panel reopens showing it.
     */
    private Boolean isCollect = false;//是否收藏
    private boolean organCollect = false;//是否收藏
    /**
     * HTML text rendered with Html.fromHtml in the first-run sync tip.
     */
    private String syn_warring = " <font color=\"#333333\">点击【同步云盘】即可自动将本地随手拍和云端(</font>" +
            "<font color=\"#4287FF\">个人云盘</font>" +
            "<font color=\"#333333\">)同步，" +
            "您可随时登录web端查看。</font>";
    private int mPreMainHeight = 0;
    /**
     * Gate for synGallerys, which uploads one gallery at a time. It is set false when an upload
     * starts. handleMessage sets it back to true by reaching its last line after a break in
     * case 11 or 12, and synGallerys sets it back when an upload cannot be started.
     */
    private boolean continueSyn = true;//上传是否可以继续: 上传一张成功后可以继续上传
    /**
     * In downloadGalleryPdf, true means the archive was requested directly with an empty media
     * list and this method posts the result. False means packGalleryArchive took over and reports
     * through the handler.
     */
    private boolean canShareDirect = true;
    /**
     * Media of the gallery being archived. downloadGalleryPdf loads it, and handler case 11 reads
     * it on a worker to build the share list.
     */
    private List<Media> mediaList = new ArrayList<>();
    /**
     * Routes handler codes 11, 12 and 13 to the archive flow instead of sync uploads.
     * downloadGalleryPdf sets it before starting, the archive end cases clear it, and template
     * clicks are ignored while it is true.
     */
    private boolean isArchiveSharing = false;
    /**
     * needShowCloudTab picks between the two title bars in addLayout. needBackToCloud is set by
     * the title buttons and read in backBtnClick to decide whether the previous page is also
     * backed out of.
     */
    private boolean needShowCloudTab = false;
    private boolean needBackToCloud = false;
    /**
     * Set by the task-change receiver while the screen is hidden. showLayoutFromStack then reloads
     * and clears it.
     */
    private boolean mIsTaskChange = false;

    /**
     * Hides the filtered-count label. Confirm removes any pending copy before posting it again for
     * 3 seconds, so only the latest timer fires.
     */
    private Runnable hideNumView = new Runnable() {
        @Override
        public void run() {
            tv_filter_num.setVisibility(View.GONE);
        }
    };
    /**
     * Progress counters of the local phase in uploadSync. afterHandleLocalRecords acts only once
     * the two are equal.
     */
    private int handledLocalRecordNum = 0;
    private int totalLocalRecordNum = 0;

    /**
     * Two sort labels, one of them selected. The constructor fills the list.
     */
    private List<SortOption> sortBeans = new ArrayList<>();
    /**
     * Archive template cache. showArchiveTemplates fetches it once, when it is empty, and reuses
     * it for later popups.
     */
    List<ArchiveTemplateBean> beanList = new ArrayList<>();
    /**
     * Set for each share popup. hasCloud is true only when the gallery has a shape, a request id
     * and at least one local cloud service in state 1, and it sends template picks to the
     * media-packing archive route.
     */
    boolean hasCloud = false;
    boolean hasShape = false;
    /**
     * One-item list reused for each full-sync upload. Handler cases 11 and 12 loop over it to
     * report the result of that upload.
     */
    List<Gallery> uploadgalleries = new ArrayList<>();

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * this object. Code 11 means success, 12 failure, and 13 progress, carrying progress in arg1
     * and its maximum in arg2. Codes 1 and 2 report archive results. Cases that return skip the
     * gate reset at the end.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    // In archive mode, code 11 means packGalleryArchive finished uploading media.
                    // The share JSON is built and the archive is requested on a worker, and the
                    // outcome is posted back as code 1 or 2.
                    if (isArchiveSharing) {
                        ThreadUtil.runOnSubThreadC(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject json = archiveGallery.getShareJson();
                                    json.put("username", mApp.getUserName());
                                    JSONArray array = new JSONArray();
                                    for (Media tempMedia : mediaList) {
                                        // Only media of type 1 go into the archive list; other
                                        // types are skipped.
                                        if (tempMedia.getType() != 1) {
                                            continue;
                                        }

                                        // 相对路径补全为OSS完整地址
                                        if (!TextUtils.isEmpty(tempMedia.getServerpath())
                                                && !tempMedia.getServerpath().startsWith("http")
                                                && mApp.getApplyOss() != null && !TextUtils.isEmpty(mApp.getApplyOss().bucket)
                                                && !TextUtils.isEmpty(mApp.getApplyOss().endpoint)) {
                                            tempMedia.setServerpath(String.format(Locale.getDefault(),
                                                    "http://%s.%s/%s", mApp.getApplyOss().bucket, mApp.getApplyOss().endpoint,
                                                    tempMedia.getServerpath()));
                                        }

                                        array.put(tempMedia.getShareJson());
                                    }

                                    json.put("list", array);
                                    Log.i("haha", "run: " + json.toString());
                                    // downloadGalleryArchive writes the server response into
                                    // archiveFile. Its boolean result picks the success or failure
                                    // code, and the shared buffer carries the reason.
                                    boolean flag = mApp.getSurveyLogic()
                                            .downloadGalleryArchive(archiveFile, json.toString(), archiveTemplateId, error);
                                    if (flag) {
                                        Message message = new Message();
                                        message.what = GALLERY_ARCHIVE_SUCCESS;
                                        handler.sendMessage(message);
                                    } else {
                                        handler.sendEmptyMessage(GALLERY_ARCHIVE_FAIL);
                                    }
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                    handler.sendEmptyMessage(GALLERY_ARCHIVE_FAIL);
                                }
                            }
                        });
                        // Returning here keeps continueSyn unchanged, since no sync upload was
                        // waiting on this message.
                        return;
                    }
                    // Sync mode: for each uploaded gallery, show a toast, set the apply state to
                    // true, clear the upload flag, and insert an upload record stamped with the
                    // current milliseconds. If either state update fails, the remaining entries
                    // are skipped. A failed record insert only shows a toast.
                    for (int index = 0; index < uploadgalleries.size(); index++) {
                        Toast.makeText(
                                mContext,
                                uploadgalleries.get(index).getName() + "上传成功"
                                        + error.toString(), Toast.LENGTH_SHORT)
                                .show();

                        // 把上传的这个随手拍的申请字段改为已经申请
                        if (!GalleryDbManager.getInstance(
                                mContext).updateApplyState(
                                uploadgalleries.get(index).getId(), true,
                                error)) {
                            Toast.makeText(
                                    mContext,
                                    "上传失败" + error.toString(),
                                    Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if (!GalleryDbManager
                                .getInstance(mContext).updateUploadState(
                                        uploadgalleries.get(index).getId(), false, error)) {
                            Toast.makeText(
                                    mContext,
                                    "上传失败" + error.toString(),
                                    Toast.LENGTH_SHORT).show();
                            break;
                        }

                        UploadRecordBean info = new UploadRecordBean(
                                uploadgalleries.get(index).getId(), 1,
                                "" + System.currentTimeMillis(), uploadgalleries.get(index).getId());

                        if (!GalleryDbManager
                                .getInstance(mContext).insertUploadRecord(info, error)) {
                            Toast.makeText(
                                    mContext, error.toString(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // In archive mode, code 12 means media packing failed. The progress dialog is
                // closed and the archive flag cleared, so a new template pick is accepted again.
                case 12:
                    if (isArchiveSharing) {
                        if (mProgress != null && mProgress.isShowing())
                            mProgress.dismiss();
                        isArchiveSharing = false;
                        ToastUtil.showMsgInCenterLong(
                                mContext, "分享失败：" + error.toString());
                        return;
                    }
                    // Sync mode failure only shows toasts; no database state is changed for these
                    // galleries.
                    for (int index = 0; index < uploadgalleries.size(); index++) {
                        Toast.makeText(
                                mContext,
                                uploadgalleries.get(index).getName() + "上传失败"
                                        + error.toString(), Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                // Progress of the current upload, scaled into the whole run as currentNum * max +
                // progress out of totalSize * max. For example, row 2 of 5 at 30 of 100 gives 230
                // of 500. Returning keeps the gate closed while the upload is still running.
                case 13:
                    if (!isArchiveSharing) {
                        int progress = msg.arg1;
                        int max = msg.arg2;
                        Log.i("test", "upload handleMessage: " + currentNum + ", " + totalSize + ", " + progress + ", " + max);
                        uploadDialog.updateProgress(currentNum * max + progress, totalSize * max);
                    }
                    return;
                case GALLERY_ARCHIVE_FAIL:
                    if (mProgress != null && mProgress.isShowing())
                        mProgress.dismiss();
                    isArchiveSharing = false;
                    ToastUtil.showMsgInCenterLong(
                            mContext, "下载失败！" + error.toString());
                    return;
                // A zero-length file counts as a failure and is reported as empty rather than
                // shared.
                case GALLERY_ARCHIVE_SUCCESS:
                    if (mProgress != null && mProgress.isShowing())
                        mProgress.dismiss();
                    isArchiveSharing = false;
                    if (archiveFile.length() == 0) {
                        ToastUtil.showMsgInCenterLong(mContext, "下载文件为空");
                        return;
                    }
                    new ShareDialog(mContext, archiveFile.getPath()).show();
                    return;
                default:
                    return;
            }
            continueSyn = true;
        }
    };

    /**
     * The second option, newest first, starts selected, matching the default order of the two
     * labels.
     */
    public QuickSnapMgr(Context context, ViewGroup container, ManagerHub hub) {
        super(context, container, hub);
        sortBeans.add(new SortOption("时间从远到近", false));
        sortBeans.add(new SortOption("时间从近到远", true));
    }

    /**
     * Final step of the incremental sync, acting only when every local record has been handled.
     * With no records left, only the synced ids are uploaded. Otherwise the records are exported
     * to an operation-record database file, and that file is uploaded with the ids on a worker by
     * UploadOperRecordsTask.
     */
    private void afterHandleLocalRecords(StringBuffer ids, List<OperRecord> records) {
        if (handledLocalRecordNum == totalLocalRecordNum) {
            if (CollectionUtil.isEmpty(records)) {
                NetworkApiClient apiClient = NetworkApiClient.getInstance();
                SurveyLogic surveyLogic = mApp.getSurveyLogic();
                // The response's data field becomes the new sync time. Success closes the dialog,
                // re-enables the cloud result loop that sync turned off, and reloads the list.
                synDisposable = OkhttpUtils.getInstance(mContext).uploadSync(ids.toString(), null, null)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String json) throws JSONException {
                                String syncTime = new GwJSONObject(new JSONObject(json)).getString("data", "");
                                //更新同步时间
                                if (!GalleryDbManager.getInstance(mContext).updateSyncTime(syncTime, error)) {
                                    Log.e("haha", "run: " + error);
                                }
                                if (uploadDialog != null) {
                                    uploadDialog.dismiss();
                                }
                                ToastUtil.showMsg(mContext, "同步成功");
                                CloudServicesMgr.NEED_LOOP_NEW_CLOUD_RESULT = true;
                                initDatas();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                Log.e("haha", "accept: " + throwable.getMessage());
                                synFailed("上传失败：" + throwable.getMessage());
                            }
                        });
                return;
            }

            // Writes the remaining records into the operation-record database, whose file is
            // checked next. A failed export ends the sync through synFailed.
            if (!OperRecordDb.getInstance(mContext).exportOperRecords(records, error)) {
                synFailed("数据导入db失败：" + error);
                return;
            }

            // Fixed file name under the gallery database directory. Its absence after the export
            // ends the sync, so no upload is made without it.
            File dbFile = new File(SurveyApp.GALLERY_DB_DIR_PATH + File.separator + "Gallery_OperRecord.db");
            if (!dbFile.exists()) {
                Log.e("haha", "uploadSync: db文件不存在");
                synFailed("uploadSync: db文件不存在");
                return;
            }

            ThreadUtil.runOnSubThreadC(new UploadOperRecordsTask(ids, dbFile, records));
        }
    }

    /**
     * Makes sure the gallery's media directory exists under the gallery root, in media/<id>,
     * before the detail screen opens. mkdirs runs only when the directory is missing, and the
     * record subdirectory is ensured either way.
     */
    private void creatSnapDir(String galleryId) {
        File file = new File(SurveyApp.GALLERY_DIR_PATH);
        File file1 = new File(file.getAbsolutePath() + File.separator + "media" + File.separator + galleryId);
        if (!file1.exists()) {
            file1.mkdirs();
        }

        GalleryRecordUtil.ensureRecordDir(file1.getAbsolutePath());
    }

    /**
     * Builds an archive locally and reports it through the handler. It shows a blocking progress
     * dialog and clears the gallery's archive folder. A new timestamped subfolder is then made,
     * and the archive state fields are set. A worker loads the gallery's media. With no media, the
     * archive is requested at once with an empty list. With media, packGalleryArchive is started,
     * and codes 11 and 12 finish the work later.
     */
    final void downloadGalleryPdf(final Gallery gallery, final ArchiveTemplateBean archive) {
        if (mProgress == null)
            mProgress = new ProgressDialog(mContext);
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setMessage("正在生成档案文件，请稍等...");
        mProgress.show();
        final String path = SurveyApp.GALLERY_DIR_PATH + File.separator
                + "archive" + File.separator + gallery.getId()
                + File.separator;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        //删除缓存文件夹里的文件
        FileUtil.deleteAllFilesOfDir(dir, false);

        // The current milliseconds name the subfolder, so a new request never writes into the
        // folder of an earlier one.
        String key = String.valueOf(new Date().getTime());
        final String realPath = path + key + File.separator;
        File file = new File(realPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        String fileName;
        // Task galleries, type 908, are named <tbbh>-<taskType>随手拍档案.pdf, and other galleries are
        // named <galleryName>随手拍档案.pdf, with null fields becoming empty text. For example, tbbh T1
        // and task type A give T1-A随手拍档案.pdf.
        if (gallery.getGalleryType() == 908) {
            String tbbh = StringUtil.getString(gallery.getTbbh(), "");
            String taskType = StringUtil.getString(gallery.getTaskType(), "");
            fileName = String.format(Locale.getDefault(),
                    "%s-%s随手拍档案.pdf", tbbh, taskType);
        } else {
            String name = StringUtil.getString(
                    gallery.getGalleryName(), "");
            fileName = String.format(Locale.getDefault(),
                    "%s随手拍档案.pdf", name);
        }
        archiveFile = new File(realPath + fileName);
        if (archiveFile.exists()) {
            archiveFile.delete();
        }
        // Set before the worker starts, so handler messages go to the archive branch and repeated
        // template taps are ignored from this point on.
        isArchiveSharing = true;
        archiveGallery = gallery;
        archiveTemplateId = archive.getId();

        ThreadUtil.runOnSubThreadS(new Runnable() {
            @Override
            public void run() {
                mediaList.clear();
                boolean flag = GalleryDbManager.getInstance(mContext)
                        .loadGalleryMedia(gallery.getId(), mediaList, error);
                // Stays false when the media load fails, in which case the failure code is posted
                // below because canShareDirect is still true.
                boolean downloaded = false;
                canShareDirect = true;
                if (flag) {
                    if (CollectionUtil.isEmpty(mediaList)) {
                        canShareDirect = true;
                        try {
                            JSONObject json = gallery.getShareJson();
                            json.put("username", StringUtil.getString(mApp.getUserName(), ""));
                            json.put("list", new JSONArray());
                            downloaded = mApp.getSurveyLogic()
                                    .downloadGalleryArchive(archiveFile, json.toString(), archive.getId(), error);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            error.append(ex.getMessage());
                        }
                    } else {
                        // 标注过的多媒体排在前面
                        Collections.sort(mediaList, new Comparator<Media>() {
                            @Override
                            public int compare(Media media, Media t1) {
                                if (media.isMark()) {
                                    return -1;
                                }
                                if (t1.isMark()) {
                                    return 1;
                                }
                                return 0;
                            }
                        });
                        // From here the handler delivers the result, so the direct-result block
                        // below is skipped.
                        canShareDirect = false;
                        GalleryShareHelper.getInstance(mContext)
                                .packGalleryArchive(mApp, mediaList, gallery, handler, error);
                    }
                }

                if (canShareDirect) {
                    if (downloaded) {
                        Message msg = new Message();
                        msg.what = GALLERY_ARCHIVE_SUCCESS;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(GALLERY_ARCHIVE_FAIL);
                    }
                }
            }
        });
    }

    /**
     * Asks the server to render the PDF and downloads it. The export URL carries the server id, or
     * the local id when no server id exists, and the template id. The file goes to archive/<local
     * id>/<name>, and then the share dialog or an error toast is shown on the UI thread. It does
     * not touch isArchiveSharing or the handler.
     */
    private void downloadPdf(final Gallery gallery, final ArchiveTemplateBean archive) {
        if (mProgress == null)
            mProgress = new ProgressDialog(mContext);
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setMessage("正在生成档案文件，请稍等...");
        mProgress.show();
        final String id = !TextUtils.isEmpty(gallery.getServerId())
                ? gallery.getServerId() : gallery.getId();
        SurveyLogic surveyLogic = mApp.getSurveyLogic();
        final String url = surveyLogic.getUrlPrefix()
                + "/export/pdf.action?id=" + id + "&templateId=" + archive.getId();
        final String fileName;
        //如果是任务的生成 xx-xx随手拍档案.pdf
        if (gallery.getGalleryType() == 908) {
            String tbbh = StringUtil.getString(gallery.getTbbh(), "");
            String taskType = StringUtil.getString(gallery.getTaskType(), "");
            fileName = String.format(Locale.getDefault(),
                    "%s-%s随手拍档案.pdf", tbbh, taskType);
        } else {
            //不是任务的话，xxx随手拍档案.pdf
            String name = StringUtil.getString(
                    gallery.getGalleryName(), "");
            fileName = String.format(Locale.getDefault(),
                    "%s随手拍档案.pdf", name);
        }
        final String filePathdir = SurveyApp.GALLERY_DIR_PATH + File.separator
                + "archive" + File.separator + gallery.getId()
                + File.separator;
        File file = new File(filePathdir);
        if (!file.exists()) {
            file.mkdirs();
        }
        final File pdfFile = new File(filePathdir + fileName);
        // An old file of the same name is removed, so the length check after the download sees
        // only the new file.
        if (pdfFile.exists()) {
            pdfFile.delete();
        }
        ThreadUtil.runOnSubThreadS(new Runnable() {
            @Override
            public void run() {
                final boolean flag = mApp.getSurveyLogic()
                        .downloadSamllFile(pdfFile, error, url);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgress != null && mProgress.isShowing())
                            mProgress.dismiss();
                        if (flag) {
                            if (pdfFile.length() == 0) {
                                ToastUtil.showMsgInCenterLong(mContext, "下载文件为空");
                                return;
                            }
                            new ShareDialog(mContext, filePathdir + fileName).show();
                        } else {
                            ToastUtil.showMsgInCenterLong(mContext, "下载失败！" + error.toString());
                        }
                    }
                });
            }
        });
    }

    /**
     * Registered once, when the layout is first inflated. destroyLayout unregisters it.
     */
    private void initBroadcast() {
        //注册广播接收者监听任务变更
        mTaskChangeBroadcastReceiver = new TaskChangeReceiver();
        mContext.registerReceiver(mTaskChangeBroadcastReceiver,
                new IntentFilter("task.change"));
    }

    /**
     * Loads page 0 on the calling thread into galleries and keeps the total in count. When the
     * list is not empty and the user is online with a network, drone counts for these ids are then
     * fetched on a worker. A gallery whose server count is higher is updated before the adapter
     * refreshes. Otherwise the adapter refreshes at once, and a toast reports an offline or
     * no-network state.
     */
    final void initDatas() {
        count = GalleryDbManager.getInstance(mContext).queryGalleries
                (CURRENT_TYPE, galleries, filterBean, et_searchkey.getText().toString().trim(), isCollect, 0, error);
        organCollect = isCollect;
        if (count != -1) {
            if (galleries.size() != 0 && mApp.isOnlineLogin() && ConnectUtil.isNetworkConnected(mContext)) {
                //在线登录且有网时，获取无人机模块的布控次数
                final HashMap times = new HashMap<>();
                //拼接数据库列表中的随手拍id
                final StringBuilder galleryids = new StringBuilder();
                // Ids are joined with commas and the trailing comma removed, so a and b become
                // a,b.
                for (Gallery gallery : galleries) {
                    galleryids.append(gallery.getId());
                    galleryids.append(",");
                }
                if (galleryids.length() > 0)
                    galleryids.deleteCharAt(galleryids.length() - 1);

                if (mProgress == null)
                    mProgress = new ProgressDialog(mContext);
                mProgress.setCancelable(false);
                mProgress.setCanceledOnTouchOutside(false);
                mProgress.setMessage("请稍后...");
                mProgress.show();
                ThreadUtil.runOnSubThreadC(new Runnable() {
                    @Override
                    public void run() {
                        //根据galleryids调用无人机模块接口获取布控次数
                        final boolean droneFlag = mApp
                                .getSurveyLogic().getDroneTime(
                                        galleryids.toString(), times, error);

                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgress != null && mProgress.isShowing()) {
                                    mProgress.dismiss();
                                }
                                if (!droneFlag) {
                                    ToastUtil.showMsgInCenterLong(
                                            mContext, error.toString());
                                } else {
                                    // For each gallery whose stored drone time is below the server
                                    // value, set drone state 1 and store the new time. Then reset
                                    // the apply state to false and bump the record's update time
                                    // in the database. The map value is turned into text and
                                    // parsed with 0 as the fallback.
                                    for (Gallery item : galleries) {
                                        //判断当前数据的droneTime是否小于布控次数
                                        //若小于，则更新为大的
                                        if (item.getDroneTime() < StringUtil
                                                .getLong(String.valueOf(times.get(item.getId())), 0L)) {
                                            item.setDroneState(1);
                                            item.setDroneTime(StringUtil.getLong(String.valueOf(times.get(item.getId())), 0L));
                                            GalleryDbManager
                                                    .getInstance(
                                                            mContext
                                                                    .getApplicationContext())
                                                    .updateDroneState(null, item.getId(),
                                                            item.getDroneState(), item.getDroneTime(), error);
                                            //将状态改为未提交
                                            if (GalleryDbManager.getInstance(
                                                    mContext)
                                                    .updateApplyState(
                                                            item.getId(), false, error)) {
                                                item.setApply(false);
                                            }
                                            //修改随手拍信息表更新时间
                                            if (!GalleryDbManager.getInstance(mContext).updateBizTime(item.getBizid(), item.getId(), String.valueOf(System.currentTimeMillis()), error)) {
                                                Log.e("haha", "backBtnClick: " + error);
                                            }
                                        }
                                    }
                                    // A full page of 20 rows means more may exist, so loading more
                                    // is enabled. A shorter page disables it. This page size
                                    // matches the page index used in loadMoreDatas.
                                    if (loadMoreAdapter != null) {
                                        if (galleries.size() == 20) {
                                            loadMoreAdapter.loadingComplete();
                                            loadMoreAdapter.setLoadMore(true);
                                        } else {
                                            loadMoreAdapter.setLoadMore(false);
                                        }
                                        snapAdapter.setItems(galleries);
                                        loadMoreAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                    }
                });

            } else {
                if (loadMoreAdapter != null) {
                    if (galleries.size() == 20) {
                        loadMoreAdapter.loadingComplete();
                        loadMoreAdapter.setLoadMore(true);
                    } else {
                        loadMoreAdapter.setLoadMore(false);
                    }
                    snapAdapter.setItems(galleries);
                    loadMoreAdapter.notifyDataSetChanged();
                }
                // This return only skips the network check. The list has already been refreshed
                // from the local database.
                if (!mApp.isOnlineLogin()) {
                    ToastUtil.showMsg(
                            mContext,
                            "离线登录状态，不支持使用该功能!");
                    return;
                }
                if (!ConnectUtil
                        .isNetworkConnected(mContext)) {
                    ToastUtil.showMsg(mContext,
                            "当前网络连接不可用，请打开网络后再重试！");
                }
            }
        } else {
            Toast.makeText(mContext, error.toString(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets up the list: a vertical layout, a row binder for Gallery items, and a load-more
     * wrapper. Loading more starts disabled, and initDatas enables it when the first page is full.
     * The adapter holds the same galleries list the rest of the class changes.
     */
    private void initRecycler() {
        snapRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        snapAdapter = new com.wenld.multitypeadapter.CommonAdapter<Gallery>(mContext, Gallery.class, R.layout.layout_quick_snap_snap_adapter) {
            @Override
            protected void convert(final com.wenld.multitypeadapter.base.ViewHolder holder, final Gallery item, int position) {
                // Every row root is a SwipeMenuLayout, whose swipe menu holds the single-row
                // delete button.
                SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) holder.itemView;
                View gallery_item_del = holder.getView(R.id.gallery_item_del);

                ImageView snapIcons = (ImageView) holder.getView(R.id.snap_icons);
                // Chooses the row icon resource by gallery type. For type 909, an empty or null
                // fromId picks a different icon than a set one, and types 907 and 908 each have a
                // fixed icon.
                if (item.getGalleryType() == 909) {
                    if (item.getFromId() == null || item.getFromId().equals("")) {
                        snapIcons.setImageResource(2131166405);
                    } else {
                        snapIcons.setImageResource(2131166650);
                    }
                } else if (item.getGalleryType() == 907) {
                    snapIcons.setImageResource(2131166650);
                } else if (item.getGalleryType() == 908) {
                    snapIcons.setImageResource(2131165654);
                }
                ImageView snapPhoto = (ImageView) holder.getView(R.id.snap_photo);
                TextView snapName = (TextView) holder.getView(R.id.snap_name);
                TextView tv_hintName = (TextView) holder.getView(R.id.tv_hint_name);
                TextView location = (TextView) holder.getView(R.id.location);
                TextView txtInitTime = (TextView) holder.getView(cn.udesk.R.id.time);
                TextView updateState = (TextView) holder.getView(R.id.update_state);
                View itemLin = holder.getView(R.id.item_lin);

                ImageView cloudImg = (ImageView) holder.getView(R.id.cloud_img);
                TextView cloudTv = (TextView) holder.getView(R.id.cloud_tv);
                final ImageView snapCollectImg = (ImageView) holder.getView(R.id.snap_collect_img);
                final ImageView snapCheckImg = (ImageView) holder.getView(R.id.snap_check_img);
                Button snapDel = (Button) holder.getView(R.id.snap_del);
                // Manage mode shows the check icon. The collect icon is then hidden in both modes
                // by the next statement.
                if (showDel) {
                    snapCheckImg.setVisibility(View.VISIBLE);
                    snapCollectImg.setVisibility(View.GONE);
                } else {
                    snapCollectImg.setVisibility(View.VISIBLE);
                    snapCheckImg.setVisibility(View.GONE);
                }
                snapCollectImg.setVisibility(View.GONE);
                cloudImg.setVisibility(View.VISIBLE);

                Glide.with(mContext).load(2131166649).into(cloudImg);
                cloudTv.setTextColor(Color.parseColor("#3DCD5B"));
                if (item != null) {
                    if (!TextUtils.isEmpty(item.getLastPicPath())) {
                        Glide.with(mContext).load(item.getLastPicPath()).apply(
                                new RequestOptions().centerCrop().placeholder(
                                        2131165663).error(
                                        2131165699)).into(snapPhoto);
                    } else {
                        snapPhoto.setImageResource(2131165663);
                    }
                    snapName.setText(item.getGalleryName());
                    location.setText(item.getName());
                    // lastModifyTime is read as epoch milliseconds. A null or non-numeric value
                    // leaves the time text empty instead of failing the bind.
                    try {
                        txtInitTime
                                .setText(formatter.format(new Date(
                                        Long.parseLong(item
                                                .getLastModifyTime()))));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        txtInitTime
                                .setText("");
                    }

                    // Task galleries have swiping turned off, so their rows have no delete menu,
                    // and they show the tbbh and task type instead of name and place.
                    if (item.getGalleryType() == 908) {
                        swipeMenuLayout.setSwipeEnable(false);
                        tv_hintName.setText("任务名称：");
                        snapName.setText(item.getTbbh());
                        location.setText(item.getTaskType());
                    } else {
                        tv_hintName.setText("地点：");
                        swipeMenuLayout.setSwipeEnable(true);
                        swipeMenuLayout.setMenuEnabled(true);
                    }

                    boolean isApply = item.isApply();
                    updateState.setVisibility(View.GONE);
                    if (isApply) {
                        updateState.setTextColor(mContext.getResources().getColor(2131034154));
                        updateState.setText("已提交");
                    } else {
                        updateState.setTextColor(Color.RED);
                        updateState.setText("未提交");
                    }

                    if (item.isCollect()) {
                        snapCollectImg.setSelected(true);
                    } else {
                        snapCollectImg.setSelected(false);
                    }

                    if (item.isSelected()) {
                        snapCheckImg.setSelected(true);
                    } else {
                        snapCheckImg.setSelected(false);
                    }
                }

                // Tapping the row body opens the share popup for this gallery.
                itemLin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showSharePopupWindow(quickSnapLayout, item);
                    }
                });

                // Flips the favorite in the UI and on the item, then saves it. With the favorite
                // filter on, an item that is no longer a favorite is removed from the list at
                // once.
                snapCollectImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snapCollectImg.setSelected(!snapCollectImg.isSelected());
                        item.setCollect(!item.isCollect());// 设置为相反的boolean
                        if (!GalleryDbManager.getInstance(mContext).setGalleryCollect(item.getId(), item.isCollect(), error)) {
                            Toast.makeText(mContext, "error:" + error, Toast.LENGTH_SHORT).show();
                        } else {
                            if (isCollect && !item.isCollect()) {
                                galleries.remove(item);
                            }
                            if (loadMoreAdapter != null) {
                                loadMoreAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

                // Selection used by the bulk delete, kept on the Gallery object so it survives
                // rebinding.
                snapCheckImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snapCheckImg.setSelected(!snapCheckImg.isSelected());
                        item.setSelected(!item.isSelected());
                    }
                });

                // Single delete. Online with a network, the worker deletes the gallery on the
                // server, then its local records, then its fly results, and the UI thread removes
                // the local gallery. Offline, only the local gallery is deleted, and a delete
                // operation record is saved for uploadSync to send at the next sync.
                snapDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((SwipeMenuLayout) holder.itemView).closeMenu();
                        showComfrimDlg("是否确定删除？", new TitleMessageDialog.TitleMessageDialogListener() {
                            @Override
                            public void onNegativeClick(TitleMessageDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onPositiveClick(TitleMessageDialog dialog) {
                                dialog.dismiss();
                                if (mApp.isOnlineLogin() && ConnectUtil.isNetworkConnected(mContext)) {
                                    if (mProgress == null)
                                        mProgress = new ProgressDialog(mContext);
                                    Common.SetProgressDialog(mProgress, 0);
                                    mProgress.show();
                                    ThreadUtil.runOnSubThreadC(new Runnable() {
                                        @Override
                                        public void run() {
                                            boolean serverDeleted = mApp.getSurveyLogic().delGalleryFromServer(item.getId(), error);
                                            // The fly results are deleted only when both the
                                            // server and local record deletes succeed. Otherwise
                                            // the result equals the server outcome. So a server
                                            // success with a failed record delete still gives
                                            // true, and a server failure gives false.
                                            final boolean result = serverDeleted
                                                    && GalleryDbManager.getInstance(mContext).deleteGalleryRecords(item.getId(), error)
                                                    ? mApp.getSurveyLogic().deleteFlyResults(item.getId(), error)
                                                    : serverDeleted;

                                            ThreadUtil.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mProgress.dismiss();
                                                    if (result) {
                                                        //服务器删除成功，删除本地
                                                        if (!GalleryDbManager.getInstance(mContext).deleteGallery(item.getId(), error)) {
                                                            Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            galleries.remove(item);
                                                            if (loadMoreAdapter != null) {
                                                                loadMoreAdapter.notifyDataSetChanged();
                                                            }
                                                        }
                                                    } else {
                                                        ToastUtil.showMsg(mContext, "删除失败：" + error.toString());
                                                    }
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    if (!GalleryDbManager.getInstance(mContext).deleteGallery(item.getId(), error)) {
                                        ToastUtil.showMsgInCenterLong(mContext, "删除失败：" + error.toString());
                                    } else {
                                        galleries.remove(item);
                                        if (loadMoreAdapter != null) {
                                            loadMoreAdapter.notifyDataSetChanged();
                                        }

                                        // 离线删除时记录操作，待同步时上传
                                        OperRecord record = new OperRecord();
                                        record.setId(UUID.randomUUID().toString());
                                        record.setObjType(1);
                                        record.setObjId(item.getId());
                                        record.setOperTime(String.valueOf(System.currentTimeMillis()));
                                        record.setOperUserid((String) SharedPrefrencesUtil.getData(mContext, "user", "userId", ""));
                                        record.setOperOri(1);
                                        record.setOperType(3);
                                        GalleryDbManager
                                                .getInstance(mContext.getApplicationContext())
                                                .saveOperRecord(record, error);
                                    }
                                }
                            }
                        });
                    }
                });

                // Debounced, so a double tap opens the detail screen once. The media directory is
                // ensured first, and this screen is hidden before the detail manager shows the
                // gallery.
                gallery_item_del.setOnClickListener(new ClickDebounceListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // 创建本地存储路径
                        File file = new File(SurveyApp.GALLERY_DIR_PATH);

                        // 创建目录
                        File path = new File(file.getAbsolutePath() + File.separator + "media" + File.separator + item.getId());
                        if (!path.exists()) {
                            path.mkdirs();
                        }

                        GalleryRecordUtil.ensureRecordDir(path.getAbsolutePath());

                        hiddenLayout();
                        mUiMgr.getSnapDetailMgr().showLayout(item);
                    }
                });
            }
        };
        loadMoreAdapter = new com.wenld.multitypeadapter.wrapper.LoadMoreWrapper2(snapAdapter);
        snapAdapter.setItems(galleries);
        loadMoreAdapter.setLoadMoreView(R.layout.layout_quick_snap_item);
        snapRecycler.setAdapter(loadMoreAdapter);
        loadMoreAdapter.setLoadMore(false);
        loadMoreAdapter.setOnLoadMoreListener(new com.wenld.multitypeadapter.wrapper.LoadMoreWrapper2.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreDatas();
            }
        });
    }

    /**
     * Inflates the layout once and keeps it until destroyLayout sets it to null, then binds every
     * view and wires the listeners. It must run before initDatas, which reads the search box.
     */
    private void initUI() {
        if (quickSnapLayout == null)
            quickSnapLayout = (ViewGroup) LayoutInflater.from(mContext).inflate(
                    R.layout.layout_quick_snap_quick_snap_layout, null);

        mainLayout = quickSnapLayout.findViewById(R.id.main_layout);
        andTitleView = quickSnapLayout.findViewById(R.id.and_title_view);
        andBackView = andTitleView.findViewById(R.id.and_back_view);
        andCloudView = andTitleView.findViewById(R.id.and_cloud_view);
        andCloudTv = andTitleView.findViewById(R.id.and_cloud_tv);
        andCloudIv = andTitleView.findViewById(R.id.and_cloud_iv);
        andSnapView = andTitleView.findViewById(R.id.and_snap_view);
        andSnapTv = andTitleView.findViewById(R.id.and_snap_tv);
        andSnapIv = andTitleView.findViewById(R.id.and_snap_iv);
        andTitleRightView = andTitleView.findViewById(R.id.and_title_right_view);
        andTitleRightIv = andTitleView.findViewById(R.id.and_title_right_iv);
        andTitleRightTv = andTitleView.findViewById(R.id.and_title_right_tv);

        // The snap side of the custom title bar is shown as active, bold with its indicator,
        // because this screen is the snap tab.
        andCloudIv.setVisibility(View.GONE);
        andCloudTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        andSnapIv.setVisibility(View.VISIBLE);
        andSnapTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        orTitleView = quickSnapLayout.findViewById(R.id.or_title_view);
        orTitleBack = orTitleView.findViewById(R.id.or_title_back);
        orTitleTvBack = orTitleView.findViewById(R.id.or_title_tv_back);
        orTitleTv = orTitleView.findViewById(R.id.or_title_tv);
        orTitleRightView = orTitleView.findViewById(R.id.or_title_right_view);
        orTitleRightIv = orTitleView.findViewById(R.id.and_title_right_iv);
        orTitleRightTv = orTitleView.findViewById(R.id.and_title_right_tv);
        et_searchkey = quickSnapLayout
                .findViewById(R.id.et_searchkey_7f0804a3);
        tv_search = quickSnapLayout
                .findViewById(R.id.tv_search_7f0804a4);
        midSyncView = quickSnapLayout.findViewById(R.id.mid_sync_view);

        // The view lists are cleared before refilling, because this method runs again after
        // destroyLayout drops the layout, and stale views would stay in them.
        secondTitles.clear();
        secondTitles.add(snapTaskAllRl = quickSnapLayout.findViewById(R.id.snap_task_all_rl));
        secondTitles.add(snapMyRl = quickSnapLayout.findViewById(R.id.snap_my_rl));
        secondTitles.add(taskRl = quickSnapLayout.findViewById(R.id.task_rl));
        secondTitles.add(snapTaskShareRl = quickSnapLayout.findViewById(R.id.snap_task_share_rl));
        for (View view : secondTitles) {
            view.setOnClickListener(this);
            if (view.equals(snapTaskAllRl)) {
                view.setSelected(true);
            }
        }
        snapName = quickSnapLayout
                .findViewById(R.id.snap_name_7f080afd);
        sortImgName = quickSnapLayout
                .findViewById(R.id.sort_img_name);
        snapTime = quickSnapLayout
                .findViewById(R.id.snap_time);
        snapTimeTv = quickSnapLayout
                .findViewById(R.id.sort_text_7f080bfb);
        sortImgTime = quickSnapLayout
                .findViewById(R.id.sort_icon_7f080b11);
        snapFilter = quickSnapLayout
                .findViewById(R.id.snap_filter);
        filterImg = quickSnapLayout
                .findViewById(R.id.filter_img);
        tv_filter = quickSnapLayout.findViewById(R.id.tv_filter_7f080cda);
        tv_filter_num = quickSnapLayout
                .findViewById(R.id.tv_filter_num_7f080cdc);
        swipeRefreshLayout = quickSnapLayout
                .findViewById(R.id.swipe_refresh_layout);
        snapRecycler = quickSnapLayout
                .findViewById(R.id.snap_recycler);

        newUpLayout = quickSnapLayout.findViewById(R.id.new_up_layout);
        newAddSnap = quickSnapLayout.findViewById(R.id.new_add_snap);
        upCouldSnap = quickSnapLayout.findViewById(R.id.up_could_snap);
        delLayout = quickSnapLayout.findViewById(R.id.del_layout);//删除布局
        offline_tips = quickSnapLayout.findViewById(R.id.offline_tips_7f08096f);
        // Needs offline_tips bound first, which is why it comes right after the findViewById for
        // that view.
        refreshOfflineTips();

        filterFrame = quickSnapLayout.findViewById(R.id.filter_frame_7f08044c);//筛选布局
        filterParentLl = quickSnapLayout.findViewById(R.id.filter_touch_blocker);//筛选布局里面总的分布局
        levelZkImg = quickSnapLayout.findViewById(R.id.level_zk_img);
        updateStatuLl = quickSnapLayout.findViewById(R.id.update_statu_ll);
        tjzt = quickSnapLayout.findViewById(2131233540);
        tjzt_img = quickSnapLayout.findViewById(R.id.tjzt_img_7f080768);
        // Uses the same view id as levelZkImg, so the card-type arrow and that image are the same
        // view.
        kplx_img = quickSnapLayout.findViewById(R.id.level_zk_img);
        collect_img = quickSnapLayout.findViewById(R.id.collect_img_7f0802d5);
        snapTypeLl = quickSnapLayout.findViewById(R.id.snap_type_ll);
        kplx = quickSnapLayout.findViewById(R.id.expand_panel);
        collectStatuLl = quickSnapLayout.findViewById(R.id.collect_statu_ll);

        filterAllLl = quickSnapLayout.findViewById(R.id.filter_all_ll);
        updateStatuLlAll = quickSnapLayout.findViewById(R.id.update_statu_ll_all);
        levelKtImgAll = quickSnapLayout.findViewById(R.id.level_kt_img_all);
        snapTjztPAll = quickSnapLayout.findViewById(R.id.snap_tjzt_pall);
        allFilterViews.clear();
        allFilterViews.add(ytjTvAll = quickSnapLayout.findViewById(R.id.ytj_tv_all));
        allFilterViews.add(wtjTvAll = quickSnapLayout.findViewById(R.id.wtj_tv_all));

        filterTaskLl = quickSnapLayout.findViewById(R.id.filter_task_ll);
        updateStatuLlTask = quickSnapLayout.findViewById(R.id.update_statu_ll_task);
        levelKtImgTask = quickSnapLayout.findViewById(R.id.level_kt_img_task);
        snapTjztPTask = quickSnapLayout.findViewById(R.id.snap_tjzt_ptask);
        loc_recylcer_task = quickSnapLayout.findViewById(R.id.loc_recylcer_task_7f0807eb);
        loc_recylcer_task.setLayoutManager(new GridLayoutManager(mContext, 2));
        // Task names are read once here. refreshTaskNames and opening the task filter later merge
        // in names added since.
        GalleryDbManager.getInstance(mContext).loadTaskNames(taskNames, error);
        taskLocAdapter = new TaskNameAdapter(mContext, taskNames);
        loc_recylcer_task.setAdapter(taskLocAdapter);
        taskFilterViews.clear();
        taskFilterViews.add(ytjTvTask = quickSnapLayout.findViewById(R.id.ytj_tv_task));
        taskFilterViews.add(wtjTvTask = quickSnapLayout.findViewById(R.id.wtj_tv_task));

        filterShareLl = quickSnapLayout.findViewById(R.id.filter_share_ll);
        updateStatuLlShare = quickSnapLayout.findViewById(R.id.update_statu_ll_share);
        levelKtImgShare = quickSnapLayout.findViewById(R.id.level_kt_img_share);
        snapTjztPShare = quickSnapLayout.findViewById(R.id.snap_tjzt_pshare);
        shareFilterViews.clear();
        shareFilterViews.add(ytjTvShare = quickSnapLayout.findViewById(R.id.ytj_tv_share));
        shareFilterViews.add(wtjTvShare = quickSnapLayout.findViewById(R.id.wtj_tv_share));

        bottomLayout = quickSnapLayout.findViewById(R.id.bottom_layout_7f08019d);
        // Each section header toggles its detail panel and swaps the arrow image between two
        // resources to show the expanded or collapsed state.
        updateStatuLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tjzt.getVisibility() == View.VISIBLE) {
                    tjzt.setVisibility(View.GONE);
                    tjzt_img.setImageResource(2131165323);
                } else {
                    tjzt.setVisibility(View.VISIBLE);
                    tjzt_img.setImageResource(2131165326);
                }
            }
        });
        snapTypeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (kplx.getVisibility() == View.VISIBLE) {
                    kplx.setVisibility(View.GONE);
                    kplx_img.setImageResource(2131165323);
                } else {
                    kplx.setVisibility(View.VISIBLE);
                    kplx_img.setImageResource(2131165326);
                }
            }
        });
        collectStatuLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (snapFavorite.getVisibility() == View.VISIBLE) {
                    snapFavorite.setVisibility(View.GONE);
                    collect_img.setImageResource(2131165323);
                } else {
                    snapFavorite.setVisibility(View.VISIBLE);
                    collect_img.setImageResource(2131165326);
                }
            }
        });

        // The chip order here does not matter for filtering. Confirm and open match chips by their
        // trimmed text.
        views.clear();
        views.add(ytjTv = quickSnapLayout.findViewById(R.id.ytj_tv_7f0810c8));
        views.add(wtjTv = quickSnapLayout.findViewById(R.id.wtj_tv_7f0810ac));
        views.add(ssp_my = quickSnapLayout.findViewById(R.id.ssp_my_7f080b1c));
        views.add(ssp_share = quickSnapLayout.findViewById(R.id.ssp_share_7f080b1d));

        snapKplxP = quickSnapLayout.findViewById(R.id.expand_panel);
        views.add(sddyTv = quickSnapLayout.findViewById(R.id.sddy_tv_7f080a90));
        views.add(jcjdTv = quickSnapLayout.findViewById(R.id.jcjd_tv_7f080737));
        views.add(nfspTv = quickSnapLayout.findViewById(R.id.nfsp_tv_7f08094a));
        views.add(phjgTv = quickSnapLayout.findViewById(R.id.phjg_tv_7f0809a4));
        views.add(gdbhTv = quickSnapLayout.findViewById(R.id.gdbh_tv_7f0804a7));
        views.add(zzxmgzTv = quickSnapLayout.findViewById(R.id.zzxmgz_tv_7f0810e8));
        views.add(tdwfxcTv = quickSnapLayout.findViewById(R.id.tdwfxc_tv_7f080bde));
        views.add(kswfxcTv = quickSnapLayout.findViewById(R.id.kswfxc_tv_7f08073f));
        views.add(dzzhyhxcTv = quickSnapLayout.findViewById(R.id.dzzhyhxc_tv_7f080386));
        views.add(clbzxcTv = quickSnapLayout.findViewById(R.id.clbzxc_tv_7f08023d));
        views.add(qtTv = quickSnapLayout.findViewById(R.id.qt_tv_7f0809f4));

        collectZtImg = quickSnapLayout.findViewById(R.id.collect_img_7f0802d5);
        snapFavorite = quickSnapLayout.findViewById(R.id.snap_favorite);
        snapCheck = quickSnapLayout.findViewById(R.id.snap_check_7f080aee);
        reset = quickSnapLayout.findViewById(R.id.clear_filter_button);
        ok = quickSnapLayout.findViewById(R.id.confirm_filter_button);

        orTitleTv.setText("随手拍结果");
        orTitleRightIv.setVisibility(View.VISIBLE);
        orTitleRightIv.setImageResource(2131166181);
        orTitleRightTv.setVisibility(View.VISIBLE);
        orTitleRightTv.setText("同步云盘");

        // Both buttons go through the standard back button, so the manage-mode and back logic
        // stays in onClick. Only needBackToCloud differs, and backBtnClick reads it.
        andBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                needBackToCloud = false;
                orTitleBack.callOnClick();
            }
        });

        andCloudView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                needBackToCloud = true;
                orTitleBack.callOnClick();
            }
        });

        // Both the middle sync view and the custom title's right button forward to the standard
        // right button, whose click starts sync.
        midSyncView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orTitleRightView.callOnClick();
            }
        });

        andTitleRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orTitleRightView.callOnClick();
            }
        });

        orTitleBack.setOnClickListener(this);
        orTitleRightView.setOnClickListener(this);
        snapName.setOnClickListener(this);
        snapTime.setOnClickListener(this);
        snapFilter.setOnClickListener(this);
        newAddSnap.setOnClickListener(this);
        upCouldSnap.setOnClickListener(this);
        delLayout.setOnClickListener(this);
        filterFrame.setOnClickListener(this);
        // Consuming touches inside the panel keeps them from reaching filterFrame, whose click
        // closes the panel.
        filterParentLl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });  //布局拦截触摸，不传递下去

        ytjTv.setOnClickListener(this);
        wtjTv.setOnClickListener(this);
        ssp_my.setOnClickListener(this);
        ssp_share.setOnClickListener(this);
        sddyTv.setOnClickListener(this);
        jcjdTv.setOnClickListener(this);
        nfspTv.setOnClickListener(this);
        phjgTv.setOnClickListener(this);
        gdbhTv.setOnClickListener(this);
        zzxmgzTv.setOnClickListener(this);
        tdwfxcTv.setOnClickListener(this);
        kswfxcTv.setOnClickListener(this);
        dzzhyhxcTv.setOnClickListener(this);
        clbzxcTv.setOnClickListener(this);
        qtTv.setOnClickListener(this);
        snapFavorite.setOnClickListener(this);

        for (View v : allFilterViews) {
            v.setOnClickListener(this);
        }
        for (View v : taskFilterViews) {
            v.setOnClickListener(this);
        }
        for (View v : shareFilterViews) {
            v.setOnClickListener(this);
        }

        reset.setOnClickListener(this);
        ok.setOnClickListener(this);
        // Pull-to-refresh waits one second, reloads on the main thread and stops the spinner. This
        // timer is not added to compositeDisposable.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                io.reactivex.Observable.timer(1L, TimeUnit.SECONDS)
                        .compose(RxJavaUtil.transformerToMain())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) {
                                initDatas();
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
            }
        });

        swipeRefreshLayout.setColorSchemeColors(
                mContext.getResources().getColor(2131034154),
                mContext.getResources().getColor(2131034171),
                mContext.getResources().getColor(2131034324));

        initRecycler();
        synWarringRl = quickSnapLayout.findViewById(R.id.syn_warring_rl);  //同步提示布局
        uploadInfoContent = quickSnapLayout.findViewById(R.id.guide_text);   //同步提示的内容
        comformTv = quickSnapLayout.findViewById(R.id.guide_close_button);  //同步提示下面确定按钮
        synStartTv = quickSnapLayout.findViewById(R.id.syn_start_tv);   //同步提示里的 立即同步
        // Closing the tip stores the first-sync flag as false, so showLayout does not show it
        // again.
        comformTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                synWarringRl.setVisibility(View.GONE);
                SharedPrefrencesUtil.saveData(mContext, "FRISTACTION", "fristSyn", false);
            }
        });

        synStartTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                synWarringRl.setVisibility(View.GONE);
                SharedPrefrencesUtil.saveData(mContext, "FRISTACTION", "fristSyn", false);
                if (orTitleRightTv != null) {
                    orTitleRightTv.callOnClick();
                }
            }
        });

        // Clearing the search box reloads at once with the now empty search text.
        et_searchkey
                .setOnClearListener(new GwEditText.OnClearListener() {

                    @Override
                    public void OnClear() {
                        searchByName();
                    }
                });
        tv_search.setOnClickListener(this);
    }

    /**
     * Loads the next page, with the page index taken from the current size. For example, 40 loaded
     * rows give page 2. The query runs inside an Observable composed with
     * RxJavaUtil.transformerToMain. When online, drone counts are refreshed for the new rows only.
     * The rows are then appended, and loading more is re-enabled only after a full page of 20.
     */
    private void loadMoreDatas() {
        final int page = galleries.size() / 20;
        Disposable disposal = io.reactivex.Observable.create(new ObservableOnSubscribe<List<Gallery>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Gallery>> emitter) throws Exception {
                List<Gallery> list = new ArrayList<>();
                int num = GalleryDbManager.getInstance(mContext)
                        .queryGalleries(CURRENT_TYPE, list, filterBean, et_searchkey.getText().toString().trim(), isCollect, page, error);
                // Written from inside the subscription, together with the query that used the same
                // isCollect value.
                organCollect = isCollect;
                if (num != -1) {
                    emitter.onNext(list);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Throwable(error.toString()));
                }
            }
        }).compose(RxJavaUtil.transformerToMain())
                .subscribe(new Consumer<List<Gallery>>() {
                    @Override
                    public void accept(final List<Gallery> moreGalleries) throws Exception {
                        if (galleries.size() != 0 && mApp.isOnlineLogin() && ConnectUtil.isNetworkConnected(mContext)) {
                            //在线登录且有网时，获取无人机模块的布控次数
                            final HashMap times = new HashMap<>();
                            //拼接新加载的随手拍id
                            final StringBuilder galleryids = new StringBuilder();
                            for (Gallery gallery : moreGalleries) {
                                galleryids.append(gallery.getId());
                                galleryids.append(",");
                            }
                            if (galleryids.length() > 0)
                                galleryids.deleteCharAt(galleryids.length() - 1);

                            if (mProgress == null)
                                mProgress = new ProgressDialog(mContext);
                            mProgress.setCancelable(false);
                            mProgress.setCanceledOnTouchOutside(false);
                            mProgress.setMessage("请稍后...");
                            mProgress.show();
                            ThreadUtil.runOnSubThreadC(new Runnable() {
                                @Override
                                public void run() {
                                    final boolean droneFlag = mApp
                                            .getSurveyLogic().getDroneTime(
                                                    galleryids.toString(), times, error);

                                    ThreadUtil.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mProgress != null && mProgress.isShowing()) {
                                                mProgress.dismiss();
                                            }
                                            // The wrapper's loading state is finished even on
                                            // failure, so the footer stops, but the page is not
                                            // appended.
                                            if (!droneFlag) {
                                                loadMoreAdapter.loadingComplete();
                                                ToastUtil.showMsgInCenterLong(
                                                        mContext, error.toString());
                                            } else {
                                                for (Gallery item : moreGalleries) {
                                                    //判断当前数据的droneTime是否小于布控次数
                                                    //若小于，则更新为大的
                                                    if (item.getDroneTime() < StringUtil
                                                            .getLong(String.valueOf(times.get(item.getId())), 0L)) {
                                                        item.setDroneState(1);
                                                        item.setDroneTime(StringUtil.getLong(String.valueOf(times.get(item.getId())), 0L));
                                                        GalleryDbManager
                                                                .getInstance(
                                                                        mContext
                                                                                .getApplicationContext())
                                                                .updateDroneState(null, item.getId(),
                                                                        item.getDroneState(), item.getDroneTime(), error);
                                                        //将状态改为未提交
                                                        if (GalleryDbManager.getInstance(
                                                                mContext)
                                                                .updateApplyState(
                                                                        item.getId(), false, error)) {
                                                            item.setApply(false);
                                                        }
                                                        //修改随手拍信息表更新时间
                                                        if (!GalleryDbManager.getInstance(mContext).updateBizTime(item.getBizid(), item.getId(), String.valueOf(System.currentTimeMillis()), error)) {
                                                            Log.e("haha", "backBtnClick: " + error);
                                                        }
                                                    }
                                                }
                                                loadMoreAdapter.loadingComplete();
                                                if (moreGalleries.size() != 20) {
                                                    loadMoreAdapter.setLoadMore(false);
                                                } else {
                                                    loadMoreAdapter.setLoadMore(true);
                                                }
                                                galleries.addAll(moreGalleries);
                                                snapAdapter.setItems(galleries);
                                                loadMoreAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            loadMoreAdapter.loadingComplete();
                            if (moreGalleries.size() != 20) {
                                loadMoreAdapter.setLoadMore(false);
                            } else {
                                loadMoreAdapter.setLoadMore(true);
                            }
                            galleries.addAll(moreGalleries);
                            snapAdapter.setItems(galleries);
                            loadMoreAdapter.notifyDataSetChanged();
                            if (!mApp.isOnlineLogin()) {
                                ToastUtil.showMsg(
                                        mContext,
                                        "离线登录状态，不支持使用该功能!");
                                return;
                            }
                            if (!ConnectUtil
                                    .isNetworkConnected(mContext)) {
                                ToastUtil.showMsg(mContext,
                                        "当前网络连接不可用，请打开网络后再重试！");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
        // Tracked, so destroyLayout disposes a page still loading for a screen that is gone.
        compositeDisposable.add(disposal);
    }

    /**
     * Makes taskNames match the database by task name while keeping the existing beans, so their
     * selected flags survive. New names are added, and names gone from the database are removed.
     * For example, current A,B and database B,C end as B,C. The adapter is updated only when
     * something changed.
     */
    private void refreshTaskNames() {
        List<TaskNameBean> beans = new ArrayList<>();
        if (GalleryDbManager.getInstance(mContext).loadTaskNames(beans, error)) {
            boolean hasChanged = false;
            for (TaskNameBean iBean : beans) {
                boolean hasSame = false;
                for (TaskNameBean jBean : taskNames) {
                    if (jBean.getTaskName().equals(iBean.getTaskName())) {
                        hasSame = true;
                        break;
                    }
                }
                if (!hasSame) {
                    taskNames.add(iBean);
                    hasChanged = true;
                }
            }

            Iterator<TaskNameBean> iterator = taskNames.iterator();
            while (iterator.hasNext()) {
                TaskNameBean jBean = iterator.next();
                boolean hasSame = false;
                for (TaskNameBean iBean : beans) {
                    if (jBean.getTaskName().equals(iBean.getTaskName())) {
                        hasSame = true;
                        break;
                    }
                }
                if (!hasSame) {
                    iterator.remove();
                    hasChanged = true;
                }
            }

            if (hasChanged) {
                taskLocAdapter.updateData(taskNames);
            }
        }
    }

    /**
     * Reloads page 0. initDatas reads the trimmed search text itself.
     */
    private void searchByName() {
        initDatas();
    }

    private void sharePdf(String path) {
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
        Uri uri = Uri.fromFile(new File(path));
        share_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share_intent.setType("*/*");  //设置分享内容的类型
        share_intent.putExtra(Intent.EXTRA_STREAM, uri);
        // 微信
        share_intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        // qq
        share_intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
        //创建分享的Dialog
        share_intent = Intent.createChooser(share_intent, "分享");
        mContext.startActivity(share_intent);
    }

    /**
     * Two-button confirmation with 否 as the negative button and 是 as the positive one. Each
     * listener must dismiss the dialog itself. The size is set after show().
     */
    private void showComfrimDlg(String msg,
                                TitleMessageDialog.TitleMessageDialogListener listener) {
        TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, msg, 2);
        dialog.setCallback(listener);
        dialog.setButtonTexts("否", "是");
        dialog.show();
        dialog.setSize(0.85d, 0.22d);
    }

    private void showPopupWindow(View anchorView) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.layout_quick_snap_view, null);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_7f0809e2);
        LinearLayout linearLayout = view.findViewById(R.id.linear_layout_7f08078a);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        popAdapter = new com.wenld.multitypeadapter.CommonAdapter<SortOption>(mContext, SortOption.class, R.layout.layout_quick_snap_pop_adapter) {
            @Override
            protected void convert(com.wenld.multitypeadapter.base.ViewHolder holder, final SortOption item, int position) {
                View select = holder.getView(2131232158);
                TextView info = (TextView) holder.getView(2131233007);

                select.setSelected(item.selected);
                info.setText(item.label);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for (SortOption option : sortBeans) {
                            option.selected = option.label.equals(item.label);
                        }

                        popAdapter.notifyDataSetChanged();

                        io.reactivex.Observable.timer(200L, TimeUnit.MILLISECONDS)
                                .compose(RxJavaUtil.transformerToMain())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) {
                                        popupWindow.dismiss();
                                    }
                                });
                    }
                });
            }
        };

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        recyclerView.setAdapter(popAdapter);
        popAdapter.setItems(sortBeans);

        popupWindow.setFocusable(true);
        PopupWindowUtil.showAsDropDown(popupWindow, anchorView, 0, 2, Gravity.BOTTOM);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (sortBeans != null) {
                    for (SortOption option : sortBeans) {
                        if (option.selected) {
                            snapTimeTv.setText(option.label);
                            sortImgTime.setImageResource(2131166949);
                            if (option.label.equals("时间从远到近")) {
                                filterBean.setSort(FilterBean.SortInfo.ASC);
                            } else {
                                filterBean.setSort(FilterBean.SortInfo.DESC);
                            }
                            initDatas();
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds a full-screen share popup for one gallery. hasShape and hasCloud are reset and then
     * worked out from the local cloud database, and they decide the archive route in
     * ArchiveClickListener. Upload opens ShareActivity with code 1, and tapping the background
     * dismisses the popup.
     */
    private void showSharePopupWindow(View parentView, final Gallery gallery) {
        popView = LayoutInflater.from(
                mContext).inflate(
                R.layout.layout_quick_snap_pop_view, null);
        ImageView downLoadOriImg = popView.findViewById(R.id.down_load_ori_img);
        View downLoadOriBtn = popView.findViewById(R.id.down_load_ori_btn);
        ImageView downLoadPdfImg = popView.findViewById(R.id.down_load_pdf_img);
        View uploadsnapBtn = popView.findViewById(R.id.uploadsnap_btn);
        View copySnapBtn = popView.findViewById(R.id.copy_snap_btn);
        View fileSnapBtn = popView.findViewById(R.id.file_snap_btn);

        RecyclerView appRecyclerView = popView.findViewById(R.id.app_recycler_view);
        appRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        Button cancelButton = popView.findViewById(R.id.cancel_button_7f0801d3);

        hasCloud = false;
        hasShape = false;

        if (gallery.getShape() != null && !gallery.getShape().equals("")) {
            hasShape = true;
            if (!TextUtils.isEmpty(gallery.getRequestId())) {
                CloudServiceRoot query = new CloudServiceRoot();
                query.setRequestId(gallery.getRequestId());
                if (CloudDbManager.getInstance(mContext).getRootCloudQueryFromDbByRequestId(query, error)
                        && CollectionUtil.isNotEmpty(query.getCloudServices())) {
                    for (CloudService cloudService : query.getCloudServices()) {
                        if (cloudService.state == 1) {
                            hasCloud = true;
                            break;
                        }
                    }
                }
            }
        }

        // The archive button starts unselected, so the template panel opens collapsed on each new
        // popup.
        downLoadOriBtn.setSelected(false);
        downLoadOriBtn.setOnClickListener(new ArchiveClickListener(downLoadOriBtn, copySnapBtn, fileSnapBtn, gallery, appRecyclerView, cancelButton));
        uploadsnapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupShareWindow.dismiss();
                ShareActivity.start(mContext, 1, gallery);
            }
        });

        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupShareWindow.dismiss();
            }
        });
        popupShareWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupShareWindow.setFocusable(true);
        popupShareWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupShareWindow.showAtLocation(parentView, Gravity.START
                | Gravity.TOP, 0, 0);
    }

    /**
     * Applies one server operation record during the incremental sync. Object type 1 is a gallery
     * and 3 is media, and operation types 1, 2 and 3 are create, edit and delete. Any database or
     * cloud-fetch failure throws, so the Rx chain ends in synFailed. Every path that does not
     * throw returns true.
     */
    private boolean synDownIncrementGallery(OperRecordListNetBean.OperRecordNetBean operRecordNetBean, List<OperRecord> localRecords) throws Exception {
        if (operRecordNetBean.getObjtype() == 1) {
            if (operRecordNetBean.getOpttype() == 1) {
                //新建，直接导入
                if (!GalleryDbManager.getInstance(mContext).applyNetRecord(operRecordNetBean, error)) {
                    Log.e("haha", "synIncrement: " + error);
                    throw new Exception(error.toString());
                }

                Gallery gallery = operRecordNetBean.getGallery();
                if (gallery == null) {
                    return true;
                }

                // Cloud-fetch rule, repeated in each gallery branch. A request id with no cloud id
                // and no web cloud id fetches by request id. Otherwise the cloud id and the VIP
                // cloud id are fetched, and the web cloud id only when both are empty. For
                // example, cloud c1, no VIP id and web w1 fetch only c1.
                if (!TextUtils.isEmpty(gallery.getRequestId())
                        && TextUtils.isEmpty(gallery.getCloudId())
                        && TextUtils.isEmpty(gallery.getWebCloudId())) {
                    synGalleryCloudByRequestId(gallery.getRequestId(), gallery.getId());
                    return true;
                }

                synGalleryCloud(gallery.getCloudId(), gallery.getId());
                synGalleryCloud(gallery.getVipCloudId(), gallery.getId());
                if (TextUtils.isEmpty(gallery.getCloudId())
                        && TextUtils.isEmpty(gallery.getVipCloudId())) {
                    synGalleryCloud(gallery.getWebCloudId(), gallery.getId());
                }

                return true;
            }

            // Edit conflicts are resolved against local records for the same gallery. A local
            // delete wins and nothing is applied. A local edit with a later time wins. Otherwise
            // the server edit is applied under the local record's id. A matching local record of
            // another type still counts as found, so nothing is imported.
            if (operRecordNetBean.getOpttype() == 2) {
                //修改
                if (CollectionUtil.isNotEmpty(localRecords)) {
                    boolean foundSame = false;
                    for (OperRecord localRecord : localRecords) {
                        if (localRecord.getObjType() != 1
                                || !localRecord.getObjId().equals(operRecordNetBean.getObjid())) {
                            continue;
                        }

                        foundSame = true;
                        if (localRecord.getOperType() == 3) {
                            break;
                        }

                        if (localRecord.getOperType() == 2) {
                            // Times are milliseconds in text. A local 2000 against a server 1500
                            // keeps local data, and an equal time goes to the server.
                            if (StringUtil.getLong(localRecord.getOperTime())
                                    > StringUtil.getLong(operRecordNetBean.getOpttime())) {
                                //本地编辑记录比服务器返回的更晚，数据以本地为准，不需要更新
                                break;
                            }

                            //服务器返回的编辑记录比本地的更晚，以服务器为准，更新本地数据库记录
                            if (!GalleryDbManager.getInstance(mContext)
                                    .applyNetRecordWithId(operRecordNetBean, localRecord.getId(), error)) {
                                Log.e("haha", "synIncrement: " + error);
                                throw new Exception(error.toString());
                            }

                            Gallery gallery = operRecordNetBean.getGallery();
                            if (gallery == null) {
                                return true;
                            }

                            if (!TextUtils.isEmpty(gallery.getRequestId())
                                    && TextUtils.isEmpty(gallery.getCloudId())
                                    && TextUtils.isEmpty(gallery.getWebCloudId())) {
                                synGalleryCloudByRequestId(gallery.getRequestId(), gallery.getId());
                                return true;
                            }

                            synGalleryCloud(gallery.getCloudId(), gallery.getId());
                            synGalleryCloud(gallery.getVipCloudId(), gallery.getId());
                            if (TextUtils.isEmpty(gallery.getCloudId())
                                    && TextUtils.isEmpty(gallery.getVipCloudId())) {
                                synGalleryCloud(gallery.getWebCloudId(), gallery.getId());
                            }

                            return true;
                        }
                    }

                    if (foundSame) {
                        return true;
                    }
                }
                //本地未包含，直接导入
                if (!GalleryDbManager.getInstance(mContext)
                        .applyNetRecordWithId(operRecordNetBean, null, error)) {
                    Log.e("haha", "synIncrement: " + error);
                    throw new Exception(error.toString());
                }

                Gallery gallery = operRecordNetBean.getGallery();
                if (gallery == null) {
                    return true;
                }

                if (!TextUtils.isEmpty(gallery.getRequestId())
                        && TextUtils.isEmpty(gallery.getCloudId())
                        && TextUtils.isEmpty(gallery.getWebCloudId())) {
                    synGalleryCloudByRequestId(gallery.getRequestId(), gallery.getId());
                    return true;
                }

                synGalleryCloud(gallery.getCloudId(), gallery.getId());
                synGalleryCloud(gallery.getVipCloudId(), gallery.getId());
                if (TextUtils.isEmpty(gallery.getCloudId())
                        && TextUtils.isEmpty(gallery.getVipCloudId())) {
                    synGalleryCloud(gallery.getWebCloudId(), gallery.getId());
                }

                return true;
            }

            if (operRecordNetBean.getOpttype() == 3) {
                //删除
                if (!GalleryDbManager.getInstance(mContext).deleteGallery(operRecordNetBean.getObjid(), error)) {
                    Log.e("haha", "synIncrement: " + error);
                    throw new Exception(error.toString());
                }

                return true;
            }
        } else if (operRecordNetBean.getObjtype() == 3) {
            if (operRecordNetBean.getOpttype() == 1) {
                Media media = operRecordNetBean.getMedia();
                if (media == null) {
                    return true;
                }

                // When the SP_SNAP preference is 2 and a server path exists, the file is
                // downloaded into gallery/media/<galleryId> under the user path. The name is
                // <galleryId>_<millis>, with .mp3 for type 3, .mp4 for type 2 and .jpg otherwise.
                // Only a successful download sets the local path and the applied flag. The media
                // row is saved either way.
                if ((Integer) SharedPrefrencesUtil.getData(mContext, "user", "SP_SNAP", 1) == 2
                        && !TextUtils.isEmpty(media.getServerpath())) {
                    String file_save_path = SurveyApp.USER_PATH + File.separator + "gallery" + File.separator + "media" + File.separator + media.getGalleryOrDailyTaskId();
                    String fileName;
                    int mediaType = media.getType();
                    if (mediaType == 3) {
                        fileName = media.getGalleryOrDailyTaskId() + "_" + System.currentTimeMillis() + ".mp3";
                    } else if (mediaType == 2) {
                        fileName = media.getGalleryOrDailyTaskId() + "_" + System.currentTimeMillis() + ".mp4";
                    } else {
                        fileName = media.getGalleryOrDailyTaskId() + "_" + System.currentTimeMillis() + ".jpg";
                    }

                    boolean flage = mApp.getSurveyLogic().downloadFile(media.getServerpath(), fileName, file_save_path, error);
                    if (flage) {
                        media.setLocalPath(file_save_path + File.separator + fileName);
                        media.setApplied(true);
                    }
                }

                if (!GalleryDbManager.getInstance(mContext).saveMedia(media, null, false, error)) {
                    Log.e("haha", "synIncrement: " + error);
                    throw new Exception(error.toString());
                }

                return true;
            }

            // Media delete needs both the media id and its parent gallery id.
            if (operRecordNetBean.getOpttype() == 3) {
                if (!GalleryDbManager.getInstance(mContext)
                        .deleteMediaRecord(operRecordNetBean.getObjid(), operRecordNetBean.getParentobjid(), error)) {
                    Log.e("haha", "synIncrement: " + error);
                    throw new Exception(error.toString());
                }

                return true;
            }
        }

        // Other object or operation types are accepted and left alone, so they still count as
        // processed.
        return true;
    }

    /**
     * Common end of a failed sync: close the dialog, show the reason, and re-enable the cloud
     * result loop that sync turned off. It does not change continueSyn or isArchiveSharing.
     */
    final void synFailed(CharSequence text) {
        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }

        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
        CloudServicesMgr.NEED_LOOP_NEW_CLOUD_RESULT = true;
    }

    private void synFullVolume() {
        NetworkApiClient ApiClient = NetworkApiClient.getInstance();
        SurveyLogic surveyLogic = mApp.getSurveyLogic();
        ApiClient.getRaw(surveyLogic.getUrlPrefix(), "/jctb/getBasicListForApp.action?page=1&rows=30000").compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String json) {
                SynGalleryNetBean synGalleryNetBean = JSON.parseObject(json, SynGalleryNetBean.class);
                if (synGalleryNetBean != null) {
                    if (synGalleryNetBean.getStatus().equalsIgnoreCase("OK")) {
                        List<SynGalleryNetBean.RowsBean> data = synGalleryNetBean.getRows();
                        if (data == null)
                            data = new ArrayList<>();
                        List<SynGalleryNetBean.RowsBean> dataInsert = new ArrayList<>();
                        if (GalleryDbManager.getInstance(mContext).mergeGalleries(dataInsert, data, error)) {
                            data.addAll(dataInsert);
                        }
                        uploadDialog.updateProgress(0, data.size());
                        synGallerys(data);
                    } else {
                        if (uploadDialog != null) {
                            uploadDialog.dismiss();
                        }
                        Toast.makeText(mContext, synGalleryNetBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        uploadDialog.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (synDisposable != null && !synDisposable.isDisposed()) {
                    synDisposable.dispose();
                    if (uploadDialog != null) {
                        uploadDialog.dismiss();
                    }
                    initDatas();
                }
            }
        });
    }

    /**
     * Full sync used when no sync ids exist. All server rows are fetched in one request of up to
     * 30000 rows and merged with local data. Rows the merge puts in dataInsert are appended, and
     * the list goes to synGallerys. A throw inside the success consumer is passed to the error
     * consumer, so parse, merge and status failures all end in synFailed.
     */
    private void synFullVolume2() {
        NetworkApiClient ApiClient = NetworkApiClient.getInstance();
        SurveyLogic surveyLogic = mApp.getSurveyLogic();
        final Disposable subscription = ApiClient.getRaw(surveyLogic.getUrlPrefix(), "/jctb/getBasicListForApp.action?page=1&rows=30000")
                .compose(RxJavaUtil.transformerToMain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String json) throws Exception {
                        SynGalleryNetBean synGalleryNetBean = JSON.parseObject(json, SynGalleryNetBean.class);
                        if (synGalleryNetBean == null) {
                            throw new Exception("解析json失败：" + json);
                        }

                        if (synGalleryNetBean.getStatus().equalsIgnoreCase("OK")) {
                            List<SynGalleryNetBean.RowsBean> data = synGalleryNetBean.getRows();
                            if (data == null)
                                data = new ArrayList<>();
                            List<SynGalleryNetBean.RowsBean> dataInsert = new ArrayList<>();
                            if (GalleryDbManager.getInstance(mContext)
                                    .mergeGalleries(dataInsert, data, error)) {
                                data.addAll(dataInsert);
                            } else {
                                throw new Exception("获取本地信息失败：" + error);
                            }

                            uploadDialog.updateProgress(0, data.size());
                            synGallerys(data);
                        } else {
                            throw new Exception("获取信息失败：" + synGalleryNetBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        synFailed(throwable.getMessage());
                    }
                });
        // Cancel stops both the list request and the per-row sync, re-enables the cloud loop and
        // reloads what is stored locally so far.
        uploadDialog.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subscription != null && !subscription.isDisposed()) {
                    subscription.dispose();
                }
                if (synDisposable != null && !synDisposable.isDisposed()) {
                    synDisposable.dispose();
                }
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                CloudServicesMgr.NEED_LOOP_NEW_CLOUD_RESULT = true;
                initDatas();
            }
        });
    }

    /**
     * Copies one cloud query result for a gallery into the local cloud database. Empty ids and ids
     * already stored are skipped. A null result throws only when the buffer holds text. The
     * service is saved with type 2, state 0 and the gallery as mission, and then its data file is
     * downloaded and imported. An empty file sets state 3. Download and import failures are only
     * logged.
     */
    private void synGalleryCloud(String cloudId, String galleryId) throws Exception {
        if (TextUtils.isEmpty(cloudId))
            return;
        //本地已存在该云查询则不再同步
        if (CloudDbManager.getInstance(mContext).isExistCloudId(cloudId, error))
            return;

        CloudService cloudService = mApp.getSurveyLogic().getCloudResultById(cloudId, error);
        if (cloudService == null) {
            if (error.length() > 0) {
                throw new Exception("获取云查询信息失败：" + error);
            }
            return;
        }

        cloudService.type = 2;
        cloudService.state = 0;
        cloudService.missionId = galleryId;

        if (!CloudDbManager.getInstance(mContext).addNewCloudToDb(cloudService, error)) {
            Log.e("haha", "synGalleryCloud : " + error);
            throw new Exception("云查询写入失败：" + error);
        }
        if (TextUtils.isEmpty(cloudService.url)) {
            return;
        }

        //下载云查询数据文件
        if (!mApp.getSurveyLogic().downloadCloudResult(cloudService.id, cloudService.url, error)) {
            Log.e("haha", "synGalleryCloud downloadCloudResult: " + error);
            return;
        }

        // downloadCloudResult is expected to leave the file at <cloud temp path>/<service id>.db,
        // and this check confirms it before the size test.
        String downloadCloudFile = SurveyApp.CLOUD_TEMP_PATH + File.separator + cloudService.id + ".db";
        if (!FileUtil.isFileExist(downloadCloudFile)) {
            Log.e("haha", "synGalleryCloud: " + "数据下载失败" + error);
            return;
        }

        try {
            if (FileUtil.getFileSize(downloadCloudFile) == 0) {
                cloudService.state = 3;

                if (!CloudDbManager.getInstance(mContext).updateCloudAnalyzeState(cloudService, error)) {
                    Log.e("haha", "run: " + error);
                }

                return;
            }
        } catch (IOException ex) {
            //获取本地文件大小失败，跳过
            Log.e("haha", "synGalleryCloud: " + "获取文件大小失败：" + ex.getMessage());
            return;
        }

        //导入数据
        if (!CloudDbManager.getInstance(mContext).importCloudFromDownload(mApp.getCloudNodeList(), downloadCloudFile, error)) {
            Log.e("haha", "synGalleryCloud: " + "云查询数据导入失败：" + error);
        }
    }

    /**
     * Expands a request id into its cloud services and syncs each by id. A failed or empty list
     * call returns quietly without throwing.
     */
    private void synGalleryCloudByRequestId(String requestId, String galleryId) throws Exception {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }

        List<CloudService> cloudServices = new ArrayList<>();
        if (!mApp.getSurveyLogic().getCloudServicesByRequestId(requestId, cloudServices, error)) {
            return;
        }

        if (CollectionUtil.isEmpty(cloudServices)) {
            return;
        }

        for (CloudService cloudService : cloudServices) {
            synGalleryCloud(cloudService.id, galleryId);
        }
    }

    /**
     * Full sync of each server row in order. map uploads rows whose local copy changed, or that
     * are flagged for upload, through GalleryShareHelper, one upload at a time under the
     * continueSyn gate. flatMap writes rows without an upload into the local database and fetches
     * their cloud results. The subscriber counts rows, and after the last one stores the current
     * time as the sync time and reloads.
     */
    private void synGallerys(List<SynGalleryNetBean.RowsBean> synGalleryNetBeen) {
        if (CollectionUtil.isEmpty(synGalleryNetBeen)) {
            if (uploadDialog != null) {
                uploadDialog.dismiss();
            }
            Toast.makeText(mContext, "个人云盘没有上传数据！", Toast.LENGTH_SHORT).show();
            CloudServicesMgr.NEED_LOOP_NEW_CLOUD_RESULT = true;
            return;
        }

        totalSize = synGalleryNetBeen.size();
        currentNum = 0;
        synDisposable = io.reactivex.Observable.fromIterable(synGalleryNetBeen)
                .map(new Function<SynGalleryNetBean.RowsBean, SynGalleryNetBean.RowsBean>() {
                    @Override
                    public SynGalleryNetBean.RowsBean apply(SynGalleryNetBean.RowsBean rowsBean) throws Exception {
                        Log.i("haha", "syn map: " + currentNum + ", " + (Looper.getMainLooper() == Looper.myLooper()));
                        long lastTime = rowsBean.getTime();
                        String galleryId = rowsBean.getId();
                        // A row counts as changed when the local gallery differs from the server
                        // time. The buffer is emptied first, so only text from this check aborts
                        // the sync here.
                        error.setLength(0);
                        boolean changed = GalleryDbManager.getInstance(mContext).isGalleryChanged(galleryId, "" + lastTime, error);
                        if (error.length() > 0)
                            throw new Exception("检测上传失败：" + error);
                        if (changed || rowsBean.isNeedUpload()) {
                            rowsBean.setNeedUpload(true);
                            Gallery gallery = new Gallery();
                            gallery.setId(galleryId);
                            if (!GalleryDbManager.getInstance(mContext).loadGalleryInfo(gallery, error)) {
                                throw new Exception("获取随手拍信息失败：" + error);
                            }

                            // 等待上一个随手拍上传完成后再上传
                            boolean flag = true;
                            // Repeats until continueSyn is true, then claims the gate by setting
                            // it false before uploading. The handler reopens it when the previous
                            // upload reports success or failure.
                            while (flag) {
                                if (continueSyn) {
                                    uploadgalleries.clear();
                                    uploadgalleries.add(gallery);
                                    continueSyn = false;
                                    if (!GalleryShareHelper.getInstance(mContext)
                                            .prepareUploadGalleries(error, null, uploadgalleries, null)) {
                                        // The gate is reopened before throwing, because no upload
                                        // was started that would post a message back.
                                        continueSyn = true;
                                        throw new Exception(error.toString());
                                    }

                                    try {
                                        GalleryShareHelper.getInstance(mContext).uploadGalleries(mApp, null, 1,
                                                false, uploadgalleries, null,
                                                handler, error);
                                        // Keeps whatever text the upload left in the buffer on the
                                        // row.
                                        rowsBean.setUploadStr(error.toString());
                                        flag = false;
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        continueSyn = true;
                                        throw new Exception("同步失败：" + ex.getMessage());
                                    }
                                }
                            }
                        }

                        return rowsBean;
                    }
                })
                .flatMap(new Function<SynGalleryNetBean.RowsBean, ObservableSource<SynGalleryNetBean.RowsBean>>() {
                    @Override
                    public ObservableSource<SynGalleryNetBean.RowsBean> apply(SynGalleryNetBean.RowsBean rowsBean) throws Exception {
                        Log.i("haha", "syn flatMap: " + currentNum + ", " + (Looper.getMainLooper() == Looper.myLooper()));
                        // Rows marked for upload in map skip this step, since their local data was
                        // the source of the upload.
                        if (!rowsBean.isNeedUpload()) {
                            Gallery gallery = new Gallery();

                            if (!GalleryDbManager.getInstance(mContext).fillGalleryFromNetRecord(rowsBean, gallery, error)) {
                                LogUtils.e("syn", error.toString());
                                throw new Exception(error.toString());
                            }

                            if (!TextUtils.isEmpty(gallery.getRequestId())
                                    && TextUtils.isEmpty(gallery.getCloudId())
                                    && TextUtils.isEmpty(gallery.getWebCloudId())) {
                                synGalleryCloudByRequestId(gallery.getRequestId(), gallery.getId());
                            } else {
                                synGalleryCloud(gallery.getCloudId(), gallery.getId());
                                synGalleryCloud(gallery.getVipCloudId(), gallery.getId());
                                if (TextUtils.isEmpty(gallery.getCloudId())
                                        && TextUtils.isEmpty(gallery.getVipCloudId())) {
                                    synGalleryCloud(gallery.getWebCloudId(), gallery.getId());
                                }
                            }
                        }

                        return io.reactivex.Observable.just(rowsBean);
                    }
                })
                .compose(RxJavaUtil.transformerToMain())
                .subscribe(new Consumer<SynGalleryNetBean.RowsBean>() {
                    @Override
                    public void accept(SynGalleryNetBean.RowsBean rowsBean) {
                        Log.i("haha", "syn subscribe: " + currentNum + ", " + (Looper.getMainLooper() == Looper.myLooper()));
                        // Counts rows in the order they arrive. Reaching totalSize is the only
                        // completion signal, because no onComplete consumer is given.
                        currentNum++;
                        if (uploadDialog != null) {
                            uploadDialog.updateProgress(currentNum, totalSize);
                            if (currentNum == totalSize) {
                                //更新同步时间
                                if (!GalleryDbManager.getInstance(mContext).updateSyncTime("" + System.currentTimeMillis(), error)) {
                                    Log.e("haha", "run: " + error);
                                }
                                uploadDialog.dismiss();
                                Toast.makeText(mContext, "同步完成！", Toast.LENGTH_SHORT).show();
                                CloudServicesMgr.NEED_LOOP_NEW_CLOUD_RESULT = true;
                                initDatas();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        synFailed("同步失败：" + throwable.getMessage());
                    }
                });
    }

    private void synIncrement(String syncIds) {
        NetworkApiClient apiClient = NetworkApiClient.getInstance();
        SurveyLogic surveyLogic = mApp.getSurveyLogic();
        apiClient.getSyncOne(surveyLogic.getUrlPrefix(), null, syncIds, false)
                .compose(RxJavaUtil.transformerToMain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String json) throws Exception {
                        Log.i("haha", "synIncrement: " + (Looper.getMainLooper() == Looper.myLooper())
                                + ", " + json);
                        OperRecordListNetBean netBean = JSON.parseObject(json, OperRecordListNetBean.class);
                        if (netBean != null) {
                            List<OperRecordListNetBean.OperRecordNetBean> netBeans = netBean.getData();
                            List<OperRecord> localRecords = new ArrayList<>();
                            if (!GalleryDbManager.getInstance(mContext).loadOperRecords(localRecords, error)) {
                                Log.e("haha", "synIncrement: " + error);
                            }

                            if (CollectionUtil.isNotEmpty(netBeans)) {
                                Collections.sort(netBeans, new Comparator<OperRecordListNetBean.OperRecordNetBean>() {
                                    @Override
                                    public int compare(OperRecordListNetBean.OperRecordNetBean recordNetBean,
                                                       OperRecordListNetBean.OperRecordNetBean t1) {
                                        long time1 = StringUtil.getLong(recordNetBean.getOpttime());
                                        long time2 = StringUtil.getLong(t1.getOpttime());
                                        return time1 > time2 ? 1
                                                : (time1 < time2 ? -1 : 0);
                                    }
                                });
                                final List<String> syncedIds = new ArrayList<>();
                                for (OperRecordListNetBean.OperRecordNetBean operRecordNetBean : netBeans) {
                                    if (operRecordNetBean.getObjtype() == 1) {
                                        if (operRecordNetBean.getOpttype() == 1) {
                                            //新建，直接导入
                                            if (!GalleryDbManager.getInstance(mContext).applyNetRecord(operRecordNetBean, error)) {
                                                Log.e("haha", "synIncrement: " + error);
                                                continue;
                                            }

                                            syncedIds.add(StringUtil.getString(operRecordNetBean.getId(), ""));
                                            Gallery gallery = operRecordNetBean.getGallery();
                                            if (gallery == null) {
                                                continue;
                                            }

                                            if (!TextUtils.isEmpty(gallery.getRequestId())
                                                    && TextUtils.isEmpty(gallery.getCloudId())
                                                    && TextUtils.isEmpty(gallery.getWebCloudId())) {
                                                synGalleryCloudByRequestId(gallery.getRequestId(), gallery.getId());
                                                continue;
                                            }

                                            synGalleryCloud(gallery.getCloudId(), gallery.getId());
                                            synGalleryCloud(gallery.getVipCloudId(), gallery.getId());
                                            if (TextUtils.isEmpty(gallery.getCloudId())
                                                    && TextUtils.isEmpty(gallery.getVipCloudId())) {
                                                synGalleryCloud(gallery.getWebCloudId(), gallery.getId());
                                            }
                                        } else if (operRecordNetBean.getOpttype() == 2) {
                                            //修改
                                            if (CollectionUtil.isNotEmpty(localRecords)) {
                                                boolean foundSame = false;
                                                for (OperRecord localRecord : localRecords) {
                                                    if (localRecord.getObjType() != 1
                                                            || !localRecord.getObjId().equals(operRecordNetBean.getObjid())) {
                                                        continue;
                                                    }

                                                    foundSame = true;
                                                    if (localRecord.getOperType() == 3) {
                                                        syncedIds.add(StringUtil.getString(operRecordNetBean.getId(), ""));
                                                    } else if (localRecord.getOperType() == 2) {
                                                        if (StringUtil.getLong(localRecord.getOperTime())
                                                                > StringUtil.getLong(operRecordNetBean.getOpttime())) {
                                                            //本地编辑记录比服务器返回的更晚，数据以本地为准，不需要更新
                                                            syncedIds.add(StringUtil.getString(operRecordNetBean.getId(), ""));
                                                        } else if (GalleryDbManager.getInstance(mContext)
                                                                .applyNetRecordWithId(operRecordNetBean, localRecord.getId(), error)) {
                                                            //服务器返回的编辑记录比本地的更晚，以服务器为准，更新本地数据库记录
                                                            syncedIds.add(StringUtil.getString(operRecordNetBean.getId(), ""));
                                                            Gallery gallery = operRecordNetBean.getGallery();
                                                            if (gallery != null) {
                                                                if (!TextUtils.isEmpty(gallery.getRequestId())
                                                                        && TextUtils.isEmpty(gallery.getCloudId())
                                                                        && TextUtils.isEmpty(gallery.getWebCloudId())) {
                                                                    synGalleryCloudByRequestId(gallery.getRequestId(), gallery.getId());
                                                                } else {
                                                                    synGalleryCloud(gallery.getCloudId(), gallery.getId());
                                                                    synGalleryCloud(gallery.getVipCloudId(), gallery.getId());
                                                                    if (TextUtils.isEmpty(gallery.getCloudId())
                                                                            && TextUtils.isEmpty(gallery.getVipCloudId())) {
                                                                        synGalleryCloud(gallery.getWebCloudId(), gallery.getId());
                                                                    }
                                                                }
                                                            }
                                                        } else {
                                                            Log.e("haha", "synIncrement: " + error);
                                                        }
                                                    }
                                                }

                                                if (foundSame) {
                                                    continue;
                                                }
                                            }
                                            //本地未包含，直接导入
                                            if (!GalleryDbManager.getInstance(mContext)
                                                    .applyNetRecordWithId(operRecordNetBean, null, error)) {
                                                Log.e("haha", "synIncrement: " + error);
                                                continue;
                                            }

                                            syncedIds.add(StringUtil.getString(operRecordNetBean.getId(), ""));
                                            Gallery gallery = operRecordNetBean.getGallery();
                                            if (gallery == null) {
                                                continue;
                                            }

                                            if (!TextUtils.isEmpty(gallery.getRequestId())
                                                    && TextUtils.isEmpty(gallery.getCloudId())
                                                    && TextUtils.isEmpty(gallery.getWebCloudId())) {
                                                synGalleryCloudByRequestId(gallery.getRequestId(), gallery.getId());
                                                continue;
                                            }

                                            synGalleryCloud(gallery.getCloudId(), gallery.getId());
                                            synGalleryCloud(gallery.getVipCloudId(), gallery.getId());
                                            if (TextUtils.isEmpty(gallery.getCloudId())
                                                    && TextUtils.isEmpty(gallery.getVipCloudId())) {
                                                synGalleryCloud(gallery.getWebCloudId(), gallery.getId());
                                            }
                                        } else if (operRecordNetBean.getOpttype() == 3) {
                                            //删除
                                            if (!GalleryDbManager.getInstance(mContext).deleteGallery(operRecordNetBean.getObjid(), error)) {
                                                Log.e("haha", "synIncrement: " + error);
                                                continue;
                                            }

                                            syncedIds.add(StringUtil.getString(operRecordNetBean.getId(), ""));
                                        }
                                    } else if (operRecordNetBean.getObjtype() == 3) {
                                        if (operRecordNetBean.getOpttype() == 1) {
                                            if (!GalleryDbManager.getInstance(mContext).saveNetMedia(operRecordNetBean, error)) {
                                                Log.e("haha", "synIncrement: " + error);
                                                continue;
                                            }

                                            syncedIds.add(StringUtil.getString(operRecordNetBean.getId(), ""));
                                        } else if (operRecordNetBean.getOpttype() == 3) {
                                            if (!GalleryDbManager.getInstance(mContext)
                                                    .deleteMediaRecord(operRecordNetBean.getObjid(), operRecordNetBean.getParentobjid(), error)) {
                                                Log.e("haha", "synIncrement: " + error);
                                                continue;
                                            }

                                            syncedIds.add(StringUtil.getString(operRecordNetBean.getId(), ""));
                                        }
                                    }
                                }
                                if (syncedIds.size() == netBeans.size()) {
                                    uploadSync(syncedIds);
                                } else {
                                    ToastUtil.showMsg(mContext, "同步失败：部分未处理！");
                                }
                            } else {
                                uploadSync(null);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (uploadDialog != null) {
                            uploadDialog.dismiss();
                        }
                        Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Incremental sync. Local operation records are loaded first. Server records for the sync ids
     * are then fetched, filtered against each object's last sync time, sorted by operation time,
     * and applied one by one on the io scheduler through synDownIncrementGallery. The subscriber
     * tracks progress and collects ids, and after the last record it passes them to uploadSync.
     */
    private void synIncrement2(String syncIds, final HashMap<String, String> lastSyncTimes) {
        final List<OperRecord> localRecords = new ArrayList<>();
        if (!GalleryDbManager.getInstance(mContext).loadOperRecords(localRecords, error)) {
            synFailed("同步失败：" + error);
            return;
        }
        final List<String> syncedIds = new ArrayList<>();
        // One-element arrays work as mutable counters the anonymous consumers can change.
        final int[] doneSize = {0};
        final int[] totalSize = {0};
        NetworkApiClient apiClient = NetworkApiClient.getInstance();
        SurveyLogic surveyLogic = mApp.getSurveyLogic();
        final Disposable disposable = apiClient.getSyncOne(surveyLogic.getUrlPrefix(), null, syncIds, false)
                .map(new Function<String, OperRecordListNetBean>() {
                    @Override
                    public OperRecordListNetBean apply(String json) {
                        Log.i("haha", "map: " + json);
                        return JSON.parseObject(json, OperRecordListNetBean.class);
                    }
                })
                .concatMap(new Function<OperRecordListNetBean, ObservableSource<OperRecordListNetBean.OperRecordNetBean>>() {
                    @Override
                    public ObservableSource<OperRecordListNetBean.OperRecordNetBean> apply(OperRecordListNetBean netBean) {
                        Log.i("haha", "concatMap: ");
                        List<OperRecordListNetBean.OperRecordNetBean> netBeans = netBean.getData();
                        // 过滤掉早于本地同步时间的记录
                        for (int index = 0; index < netBeans.size(); index++) {
                            long lastTime = 0L;
                            if (netBeans.get(index).getObjid() != null && lastSyncTimes.containsKey(netBeans.get(index).getObjid())) {
                                lastTime = StringUtil.getLong(lastSyncTimes.get(netBeans.get(index).getObjid()));
                            } else if (netBeans.get(index).getParentobjid() != null && lastSyncTimes.containsKey(netBeans.get(index).getParentobjid())) {
                                //parent为媒体对应的gallery
                                lastTime = StringUtil.getLong(lastSyncTimes.get(netBeans.get(index).getParentobjid()));
                            }
                            if (StringUtil.getLong(netBeans.get(index).getOpttime()) <= lastTime) {
                                netBeans.remove(index);
                                index--;
                            }
                        }
                        Collections.sort(netBeans, new Comparator<OperRecordListNetBean.OperRecordNetBean>() {
                            @Override
                            public int compare(OperRecordListNetBean.OperRecordNetBean recordNetBean,
                                               OperRecordListNetBean.OperRecordNetBean t1) {
                                long time1 = StringUtil.getLong(recordNetBean.getOpttime());
                                long time2 = StringUtil.getLong(t1.getOpttime());
                                return time1 > time2 ? 1
                                        : (time1 < time2 ? -1 : 0);
                            }
                        });
                        // When nothing is left, one empty placeholder is emitted, so the
                        // subscriber still runs once, sets progress to 50 and calls uploadSync
                        // with no ids.
                        totalSize[0] = netBeans.size();
                        if (totalSize[0] == 0) {
                            return io.reactivex.Observable.just(new OperRecordListNetBean.OperRecordNetBean());
                        }

                        return io.reactivex.Observable.fromIterable(netBeans);
                    }
                })
                .doOnNext(new Consumer<OperRecordListNetBean.OperRecordNetBean>() {
                    @Override
                    public void accept(OperRecordListNetBean.OperRecordNetBean operRecordNetBean) throws Exception {
                        Log.i("haha", "doOnNext: " + operRecordNetBean.getId());
                        synDownIncrementGallery(operRecordNetBean, localRecords);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OperRecordListNetBean.OperRecordNetBean>() {
                    @Override
                    public void accept(OperRecordListNetBean.OperRecordNetBean operRecordNetBean) throws Exception {
                        Log.i("haha", "subscribe accept: " + operRecordNetBean.getId());
                        if (totalSize[0] == 0) {
                            uploadDialog.updateProgress(50, SYN_PROCESS_MAX);
                        } else {
                            doneSize[0]++;
                            // For example, 1 of 4 records done gives (1 * 0.4 / 4 + 0.1) * 100 =
                            // 20.
                            uploadDialog.updateProgress((int) ((doneSize[0] * PERCENT_SYN_HANDLE_NET / totalSize[0] + PERCENT_SYN_GET_NET) * SYN_PROCESS_MAX), SYN_PROCESS_MAX);

                            // Only non-empty ids are collected, so the placeholder never adds one.
                            if (!TextUtils.isEmpty(StringUtil.getString(operRecordNetBean.getId(), "")))
                                syncedIds.add(StringUtil.getString(operRecordNetBean.getId(), ""));
                        }

                        // uploadSync can throw, and since this consumer declares throws, the error
                        // ends up in the error consumer and synFailed.
                        if (doneSize[0] == totalSize[0]) {
                            uploadSync(syncedIds);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e("haha", "subscribe accept: " + throwable.getMessage());
                        synFailed("同步失败：" + throwable.getMessage());
                    }
                });

        // Cancel disposes this chain and any later upload step, re-enables the cloud loop and
        // reloads local data.
        uploadDialog.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
                if (synDisposable != null && !synDisposable.isDisposed()) {
                    synDisposable.dispose();
                }
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                CloudServicesMgr.NEED_LOOP_NEW_CLOUD_RESULT = true;
                initDatas();
            }
        });
    }

    /**
     * Entry point of the cloud sync. It needs an online login and a network, shows a
     * non-cancelable progress dialog, and collects sync ids and last sync times per object from
     * the database. The cloud result loop is paused until every end path turns it back on.
     * Non-empty ids choose the incremental sync; empty ids choose the full sync.
     */
    private void sync() {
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
        uploadDialog.setMaxProgress(SYN_PROCESS_MAX * 10);
        uploadDialog.setPercentFormat(new DecimalFormat("#0.0"));
        uploadDialog.show();
        uploadDialog.setStatusText("数据同步中...");
        uploadDialog.updateProgress(0, SYN_PROCESS_MAX);

        StringBuffer syncIds = new StringBuffer();
        HashMap<String, String> lastSyncTimes = new HashMap<>();
        if (!GalleryDbManager.getInstance(mContext).collectSyncIds(syncIds, lastSyncTimes, error)) {
            Log.e("haha", "sync: " + error);
            synFailed("同步失败：" + error);
            return;
        }
        CloudServicesMgr.NEED_LOOP_NEW_CLOUD_RESULT = false;
        if (syncIds.length() > 0) {
            //增量同步
            synIncrement2(syncIds.toString(), lastSyncTimes);
        } else {
            //全量同步
            synFullVolume2();
        }
    }

    /**
     * The null check and reset make a second call do nothing, because destroyLayout can run
     * without a registered receiver.
     */
    private void unregistBroadcast() {
        if (mTaskChangeBroadcastReceiver != null) {
            mContext.unregisterReceiver(mTaskChangeBroadcastReceiver);

            mTaskChangeBroadcastReceiver = null;
        }
    }

    /**
     * Uploads local changes of the incremental sync. The synced ids are joined with commas, so a
     * and b become a,b. Records whose media type is 4 or 5 are dropped. For each media-create
     * record with a stored media row, the local file must exist before it is uploaded. Progress
     * runs from 50 to 90, and the last handled record hands off to afterHandleLocalRecords.
     */
    private void uploadSync(List<String> syncedIds) throws Exception {
        final StringBuffer ids = new StringBuffer();
        if (CollectionUtil.isNotEmpty(syncedIds)) {
            for (String id : syncedIds) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(id);
            }
        }

        final List<OperRecord> records = new ArrayList<>();
        if (!GalleryDbManager.getInstance(mContext).loadOperRecords(records, error)) {
            Log.e("haha", "uploadSync: " + error);
            throw new Exception(error.toString());
        }

        if (records.size() != 0) {
            Iterator<OperRecord> iterator = records.iterator();
            while (iterator.hasNext()) {
                OperRecord operRecord = iterator.next();
                Media media = new Media();
                if (!GalleryDbManager.getInstance(mContext)
                        .loadMediaInfo(operRecord.getObjId(), operRecord.getParentObjId(), media, error)) {
                    Log.e("haha", "uploadSync: " + error);
                    throw new Exception(error.toString());
                }

                // Media lookup uses the record's object and parent ids. Records resolving to media
                // type 4 or 5 are removed and take no part in the upload.
                if (media.getType() == 5 || media.getType() == 4) {
                    totalLocalRecordNum--;
                    iterator.remove();
                }
            }
        }

        handledLocalRecordNum = 0;
        // Set after filtering, so the counter matches the records that will be emitted.
        totalLocalRecordNum = records.size();

        // With nothing to upload, progress jumps to 90 and the final step runs at once.
        if (totalLocalRecordNum == 0) {
            uploadDialog.updateProgress(90, SYN_PROCESS_MAX);
            afterHandleLocalRecords(ids, records);
            return;
        }

        final SyncSubscription subscription = new SyncSubscription();
        final boolean[] foundError = {false};
        io.reactivex.Observable.fromIterable(records)
                .doOnNext(new Consumer<OperRecord>() {
                    @Override
                    public void accept(OperRecord operRecord) throws Exception {
                        Log.i("haha", "uploadSync doOnNext: " + operRecord.getId());
                        if (operRecord.getObjType() == 3
                                && operRecord.getOperType() == 1) {
                            Media media = new Media();
                            if (!GalleryDbManager.getInstance(mContext)
                                    .loadMediaInfo(operRecord.getObjId(), operRecord.getParentObjId(), media, error)) {
                                Log.e("haha", "uploadSync: " + error);
                                throw new Exception(error.toString());
                            }

                            // A media-create record with no stored media row is passed through
                            // without uploading. With a row, an empty path or a missing file
                            // throws and fails the whole sync.
                            if (!TextUtils.isEmpty(media.getId())) {
                                if (TextUtils.isEmpty(media.getLocalPath())) {
                                    throw new Exception("文件路径为空");
                                }

                                if (!new File(media.getLocalPath()).exists()) {
                                    throw new Exception("多媒体文件不存在");
                                }

                                GalleryShareHelper.getInstance(mContext)
                                        .uploadMedia(mApp, media, operRecord);
                            }
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OperRecord>() {
                    @Override
                    public void accept(OperRecord operRecord) {
                        Log.i("haha", "uploadSync subscribe: " + operRecord.getId());
                        if (totalLocalRecordNum == 0) {
                            uploadDialog.updateProgress(90, SYN_PROCESS_MAX);
                        } else {
                            handledLocalRecordNum++;
                            // For example, 2 of 4 records gives (2 * 0.4 / 4 + 0.5) * 100 = 70.
                            uploadDialog.updateProgress((int) ((handledLocalRecordNum * PERCENT_SYN_HANDLE_LOCAL / totalLocalRecordNum + 0.5F) * SYN_PROCESS_MAX), SYN_PROCESS_MAX);
                        }
                        if (handledLocalRecordNum == totalLocalRecordNum) {
                            afterHandleLocalRecords(ids, records);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e("haha", "uploadSync subscribe: " + throwable.getMessage());
                        synFailed("同步失败：" + throwable.getMessage());
                    }
                });
    }

    /**
     * The first time, or after destroyLayout, the UI is inflated and the receiver registered
     * before the layout is added full size to the container. If the layout is already attached, it
     * is only made visible again. The title bar is then chosen by needShowCloudTab.
     */
    @Override
    protected void addLayout() {
        if (!ViewUtil.checkViewAdded(mUiContainer, quickSnapLayout)) {
            if (quickSnapLayout == null) {
                initUI();
                initBroadcast();
            }

            ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            mUiContainer.addView(quickSnapLayout, layoutParam);
        } else {
            quickSnapLayout.setVisibility(View.VISIBLE);
        }
        if (needShowCloudTab) {
            andTitleView.setVisibility(View.VISIBLE);
            orTitleView.setVisibility(View.GONE);
        } else {
            andTitleView.setVisibility(View.GONE);
            orTitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves manage mode first, resetting the title texts, and stays on the screen. Otherwise the
     * screen is destroyed and the main activity's layers shown again. With the custom cloud tab,
     * the page now on top also goes back, unless the user chose to go to the cloud tab.
     */
    @Override
    public void backBtnClick() {
        if (showDel) {
            showDel = false;
            orTitleRightTv.setText("管理");
            orTitleTvBack.setText("返回");
            delLayout.setVisibility(View.GONE);
            newUpLayout.setVisibility(View.VISIBLE);
            if (loadMoreAdapter != null) {
                loadMoreAdapter.notifyDataSetChanged();
            }
            return;
        }
        super.backBtnClick();
        destroyLayout();
        ((MainActivity) mContext).showAllLayers();
        //若有定制的云查询tab且不需要跳转，则返回的同时，返回到上一层云查询界面
        if (needShowCloudTab && !needBackToCloud) {
            mUiMgr.topPage().backBtnClick();
        }
    }

    /**
     * Detaches and drops the layout, so the next addLayout inflates it again. It also resets the
     * group, disposes subscriptions and unregisters the receiver. Setting quickSnapLayout to null
     * is what tells addLayout to run initUI again.
     */
    @Override
    public void destroyLayout() {
        if (quickSnapLayout != null) {
            CURRENT_TYPE = TYPE_ALL;
            mUiContainer.removeView(quickSnapLayout);
            quickSnapLayout = null;
            if (compositeDisposable != null) {
                compositeDisposable.dispose();
            }
        }
        mPreMainHeight = 0;
        count = 0;
        unregistBroadcast();
    }

    @Override
    public void hiddenLayout() {
        if (quickSnapLayout != null) {
            quickSnapLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isVisible() {
        return quickSnapLayout != null && quickSnapLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Single click handler for most views. Filter chips only toggle their selected state, and
     * nothing is queried until confirm.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clbzxc_tv_7f08023d://储量标准巡查
                clbzxcTv.setSelected(!clbzxcTv.isSelected());
                break;
            case R.id.or_title_back:
                // The back text may read 取消 in manage mode, so it is restored to 返回 along with the
                // right title text before leaving manage mode or the screen.
                if (orTitleTvBack.getText().equals("取消")) {
                    orTitleTvBack.setText("返回");
                    orTitleRightTv.setText("管理");
                }
                if (showDel) {
                    showDel = false;
                    delLayout.setVisibility(View.GONE);
                    newUpLayout.setVisibility(View.VISIBLE);
                    if (loadMoreAdapter != null) {
                        loadMoreAdapter.notifyDataSetChanged();
                    }
                } else {// 返回
                    backBtnClick();
                }
                break;
            // Bulk delete of the checked rows after confirmation. It deletes only from the local
            // database. Rows whose delete fails stay in the list and stay checked, and manage mode
            // ends either way.
            case R.id.del_layout: {    //删除  此时为 确定删除
                List<Gallery> galleries1 = new ArrayList<>();
                if (galleries.size() != 0) {
                    for (Gallery gallery1 : galleries) {
                        if (gallery1.isSelected()) {
                            galleries1.add(gallery1);
                        }
                    }
                }

                if (galleries1.size() == 0) {
                    Toast.makeText(mContext, "请选择要删除的条目", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 是否确定删除
                showComfrimDlg("是否确定删除？", new TitleMessageDialog.TitleMessageDialogListener() {
                    @Override
                    public void onNegativeClick(TitleMessageDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(TitleMessageDialog dialog) {
                        dialog.dismiss();
                        if (galleries.size() != 0) {
                            Iterator<Gallery> iterator = galleries.iterator();
                            while (iterator.hasNext()) {
                                Gallery item = iterator.next();
                                if (item.isSelected()) {
                                    if (!GalleryDbManager.getInstance(mContext).deleteGallery(item.getId(), error)) {
                                        Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        iterator.remove();
                                    }
                                }
                            }
                        }
                        showDel = false;
                        delLayout.setVisibility(View.GONE);
                        newUpLayout.setVisibility(View.VISIBLE);
                        orTitleTvBack.setText("返回");
                        orTitleRightTv.setText("管理");
                        if (loadMoreAdapter != null) {
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                    }
                });
                break;
            }
            case R.id.dzzhyhxc_tv_7f080386://地灾综合隐患巡查
                dzzhyhxcTv.setSelected(!dzzhyhxcTv.isSelected());
                break;
            case R.id.filter_frame_7f08044c://空白背景点击关闭筛选布局
                if (filterFrame.getVisibility() == View.VISIBLE) {
                    filterFrame.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_search_7f0804a4:
                searchByName();
                break;
            case R.id.gdbh_tv_7f0804a7://高度变化
                gdbhTv.setSelected(!gdbhTv.isSelected());
                break;
            case R.id.jcjd_tv_7f080737://监测节点
                jcjdTv.setSelected(!jcjdTv.isSelected());
                break;
            case R.id.kswfxc_tv_7f08073f://矿山无批巡查
                kswfxcTv.setSelected(!kswfxcTv.isSelected());
                break;
            case R.id.new_add_snap: {  // 新增随手拍
                // A new snap starts at the current location. Microdegree integers are divided by
                // 1e6, so 116397000 becomes 116.397.
                GeoPoint center = mApp.getMyLocationOverlay().getPoint();
                if (center == null) {
                    Toast.makeText(mContext, "未获取到当前位置", Toast.LENGTH_SHORT).show();
                    return;
                }
                final Gallery gallery = new Gallery();
                gallery.setId(UUID.randomUUID().toString());
                gallery.setLon(center.getLongitudeE6() / 1E6);
                gallery.setLat(center.getLatitudeE6() / 1E6);

                // 创建本地存储路径
                creatSnapDir(gallery.getId());

                long createTime = System.currentTimeMillis();
                gallery.setCreatTime(String.valueOf(createTime));
                gallery.setLastModifyTime(String.valueOf(createTime));
                if (mProgress == null) {
                    mProgress = new ProgressDialog(mContext);
                }
                mProgress.setCancelable(false);
                mProgress.setCanceledOnTouchOutside(false);
                mProgress.setMessage("请稍后...");
                mProgress.show();

                // The default name comes from the coordinates on a worker. A failure is emitted
                // only if the subscriber is still attached.
                Disposable disposable = io.reactivex.Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        StringBuffer area = new StringBuffer();
                        if (GalleryDbManager.getInstance(mContext).getDefaultGalleryName(mApp, gallery.getLon(), gallery.getLat(), area, error)) {
                            emitter.onNext(area.toString());
                            emitter.onComplete();
                        } else {
                            if (!emitter.isDisposed()) {
                                emitter.onError(new Throwable("获取默认名称失败！" + error.toString()));
                            }
                        }
                    }
                }).compose(RxJavaUtil.transformerToMain())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) {
                                if (mProgress != null && mProgress.isShowing())
                                    mProgress.dismiss();
                                gallery.setName(s);

                                int count = GalleryDbManager.getInstance(mContext).countGalleries(error);
                                if (count == -1)
                                    ToastUtil.showMsgInCenterLong(
                                            mContext, "getGallerySize获取随手拍数目出错：" + error);
                                else {
                                    // The number label is the stored gallery count plus one,
                                    // padded to two digits below 10. A count of 4 gives 05号, 9
                                    // gives 10号 and 12 gives 13号. A count error leaves the gallery
                                    // unnamed and shows a toast.
                                    String galleryName = count < 9 ? "0" + (count + 1) : count + 1 + "";
                                    galleryName = galleryName + "号";
                                    gallery.setGalleryName(galleryName);
                                }

                                hiddenLayout();
                                mUiMgr.getSnapDetailMgr()
                                        .showLayout(gallery, false, true, false, false, null, null, null);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                if (mProgress != null && mProgress.isShowing())
                                    mProgress.dismiss();
                                Toast.makeText(mContext, throwable.toString(), Toast.LENGTH_SHORT).show();
                            }
                        });
                compositeDisposable.add(disposable);
                break;
            }
            case R.id.nfsp_tv_7f08094a://可疑图斑
                nfspTv.setSelected(!nfspTv.isSelected());
                break;
            // Confirm collects the selected chip texts for the active group into that group's
            // string list, adding the checked task names for the task group. It then stores the
            // favorite choice, closes the panel and reloads. For three seconds it shows how many
            // rows matched.
            case R.id.confirm_filter_button://确认
                if (CURRENT_TYPE == TYPE_MY) {
                    myFilterStr.clear();
                    for (View view2 : views) {
                        if (view2.isSelected()) {
                            myFilterStr.add(((TextView) view2).getText().toString().trim());
                        }
                    }
                    filterBean.setFilters(myFilterStr);
                } else if (CURRENT_TYPE == TYPE_ALL) {
                    myFilterStr.clear();
                    for (View view2 : views) {
                        if (view2.isSelected()) {
                            myFilterStr.add(((TextView) view2).getText().toString().trim());
                        }
                    }
                    filterBean.setFilters(myFilterStr);
                } else if (CURRENT_TYPE == TYPE_TASK) {
                    taskFilterStr.clear();
                    for (View view2 : taskFilterViews) {
                        if (view2.isSelected()) {
                            taskFilterStr.add(((TextView) view2).getText().toString().trim());
                        }
                    }

                    for (TaskNameBean bean : taskNames) {
                        if (bean.isSelect()) {
                            taskFilterStr.add(bean.getTaskName());
                        }
                    }
                    filterBean.setFilters(taskFilterStr);
                } else if (CURRENT_TYPE == TYPE_SHARE) {
                    shareFilterStr.clear();
                    for (View view2 : shareFilterViews) {
                        if (view2.isSelected()) {
                            shareFilterStr.add(((TextView) view2).getText().toString().trim());
                        }
                    }
                    filterBean.setFilters(shareFilterStr);
                }

                isCollect = snapFavorite.isSelected();
                filterFrame.setVisibility(View.GONE);
                initDatas();
                // count was just set by initDatas, whose query runs on this thread, so the label
                // shows the new total.
                if (filterBean.getFilters() != null && filterBean.getFilters().size() > 0) {
                    tv_filter.setTextColor(Color.parseColor("#DD590F"));
                    tv_filter.setText("有筛选");
                    handler.removeCallbacks(hideNumView);
                    tv_filter_num.setText("共筛选出" + count + "条");
                    tv_filter_num.setVisibility(View.VISIBLE);
                    handler.postDelayed(hideNumView, 3000L);
                } else {
                    tv_filter.setText("筛选");
                    tv_filter.setTextColor(Color.parseColor("#333333"));
                    tv_filter_num.setVisibility(View.GONE);
                }
                break;
            case R.id.phjg_tv_7f0809a4://频繁加固
                phjgTv.setSelected(!phjgTv.isSelected());
                break;
            case R.id.qt_tv_7f0809f4://其他
                qtTv.setSelected(!qtTv.isSelected());
                break;
            // Reset only clears the chip selections of the active group and the favorite chip.
            // filterBean keeps its filters until confirm.
            case R.id.clear_filter_button://重置
                if (CURRENT_TYPE == TYPE_MY || CURRENT_TYPE == TYPE_ALL) {
                    for (View view2 : views) {
                        view2.setSelected(false);
                    }
                    snapFavorite.setSelected(false);
                } else if (CURRENT_TYPE == TYPE_TASK) {
                    for (View view2 : taskFilterViews) {
                        view2.setSelected(false);
                    }
                    for (TaskNameBean bean : taskNames) {
                        bean.setSelect(false);
                    }
                    if (taskLocAdapter != null) {
                        taskLocAdapter.notifyDataSetChanged();
                    }
                } else if (CURRENT_TYPE == TYPE_SHARE) {
                    for (View view2 : shareFilterViews) {
                        view2.setSelected(false);
                    }
                }
                break;
            case R.id.sddy_tv_7f080a90://时段对应
                sddyTv.setSelected(!sddyTv.isSelected());
                break;
            case R.id.snap_favorite://收藏
                snapFavorite.setSelected(!snapFavorite.isSelected());
                break;
            // Opening the panel first clears every chip and then reselects the chips whose text
            // matches the active filters of the current group. The favorite chip shows the value
            // of the last query. Only the active group's panel is made visible.
            case R.id.snap_filter://点击筛选项，打开筛选栏
                if (filterFrame.getVisibility() == View.GONE) {
                    if (filterBean != null) {
                        //每次打开初始化所有条件选择
                        for (View view2 : views) {
                            view2.setSelected(false);
                        }
                        for (View view2 : allFilterViews) {
                            view2.setSelected(false);
                        }
                        for (View view2 : taskFilterViews) {
                            view2.setSelected(false);
                        }
                        for (View view2 : shareFilterViews) {
                            view2.setSelected(false);
                        }
                        snapFavorite.setSelected(organCollect);
                        List<String> tem = filterBean.getFilters();
                        if (tem != null) {
                            for (String string : tem) {
                                if (CURRENT_TYPE == TYPE_MY) {
                                    for (View view2 : views) {
                                        if (string.equals(((TextView) view2).getText().toString().trim())) {
                                            view2.setSelected(true);
                                            break;
                                        }
                                    }
                                } else if (CURRENT_TYPE == TYPE_ALL) {
                                    for (View view2 : views) {
                                        if (string.equals(((TextView) view2).getText().toString().trim())) {
                                            view2.setSelected(true);
                                            break;
                                        }
                                    }
                                } else if (CURRENT_TYPE == TYPE_TASK) {
                                    for (View view2 : taskFilterViews) {
                                        if (string.equals(((TextView) view2).getText().toString().trim())) {
                                            view2.setSelected(true);
                                            break;
                                        }
                                    }
                                } else if (CURRENT_TYPE == TYPE_SHARE) {
                                    for (View view2 : shareFilterViews) {
                                        if (string.equals(((TextView) view2).getText().toString().trim())) {
                                            view2.setSelected(true);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    filterFrame.setVisibility(View.VISIBLE);
                    if (CURRENT_TYPE == TYPE_ALL || CURRENT_TYPE == TYPE_MY) {
                        filterAllLl.setVisibility(View.GONE);
                        filterParentLl.setVisibility(View.VISIBLE);
                        filterTaskLl.setVisibility(View.GONE);
                        filterShareLl.setVisibility(View.GONE);
                    } else if (CURRENT_TYPE == TYPE_TASK) {
                        filterAllLl.setVisibility(View.GONE);
                        filterParentLl.setVisibility(View.GONE);
                        filterTaskLl.setVisibility(View.VISIBLE);
                        filterShareLl.setVisibility(View.GONE);
                        //每次弹出都检测是否有新的任务名称
                        List<TaskNameBean> list = new ArrayList<>();
                        GalleryDbManager.getInstance(mContext).loadTaskNames(list, error);
                        // New task names are merged only when the database has more names than are
                        // shown, and each is added unselected. Names that were removed stay until
                        // refreshTaskNames runs.
                        if (list.size() > taskNames.size()) {
                            List<TaskNameBean> tempList = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                TaskNameBean bean = list.get(i);
                                boolean isAdd = false;
                                for (int j = 0; j < taskNames.size(); j++) {
                                    if (bean.getTaskName().equals(taskNames.get(j).getTaskName())) {
                                        isAdd = true;
                                    }
                                }
                                if (!isAdd) {
                                    tempList.add(new TaskNameBean(false, bean.getTaskName()));
                                }
                            }
                            taskNames.addAll(tempList);
                            taskLocAdapter.updateData(taskNames);
                        }

                        taskLocAdapter.notifyDataSetChanged();
                    } else if (CURRENT_TYPE == TYPE_SHARE) {
                        filterAllLl.setVisibility(View.GONE);
                        filterParentLl.setVisibility(View.GONE);
                        filterTaskLl.setVisibility(View.GONE);
                        filterShareLl.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // A tab switch selects only the tapped tab, sets the group, points filterBean at that
            // group's string list and reloads.
            case R.id.snap_my_rl:
                for (View view1 : secondTitles) {
                    view1.setSelected(view1.equals(snapMyRl));
                }
                CURRENT_TYPE = TYPE_MY;
                filterBean.setFilters(myFilterStr);
                initDatas();
                break;
            // Tapping name sorts ascending when coming from another field or from no field, and
            // flips the direction when name is already the field. For example, name ascending
            // becomes descending. The time icon is reset to neutral.
            case R.id.snap_name_7f080afd://点击名称进行排序
                if (filterBean.getSortField() != null) {
                    if (filterBean.getSortField() == FilterBean.SortField.f_name) {
                        if (filterBean.getSort() == FilterBean.SortInfo.ASC) {
                            filterBean.setSort(FilterBean.SortInfo.DESC);
                            sortImgName.setImageResource(R.mipmap.drop);
                        } else {
                            filterBean.setSort(FilterBean.SortInfo.ASC);
                            sortImgName.setImageResource(R.mipmap.rise);
                        }
                    } else if (filterBean.getSortField() == FilterBean.SortField.f_lastmodifytime) {
                        sortImgName.setImageResource(R.mipmap.rise);
                        filterBean.setSort(FilterBean.SortInfo.ASC);
                    }
                } else {
                    sortImgName.setImageResource(R.mipmap.rise);
                    filterBean.setSort(FilterBean.SortInfo.ASC);
                }
                filterBean.setSortField(FilterBean.SortField.f_name);
                //时间排序初始化
                sortImgTime.setImageResource(R.mipmap.sort);
                //刷新列表
                initDatas();
                break;
            case R.id.snap_task_all_rl:
                for (View view1 : secondTitles) {
                    view1.setSelected(view1.equals(snapTaskAllRl));
                }
                CURRENT_TYPE = TYPE_ALL;
                filterBean.setFilters(allFilterStr);
                initDatas();
                break;
            case R.id.snap_task_share_rl:
                for (View view1 : secondTitles) {
                    view1.setSelected(view1.equals(snapTaskShareRl));
                }
                CURRENT_TYPE = TYPE_SHARE;
                filterBean.setFilters(shareFilterStr);
                initDatas();
                break;
            // Mirrors the name sort for the last-modify time: the direction flips on repeat taps,
            // any other field resets to ascending, and the name icon is reset.
            case R.id.snap_time://点击时间进行排序
                if (filterBean.getSortField() != null) {
                    if (filterBean.getSortField() == FilterBean.SortField.f_lastmodifytime) {
                        if (filterBean.getSort() == FilterBean.SortInfo.ASC) {
                            filterBean.setSort(FilterBean.SortInfo.DESC);
                            sortImgTime.setImageResource(R.mipmap.drop);
                        } else {
                            filterBean.setSort(FilterBean.SortInfo.ASC);
                            sortImgTime.setImageResource(R.mipmap.rise);
                        }
                    } else if (filterBean.getSortField() == FilterBean.SortField.f_name) {
                        sortImgTime.setImageResource(R.mipmap.rise);
                        filterBean.setSort(FilterBean.SortInfo.ASC);
                    }
                } else {
                    sortImgTime.setImageResource(R.mipmap.rise);
                    filterBean.setSort(FilterBean.SortInfo.ASC);
                }
                filterBean.setSortField(FilterBean.SortField.f_lastmodifytime);
                //名称排序初始化
                sortImgName.setImageResource(R.mipmap.sort);
                //刷新列表
                initDatas();
                break;
            case R.id.ssp_my_7f080b1c:
                ssp_my.setSelected(!ssp_my.isSelected());
                break;
            case R.id.ssp_share_7f080b1d:
                ssp_share.setSelected(!ssp_share.isSelected());
                break;
            case R.id.task_rl:
                for (View view1 : secondTitles) {
                    view1.setSelected(view1.equals(taskRl));
                }
                CURRENT_TYPE = TYPE_TASK;
                filterBean.setFilters(taskFilterStr);
                initDatas();
                break;
            case R.id.tdwfxc_tv_7f080bde://土地无批巡查
                tdwfxcTv.setSelected(!tdwfxcTv.isSelected());
                break;
            case R.id.platform_button: {
                Intent intent = new Intent(mContext, PlatformActivity.class);
                mContext.startActivity(intent);
                break;
            }
            // Opens the upload screen through the main activity with request code 13, which is
            // also sent as an extra.
            case R.id.up_could_snap: { // 上传云端
                Intent intent = new Intent(mContext, UploadActivity.class);
                intent.putExtra("request_code", 13);
                ((MainActivity) mContext).startActivityForResult(intent, 13);
                break;
            }
            case R.id.or_title_right_view://同步云盘
                sync();
                break;
            case R.id.wtj_tv_7f0810ac://未提交
                wtjTv.setSelected(!wtjTv.isSelected());
                break;
            case R.id.ytj_tv_7f0810c8://已提交
                ytjTv.setSelected(!ytjTv.isSelected());
                break;
            case R.id.zzxmgz_tv_7f0810e8://在建项目跟踪
                zzxmgzTv.setSelected(!zzxmgzTv.isSelected());
                break;
            // Filter chips of the other panels toggle by identity, checked against all three chip
            // lists.
            default:
                for (View view2 : allFilterViews) {
                    if (view2.equals(view)) {
                        view2.setSelected(!view2.isSelected());
                    }
                }
                for (View view2 : taskFilterViews) {
                    if (view2.equals(view)) {
                        view2.setSelected(!view2.isSelected());
                    }
                }
                for (View view2 : shareFilterViews) {
                    if (view2.equals(view)) {
                        view2.setSelected(!view2.isSelected());
                    }
                }
                break;
        }
    }

    public void refrashDatas() {
        initDatas();
    }

    @Override
    public void refreshData() {
        refrashDatas();
    }

    /**
     * The offline banner shows unless the device is connected and the login is online.
     */
    public void refreshOfflineTips() {
        offline_tips.setVisibility(ConnectUtil.isNetworkConnected(mContext)
                && mApp.isOnlineLogin() ? View.GONE : View.VISIBLE);
    }

    /**
     * Resets filter, favorite and selection state, attaches the layout and loads page 0. The
     * first-run sync tip is shown while its preference flag is still true, and its overlay takes
     * every touch. The subscription container is created again when it is missing or disposed.
     */
    @Override
    public void showLayout() {
        super.showLayout();
        filterBean = new FilterBean();//过滤条件
        isCollect = false;//是否收藏
        organCollect = false;//是否收藏
        views.clear();
        allFilterStr.clear();//筛选界面的信息清空
        myFilterStr.clear();//筛选界面的信息清空
        taskFilterStr.clear();//筛选界面的信息清空
        shareFilterStr.clear();//筛选界面的信息清空
        addLayout();
        initDatas();
        if ((Boolean) SharedPrefrencesUtil.getData(mContext, "FRISTACTION", "fristSyn", true)) {
            //拦截触摸，避免操作到下层界面
            synWarringRl.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            //显示同步提示
            synWarringRl.setVisibility(View.VISIBLE);
            //同步提示内容的设置
            uploadInfoContent.setText(Html.fromHtml(syn_warring));
        }

        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
    }

    //定制云查询结果界面显示
    public void showLayout(boolean needShowCloudTab) {
        // Must be set before showLayout, because addLayout reads it to choose the title bar.
        this.needShowCloudTab = needShowCloudTab;
        showLayout();
    }

    @Override
    public void showLayoutFromStack() {
        // Reloads and merges task names only when a task change arrived while the screen was
        // hidden, and then clears the flag.
        addLayout();
        //检测是否发生任务变化，是则刷新数据的加载
        if (mIsTaskChange) {
            initDatas();
            refreshTaskNames();
            mIsTaskChange = false;
        }
    }

    /**
     * Sort label with its selected flag. Matching on the label decides which option becomes
     * selected.
     */
    private static class SortOption {
        public String label;
        public boolean selected;

        public SortOption(String label, boolean selected) {
            this.label = label;
            this.selected = selected;
        }
    }

    /**
     * Reacts to the task change broadcast. A visible screen reloads and merges task names at once;
     * a hidden one sets the flag for showLayoutFromStack.
     */
    private class TaskChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mIsTaskChange = true;
            if (isVisible()) {
                initDatas();
                refreshTaskNames();
                mIsTaskChange = false;
            }
        }
    }

    /**
     * 上传操作记录数据库并结束同步
     */
    private class UploadOperRecordsTask implements Runnable {
        private final StringBuffer syncedIds;
        private final File dbFile;
        private final List<OperRecord> records;

        UploadOperRecordsTask(StringBuffer syncedIds, File dbFile, List<OperRecord> records) {
            this.syncedIds = syncedIds;
            this.dbFile = dbFile;
            this.records = records;
        }

        @Override
        public void run() {
            NetworkApiClient apiClient = NetworkApiClient.getInstance();
            SurveyLogic surveyLogic = mApp.getSurveyLogic();
            synDisposable = OkhttpUtils.getInstance(mContext).uploadSync(syncedIds.toString(), dbFile.getName(), dbFile)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String json) throws JSONException {
                            String syncTime = new GwJSONObject(new JSONObject(json)).getString("data", "");
                            //更新同步时间
                            if (!GalleryDbManager.getInstance(mContext).updateSyncTime(syncTime, error)) {
                                Log.e("haha", "run: " + error);
                            }
                            if (uploadDialog != null) {
                                uploadDialog.dismiss();
                            }
                            ToastUtil.showMsg(mContext, "同步成功");
                            CloudServicesMgr.NEED_LOOP_NEW_CLOUD_RESULT = true;
                            initDatas();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            Log.e("haha", "accept: " + throwable.getMessage());
                            synFailed("上传失败：" + throwable.getMessage());
                        }
                    });
        }
    }

    /**
     * 档案下载按钮：展开档案模板列表，选择模板后生成档案
     */
    class ArchiveClickListener implements View.OnClickListener {
        private final View downOriBtn;
        private final View copySnapBtn;
        private final View fileSnapBtn;
        private final Gallery gallery;
        private final RecyclerView appRecyclerView;
        private final Button cancelButton;

        ArchiveClickListener(View downOriBtn, View copySnapBtn, View fileSnapBtn, Gallery gallery, RecyclerView recyclerView, Button cancelBtn) {
            this.downOriBtn = downOriBtn;
            this.copySnapBtn = copySnapBtn;
            this.fileSnapBtn = fileSnapBtn;
            this.gallery = gallery;
            this.appRecyclerView = recyclerView;
            this.cancelButton = cancelBtn;
        }

        @Override
        public void onClick(View v) {
            downOriBtn.setSelected(!downOriBtn.isSelected());
            int visibility = downOriBtn.isSelected() ? View.VISIBLE : View.GONE;
            copySnapBtn.setVisibility(visibility);
            fileSnapBtn.setVisibility(visibility);
            cancelButton.setVisibility(visibility);
            appRecyclerView.setVisibility(View.GONE);
            if (!downOriBtn.isSelected()) {
                return;
            }

            copySnapBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showArchiveTemplates(false);
                }
            });
            fileSnapBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showArchiveTemplates(true);
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupShareWindow.dismiss();
                }
            });
        }

        /**
         * Shows the template list and sends a pick to the media-packing archive when packMedia or
         * hasCloud is true, otherwise to the server PDF export. Picks are ignored while an archive
         * is being generated. The fetch uses its own error buffer, so the shared one is left
         * untouched.
         */
        private void showArchiveTemplates(final boolean packMedia) {
            appRecyclerView.setVisibility(View.VISIBLE);
            com.wenld.multitypeadapter.CommonAdapter templateAdapter = new com.wenld.multitypeadapter.CommonAdapter<ArchiveTemplateBean>(mContext, ArchiveTemplateBean.class, android.R.layout.simple_list_item_1) {
                @Override
                protected void convert(com.wenld.multitypeadapter.base.ViewHolder holder, final ArchiveTemplateBean item, int position) {
                    TextView textView = (TextView) holder.getView(android.R.id.text1);
                    textView.setText(item.getName());
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isArchiveSharing) {
                                return;
                            }
                            popupShareWindow.dismiss();
                            if (packMedia || hasCloud) {
                                downloadGalleryPdf(gallery, item);
                            } else {
                                downloadPdf(gallery, item);
                            }
                        }
                    });
                }
            };
            appRecyclerView.setAdapter(templateAdapter);
            templateAdapter.setItems(beanList);
            if (beanList.isEmpty()) {
                // the snap archive templates (type 1) are fetched once, when first shown
                final com.wenld.multitypeadapter.CommonAdapter adapter = templateAdapter;
                ThreadUtil.runOnSubThreadC(new Runnable() {
                    @Override
                    public void run() {
                        final List<ArchiveTemplateBean> fetched = new ArrayList<>();
                        final StringBuffer err = new StringBuffer();
                        final boolean ok = mApp.getSurveyLogic().getArchiveTemplate(1, null, null, fetched, err);
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!ok) {
                                    ToastUtil.showMsg(mContext, "获取档案模板失败：" + err);
                                    return;
                                }
                                beanList.addAll(fetched);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        }
    }
}
