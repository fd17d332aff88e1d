/*
 * Shows and edits the media attached to one task polygon: a four-column thumbnail grid (medias)
 * and a full-screen pager (noTakePicMedias) that share the selected item in showMedia. initDatas
 * fills the grid from the local ConfigTaskDataManager, or from the passed-in list in online
 * preview, then adds drone results fetched on a worker thread; cloud media are merged on demand by
 * zoomCloudMedia. New media come from the capture activity, the picker or the system camera, whose
 * results reach onActivityResult directly or through ActivityResultReceiver. 3D drone results move
 * through download and unzip states that are persisted with update3DMediaInfos and redrawn by
 * updataAdapter. onCreateView must build the views and both adapters before initDatas runs.
 */
package com.garralin.cloudquery_leader.configtask.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.camera.ConfigTaskSelfCameraActivity;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BasePhotoFragment;
import com.garralin.cloudquery_leader.download.DownloadCallback;
import com.garralin.cloudquery_leader.download.HttpDownloader;
import com.garralin.cloudquery_leader.gallery.bean.FlyResult;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.help.AudioPermissionDialog;
import com.garralin.cloudquery_leader.nicevideoplayer.NiceVideoPlayer;
import com.garralin.cloudquery_leader.nicevideoplayer.TxVideoPlayerController;
import com.garralin.cloudquery_leader.nicevideoplayer.VideoPlayProgressListener;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.cloudquery_leader.photopicker.PhotoPickerActivity;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.IUnZipProgress;
import com.garralin.cloudquery_leader.util.ImgCompressUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.TimeUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.UAVutil;
import com.garralin.cloudquery_leader.util.ZipUtils;
import com.garralin.cloudquery_leader.view.ActionSheetDialog;
import com.garralin.cloudquery_leader.view.ViewPagerFix;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.github.chrisbanes.photoview.PhotoView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class ConfigZjdPhotoFragment extends BasePhotoFragment
{ 
	/**
	 * Field names looked up in the polygon's TaskField list; the constructor copies the matching
	 * values into tuBanKeyValue under these same keys, and F_ID's value is used as the gallery id
	 * everywhere below.
	 */
	private static final String F_ID = "f_id";//要素id
	private static final String F_SHAPE = "f_shape";
	private static final String F_SHAPE1 = "f_shape1";
	private static final String F_REQUESTID = "f_requestId";
	private static final String F_STATUS = "f_status";

	/**
	 * Shared by all instances; formats the cloud upload time shown under cloud thumbnails as
	 * yyyy-MM-dd.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	/**
	 * Forwards results that arrive as a broadcast into onActivityResult; registered in
	 * onCreateView and unregistered in onDestroyView.
	 */
	private ActivityResultReceiver activityResultReceiver;//activity回调
	private Context mContext;
	private View rootView;//根布局
	private RecyclerView mediasRecycler;
	private RelativeLayout showLayout;
	private PhotoView showImg;
	private ImageView leftImg;
	private ImageView rightImg;
	private ViewPagerFix viewImgVp;
	private PhotoPagerAdapter photoAdapter;//图片显示适配器
	private SingleTypeAdapter mediaAdapter;//照片列表适配器
	private final int REQUEST_PICK_IMAGE = 2;
	/**
	 * Request code for PhotoPickerActivity; the system camera uses the literal 31 and the capture
	 * activity uses TAKE_MEDIO.
	 */
	private final static int PHOTO_CODE = 111;
	/**
	 * Set by takepic before the camera starts and read back when request code 31 returns.
	 */
	private File tmpPicFile;
	private String saveDir;//保存图片的目录

	/**
	 * Compression threshold of 10 * 1024 * 1024 = 10485760 bytes for picked or camera images.
	 */
	private final int SIZE10M = 10 * 1024 * 1024;
	/**
	 * Grid items in display order; in local mode indexes 0 to 2 hold the three capture buttons,
	 * which is why new photos are inserted at index 3.
	 */
	private List<Media> medias = new ArrayList<>();
	private List<Media> photos = new ArrayList<>();//仅图片
	/**
	 * Pager items; a media's index here equals its pager position, so arrow clicks and
	 * onPageSelected both index into this list.
	 */
	private List<Media> noTakePicMedias = new ArrayList<>();//不包含添加图片的集合,用于左右切换图片显示
	private Media showMedia;//当前显示的图片
	/**
	 * Placeholder entries recognised by equals in the grid binder to pick their icon and click
	 * action; initRecycler and initDatas place takeMediaFw, takeMediaSfz and takeMediaZs at the
	 * head of medias in local mode.
	 */
	private Media takeMedia = new Media();//添加按钮
	private Media takeMediaAfter = new Media();//审批按钮
	private Media takeMediaFw = new Media();//房屋附图
	private Media takeMediaSfz = new Media();//身份证
	private Media takeMediaZs = new Media();//证书
	private Media takeMediaPlane = new Media();//无人机
	private Media mediaFlyResult = new Media();//无人机照片
	/**
	 * Rebuilt by setFlyResults on a worker thread and appended to medias on the UI thread; its
	 * size is passed to the capture activity as drone_num.
	 */
	private List<Media> mediaFlyResults = new ArrayList<>();//无人机照片
	private List<Media> onlineMedias = new ArrayList<>();//在线预览时的媒体文件
	private ProgressDialog mProgress;
	private SurveyApp mApp;
	/**
	 * Toggle entry for cloud media; its icon follows showCloud, and the drone refresh removes it
	 * from medias if present.
	 */
	private Media zoomCloudMedia = new Media();//云端媒体按钮
	/**
	 * Cloud media fetched once by zoomCloudMedia and kept after hiding, so a later show reuses
	 * them without another request.
	 */
	private List<Media> cloudMedias = new ArrayList<>();//云端媒体存放集合
	private boolean showCloud = false;//是否展示云端媒体
	/**
	 * Written on the delete worker thread and read in the UI-thread runnable it posts.
	 */
	private boolean bDel;//是否删除成功
	/**
	 * Passed to the data layer and survey logic, which append their error text to it; the text is
	 * shown in toasts after a failed call.
	 */
	private StringBuffer error = new StringBuffer();
	private ConfigTaskInfo taskInfo;//任务集
	/**
	 * Reported by checkChange; set after a capture, a delete or a type change, and cleared by
	 * resetChange.
	 */
	private boolean haveChange;
	private static final int TAKE_MEDIO = 10003;//展示拍照或视频录制界面
	private static final int SHOW_VIDEO = 10004;
	private ConfigTaskTuban tuban;//配置任务图斑
	private Map<String, String> tuBanKeyValue = new HashMap<>();//图斑属性表值
	private ConfigTaskDataManager dataManager;//数据库相关操作
	private ScrollLayout scrollLayout;
	private boolean mIsOnlinePreview;
	/**
	 * Kept from the last capture request so media created from picker or camera results get the
	 * same typetype.
	 */
	private int mTypetype;//点击的拍照类型值

	/**
	 * With this constructor tuban stays null, so initDatas loads nothing.
	 */
	public ConfigZjdPhotoFragment() {
	}

	@SuppressLint({"NewApi", "ValidFragment"})
	public ConfigZjdPhotoFragment(SurveyApp mApp,ScrollLayout scrollLayout, ConfigTaskInfo taskInfo, ConfigTaskTuban tuban, boolean bIsOnlinePreview, List<Media> onlineMedias) {
		this.mApp = mApp;
		this.taskInfo = taskInfo;
		this.tuban = tuban;
		this.onlineMedias = onlineMedias;

		// The task database file is the table name plus ".db" under the config task path, for
		// example table t1 gives CONFIG_TASK_PATH/t1.db.
		String dbPath = SurveyApp.CONFIG_TASK_PATH + File.separator + taskInfo.f_tablename + ".db";
		dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(getActivity(),dbPath, taskInfo.f_tablename,tuban.getTaskFields());

		List<TaskField> taskFields = tuban.getTaskFields();
		// Copies the five key fields into tuBanKeyValue; four values are cast to String, while
		// f_status goes through String.valueOf so a non-String value is stored as text instead of
		// failing the cast.
		tuBanKeyValue.clear();
		for (TaskField field : taskFields) {
			if(field.f_fieldname.equals(F_ID)){
				tuBanKeyValue.put(F_ID,field.getValue() == null ? null : (String)field.getValue());
			}else if(field.f_fieldname.equals(F_SHAPE)){
				tuBanKeyValue.put(F_SHAPE,field.getValue() == null ? null : (String)field.getValue());
			}else if(field.f_fieldname.equals(F_SHAPE1)){
				tuBanKeyValue.put(F_SHAPE1,field.getValue() == null ? null : ((String)field.getValue()));
			}else if(field.f_fieldname.equals(F_REQUESTID)){
				tuBanKeyValue.put(F_REQUESTID,field.getValue() == null ? null : ((String)field.getValue()));
			}else if(field.f_fieldname.equals(F_STATUS)){
				tuBanKeyValue.put(F_STATUS,field.getValue() == null ? null : String.valueOf(field.getValue()));
			}
		}

		this.scrollLayout = scrollLayout;
		this.mIsOnlinePreview = bIsOnlinePreview;
		// Per-polygon folder for imported images: CONFIG_TASK_PATH/media/<f_id>; it is created on
		// first use in onActivityResult.
		saveDir = SurveyApp.CONFIG_TASK_PATH + File.separator + "media" + File.separator + tuBanKeyValue.get(F_ID);		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order below matters: initDatas notifies mediaAdapter and sets a pager adapter on
		// viewImgVp, both of which the earlier init steps create.
		rootView = inflater.inflate(R.layout.fragment_set_media,  container,false);
		mContext = getActivity();

		registOnActivityResultReceiver();//注册activity回调

		initView();
		initRecycler();
		initPagerAdapter();
		initDatas();

		return rootView;
	}

	@Override
	public boolean checkChange() {
		return haveChange;
	}

	@Override
	public void resetChange() {
		haveChange = false;
	}

	/**
	 * 注册接收activity回调的广播
	 */
	private void registOnActivityResultReceiver() {
		// On API 33 and later the receiver must declare its export state; RECEIVER_NOT_EXPORTED
		// keeps broadcasts from other apps from reaching it.
		activityResultReceiver = new ActivityResultReceiver();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(activityResultReceiver, new IntentFilter("com.leader.activity_for_result"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(activityResultReceiver, new IntentFilter("com.leader.activity_for_result"));
		}
	}

	/**
	 * initView:(初始化View). <br/>
	 */
	private void initView() {
		mediasRecycler = rootView.findViewById(R.id.media_recycler);
		showLayout = rootView.findViewById(R.id.show_layout);
		showImg = rootView.findViewById(R.id.show_img);
		showImg.setEnabled(true);
		leftImg = rootView.findViewById(R.id.left_img);
		rightImg = rootView.findViewById(R.id.right_img);
		viewImgVp = rootView.findViewById(R.id.view_img_vp);
		viewImgVp.setSlide(false);

		leftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps to the previous pager item, for example from index 2 to 1; drone photos
				// and videos (type 5 and 7) hide the bottom edit actions, other media show them.
				int currentIndex = noTakePicMedias.indexOf(showMedia);
				if(currentIndex != 0 && currentIndex < noTakePicMedias.size()){
					showMedia = noTakePicMedias.get(-- currentIndex);
					int pagerCurrentIndex = noTakePicMedias.indexOf(showMedia);
					viewImgVp.setCurrentItem(pagerCurrentIndex);
					if(showMedia.getType()==5||showMedia.getType()==7){//无人机照片或视频不支持修改
						((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setBottomActionVisiable(false,false);
					}else{
						((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setBottomActionVisiable(true,true);
					}
				}
			}
		});
		rightImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the left arrow: moves one item forward unless showMedia is already the
				// last pager item or is not in the list.
				int currentIndex = noTakePicMedias.indexOf(showMedia);
				if(currentIndex != noTakePicMedias.size() - 1 && currentIndex >= 0){
					showMedia = noTakePicMedias.get(++ currentIndex);
					int pagerCurrentIndex = noTakePicMedias.indexOf(showMedia);
					viewImgVp.setCurrentItem(pagerCurrentIndex);
					if(showMedia.getType()==5||showMedia.getType()==7){//无人机照片或视频不支持修改
						((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setBottomActionVisiable(false,false);
					}else{
						((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setBottomActionVisiable(true,true);
					}
				}
			}
		});
	}

	/**
	 * initRecycler:(初始化展示照片列表). <br/>
	 */
	private void initRecycler() {
		// Each cell is forced square at a quarter of the screen width, for example 1080 px wide
		// gives 270 x 270 cells.
		mediasRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
		mediaAdapter = new SingleTypeAdapter<Media>(getActivity(),Media.class, R.layout.layout_media_item) {
			@Override
			protected void convert(ItemViewHolder holder, final Media media, int position) {
				//修改宽高
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((DensityUtil.getScreenWidth(getActivity()) / 4), (DensityUtil.getScreenWidth(getActivity()) / 4));
				holder.itemView.setLayoutParams(params);

				final ImageView thumb = (ImageView) holder.getView(R.id.thumb_img);
				ImageView playIcon = (ImageView) holder.getView(R.id.play_icon);

				//3D 展示
				final TextView mTxtState = (TextView) holder.getView(R.id.txt_state);
				final RelativeLayout mLayPrograssBar = (RelativeLayout) holder.getView(R.id.lay_progress_bar);
				final TextView mTxtPrograss = (TextView) holder.getView(R.id.txt_prograss);

				final LinearLayout mLayLoading = (LinearLayout) holder.getView(R.id.lay_loading);
				final ImageView mImgState = (ImageView) holder.getView(R.id.img_state);
				final TextView mTxtHelp = (TextView) holder.getView(R.id.txt_help);

				ImageView context_iv = (ImageView) holder.getView(R.id.context_iv);//云端标识
				TextView release_tv = (TextView) holder.getView(R.id.release_tv);//云端上传人
				TextView release_time_tv = (TextView) holder.getView(R.id.release_time_tv);//云端上传时间
				// Cloud media show a badge plus uploader name and upload time; local media hide
				// all three.
				if (media.isCloud()) {
					context_iv.setVisibility(View.VISIBLE);
					release_tv.setVisibility(View.VISIBLE);
					release_time_tv.setVisibility(View.VISIBLE);
				} else {
					context_iv.setVisibility(View.GONE);
					release_tv.setVisibility(View.GONE);
					release_time_tv.setVisibility(View.GONE);
				}

				// Only 3D drone results (type 4) show the state overlay; the branches follow the
				// state codes named in the inline comments, and every other type hides it.
				if(media.getType() == 4){//3d
					if(media.get_3DdataLoadState() == 99){//未下载
						mTxtState.setVisibility(View.VISIBLE);
					}else{
						if(media.get_3DdataLoadState() == 98) {//下载状态
							if (mLayPrograssBar.getVisibility() != View.VISIBLE) {
								mLayPrograssBar.setVisibility(View.VISIBLE);
							}
							// Guards the percentage against a zero total size, which is the value
							// before downLoadAndShow3D has read the content length.
							if (media.get_3DtotalSize() != 0) {
								mTxtPrograss.setText(((int) (100 * (media.get_3DdownSize() / media.get_3DtotalSize()))) + "%");
							} else {
								mTxtPrograss.setText("0%");
							}
							Glide.with(mContext).load(R.drawable.loading_icon).into(mImgState);
							mLayLoading.setVisibility(View.VISIBLE);
							mTxtHelp.setText("正在下载");
							// A media restored in state 98 carries the needs-progress flag from
							// setFlyResults; binding it cancels any download still running for
							// that URL and restarts it, and downLoadAndShow3D clears the flag
							// first so later rebinds do not restart again.
							mTxtState.setVisibility(View.GONE);

							//下载
							if (media.isFlyNeedProgrees()) {
								//取消可能仍在进行的下载
								HttpDownloader.cancel(media.get_3DdownLoadUrl());
								//开始下载
								downLoadAndShow3D(media);
							}
						}else if(media.get_3DdataLoadState() == 91){//暂停
							mLayPrograssBar.setVisibility(View.VISIBLE);
							mTxtPrograss.setText(media.get_3DtotalSize() != 0 ? (((int) (100 * (media.get_3DdownSize() / media.get_3DtotalSize()))) + "%") : "0%");
							mImgState.setImageResource(R.drawable.img_reset);
							mTxtHelp.setText("暂停下载");
						}else if(media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 96){//下载完成
							mLayPrograssBar.setVisibility(View.VISIBLE);
							mTxtPrograss.setText("下载完成");
							mLayLoading.setVisibility(View.GONE);
						}else if(media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 95){//下载完成 并且正在解压
							mLayPrograssBar.setVisibility(View.VISIBLE);
							mTxtPrograss.setText("正在解压");
							mLayLoading.setVisibility(View.GONE);
						}else if(media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 94){//解压完成
							mLayPrograssBar.setVisibility(View.VISIBLE);
							mTxtPrograss.setText("解压完成");
							mLayLoading.setVisibility(View.GONE);

							mLayPrograssBar.setVisibility(View.GONE);
							mTxtState.setVisibility(View.VISIBLE);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
								mTxtState.setBackground(mContext.getDrawable(R.drawable.rec_accent_light));
							} else {
								mTxtState.setBackgroundColor(getResources().getColor(R.color.accent_light));
							}
							mTxtState.setText("查看");
						}else if(media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 93){//解压错误
							mLayPrograssBar.setVisibility(View.VISIBLE);
							mTxtPrograss.setText("解压错误");
							mLayLoading.setVisibility(View.GONE);
						}else if(media.get_3DdataLoadState() == 92){//下载错误
							mLayPrograssBar.setVisibility(View.VISIBLE);
							mTxtPrograss.setText("下载错误");
							mLayLoading.setVisibility(View.GONE);
						}
					}
				}else{
					mLayPrograssBar.setVisibility(View.GONE);
					mTxtState.setVisibility(View.GONE);
				}

				// Each branch prepares a Glide request that is started at the end; the cloud
				// branch starts its own request, so the builder stays null there.
				RequestBuilder<Bitmap> isUAVMedia = null;
				if (media.equals(takeMedia)) {
					isUAVMedia = Glide.with(mContext).asBitmap().load(R.drawable.ic_take_picture);
				} else if (media.equals(takeMediaFw)) {
					isUAVMedia = Glide.with(mContext).asBitmap().load(R.drawable.ic_take_picture_fj);
				} else if (media.equals(takeMediaSfz)) {
					isUAVMedia = Glide.with(mContext).asBitmap().load(R.drawable.ic_take_picture_sfz);
				} else if (media.equals(takeMediaZs)) {
					isUAVMedia = Glide.with(mContext).asBitmap().load(R.drawable.ic_take_picture_zs);
				} else if (media.equals(takeMediaAfter)) {
					isUAVMedia = Glide.with(mContext).asBitmap().load(R.drawable.ic_put_after__check_media);
				} else if (media.equals(takeMediaPlane)) {
					isUAVMedia = Glide.with(mContext).asBitmap().load(R.drawable.ic_take_picture_plane).apply(new RequestOptions().centerCrop());
				} else {
					//展示视频
					if(media.getType() == 7){//无人机视频
						// Drone videos get a thumbnail from their view URL only in mp4 format; any
						// other format shows the failure image.
						if(media.getType() == 7 && "mp4".equals(media.getFlyFormat())) {
							isUAVMedia = Glide.with(mContext).asBitmap().load(media.getFlyViewUrl()).apply(new RequestOptions().placeholder(R.drawable.img_default_pic).centerCrop());
						}else{
							isUAVMedia = Glide.with(mContext).asBitmap().load(R.drawable.img_default_fail).apply(new RequestOptions().centerCrop());
						}
					}else if(media.getType() == 5 || media.getType() == 4 || !TextUtils.isEmpty(media.getFlyViewUrl())) {
						if(media.getType() == 5 && "jpg".equals(media.getFlyFormat())) {
							String serverPath = media.getFlyViewUrl();
							if(serverPath.contains("obs")){
								serverPath = serverPath + "?x-image-process=image/resize,m_fixed,h_100,w_100";
							}
							isUAVMedia = Glide.with(mContext).asBitmap().load(serverPath).apply(new RequestOptions().placeholder(R.drawable.img_default_pic).centerCrop());
						}else{
							isUAVMedia = Glide.with(mContext).asBitmap().load(R.drawable.img_default_fail).apply(new RequestOptions().centerCrop());
						}
					}else if(media.equals(zoomCloudMedia)){
						if(showCloud) {
							isUAVMedia = Glide.with(mContext).asBitmap().load(R.drawable.ic_put_up_cloud_media);
						}else{
							isUAVMedia = Glide.with(mContext).asBitmap().load(R.drawable.ic_get_down_cloud_media);
						}
					}else if(media.isCloud()){
						// Cloud thumbnails prefer the download URL and fall back to the server
						// path; photos whose path contains "obs" get a 100 px high resize query.
						String serverPath = TextUtils.isEmpty(media.getDownloadUrl()) ? media.getServerpath() : media.getDownloadUrl();
						if(media.getType() == 1 && serverPath.contains("obs")){
							serverPath = serverPath + "?x-image-process=image/resize,m_fixed,h_100";//拼接缩略图参数
						}
						Glide.with(mContext).asBitmap().load(serverPath).apply(new RequestOptions().centerCrop().placeholder(R.drawable.img_default_pic).error(R.drawable.img_default_fail)).into(thumb);
						release_tv.setText(media.getRname());
						release_time_tv.setText(TimeUtil.stampToDate(sdf, Long.valueOf(media.getTime())));
					}else {
						String url;
						// Source order for other media: the download URL in online preview, then
						// the local file, then the server path.
						if (mIsOnlinePreview) {//在线图斑
							url = media.getDownloadUrl();
							if (media.getType() == 1 && url.contains("obs")) {
								url += "?x-image-process=image/resize,m_fixed,h_100";//拼接缩略图参数
							}
						} else if (!TextUtils.isEmpty(media.getLocalPath())) {//本地图斑
							url = media.getLocalPath();
						} else {
							url = media.getServerpath();
							if (media.getType() == 1 && url.contains("obs")) {
								url += "?x-image-process=image/resize,m_fixed,h_100";//拼接缩略图参数
							}
						}
						isUAVMedia = Glide.with(mContext).asBitmap().load(url).apply(new RequestOptions().centerCrop().placeholder(R.drawable.img_default_pic).error(R.drawable.img_default_fail));
					}
				}
				if (isUAVMedia != null) {//云端媒体已直接加载
					isUAVMedia.into(thumb);
				}
				// The play overlay marks local videos (type 2) and drone videos (type 7).
				if (media.getType() == 2 || media.getType() == 7) {
					playIcon.setVisibility(View.VISIBLE);
				} else {
					playIcon.setVisibility(View.GONE);
				}

				ImageView typeIcon = (ImageView) holder.getView(R.id.type_icon);
				// The category badge applies to photos, videos and drone photos but never to a
				// capture button; typetype 0 hides it and unlisted values leave it visible with
				// whatever image it last held.
				if ((media.getType() == 1 || media.getType() == 2 || media.getType() == 5) && !media.equals(takeMedia) && !media.equals(takeMediaFw) && !media.equals(takeMediaSfz) && !media.equals(takeMediaZs) && !media.equals(takeMediaPlane) && !media.equals(takeMediaAfter)) {
					typeIcon.setVisibility(View.VISIBLE);
					switch (media.getTypeType()) {
						case 0://没有分类
							typeIcon.setVisibility(View.GONE);
							break;
						case 101:
							Glide.with(mContext).load(R.drawable.img_house_video).into(typeIcon);
							break;
						case 102:
							Glide.with(mContext).load(R.drawable.img_house_pic).into(typeIcon);
							break;
						case 205://身份证
							Glide.with(mContext).load(R.drawable.img_sfz).into(typeIcon);
							break;
						case 204://证书
							Glide.with(mContext).load(R.drawable.img_zs).into(typeIcon);
							break;
						case 201://房屋附图
							Glide.with(mContext).load(R.drawable.img_fw).into(typeIcon);
							break;
						default:
							break;
					}
				} else {
					typeIcon.setVisibility(View.GONE);
				}

				thumb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Capture buttons pass their typetype to takeMedias: 201, 205, 204 and
						// 102, or 0 for the generic add button, which makes takeCamera omit the
						// f_type_type extra.
						if (media.equals(takeMedia)) {
							//add
							takeMedias(0);
						} else if (media.equals(takeMediaFw)) {
							//房屋附图
							takeMedias(201);
						} else if (media.equals(takeMediaSfz)) {
							//身份证
							takeMedias(205);
						} else if (media.equals(takeMediaZs)) {
							//证书
							takeMedias(204);
						} else if (media.equals(takeMediaAfter)) {
							//审核/审批
							takeMedias(102);
						} else if (media.equals(takeMediaPlane)) {
							//无人机采集
							String tbbh = "";
							// Reads the polygon number from f_tbbh for the drone call; it stays
							// empty when the field is missing, and a null value becomes the text
							// "null".
							List<TaskField> fields = tuban.getTaskFields();
							for (TaskField field : fields) {
								if (field.f_fieldname.equals("f_tbbh")) {
									tbbh = String.valueOf(field.getValue());//图斑编号
									break;
								}
							}
							// f_shape1 is preferred as the geometry, with f_shape used when
							// f_shape1 is empty.
							UAVutil.callUAV(mContext,tuBanKeyValue.get(F_ID),TextUtils.isEmpty(tuBanKeyValue.get(F_SHAPE1)) ? tuBanKeyValue.get(F_SHAPE) : tuBanKeyValue.get(F_SHAPE1),null,tbbh,null);
						} else if (!TextUtils.isEmpty(media.getFlyViewUrl()) && TextUtils.isEmpty(media.get_3DdownLoadUrl()) && "osgb".equals(media.getFlyFormat())) {//无人机3dOsgb
							// An osgb drone result with a view URL but no download URL is opened
							// by an external ACTION_VIEW handler instead of being downloaded.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(media.getFlyViewUrl()));
							startActivity(intent);
						} else if (media.getType() == 4 && !TextUtils.isEmpty(media.get_3DdownLoadUrl())) {//无人机3d成果
							// Taps move the 3D state on: downloading pauses by cancelling, not
							// started, paused or failed starts a download, unpacked opens the 3D
							// view, unpacking shows a wait toast, and an unzip error retries the
							// unpack.
							if(media.get_3DdataLoadState() == 98){//下载中->暂停
								//暂停下载
								HttpDownloader.cancel(media.get_3DdownLoadUrl());
								media.set_3DdataLoadState(91);
								updataAdapter(media);
							}else if(media.get_3DdataLoadState() == 99 || media.get_3DdataLoadState() == 91 || media.get_3DdataLoadState() == 92){//未下载、暂停或下载错误->下载
								// The dialog is created once and shared with the cloud load; the
								// download callbacks dismiss it on first progress or on error.
								if(mProgress == null){
									mProgress = new ProgressDialog(mContext);
									mProgress.setCanceledOnTouchOutside(false);
									mProgress.setCancelable(false);
								}
								mProgress.setTitle("请稍后..");
								mProgress.show();
								//开始下载
								downLoadAndShow3D(media);
							}else if(media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 94){//下载完成->解压完成->展示
								((MainActivity)getActivity()).pageManager.getConfigTaskTubanDetailMgr().hiddenLayout();
								((MainActivity)getActivity()).pageManager.get3DTitleShowMgr().showLayout(media,!TextUtils.isEmpty(tuBanKeyValue.get(F_SHAPE1)) ? tuBanKeyValue.get(F_SHAPE1) : tuBanKeyValue.get(F_SHAPE));
							}else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 95){//正在解压
								ToastUtil.showMsg(mContext,"正在解压,请稍后...");
							}else if (media.get_3DdataLoadState() == 97 && media.get_3DzipState() == 93){//解压错误
								//解压
								Observable.just(media)
										.map(new Function<Media, File>() {
											@Override
											public File apply(Media media) {
												// Retries unpacking the already downloaded <id>.rar
												// into a folder named after the media id; the map
												// checks the zip state right after unZipFile
												// returns, and its null result is delivered as an
												// error in RxJava 2, which shows the unzip-error
												// toast.
												File zipFile = new File(SurveyApp._3DTITLE_PATH, media.getId() + ".rar");
												File destFile = new File(SurveyApp._3DTITLE_PATH + File.separator + media.getId());
												unZipFile(zipFile,destFile,media);
												if (media.get_3DzipState() == 94) {
													return destFile;
												} else {
													return null;
												}
											}
										})
										.compose(RxJavaUtil.<File>transformerToMain())
										.subscribe(new Consumer<File>() {
											@Override
											public void accept(File file) throws Exception {
												if (file.exists()) {
													ToastUtil.showMsg(mContext,"可以展示");
												}
											}
										}, new Consumer<Throwable>() {
											@Override
											public void accept(Throwable throwable) throws Exception {
												ToastUtil.showMsg(mContext,"解压错误");
											}
										});
							}


						} else if(media.equals(zoomCloudMedia)){//云端媒体按钮
							// Passing the negation of showCloud makes the same button alternately
							// show and hide cloud media.
							zoomCloudMedia(!showCloud);
						}else {
							// Any other item opens the pager view: the grid is hidden and the
							// pager is moved to the item's index in noTakePicMedias.
							mediasRecycler.setVisibility(View.GONE);
							showLayout.setVisibility(View.VISIBLE);
							int i = 0;
							boolean found = false;
							for (i = 0; i < noTakePicMedias.size(); i++) {
								if (noTakePicMedias.get(i).equals(media)) {
									if (viewImgVp != null) {
										viewImgVp.setCurrentItem(i);
										found = true;
									}
									break;
								}
							}
							// An item missing from the pager list is treated as index 0 for the
							// arrow logic below.
							if (!found) {//未定位到时按第一项处理
								i = 0;
							}
							onScrollChange();
							showMedia = media;
							// Arrows follow the index; with a single item both conditions hold and
							// both arrows end hidden.
							if (i == 0) {
								leftImg.setVisibility(View.GONE);
								rightImg.setVisibility(View.VISIBLE);
							}
							if (i == noTakePicMedias.size() - 1) {
								leftImg.setVisibility(View.VISIBLE);
								rightImg.setVisibility(View.GONE);
								if (i == 0) {
									leftImg.setVisibility(View.GONE);
								}
							}
							// The full view uses the download URL in online preview, the local
							// file for non-drone media, the view URL for drone photos, otherwise
							// the server path; "obs" photo paths get a 200 px high resize query.
							String serverPath = null;
							if (mIsOnlinePreview) {//在线预览
								serverPath = media.getDownloadUrl();
								if (media.getType() == 1 && serverPath.contains("obs")) {
									serverPath += "?x-image-process=image/resize,m_fixed,h_200";//拼接缩略图参数
								}
							} else if (media.getType() != 5 && !TextUtils.isEmpty(media.getLocalPath())) {//本地
								serverPath = media.getLocalPath();
							} else if (media.getType() == 5 && !TextUtils.isEmpty(media.getFlyViewUrl())) {//无人机
								serverPath = media.getFlyViewUrl();
							} else {
								serverPath = media.getServerpath();
								if (media.getType() == 1 && serverPath.contains("obs")) {
									serverPath += "?x-image-process=image/resize,m_fixed,h_200";//拼接缩略图参数
								}
							}
							Glide.with(getActivity()).load(serverPath).apply(new RequestOptions().placeholder(R.drawable.img_default_pic).error(R.drawable.img_default_fail)).into(showImg);
							((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setSnapSaveBtVisiable(false);
							((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setArrowMSEL(media.getId());
							if (showMedia.getType() == 5||showMedia.getType() == 7) {//无人机照片/视频不支持修改/保存/删除
								((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setBottomActionVisiable(false, false);
							} else {
								((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setBottomActionVisiable(true, true);
							}
						}
					}
				});
			}
		};
		// The contains checks keep the buttons from being added twice, since initDatas also puts
		// them at the head of medias.
		if (!mIsOnlinePreview) {
			if(!medias.contains(takeMediaFw)){
				medias.add(takeMediaFw);
			}
			if(!medias.contains(takeMediaSfz)){
				medias.add(takeMediaSfz);
			}
			if(!medias.contains(takeMediaZs)){
				medias.add(takeMediaZs);
			}
		}
		mediaAdapter.setItems(medias);
		mediasRecycler.setAdapter(mediaAdapter);
	}



	/**
	 * initPagerAdapter:(初始化照片展示界面adapter). <br/>
	 */
	private void initPagerAdapter() {
		// The page-change listener is attached to viewImgVp, so it keeps working after initDatas
		// swaps in a new adapter.
		if (photoAdapter == null) {
			photoAdapter = new PhotoPagerAdapter(noTakePicMedias);
			viewImgVp.setAdapter(photoAdapter);
			viewImgVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					// position indexes noTakePicMedias, the list the pager adapter reads.
					showMedia = noTakePicMedias.get(position);
					Log.i("haha", "onPageSelected: " + showMedia.getId());
					((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setArrowMSEL(showMedia.getId());
					if (showMedia.getType() == 5 || showMedia.getType() == 7) {//无人机照片/视频
						((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setBottomActionVisiable(false, false);
					} else {
						((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setBottomActionVisiable(true, true);
					}
					// Position 0 hides the left arrow and the last position hides the right one;
					// with one item, position 0 wins and the right arrow stays visible.
					if (position == 0) {
						leftImg.setVisibility(View.GONE);
						rightImg.setVisibility(View.VISIBLE);
					} else if (position == noTakePicMedias.size() - 1) {
						rightImg.setVisibility(View.GONE);
						leftImg.setVisibility(View.VISIBLE);
					} else {
						leftImg.setVisibility(View.VISIBLE);
						rightImg.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
		}
	}

	/**
	 * initDatas:(初始化数据). <br/>
	 */
	private void initDatas() {
		// Rebuilds all three lists from scratch, so it is safe to call again after a capture or
		// through refreshDatas.
		if (tuban != null) {
			medias.clear();
			noTakePicMedias.clear();
			photos.clear();

            // Online preview uses the list given to the constructor and keeps only photos (type 1)
            // and videos (type 2).
            if(mIsOnlinePreview) {
                if (CollectionUtil.isNotEmpty(onlineMedias)) {
                    for (Media media : onlineMedias) {
                        if (media.getType() == 1 || media.getType() == 2) {
                            medias.add(media);
                            noTakePicMedias.add(media);
                            if (media.getType() == 1) {
                                photos.add(media);
                            }
                        }
                    }
                }
            } else {
				// Local mode loads this polygon's media of typetype 201, 204 or 205, newest first;
				// a null result means the query failed and the error text is shown.
				List<Media> mediaList = dataManager.selectMedias("f_galleryid=? and (f_typetype=? or f_typetype=? or f_typetype=?)", new String[]{tuBanKeyValue.get(F_ID),String.valueOf(201),String.valueOf(204),String.valueOf(205)}, "order by f_time desc", null, error);
				if (mediaList == null) {
					ToastUtil.showMsg(mContext, error.toString());
				}

				if (mediaList != null) {
					for (Media media : mediaList) {
						if (media.getType() == 1 || media.getType() == 2) {
							medias.add(media);
							noTakePicMedias.add(media);
							if (media.getType() == 1) {
								photos.add(media);
							}
						}
					}
				}
			}

			// The three capture buttons go to indexes 0 to 2 ahead of the loaded media.
			if (!mIsOnlinePreview) {
				medias.add(0, takeMediaFw);
				medias.add(1, takeMediaSfz);
				medias.add(2, takeMediaZs);
			}

			mediaAdapter.notifyDataSetChanged();

			// The new adapter reads noTakePicMedias directly, so later appends only need
			// notifyDataSetChanged.
			photoAdapter = new PhotoPagerAdapter(noTakePicMedias);
			viewImgVp.setAdapter(photoAdapter);

			if (!mIsOnlinePreview) {
				//刷新无人机照片
				ThreadUtil.runOnSubThreadC(new Runnable() {
					@Override
					public void run() {
						final String galleryId = tuBanKeyValue.get(F_ID);
						List<FlyResult> results = new ArrayList<>();
						// On a successful fetch the cached 2D drone records are deleted and
						// rebuilt by setFlyResults; an empty result also clears the cached 3D
						// records.
						if (mApp.getSurveyLogic().getFlyResultsByGalleryId(galleryId, results, error)) {
							//删除缓存,重新插入
							dataManager.deleteFly2DMediaInfos(tuBanKeyValue.get(F_ID), error);
							if(CollectionUtil.isEmpty(results)) {//同步无人机时清空无人机3D信息
								dataManager.delete3DMediaInfos(tuBanKeyValue.get(F_ID), error);
							}
							setFlyResults(results);

							ThreadUtil.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Every drone media goes to the grid, but only jpg results
									// that are not 3D and mp4 results go to the pager; each one is
									// also passed to showMediaLayer.
									for (int i = 0; i < mediaFlyResults.size(); i++) {
										medias.add(mediaFlyResults.get(i));
										Media media = mediaFlyResults.get(i);
										if (!TextUtils.isEmpty(media.getFlyViewUrl()) && "jpg".equals(media.getFlyFormat()) && media.getType() != 4) {//照片
											noTakePicMedias.add(media);
										}
										if (!TextUtils.isEmpty(media.getFlyViewUrl()) && "mp4".equals(media.getFlyFormat())) {//视频
											noTakePicMedias.add(media);
										}

										((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().showMediaLayer(media);
									}
									if (medias.contains(zoomCloudMedia)) {
										medias.remove(zoomCloudMedia);
									}
									mediaAdapter.notifyDataSetChanged();
									photoAdapter.notifyDataSetChanged();
								}
							});
						} else  {
							// If the fetch fails, cached drone photos (type 5) and 3D results
							// (type 4) are read from the database instead, and only the photos go
							// to the pager.
							final List<Media> mediaList = dataManager.selectMedias("f_galleryid=?", new String[]{tuBanKeyValue.get(F_ID)}, "order by f_time desc", null, error);
							ThreadUtil.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (mediaList != null) {
										for (Media media : mediaList) {
											if (media.getType() == 5) {//无人机照片
												medias.add(media);
												noTakePicMedias.add(media);
											} else if (media.getType() == 4) {//无人机3d成果
												medias.add(media);
											}
										}
									}
									if (medias.contains(zoomCloudMedia)) {
										medias.remove(zoomCloudMedia);
									}
									mediaAdapter.notifyDataSetChanged();
									photoAdapter.notifyDataSetChanged();
								}
							});
						}

					}
				});

			}
		}
	}

	/**
	 * takeMedias:(启动拍照或者录制视频界面). <br/>
	 * @param typetype 绑定页面媒体类型标识
	 */
	@Permission(requestCode = 122, value = {Manifest.permission.CAMERA})
	private void takeMedias(int typetype) {
		// Needs CAMERA through the permission annotation with request code 122, then chains to the
		// RECORD_AUDIO step; onTakeMediaPermissionCancel handles a denial of code 122.
		getAudioPermission(typetype);
	}

	@PermissionCancel(rquestCode = 122)
	public void onTakeMediaPermissionCancel(){
		ToastUtil.showMsg(mContext, "请在设置中打开拍照权限，否则该功能无法使用！");
	}

	@PermissionCancel(rquestCode = 12)
	public void videoCancel(){
		ToastUtil.showMsg(mContext, "请打开该权限,否则无法进行录制视频!");
	}

	@Permission(requestCode = 12, value = {Manifest.permission.RECORD_AUDIO})
	public void getAudioPermission(int typetype) {
		mTypetype=typetype;
		// ID card (205) and certificate (204) captures first show AudioPermissionDialog, and the
		// camera opens only when the user agrees; other types open it directly.
		if(mTypetype==204||mTypetype==205){
			AudioPermissionDialog mAudioPermissionDialog=new AudioPermissionDialog(mContext, 0);
			mAudioPermissionDialog.setCallback(new AudioPermissionDialog.Callback() {
				@Override
				public void onAgreeClick(AudioPermissionDialog dialog) {
					//拍摄
					dialog.dismiss();
					takeCamera(mTypetype);
				}

				@Override
				public void onCloseClick(AudioPermissionDialog dialog) {
					dialog.dismiss();

				}
			});
			mAudioPermissionDialog.show();
		}else{
			takeCamera(typetype);
		}
	}

	/**
	 * 启动拍照
	 */
	final void takeCamera(int typetype){
		// The capture activity gets the task path, the gallery id, the map type, the task and the
		// drone count, and answers with request code TAKE_MEDIO.
		Intent intent = new Intent(getActivity(), ConfigTaskSelfCameraActivity.class);
		intent.putExtra("gallery_dir", SurveyApp.CONFIG_TASK_PATH);
		intent.putExtra("isRecordMode",false);
		intent.putExtra("gallery_id", tuBanKeyValue.get(F_ID));
		intent.putExtra("map_type", ((MainActivity) getActivity()).getMapType());
		intent.putExtra("taskinfo", taskInfo);
		intent.putExtra("drone_num", mediaFlyResults.size());
		intent.putExtra("request_code", TAKE_MEDIO);
		if (typetype != 0) {
			intent.putExtra("f_type_type", typetype);
		}
		startActivityForResult(intent, TAKE_MEDIO);
	}

	/**
	 * onBackPhotoClick:(返回按钮监听). <br/>
	 */
	@Override
	public void onBackPhotoClick() {
		// Returns from the pager to the grid and clears the highlighted selection on the map page.
		mediasRecycler.setVisibility(View.VISIBLE);
		showLayout.setVisibility(View.GONE);

		((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setSnapSaveBtVisiable(true);
		((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setArrowMSEL("");
	}

	/**
	 * onChangePhotoClick:(修改图片分类监听). <br/>
	 */

	public void onChangePhotoClick() {
		// Drone photos and videos cannot be retyped, and cloud media may be retyped only by the
		// user whose saved name matches the uploader name.
		if (showMedia != null) {
			if (showMedia.getType() == 5) {//无人机照片不支持修改
				ToastUtil.showMsg(mContext, "无人机照片不支持修改!");
				return;
			}
			if (showMedia.getType() == 7) {//无人机视频不支持修改
				ToastUtil.showMsg(mContext, "无人机视频不支持修改!");
				return;
			}
			if (showMedia.isCloud() && !(((String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "")).equals(showMedia.getRname()))) {
				ToastUtil.showMsg(mContext, "不能修改其他人在云端的照片!");
				return;
			}
		}
		// The options leave out the current typetype, so a 205 photo is offered 203, 202 and 204.
		List<SelectBean> beans = new ArrayList<>();
		beans.clear();
		if(showMedia.getTypeType() != 203){
			beans.add(new SelectBean(203, "房屋附图", false));
		}
		if(showMedia.getTypeType() != 202){
			beans.add(new SelectBean(202, "宗地附图", false));
		}
		if(showMedia.getTypeType() != 205){
			beans.add(new SelectBean(205, "身份证照片", false));
		}
		if(showMedia.getTypeType() != 204){
			beans.add(new SelectBean(204, "证书照片", false));
		}


		final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity());
		actionSheetDialog.prepare();
		actionSheetDialog.setCanceledOnTouchOutside(true);
		actionSheetDialog.setCancelable(true);
		actionSheetDialog.setTitle("请选择类型");
		for (int i = 0; i < beans.size(); i++) {
			actionSheetDialog.addSheetItem(beans.get(i).name, beans.get(i).id, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.SheetItemClickListener() {
				@Override
				public void onClick(ActionSheetDialog.SheetItem item) {
					// Stores the new typetype by media id; after a change to 202 or 203 the media
					// leaves the grid, cloud and photo lists and the view returns to the grid.
					showMedia.setTypeType(item.type);
					dataManager.updateMediaTypetype(showMedia.getTypeType() ," f_id = ? ",new String[]{showMedia.getId()});
					haveChange = true;
					ToastUtil.showMsgInCenterLong(mContext, "修改成功！");
					if(showMedia.getTypeType() == 202 || showMedia.getTypeType() == 203){
						medias.remove(showMedia);
						cloudMedias.remove(showMedia);
						photos.remove(showMedia);
						showMedia = null;
						mediaAdapter.notifyDataSetChanged();
						mediasRecycler.setVisibility(View.VISIBLE);
						showLayout.setVisibility(View.GONE);
					}else {
						mediaAdapter.notifyDataSetChanged();
					}
				}
			});
		}
		actionSheetDialog.show();
	}

	/**
	 * One option in the retype sheet: a typetype value and its label.
	 */
	public class SelectBean{

		public int id;
		public String name;
		public boolean isSelect;

		public SelectBean(int id, String name, boolean isSelect) {
			this.id = id;
			this.name = name;
			this.isSelect = isSelect;
		}
	}


	/**
	 * onDestroyView:(页面即将被销毁回调监听:取消注册广播). <br/>
	 */
	@Override
	public void onDestroyView() {
		// Unregisters the receiver registered in onCreateView so it does not outlive this view.
		super.onDestroyView();
		if (activityResultReceiver != null)
			getActivity().unregisterReceiver(activityResultReceiver);
	}

	/**
	 * onDelPhotoClick:(删除图片监听:云端照片在服务器删除,本地照片在本地数据库删除,并从界面移除). <br/>
	 */
	@Override
	public void onDelPhotoClick() {
		// Drone photos cannot be deleted, and cloud media can be deleted only by the user whose
		// saved name matches the uploader name.
		if (showMedia != null) {
			if (showMedia.getType() == 5) {//无人机照片不支持删除
				ToastUtil.showMsg(mContext, "无人机照片不支持删除!");
				return;
			}
			if (showMedia.isCloud() && !(((String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "")).equals(showMedia.getRname()))) {
				ToastUtil.showMsg(mContext, "不能删除其他人在云端的照片!");
				return;
			}
		}
		final TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, "确定删除吗？", 2);
		dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
			@Override
			public void onPositiveClick(TitleMessageDialog dialog) {
				dialog.dismiss();
				if (showMedia != null) {
					// Cloud media are deleted through the survey logic and report its result;
					// local rows are deleted by media id and gallery id, and that path always
					// counts as success.
					ThreadUtil.runOnSubThreadC(new Runnable() {
						@Override
						public void run() {
							if (showMedia.isCloud()) {
								bDel = mApp.getSurveyLogic().deleteCloudMediaById(showMedia.getId(), error);
							} else {
								String whereClause = "f_id = ? and f_galleryid =?";
								String[] whereArgs = {showMedia.getId(), tuBanKeyValue.get(F_ID)};
								dataManager.deleteMedia(whereClause, whereArgs);
								bDel = true;
							}
							ThreadUtil.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (!bDel) {
										Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
									} else {
										// On success the media leaves the grid, cloud and photo
										// lists, the grid is shown again, and the map layers and
										// navigation icon are refreshed.
										medias.remove(showMedia);
										cloudMedias.remove(showMedia);
										photos.remove(showMedia);
										showMedia = null;
										mediaAdapter.notifyDataSetChanged();
										mediasRecycler.setVisibility(View.VISIBLE);
										showLayout.setVisibility(View.GONE);

										((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setSnapSaveBtVisiable(true);
										haveChange = true;
										((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().refreshLayerDatas(false);
										((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().refreshNavIcon();
									}
								}
							});
						}
					});
				}

			}

			@Override
			public void onNegativeClick(TitleMessageDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
		// The size is applied after show, giving 85% of the width and 22% of the height.
		dialog.setSize(0.85, 0.22);
	}

	/**
	 * onSavePhotoClick:(保存图片监听:复制到本地媒体保存目录). <br/>
	 */
	@Override
	public void onSavePhotoClick() {
		// Drone and cloud media cannot be saved; a local file that exists is copied under its own
		// name into SAVE_MEDIAS_PATH, and a media-scan broadcast announces the copy.
		if (showMedia != null) {
			if (showMedia.getType() == 5) {//无人机照片不支持保存
				ToastUtil.showMsg(mContext, "无人机照片不支持保存本地!");
				return;
			}
			if (showMedia.isCloud()) {//云端照片不支持保存
				ToastUtil.showMsg(mContext, "云端照片不支持保存!");
				return;
			}
			try {
				if (!TextUtils.isEmpty(showMedia.getLocalPath())) {
					File saveMedia = new File(showMedia.getLocalPath());
					if(saveMedia.exists()){
						String toastMsg;
						if(FileUtil.copyFile(saveMedia.getParent(),saveMedia.getName(),SurveyApp.SAVE_MEDIAS_PATH, saveMedia.getName(), null,error)){
							getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(SurveyApp.SAVE_MEDIAS_PATH, saveMedia.getName()))));
							toastMsg = "保存成功！";
						}else{
							toastMsg = "保存失败：" + error;
						}
						ToastUtil.showMsg(mContext, toastMsg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, "保存出错", Toast.LENGTH_SHORT).show();

			}
		}
	}

	@Override
	public void onScrollChange() {
		// A closed panel lets the full view fill its parent; an open one limits its height to
		// exitOffset minus maxOffset, for example 1500 - 300 = 1200 px; other states leave it
		// unchanged.
		if (scrollLayout != null && showLayout != null) {
			if (scrollLayout.getCurrentStatus() == ScrollLayout.Status.CLOSED) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) showLayout.getLayoutParams();
				lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
				showLayout.setLayoutParams(lp);
			} else if (scrollLayout.getCurrentStatus() == ScrollLayout.Status.OPENED) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) showLayout.getLayoutParams();
				lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				lp.height = scrollLayout.exitOffset - scrollLayout.maxOffset;
				showLayout.setLayoutParams(lp);
			}
		}
	}

	class ActivityResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// -9876 marks a missing extra; the result is forwarded only when both codes are
			// present.
			int requestCode = intent.getIntExtra("request_code", -9876);
			int resultCode = intent.getIntExtra("result_code", -9876);
			if (requestCode != -9876 && resultCode != -9876) {
				onActivityResult(requestCode, resultCode, intent);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A capture result with isAdd (true when absent) reloads the lists from the database and
		// refreshes the map layers and navigation icon.
		if (requestCode == TAKE_MEDIO) {
			if (resultCode == Activity.RESULT_OK && intent != null) {
				boolean isAdd = intent.getBooleanExtra("isAdd", true);
				if (isAdd) {//拍摄照片
					haveChange = true;
					initDatas();
					((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().refreshLayerDatas(true);
					((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().refreshNavIcon();
				}
			}
		} else if (requestCode == SHOW_VIDEO) {
			if (resultCode == Activity.RESULT_OK && intent != null) {
				// A video viewer result with isDel runs the normal delete flow for showMedia,
				// confirmation dialog included.
				boolean isDel = intent.getBooleanExtra("isDel", false);
				if (isDel) {
					haveChange = true;
					onDelPhotoClick();
				}
			}
		} else if (requestCode == PHOTO_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				// Each picked file is copied into saveDir only if no file of that name exists
				// there, so an earlier copy with the same name is reused.
				List<String> paths = intent.getStringArrayListExtra("picker_result");

				if (paths != null) {
					for (String path : paths) {
						File srcFile = new File(path);
						if (srcFile.exists()) {
							File saveDirFile = new File(saveDir);
							if(!saveDirFile.exists()) {
								saveDirFile.mkdirs();
							}
							String savePath = saveDir + File.separator + srcFile.getName();
							File saveFile = new File(savePath);
							if (!saveFile.exists()) {
								try {
									saveFile.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
								}
								FileUtil.copyFile(path, savePath);
							}
							int quality = 40;//图片质量
							long lastLength = Long.MAX_VALUE;
							// Recompresses at quality 40 while the file is at least 10485760 bytes
							// and still shrinking, so the loop ends once a pass no longer reduces
							// the size.
							while (saveFile.length() >= SIZE10M && saveFile.length() < lastLength) {
								lastLength = saveFile.length();
								ImgCompressUtil.qualityCompress(BitmapFactory.decodeFile(savePath), saveFile, quality);
							}
							Media media = new Media();
							media.setId(UUID.randomUUID().toString());
							media.setGalleryOrDailyTaskId(tuBanKeyValue.get(F_ID));
							media.setLocalPath(savePath);
							media.setTime(String.valueOf(System.currentTimeMillis()));
							media.setType(1);
							// The server path follows media/<user
							// id>/<f_id>/<time>/<type>/<uuid>.jpg, with type always 1 here.
							media.setServerpath(String.format(Locale.getDefault(), "media/%s/%s/%s/%s/%s.%s", mApp.getUserID(), tuBanKeyValue.get(F_ID), media.getTime(), media.getType(), media.getId(), "jpg"));
							media.setTypeType(mTypetype);

							dataManager.insertMedia(media, error);
							// Index 3 puts the new photo right after the three capture buttons at
							// the head of medias.
							medias.add(3, media);
						}
					}

					if (mediaAdapter != null) {
						mediaAdapter.notifyDataSetChanged();
					}
				}
			}
		} else if (requestCode == 31) {
			// Handles the system camera started by takepic, copying tmpPicFile into saveDir and
			// registering it like a picked image.
			if (resultCode == Activity.RESULT_OK) {
				File saveDirFile = new File(saveDir);
				if(!saveDirFile.exists()) {
					saveDirFile.mkdirs();
				}
				String savePath = saveDir + File.separator + tmpPicFile.getName();
				File saveFile = new File(savePath);
				if (!saveFile.exists()) {
					try {
						saveFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					FileUtil.copyFile(tmpPicFile.getPath(), savePath);
				}
				int quality = 40;//图片质量

				long lastLength = Long.MAX_VALUE;
				while (saveFile.length() >= SIZE10M && saveFile.length() < lastLength) {
					lastLength = saveFile.length();
					ImgCompressUtil.qualityCompress(BitmapFactory.decodeFile(savePath), saveFile, quality);
				}
				Media media = new Media();
				media.setId(UUID.randomUUID().toString());
				media.setGalleryOrDailyTaskId(tuBanKeyValue.get(F_ID));
				media.setLocalPath(savePath);
				media.setTime(String.valueOf(System.currentTimeMillis()));
				media.setType(1);
				media.setServerpath(String.format(Locale.getDefault(), "media/%s/%s/%s/%s/%s.%s", mApp.getUserID(), tuBanKeyValue.get(F_ID), media.getTime(), media.getType(), media.getId(), "jpg"));
				media.setTypeType(mTypetype);

				dataManager.insertMedia(media, error);
				medias.add(3, media);

				if (mediaAdapter != null) {
					mediaAdapter.notifyDataSetChanged();
				}
			}
		}
		// Forwards every result to the base class after local handling.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Lets the host reload the lists, for example after data changes elsewhere.
	 */
	public void refreshDatas() {
		initDatas();
	}

	/**
	 * select:(从相册选择单张图片). <br/>
	 */
	public void select() {
		// Opens the picker without a camera entry and in single-select mode; paths come back under
		// picker_result with PHOTO_CODE.
		Intent intent = new Intent(mContext, PhotoPickerActivity.class);
		intent.putExtra("is_show_camera", false);
		intent.putExtra("select_mode", 1);
		startActivityForResult(intent, PHOTO_CODE);
	}

	/**
	 * 调起系统相机拍照
	 * 拍照完成后在onActivityResult回调部分处理后续逻辑
	 */
	public void takepic() {
		// Checks that some app handles ACTION_IMAGE_CAPTURE before creating the output file, and
		// toasts otherwise.
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (cameraIntent.resolveActivity(mContext.getPackageManager()) != null) {
			tmpPicFile = FileUtil.createFile(mContext, System.currentTimeMillis() + ".jpg");
			Uri uri = Uri.fromFile(tmpPicFile);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(cameraIntent, 31);
		} else {
			ToastUtil.showMsg(mContext, R.string.have_no_camera_app);
		}
	}

	/**
	 * zoomCloudMedia:(展现或者隐藏云端图片). <br/>
	 */
	public synchronized void zoomCloudMedia(boolean isZoomOut){
		// Online preview has no cloud toggle.
		if(mIsOnlinePreview){
			return;
		}
		// Hiding removes cloud media from the grid but keeps cloudMedias, so the next show uses
		// the cached list without a request.
		if(!isZoomOut){
			medias.removeAll(cloudMedias);
			showCloud = false;
			mediaAdapter.notifyDataSetChanged();
			photoAdapter.notifyDataSetChanged();
		}else{
			// The first show needs an online login and a network connection, then fetches on a
			// worker thread behind the shared progress dialog.
			if(cloudMedias == null || cloudMedias.size() <= 0) {
				if (!mApp.isOnlineLogin()) {
					ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
					return;
				}
				if (!ConnectUtil.isNetworkConnected(mContext)) {
					ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
					return;
				}
				if (cloudMedias == null) {
					cloudMedias = new ArrayList<>();
				}else{
					cloudMedias.clear();
				}

				if (mProgress == null) {
					mProgress = new ProgressDialog(mContext);
					mProgress.setCanceledOnTouchOutside(false);
					mProgress.setCancelable(false);
				}
				mProgress.setTitle("请稍候..");
				mProgress.show();

				ThreadUtil.runOnSubThreadC(new Runnable() {
					@Override
					public void run() {
						String galleryId = tuBanKeyValue.get(F_ID);
						final List<Media> mediaList = new ArrayList<>();
						// Cloud media are requested by the task's business id and the polygon id.
						final boolean getCloudMediaByTbId = mApp.getSurveyLogic().getCloudMediaByTbId(taskInfo.f_bizid, galleryId, mediaList, error);
						ThreadUtil.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mProgress != null && mProgress.isShowing()) {
									mProgress.dismiss();
								}
								if (getCloudMediaByTbId) {
									// Only photos and videos are kept, each id at most once and
									// never one already in the grid; typetype 202 and 203 go to
									// setScanMedias instead of the cloud list.
									medias.removeAll(cloudMedias);
									cloudMedias.clear();
									List<Media> photoMedia = new ArrayList<>();
									for (int i = 0; i < mediaList.size(); i++) {
										boolean isCanRename = true;
										Media cloudMedia = mediaList.get(i);
										if(cloudMedia.getType() == 1 || cloudMedia.getType() == 2){
											for (Media m : medias) {
												if(cloudMedia.getId().equals(m.getId())) {//和本地图片重复
													isCanRename = false;
													break;
												}
											}
											for(Media m : cloudMedias){
												if(cloudMedia.getId().equals(m.getId())){//和云端图片重复
													isCanRename = false;
													break;
												}
											}
											if(isCanRename){
												((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().showMediaLayer(cloudMedia);
												if (cloudMedia.getTypeType() == 203 || cloudMedia.getTypeType() == 202) {//宗地/房屋附图
													photoMedia.add(cloudMedia);
												} else {
													cloudMedias.add(cloudMedia);
												}
											}
										}
									}

									if (cloudMedias.size() == 0) {
										if(CollectionUtil.isEmpty(photoMedia)) {
											ToastUtil.showMsgInCenterLong(mContext, "没有云端照片");
										}
									} else {
										showCloud = true;
										// Cloud media are inserted before the last grid item, and
										// they also join the pager list.
										medias.addAll(medias.size() - 1, cloudMedias);
										noTakePicMedias.addAll(cloudMedias);

										mediaAdapter.notifyDataSetChanged();
										photoAdapter.notifyDataSetChanged();
									}

									if(CollectionUtil.isNotEmpty(photoMedia)){
										((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().setScanMedias(photoMedia);

										if(cloudMedias.size() == 0){//仅同步到房屋附件
											ToastUtil.showMsgInCenterLong(mContext,"同步到了宗地房屋附件");
										}
									}
								} else {
									ToastUtil.showMsgInCenterLong(mContext, "获取云端照片失败" + String.valueOf(error));
								}
							}
						});

					}
				});
			}else if(!showCloud){
				// Reuses the cached cloud list when it is not empty and not shown.
				showCloud = true;
				medias.addAll(medias.size() - 1, cloudMedias);
				mediaAdapter.notifyDataSetChanged();
				photoAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Turns fetched drone results into media and upserts them: jpg becomes a drone photo (type 5)
	 * and mp4 a drone video (type 7); a tile state of 2 then makes the same object a 3D result
	 * (type 4).
	 */
	private void setFlyResults(List<FlyResult> results){
		mediaFlyResults.clear();
		if(CollectionUtil.isEmpty(results)){
			return;
		}
		for(FlyResult result : results){
			Media media = new Media();
			media.setId(result.getId());
			media.setGalleryOrDailyTaskId(tuBanKeyValue.get(F_ID));
			// The result tag becomes the typetype, with 0 when it is not a number.
			media.setTypeType(StringUtil.getInt(result.getTag(),0));
			media.setTime(result.getPssj());
			media.setFlyViewUrl(result.getViewurl());
			media.setFlyViewUrlSign(result.getViewUrlSign());
			media.setFlyFormat(result.getFormat());
			media.setLat(result.getLatitude());
			media.setLon(result.getLongitude());
			media.setAzimuth(result.getPsjd());
			media.setVideorecord(result.getVideorecord());
			media.setYuntai(result.getPsfyj());
			media.setAltitude(result.getPsgd());

			if("jpg".equals(media.getFlyFormat())){//二维
				media.setType(5);
				media.setApplied(true);

				if(dataManager.checkFlyMediaExists(media.getId())){
					dataManager.updateMedia(media," f_id = ? ",new String[]{media.getId()});
				}else {
					dataManager.insertMedia(media, error);
				}

				dataManager.update2DFlyMediaInfos(media);
			}else if("mp4".equals(media.getFlyFormat())){//无人机视频
				media.setType(7);
				media.setApplied(true);

				if(dataManager.checkFlyMediaExists(media.getId())){
					dataManager.updateMedia(media," f_id = ? ",new String[]{media.getId()});
				}else {
					dataManager.insertMedia(media, error);
				}

				dataManager.update2DFlyMediaInfos(media);
			}

			// For a 3D record already stored, the saved download state is read back; it is kept
			// only if bytes were downloaded and the .rar or its unpacked folder still exists,
			// otherwise the state is reset to not downloaded (99).
			if(result.getTilestate() == 2){//三维
				media.set_3DdownLoadUrl(result.getTileurl());
				media.set_3DdataLoadState(99);

				media.setType(4);

				if(dataManager.checkFlyMediaExists(media.getId())){
					dataManager.getFlyMediaInfos(media.getId(),media);
					// A record saved mid-download (98) is flagged so the grid binder restarts its
					// download.
					if(media.get_3DdataLoadState() == 98){
						media.setFlyNeedProgrees(true);
					}
					if(media.get_3DdownSize() != 0) {
						File file = new File(SurveyApp._3DTITLE_PATH,media.getId() + ".rar");
						File destFile = new File(SurveyApp._3DTITLE_PATH + File.separator + media.getId());
						if(file.exists() || destFile.exists()) {
							//本地已有三维文件,保留读取到的状态
							mediaFlyResults.add(media);
							continue;
						}
					}
					media.set_3DdownLoadUrl(result.getTileurl());
					media.set_3DdataLoadState(99);
					media.set_3DzipState(0);
				}else {
					media.setApplied(true);
					dataManager.insertMedia(media, error);
				}

				dataManager.update3DMediaInfos(media);
			}
			mediaFlyResults.add(media);
		}

	}

	/**
	 * Subscribing on the main thread makes the single emission, and so the refresh, run on the UI
	 * thread even when called from download or unzip callbacks.
	 */
	private void updataAdapter(final Media media){
		Observable.just(media)
			.subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe(new Consumer<Media>() {
				@Override
				public void accept(Media media1) throws Exception {
					// The grid is refreshed only if the media, or one with the same id, is among
					// the adapter's items.
					if(mediaAdapter != null && mediaAdapter.getItems() != null){
						List<Media> medias = (List<Media>) mediaAdapter.getItems();
						if(!medias.contains(media)){
							boolean matched = false;
							for(Media temp : medias){
								if(temp.getId().equals(media.getId())){
									int pos = medias.indexOf(temp);
									matched = true;
									break;
								}
							}
							if (!matched) {//列表中没有该媒体时不刷新
								return;
							}
						}

						mediaAdapter.notifyDataSetChanged();
					}
				}
			});
	}

	/**
	 * The pipeline checks the size, downloads to <id>.rar in the 3D folder, keeps the file only if
	 * it is non-empty, unpacks it, and reports on the main thread.
	 */
	private void downLoadAndShow3D(final Media media){
		media.setFlyNeedProgrees(false);
		//3D成果
		Observable.just(media)
				.filter(new io.reactivex.functions.Predicate<Media>() {
					@Override
					public boolean test(Media media) {
						//检测目标文件大小
						long fileSize = HttpDownloader.getInstance().getContentLength(media.get_3DdownLoadUrl());
						long entyerSize = FileUtil.getExtStorageFreeSize();
						if(fileSize == 0){
							throw new IllegalArgumentException("获取文件大小为0");
						}
						if(fileSize == 0){
							Observable.just(1).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
								@Override
								public void accept(Integer integer) throws Exception {
									if(mProgress != null && mProgress.isShowing()){
										mProgress.dismiss();
									}
								}
							});
							return false;
						}else if(entyerSize < fileSize * (1 + 2)) {
							throw new IllegalStateException("存储空间不足");
						}else{
							media.set_3DtotalSize(fileSize);
							dataManager.update3DMediaInfos(media);
							return true;
						}
					}
				})
				.flatMap(new io.reactivex.functions.Function<Media, ObservableSource<File>>() {
					@Override
					public ObservableSource<File> apply(final Media media) {
						//下载
						File fileDir = new File(SurveyApp._3DTITLE_PATH);
						if(!fileDir.exists()){
							fileDir.mkdirs();
						}

						// Download callbacks persist each state change: progress 98, success 97
						// with zip state 96, error 92 and cancel 91, and each one redraws the
						// item.
						HttpDownloader.getInstance().download(media.get_3DdownLoadUrl(), fileDir.getAbsolutePath(), media.getId() + ".rar", new DownloadCallback() {
							@Override
							public void onProgress(int current, long currentSize, long totalSize) {
								Observable.just(1).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
									@Override
									public void accept(Integer integer) throws Exception {
										if(mProgress != null && mProgress.isShowing()){
											mProgress.dismiss();
										}
									}
								});
								media.set_3DdataLoadState(98);
								media.set_3DdownSize(currentSize);

								dataManager.update3DMediaInfos(media);

								updataAdapter(media);
							}
							@Override
							public void onSuccess() {
								media.set_3DdataLoadState(97);
								media.set_3DzipState(96);

								media.set_3DdownSize(media.get_3DtotalSize());
								dataManager.update3DMediaInfos(media);
								updataAdapter(media);
							}

							@Override
							public void onError(Throwable e) {
								Observable.just(1).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
									@Override
									public void accept(Integer integer) throws Exception {
										if(mProgress != null && mProgress.isShowing()){
											mProgress.dismiss();
										}
									}
								});
								media.set_3DdataLoadState(92);
								dataManager.update3DMediaInfos(media);
								updataAdapter(media);
								Observable.error(new Throwable(e.getMessage()));
							}

							@Override
							public void onCancel() {
								media.set_3DdataLoadState(91);
								dataManager.update3DMediaInfos(media);
								updataAdapter(media);
							}
						});
						// The state is checked as soon as download returns; the archive moves on
						// to unpacking only when it is already 97 by then.
						if (media.get_3DdataLoadState() == 97) {
							final File zipFile = new File(SurveyApp._3DTITLE_PATH, media.getId() + ".rar");
							return Observable.just(zipFile);
						}else {
							return null;
						}
					}
				})
				.filter(new io.reactivex.functions.Predicate<File>() {
					@Override
					public boolean test(File file) {
						return file.exists() && file.length() > 0;
					}
				})
				.flatMap(new io.reactivex.functions.Function<File, ObservableSource<File>>() {
					@Override
					public ObservableSource<File> apply(File file) {
						//解压
						File destFile = new File(SurveyApp._3DTITLE_PATH + File.separator + media.getId());
						unZipFile(file,destFile,media);
						if (media.get_3DzipState() == 94) {
							return Observable.just(destFile);
						}else {
							return null;
						}
					}
				})
				.compose(RxJavaUtil.<File>transformerToMain())
				.subscribe(new Consumer<File>() {
					@Override
					public void accept(File file) throws Exception {
						ToastUtil.showMsg(mContext,"开始展示");
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						//异常时关闭进度框并提示
						if(mProgress != null && mProgress.isShowing()){
							mProgress.dismiss();
						}
						// A paused download (91) ends silently, because the pause itself cancels
						// the transfer.
						if(media.get_3DdataLoadState() != 91){
							ToastUtil.showMsg(mContext,"三维成果获取失败");
						}
					}
				});
	}

	/**
	 * The unpacker is picked by extension, .rar or .zip; each reports 95 while unpacking, 94 with
	 * the unzip path on success and 93 on failure, and any other extension leaves the state
	 * unchanged.
	 */
	private void unZipFile(File zipFile,final File destFile,final Media media){
		if (zipFile.getName().endsWith(".rar")){
			ZipUtils.UnRarFolder(zipFile.getAbsolutePath(),destFile.getAbsolutePath(), new IUnZipProgress() {
				@Override
				public void onStart(long totalSize) {
					media.set_3DzipState(95);
					dataManager.update3DMediaInfos(media);
					updataAdapter(media);
				}

				@Override
				public void onProgress(long current, long totalSize) {
					media.set_3DzipState(95);
					dataManager.update3DMediaInfos(media);
					updataAdapter(media);
				}

				@Override
				public void onSuccess() {
					media.set_3DzipState(94);
					media.set_3dUnzipPath(destFile.getAbsolutePath());

					dataManager.update3DMediaInfos(media);
					updataAdapter(media);
				}

				@Override
				public void onFail(Exception e) {
					media.set_3DzipState(93);

					dataManager.update3DMediaInfos(media);

					Observable.error(new Throwable(e.getMessage()));

				}
			});
		}else if(zipFile.getName().endsWith(".zip")){
			ZipUtils.UnZipFolder(zipFile.getAbsolutePath(),destFile.getAbsolutePath(), new IUnZipProgress() {
				@Override
				public void onStart(long totalSize) {
					media.set_3DzipState(95);
					dataManager.update3DMediaInfos(media);
					updataAdapter(media);
				}

				@Override
				public void onProgress(long current, long totalSize) {
					media.set_3DzipState(95);
					dataManager.update3DMediaInfos(media);
					updataAdapter(media);
				}

				@Override
				public void onSuccess() {
					media.set_3DzipState(94);
					media.set_3dUnzipPath(destFile.getAbsolutePath());

					dataManager.update3DMediaInfos(media);
					updataAdapter(media);
				}

				@Override
				public void onFail(Exception e) {
					media.set_3DzipState(93);

					dataManager.update3DMediaInfos(media);
					updataAdapter(media);
				}
			});
		}
	}

	/**
	 * Pages read the list passed in directly, which is noTakePicMedias, so that list's changes
	 * show after notifyDataSetChanged.
	 */
	class PhotoPagerAdapter extends PagerAdapter {
		private List<Media> items;

		public PhotoPagerAdapter(List<Media> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its root view, as instantiateItem returns it.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final Media media = items.get(position);
			View view = null;
			// Photo pages take their source as in the grid; a non-cloud photo without a local file
			// offers a button to download the original, labelled with its size in K.
			if (media.getType() == 1) {
				view = LayoutInflater.from(mContext).inflate(R.layout.layout_viewpager_photo_item, null);
				final PhotoView photoView = view.findViewById(R.id.show_photo_img);
				TextView saveOgBtn = view.findViewById(R.id.save_og_photo_btn);
				ImageView context_iv = view.findViewById(R.id.context_iv);
				if (media.isCloud()) {
					context_iv.setVisibility(View.VISIBLE);
				} else {
					context_iv.setVisibility(View.GONE);
				}
				String serverPath = null;
				if (mIsOnlinePreview) {
					serverPath = media.getDownloadUrl();
					if (serverPath.contains("obs")) {
						serverPath += "?x-image-process=image/resize,m_fixed,h_200";//拼接缩略图参数
					}
					saveOgBtn.setVisibility(View.GONE);
				} else {
					if (media.isCloud()) {
						serverPath = TextUtils.isEmpty(media.getDownloadUrl()) ? media.getServerpath() : media.getDownloadUrl();
						saveOgBtn.setVisibility(View.GONE);
					} else if (TextUtils.isEmpty(media.getLocalPath())) {
						serverPath = media.getServerpath();
						if (serverPath.contains("obs")) {
							serverPath += "?x-image-process=image/resize,m_fixed,h_200";//拼接缩略图参数
						}
						saveOgBtn.setVisibility(View.VISIBLE);
						saveOgBtn.setText("查看原图（" + media.getMediaSize() + "K）");
					} else {
						serverPath = media.getLocalPath();
						saveOgBtn.setVisibility(View.GONE);
					}
				}
				//下载原图
				saveOgBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						saveOrgImg(view);
					}
				});
				Glide.with(getActivity()).load(serverPath).apply(new RequestOptions().placeholder(R.drawable.img_default_pic).error(R.drawable.img_default_fail)).into(photoView);

			} else if (media.getType() == 5) {//无人机照片(二维)
				// Drone photo pages are a bare PhotoView loading the view URL.
				PhotoView imageView = new PhotoView(mContext);
				view = imageView;
				String serverPath = null;

				if (!TextUtils.isEmpty(media.getFlyViewUrl())) {
					serverPath = media.getFlyViewUrl();
				}

				Log.e("media", String.valueOf(media.getAzimuth()));
				Glide.with(getActivity()).load(serverPath).apply(new RequestOptions().placeholder(R.drawable.img_default_pic).error(R.drawable.img_default_fail)).into(imageView);
			} else if (media.getType() == 7) {//无人机视频
				view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_nice_video, null);
				NiceVideoPlayer nicePlayer = view.findViewById(R.id.nice_player);
				nicePlayer.setPlayerType(111);
				TxVideoPlayerController controller = new TxVideoPlayerController(getActivity());
				controller.setTitle("视频");
				controller.setLenght(media.getTimeLength());
				final String mediaId = media.getId();
				controller.setVideoPlayProgressListener(new VideoPlayProgressListener() {
					@Override
					public void progress(int progress) {
						// Playback progress reaches the map page only while the full view is
						// visible and this page is the current one.
						if (showLayout.getVisibility() != View.GONE && viewImgVp.getCurrentItem() == position) {
							((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().updateVideoMSEL(mediaId, progress);
						}
					}
				});

				String localUrl = media.getFlyViewUrlSign();

				Glide.with(getActivity()).load(localUrl).apply(new RequestOptions().placeholder(R.drawable.img_default_pic)).into(controller.imageView());
				nicePlayer.setController(controller);
				nicePlayer.setUp(mApp, localUrl, null);
				container.addView(view);
				return view;
			} else if (media.getType() == 2) {//视频
				view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_nice_video, null);
				NiceVideoPlayer nicePlayer = view.findViewById(R.id.nice_player);
				TxVideoPlayerController controller = new TxVideoPlayerController(getActivity());
				controller.setTitle("视频");
				controller.setLenght(media.getTimeLength());
				final String mediaId = media.getId();
				controller.setVideoPlayProgressListener(new VideoPlayProgressListener() {
					@Override
					public void progress(int progress) {
						if (showLayout.getVisibility() != View.GONE && viewImgVp.getCurrentItem() == position) {
							((MainActivity) getActivity()).pageManager.getConfigTaskTubanDetailMgr().updateVideoMSEL(mediaId, progress);
						}
					}
				});
				String localUrl = null;

				// Video source order: for cloud media the download URL or server path, then the
				// local file, then the server path; online preview uses the download URL.
				if (!mIsOnlinePreview) {
					if (media.isCloud()) {
						localUrl = TextUtils.isEmpty(media.getDownloadUrl()) ? media.getServerpath() : media.getDownloadUrl();
					} else if (!TextUtils.isEmpty(media.getLocalPath())) {//已下载
						localUrl = media.getLocalPath();
					} else {
						localUrl = media.getServerpath();
					}
				} else {
					localUrl = media.getDownloadUrl();
				}

				Glide.with(getActivity()).load(localUrl).apply(new RequestOptions().placeholder(R.drawable.img_default_pic)).into(controller.imageView());
				nicePlayer.setController(controller);
				nicePlayer.setUp(mApp, localUrl, null);
				container.addView(view);
				return view;
			} else {
				// Types without a page layout return no view.
				return null;
			}

			container.addView(view);
			return view;
		}
	}

	/**
	 * Downloads the current media's server path into USER_PATH/gallery/media/<gallery id> on a
	 * worker thread, then stores the local path in the database and in the grid and pager lists.
	 */
	private void saveOrgImg(final View saveOgBtn) {
		//下载原图
		if (!mApp.isOnlineLogin()) {
			ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
			return;
		}
		if (!ConnectUtil.isNetworkConnected(mContext)) {
			ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
			return;
		}
		saveOgBtn.setVisibility(View.GONE);
		ThreadUtil.runOnSubThreadC(new Runnable() {
			@Override
			public void run() {
				String saveDir = SurveyApp.USER_PATH +
						File.separator + "gallery" + File.separator + "media" +
						File.separator + showMedia.getGalleryOrDailyTaskId();
				String fileName = null;
				switch (showMedia.getType()) {
					case 2:
						// File names are <gallery id>_<current millis> with .mp4 for video, .mp3
						// for type 3 and .jpg otherwise.
						fileName = showMedia.getGalleryOrDailyTaskId()   + "_" +  System.currentTimeMillis() + ".mp4";
						break;
					case 3:
						fileName = showMedia.getGalleryOrDailyTaskId()   + "_" +  System.currentTimeMillis() + ".mp3";
						break;
					case 1:
						fileName = showMedia.getGalleryOrDailyTaskId()   + "_" +  System.currentTimeMillis() + ".jpg";
						break;
					default:
						fileName = showMedia.getGalleryOrDailyTaskId()   + "_" +  System.currentTimeMillis() + ".jpg";
						break;
				}
				if (mApp.getSurveyLogic().downloadFile(showMedia.getServerpath(), fileName, saveDir, error)) {
					showMedia.setLocalPath(saveDir + File.separator + fileName);

					if (dataManager.insertMedia(showMedia, error)) {
						//更新图片列表
						for (Media media : medias) {
							if (showMedia.getId().equals(media.getId())) {
								media.setLocalPath(showMedia.getLocalPath());
								break;
							}
						}
						for (Media media : noTakePicMedias) {
							if (showMedia.getId().equals(media.getId())) {
								media.setLocalPath(showMedia.getLocalPath());
								break;
							}
						}

						ThreadUtil.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mediaAdapter.notifyDataSetChanged();
								photoAdapter.notifyDataSetChanged();
								ToastUtil.showMsgInCenterLong(mContext, "下载成功！");
							}
						});
					} else {
						ThreadUtil.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showMsgInCenterLong(mContext, "保存失败！" + error.toString());
								// The download button is shown again after a failure so the user
								// can retry.
								saveOgBtn.setVisibility(View.VISIBLE);
							}
						});
					}
				} else {
					ThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showMsgInCenterLong(mContext, "下载失败！" + error.toString());
							saveOgBtn.setVisibility(View.VISIBLE);
						}
					});

				}
			}
		});
	}

	/**
	 * 生成水印文字:经纬度、拍摄方位、时间和飞行高度
	 */
	private String getWaterStr(Media media) {
		// Builds "lon:<lon>  lat:<lat>,<direction>  <time>,飞行高度：<altitude>米"; an azimuth of "405"
		// gives 405 % 360 = 45, which falls in the under-90 branch, "东偏北".
		StringBuffer buffer = new StringBuffer();
		buffer.append("lon:" + media.getLon() + "  lat:" + media.getLat());
		buffer.append(",");
		int angle = StringUtil.getInt(media.getAzimuth(), 0) % 360;
		String direction = null;
		if (angle == 0) {
			direction = "正北";
		} else if (angle < 45) {
			direction = "北偏东";
		} else if (angle < 90) {
			direction = "东偏北";
		} else if (angle == 90) {
			direction = "正东";
		} else if (angle < 135) {
			direction = "东偏南";
		} else if (angle < 180) {
			direction = "南偏东";
		} else if (angle == 180) {
			direction = "正南";
		} else if (angle < 225) {
			direction = "南偏西";
		} else if (angle < 270) {
			direction = "西偏南";
		} else if (angle == 270) {
			direction = "正西";
		} else if (angle < 315) {
			direction = "西偏北";
		} else if (angle < 360) {
			direction = "北偏西";
		}
		if (direction != null) {
			buffer.append(direction);
		}
		// The time text uses the default locale and the media time read as epoch milliseconds, 0
		// when it is not a number.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		date.setTime(StringUtil.getLong(media.getTime(), 0L));
		return buffer.append("  " + format.format(date)).append(",").append("飞行高度：" + media.getAltitude() + "米").toString();
	}
}
