package com.garralin.cloudquery_leader.dailytask;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wenld.multitypeadapter.base.ViewHolder;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.base.bean.SortType;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.click.ClickDebounceListener;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.dailytask.bean.BatchFilterBean;
import com.garralin.cloudquery_leader.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskJflzBean;
import com.garralin.cloudquery_leader.dailytask.bean.TaskJflzFw;
import com.garralin.cloudquery_leader.dailytask.bean.TaskJflzPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.db.GalleryShareHelper;
import com.garralin.cloudquery_leader.gallery.record.GalleryRecordUtil;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.cehua.SwipeMenuLayout;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.workmate.bean.ArchiveTemplateBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyTaskTbListMgr extends BaseLayout implements View.OnClickListener{

    private TaskBiz mTaskBiz;
    private RecyclerView recycler_view_batch;
    private AddBroadcastReceiver mAddBroadcastReceiver;
    private UploadBroadcastReceiver mUploadBroadcastReceiver;
    private DczfMsgReceiver mDczfMsgBroadcastReceiver;

    private com.wenld.multitypeadapter.wrapper.LoadMoreWrapper2 loadMoreAdapter;
    private TextView tv_dczf_num_all,tv_dczf_num_my;

    private List<BatchFilterBean> batchFilterList = new ArrayList<>();
    private List<BatchFilterBean> selectBatchFilterList = new ArrayList<>();

    private List<TaskJflzBean> taskJflzBeans = new ArrayList<>();

    private FilterBean mFilterBean;
    private SortType timeSortType = DEF_TIME_SORTTYPE;
    private ProgressDialog mProgress;
    /**
     * StringBuffer is synchronized, so background runnables and UI code can append to this shared
     * error text concurrently.
     */
    StringBuffer strErr = new StringBuffer();
    private boolean canShareDirect = true;
    private Gallery archiveTb;//需要组成档案的图斑
    private TaskPrj archivePrj;
    private String archiveTemplateId;//归档模板ID
    private File archiveFile;
    private List<Media> mediaList = new ArrayList<>();
    private boolean isArchiveSharing = false; //是否是归档时分享

    private com.wenld.multitypeadapter.CommonAdapter<BatchFilterBean> batchFilterAdapter;

    private void adapterConvertJflz(ViewHolder viewHolder,final TaskJflzBean item,final int position){
        SwipeMenuLayout mSwipeMenuLayout = (SwipeMenuLayout) viewHolder.itemView;
        View rl_item = viewHolder.getView(R.id.rl_item);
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
        float size = 22;
        // Shrinks the index text so long numbers fit: 1 to 3 digits use 22, 1000 to 9999 use 16,
        // 10000 to 99999 use 13, and 6 or more digits fall back to 22.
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
        tv_share.setVisibility(View.GONE);

        int dczt = 1;
        int cjzt = 0;
        tv_dcfs.setVisibility(View.GONE);
        tv_dczt.setVisibility(View.VISIBLE);
        // Type 2 rows take number and states from the house (tb); all other rows take them from
        // the project.
        if(item.getType()==2){
            //房屋编号为空时取项目的编号
            String tbbh = StringUtil.getString(tb.getTbbh(),"");
            // An empty house number falls back to the project number only when the project type is
            // "FW".
            if(TextUtils.isEmpty(tbbh)&& "FW".equals(prj.getType())) {
                tbbh = StringUtil.getString(prj.getTbbh(),"");
            }
            tv_detail.setText(tbbh);
            dczt    = tb.getTaskState();
            cjzt    = tb.getTjState();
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

        // Survey state 1 is green, 4 is blue, every other value is red.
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
        // Submit state 0 is red, 2 is green, 5 is grey. Other values leave the current color,
        // which on a recycled row is whatever an earlier bind set.
        if(cjzt==0) {
            tv_cjzt.setTextColor(0xFFFF5858);
        }else if(cjzt==2){
            tv_cjzt.setTextColor(0xFF2AA300);
        }else if(cjzt==5){
            tv_cjzt.setTextColor(0xFFD7D7D7);
        }

        mSwipeMenuLayout.setSwipeEnable(true);
        rl_item.setOnClickListener(new ClickDebounceListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The project folder and its record folder must exist before the detail page
                // opens.
                File galleryFile = new File(SurveyApp.GALLERY_DIR_PATH);
                File prjFile = new File(galleryFile.getAbsolutePath()+File.separator + prj.getId());
                if(!prjFile.exists()){
                    prjFile.mkdirs();
                }
                GalleryRecordUtil.initRecordDir(prjFile.getAbsolutePath());
                hiddenLayout();
                TaskJflzFw prjFw = new TaskJflzFw();
                TaskJflzFw tbFw = new TaskJflzFw();
                GalleryDbManager.getInstance(mContext.getApplicationContext()).getPrjFw(prj.getId(), prjFw,strErr);
                // Only a type 2 row whose house is not the main one opens with the house; main
                // houses and project rows open with the project alone.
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
                            // Removes the row at the position captured when this row was bound,
                            // then re-queries both counts so the tab labels match the database
                            // after the delete.
                            taskJflzBeans.remove(position);
                            tv_dczf_num_all.setText("图斑(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).getTaskCount(mTaskBiz, "图斑", strErr) + ")");
                            tv_dczf_num_my.setText("房屋(" + GalleryDbManager.getInstance(mContext.getApplicationContext()).getTaskCount(mTaskBiz, "房屋", strErr) + ")");
                        }
                        if (result) {
                            loadMoreAdapter.notifyDataSetChanged();
                            // The parent task list is refreshed only while it is in the layout
                            // stack.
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

    private void changeTimeSortType() {
        // DESC is set first so the filter always ends with a valid order. If timeSortType is
        // neither Asc nor Desc, it stays unchanged and the sort stays DESC.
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
     * Reloads only when the broadcast's "bizid" equals the current biz id; a null on either side
     * is ignored.
     */
    class AddBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String fileid = intent.getStringExtra("bizid");
            if(fileid!=null&&mTaskBiz!=null&&mTaskBiz.getId()!=null){
                if(mTaskBiz.getId().equals(fileid)){
                    initDatas();
                }
            }
        }
    }

    //上传
    class UploadBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String fileid = intent.getStringExtra("bizid");
            if(fileid!=null&&mTaskBiz!=null&&mTaskBiz.getId()!=null){
                if(mTaskBiz.getId().equals(fileid)){
                    initDatas();
                }
            }
        }
    }

    class DczfMsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(mTaskBiz!=null){
                "6".equals(mTaskBiz.getId());
            }
        }
    }

    /**
     * Creates the project folder if absent, then initializes its record folder inside it.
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
        if(mProgress==null){
            mProgress = new ProgressDialog(mContext);
        }
        // The dialog cannot be dismissed by the user while the archive is being built.
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setMessage("正在生成档案文件，请稍等...");
        mProgress.show();

        //删除目录
        final String dirPath = SurveyApp.GALLERY_DIR_PATH + File.separator + "archive" + File.separator + tb.getId() + File.separator;
        File dirFile = new File(dirPath);
        if(!dirFile.exists()){
            dirFile.mkdirs();
        }
        // Clears earlier archive output for this tb before a new run writes into it.
        FileUtil.deleteAllFilesOfDir(dirFile,false);
        // Each run writes into its own subfolder named by the current time in milliseconds, so
        // files from one run never overwrite another's.
        final String subdirPath = dirPath + new Date().getTime() + File.separator;
        File subdirFile = new File(subdirPath);
        if(!subdirFile.exists()){
            subdirFile.mkdirs();
        }

        String archiveName = "未命名.pdf";
        // Biz "6" names the file after the project, e.g. prjName "A" gives "A问题核实方案.pdf", and a
        // null name gives "问题核实方案.pdf". Every other biz uses "未命名.pdf".
        if("6".equals(this.mTaskBiz.getId())){
            archiveName = String.format(Locale.getDefault(),"%s问题核实方案.pdf",StringUtil.getString(prj.getPrjName(),""));
        }
        archiveFile = new File(subdirPath+archiveName);
        if(archiveFile.exists()){
            archiveFile.delete();
        }
        //判断是否有多媒体，如果有多媒体，先本地归档生成pdf，再分享
        isArchiveSharing = true;
        archiveTb = tb;
        archivePrj = prj;
        archiveTemplateId = template.getId();
        // The media query and the archive download run off the UI thread; results reach the UI
        // only through shareHandler.
        ThreadUtil.runOnSubThreadS(new Runnable() {
            @Override
            public void run() {
                mediaList.clear();
                boolean hasArchiveDownload = false;
                boolean ret = GalleryDbManager.getInstance(mContext).getMediaList(tb.getId(),mediaList,strErr);
                if(ret){
                    if(CollectionUtil.isEmpty(mediaList)){
                        canShareDirect = true;
                        try {
                            // Only biz "6" downloads an archive here. Any other biz without media
                            // leaves hasArchiveDownload false and gets message 2.
                            if ("6".equals(mTaskBiz.getId())) {
                                JSONObject result = new JSONObject();
                                // For biz "6" the prj and tb must be TaskDczfPrj and TaskDczfTb. A
                                // failed cast lands in the catch below, appends to strErr, and
                                // leads to message 2.
                                JSONObject dczf = ((TaskDczfPrj)prj).getShareJson();
                                JSONObject dczftb = ((TaskDczfTb)tb).getShareJson();
                                String dzjh = mApp.getUserName();
                                // No media on this path, so the tb's "list" is sent as an empty
                                // array.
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
                        // Marked media are ordered ahead of unmarked ones; every other pair
                        // compares as equal.
                        Collections.sort(mediaList,new Comparator<Media>(){
                            @Override
                            public int compare(Media m1, Media m2) {
                                if(m1.isMark()){
                                    return -1;
                                }
                                if(m2.isMark()){
                                    return 1;
                                }
                                return 0;
                            }
                        });
                        // On this path generateArchive is handed shareHandler, so no message 1 or
                        // 2 is sent from here.
                        canShareDirect = false;
                        GalleryShareHelper.getInstance(mContext).generateArchive(mApp,mediaList,tb,shareHandler,strErr);
                    }
                }
                // canShareDirect is a field, so when getMediaList fails the value left by the
                // previous call decides whether message 2 is sent.
                if(canShareDirect) {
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

    private void handleOfflineData(){
        // Runs only with a network connection and an online login; an empty offline list shows no
        // dialog.
        if(ConnectUtil.isNetworkConnected(mContext)){
            if(mApp.isOnlineLogin()){
                List<TaskJflzPrj> prjs = new ArrayList<>();
                if(GalleryDbManager.getInstance(mContext.getApplicationContext()).getOfflinePrjList(prjs, strErr)){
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
                                PubDef.GwPoint gwPoint;
                                // Each project makes its own server lookups on the background
                                // thread, one after another.
                                for(TaskJflzPrj prj : prjs) {
                                    gwPoint = PubDef.GeoPointToGwPoint(MapUtil.getCenterPoint(prj.getShape()));
                                    RegionEntity lastRagion = mApp.getSurveyLogic().getRegionFromServer(gwPoint.dLon, gwPoint.dLat, strErr);
                                    if (lastRagion != null) {
                                        // Region code and name are applied only when both are
                                        // non-empty, so one is never set without the other.
                                        if (!TextUtils.isEmpty(lastRagion.getName()) && !TextUtils.isEmpty(lastRagion.getCode())) {
                                            prj.setXzqdm(lastRagion.getCode());
                                            prj.setXzqmc(lastRagion.getName());
                                        }
                                    }

                                    //村庄信息
                                    StringBuffer xzqdm = new StringBuffer();
                                    StringBuffer villageName = new StringBuffer();
                                    boolean result = mApp.getSurveyLogic().getVillageInfo(xzqdm, villageName, gwPoint.dLon, gwPoint.dLat, strErr);
                                    if (result) {
                                        // Village code and name are applied independently, each
                                        // only when non-empty.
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
                                        // The list reloads only if the dialog is still showing
                                        // when the work finishes.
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
     * Biz "6", "-7" and "7" each load batches from their own query. On success it returns quietly,
     * on failure it toasts strErr. A null or other biz returns without loading anything.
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

        batchFilterAdapter = new com.wenld.multitypeadapter.CommonAdapter<BatchFilterBean>(mContext, BatchFilterBean.class,R.layout.item_batch_filter) {
            @Override
            protected void convert(ViewHolder viewHolder, final BatchFilterBean item, final int position) {
                final TextView tv_batch = (TextView)viewHolder.getView(R.id.tv_batch);
                tv_batch.setText(item.getBatch());
                tv_batch.setSelected(item.isSelect());
                tv_batch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the flag on the shown item only; selectBatchFilterList is not
                        // changed here.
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
     * Each receiver is created and registered once, guarded by its null check, for
     * "task.uploaded", "task.change" and "new.msg.dczf".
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

}
