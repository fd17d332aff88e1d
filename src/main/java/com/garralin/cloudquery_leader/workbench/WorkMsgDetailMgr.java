/*
 * Shows the detail screen of a work message, with labels for type 3 (notice) or type 2 (message),
 * and lets the user open its attachments and related tasks. showWorkMsg first shows the layout,
 * and addLayout builds the view tree once. Then bindWorkMsg fills the text fields, starts
 * markAsRead, and starts loadWorkMsgDetail, which fetches the attachment and task lists on a
 * worker thread and posts them back to the two RecyclerView adapters. Tapping an attachment either
 * loads its URL in the web manager or downloads a PDF into the bundled PDF.js viewer. Tapping a
 * task opens its local task database, downloading it first if it is missing, and hands the task
 * rows and fields to one of two list managers. The workMsg field and progressDialog are shared
 * between UI code and background callbacks.
 */
package com.garralin.cloudquery_leader.workbench;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.bean.DatabaseIntegrityException;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.FileUtil2;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.app.net.interf.CommonInterface;
import com.garralin.cloudquery_leader.app.net.interf.TaskInterface;
import com.garralin.cloudquery_leader.app.net.interf.WorkMsgInterface;
import com.garralin.cloudquery_leader.configtask.db.ParserConfigTaskManager;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.auto.dao.GroupCode;
import com.garralin.cloudquery_leader.configtask.db.auto.helper.ConfigTaskGroupHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.dao.ConfigTaskDao;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskDbHelper2;
import com.garralin.cloudquery_leader.configtask.ui.mgr.ConfigTaskBaseListMgr;
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil2;
import com.garralin.cloudquery_leader.entity.WorkMsg;
import com.garralin.base.util.LogUtil2;
import com.garralin.cloudquery_leader.util.HtmlUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.garralin.cloudquery_leader.download.HttpDownloader;
import com.garralin.cloudquery_leader.configtask.db.auto.ConfigTaskGroupFactory;
import config.PathConstants;

/**
 * 工作通知详情
 */
public class WorkMsgDetailMgr extends BaseLayoutMgr {

    /**
     * Root of the inflated layout. It is null until initUI runs and null again after
     * destroyLayout; addLayout uses this to decide whether to rebuild the views.
     */
    private ViewGroup rootView;

    /**
     * The message currently shown. Background callbacks compare their captured copy with this
     * field and drop results for a message that has since been replaced.
     */
    private WorkMsg workMsg;
    /**
     * Stores the value passed to showWorkMsg. The shown code only writes it here and displays it
     * through ywlyText.
     */
    private String source;

    private View titleBack;
    private TextView titleText;
    private TextView nameLabel;
    private TextView nameText;
    private TextView remarkLabel;
    private TextView remarkText;
    private View ywlyLayout;
    private TextView ywlyText;
    private TextView orgNameText;
    private TextView timeLabel;
    private TextView timeText;
    private TextView secondTitleText;
    private RecyclerView attachList;
    private CommonAdapter<WorkMsg.Attach> attachAdapter;
    private RecyclerView taskList;
    private CommonAdapter<LownerConfigInfo> taskAdapter;
    private TextView timelimitText;
    private View taskLayout;
    private View timelimitLayout;
    /**
     * Created on first use by downloadConfigDb and reused on later downloads. dismissAndToast and
     * the success path dismiss it on the UI thread.
     */
    private ProgressDialog progressDialog;
    private TextView attachLabel;
    private TextView taskLabel;

    /**
     * No views are built here. The view tree is created on the first addLayout, so callers must
     * show the layout before binding a message.
     */
    public WorkMsgDetailMgr(Context context, ViewGroup parent, UiManager parentUi) {
        super(context, parent, parentUi);
    }

