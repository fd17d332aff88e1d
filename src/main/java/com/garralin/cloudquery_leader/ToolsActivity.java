/*
 * Toolbox screen whose active entry restores media records for downloaded tasks. Tapping the media
 * entry lists the locally downloaded tasks. Picking one opens that task's database, takes its
 * first config task and builds a DAO for it. rebackLocalMedia then scans the task's media folder
 * on a background thread. For each image file that no media row points to, it rebuilds the row
 * from JSON stored in the image's EXIF user comment. The list view and the tools view take turns
 * being visible, and onBackPressed switches back between them.
 */
package com.garralin.cloudquery_leader;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.garralin.base.bean.DatabaseIntegrityException;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.dao.ConfigTaskDao;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskDbHelper2;
import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.MultiTypeAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;

import config.PathConstants;

import java.io.File;
import java.util.List;

/**
 * 工具箱
 */
public class ToolsActivity extends BaseActivity {

    // 工具箱界面
    private View toolsView;
    // 上传track
    private View uploadTrackView;
    // 本地照片回传
    private View rebackMediasView;
    // 找回数据
    private View rebackView;
    // 任务列表
    private RecyclerView taskRecyclerView;
    // 进度框
    private ProgressDialog progressDialog;

    /**
     * Every DAO call in a scan appends its error text here. The buffer is shared across all calls
     * and scans and is never cleared in this class.
     */
    private final StringBuffer errorMessage = new StringBuffer();

