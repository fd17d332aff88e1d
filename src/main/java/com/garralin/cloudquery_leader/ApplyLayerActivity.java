/*
 * Loads a paged list of layers from the server for a chosen region and search text, and lets the
 * user pick layers and submit an application for them. onCreate binds the views, wires the clicks,
 * builds the adapters and a default region, then getData loads the first page. getData and
 * loadMoreData call getApplyMapServer on a background thread and apply the result on the UI
 * thread. The shared list layers backs the adapter; getData replaces its contents and loadMoreData
 * appends to it. queryGeneration tags each fresh list so that late load-more replies for an older
 * list are dropped. Edit mode, entered through editButton and left through back, shows the
 * selection bar and the submit text, which joins the ids of all open layers for applyLayers.
 */
package com.garralin.cloudquery_leader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.adapter3.ConfigLayerAdapter;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.base.bean.ConfigLayer;
import com.garralin.cloudquery_leader.gallery.db.RegionDb;
import com.garralin.cloudquery_leader.regist.RegionBean;
import com.garralin.cloudquery_leader.regist.activity.RegionAcrossSelectActivity;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.GwEditText;
import multitype.loadmore.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on fields from BaseActivity (app, mContext, m_Activity, tv_right, m_back, rl_title,
 * progressDialog), which exist only after super.onCreate has run.
 */
public class ApplyLayerActivity extends BaseActivity{

    //定义区划对象
    private com.garralin.cloudquery_leader.regist.RegionBean region;
    private TextView regionName;
    //加载视图
    private View loadingView;
    //整体数据列表
    private List<ConfigLayer> layers = new ArrayList<>();

    private GwEditText searchEdit;

    /**
     * Renders the rows and holds the edit-mode flag read by handleBack; row changes are announced
     * through layerAdapter, which wraps it.
     */
    private ConfigLayerAdapter layerManager;
    private LoadMoreAdapter layerAdapter;
    private RecyclerView recyclerView;

    /**
     * Filled with failure text by RegionDb and the server calls, and shown in the failure toasts.
     */
    private StringBuffer errorBuffer = new StringBuffer();
    //分页pageSize大小
    private int pageSize = 20;
    // Bumped each time a fresh query replaces the list; load-more results for an older list are dropped.
    private int queryGeneration = 0;

    private View searchPanel;
    private TextView searchButton;
    private TextView cancelSearch;
    private View editLayout;
    private View regionLayout;
    private View searchEntry;
    private View editButton;
    private View editBar;
    private TextView selectedCount;

