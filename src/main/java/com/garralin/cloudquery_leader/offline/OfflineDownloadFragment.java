/*
 * Shows the offline-map download screen, with a browse list of admin sets and municipal cities, a
 * keyword search view, and a shared floating panel that starts vector or image downloads.
 * bindViews wires the views and listeners, and loadAdminSets then builds the data and adapters, so
 * it must run after bindViews. Three paths use the same panel and its two buttons: a single city,
 * a whole admin set, and a batch of up to five checked cities. Each path replaces the buttons'
 * click listeners when it opens the panel. Selection mode tracks checked cities in selectedCities,
 * and resetSelection leaves it, clearing every check flag. downloadHandler refreshes the adapters
 * when messages arrive, or shows a toast with an error text.
 */
package com.garralin.cloudquery_leader.offline;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.offline.adapter.CityListAdapter;
import com.garralin.cloudquery_leader.offline.adapter.MapAdminListAdapter;
import com.garralin.cloudquery_leader.regist.RegionTextUtil;
import com.garralin.cloudquery_leader.util.OfflineMapUtil;
import com.garralin.cloudquery_leader.view.GwEditText;
import com.garralin.cloudquery_leader.view.MyExpandableListView;
import com.garralin.cloudquery_leader.view.MyListView;

import garralin.tdtlibrary.offline.SelfCity;
import garralin.tdtlibrary.offline.SelfMapAdminSet;
import garralin.tdtlibrary.offline.TOfflineMapInfo;
import garralin.tdtlibrary.offline.TOfflineMapManager.City;
import garralin.tdtlibrary.util.CollectionUtil;
import garralin.tdtlibrary.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The annotation suppresses the lint warning about the constructor that takes arguments.
 */
@SuppressLint("ValidFragment")
public class OfflineDownloadFragment extends Fragment {
    /**
     * The province or group list behind the browse view. It is replaced by loadAdminSets, and its
     * SelfMapAdminSet and SelfCity objects hold the check flags that the selection code changes.
     */
    private List<SelfMapAdminSet> adminSets = new ArrayList<SelfMapAdminSet>();
    private List<SelfCity> searchCities = new ArrayList<SelfCity>();//查询界面-城市列表
    private List<SelfMapAdminSet> searchSets = new ArrayList<SelfMapAdminSet>();//查询界面-地市列表
    private CityListAdapter searchCityAdapter;
    private MapAdminListAdapter searchSetAdapter;
    private CityListAdapter municipalCityAdapter;
    private MapAdminListAdapter adminSetAdapter;
    private Context context = null;
    private TextView emptyText;//没有数据时提示
    private TextView titleText;//浮动panel的title
    private ScrollView searchScroll;//搜索结果ScrollView
    private ScrollView browseScroll;//浏览状态的ScrollView
    private GwEditText searchEdit;
    private TextView noResultText;
    private MyListView searchCityList;
    private MyExpandableListView searchSetList;
    private MyListView cityListView;
    private MyExpandableListView adminSetListView;
    private RelativeLayout downloadPanel;
    private Button vectorDownloadButton;
    private Button imageDownloadButton;
    private Button cancelButton;

    private LinearLayout startSelectLayout;
    private TextView selectDoneText;
    private RelativeLayout selectBar;
    private Button downloadButton;
    private LinearLayout municipalityLayout;
    private TextView selectedCountText;
    /**
     * Cities checked in selection mode. applyStatusToSet adds or removes a city only when its
     * status really changes, which keeps duplicates out. The count shown in selectedCountText and
     * the download button state both come from its size.
     */
    private List<SelfCity> selectedCities = new ArrayList<>();
    /**
     * Set to CHECKED when no admin set is left NOTCHECK, and set back to NOTCHECK whenever a city
     * or set is unchecked or the selection is reset.
     */
    private TOfflineMapInfo.CheckStatus selectionStatus = TOfflineMapInfo.CheckStatus.NOTCHECK;
    /**
     * Created in onCreateView before loadAdminSets fills it, so the list exists before any cities
     * are added.
     */
    private List<SelfCity> municipalCities;

    /**
     * Obtained from the activity in loadAdminSets. It does every size, state and startDownload
     * lookup, so the adapters and download paths need loadAdminSets to have succeeded first.
     */
    private OfflineMapUtil mapUtil;


