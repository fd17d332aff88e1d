/*
 * Shows locally saved inspection records in pages of twenty and lets the user tick records, pick a
 * task fetched from the server, and submit the ticked ones. The upload click handler checks
 * preconditions and then calls startUpload, which first uploads every media file of the chosen
 * records that still exists on disk, counting each success or failure. Once the media count is
 * complete, pushIQueryDetails sends each record in turn and reports it to uploadCallback. The
 * progress dialog shows media on 0–50 and records on 50–100, driven by the shared counters and
 * flags that startUpload resets.
 */
package com.garralin.cloudquery_leader.iquery.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.bean.GwMessage;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.net.interf.CommonInterface;
import com.garralin.cloudquery_leader.app.net.interf.MediaInterface;
import com.garralin.cloudquery_leader.app.net.interf.XcInterface;
import com.wenld.multitypeadapter.wrapper.LoadMoreWrapper2;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.iquery.IQueryUploader;
import com.garralin.cloudquery_leader.iquery.UploadCallback;
import com.garralin.cloudquery_leader.iquery.bean.IQueryBean;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.view.LogoffDialog;
import com.garralin.cloudquery_leader.view.UploadDialog;
import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import localdb.LocalDbHelper;
import config.BizFlagUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Screen for choosing and submitting inspection records; it owns the record list, task list,
 * selection state and upload progress state used by the nested callbacks.
 */
public class IQueryUploadActivity extends BaseActivity{
    private static final String TAG = "IQueryUploadActivity";
    //一页大小为20
    public static final int PAGE_SIZE = 20;
    //一位小数
    private final static DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.#");

    /**
     * Wrapped by loadMoreWrapper; the wrapper, not this adapter, is set on the RecyclerView and
     * notified.
     */
    private CommonAdapter adapter;
    private LoadMoreWrapper2 loadMoreWrapper;
    /**
     * Collects the task-list and upload subscriptions so onDestroy can dispose them together.
     */
    private CompositeDisposable disposables;//rxjava 管理器

    private TextView uploadButton;          // 提交按钮

    private LinearLayout uploadNoneLayout;
    private RecyclerView recyclerView;      // 待提交数据的列表
    private TextView uploadNumView;         // 显示已选择数量的文本
    private View chooseBizView;             // 选择任务的布局
    private TextView bizNameView;           // 显示任务名字的文本
    private View backView;                  // 返回

    /**
     * The same list instance is handed to the adapter in initAdapter, so appending here plus a
     * notify updates the screen; its size also gives the next page index.
     */
    private final List<IQueryBean> queryBeans = new ArrayList<>();      // 本地的数据列表
    private final List<LownerConfigInfo> bizList = new ArrayList<>();   // 任务列表

    /**
     * Stays null until the user picks one in showBizSelectDialog; the upload click refuses to
     * start while null, and the callbacks read its lowerId.
     */
    LownerConfigInfo selectedBiz = null; //当前选择上传的业务

    private final boolean debugMode = false; // 是否调试模式
    /**
     * When true, startUpload creates uploadDialog and every callback posts progress to it.
     */
    private final boolean showProgress = true;  // 是否显示进度
    /**
     * Cleared at each upload start; media and record failures both append one reason per line, and
     * the text goes into the final toast.
     */
    final StringBuffer failMessages = new StringBuffer();   // 失败的时候缓存提示消息
    /**
     * Counts records reported to uploadCallback, success or failure alike; compared with
     * totalCount to detect the end.
     */
    private int uploadedCount = 0;
    private int totalCount = 0;
    /**
     * Set false by any media or record failure and chooses which final toast
     * uploadCallback.uploadSuc shows.
     */
    boolean allSuccess = true;  // 是否全部成功

    UploadDialog uploadDialog;      // 更新进度
    SurveyApp app;

    /**
     * Passed to queryMedia for each record in collectMediaToUpload.
     */
    private final StringBuffer mediaErrors = new StringBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initAdapter, which sets the adapter on recyclerView, and
        // disposables must exist before loadBizList adds its subscription.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iquery_upload);
        setTitle("提交巡查案件");

