/*
 * Shows one cloud-analysis request as a row of tabs, one per service, and fills the content area
 * from the selected tab's state. A finished tab shows its PDF report, a running tab shows a
 * waiting tip, and a failed tab shows a re-request button. The bottom panel can request analysis
 * types the request lacks, share finished reports, or open the task conversion page. When the page
 * is opened from a chat share, it shows an accept or cancel button instead, and acceptance is
 * handed to AcceptShareTask, which reads this page through the Host methods. Result broadcasts
 * trigger a reload from the cloud database. setData reads views built in initUI, so it must follow
 * showLayout.
 */
package com.garralin.cloudquery_leader.cloud;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.cloud.adapter.CloudAnalyseTypeOpenAdapter;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.bean.CloudTag;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.util.CloudUtil;
import com.garralin.cloudquery_leader.repository.SuperFileView;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.base.util.WktUtils;
import com.garralin.cloudquery_leader.util.PhoneUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.ShareDialog;
import com.garralin.cloudquery_leader.view.VerticalViewPager;
import com.garralin.cloudquery_leader.workmate.ShareActivity;
import com.garralin.cloudquery_leader.workmate.db.ChatDbManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.math.BigInteger;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;

import udesk.udeskasr.R;

import uk.co.senab.photoview.PhotoView;

/**
 * Page object that owns the detail layout and rebuilds it from scratch on each showLayout. It
 * implements AcceptShareTask.Host so that a background accept can reach its context, error
 * buffers, chat message id and progress dialog.
 */
public class CloudAnalyseDetailMgr extends BaseLayout implements AcceptShareTask.Host {
    private ViewGroup cloudAnalyseDetailLayout;
    private ViewGroup titleView;
    private View backView;
    private View shareView;
    private TextView tv_cloud_num;
    private TextView tv_cloud_type;
    private ImageView iv_edit;
    private RelativeLayout cloud_analyse_type_sec;
    private RecyclerView recyclerView;
    private ImageView openView;
    private View chooseView;
    private RelativeLayout view_pdf;
    private LinearLayout tbsPdfView;
    private TextView tv_wait_tips;
    private Button btn_request;
    private View bottom_operate_panel;
    private Button more_analyse;
    private Button trans_task;
    private Button btn_accept;
    private Button btn_cancel;

    private View popView;
    private PopupWindow popupWindow;
    private SingleTypeAdapter adapter;
    private SingleTypeAdapter analyzeRecyclerAdapter;
    private PopupWindow popupWindowChoose;
    private PopupWindow popupShareWindow;
    /**
     * True while the grid popup of tabs is showing. The open button flips it, and the popup's
     * dismiss listener resets it; refreshOpenView reads it.
     */
    private boolean mIsOpen;
    /**
     * Size of view_pdf measured when a PDF is opened, used by PdfPageAdapter to fit each page.
     */
    private int pdfWidth;
    private int pdfHeight;
    /**
     * The request being shown. Its service list is the same list object used by the tab adapter,
     * the grid popup and the share chooser, so isSelected flags set in one place are seen by all
     * of them. It is null after destroyLayout.
     */
    private CloudServiceRoot mCloudServiceRoot;
    /**
     * Set true once a PDF viewer has been created for the selected tab, and false when the
     * renderer fails to open or the layout is destroyed.
     */
    private boolean mIsShowPdf;
    /**
     * PDF path of the selected finished tab. It is kept in a field because the SuperFileView
     * callback reads it later.
     */
    private String filePath;
    private SuperFileView mSuperFileView;
    /**
     * Opened together with mDescriptor in openRender and closed together in closeRenderer;
     * PdfPageAdapter reads it for the page count and every page.
     */
    private PdfRenderer mRenderer;
    private ParcelFileDescriptor mDescriptor;
    /**
     * Set when a broadcast id matches a shown service and cleared only after a refresh while
     * visible. A match that arrives while the page is hidden therefore stays pending until a later
     * broadcast arrives while visible.
     */
    private boolean mIsStateChange;
    private NewResultReceiver mNewAnalyseResultBroadcast;
    private NoResultReceiver mNoAnalyseResultBroadcast;
    private VerticalViewPager vpPdf;

    /**
     * Position of the selected tab, kept so that a reload can select the same tab again.
     */
    private int selectedIndex;

    /**
     * Share id and chat message id given by the five-argument setData; the accept and cancel
     * buttons pass them on.
     */
    private String shareId;
    String chatMsgId;
    /**
     * When either flag is set, the page shows the accept or cancel button instead of the bottom
     * panel. Both flags are cleared once either action completes.
     */
    private boolean canAccept;
    private boolean canCancel;

    /**
     * Created lazily and reused by accept, cancel and re-request.
     */
    ProgressDialog mProgressDialog;

    /**
     * Error out-parameter shared by database and logic calls on this page and in AcceptShareTask's
     * worker thread. Each caller reads it right after a failed call, before another call can
     * overwrite it.
     */
    StringBuffer strErr = new StringBuffer();
    /**
     * Per-service errors written by AcceptShareTask.
     */
    StringBuffer cloudErr = new StringBuffer();

    public CloudAnalyseDetailMgr(Context context, ViewGroup ui_container, ManagerHub uiMgr) {
        super(context, ui_container, uiMgr);
    }

    @Override
    public Context context() {
        return mContext;
    }

    @Override
    public SurveyApp app() {
        return mApp;
    }

    @Override
    public StringBuffer strErr() {
        return strErr;
    }

    @Override
    public StringBuffer cloudErr() {
        return cloudErr;
    }

    @Override
    public String chatMsgId() {
        return chatMsgId;
    }

    @Override
    public ProgressDialog progressDialog() {
        return mProgressDialog;
    }