    /**
     * Action callbacks shared by the browse and search adapters. An admin-set action opens the
     * whole-set panel, and onCityDelete opens the single-city panel.
     */
    private OfflineMapActivity.CityActionListener searchListener = new OfflineMapActivity.CityActionListener() {
        @Override
        public void onAdminSetAction(SelfMapAdminSet adminSet) {
            showAdminSetDownload(adminSet);
        }

        @Override
        public void onCityAction(City city) {

        }

        @Override
        public void onCityDelete(City city) {
            showCityDownload(city);
        }
    };
    /**
     * Check callbacks, active only while the browse adapters are checkable. They toggle flags on
     * the shared model objects, keep selectedCities in step, and refresh the count and the
     * download button.
     */
    private OfflineMapActivity.CityCheckListener selectionListener = new OfflineMapActivity.CityCheckListener() {
        @Override
        public void onCitySelected(SelfCity selfCity) {
            Log.i("haha", "city click");
            // Only CHECKED and NOTCHECK toggle. A NOTCHECKABLE city matches neither branch, so its
            // state and selectedCities stay unchanged.
            if (selfCity.getCheckStatus() == TOfflineMapInfo.CheckStatus.CHECKED) {
                selfCity.setCheckStatus(TOfflineMapInfo.CheckStatus.NOTCHECK);
                if (selfCity.getParent() != null) {
                    selfCity.getParent().setCheckStatus(TOfflineMapInfo.CheckStatus.NOTCHECK);
                }
                selectionStatus = TOfflineMapInfo.CheckStatus.NOTCHECK;
                selectedCities.remove(selfCity);
            } else if (selfCity.getCheckStatus() == TOfflineMapInfo.CheckStatus.NOTCHECK) {
                selfCity.setCheckStatus(TOfflineMapInfo.CheckStatus.CHECKED);
                SelfMapAdminSet pSet = selfCity.getParent();
                // A parent set becomes CHECKED only once none of its cities is still NOTCHECK. For
                // example, in a set of three cities with two already checked, checking the third
                // marks the set as checked.
                if (pSet != null && pSet.getCheckStatus() != TOfflineMapInfo.CheckStatus.NOTCHECKABLE) {
                    boolean uncheckedCityIsEmpty = true;
                    for (int i = 0, size1 = pSet.getSelfCities().size(); i < size1; i++) {
                        if (pSet.getSelfCities().get(i).getCheckStatus() != TOfflineMapInfo.CheckStatus.NOTCHECK) {
                            continue;
                        }
                        uncheckedCityIsEmpty = false;
                        break;
                    }
                    if (uncheckedCityIsEmpty) {
                        pSet.setCheckStatus(TOfflineMapInfo.CheckStatus.CHECKED);
                        // After the parent becomes checked, the whole selection counts as CHECKED
                        // only if no admin set remains NOTCHECK.
                        boolean isAllChecked = true;
                        for (int i = 0, size = adminSets.size(); i < size; i++) {
                            if (adminSets.get(i).getCheckStatus() != TOfflineMapInfo.CheckStatus.NOTCHECK) {
                                continue;
                            }
                            isAllChecked = false;
                            break;
                        }
                        if (isAllChecked) {
                            selectionStatus = TOfflineMapInfo.CheckStatus.CHECKED;
                        }
                    }
                }
                selectedCities.add(selfCity);
            }
            // The check lists and counter are redrawn only for checkable cities, since a
            // NOTCHECKABLE city changed nothing.
            if (selfCity.getCheckStatus() != TOfflineMapInfo.CheckStatus.NOTCHECKABLE) {
                municipalCityAdapter.notifyDataSetChanged();
                adminSetAdapter.notifyDataSetChanged();

                selectedCountText.setText("" + selectedCities.size());
                setDownloadEnabled(selectedCities.size());
            }

        }

        // Toggles a whole admin set and pushes the new status down to its cities through
        // applyStatusToSet. That call also adds them to or removes them from selectedCities.
        @Override
        public void onAdminSetSelected(SelfMapAdminSet adminSet) {
            if (adminSet.getCheckStatus() == TOfflineMapInfo.CheckStatus.CHECKED) {
                adminSet.setCheckStatus(TOfflineMapInfo.CheckStatus.NOTCHECK);
                selectionStatus = TOfflineMapInfo.CheckStatus.NOTCHECK;
            } else if (adminSet.getCheckStatus() == TOfflineMapInfo.CheckStatus.NOTCHECK) {
                adminSet.setCheckStatus(TOfflineMapInfo.CheckStatus.CHECKED);
            }
            // The toggle above leaves a NOTCHECKABLE set as it is, so the method returns here
            // before any city is touched.
            if (adminSet.getCheckStatus() == TOfflineMapInfo.CheckStatus.NOTCHECKABLE) {
                return;
            }
            applyStatusToSet(adminSet.getCheckStatus(), adminSet);
            adminSetAdapter.notifyDataSetChanged();
            // The municipal list shows the same SelfCity objects as the municipality set (see
            // loadAdminSets), so it is redrawn too.
            if (adminSet.getName().contains("直辖市")) {
                municipalCityAdapter.notifyDataSetChanged();
            }
            selectedCountText.setText("" + selectedCities.size());
            setDownloadEnabled(selectedCities.size());
            // This loop repeats the all-sets check from onCitySelected. It can only raise
            // selectionStatus to CHECKED, because lowering it happens in the uncheck branch above.
            boolean isAllChecked = true;
            for (int i = 0; i < adminSets.size(); i++) {
                if (adminSets.get(i).getCheckStatus() == TOfflineMapInfo.CheckStatus.NOTCHECK) {
                    isAllChecked = false;
                    break;
                }
            }
            if (isAllChecked) {
                selectionStatus = TOfflineMapInfo.CheckStatus.CHECKED;
            }
        }
    };

