/*
 * Lets the user drill down a region tree and tick several regions at the level given by the
 * "maxLevel" extra, then returns the ticked regions to the caller. Each tap on a region below that
 * level adds a breadcrumb and starts loadRegions, which fetches the children on a new thread and
 * posts them to handler. The handler swaps them into regions and the adapter. The breadcrumb views
 * and their regions are kept in breadcrumbViews and viewRegionMap, which addBreadcrumb, the crumb
 * click listener and onBackPressed keep in step. The confirm button collects the ticked beans from
 * the current list only.
 */
package com.garralin.cloudquery_leader.regist.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.regist.RegionBean;
import com.garralin.cloudquery_leader.regist.adapter.BaseRecyclerAdapter;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: RegionMultiSelectActivity
 * @Description: 区域多选页面
 *
 */
public class RegionMultiSelectActivity extends Activity {
	private SurveyApp surveyApp;
	//顶部返回按钮和确定按钮
	private View backButton;
	private TextView titleText;
	private TextView confirmButton;
	//面包屑布局和其关联的区域信息以及关联的视图集合
	private LinearLayout breadcrumbLayout;
	/**
	 * Holds the same crumbs as breadcrumbViews. The map gives each crumb's region, and the list
	 * gives their order, since a Hashtable has no order.
	 */
	private Map<View, RegionBean> viewRegionMap = new Hashtable<View, RegionBean>();;
	private List<View> breadcrumbViews = new ArrayList<View>();
	//存储错误信息
	private StringBuffer errorMessage = new StringBuffer();
	//根节点的区域对象，指定返回时返回到此级别
	private RegionBean rootRegion;
	//区域数据列表和adapter
	private List<RegionBean> regions = new ArrayList<RegionBean>();
	private RecyclerView recyclerView;
	private BaseRecyclerAdapter<RegionBean> adapter;
	//选中级别
	private int maxLevel;
	//最近一次加载请求的序号
	private int loadSeq;

