/*
 * Lists offline maps in two collapsible sections: unfinished downloads as a flat city list, and
 * finished ones grouped by province. It also drives overlay panels owned by the host activity.
 * refreshList reads both lists from the activity's OfflineMapUtil and rebuilds the sections and
 * the start-all and pause-all buttons; it runs on creation, after deletes, and when the message
 * handler gets codes 2 to 6. Download, pause and delete actions go through mapUtil, and downloads
 * start on new threads. Start-all keeps at most five downloading and puts the rest in the
 * activity's pendingDownloads queue. initViews must run before any panel is shown, and mapUtil
 * must be set before refreshList.
 */
package com.garralin.cloudquery_leader.offline;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.offline.adapter.CityListAdapter;
import com.garralin.cloudquery_leader.offline.adapter.MapAdminListAdapter;
import com.garralin.cloudquery_leader.util.OfflineMapUtil;
import com.garralin.cloudquery_leader.view.MyExpandableListView;
import com.garralin.cloudquery_leader.view.MyListView;

import garralin.tdtlibrary.offline.SelfCity;
import garralin.tdtlibrary.offline.SelfMapAdminSet;
import garralin.tdtlibrary.offline.TOfflineMapInfo;
import garralin.tdtlibrary.offline.TOfflineMapManager.City;
import garralin.tdtlibrary.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Suppresses the lint check triggered by the extra non-default constructor below.
 */
@SuppressLint("ValidFragment")
public class OfflineMapFragment extends Fragment{

	private LinearLayout no_map = null;
	private ScrollView mapScrollView;
	/**
	 * Package-visible, like vectorBtn and mapUtil, because DownloadClickListener and
	 * DownloadRunnable use them directly; this one panel is shared by showDownloadDialog and
	 * showTaskDialog.
	 */
	RelativeLayout downloadLayout;
	private TextView titleTextView = null;
	Button vectorBtn;
	private Button imageBtn, quitDownloadBtn;
	private RelativeLayout emptyLayout = null;
	private TextView emptyTitleTextView = null;
	private Button deleteVecBtn = null, deleteImageBtn = null,
			closeButton = null;
	private RelativeLayout confirmRl;
	private Button confirmBtn, cancelBtn;
	private ImageView downloadClose;
	private LinearLayout map_downloading, mSearchResultHeadDown;
	private TextView downloadingTextView;
	private ImageView image_downloading;
	private MyListView list_downing;
	private LinearLayout map_finished, mSearchFinishHeadDown;
	private TextView finishTextView;
	private ImageView image_finish;
	private MyExpandableListView list_finish;
	private TextView allStartTv, allPauseTv;

	/**
	 * Assigned in onCreateView after initViews; every list read and every download action goes
	 * through it, so refreshList and all click handlers need it set.
	 */
	OfflineMapUtil mapUtil;
	private List<TOfflineMapInfo> finishList;
	private List<TOfflineMapInfo> loadingList;
	/**
	 * Replaced on each updateLoadingUI; the delete handlers in showTaskDialog remove the city from
	 * it and push it back into cityAdapter.
	 */
	private List<SelfCity> cities = new ArrayList<>();
	private List<SelfMapAdminSet> provs = new ArrayList<SelfMapAdminSet>();
	private CityListAdapter cityAdapter;
	private MapAdminListAdapter provAdapter;

	/**
	 * Both sections start collapsed, and the flags survive refreshes, so each redraw keeps the
	 * section as the user left it.
	 */
	private boolean isDowningExpanded = false;
	private boolean isFinishExpanded = false;

	/**
	 * Written only by refreshDownloadCounts and read by refreshDownloadingFinishView.
	 */
	private int downloadingCount = 0, pausingCount = 0;

	private Context context = null;

	/**
	 * Row actions from the finished list: delete opens the delete panel, a city action opens the
	 * download panel, and admin-set actions do nothing.
	 */
	OfflineMapActivity.CityActionListener sxtCityClickListener = new OfflineMapActivity.CityActionListener() {
		@Override
		public void onAdminSetAction(SelfMapAdminSet admin) {

		}

		@Override
		public void onCityDelete(City city) {
			showDeleteDialog(city);
		}

		@Override
		public void onCityAction(City city) {
			showDownloadDialog(city);
		}
	};

