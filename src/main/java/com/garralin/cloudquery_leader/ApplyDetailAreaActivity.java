/*
 * Task picker for ApplyAreaActivity. It shows two collapsible lists of BizRoot items: configured
 * work-area tasks from getConfigWorkAreaTaskList, sorted by createTime descending, and pending
 * tasks from queryPendingTask. Each load runs on a worker thread and fills its list on the UI
 * thread before notifying that list's adapter. Tapping an item in either list clears the selection
 * flags in the other list and queries the task's level in the background. On success it returns
 * the level as "taskLevel" and the item as "bizRoot" with RESULT_OK and finishes; on failure it
 * shows a toast and stays open. The loads and the item queries share one progress-dialog field and
 * one message buffer.
 */
package com.garralin.cloudquery_leader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;

import com.garralin.cloudquery_leader.adapter3.BizRootAdapter;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.base.dailytask.bean.BizRoot;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 功能简述:申请作业区 <br>
 */
public class ApplyDetailAreaActivity extends Activity {
	private View backButton;
	private View areaToggle;
	private View pendingToggle;
	private RecyclerView areaListView;
	private RecyclerView pendingListView;
	private BizRootAdapter areaAdapter;
	private BizRootAdapter pendingAdapter;
	private ProgressDialog progressDialog;

	private SurveyApp app;
	private Context context;
	/**
	 * Shared by every logic call on this screen and appended to the failure toasts.
	 */
	private StringBuffer message = new StringBuffer();
	/**
	 * The loads add items to these lists and then call notifyDataSetChanged on the matching
	 * adapter, rather than handing the adapter new data.
	 */
	private List<BizRoot> areaList = new ArrayList<BizRoot>();
	private List<BizRoot> pendingList = new ArrayList<BizRoot>();