        app = (SurveyApp)getApplication();
        disposables = new CompositeDisposable();    // 创建rxjava 管理者

        initViews();
        initAdapter();

        bindListeners();
        loadFirstPage();
        loadBizList();  // 加载任务列表
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the pending task-list and upload subscriptions.
        if (null != disposables) {
            disposables.dispose();
            disposables = null;
        }
        selectedBiz = null;
        super.onDestroy();
    }

    /**
     * Builds a yes/no LogoffDialog with the given title and button text; it is not shown when the
     * context is already destroyed, and its size fractions are applied after show.
     */
    private void showConfirmDialog(String buttonText, String title, LogoffDialog.OnDialogListener listener){
        LogoffDialog dialog = new LogoffDialog(mContext, title, buttonText, 1);
        dialog.setOnDialogListener(listener);
        dialog.setButtonTexts("否", "是");
        if (ContextUtil.isContextDestroyed(mContext)) {
            return;
        }
        dialog.show();
        dialog.setDialogSize(0.85, 0.22);
    }

    /**
     * Receives one call per record from pushIQueryDetails; each call advances uploadedCount, moves
     * the dialog within its 50–100 range, and the call that makes uploadedCount equal totalCount
     * closes the dialog and shows the result.
     */
    final UploadCallback<IQueryBean> uploadCallback = new UploadCallback<IQueryBean>() {
        @Override
        public void uploadSuc(IQueryBean queryBean, GwMessage msg) {
            // Records the chosen task id on the bean before saving, so the local copy keeps which
            // task it was submitted to.
            queryBean.addBizId(selectedBiz.lowerId);
            //更新数据库
            LocalDbHelper.getInstance().saveIQueryBean(queryBean);
            uploadedCount++;

            if(showProgress) {
                // Posted to the UI thread because the dialog is a view.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != uploadDialog && uploadDialog.isShowing()) {
                            if (totalCount > 0) {
                                // Maps record progress onto 50–100: with 3 of 4 records done,
                                // 3*0.5/4+0.5 = 0.875, shown as 87.
                                double percent = uploadedCount * 0.5 / totalCount + 0.5;
                                uploadDialog.updateProgress((int) (percent * 100.0), 100);
                            }

                        }
                    }
                });
            }

            // Only the last reported record triggers the closing step.
            if(uploadedCount == totalCount){
                if(showProgress) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadDialog.dismiss();
                            ToastUtil.showToast(mContext, (allSuccess ? "提交完成" : "部分提交完成："+failMessages));
                        }
                    });
                }
            }
        }

        @Override
        public void uploadSuccess(IQueryBean queryBean, StringBuffer newUrl) {

        }

        @Override
        public void uploadFail(String reason) {
            allSuccess = false;
            // An empty reason is not added to the message but the record is still counted.
            if (!TextUtils.isEmpty(reason))
                failMessages.append(reason).append("\n");
            uploadedCount++;

            if(showProgress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != uploadDialog && uploadDialog.isShowing()) {
                            if (totalCount > 0) {
                                double percent = uploadedCount * 0.5 / totalCount + 0.5;
                                uploadDialog.updateProgress((int) (percent * 100.0), 100);
                            }
                        }
                    }
                });
            }

            // When the last record fails, the message always reports a partial submission,
            // whatever allSuccess holds.
            if(uploadedCount == totalCount){
                if(showProgress) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadDialog.dismiss();
                            ToastUtil.showToast(mContext, "部分提交完成: "+failMessages);
                        }
                    });
                }
            }


        }

        @Override
        public void getOssFail(String s) {

        }
    };

    /**
     * Runs the whole submission for the ticked records: media first, then records, with results
     * reported through callbacks rather than the observable.
     */
    private void startUpload() {
        final List<IQueryBean> list = getSelectedItems();

        // Guards a list that is empty at this point even though the click handler checked for a
        // ticked item.
        if (CollectionUtils2.isEmpty(list)) {
            ToastUtil.showToast(mContext, "待提交的数据为空");
            return;
        }

        // Resets the shared counters before any callback can run; totalCount is the record count,
        // not the media count.
        uploadedCount = 0;
        totalCount = list.size();
        allSuccess = true;
        failMessages.setLength(0);

        if (showProgress) {
            uploadDialog = new UploadDialog(mContext);
            uploadDialog.setSizeVisible(false);
            uploadDialog.setUploading(true);
            uploadDialog.setCancelable(false);
            // If the context is gone, nothing is uploaded and no subscription is created.
            if (ContextUtil.isContextDestroyed(mContext)) {
                return;
            }
            uploadDialog.show();
            uploadDialog.setCancelVisible(false);
        }

        Disposable disposable = Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(final ObservableEmitter<Void> emitter) throws Exception {
                final StringBuffer msg = new StringBuffer();
                // Media are gathered inside subscribe, so the database and file checks run as part
                // of the subscription.
                final List<Media> mediaList = collectMediaToUpload(list);

                if (CollectionUtils2.isNotEmpty(mediaList)) {
                    // A one-element array so the anonymous callback can increment a counter shared
                    // by success and failure paths.
                    final int[] mediaUpload = {0};

                    UploadCallback<Media> callback = new UploadCallback<Media>() {
                        @Override
                        public void uploadSuc(Media media, GwMessage message) {
                            mediaUpload[0]++;
                            // The chain step is optional; the media's qkldm is set only when
                            // uploadBlockChain returns true and writes a non-empty id into sb.
                            if (BizFlagUtil.isBlockChainEnabled(mContext)) {
                                StringBuilder sb = new StringBuilder();
                                if (CommonInterface.getInstance(mContext)
                                        .uploadBlockChain(media.getHash_sm3(), media.getZsdm(), media.getCheckCode(), sb, msg)) {
                                    if (!TextUtils.isEmpty(sb.toString())) {
                                        media.setQkldm(sb.toString());   //区块链返回的HashID
                                    }
                                }
                            }

                            AtomicInteger code = new AtomicInteger(0);
                            // The media is marked applied and saved only when updateMedia returns
                            // true; a false result still counts as a finished media and adds no
                            // failure text.
                            if (MediaInterface.getInstance(mContext).updateMedia(media, code, msg)) {
                                //更新图片为已提交
                                media.setApplied(true);
                                LocalDbHelper.getInstance().saveMedia(media);
                            }

                            if(showProgress) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Integer progress on 0–50: after 3 of 8 media, 3*50/8 =
                                        // 18.
                                        uploadDialog.updateProgress(mediaUpload[0] * 50 / mediaList.size(), 100);
                                    }
                                });
                            }


                            // The last media to report, success or failure, starts the record
                            // push, so records are sent even when some media failed.
                            if (mediaUpload[0] == mediaList.size()) {
                                pushIQueryDetails(selectedBiz.lowerId, list, uploadCallback);
                            }
                        }

                        @Override
                        public void uploadSuccess(Media media, StringBuffer newUrl) {

                        }

                        @Override
                        public void uploadFail(String reason) {
                            allSuccess = false;
                            failMessages.append(reason).append("\n");
                            mediaUpload[0]++;

                            if(showProgress) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadDialog.updateProgress(mediaUpload[0] * 50 / mediaList.size(), 100);
                                    }
                                });
                            }

                            // Same hand-off as on success, so a failed final media still leads to
                            // the records being pushed.
                            if (mediaUpload[0] == mediaList.size()) {
                                pushIQueryDetails(selectedBiz.lowerId, list, uploadCallback);
                            }
                        }

                        @Override
                        public void getOssFail(String msg) {
                            // Unlike a single media failure, this ends the observable with an
                            // error, which closes the dialog and shows the failure toast.
                            emitter.onError(new Throwable(msg));
                        }
                    };

                    // The uploader gets the media list plus the callback; the counting above
                    // relies on one report per media.
                    IQueryUploader.getInstance().upload(mContext, app, mediaList, callback);
                } else {
                    //更新数据
                    pushIQueryDetails(selectedBiz.lowerId, list, uploadCallback);
                }
            }
        }).compose(RxJavaUtil.<Void>transformerToMain())
                .subscribe(new Consumer<Void>() {
                    // No item is ever emitted, so this consumer does nothing; results arrive only
                    // via the callbacks.
                    @Override
                    public void accept(Void aVoid) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Reached on getOssFail or an exception thrown inside subscribe.
                        if (showProgress) {
                            uploadDialog.dismiss();
                        }

                        ToastUtil.showToast(mContext, "提交失败：" + throwable.getMessage());
                    }
                });

        // Registered so that leaving the screen disposes it.
        disposables.add(disposable);
    }

    //图片信息收集
    final List<Media> collectMediaToUpload(List<IQueryBean> queryBeans) {
        // Returns only media whose local path is non-empty and whose file exists, across all given
        // records; others are skipped silently, so the result may be empty even when records have
        // media.
        List<Media> mediaList = new ArrayList<>();

        if (CollectionUtils2.isNotEmpty(queryBeans)) {
            for (IQueryBean queryBean : queryBeans) {
                // Media are looked up by each record's xcId; the size is read right after, so a
                // non-null list is expected.
                List<Media> medias = LocalDbHelper.getInstance().queryMedia(queryBean.xcId, mediaErrors);

                LogUtil2.debug("iquery", "upload media " + queryBean.xcId+ ", "+ medias.size());

                if (CollectionUtils2.isNotEmpty(medias)) {
                    for (Media media : medias) {
                        // A path whose file was removed from disk drops that media from the upload
                        // without counting as a failure.
                        if (!TextUtils.isEmpty(media.getLocalPath())) {
                            File file = new File(media.getLocalPath());
                            if (file.exists()) {
                                mediaList.add(media);
                            }
                        }
                    }
                }
            }
        }

        LogUtil2.debug("iquery", "upload media size: "+mediaList.size());

        return mediaList;
    }

    /**
     * Sends each record one after another, waiting on each call, and reports one callback per
     * record in list order; with an empty list or task id it returns without any callback.
     */
    final void pushIQueryDetails(final String lowerId, List<IQueryBean> iQueryBeans,
                                  final UploadCallback<IQueryBean> callback) {
        if (CollectionUtils2.isEmpty(iQueryBeans) || TextUtils.isEmpty(lowerId))
            return;

        final StringBuffer sb = new StringBuffer();
        for (IQueryBean iQueryBean : iQueryBeans) {
            // The task id is passed with every record; a false result leaves its reason text in
            // sb.
            boolean success = XcInterface.getInstance(mContext).pushIQueryDetail(iQueryBean, lowerId, null, sb);
            //更新数据
            if (!success) {
                if (null != callback) {
                    callback.uploadFail(sb.toString());
                }
            } else {
                if (null != callback) {
                    callback.uploadSuc(iQueryBean, null);
                }
            }
        }
    }

    /**
     * Wires back, task choice and upload clicks; the upload click checks task, selection, online
     * login and network, in that order, before starting.
     */
    private void bindListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        chooseBizView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBizSelectDialog();
            }
        });
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == selectedBiz) {
                    ToastUtil.showToast(mContext, "请先选择任务");
                    return;
                }

                //是否没有选择
                boolean hasSelected = false;
                // Stops at the first ticked record; the full list is built later by
                // getSelectedItems.
                if (CollectionUtils2.isNotEmpty(queryBeans)) {
                    for (IQueryBean item : queryBeans) {
                        if (item.isSel) {
                            hasSelected = true;
                            break;
                        }
                    }
                }

                if (!hasSelected) {
                    ToastUtil.showToast(mContext, "请先选择要提交的数据");
                    return;
                }

                // Offline login blocks submission even with a working network.
                if(!app.isOnlineLogin()) {
                    ToastUtil.showToast(mContext, "离线登录状态，不支持使用该功能!");
                    return;
                }

                if (!NetworkUtil2.isNetworkAvailable(mContext)) {
                    ToastUtil.showToast(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }

                startUpload();
            }
        });
    }

    /**
     * Lists bizList, which may still be empty if loadBizList has not finished or failed; a choice
     * replaces selectedBiz and its label.
     */
    private void showBizSelectDialog() {
        BizSelectDialog choiceDialog = new BizSelectDialog(mContext, bizList);
        choiceDialog.setOnChoiceDialogListener(new BizSelectDialog.OnChoiceDialogListener() {
            @Override
            public void choice(LownerConfigInfo bizName) {
                selectedBiz = bizName;
                bizNameView.setText(selectedBiz.configTaskName);
            }
        });
        if (ContextUtil.isContextDestroyed(mContext)) {
            return;
        }
        choiceDialog.show();
        // With more than four tasks both size fractions are fixed; otherwise only the width
        // fraction is set.
        if(bizList.size()>4) {
            choiceDialog.setSizeRatio(0.85, 0.27);
        }else{
            choiceDialog.setWidthRatio(0.85);
        }
    }

    /**
     * Looks up the views and gives the list a vertical, non-reversed layout.
     */
    private void initViews() {
        uploadNoneLayout = (LinearLayout)findViewById(R.id.upload_none);    // 布局
        recyclerView = (RecyclerView)findViewById(R.id.upload_recyclerview);// RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, OrientationHelper.VERTICAL, false));
        chooseBizView = findViewById(R.id.choose_biz);  // 选择任务的布局
        bizNameView = (TextView)findViewById(R.id.tv_biz); // 选择任务的布局中显示任务名称的控件
        uploadNumView = (TextView)findViewById(R.id.upload_num_tv);
        uploadButton = (TextView)findViewById(R.id.upload_tv);
        backView = findViewById(R.id.title_back);
    }

    /**
     * Clearing first makes the page index 0/PAGE_SIZE = 0.
     */
    private void loadFirstPage() {
        queryBeans.clear();

        List<IQueryBean> list = LocalDbHelper.getInstance().queryIQueryBeans(queryBeans.size() / PAGE_SIZE, PAGE_SIZE);

        appendItems(list);
    }

    private void loadNextPage() {
        // The page index comes from rows already loaded, e.g. 40 rows give page 2; this holds
        // because more is requested only after a full page.
        List<IQueryBean> list = LocalDbHelper.getInstance().queryIQueryBeans(queryBeans.size() / PAGE_SIZE, PAGE_SIZE);

        appendItems(list);
    }

    /**
     * Fetches the task list from the server; on success it replaces bizList, while on failure it
     * only logs and leaves the list unchanged.
     */
    private void loadBizList() {
        Disposable disposable = Observable.create(new ObservableOnSubscribe<List<LownerConfigInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LownerConfigInfo>> emitter) throws Exception {
                ArrayList<LownerConfigInfo> lownerConfigInfos = new ArrayList<>();
                StringBuffer msg = new StringBuffer();

                // Fills lownerConfigInfos and returns success; on failure msg holds the reason
                // used for the error.
                boolean success = XcInterface.getInstance(mContext).getXcTasks(lownerConfigInfos, msg);

                if (success) {
                    emitter.onNext(lownerConfigInfos);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Throwable(msg.toString()));
                }
            }
        }).compose(RxJavaUtil.<List<LownerConfigInfo>>transformerToMain())
         .subscribe(new Consumer<List<LownerConfigInfo>>() {
             @Override
             public void accept(List<LownerConfigInfo> lownerConfigInfos) throws Exception {
                 LogUtil2.debug(TAG, "filter biz size "+lownerConfigInfos.size());

                 bizList.clear();
                 bizList.addAll(lownerConfigInfos);
             }
         }, new Consumer<Throwable>() {
             @Override
             public void accept(Throwable throwable) throws Exception {
                 LogUtil2.error(TAG, "get biz error: "+throwable.getMessage());
             }
         });

        disposables.add(disposable);
    }

    /**
     * Adds a loaded page and updates the load-more state; while the RecyclerView is computing
     * layout the update is posted, since changing its adapter mid-layout makes RecyclerView throw.
     */
    private void appendItems(final List<IQueryBean> items) {
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreWrapper.reset();
                    if (CollectionUtils2.isNotEmpty(items)) {
                        queryBeans.addAll(items);
                    }
                    // More is assumed only after a full page: 20 rows set it true, 7 rows or null
                    // set it false.
                    loadMoreWrapper.setHasMore(null != items && items.size() == PAGE_SIZE);
                    loadMoreWrapper.notifyDataSetChanged();
                }
            });
        } else {
            // Same steps as the posted branch, run at once when no layout pass is active.
            loadMoreWrapper.reset();
            if (CollectionUtils2.isNotEmpty(items)) {
                queryBeans.addAll(items);
            }
            loadMoreWrapper.setHasMore(null != items && items.size() == PAGE_SIZE);
            loadMoreWrapper.notifyDataSetChanged();
        }


    }

    private void initAdapter() {
        // Binds a record row: hides the unused views, shows the blue or grey icon for isSel, and
        // fills number, type and area.
        adapter = new CommonAdapter<IQueryBean>(mContext, IQueryBean.class, R.layout.item_upload) {
            @Override
            protected void convert(ViewHolder holder, final IQueryBean bean, int position) {
                holder.getView(R.id.key_loc_tv).setVisibility(View.GONE);
                holder.getView(R.id.item_upload_time_label).setVisibility(View.GONE);
                holder.getView(R.id.cloud_my_iv).setVisibility(View.GONE);
                holder.getView(R.id.cloud_organ_iv).setVisibility(View.GONE);

                final ImageView greyView = (ImageView) holder.getView(R.id.item_upload_gray_iv);
                final ImageView blueView = (ImageView) holder.getView(R.id.item_upload_blue_iv);
                final TextView galleryNameView = (TextView) holder.getView(R.id.item_upload_gallery_name);
                final TextView nameView = (TextView) holder.getView(R.id.item_upload_name);
                final TextView timeView = (TextView) holder.getView(R.id.item_upload_time);

                if (bean.isSel) {
                    blueView.setVisibility(View.VISIBLE);
                    greyView.setVisibility(View.GONE);
                } else {
                    blueView.setVisibility(View.GONE);
                    greyView.setVisibility(View.VISIBLE);
                }

                galleryNameView.setText(bean.tbbh);
                nameView.setText(bean.tbdl);
                // Area is shown only when positive, with the unit "亩", e.g. 2.5 shows "2.5亩"; zero
                // or negative leaves it blank.
                if (bean.tbmj > 0) {
                    timeView.setText(DECIMAL_FORMAT.format(bean.tbmj) + "亩");
                } else {
                    timeView.setText("");
                }


                // The click flips isSel on the bean itself, so the choice survives rebinding and
                // is seen by getSelectedItems.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bean.isSel = !bean.isSel;

                        if (bean.isSel) {
                            blueView.setVisibility(View.VISIBLE);
                            greyView.setVisibility(View.GONE);
                        } else {
                            blueView.setVisibility(View.GONE);
                            greyView.setVisibility(View.VISIBLE);
                        }

                        updateSelectedCount();
                    }
                });
            }
        };

        // The wrapper adds the loading row and calls back for the next page.
        loadMoreWrapper = new LoadMoreWrapper2(adapter);
        adapter.setItems(queryBeans);
        loadMoreWrapper.setLoadingLayout(R.layout.item_loading);
        recyclerView.setAdapter(loadMoreWrapper);
        // No load-more until the first page reports a full page through appendItems.
        loadMoreWrapper.setHasMore(false);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper2.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        });
    }

    /**
     * Recounts all ticked records after each toggle instead of keeping a running count.
     */
    private void updateSelectedCount() {
        int selCount = 0;
        if (CollectionUtils2.isNotEmpty(queryBeans)) {
            for (IQueryBean item : queryBeans) {
                if (item.isSel) {
                    selCount++;
                }
            }
        }
        setSelectedCount(selCount);
    }

    /**
     * Returns a new list of the ticked records in display order; empty when none are ticked.
     */
    private List<IQueryBean> getSelectedItems() {
        List<IQueryBean> list = new ArrayList<>();
        if (CollectionUtils2.isNotEmpty(queryBeans)) {
            for (IQueryBean item : queryBeans) {
                if (item.isSel) {
                    list.add(item);
                }
            }
        }

        return list;
    }

    public void setSelectedCount(int count) {
        // Skipped when called before initViews has found the view.
        if (null != uploadNumView) {
            uploadNumView.setText("已选择：" + count);
        }
    }

}
