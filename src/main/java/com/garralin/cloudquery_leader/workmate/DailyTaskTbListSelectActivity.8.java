package com.garralin.cloudquery_leader.workmate;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.base.bean.SortType;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.ParserConfigTaskManager;
import com.garralin.cloudquery_leader.configtask.db.auto.ConfigTaskGroupFactory;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.auto.dao.GroupCode;
import com.garralin.cloudquery_leader.configtask.db.auto.helper.ConfigTaskGroupHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.upload.ConfigTaskUploadManager;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.db.GalleryShareHelper;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.GwEditText;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyTaskTbListSelectActivity extends BaseActivity implements View.OnClickListener {

	private LownerConfigInfo mConfigInfo;
	private FilterBean mFilterBean;
	private ConfigTaskDataManager taskDataManager;

	private View view_sort_time;
	private View view_dczf_all;
	private View view_dczf_xf;
	private View view_dczf_my;
	private View view_dczf_divider;
	private GwEditText et_searchkey;
	private ImageView iv_sort_time;
	private TextView tv_title;
	private TextView tv_filter;
	private TextView tv_filter_num;
	private SortType timeSortType = DEF_TIME_SORTTYPE;

	private String tableName;
	private List<TaskField> taskFields;
	private ConfigTaskInfo taskInfo;
	private List<TaskGroupInfo> listGroupInfos;
	private List<TaskGroupInfo> searchGroupInfos;
	private List<TaskGroupInfo> filterGroupInfos;

	private List<Personal> personalList;
	private List<WorkGroup> workGroupList;

	private Handler handler = new Handler();
	private StringBuffer strErr = new StringBuffer();
	/**
	 * Hides the filter count label after refreshFilterView's delay has passed.
	 */
	private Runnable hideNumView = new Runnable() {

		@Override
		public void run() {
			tv_filter_num.setVisibility(View.GONE);
		}
	};
	private int count;
	private boolean canShareDirect = true;
	private int mShareType = 5;

	/**
	 * The filter counts as unset when the list is empty or holds only one of the two default
	 * labels, "我的" or "内业web端下发". Any other single entry, or two or more entries, shows the
	 * highlighted label and the match count.
	 */
	private void refreshFilterView() {
		if ((mFilterBean.getFilters() == null || mFilterBean.getFilters().size() <= 0)
				|| ((mFilterBean.getFilters().size() == 1)
				&& (mFilterBean.getFilters().contains("我的")
				|| mFilterBean.getFilters().contains("内业web端下发")))) {
			// 筛选条件
			tv_filter.setText("筛选");
			tv_filter.setTextColor(Color.parseColor("#333333"));
			tv_filter_num.setVisibility(View.GONE);
		} else {
			// 筛选条件
			tv_filter.setText("有筛选");
			tv_filter.setTextColor(Color.parseColor("#DD590F"));
			// Cancels any pending hide first, so repeated refreshes restart the 3000 ms timer
			// instead of hiding the new count early.
			handler.removeCallbacks(hideNumView);
			tv_filter_num.setText("共筛选出" + count + "条");
			tv_filter_num.setVisibility(View.VISIBLE);
			handler.postDelayed(hideNumView, 3000);

		}
	}

	private void refreshTimeSortView() {
		switch (timeSortType) {
			case Asc:
				iv_sort_time.setImageResource(R.drawable.ic_time_ascid);
				break;
			case Desc:
				iv_sort_time.setImageResource(R.drawable.ic_time_desid);
				break;
			default:
				iv_sort_time.setImageResource(R.drawable.ic_time_nosortid);
				break;
		}
	}

	/**
	 * A search is a full reload through initDatas; nothing is filtered here.
	 */
	private void searchByName() {
		initDatas();
	}

	private List<String> targetUserIds;
	private int m_ChatType;
	private void sendConfigTaskMsg(String shareId, String imageUrls, ConfigTaskTuban tuban) {
		String id = "";
		String name = "";
		String code = "";
		// Matching is by substring or suffix, and later fields overwrite earlier ones. If several
		// field names contain "tbmc", the last one wins.
		for(TaskField field:tuban.getTaskFields()){
			if(field.f_fieldname.contains("tbmc")) {
				name = String.valueOf(field.getValue());
			}
			if(field.f_fieldname.contains("xzqmc")) {
				code = String.valueOf(field.getValue());
			}
			if(field.f_fieldname.endsWith("f_id")) {
				id = String.valueOf(field.getValue());
			}
		}

		JSONObject obj = new JSONObject();
		try {
			obj.put("id", "" + id);
			obj.put("bizId", "" + taskInfo.f_bizid);
			obj.put("heading", "" + name);
			obj.put("loc", "" + code);
			obj.put("username_from", "" + app.getUserName());
			obj.put("image_url", "" + imageUrls);
			String contentStr = obj.toString();
			// Type 7 is the same value of mShareType that selects the config-task branch in
			// sendSingleShare.
			boolean success = app.getSurveyLogic().sendShareMessage(mHandler, personalList, workGroupList, contentStr,
					7, shareId, taskInfo.f_bizname, strErr);
			if (!success) {
				ToastUtil.showMsgInCenterShort(mContext, strErr.toString());
			}
		} catch (JSONException e) {

			ToastUtil.showMsgInCenterLong(mContext, "json创建失败: " + e.toString());
		}

	}

	/**
	 * Does something only when mShareType is 7. A record with no media is shared at once.
	 * Otherwise its media are uploaded and the share is finished from the upload's callback
	 * through mHandler.
	 */
	private void sendSingleShare(ConfigTaskTuban configTaskTuban) {

		StringBuffer shareId = new StringBuffer();
		StringBuffer imageUrls = new StringBuffer();
		boolean success = false;

		if (mShareType == 7) {

			String gallery_id = null;
			for(TaskField field:configTaskTuban.getTaskFields()){
				// The gallery id is the value of the first field whose name ends in "f_id", and it
				// is cast to String.
				if(field.f_fieldname.endsWith("f_id")){
					gallery_id = (String) field.getValue();
					break;
				}
			}

			if(!TextUtils.isEmpty(gallery_id)) {
				List<Media> medias = null;
				medias = taskDataManager.selectMedias("f_galleryid = ?",
						new String[]{gallery_id}, null, null, strErr);

				// A null result leaves canShareDirect untouched. Because it is a field, the value
				// from the previous call then decides whether message 4 is sent.
				if (medias != null) {
					if(CollectionUtil.isEmpty(medias)) {
						canShareDirect = true;
						try {
							JSONObject obj = new JSONObject();
							obj.put("info", taskInfo.getShareJson());

							JSONObject configtask = configTaskTuban.getShareJson();
							// The list is sent empty because this branch only runs when there is
							// no media.
							configtask.put("list", new JSONArray());

							obj.put("tb", configtask);

							// Only chat types 1 (user ids) and 2 (work group ids) share. Any other
							// value leaves success false, which ends in message 4.
							if(m_ChatType == 1)
								success = app.getSurveyLogic().shareGallery(shareId, gallery_id,
									obj.toString(), 1, targetUserIds, imageUrls, strErr);
							else if(m_ChatType == 2)
								success = app.getSurveyLogic().shareGalleryByWorkGroupIds(shareId, gallery_id,
										obj.toString(), 1, targetUserIds, imageUrls, strErr);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						// media files are uploaded first; the share continues when the upload reports back
						canShareDirect = false;
						Bundle bundle = new Bundle();
						bundle.putSerializable("configTuban", configTaskTuban);
						// shareId and imageUrls are still empty here, because no share call has
						// run in this branch.
						bundle.putString("shareId", shareId.toString());
						bundle.putString("imageUrl", imageUrls.toString());

						ConfigTaskUploadManager.getInstance(mContext.getApplicationContext()).
								uploadMediaFilesToOss(app, medias, configTaskTuban, mHandler, bundle, strErr);
					}
				}
			}
		}

		if(canShareDirect) {
			if (success) {
				// Message 3 carries the same bundle keys as the bundle passed with the upload.
				Message sendMessage = new Message();
				sendMessage.what = 3;
				Bundle bundle = new Bundle();
				bundle.putSerializable("configTuban", configTaskTuban);
				bundle.putString("shareId", shareId.toString());
				bundle.putString("imageUrl", imageUrls.toString());
				sendMessage.setData(bundle);
				mHandler.sendMessage(sendMessage);
			} else {

				mHandler.sendEmptyMessage(4);

			}
		}
	}

	/**
	 * Counterpart of the config-task overload for mShareType 5. The record's own id is used as the
	 * gallery id for the media lookup, and the project id is used for the share.
	 */
	private void sendSingleShare(TaskDczfPrj prj, TaskDczfTb taskDczfTb) {
        StringBuffer shareId = new StringBuffer();
        StringBuffer imageUrls = new StringBuffer();
        boolean success = false;

        if (mShareType == 5) {
            ArrayList<Media> medias = new ArrayList<Media>();
            // The query reports failure through its boolean result. On failure nothing is shared
            // or uploaded, and canShareDirect keeps its previous value.
            if (GalleryDbManager.getInstance(mContext).queryMediasByGalleryId(taskDczfTb.getId(), medias, strErr)) {
                if (CollectionUtil.isEmpty(medias)) {
                    canShareDirect = true;
                    try {
                        JSONObject obj = new JSONObject();

                        JSONObject prj_obj = prj.getShareJson();

                        JSONObject dczftb = taskDczfTb.getShareJson();
                        dczftb.put("list", new JSONArray());
                        prj_obj.put("tb", dczftb);
                        obj.put("prj", prj_obj);

                        if (m_ChatType == 1) {
                            success = app.getSurveyLogic().shareGallery(shareId, prj.getId(),
                                    obj.toString(), 1, targetUserIds, imageUrls, strErr);
                        }
                        else if (m_ChatType == 2) {
                            success = app.getSurveyLogic().shareGalleryByWorkGroupIds(shareId, prj.getId(),
                                    obj.toString(), 1, targetUserIds, imageUrls, strErr);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Set again so that a JSON error after a successful share call still
                        // reports failure through message 4.
                        success = false;
                    }
                }else{
                    // media files are uploaded first; the share continues when the upload reports back
                    canShareDirect = false;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("prj", prj);
                    bundle.putSerializable("tb", taskDczfTb);
                    bundle.putString("shareId", shareId.toString());
                    bundle.putString("imageUrl", imageUrls.toString());

                    GalleryShareHelper.getInstance(mContext).
                            uploadMediaFilesToOss(app, medias, taskDczfTb, mHandler, bundle, strErr);
                }
            }
        }

        if(canShareDirect) {
            if (success) {
                Message sendMessage = new Message();
                sendMessage.what = 3;
                Bundle bundle = new Bundle();
                bundle.putSerializable("prj", prj);
                bundle.putSerializable("tb", taskDczfTb);
                bundle.putString("shareId", shareId.toString());
                bundle.putString("imageUrl", imageUrls.toString());
                sendMessage.setData(bundle);
                mHandler.sendMessage(sendMessage);
            } else {

                mHandler.sendEmptyMessage(4);

            }
        }
    }

	private void sendTaskDczfMsg(String shareId, String imageUrls, TaskDczfPrj prj) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", prj.getId());
            obj.put("heading", prj.getPrjName());
            obj.put("loc", prj.getAddress());
            obj.put("type", "");
            obj.put("username_from", app.getUserName());
            obj.put("image_url", imageUrls.toString());

            String contentStr = obj.toString();
            // Type 5 matches the mShareType value of the dczf branch. An empty title is passed
            // where the config-task message passes the business name.
            boolean success = app.getSurveyLogic().sendShareMessage(mHandler, personalList, workGroupList, contentStr,
                    5, shareId, "",
                    strErr);
            if (!success) {
                ToastUtil.showMsgInCenterShort(mContext, strErr.toString());
            }
        } catch (JSONException e) {

            ToastUtil.showMsgInCenterLong(mContext, "json创建失败: " + e.toString());
        }

    }

	private void setData(LownerConfigInfo data, FilterBean filterBean) {
		mConfigInfo = data;
		mFilterBean = filterBean;
		Map<ConfigTaskInfo, List<TaskField>> infos = ParserConfigTaskManager.getInstance().getConfigInfos(
				mConfigInfo.locaDbpath);
		if(infos == null || infos.size() == 0){
			ToastUtil.showMsg(mContext, "获取下发的任务错误!");
			return;
		}
		// Only the first key the iterator yields is used; any further entries in the map are
		// ignored.
		Iterator<ConfigTaskInfo> iterator = infos.keySet().iterator();
		if(iterator.hasNext()){
			taskInfo = iterator.next();
			taskFields = infos.get(taskInfo);
		}
		if (taskInfo == null) {
			ToastUtil.showMsg(mContext, "获取下发的任务错误!");
			return;
		}
		ConfigTaskGroupHelper configTaskGroupHelper =
				ConfigTaskGroupFactory.getFactory().getConfigTaskGroupHelper(mConfigInfo.locaDbpath,
						taskInfo.f_tablename);

		// When the helper is missing or no groups exist, the three group lists stay unset.
		if(configTaskGroupHelper != null && configTaskGroupHelper.checkGroupExist()){
			listGroupInfos =
					configTaskGroupHelper.getTaskGroupInfosByGroupCodeWithOrderAsc(GroupCode.LIST);
			searchGroupInfos =
					configTaskGroupHelper.getTaskGroupInfosByGroupCode(GroupCode.SEARCH);
			filterGroupInfos =
					configTaskGroupHelper.getTaskGroupInfosByGroupCode(GroupCode.FILTER);

		}

        // Example: f_tablename "abc" gives CONFIG_TASK_PATH + "/abc.db", or with the platform's
        // separator.
        tableName = SurveyApp.CONFIG_TASK_PATH + File.separator + taskInfo.f_tablename + ".db";
        taskDataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(mContext, tableName, taskInfo.f_tablename, taskFields);

        tv_title.setText(StringUtil.getString(mConfigInfo.getShowTaskName(), ""));

		String hint = getSearchHint(searchGroupInfos);
		if (TextUtils.isEmpty(hint)) {
			et_searchkey.setHint("请输入名称");
		} else {
			et_searchkey.setHint(hint);
		}

		// refreshFilterView calls getFilters() on this bean and then on its list, so both must be
		// non-null once setData has finished.
		if (mFilterBean == null) {
			mFilterBean = new FilterBean();
		}
		if (mFilterBean.getFilters() == null) {
			ArrayList<String> filters = new ArrayList<String>();
			mFilterBean.setFilters(filters);
		}

		// This screen uses only time sorting. The dczf scope switches are always hidden here.
		view_sort_time.setVisibility(View.VISIBLE);

		view_dczf_all.setVisibility(View.GONE);
		view_dczf_xf.setVisibility(View.GONE);
		view_dczf_my.setVisibility(View.GONE);
		view_dczf_divider.setVisibility(View.GONE);

	}
}