    /**
     * The order matters. setContentView must follow super.onCreate so it inflates below the title
     * bar. initData creates the adapters and the default region before getData, whose UI callback
     * notifies those adapters and whose query reads region.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_layer);
        setTitle("专题图申请");
        tv_right.setText("申请");

        //初始化控件及布局
        initView();
        //初始化点击事件
        initClick();
        //初始化数据
        initData();
        //获取数据
        getData();
    }

    private void initView() {
        loadingView = findViewById(R.id.ll_loading);
        searchPanel = findViewById(R.id.ll_search_panel);
        searchEdit = (GwEditText) findViewById(R.id.et_search);
        searchButton = (TextView) findViewById(R.id.btn_search_ok);
        cancelSearch = (TextView) findViewById(R.id.btn_search_cancel);
        editLayout = findViewById(R.id.layout_edit);
        regionLayout = findViewById(R.id.layout_region);
        regionName = (TextView) findViewById(R.id.tv_region);
        ImageView ivFilter = (ImageView) findViewById(R.id.iv_filter);
        searchEntry = findViewById(R.id.layout_search);
        editButton = findViewById(R.id.layout_op);
        editBar = findViewById(R.id.layout_myapply_op);
        selectedCount = (TextView) findViewById(R.id.tv_selected_count);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
    }

    /**
     * This replaces the finish-only listener BaseActivity put on m_back, so the title back button
     * goes through handleBack like the hardware back key.
     */
    private void initClick() {
        m_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        // Enters edit mode: the edit entry is hidden, the selection bar and the submit text are
        // shown, and every row is redrawn in its selectable form.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editLayout.setVisibility(View.GONE);
                editBar.setVisibility(View.VISIBLE);
                tv_right.setVisibility(View.VISIBLE);
                layerManager.updateView(true);
                layerAdapter.notifyDataSetChanged();
            }
        });
        // Submit collects the ids of all open layers in list order. For example, open layers with
        // ids A and B build "A,B," and then the trailing comma is cut to give "A,B".
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder ids = new StringBuilder();
                for (ConfigLayer layer : layers) {
                    if (layer.isOpen()) {
                        ids.append(layer.getId()).append(",");
                    }
                }
                // An empty builder means nothing is selected, so a toast is shown instead of a
                // request.
                if(ids.length() > 0) {
                    ids.deleteCharAt(ids.length() - 1);
                    applyLayers(ids.toString());
                } else {
                    ToastUtil.showMsgInCenterLong(mContext, "请选择要申请的专题图");
                }
            }
        });
        regionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // maxLevel 3 matches the level limit applied to the default region in initData;
                // request code 11 is the one onActivityResult checks.
                Intent it=new Intent(m_Activity, RegionAcrossSelectActivity.class);
                it.putExtra("maxLevel", 3);
                startActivityForResult(it,11);
            }
        });
        searchEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search panel takes the place of the title bar while it is open; cancel swaps
                // them back.
                searchPanel.setVisibility(View.VISIBLE);
                rl_title.setVisibility(View.GONE);
            }
        });
        cancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchPanel.setVisibility(View.GONE);
                rl_title.setVisibility(View.VISIBLE);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-queries from page 1 with the current search text and region.
                getData();
            }
        });
        searchEdit.setOnClearListener(new GwEditText.OnClearListener(){

            @Override
            public void OnClear() {
                //搜索框内容清空，重新搜索一下
                getData();
            }
        });
    }

    private void initData(){
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        layerManager = new ConfigLayerAdapter();
        // onToggleClick redraws only the toggled row, then recounts open layers across the whole
        // list. This keeps selectedCount right whatever toggle came before.
        layerManager.setListener(new ConfigLayerAdapter.LayerActionListener() {
            @Override
            public void onToggleClick(ConfigLayer dish, int position) {
                layerAdapter.notifyItemChanged(position);
                int count = 0;
                for (ConfigLayer layer : layers) {
                    if (layer.isOpen()) {
                        count++;
                    }
                }
                selectedCount.setText(String.valueOf(count));
            }

            @Override
            public void onApplyClick(ConfigLayer dish, int position) {
                // The per-row apply sends the single id of that layer, without going through the
                // multi-select submit.
                applyLayers(dish.getId());
            }
        });
        layerManager.setDatas(layers);
        layerAdapter = new LoadMoreAdapter(layerManager);
        layerAdapter.setLoadMoreView(R.layout.card_loadmore);
        recyclerView.setAdapter(layerAdapter);

        //设置是否加载更多，为true时显示尾部加载更多
        layerAdapter.setLoadMore(false);
        layerAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreData();
            }
        });

        // The default region comes from the account's region code. It is used only when the stored
        // entry has level ≤ 3 and a non-empty name and code; otherwise region stays null and
        // queries send an empty region id.
        if(!TextUtils.isEmpty(app.getMyAccount().regionCode)) {
            com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity entity = RegionDb.getInstance(mContext.getApplicationContext()).getRegionByCode(app.getMyAccount().regionCode, errorBuffer);
            if (entity != null && entity.getLevel() <= 3 && !TextUtils.isEmpty(entity.getName()) && !TextUtils.isEmpty(entity.getCode())) {
                region = new com.garralin.cloudquery_leader.regist.RegionBean();
                region.setLevel(entity.getLevel());
                region.setName(entity.getName());
                region.setId(entity.getCode());
                regionName.setText(entity.getName());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // super runs first so that BaseActivity still handles its own request code 10000.
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a confirmed result from the region picker (request 11) with data is handled; the
        // list reloads only when the returned region is non-null.
        if(requestCode == 11 && resultCode == RESULT_OK && intent!=null){
            Bundle extras = intent.getExtras();
            region = (com.garralin.cloudquery_leader.regist.RegionBean) extras.getSerializable("region");
            if(region != null){
                regionName.setText(region.getName());
                getData();
            }
        }
    }

    private void handleBack() {
        // In edit mode, back only leaves edit mode and restores the edit entry; otherwise it hides
        // the soft keyboard and closes the screen.
        if(layerManager.isManager()) {
            layerManager.updateView(false);
            layerAdapter.notifyDataSetChanged();
            editLayout.setVisibility(View.VISIBLE);
            editBar.setVisibility(View.GONE);
            tv_right.setVisibility(View.GONE);
        } else {
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            finish();
        }
    }

    /**
     * 获取数据
     *  展示加载视图
     */
    private void getData(){
        //判断是否有网络存在
        if(!ConnectUtil.isNetworkConnected(mContext)){
            // The network check and the online-login check both return before the loading view is
            // shown, so a refused load leaves the current list untouched.
            ToastUtil.showMsg(mContext,"当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        if(!app.isOnlineLogin()){
            ToastUtil.showMsg(mContext,"离线登录状态，不支持使用该功能!");
            return;
        }

        //展示加载视图
        loadingView.setVisibility(View.VISIBLE);
        // The server call blocks, so it runs on a worker thread; every view and list change is
        // posted back to the UI thread.
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                //重新获取时从第一页开始
                int pageNum = 1;
                final List<ConfigLayer> result = new ArrayList<>();
                // With no region selected, an empty region id is sent.
                String regionId = "";
                if(region!=null){
                    regionId = region.getId();
                    // Level 1 sends the first 2 characters of the id and level 2 the first 4;
                    // other levels send it whole. For example, "110105" becomes "11" at level 1
                    // and "1101" at level 2.
                    if (region.getLevel() == 1 && region.getId() != null && region.getId().length() > 2) {
                        regionId = region.getId().substring(0, 2);
                    } else if (region.getLevel() == 2 && region.getId() != null && region.getId().length() > 4) {
                        regionId = region.getId().substring(0, 4);
                    }
                }
                final boolean success = app.getSurveyLogic().getApplyMapServer(result,regionId, searchEdit.getText() != null ? searchEdit.getText().toString() : "",pageNum,pageSize,errorBuffer);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //隐藏加载视图
                        loadingView.setVisibility(View.GONE);
                        if(success){
                            // Bumping the generation before replacing the list makes any load-more
                            // still in flight, which captured the old value, discard its page.
                            queryGeneration++;
                            layers.clear();
                            layers.addAll(result);
                            // The footer stays on only when a full page came back. With pageSize
                            // 20, 20 results keep it on and 7 turn it off. If the last page has
                            // exactly 20 items, the next request returns fewer and then turns it
                            // off.
                            if(layerAdapter != null) {
                                //加载完成
                                layerAdapter.loadingComplete();
                                //判断是否是最后一页，是则不显示加载更多
                                layerAdapter.setLoadMore(result.size() == pageSize);

                                // RecyclerView throws if notified while it computes a layout, so
                                // the notification is deferred with post in that case.
                                if(recyclerView.isComputingLayout()) {
                                    recyclerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            layerAdapter.notifyDataSetChanged();
                                        }
                                    });
                                } else {
                                    layerAdapter.notifyDataSetChanged();
                                }
                            }
                            // A fresh list resets the shown selection count.
                            selectedCount.setText("0");
                        } else {
                            // On failure the current list stays in place and the buffered error
                            // text is shown.
                            ToastUtil.showMsgInCenterLong(mContext,"获取数据失败："+errorBuffer.toString());
                        }
                    }
                });
            }
        });
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData(){
        //判断是否有网络存在
        if(!ConnectUtil.isNetworkConnected(mContext)){
            ToastUtil.showMsg(mContext,"当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        if(!app.isOnlineLogin()){
            ToastUtil.showMsg(mContext,"离线登录状态，不支持使用该功能!");
            return;
        }
        // The next page follows from how many items are loaded. With 40 items and pageSize 20 this
        // asks for page 3. A short final page, such as 45 items, also maps to page 3.
        final int requestPage = layers.size() / pageSize + 1;
        // Captured on the UI thread before the request, so the reply can be checked against the
        // list it belongs to.
        final int generation = queryGeneration;
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                int pageNum = requestPage;
                final List<ConfigLayer> result = new ArrayList<>();
                String regionId = "";
                if(region!=null){
                    regionId = region.getId();
                    if (region.getLevel() == 1 && region.getId() != null && region.getId().length() > 2) {
                        regionId = region.getId().substring(0, 2);
                    } else if (region.getLevel() == 2 && region.getId() != null && region.getId().length() > 4) {
                        regionId = region.getId().substring(0, 4);
                    }
                }
                final boolean success = app.getSurveyLogic().getApplyMapServer(result,regionId, searchEdit.getText() != null ? searchEdit.getText().toString() : "",pageNum,pageSize,errorBuffer);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A different generation means getData replaced the list meanwhile, so
                        // this page would be appended to the wrong list and is dropped.
                        if(generation != queryGeneration){
                            return;
                        }
                        if(success){
                            layers.addAll(result);
                            if(layerAdapter != null) {
                                //加载完成
                                layerAdapter.loadingComplete();
                                //判断是否是最后一页，是则不显示加载更多
                                layerAdapter.setLoadMore(result.size() == pageSize);
                                if (recyclerView.isComputingLayout()) {
                                    recyclerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            layerAdapter.notifyDataSetChanged();
                                        }
                                    });
                                } else {
                                    layerAdapter.notifyDataSetChanged();
                                }
                            }
                            // The count is taken over the whole list again, since appended items
                            // may already be open.
                            int count = 0;
                            for (ConfigLayer layer : layers) {
                                if (layer.isOpen()) {
                                    count++;
                                }
                            }
                            selectedCount.setText(String.valueOf(count));
                        } else {
                            ToastUtil.showMsgInCenterLong(mContext,"获取数据失败："+errorBuffer.toString());
                        }
                    }
                });
            }
        });
    }

    /**
     * layerIds is either one id from a row's apply action or a comma-joined list from the submit
     * button.
     */
    private void applyLayers(final String layerIds) {
        //判断是否有网络存在
        if(!ConnectUtil.isNetworkConnected(mContext)){
            ToastUtil.showMsg(mContext,"当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        if(!app.isOnlineLogin()){
            ToastUtil.showMsg(mContext,"离线登录状态，不支持使用该功能!");
            return;
        }
        // BaseActivity creates progressDialog in onCreate, so this fallback is taken only if it
        // was cleared afterwards.
        if(progressDialog == null){
            progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
        }

        //显示进度条
        progressDialog.show();

        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread; on failure the server logic writes the reason into
                // errorBuffer, which is shown below.
                final boolean success = app.getSurveyLogic().applyMapServer(layerIds, errorBuffer);

                ThreadUtil.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The dialog is dismissed only if still showing, so a callback that
                        // arrives late does not fail on it.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if(success){
                            ToastUtil.showMsgInCenterLong(mContext, "申请提交成功！");
                        } else {
                            ToastUtil.showMsgInCenterLong(mContext, errorBuffer.toString());
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 当点击返回键的时候
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
