/*
 * Lets the user drill down a region tree and pick one region at the level given by the "maxLevel"
 * extra. The result goes back to the caller both as that region and as the whole path to it. Taps
 * below that level add a breadcrumb and call loadRegions, which fetches children on a new thread.
 * It posts them to handler, which replaces regions and refreshes the adapter. The confirm button
 * is hidden. Picking a region at maxLevel fills selectedRegion and selectedRegions, and then
 * clicks the confirm button itself after a 200 ms timer, which puts both in the result and closes
 * the page. Breadcrumbs live in both breadcrumbViews and viewRegionMap, and every change updates
 * both.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.regist.RegionBean;
import com.garralin.cloudquery_leader.regist.RegionComparator;
import com.garralin.cloudquery_leader.regist.adapter.BaseRecyclerAdapter;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 
 * @ClassName: RegionSelectActivity
 * @Description: 区域选择页面
 *
 */
public class RegionSelectActivity extends Activity {
	private SurveyApp surveyApp;
	//顶部返回按钮和确定按钮
	private View backButton;
	private TextView titleText;
	private TextView confirmButton;
	//面包屑布局和其关联的区域信息以及关联的视图集合
	private LinearLayout breadcrumbLayout;
	/**
	 * Gives each breadcrumb view its region. A Hashtable keeps no order, so regions read from it
	 * are sorted before use.
	 */
	private Map<View, RegionBean> viewRegionMap = new Hashtable<View, RegionBean>();;
	private List<View> breadcrumbViews = new ArrayList<View>();
	//存储错误信息
	private StringBuffer errorMessage = new StringBuffer();
	//区域数据列表和adapter
	private List<RegionBean> regions = new ArrayList<RegionBean>();
	private RecyclerView recyclerView;
	private BaseRecyclerAdapter<RegionBean> adapter;
	//存着选中的最后一级区域
	private RegionBean selectedRegion;
	//存着选中的多级区域信息
	private List<RegionBean> selectedRegions = new ArrayList<RegionBean>();
	//选中级别
	private int maxLevel;
	//最近一次加载请求的序号
	private int loadSeq;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A reply whose arg1 is not the newest loadSeq belongs to an earlier load and is
				// skipped. Tapping quickly through two levels therefore cannot show the first
				// level's children last.
				if (msg.arg1 != loadSeq) break;
				Bundle bundle = msg.getData();
				// Replaces the list reference with the one from the latest requested load, which is
				// the list the adapter and the checkbox loop then work on.
				regions = (List<RegionBean>) bundle.getSerializable("list");
				adapter.setDatas(regions);
				break;
			// Error replies have no sequence check. The message is whatever the last failed load
			// wrote into errorMessage.
			case 2:
				ToastUtil.showMsgInCenterLong(RegionSelectActivity.this, errorMessage.toString());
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
		// The button stays hidden. The picking code below triggers its listener directly.
		confirmButton.setVisibility(View.GONE);
		confirmButton.setText("确定");
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Returns both "region" and "regionList". Callers that need only the picked item
				// can read "region".
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("region", selectedRegion);
				bundle.putSerializable("regionList", (Serializable)selectedRegions);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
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
				TextView textView = (TextView) holder.getView(R.id.tv_region_name);
				textView.setText(regionBean.getName());
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The list is emptied before the level is checked, so the old rows
						// disappear at once while the next load runs.
						regions.clear();
						adapter.setDatas(regions);
						// With maxLevel 1, a level-0 name drills down, and a level-1 name is
						// picked at once without using the tick box.
						if(regionBean.getLevel() < maxLevel) {
							addBreadcrumb(regionBean);
							loadRegions(regionBean.getId());
						} else if(regionBean.getLevel() == maxLevel) {
							selectedRegion = regionBean;
							// Copies every breadcrumb region into the path, then sorts it, because
							// values() of a Hashtable come in no set order.
							for (RegionBean region : viewRegionMap.values()) {
								selectedRegions.add(region);
							}
							if(selectedRegions.size() > 0) {
								Collections.sort(selectedRegions, new RegionComparator());
							}
							// The picked region is added after sorting, so it is always the last
							// element of the path.
							selectedRegions.add(selectedRegion);
							// The short delay lets the cleared list redraw before the confirm
							// listener runs and finishes the page.
							Observable.timer(200L, TimeUnit.MILLISECONDS)
							    .compose(RxJavaUtil.transformerToMain())
							    .subscribe(new Consumer<Long>() {
							        @Override
							        public void accept(Long aLong) {
							        	confirmButton.callOnClick();
							        }
							    });
						}
					}
				});
				iv_select.setSelected(regionBean.isSelected());
				//设置选择监听器
				iv_select.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only maxLevel items can be chosen. Checking one sets selectedRegion and
						// clears the selected flag on every bean of the current list, marks the
						// chosen bean, then rebinds all rows. This path also fills selectedRegions.
						if(regionBean.getLevel() != maxLevel) return;
						// Toggles the box first, and the rest of the method reads the new state
						// from it. So one tap means "pick" and a second tap on the same box means
						// "unpick".
						iv_select.setSelected(!iv_select.isSelected());
						if(iv_select.isSelected()) {
							selectedRegion = regionBean;
							for (int i = 0; i < regions.size(); i++) {
								if(regions.get(i).isSelected()) {
									regions.get(i).setSelected(false);
								}
							}
							// Cleared here, so repeated picks through the box do not pile up
							// entries.
							selectedRegions.clear();
							for (RegionBean region : viewRegionMap.values()) {
								selectedRegions.add(region);
							}
							if(selectedRegions.size() > 0) {
								Collections.sort(selectedRegions, new RegionComparator());
							}
							selectedRegions.add(selectedRegion);
						}
						regionBean.setSelected(iv_select.isSelected());
						// Redraws every row, not just this one, because the flags of other beans
						// may have just been cleared.
						notifyDataSetChanged();
						// Only a pick confirms. Unticking leaves the page open, with
						// selectedRegion still holding the last pick.
						if(iv_select.isSelected()) {
							Observable.timer(200L, TimeUnit.MILLISECONDS)
							    .compose(RxJavaUtil.transformerToMain())
							    .subscribe(new Consumer<Long>() {
							        @Override
							        public void accept(Long aLong) {
							        	confirmButton.callOnClick();
							        }
							    });
						}
					}
				});
			}
		};
		adapter.setDatas(regions);
		recyclerView.setAdapter(adapter);
	}

	private void loadRegions(String pid) {
		// Numbered on the main thread before the worker starts, so the handler always compares
		// against the newest request.
		final int seq = ++loadSeq;
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// Shows the notice and returns without posting a message, so the current list
				// stays as it is.
				if (!ConnectUtil.isNetworkConnected(RegionSelectActivity.this)) {
					ToastUtil.showMsg(RegionSelectActivity.this, "当前网络连接不可用，请打开网络后再重试！");
					return;
				}
				ArrayList<RegionBean> regions = new ArrayList<RegionBean>();
				// Fills the local list with the children of pid. It returns false and leaves text
				// in errorMessage when the lookup fails.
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
		// Appends one crumb. The top divider is shown on every earlier crumb and hidden on the new
		// one. The toggle icon is shown on every earlier crumb except the first. The first crumb
		// ever added also has its own toggle hidden, since the map is still empty then.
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

		// A crumb click cuts the trail back to the clicked crumb and reloads that region's
		// children.
		crumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegionBean regionBean = viewRegionMap.get(crumb);
				// Later crumbs leave the layout and the map while the list is still whole. Their
				// indices are then removed from the list from the end.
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
		// Back closes the page only when no crumb is left. Otherwise it drops the last crumb and
		// reloads one level up.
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
				// With no crumb left, the top level "-1" is loaded again, the same list onCreate
				// starts with.
				regionId = "-1";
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
		// Defaults to level 1 when the caller gives no "maxLevel".
		maxLevel = intent.getIntExtra("maxLevel", 1);
		surveyApp = (SurveyApp) getApplication();
		// 初始化视图
		initViews();
		// Always starts from the top-level id "-1". No breadcrumb is added for it.
		loadRegions("-1");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears replies still in the queue, so none reaches the adapter after the page is gone.
		handler.removeCallbacksAndMessages(null);
		viewRegionMap.clear();
		selectedRegions.clear();
		ActivityCollector.removeActivity(this);
	}
}