	/**
	 * Created while the activity is constructed, so it runs on the main thread's looper. That is
	 * why the loader thread can hand results here for the adapter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Drops replies from older loads. For example, tapping a region starts load 3 and
				// then tapping a crumb starts load 4. If load 3 answers late, 3 != 4 and its list
				// is ignored.
				if (msg.arg1 != loadSeq) break;
				Bundle bundle = msg.getData();
				// Replaces the list reference instead of refilling it. The adapter and the confirm
				// button then both read the list from the load that was requested last.
				regions = (List<RegionBean>) bundle.getSerializable("list");
				adapter.setDatas(regions);
				break;
			// Failure replies carry no sequence number, so they are shown whatever load they came
			// from. The text comes from the shared errorMessage buffer.
			case 2:
				ToastUtil.showMsgInCenterLong(RegionMultiSelectActivity.this, errorMessage.toString());
				break;
			default:
				break;
			}
		}
	};

	private void initViews() {
		backButton = findViewById(R.id.iv_title_back);
		titleText = (TextView) findViewById(R.id.tv_title_text);
		titleText.setVisibility(View.GONE);
		confirmButton = (TextView) findViewById(R.id.btn_icon_right);
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setText("确定");
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Only beans in the list now shown are scanned. Ticks made on a list that was left
				// by drilling down or going back are not returned.
				List<RegionBean> regionList = new ArrayList<RegionBean>();
				for (RegionBean regionBean : regions) {
					if(regionBean.isSelected()) {
						regionList.add(regionBean);
					}
				}
				// With nothing ticked, the page stays open and shows a prompt.
				if(regionList.size() > 0) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("regionList", (Serializable)regionList);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					ToastUtil.showMsgInCenterLong(RegionMultiSelectActivity.this, "请选择完毕后确定");
				}

			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		breadcrumbLayout = (LinearLayout) findViewById(R.id.ll_breadcrumb_select_region);
		recyclerView = (RecyclerView) findViewById(R.id.list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		adapter = new BaseRecyclerAdapter<RegionBean>() {
			@Override
			public int getLayoutId() {
				return R.layout.item_list_region;
			}

			@Override
			public void bindData(RegionBean regionBean, CommonViewHolder holder,int position) {
				ImageView iv_select = (ImageView) holder.getView(R.id.iv_select);
				// The tick box is shown only on rows exactly at maxLevel, the only level that can
				// be picked.
				if(regionBean.getLevel() == maxLevel) {
					iv_select.setVisibility(View.VISIBLE);
				} else {
					iv_select.setVisibility(View.GONE);
				}
				TextView textView = (TextView) holder.getView(R.id.tv_region_name);
				textView.setText(regionBean.getName());
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With maxLevel 3, tapping a level-2 name empties the list, adds a crumb
						// and loads its children. Tapping a level-3 name toggles its tick. Any
						// other level does nothing.
						if(regionBean.getLevel() < maxLevel) {
							regions.clear();
							adapter.setDatas(regions);
							addBreadcrumb(regionBean);
							loadRegions(regionBean.getId());
						} else if(regionBean.getLevel() == maxLevel) {
							// Reuses the tick box's listener, so name taps and box taps go through
							// the same toggle.
							iv_select.callOnClick();
						}
					}
				});
				if(regionBean.isSelected()) {
					iv_select.setSelected(true);
				} else {
					iv_select.setSelected(false);
				}
				//设置选择监听器
				iv_select.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Extra check, because the hidden box can still be clicked through the
						// name path.
						if(regionBean.getLevel() != maxLevel) return;
						// The selection is stored on the bean itself, so it survives row recycling
						// while this list stays loaded.
						regionBean.setSelected(!regionBean.isSelected());
						iv_select.setSelected(regionBean.isSelected());
						notifyItemChanged(position);
					}
				});
			}
		};
		adapter.setDatas(regions);
		recyclerView.setAdapter(adapter);
	}

	private void loadRegions(String pid) {
		// Runs on the main thread before the worker starts. So loadSeq always holds the number of
		// the newest request when the handler compares it.
		final int seq = ++loadSeq;
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// Returns without posting anything, so the list keeps whatever it showed before.
				if (!ConnectUtil.isNetworkConnected(RegionMultiSelectActivity.this)) {
					ToastUtil.showMsg(RegionMultiSelectActivity.this, "当前网络连接不可用，请打开网络后再重试！");
					return;
				}
				ArrayList<RegionBean> regions = new ArrayList<RegionBean>();
				// Fills the local list with the children of pid. On failure, it leaves the message
				// in errorMessage and the call returns false.
				boolean result = surveyApp.getSurveyLogic().getRegionByPid(pid, regions, errorMessage);
				if (result) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("list", (Serializable) regions);
					Message message = new Message();
					message.setData(bundle);
					message.what = 1;
					message.arg1 = seq;
					handler.sendMessage(message);
				} else {
					handler.sendEmptyMessage(2);
				}
			}
		});
		thread.start();
	}

	/**
	 * 
	 * 根据区域对象添加面包屑
	 * 
	 * @param regionBean
	 *            区域对象
	 */
	public void addBreadcrumb(final RegionBean regionBean) {
		// Inflates one crumb and adds it to the end of the trail. Tracing three calls: the first
		// crumb has its toggle icon hidden because the map is empty. On the second call, crumb 0
		// gets its top divider shown. On the third, crumbs 0 and 1 get dividers, and crumb 1 also
		// gets its toggle icon shown. The newest crumb always starts with its top divider hidden.
		if (breadcrumbLayout == null)
			return;

		final View crumb = LayoutInflater.from(this).inflate(R.layout.page_title_breadcrumb_section_select_region, null);
		crumb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 40.0F)));
		final View iv_toggle_hide_show = crumb.findViewById(R.id.iv_toggle_hide_show);
		final ImageView iv_breadcrumb_icon = (ImageView) crumb.findViewById(R.id.iv_breadcrumb_icon);
		final View lineTop = crumb.findViewById(R.id.view_divider_top);
		final TextView textView = (TextView) crumb.findViewById(R.id.breadcrumb_name);
		textView.setText(regionBean.getName());
		lineTop.setVisibility(View.INVISIBLE);
		if (viewRegionMap.size() == 0) {
			iv_toggle_hide_show.setVisibility(View.INVISIBLE);
		}
		if (breadcrumbViews.size() != 0) {
			for (int i = 0; i < breadcrumbViews.size(); i++) {
				View view = breadcrumbViews.get(i);
				View lineTop1 = view.findViewById(R.id.view_divider_top);
				lineTop1.setVisibility(View.VISIBLE);
				if (i != 0) {
					View iv1 = view.findViewById(R.id.iv_toggle_hide_show);
					iv1.setVisibility(View.VISIBLE);
				}
			}
		}
		breadcrumbLayout.addView(crumb);
		viewRegionMap.put(crumb, regionBean);
		breadcrumbViews.add(crumb);

		// Clicking a crumb cuts the trail back to it and reloads that crumb's children.
		crumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegionBean regionBean = viewRegionMap.get(crumb);
				// Removes later crumbs from the layout and the map first. The list is trimmed
				// afterwards, so these indices stay valid during this loop.
				for (int i = breadcrumbViews.indexOf(crumb) + 1; i < breadcrumbViews.size(); i++) {
					if (i < breadcrumbViews.size()) {
						View removeView = breadcrumbViews.get(i);
						breadcrumbLayout.removeView(removeView);
						viewRegionMap.remove(breadcrumbViews.get(i));
					}
				}

				// 从末尾删除，避免删除时下标错位
				int crumbIndex = breadcrumbViews.indexOf(crumb);
				for (int i = breadcrumbViews.size() - 1; i > crumbIndex; i--) {
					breadcrumbViews.remove(i);
				}
				View lineTop = crumb.findViewById(R.id.view_divider_top);
				lineTop.setVisibility(View.INVISIBLE);
				if (regionBean != null) {
					loadRegions(regionBean.getId());
				}
			}
		});
	}
		
	@Override
	public void onBackPressed() {
		// With no crumbs left, back leaves the page. Otherwise it removes the last crumb and
		// reloads the level of the crumb before it.
		if (viewRegionMap.size() == 0 || breadcrumbViews.size() == 0)
			super.onBackPressed();
		else {
			//先删除最后一个面包屑
			View removeView = breadcrumbViews.get(breadcrumbViews.size() - 1);
			breadcrumbLayout.removeView(removeView);
			viewRegionMap.remove(removeView);
			breadcrumbViews.remove(removeView);
			//加载上一级节点
			String regionId = "";
			if(breadcrumbViews.size() > 0) {
				View lastBreadcrumb = breadcrumbViews.get(breadcrumbViews.size() - 1);
				RegionBean lastRegionBean = viewRegionMap.get(lastBreadcrumb);
				View lineTop = lastBreadcrumb.findViewById(R.id.view_divider_top);
				lineTop.setVisibility(View.INVISIBLE);
				regionId = lastRegionBean.getId();
			} else {
				// If the root crumb itself was just removed, the root's own children are reloaded.
				// The next back press then closes the page. Without a usable root id, nothing is
				// loaded.
				if(rootRegion == null || TextUtils.isEmpty(rootRegion.getId())) {
					return;
				} else {
					regionId = rootRegion.getId();
				}
			}
			loadRegions(regionId);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
		setContentView(R.layout.page_region_select);
		Intent intent = getIntent();
		// Defaults to level 5 when the caller sets no "maxLevel".
		maxLevel = intent.getIntExtra("maxLevel", 5);
		rootRegion = (RegionBean) intent.getSerializableExtra("rootRegion");
		surveyApp = (SurveyApp) getApplication();
		// 初始化视图
		initViews();
		//加载根目录下的节点
		String regionId = "";
		// Without a root from the caller, a root is built from Common.AREACODE and no crumb is
		// added. The "000001" case uses the top-level id "-1". It returns early only so that the
		// load at the end is not started twice.
		if(rootRegion == null || TextUtils.isEmpty(rootRegion.getId())) {
			 if(Common.AREACODE.equals("000001")) {
				 rootRegion = new RegionBean();
				 rootRegion.setId("-1");
				 regionId = "-1";
				 loadRegions(regionId);
				 return;
			 } else {
				 rootRegion = new RegionBean();
				 rootRegion.setId(Common.AREACODE);
				 regionId = Common.AREACODE;
			 }
		} else {
			// A root from the caller becomes the first crumb, so back steps can return to it.
			addBreadcrumb(rootRegion);
			regionId = rootRegion.getId();
		}
		loadRegions(regionId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops replies still queued, so none reaches the adapter after the page is gone.
		handler.removeCallbacksAndMessages(null);
		viewRegionMap.clear();
		regions.clear();
		ActivityCollector.removeActivity(this);
	}
}