    /**
     * Enables the batch download button when count is non-zero and disables it at zero.
     */
    private void setDownloadEnabled(int count) {
        if (count == 0) {
            downloadButton.setEnabled(false);
        } else {
            downloadButton.setEnabled(true);
        }
    }

    /**
     * Binds the views of this fragment's layout plus the floating panel owned by the activity. It
     * also installs the listeners for search, selection mode and the panel buttons.
     */
    private void bindViews(View view) {
        emptyText = (TextView) view.findViewById(R.id.offline_empty_text);
        // The panel and its title, vector, image and cancel views belong to the activity's layout,
        // so this needs getActivity() to be an OfflineMapActivity.
        downloadPanel = ((OfflineMapActivity) getActivity()).getListLayout();
        titleText = (TextView) downloadPanel.findViewById(R.id.title);
        vectorDownloadButton = (Button) downloadPanel.findViewById(R.id.vector_download);
        imageDownloadButton = (Button) downloadPanel.findViewById(R.id.image_download);
        cancelButton = (Button) downloadPanel.findViewById(R.id.cancel);


        searchEdit = (GwEditText) view.findViewById(R.id.offline_search_edit);
        searchScroll = (ScrollView) view.findViewById(R.id.offline_search_scroll);
        noResultText = (TextView) view.findViewById(R.id.no_result_text);
        searchCityList = (MyListView) view.findViewById(R.id.search_city_list);
        searchSetList = (MyExpandableListView) view.findViewById(R.id.search_set_list);
        browseScroll = (ScrollView) view.findViewById(R.id.browse_scroll);
        startSelectLayout = (LinearLayout) view.findViewById(R.id.start_select_layout);
        selectDoneText = (TextView) view.findViewById(R.id.select_done_text);

        cityListView = (MyListView) view.findViewById(R.id.municipality_list);
        adminSetListView = (MyExpandableListView) view.findViewById(R.id.admin_set_list);
        selectBar = (RelativeLayout) view.findViewById(R.id.select_layout);
        municipalityLayout = (LinearLayout) view.findViewById(R.id.municipality_layout);
        // The municipal section is shown only when Common.AREACODE equals "000001". The same test
        // decides how loadAdminSets trims the municipality set.
        if (!Common.AREACODE.equals("000001")) {
            municipalityLayout.setVisibility(View.GONE);
        }

        selectedCountText = (TextView) view.findViewById(R.id.selected_text);
        downloadButton = (Button) view.findViewById(R.id.download_button);
        downloadButton.setText("下载");
        selectedCountText.setText("0");
        setDownloadEnabled(0);
        // Each edit runs updateSearchResults with the full text. Clearing the field therefore
        // switches back to the browse view.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("haha", "onTextChanged");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i("haha", "beforeTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("haha", "afterTextChanged");
                updateSearchResults(s.toString());
            }
        });


        // Enters selection mode. The adapters can still be null here if loadAdminSets has not
        // created them yet.
        startSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedCities.clear();
                selectBar.setVisibility(View.VISIBLE);
                startSelectLayout.setVisibility(View.GONE);
                selectDoneText.setVisibility(View.VISIBLE);
                if (municipalCityAdapter != null) {
                    municipalCityAdapter.setCheckable(true);
                }
                if (adminSetAdapter != null) {
                    adminSetAdapter.setCheckable(true);
                }
            }
        });
        // Both "done" and the panel's cancel button leave selection mode, or just close the panel,
        // through resetSelection.
        selectDoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetSelection();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetSelection();
            }
        });
        // Returning true consumes every touch on the panel, so taps do not fall through to the
        // lists beneath it.
        downloadPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBatchDownloadPanel();
            }
        });

    }

    /**
     * Sets every checkable admin set, and through applyStatusToSet each of its checkable cities,
     * to the given status. NOTCHECKABLE is ignored as a target.
     */
    private void applyStatusToAllSets(TOfflineMapInfo.CheckStatus status) {
        if (status == TOfflineMapInfo.CheckStatus.NOTCHECKABLE) {
            return;
        }
        if (CollectionUtil.isNotEmpty(adminSets)) {
            for (SelfMapAdminSet adminSet : adminSets) {
                if (adminSet.getCheckStatus() == TOfflineMapInfo.CheckStatus.NOTCHECKABLE) {
                    continue;
                }
                adminSet.setCheckStatus(status);
                applyStatusToSet(status, adminSet);
            }
        }
    }

    /**
     * Applies status to one set and its cities, and keeps selectedCities in step. Checking adds
     * the cities and unchecking removes them.
     */
    private void applyStatusToSet(TOfflineMapInfo.CheckStatus status, SelfMapAdminSet adminSet) {
        if (status == TOfflineMapInfo.CheckStatus.NOTCHECKABLE || adminSet == null) {
            return;
        }
        adminSet.setCheckStatus(status);
        ArrayList<SelfCity> selfCities = adminSet.getSelfCities();
        if (CollectionUtil.isNotEmpty(selfCities)) {
            for (SelfCity city : selfCities) {
                // Skipping cities that already have the status stops a city from being added to
                // selectedCities twice.
                if (city.getCheckStatus() == TOfflineMapInfo.CheckStatus.NOTCHECKABLE || city.getCheckStatus() == status) {
                    continue;
                }
                city.setCheckStatus(status);
                if (status == TOfflineMapInfo.CheckStatus.CHECKED) {
                    selectedCities.add(city);
                } else if (status == TOfflineMapInfo.CheckStatus.NOTCHECK) {
                    selectedCities.remove(city);
                }
            }
        }
    }

    /**
     * Opens the panel for one city. Each button shows the size in whole megabytes, found by
     * integer division: 15,728,640 bytes becomes 15M, and anything under 1 MB shows 0M.
     */
    private void showCityDownload(final City city) {
        downloadPanel.setVisibility(View.VISIBLE);
        titleText.setText(city.getName() + "地图");
        // 获取city对应的离线地图TOfflineMapInfo信息类
        final TOfflineMapInfo vectorTOfflineMapInfo = OfflineMapStatusHelper.getImageryMapInfo(city, mapUtil);
        // The info from getImageryMapInfo drives the vector button, whose click starts type 2. The
        // info from getVectorMapInfo drives the image button, whose click starts type 1.
        final TOfflineMapInfo imageTOfflineMapInfo = OfflineMapStatusHelper.getVectorMapInfo(city, mapUtil);
        if (vectorTOfflineMapInfo != null) {
            // 获取地图总大小
            vectorDownloadButton.setText("下载矢量地图（" + vectorTOfflineMapInfo.getSize() / 1024 / 1024 + "M）");
            // A map in state 3 keeps its size label but its button is disabled.
            if (vectorTOfflineMapInfo.getState() == 3) {
                vectorDownloadButton.setEnabled(false);
            } else {
                vectorDownloadButton.setEnabled(true);
            }
        } else {
            vectorDownloadButton.setText("无矢量地图");
            vectorDownloadButton.setEnabled(false);
        }
        if (imageTOfflineMapInfo != null) {
            imageDownloadButton.setText("下载影像地图（" + imageTOfflineMapInfo.getSize() / 1024 / 1024 + "M）");
            if (imageTOfflineMapInfo.getState() == 3) {
                imageDownloadButton.setEnabled(false);
            } else {
                imageDownloadButton.setEnabled(true);
            }
        } else {
            imageDownloadButton.setText("无影像地图");
            imageDownloadButton.setEnabled(false);
        }

        // These listeners replace any set earlier by the batch or admin-set panels, because all
        // three share the two buttons.
        vectorDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("-city.getName()-PubDef.TMapType.MAP_TYPE_VEC->" + city.getName() + "2");
                downloadAsync(city.getName(), 2);
                downloadPanel.setVisibility(View.GONE);
            }
        });
        imageDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadAsync(city.getName(), 1);
                downloadPanel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Rebuilds searchCities and searchSets in place. The search adapters hold these same list
     * objects.
     */
    private void filterByKeyword(String keyword) {
        searchCities.clear();
        searchSets.clear();
        // The lists are cleared before this guard, so an empty keyword or missing data leaves both
        // empty.
        if (keyword == null || "".equals(keyword) || CollectionUtil.isEmpty(adminSets)) {
            return;
        }
        // Sets and cities match on their own, each by a case-sensitive substring of its name. A
        // city can therefore show in the city results while its set shows in the set results.
        for (SelfMapAdminSet adminSet : adminSets) {
            if (adminSet.getName().contains(keyword)) {
                searchSets.add(adminSet);
            }
            ArrayList<SelfCity> selfCities = adminSet.getSelfCities();
            if (CollectionUtil.isNotEmpty(selfCities)) {
                for (SelfCity selfCity : selfCities) {
                    City city = selfCity.getCity();
                    String name = city.getName();
                    if (name == null || !name.contains(keyword)) {
                        continue;
                    }
                    searchCities.add(selfCity);
                }
            }
        }
    }

    /**
     * Calls mapUtil.startDownload on a new thread, off the calling UI thread. type 2 is used for
     * the vector buttons and 1 for the image buttons.
     */
    private void downloadAsync(final String name, final int type) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = mapUtil.startDownload(name, type);
                Bundle bud = new Bundle();
                bud.putBoolean("result", isSuccess);
            }
        }).start();

    }

    /**
     * Starts a download of the given type for each city whose info is in state 0. At most as many
     * as fit under the five-download limit start at once, and the rest start after the delay.
     */
    private void downloadCities(List<SelfCity> cities, final int type) {
        int waitSize = cities.size();
        // Example: 3 maps already downloading and 4 cities gives waitSize = 5 - 3 = 2. Indices 0
        // and 1 start now, and 2 and 3 are delayed. With 5 or more already downloading, waitSize
        // is zero or negative, so every city is delayed.
        if (mapUtil.getDownloadingMaps().size() + cities.size() > 5) {
            waitSize = 5 - mapUtil.getDownloadingMaps().size();
        }
        for (int i = 0; i < cities.size(); i++) {
            City city = cities.get(i).getCity();
            final TOfflineMapInfo info;
            if (type == 2) {
                info = OfflineMapStatusHelper.getImageryMapInfo(city, mapUtil);
            } else {
                info = OfflineMapStatusHelper.getVectorMapInfo(city, mapUtil);
            }

            // Skipped cities still use up their index. waitSize is compared with the list
            // position, not with the number of downloads actually started.
            if (info == null || info.getState() != 0) {
                continue;
            }
            final City finalCity = city;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isSuccess = mapUtil.startDownload(finalCity.getName(), type);
                    Log.i("haha", "下载" + finalCity.getName() + (isSuccess ? "success" : "fail"));
                }
            });
            // downloads beyond the limit of five are started after a delay
            if (i >= waitSize) {
                // Each delayed city gets its own scheduler. shutdown() does not cancel a task
                // already scheduled with a delay, so it still fires after 3 seconds, and the pool
                // ends once it has run.
                ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(cities.size() - waitSize);
                scheduledExecutorService.schedule(new Runnable() {
                    @Override
                    public void run() {
                        thread.start();
                    }
                }, 3, TimeUnit.SECONDS);
                scheduledExecutorService.shutdown();
            } else {
                thread.start();
            }
        }
    }

    /**
     * Switches between the browse and search views, then shows the city results, the set results,
     * or the no-result text, depending on which lists are empty.
     */
    private void updateSearchResults(String key) {
        if (key == null || "".equals(key)) {
            browseScroll.setVisibility(View.VISIBLE);
            searchScroll.setVisibility(View.GONE);
            return;
        } else {
            browseScroll.setVisibility(View.GONE);
            searchScroll.setVisibility(View.VISIBLE);
        }
        filterByKeyword(key);
        if (CollectionUtil.isEmpty(searchCities) && CollectionUtil.isEmpty(searchSets)) {
            noResultText.setVisibility(View.VISIBLE);
            searchCityList.setVisibility(View.GONE);
            searchSetList.setVisibility(View.GONE);
            return;
        } else {
            noResultText.setVisibility(View.GONE);
        }
        if (CollectionUtil.isNotEmpty(searchCities)) {
            searchCityList.setVisibility(View.VISIBLE);
            // The adapters are created on the first search and reused afterwards, since they wrap
            // the same list objects that filterByKeyword refills.
            if (searchCityAdapter == null) {
                searchCityAdapter = new CityListAdapter(searchCities, mapUtil);
                searchCityAdapter.setActionListener(searchListener);
                searchCityList.setAdapter(searchCityAdapter);
            } else {
                searchCityAdapter.setCities(searchCities);
            }
        } else {
            searchCityList.setVisibility(View.GONE);
        }
        if (CollectionUtil.isNotEmpty(searchSets)) {
            searchSetList.setVisibility(View.VISIBLE);
            if (searchSetAdapter == null) {
                searchSetAdapter = new MapAdminListAdapter(searchSets, mapUtil);
                searchSetAdapter.setActionListener(searchListener);
                searchSetList.setAdapter(searchSetAdapter);
            } else {
                searchSetAdapter.setGroups(searchSets);
            }
        } else {
            searchSetList.setVisibility(View.GONE);
        }


    }

    /**
     * Opens the panel for the cities checked in selection mode, refusing more than five with a
     * toast.
     */
    private void showBatchDownloadPanel() {
        if (selectedCities.size() > 5) {
            Toast.makeText(getActivity(), "一次最多只能选择5个城市", Toast.LENGTH_LONG).show();
            return;
        }
        downloadPanel.setVisibility(View.VISIBLE);
        titleText.setText("地图下载");
        // Only maps in state 0 are added up. For example, two cities of 10 MB and 6 MB both in
        // state 0 show 16M, and a total of zero disables that button.
        long vectorSize = 0;
        long imageSize = 0;
        for (SelfCity selfCity : selectedCities) {
            City city = selfCity.getCity();
            final TOfflineMapInfo vectorTOfflineMapInfo = OfflineMapStatusHelper.getImageryMapInfo(city, mapUtil);
            final TOfflineMapInfo imageTOfflineMapInfo = OfflineMapStatusHelper.getVectorMapInfo(city, mapUtil);
            if (vectorTOfflineMapInfo != null && vectorTOfflineMapInfo.getState() == 0) {
                vectorSize += vectorTOfflineMapInfo.getSize();
            }
            if (imageTOfflineMapInfo != null && imageTOfflineMapInfo.getState() == 0) {
                imageSize += imageTOfflineMapInfo.getSize();
            }
        }
        if (vectorSize == 0) {
            vectorDownloadButton.setText("下载矢量地图");
            vectorDownloadButton.setEnabled(false);
        } else {
            vectorDownloadButton.setText("下载矢量地图（" + vectorSize / 1024 / 1024 + "M）");
            vectorDownloadButton.setEnabled(true);
        }
        if (imageSize == 0) {
            imageDownloadButton.setText("下载影像地图");
            imageDownloadButton.setEnabled(false);
        } else {
            imageDownloadButton.setText("下载影像地图（" + imageSize / 1024 / 1024 + "M）");
            imageDownloadButton.setEnabled(true);
        }
        // downloadCities reads selectedCities before resetSelection runs. resetSelection unchecks
        // every set, and that removes the cities from the list.
        vectorDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadCities(selectedCities, 2);
                resetSelection();
            }
        });
        // The image path starts one thread per state-0 city straight away. Unlike the vector path,
        // it does not go through downloadCities' delay.
        imageDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (final SelfCity selfCity : selectedCities) {
                    final City city = selfCity.getCity();
                    final TOfflineMapInfo info = OfflineMapStatusHelper.getVectorMapInfo(city, mapUtil);
                    if (info == null || info.getState() != 0) {
                        continue;
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int type = 1;
                            boolean isSuccess = mapUtil.startDownload(city.getName(), type);
                            Log.i("haha", "下载" + city.getName() + (isSuccess ? "success" : "fail"));
                        }
                    }).start();
                }

                resetSelection();
            }
        });
    }

    /**
     * Each step runs only if its view is visible, so the method works both in selection mode and
     * when only a single-item panel is open.
     */
    private void resetSelection() {
        if (downloadPanel.getVisibility() == View.VISIBLE) {
            downloadPanel.setVisibility(View.GONE);
        }
        if (selectBar.getVisibility() == View.VISIBLE) {
            selectBar.setVisibility(View.GONE);
            selectionStatus = TOfflineMapInfo.CheckStatus.NOTCHECK;
            selectedCountText.setText("0");
            downloadButton.setEnabled(false);
        }
        // selectDoneText being visible marks selection mode. Unchecking every set here also
        // empties selectedCities, through applyStatusToSet.
        if (selectDoneText.getVisibility() == View.VISIBLE) {
            selectDoneText.setVisibility(View.GONE);
            startSelectLayout.setVisibility(View.VISIBLE);
            applyStatusToAllSets(TOfflineMapInfo.CheckStatus.NOTCHECK);
            if (municipalCityAdapter != null) {
                municipalCityAdapter.setCheckable(false);
            }
            if (adminSetAdapter != null) {
                adminSetAdapter.setCheckable(false);
            }
        }
    }

    /**
     * Exposes downloadHandler so other code can post download progress and result messages to this
     * fragment.
     */
    public Handler getDownloadHandler() {
        return downloadHandler;
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * fragment. Messages are therefore handled there, and they touch the adapters.
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message other than what == 3 just redraws the lists. This handler needs
            // loadAdminSets to have created both browse adapters.
            if (msg.what != 3) {
                municipalCityAdapter.notifyDataSetChanged();
                adminSetAdapter.notifyDataSetChanged();

                if (searchCityAdapter != null)
                    searchCityAdapter.notifyDataSetChanged();
                if (searchSetAdapter != null)
                    searchSetAdapter.notifyDataSetChanged();
            } else {
                // For what == 3, arg1 values 0 and -27 are treated as a started download and
                // redraw the lists. Any other value shows the text from PubDef.getBaseErrorStr.
                if (msg.arg1 == 0 || msg.arg1 == -27) {
                    municipalCityAdapter.notifyDataSetChanged();
                    adminSetAdapter.notifyDataSetChanged();

                    if (searchCityAdapter != null)
                        searchCityAdapter.notifyDataSetChanged();
                    Log.i("haha", "启动下载中。。。");
                } else {
                    Toast.makeText(context, "启动下载失败-" + PubDef.getBaseErrorStr(msg.arg1), Toast.LENGTH_LONG).show();
                }

            }
        }
    };


    /**
     * Opens the panel for a whole admin set. The sizes of every sub-city are added up, whatever
     * their state, while a button is enabled if any sub-city's map is not in state 3.
     */
    protected void showAdminSetDownload(final SelfMapAdminSet adminSet) {
        downloadPanel.setVisibility(View.VISIBLE);
        titleText.setText(adminSet.getName() + "地图");
        long vectorSize = 0;
        long imageSize = 0;
        boolean isVectorAvailable = false;
        boolean isImageAvailable = false;
        // 循环得到组下面所有子城市
        for (SelfCity subCity : adminSet.getSelfCities()) {
            // 获取city对应的离线地图TOfflineMapInfo信息类
            final TOfflineMapInfo vectorTOfflineMapInfo = OfflineMapStatusHelper.getImageryMapInfo(
                    subCity.getCity(), mapUtil);
            final TOfflineMapInfo imageTOfflineMapInfo = OfflineMapStatusHelper
                    .getVectorMapInfo(subCity.getCity(), mapUtil);
            if (vectorTOfflineMapInfo != null) {
                // 获取地图总大小
                vectorSize += vectorTOfflineMapInfo.getSize();
                // One sub-city that is not in state 3 is enough to enable the button. The click
                // then starts only sub-cities in state 0.
                if (vectorTOfflineMapInfo.getState() != 3) {
                    isVectorAvailable = true;
                }
            }
            if (imageTOfflineMapInfo != null) {
                // 获取地图总大小
                imageSize += imageTOfflineMapInfo.getSize();
                if (imageTOfflineMapInfo.getState() != 3) {
                    isImageAvailable = true;
                }
            }
            // The labels and enabled states are rewritten on every pass. After the loop they show
            // the set's running totals.
            if (vectorSize > 0) {
                vectorDownloadButton.setText("下载矢量地图（" + vectorSize / 1024 / 1024 + "M）");
            } else {
                vectorDownloadButton.setText("无矢量地图");
            }
            if (isVectorAvailable) {
                vectorDownloadButton.setEnabled(true);
            } else {
                vectorDownloadButton.setEnabled(false);
            }
            if (imageSize > 0) {
                imageDownloadButton.setText("下载影像地图（" + imageSize / 1024 / 1024 + "M）");
            } else {
                imageDownloadButton.setText("无影像地图");
            }
            if (isImageAvailable) {
                imageDownloadButton.setEnabled(true);
            } else {
                imageDownloadButton.setEnabled(false);
            }
        }
        // Each click reads the state again for each sub-city, so a city that changed state after
        // the panel opened is judged by its current state.
        vectorDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (SelfCity subCity : adminSet.getSelfCities()) {
                    final TOfflineMapInfo vectorTOfflineMapInfo = OfflineMapStatusHelper.getImageryMapInfo(
                            subCity.getCity(), mapUtil);
                    if (vectorTOfflineMapInfo != null && vectorTOfflineMapInfo.getState() == 0) {
                        downloadAsync(subCity.getCity().getName(), 2);
                    }
                }
                downloadPanel.setVisibility(View.GONE);
            }
        });
        imageDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (SelfCity subCity : adminSet.getSelfCities()) {
                    final TOfflineMapInfo imageTOfflineMapInfo = OfflineMapStatusHelper
                            .getVectorMapInfo(subCity.getCity(), mapUtil);
                    if (imageTOfflineMapInfo != null && imageTOfflineMapInfo.getState() == 0) {
                        downloadAsync(subCity.getCity().getName(), 1);
                    }
                }
                downloadPanel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches admin sets from OfflineMapUtil, replacing the constructor's list, then trims the
     * municipality set, fills municipalCities and creates the browse adapters. The adapters exist
     * only if this gets past the empty check.
     */
    public void loadAdminSets() {
        adminSets = OfflineMapUtil.getOnLineSelfMapAdminSets();
        if (CollectionUtil.isEmpty(adminSets)) {
            emptyText.setText("抱歉，暂未加载成功");
            return;
        }

        // mapUtil is taken from the activity only after data has arrived, and the adapters created
        // below are given it.
        mapUtil = ((OfflineMapActivity) getActivity()).getOfflineMapUtil();

        emptyText.setVisibility(View.GONE);
        browseScroll.setVisibility(View.VISIBLE);

        // Both loops run backwards, so remove(size) never shifts an element the loop has yet to
        // visit.
        for (int i = adminSets.size() - 1; i >= 0; i--) {
            SelfMapAdminSet adminSet = adminSets.get(i);
            if (StringUtil.isEqual(adminSet.getName(), "直辖市")) {
                ArrayList<SelfCity> selfCities = adminSet.getSelfCities();
                if (CollectionUtil.isNotEmpty(selfCities)) {
                    for (int size = selfCities.size() - 1; size >= 0; size--) {
                        City city = selfCities.get(size).getCity();
                        String name = city.getName();
                        // When the area code is not "000001", only the city named by
                        // RegionTextUtil.getAreaName stays in the set, and municipalCities stays
                        // empty. When it is "000001", the four named cities are kept and
                        // collected, and the others are removed.
                        if (!Common.AREACODE.equals("000001")) {
                            if (name.equals(RegionTextUtil.getAreaName(Common.AREACODE))) {
                                continue;
                            }
                        } else {
                            if (name.contains("北京") || name.contains("上海") || name.contains("天津") || name.contains("重庆")) {
                                municipalCities.add(selfCities.get(size));
                                continue;
                            }
                        }

                        selfCities.remove(size);
                    }
                }
            }
        }
        // Cities were collected in reverse, so reversing restores set order. For example, [A, B,
        // C] are collected as C, B, A and become A, B, C again.
        Collections.reverse(municipalCities);

        adminSetAdapter = new MapAdminListAdapter(adminSets, mapUtil);
        adminSetAdapter.setActionListener(searchListener);
        adminSetAdapter.setCheckListener(selectionListener);
        adminSetListView.setAdapter(adminSetAdapter);
        // With a single group, it is expanded at once.
        if (adminSets.size() == 1) {
            adminSetListView.expandGroup(0);
        }
        // The municipal list shares its SelfCity objects with the municipality set. A check made
        // in either list is therefore seen in both.
        municipalCityAdapter = new CityListAdapter(municipalCities, mapUtil);
        municipalCityAdapter.setActionListener(searchListener);
        municipalCityAdapter.setCheckListener(selectionListener);
        cityListView.setAdapter(municipalCityAdapter);
    }

    /**
     * The sets passed in only decide whether onCreateView calls loadAdminSets. loadAdminSets then
     * replaces them with freshly fetched sets.
     */
    public OfflineDownloadFragment(List<SelfMapAdminSet> sets) {
        super();
        adminSets = sets;
    }

    /**
     * Leaves adminSets as the empty list, so onCreateView does not call loadAdminSets.
     */
    public OfflineDownloadFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating from container's context needs a non-null container.
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.offline_layout_download, container, false);
        context = getActivity();
        municipalCities = new ArrayList<SelfCity>();
        bindViews(v);
        // bindViews must run first, because loadAdminSets writes to emptyText, browseScroll and
        // the list views.
        if (CollectionUtil.isNotEmpty(adminSets)) {
            loadAdminSets();
        }
        return v;
    }

    /**
     * If the fragment is destroyed in selection mode, all check flags on the set and city objects
     * are cleared first.
     */
    @Override
    public void onDestroy() {
        if (selectDoneText.getVisibility() == View.VISIBLE) {
            applyStatusToAllSets(TOfflineMapInfo.CheckStatus.NOTCHECK);
        }
        super.onDestroy();
    }

    /**
     * When the fragment is shown again, both browse adapters are invalidated so their rows are
     * rebuilt with any status that changed while it was hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            municipalCityAdapter.notifyDataSetInvalidated();
            adminSetAdapter.notifyDataSetInvalidated();
        }
        super.onHiddenChanged(hidden);
    }
}
