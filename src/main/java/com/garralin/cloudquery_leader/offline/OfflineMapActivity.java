/*
 * Screen for browsing and downloading offline map areas, switching between a download fragment and
 * a local-maps fragment through a two-tab control. onCreate builds the first fragment from cached
 * admin sets; when none are cached it fetches the list and filters it to the current area before
 * enabling the tabs. One download listener turns each download callback into a handler message for
 * whichever fragments exist. It also updates the check status of the matching city in the shared
 * online list and keeps a static queue of waiting downloads, which it drains one entry at a time
 * when a download finishes or stops.
 */
package com.garralin.cloudquery_leader.offline;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.regist.RegionTextUtil;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.OfflineMapUtil;
import com.garralin.cloudquery_leader.view.SegmentControl;

import garralin.tdtlibrary.offline.SelfCity;
import garralin.tdtlibrary.offline.SelfMapAdminSet;
import garralin.tdtlibrary.offline.TOfflineMapInfo;
import garralin.tdtlibrary.offline.TOfflineMapManager;
import garralin.tdtlibrary.util.CollectionUtil;
import garralin.tdtlibrary.util.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 离线地图界面
 */
public class OfflineMapActivity extends Activity {
    private OfflineMapUtil offlineMapUtil = null;
    private Context context = null;
    private SegmentControl tabControl;
    private OfflineDownloadFragment onlineFragment;
    private OfflineMapFragment localFragment;
    private Fragment currentFragment;
    private ImageView backView;
    private RelativeLayout listLayout;
    private RelativeLayout downloadLayout;
    private RelativeLayout emptyLayout;
    /**
     * Static, so waiting downloads outlive this activity instance; key 0 of each entry holds the
     * area name and key 1 the map type, the two arguments startDownloadAsync needs.
     */
    public static LinkedList<Map<Integer, Object>> pendingDownloads = new LinkedList<Map<Integer, Object>>();