    private void initClick() {
        // The title back arrow behaves like the back button, which also tears the layout down.
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });
    }

    /**
     * @info 初始化UI
     */
    private void initUI() {
        // Inflated with a null parent, so its layout params come from addLayout when the root is
        // attached to mUiContainer.
        this.rootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.activity_work_msg_detail, null);
        titleBack = rootView.findViewById(R.id.title_back);
        titleText = rootView.findViewById(R.id.title_tv);
        nameLabel = rootView.findViewById(R.id.activity_workmsg_detail_name_label);
        nameText = rootView.findViewById(R.id.activity_workmsg_detail_name_tv);
        remarkLabel = rootView.findViewById(R.id.activity_workmsg_detail_remark_label);
        remarkText = rootView.findViewById(R.id.activity_workmsg_detail_remark_tv);
        ywlyLayout = rootView.findViewById(R.id.activity_workmsg_detail_ywly);
        ywlyText = rootView.findViewById(R.id.activity_workmsg_detail_ywly_tv);
        orgNameText = rootView.findViewById(R.id.activity_workmsg_detail_orgname_tv);
        timeLabel = rootView.findViewById(R.id.activity_workmsg_detail_time_label);
        timeText = rootView.findViewById(R.id.activity_workmsg_detail_time_tv);
        secondTitleText = rootView.findViewById(R.id.activity_workmsg_detail_secondtitle_tv);
        attachLabel = rootView.findViewById(R.id.activity_workmsg_detail_attach_label);
        attachList = rootView.findViewById(R.id.activity_workmsg_detail_attach_recyclerview);
        taskLayout = rootView.findViewById(R.id.activity_workmsg_detail_task);
        taskLabel = rootView.findViewById(R.id.activity_workmsg_detail_task_label_tv);
        taskList = rootView.findViewById(R.id.activity_workmsg_detail_task_recyclerview);
        timelimitLayout = rootView.findViewById(R.id.activity_workmsg_detail_timelimit);
        timelimitText = rootView.findViewById(R.id.activity_workmsg_detail_timelimit_tv);
        // Both adapters are created right after the views are found, because loadWorkMsgDetail
        // later calls setItems on them.
        initAttachList();
        initTaskList();
    }

    /**
     * @info 关闭对话框，显示消息
     */
    private void dismissAndToast(final String str) {
        // Callers run on worker threads, so the dismissal and toast are posted to the UI thread.
        // The null check covers a failure that happens before any dialog exists.
        ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtil.showMsg(mContext, str);
            }
        });
    }

    /***
     * @info 根据下发任务信息下载对应数据库
     * @param dbInfo
     */
    private void downloadConfigDb(final LownerConfigInfo dbInfo) {
        if (progressDialog == null) {
            progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
        }
        progressDialog.setTitle("数据加载中");
        // If the hosting context is already destroyed, the download is dropped before showing the
        // dialog or starting any work. The title has still been set on the reused dialog.
        if(ContextUtil.isDestroyed(mContext)){
            return;
        }
        progressDialog.show();
        // Network and file work run off the UI thread. Every exit path dismisses the dialog,
        // either directly or through dismissAndToast.
        ThreadUtil2.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                StringBuffer filePathBuf = new StringBuffer();
                StringBuffer versionBuf = new StringBuffer();
                StringBuffer errBuf = new StringBuffer();
                // Returns success as a boolean and fills filePathBuf with the remote path, or
                // errBuf with a reason on failure.
                if(TaskInterface.getInstance(mContext).getConfigTaskDbUrlById(dbInfo.lowerId,
                        filePathBuf,versionBuf,errBuf)){
                    String filePath = filePathBuf.toString();
                    String localDir = PathConstants.CONFIG_TASK_DIR;
                    String remoteFileUrl = filePath;
                    if(TextUtils.isEmpty(remoteFileUrl)){
                        dismissAndToast("下载地址无效");
                        return;
                    }
                    String localName = null;
                    // The local file name is the text after the last separator. For "a/b/task.db",
                    // lastIndexOf gives 3 and substring(4) gives "task.db". A path ending in a
                    // separator gives an empty name, which the next check rejects.
                    int index = remoteFileUrl.lastIndexOf(File.separator);
                    if(index!=-1){
                        localName = remoteFileUrl.substring(index+File.separator.length());
                    }
                    if(TextUtils.isEmpty(localName)){
                        dismissAndToast("下载地址无效");
                        return;
                    }
                    FileUtil2.makeDirs(localDir);
                    File localFile = new File(localDir, localName);
                    // An existing file with the same name is removed first, so the new download
                    // replaces it instead of sitting next to old data.
                    if(localFile.exists()){
                        localFile.delete();
                    }
                    // Downloads into localFile. On failure, errBuf holds the reason shown in the
                    // toast below.
                    if (mApp.getSurveyLogic().downloadSmallFile(remoteFileUrl, true, localFile, errBuf)) {
                        try {
                            // Parses the downloaded database under the task's lowerId and mode.
                            // Any exception in this block, including from the broadcast, is
                            // reported as a parse failure.
                            ParserConfigTaskManager.getInstance().parse(dbInfo.lowerId, false, dbInfo.mode, 0, localFile.getAbsolutePath());
                            // Sends "task.change" through the application-wide local broadcast
                            // manager so listeners reload their task data.
                            LocalBroadcastManager.getInstance(
                                    mContext.getApplicationContext()).sendBroadcast(
                                    new Intent("task.change"));
                            ThreadUtil2.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                            // Returning here skips the failure toasts below. Success only
                            // dismisses the dialog and shows no message.
                            return;
                        }catch (Exception e){
                            dismissAndToast("解析失败："+e.getMessage());
                        }
                    }else{
                        dismissAndToast("下载失败："+errBuf);
                    }
                }else{
                    dismissAndToast("获取信息失败："+errBuf);
                }
            }
        });
    }

    /**
     * @info 请求消息详情（仅用于获取附件列表和任务列表）
     */
    private void loadWorkMsgDetail(){
        // Without a message id there is nothing to fetch. Without network the lists keep whatever
        // the message already carried.
        if(workMsg==null || TextUtils.isEmpty(workMsg.getId())){
            return;
        }
        if (!NetworkUtil2.checkNetwork(mContext)) {
            return;
        }
        // Captured so the UI callback can tell whether bindWorkMsg switched to another message
        // while the request was running.
        final WorkMsg target = workMsg;
        ThreadUtil2.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                StringBuffer errBuf = new StringBuffer();
                WorkMsg msg = WorkMsgInterface.getInstance(mContext).getWorkMsgDetailById(target.getId(), errBuf);
                if(msg!=null){
                    // Server lists replace the local ones only when non-empty. A failed request or
                    // an empty reply leaves earlier attachments and tasks in place.
                    if(CollectionUtils2.isNotEmpty(msg.getAttachList())){
                        target.setAttachList(msg.getAttachList());
                    }
                    if(CollectionUtils2.isNotEmpty(msg.getRelateTaskList())){
                        target.setRelateTaskList(msg.getRelateTaskList());
                    }
                }
                ThreadUtil2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A newer message is bound, so this result is stale and would show wrong
                        // counts.
                        if(target!=workMsg){
                            return;
                        }
                        // Label text changes only for types 3 and 2; for other types the label
                        // keeps its earlier text while the list is still hidden or filled. For
                        // example, type 2 with three attachments shows "消息附件（3）：".
                        if(CollectionUtils2.isEmpty(workMsg.getAttachList())){
                            if(workMsg.getType()==3){
                                attachLabel.setText("通知附件：无");
                            }else if(workMsg.getType()==2){
                                attachLabel.setText("消息附件：无");
                            }
                            attachList.setVisibility(View.GONE);
                        }else{
                            if(workMsg.getType()==3){
                                attachLabel.setText("通知附件（"+workMsg.getAttachList().size()+"）：");
                            }else if(workMsg.getType()==2){
                                attachLabel.setText("消息附件（"+workMsg.getAttachList().size()+"）：");
                            }
                            attachList.setVisibility(View.VISIBLE);
                            attachAdapter.setItems(workMsg.getAttachList());
                            attachAdapter.notifyDataSetChanged();
                        }
                        // The related-task label does not depend on type. For type 2, bindWorkMsg
                        // hides the whole task section anyway.
                        if(CollectionUtils2.isEmpty(workMsg.getRelateTaskList())){
                            taskLabel.setText("关联任务：无");
                            taskList.setVisibility(View.GONE);
                        }else{
                            taskLabel.setText("关联任务（"+workMsg.getRelateTaskList().size()+"）：");
                            taskList.setVisibility(View.VISIBLE);
                            taskAdapter.setItems(workMsg.getRelateTaskList());
                            taskAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /***
     * @info 初始化附件列表
     */
    private void initAttachList() {
        // Each row shows the attachment name. A type other than 0 becomes a link opened in the web
        // manager; type 0 first needs a signed address from the server.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        attachList.setLayoutManager(layoutManager);
        attachAdapter = new CommonAdapter<WorkMsg.Attach>(mContext, WorkMsg.Attach.class, R.layout.item_workmsg_attach_layout) {
            @Override
            protected void convert(ViewHolder holder, final WorkMsg.Attach attach, int position) {
                final TextView nameText = (TextView) holder.getView(R.id.item_workmsg_attach_name_tv);
                nameText.setText(attach.getName());
                // The tag records which attachment this recycled row currently shows. The async
                // callback below checks it before touching the view.
                nameText.setTag(attach);
                if(attach.getType()!=0){
                    SpannableString spannableString = new SpannableString(attach.getName());
                    // The span covers the whole name, from 0 to its length, so a tap anywhere on
                    // the text calls onClick. LinkMovementMethod is what lets the span receive
                    // taps.
                    spannableString.setSpan(new URLSpan(attach.getUrl()) {
                        @Override
                        public void onClick(View widget) {
                            // This screen is hidden, not destroyed, so addLayout can show it again
                            // when the user comes back from the web view.
                            hiddenLayout();
                            mUiMgr.getWebMgr().loadUrl(attach.getUrl());
                        }
                    }, 0, attach.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nameText.setText(spannableString);
                    nameText.setMovementMethod(LinkMovementMethod.getInstance());
                }else{
                    // The signed URL is requested on every bind, so a row that scrolls back into
                    // view makes the request again.
                    ThreadUtil2.runOnThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            StringBuffer filePathBuf = new StringBuffer();
                            final String obsUrl = CommonInterface.getInstance(WorkMsgDetailMgr.this.mContext).getObsSignUrl(attach.getUrl(), filePathBuf);
                            LogUtil2.debug("haha", "getObsSignUrl: "+obsUrl);
                            ThreadUtil2.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Skipped when no signed URL came back, which leaves the plain
                                    // name. Also skipped when the row now shows a different
                                    // attachment, as a changed tag reveals.
                                    if(!TextUtils.isEmpty(obsUrl) && nameText.getTag()==attach){
                                        SpannableString spannableString = new SpannableString(attach.getName());
                                        spannableString.setSpan(new URLSpan(obsUrl) {
                                            @Override
                                            public void onClick(View widget) {
                                                //打开PDF文件
                                                downloadAndOpenPdf(obsUrl);
                                            }
                                        }, 0, attach.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        nameText.setText(spannableString);
                                        nameText.setMovementMethod(LinkMovementMethod.getInstance());
                                    }
                                }
                            });
                        }
                    });
                }
            }
        };
        attachList.setAdapter(attachAdapter);
    }

    /***
     * @info 初始化关联任务列表
     */
    private void initTaskList() {
        // Related tasks reuse the attachment row layout. The whole row, not just the text, opens
        // the task.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        taskList.setLayoutManager(layoutManager);
        taskAdapter = new CommonAdapter<LownerConfigInfo>(mContext, LownerConfigInfo.class, R.layout.item_workmsg_attach_layout) {
            @Override
            protected void convert(ViewHolder holder, final LownerConfigInfo config, int position) {
                TextView nameText = (TextView) holder.getView(R.id.item_workmsg_attach_name_tv);
                nameText.setText(config.configTaskName);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the list item to openConfigTask, which reads the full record by
                        // its id.
                        openConfigTask(config);
                    }
                });
            }
        };
        taskList.setAdapter(taskAdapter);
    }

    /**
     * @info 下载PDF文件后使用PDF.js打开
     * @param pdfUrl 在线PDF文件的URL地址
     */
    final void downloadAndOpenPdf(final String pdfUrl) {
        // The download runs on a worker thread and its result is handled on the UI thread. An
        // empty URL ends the worker with no message.
        ThreadUtil2.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                final StringBuffer errBuf = new StringBuffer();
                // A random UUID name means each open writes a new file in the temp folder, so
                // repeated opens never overwrite each other.
                final String fileName = UUID.randomUUID().toString() + ".pdf";
                if(!TextUtils.isEmpty(pdfUrl)){
                    final boolean resultFlag = HttpDownloader.getInstance().downloadFile(pdfUrl, PathConstants.ROOT_PATH+File.separator+"temp", fileName, errBuf);
                    ThreadUtil2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(resultFlag){
                                String localPath = PathConstants.ROOT_PATH+File.separator+"temp"+File.separator+fileName;
                                // Loads the PDF.js viewer bundled in the app assets, passing the
                                // local file path as its file query parameter.
                                String url = "file:///android_asset/pdfjs/web/viewer.html?file=" + localPath;
                                hiddenLayout();
                                mUiMgr.getWebMgr().loadUrl(url);
                            }else{
                                ToastUtil.showToast(mContext, "获取文件失败："+String.valueOf(errBuf));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * @info 打开跟通知关联的任务
     * @param info
     */
    private void openConfigTask(LownerConfigInfo info){
        // The list item supplies only the id. The full record, including the local database path,
        // comes from AllConfigTaskInfoHelper.
        if(info!=null && !TextUtils.isEmpty(info.id)){
            LownerConfigInfo configTaskInfo = AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(info.id);
            if(configTaskInfo!=null){
                //判断任务数据库是否存在
                if(TextUtils.isEmpty(configTaskInfo.locaDbpath)
                        || !new File(configTaskInfo.locaDbpath).exists()){
                    //下载任务数据库
                    downloadConfigDb(configTaskInfo);
                    // The download runs asynchronously, so this call ends here without opening any
                    // list.
                    return;
                }
                String DB_PATH = configTaskInfo.locaDbpath;
                // Opens the task's own SQLite database at the local path. DB_PATH is also passed
                // to the group helper further down.
                ConfigTaskDao dbHelper2 = new ConfigTaskDbHelper2(DB_PATH);
                List<ConfigTaskInfo> infosList = null;
                try {
                    // An integrity or corruption error leaves infosList null. That leads to an
                    // empty map and the "获取下发的任务错误!" toast below.
                    infosList = dbHelper2.getConfigTaskInfos(ConfigTaskInfo.class, new StringBuffer());
                } catch (DatabaseIntegrityException | SQLiteDatabaseCorruptException e) {
                    e.printStackTrace();
                }
                Map<ConfigTaskInfo, List<TaskField>> configDetailMap = new HashMap<>();
                if(infosList!=null && infosList.size()>0){
                    // 没有父级的任务排在前面
                    Collections.sort(infosList, new Comparator<ConfigTaskInfo>() {
                        @Override
                        public int compare(ConfigTaskInfo lhs, ConfigTaskInfo rhs) {
                            // Entries with an empty f_parentobjid sort first. For example, [child,
                            // root] compares as +1 and becomes [root, child]. Two entries of the
                            // same kind compare as 0, and Collections.sort is stable, so their
                            // order is kept.
                            if (TextUtils.isEmpty(lhs.f_parentobjid)) {
                                return TextUtils.isEmpty(rhs.f_parentobjid) ? 0 : -1;
                            } else if (TextUtils.isEmpty(rhs.f_parentobjid)) {
                                return +1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    Iterator infoIterator = infosList.iterator();
                    while(infoIterator.hasNext()) {
                        ConfigTaskInfo info2 = (ConfigTaskInfo)infoIterator.next();
                        try {
                            // A corrupt table skips only that entry; the others still go into the
                            // map.
                            configDetailMap.put(info2, dbHelper2.getTaskFieldsByTableName(TaskField.class, info2.f_tablename));
                        } catch (SQLiteDatabaseCorruptException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // An empty map means no task rows were read or every field lookup failed.
                if(configDetailMap.size() == 0){
                    ToastUtil.showMsg(mContext, "获取下发的任务错误!");
                    return;
                }
                // Iterates the HashMap's key set, whose order is not the sorted order above. The
                // first non-child entry it yields is opened and the loop breaks. If no entry
                // qualifies, the method ends with no message.
                Set<ConfigTaskInfo> configKeys = configDetailMap.keySet();
                Iterator keyIterator = configKeys.iterator();
                while(keyIterator.hasNext()) {
                    ConfigTaskInfo configDetailInfo = (ConfigTaskInfo)keyIterator.next();
                    boolean isChild = configDetailInfo.isChild();
                    if (!isChild) {
                        // If the stored business id differs from the record's lowerId, the entry
                        // and its table row are rewritten with the record's id and name before
                        // use.
                        if(!configTaskInfo.lowerId.equals(configDetailInfo.f_bizid)){
                            //重新将关联关系保存一遍
                            configDetailInfo.f_bizid = configTaskInfo.lowerId;
                            configDetailInfo.f_bizname = configTaskInfo.configTaskName;
                            dbHelper2.updateTableInfo(configDetailInfo.f_bizid, configDetailInfo.f_bizname, configDetailInfo.f_tablename);
                        }
                        // Hidden, not destroyed, so this detail view can come back when the user
                        // navigates back.
                        this.hiddenLayout();
                        // Collects every child entry with its fields, to hand to the chosen list
                        // manager through setTaskFieldMap.
                        Map<ConfigTaskInfo, List<TaskField>> childConfigDetailMap = new HashMap<>();
                        Set<ConfigTaskInfo> keys = configDetailMap.keySet();
                        for (ConfigTaskInfo key:keys) {
                            if(key.isChild()){
                                childConfigDetailMap.put(key, configDetailMap.get(key));
                            }
                        }

                        ConfigTaskGroupHelper taskGroupDbHelper = ConfigTaskGroupFactory.getFactory().getConfigTaskGroupHelper(DB_PATH, configDetailInfo.f_tablename);
                        LogUtil2.debug("WorkMsgDetailMgr", "9:02_seeTaskDetail: configDetailInfo:"+configDetailInfo);
                        ConfigTaskBaseListMgr baseListMgr;
                        // Tables with a list group use the auto list manager. It also receives,
                        // from the same database, the LIST groups in ascending order plus the
                        // SEARCH and FILTER groups. Other tables use the plain list manager.
                        if (ConfigTaskUtil2.hasListGroup(configDetailInfo)) {
                            List<TaskGroupInfo> taskGroupInfosByGroupCodeWithOrderAsc = taskGroupDbHelper.getTaskGroupInfosByGroupCodeWithOrderAsc(GroupCode.LIST);
                            List<TaskGroupInfo> taskGroupInfosByGroupCodeWithOrderAsc2 = taskGroupDbHelper.getTaskGroupInfosByGroupCode(GroupCode.SEARCH);
                            List<TaskGroupInfo> taskGroupInfosByGroupCodeWithOrderAsc3 = taskGroupDbHelper.getTaskGroupInfosByGroupCode(GroupCode.FILTER);
                            // On both paths, showLayout is called before the manager's init
                            // method.
                            mUiMgr.getConfigTaskAutoListMgr().showLayout();
                            mUiMgr.getConfigTaskAutoListMgr().initGroupTask(configTaskInfo.origin, configTaskInfo.endTime, configTaskInfo.taskStage, configTaskInfo.filterLevel,configDetailInfo, taskGroupInfosByGroupCodeWithOrderAsc, taskGroupInfosByGroupCodeWithOrderAsc2, taskGroupInfosByGroupCodeWithOrderAsc3, (List) configDetailMap.get(configDetailInfo), null);
                            baseListMgr = mUiMgr.getConfigTaskAutoListMgr();
                        } else {
                            mUiMgr.getConfigTaskListMgr().showLayout();
                            mUiMgr.getConfigTaskListMgr().initTask(configTaskInfo.origin, configTaskInfo.endTime, configTaskInfo.taskStage, configTaskInfo.filterLevel, configDetailInfo, (List) configDetailMap.get(configDetailInfo), null);
                            baseListMgr = mUiMgr.getConfigTaskListMgr();
                        }

                        // Set after init on whichever manager was chosen, so both paths get the
                        // same child field map.
                        baseListMgr.setTaskFieldMap(childConfigDetailMap);
                        break;
                    }
                }

            }else{
                ToastUtil.showMsg(mContext, "任务信息为空");
            }
        }else{
            ToastUtil.showMsg(mContext, "任务为空");
        }
    }

    /**
     * @info 标记为已读
     */
    private void markAsRead(){
        // Skips messages with no id or already marked read locally. The server call's result is
        // not checked, and the local read flag is not changed here.
        if(workMsg==null || TextUtils.isEmpty(workMsg.getId())){
            return;
        }
        if(workMsg.isRead()){
            return;
        }
        if (!NetworkUtil2.checkNetwork(mContext)) {
            return;
        }
        ThreadUtil2.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                StringBuffer errBuf = new StringBuffer();
                WorkMsgInterface.getInstance(mContext).updateReadState(workMsg.getId(), errBuf);
            }
        });
    }

    @Override
    protected void addLayout() {
        // Immersive mode is requested on every show.
        setImmersiveNew(true);
        // On first show, or after destroyLayout, a null root is rebuilt and attached at full size.
        // If the root is already in the container, only its visibility is restored after
        // hiddenLayout.
        if (!ViewUtil.checkViewAdded(mUiContainer, rootView)){
            //首次加载界面
            if(rootView==null){
                initUI();
                initClick();
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(rootView, params);
        }else{
            rootView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void backBtnClick() {
        // Back also destroys the layout, so the next show rebuilds every view and the message must
        // be bound again.
        super.backBtnClick();
        destroyLayout();
    }

    @Override
    public void destroyLayout() {
        // Removing the root and setting rootView to null makes the next addLayout call initUI
        // again. Until then, the other view fields still point at the old views.
        if (rootView!=null){
            mUiContainer.removeView(rootView);
            rootView = null;
        }
    }

    @Override
    public void hiddenLayout() {
        // Only hides the view. The bound message and adapters stay, so addLayout can show it
        // again.
        if (rootView!=null){
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isVisible() {
        // Counts as visible only when the view is built and not hidden.
        return rootView!=null && rootView.getVisibility()==View.VISIBLE;
    }

    @Override
    public void showLayout() {
        // super.showLayout runs before addLayout, so the views exist by the time showWorkMsg calls
        // bindWorkMsg.
        super.showLayout();
        addLayout();
    }

    @Override
    public void showLayoutFromStack() {
        // When restored from the navigation stack, the view is shown without calling
        // super.showLayout.
        addLayout();
    }

    /**
     * 显示通知详情
     * @param workMsg
     */
    public void bindWorkMsg(WorkMsg workMsg) {
        // Needs the views created by initUI; calling this before the layout was first shown would
        // hit null fields. Each text field is passed through NumberUtils.replace with "null" and
        // "" before display.
        this.workMsg = workMsg;
        titleText.setText(NumberUtils.replace(workMsg.getName(), "null", ""));
        nameText.setText(NumberUtils.replace(this.workMsg.getName(), "null", ""));
        // The remark is rendered from HTML and given LinkMovementMethod so links inside it respond
        // to taps.
        remarkText.setText(HtmlUtil.fromHtmlComp(NumberUtils.replace(this.workMsg.getRemark(), "null", "")));
        remarkText.setMovementMethod(LinkMovementMethod.getInstance());
        orgNameText.setText(NumberUtils.replace(this.workMsg.getOrgName(), "null", ""));
        timeText.setText(NumberUtils.replace(this.workMsg.getCreatetime(), "null", ""));
        String limitTime = NumberUtils.replace(this.workMsg.getLimitTime(), "null", "");
        if(!TextUtils.isEmpty(limitTime)){
            // Keeps only the part before the first space. A value like "A B" shows as "A"; a value
            // with no space is shown unchanged.
            String[] limitArr = limitTime.split(" ");
            if(limitArr!=null && limitArr.length>1){
                limitTime = limitArr[0];
            }
        }
        timelimitText.setText(limitTime);
        //标为已读
        markAsRead();
        //加载详细信息
        loadWorkMsgDetail();

        // Labels and section visibility depend on type. Type 3 shows the ywly row, the task
        // section and the time limit; type 2 hides them; any other type keeps the previous labels
        // and visibility.
        if(this.workMsg.getType()== 3){
            nameLabel.setText("通知名称：");
            remarkLabel.setText("通知描述：");
            ywlyLayout.setVisibility(View.VISIBLE);
            timeLabel.setText("通知发布时间：");
            secondTitleText.setText("任务信息：");
            // Written after loadWorkMsgDetail has started. Its UI callback can run only after this
            // method returns on the UI thread, so the count text it writes replaces this one.
            attachLabel.setText("通知附件：");
            taskLayout.setVisibility(View.VISIBLE);
            timelimitLayout.setVisibility(View.VISIBLE);
        }else if(this.workMsg.getType()== 2){
            nameLabel.setText("消息名称：");
            remarkLabel.setText("消息描述：");
            ywlyLayout.setVisibility(View.GONE);
            timeLabel.setText("消息发布时间：");
            secondTitleText.setText("消息附件：");
            attachLabel.setText("消息附件：");
            taskLayout.setVisibility(View.GONE);
            timelimitLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示通知详情
     * @param workMsg
     * @param source
     */
    public void showWorkMsg(WorkMsg workMsg, String source) {
        showLayout();
        // showLayout runs first so the views exist. source is stored and shown before the message
        // is bound.
        this.source = source;
        ywlyText.setText(NumberUtils.replace(source, "null", ""));
        bindWorkMsg(workMsg);
    }
}
