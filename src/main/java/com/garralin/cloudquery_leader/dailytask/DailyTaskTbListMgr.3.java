package com.garralin.cloudquery_leader.dailytask;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import multitype.core.ItemViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.click.ClickDebounceListener;
import com.garralin.cloudquery_leader.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskJflzFw;
import com.garralin.cloudquery_leader.dailytask.bean.TaskJflzPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLzgdPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLzgdTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXcJgPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXcJgTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXfjbPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXfjbTb;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.record.GalleryRecordUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.view.TitleMessageDialog.TitleMessageDialogListener;
import com.garralin.cloudquery_leader.view.cehua.SwipeMenuLayout;

import multitype.loadmore.LoadMoreAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * List screen for the daily-task plots of one business type. Rows can be opened, deleted or, for
 * type "6", shared.
 */
public class DailyTaskTbListMgr extends BaseLayout implements
		View.OnClickListener {
	// 日图斑listview
	private ViewGroup mDailyTaskTbListLayout;
	private ProgressDialog mProgress;

	private TaskBiz mTaskBiz;
	private LoadMoreAdapter loadMoreAdapter;

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * There is one backing list per business id: "2" wjbs, "3" xc, "4" jg, "5" xfjb, "6" dczf,
	 * "-7" lzgd, "7" jflz. Types "3" and "4" share the TaskXcJgPrj type.
	 */
	private List<TaskWjbsPrj> taskWjbsPrjs = new ArrayList<>();
	private List<TaskXcJgPrj> taskXcPrjs = new ArrayList<>();
	private List<TaskXcJgPrj> taskJgPrjs = new ArrayList<>();
	private List<TaskXfjbPrj> taskXfjbPrjs = new ArrayList<>();
	private List<TaskDczfPrj> taskDczfPrjs = new ArrayList<>();
	private List<TaskLzgdPrj> taskLzgdPrjs = new ArrayList<>();
	private List<TaskJflzPrj> taskJflzPrjs = new ArrayList<>();

	private TextView tv_dczf_num_my,tv_dczf_num_all,tv_dczf_num_xf;
	/**
	 * Error sink passed to the database and server calls. Its contents are what the failure toasts
	 * show.
	 */
	StringBuffer strErr = new StringBuffer();

	/**
	 * Binds one row for the current business type, keyed by mTaskBiz id. The click, delete and
	 * share listeners capture prj and position as they are at bind time.
	 */
	private void adapterConvert(ItemViewHolder helper, TaskPrj prj, int position) {

		SwipeMenuLayout smlLayout = (SwipeMenuLayout)helper.itemView;
		View rootV = helper.getView(R.id.layout_daily_task_tb_item_head);
		View graphicDivider = rootV.findViewById(R.id.graphic_concat_0);
		ImageView receivePic = rootV.findViewById(R.id.receive_pic);
		TextView receiveText = rootV.findViewById(R.id.receive_text);
		receivePic.setVisibility(View.GONE);
		receiveText.setVisibility(View.GONE);
		
		ImageView isUpdate = rootV.findViewById(R.id.is_update);
		TextView tvIndex = rootV.findViewById(R.id.tv_index);//此时显示的是编号
		String index=String.valueOf(position+1);
		// The font shrinks as the 1-based index gets longer. Position 999 gives "1000", 4 digits,
		// size 16. Position 9999 gives "10000", 5 digits, size 13. All other lengths get 22.
		if (index.length()==4){
			tvIndex.setTextSize(16);
		}else if (index.length()==5){
			tvIndex.setTextSize(13);
		}else{
			tvIndex.setTextSize(22);
		}
		tvIndex.setText(index);
		// 名字
		TextView tvName = rootV.findViewById(R.id.tv_name);
		TextView tvTime = rootV.findViewById(R.id.tv_time);//变时间+地址
		TextView tvArea = rootV.findViewById(R.id.tv_area);
		TextView tvState = rootV.findViewById(R.id.tv_state);
		TextView tv_state_tj = rootV.findViewById(R.id.tv_state_tj);
		Button btn_del = helper.getView(R.id.btn_del);
		View btn_share = helper.getView(R.id.v_layout_share);
		tvState.setText(Gallery.getStrState(prj.getState()));
		switch (prj.getState()) {
		case 1:
			tvState.setTextColor(0xFF4287FF);
			break;
		case 2:
			tvState.setTextColor(0xFF2AA300);
			break;
		default:
			tvState.setTextColor(0xFFFF5858);
			break;
		}
		if (prj != null) {
			String code1 = "";

			if ("5".equals(mTaskBiz.getId())){
				code1 =  StringUtil.getString(((TaskXfjbPrj)prj).getCode(),
						"编号（提交后生成）");
				tvName.setText(code1);

			}else if ("6".equals(mTaskBiz.getId())){
				if (!TextUtils.isEmpty(prj.getPrjName())){
					code1 = prj.getPrjName();
				}else {
					code1 =  StringUtil.getString(((TaskDczfPrj)prj).getAddress(),
							"");
				}
				tvName.setText(code1);

			}else if ("-7".equals(mTaskBiz.getId())){
				if (prj instanceof TaskLzgdPrj) {
					code1 =  StringUtil.getString(((TaskLzgdPrj)prj).getTbbh(),
							"");

					tvName.setText(code1);
				}

			}else if ("7".equals(mTaskBiz.getId())){
				if (prj instanceof TaskJflzPrj) {
					code1 =  StringUtil.getString(((TaskJflzPrj)prj).getTbbh(),
							"");

					tvName.setText(code1);
				}

			}else{
				code1 =  StringUtil.getString(prj.getPrjName(), "");

				tvName.setText(code1);
			}
			long timeInMilli = StringUtil.getLong(prj.getCreateTime(), 0);
			String timeStr="";
			// Types "6", "-7" and "7" show two states: tvState gets the submit state and
			// tv_state_tj gets the survey state. This overrides the text and colour set above.
			if ("6".equals(mTaskBiz.getId()) || "-7".equals(mTaskBiz.getId()) ||"7".equals(mTaskBiz.getId())){
				if (prj instanceof TaskDczfPrj){
					TaskDczfPrj taskDczfPrj= (TaskDczfPrj) prj;
					long assignTime = StringUtil.getLong(prj.getAssignTime(), 0);

					// When the source type is 1, the creation time is shown. Otherwise the
					// assignment time is shown if it is positive, or else the creation time. With
					// no usable time the text is empty.
					if (1 == taskDczfPrj.getSourceType()) {
						if (timeInMilli!=0){
							timeStr = sdf.format(new Date(
									timeInMilli));
						}
					}else if (assignTime>0){
						timeStr = sdf.format(new Date(assignTime));
					}else if(timeInMilli>0){
						timeStr = sdf.format(new Date(timeInMilli));
					}

					tvTime.setText(timeStr);;

				}else if (prj instanceof TaskLzgdPrj){
					timeStr =  StringUtil.getString(((TaskLzgdPrj)prj).getFwzl(),
							"");
					tvTime.setText(timeStr);
				}


				tv_state_tj.setVisibility(View.VISIBLE);
				tvState.setText(Gallery.getStrTjState(prj.getTjState()));
				tv_state_tj.setText(Gallery.getStrDcState(prj.getState()));
				switch (prj.getState()) {
					case 1:
						tv_state_tj.setTextColor(0xFF2AA300);
						break;
					case 4:
						tv_state_tj.setTextColor(0xFF4287FF);
						break;
					default:
						tv_state_tj.setTextColor(0xFFFF5858);
						break;
				}
				// A submit state of 0 is shown in red, and any other value in green.
				if (prj.getTjState() == 0) {
					tvState.setTextColor(0xFFFF5858);
				}else {
					tvState.setTextColor(0xFF2AA300);
				}

				// Sharing is offered only for type "6".
				btn_share.setVisibility("6".equals(mTaskBiz.getId()) ? View.VISIBLE:View.GONE);

			}else{
				// A creation time that is missing or does not parse is read as 0, and then no time
				// is shown.
				timeStr = timeInMilli != 0 ? sdf.format(new Date(timeInMilli)) : "";
				tvTime.setText(timeStr);

				tv_state_tj.setVisibility(View.GONE);
				btn_share.setVisibility(View.GONE);
			}

			// Looks up the project's gallery on every bind to get the latest photo path. With no
			// path a default image is shown. Otherwise Glide shows the same image while loading
			// and another one if the load fails.
			Gallery gallery = new Gallery();
			GalleryDbManager.getInstance(mContext.getApplicationContext()).queryGalleryByPrj(
					prj.getId(), prj.getBizId(), gallery, strErr);
			if (TextUtils.isEmpty(gallery.getLastPicPath())) {
				receivePic
						.setImageResource(R.drawable.upload_adapter_default_txt);
			} else {
				Glide.with(mContext)
						.load(gallery.getLastPicPath())
						.apply(new RequestOptions().centerCrop()
								.placeholder(R.drawable.upload_adapter_default_txt)
								.error(R.drawable.upload_pos))
						.into(receivePic);
			}
			
			// An empty area is shown as "未勾绘" in red. Types "-7" and "7" use square metres and
			// others use mu, but those two types then hide the area view.
			if (!TextUtils.isEmpty(prj.getArea())) {
				tvArea.setTextColor(0xFF999999);
				String unit = ("-7".equals(mTaskBiz.getId()) || "7".equals(mTaskBiz.getId())) ? "平方米": "亩";

				tvArea.setText(StringUtil.getString(prj.getArea(),"0") + unit);
			} else {
				tvArea.setTextColor(0xFFFF5858);
				tvArea.setText("未勾绘");
			}

			if ("-7".equals(mTaskBiz.getId()) || "7".equals(mTaskBiz.getId())){
				tvArea.setVisibility(View.GONE);
			}

			// Swipe-to-delete follows canDelete(), but types "-7" and "7" are always swipeable.
			smlLayout.setSwipeEnable(prj.canDelete());
			if ("-7".equals(mTaskBiz.getId()) || "7".equals(mTaskBiz.getId())){
				smlLayout.setSwipeEnable(true);
			}
		}

		rootV.setOnClickListener(new ClickDebounceListener(){

			@Override
			public void onDebouncedClick(View v) {
				// Makes sure the project's own folder under the gallery directory exists, and
				// makes it the current folder before the detail screen opens.
				File file = new File(SurveyApp.GALLERY_DIR_PATH);
				final File dirPrj = new File(file.getAbsolutePath()
						+ File.separator + prj.getId());

				if (!dirPrj.exists()) {
					dirPrj.mkdirs();
				}

				GalleryRecordUtil.setCurrentDir(dirPrj.getAbsolutePath());

				hiddenLayout();

				String prjId = prj.getId();
				Gallery g = null;
				// Each business id loads its own plot type from the database into a fresh object.
				// The detail screen then gets the project and that object. Unknown ids open
				// nothing, but this layout is still hidden.
				if ("2".equals(prj.getBizId())) {
					TaskWjbsTb taskTb = new TaskWjbsTb();
					GalleryDbManager
							.getInstance(mContext.getApplicationContext()).queryWjbsTb(prjId,
							taskTb, strErr);
					g = taskTb;
					mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(prj, g);
				} else if ("3".equals(prj.getBizId())) {
					TaskXcJgTb taskTb = new TaskXcJgTb();
					GalleryDbManager
							.getInstance(mContext.getApplicationContext()).queryXcTb(prjId,
							taskTb, strErr);
					g = taskTb;
					mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(prj, g);
				} else if ("4".equals(prj.getBizId())) {
					TaskXcJgTb taskTb = new TaskXcJgTb();
					GalleryDbManager
							.getInstance(mContext.getApplicationContext()).queryJgTb(prjId,
							taskTb, strErr);
					g = taskTb;
					mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(prj, g);
				} else if ("5".equals(prj.getBizId())) {
					TaskXfjbTb taskTb = new TaskXfjbTb();
					GalleryDbManager
							.getInstance(mContext.getApplicationContext()).queryXfjbTb(prjId,
							taskTb, strErr);
					g = taskTb;
					mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(prj, g);
				} else if ("6".equals(prj.getBizId())) {
					TaskDczfTb taskTb = new TaskDczfTb();
					GalleryDbManager
							.getInstance(mContext.getApplicationContext()).queryDczfTb(prjId,
							taskTb, strErr);
					g = taskTb;
					mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(prj, g);
				} else if ("-7".equals(prj.getBizId())) {
					TaskLzgdTb taskTb = new TaskLzgdTb();
					GalleryDbManager
							.getInstance(mContext.getApplicationContext()).queryLzgdTb(prjId,
							taskTb, strErr);
					g = taskTb;
					mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(prj, g);
				} else if ("7".equals(prj.getBizId())) {
					TaskJflzFw taskTb = new TaskJflzFw();
					GalleryDbManager
							.getInstance(mContext.getApplicationContext()).queryJflzFw(prjId,
							taskTb, strErr);
					g = taskTb;
					mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(prj, g);
				}
			}
		});
		

		btn_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				smlLayout.closeMenu();

				// Delete only goes ahead when the project can be deleted, except for "-7", which
				// always goes ahead. Type "7" can be swiped open but still stops here if
				// canDelete() is false.
				if (!prj.canDelete() && !"-7".equals(mTaskBiz.getId())){
					return;
				}

				showConfirmDlg("确认删除", new TitleMessageDialogListener() {
					
					@Override
					public void onPositiveClick(TitleMessageDialog dlg) {

						dlg.dismiss();
						// The progress dialog is created once and reused for later deletes.
						if (mProgress == null) {
							mProgress = new ProgressDialog(mContext);
						}
						Common.SetProgressDialog(mProgress, ProgressDialog.STYLE_SPINNER);
						mProgress.show();

						// The server calls run off the UI thread.
						ThreadUtil.runOnSubThreadC(new Runnable() {
							// ok starts true so a project with no gallery photos skips
							// deleteFlyResults and goes straight to the shared-record removal.
							boolean ok = false;

							@Override
							public void run() {
								ok = true;
								// 查询数据库中弹夹id对应的图片数量
								boolean isExist = GalleryDbManager
										.getInstance(mContext).hasGalleryPhotos(prj.getGalleryId(),
												strErr);
								// 含有图片才远程服务请求删除参数图片及文件等
								if (isExist) {
									ok = mApp.getSurveyLogic()
											.deleteFlyResults(
													prj.getGalleryId(), strErr);
								}

								// The shared-record removal runs for every business type, but only
								// after any photo deletion succeeded. The local delete further
								// down happens only when both server steps return true.
								if (ok){
									ok = mApp.getSurveyLogic().delDczfSharedFromServer(
											prj.getGalleryId(), strErr);
								}

								// The database delete, list removal and view updates run back on
								// the UI thread, after the server work finishes.
								ThreadUtil.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										mProgress.dismiss();
										if (ok) {
											boolean isDel = false;
											if ("2".equals(prj.getBizId())) {

												isDel = GalleryDbManager
														.getInstance(mContext).deleteTaskPrj(
																prj.getId(),
																prj.getBizId(), strErr);
											} else if ("3".equals(prj.getBizId())) {

												isDel = GalleryDbManager
														.getInstance(mContext).deleteTaskPrj(
																prj.getId(),
																prj.getBizId(), strErr);

											} else if ("4".equals(prj.getBizId())) {

												isDel = GalleryDbManager
														.getInstance(mContext).deleteTaskPrj(
																prj.getId(),
																prj.getBizId(), strErr);
											} else if ("5".equals(prj.getBizId())) {

												isDel = GalleryDbManager
														.getInstance(mContext).deleteTaskPrj(
																prj.getId(),
																prj.getBizId(), strErr);
											} else if ("6".equals(prj.getBizId())) {

												isDel = GalleryDbManager
														.getInstance(mContext).deleteTaskPrj(
																prj.getId(),
																prj.getBizId(), strErr);
											} else if ("-7".equals(prj.getBizId())) {

												isDel = GalleryDbManager
														.getInstance(mContext).deleteTaskPrj(
																prj.getId(),
																prj.getBizId(), strErr);
											} else if ("7".equals(prj.getBizId())) {

												isDel = GalleryDbManager
														.getInstance(mContext).deleteTaskPrj(
																prj.getId(),
																prj.getBizId(), strErr);
											}

											// Removes by the bound position from the list for this
											// project's business type. This assumes the position
											// still matches that list's index.
											if (isDel) {
												if ("2".equals(prj.getBizId())) {
													taskWjbsPrjs
															.remove(position);
												} else if ("3".equals(prj.getBizId())) {
													taskXcPrjs.remove(position);
												} else if ("4".equals(prj.getBizId())) {
													taskJgPrjs.remove(position);
												} else if ("5".equals(prj.getBizId())) {
													taskXfjbPrjs.remove(position);
												} else if ("6".equals(prj.getBizId())) {
													taskDczfPrjs.remove(position);

													// The three counters are re-read from the database
													// after the delete, rather than decremented.
													tv_dczf_num_all.setText("全部("+GalleryDbManager.getInstance(
															mContext.getApplicationContext())
															.getDczfAllCount(strErr)+")");
													tv_dczf_num_xf.setText("核实任务("+GalleryDbManager.getInstance(
															mContext.getApplicationContext())
															.getDczfVerifyCount(strErr)+")");
													tv_dczf_num_my.setText
															("我的("+GalleryDbManager.getInstance(
																	mContext.getApplicationContext())
																	.getDczfMyCount(strErr)+")");
												}else if ("-7".equals(prj.getBizId())) {
													taskLzgdPrjs.remove(position);

													tv_dczf_num_all.setText("全部("+GalleryDbManager.getInstance(
															mContext.getApplicationContext())
															.getLzgdAllCount(strErr)+")");
													tv_dczf_num_xf.setText("核实任务("+GalleryDbManager.getInstance(
															mContext.getApplicationContext())
															.getLzgdVerifyCount(strErr)+")");
													tv_dczf_num_my.setText
															("我的("+GalleryDbManager.getInstance(
																	mContext.getApplicationContext())
																	.getLzgdMyCount(strErr)+")");
												}else if ("7".equals(prj.getBizId())) {
													taskJflzPrjs.remove(position);

													// For type "7" the same two views show counts by
													// type ("图斑" and "房屋"), and tv_dczf_num_xf is left
													// unchanged.
													tv_dczf_num_all.setText("图斑("+GalleryDbManager.getInstance(
															mContext.getApplicationContext())
															.getJflzCountByType(mTaskBiz,"图斑",strErr)
															+")");
													tv_dczf_num_my.setText
															("房屋("+GalleryDbManager.getInstance(
																	mContext.getApplicationContext())
																	.getJflzCountByType(mTaskBiz,"房屋",strErr)
																	+")");
												}

												// A full refresh rebinds every row, so the rows
												// after the removed one capture their new positions.
												loadMoreAdapter
														.notifyDataSetChanged();

												// 更新任务列表
                                                if (mUiMgr.getDailyTaskListMgr().isLayoutInStack()){
                                                    mUiMgr.getDailyTaskListMgr().refreshData();
                                                }

											} else {
												ToastUtil
														.showMsgInCenterLong(
																mContext,
																strErr.toString());
											}
										} else {
											ToastUtil.showMsg( mContext,
													"删除失败：" + strErr.toString());
										}
									}
								});
							}
						});
					}
					
					@Override
					public void onNegativeClick(TitleMessageDialog dlg) {
						dlg.dismiss();

					}
				});
			}
		});


		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("6".equals(mTaskBiz.getId())){
					// Reads the plot fresh from the database for sharing. If the query fails, the
					// accumulated error text is shown instead.
					TaskDczfTb taskTb=new TaskDczfTb();
					boolean isQueryDB = GalleryDbManager.getInstance(mContext.getApplicationContext()).queryDczfTb(prj.getId(),taskTb,strErr);

					if (isQueryDB) {
						showSharePopupWindow(mDailyTaskTbListLayout,prj,taskTb);
					} else {
						ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
					}
				}
			}
		});
	}
}