	private Handler downloadMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 3 carries a start result in arg1: 0 or -27 shows nothing, and any other value
			// shows a toast with PubDef's error text. The for loop only serves as a block to break
			// out of; case 3 then falls through into the refresh used by codes 2, 4, 5 and 6.
			switch (msg.what) {
			case 3:
				for (;;) {
					if (msg.arg1 == -27)
						break;
					if (msg.arg1 == 0)
						break;
					Toast.makeText(context,
							"启动下载失败-" + PubDef.getBaseErrorStr(msg.arg1), 1)
							.show();
					break;
				}
				case 2:
				case 4:
				case 5:
				case 6:
					refreshList();
					;
					break;
			}
		}

	};

	public OfflineMapFragment() {
		super();
	}

	public OfflineMapFragment(List<SelfMapAdminSet> item) {
		super();
	}

	/**
	 * Binds this page's views and the three overlay panels taken from the host activity, which
	 * must be an OfflineMapActivity. It also attaches the listeners that do not depend on a
	 * particular city; those listeners read mapUtil only when clicked.
	 */
	private void initViews(View view) {
		// 初始化控件
		no_map = (LinearLayout) view.findViewById(R.id.lv_empty);
		mapScrollView = (ScrollView) view.findViewById(R.id.rl_download_tip);

		downloadLayout = ((OfflineMapActivity) getActivity())
				.getListLayout();
		titleTextView = (TextView) downloadLayout.findViewById(R.id.title_text_view);
		vectorBtn = (Button) downloadLayout.findViewById(R.id.vector_btn);
		imageBtn = (Button) downloadLayout.findViewById(R.id.image_btn);
		quitDownloadBtn = (Button) downloadLayout.findViewById(R.id.btn_d);

		emptyLayout = ((OfflineMapActivity) getActivity())
				.getEmptyLayout();
		emptyTitleTextView = (TextView) emptyLayout.findViewById(R.id.empty_title_text_view);
		deleteVecBtn = (Button) emptyLayout.findViewById(R.id.deleteVectorBtn);
		deleteImageBtn = (Button) emptyLayout
				.findViewById(R.id.deleteImagebtn);
		closeButton = (Button) emptyLayout.findViewById(R.id.closeButton);

		confirmRl = ((OfflineMapActivity) getActivity())
				.getDownloadLayout();
		confirmBtn = (Button) confirmRl.findViewById(R.id.confirm_btn);
		cancelBtn = (Button) confirmRl.findViewById(R.id.cancel_btn);
		downloadClose = (ImageView) confirmRl
				.findViewById(R.id.imageView_close);

		map_downloading = (LinearLayout) view
				.findViewById(R.id.downloadingOffline);
		mSearchResultHeadDown = (LinearLayout) view
				.findViewById(R.id.searchResultHeadDown);
		downloadingTextView = (TextView) view
				.findViewById(R.id.searchResultBottom);
		image_downloading = (ImageView) view
				.findViewById(R.id.im_emptyoffline_downing);
		list_downing = (MyListView) view.findViewById(R.id.list_downing);

		map_finished = (LinearLayout) view
				.findViewById(R.id.downloadedOffline);
		mSearchFinishHeadDown = (LinearLayout) view
				.findViewById(R.id.downloadedHeadDown);
		finishTextView = (TextView) view
				.findViewById(R.id.downloadedBottom);
		image_finish = (ImageView) view.findViewById(R.id.im_finish);
		list_finish = (MyExpandableListView) view
				.findViewById(R.id.list_finish);

		allStartTv = (TextView) view.findViewById(R.id.allStartTv);
		allPauseTv = (TextView) view.findViewById(R.id.allPauseTv);

		// Rows of the unfinished list open the task panel; only SelfCity items are handled.
		list_downing
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						Object item = cityAdapter.getItem(position);
						if (item instanceof SelfCity) {
							SelfCity sc = (SelfCity) cityAdapter
									.getItem(position);
							City city = sc.getCity();
							showTaskDialog(city);
						}
					}
				});

		// Consuming every touch keeps taps on the open panel from reaching the views underneath;
		// confirmRl does the same below.
		downloadLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		quitDownloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadLayout.setVisibility(View.GONE);
				vectorBtn.setVisibility(View.GONE);
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emptyLayout.setVisibility(View.GONE);
			}
		});

		confirmRl.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmRl.setVisibility(View.GONE);
			}
		});
		downloadClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmRl.setVisibility(View.GONE);
			}
		});

		// Resumes paused maps, keeping at most five downloading at once. With 3 downloading and 4
		// paused, 7 exceeds 5, so max becomes 2: the first two paused maps start on new threads
		// and the other two are queued. With 5 or more already downloading, max is zero or
		// negative and every paused map is queued.
		allStartTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<TOfflineMapInfo> pausingMaps = mapUtil
						.getPausedMaps();
				if (CollectionUtil.isNotEmpty(pausingMaps)) {
					int max = pausingMaps.size();

					// 同时下载的任务最多5个，其余加入等待队列
					int downLoadingCount = mapUtil
							.getDownloadingMaps().size();
					int pausingCount = pausingMaps.size();
					if (downLoadingCount + pausingCount > 5) {
						max = 5 - mapUtil.getDownloadingMaps()
								.size();
					}

					Log.i("haha", "全部下载的数量是" + pausingMaps.size());
					for (int i = 0; i < pausingMaps.size(); i++) {
						final TOfflineMapInfo info = pausingMaps.get(i);
						if (i >= max) {
							// A queued entry maps key 0 to the city and key 1 to the type. HashMap
							// equality compares contents, so contains skips an entry already
							// queued for the same city and type.
							Map<Integer, Object> map = new HashMap<>();
							map.put(0, info.getCity());
							map.put(1, info.getType());
							if (!((OfflineMapActivity) context).pendingDownloads
									.contains(map)) {
								((OfflineMapActivity) context).pendingDownloads
										.addLast(map);
							}
						} else {
							new Thread(new Runnable() {
								@Override
								public void run() {
									boolean result = mapUtil.startDownload(
											info.getCity(), info.getType());
									Log.i("haha", "下载" + info.getCity()
											+ info.getType() + "地图" + result);
								}
							}).start();
						}

					}
				}

				// Disabled at once; refreshDownloadingFinishView re-enables it from the paused
				// count on the next refresh.
				allStartTv.setEnabled(false);
			}
		});

		allPauseTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The queue is the same static list that showTaskDialog reads through the class
				// name.
				LinkedList<Map<Integer, Object>> maps = ((OfflineMapActivity) context).pendingDownloads;
				if (maps != null && maps.size() > 0) {
					((OfflineMapActivity) context).pendingDownloads.clear();
				}

				// Empties the waiting queue, then pauses each map mapUtil reports as downloading,
				// by city and type.
				List<TOfflineMapInfo> downloadingMaps = mapUtil.getDownLoadingMaps();
				if (CollectionUtil.isNotEmpty(downloadingMaps)) {
					Log.i("haha", "全部暂停的数量是" + downloadingMaps.size());
					for (TOfflineMapInfo info : downloadingMaps) {
						mapUtil.pauseDownload(info.getCity(),
								info.getType());
					}
				}
			}
		});
	}

	private void showDeleteDialog(final City city) {
		// Both delete buttons start disabled. Each is enabled only when the city has that map type
		// and its info reports state 3. The listeners are reset on every call, so they act on this
		// city.
		emptyLayout.setVisibility(View.VISIBLE);

		emptyTitleTextView.setText(city.getName() + "地图");
		deleteVecBtn.setEnabled(false);
		deleteImageBtn.setEnabled(false);
		boolean hasVector = OfflineMapStatusHelper.hasVectorMap(city);
		boolean hasImage = OfflineMapStatusHelper.hasImageryMap(city);

		if (hasVector) {
			TOfflineMapInfo vectorInfo = OfflineMapStatusHelper
					.getVectorMapInfo(city, mapUtil);
			if (vectorInfo.getState() == 3) {
				deleteVecBtn.setEnabled(true);
			}
		}
		if (hasImage) {
			TOfflineMapInfo imageInfo = OfflineMapStatusHelper
					.getImageryMapInfo(city, mapUtil);
			if (imageInfo.getState() == 3) {
				deleteImageBtn.setEnabled(true);
			}
		}
		deleteVecBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mapUtil.deleteMap(city.getName(), 2);
				emptyLayout.setVisibility(View.GONE);
				refreshList();
			}
		});
		deleteImageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mapUtil.deleteMap(city.getName(), 1);
				emptyLayout.setVisibility(View.GONE);
				refreshList();
				// Only the imagery delete also sends this broadcast, after the list refresh.
				context.sendBroadcast(new Intent("offlienmap.change"));
			}
		});
	}

	/**
	 * 开始下载
	 */
	private void startDownloadInBackground(final String city,
			final int mapType) {
		// Runs mapUtil.startDownload for the city name and type on a new thread, keeping the call
		// off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean result = mapUtil.startDownload(city, mapType);

				Bundle bundle = new Bundle();
				bundle.putBoolean("result", result);
			}
		}).start();
	}

	private void updateLoadingUI(List<TOfflineMapInfo> loadingList) {
		// The section shows only for a non-empty list. It then shows the count, reapplies the
		// saved expand state and converts the infos into cities. The adapter is created once with
		// progress display, and later calls just hand it the new cities.
		if (CollectionUtil.isEmpty(loadingList)) {
			map_downloading.setVisibility(View.GONE);
		} else {
			map_downloading.setVisibility(View.VISIBLE);
			downloadingTextView.setText("" + loadingList.size());
			toggleDownloadExpand();
			mSearchResultHeadDown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isDowningExpanded = !isDowningExpanded;
					toggleDownloadExpand();
				}
			});
			cities = OfflineMapUtil.getCitiesFromInfos(loadingList);
			if (cityAdapter == null) {
				cityAdapter = new CityListAdapter(cities, this.mapUtil);
				cityAdapter.setShowProgress(true);
				list_downing.setAdapter(cityAdapter);
			} else {
				cityAdapter.setCities(cities);
			}
		}
	}

	private void updateFinishUI(List<TOfflineMapInfo> finishList,
								final List<TOfflineMapInfo> loadingList) {
		if (CollectionUtil.isEmpty(finishList)) {
			map_finished.setVisibility(View.GONE);
		} else {
			// The unfinished list is passed too, and the section hides again if grouping yields no
			// provinces.
			provs = OfflineMapUtil.getProvsFromCityInfos(finishList,
					loadingList);
			if (CollectionUtil.isEmpty(provs)) {
				map_finished.setVisibility(View.GONE);
			} else {
				map_finished.setVisibility(View.VISIBLE);

				// The header shows the sum of cities over all provinces; for example, provinces
				// with 3 and 2 cities show 5.
				int cityCount = 0;
				for (SelfMapAdminSet prov : provs) {
					cityCount += prov.getSelfCities().size();
				}

				finishTextView.setText("" + cityCount);
				// Built once, with status hidden and sxtCityClickListener for row actions; later
				// refreshes only replace its groups.
				if (provAdapter == null) {
					provAdapter = new MapAdminListAdapter(provs,
							mapUtil);
					provAdapter.setShowStatus(false);
					provAdapter.setActionListener(sxtCityClickListener);

					list_finish.setAdapter(provAdapter);
				} else {
					provAdapter.setGroups(provs);
				}
			}

			toggleFinishExpandList();
			mSearchFinishHeadDown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isFinishExpanded = !isFinishExpanded;
					toggleFinishExpandList();
				}
			});
		}
	}

	/**
	 * 刷新离线地图列表
	 */
	private void refreshList() {
		// Both lists are read fresh each time. When both are empty, only the placeholder shows,
		// and the sections and buttons are left as they were.
		loadingList = mapUtil.getUnFinishedMaps();
		finishList = mapUtil.getFinishedMaps();

		if (CollectionUtil.isEmpty(finishList)
				&& CollectionUtil.isEmpty(loadingList)) {
			no_map.setVisibility(View.VISIBLE);
			mapScrollView.setVisibility(View.GONE);
		} else {
			no_map.setVisibility(View.GONE);
			mapScrollView.setVisibility(View.VISIBLE);
			updateLoadingUI(loadingList);
			updateFinishUI(finishList, loadingList);
			refreshDownloadingFinishView();
		}
	}

	/**
	 * 显示矢量、影像地图下载面板
	 */
	private void showDownloadDialog(final City city) {
		// Fills the shared panel with the two download choices. Each button shows its map size and
		// is enabled unless the state is 3; when the city has no map of that type, the button is
		// disabled and labelled as missing.
		downloadLayout.setVisibility(View.VISIBLE);
		titleTextView.setText(city.getName() + "地图");
		vectorBtn.setVisibility(View.VISIBLE);

		TOfflineMapInfo vectorInfo = OfflineMapStatusHelper.getVectorMapInfo(city, mapUtil);
		TOfflineMapInfo imageInfo = OfflineMapStatusHelper.getImageryMapInfo(city, mapUtil);

		if (vectorInfo != null) {
			// Integer division truncates: 5,500,000 bytes divided by 1,048,576 gives 5, so the
			// label reads 5M.
			vectorBtn.setText("下载矢量地图（" + vectorInfo.getSize() / 1048576 + "M）");
			if (vectorInfo.getState() != 3)
				vectorBtn.setEnabled(true);
			else
				vectorBtn.setEnabled(false);
		} else {
			vectorBtn.setText("无矢量地图");
			vectorBtn.setEnabled(false);
		}

		if (imageInfo != null) {
			imageBtn.setText("下载影像地图（" + imageInfo.getSize() / 1048576 + "M）");
			if (imageInfo.getState() != 3)
				imageBtn.setEnabled(true);
			else
				imageBtn.setEnabled(false);
		} else {
			imageBtn.setText("无影像地图");
			imageBtn.setEnabled(false);
		}

		// 地图类型：2为矢量，1为影像
		vectorBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDownloadInBackground(city.getName(), 2);
				downloadLayout.setVisibility(View.GONE);
			}
		});
		imageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDownloadInBackground(city.getName(), 1);
				downloadLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 显示下载任务的操作面板
	 */
	private void showTaskDialog(final City city) {
		// Reuses the same panel for a task in progress. The image button becomes a delete button
		// that opens the confirm panel, and the vector button becomes pause or resume.
		downloadLayout.setVisibility(View.VISIBLE);
		titleTextView.setText(city.getName() + "地图");
		imageBtn.setText("删除下载任务");
		vectorBtn.setEnabled(true);

		int cityStatus = OfflineMapStatusHelper.getCityState(city, mapUtil);
		TOfflineMapInfo vectorInfo = OfflineMapStatusHelper.getVectorMapInfo(city, mapUtil);
		TOfflineMapInfo imageInfo = OfflineMapStatusHelper.getImageryMapInfo(city, mapUtil);
		// States are captured once, as -1 when a map type is missing, so the listeners act on the
		// states from when the panel opened, not from when they are clicked.
		final int vectorState = vectorInfo != null ? vectorInfo.getState() : -1;
		final int imageState = imageInfo != null ? imageInfo.getState() : -1;

		final LinkedList<Map<Integer, Object>> dataList = OfflineMapActivity.pendingDownloads;
		// 删除下载任务前先显示确认面板
		imageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				downloadLayout.setVisibility(View.GONE);
				vectorBtn.setVisibility(View.GONE);
				confirmRl.setVisibility(View.VISIBLE);
			}
		});

		// 有等待任务
		if (dataList != null && dataList.size() > 0) {
			for (int j = 0; j < dataList.size(); j++) {
				// 查找该城市是否在等待队列中
				Map<Integer, Object> mMap = dataList.get(j);
				if (((String) mMap.get(0)).equals(city.getName())) {
					// 显示暂停下载
					vectorBtn.setText("暂停下载");
					vectorBtn.setVisibility(View.VISIBLE);
					final int position = j;
					vectorBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// 暂停，要从任务的列表上删除
							dataList.remove(position);

							downloadLayout.setVisibility(View.GONE);
							vectorBtn.setVisibility(View.GONE);
						}
					});
					// 监听删除任务的事件
					confirmBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (vectorState == 1
									|| vectorState == 2
									|| vectorState == 4) {
								mapUtil.deleteMap(city.getName(), 2);
							}
							if (imageState == 1
									|| imageState == 2
									|| imageState == 4) {
								mapUtil.deleteMap(city.getName(), 1);
							}
							dataList.remove(position);
							cities.remove(city);
							cityAdapter.setCities(cities);

							confirmRl.setVisibility(View.GONE);
							vectorBtn.setVisibility(View.GONE);

							if (CollectionUtil.isEmpty(cities)) {
								map_downloading.setVisibility(View.GONE);
							}
						}
					});
					return;
				}
			}
		}

		// Otherwise, city state 1 offers pause, which pauses vector if its state is 1 and else
		// imagery. States 2 and 4 offer resume through DownloadClickListener, which picks the type
		// on its own thread.
		if (cityStatus == 1) {
			// 显示暂停下载
			vectorBtn.setText("暂停下载");
			vectorBtn.setVisibility(View.VISIBLE);

			// 监听暂停事件
			vectorBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (vectorState == 1) {
						mapUtil.pauseDownload(city.getName(), 2);
					} else if (imageState == 1) {
						mapUtil.pauseDownload(city.getName(), 1);
					}
					downloadLayout.setVisibility(View.GONE);
					vectorBtn.setVisibility(View.GONE);
				}
			});

		} else if (cityStatus == 2
				|| cityStatus == 4) {
			// 显示继续下载
			vectorBtn.setText("继续下载");
			vectorBtn.setVisibility(View.VISIBLE);

			// 监听继续下载事件
			vectorBtn.setOnClickListener(new DownloadClickListener(this,
					vectorState, city, imageState));
		}

		// 监听删除任务的事件
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Deletes each map type whose captured state is 1, 2 or 4. It then drops the city
				// from the local list and adapter without a full refreshList, and hides the
				// section once no cities remain.
				if (vectorState == 1
						|| vectorState == 2
						|| vectorState == 4) {
					mapUtil
							.deleteMap(city.getName(), 2);
				}
				if (imageState == 1
						|| imageState == 2
						|| imageState == 4) {
					mapUtil.deleteMap(city.getName(), 1);
				}
				cities.remove(city);
				cityAdapter.setCities(cities);

				confirmRl.setVisibility(View.GONE);
				vectorBtn.setVisibility(View.GONE);
				if (CollectionUtil.isEmpty(cities)) {
					map_downloading.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 刷新全部暂停、全部开始按钮的可用状态
	 */
	private void refreshDownloadingFinishView() {
		// Counts are read from mapUtil first. Pause-all is enabled only when something is
		// downloading, and start-all only when something is paused.
		refreshDownloadCounts();
		if (downloadingCount > 0) {
			allPauseTv.setEnabled(true);
		} else {
			allPauseTv.setEnabled(false);
		}
		if (pausingCount > 0) {
			allStartTv.setEnabled(true);
		} else {
			allStartTv.setEnabled(false);
		}
	}

	/**
	 * Redraws from the flag, showing an up arrow with the list or the plain arrow with it hidden;
	 * the header click flips the flag before calling this.
	 */
	private void toggleFinishExpandList() {
		if (isFinishExpanded) {
			image_finish.setImageResource(R.drawable.up_arrow);
			list_finish.setVisibility(View.VISIBLE);
		} else {
			image_finish.setImageResource(R.drawable.arrow);
			list_finish.setVisibility(View.GONE);
		}
	}

	/**
	 * Same pattern as toggleFinishExpandList, for the unfinished section.
	 */
	private void toggleDownloadExpand() {
		if (isDowningExpanded) {
			image_downloading.setImageResource(R.drawable.up_arrow);
			list_downing.setVisibility(View.VISIBLE);
		} else {
			image_downloading.setImageResource(R.drawable.arrow);
			list_downing.setVisibility(View.GONE);
		}
	}

	private void refreshDownloadCounts() {
		// A null or empty list counts as zero; a non-empty list is fetched again to read its size.
		if (CollectionUtil.isNotEmpty(mapUtil.getDownLoadingMaps())) {
			downloadingCount = mapUtil.getDownLoadingMaps().size();
		} else {
			downloadingCount = 0;
		}
		if (CollectionUtil.isNotEmpty(mapUtil.getPausedMaps())) {
			pausingCount = mapUtil.getPausedMaps().size();
		} else {
			pausingCount = 0;
		}
	}

	/**
	 * Messages sent to this handler drive the start-failure toast and the list refreshes.
	 */
	public Handler getMessageHandler() {
		return downloadMessageHandler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflates with the container's context, so container must be non-null. context is stored
		// first for the toast and the start-all and pause-all listeners, and mapUtil is assigned
		// before refreshList reads the lists.
		View offlineLayout = LayoutInflater.from(container.getContext())
				.inflate(R.layout.layout_offline_page, container, false);

		context = getActivity();
		initViews(offlineLayout);

		mapUtil = ((OfflineMapActivity) getActivity()).getOfflineMapUtil();
		refreshList();

		return offlineLayout;
	}

}
