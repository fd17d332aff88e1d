/*
 * Form for applying for a work area. The user picks a task in ApplyDetailAreaActivity (request
 * 1001), then one or more regions in RegionMultiSelectActivity (request 223), then submits.
 * onActivityResult keeps the chosen BizRoot, its task level and the comma-joined region ids in
 * fields. The region row is blocked until a task name is shown, and it passes taskLevel to the
 * picker as maxLevel. Submitting first checks the displayed texts, then the stored selections, and
 * calls regTaskZyq on a worker thread. It returns to the UI thread to dismiss the dialog and show
 * the result; on success the screen closes.
 */
package com.garralin.cloudquery_leader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.base.dailytask.bean.BizRoot;
import com.garralin.cloudquery_leader.regist.RegionBean;
import com.garralin.cloudquery_leader.regist.activity.RegionMultiSelectActivity;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

import java.util.List;

/**
 * 功能简述:申请作业区 <br>
 */
public class ApplyAreaActivity extends Activity {
	private View backButton;
	private TextView titleTextView;
	private TextView taskTextView;
	private TextView regionTextView;
	private View submitTextView;

	private ProgressDialog progressDialog;
	/**
	 * Set in onCreate and used by submitApply to reach the survey logic.
	 */
	private SurveyApp app;
	// 任务名称、区域
	private BizRoot selectedBizRoot;
	private RegionBean selectedRegion;
	/**
	 * Region ids joined with commas, e.g. "1,2". Reset to null when the chosen task's level
	 * changes or the picker returns no regions.
	 */
	private String selectedRegionIds;
	// 任务名称最小粒度
	private String taskLevel;

