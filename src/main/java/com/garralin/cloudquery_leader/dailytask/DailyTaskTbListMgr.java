package com.garralin.cloudquery_leader.dailytask;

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
import com.garralin.cloudquery_leader.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskJflzBean;
import com.garralin.cloudquery_leader.dailytask.bean.TaskJflzPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLzgdBean;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLzgdPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskPrj;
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

public class DailyTaskTbListMgr extends BaseLayout implements View.OnClickListener {
    class DczfMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mTaskBiz != null && ("6".equals(mTaskBiz.getId()))) {

            }
        }

    }

    /**
     * The list reloads only when the broadcast's bizid matches the current business. A missing
     * extra, or no current business, is ignored.
     */
    class AddBroadcastReceiver extends BroadcastReceiver {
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
     * Same matching rule as the add receiver: only an upload for the current business reloads the
     * list.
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
    private static final int GALLERY_ARCHIVE_SUCCESS = 1;
    private static final int GALLERY_ARCHIVE_FAIL = 2;
    private ProgressDialog mProgress;
    private TaskPrj mTaskPrj;
    private TaskBiz mTaskBiz;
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
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private List<BatchFilterBean> batchFilterList = new ArrayList<>();
    private List<BatchFilterBean> selectBatchFilterList = new ArrayList<>();
    private List<View> wjbsFilterViews = new ArrayList<>(),
            rcxcFilterViews = new ArrayList<>(),
            xmjgFilterViews = new ArrayList<>(),
            ybrwFilterViews = new ArrayList<>(),
            xfjbFilterViews = new ArrayList<>(),
            dczfFilterViews = new ArrayList<>();
    private List<String> wjbsFilterStr = new ArrayList<>(),
            rcxcFilterStr = new ArrayList<>(),
            xmjgFilterStr = new ArrayList<>(),
            ybrwFilterStr = new ArrayList<>(),
            xfjbFilterStr = new ArrayList<>(),
            dczfFilterStr = new ArrayList<>();
    /**
     * The time sort starts in descending order.
     */
    private static final SortType DEF_TIME_SORTTYPE = SortType.Desc;
    private FilterBean mFilterBean;
    private List<TaskWjbsPrj> taskWjbsPrjs = new ArrayList<>();
    private List<TaskXcJgPrj> taskXcPrjs = new ArrayList<>();
    private List<TaskXcJgPrj> taskJgPrjs = new ArrayList<>();
    private List<TaskXfjbPrj> taskXfjbPrjs = new ArrayList<>();
    private List<TaskDczfPrj> taskDczfPrjs = new ArrayList<>();
    private List<TaskLzgdPrj> taskLzgdPrjs = new ArrayList<>();
    private List<TaskLzgdBean> taskLzgdBeans = new ArrayList<>();
    private List<TaskJflzPrj> taskJflzPrjs = new ArrayList<>();
    private List<TaskJflzBean> taskJflzBeans = new ArrayList<>();
    private List<Gallery> galleries = new ArrayList<Gallery>();
    private List<TaskState> stateList = new ArrayList<>();
    private TaskState currentState;
    private SortType timeSortType = DEF_TIME_SORTTYPE;
    com.wenld.multitypeadapter.CommonAdapter adapter;
    private com.wenld.multitypeadapter.CommonAdapter commonAdapter;
    private com.wenld.multitypeadapter.CommonAdapter<BatchFilterBean> batchFilterAdapter;
    private com.wenld.multitypeadapter.wrapper.LoadMoreWrapper2 loadMoreAdapter;
    private Handler handler = new Handler();
    /**
     * One buffer is shared by the background calls and the toasts that show their error text.
     */
    StringBuffer strErr = new StringBuffer();
    private long lastServerDczfMsgTime;
    private int currentNum;
    private int totalSize;
    private int count;
    private UploadProgressDialog uploadDialog;
    private AddBroadcastReceiver mAddBroadcastReceiver;
    private UploadBroadcastReceiver mUploadBroadcastReceiver;
    private DczfMsgReceiver mDczfMsgBroadcastReceiver;
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;
    private Runnable hideNumView = new Runnable() {
        @Override
        public void run() {
            tv_filter_num.setVisibility(View.GONE);
        }
    };

    /**
     * Set back to true once an upload result message, 11 or 12, has been handled.
     */
    private boolean continueSyn=true;
    private boolean canShareDirect = true;
    private Gallery archiveTb;
    private TaskPrj archivePrj;
    private File archiveFile;
    private String archiveTemplateId;
    private List<Media> mediaList = new ArrayList<>();
    /**
     * This flag decides whether messages 11, 12 and 13 are read as archive sharing or as gallery
     * upload.
     */
    private boolean isArchiveSharing=false;
    List<ArchiveTemplateBean> beanList = new ArrayList<>();
    boolean hasCloud = false;
    boolean hasShape = false;
    List<Gallery> uploadgalleries=new ArrayList<>();
    /**
     * The no-argument Handler binds to the looper of the thread that creates this object.
     * Background work posts its results here so dialogs and toasts run on that thread.
     */
    public Handler shareHandler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case GALLERY_ARCHIVE_SUCCESS:
                    if (mProgress!=null&&mProgress.isShowing()){
                        mProgress.dismiss();
                    }
                    isArchiveSharing=false;
                    // A zero-length file is reported to the user instead of being passed to the
                    // share dialog.
                    if (archiveFile.length()==0){
                        ToastUtil.showMsgInCenterLong(mContext, "下载文件为空");
                        return;
                    }
                    new ShareDialog(mContext,archiveFile.getPath()).show();
                    break;
                case GALLERY_ARCHIVE_FAIL:
                    if (mProgress!=null&&mProgress.isShowing()){
                        mProgress.dismiss();
                    }
                    isArchiveSharing=false;
                    ToastUtil.showMsgInCenterLong(mContext, "下载失败！"+strErr.toString());
                    break;
                // Message 11 means two things. While isArchiveSharing is true, it starts building
                // the archive off the main thread. Otherwise it is an upload success for every
                // gallery in uploadgalleries.
                case 11:
                    if (isArchiveSharing) {
                        ThreadUtil.runOnSubThreadC(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // Only business id "6" builds an archive. For any other id no
                                    // result message is sent back.
                                    if ("6".equals(mTaskBiz.getId())) {
                                        JSONObject jsonObject = new JSONObject();
                                        JSONObject json_prj = ((TaskDczfPrj) archivePrj).getShareJson();
                                        JSONObject json_tb = ((TaskDczfTb) archiveTb).getShareJson();
                                        jsonObject.put("username", mApp.getUserName());
                                        JSONArray jsonArray = new JSONArray();
                                        for (Media media : mediaList) {
                                            // Only media of type 1 go into the archive list.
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
                                            jsonArray.put(media.getShareJson());
                                        }
                                        // The nesting order is media list into tb, tb into prj,
                                        // then prj beside username in the root object.
                                        json_tb.put("list", jsonArray);
                                        json_prj.put("tb", json_tb);
                                        jsonObject.put("prj", json_prj);
                                        Log.i("haha", "run: " + json_tb.toString());
                                        //开始生成文件
                                        if (mApp.getSurveyLogic().downloadTaskArchive(archiveFile, jsonObject.toString(), archiveTemplateId, strErr)) {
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
                        // Returning here skips the continueSyn reset below. The reset belongs to
                        // the upload path only.
                        return;
                    }else {
                        for(int i = 0;i<uploadgalleries.size();i++){
                            Toast.makeText(mContext, uploadgalleries.get(i).getName() + "上传成功" + strErr.toString(), Toast.LENGTH_SHORT).show();
                            // Each gallery is marked uploaded, then not modified. The first
                            // database failure stops the loop and returns before continueSyn is
                            // reset.
                            if (!GalleryDbManager.getInstance(mContext).setGalleryUploaded(uploadgalleries.get(i).getId(), true, strErr)) {
                                Toast.makeText(mContext, "上传失败" + strErr.toString(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (!GalleryDbManager.getInstance(mContext).setGalleryModified(uploadgalleries.get(i).getId(), false, strErr)) {
                                Toast.makeText(mContext, "上传失败" + strErr.toString(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            UploadRecordBean uploadRecordBean = new UploadRecordBean(uploadgalleries.get(i).getId(), 1, System.currentTimeMillis() + "", uploadgalleries.get(i).getId());
                            // A failed upload record only shows a toast. The loop then moves on to
                            // the next gallery.
                            if (!GalleryDbManager.getInstance(mContext).addUploadRecord(uploadRecordBean, strErr)) {
                                Toast.makeText(mContext, strErr.toString(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                    continueSyn = true;
                    break;
                // Message 12 is a failure. While sharing it ends the share; otherwise it reports a
                // failure toast for each gallery in uploadgalleries.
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
                case 13:
                    // Progress only counts while uploading. During a share this case falls through
                    // to default and the message is ignored.
                    if(!isArchiveSharing) {
                        int speed = msg.arg1;
                        int progress = msg.arg2;
                        Log.i("test", "upload handleMessage: " + currentNum + ", " + totalSize + ", " + speed + ", " + progress);
                        // Overall progress is currentNum*progress+speed out of totalSize*progress.
                        // With currentNum 2, totalSize 5, arg2 100 and arg1 40, the dialog shows
                        // 240 of 500.
                        uploadDialog.updateProgress(currentNum * progress + speed, totalSize * progress);
                        break;
                    }
                default:
                    break;
            }
        }
    };

    public DailyTaskTbListMgr(Context context, ViewGroup parent, ManagerHub box) {
        super(context, parent, box);
    }

}
