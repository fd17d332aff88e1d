/*
 * Lists task layers from the gallery database plus locally stored lower-level config tasks, lets
 * the user pick at most one as the reference layer, and saves that pick to shared preferences.
 * initView builds the rows in order: it filters and sorts the queried TaskBiz entries, feeds them
 * to updateLayerList, appends rows from addLowerConfigLayers, and then re-marks rows whose task
 * names match the saved selection. layerConfigs holds the rows and selectedTasks mirrors the
 * chosen one; the item click handler keeps both in step. Confirming writes selectedTasks back
 * under the same preference file and key it was read from, then broadcasts "new.msg". Editing a
 * row's style rebuilds the rows and broadcasts "task.change".
 */
package com.garralin.cloudquery_leader;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.entity.TaskLayerConfig;
import com.garralin.cloudquery_leader.gallery.bean.TaskNameBean;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.regist.adapter.BaseRecyclerAdapter;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;
import com.garralin.cloudquery_leader.sort.BizRootComparator;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.view.LayerStyleDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskLayerChoseActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<TaskLayerConfig> adapter;
    private View confirmArea;
    private View backView;
    private TextView hintTitle;
    /**
     * HTML shown above the list through Html.fromHtml; the limit of one it states matches the
     * single-choice click handler in the adapter.
     */
    private String hintText = "<font color=\"#4287ff\">参考图层最多可选择</font><font color=\"#e60012\">1</font><font color=\"#4287ff\">个，请选择：</font>";
    /**
     * Shared by every GalleryDbManager call here as the buffer the error text is written into, and
     * read back for the Toasts shown on failure.
     */
    private StringBuffer errorMsg = new StringBuffer();

    /**
     * Rows backing the adapter; updateLayerList rebuilds it in place and addLowerConfigLayers
     * extends it, with each row's isSelect flag holding the checked state.
     */
    private List<TaskLayerConfig> layerConfigs;
    //选中的参考图层集合
    private List<TaskNameBean> selectedTasks;


    /**
     * 初始化View
     */
    private void initView() {
        // Both lists must exist before the restore loop and the click handlers below run, since
        // those write into them.
        layerConfigs = new ArrayList<>();
        selectedTasks = new ArrayList<>();
        hintTitle = findViewById(R.id.tv_last_hint);
        recyclerView = findViewById(R.id.recycle_view);
        tvTitle.setText("参考图层");
        hintTitle.setText(Html.fromHtml(hintText));
        // The title-bar button stays hidden; taps on confirmArea forward to it through
        // callOnClick, which runs its listener even while the button is hidden.
        tv_right.setVisibility(View.GONE);
        tv_right.setText("确定");
        confirmArea = findViewById(R.id.tf_btn_title);
        backView = findViewById(R.id.re_btn_back);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL,
                false));
        adapter = new BaseRecyclerAdapter<TaskLayerConfig>() {
            @Override
            public int getLayoutId() {
                return R.layout.layout_layer_item;
            }

            @Override
            public void bindData(final TaskLayerConfig config, CommonViewHolder
                    holder, int position) {
                //选中框
                ImageView selectImage = holder.getView(R.id.iv_select);
                //参考图层名称
                TextView titleText = holder.getView(R.id.title_text);
                LinearLayout configLayout=holder.getView(R.id.ll_btn);
                TextView bzText = holder.getView(R.id.bz_text);
                ImageView bzImage = holder.getView(R.id.bz_img);
                ImageView defaultImage = holder.getView(R.id.default_img);
                // Only the two isBz codes 1001 and 1002 get the style image and label from Common;
                // any other value shows the default icon instead. Each branch sets all three
                // views, so a recycled holder never keeps the other branch's state.
                if (config.getIsBz() == 1001 || config.getIsBz() == 1002) {
                    defaultImage.setVisibility(View.GONE);
                    bzText.setVisibility(View.VISIBLE);
                    bzImage.setVisibility(View.VISIBLE);
                    Glide.with(TaskLayerChoseActivity.this.mContext).load(Common.getXSXG(config.getXsxg(), config.getColor())).into(bzImage);
                    bzText.setText(Common.getBzStr(config.getIsBz()));
                }else {
                    defaultImage.setVisibility(View.VISIBLE);
                    bzText.setVisibility(View.GONE);
                    bzImage.setVisibility(View.GONE);
                }
                configLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final LayerStyleDialog dialog=new LayerStyleDialog(TaskLayerChoseActivity.this.mContext);
                        dialog.show();
                        dialog.setConfigListener(new LayerStyleDialog.LayerConfigListener() {
                            @Override
                            public void onConfigConfirmed(TaskLayerConfig config) {
                                // 校验参考图层设置
                                if (!GalleryDbManager.getInstance(TaskLayerChoseActivity.this.mContext).checkConfig(config, errorMsg)) {
                                    Toast.makeText(TaskLayerChoseActivity.this.mContext, errorMsg.toString(), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                dialog.dismiss();

                                List<TaskBiz> bizList = new ArrayList<>();
                                List<TaskBiz> showBizList = new ArrayList<>();
                                // 更新任务biz列表
                                if (!GalleryDbManager.getInstance(TaskLayerChoseActivity.this.mContext).queryTasks(bizList, errorMsg)) {
                                    Toast.makeText(TaskLayerChoseActivity.this.mContext, errorMsg.toString(), Toast.LENGTH_SHORT).show();
                                }
                                for (TaskBiz biz : bizList) {
                                    // Same filter as at startup: the entry with id "1" is dropped
                                    // only when its getNumAll() is 0, and every other entry is
                                    // kept.
                                    if ("1".equals(biz.getId())) {
                                        if (biz.getNumAll() == 0)
                                            continue;
                                    }
                                    showBizList.add(biz);
                                }
                                // Rows are ordered as at startup. An empty list still clears the
                                // current rows before the lower-config rows are added again.
                                Collections.sort(showBizList, new BizRootComparator());
                                // updateLayerList first records the currently selected row, so the
                                // rebuilt row with the same task name stays checked.
                                updateLayerList(showBizList);

                                List<LownerConfigInfo> lownerConfigInfos=AllConfigTaskInfoHelper.getHelper().getAllLowerConfigTask();
                                if(CollectionUtil.isNotEmpty(lownerConfigInfos)){
                                    addLowerConfigLayers(lownerConfigInfos);
                                }
                                notifyDataSetChanged();

                                // 发广播通知任务已变更
                                Intent intent = new Intent("task.change");
                                ArrayList<String> strings= new ArrayList<>();
                                strings.add(config.getTaskName());
                                intent.putStringArrayListExtra("taskTypes", strings);
                                TaskLayerChoseActivity.this.mContext.sendBroadcast(intent);
                            }
                        });
                        // Loads the clicked row's current settings into the dialog after the
                        // listener is attached.
                        dialog.showLayerConfig(config);
                    }
                });
                selectImage.setSelected(config.isSelect());
                titleText.setText(config.getTaskName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single choice: the tapped row toggles and every other row is cleared, so
                        // tapping the checked row again leaves none selected. For rows A, B and C
                        // with B checked, tapping C gives A off, B off and C on.
                        for (int i = 0; i < getDatas().size(); i++) {
                            //单选
                            if (i == position) {
                                config.setSelect(!config.isSelect());
                            } else {
                                getDatas().get(i).setSelect(false);
                            }
                        }
                        //刷新列表
                        notifyDataSetChanged();
                        //选中后记录
                        if (config.isSelect()) {
                            selectedTasks.clear();
                            selectedTasks.add(toTaskNameBean(config));
                        } else {
                            selectedTasks.clear();
                        }
                    }
                });
            }
        };

        confirmArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the confirm listener set on tv_right further down; that listener is
                // attached before any tap can arrive.
                tv_right.callOnClick();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));

        List<TaskBiz> bizList=new ArrayList<>();
        if(!GalleryDbManager.getInstance(mContext).queryTasks(bizList, errorMsg))
            Toast.makeText(mContext,errorMsg.toString(),Toast.LENGTH_SHORT).show();

        List<TaskBiz> showBizList=new ArrayList<>();
        for(TaskBiz biz:bizList){
            if("1".equals(biz.getId())){
                if(biz.getNumAll()==0)
                    continue;
            }
            showBizList.add(biz);
        }

        Collections.sort(showBizList,new BizRootComparator());
        // Unlike the rebuild in the dialog callback, an empty list skips updateLayerList here,
        // since layerConfigs is still empty at this point anyway.
        if(showBizList.size()!=0)
            updateLayerList(showBizList);

        List<LownerConfigInfo> lownerConfigInfos=AllConfigTaskInfoHelper.getHelper().getAllLowerConfigTask();
        if(CollectionUtil.isNotEmpty(lownerConfigInfos))
            addLowerConfigLayers(lownerConfigInfos);

        // Reads the JSON list written by the confirm handler under the same file and key; an empty
        // string means nothing was saved.
        String taskNames = SharedPrefrencesUtil.getJsonBeen(mContext, "task_layer_filename", "task_layer_key", "");
        if (taskNames != null && !taskNames.equals("")) {
            List<TaskNameBean> selectTaskList;
            selectTaskList = JSON.parseArray(taskNames, TaskNameBean.class);
            if (selectTaskList != null && layerConfigs != null)
                for (int i = 0; i < layerConfigs.size(); i++) {
                    for (int j = 0; j < selectTaskList.size(); j++) {
                        if (layerConfigs.get(i).getTaskName().equals(selectTaskList.get(j).getTaskName())) {
                            layerConfigs.get(i).setSelect(true);
                            selectedTasks.add(toTaskNameBean(layerConfigs.get(i)));
                            break;
                        }
                    }

                }
        }

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected, the saved choice is left unchanged and the screen stays
                // open.
                if (selectedTasks == null || selectedTasks.size() == 0) {
                    Toast.makeText(mContext, "请选择参考图层！", Toast.LENGTH_SHORT).show();
                } else {
                    //记录选中的
                    SharedPrefrencesUtil.saveBeen(mContext, "task_layer_filename", "task_layer_key", selectedTasks);
                    Intent intent = new Intent("new.msg");
                    intent.putExtra("TASK_LAYER_RECIVER_STR", 95271);
                    mContext.sendBroadcast(intent);
                    finish();
                }
            }
        });
        // Set only after the restore loop has set the isSelect flags, so the first bind already
        // shows the saved choice.
        adapter.setDatas(layerConfigs);
    }
    /**
     * The last selected row seen by updateLayerList. It is used to re-mark the same task name
     * after a rebuild, and it is reset at the start of each rebuild.
     */
    TaskLayerConfig selectedConfig=null;


    /**
     * Copies the row's selection flag, task name, task id and task type into a new TaskNameBean; a
     * null row gives null.
     */
    private TaskNameBean toTaskNameBean(TaskLayerConfig layerConfig){
        TaskNameBean bean=null;
        if(layerConfig!=null){
            bean= new TaskNameBean(layerConfig.isSelect(),layerConfig.getTaskName(),layerConfig.getTaskId(),layerConfig.getTaskType());
        }
        return bean;
    }

    /**
     * Rebuilds layerConfigs from bizList: each row gets its name, id and type from its TaskBiz and
     * the remaining settings from fillConfig. Before clearing, the last row with isSelect set is
     * kept in selectedConfig. When several rows are checked, only the one latest in the list is
     * carried over by name.
     */
    private void updateLayerList(List<TaskBiz> bizList){
        // 保存上次选中的
        selectedConfig=null;
        if(layerConfigs!=null){
            for(int i=0;i<layerConfigs.size();i++){
                TaskLayerConfig config=layerConfigs.get(i);
                if(config.isSelect())
                {
                    selectedConfig=config;
                }
            }
        }
        // Must run after the scan above, which reads the old rows.
        layerConfigs.clear();
        for(TaskBiz biz:bizList){
            TaskLayerConfig config = new TaskLayerConfig();
            config.setTaskName(biz.getName());
            config.setTaskId(biz.getId());
            config.setTaskType(biz.getType());
            GalleryDbManager.getInstance(mContext).fillConfig(config, errorMsg);
            if(selectedConfig!=null&&selectedConfig.getTaskName().equals(config.getTaskName()))
                config.setSelect(true);
            layerConfigs.add(config);
        }
    }

    /**
     *  添加本地数据库存在且显示的下级配置任务图层
     */

    private void addLowerConfigLayers(List<LownerConfigInfo> lownerConfigInfos){
        // Appends a row only for an entry whose locaDbpath is non-empty, names an existing file,
        // and has isShow equal to 0. Such rows always get task type 2 and keep their check by
        // comparing names with selectedConfig from the last updateLayerList call.
        for(LownerConfigInfo info:lownerConfigInfos){
            if(!TextUtils.isEmpty(info.locaDbpath)&&new File(info.locaDbpath).exists()&&info.isShow==0){
                TaskLayerConfig config = new TaskLayerConfig();
                config.setTaskName(info.configTaskName);
                config.setTaskId(info.lowerId);
                config.setTaskType(2);
                GalleryDbManager.getInstance(mContext).fillConfig(config, errorMsg);
                if(selectedConfig!=null&&selectedConfig.getTaskName().equals(config.getTaskName()))
                    config.setSelect(true);
                layerConfigs.add(config);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layer_chose);
        // initView needs the layout set above, since it looks up every view by id.
        initView();
    }
}
