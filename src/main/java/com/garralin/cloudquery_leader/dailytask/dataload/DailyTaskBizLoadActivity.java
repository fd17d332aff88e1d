/*
 * Shows the data-load screen for one business id taken from the starting intent. onCreate binds
 * the views, wires their listeners, then looks the business up to set the title. Two UI states
 * live in fields: the chosen segment index and the select-all flag. Each listener changes one
 * field and then calls the matching refresh method, so the view always mirrors the field.
 */
package com.garralin.cloudquery_leader.dailytask.dataload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.view.SegmentControl;

public class DailyTaskBizLoadActivity extends BaseActivity {

	private static final String EXTRA_BIZID="bizid";
	private String mBizId;
	private SegmentControl segmentControl;
	private RecyclerView recyclerView;
	private Button btn_load;
	private View selAllView;

	private int mSelIndex=0;
	private boolean mIsSelAll=false;

	private StringBuffer strErr=new StringBuffer();

	/**
	 * onCreate reads the id back from the EXTRA_BIZID extra that this method puts in the intent.
	 */
	public static void activityStart(Activity activity, String bizId) {
		Intent intent = new Intent(activity, DailyTaskBizLoadActivity.class);
		intent.putExtra(EXTRA_BIZID, bizId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dailytask_layer_load);

		mBizId=getIntent().getStringExtra(EXTRA_BIZID);

		// initView must run before initClick, because the listeners are attached to view fields
		// that initView assigns; in the other order those fields are still null.
		initView();
		initClick();
		initData();
	}

	private void initData(){
		// Lookup errors are written into strErr. A null record or a null name leaves the title as
		// the empty string.
		TaskBiz taskBiz= GalleryDbManager.getInstance(mContext).getTaskBiz(mBizId,strErr);
		String title="";
		if(taskBiz!=null && taskBiz.getName()!=null){
			title=taskBiz.getName();
		}
		setTitle(title);
	}

	private void initClick() {
		segmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
			@Override
			public void onSegmentControlClick(int index) {
				// Tapping the segment that is already selected returns early, so the button is not
				// refreshed again.
				if(index==mSelIndex){
					return;
				}
				mSelIndex=index;
				refreshLoadBtn();
			}
		});
		selAllView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIsSelAll=!mIsSelAll;
				refreshSelAllView();
			}
		});
		btn_load.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void initView() {
		segmentControl = findViewById(R.id.segmentControl);
		recyclerView = findViewById(R.id.recyclerView);
		selAllView = findViewById(R.id.view_selAll);
		btn_load = findViewById(R.id.btn_load);
		segmentControl.setSelectedIndex(mSelIndex);
		mIsSelAll=false;
		refreshSelAllView();
		refreshLoadBtn();
	}

	private void refreshLoadBtn(){
		// Index 0 labels the button "load" (加载); any other index labels it "reload" (重新加载).
		btn_load.setText(mSelIndex==0?"加载":"重新加载");
	}

	private void refreshSelAllView(){
		selAllView.setSelected(mIsSelAll);
	}
}