	/**
	 * Passed to regTaskZyq to collect text, which is appended to the result toast.
	 */
	private StringBuffer message=new StringBuffer();
	/**
	 * 功能简述:校验数据 <br>
	 * @param taskName
	 * @param regionName
	 * @return
	 */
	private boolean checkData(String taskName, String regionName) {
		// Stops at the first empty field, checking the task before the region, and shows one toast
		// for that field only.
		String errorMessage = "";
		if (TextUtils.isEmpty(taskName)) {
			errorMessage = "请选择任务名称!";
			Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
			return false;
		} else if (TextUtils.isEmpty(regionName)) {
			errorMessage = "请选择作业区!";
			Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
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
		titleTextView = (TextView) findViewById(R.id.titlebar_back_c);
		titleTextView.setText("申请作业区");
		// 选择任务行
		View taskNameLayout = findViewById(R.id.apply_layout_1);
		taskNameLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApplyAreaActivity.this, ApplyDetailAreaActivity.class);
				startActivityForResult(intent, 1001);
			}
		});
		// 显示任务控件
		taskTextView = (TextView) findViewById(R.id.submit_task);

		// 选择行政区行
		View regionLayout = findViewById(R.id.apply_layout_2);
		regionLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断是否选择任务区，必须先选择任务区，才能选择行政区
				if (TextUtils.isEmpty(taskTextView.getText())) {
					Toast.makeText(ApplyAreaActivity.this, "请先选择任务名称!", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(ApplyAreaActivity.this, RegionMultiSelectActivity.class);
				RegionBean rootRegion = new RegionBean();
				rootRegion.setId(Common.AREACODE);
				// The multi-select picker is limited to the chosen task's level.
				intent.putExtra("maxLevel", Integer.parseInt(taskLevel));
				ApplyAreaActivity.this.startActivityForResult(intent, 223);
			}
		});
		// 显示作业区控件
		regionTextView = (TextView) findViewById(R.id.submit_region);
		// 提交按钮
		submitTextView = findViewById(R.id.submit_button);
		submitTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取任务名称
				String taskName = taskTextView.getText().toString();
				// 获取作业区名称
				String regionName = regionTextView.getText().toString();
				// 校验数据
				boolean isSave = checkData(taskName, regionName);
				// 如果校验通过，执行注册任务区方法
				if (isSave) {
					// 执行保存方法
					submitApply();
				}
			}
		});
	}

	/**
	 * 功能简述:提交作业区申请 <br>
	 */
	private void submitApply() {
		// Checks again against the stored selections, because the displayed texts alone do not
		// prove that a task object and region ids were kept.
		if(selectedBizRoot==null){
			Toast.makeText(this, "请选择任务名称!", Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(selectedRegionIds)){
			Toast.makeText(this, "请选择作业区!", Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog is created lazily. The UI callback nulls it after dismissing, so each submit
		// may build a new one.
		if (this.progressDialog == null)
			this.progressDialog = ProgressDilogUtil.getProgressDialog(this);
		this.progressDialog.setTitle("请稍候");
		this.progressDialog.show();
		ThreadUtil.runOnSubThreadC(new Runnable() {
			@Override
			public void run() {
				
				String taskId=null;
				// The id comes from getId for TaskBiz and from lowerId for LownerConfigInfo; any
				// other type leaves it null.
				if (selectedBizRoot instanceof com.garralin.base.dailytask.bean.TaskBiz) {
					taskId=((com.garralin.base.dailytask.bean.TaskBiz)selectedBizRoot).getId();
				} else if (selectedBizRoot instanceof com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo) {
					taskId=((com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo)selectedBizRoot).lowerId;
				}

				// Blocking call on the worker thread. The result is held in a final local so the
				// UI runnable can read it.
				final boolean success=app.getSurveyLogic().regTaskZyq(taskId,selectedRegionIds, message);
				ThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 隐藏等待框
						if (ApplyAreaActivity.this.progressDialog != null && ApplyAreaActivity.this.progressDialog.isShowing()) {
							ApplyAreaActivity.this.progressDialog.dismiss();
							ApplyAreaActivity.this.progressDialog = null;
						}
						if(success){
							ToastUtil.showMsgInCenterLong(ApplyAreaActivity.this,"申请作业区成功，请等待审核！"+message);
							ApplyAreaActivity.this.finish();
						}else{
							ToastUtil.showMsgInCenterLong(ApplyAreaActivity.this,"注册任务区失败!"+message);
						}
					}
				});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled or failed results leave every selection as it was.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1001) {
				selectedBizRoot=(BizRoot) intent.getSerializableExtra("bizRoot");
				String newTaskLevel = intent.getStringExtra("taskLevel");
				// A region choice depends on the maxLevel it was made with. When the level
				// changes, for example from "3" to "4", the regions are cleared; picking a task
				// with the same level keeps them.
				if (!TextUtils.equals(taskLevel, newTaskLevel)) {
					regionTextView.setText("");
					selectedRegionIds=null;
				}
				taskLevel = newTaskLevel;
				if (selectedBizRoot instanceof com.garralin.base.dailytask.bean.TaskBiz) {
					taskTextView.setText(((com.garralin.base.dailytask.bean.TaskBiz)selectedBizRoot).getName());
				} else if (selectedBizRoot instanceof com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo) {
					taskTextView.setText(((com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo)selectedBizRoot).getShowTaskName());
				} else {
					return;
				}
			} else if (requestCode == 1002) {
				// 所属区域,存储区域的编码，和显示的区域名称
				selectedRegion=(RegionBean) intent.getSerializableExtra("region");
				regionTextView.setText(selectedRegion.getName());
			} else if (requestCode == 223) {
				// Joins names for display and ids for submission. Regions A (id 1) and B (id 2)
				// give "A,B," and "1,2,", then "A,B" and "1,2" once the trailing comma is removed.
				StringBuilder nameSb = new StringBuilder();
				StringBuilder idsSb = new StringBuilder();
				Bundle bundle = intent.getExtras();
				@SuppressWarnings("unchecked")
				List<RegionBean> list = (List<RegionBean>) bundle.getSerializable("regionList");
				if (list != null && list.size() > 0) {
					for (RegionBean regionBean : list) {
						nameSb.append(regionBean.getName());
						nameSb.append(",");
						idsSb.append(regionBean.getId());
						idsSb.append(",");
						
					}
					// The list has at least one entry here, so each builder ends with a comma to
					// remove.
					nameSb.deleteCharAt(nameSb.length() - 1);
					idsSb.deleteCharAt(idsSb.length() - 1);
					regionTextView.setText(nameSb);
					selectedRegionIds=idsSb.toString();
				} else {
					regionTextView.setText("");
					selectedRegionIds=null;
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_area);
		app = (SurveyApp) getApplication();
		initViews();
	}
}
