package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.app.net.interf.TaskInterface;
import com.garralin.cloudquery_leader.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskDbHelper;
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil;
import com.garralin.cloudquery_leader.listener.Callback;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.view.GwEditText;
import com.wenld.multitypeadapter.wrapper.LoadMoreWrapper2;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class ConfigTaskBaseListMgr extends BaseLayoutMgr {

    protected boolean editable;

    protected LinearLayout expandPanel;
    protected LinearLayout titleBackLayout;

    protected GwEditText searchEdit;
    protected TextView   searchButton;
    protected View filterPanel;

    protected RegionEntity currentRegion;
    protected View listView;
    protected LinearLayout bottomAddLayout;
    protected RecyclerView recyclerView;

    //共用适配器
    protected CommomAdapter<ConfigTaskTuban> tubanAdapter;
    protected LoadMoreWrapper2 loadMoreAdapter;

    protected SwipeRefreshLayout swipeRefreshLayout;

    //配置任务相关
    protected ConfigTaskInfo taskInfo;
    protected int taskStatus;
    protected List<TaskField> taskFields;
    protected Map<ConfigTaskInfo, List<TaskField>> taskFieldMap = new HashMap<>();

    protected TextView selectedCountText;
    protected int chosenIndex  = -1;
    protected int pageNo;

    protected View detailPanel;
    protected View detailButton;

    protected View contentView;
    protected ConfigTaskDao2 configTaskDb;
    protected String dbPath = null;
    protected Map<String, ConfigTaskTuban> tubanMap = new HashMap<>();
    protected List<ConfigTaskTuban> tubanList = new ArrayList<>();
    protected List<RegionEntity> regionEntities = new ArrayList<>();
    protected List<RegionEntity> areaList = new ArrayList<>();
    protected TextView taskTipText;

    protected TextView chosenAreaText;

    protected ViewGroup rootView;

    protected ViewGroup listContainer;

    protected LinearLayout actionPanel;

    protected ProgressDialog progressDialog;

    protected TextView areaNameText;

    protected Handler handler = new Handler();

    protected StringBuffer errorMsg = new StringBuffer();

    protected ImageView backIcon;

    protected View emptyView;

    protected String queryKeyword;

    protected LinearLayout batchSelectAllLayout, batchUploadLayout;

    protected LinearLayout batchExportLayout;

    protected LinearLayout reportButton;

    protected CompositeDisposable disposables;

    protected ConfigTaskTuban selectedTuban;

    protected View newMsgDot;

    protected NewMsgReceiver networkReceiver;

    protected View mainPanel;

    protected TextView taskNameText;

    protected String searchKeyword;


    //同步选中图斑的子图斑到本地数据库
    protected void syncTuban(ConfigTaskTuban parent) {
        // The dialog is created on first use and reused by later syncs.
        if(progressDialog == null){
            progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
        }
        progressDialog.setTitle("数据同步中……");
        // Returns before show() so the dialog is never shown on a context that is already invalid.
        if (ContextUtil.isContextInvalid(mContext)) return;
        progressDialog.show();
        Disposable disposable = Observable.create(new ObservableOnSubscribe<List<ConfigTaskTuban>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<ConfigTaskTuban>> emitter) throws Exception {
                        List<ConfigTaskTuban> newTubanList = new ArrayList<>();
                        // Only the first key of taskFieldMap is used. An empty map makes next()
                        // throw inside subscribe, which reaches the error consumer below.
                        ConfigTaskInfo info = taskFieldMap.keySet().iterator().next();
                        // The server call fills newTubanList and reports failure through errorMsg,
                        // which becomes the error message shown to the user.
                        if(!TaskInterface.getInstance(mContext).getTbSplitDetail(taskInfo.f_bizid, parent.getFid(), taskFieldMap.get(info), newTubanList, errorMsg)){
                            emitter.onError(new Throwable(errorMsg.toString()));
                            return;
                        }
                        emitter.onNext(newTubanList);
                    }
                }).map(new Function<List<ConfigTaskTuban>, Boolean>() {
                    @Override
                    public Boolean apply(List<ConfigTaskTuban> incremental3GridTubans) throws Exception {
                        if(CollectionUtils2.isEmpty(incremental3GridTubans)){
                            return false;
                        }
                        if(CollectionUtils2.isNotEmpty(parent.getChildTaskTubanList())){
                            // Same set of children: existing rows are updated in place by f_id,
                            // and the parent's child list is replaced with the fresh objects.
                            if(ConfigTaskUtil.isSameTubanList(incremental3GridTubans, parent.getChildTaskTubanList())){
                                for(ConfigTaskTuban tuban : incremental3GridTubans){
                                    configTaskDb.updateData(tuban, "f_id=?", new String[]{tuban.getFid()});
                                }
                                parent.setChildTaskTubanList(incremental3GridTubans);
                                return true;
                            }else{
                                ConfigTaskInfo info =  taskFieldMap.keySet().iterator().next();
                                if(info!=null){
                                    List<TaskField> taskFields =  taskFieldMap.get(info);
                                    boolean isOk = false;
                                    // Different children: the task table is created from the first
                                    // key's fields when missing, and the new children are inserted
                                    // through a separate DAO on "<f_tablename>_web".
                                    if(configTaskDb.isTableExist(info.f_tablename, errorMsg)){
                                        isOk = true;
                                    }else{
                                        isOk = configTaskDb.createTable(info.f_tablename, taskFields, errorMsg);
                                    }
                                    if(!isOk){
                                        throw new Exception(errorMsg.toString());
                                    }

                                    // This local DAO shadows the configTaskDb field. The field is
                                    // still the one used for the table check above.
                                    ConfigTaskDao2 configTaskDb =  ConfigTaskDbFactory.getConfigTaskDao(mContext, dbPath, info.f_tablename + "_web", taskFields);

                                    if(configTaskDb != null){

                                        configTaskDb.insertDatas(incremental3GridTubans, errorMsg);
                                        return  true;
                                    }

                                }

                            }


                        }

                        return false;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                               @Override
                               public void accept(Boolean aBoolean) throws Exception {

                                   LogUtil2.log("ConfigTaskBaseListMgr", "onTubanSyncClick success: ");

                                   progressDialog.dismiss();
                                   ToastUtil.showResultMsg(mContext, "同步成功");
                                   // "同步成功" is shown even for false. Only true triggers a redraw
                                   // of the parent.
                                   if (aBoolean) {
                                       refreshTuban(parent);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   LogUtil2.log("ConfigTaskBaseListMgr", "onTubanSyncClick error: ");

                                   progressDialog.dismiss();
                                   ToastUtil.showResultMsg(mContext, "抱歉，同步中出错：" + throwable.getMessage());
                               }
                           }, new Action() {
                               @Override
                               public void run() throws Exception {
                                   LogUtil2.log("ConfigTaskBaseListMgr", "onTubanSyncClick complete: " + ThreadUtil2.getThreadInfo());

                               }
                           }
                );
        // Kept in a lazily created CompositeDisposable so the whole batch of syncs can be disposed
        // together.
        if(disposables == null){
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void onClaimSuccess() {
        // Posted to the UI thread so this can be called from any thread; everything below touches
        // views.
        ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                ToastUtil.showSuccessMsg(mContext, "在线领取成功");
                reloadData2();
                // Selection flags are cleared in both the map and the list, so a claimed item is
                // not left selected in either collection.
                for(String key : tubanMap.keySet()){
                    ConfigTaskTuban tuban = tubanMap.get(key);
                    if(tuban.isChose()){
                        tuban.setChose(false);
                    }
                }
                for(int i = 0; i <tubanList.size();i++){
                    if(tubanList.get(i).isChose()){
                        tubanList.get(i).setChose(false);
                    }
                }
                // After a claim the empty view is shown and the list is hidden, with search and
                // batch mode turned off.
                mainPanel.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                setSearching(false);
                switchBatchMode(false);

                // RecyclerView throws IllegalStateException if notified while it is computing
                // layout, so the notify is deferred with post() in that case.
                if(recyclerView.isComputingLayout()){
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                             loadMoreAdapter.notifyDataSetChanged();
                        }
                    });
                }else {
                    loadMoreAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    protected void refreshRegionSelection() {
        // No regions: selection is cleared and no reload happens.
        if (CollectionUtils2.isEmpty(regionEntities)) {
            clearRegionSelection();
            return;
        }

        // Keeps the current region if it is still in the list, otherwise falls back to the
        // default. If no default is set either, selection is cleared and nothing reloads.
        boolean chosen = chooseRegion(currentRegion, regionEntities);
        if (!chosen) {
            currentRegion = null;
            chooseDefaultRegion(regionEntities);
            if (currentRegion == null) {
                clearRegionSelection();
                return;
            }
        }

        if (currentRegion != null) {
            areaNameText.setText(currentRegion.getName());
        } else {
            areaNameText.setText("无");
        }

        reloadView();
        reloadData2();
        refreshRegionListIfShown();
    }

      protected abstract void startQuery(String v);

    public void loadFirstPage() {
        // Returns early without reloading while loadMoreAdapter.isLoading() is true.
        if(loadMoreAdapter != null && loadMoreAdapter.isLoading()) {
            return;
        }
        //在此处重新加载数据，并且重置adapter
        reloadData2();
        if (loadMoreAdapter != null) {
            loadMoreAdapter.setHasMore(false);
        }
        initLocalTubans(false);
        // The new-message dot follows the local lower config for this task. With no such record,
        // the dot keeps its previous visibility.
        LownerConfigInfo info = ConfigTaskDbHelper.getInstance().getLowerConfigTask(taskInfo.f_bizid);
        if(info != null){
            newMsgDot.setVisibility(info.isNewMsg == 1 ? View.VISIBLE : View.GONE);
        }

    }

    protected void bindClickListeners() {

        titleBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });

        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenLayout();

                mUiMgr.getConfigTaskDetailMgr().showLayout();
                // The map is passed before setTaskData, keeping the same order as in this handler.
                mUiMgr.getConfigTaskDetailMgr().setTaskFieldMap(taskFieldMap);
                mUiMgr.getConfigTaskDetailMgr().setTaskData(editable,LownerConfigInfo.getTaskNotEditType(taskStatus, queryKeyword), taskInfo, taskFields, areaList);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initLocalTubans(false);
                reloadData2();
            }
        });

        bottomAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The zjd and dcwy task kinds start a query with an empty key. Other tasks either
                // open the query screen, when new queries are allowed, or start one directly under
                // a fresh random UUID.
                if(taskInfo.isZjd() || taskInfo.isDcwy()){
                    startQuery("");
                }else{
                    if(taskInfo.allowNewQuery()){
                        hiddenLayout();
                        mUiMgr.getConfigTaskQueryMgr().show(taskInfo);

                    }else{
                        startQuery(UUID.randomUUID().toString());
                    }
                }


            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is used as typed; only a completely empty field is rejected, so
                // whitespace still triggers a search.
                String trim = searchEdit.getText().toString();
                if(TextUtils.isEmpty(trim)){
                    ToastUtil.showHintMsg(mContext, "请输入搜索的内容");
                }else{
                    filterTubansByKeyword(trim);
                }

            }
        });

        searchEdit.setOnClearListener(new GwEditText.OnClearListener() {
            @Override
            public void OnClear() {
                // Clearing the search box reloads the full local list.
                initLocalTubans(false);
            }
        });

        //弹出面板隐藏
        listContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listContainer.getVisibility() == View.VISIBLE){
                    listContainer.setVisibility(View.GONE);
                }
            }
        });

        actionPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigTaskTuban tuban = selectedTuban;
                if(tuban != null){
                    showSharePopup(rootView, tuban);
                    detailPanel.callOnClick();
                }
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigTaskTuban tuban = selectedTuban;
                if (tuban != null) {
                    // Every outcome, including a failed status query, ends with detailPanel's
                    // click handler. A failed query still falls through to onTubanExpand.
                    queryReportStatus(tuban, new Callback() {
                        @Override
                        public void onFail(String msg) {
                            onTubanExpand(selectedTuban);
                            detailPanel.callOnClick();
                        }

                        @Override
                        public void onSuccess(boolean success) {
                            // true means the item is already reported, so the merge is refused
                            // instead of expanding.
                            if (success) {
                                ToastUtil.showResultMsg(mContext, "图斑已提报，无法进行合并操作");
                            } else {
                                onTubanExpand(selectedTuban);
                            }
                            detailPanel.callOnClick();
                        }
                    });
                }
            }
        });

        batchExportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ConfigTaskTuban tuban = selectedTuban;
                if(tuban != null){
                    onTubanSelected(tuban);
                    detailPanel.callOnClick();
                }

            }
        });

        expandPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfigTaskTuban tuban = selectedTuban;
                // The selected item is read once so a null selection skips both the sync and the
                // panel click.
                if(tuban != null){
                    syncTuban(tuban);
                    detailPanel.callOnClick();
                }
            }
        });

    }

    public void refreshTubanItem(ConfigTaskTuban tuban) {
        // Matches by fid against the adapter's own data; only the first match is refreshed. A null
        // item, empty fid, empty data or no match does nothing.
        if(tuban!=null && !TextUtils.isEmpty(tuban.getFid())){
            List<ConfigTaskTuban> datas = tubanAdapter.getDatas();
            if(CollectionUtils2.isEmpty(datas)){
                return;
            }
            int index = -1;
            for(int i=0;i<datas.size();i++){
                if(tuban.getFid().equals(datas.get(i).getFid())){
                    index = i;
                    break;
                }
            }

            if(index >= 0){
                tubanAdapter.notifyItemChanged(index);
            }

        }
    }

    public boolean canApproveTask(){
        // false when no task is loaded yet.
        return taskInfo!=null && taskInfo.canApprove();
    }
}
