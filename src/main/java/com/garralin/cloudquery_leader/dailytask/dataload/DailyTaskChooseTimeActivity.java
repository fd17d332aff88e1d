/*
 * Lets the user pick a time range and a delete mode for updating one business's data, then hands
 * the choice back to the caller through setResult. onCreate binds the views, wires the listeners,
 * then initData reads the last load record. With no record, only "all" can be picked; otherwise
 * "since last update" is preselected. The time options act as a single-choice group through each
 * view's selected state, and the custom option reveals start and end pickers. On OK, checkInfo
 * validates the choice, the selected option is turned into start and end milliseconds, and the
 * intent gets bizId, startTime, endTime and delDirect.
 */
package com.garralin.cloudquery_leader.dailytask.dataload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLoadRecord;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.base.util.DatePickDialogUtil;
import com.garralin.cloudquery_leader.util.TimeUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DailyTaskChooseTimeActivity extends BaseActivity {
	public static final String EXTRA_BIZID="bizid";
	private String mBizId;
	private TextView tv_lasttime;
	private View view_toNow;
	private View view_all;
	private View view_currentDay;
	private View view_oneMonth;
	private View view_sevenDays;
	private View view_custom;
	private View view_chooseTime;
	private View view_chooseTime_start;
	private TextView tv_chooseTime_start;
	private View view_chooseTime_end;
	private TextView tv_chooseTime_end;

	private View view_delTip;
	private View view_del_direct;
	private View view_del_to_mycreate;
	private Button btn_ok;

	private List<View> timeViewList;

	/**
	 * Minute precision is shared by the pickers, the last-update label and the parsing of custom
	 * times. Because of that, the parsed custom end time is stretched to the end of its minute.
	 */
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

	/**
	 * Starts on direct deletion. refreshDelView keeps the two delete options mutually exclusive.
	 */
	private boolean delDirect=true;
	private StringBuffer strErr=new StringBuffer();
	private TaskLoadRecord bizLoadRecord;

	/**
	 * The caller gets the choice in onActivityResult under this requestCode, as the extras bizId,
	 * startTime, endTime and delDirect.
	 */
	public static void activityStartForResult(Activity activity, String bizId, int requestCode){
		Intent intent = new Intent(activity, DailyTaskChooseTimeActivity.class);
		intent.putExtra(EXTRA_BIZID, bizId);
		activity.startActivityForResult(intent,requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dailytask_choosetime);

		mBizId=getIntent().getStringExtra(EXTRA_BIZID);
		initView();
		initClick();
		initData();
	}

	private void initView(){
		tv_lasttime = findViewById(R.id.tv_lasttime);
		view_toNow = findViewById(R.id.view_tonow);
		view_all = findViewById(R.id.view_all);
		view_currentDay = findViewById(R.id.view_currentday);
		view_sevenDays = findViewById(R.id.view_7day);
		view_oneMonth = findViewById(R.id.view_1month);
		view_custom = findViewById(R.id.view_custom);

		view_chooseTime = findViewById(R.id.view_chooseTime);
		view_chooseTime_start = findViewById(R.id.view_chooseTime_start);
		tv_chooseTime_start = findViewById(R.id.tv_chooseTime_start);
		view_chooseTime_end = findViewById(R.id.view_chooseTime_end);
		tv_chooseTime_end = findViewById(R.id.tv_chooseTime_end);
		view_chooseTime.setVisibility(View.GONE);

		view_delTip = findViewById(R.id.view_and);
		view_del_direct = findViewById(R.id.view_del_direct);
		view_del_to_mycreate = findViewById(R.id.view_del_to_mycreate);

		refreshDelView(delDirect);

		btn_ok = findViewById(R.id.btn_ok);
		// List order matters, because checkInfo stops at the first selected view.
		timeViewList=new ArrayList<>();
		timeViewList.add(view_toNow);
		timeViewList.add(view_all);
		timeViewList.add(view_currentDay);
		timeViewList.add(view_sevenDays);
		timeViewList.add(view_oneMonth);
		timeViewList.add(view_custom);
	}

	private void initClick(){
		if(timeViewList!=null){
			for(final View timeView:timeViewList){
				timeView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap toggles the view. Tapping the view that is already selected leaves
						// nothing selected, and checkInfo then rejects the OK tap.
						v.setSelected(!v.isSelected());
						if(v.isSelected()){
							for(View other:timeViewList){
								if(!timeView.equals(other)){
									other.setSelected(false);
								}
							}
						}
						// The start/end picker panel is visible only while the custom option is
						// selected.
						if(v.equals(view_custom)&&v.isSelected()){
							view_chooseTime.setVisibility(View.VISIBLE);
						}else{
							view_chooseTime.setVisibility(View.GONE);
						}
					}
				});
			}
		}
		view_chooseTime_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickDialogUtil datePickDialogUtil=new DatePickDialogUtil(m_Activity,"");
				// The maximum is the current moment, so future times cannot be picked.
				datePickDialogUtil.setMaxDate(System.currentTimeMillis());
				datePickDialogUtil.setShowTime(true);
				datePickDialogUtil.setDateFormat(sdf);
				datePickDialogUtil.buildDateDialogWithTarget(tv_chooseTime_start);
			}
		});
		view_chooseTime_end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickDialogUtil datePickDialogUtil=new DatePickDialogUtil(m_Activity,"");
				datePickDialogUtil.setMaxDate(System.currentTimeMillis());
				datePickDialogUtil.setShowTime(true);
				datePickDialogUtil.setDateFormat(sdf);
				datePickDialogUtil.buildDateDialogWithTarget(tv_chooseTime_end);
			}
		});

		view_del_direct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delDirect=true;
				refreshDelView(delDirect);
			}
		});
		view_del_to_mycreate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delDirect=false;
				refreshDelView(delDirect);
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!checkInfo()){
					return;
				}
				// Both values stay 0 when a custom time fails to parse. For "all", startTime stays
				// 0.
				long startTime=0,endTime=0;
				if(view_custom.isSelected()){
					String startStr=tv_chooseTime_start.getText().toString().trim();
					String endStr=tv_chooseTime_end.getText().toString().trim();
					try{
						startTime=sdf.parse(startStr).getTime();
						// Adding 60*1000-1 makes the end cover the whole chosen minute; for
						// example, 10:05 becomes 10:05:59.999.
						endTime=sdf.parse(endStr).getTime()+60*1000-1;
					}catch(ParseException e){
						e.printStackTrace();
					}
				}else if(view_all.isSelected()){
					endTime=System.currentTimeMillis();
				}else if(view_currentDay.isSelected()){
					startTime= TimeUtil.getStartTimeOfDay(System.currentTimeMillis(),"");
					endTime=System.currentTimeMillis();
				}else if(view_sevenDays.isSelected()){
					endTime=System.currentTimeMillis();
					// 7*24*60*60*1000 is 604,800,000, which still fits in an int. The 30-day case
					// below casts to long because 2,592,000,000 would overflow int.
					startTime=endTime- 7*24*60*60*1000;
				}else if(view_oneMonth.isSelected()){
					endTime=System.currentTimeMillis();
					startTime=endTime- (long)30*24*60*60*1000;
				}else if(view_toNow.isSelected()){
					endTime=System.currentTimeMillis();
					startTime=0;
					// Continues from the previous load's end time. Without a positive end time, it
					// starts from 0.
					if(bizLoadRecord!=null && bizLoadRecord.getEndTime()>0){
						startTime=bizLoadRecord.getEndTime();
					}
				}
				Log.i("haha","choosetime onClick: "+startTime+", "+endTime);
				// The starting intent is reused as the result, so its bizid extra goes back to the
				// caller too.
				Intent intent=getIntent();
				intent.putExtra("bizId",mBizId);
				intent.putExtra("startTime",startTime);
				intent.putExtra("endTime",endTime);
				intent.putExtra("delDirect",delDirect);
				setResult(Activity.RESULT_OK,intent);
				finish();
			}
		});
	}

	private void initData(){
		TaskBiz taskBiz= GalleryDbManager.getInstance(mContext).getTaskBiz(mBizId,strErr);
		if(taskBiz!=null && taskBiz.getName()!=null){
			setTitle(taskBiz.getName()+"数据更新");
		}else{
			setTitle("数据更新");
		}
		bizLoadRecord =GalleryDbManager.getInstance(mContext).getTaskLoadRecord(mBizId,strErr);
		// A missing record, or one with an empty bizId, counts as the first update.
		if(bizLoadRecord==null || TextUtils.isEmpty(bizLoadRecord.getBizId())){
			//首次更新限定“全部”
			tv_lasttime.setVisibility(View.GONE);
			view_toNow.setVisibility(View.GONE);
			for(View mview:timeViewList){
				mview.setEnabled(true);
				if(mview.equals(view_all)){
					mview.setSelected(true);
					mview.setBackgroundResource(R.drawable.shape_bg_boader_blue_corner6);
				}else{
					mview.setSelected(false);
					mview.setBackgroundResource(R.drawable.shape_bg_boader_gray_corner6);
					// This replaces the initClick listener on every view except "all", so tapping
					// them only shows the "choose all first" toast. "all" keeps its toggle
					// listener.
					mview.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ToastUtil.showMsg(mContext,"首次更新请选择【全部】");
						}
					});
				}
			}
		}else{
			String startTime="",endTime="";
			// A stored time of 0 is shown as blank in the last-update label.
			if(bizLoadRecord.getStartTime()!=0){
				startTime=sdf.format(new Date(bizLoadRecord.getStartTime()));
			}
			if(bizLoadRecord.getEndTime()!=0){
				endTime=sdf.format(new Date(bizLoadRecord.getEndTime()));
			}
			tv_lasttime.setVisibility(View.VISIBLE);
			tv_lasttime.setText("上次更新时段为："+startTime+"——"+endTime);
			view_toNow.setVisibility(View.VISIBLE);
			// Every option is re-enabled with the blue background, and "since last update" is
			// preselected.
			for(View mview:timeViewList){
				mview.setBackgroundResource(R.drawable.shape_bg_boader_blue_corner6);
				mview.setEnabled(true);
				if(mview.equals(view_toNow)){
					mview.setSelected(true);
				}else{
					mview.setSelected(false);
				}
			}
		}
	}

	private void refreshDelView(boolean delDirect){
		if(delDirect){
			view_del_direct.setSelected(true);
			view_del_to_mycreate.setSelected(false);
		}else{
			view_del_direct.setSelected(false);
			view_del_to_mycreate.setSelected(true);
		}
	}

	private boolean checkInfo(){
		boolean isOk=true;
		StringBuilder sb=new StringBuilder();
		boolean isSelChoosen=false;
		boolean isCustomChoosen=false;
		// only the first selected time view counts
		for(View view:timeViewList){
			if(view.isSelected()){
				isSelChoosen=true;
				if(view.equals(view_custom)){
					isCustomChoosen=true;
				}
				break;
			}
		}
		if(!isSelChoosen){
			isOk=false;
			sb.append("请先选择时间");
		}

		// Custom times are checked only when custom is the first selected view.
		if(isCustomChoosen){
			String startTime=tv_chooseTime_start.getText().toString().trim();
			String endTime=tv_chooseTime_end.getText().toString().trim();
			if(TextUtils.isEmpty(startTime)||TextUtils.isEmpty(endTime)){
				isOk=false;
				sb.append("起始时间或截止时间不能为空");
			}else{
				try{
					Date start=sdf.parse(startTime);
					Date end=sdf.parse(endTime);
					// Equal start and end times pass this check.
					if(start.getTime()>end.getTime()){
						isOk=false;
						sb.append("截止时间需大于起始时间");
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		// The messages of all failed checks are joined into a single toast.
		if(!isOk){
			ToastUtil.showMsg(mContext,sb.toString());
		}

		return isOk;
	}

}