	/**
     * 功能简述:获取作业区列表 <br>
     */ 
    private void loadAreaList() {
		// Refreshes whatever areaList already holds before the new load starts.
		if (ApplyDetailAreaActivity.this.areaAdapter != null) { // 刷新适配器
			areaAdapter.notifyDataSetChanged();
		}
		if (progressDialog == null) {
			progressDialog = ProgressDilogUtil.getProgressDialog(this);
		}

		progressDialog.setTitle("请稍候");
		progressDialog.show();

		ThreadUtil.runOnSubThreadC(new Runnable() {

			@Override
			public void run() {
				// Each call gets a fresh list for the logic to fill. Its items are added to
				// areaList on the UI thread only when the call succeeds, so a failed load leaves
				// areaList unchanged.
				final List<LownerConfigInfo> configRootList=new ArrayList<LownerConfigInfo>();
				final boolean success = app.getSurveyLogic().getConfigWorkAreaTaskList(configRootList,message);
				ThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 隐藏等待框
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						if(success){
							for(LownerConfigInfo configInfo : configRootList){
								areaList.add(configInfo);
							}
							
						}else{
							ToastUtil.showMsgInCenterLong(context, "未获取到自定义任务："+message);
						}
						// 按照创建日期排序
						Collections.sort(areaList, new Comparator<BizRoot>() {
							@Override
							public int compare(BizRoot lhs, BizRoot rhs) {
								String lhsTime = "";
								if (lhs instanceof com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo) {
									com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo bizRoot = (com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo) lhs;
									lhsTime = bizRoot.createTime;
								} 
								String rhsTime = "";
								if (rhs instanceof com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo) {
									com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo bizRoot = (com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo) rhs;
									rhsTime =bizRoot.createTime;
								} 
								return StringUtil.getString(rhsTime, "").compareTo(StringUtil.getString(lhsTime, ""));
							}
						});
						// Runs whether or not the load succeeded, so the list is redrawn in its
						// sorted order.
						areaAdapter.notifyDataSetChanged();

					}
				});
			}
		});
    }

    private void initViews() {
		// 返回
		backButton = findViewById(R.id.titlebar_back_l);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 标题
		findViewById(R.id.titlebar_back_c).setVisibility(View.GONE);
		// 作业区
		areaToggle = findViewById(R.id.apply_area_header_tip);
		// 待作业区
		pendingToggle = findViewById(R.id.apply_pend_area_header_tip);
		// 作业区列表控件
		areaListView = (RecyclerView) findViewById(R.id.apply_area_list);
		// Both lists scroll vertically, top to bottom.
		areaListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		// 待作业区列表控件
		pendingListView = (RecyclerView) findViewById(R.id.apply_pend_area_list);
		pendingListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		// 申请作业区列表适配器
		areaAdapter = new BizRootAdapter();
		// The adapter is given areaList here; later additions rely on notifyDataSetChanged to
		// appear.
		areaAdapter.setDatas(areaList);
		areaListView.setAdapter(areaAdapter);
		// 待申请作业区适配器
		pendingAdapter = new BizRootAdapter();
		pendingListView.setAdapter(pendingAdapter);
		pendingAdapter.setDatas(pendingList);
		// Both sections start selected, which means expanded. Each click flips the selected state
		// and shows or hides the matching list.
		areaToggle.setSelected(true);
		pendingToggle.setSelected(true);
		// 获取作业区列表(配置的自定义名称)
		loadAreaList();
		// 展开、折叠作业区
		areaToggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setSelected(!v.isSelected());
				areaListView.setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
			}
		});
		// 展开、折叠待作业区
		pendingToggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setSelected(!v.isSelected());
				pendingListView.setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
			}
		});
		// 申请作业区列表子项点击事件
		areaAdapter.setListener(new BizRootAdapter.OnItemClickListener() {
			@Override
			public void onSelected(final BizRoot item) {
				// 取消所有待作业区列表的选项
				if (pendingAdapter != null) {
					// Clears the selected flag on every pending item so only the list just tapped
					// can show a selection.
					List<BizRoot> list = pendingAdapter.getDatas();
					for(BizRoot br : list){
						br.selected = false;
					}
					pendingAdapter.notifyDataSetChanged();
				}
				//申请任务，点击时获取任务最小编辑粒度
				String taskId=null;
				// The task id comes from getId for TaskBiz and from lowerId for LownerConfigInfo;
				// any other type sends a null id.
				if (item instanceof com.garralin.base.dailytask.bean.TaskBiz) {
					taskId=((com.garralin.base.dailytask.bean.TaskBiz)item).getId();
				} else if (item instanceof com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo) {
					taskId=((com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo)item).lowerId;
				}

				if (progressDialog == null) {
					progressDialog = ProgressDilogUtil.getProgressDialog(ApplyDetailAreaActivity.this);
				}
				progressDialog.setTitle("请稍候");
				progressDialog.show();
				// Final copy, so the worker runnable can read the id.
				final String id=taskId;
				ThreadUtil.runOnSubThreadC(new Runnable() {

					@Override
					public void run() {
						final StringBuffer taskLevel= new StringBuffer();
						// queryTaskLevel fills taskLevel and returns whether it succeeded.
						final boolean success = app.getSurveyLogic().queryTaskLevel(id,taskLevel,message);
						ThreadUtil.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 隐藏等待框
								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
									progressDialog = null;
								}
								if(success){
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									// ApplyAreaActivity reads these two keys when handling request
									// 1001.
									bundle.putString("taskLevel", taskLevel.toString());
									bundle.putSerializable("bizRoot", item);
									intent.putExtras(bundle);
									setResult(RESULT_OK, intent);
									ApplyDetailAreaActivity.this.finish();
								}else{
									// On failure the picker stays open so another item can be
									// tried.
									ToastUtil.showMsgInCenterLong(context, "未获取到任务最小粒度:"+message);
								}
							}
						});
					}
				});
			}
		});
		// 待申请作业区列表子项点击事件
		pendingAdapter.setListener(new BizRootAdapter.OnItemClickListener() {
			@Override
			public void onSelected(final BizRoot item) {
				// 取消所有申请作业区列表的选项
				if (areaAdapter != null) {
					// Mirror of the handler for the area list: clears the area items' selected
					// flags, then fetches the level of the tapped pending task.
					List<BizRoot> list = areaAdapter.getDatas();
					for(BizRoot br : list){
						br.selected = false;
					}
					areaAdapter.notifyDataSetChanged();
				}
				//申请任务，点击时获取任务最小编辑粒度
				String taskId=null;
				if (item instanceof com.garralin.base.dailytask.bean.TaskBiz) {
					taskId=((com.garralin.base.dailytask.bean.TaskBiz)item).getId();
				} else if (item instanceof com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo) {
					taskId=((com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo)item).lowerId;
				}

				if (progressDialog == null) {
					progressDialog = ProgressDilogUtil.getProgressDialog(ApplyDetailAreaActivity.this);
				}
				progressDialog.setTitle("请稍候");
				progressDialog.show();
				final String id=taskId;
				ThreadUtil.runOnSubThreadC(new Runnable() {

					@Override
					public void run() {
						final StringBuffer taskLevel= new StringBuffer();
						final boolean success = app.getSurveyLogic().queryTaskLevel(id,taskLevel,message);
						ThreadUtil.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 隐藏等待框
								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
									progressDialog = null;
								}
								// Returns the result in the same form as the area list does, so
								// ApplyAreaActivity handles both lists alike.
								if(success){
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									bundle.putString("taskLevel", taskLevel.toString());
									bundle.putSerializable("bizRoot", item);
									intent.putExtras(bundle);
									setResult(RESULT_OK, intent);
									ApplyDetailAreaActivity.this.finish();
								}else{
									ToastUtil.showMsgInCenterLong(context, "未获取到任务最小粒度:"+message);
								}
							}
						});
					}
				});
				
			}
		});
	}
	/**
	 * 功能简述: 获取待作业区列表 <br>
	 */
	private void loadPendingTasks() {
		// Runs right after initViews, which has already started loadAreaList, so both loads use
		// the same dialog field.
		if(progressDialog == null){
			progressDialog = ProgressDilogUtil.getProgressDialog(this);
		}
		progressDialog.setTitle("请稍候");
		progressDialog.show();
		ThreadUtil.runOnSubThreadC(new Runnable() {

			@Override
			public void run() {
				final List<LownerConfigInfo> configRootList=new ArrayList<LownerConfigInfo>();
				final boolean success = app.getSurveyLogic().queryPendingTask(configRootList,message);
				ThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 隐藏等待框
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						if(success){
							for(LownerConfigInfo configInfo : configRootList){
								pendingList.add(configInfo);
							}
							
						}else{
							ToastUtil.showMsgInCenterLong(context, "未获取到自定义任务："+message);
						}
						// Notifies whether or not the load succeeded; on failure pendingList is
						// left unchanged.
						pendingAdapter.notifyDataSetChanged();

					}
				});
			}
		});
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_detail_area);
		app = (SurveyApp) getApplication();
		// The application context is used for the toasts shown from the worker callbacks.
		context = getApplicationContext();
		initViews();
		// 待审核的作业区列表
		loadPendingTasks();
	}
}
