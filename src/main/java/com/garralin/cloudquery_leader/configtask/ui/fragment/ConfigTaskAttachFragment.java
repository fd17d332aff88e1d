/*
 * Shows a plot's attachments in a list and lets the user view them or upload new ones. The
 * constructor opens the task's local DB, and onCreateView wires the views and adapter before
 * reloadAttaches fills attachList from local media rows. When the user is logged in online and a
 * network is available, reloadAttaches also fetches the cloud media on an io thread, replaces the
 * plot's local media rows with that list and redraws. Tapping a row shows a PDF in a WebView
 * popup, a Word file through an external app, or an image in a popup; PDF and Word files are first
 * downloaded on a worker thread by DownloadPdfTask or DownloadDocTask. A picked file is uploaded
 * on a worker thread, and messageHandler finishes the upload, sharing progressDialog, errMsg and
 * pendingMedia with uploadPickedFile.
 */
package com.garralin.cloudquery_leader.configtask.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.FileUtil2;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.ItemDecorationPowerful;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.net.interf.MediaInterface;
import com.garralin.cloudquery_leader.configtask.adapter.autoui.ConfigAttachAdapter;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigAttachEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.upload.ConfigTaskUploadManager;
import com.garralin.cloudquery_leader.dailytask.fragment.base.ConfigTaskFragment;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.net.OkhttpUtils;
import com.garralin.cloudquery_leader.util.PhotoUtils;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import config.PathConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ConfigTaskAttachFragment extends ConfigTaskFragment {
    private static final String TAG = "ConfigTaskAttachFragmen";


    SurveyApp surveyApp;
    public ViewGroup rootView;
    private ConfigTaskTuban taskTuban;
    private ScrollView scrollView;
    private RecyclerView attachRecycler;
    private View actionLayout;
    private TextView uploadTextView;
    private ScrollLayout scrollLayout;
    private ConfigTaskInfo taskInfo;
    private ConfigAttachAdapter attachAdapter;
    private final List<ConfigAttachEntity> attachList = new ArrayList<>();
    /**
     * Created lazily on the first subscription and disposed in onDestroy, so pending cloud loads
     * and OkHttp uploads stop delivering results to this fragment.
     */
    private CompositeDisposable disposables;
    /** The record's task DB (its media table holds the attachments). */
    private ConfigTaskDao2 configTaskDao;
    /**
     * Business id of the task, copied from taskInfo.f_bizid; it is sent with cloud attachment
     * queries and uploads.
     */
    private String bizId;
    /** An attachment was added since the form was last saved. */
    private boolean changed;
    /**
     * Shared error buffer filled by DAO calls and by the upload manager; uploadPickedFile clears
     * it before each upload, so the failure toast shows only that upload's text.
     */
    private final StringBuffer errMsg = new StringBuffer();

    /**
     * Leaves every task field null; they are set only by the four-argument constructor.
     */
    public ConfigTaskAttachFragment() {
    }

    /**
     * Request code that onActivityResult matches to tell the file picker's result apart from
     * others.
     */
    public static final int REQUEST_PICK_FILE = 10001;

    /**
     * Builds the DB path as APP_DATA_PATH/<f_tablename>.db (table t1 gives .../t1.db) and opens
     * its DAO with an empty extra-field list; changed starts false.
     */
    @SuppressLint({"NewApi", "ValidFragment"})
    public ConfigTaskAttachFragment(SurveyApp surveyApp,
                                    ConfigTaskInfo taskInfo, ConfigTaskTuban tb, ScrollLayout scrollLayout) {
        this.surveyApp = surveyApp;
        this.taskInfo = taskInfo;
        this.taskTuban = tb;
        this.scrollLayout = scrollLayout;
        //初始化数据
        String localGdbfile = PathConstants.APP_DATA_PATH + File.separator + taskInfo.f_tablename + ".db";
        configTaskDao = ConfigTaskDbFactory.getDao(getActivity(), localGdbfile, taskInfo.f_tablename, new ArrayList<>());
        bizId = taskInfo.f_bizid;
        changed = false;
    }

    /**
     * Uploads are blocked only for plots the user created (f_ismycreate is "1") whose status is 2,
     * 3 or 6. A status that fails to parse defaults to 2, so such a plot is blocked too, while
     * plots created by others can always upload.
     */
    private boolean canUploadAttach() {
        //判断当前图斑状态
        boolean canUpload = true;
        boolean isMyCreate = "1".equals(taskTuban.getFieldValue("f_ismycreate"));
        if (isMyCreate) {
            //如果是自己发布的图斑，状态为2、6、3时不可上传
            int status = NumberUtils.parseInt(taskTuban.getStatus(), 2);
            if (status == 2 || status == 6 || status == 3) {
                canUpload = false;
            }
        }
        return canUpload;
    }

    /**
     * 媒体信息转换成本地附件信息
     */
    private ConfigAttachEntity toAttachEntity(Media m) {
        if (m != null && m.getDeviceSource() == 2) {
            ConfigAttachEntity attach = new ConfigAttachEntity();
            attach.setTbId(m.getGalleryOrDailyTaskId());
            attach.setBizId(taskInfo.f_bizid);
            attach.setServerPath(m.getServerpath());
            attach.setFileName(m.getFilename());
            attach.setFileSizeInB((long) m.getMediaSize());
            attach.setFileType(attach.getFileType());
            return attach;
        }
        return null;
    }

    /**
     * Rebuilds attachList in place from the plot's local media rows, then inserts a header entry
     * at index 0 with file type 0. The header's name carries the count taken before that insert,
     * so three attachments give "附件名称(3)". The adapter holds this same list, so it must be changed
     * in place rather than replaced, and attachAdapter must already exist from initRecycler.
     */
    private void refreshAttachList() {
        attachList.clear();

        if (configTaskDao != null) {
            List<Media> medias = configTaskDao.getMediasByTbId(taskTuban.getFid(), errMsg);
            if (CollectionUtils2.isNotEmpty(medias)) {
                for (Media m : medias) {
                    ConfigAttachEntity attach = toAttachEntity(m);
                    if (attach != null) {
                        attachList.add(attach);
                    }
                }
            }
        }
        //加标题
        ConfigAttachEntity entity = new ConfigAttachEntity();
        entity.setFileName("附件名称(" + attachList.size() + ")");
        entity.setFileType(0);
        attachList.add(0, entity);

        attachAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing unless the user is logged in online and a network is available. On an io thread
     * it fetches the plot's cloud media; a false return is turned into an exception and an empty
     * list is filtered out, so in both cases the local rows stay untouched.
     */
    private void loadCloudAttach() {
        //1.如果已经登录了，就加载云端附件
        if (surveyApp.isOnlineLogin()) {
            //2.检查网络
            if (NetworkUtil2.isNetworkAvailable(surveyApp)) {
                Disposable disposable = io.reactivex.Observable.just(1)
                        .map(new Function<Integer, List<Media>>() {
                            @Override
                            public List<Media> apply(Integer integer) throws Exception {
                                List<Media> medias = new ArrayList<>();
                                StringBuffer out = new StringBuffer();
                                boolean b = MediaInterface.getInstance(surveyApp)
                                        .getCloudAttachByTbId(bizId, taskTuban.getFid(), medias, out);
                                if (!b) {
                                    throw new Exception(out.toString());
                                }
                                return medias;
                            }
                        })
                        .filter(new Predicate<List<Media>>() {
                            @Override
                            public boolean test(List<Media> medias) throws Exception {
                                return CollectionUtils2.isNotEmpty(medias);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<Media>>() {
                            @Override
                            public void accept(List<Media> medias) throws Exception {
                                if (configTaskDao != null) {
                                    String tbId = taskTuban.getFid();
                                    //先删除该图斑的附件媒体
                                    configTaskDao.deleteMedia("f_galleryid = ?", new String[]{tbId});

                                    //将云端媒体插入本地
                                    if (CollectionUtils2.isNotEmpty(medias)) {
                                        for (Media m : medias) {
                                            configTaskDao.insertMedia(m, errMsg);
                                        }
                                    }
                                    refreshAttachList();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                //获取失败时不做处理
                            }
                        });
                if (disposables == null) {
                    disposables = new CompositeDisposable();
                }
                disposables.add(disposable);
            }
        }
    }


    /**
     * Shows the local rows at once, then starts the asynchronous cloud refresh, which redraws only
     * when it gets a non-empty result.
     */
    private void reloadAttaches() {
        refreshAttachList();
        loadCloudAttach();
    }

    /**
     * Must run before any refreshAttachList call, because that call notifies attachAdapter. The
     * adapter is given attachList itself, so later in-place edits appear after each notify.
     */
    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        attachRecycler.setLayoutManager(layoutManager);
        //设置分隔线
        int dividerColor = surveyApp.getResources().getColor(R.color.divider_color);
        int dividerWidth = DensityUtil.dip2px(surveyApp, 1.0f);
        attachRecycler.addItemDecoration(new ItemDecorationPowerful(LinearLayoutManager.VERTICAL, dividerColor,
                dividerWidth));
        attachAdapter = new ConfigAttachAdapter();
        attachAdapter.setOnItemClickListener(new ConfigAttachAdapter.OnItemClickListener() {
            @Override
            public void onItemClickd(ConfigAttachEntity atach) {
                onAttachClick(atach);
            }
        });
        attachAdapter.setDatas(attachList);
        attachRecycler.setAdapter(attachAdapter);
    }

    /**
     * Scroll changes in the inner ScrollView switch the outer ScrollLayout on or off. The upload
     * button checks canUploadAttach before it opens the picker.
     */
    private void initViews() {
        scrollView = rootView.findViewById(R.id.scroll);
        attachRecycler = rootView.findViewById(R.id.attach_recycler);
        actionLayout = rootView.findViewById(R.id.ll_attach_action);
        uploadTextView = rootView.findViewById(R.id.tv_to_uplod_attach);
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //scrollView未处于顶部时，禁用上层ScrollLayout的滚动
                scrollLayout.setEnabled(scrollY == 0);
            }
        });

        uploadTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是否可上传附件
                if (canUploadAttach()) {
                    //打开文件选择器，选择附件上传
                    pickFile();
                } else {
                    ToastUtil.showMsg(surveyApp, "该图斑未提交，不支持上传附件");
                }
            }
        });
    }

    /**
     * Dispatches by file type: 1 is a PDF, 2 a Word document and 3 an image. Any other type,
     * including the header row's 0, is ignored.
     */
    private void onAttachClick(@NonNull ConfigAttachEntity atach) {
        int fileType = atach.getFileType();
        switch (fileType) {
            case 1:
                //pdf，弹出pdf查看对话框
                downloadAndShowPdf(atach);
                break;
            case 2:
                //word文档
                downloadAndShowDoc(atach);
                break;
            case 3:
                //图片，弹出图片查看对话框
                showImagePopup(atach);
                break;
        }
    }

    /**
     * Prefers the local file when it exists and otherwise gives Glide the server path. The
     * full-screen popup closes on a tap anywhere on its view.
     */
    private void showImagePopup(ConfigAttachEntity atach) {
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.pop_imageview, null, false);
        PopupWindow popImageview = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        ImageView iv = popView.findViewById(R.id.pop_iv);

        String imagePath = FileUtil2.isFileExist(atach.getLocalPath()) ? atach.getLocalPath() : atach.getServerPath();

        Glide.with(surveyApp)
                .asDrawable()
                .load(imagePath)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        e.printStackTrace();
                        // Returning false lets Glide still notify the target of the failure as
                        // usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(iv);

        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popImageview.dismiss();
            }
        });
        popImageview.setOutsideTouchable(true);
        popImageview.showAtLocation(rootView, Gravity.START, 0, 0);
    }

    /**
     * Looks in three places in order: the entity's own local path, then a cached copy at
     * APP_DATA_PATH/attach/<bizId>/<tbId>/<name with suffix>, and finally a download to that cache
     * path on a worker thread. DownloadPdfResultTask then closes the dialog and shows the popup.
     */
    private void downloadAndShowPdf(@NonNull ConfigAttachEntity attach) {
        //先检查本地是否存在，如果已经有了，直接打开
        final String existPath = attach.getLocalPath();
        if (FileUtil2.isFileExist(existPath)) {
            showPdfPopup(rootView, existPath, attach.getFileName());
            return;
        }

        //如果没有，在检查是否已经下载过了，如果已经下载了，直接打开
        final String localDirPath = PathConstants.APP_DATA_PATH + File.separator + "attach" + File.separator + attach.getBizId() + File.separator + attach.getTbId();
        final String fileName = attach.getFilenameWithSuffix();
        final String filePath = localDirPath + File.separator + fileName;
        // Checked before the cache lookup and the download, so an id or name that resolves outside
        // the attach folder is never read or written.
        if (!isAttachPathValid(localDirPath, filePath)) {
            ToastUtil.showErrorMsg(this.getContext(), "加载附件失败：" + fileName);
            return;
        }
        if (FileUtil2.isFileExist(filePath)) {
            showPdfPopup(rootView, filePath, attach.getFileName());
            return;
        }

        //还没有，需要先下载下来
        if (progressDialog == null) {
            progressDialog = ProgressDilogUtil.getProgressDialog(this.getContext());
        }
        progressDialog.setTitle("附件加载中");
        // If the host activity is gone, it returns before showing the dialog and starting the
        // download; by then the dialog has already been created and titled.
        if (ContextUtil.isActivityDestroyed(getActivity()))
            return;
        progressDialog.show();
        ThreadUtil2.runOnSubThread(new DownloadPdfTask(this, localDirPath, attach, fileName, filePath));

    }

    /**
     * Uses the same lookup order as downloadAndShowPdf, but hands a found or downloaded file to
     * openDocument for an external app; DownloadDocResultTask completes the download path.
     */
    private void downloadAndShowDoc(ConfigAttachEntity attach) {
        //先检查本地是否存在，如果已经有了，直接打开
        final String existPath = attach.getLocalPath();
        if (FileUtil2.isFileExist(existPath)) {
            openDocument(existPath);
            return;
        }

        //如果没有，在检查是否已经下载过了，如果已经下载了，直接打开
        final String localDirPath = PathConstants.APP_DATA_PATH + File.separator + "attach" + File.separator + attach.getBizId() + File.separator + attach.getTbId();
        final String fileName = attach.getFilenameWithSuffix();
        final String filePath = localDirPath + File.separator + fileName;
        if (!isAttachPathValid(localDirPath, filePath)) {
            ToastUtil.showErrorMsg(this.getContext(), "加载附件失败：" + fileName);
            return;
        }
        if (FileUtil2.isFileExist(filePath)) {
            openDocument(filePath);
            return;
        }

        //还没有，需要先下载下来
        if (progressDialog == null) {
            progressDialog = ProgressDilogUtil.getProgressDialog(this.getContext());
        }
        progressDialog.setTitle("附件加载中");
        if (ContextUtil.isActivityDestroyed(getActivity()))
            return;
        progressDialog.show();

        ThreadUtil2.runOnSubThread(new DownloadDocTask(this, localDirPath, attach, fileName, filePath));
    }

    /**
     * Resolves all three paths canonically and requires the folder to lie strictly under
     * APP_DATA_PATH/attach and the file strictly under that folder. For example, a name "../x.pdf"
     * resolves to the folder's parent and fails, and an IOException while resolving also counts as
     * invalid.
     */
    private static boolean isAttachPathValid(String localDirPath, String filePath) {
        try {
            String base = new File(PathConstants.APP_DATA_PATH + File.separator + "attach").getCanonicalPath();
            String dir = new File(localDirPath).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            return dir.startsWith(base + File.separator) && target.startsWith(dir + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private static final String MIME_JPEG = "image/jpeg";
    private static final String MIME_PNG = "image/png";
    private static final String MIME_PDF = "application/pdf";
    private static final String MIME_DOC = "application/msword";
    private static final String MIME_DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";

    /**
     * Shares the file through the FileProvider authority <package>.fileprovider and grants read
     * access. The MIME type is DOCX only for a ".docx" suffix; any other suffix is sent as DOC. If
     * no activity can handle the intent, a toast is shown instead.
     */
    final void openDocument(String filePath) {
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(surveyApp, surveyApp.getPackageName() + ".fileprovider", file),
                ".docx".equals(FileUtil2.getFileSuffix(filePath)) ? MIME_DOCX : MIME_DOC);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivityInfo(surveyApp.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY) != null) {
            startActivity(intent);
        } else {
            ToastUtil.showMsg(this.getContext(), "无法打开该文档");
        }
    }

    /**
     * Renders the PDF with the pdf.js viewer from the app's assets, passing the local path as its
     * file query parameter. JavaScript and file-URL access are turned on so the viewer page can
     * load that local file. DownloadPdfResultTask calls it too.
     */
    @SuppressLint("SetJavaScriptEnabled")
    final void showPdfPopup(View parentView, String pdfPath, String title) {
        View popWebView = LayoutInflater.from(getContext()).inflate(R.layout.pop_webview, null, false);
        final PopupWindow popupWindow = new PopupWindow(popWebView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        View title_back = popWebView.findViewById(R.id.title_back);
        TextView title_tv = popWebView.findViewById(R.id.title_tv);
        WebView webView = popWebView.findViewById(R.id.pop_web_view);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        title_tv.setText(title);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        webView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" + pdfPath);
        popupWindow.showAtLocation(parentView, Gravity.START, 0, 0);
    }

    /**
     * A single dialog shared by downloads and uploads and created lazily; it is package-visible so
     * the result tasks can dismiss it.
     */
    ProgressDialog progressDialog;
    /**
     * Bound to the main looper so the upload manager can report from its worker thread. Message
     * 111 marks pendingMedia as applied and cloud, stores it and redraws the list; message 112
     * toasts errMsg. Both cases rely on progressDialog and pendingMedia having been set by
     * uploadPickedFile.
     */
    private final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 111) {
                //上传成功
                progressDialog.dismiss();

                pendingMedia.setApplied(true);
                pendingMedia.setCloud(true);
                configTaskDao.insertMedia(pendingMedia, errMsg);
                refreshAttachList();
            } else if (msg.what == 112) {
                //上传失败
                progressDialog.dismiss();
                ToastUtil.showMsg(getContext(), "附件上传失败：" + String.valueOf(errMsg));
            }
        }
    };

    /**
     * Returns null when the file is missing. Type is 8 for ".pdf", 10 for ".doc" or ".docx", and 1
     * for any other suffix such as ".png". Failures reading the size or computing the SM3 hash are
     * only logged and leave those fields unset.
     */
    private Media createMediaFromPath(String filePath) {
        if (!FileUtil2.isFileExist(filePath))
            return null;
        Media media = new Media();
        media.setId(UUID.randomUUID().toString());
        media.setGalleryOrDailyTaskId(taskTuban.getFid());
        media.setDeviceSource(2);
        media.setFilename(FileUtil2.getFileName(filePath));
        media.setLocalPath(filePath);
        try {
            media.setMediaSize(FileUtil2.getFileSize(filePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String suffix = FileUtil2.getFileSuffix(filePath);
        media.setType(".pdf".equals(suffix)
                ? 8
                : (".doc".equals(suffix) || ".docx".equals(suffix))
                ? 10
                : 1);
        try {
            media.setHash_sm3(Media.getFileSm3(media.getLocalPath()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            media.setMediaSize(FileUtil2.getFileSize(filePath));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return media;
    }

    private void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        String[] mimeTypes = {
                MIME_PDF, MIME_DOCX, MIME_PNG, MIME_JPEG
        };
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_PICK_FILE);
    }

    /**
     * The media of the upload in flight, which messageHandler reads when the result arrives;
     * starting another upload before then replaces it.
     */
    private Media pendingMedia;

    /**
     * Checks the path, shows the dialog, resets errMsg and builds pendingMedia. It then runs the
     * upload on a worker thread with the plot's f_xzqdm value. The outcome arrives through
     * messageHandler, not as a return value.
     */
    private void uploadPickedFile(final String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.showMsg(getContext(), "文件路径为空");
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            ToastUtil.showMsg(getContext(), "文件不存在");
            return;
        }

        if (progressDialog == null) {
            progressDialog = ProgressDilogUtil.getProgressDialog(this.getContext());
        }
        progressDialog.setTitle("附件上传中");
        if (ContextUtil.isActivityDestroyed(getActivity()))
            return;
        progressDialog.show();

        errMsg.setLength(0);
        pendingMedia = createMediaFromPath(filePath);
        ThreadUtil2.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                //获取上报用的内容
                String fieldValues = taskTuban.getFieldValue("f_xzqdm");
                ConfigTaskUploadManager.getInstance(surveyApp).uploadAttachment(surveyApp, bizId,
                        taskTuban.getFid(), fieldValues, pendingMedia, messageHandler, errMsg);

            }
        });

    }

    /**
     * Uploads through OkhttpUtils as an Rx stream instead of through the upload manager. On
     * success it builds and stores a media row typed like createMediaFromPath but without an SM3
     * hash; on error it toasts the throwable's message.
     */
    private void uploadFile(final String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.showMsg(getContext(), "文件路径为空");
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            ToastUtil.showMsg(getContext(), "文件不存在");
            return;
        }

        if (progressDialog == null) {
            progressDialog = ProgressDilogUtil.getProgressDialog(this.getContext());
        }
        progressDialog.setTitle("附件上传中");
        if (ContextUtil.isActivityDestroyed(getActivity()))
            return;
        progressDialog.show();

        final String fileName = FileUtil2.getFileName(filePath);

        Disposable disposable = OkhttpUtils.getInstance(getContext()).uploadMedia( // the attachment under the plot's id
                        taskInfo.f_bizid, taskTuban.getFid(), fileName, file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        //上传成功
                        progressDialog.dismiss();
                        Media media = new Media();
                        media.setId(UUID.randomUUID().toString());
                        media.setGalleryOrDailyTaskId(taskTuban.getFid());
                        media.setDeviceSource(2);
                        media.setFilename(fileName);
                        media.setLocalPath(filePath);
                        try {
                            media.setMediaSize(FileUtil2.getFileSize(filePath));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String suffix = FileUtil2.getFileSuffix(filePath);
                        media.setType(".pdf".equals(suffix)
                                ? 8
                                : (".doc".equals(suffix) || ".docx".equals(suffix))
                                ? 10
                                : 1);
                        //插入媒体表
                        configTaskDao.insertMedia(media, errMsg);
                        toAttachEntity(media);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //上传失败
                        progressDialog.dismiss();
                        ToastUtil.showMsg(getContext(), "附件上传失败：" + throwable.getMessage());
                    }
                });
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Returns the changed flag, which addAudio sets and onCreateView clears.
     */
    @Override
    public boolean checkChange() {
        return this.changed ? true : changed;
    }

    @Override
    public void addAudio(Media m) {
        changed = true;
    }

    @Override
    public boolean checkChangeWithoutAudio() {
        return false;
    }

    /**
     * Ignores the gallery and reloads attachments for the plot given at construction. The views
     * from onCreateView must already exist, because refreshAttachList notifies the adapter.
     */
    @Override
    public void setOrginGallery(Gallery g) {
        reloadAttaches();
    }

    /**
     * Nothing is held back for saving here, because uploaded attachments are written to the DB
     * when their upload succeeds.
     */
    @Override
    public boolean save(Gallery g) {
        return true;
    }

    /**
     * Only a successful pick is handled. PhotoUtils turns the content Uri into a file path, and
     * uploadPickedFile toasts when that path is empty or the file does not exist.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_FILE && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData(); // 这里的 uri 指向用户选择的文档
            String filePath = PhotoUtils.getPath(getContext(), uri);
            uploadPickedFile(filePath);
        }
    }

    /**
     * Order matters: views first, then the adapter, then the load that notifies it; changed is
     * cleared last so a new view starts unchanged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_config_detail_attach_layout, container, false);
        initViews();
        initRecycler();
        reloadAttaches();
        changed = false;
        return rootView;
    }

    /**
     * Disposing stops the Rx callbacks of cloud loads and OkHttp uploads from reaching this
     * fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
