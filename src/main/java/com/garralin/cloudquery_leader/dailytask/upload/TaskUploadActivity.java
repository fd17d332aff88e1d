/*
 * Shows a task business's results as a pending list and a submitted list, and uploads the pending
 * items the user selects. GalleryDbManager fills the field lists, and setWeiData or setYiData
 * binds them in one of three shapes chosen by the biz id: "1" groups galleries under projects, "7"
 * shows one group of galleries, and any other id shows one group of task projects. Selection lives
 * in flags on the model objects, and getUploadGalleryList and getOtherUploadPrjList read those
 * flags back. Submitting checks photos, asks for confirmation, packs the data on a worker thread
 * and reports through handler, whose success case writes states and reloads both lists.
 */
package com.garralin.cloudquery_leader.dailytask.upload;

import com.garralin.base.bean.GwPoint;
import com.garralin.base.bean.GwMessage;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskJflzFw;
import com.garralin.cloudquery_leader.dailytask.bean.TaskJflzPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLoadRecord;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.dailytask.bean.XfjbBackEntitiy;
import com.garralin.cloudquery_leader.dailytask.upload.adapter.TaskJflzUploadAdapter;
import com.garralin.cloudquery_leader.dailytask.upload.adapter.TaskJflzUploadWeiExAdapter;
import com.garralin.cloudquery_leader.dailytask.upload.adapter.TaskOtherUploadAdapter;
import com.garralin.cloudquery_leader.dailytask.upload.adapter.TaskOtherUploadWeiExAdapter;
import com.garralin.cloudquery_leader.dailytask.upload.adapter.TaskYbrwPrjTbUploadExAdapter;
import com.garralin.cloudquery_leader.dailytask.upload.adapter.TaskYbrwPrjTbUploadWeiExAdapter;
import com.garralin.cloudquery_leader.dailytask.upload.bean.GroupPrjTb;
import com.garralin.cloudquery_leader.gallery.PlatformActivity;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.db.GalleryShareHelper;
import com.garralin.cloudquery_leader.gallery.upload.GroupGalleryAdapter;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.PopupWindowUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.ConfirmDialog2;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.view.TwoButtonDialog2;
import com.garralin.cloudquery_leader.view.UploadProgressDialog;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;

/**
 * Also the click listener for the sort header, the filter toggle, the filter backdrop and the
 * filter ok and reset buttons, all handled by id in onClick.
 */