    // ------------------------- 初始化 -------------------------
    private void initViews() {
        toolsView = findViewById(R.id.view_tools);
        uploadTrackView = findViewById(R.id.view_upload_track);
        rebackMediasView = findViewById(R.id.view_reback_medias);
        rebackView = findViewById(R.id.view_reback);
        taskRecyclerView = findViewById(R.id.recycler_task);
        // Only the media restore entry gets a click listener here. The track upload entry is
        // hidden in onCreate.
        taskRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        rebackMediasView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLowerTasks();
            }
        });
    }

    /**
     * Corruption found while reading the task list stops the restore with a hint to repair the
     * task from the workbench.
     */
    private void rebackTask(LownerConfigInfo lownerConfigInfo) {
        String locaDbpath = lownerConfigInfo.locaDbpath;
        ConfigTaskDao configTaskDbHelper2 = new ConfigTaskDbHelper2(locaDbpath);
        List<ConfigTaskInfo> configTaskInfos = null;
        try {
            configTaskInfos = configTaskDbHelper2.getConfigTaskInfos(ConfigTaskInfo.class, new StringBuffer());
        } catch (DatabaseIntegrityException e) {
            e.printStackTrace();
            ToastUtil.showMessage(mContext, "系统检测到该任务db损坏了，请从【工作台】点击该任务进行修复");
            return;
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
            ToastUtil.showMessage(mContext, "系统检测到该任务db损坏了，请从【工作台】点击该任务进行修复");
            return;
        }
        // The loop body returns, so only the first ConfigTaskInfo is used, even when the database
        // holds several.
        if (configTaskInfos != null && configTaskInfos.size() > 0) {
            // 只找第一个
            for (ConfigTaskInfo ct : configTaskInfos) {

                // If reading the fields throws a corruption error, taskFields stays null, and
                // createDao is still called with null.
                List<TaskField> taskFields = null;
                try {
                    taskFields = configTaskDbHelper2.getTaskFieldsByTableName(TaskField.class, ct.f_tablename);
                } catch (SQLiteDatabaseCorruptException e) {
                    e.printStackTrace();
                }
                ConfigTaskDao2 dao2 = ConfigTaskDbFactory.createDao(mContext, lownerConfigInfo.locaDbpath, ct.f_tablename, taskFields);
                // 图片回传
                rebackLocalMedia(ct.f_bizid, dao2);
                return;
            }
        } else {
            ToastUtil.showMessage(mContext, "未找到本地任务数据");
            return;
        }
    }

    /**
     * A null DAO means createDao could not build one, and the user is told no local task data was
     * found.
     */
    private void rebackLocalMedia(String f_bizid, ConfigTaskDao2 dao2) {
        if (dao2 == null) {
            ToastUtil.showMessage(mContext, "未找到本地任务数据");
            return;
        }
        // For example, bizid B1 gives ROOT_PATH/.media/B1. Each subfolder name there is a record
        // f_id, and that subfolder holds the record's image files.
        String mediaPath = PathConstants.ROOT_PATH + File.separator + ".media" + File.separator + f_bizid;
        File file = new File(mediaPath);
        if (file.exists() && file.isDirectory()) {
            final String[] dirs = file.list();
            // file.list() can return null on an I/O error, and that is handled the same way as an
            // empty folder.
            if (dirs == null || dirs.length == 0) {
                ToastUtil.showMessage(mContext, "本地没有待处理文件");
                return;
            }
            // The dialog is created once and reused on later restores, and its message is reset
            // each time.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(mContext);
            }
            progressDialog.setMessage("正在找回数据，请稍候");
            // Checked just before show(), because a dialog cannot be shown for a finished
            // activity.
            if (ContextUtil.isActivityFinished(this)) return;
            progressDialog.show();
            ThreadUtil2.runInBackground(new Runnable() {
                @Override
                public void run() {
                    for (String id : dirs) {
                        File f = new File(mediaPath + File.separator + id);
                        if (f.exists() && f.isDirectory()) {

                            String[] mediaNames = f.list();
                            if (mediaNames == null || mediaNames.length == 0) {
                                continue;
                            }
                            // Folders whose name matches no row with that f_id are skipped, so
                            // media are only attached to records that exist.
                            if (dao2 == null || CollectionUtils2.isEmpty(dao2.selectDatas(" f_id = ? ", new String[]{id}, null, null, errorMessage))) {
                                continue;
                            }
                            for (String mName : mediaNames) {
                                // Single quotes are doubled so a name like o'k.jpg stays inside
                                // the SQL literal. The path must end in the whole file name, so
                                // "a.jpg" does not match "aa.jpg". Any % or _ in the name acts as a wildcard.
                                List<Media> medias = dao2.selectMedias("select * from media where f_localpath like '%" + File.separator + mName.replace("'", "''") + "'", errorMessage);
                                // Only files with no matching media row are rebuilt. Files that
                                // already have a row are left as they are.
                                if (CollectionUtils2.isEmpty(medias)) {
                                    try {
                                        // 尝试从图片的Exif信息中读取多媒体信息
                                        ExifInterface exifInterface = new ExifInterface(mediaPath + File.separator + id + File.separator + mName);
                                        String userComment = exifInterface.getAttribute(ExifInterface.TAG_USER_COMMENT);
                                        LogUtil2.log("bzh", "ExifInterface: " + userComment);
                                        Media media = null;
                                        try {
                                            // A missing or malformed user comment makes parsing
                                            // fail or give null, and that file is skipped without
                                            // a message.
                                            media = JSON.parseObject(userComment, Media.class);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (media != null) {
                                            // If the JSON carries no local path, the file's actual
                                            // location is used, so a later lookup by file name
                                            // finds this row.
                                            if (TextUtils.isEmpty(media.getLocalPath())) {
                                                media.setLocalPath(mediaPath + File.separator + id + File.separator + mName);
                                            }
                                            dao2.insertMedia(media, errorMessage);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    // The dialog and toast have to be handled on the main thread. The completion
                    // toast is shown even if some files could not be restored.
                    ThreadUtil2.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ToastUtil.showMessage(mContext, "处理完成");
                        }
                    });
                }
            });
        } else {
            ToastUtil.showMessage(mContext, "本地没有待处理文件");
        }
    }


    /**
     * If no tasks have been downloaded, the toolbox stays in view and only a toast is shown.
     */
    private void loadLowerTasks() {
        List<LownerConfigInfo> lownerConfigList = AllConfigTaskInfoHelper.getHelper().getAllLowerConfigTask();
        if (CollectionUtils2.isEmpty(lownerConfigList)) {
            ToastUtil.showMessage(mContext, "本地没有下载任务");
            return;
        }
        toolsView.setVisibility(View.GONE);
        rebackView.setVisibility(View.VISIBLE);
        // A new adapter is built on every tap. The tv_reback button in each row starts rebackTask
        // for that row's task.
        MultiTypeAdapter adapter = new CommonAdapter<LownerConfigInfo>(mContext, LownerConfigInfo.class, R.layout.item_task_reback) {
            @Override
            protected void convert(ViewHolder viewHolder, LownerConfigInfo lownerConfigInfo, int i) {
                ((TextView) viewHolder.getView(R.id.tv_task_name)).setText(lownerConfigInfo.configTaskName);
                ((TextView) viewHolder.getView(R.id.tv_reback)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 回传
                        rebackTask(lownerConfigInfo);
                    }
                });
            }
        };
        adapter.setItems(lownerConfigList);
        taskRecyclerView.setAdapter(adapter);
    }

    // ------------------------- 事件 -------------------------
    @Override
    public void onBackPressed() {
        // While the task list is showing, the tools view is hidden, so Back returns to the toolbox
        // instead of closing the activity.
        if (toolsView.getVisibility() == View.GONE) {
            toolsView.setVisibility(View.VISIBLE);
            rebackView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    // ------------------------- 生命周期 -------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools);
        setTitle("工具箱");
        initViews();
        // This must come after initViews, because uploadTrackView is only assigned there.
        this.uploadTrackView.setVisibility(View.GONE);
    }
}