    /**
     * Registered with the map manager at the end of onCreate; each callback sends one message code
     * to both fragments through their handlers and skips a fragment that has not been created yet.
     */
    private TOfflineMapManager.OnDownLoadResult downloadListener = new TOfflineMapManager.OnDownLoadResult() {

        @Override
        public void onDownLoadStart(String name, int type, int status) {
            Log.i("offlinemap--msg", name + "download start");
            // Two separate Message objects are needed because a Message that has been sent belongs
            // to its queue and cannot be sent a second time.
            Message msg = Message.obtain();
            msg.what = 3;
            msg.arg1 = status;
            Message msg2 = Message.obtain();
            msg2.what = 3;
            msg2.arg1 = status;
            if (onlineFragment != null) {
                Handler handler = onlineFragment.getDownloadHandler();
                handler.sendMessage(msg);
            }
            if (localFragment != null) {
                Handler hand2 = localFragment.getMessageHandler();
                hand2.sendMessage(msg2);
            }
            // The status has already been sent to the fragments before this check. contains
            // compares HashMap entries, so the same name and type are queued only once.
            if (status == -27) // 加入等待队列
            {
                Map<Integer, Object> map = new HashMap<Integer, Object>();
                map.put(0, name);
                map.put(1, type);
                if (!pendingDownloads.contains(map)) {
                    pendingDownloads.addLast(map);
                }
            }
        }

        @Override
        public void onDownLoadDelete(String name, int type, int status) {
            Log.i("offlinemap--msg", name + "download delete");
            if (status == 0) // 删除成功
            {
                List<SelfMapAdminSet> sets = OfflineMapUtil.getOnLineSelfMapAdminSets();
                for (int i = 0; i < sets.size(); i++) {
                    List<SelfCity> cities = sets.get(i).getSelfCities();
                    for (int j = 0; j < cities.size(); j++) {
                        if (cities.get(j).getCity().getName().equals(name)) {
                            cities.get(j).setCheckStatus(TOfflineMapInfo.CheckStatus.NOTCHECK);
                            break;
                        }
                    }
                }

                Message msg = Message.obtain();
                msg.what = 5;
                Message msg2 = Message.obtain();
                msg2.what = 5;
                if (onlineFragment != null) {
                    Handler handler = onlineFragment.getDownloadHandler();
                    handler.sendMessage(msg);
                }
                if (localFragment != null) {
                    Handler hand2 = localFragment.getMessageHandler();
                    hand2.sendMessage(msg2);
                }
            }

        }

        @Override
        public void onDownLoadOver(String name, int type, int status) {
            Log.i("offlinemap--msg", name + "download over");
            if (status == 0) // 下载完成
            {
                List<SelfMapAdminSet> sets = OfflineMapUtil.getOnLineSelfMapAdminSets();
                for (int i = 0; i < sets.size(); i++) {
                    List<SelfCity> cities = sets.get(i).getSelfCities();
                    for (int j = 0; j < cities.size(); j++) {
                        if (cities.get(j).getCity().getName().equals(name)) {
                            // The city becomes NOTCHECKABLE only when both its imagery and vector
                            // info report state 3; any other pair leaves it NOTCHECK.
                            TOfflineMapInfo imageryInfo = OfflineMapStatusHelper.getImageryMapInfo(cities.get(j).getCity(), offlineMapUtil);
                            TOfflineMapInfo vectorInfo = OfflineMapStatusHelper.getVectorMapInfo(cities.get(j).getCity(), offlineMapUtil);
                            if (imageryInfo.getState() == 3 && vectorInfo.getState() == 3) {
                                cities.get(j).setCheckStatus(TOfflineMapInfo.CheckStatus.NOTCHECKABLE);
                            } else {
                                cities.get(j).setCheckStatus(TOfflineMapInfo.CheckStatus.NOTCHECK);
                            }
                            break;
                        }
                    }
                }

                // A finished download lets the oldest queued entry start on a new thread. Example:
                // with two entries queued, this callback starts the first and leaves one waiting.
                if (pendingDownloads.size() > 0) {
                    Map<Integer, Object> map = pendingDownloads.removeFirst();
                    if (map != null) {
                        String sName = (String) map.get(0);
                        int type2 = (int) map.get(1);
                        startDownloadAsync(sName, type2);
                    }
                }

                Message msg = Message.obtain();
                msg.what = 4;
                Message msg2 = Message.obtain();
                msg2.what = 4;
                if (onlineFragment != null) {
                    Handler handler = onlineFragment.getDownloadHandler();
                    handler.sendMessage(msg);
                }
                if (localFragment != null) {
                    Handler hand2 = localFragment.getMessageHandler();
                    hand2.sendMessage(msg2);
                }

                //广播离线地图变更
                Intent intent = new Intent("offlienmap.change");
                // Sent only for a successful completion, after the fragments have been messaged.
                OfflineMapActivity.this.sendBroadcast(intent);
            }

        }

        @Override
        public void onDownLoadData(String name, int type, int status) {
            Log.i("offlinemap--msg", name + "download data");
            if (status == 0)
            {
                Message msg = Message.obtain();
                msg.what = 6;
                Message msg2 = Message.obtain();
                msg2.what = 6;
                if (onlineFragment != null) {
                    Handler handler = onlineFragment.getDownloadHandler();
                    handler.sendMessage(msg);
                }
                if (localFragment != null) {
                    Handler hand2 = localFragment.getMessageHandler();
                    hand2.sendMessage(msg2);
                }
            }
        }

        @Override
        public void onDownLoadStop(String name, int type, int status) {
            Log.i("offlinemap--msg", "download stop");
            if (status == 0) // 下载停止
            {
                // A stop also starts the next queued download, as a finished one does, before the
                // fragments are told.
                if (pendingDownloads.size() > 0) {
                    Map<Integer, Object> map = pendingDownloads.removeFirst();
                    if (map != null) {
                        String sName = (String) map.get(0);
                        int type2 = (int) map.get(1);
                        startDownloadAsync(sName, type2);
                    }
                }

                Message msg = Message.obtain();
                msg.what = 2;
                Message msg2 = Message.obtain();
                msg2.what = 2;
                if (onlineFragment != null) {
                    Handler handler = onlineFragment.getDownloadHandler();
                    handler.sendMessage(msg);
                }
                if (localFragment != null) {
                    Handler hand2 = localFragment.getMessageHandler();
                    hand2.sendMessage(msg2);
                }
            }
        }

    };