public class TaskUploadActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Message codes that uploadData posts to handler. The first is sent when the biz "7"
	 * pre-upload call fails, the second when the pre-check finds every selected item already
	 * submitted.
	 */
	public static final int Preupload_Fail = 20;
	public static final int Preupload_Finish = 21;
	private ImageView titleIvPlatform;
	private View titleTaskSyn;
	private ImageView iv_title_task_syn;
	private TextView tv_title_task_syn;
	
	private RelativeLayout uploadWarringRl;
	private TextView uploadInfoContent;
	
	private View tab_dczf_msg;
	private ImageView iv_tab_dczf_msg;
	private View divider_dczf_msg;
	private View frame_dczf_msg;
	private View frame_tj;
	private TextView tv_dczf_msg_top;
	private ImageView iv_dczf_msg;
	private View view_dczf_msg_bottom;
	
	private TextView tv_wei_upload;
	private TextView tv_yi_upload;
	
	private LinearLayout activity_data_upload_none;	
	private TextView tv_data_upload_none_name;

	private ListView data_yi_upload_lv;
	private ListView data_wei_upload_lv;
	
	private ExpandableListView expandWeiUploadExlist;
	private View ybrw_group;
	private View ybrw_biz_divider;
	private TextView tv_ybrw_bizname;
	private TextView tv_ybrw_cloud_open;
	private ImageView iv_ybrw_sel;
	/**
	 * True when every gallery in wtjGroupPrjTbs is selected. iv_ybrw_sel toggles it, each child
	 * click recomputes it, and it sets the selected state of that header icon.
	 */
	private boolean isYbrwWtjSelAll = false;
	
	

	private LinearLayout rl_upload_btn;
	private View uploadMyView;
	private View uploadOrganView;
	/**
	 * True when the account has a non-empty institution. It enables uploadOrganView and adds the
	 * institution name to the organ-upload prompts.
	 */
	private boolean isHaveOrgan;
	private int requestCode;

	private TextView emptyTipView;
	private TextView tipView;
	private TaskBiz mTaskBiz;
	private LinearLayout upload_selectall;
	private ImageView upload_select_gray_iv;
	private ImageView upload_select_blue_iv;
	private TextView uploadTv;
	private TextView uploadNumTv;
	/**
	 * Set after a successful upload so that backHandle broadcasts task.change for this biz when
	 * the user leaves.
	 */
	private boolean isUpload = false;
	private boolean mIsSelAll = true;
	private GroupGalleryAdapter uploadWeiExAdapter;
	private TaskYbrwPrjTbUploadWeiExAdapter taskYbrwPrjTbUploadWeiExAdapter;
	private TaskYbrwPrjTbUploadExAdapter taskYbrwPrjTbUploadYiExAdapter;
	private TaskOtherUploadWeiExAdapter taskOtherUploadWeiExAdapter;
	private TaskOtherUploadAdapter yi_otherUploadAdapter;
	
	
	/**
	 * Also passed to the DB queries as the state filter, so these values decide which records land
	 * in the pending lists and which in the submitted lists.
	 */
	public static int WEI_UPLOAD = 1;
	public static int YI_UPLOAD = 2;
	private int mUploadType = WEI_UPLOAD;
	
	/**
	 * Progress dialog for message sync, reused across syncs by handleTaskData. uploadDialog is
	 * created anew for each upload.
	 */
	UploadProgressDialog dialog;	
	private UploadProgressDialog uploadDialog;
	
	private LinearLayout filterTitleLl;
	private View sortTimeView;
	private TextView timeTv;
	private ImageView sortImgTime;
	/**
	 * Holds the sort field, the sort direction and the type filters. A tab switch replaces it with
	 * a fresh instance.
	 */
	private FilterBean filterBean = new FilterBean();
	
	private View filterView;
	private FrameLayout filterFrame;
	private LinearLayout filterParentLl;
	private View filterKplxTop;
	private ImageView filterKplxIv;
	private TextView ytjTv;
	private TextView wtjTv;
	private LinearLayout snapKplxP;
	private TextView sddyTv;
	private TextView jcjdTv;
	private TextView nfspTv;
	private TextView phjgTv;
	private TextView gdbhTv;
	private TextView zzxmgzTv;
	private TextView tdwfxcTv;
	private TextView kswfxcTv;
	private TextView dzzhyhxcTv;
	private TextView clbzxcTv;
	private TextView qtTv;
	
	private TextView reset;
	private TextView ok;
	
	private PopupWindow popupWindow;
	List<GwMessage> messageList=new ArrayList<GwMessage>();
	List<Gallery> galleryList = new ArrayList<>();
	private SingleTypeAdapter popAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the account and the bizId extra first, because later calls depend on isHaveOrgan
		// and mTaskBiz. checkWarn and the data loaders call mTaskBiz.getId() directly, so the
		// activity needs a bizId that GalleryDbManager can resolve. initView must run before
		// initClick, and initClick before checkWarn, because uploadWarringRl is looked up in
		// initClick.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_upload);
		setTitle("成果提交");
		PubDef.UserAccount ua = app.getMyAccount();
		if (ua == null || app.getMyAccount().institution == null || app.getMyAccount().institution.equals("")){
			isHaveOrgan = false;
		}else{
			isHaveOrgan = true;
		}
		Intent intent = getIntent();
		requestCode = intent.getIntExtra("request_code",-1);
		String taskBizID = intent.getStringExtra("bizId");
		// An empty or missing bizId leaves mTaskBiz null.
		if(!TextUtils.isEmpty(taskBizID)){
			mTaskBiz = GalleryDbManager.getInstance(mContext).getTaskBiz(taskBizID,strErr);
		}

        initView();
		initClick();
		refreshSelAllView();
		refreshUploadTypeView();
		// Both tabs are loaded here, so a later tab switch only rebinds views and does not query
		// the DB again.
		initWeiTaskData();
		initYiTaskData();
		setData(mUploadType);
		// Only the icon and label inside titleTaskSyn are toggled here. initView has already set
		// titleTaskSyn itself to GONE.
		if("6".equals(taskBizID)){
			tv_title_task_syn.setVisibility(View.VISIBLE);
			iv_title_task_syn.setVisibility(View.VISIBLE);
		} else {
			tv_title_task_syn.setVisibility(View.GONE);
			iv_title_task_syn.setVisibility(View.GONE);
		}
		checkWarn();
		
		// Runs last so that its background pass can call setData once the region fields are filled
		// in.
		handleOfflineData();
	}

	/**
	 * 说明：: 首次提交时的提示框
	 */
	private void checkWarn() {
		// The flag defaults to true, so the hint keeps appearing until comformTv stores false. Biz
		// ids "6", "-7" and "7" never show it.
		boolean flag=(boolean) SharedPrefrencesUtil.getData(this,"FRISTACTION","fristUpload",true);
		if("6".equals(mTaskBiz.getId())||"-7".equals(mTaskBiz.getId())||"7".equals(mTaskBiz.getId())){
			flag = false;
		}
		if(flag){
			// Consuming every touch keeps taps from reaching the list underneath while the hint
			// overlay is visible.
			uploadWarringRl.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			uploadWarringRl.setVisibility(View.VISIBLE);
			uploadInfoContent.setText(Html.fromHtml(upload_warring));
		}
	}

	/**
	 * 说明：: 在线时补全离线期间新增数据的行政区信息
	 */
	private void handleOfflineData(){
		// Region lookups need the server, so a session without network or with an offline login
		// skips the pass, and the projects keep their current values until a later visit.
		if(!ConnectUtil.isNetworkConnected(mContext) || !app.isOnlineLogin()){
			return;
		}
		final List<TaskJflzPrj> items =new ArrayList<TaskJflzPrj>();
		// Continues only when the query succeeds and returns at least one project. The dialog
		// cannot be cancelled, so the user waits for the whole pass.
		if(GalleryDbManager.getInstance(mContext.getApplicationContext()).getOfflineJflzPrjs(items,strErr) && CollectionUtil.isNotEmpty(items)){
			if(mProgressDialog == null){
				mProgressDialog = new ProgressDialog(mContext);
			}
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMessage("正在处理离线新增数据");

			mProgressDialog.show();
			// For each project it takes the center of the shape and asks the server for the region
			// name and code, then for the village code and address. It then writes all four fields
			// back with updateJflzPrjRegion. A lookup that returns nothing or empty text keeps
			// that field's existing value, and the update is written either way.
			ThreadUtil.runOnSubThreadC(new Runnable() {
				@Override
				public void run() {
					GwPoint point = null;
					RegionEntity information = null;
					for (TaskJflzPrj prj : items) {
						point = PubDef.GeoPointToGwPoint(MapUtil.getCenterPoint(prj.getShape()));
						information = app.getSurveyLogic().getRegionFromServer(point.dLon, point.dLat, strErr);
						if(information != null){
							if(!TextUtils.isEmpty(information.getName())&&!TextUtils.isEmpty(information.getCode())){
								prj.setXzqdm(information.getCode());
								prj.setXzqmc(information.getName());
							}
						}
						StringBuffer strszdm = new StringBuffer();
						StringBuffer strszdz = new StringBuffer();
						if(app.getSurveyLogic().getVillageInfo(strszdm, strszdz, point.dLon, point.dLat, strErr)){
							if(!TextUtils.isEmpty(strszdm.toString())){
								prj.setXzqdmsys(strszdm.toString());
							}
							if(!TextUtils.isEmpty(strszdz.toString())){
								prj.setFwzl(strszdz.toString());
							}
						}
						GalleryDbManager.getInstance(mContext.getApplicationContext()).updateJflzPrjRegion(prj.getId(),prj.getXzqdm(),prj.getXzqmc(),prj.getXzqdmsys(),prj.getFwzl(),strErr);
					}
					ThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The list is rebound only if the dialog is still showing. If
							// something else dismissed it, setData is not called here.
							if(mProgressDialog != null && mProgressDialog.isShowing()){
								mProgressDialog.dismiss();
								setData(mUploadType);
							}
						}
					});
				}
			});
		}
	}

	/**
	 * Looks up every view and sets the starting state: the platform icon, sync button, message tab
	 * and divider are hidden, and the submission frame is shown. The lost-photo dialog is built
	 * once and cannot be closed by an outside touch or by back, so the user must choose one of its
	 * buttons.
	 */
	private void initView() {
		if(loseTipDialog == null){
			loseTipDialog = new ConfirmDialog2(m_Activity);
			loseTipDialog.setCanceledOnTouchOutside(false);
			loseTipDialog.setCancelable(false);
		}
		titleIvPlatform = (ImageView) findViewById(R.id.title_iv_platform);
		titleIvPlatform.setVisibility(View.GONE);
		titleTaskSyn = findViewById(R.id.title_task_syn);
		titleTaskSyn.setVisibility(View.GONE);
		
		iv_title_task_syn = (ImageView) findViewById(R.id.iv_title_task_syn);
		tv_title_task_syn = (TextView) findViewById(R.id.tv_title_task_syn);
		
		tab_dczf_msg = findViewById(R.id.tab_dczf_msg);
		iv_tab_dczf_msg = (ImageView) findViewById(R.id.iv_tab_dczf_msg);
		divider_dczf_msg = findViewById(R.id.divider_dczf_msg);
		tab_dczf_msg.setVisibility(View.GONE);
		divider_dczf_msg.setVisibility(View.GONE);
		
		frame_dczf_msg=findViewById(R.id.frame_dczf_msg);
		frame_tj=findViewById(R.id.frame_tj);
		frame_dczf_msg.setVisibility(View.GONE);
		frame_tj.setVisibility(View.VISIBLE);
		
		tv_dczf_msg_top = (TextView) findViewById(R.id.tv_dczf_msg_top);
		iv_dczf_msg = (ImageView) findViewById(R.id.iv_dczf_msg);
		view_dczf_msg_bottom = findViewById(R.id.view_dczf_msg_bottom);
		
		data_yi_upload_lv=(ListView) findViewById(R.id.data_yi_upload_lv);
		data_wei_upload_lv=(ListView) findViewById(R.id.data_wei_upload_lv);	
		tv_wei_upload=(TextView) findViewById(R.id.tv_wei_upload);
		tv_yi_upload=(TextView) findViewById(R.id.tv_yi_upload);
		activity_data_upload_none=(LinearLayout) findViewById(R.id.activity_data_upload_none);
		tv_data_upload_none_name=(TextView) findViewById(R.id.tv_data_upload_none_name);

		rl_upload_btn=(LinearLayout) findViewById(R.id.rl_upload_btn);
		uploadMyView=findViewById(R.id.upload_my_view);
		uploadOrganView=findViewById(R.id.upload_organ_view);
		
		
		tipView=(TextView) findViewById(R.id.tip_view);
		tipView.setVisibility(View.GONE);
		emptyTipView=(TextView) findViewById(R.id.empty_tip_view);
		// The organ upload button works only when the account has an institution.
		if (!isHaveOrgan){
			uploadOrganView.setEnabled(false);
		}else{
			uploadOrganView.setEnabled(true);
		}
		upload_selectall=(LinearLayout) findViewById(R.id.upload_selectall);
		upload_select_gray_iv=(ImageView) findViewById(R.id.upload_select_gray_iv);
		upload_select_blue_iv=(ImageView) findViewById(R.id.upload_select_blue_iv);
		uploadNumTv=(TextView) findViewById(R.id.upload_num_tv);
		uploadTv=(TextView) findViewById(R.id.upload_tv);
		
		expandWeiUploadExlist=(ExpandableListView) findViewById(R.id.expand_wei_upload_exlist);
		
		ybrw_group = findViewById(R.id.ybrw_group);
		ybrw_biz_divider = findViewById(R.id.ybrw_biz_divider);
		tv_ybrw_bizname = (TextView) findViewById(R.id.tv_ybrw_bizname);
		tv_ybrw_cloud_open = (TextView) findViewById(R.id.tv_ybrw_cloud_open);
		iv_ybrw_sel = (ImageView) findViewById(R.id.iv_ybrw_sel);
		tv_ybrw_cloud_open.setVisibility(View.GONE);

		
		filterTitleLl=(LinearLayout) findViewById(R.id.filter_title_ll);
		sortTimeView=findViewById(R.id.sort_time_view);
		timeTv=(TextView) findViewById(R.id.time_tv);
		sortImgTime=(ImageView) findViewById(R.id.sort_img_time);

		filterView=findViewById(R.id.filter_view);
		filterFrame=(FrameLayout) findViewById(R.id.filter_frame);
		filterParentLl=(LinearLayout) findViewById(R.id.filter_parent_ll);
		filterKplxTop=findViewById(R.id.filter_kplx_top);
		filterKplxIv=(ImageView) findViewById(R.id.filter_kplx_iv);
		ytjTv=(TextView) findViewById(R.id.ytj_tv);
		wtjTv=(TextView) findViewById(R.id.wtj_tv);
		
		// filterViews collects every filter chip. The ok, reset and filter_view cases walk this
		// list and match chips by their trimmed text, so a chip's text must equal the type string
		// that filterData compares.
		filterViews.add(ytjTv);
		filterViews.add(wtjTv);
		
		snapKplxP=(LinearLayout) findViewById(R.id.snap_kplx_p);

		sddyTv=(TextView) findViewById(R.id.sddy_tv);
		jcjdTv=(TextView) findViewById(R.id.jcjd_tv);
		nfspTv=(TextView) findViewById(R.id.nfsp_tv);
		phjgTv=(TextView) findViewById(R.id.phjg_tv);
		gdbhTv=(TextView) findViewById(R.id.gdbh_tv);

		zzxmgzTv=(TextView) findViewById(R.id.zzxmgz_tv);
		tdwfxcTv=(TextView) findViewById(R.id.tdwfxc_tv);
		kswfxcTv=(TextView) findViewById(R.id.kswfxc_tv);
		dzzhyhxcTv=(TextView) findViewById(R.id.dzzhyhxc_tv);
		clbzxcTv=(TextView) findViewById(R.id.clbzxc_tv);
		qtTv=(TextView) findViewById(R.id.qt_tv);

		filterViews.add(sddyTv);
		filterViews.add(jcjdTv);
		filterViews.add(nfspTv);
		filterViews.add(phjgTv);
		filterViews.add(gdbhTv);

		filterViews.add(zzxmgzTv);
		filterViews.add(tdwfxcTv);
		filterViews.add(kswfxcTv);
		filterViews.add(dzzhyhxcTv);
		filterViews.add(clbzxcTv);
		filterViews.add(qtTv);

		reset=(TextView) findViewById(R.id.reset);
		ok=(TextView) findViewById(R.id.ok);
	}
	@Override
	protected void onDestroy() {
		// Unregisters the message receiver if one was registered. unregistBroadcast nulls the
		// field, so calling it again does nothing.
		unregistBroadcast();
		super.onDestroy();
	}

	private void initBroadcast(){
		// The null check keeps a second call from registering another receiver for new.msg.dczf.
		if (mDczfMsgBroadcastReceiver == null){
			mDczfMsgBroadcastReceiver = new DczfMsgReceiver();
			mContext.registerReceiver(mDczfMsgBroadcastReceiver, new IntentFilter("new.msg.dczf"));
		}
	}

	private void unregistBroadcast() {
		if (mDczfMsgBroadcastReceiver != null){
			mContext.unregisterReceiver(mDczfMsgBroadcastReceiver);
			mDczfMsgBroadcastReceiver = null;
		}
	}

	/**
	 * 说明：: 初始化点击事件
	 */
	private void initClick() {
		// The title back arrow goes through backHandle, the same as the hardware back key.
		m_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backHandle();
			}
		});
		titleIvPlatform.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,PlatformActivity.class);
				startActivity(intent);
			}
		});
		titleTaskSyn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				syncDczf();
			}
		});
		iv_ybrw_sel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selects or clears every pending gallery and its group in the grouped list. The
				// counter becomes the total number of galleries when selecting and stays 0 when
				// clearing; for example, groups of 2, 0 and 4 galleries give 6. This only takes
				// effect on the pending tab.
				isYbrwWtjSelAll = !isYbrwWtjSelAll;
				refreshYbrwWtjSelView(isYbrwWtjSelAll);
				int count = 0;
				if(mUploadType == WEI_UPLOAD){
					for (GroupPrjTb groupPrjTb : wtjGroupPrjTbs) {
						groupPrjTb.setPrjSel(isYbrwWtjSelAll);
						List<Gallery> list = groupPrjTb.getGalleryList();
						if(list != null){
							for (Gallery gallery : list) {
								gallery.setSelected(isYbrwWtjSelAll);
								if(isYbrwWtjSelAll){
									count++;
								}
							}
						}

					}
					if(taskYbrwPrjTbUploadWeiExAdapter != null){
						taskYbrwPrjTbUploadWeiExAdapter.notifyDataSetChanged();
					}
					setUploadNum(count);
				}

			}
		});
		upload_selectall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sets isChoice on every item of the filtered pending list to the new mIsSelAll
				// value.
				mIsSelAll= !mIsSelAll;
				refreshSelAllView();
				if(mUploadType==WEI_UPLOAD){
					for (int i = 0; i < filtWtjGalleryList.size(); i++) {
						 filtWtjGalleryList.get(i).isChoice = mIsSelAll;
					}
					if(wei_uploadAdapter != null){
						wei_uploadAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		tab_dczf_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the message frame in place of the submission frame and enables both tabs,
				// so either tab can bring back the list view.
				tab_dczf_msg.setSelected(true);
				frame_dczf_msg.setVisibility(View.VISIBLE);
				frame_tj.setVisibility(View.GONE);
				tv_wei_upload.setEnabled(true);
				tv_yi_upload.setEnabled(true);

				refreshDczfMsgFrameView(hasDczfMsg);
			}
		});
		tv_wei_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tab switch resets the filter and the sort, clears isChoice on that tab's full
				// gallery list, and rebinds from the lists already in memory without a DB query.
				tab_dczf_msg.setSelected(false);
				frame_dczf_msg.setVisibility(View.GONE);
				frame_tj.setVisibility(View.VISIBLE);

				mUploadType = WEI_UPLOAD;
				refreshUploadTypeView();
				filterBean = new FilterBean();
				refreshSortTimeIv();
				for(Gallery gallery :allWtjGalleryList){
					gallery.isChoice = false;
				}
				setData(mUploadType);
			}
		});
		tv_yi_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tab_dczf_msg.setSelected(false);
				frame_dczf_msg.setVisibility(View.GONE);
				frame_tj.setVisibility(View.VISIBLE);

				mUploadType = YI_UPLOAD;
				refreshUploadTypeView();
				filterBean = new FilterBean();
				refreshSortTimeIv();
				for(Gallery gallery :allYtjGalleryList){
					gallery.isChoice = false;
				}
				setData(mUploadType);
			}
		});

		// Both upload buttons ask for confirmation first. The my-view path uploads with type 1 and
		// the organ path with type 2, and neither syncs.
		uploadMyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadToMyWithoutSyn();
			}
		});
		uploadOrganView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadToOrganWithoutSyn();
			}
		});


		sortTimeView.setOnClickListener(this);
		filterView.setOnClickListener(this);
		filterFrame.setOnClickListener(this);
		// Consumes touches inside the filter panel, so only taps on the surrounding frame reach
		// its click handler and close the overlay.
		filterParentLl.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		filterKplxTop.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows or hides the type section and flips its arrow icon to match.
				if(snapKplxP.getVisibility()==View.VISIBLE){
					snapKplxP.setVisibility(View.GONE);
					filterKplxIv.setImageResource(R.drawable.filter_up);
				}else{
					snapKplxP.setVisibility(View.VISIBLE);
					filterKplxIv.setImageResource(R.drawable.filter_d);
				}
			}
		});
		// Each chip toggles only its own selected state. The choice is applied when ok is pressed.
		for(final View v:filterViews){
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					v.setSelected(!v.isSelected());
				}
			});
		}
		reset.setOnClickListener(this);
		ok.setOnClickListener(this);
		// The main submit button, which goes through the lost-photo check in uploadToCould before
		// any upload.
		uploadTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadToCould();
			}
		});
		// These views are found here rather than in initView, which is why checkWarn must run
		// after initClick.
		uploadWarringRl=(RelativeLayout) findViewById(R.id.upload_warring_rl);
		uploadInfoContent=(TextView) findViewById(R.id.upload_info_content);
		comformTv=(TextView) findViewById(R.id.comform_tv);
		// Closing the hint stores false under FRISTACTION/fristUpload, so checkWarn keeps it
		// hidden on later visits.
		comformTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				uploadWarringRl.setVisibility(View.GONE);
				SharedPrefrencesUtil.saveData(mContext,"FRISTACTION","fristUpload", false);
			}
		});
	}

	/**
	 * Strips '-', ' ' and ':' from each time and compares the remaining text as strings. This
	 * orders correctly only when every time uses the same fixed-width layout.
	 */
	class MessageTimeComparator implements Comparator<GwMessage> {
		public int compare(GwMessage paramDownLayerMsgBean1, GwMessage paramDownLayerMsgBean2) {
			String strTime1 = paramDownLayerMsgBean1.time.replace("-", "").replace(" ", "").replace(":", "");
			String strTime2 = paramDownLayerMsgBean2.time.replace("-", "").replace(" ", "").replace(":", "");
			return strTime1.compareTo(strTime2);
		}
	}


	/**
	 * An open filter overlay is closed first and the activity stays. Otherwise, after at least one
	 * successful upload, task.change with the biz id is broadcast before normal back handling
	 * runs.
	 */
	private void backHandle(){
		if(filterFrame.getVisibility()==View.VISIBLE){
			filterFrame.setVisibility(View.GONE);
		} else {
			if(isUpload){
				Intent broadcast = new Intent("task.change");
				broadcast.putExtra("bizid",mTaskBiz.getId());
				mContext.sendBroadcast(broadcast);
			}
			super.onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		backHandle();
	}

	/**
	 * 说明：: 同步任务
	 * @param bizId
	 * @param lastTime
	 * @param currentTimeMillis
	 */
	public void SyncTask(final String bizId, final long lastTime, final long currentTimeMillis){
		// Refuses with a toast when the login is offline or there is no network. Otherwise it
		// shows a spinner, reusing the dialog if an earlier sync created it, and runs the SyncTask
		// job on a worker thread with the same biz id and time window.
		if(!app.isOnlineLogin()){
			ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
			return;
		}
		if(!ConnectUtil.isNetworkConnected(mContext)){
			ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
			return;
		}
		if(mProgressDialog == null){
			mProgressDialog = new ProgressDialog(mContext);
		}

		Common.SetProgressDialog(mProgressDialog, ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setTitle("数据获取中");
		mProgressDialog.show();
		ThreadUtil.runOnSubThreadC(new SyncTask(this, bizId, lastTime, currentTimeMillis));
	}

	/**
	 * Records currentTimeMillis as the biz's last load time, both as a new TaskLoadRecord and on
	 * the biz row, so the next syncDczf starts from it. It then recomputes the message indicator,
	 * broadcasts new.msg.dczf for other listeners, and reports whether the server had messages.
	 */
	final void afterFinishSync(String bizId, long lastTime, long currentTimeMillis, boolean hasServerTaskMsg) {
		TaskLoadRecord loadRecord = new TaskLoadRecord();
		loadRecord.setBizId(bizId);
		loadRecord.setTime(currentTimeMillis);
		GalleryDbManager.getInstance(mContext).saveTaskLoadRecord(loadRecord,strErr);
		GalleryDbManager.getInstance(mContext).updateTaskLoadTime(bizId,loadRecord.getTime(),strErr);
		refreshDczfMsgView();
		sendBroadcast(new Intent("new.msg.dczf"));
		ToastUtil.showMsg(mContext, hasServerTaskMsg ? "数据同步完成" : "暂无数据更新");
	}


	final void handleTaskData(String bizId, long startTime, long endTime, List<GwMessage> messages) {
		// Shows the sync dialog at progress 0 before the import starts, then runs
		// MessageImportTask on a worker thread with the fetched messages and the same time window.
		if(dialog == null){
			dialog = new UploadProgressDialog(mContext);
		}
		dialog.setShowHeader(false);
		dialog.setUploading(true);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessageText("数据同步中");
		dialog.show();
		dialog.setActionVisible(false);
		syncDialogProgress(0,bizId,startTime,endTime);
		ThreadUtil.runOnSubThreadC(new MessageImportTask(this, messages, bizId, startTime, endTime));
	}	
	final void syncDialogProgress(final int index, final String bizId, final long startTime, final long endTime) {
		// Posts a ProgressUpdateTask to the UI thread, so import code running on a worker thread
		// can call this directly.
		runOnUiThread(new ProgressUpdateTask(this, index, bizId, startTime, endTime));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * One row of the sort popup. The title also serves as the key: a click selects the item with
	 * the matching title, and the dismiss handler maps the title to ASC or DESC.
	 */
	private static class SortItem {
		public SortItem(String title1, boolean selected1) {
			this.title = title1;
			this.selected = selected1;
		}
		public String title;
		public boolean selected;
	}

	private List<SortItem> sortBeans = new ArrayList<>();
	{
		// Instance initializer. The second item starts selected, and the dismiss handler maps that
		// item to DESC.
		sortBeans.add(new SortItem("时间从远到近", false));
		sortBeans.add(new SortItem("时间从近到远", true));
	}

	private void showPopupWindow(View v) {
		// Builds a full-screen popup that drops below v and lists sortBeans. Tapping the empty
		// area closes it.
		View rootView = LayoutInflater.from(mContext).inflate(R.layout.ppwd_snapshot_sort, null);
		RecyclerView sortRv = rootView.findViewById(R.id.sort_rv);
		LinearLayout emptyV = rootView.findViewById(R.id.empty_v);
		
		emptyV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		sortRv.setLayoutManager(new LinearLayoutManager(mContext));
		popAdapter = new SingleTypeAdapter<SortItem>(mContext, SortItem.class, R.layout.item_snap_sort) {
			@Override
			protected void convert(ItemViewHolder holder, final SortItem item, int position) {
				View checkView = holder.getView(R.id.check_v);
				TextView titleTv = (TextView) holder.getView(R.id.txt_title);
				checkView.setSelected(item.selected);
				titleTv.setText(item.title);
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Exactly one item ends up selected, the one whose title equals the tapped
						// one. The 200 ms timer lets the new check mark show before the popup
						// closes on the main thread.
						for(SortItem si : sortBeans){
							si.selected = si.title.equals(item.title);
						}
						popAdapter.notifyDataSetChanged();
						Observable.timer(200, TimeUnit.MILLISECONDS)
								.compose(RxJavaUtil.<Long>transformerToMain())
								.subscribe(new Consumer<Long>() {
							@Override
							public void accept(Long aLong) throws Exception {
								popupWindow.dismiss();
							}
						});
					}
				});
			}
		};

		popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		sortRv.setAdapter(popAdapter);
		popAdapter.setItems(sortBeans);

		popupWindow.setFocusable(true);
		PopupWindowUtil.showAsDropDown(popupWindow, v, 0, 2, 80);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// Applies the choice on every dismiss, whether from a row tap or the empty area. The
			// selected title goes into timeTv and sets the direction in filterBean, and then the
			// filtered list is sorted and rebound.
			@Override
			public void onDismiss() {
				if(sortBeans!=null){
					for(SortItem sti : sortBeans){
						if(sti.selected){
							timeTv.setText(sti.title);
							sortImgTime.setImageResource(R.drawable.task_sort);
							filterBean.setSort(sti.title.equals("时间从远到近")?FilterBean.SortInfo.ASC:FilterBean.SortInfo.DESC);
							sortData(mUploadType);
							setData(mUploadType);
							break;
						}
					}
				}

			}
		});
	}
	private void sortData(int uploadType){
		// Sorts the filtered list of the given tab in place.
		boolean isWei=uploadType==WEI_UPLOAD;
		sortData((isWei?filtWtjGalleryList:filtYtjGalleryList),filterBean);
	}
	private void sortData(List<Gallery>galleryList,FilterBean filterBean){
		// Only the last-modify-time field is sorted, and any other field leaves the list as it is.
		// Times are compared as the strings StringUtil.getString returns, so the order follows
		// character order and is correct only for same-width, zero-padded times.
		if(filterBean.getSortField()== FilterBean.SortField.f_lastmodifytime){
			if(filterBean.getSort()== FilterBean.SortInfo.ASC){
				Collections.sort(galleryList, new Comparator<Gallery>() {
					@Override
					public int compare(Gallery galley1, Gallery galley2) {
						String tf1 = StringUtil.getString(galley1.getLastModifyTime(), "null", "");
						String tf2 = StringUtil.getString(galley2.getLastModifyTime(), "null", "");
						return tf1.compareTo(tf2);
					}
				});
			}else if(filterBean.getSort()== FilterBean.SortInfo.DESC){
				Collections.sort(galleryList, new Comparator<Gallery>() {
					@Override
					public int compare(Gallery galley1, Gallery galley2) {
						String tf1 = StringUtil.getString(galley1.getLastModifyTime(), "null", "");
						String tf2 = StringUtil.getString(galley2.getLastModifyTime(), "null", "");
						return tf2.compareTo(tf1);
					}
				});
			}

		}
	}
	private void refreshSortTimeIv(){
		// Resets the sort icon to the neutral image when the tab changes.
		sortImgTime.setImageResource(R.mipmap.task_sort_n);
	}
	@Override
	public void onClick(View v) {
		// Cases that break fall through to the setData call at the end and rebind the list. Cases
		// that return only change the overlay.
		switch (v.getId()) {
			case R.id.sort_time_view:
				// When already sorting by time, the direction flips; starting from no field or
				// from name sorting chooses ASC. For example, time with ASC becomes DESC and shows
				// the task_sort_n icon.
				if(filterBean.getSortField()!=null){
					if(filterBean.getSortField()== FilterBean.SortField.f_lastmodifytime){
						if(filterBean.getSort()==FilterBean.SortInfo.ASC){
							filterBean.setSort(FilterBean.SortInfo.DESC);
							sortImgTime.setImageResource(R.mipmap.task_sort_n);
						}else{
							filterBean.setSort(FilterBean.SortInfo.ASC);
							sortImgTime.setImageResource(R.mipmap.task_sort_up);
						}
					} else if(filterBean.getSortField() == FilterBean.SortField.f_name){
						sortImgTime.setImageResource(R.mipmap.task_sort_up);
						filterBean.setSort(FilterBean.SortInfo.ASC);
					}
				}else{
					sortImgTime.setImageResource(R.mipmap.task_sort_up);
					filterBean.setSort(FilterBean.SortInfo.ASC);
				}
				filterBean.setSortField(FilterBean.SortField.f_lastmodifytime);
				sortData(mUploadType);
				break;
			case R.id.filter_view:
				// Before the panel opens, every chip is cleared and then reselected from
				// filterBean, so the panel shows the applied filters rather than unconfirmed
				// toggles left from last time.
				if(filterFrame.getVisibility()==View.GONE){
					if(filterBean!=null){
						for(View v1:filterViews){
							v1.setSelected(false);
						}
						List<String>selectedFilters=filterBean.getFilters();
						if(selectedFilters!=null){
							for(String filter:selectedFilters){
								for(View v1:filterViews){
									if(filter.equals(((TextView)v1).getText().toString().trim())){
										v1.setSelected(true);
										break;
									}
								}
							}
						}
					}
					filterFrame.setVisibility(View.VISIBLE);
				}
				return;
			case R.id.filter_frame:
				// A tap on the backdrop closes the overlay.
				if(filterFrame.getVisibility()==View.VISIBLE){
					filterFrame.setVisibility(View.GONE);
				}
				return;
			case R.id.ok:
				// Copies the selected chip texts into filterBean, closes the panel, and filters
				// and sorts again before the setData call below.
				List<String>selectFilter=new ArrayList<>();
				for(View v1:filterViews){
					if(v1.isSelected()){
						selectFilter.add(((TextView)v1).getText().toString().trim());
					}
				}
				filterBean.setFilters(selectFilter);
				filterFrame.setVisibility(View.GONE);
				filterAndSortData(mUploadType);
				break;
			case R.id.reset:
				// Clears only the chips. filterBean keeps its filters until ok is pressed.
				for(View v1:filterViews){
					v1.setSelected(false);
				}
				return;
			default:
				return;
		}

		setData(mUploadType);
	}

	private void filterAndSortData(int uploadType) {
		// Rebuilds the given tab's filtered list from its full list and sorts it. The field is
		// pointed at the new list after the old one is cleared. mIsSelAll ends true only when
		// every item in the pending filtered list has isChoice set, and an empty list leaves it
		// true.
		List<Gallery>srcList=(uploadType==WEI_UPLOAD)?allWtjGalleryList:allYtjGalleryList;
		List<Gallery>filterL=filterData(srcList,filterBean);
		if(uploadType==WEI_UPLOAD){
			filtWtjGalleryList.clear();
			this.filtWtjGalleryList=filterL;
		}else{
			filtYtjGalleryList.clear();
			filtYtjGalleryList=filterL;
		}

		sortData(filterL,filterBean);
		mIsSelAll=true;
		for(Gallery g:filtWtjGalleryList){
			if(!g.isChoice){
				mIsSelAll=false;
				break;
			}
		}
		refreshSelAllView();
	}

	/**
	 * 说明：: 按类型筛选成果，"其他"匹配不在已列出类型中的成果
	 */
	private List<Gallery> filterData(List<Gallery> srcList, FilterBean filterBean){
		// Returns a new list, which is a plain copy of srcList when there are no filters. A
		// gallery is added once even if several filters match it, and a null type or null filter
		// never matches. For example, the filter "其他" keeps a gallery whose type is "X" but drops
		// one whose type is "农房审批", because "其他" matches any type outside the ten names listed.
		List<Gallery> results = new ArrayList<>();
		if(CollectionUtil.isEmpty(filterBean.getFilters())){
			results.addAll(srcList);
			return results;
		}
		for(Gallery gallery : srcList){
			for(String filter : filterBean.getFilters()){
				String type = gallery.getType();
				if(filter == null || type == null){
					continue;
				}
				boolean isMatch;
				if(filter.equals("其他")){
					isMatch = !type.equals("实地调研") && !type.equals("检查督导")
							&& !type.equals("农房审批") && !type.equals("批后监管")
							&& !type.equals("耕地保护")
							&& !type.equals("整治项目跟踪")
							&& !type.equals("土地违法巡查")
							&& !type.equals("矿山违法巡查")
							&& !type.equals("地质灾害隐患点巡查")
							&& !type.equals("测量标志点巡查");
				}else{
					isMatch = type.equals(filter);
				}
				if(isMatch){
					results.add(gallery);
					break;
				}
			}
		}
		return results;
	}

	/**
	 * Groups bound to the pending list for every biz except "1". setWeiData rebuilds this list
	 * with a single group on each bind, and the selection getters and refreshChooseNum read the
	 * flags from it.
	 */
	private List<com.garralin.cloudquery_leader.dailytask.upload.bean.GroupPrj> groupPrjs = new ArrayList<com.garralin.cloudquery_leader.dailytask.upload.bean.GroupPrj>();

	/**
	 * 说明：: 获取待提交其他任务数据
	 */
	private void initWeiOtherTaskData() {
		// Clears both pending lists, then fills allWtjPrjList, or allWtjJflzList for "7", from the
		// biz-specific query with state WEI_UPLOAD. A failed query shows strErr and returns before
		// sorting, leaving the list empty. An id with no branch here leaves both lists empty.
		allWtjPrjList.clear();
		allWtjJflzList.clear();
		List<TaskPrj> prjs;
		if("2".equals(mTaskBiz.getId())){
			prjs = new ArrayList<>();
			if(GalleryDbManager.getInstance(mContext).getBiz2Prjs(WEI_UPLOAD,prjs,strErr)){
				allWtjPrjList.addAll(prjs);
			}else{
				ToastUtil.showMsg(mContext,strErr.toString());
				return;
			}
		}else if("3".equals(mTaskBiz.getId())){
			prjs = new ArrayList<>();
			if(GalleryDbManager.getInstance(mContext).getBiz3Prjs(WEI_UPLOAD,prjs,strErr)){
				allWtjPrjList.addAll(prjs);
			}else{
				ToastUtil.showMsg(mContext,strErr.toString());
				return;
			}
		}else if("4".equals(mTaskBiz.getId())){
			prjs = new ArrayList<>();
			if(GalleryDbManager.getInstance(mContext).getBiz4Prjs(WEI_UPLOAD,prjs,strErr)){
				allWtjPrjList.addAll(prjs);
			}else{
				ToastUtil.showMsg(mContext,strErr.toString());
				return;
			}
		}else if("5".equals(mTaskBiz.getId())){
			prjs = new ArrayList<>();
			if(GalleryDbManager.getInstance(mContext).getBiz5Prjs(WEI_UPLOAD,prjs,strErr)){
				allWtjPrjList.addAll(prjs);
			}else{
				ToastUtil.showMsg(mContext,strErr.toString());
				return;
			}
		}else if("6".equals(mTaskBiz.getId())){
			prjs = new ArrayList<>();
			if(GalleryDbManager.getInstance(mContext).getDczfPrjs(WEI_UPLOAD,prjs,strErr)){
				allWtjPrjList.addAll(prjs);
			}else{
				ToastUtil.showMsg(mContext,strErr.toString());
				return;
			}
		}else if("-7".equals(mTaskBiz.getId())){
			prjs = new ArrayList<>();
			if(GalleryDbManager.getInstance(mContext).getBizMinus7Prjs(WEI_UPLOAD,prjs,strErr)){
				allWtjPrjList.addAll(prjs);
			}else{
				ToastUtil.showMsg(mContext,strErr.toString());
				return;
			}
		}else if("7".equals(mTaskBiz.getId())){
			List<Gallery> jflzFws = new ArrayList<>();
			if(GalleryDbManager.getInstance(mContext).getJflzFwsByState(WEI_UPLOAD,jflzFws,strErr)){
				allWtjJflzList.addAll(jflzFws);
			}else{
				ToastUtil.showMsg(mContext,strErr.toString());
				return;
			}
		}
		
		// Sorts newest first by comparing createTime strings in reverse. A null element sorts as
		// an empty time.
		Collections.sort(allWtjPrjList, new Comparator<TaskPrj>() {
			@Override
			public int compare(TaskPrj lhs, TaskPrj rhs) {
				String tf1 = lhs != null ? StringUtil.getString(lhs.getCreateTime(), "null", "") : "";
				String tf2 = rhs != null ? StringUtil.getString(rhs.getCreateTime(), "null", "") :"";
				return tf2.compareTo(tf1);
			}
		});
		
		// Pending "7" galleries are sorted newest first by creation time, using the same reverse
		// string compare.
		Collections.sort(allWtjJflzList, new Comparator<Gallery>() {
			@Override
			public int compare(Gallery lhs, Gallery rhs) {
				String tf1 = lhs != null ? StringUtil.getString(lhs.getCreatTime(), "null", "") : "";
				String tf2 = rhs != null ? StringUtil.getString(rhs.getCreatTime(), "null", "") :"";
				return tf2.compareTo(tf1);
			}
		});
		
	}

	/**
	 * 说明：: 获取待提交数据
	 */
	private void initWeiTaskData() {
		// Biz "1" loads projects grouped with their galleries; every other id loads a flat list.
		if("1".equals(mTaskBiz.getId())){
			initWeiYbrwTaskData();
		}else{
			initWeiOtherTaskData();
		}
	}

	/**
	 * 说明：: 获取已提交其他任务数据
	 */
	private void initYiOtherTaskData() {
		// Does the same as initWeiOtherTaskData but with state YI_UPLOAD. Only the project list is
		// re-sorted here.
		allYtjPrjList.clear();
		allYtjJflzList.clear();
		List<TaskPrj> prjs;
		if("2".equals(mTaskBiz.getId())){
			prjs = new ArrayList<>();
			if(GalleryDbManager.getInstance(mContext).getBiz2Prjs(YI_UPLOAD,prjs,strErr)){
				allYtjPrjList.addAll(prjs);
			}else{
				ToastUtil.showMsg(mContext,strErr.toString());
				return;
			}
		}else if("3".equals(mTaskBiz.getId())){
			prjs = new ArrayList<>();
			if(GalleryDbManager.getInstance(mContext).getBiz3Prjs(YI_UPLOAD,prjs,strErr)){
				allYtjPrjList.addAll(prjs);
			}else{
				ToastUtil.showMsg(mContext,strErr.toString());
				return;
			}
		}else if("4".equals(mTaskBiz.getId())){
			prjs = new ArrayList<>();
			if(GalleryDbManager.getInstance(mContext).getBiz4Prjs(YI_UPLOAD,prjs,strErr)){
				allYtjPrjList.addAll(prjs);
			}else{
				ToastUtil.showMsg(mContext,strErr.toString());
				return;
			}
		}else if("5".equals(mTaskBiz.getId())){
			prjs = new ArrayList<>();
			if(GalleryDbManager.getInstance(mContext).getBiz5Prjs(YI_UPLOAD,prjs,strErr)){
				allYtjPrjList.addAll(prjs);
			}else{
				ToastUtil.showMsg(mContext,strErr.toString());
				return;
			}
		}else if("6".equals(mTaskBiz.getId())){
			prjs = new ArrayList<>();
			if(GalleryDbManager.getInstance(mContext).getDczfPrjs(YI_UPLOAD,prjs,strErr)){
				allYtjPrjList.addAll(prjs);
			}else{
				ToastUtil.showMsg(mContext,strErr.toString());
				return;
			}
		}else if("-7".equals(mTaskBiz.getId())){
			prjs = new ArrayList<>();
			if(GalleryDbManager.getInstance(mContext).getBizMinus7Prjs(YI_UPLOAD,prjs,strErr)){
				allYtjPrjList.addAll(prjs);
			}else{
				ToastUtil.showMsg(mContext,strErr.toString());
				return;
			}
		}else if("7".equals(mTaskBiz.getId())){
			List<Gallery> jflzFws = new ArrayList<>();
			if(GalleryDbManager.getInstance(mContext).getJflzFwsByState(YI_UPLOAD,jflzFws,strErr)){
				allYtjJflzList.addAll(jflzFws);
			}else{
				ToastUtil.showMsg(mContext,strErr.toString());
				return;
			}
		}
		
		Collections.sort(allYtjPrjList, new Comparator<TaskPrj>() {
			@Override
			public int compare(TaskPrj lhs, TaskPrj rhs) {
				String tf1 = lhs != null ? StringUtil.getString(lhs.getCreateTime(), "null", "") : "";
				String tf2 = rhs != null ? StringUtil.getString(rhs.getCreateTime(), "null", "") :"";
				return tf2.compareTo(tf1);
			}
		});
	}

	/**
	 * 说明：: 获取已上传数据
	 */
	private void initYiTaskData() {
		if("1".equals(mTaskBiz.getId())){
			initYiYbrwTaskData();
		}else{
			initYiOtherTaskData();
		}
	}

	private void setData(int uploadType){
		// Hides the empty placeholder before binding. The tab-specific setter shows it again if
		// its data is empty.
		activity_data_upload_none.setVisibility(View.GONE);
		if(uploadType==WEI_UPLOAD){
			setWeiData();
		}else if(uploadType==YI_UPLOAD){
			setYiData();
		}
	}

	/**
	 * 说明：: 设置待提交数据
	 */
    private void setWeiData(){
		// Decides emptiness by shape: the groups for "1", the gallery list for "7", and the
		// project list otherwise. When empty, the button bar and lists are hidden and the
		// placeholder shows, and the grouped adapter still gets the empty list so it drops its old
		// rows.
		boolean isHasData = false;
		if("1".equals(mTaskBiz.getId())){
			isHasData = CollectionUtil.isNotEmpty(wtjGroupPrjTbs);

			tv_ybrw_bizname.setText(StringUtil.getString(mTaskBiz.getName(), ""));
		}else{
			isHasData = CollectionUtil.isNotEmpty("7".equals(mTaskBiz.getId())?allWtjJflzList:allWtjPrjList);
		}
        if(!isHasData){
			rl_upload_btn.setVisibility(View.GONE);
			expandWeiUploadExlist.setVisibility(View.GONE);

			ybrw_group.setVisibility(View.GONE);

			activity_data_upload_none.setVisibility(View.VISIBLE);
			tv_data_upload_none_name.setText("您暂时没有待提交数据");

			if("1".equals(mTaskBiz.getId()) && taskYbrwPrjTbUploadWeiExAdapter != null && wtjGroupPrjTbs != null){
				taskYbrwPrjTbUploadWeiExAdapter.setGroupPrjTbs(wtjGroupPrjTbs);
			}
        }else{
			rl_upload_btn.setVisibility(View.VISIBLE);
			expandWeiUploadExlist.setVisibility(View.VISIBLE);

			if("1".equals(mTaskBiz.getId())){
				ybrw_group.setVisibility(View.VISIBLE);

				// The adapter and its child-click listener are created once, and later binds only
				// pass in the current list. The listener reads the fields directly, so it always
				// sees the lists from the latest load.
				if(taskYbrwPrjTbUploadWeiExAdapter == null){
					taskYbrwPrjTbUploadWeiExAdapter = new TaskYbrwPrjTbUploadWeiExAdapter(mContext,wtjGroupPrjTbs);
					expandWeiUploadExlist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
						@Override
						public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
							// Toggles the tapped gallery, sets its group flag to whether all of
							// the group's galleries are selected, then recounts across all groups
							// for the counter and the header icon. For example, with groups of 2
							// and 1 galleries and the tapped one now cleared, the count is 2 and
							// isYbrwWtjSelAll is false.
							List<Gallery> list = wtjGroupPrjTbs.get(groupPosition).getGalleryList();
							if(list != null){
								Gallery gallery = list.get(childPosition);
								gallery.setSelected(!gallery.isSelected());
							}
							boolean isAllSel = true;
							for(Gallery g: list){
								if(!g.isSelected()){
									isAllSel = false;
								}
							}
							wtjGroupPrjTbs.get(groupPosition).setPrjSel(isAllSel);
							isYbrwWtjSelAll = true;
							int count = 0;
							for(GroupPrjTb groupPrjTb: wtjGroupPrjTbs){
								List<Gallery> tmp = groupPrjTb.getGalleryList();
								if(tmp != null){
									for(Gallery g: tmp){
										if(g.isSelected()){
											count++;
										}else{
											isYbrwWtjSelAll = false;
										}
									}
								}
							}
							refreshYbrwWtjSelView(isYbrwWtjSelAll);
							setUploadNum(count);
							taskYbrwPrjTbUploadWeiExAdapter.notifyDataSetChanged();
							return true;
						}
					});
				}else{
					taskYbrwPrjTbUploadWeiExAdapter.setGroupPrjTbs(wtjGroupPrjTbs);
				}
				expandWeiUploadExlist.setAdapter(taskYbrwPrjTbUploadWeiExAdapter);
				// Expands every group after binding, because a newly set adapter starts with all
				// groups collapsed.
				for(int i = 0; i < wtjGroupPrjTbs.size(); i++){
					expandWeiUploadExlist.expandGroup(i);
				}
			} else if ("7".equals(mTaskBiz.getId())){
				// Builds one group named after the biz that holds allWtjJflzList, with gallery
				// type 908.
				groupPrjs.clear();
				com.garralin.cloudquery_leader.dailytask.upload.bean.GroupPrj groupPrj = new com.garralin.cloudquery_leader.dailytask.upload.bean.GroupPrj();
				groupPrj.setGroupName(mTaskBiz.getName());
				groupPrj.setJflzFwList(allWtjJflzList);
				groupPrj.setGALLERY_TYPE(908);
				groupPrjs.add(groupPrj);
				if(jflzUploadWeiExAdapter == null){
					jflzUploadWeiExAdapter = new TaskJflzUploadWeiExAdapter(mContext, groupPrjs);
					expandWeiUploadExlist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
						@Override
						public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
							// A tap clears every gallery in the other groups, so selection stays
							// within one group. It then toggles the tapped gallery, sets the group
							// flag from whether all of its galleries are selected, and counts the
							// selected galleries across all groups.
							com.garralin.cloudquery_leader.dailytask.upload.bean.GroupPrj groupPrj = groupPrjs.get(groupPosition);
							int count = 0;
							List<Gallery> list;
							if(groupPrj != null){
								for(com.garralin.cloudquery_leader.dailytask.upload.bean.GroupPrj groupPrj1 :groupPrjs){
									if(!groupPrj1.equals(groupPrj)){
										groupPrj1.setSelect(false);
										list = groupPrj1.getJflzFwList();
										if(list != null){
											for(Gallery gallery : list){
												gallery.setSelected(false);
											}
										}

									}
								}
								list = groupPrj.getJflzFwList();
								if(list != null){
									Gallery gallery = list.get(childPosition);
									gallery.setSelected(!gallery.isSelected());
								}
								boolean isAllSel = true;
								for(Gallery g: list){
									if(!g.isSelected()){
										isAllSel = false;
									}
								}
								groupPrj.setSelect(isAllSel);
							}
							for(com.garralin.cloudquery_leader.dailytask.upload.bean.GroupPrj groupPrj2 : groupPrjs){
								List<Gallery> tmp = groupPrj2.getJflzFwList();
								if(tmp != null){
									for(Gallery g1: tmp){
										if(g1.isSelected()){
											count++;
										}
									}
								}
							}
							setUploadNum(count);
							jflzUploadWeiExAdapter.notifyDataSetChanged();
							return true;
						}
					});
				}
				else{
					jflzUploadWeiExAdapter.setGroupPrjs(groupPrjs);
				}
				expandWeiUploadExlist.setAdapter(jflzUploadWeiExAdapter);
				for(int i = 0; i < groupPrjs.size(); i++){
					expandWeiUploadExlist.expandGroup(i);
				}
			} else{
				// Same single-group build as for "7", but holding allWtjPrjList.
				groupPrjs.clear();
				com.garralin.cloudquery_leader.dailytask.upload.bean.GroupPrj groupPrj = new com.garralin.cloudquery_leader.dailytask.upload.bean.GroupPrj();
				groupPrj.setGroupName(mTaskBiz.getName());
				groupPrj.setTaskPrjList(allWtjPrjList);
				groupPrj.setGALLERY_TYPE(908);
				groupPrjs.add(groupPrj);
				if(taskOtherUploadWeiExAdapter == null){
					taskOtherUploadWeiExAdapter = new TaskOtherUploadWeiExAdapter(mContext,groupPrjs);
					expandWeiUploadExlist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
						@Override
						public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
							// Same one-group selection rule as the "7" listener, applied to the
							// select flag of TaskPrj items.
							com.garralin.cloudquery_leader.dailytask.upload.bean.GroupPrj groupPrj = groupPrjs.get(groupPosition);
							int count = 0;
							List<TaskPrj> prjList;
							if(groupPrj != null){
								for(com.garralin.cloudquery_leader.dailytask.upload.bean.GroupPrj groupPrj1 :groupPrjs){
									if(!groupPrj1.equals(groupPrj)){
										groupPrj1.setSelect(false);
										prjList = groupPrj1.getTaskPrjList();
										if(prjList != null){
											for(TaskPrj prj :prjList){
												prj.setSelect(false);
											}
										}

									}
								}
								prjList = groupPrj.getTaskPrjList();
								if(prjList != null){
									TaskPrj prj = prjList.get(childPosition);
									prj.setSelect(!prj.isSelect());
								}
								boolean isAllSel = true;
								for(TaskPrj g: prjList){
									if(!g.isSelect()){
										isAllSel = false;
									}
								}
								groupPrj.setSelect(isAllSel);
							}
							for(com.garralin.cloudquery_leader.dailytask.upload.bean.GroupPrj groupPrj2 : groupPrjs){
								List<TaskPrj> prjList1 = groupPrj2.getTaskPrjList();
								if(prjList1 != null){
									for(TaskPrj g1: prjList1){
										if(g1.isSelect()){
											count++;
										}
									}
								}
							}
							setUploadNum(count);
							taskOtherUploadWeiExAdapter.notifyDataSetChanged();
							return true;
						}
					});
				}
				else{
					taskOtherUploadWeiExAdapter.setGroupPrjs(groupPrjs);
				}
				expandWeiUploadExlist.setAdapter(taskOtherUploadWeiExAdapter);

				for(int i = 0; i < groupPrjs.size(); i++){
					expandWeiUploadExlist.expandGroup(i);
				}
			}
        }
    }

	/**
	 * 说明：: 设置已提交数据
	 */
    private void setYiData(){
        // The submitted tab never uploads, so the button bar is always hidden here. Biz "1" reuses
        // the expandable list with the submitted adapter, while "7" and the other ids use the
        // plain list view and pass YI_UPLOAD to their adapter.
        rl_upload_btn.setVisibility(View.GONE);
		tv_ybrw_bizname.setText(StringUtil.getString(mTaskBiz.getName(), ""));
		boolean isHasData = false;
		if("1".equals(mTaskBiz.getId())){
			isHasData = CollectionUtil.isNotEmpty(ytjGroupPrjTbs);
		}else{
			isHasData = CollectionUtil.isNotEmpty("7".equals(mTaskBiz.getId())?allYtjJflzList:allYtjPrjList);
		}
		if(!isHasData){
			activity_data_upload_none.setVisibility(View.VISIBLE);
			data_yi_upload_lv.setVisibility(View.GONE);

			expandWeiUploadExlist.setVisibility(View.GONE);

			ybrw_group.setVisibility(View.GONE);
			ybrw_biz_divider.setVisibility(View.GONE);
			tv_data_upload_none_name.setText("您暂时没有已提交数据");
		}else{
			ybrw_group.setVisibility(View.VISIBLE);
			ybrw_biz_divider.setVisibility(View.VISIBLE);
			if("1".equals(mTaskBiz.getId())){
				expandWeiUploadExlist.setVisibility(View.VISIBLE);
				if(taskYbrwPrjTbUploadYiExAdapter == null){
					taskYbrwPrjTbUploadYiExAdapter = new TaskYbrwPrjTbUploadExAdapter(mContext,ytjGroupPrjTbs);
				} else {
					taskYbrwPrjTbUploadYiExAdapter.setGroupPrjTbs(ytjGroupPrjTbs);
				}
				expandWeiUploadExlist.setAdapter(taskYbrwPrjTbUploadYiExAdapter);

				for(int i = 0; i < ytjGroupPrjTbs.size(); i++){
					expandWeiUploadExlist.expandGroup(i);
				}
			} else if ("7".equals(mTaskBiz.getId())){
				data_yi_upload_lv.setVisibility(View.VISIBLE);
				if(jflzYiUploadAdapter == null){
					jflzYiUploadAdapter = new TaskJflzUploadAdapter(allYtjJflzList,YI_UPLOAD);
				} else {
					jflzYiUploadAdapter.setPrjList(allYtjJflzList,YI_UPLOAD);
				}
				data_yi_upload_lv.setAdapter(jflzYiUploadAdapter);
			} else{
				data_yi_upload_lv.setVisibility(View.VISIBLE);
				if(yi_otherUploadAdapter == null){
					yi_otherUploadAdapter = new TaskOtherUploadAdapter(allYtjPrjList,YI_UPLOAD);
				} else {
					yi_otherUploadAdapter.setPrjList(allYtjPrjList,YI_UPLOAD);
				}
				data_yi_upload_lv.setAdapter(yi_otherUploadAdapter);
			}
		}
    }

	/**
	 * Returns the projects sent along with the upload. For "7" it looks up the TaskJflzPrj of each
	 * selected gallery and keeps one entry per id, so three galleries over two projects give two
	 * entries, and a failed lookup adds nothing. For other ids it returns the selected TaskPrj
	 * items of groupPrjs.
	 */
	private List<TaskPrj>getOtherUploadPrjList(){
		List<TaskPrj>results=new ArrayList<>();
		if("7".equals(mTaskBiz.getId())){
			List<Gallery> list = getUploadGalleryList();
			if(CollectionUtil.isNotEmpty(list)){
				TaskJflzPrj jflzPrj;
				for(Gallery item : list){
					jflzPrj = new TaskJflzPrj();
					if(GalleryDbManager.getInstance(mContext).getJflzPrjById(item.getPrjid(),jflzPrj,strErr)){
						boolean isExist = false;
						for(TaskPrj prj :results){
							if(prj.getId().equals(jflzPrj.getId())){
								isExist = true;
								break;
							}
						}
						if(!isExist){
							results.add(jflzPrj);
						}
					}
				}

			}
		}else{
			for(com.garralin.cloudquery_leader.dailytask.upload.bean.GroupPrj groupPrj : groupPrjs) {
				List<TaskPrj> taskPrjList = groupPrj.getTaskPrjList();
				if (taskPrjList == null) {
					continue;
				}
				for (TaskPrj prj : taskPrjList) {
					if (prj.isSelect()) {
						results.add(prj);
					}
				}
			}
		}
		return results;
	}
	/**
	 * Expands each selected project into its galleries using the biz-specific query, where ids "2"
	 * to "5" ask for gallery types 1 and 3. A failed query is logged and that project adds
	 * nothing, and so does an id with no branch.
	 */
	private List<Gallery>getOtherUploadGalleryList(){
		List<Gallery>list=new ArrayList<Gallery>();
		for(com.garralin.cloudquery_leader.dailytask.upload.bean.GroupPrj groupPrj : groupPrjs){
			List<TaskPrj> taskPrjList = groupPrj.getTaskPrjList();
			if (taskPrjList == null)
				continue;
			for(TaskPrj prj : taskPrjList){
				if (prj.isSelect()) {
					List<Gallery> results = new ArrayList<Gallery>();
					if("2".equals(mTaskBiz.getId())){
						List<Integer> types = new ArrayList();
						types.add(1);
						types.add(3);
						boolean flag = GalleryDbManager.getInstance(mContext).getBiz2GalleriesByPrj(prj.getId(), types, results, strErr);
						if (!flag) {
							Log.e("haha", "getOtherUploadGalleryList: " + strErr);
							continue;
						}
					}else if("3".equals(mTaskBiz.getId())){
						List<Integer> types = new ArrayList();
						types.add(1);
						types.add(3);
						boolean flag = GalleryDbManager.getInstance(mContext).getBiz3GalleriesByPrj(prj.getId(), types, results, strErr);
						if (!flag) {
							Log.e("haha", "getOtherUploadGalleryList: " + strErr);
							continue;
						}
					}else if("4".equals(mTaskBiz.getId())){
						List<Integer> types = new ArrayList();
						types.add(1);
						types.add(3);
						boolean flag = GalleryDbManager.getInstance(mContext).getBiz4GalleriesByPrj(prj.getId(), types, results, strErr);
						if (!flag) {
							Log.e("haha", "getOtherUploadGalleryList: " + strErr);
							continue;
						}
					}else if("5".equals(mTaskBiz.getId())){
						List<Integer> types = new ArrayList();
						types.add(1);
						types.add(3);
						boolean flag = GalleryDbManager.getInstance(mContext).getBiz5GalleriesByPrj(prj.getId(), types, results, strErr);
						if (!flag) {
							Log.e("haha", "getOtherUploadGalleryList: " + strErr);
							continue;
						}
					}else if("6".equals(mTaskBiz.getId())){
						boolean flag = GalleryDbManager.getInstance(mContext).getDczfTbsByPrjId(prj.getId(), results, strErr);
						if (!flag) {
							Log.e("haha", "getOtherUploadGalleryList: " + strErr);
							continue;
						}
					}else if("-7".equals(mTaskBiz.getId())){
						boolean flag=GalleryDbManager.getInstance(mContext).getBizMinus7GalleriesByPrj(prj.getId(), results,strErr);
						if(!flag){
							Log.e("haha", "getOtherUploadGalleryList: "+strErr);
							continue;
						}
					}else if("7".equals(mTaskBiz.getId())){
						boolean flag=GalleryDbManager.getInstance(mContext).getJflzFwsByPrjId(prj.getId(), results,strErr);
						if(!flag){
							Log.e("haha", "getOtherUploadGalleryList: "+strErr);
							continue;
						}
					}else{
						continue;
					}
					list.addAll(results);
				}
			}
		}
		return list;
	}

	/**
	 * Selected galleries of the grouped list, in group order.
	 */
	private List<Gallery> getYbrwUploadGalleryList(){
		List<Gallery>list=new ArrayList<Gallery>();
		for(GroupPrjTb groupPrjTb:wtjGroupPrjTbs){
			List<Gallery> galleryList = groupPrjTb.getGalleryList();
			if (galleryList == null)
				continue;
			for(Gallery gallery:galleryList) {
				if (gallery.isSelected()) {
					list.add(gallery);
				}
			}
		}
		return list;
	}

	private List<Gallery> getJflzUploadGalleryList(){
		// Selected galleries from the gallery lists held by groupPrjs.
		List<Gallery>list=new ArrayList<Gallery>();
		for(com.garralin.cloudquery_leader.dailytask.upload.bean.GroupPrj groupPrj:groupPrjs){
			List<Gallery> galleryList = groupPrj.getJflzFwList();
			if (galleryList == null)
				continue;
			for(Gallery gallery:galleryList) {
				if (gallery.isSelected()) {
					list.add(gallery);
				}
			}
		}
		return list;
	}
	private List<Gallery>getUploadGalleryList(){
		// The single entry point for the current selection. Every call rebuilds the list from the
		// flags, and the path for ids other than "1" and "7" queries the DB each time.
		List<Gallery>list=new ArrayList<Gallery>();
		if("1".equals(mTaskBiz.getId())){
			list = getYbrwUploadGalleryList();
		}else if("7".equals(mTaskBiz.getId())){
			list = getJflzUploadGalleryList();
		}else{
			list= getOtherUploadGalleryList();
		}
		
		return list;
	}

	/**
	 * Results of the last photo check: items whose photos are all missing, and items missing only
	 * some. Each check method clears the pair it fills before it starts.
	 */
	private List<TaskPrj> noImgsTuban = new ArrayList<>();
	private List<TaskPrj> havePartImgsTuban = new ArrayList<>();
	private List<Gallery> noImgsGallery = new ArrayList<>();
	private List<Gallery> partImgsGallery = new ArrayList<>();

	/**
	 * 说明：: 检查成果照片是否缺失，全部缺失的成果重置为未提交状态
	 * @param list
	 */
	private void checkGallerys(List<Gallery> list) {
		// Splits the galleries into noImgsGallery and partImgsGallery by their media, after
		// leaving out applied media. A medium counts as missing when its local file is absent and
		// it has a server path, so one with neither is never missing but still counts toward the
		// total.
		noImgsGallery.clear();
		partImgsGallery.clear();
		if(CollectionUtil.isEmpty(list)){
			return;
		}

		boolean bChanged = false;
		for (Gallery g : list) {
			List<Media> medias = new ArrayList<Media>();
			GalleryDbManager.getInstance(mContext).getMediasByGalleryId(g.getId(), medias, strErr);
			if(CollectionUtil.isNotEmpty(medias)){
				Iterator<Media> it = medias.iterator();
				while(it.hasNext()){
					Media m = it.next();
					if(m.isApplied()){
						it.remove();
						continue;
					}
				}
			}
			// 本地文件不存在且已有服务端路径的照片视为缺失
			List<Media> listNoImgs = new ArrayList<>();
			for(Media m : medias){
				if (!TextUtils.isEmpty(m.getLocalPath()) && new File(m.getLocalPath()).exists()) {
					continue;
				}
				if (TextUtils.isEmpty(m.getServerpath())) {
					continue;
				}
				listNoImgs.add(m);
			}
			// For example, with 3 media left after dropping applied ones: 3 missing puts the
			// gallery in noImgsGallery, 1 missing puts it in partImgsGallery, and 0 missing puts
			// it in neither.
			if(listNoImgs.size() == 0){
				continue;
			}
			if(listNoImgs.size() == medias.size()){
				// The reset happens here, before the user answers the dialog: media rows are
				// cleared, the task state goes to 0, and the gallery is saved through the call
				// that matches its class. A gallery of any other class gets only the in-memory
				// state change.
				noImgsGallery.add(g);
				GalleryDbManager.getInstance(mContext).clearGalleryMedias(g.getId(),strErr);
				g.setTaskState(0);
				if(g instanceof TaskDczfTb){
					GalleryDbManager.getInstance(mContext).saveDczfTb((TaskDczfTb)g,true,strErr);
				} else if (g instanceof TaskJflzFw){
					GalleryDbManager.getInstance(mContext).saveJflzFw((TaskJflzFw)g,true,strErr);
					GalleryDbManager.getInstance(mContext).updateJflzFwSubmitState(0, g.getId(),strErr);
				}
				bChanged = true;
			} else if(listNoImgs.size() != 0 && listNoImgs.size() != medias.size()){
				partImgsGallery.add(g);
			}
		}
		// Any reset is announced once through task.change, so other screens reload this biz.
		if(bChanged){
			Intent broadcast = new Intent("task.change");
			broadcast.putExtra("bizid",mTaskBiz.getId());
			mContext.sendBroadcast(broadcast);
		}
	}

	/**
	 * 说明：: 检查图斑照片是否缺失
	 * @param taskPrj
	 * @return
	 */
	private boolean checkTubanImgs(TaskPrj taskPrj){
		// Applies the same missing-photo rule to the record found by project id, and returns true
		// when some or all of its photos are missing. A record missing all photos is reset to
		// state 0 and saved.
		havePartImgsTuban.clear();
		noImgsTuban.clear();
		List<Media> medias = new ArrayList<Media>();
		TaskDczfTb taskDczfTb = new TaskDczfTb();
		GalleryDbManager.getInstance(mContext).getDczfTbByPrjId(taskPrj.getId(), taskDczfTb, strErr);
		GalleryDbManager.getInstance(mContext).getMediasByGalleryId(taskDczfTb.getId(), medias, strErr);
		List<Media> listNoImgs = new ArrayList<>();
		for(Media m : medias){
			if (!TextUtils.isEmpty(m.getLocalPath()) && new File(m.getLocalPath()).exists()) {
				continue;
			}
			if (TextUtils.isEmpty(m.getServerpath())) {
				continue;
			}
			listNoImgs.add(m);
		}
		if(listNoImgs.size() == 0){
			return false;
		}
		if(listNoImgs.size() == medias.size()){
			noImgsTuban.add(taskPrj);
			GalleryDbManager.getInstance(mContext).clearGalleryMedias(taskDczfTb.getId(),strErr);
			taskDczfTb.setTaskState(0);
			GalleryDbManager.getInstance(mContext).saveDczfTb(taskDczfTb,true,strErr);
			return true;
		} else if(listNoImgs.size() != 0 && listNoImgs.size() != medias.size()){
			havePartImgsTuban.add(taskPrj);
			return true;
		}
		return false;
	}

	/**
	 * 说明：: 检查分组中各图斑照片是否缺失
	 * @param groupPrj
	 */
	private void checkUpGroupImgs(com.garralin.cloudquery_leader.dailytask.upload.bean.GroupPrj groupPrj){
		// Runs the same per-project check over every project in the group and fills the two result
		// lists without returning anything.
		noImgsTuban.clear();
		havePartImgsTuban.clear();
		List<TaskPrj> prjList = groupPrj.getTaskPrjList();
		for(TaskPrj taskPrj : prjList){
			List<Media> medias = new ArrayList<Media>();
			TaskDczfTb taskDczfTb = new TaskDczfTb();
			GalleryDbManager.getInstance(mContext).getDczfTbByPrjId(taskPrj.getId(), taskDczfTb, strErr);
			GalleryDbManager.getInstance(mContext).getMediasByGalleryId(taskDczfTb.getId(), medias, strErr);
			List<Media> listNoImgs = new ArrayList<>();
			for(Media m : medias){
				if (!TextUtils.isEmpty(m.getLocalPath()) && new File(m.getLocalPath()).exists()) {
					continue;
				}
				if (TextUtils.isEmpty(m.getServerpath())) {
					continue;
				}
				listNoImgs.add(m);
			}
			if(listNoImgs.size() == 0){
				continue;
			}
			if(listNoImgs.size() == medias.size()){
				noImgsTuban.add(taskPrj);
				GalleryDbManager.getInstance(mContext).clearGalleryMedias(taskDczfTb.getId(),strErr);
				taskDczfTb.setTaskState(0);
				GalleryDbManager.getInstance(mContext).saveDczfTb(taskDczfTb,true,strErr);
			} else if(listNoImgs.size() != 0 && listNoImgs.size() != medias.size()){
				havePartImgsTuban.add(taskPrj);
			}
		}
	}

	/**
	 * 说明：: 部分照片缺失时删除缺失照片的记录
	 * @param taskPrj
	 */
	private void dealPartImgsTuban(TaskPrj taskPrj){
		// Deletes the missing media records only when some, but not all, are missing. A record
		// with none missing or all missing is left as it is.
		List<Media> medias = new ArrayList<Media>();
		TaskDczfTb taskDczfTb = new TaskDczfTb();
		GalleryDbManager.getInstance(mContext).getDczfTbByPrjId(taskPrj.getId(), taskDczfTb, strErr);
		GalleryDbManager.getInstance(mContext).getMediasByGalleryId(taskDczfTb.getId(), medias, strErr);
		List<Media> listNoImgs = new ArrayList<>();
		for(Media m : medias){
			if (!TextUtils.isEmpty(m.getLocalPath()) && new File(m.getLocalPath()).exists()) {
				continue;
			}
			if (TextUtils.isEmpty(m.getServerpath())) {
				continue;
			}
			listNoImgs.add(m);
		}
		if(listNoImgs.size() == 0){
			return;
		}
		if(listNoImgs.size() != 0 && listNoImgs.size() != medias.size()){
			for(Media media : listNoImgs) {
				GalleryDbManager.getInstance(mContext).deleteMedia(media.getId(), null, media.getGalleryOrDailyTaskId(), false, false, strErr);
			}
		}
	}

	/**
	 * 说明：: 部分照片缺失时删除缺失照片的记录，任一删除失败即返回false
	 * @param gallery
	 */
	private boolean dealPartImgsTuban(Gallery gallery){
		// Deletes each missing media record when only some are missing, and returns false at the
		// first failed delete. With none missing or all missing it returns true without changing
		// anything.
		boolean result = true;
		List<Media> medias = new ArrayList<Media>();
		GalleryDbManager.getInstance(mContext).getMediasByGalleryId(gallery.getId(), medias, strErr);
		List<Media> listNoImgs = new ArrayList<>();
		for(Media m : medias){
			if (!TextUtils.isEmpty(m.getLocalPath()) && new File(m.getLocalPath()).exists()) {
				continue;
			}
			if (TextUtils.isEmpty(m.getServerpath())) {
				continue;
			}
			listNoImgs.add(m);
		}
		if(listNoImgs.size() == 0){
			return result;
		}
		if(listNoImgs.size() != 0 && listNoImgs.size() != medias.size()){
			for(Media media : listNoImgs) {
				boolean flag = GalleryDbManager.getInstance(mContext).deleteMedia(media.getId(), null, media.getGalleryOrDailyTaskId(), false, false, strErr);
				if(!flag){
					return false;
				}
			}
		}
		return result;
	}

	/**
	 * 说明：: 判断图斑与成果是否对应
 	 * @param taskPrj
	 * @param gallery
	 * @return
	 */
	private boolean compareTaskPrjAndGallery(TaskPrj taskPrj,Gallery gallery){
		// A project with a galleryId matches only that id. One without a galleryId is matched
		// through the record looked up by project id. Null arguments never match.
		if(taskPrj == null || gallery == null){
			return false;
		}
		if(TextUtils.isEmpty(taskPrj.getGalleryId())){
			TaskDczfTb taskDczfTb = new TaskDczfTb();
			GalleryDbManager.getInstance(mContext).getDczfTbByPrjId(taskPrj.getId(), taskDczfTb, strErr);
			if(gallery.getId().equals(taskDczfTb.getId())){
				return true;
			}else {
				return false;
			}
		} else {
			return gallery.getId().equals(taskPrj.getGalleryId());
		}
	}

	boolean bResult;

	/**
	 * 说明：: 提交前检查照片缺失情况，有缺失时询问是否删除缺失记录后继续提交
	 */
	private void uploadToCould(){
		// If nothing is selected it shows a toast. Otherwise the selection is checked for lost
		// photos, and if none are lost it goes straight to the final confirm.
		if(getUploadGalleryList().size()==0){
			ToastUtil.showMsg(mContext, "请先选择要上传的数据！");
			return;
		}
		final List<Gallery> uploadGalleries = getUploadGalleryList();
		checkGallerys(uploadGalleries);
		if(partImgsGallery.size() == 0 && noImgsGallery.size() == 0){
			uploadToWorkSpaceSyn();
			return;
		}
		// Without the dialog there is no way to ask, so the upload stops here. initView creates
		// the dialog if it is null.
		if(loseTipDialog == null){
			return;
		}
		loseTipDialog.show();
		loseTipDialog.setContent("是: 系统将遗失照片的记录删除,保障正常提交!\n" + "否: 终止提交!");
		// Captured as a final so the listener can use it.
		final boolean hasNoImgs = noImgsGallery.size() != 0;
		loseTipDialog.setListener(new ConfirmDialog2.ConfirmListener() {
			@Override
			public void onCancel() {
				// Cancel reloads the pending lists, which picks up the resets checkGallerys
				// already wrote, and repaints the adapters.
				loseTipDialog.dismiss();
				initWeiTaskData();
				if(taskOtherUploadWeiExAdapter != null){
					taskOtherUploadWeiExAdapter.notifyDataSetChanged();
				}
				if(jflzUploadWeiExAdapter != null){
					jflzUploadWeiExAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onOk() {
				// Galleries with no photos left are removed from uploadGalleries, so they are not
				// reselected below.
				if(hasNoImgs){
					loseTipDialog.dismiss();
					// 照片全部缺失的成果不再提交
					for(Gallery gallery : noImgsGallery){
						Iterator<Gallery> it = uploadGalleries.iterator();
						while(it.hasNext()){
							if(it.next().equals(gallery)){
								it.remove();
								break;
							}
						}
					}
				}
				// A failed delete on one partial gallery sets isSuccess to false, but the
				// remaining galleries are still processed.
				boolean isSuccess = true;
				for(Gallery gallery : partImgsGallery){
					if(!dealPartImgsTuban(gallery)){
						isSuccess = false;
					}
				}
				if(!hasNoImgs){
					loseTipDialog.dismiss();
				}
				// The reload can replace the objects that carry selection flags, so the selection
				// is restored by matching ids against uploadGalleries, and for projects through
				// compareTaskPrjAndGallery.
				initWeiTaskData();
				// 重新加载后恢复之前的勾选
				if(CollectionUtil.isNotEmpty(uploadGalleries)){
					if(CollectionUtil.isNotEmpty(allWtjPrjList)){
						for(TaskPrj prj : allWtjPrjList){
							for(Gallery gallery : uploadGalleries){
								if(compareTaskPrjAndGallery(prj, gallery)){
									prj.setSelect(true);
								}
							}
						}
					}
					if(CollectionUtil.isNotEmpty(allWtjJflzList)){
						for(Gallery gallery : allWtjJflzList){
							for(Gallery gallery1 : uploadGalleries){
								if(gallery.getId().equals(gallery1.getId())){
									gallery.setSelected(true);
								}
							}
						}
					}
					if(CollectionUtil.isNotEmpty(wtjGroupPrjTbs)){
						for(GroupPrjTb groupPrjTb : wtjGroupPrjTbs){
							List<Gallery> groupGalleries = groupPrjTb.getGalleryList();
							if(groupGalleries == null){
								continue;
							}
							for(Gallery gallery : groupGalleries){
								for(Gallery gallery1 : uploadGalleries){
									if(gallery.getId().equals(gallery1.getId())){
										gallery.setSelected(true);
									}
								}
							}
						}
					}
				}
				if(taskYbrwPrjTbUploadWeiExAdapter != null){
					taskYbrwPrjTbUploadWeiExAdapter.notifyDataSetChanged();
				}
				if(taskOtherUploadWeiExAdapter != null){
					taskOtherUploadWeiExAdapter.notifyDataSetChanged();
				}
				if(jflzUploadWeiExAdapter != null){
					jflzUploadWeiExAdapter.notifyDataSetChanged();
				}
				// The final confirm reads the restored flags again through getUploadGalleryList.
				if(isSuccess){
					uploadToWorkSpaceSyn();
				}else{
					ToastUtil.showMsg(mContext, "处理记录异常!");
				}
			}
		});
	}

	private void showComfrimDlg(String message, String title, TitleMessageDialog.TitleMessageDialogListener listener){
		TitleMessageDialog titleMessageDialog = new TitleMessageDialog(mContext, title, message, 1);
		titleMessageDialog.setCallback(listener);
		titleMessageDialog.setButtonTexts("否", "是");
		titleMessageDialog.show();
		titleMessageDialog.setSize(0.85, 0.22);
	}

	/**
	 * 说明：: 检查登录和网络状态后上传
	 * @param type
	 * @param isSyn
	 */
	private void upload(int type, boolean isSyn){
		// Shared gate for every upload path. It checks online login, network and a non-empty
		// selection in that order, and the first failure shows a toast and stops.
		if(!app.isOnlineLogin()){
			ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
			return;
		}
		if(!ConnectUtil.isNetworkConnected(mContext)){
			ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
			return;
		}
		if(getUploadGalleryList().size()==0){
			ToastUtil.showMsg(mContext, "请先选择要上传的数据！");
			return;
		}
		uploadData(type, isSyn);
	}

	private void uploadToMy() {
		if (isHaveOrgan) {
			final AlertDialog dialog=new AlertDialog.Builder(mContext).setView(R.layout.cloud_control_ppw_layout).create();
			dialog.show();
			TextView tv_title=(TextView) dialog.findViewById(R.id.tv_title);
			final ImageView cbSyn=(ImageView) dialog.findViewById(R.id.cb_syn);
			TextView tv_center_msg=(TextView) dialog.findViewById(R.id.tv_center_msg);
			TextView yesTv=(TextView) dialog.findViewById(R.id.tv_yes);
			TextView  cancelTv=(TextView) dialog.findViewById(R.id.tv_cancel);
			tv_center_msg.setText(Html.fromHtml(" <font color=\"#333333\">同步上传到单位云</font>"+"<font color=\"#fa5148\">" + "(单位：" + app.getMyAccount().institution + ")" + "</font>"));
			cbSyn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					cbSyn.setSelected(!cbSyn.isSelected() ? true : false);
				}
			});
			yesTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					if (cbSyn.isSelected()) {
						upload(1, true);
					}else {
						upload(1,false);
					}
				}
			});
			cancelTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
		}else{
			upload(1, false);
		}

	}
	private void uploadToMyWithoutSyn(){
		// Asks for confirmation in a full-width dialog, then uploads with type 1 and no sync.
		if(getUploadGalleryList().size()==0){
			ToastUtil.showMsg(mContext, "请先选择要上传的数据！");
			return;
		}
		final TwoButtonDialog2 twoButtonDialog = new TwoButtonDialog2(mContext, "工作组", "工作组可查看提交的任务！");
		twoButtonDialog.show();
		WindowManager.LayoutParams wlp = twoButtonDialog.getWindow().getAttributes();
		wlp.width = getWindowManager().getDefaultDisplay().getWidth();
		twoButtonDialog.getWindow().setAttributes(wlp);
		twoButtonDialog.setLeftButtonText("取消");
		twoButtonDialog.setRightButtonText("确定");
		twoButtonDialog.setListener(new TwoButtonDialog2.ButtonListener() {
			@Override
			public void onLeftButtonClick() {
				twoButtonDialog.dismiss();
			}

			@Override
			public void onRightButtonClick() {
				twoButtonDialog.dismiss();
				upload(1, false);
			}
		});
	}
	/**
	 * 说明：: 单位云上传，可选择是否同步
	 */
	private void uploadToOrgan(){
		if (isHaveOrgan) {
			final AlertDialog dialog=new AlertDialog.Builder(mContext).setView(R.layout.cloud_control_ppw_layout).create();
			dialog.show();
			TextView tv_title=(TextView) dialog.findViewById(R.id.tv_title);
			final ImageView cbSyn=(ImageView) dialog.findViewById(R.id.cb_syn);
			TextView tv_center_msg=(TextView) dialog.findViewById(R.id.tv_center_msg);
			TextView yesTv=(TextView) dialog.findViewById(R.id.tv_yes);
			TextView  cancelTv=(TextView) dialog.findViewById(R.id.tv_cancel);
			String content = " <font color=\"#333333\">同步上传到单位云</font>"+"<font color=\"#fa5148\">" + "(单位：" + app.getMyAccount().institution + ")" + "</font>";
			tv_center_msg.setText("同步上传到单位云?");
			cbSyn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					cbSyn.setSelected(!cbSyn.isSelected() ? true : false);
				}
			});
			yesTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					if (cbSyn.isSelected()) {
						upload(2, true);
					} else {
						upload(2, false);
					}
				}
			});
			cancelTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
		} else {
			upload(2, false);
		}

	}

	/**
	 * 说明:单位云上传并同步
	 */
	private void uploadToOrganWithSyn() {
		if(getUploadGalleryList().size()==0){
			ToastUtil.showMsg(mContext, "请先选择要上传的数据！");
			return;
		}
		String content = "";
		if (isHaveOrgan) {
			content = " <font color=\"#333333\">是否将地块/图斑上传到单位云盘？</font>" + "<br>" + "<font color=\"#fa5148\">" + "(单位：" + app.getMyAccount().institution + ")" + "</font>";
		} else {
			content = " <font color=\"#333333\">是否将地块/图斑上传到单位云盘？</font>";
		}
		final TwoButtonDialog2 twoButtonDialog = new TwoButtonDialog2(mContext, "单位云", Html.fromHtml(content));
		twoButtonDialog.show();
		WindowManager.LayoutParams wlp = twoButtonDialog.getWindow().getAttributes();
		wlp.width = getWindowManager().getDefaultDisplay().getWidth();
		twoButtonDialog.getWindow().setAttributes(wlp);
		twoButtonDialog.setLeftButtonText("取消");
		twoButtonDialog.setRightButtonText("确定");
		twoButtonDialog.setListener(new TwoButtonDialog2.ButtonListener() {
			@Override
			public void onLeftButtonClick() {
				twoButtonDialog.dismiss();
			}

			@Override
			public void onRightButtonClick() {
				twoButtonDialog.dismiss();
				upload(2, true);
			}
		});
	}

	/**
	 * 说明:单位云上传
	 */
	private void uploadToOrganWithoutSyn() {
		// The prompt adds the institution name only when the account has one. Confirming uploads
		// with type 2 and no sync.
		if(getUploadGalleryList().size()==0){
			ToastUtil.showMsg(mContext, "请先选择要上传的数据！");
			return;
		}
		String content = "";
		if (isHaveOrgan) {
			content = " <font color=\"#333333\">是否将地块/图斑上传到单位云盘？</font>" + "<br>" + "<font color=\"#fa5148\">" + "(单位：" + app.getMyAccount().institution + ")" + "</font>";
		} else {
			content = " <font color=\"#333333\">是否将地块/图斑上传到单位云盘？</font>";
		}
		final TwoButtonDialog2 twoButtonDialog = new TwoButtonDialog2(mContext, "单位云", Html.fromHtml(content));
		twoButtonDialog.show();
		WindowManager.LayoutParams wlp = twoButtonDialog.getWindow().getAttributes();
		wlp.width = getWindowManager().getDefaultDisplay().getWidth();
		twoButtonDialog.getWindow().setAttributes(wlp);
		twoButtonDialog.setLeftButtonText("取消");
		twoButtonDialog.setRightButtonText("确定");
		twoButtonDialog.setListener(new TwoButtonDialog2.ButtonListener() {
			@Override
			public void onLeftButtonClick() {
				twoButtonDialog.dismiss();
			}

			@Override
			public void onRightButtonClick() {
				twoButtonDialog.dismiss();
				upload(2, false);
			}
		});
	}

	/**
	 * 说明：: 上传外业成果
	 */
	private void uploadToWorkSpaceSyn(){
		// Final confirm of the submit path. It checks the selection again because onOk may have
		// dropped every item, and then uploads with type 2 and no sync.
		if(getUploadGalleryList().size()==0){
			ToastUtil.showMsg(mContext, "请先选择要上传的数据！");
			return;
		}
		String message = "是否将任务上传到云端？";
		final TwoButtonDialog2 twoButtonDialog = new TwoButtonDialog2(mContext, "提交外业成果", message);
		twoButtonDialog.show();
		WindowManager.LayoutParams wlp = twoButtonDialog.getWindow().getAttributes();
		wlp.width = getWindowManager().getDefaultDisplay().getWidth();
		twoButtonDialog.getWindow().setAttributes(wlp);
		twoButtonDialog.setLeftButtonText("取消");
		twoButtonDialog.setRightButtonText("确定");
		twoButtonDialog.setListener(new TwoButtonDialog2.ButtonListener() {
			@Override
			public void onLeftButtonClick() {
				twoButtonDialog.dismiss();
			}

			@Override
			public void onRightButtonClick() {
				twoButtonDialog.dismiss();
				upload(2, false);
			}
		});
	}

	final void synGalleryCloudByRequestId(String requestId, String bizId) {
		// Fetches the cloud services for requestId, stores the first one's requestId on the biz,
		// then syncs each service by id. An empty id, a failed fetch or an empty result does
		// nothing.
		if(TextUtils.isEmpty(requestId)){
			return;
		}
		List<CloudService> cloudServices = new ArrayList<CloudService>();
		if(!app.getSurveyLogic().getCloudServicesByRequestId(requestId,cloudServices,strErr)){
			return;
		}
		if(CollectionUtil.isEmpty(cloudServices)){
			return;
		}
		if(cloudServices.size() > 0 && cloudServices.get(0) != null && !TextUtils.isEmpty(cloudServices.get(0).requestId)){
			GalleryDbManager.getInstance(mContext.getApplicationContext()).updateCloudRequestId(bizId,cloudServices.get(0).requestId,strErr);
		}
		for (CloudService cloudService : cloudServices) {
			synGalleryCloud(cloudService.id,bizId);
		}
	}
	/**
	 * 说明:下载云查询结果并导入本地
	 * @param cloudid
	 * @param taskType
	 */
	private void synGalleryCloud(String cloudid, String taskType){
		// Skips ids already in the local cloud DB. Otherwise it fetches the result, stores it with
		// type 2, state 0 and the biz as missionId, and downloads it only if it has a url.
		if(TextUtils.isEmpty(cloudid)){
			return;
		}
		if(!CloudDbManager.getInstance(mContext).isExistCloudId(cloudid,strErr)){
			CloudService cloudServiceTmp= app.getSurveyLogic().getCloudResultById(cloudid,strErr);
			if(cloudServiceTmp != null){
				cloudServiceTmp.type = 2;
				cloudServiceTmp.state = 0;
				cloudServiceTmp.missionId = taskType;
				if(!CloudDbManager.getInstance(mContext).addNewCloudToDb(cloudServiceTmp,strErr)){
					Log.e("haha", "synGalleryCloud : "+strErr);
					strErr.append("云查询写入失败");
				}
				if(TextUtils.isEmpty(cloudServiceTmp.url)){
					return;
				}
				if(app.getSurveyLogic().downloadCloudResult(cloudServiceTmp.id,cloudServiceTmp.url,strErr)){
		            //下载成功
					if(FileUtil.isFileExist(SurveyApp.CLOUD_TEMP_PATH + File.separator + cloudServiceTmp.id + ".db")){
						// The download is expected at CLOUD_TEMP_PATH/<id>.db. An empty file sets
						// the record to state 3 and stops, a size-read error stops without
						// changing the state, and a non-empty file is imported into the cloud node
						// list.
						long length = 0;
						try {
							length = FileUtil.getFileSize(SurveyApp.CLOUD_TEMP_PATH + File.separator + cloudServiceTmp.id + ".db");
							if(length == 0){
								cloudServiceTmp.state = 3;
								if(!CloudDbManager.getInstance(mContext).updateCloudAnalyzeState(cloudServiceTmp,strErr)){
									Log.e("haha", "run: "+strErr );
								}
								return;
							}
						} catch (IOException e) {
							Log.e("haha", "synGalleryCloud: 获取文件大小失败："+e.getMessage() );
							return;
						}
						if(!CloudDbManager.getInstance(mContext).importCloudFromDownload(app.getCloudNodeList(),SurveyApp.CLOUD_TEMP_PATH + File.separator + cloudServiceTmp.id + ".db",strErr)){
							Log.e("haha", "synGalleryCloud: 云查询数据导入失败："+strErr);
						}
					}else{
						Log.e("haha", "synGalleryCloud: 数据下载失败"+strErr);
					}
				}else {
					Log.e("haha", "synGalleryCloud downloadCloudResult: "+strErr);
				}
			}else{
				// In this branch the message is appended only when strErr already holds text.
				if(strErr.length() > 0){
					strErr.append("获取云查询信息失败");
				}
			}
		}
	}

	/**
	 * 说明: 打包上传选中的数据
	 * @param type
	 * @param isSettledUsers
	 */
	private void uploadData(final int type, final boolean isSettledUsers) {
		// A new dialog is created for each upload and kept in uploadDialog, which each result case
		// of handler dismisses. All work runs on a plain thread, and results come back as handler
		// messages.
		uploadDialog=new UploadProgressDialog(mContext);
		String message=" <font color=\"#333333\">打包上传至</font>"+"<font color=\"#fa5148\">"+ "云端" +"</font>";
		uploadDialog.setTitle(Html.fromHtml(message));
		uploadDialog.setShowHeader(true);
		uploadDialog.setCancelable(false);
		uploadDialog.show();
		uploadDialog.setActionVisible(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only biz "7" asks the server which selected items are already submitted before
				// uploading.
				if("7".equals(mTaskBiz.getId())){
					List<Gallery> galleries = getUploadGalleryList();
					// Builds comma-separated lists of gallery ids and distinct project ids.
					// Wrapping prjs in commas makes the lookup match whole ids: galleries g1 and
					// g2 in p1 and g3 in p2 give "g1,g2,g3" and "p1,p2" once the trailing commas
					// are cut.
					StringBuilder gallerys = new StringBuilder();
					StringBuilder prjs = new StringBuilder();
					for(Gallery gallery: galleries){
						gallerys.append(gallery.getId());
						gallerys.append(",");
						if(("," + prjs.toString()).indexOf("," + gallery.getPrjid() + ",") == -1){
							prjs.append(gallery.getPrjid());
							prjs.append(",");
						}
					}
					if(gallerys.length() > 0){
						gallerys.deleteCharAt(gallerys.length() - 1);
					}
					if(prjs.length() > 0){
						prjs.deleteCharAt(prjs.length() - 1);
					}
					List<String> errorPrjs = new ArrayList<>();
					List<String> errorGallerys = new ArrayList<>();
					final List<Gallery> submittedGalleries = new ArrayList<>();
					if(!app.getSurveyLogic().preUpload(mTaskBiz.getId(),gallerys.toString(),prjs.toString(), errorGallerys,errorPrjs,strErr)){
						Message msg = new Message();
						msg.what = Preupload_Fail;
						msg.obj = strErr.toString();
						handler.sendMessage(msg);
						return;
					}
					// Galleries the server reported are marked submitted locally and deselected, so
					// they leave the selection that getUploadGalleryList reads. They are removed
					// from allWtjJflzList on the UI thread.
					if(errorGallerys.size() > 0){
						for(String id : errorGallerys){
							GalleryDbManager.getInstance(mContext).handleSubmittedJflzFw(id,strErr);
							Iterator<Gallery> it = allWtjJflzList.iterator();
							while(it.hasNext()){
								Gallery gallery = it.next();
								if(gallery.getId().equals(id)){
									gallery.setSelected(false);
									submittedGalleries.add(gallery);
								}
							}
						}
					}
					// A reported project takes all of its galleries with it: every gallery whose
					// prjid equals that id is deselected and queued for removal.
					if(errorPrjs.size() > 0){
						for(String id : errorPrjs){
							GalleryDbManager.getInstance(mContext).handleSubmittedJflzPrj(id,strErr);
							Iterator<Gallery> it = allWtjJflzList.iterator();
							while(it.hasNext()){
								Gallery gallery = it.next();
								if(gallery.getPrjid().equals(id)){
									gallery.setSelected(false);
									submittedGalleries.add(gallery);
								}
							}
						}
					}
					if(submittedGalleries.size() > 0){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								allWtjJflzList.removeAll(submittedGalleries);
								if(jflzUploadWeiExAdapter != null){
									jflzUploadWeiExAdapter.notifyDataSetChanged();
								}
							}
						});
					}
				}
				// Recomputed after the deselection above. An empty result means every selected item
				// was already submitted, and Preupload_Finish is sent instead of uploading.
				if(getUploadGalleryList().size()== 0){
					Message msg = new Message();
					msg.what = Preupload_Finish;
					handler.sendMessage(msg);
					return;
				}
				// checkUploadData sees the same selection that uploadTaskData receives. A
				// rejection reaches handler as what 12 with the text of strErr.
				if (!GalleryShareHelper.getInstance(TaskUploadActivity.this).checkUploadData(strErr,mTaskBiz.getId(), getUploadGalleryList(),getOtherUploadPrjList())) {
					Message msg = new Message();
					msg.what = 12;
					msg.obj = strErr.toString();
					handler.sendMessage(msg);
					return;
				}

				// Progress and completion of the upload come back through handler.
				GalleryShareHelper.getInstance(TaskUploadActivity.this).uploadTaskData(app,mTaskBiz.getId(),type,isSettledUsers, getUploadGalleryList(),getOtherUploadPrjList(),handler, strErr);
			}
		}).start();
	}
		
	/**
	 * Runs on the main thread. 13 updates the progress from arg1 and arg2, 11 finishes a
	 * successful upload, 12 and Preupload_Fail show the error, and Preupload_Finish reloads after
	 * the pre-check found everything already submitted.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Intent broadcast;
			switch (msg.what) {
			case 13:
				uploadDialog.updateProgress(msg.arg1, msg.arg2);
				break;
			case 11:

				// For ids "5", "6", "-7" and "7", the codes the server returned are written back
				// to the local records. A failed write only shows a toast, and the rest of the
				// success path still runs.
				if("5".equals(mTaskBiz.getId())){
					List<XfjbBackEntitiy> xfjbs = GalleryShareHelper.getInstance(mContext).getXfjbBackEntities();
					if(CollectionUtil.isNotEmpty(xfjbs) && !GalleryDbManager.getInstance(mContext).updateBackCodesBiz5(xfjbs,strErr)){
						Toast.makeText(getApplicationContext(), "更新编号失败："+strErr.toString(), Toast.LENGTH_SHORT).show();
					}
				}else if("6".equals(mTaskBiz.getId())){
					List<XfjbBackEntitiy> xfjbs = GalleryShareHelper.getInstance(mContext).getXfjbBackEntities();
					if(CollectionUtil.isNotEmpty(xfjbs) && !GalleryDbManager.getInstance(mContext).updateBackCodesBiz6(xfjbs,strErr)){
						Toast.makeText(getApplicationContext(), "更新编号失败："+strErr.toString(), Toast.LENGTH_SHORT).show();
					}
				}else if("-7".equals(mTaskBiz.getId())){
					List<XfjbBackEntitiy> xfjbs = GalleryShareHelper.getInstance(mContext).getXfjbBackEntities();
					if(CollectionUtil.isNotEmpty(xfjbs) && !GalleryDbManager.getInstance(mContext).updateBackCodesBizMinus7(xfjbs,strErr)){
						Toast.makeText(getApplicationContext(), "更新编号失败："+strErr.toString(), Toast.LENGTH_SHORT).show();
					}
				}else if("7".equals(mTaskBiz.getId())){
					List<XfjbBackEntitiy> xfjbs = GalleryShareHelper.getInstance(mContext).getXfjbBackEntities();
					if(CollectionUtil.isNotEmpty(xfjbs) && !GalleryDbManager.getInstance(mContext).updateBackCodesBiz7(xfjbs,strErr)){
						Toast.makeText(getApplicationContext(), "更新编号失败："+strErr.toString(), Toast.LENGTH_SHORT).show();
					}
				}

				// Read before the reload below, because initWeiTaskData rebuilds the pending lists
				// that hold the selection flags.
				List<Gallery> uploadGalleries = getUploadGalleryList();
				// Each gallery gets its biz-specific state 2 and the uploaded markers. The first
				// failure dismisses the dialog, shows a toast and returns, so earlier galleries
				// keep their new state and no reload or broadcast takes place.
				for(int i = 0; i < uploadGalleries.size(); i++){
					if("6".equals(mTaskBiz.getId())){
						if(!GalleryDbManager.getInstance(TaskUploadActivity.this).updateDczfTbState(2,uploadGalleries.get(i).getId(),strErr)){
							uploadDialog.dismiss();
							Toast.makeText(getApplicationContext(), "上传失败"+strErr.toString(), Toast.LENGTH_SHORT).show();
							return;
						}
					}else if("-7".equals(mTaskBiz.getId())){
						if(!GalleryDbManager.getInstance(TaskUploadActivity.this).updateBizMinus7TbState(2,uploadGalleries.get(i).getId(),strErr)){
							uploadDialog.dismiss();
							Toast.makeText(getApplicationContext(), "上传失败"+strErr.toString(), Toast.LENGTH_SHORT).show();
							return;
						}
					}else if("7".equals(mTaskBiz.getId())){
						// For "7", the pre-upload flag is cleared before the state write and the
						// post-upload flag after it.
						GalleryDbManager.getInstance(TaskUploadActivity.this).updateJflzFwPreUploadFlag(0,uploadGalleries.get(i).getId(),strErr);
						if(!GalleryDbManager.getInstance(TaskUploadActivity.this).updateJflzFwUploadState(2,uploadGalleries.get(i).getId(),strErr)){
							uploadDialog.dismiss();
							Toast.makeText(getApplicationContext(), "上传失败"+strErr.toString(), Toast.LENGTH_SHORT).show();
							return;
						}
						GalleryDbManager.getInstance(TaskUploadActivity.this).updateJflzFwPostUploadFlag(0,uploadGalleries.get(i).getId(),strErr);
					}else{
						if(!GalleryDbManager.getInstance(TaskUploadActivity.this).updateTaskTbState(2,uploadGalleries.get(i).getId(),mTaskBiz.getId(),strErr)){
							uploadDialog.dismiss();
							Toast.makeText(getApplicationContext(), "上传失败"+strErr.toString(), Toast.LENGTH_SHORT).show();
							return;
						}
					}
					if(!GalleryDbManager.getInstance(TaskUploadActivity.this.mContext).markGalleryUploaded(true,uploadGalleries.get(i).getId(),mTaskBiz.getId(), strErr)){
						uploadDialog.dismiss();
						Toast.makeText(getApplicationContext(), "上传失败"+strErr.toString(), Toast.LENGTH_SHORT).show();
						return;
					}
					GalleryDbManager.getInstance(TaskUploadActivity.this.mContext).setUploadedFlag(uploadGalleries.get(i).getId(),true,strErr);
					GalleryDbManager.getInstance(TaskUploadActivity.this.mContext.getApplicationContext()).updateBizGalleryState(mTaskBiz.getId(),uploadGalleries.get(i).getId(),2,strErr);
				}
				// The projects of the uploaded "7" galleries have their upload flag cleared. The
				// uploaded flag is also set for each project whose id is not also the id of a
				// selected gallery.
				if("7".equals(mTaskBiz.getId())){
					for(TaskPrj prj : getOtherUploadPrjList()){
						GalleryDbManager.getInstance(TaskUploadActivity.this).updateJflzPrjUploadFlag(0, prj.getId(), strErr);
						boolean isExist = false;
						for(Gallery gallery : getUploadGalleryList()){
							if(gallery.getId().equals(prj.getId())){
								isExist = true;
								break;
							}
						}
						if(!isExist){
							GalleryDbManager.getInstance(mContext).setUploadedFlag(prj.getId(), true, strErr);
						}
					}
				}
				// Reloads both lists from the DB, rebinds the current tab and resets the counter.
				// isUpload then makes backHandle announce the change when the user leaves.
				initWeiTaskData();
				initYiTaskData();
				setData(mUploadType);
				refreshChooseNum();
				uploadDialog.dismiss();
				Toast.makeText(getApplicationContext(), "上传成功！", Toast.LENGTH_SHORT).show();
				isUpload = true;
				broadcast = new Intent("task.uploaded");
				broadcast.putExtra("bizid",mTaskBiz.getId());
				mContext.sendBroadcast(broadcast);
				break;
			case 12:
				String errorMsg = (String) msg.obj;
				uploadDialog.dismiss();
				Toast.makeText(getApplicationContext(), "上传失败："+errorMsg, Toast.LENGTH_SHORT).show();
				break;
			case Preupload_Fail:
				String strMsg = String.valueOf(msg.obj);
				uploadDialog.dismiss();
				ToastUtil.showMsgInCenterLong(getApplicationContext(),strMsg);
				break;
			case Preupload_Finish:
				// Some selected items were already submitted, so the lists are reloaded to drop
				// them and the user is asked to choose again. isUpload keeps its current value.
				initWeiTaskData();
				initYiTaskData();
				setData(mUploadType);
				refreshChooseNum();
				uploadDialog.dismiss();
				ToastUtil.showMsgInCenterLong(getApplicationContext(),"勾选数据全部已提报，请重新选择");
				broadcast = new Intent("task.uploaded");
				broadcast.putExtra("bizid",mTaskBiz.getId());
				mContext.sendBroadcast(broadcast);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The allWtj* lists hold items loaded with WEI_UPLOAD and the allYtj* lists those loaded with
	 * YI_UPLOAD. The filt* lists hold the filtered and sorted copies of the gallery lists.
	 */
	private List<View>filterViews=new ArrayList<View>();
	private List<Gallery> allWtjGalleryList = new ArrayList<>();
	private List<TaskPrj> allWtjPrjList = new ArrayList<>();
	private List<GroupPrjTb> wtjGroupPrjTbs = new ArrayList<>();
	private List<Gallery> allWtjJflzList = new ArrayList<>();
	private List<Gallery> allYtjGalleryList = new ArrayList<>();
	private List<TaskPrj> allYtjPrjList = new ArrayList<>();
	private List<GroupPrjTb> ytjGroupPrjTbs = new ArrayList<>();
	private List<Gallery> allYtjJflzList = new ArrayList<>();
	private List<Gallery>filtYtjGalleryList=new ArrayList<Gallery>();
	private List<Gallery>filtWtjGalleryList=new ArrayList<Gallery>();
	private TaskOtherUploadAdapter wei_uploadAdapter;
	private TaskJflzUploadAdapter jflzYiUploadAdapter;
	private TaskJflzUploadWeiExAdapter jflzUploadWeiExAdapter;
	private ConfirmDialog2 loseTipDialog;
	/**
	 * HTML text that checkWarn renders with Html.fromHtml in the first-submission hint.
	 */
	private String upload_warring=" <font color=\"#333333\">【成果提交】默认提交到您的</font>"+"<font color=\"#4287FF\">" + "单位云盘" +"</font>"+"<font color=\"#333333\">" + "，如果是通过工作组下发的任务则会提交到对应的" +"</font>"+"<font color=\"#4287FF\">" + "工作组云盘" +"</font>"+"<font color=\"#333333\">" + "，您可随时登录web端查看。" +"</font>";
	private TextView comformTv;

	/**
	 * Recomputes the message indicator whenever new.msg.dczf is broadcast, including the broadcast
	 * that afterFinishSync sends.
	 */
	class DczfMsgReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshDczfMsgView();
		}
	}


	ProgressDialog mProgressDialog;
	int needImportNum=99999999;
	int importedNum=0;
	boolean importFailed;
	/**
	 * One error buffer passed to DB and server calls from both the main thread and worker threads.
	 * Toasts show its whole text.
	 */
	StringBuffer strErr = new StringBuffer();
	private DczfMsgReceiver mDczfMsgBroadcastReceiver;
	private boolean hasDczfMsg = false;
	/**
	 * Lets refreshDczfMsgView open the message tab only on the first pass that finds new messages.
	 */
	private boolean isFirstIn = true;
	private long lastServerDczfMsgTime;//最近一次从服务端获取到的消息时间

	/**
	 * 说明：: 同步任务数据
	 */
	private void syncDczf(){
		// The window starts at the biz's last load record time, or 0 if there is no record, and
		// ends now. afterFinishSync rewrites the record once the sync finishes.
		TaskLoadRecord loadRecord = GalleryDbManager.getInstance(mContext).getTaskLoadRecord(mTaskBiz.getId(),strErr);
		long startTime = 0;
		if(loadRecord != null && !TextUtils.isEmpty(loadRecord.getBizId())){
			startTime = loadRecord.getTime();
		}
		long endTime = System.currentTimeMillis();
		SyncTask(mTaskBiz.getId(),startTime,endTime);
	}

	/**
	 * 说明：: 根据最新消息时间与同步记录刷新新消息提示
	 */
	private void initLocalDczfMsgData() {
		// Compares the newest message time with the last sync time of biz "6". The newest time is
		// lastServerDczfMsgTime when set, else the latest local message, else 0. For example, a
		// message at 500 after a sync at 400 turns the indicator red, sets hasDczfMsg and stores
		// the new-biz flag for this user.
		boolean hasNewBiz=false;
		TaskLoadRecord loadRecord = GalleryDbManager.getInstance(mContext).getTaskLoadRecord("6",strErr);
		long currentServerTime =0;
		if(loadRecord!=null){
			currentServerTime=loadRecord.getTime();
		}
		long currentPdaTime = lastServerDczfMsgTime;
		if(lastServerDczfMsgTime <= 0){
			GwMessage gwMessage = UserDbManager.getInstance(mContext).getLastDczfMessage(strErr);
			if(gwMessage != null){
				currentPdaTime = StringUtil.getLong(gwMessage.time,0L);
			}else{
				currentPdaTime = 0;
			}
		}
		if(currentPdaTime > currentServerTime){
			hasDczfMsg = true;
			hasNewBiz = true;
			iv_tab_dczf_msg.setImageResource(R.drawable.dczf_red_hint);
		}else{
			hasDczfMsg = false;
			iv_tab_dczf_msg.setImageResource(R.drawable.dczf_black_hint);
			hasNewBiz = false;
		}
		SharedPrefrencesUtil.saveData(mContext, "SP_HAS_NEW_BIZ"+app.getUserID(), mTaskBiz.getId(), hasNewBiz);
		refreshDczfMsgFrameView(hasDczfMsg);
	}

	private void refreshDczfMsgView() {
		// Starts from the no-message state and does more only for biz "6". The stored flag is
		// cleared first and set again only if local messages are newer than the last sync.
		hasDczfMsg = false;
		iv_tab_dczf_msg.setImageResource(R.drawable.dczf_black_hint);
		if(mTaskBiz != null && "6".equals(mTaskBiz.getId())){
			long currentServerTime=0;
			TaskLoadRecord loadRecord = GalleryDbManager.getInstance(mContext).getTaskLoadRecord("6",strErr);
			if(loadRecord!=null){
				currentServerTime=loadRecord.getTime();
			}
			long currentPdaTime = 0;
			GwMessage gwMessage = UserDbManager.getInstance(mContext).getLastDczfMessage(strErr);
			if(gwMessage != null){
				currentPdaTime = StringUtil.getLong(gwMessage.time,0L);
			}else{
				currentPdaTime = 0;
			}
			boolean hasNewBiz=false;
			SharedPrefrencesUtil.saveData(mContext, "SP_HAS_NEW_BIZ"+app.getUserID(),  mTaskBiz.getId(), hasNewBiz);
			if(currentPdaTime > currentServerTime){
				hasDczfMsg = true;
				iv_tab_dczf_msg.setImageResource(R.drawable.dczf_red_hint);
				hasNewBiz = true;
				SharedPrefrencesUtil.saveData(mContext, "SP_HAS_NEW_BIZ"+app.getUserID(), mTaskBiz.getId(), hasNewBiz);
				refreshDczfMsgFrameView(hasDczfMsg);
				// On the first pass that finds new messages, the message tab is opened. isFirstIn
				// is cleared in both branches, so later passes leave the current tab alone.
				if(isFirstIn){
					tab_dczf_msg.setSelected(true);
					frame_dczf_msg.setVisibility(View.VISIBLE);
					frame_tj.setVisibility(View.GONE);
					tv_wei_upload.setEnabled(true);
					tv_yi_upload.setEnabled(true);

				}
				isFirstIn = false;
			} else {
				isFirstIn = false;
				// With no local news, it fetches every biz "6" message from the server, saves
				// them, and keeps the newest time before recomputing on the UI thread. Without a
				// connection it recomputes from local data only.
				if(app.isOnlineLogin() && ConnectUtil.isNetworkConnected(mContext)){
					ThreadUtil.runOnSubThreadC(new Runnable() {
						@Override
						public void run() {
							List<GwMessage> lstTaskMsg = new ArrayList<>();
							if(app.getSurveyLogic().getBizTaskMessages("6", 0, System.currentTimeMillis(), lstTaskMsg, strErr)){
								if(CollectionUtil.isNotEmpty(lstTaskMsg)){
									UserDbManager.getInstance(mContext).saveTextMessage(lstTaskMsg,strErr);
									// Sorts descending by numeric time so index 0 is the newest. A
									// time that cannot be parsed counts as 0.
									Collections.sort(lstTaskMsg, new Comparator<GwMessage>() {
										@Override
										public int compare(GwMessage o1, GwMessage o2) {
											long time1 = StringUtil.getLong(o1.time,0L);
											long time2 = StringUtil.getLong(o2.time,0L);
											if(time1 > time2){
												return -1;
											}else if(time1 < time2){
												return 1;
											} else {
												return 0;
											}
										}
									});
									lastServerDczfMsgTime = StringUtil.getLong(lstTaskMsg.get(0).time,0L);
								}
							}
							ThreadUtil.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									initLocalDczfMsgData();
								}
							});

						}
					});
				} else {
					initLocalDczfMsgData();
				}
			}
		}

	}

	private void refreshDczfMsgFrameView(boolean hasDczfMsg) {
		if(hasDczfMsg){
			tv_dczf_msg_top.setText("您有新的任务待同步！");
			iv_dczf_msg.setImageResource(R.drawable.dczf_red);
			view_dczf_msg_bottom.setVisibility(View.VISIBLE);
		}else{
			// The span covers offsets 8 and 9 of this exact text, so changing the text means
			// moving the span too.
			SpannableString spannableString= new SpannableString("当前外网web端暂无数据更新！");
			spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_ff000f)), 8, 10,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new StyleSpan(Typeface.BOLD), 8, 10,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_dczf_msg_top.setText(spannableString);
			iv_dczf_msg.setImageResource(R.drawable.dczf_green);
			view_dczf_msg_bottom.setVisibility(View.GONE);
		}
	}
	private void refreshSelAllView(){
		// Shows the blue icon when mIsSelAll is true and the gray one otherwise.
		if(mIsSelAll){
			upload_select_blue_iv.setVisibility(View.VISIBLE);
			upload_select_gray_iv.setVisibility(View.GONE);
		}else{
			upload_select_blue_iv.setVisibility(View.GONE);
			upload_select_gray_iv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 说明：: 设置已提报 未提报
	 */
	private void refreshUploadTypeView() {
		// The active tab is disabled so tapping it again does nothing, and the other tab stays
		// enabled. The pending tab always shows the expandable list, while the submitted tab uses
		// it only for biz "1" and the plain list otherwise.
		if (mUploadType == WEI_UPLOAD){
			tv_yi_upload.setTextColor(Color.parseColor("#2F86FA"));
			tv_wei_upload.setTextColor(Color.parseColor("#FFFFFF"));
			tv_wei_upload.setBackgroundResource(R.drawable.left_tab_blue);

			tv_yi_upload.setBackgroundResource(R.drawable.right_tab_white);
			tv_wei_upload.setEnabled(false);
			tv_yi_upload.setEnabled(true);

			rl_upload_btn.setVisibility(View.VISIBLE);
			emptyTipView.setVisibility(View.VISIBLE);
			data_yi_upload_lv.setVisibility(View.GONE);
			data_wei_upload_lv.setVisibility(View.GONE);
			upload_selectall.setVisibility(View.INVISIBLE);

			expandWeiUploadExlist.setVisibility(View.VISIBLE);

			filterTitleLl.setVisibility(View.GONE);

			if(null != mTaskBiz && mTaskBiz.getId()!= null && "1".equals(mTaskBiz.getId())){
				ybrw_group.setVisibility(View.VISIBLE);
				ybrw_biz_divider.setVisibility(View.VISIBLE);

				iv_ybrw_sel.setVisibility(View.VISIBLE);
			}else{
				ybrw_group.setVisibility(View.GONE);
				ybrw_biz_divider.setVisibility(View.GONE);
			}

		} else {
			tv_yi_upload.setTextColor(Color.parseColor("#FFFFFF"));
			tv_wei_upload.setTextColor(Color.parseColor("#2F86FA"));
			tv_wei_upload.setBackgroundResource(R.drawable.left_tab_white);

			tv_yi_upload.setBackgroundResource(R.drawable.right_tab_blue);
			tv_wei_upload.setEnabled(true);
			tv_yi_upload.setEnabled(false);

			rl_upload_btn.setVisibility(View.GONE);
			emptyTipView.setVisibility(View.GONE);
			upload_selectall.setVisibility(View.INVISIBLE);

			filterTitleLl.setVisibility(View.GONE);

			ybrw_group.setVisibility(View.VISIBLE);
			ybrw_biz_divider.setVisibility(View.VISIBLE);
			tv_ybrw_cloud_open.setVisibility(View.GONE);
			iv_ybrw_sel.setVisibility(View.GONE);
			if(null != mTaskBiz && mTaskBiz.getId()!= null && "1".equals(mTaskBiz.getId())){
				data_yi_upload_lv.setVisibility(View.GONE);
				data_wei_upload_lv.setVisibility(View.GONE);
				expandWeiUploadExlist.setVisibility(View.VISIBLE);
			}else{
				data_yi_upload_lv.setVisibility(View.VISIBLE);
				data_wei_upload_lv.setVisibility(View.GONE);
				expandWeiUploadExlist.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 说明：: 获取一般任务已提交数据
	 */
	private void initYiYbrwTaskData() {
		// Pairs each submitted project with its submitted galleries, leaving out projects that
		// have none. A failed query shows a toast and stops, keeping the groups built so far.
		ytjGroupPrjTbs.clear();
		List<TaskPrj> prjs = new ArrayList<>();
		if(GalleryDbManager.getInstance(mContext).getYbrwPrjs(YI_UPLOAD,prjs,strErr)){
			for(TaskPrj prj:prjs){
				List<Gallery> galleries = new ArrayList<>();
				if(GalleryDbManager.getInstance(mContext).getYbrwGalleries(prj.getId(),YI_UPLOAD,galleries,strErr)){
					if(CollectionUtil.isNotEmpty(galleries)){
						GroupPrjTb group = new GroupPrjTb();
						group.setPrj(prj);
						group.setGalleryList(galleries);
						ytjGroupPrjTbs.add(group);
					}
				}else{
					ToastUtil.showMsg(mContext,strErr.toString());
					return;
				}
			}
		}else{
			ToastUtil.showMsg(mContext,strErr.toString());
			return;
		}
	}
	/**
	 * 说明：: 获取一般任务待提交数据
	 */
	private void initWeiYbrwTaskData() {
		// Same as initYiYbrwTaskData, but loads pending projects and galleries with WEI_UPLOAD
		// into wtjGroupPrjTbs.
		wtjGroupPrjTbs.clear();
		List<TaskPrj> prjs = new ArrayList<>();
		if(GalleryDbManager.getInstance(mContext).getYbrwPrjs(WEI_UPLOAD,prjs,strErr)){
			for(TaskPrj prj:prjs){
				List<Gallery> galleries = new ArrayList<>();
				if(GalleryDbManager.getInstance(mContext).getYbrwGalleries(prj.getId(),WEI_UPLOAD,galleries,strErr)){
					if(CollectionUtil.isNotEmpty(galleries)){
						GroupPrjTb group = new GroupPrjTb();
						group.setPrj(prj);
						group.setGalleryList(galleries);
						wtjGroupPrjTbs.add(group);
					}
				}else{
					ToastUtil.showMsg(mContext,strErr.toString());
					return;
				}
			}
		}else{
			ToastUtil.showMsg(mContext,strErr.toString());
			return;
		}
	}

	public void setUploadNum(int uploadNum) {
		if(uploadNumTv!=null){
			uploadNumTv.setText("选择："+uploadNum);
		}
	}

	/**
	 * 说明：: 刷新已选项目提交数量
	 */
	private void refreshChooseNum(){
		// Recounts the selection after a reload: selected galleries in wtjGroupPrjTbs for biz "1",
		// and selected projects in groupPrjs for other ids.
		int selCount = 0;
		if(null != mTaskBiz) {
			if ("1".equals(mTaskBiz.getId())) {
				if(CollectionUtil.isNotEmpty(wtjGroupPrjTbs)){
					for(GroupPrjTb groupPrjTb:wtjGroupPrjTbs){
						List<Gallery> galleryList = groupPrjTb.getGalleryList();
						if (galleryList == null)
							continue;
						for(Gallery gallery:galleryList) {
							if (gallery.isSelected()) {
								selCount++;
							}
						}
					}
				}
			} else {
				if (CollectionUtil.isNotEmpty(groupPrjs)) {
					for (com.garralin.cloudquery_leader.dailytask.upload.bean.GroupPrj groupPrj : groupPrjs) {
						List<TaskPrj> taskPrjList = groupPrj.getTaskPrjList();
						if (taskPrjList == null) {
							continue;
						}
						for (TaskPrj prj : taskPrjList) {
							if (prj.isSelect()) {
								selCount++;
							}
						}
					}
				}
			}
		}

		if(uploadNumTv!=null){
			uploadNumTv.setText("选择："+selCount);
		}
	}

	public void refreshYbrwWtjSelView(boolean isSelAll) {
		if(isSelAll){
			iv_ybrw_sel.setSelected(true);
		}else{
			iv_ybrw_sel.setSelected(false);
		}
	}

}