    /**
     * Each precondition (share id, online login, network) shows a toast and returns before any
     * dialog appears. The dialog is not dismissed here; it stays up while the task runs.
     */
    private void acceptCloudAnalyse(String shareId, String shareMsgId) {
        if (TextUtils.isEmpty(shareId)) {
            ToastUtil.showMsg(mContext, "云分析分享id为空");
            return;
        }
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            Common.SetProgressDialog(mProgressDialog, 0);
        }
        mProgressDialog.setMessage("数据获取中...");
        mProgressDialog.show();
        // The list starts empty. AcceptShareTask hands it to the accept call and treats it as a
        // failure if it is still empty afterwards.
        final List<CloudService> services = new ArrayList<>();
        ThreadUtil.runOnSubThreadC(new AcceptShareTask(this, shareId, services, shareMsgId));
    }

    /**
     * Disables accept and cancel and marks the chat message as saved (value 1) with the accepted
     * id. On success it broadcasts "share.oper" with shareoper 1; on failure it shows a toast.
     * Either way, the request is reloaded from the database so the newly stored services appear.
     */
    public final void afterAcceptShare(String shareMsgId, String shareAcceptedId) {

        canAccept = false;
        canCancel = false;
        btn_accept.setEnabled(false);

        ChatDbManager chatDbManager = ChatDbManager.getInstance(mContext);
        if (chatDbManager.updateMessageIsSaveShareByID(1, shareAcceptedId
                , shareMsgId, strErr)) {
            Intent noneResultBroadcast = new Intent("share.oper");
            noneResultBroadcast.putExtra("msgId", shareMsgId);
            noneResultBroadcast.putExtra("shareoper", 1);
            noneResultBroadcast.putExtra("shareAcceptedId", shareAcceptedId);
            mContext.sendBroadcast(noneResultBroadcast);
        } else {
            ToastUtil.showMsg(mContext, "消息保存失败：" + strErr);
        }

        refreshCloudServiceRoot();
    }

    /**
     * Same pattern as afterAcceptShare but with value 2 and no accepted id. Only the top and
     * bottom bars are refreshed, since no services were added.
     */
    public final void afterCancelShare(String shareMsgId) {

        canAccept = false;
        canCancel = false;
        btn_cancel.setEnabled(false);

        ChatDbManager chatDbManager = ChatDbManager.getInstance(mContext);
        if (chatDbManager.updateMessageIsSaveShareByID(2, null, shareMsgId, strErr)) {
            Intent noneResultBroadcast = new Intent("share.oper");
            noneResultBroadcast.putExtra("msgId", shareMsgId);
            noneResultBroadcast.putExtra("shareoper", 2);
            mContext.sendBroadcast(noneResultBroadcast);
        } else {
            ToastUtil.showMsg(mContext, "消息取消失败：" + strErr);
        }

        refreshTopAndBottomView();
    }

    /**
     * The cancel call runs inside the Observable's subscribe and is delivered through
     * RxJavaUtil.transformerToMain. Both consumers dismiss the dialog; success calls
     * afterCancelShare, and failure shows the error text in a toast.
     */
    private void cancelMyShareCloudAnalyse(final String shareId, final String shareMsgId) {

        if (TextUtils.isEmpty(shareId)) {
            ToastUtil.showMsg(mContext, "云分析分享id为空");
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            Common.SetProgressDialog(mProgressDialog, 0);
        }
        mProgressDialog.setMessage("数据获取中...");
        mProgressDialog.show();

        Observable.create(new ObservableOnSubscribe<String>() {  //调用 create()，发射器，实现subscribe() 定义接口逻辑
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                if (mApp.getSurveyLogic().cancelShareCloud(shareId, strErr)) {
                    emitter.onNext("取消成功！");
                } else {
                    // The Throwable carries a copy of strErr's current text, so later writes to
                    // the shared buffer do not change the message.
                    emitter.onError(new Throwable(strErr.toString()));
                }
            }
        }).compose(RxJavaUtil.<String>transformerToMain()).subscribe(new Consumer<String>() {   //订阅者  回调 onNext() 方法,设置被观察者的回调
            @Override
            public void accept(String s) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                afterCancelShare(shareMsgId);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Closes the renderer before the descriptor it reads from, then clears both. Callers catch
     * IOException and clear the fields themselves, so no closed object stays referenced.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void closeRenderer() throws IOException {
        mRenderer.close();
        mDescriptor.close();
        mRenderer = null;
        mDescriptor = null;
    }

    /**
     * Each receiver is registered only while its field is null, so calling this twice does not
     * register it twice. unregisterBroadcast clears the fields, so the next initUI registers them
     * again.
     */
    private void initBroadcast() {

        if (mNewAnalyseResultBroadcast == null) {
            mNewAnalyseResultBroadcast = new NewResultReceiver();
            //注册广播监听
            IntentFilter intentFilter = new IntentFilter("new.cloud.result");
            mContext.registerReceiver(mNewAnalyseResultBroadcast, intentFilter);
        }

        if (mNoAnalyseResultBroadcast == null) {
            mNoAnalyseResultBroadcast = new NoResultReceiver();
            //注册广播监听
            IntentFilter intentFilter = new IntentFilter("cloud.result.none");
            mContext.registerReceiver(mNoAnalyseResultBroadcast, intentFilter);
        }

    }

    private void initClick() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).onBackPressed();
            }
        });

        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出气泡
                if (!mIsOpen) {
                    // Opening shows the grid popup anchored on the title's parent. The popup's
                    // dismiss listener resets mIsOpen and the icon.
                    RelativeLayout layout = (RelativeLayout) titleView.getParent();
                    showPopupWindow(layout);
                }
                mIsOpen = !mIsOpen;
                refreshOpenView();
            }
        });

        btn_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first selected service is examined, and only a failed one (state 3) is
                // re-requested; a selected service in any other state ends the loop without a
                // request.
                for (int i = 0; i < mCloudServiceRoot.getCloudServices().size(); i++) {
                    CloudService cs = mCloudServiceRoot.getCloudServices().get(i);
                    if (!cs.isSelected) continue;

                    if (cs.state == 3) {
                        List<String> ids = new ArrayList<>();
                        ids.add(cs.tag);
                        reQuery(mCloudServiceRoot, ids);
                    }
                    break;
                }
            }
        });

        more_analyse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analysis types are offered only if no shown service already has the same tag.
                // Example: nodes A, B, C with services tagged A and C leave only B. The same
                // filter in refreshTopAndBottomView picks the button icon.
                List<CloudTag> allAnalyseNodes = CloudUtil.getCloudTagsFromNodes(mApp.getAnalyseNodeList());
                List<CloudTag> choosableCloudTags = new ArrayList<>();
                boolean isExist = false;
                if (allAnalyseNodes != null && allAnalyseNodes.size() > 0) {
                    for (int i = 0; i < allAnalyseNodes.size(); i++) {
                        isExist = false;
                        for (int j = 0; j < mCloudServiceRoot.getCloudServices().size(); j++) {
                            if (allAnalyseNodes.get(i).getTag().equals(mCloudServiceRoot.getCloudServices().get(j).tag)) {
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist)
                            choosableCloudTags.add(allAnalyseNodes.get(i));
                    }
                }
                if (choosableCloudTags.size() > 0) {
                    showAnalysePopupWindow(choosableCloudTags, (View) cloudAnalyseDetailLayout);
                } else {
                    ToastUtil.showMsgInCenterLong(mContext, "没有更多的云分析项");
                }
            }
        });

        // Sharing needs at least one finished service (state 1) with a PDF path; otherwise a toast
        // is shown.
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCloudServiceRoot.getCloudServices().size() > 0) {
                    for (CloudService cloudService : mCloudServiceRoot.getCloudServices()) {
                        if (cloudService.state == 1 && !TextUtils.isEmpty(cloudService.pdfPath)) {
                            showSharePopupWindow((View) cloudAnalyseDetailLayout);
                            return;
                        }
                    }
                }
                ToastUtil.showMsgInCenterLong(mContext, "没有完成的云分析报告可以分享");
            }
        });


        trans_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty request shows a toast and returns before get(0) is reached.
                if (mCloudServiceRoot == null || mCloudServiceRoot.getCloudServices() == null || mCloudServiceRoot.getCloudServices().size() <= 0) {
                    ToastUtil.showMsg(mContext, "云查询内容为空,不可转换任务！" + strErr.toString());
                    return;
                }

                CloudService cloudService = mCloudServiceRoot.getCloudServices().get(0);

                // Fills the first service's database fields, including shape, in place by its id.
                if (!CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(cloudService, strErr)) {
                    ToastUtil.showMsg(mContext, "获取云查询失败！" + strErr.toString());
                    return;
                }

                if (cloudService.shape != null) {
                    // Converts the stored WKB shape to WKT before the whole request is handed to
                    // the snap-to-task page.
                    cloudService.wkt = WktUtils.wkbToWkt(cloudService.shape);

                    mUiMgr.getSnapToTaskMgr().showLayout(mCloudServiceRoot);
                } else
                    ToastUtil.showMsg(mContext, "获取云查询SHAPE图形失败！" + strErr.toString());
            }
        });

        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptCloudAnalyse(shareId, chatMsgId);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelMyShareCloudAnalyse(shareId, chatMsgId);
            }
        });

    }

    /**
     * Inflates a new detail layout and finds every view. Click listeners and receivers are wired
     * last, because they capture these view fields.
     */
    private void initUI() {
        cloudAnalyseDetailLayout = (ViewGroup) mInflater.inflate(R.layout.cloud_analyse_detail, null);
        titleView = (ViewGroup) cloudAnalyseDetailLayout.findViewById(R.id.title);
        backView = cloudAnalyseDetailLayout.findViewById(R.id.back_view);
        shareView = cloudAnalyseDetailLayout.findViewById(R.id.share_view);
        tv_cloud_num = cloudAnalyseDetailLayout.findViewById(R.id.tv_cloud_num);
        tv_cloud_type = cloudAnalyseDetailLayout.findViewById(R.id.tv_cloud_type);
        tv_cloud_type.setText("云分析");
        iv_edit = (ImageView) cloudAnalyseDetailLayout.findViewById(R.id.iv_edit);
        shareView.setVisibility(View.VISIBLE);
        cloud_analyse_type_sec = (RelativeLayout) cloudAnalyseDetailLayout.findViewById(R.id.cloud_analyse_type_sec);
        recyclerView = (RecyclerView) cloudAnalyseDetailLayout.findViewById(R.id.rv_cloud_analyse_num);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        openView = (ImageView) cloudAnalyseDetailLayout.findViewById(R.id.cloud_type_open);
        chooseView = cloudAnalyseDetailLayout.findViewById(R.id.cloud_type_choose_scv);
        view_pdf = (RelativeLayout) cloudAnalyseDetailLayout.findViewById(R.id.view_pdf);
        tbsPdfView = (LinearLayout) cloudAnalyseDetailLayout.findViewById(R.id.tbs_pdf);
        tv_wait_tips = (TextView) cloudAnalyseDetailLayout.findViewById(R.id.tv_wait_tips);
        btn_request = (Button) cloudAnalyseDetailLayout.findViewById(R.id.btn_request);
        bottom_operate_panel = cloudAnalyseDetailLayout.findViewById(R.id.bottom_operate_panel);
        more_analyse = (Button) cloudAnalyseDetailLayout.findViewById(R.id.more_analyse);
        trans_task = (Button) cloudAnalyseDetailLayout.findViewById(R.id.trans_task);
        btn_accept = (Button) cloudAnalyseDetailLayout.findViewById(R.id.btn_accept);
        btn_cancel = (Button) cloudAnalyseDetailLayout.findViewById(R.id.btn_cancel);
        vpPdf = cloudAnalyseDetailLayout.findViewById(R.id.vp_pdf);

        initClick();
        initBroadcast();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void openRender(File file) throws IOException {
        // Sizes are measured at open time, after the tab content has been laid out, and stay fixed
        // for every page of this file.
        pdfWidth = view_pdf.getMeasuredWidth();
        pdfHeight = view_pdf.getMeasuredHeight();

        // Opened read-only. If the PdfRenderer constructor fails, the descriptor is closed and
        // cleared before the exception is rethrown, so no half-open pair remains.
        mDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        if (mDescriptor != null) {
            try {
                mRenderer = new PdfRenderer(mDescriptor);
            } catch (IOException | RuntimeException e) {
                mDescriptor.close();
                mDescriptor = null;
                throw e;
            }
        }
        // The adapter is attached only after mRenderer is set, because getCount reads it.
        PdfPageAdapter pdfPageAdapter = new PdfPageAdapter();
        vpPdf.setAdapter(pdfPageAdapter);

        // Shows the first page after a 200 ms delay on the UI thread's handler.
        Handler handler = new Handler();
        //延迟显示第一页
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                vpPdf.setCurrentItem(0);
            }
        }, 200);
    }

    /**
     * Turns a list of analysis tags into services to send. A tag already present re-requests that
     * service with its own id; a new tag builds a service from the matching analysis node and
     * copies the request-wide fields from the first service. Any failed lookup stops the loop,
     * keeping the services built before it. If none were built, a toast with strErr is shown.
     */
    private void reQuery(CloudServiceRoot oldservice, List<String> analyseTypes) {
        if (oldservice == null || CollectionUtil.isEmpty(analyseTypes)
                || CollectionUtil.isEmpty(oldservice.getCloudServices())) {
            ToastUtil.showMsg(mContext, "无法重新请求！");
            return;
        }
        List<CloudService> delCs = new ArrayList<>();

        for (String atid : analyseTypes) {
            CloudService cloudService = null;
            // A tag matches by exact string equality, the same test the "more" filter uses.
            for (CloudService cs : oldservice.getCloudServices()) {
                // Matched by exact tag, as the "more" filter compares them.
                if (cs.tag.equals(atid)) {
                    cloudService = cs;
                    break;
                }
            }

            //新增请求项的处理
            if (cloudService == null) {
                //获取根样本的参数,先new一个对象
                CloudService oldsv = new CloudService();
                // A blank service with only the first service's id is filled from the database,
                // giving the template for request id, bh, shape, mod and the other shared fields.
                oldsv.id = oldservice.getCloudServices().get(0).id;
                if (!CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(oldsv, strErr)) {
                    break;
                }

                //搭建新的样本对象
                cloudService = CloudUtil.getCloudServiceFromTag
                        (CloudUtil.getCloudTagFromNodes(atid, mApp.getAnalyseNodeList()));

                if (cloudService == null) {
                    break;
                }
                // Temporary random id. reQuery(List) later replaces it with the id the server
                // returns.
                cloudService.id = UUID.randomUUID().toString();

                cloudService.requestId = oldsv.requestId;
                cloudService.bh = oldsv.bh;
                //平板使用的图片尺寸
                if (PhoneUtil.isPad(mContext)) {
                    // Tablets get a 530 by 426 picture size; on other devices the size comes from
                    // getCloudServiceFromTag.
                    cloudService.picWidth = 530;
                    cloudService.picHeight = 426;
                }
                cloudService.type = oldsv.type;
                cloudService.isCoorTrans = oldsv.isCoorTrans;
                cloudService.shape = oldsv.shape;
                // WKT is rebuilt from the copied shape because reQuery(List) drops services
                // without WKT.
                cloudService.wkt = WktUtils.wkbToWkt(cloudService.shape);
                cloudService.mj = oldsv.mj;
                cloudService.radius = oldsv.radius;
                cloudService.centerLat = oldsv.centerLat;
                cloudService.centerLon = oldsv.centerLon;
                cloudService.requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());
                cloudService.mod = oldsv.mod;
                cloudService.fromId = oldsv.fromId;
                cloudService.shareId = oldsv.shareId;
                cloudService.isFavorite = oldsv.isFavorite;
                cloudService.typeMark = oldsv.typeMark;
            } else { //历史请求项再次请求的处理
                if (!CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(cloudService, strErr)) {
                    break;
                }
                CloudTag cloudTaged = CloudUtil.getCloudTagFromNodes(atid, mApp.getAnalyseNodeList());
                cloudService.tag = cloudTaged.getTag();
                cloudService.analyzeType_exchange = CloudUtil.getCloudAnalyzeTypeStrFromTag(cloudTaged);
            }
            delCs.add(cloudService);
        }
        //针对该ids集合请求
        if (delCs.size() > 0)
            reQuery(delCs);
        else
            ToastUtil.showMsg(mContext, "无法重新请求：" + strErr);
    }

    /**
     * Services whose WKT cannot be rebuilt from the stored shape are dropped. The rest are sent to
     * the server one by one on a worker thread. On the UI thread, the ones the server accepted are
     * then saved with state 0, and "basic.cloud.add" is broadcast.
     */
    private void reQuery(List<CloudService> delCs) {
        if (CollectionUtil.isEmpty(delCs)) {
            ToastUtil.showMsg(mContext, "无法重新请求！");
            return;
        }
        // After a removal, i is decremented so that the element shifted into slot i is checked.
        // Example: for [a with no WKT, b], a is removed at 0, i becomes -1, and the next pass
        // checks b at 0.
        for (int i = 0; i < delCs.size(); i++) {
            if (TextUtils.isEmpty(delCs.get(i).wkt)) {
                // The shape is loaded from the database only for services whose WKT is missing.
                if (CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(delCs.get(i), strErr)) {
                    delCs.get(i).wkt = WktUtils.wkbToWkt(delCs.get(i).shape);
                }

                if (TextUtils.isEmpty(delCs.get(i).wkt)) {
                    delCs.remove(i);
                    i--;
                }
            }
        }
        if (CollectionUtil.isEmpty(delCs)) {
            ToastUtil.showMsg(mContext, "未获取到查询范围，无法重新请求！");
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            Common.SetProgressDialog(mProgressDialog, 0);
        }
        mProgressDialog.show();
        // Server calls run on a worker thread; all UI work inside is posted back with
        // runOnUiThread.
        ThreadUtil.runOnSubThreadS(new Runnable() {
            @Override
            public void run() {

                // The same three buffers are passed to every addNewCloudQuery call in the loop,
                // and their contents are read after each successful call.
                StringBuffer strRegionCode = new StringBuffer();
                StringBuffer locationName = new StringBuffer();
                StringBuffer strNewId = new StringBuffer();
                // Counts services sent in order. The first failure posts an error toast with
                // dismissal of the dialog, and then stops the loop.
                int sentCount = 0;
                for (CloudService cloudService : delCs) {
                    String geoJson = CloudUtil.changeNotArrayDateToJson(cloudService);
                    if (!mApp.getSurveyLogic().addNewCloudQuery
                            (cloudService.id
                                    , cloudService.nodeId
                                    , cloudService.requestId
                                    , cloudService.tag
                                    , cloudService.typeMark
                                    , cloudService.bh
                                    , geoJson
                                    , cloudService.centerLon
                                    , cloudService.centerLat
                                    , CloudMod.valueOf(cloudService.mod)
                                    , strRegionCode
                                    , locationName
                                    , strNewId
                                    , strErr)) {

                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressDialog.dismiss();
                                //服务器获取数据失败提示
                                com.garralin.base.util.ToastUtil.showToastFor(mContext, "重新请求失败：" + String.valueOf(strErr), 4000L);
                            }
                        });
                        break;
                    }
                    // The region name is set only if the returned code is found in the county
                    // table; otherwise the old name stays.
                    PubDef.CountyInfo info = new PubDef.CountyInfo();
                    if (UserDbManager.getInstance(mContext).getCountyNameByCode
                            (strRegionCode.toString(), info, strErr)) {
                        cloudService.regionName = info.name;
                    }
                    cloudService.regionCode = strRegionCode.toString();
                    cloudService.locationName = locationName.toString();

                    //若数据库中已存在该id，先删除
                    if (CloudDbManager.getInstance(mContext).isExistCloudId(cloudService.id, strErr)) {
                        // The row under the temporary or old id is deleted before the id switches
                        // to the server's new id, so the insert on the UI thread does not leave a
                        // duplicate.
                        CloudDbManager.getInstance(mContext).delCloudServiceFromDb(cloudService.id, strErr);
                    }
                    cloudService.id = strNewId.toString();
                    sentCount++;
                }
                // Keeps only the services the server accepted. Example: with three services and a
                // failure on the second, sentCount is 1, and only the first is saved.
                if (sentCount < delCs.size()) {
                    delCs.subList(sentCount, delCs.size()).clear();
                }
                // An empty list here means the first call failed, and that failure's UI task
                // already dismissed the dialog.
                if (delCs.isEmpty()) {
                    return;
                }

                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each accepted service is saved as running (state 0) with a fresh request
                        // time and cleared result fields. The "basic.cloud.add" broadcast lets
                        // other pages reload, and this page then reloads itself.
                        mProgressDialog.dismiss();
                        for (CloudService cloudService : delCs) {

                            ///更改其状态
                            cloudService.state = 0;
                            cloudService.requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());
                            cloudService.resultTime = "";
                            cloudService.analyzeType_choose = "";

                            //添加到数据库
                            CloudDbManager.getInstance(mContext).addNewCloudToDb(cloudService, strErr);

                        }
                        mContext.sendBroadcast(new Intent("basic.cloud.add"));
                        //刷新详情页
                        refreshCloudServiceRoot();
                    }
                });
            }
        });
    }

    /**
     * Reloads the request by request id into mCloudServiceRoot in place, then selects the
     * remembered tab again. If the list has shrunk below selectedIndex, the first tab is selected
     * instead; for example, index 3 with two services becomes 0.
     */
    private void refreshCloudServiceRoot() {
        CloudDbManager.getInstance(mContext).getRootCloudAnalyseFromDbByRequestId(mCloudServiceRoot, strErr);
        if (mCloudServiceRoot != null && !CollectionUtil.isEmpty(mCloudServiceRoot.getCloudServices())) {
            if (selectedIndex < mCloudServiceRoot.getCloudServices().size()) {
                mCloudServiceRoot.getCloudServices().get(selectedIndex).isSelected = true;
            } else {
                selectedIndex = 0;
                mCloudServiceRoot.getCloudServices().get(selectedIndex).isSelected = true;
            }
            // RecyclerView rejects adapter notifications while it computes a layout, so the
            // notification is posted to run after the pass.
            if (recyclerView.isComputingLayout()) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        analyzeRecyclerAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                analyzeRecyclerAdapter.notifyDataSetChanged();
            }
            refreshTopAndBottomView();
        }
    }

    private void refreshOpenView() {
        if (mIsOpen) {
            recyclerView.setVisibility(View.GONE);
            chooseView.setVisibility(View.VISIBLE);
            openView.setImageResource(R.drawable.ic_collar_close);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            chooseView.setVisibility(View.GONE);
            openView.setImageResource(R.drawable.ic_collar_open);
        }
    }

    /**
     * Needs mCloudServiceRoot to be set. The open button appears only with more than one service,
     * so a single tab has no grid popup.
     */
    private void refreshTopAndBottomView() {
        if (mCloudServiceRoot.getCloudServices().size() > 1) {
            openView.setVisibility(View.VISIBLE);
        } else {
            openView.setVisibility(View.GONE);
        }

        if (canAccept || canCancel) {
            bottom_operate_panel.setVisibility(View.INVISIBLE);
            shareView.setVisibility(View.INVISIBLE);

            if (canAccept) {
                btn_accept.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.GONE);
            }

            // If both flags are set, this later branch wins, and only the cancel button is shown.
            if (canCancel) {
                btn_accept.setVisibility(View.GONE);
                btn_cancel.setVisibility(View.VISIBLE);
            }
        } else {
            // Normal mode: the bottom panel and share button are back, and the "more" button icon
            // shows whether any analysis type is still missing.
            bottom_operate_panel.setVisibility(View.VISIBLE);
            shareView.setVisibility(View.VISIBLE);
            btn_accept.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);

            List<CloudTag> allAnalyseNodes = CloudUtil.getCloudTagsFromNodes(mApp.getAnalyseNodeList());
            List<CloudTag> choosableCloudTags = new ArrayList<>();
            boolean isExist = false;
            if (allAnalyseNodes != null && allAnalyseNodes.size() > 0) {
                for (int i = 0; i < allAnalyseNodes.size(); i++) {
                    isExist = false;
                    for (int j = 0; j < mCloudServiceRoot.getCloudServices().size(); j++) {
                        if (allAnalyseNodes.get(i).getTag().equals(mCloudServiceRoot.getCloudServices().get(j).tag)) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist)
                        choosableCloudTags.add(allAnalyseNodes.get(i));
                }
            }
            if (choosableCloudTags.size() > 0) {
                more_analyse.setBackgroundResource(R.drawable.ic_cloud_more);
            } else {
                more_analyse.setBackgroundResource(R.drawable.ic_cloud_nomore);
            }

        }
    }

    /**
     * Stores the request and refreshes the bars, which reads canAccept and canCancel. It then
     * selects the first finished service, builds the tab adapter and sets the header title.
     */
    private void setData(CloudServiceRoot data) {
        mCloudServiceRoot = data;
        refreshTopAndBottomView();
        // Only a finished service (state 1) is auto-selected. If none is finished, selection flags
        // stay as loaded, and the content area shows nothing new until a tab is tapped.
        for (int i = 0; i < mCloudServiceRoot.getCloudServices().size(); i++) {
            if (mCloudServiceRoot.getCloudServices().get(i).state == 1) {
                mCloudServiceRoot.getCloudServices().get(i).isSelected = true;
                selectedIndex = i;
                break;
            }
        }
        //设置头部内容
        if (TextUtils.isEmpty(mCloudServiceRoot.getName())) {
            tv_cloud_num.setText("");
            tv_cloud_type.setVisibility(View.VISIBLE);
            tv_cloud_type.setText("云分析");
        } else {
            // Same numbering rule as for shared PDF file names. Example: if the last bh is 40, the
            // name "41" shows as "NO.41" with the type label, while "42" shows as "42" with the
            // label hidden.
            if (StringUtil.isNumeric(mCloudServiceRoot.getName()) &&
                    new BigInteger(mCloudServiceRoot.getName()).compareTo(BigInteger.valueOf(CloudDbManager.getInstance
                            (mContext.getApplicationContext()).getLastAnalyseBh(strErr) + 2)) < 0) {
                tv_cloud_num.setText("NO." + mCloudServiceRoot.getName());
                tv_cloud_type.setVisibility(View.VISIBLE);
                tv_cloud_type.setText("云分析");
            } else {
                tv_cloud_num.setText(mCloudServiceRoot.getName());
                tv_cloud_type.setVisibility(View.GONE);
            }
        }

        // convert runs for every bound tab, but only the selected tab drives the content area.
        // Each rebind, such as notifyDataSetChanged after a tab click, therefore reloads the shown
        // report.
        analyzeRecyclerAdapter = new SingleTypeAdapter<CloudService>(mContext, CloudService.class, R.layout.cloud_type_rv_item) {
            @Override
            protected void convert(ItemViewHolder holder, CloudService item, final int position) {

                View rootView = holder.getView(R.id.ll_root);
                TextView textView = (TextView) holder.getView(R.id.tv_name);
                textView.setText("" + item.tag);
                if (item.isSelected) {
                    textView.setSelected(true);

                    //找到SHAPE字段
                    if (!CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(item, strErr)) {
                        // Loads the selected item's database fields, such as pdfPath and state,
                        // before they are read; a failure shows a toast and stops binding this
                        // row.
                        ToastUtil.showMsg(mContext, "获取云查询失败！" + strErr.toString());
                        return;
                    }

                    int state = item.state;
                    // Finished: the file is shown through SuperFileView when tbsEnable is set,
                    // otherwise through PdfRenderer pages in the vertical pager.
                    if (state == 1) {//已完成
                        tbsPdfView.setVisibility(View.VISIBLE);
                        tv_wait_tips.setVisibility(View.GONE);
                        btn_request.setVisibility(View.GONE);
                        vpPdf.setVisibility(View.GONE);

                        filePath = StringUtil.getString(item.pdfPath, "null", "");

                        //判断文件是否存在
                        if (!TextUtils.isEmpty(filePath) && FileUtil.isFileExist(filePath)) {
                            if (mApp.tbsEnable) {
                                //重新覆盖
                                if (mSuperFileView != null) {
                                    // The previous file view is stopped and removed, so tbsPdfView
                                    // holds at most one.
                                    tbsPdfView.removeAllViews();
                                    mSuperFileView.onStopDisplay();
                                    mSuperFileView = null;
                                }
                                mSuperFileView = new SuperFileView(mContext);
                                // The callback reads filePath when it fires, so it displays the
                                // path of the tab selected at that moment.
                                mSuperFileView.setOnGetFilePathListener(new SuperFileView.OnGetFilePathListener() {
                                    @Override
                                    public void onGetFilePath(SuperFileView mSuperFileView2) {
                                        mSuperFileView2.displayFile(filePath);
                                    }
                                });
                                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT);
                                mSuperFileView.setLayoutParams(layoutParams);
                                tbsPdfView.addView(mSuperFileView);
                                mSuperFileView.show();

                                mIsShowPdf = true;
                            } else {
                                // Native rendering path: the web-based container is hidden and the
                                // page pager shown.
                                tbsPdfView.setVisibility(View.GONE);
                                vpPdf.setVisibility(View.VISIBLE);
                                try {
                                    //如果重叠两个pdf，则关闭前一个
                                    if (mRenderer != null) {
                                        // Any renderer already open is closed before the new file
                                        // is opened, so only one file descriptor is held at a
                                        // time.
                                        try {
                                            closeRenderer();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            mRenderer = null;
                                            mDescriptor = null;
                                        }
                                    }
                                    //pdf文件支持
                                    File pdfFile = new File(filePath);
                                    // An IOException from opening leaves mIsShowPdf false, and the
                                    // pager stays visible with its previous adapter.
                                    openRender(pdfFile);

                                    mIsShowPdf = true;
                                } catch (IOException e) {
                                    mIsShowPdf = false;
                                    e.printStackTrace();
                                }
                            }

                        } else {
                            // A finished service without a file on disk is downgraded to failed
                            // (state 3) in memory and in the database, and the re-request button
                            // is shown. The list page is refreshed only if it is on the page
                            // stack.
                            tbsPdfView.setVisibility(View.GONE);
                            ToastUtil.showMsgInCenterLong(mContext, "pdf文件不存在，请重新请求");
                            //文件不存在认为失败
                            item.state = 3;
                            if (!CloudDbManager.getInstance(mContext).updateCloudAnalyzeState(item, strErr)) {
                                Log.e("haha", "run: " + String.valueOf(strErr));
                            }
                            tbsPdfView.setVisibility(View.GONE);
                            tv_wait_tips.setVisibility(View.GONE);
                            vpPdf.setVisibility(View.GONE);
                            btn_request.setVisibility(View.VISIBLE);

                            //如果列表在栈中，刷新数据
                            if (mUiMgr.getCloudServicesMgr().isLayoutInStack()) {
                                mUiMgr.getCloudServicesMgr().refreshData();
                            }
                        }
                    } else if (state == 0) {//执行中
                        // Running (state 0) shows only the waiting tip, and failed (state 3) shows
                        // only the re-request button. Any other state leaves the content views as
                        // they were.
                        tbsPdfView.setVisibility(View.GONE);
                        tv_wait_tips.setVisibility(View.VISIBLE);
                        btn_request.setVisibility(View.GONE);
                        vpPdf.setVisibility(View.GONE);
                    } else if (state == 3) {//失败
                        tbsPdfView.setVisibility(View.GONE);
                        tv_wait_tips.setVisibility(View.GONE);
                        btn_request.setVisibility(View.VISIBLE);
                        vpPdf.setVisibility(View.GONE);
                    }

                } else {
                    textView.setSelected(false);
                }

                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the selected tab does nothing; tapping another one clears every
                        // flag, selects it, stores its position and rebinds all tabs.
                        if (!item.isSelected) {  //点击的item不是选中状态的
                            for (CloudService service : mCloudServiceRoot.getCloudServices()) {
                                service.isSelected = false;
                            }
                            item.isSelected = true;
                            selectedIndex = position;
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        analyzeRecyclerAdapter.setItems(mCloudServiceRoot.getCloudServices());
        recyclerView.setAdapter(analyzeRecyclerAdapter);
    }

    /**
     * Converts the missing tags to template services and skips tags with no template. With exactly
     * one left it is requested at once, without a popup; with several, a full-screen checklist
     * popup opens.
     */
    private void showAnalysePopupWindow(List<CloudTag> choosableCloudTags, View rootLayout) {

        final List<CloudService> choosableCloudServices = new ArrayList<>();
        CloudService cloudService = null;
        for (CloudTag cloudTag : choosableCloudTags) {
            cloudService = CloudUtil.getCloudServiceFromTag(cloudTag);
            if (cloudService != null) {
                choosableCloudServices.add(cloudService);
            }
        }
        if (CollectionUtil.isEmpty(choosableCloudServices)) {
            ToastUtil.showMsg(mContext, mContext.getResources().getString(R.string.analyse_items_nullable));
            return;
        }

        if (choosableCloudServices.size() == 1) {
            List<String> ids = new ArrayList<>();
            ids.add(choosableCloudServices.get(0).tag);
            reQuery(mCloudServiceRoot, ids);
            return;
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.cloud_type_choose_pop, null);

        RecyclerView rv_ana_type = (RecyclerView) view.findViewById(R.id.rv_cloud_type);
        //设置LayoutManager
        rv_ana_type.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        View closeView = view.findViewById(R.id.view_cloud_type_close);
        final ImageView iv_choose_all = view.findViewById(R.id.iv_choose_all);
        TextView confirm = view.findViewById(R.id.tv_confirm);

        final CloudTagChooseAdapter mRvAddHeaderAdapter = new CloudTagChooseAdapter(this, mContext, CloudService.class, R.layout.cloud_type_choose_item, iv_choose_all, choosableCloudServices);
        mRvAddHeaderAdapter.setItems(choosableCloudServices);
        rv_ana_type.setAdapter(mRvAddHeaderAdapter);

        // Select all sets every flag and the icon directly. Single-row taps recompute the icon in
        // ToggleSelectClickListener.
        iv_choose_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (CloudService cs :
                        choosableCloudServices) {
                    cs.isSelected = true;
                }
                iv_choose_all.setImageResource(R.drawable.choose_on);
                mRvAddHeaderAdapter.notifyDataSetChanged();
            }
        });

        // Sends the tags of all checked rows and closes the popup. With nothing checked, a toast
        // is shown and the popup stays open.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<CloudService> delCs = new ArrayList<>();
                for (CloudService cs :
                        choosableCloudServices) {
                    if (cs.isSelected)
                        delCs.add(cs);
                }
                if (delCs.size() > 0) {
                    List<String> ids = new ArrayList<>();
                    for (CloudService cs :
                            delCs
                    ) {
                        ids.add(cs.tag);
                    }
                    reQuery(mCloudServiceRoot, ids);
                    popupWindowChoose.dismiss();
                } else {
                    ToastUtil.showMsgInCenterLong(mContext, "至少选择一个云分析项");
                }

            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowChoose.dismiss();
            }
        });

        //实例化窗口
        popupWindowChoose = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Full-screen, focusable and dismissable by an outside touch.
        popupWindowChoose.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        //获取焦点
        popupWindowChoose.setFocusable(true);
        //设置事件外可以响应
        popupWindowChoose.setOutsideTouchable(true);

        popupWindowChoose.showAtLocation(rootLayout, Gravity.START | Gravity.TOP, 0, 0);
    }

    /**
     * Builds a full-screen popup from three parts: a transparent strip as tall as the title plus
     * the open button, a three-column grid of the tabs, and a dimmed area filling the rest.
     * Tapping the strip or the dimmed area dismisses it, and the dismiss listener resets mIsOpen.
     */
    private void showPopupWindow(View rootLayout) {

        GridView gridView = new GridView(mContext);
        gridView.setNumColumns(3);
        gridView.setBackgroundColor(Color.parseColor("#ffffff"));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Picking an unselected cell selects it exactly as a tab tap does, then scrolls
                // the tab row to it; any pick closes the popup.
                if (!mCloudServiceRoot.getCloudServices().get(position).isSelected) {
                    for (CloudService cs : mCloudServiceRoot.getCloudServices()) {
                        cs.isSelected = false;
                    }
                    mCloudServiceRoot.getCloudServices().get(position).isSelected = true;
                    selectedIndex = position;

                    if (recyclerView.isComputingLayout()) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                analyzeRecyclerAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        analyzeRecyclerAdapter.notifyDataSetChanged();
                    }

                    recyclerView.scrollToPosition(position);
                }
                popupWindow.dismiss();
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout containLl = new LinearLayout(mContext);
        containLl.setLayoutParams(params);
        containLl.setOrientation(LinearLayout.VERTICAL);
        View topView = new View(mContext);
        // Height is read from the current layout, so the transparent strip lines up with the
        // header shown behind it.
        LinearLayout.LayoutParams len_title = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleView.getHeight() + openView.getHeight());
        topView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        containLl.addView(topView, len_title);
        LinearLayout.LayoutParams gridViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containLl.addView(gridView, gridViewParams);
        LinearLayout.LayoutParams len_bottom = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View bottomView = new View(mContext);
        bottomView.setBackgroundColor(Color.parseColor("#88000000"));
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        containLl.addView(bottomView, len_bottom);
        //实例化窗口，准备背景的确定颜色
        popupWindow = new PopupWindow(containLl, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Transparent background drawable for the popup window itself; the dimming comes only from
        // bottomView.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00ffffff")));
        // 获取焦点
        popupWindow.setFocusable(true);

        CloudAnalyseTypeOpenAdapter openAdapter = new CloudAnalyseTypeOpenAdapter(mCloudServiceRoot.getCloudServices());

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mIsOpen = false;
                refreshOpenView();
            }
        });

        gridView.setAdapter(openAdapter);
        popupWindow.showAtLocation(rootLayout, Gravity.START | Gravity.TOP, 0, 0);
    }

    /**
     * Offers two routes: an external share of finished PDF files, or a share to a colleague
     * through ShareActivity.
     */
    private void showSharePopupWindow(View rootLayout) {
        popView = LayoutInflater.from(mContext).inflate(R.layout.layout_share, null);

        // 分享到QQ或微信
        final View btn_qq = popView.findViewById(R.id.btn_share_qq);
        TextView tv_share_title = (TextView) popView.findViewById(R.id.tv_pop_sv_title);
        tv_share_title.setText("云分析报告");
        // 分享给同事
        final View btn_share_mate = popView.findViewById(R.id.btn_share_mate);
        // 清空
        popView.findViewById(R.id.layout_share_tv_clear);
        final View view_divider = popView.findViewById(R.id.view_divider);
        TextView tv_share_type = (TextView) popView.findViewById(R.id.tv_share_type);
        tv_share_type.setText("云分析");
        view_divider.setVisibility(View.GONE);

        //recycleview
        final RecyclerView rv_choose = (RecyclerView) popView.findViewById(R.id.rv_choose);
        //设置LayoutManager
        rv_choose.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        final Button btnConfirm = (Button) popView.findViewById(R.id.btn_confirm);

        btn_qq.setSelected(false);
        btn_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_qq.setSelected(true);
                // Checks run in order: network, then online login, then whether any of the listed
                // messaging packages is installed. The first failing check shows its toast.
                if (!ConnectUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                } else if (!mApp.isOnlineLogin()) {
                    ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
                } else if (ShareDialog.isAppInstalled(mContext, "com.tencent.mobileqq")
                        || ShareDialog.isAppInstalled(mContext, "com.tencent.mobileqq")
                        || ShareDialog.isAppInstalled(mContext, "com.tencent.mm")
                        || ShareDialog.isAppInstalled(mContext, "com.tencent.minihd.qq")) {

                    //筛选已完成且有pdf路径的报告
                    final List<CloudService> tempServices = new ArrayList<>();
                    // Candidates are finished services with a PDF path. They are the same objects
                    // as the tabs, so selecting one here also changes which tab convert treats as
                    // selected on its next bind.
                    for (CloudService cs : mCloudServiceRoot.getCloudServices()) {
                        if (cs.state == 1 && !TextUtils.isEmpty(cs.pdfPath)) {
                            tempServices.add(cs);
                        }
                    }

                    // With several candidates, a single-choice list opens inside the popup, and
                    // confirm shares the checked paths.
                    if (tempServices.size() > 1) {
                        view_divider.setVisibility(View.VISIBLE);
                        adapter = new SingleTypeAdapter<CloudService>(mContext, CloudService.class, R.layout.item_share_layout) {
                            @Override
                            protected void convert(ItemViewHolder holder, final CloudService item, final int position) {
                                TextView fileNameView = (TextView) holder.getView(R.id.tv_share_sv_filename);
                                ImageView iv_share_sv = (ImageView) holder.getView(R.id.iv_share_sv);
                                fileNameView.setText(item.tag);
                                iv_share_sv.setSelected(item.isSelected);
                                holder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!item.isSelected) {
                                            for (CloudService cs : tempServices) {
                                                cs.isSelected = false;
                                            }
                                            item.isSelected = true;
                                            adapter.notifyDataSetChanged();
                                        }

                                    }
                                });
                            }
                        };
                        adapter.setItems(tempServices);
                        rv_choose.setAdapter(adapter);
                        btnConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                List<String> sendPaths = new ArrayList<String>();
                                for (CloudService cloudService : tempServices) {
                                    if (cloudService.isSelected && !TextUtils.isEmpty(cloudService.pdfPath))
                                        sendPaths.add(cloudService.pdfPath);
                                }

                                if (sendPaths.size() > 0) {
                                    popupShareWindow.dismiss();
                                    //点击确认按钮隐藏
                                    ShareDialog shareDialog = new ShareDialog(mContext, sendPaths);
                                    shareDialog.show();

                                } else {
                                    ToastUtil.showMsgInCenterLong(mContext, "至少选择一个云分析报告");
                                }
                            }
                        });

                    } else if (tempServices.size() == 1) {
                        // With exactly one candidate, its PDF is shared straight away and the
                        // popup closes.
                        String text = tempServices.get(0).pdfPath;
                        ShareDialog shareDialog = new ShareDialog(mContext, text);
                        shareDialog.show();
                        popupShareWindow.dismiss();
                    } else {
                        ToastUtil.showMsgInCenterLong(mContext, "没有可以分享的文件");
                        popupShareWindow.dismiss();
                    }
                    // Leaving here keeps btn_qq selected; the path with no installed package falls
                    // through and clears it.
                    return;
                } else {
                    ToastUtil.showMsgInCenterLong(mContext, "未安装QQ或者微信，无法分享");
                }
                btn_qq.setSelected(false);
            }
        });

        btn_share_mate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the colleague share page with the request id, time and name, and the fixed
                // values 2 and 1.
                popupShareWindow.dismiss();
                ShareActivity.start(mContext
                        , 2
                        , mCloudServiceRoot.getRequestId()
                        , 1
                        , mCloudServiceRoot.getTime()
                        , mCloudServiceRoot.getName());
            }
        });

        // A tap on the popup's own background closes it.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupShareWindow.dismiss();
            }
        });

        //实例化窗口
        popupShareWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        //获取焦点
        popupShareWindow.setFocusable(true);
        popupShareWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupShareWindow.showAtLocation(rootLayout, Gravity.START | Gravity.TOP, 0, 0);

    }

    /**
     * Each receiver is unregistered only if still held, then cleared. This avoids a second
     * unregister, which Android rejects with IllegalArgumentException, and lets initBroadcast
     * register it again.
     */
    private void unregisterBroadcast() {
        if (mNewAnalyseResultBroadcast != null) {
            mContext.unregisterReceiver(mNewAnalyseResultBroadcast);
            mNewAnalyseResultBroadcast = null;
        }

        if (mNoAnalyseResultBroadcast != null) {
            mContext.unregisterReceiver(mNoAnalyseResultBroadcast);
            mNoAnalyseResultBroadcast = null;
        }
    }

    @Override
    protected void addLayout() {
        // A new layout is built only after destroyLayout has cleared it. An existing layout that
        // is already attached is just made visible again.
        if (!ViewUtil.checkViewAdded(mUiContainer, cloudAnalyseDetailLayout)) {
            if (cloudAnalyseDetailLayout == null) {
                // 打开layout
                this.initUI();
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(cloudAnalyseDetailLayout, lp);
        } else {
            cloudAnalyseDetailLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void backBtnClick() {
        // State and receivers are torn down before the base class handles the back step.
        destroyLayout();
        super.backBtnClick();
    }

    /**
     * Resets all page state, unregisters the receivers and detaches the layout. Clearing
     * cloudAnalyseDetailLayout makes the next addLayout build new views. The file viewer is
     * stopped and any PDF renderer is closed.
     */
    @Override
    public void destroyLayout() {
        mIsOpen = false;
        mIsShowPdf = false;
        filePath = null;

        mCloudServiceRoot = null;

        canAccept = false;
        canCancel = false;

        shareId = null;
        chatMsgId = null;

        unregisterBroadcast();
        if (cloudAnalyseDetailLayout != null) {
            mUiContainer.removeView(cloudAnalyseDetailLayout);
            cloudAnalyseDetailLayout = null;
            if (mSuperFileView != null) {
                mSuperFileView.onStopDisplay();
                mSuperFileView = null;
            }
        }
        //关闭pdf文件
        if (mRenderer != null) {
            // A failed close still clears both fields, so no closed renderer stays referenced.
            try {
                closeRenderer();
            } catch (IOException e) {
                e.printStackTrace();
                mRenderer = null;
                mDescriptor = null;
            }
        }
    }

    /**
     * Only hides the layout and keeps its data, so showLayoutFromStack can show it again
     * unchanged.
     */
    @Override
    public void hiddenLayout() {
        if (cloudAnalyseDetailLayout != null) {
            cloudAnalyseDetailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isVisible() {
        if (cloudAnalyseDetailLayout != null && cloudAnalyseDetailLayout.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares each shown service id with each broadcast id; any match sets mIsStateChange. The
     * reload runs only while the page is visible.
     */
    public void refreshNewAnalyseResult(ArrayList<String> successIds) {
        if (mCloudServiceRoot != null && !CollectionUtil.isEmpty(mCloudServiceRoot.getCloudServices())) {
            for (CloudService itemCloudAnalyze : mCloudServiceRoot.getCloudServices()) {
                for (String cloudid : successIds) {
                    if (itemCloudAnalyze.id != null && cloudid != null && itemCloudAnalyze.id.equals(cloudid)) {
                        mIsStateChange = true;
                    }
                }
            }
            if (isVisible() && mIsStateChange) { //如果当前显示的id中存在推送过来的id，则进行刷新
                refreshCloudServiceRoot();
                mIsStateChange = false;
            }
        }
    }

    /**
     * The flags and ids are set first, because setData(root) immediately calls
     * refreshTopAndBottomView, which reads canAccept and canCancel.
     */
    public void setData(CloudServiceRoot data, boolean canAccept, boolean canCancel, String shareId, String chatMsgId) {
        this.canAccept = canAccept;
        this.canCancel = canCancel;

        this.shareId = shareId;
        this.chatMsgId = chatMsgId;

        this.setData(data);
    }

    @Override
    public void showLayout() {

        // The current top page is hidden before this page is shown over it.
        List<BaseLayout> pages = mUiMgr.getPages();
        if (pages.size() > 0) {
            pages.get(pages.size() - 1).hiddenLayout();
        }
        super.showLayout();

        // A layout left from an earlier show is destroyed, so every showLayout starts from freshly
        // inflated views and a clean state.
        if (cloudAnalyseDetailLayout != null) {
            destroyLayout();
        }
        addLayout();
    }

    /**
     * Returning from the stack re-attaches or re-shows the existing layout without rebuilding it,
     * keeping the data shown.
     */
    @Override
    public void showLayoutFromStack() {
        addLayout();
    }

    /**
     * Handles "new.cloud.result": the id list from the intent goes to refreshNewAnalyseResult.
     */
    private class NewResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<String> successIds = intent.getStringArrayListExtra("ids");
            refreshNewAnalyseResult(successIds);
        }
    }

    /**
     * Handles "cloud.result.none" the same way, so failed ids also trigger a reload of the shown
     * request.
     */
    private class NoResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<String> failIds = intent.getStringArrayListExtra("ids");
            refreshNewAnalyseResult(failIds);
        }
    }

    /**
     * Pager adapter with one page per PDF page, each rendered to a bitmap only when the pager
     * instantiates it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    class PdfPageAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mRenderer.getPageCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mInflater.inflate(R.layout.vip_gallery_viewer_item, null);
            PhotoView imageView = (PhotoView) view.findViewById(R.id.cus_pic_bg);
            //保证位置不出错
            if (getCount() <= (position)) {
                // A position at or past the page count returns an empty, unattached view instead
                // of opening a page that does not exist.
                return view;
            }
            PdfRenderer.Page page = mRenderer.openPage(position);
            double scale1 = pdfWidth / (double) page.getWidth();
            double scale2 = pdfHeight / (double) page.getHeight();
            // The smaller ratio fits the whole page inside view_pdf. Example: a 1000 by 1600 view
            // and a 500 by 1000 page give ratios 2.0 and 1.6, so the scale is 1.6 and the bitmap
            // is 800 by 1600.
            double scale = scale1 < scale2 ? scale1 : scale2;
            int bitmapWidth = Double.valueOf(page.getWidth() * scale).intValue();
            int bitmapHeight = Double.valueOf(page.getHeight() * scale).intValue();
            Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            imageView.setImageBitmap(bitmap);
            // The page is closed right after rendering, because a PdfRenderer allows only one page
            // open at a time.
            page.close();
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

}