    /**
     * Hides the current fragment and shows the target in one transaction, adding the target the
     * first time it is shown. currentFragment must already be set, which initFragment does in
     * onCreate; choosing the tab already shown does nothing.
     */
    private void switchFragment(Fragment targetFragment) {
        if (targetFragment.equals(currentFragment)) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!targetFragment.isAdded()) {
            transaction.add(R.id.frag_container, targetFragment);
        }
        transaction.hide(currentFragment);
        transaction.show(targetFragment);
        transaction.commit();
        currentFragment = targetFragment;
    }

    /**
     * Each call starts its own thread, so the download manager call runs away from the thread that
     * delivered the callback.
     */
    private void startDownloadAsync(String name, int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                offlineMapUtil.startDownload(name, type);
            }
        }).start();
    }

    private void initFragment(List<SelfMapAdminSet> sets) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Null or empty sets give a fragment with nothing to show yet, which loadOnlineMaps fills
        // later through loadAdminSets; otherwise the fragment starts from the cached sets.
        if (CollectionUtil.isEmpty(sets)) {
            onlineFragment = new OfflineDownloadFragment();
        } else {
            onlineFragment = new OfflineDownloadFragment(sets);
        }
        transaction.add(R.id.frag_container, onlineFragment);
        transaction.show(onlineFragment);

        transaction.commit();
        currentFragment = onlineFragment;

    }

    private void loadOnlineMaps() {
        offlineMapUtil = OfflineMapUtil.getInstance(this, new TOfflineMapManager.OnGetMapsResult() {

            @Override
            public void onGetResult(ArrayList<TOfflineMapManager.MapAdminSet> mapSets, int state) {
                // Only state 0 is handled; any other state leaves the list unset and the tabs
                // unclickable.
                if (state == 0) {
                	if (Common.AREACODE.equals("000001"))
                	{
                		//此种情况全部获取
                		OfflineMapUtil.setOnLineMapAdminSets(mapSets);
                	}
                	else
                	{
                		// Example: three sets and no name match keep only the first set; an empty
                		// result keeps nothing.
                		ArrayList<TOfflineMapManager.MapAdminSet> lst = new ArrayList<TOfflineMapManager.MapAdminSet>();
                		//只有等于当前区县的才会附加进去
                		String curAreaName = RegionTextUtil.getAreaName(Common.AREACODE);
                		for (TOfflineMapManager.MapAdminSet adminset : mapSets)
                		{
                			if (adminset.getName().equals(curAreaName))
                			{
                				//只有等于当前区域的代码所显示的对应数据
                				lst.add(adminset);
                			}
                		}
                		if (lst.size() == 0 && mapSets.size() > 0)
                		{
                			//如果没有匹配的，则取第一个作为默认的
                			lst.add(mapSets.get(0));
                		}
                		
                		OfflineMapUtil.setOnLineMapAdminSets(lst);
                	}

                    // onlineFragment exists here because onCreate calls initFragment before
                    // loadOnlineMaps.
                    onlineFragment.loadAdminSets();
                    tabControl.setClickable(true);

                }
            }
        });

        // Starts the fetch whose result arrives in the callback above.
        offlineMapUtil.getOfflineMapList();
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.title_back);
        tabControl = (SegmentControl) findViewById(R.id.tabcontroll);
        FrameLayout frag_container = (FrameLayout) findViewById(R.id.frag_container);
        listLayout = (RelativeLayout) findViewById(R.id.layout_list);
        downloadLayout = (RelativeLayout) findViewById(R.id.layout_download);
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);

        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // The tabs start unclickable. Cached admin sets or a successful fetch in loadOnlineMaps enable them.
        tabControl.setSelectedIndex(0);
        tabControl.setClickable(false);
        tabControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                switch (index) {
                    case 0: // 在线地图
                        switchFragment(onlineFragment);
                        break;
                    case 1: // 离线地图
                        // Hides the soft keyboard before showing the local list; context is set in
                        // onCreate before initViews runs.
                        InputMethodManager manager = (InputMethodManager) context
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView()
                                .getWindowToken(),
                                0);
                        // Created once, from the shared online sets as they stand at the first
                        // switch, and reused after that.
                        if (localFragment == null) {
                            localFragment = new OfflineMapFragment(OfflineMapUtil.getOnLineSelfMapAdminSets());
                        }
                        switchFragment(localFragment);
                        break;
                }
            }
        });
    }

    public RelativeLayout getListLayout() {
        return listLayout;
    }

    public RelativeLayout getDownloadLayout() {
        return downloadLayout;
    }

    public RelativeLayout getEmptyLayout() {
        return emptyLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        setContentView(R.layout.a_offline_map);
        context = this;
        // The application context is stored, so this shared static does not hold the activity
        // itself.
        Constant.CONTEXT = this.getApplicationContext();
        initViews();

        if (CollectionUtil.isEmpty(OfflineMapUtil.getOnLineSelfMapAdminSets())) {
            initFragment(null);
            loadOnlineMaps();
        } else {
            initFragment(OfflineMapUtil.getOnLineSelfMapAdminSets());
            tabControl.setClickable(true);
        }

        // Fetched again without a result callback, then used to register downloadListener so
        // download callbacks reach this activity.
        offlineMapUtil = OfflineMapUtil.getInstance(this, null);
        offlineMapUtil.offlineMapMgr.setOnDownLoadListener(downloadListener);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    public OfflineMapUtil getOfflineMapUtil() {
        // Fetches the shared helper lazily if onCreate has not set it yet.
        if (offlineMapUtil == null) {
            offlineMapUtil = OfflineMapUtil.getInstance(this, null);
        }

        return offlineMapUtil;
    }

    public interface CityActionListener {
        void onAdminSetAction(SelfMapAdminSet set);

        void onCityAction(TOfflineMapManager.City city);

        void onCityDelete(TOfflineMapManager.City city);
    }

    public interface CityCheckListener {
        void onAdminSetSelected(SelfMapAdminSet selfset);

        void onCitySelected(SelfCity city);
    }

    public enum CheckStatus {
        CHECKED, NOTCHECK, NOTCHECKABLE
    }

}
