/*
 * Wraps one TOfflineMapManager that uses the app's offline map directory, and keeps a static list
 * of SelfMapAdminSet groups built from what the map service returns. Instance methods pass
 * download, pause, delete and lookup calls to that manager. startDownload first checks for a
 * network connection and an online login. The static helpers turn the service's MapAdminSet list
 * into SelfMapAdminSet objects, then match downloaded or downloading map infos against that list
 * by city name. The list must be filled before getCitiesFromInfos or getProvsFromCityInfos are
 * called; while it is empty, both return null.
 */
package com.garralin.cloudquery_leader.util;

import android.content.Context;

import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.app.SurveyApp;

import garralin.tdtlibrary.offline.SelfCity;
import garralin.tdtlibrary.offline.SelfMapAdminSet;
import garralin.tdtlibrary.offline.TOfflineMapInfo;
import garralin.tdtlibrary.offline.TOfflineMapManager;
import garralin.tdtlibrary.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import config.PathConstants;

/**
 * 离线地图管理工具类
 */

public class OfflineMapUtil {

    /**
     * Lazily created singleton. It keeps the application Context, and a call with a different
     * listener creates a new instance for that listener.
     */
    private static OfflineMapUtil instance;
    /**
     * Shared by every instance and replaced as a whole by the two setters. getProvsFromCityInfos
     * prunes a copy of it, so its city lists stay intact.
     */
    private static List<SelfMapAdminSet> onlineSelfMapAdminSets = new ArrayList<SelfMapAdminSet>();

    /**
     * Public and also returned by getMapMgr, so callers can reach the manager directly and skip
     * the checks in startDownload.
     */
    public TOfflineMapManager offlineMapMgr;

    private final Context mContext;

    /**
     * Kept only so getInstance can compare it by reference with the listener of a later call.
     */
    private final TOfflineMapManager.OnGetMapsResult mListener;

    private OfflineMapUtil(Context mContext,
                           TOfflineMapManager.OnGetMapsResult listener){
        super();
        this.mContext = mContext;
        this.mListener = listener;

        //获取离线地图管理类对象
        offlineMapMgr = new TOfflineMapManager(mContext, listener);
        // Sets the map directory right after the manager is built, before any other call is made
        // on it.
        offlineMapMgr.setMapPath(PathConstants.OFFLINE_MAP_PATH);
    }

    /**
     * 静态方法，省份行政区划名称把热门改成直辖市
     * @param mapAdminSets 待转换的行政区list
     */

    public static List<SelfMapAdminSet> cloneMapAdminSet(List<TOfflineMapManager.MapAdminSet> mapAdminSets) {

        // An empty list, not null, is returned for null or empty input.
        List<SelfMapAdminSet> selfMapAdminSets = new ArrayList<SelfMapAdminSet>();

        if (mapAdminSets != null && mapAdminSets.size() > 0) {

            for (int i = 0; i < mapAdminSets.size(); i++) {

                SelfMapAdminSet newSelfMapAdminSet = new SelfMapAdminSet();

                // Any name containing "热门" becomes "直辖市". For example, a set named "热门城市" is
                // stored as "直辖市", while "广东省" is copied unchanged.
                String name = mapAdminSets.get(i).getName().contains("热门") ? "直辖市" : mapAdminSets.get(i).getName();
                newSelfMapAdminSet.setName(name);
                newSelfMapAdminSet.setType(mapAdminSets.get(i).getType());
                newSelfMapAdminSet.setCities(mapAdminSets.get(i).getCitys());
                selfMapAdminSets.add(newSelfMapAdminSet);
            }
        }

        return selfMapAdminSets;
    }

    /**@Description 深拷贝行政区集合，复制其名称、类型及所有城市
     */
    private static List<SelfMapAdminSet> cloneSelfMapAdminSets(List<SelfMapAdminSet> selfMapAdminSets) {
        // Returns an empty list for null or empty input.
        List<SelfMapAdminSet> clonedSets = new ArrayList<>();

        if (CollectionUtil.isNotEmpty(selfMapAdminSets)) {
            int size = selfMapAdminSets.size();
            for (int i = 0; i < size; i++) {
                SelfMapAdminSet newSelfMapAdminSet = new SelfMapAdminSet();

                newSelfMapAdminSet.setName(selfMapAdminSets.get(i).getName());
                newSelfMapAdminSet.setType(selfMapAdminSets.get(i).getType());

                ArrayList<SelfCity> selfCities = new ArrayList<>();

                ArrayList<SelfCity> cities = selfMapAdminSets.get(i).getSelfCities();
                int citySize = cities.size();

                for (int j = 0; j < citySize; j++) {
                    // Each SelfCity is rebuilt from its city alone, so the caller can remove
                    // entries from the copied city lists without touching the source sets.
                    SelfCity newSelfCity = new SelfCity();
                    newSelfCity.setCity(cities.get(j).getCity());
                    selfCities.add(newSelfCity);
                }

                newSelfMapAdminSet.setSelfCities(selfCities);
                clonedSets.add(newSelfMapAdminSet);
            }
        }
        return clonedSets;
    }

    /**
     * @description 根据地图信息集合，从在线行政区集合中获取城市名称相同的城市对象集合
     */
    public static List<SelfCity> getCitiesFromInfos(List<TOfflineMapInfo> infos) {

        // Stays null, not empty, when either infos or the stored admin sets are empty.
        List<SelfCity> selfMapAdminSets = null;

        if (!CollectionUtil.isEmpty(infos) && !CollectionUtil.isEmpty(onlineSelfMapAdminSets)) {

            selfMapAdminSets = new ArrayList<SelfCity>();

            for (int i = 0; i < infos.size(); i++) {
                for (int m = 0; m < onlineSelfMapAdminSets.size(); m++) {
                    ArrayList<SelfCity> _selfCities = onlineSelfMapAdminSets.get(m).getSelfCities();

                    if (CollectionUtil.isNotEmpty(_selfCities)) {

                        for (int n = 0; n < _selfCities.size(); n++) {
                            // An info's city is compared with each city object's name. A name
                            // found in several admin sets, or an info given twice, adds one entry
                            // per match, so the result can hold repeats.
                            if (infos.get(i).getCity().equals(_selfCities.get(n).getCity().getName())) {
                                selfMapAdminSets.add(_selfCities.get(n));
                            }
                        }
                    }
                }
            }
        }

        return selfMapAdminSets;
    }

    /**
     * @description 根据地图信息集合，获取城市名称集合，若集合内含两个相同的地图信息对象则去重
     */
    public static List<String> getCityNamesFromInfos(List<TOfflineMapInfo> infos) {
        // Null is returned for empty input, not an empty list.
        List<String> cityNames = null;

        if (CollectionUtil.isEmpty(infos)) {
        } else {
            cityNames = new ArrayList<String>();

            for (int i = 0; i < infos.size(); i++) {

                String city = infos.get(i).getCity();

                // Keeps the first-seen order and drops repeats. For example, cities A, B, A give
                // [A, B].
                if (!cityNames.contains(city))
                    cityNames.add(city);
            }
        }

        return cityNames;
    }

    /**------------对外静态工具函数-----------**/
    public static OfflineMapUtil getInstance(Context context, TOfflineMapManager.OnGetMapsResult listener){
        // A new instance is created on the first call or when the listener changes.
        if (instance == null || instance.mListener != listener)
            instance = new OfflineMapUtil(context.getApplicationContext(), listener);
        // The returned instance is shared. A later call with another listener replaces it, while
        // earlier callers keep the old instance and its listener.
        return instance;
    }

    public static List<SelfMapAdminSet> getOnLineSelfMapAdminSets() {
        // Returns the stored list itself, so changes made by the caller affect every helper that
        // reads it.
        return onlineSelfMapAdminSets;
    }

    /**
     * 静态方法，获取含已下载（且不在下载中）城市的省级行政区SelfMapAdminSet集合，每个行政区只保留这些城市
     */
    public static List<SelfMapAdminSet> getProvsFromCityInfos(List<TOfflineMapInfo> downLoadedInfos,
                                                              List<TOfflineMapInfo> downLoadingInfos) {
        List<SelfMapAdminSet> selfMapAdminSets = null;
        // Returns null when nothing has been downloaded or the admin sets have not been loaded
        // yet.
        if (!CollectionUtil.isEmpty(downLoadedInfos) && !CollectionUtil.isEmpty(onlineSelfMapAdminSets)){

            // Works on a deep copy, because the loop below removes cities and provinces.
            selfMapAdminSets = cloneSelfMapAdminSets(onlineSelfMapAdminSets);

            List<String> names_1 = getCityNamesFromInfos(downLoadedInfos);
            // Null when downLoadingInfos is empty; the check before names_2.contains handles that.
            List<String> names_2 = getCityNamesFromInfos(downLoadingInfos);

            // Walks backwards so that removing index i or m does not shift entries that are still
            // to be visited.
            for (int i = selfMapAdminSets.size() - 1; i >= 0; i--) {

                ArrayList<SelfCity> _selfCities = selfMapAdminSets.get(i).getSelfCities();

                if (CollectionUtil.isNotEmpty(_selfCities)) {

                    int m = _selfCities.size() - 1;
                    int count = 0;

                    for (; m >= 0; m--) {

                        boolean contains = false;

                        // A city is kept only if it is downloaded and not also downloading. For
                        // example, with downloaded [A, B] and downloading [B], a province holding
                        // A, B and C keeps only A.
                        if (names_1.contains(_selfCities.get(m).getCity().getName())){

                            if (!CollectionUtil.isEmpty(names_2) && names_2.contains(_selfCities.get(m).getCity().getName())){

                            } else {
                                contains = true;
                                count++;
                            }
                        } else {
                        }

                        if (!contains){
                            _selfCities.remove(m);
                        }
                    }

                    // Drops a province that has no kept city. A province whose city list was empty
                    // from the start skips this check and stays in the result.
                    if (count == 0){
                        selfMapAdminSets.remove(i);
                    }
                }
            }
        }

        return selfMapAdminSets;
    }
    /**
     * @description 当从地图服务获取新的地理行政区约束信息后，赋值到成员字段
     */
    public static void setOnLineMapAdminSets(List<TOfflineMapManager.MapAdminSet> result_province) {

        //把引入的行政区约束列表，封装为自定义行政区约束对象列表
        onlineSelfMapAdminSets = cloneMapAdminSet(result_province);

    }

    /**设置扩展的自定义行政区约束对象到行政区约束列表**/
    public static void setOnLineSelfMapAdminSets(ArrayList<SelfMapAdminSet> onLineselfMapAdminSets){
        // Stores the caller's list itself, so the caller's later changes show up in every helper.
        onlineSelfMapAdminSets = onLineselfMapAdminSets;
    }

    /**
     * 删除本地地图
     * @param name 地图名
     * @param type 地图类型
     */
    public void deleteMap(String name, int type){
        offlineMapMgr.deleteMap(name, type);
    }

    /**
     * 获取城市下载信息(根据城市名和地图类型type)
     */
    public TOfflineMapInfo getCityDownloadInfo(String name, int type){
        return offlineMapMgr.getDownloadInfo(name, type);
    }

    /**获取下载中的地图(列表)*/
    public List<TOfflineMapInfo> getDownLoadingMaps(){
        // Same call as getDownloadingMaps below.
        return offlineMapMgr.getDownLoadingMaps();
    }

    /**
     * 获取下载信息
     * @param name 地图名
     * @param map_type 地图类型
     * @return 下载信息对象
     */
    public TOfflineMapInfo getDownloadInfo(String name, int map_type){
        return offlineMapMgr.getDownloadInfo(name, map_type);
    }

    /**下载中的地图对象(列表)*/
    public List<TOfflineMapInfo> getDownloadingList(){
        return offlineMapMgr.getDownLoadingList();
    }

    /**下载中的地图(列表)*/
    public List<TOfflineMapInfo> getDownloadingMaps(){
        return offlineMapMgr.getDownLoadingMaps();
    }

    /**下载好的地图(列表)*/
    public ArrayList<TOfflineMapInfo> getFinishedMaps(){
        // Same call as getLocalMaps(); both return every local map.
        return offlineMapMgr.searchLocalMaps();
    }

    /**
     * 获取所有本地地图
     */
    public ArrayList<TOfflineMapInfo> getLocalMaps() {
        return offlineMapMgr.searchLocalMaps();
    }

    /**
     * 按城市名称搜索本地地图
     */
    public List<TOfflineMapInfo> getLocalMaps(String cityNameKey) {
        // Narrows the local map search to the given city name key.
        return offlineMapMgr.searchLocalMaps(cityNameKey);
    }

    /**
     * 获取离线地图路径
     */
    public String getLocalPath(){
        return offlineMapMgr.getMapPath();
    }

    /** 获取本地离线地图管理的类*/
    public TOfflineMapManager getMapMgr(){
        return offlineMapMgr;
    }

    /** 调用此函数获取离线地图列表*/
    public void getOfflineMapList() {
        offlineMapMgr.getMapList();
    }

    /**暂停下载的地图(列表)*/
    public List<TOfflineMapInfo> getPausedMaps(){
        return offlineMapMgr.getPausedMaps();
    }

    /**
     * @des 获取未完成列表（下载中与暂停的地图）
     */
    public List<TOfflineMapInfo> getUnFinishedMaps(){
        // A new list, so adding to it does not change the manager's own lists.
        List<TOfflineMapInfo> totalList = new ArrayList<TOfflineMapInfo>();

        List<TOfflineMapInfo> downLoadingMaps = offlineMapMgr.getDownLoadingMaps();
        List<TOfflineMapInfo> pausedMaps = offlineMapMgr.getPausedMaps();

        totalList.addAll(downLoadingMaps);
        // Downloading maps come first, then paused ones. No de-duplication is done.
        totalList.addAll(pausedMaps);

        return totalList;
    }

    /**
     * 暂停下载离线地图
     * @param province 地图名
     * @param type 地图类型
     */
    public void pauseDownload(String province, int type){
        offlineMapMgr.pauseDownload(province, type);
    }

    /**
     * 开始下载离线地图
     * @param name 地图名
     * @param type 地图类型
     * @return true:开始下载; false:不能下载, 理由如下：
     * 1、没有连接网络<br>
     * 2、离线登录状态不能使用此功能<br>
     * 3、下载管理类未能开始下载<br>
     */
    public boolean startDownload(String name, int type) {
        boolean isOnline;
        boolean netOn;

        // The network check comes first, so no login check or download is tried while offline.
        netOn = NetworkUtil2.isNetworkAvailable(mContext);

        if (!netOn) {
            ToastUtil.showToast(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return false;
        } else {
            // Requires the application context to be a SurveyApp; otherwise the cast throws.
            isOnline = ((SurveyApp)mContext.getApplicationContext()).isOnlineLogin();
            if (isOnline) {

                // The manager's own result is returned only when the network is available and the
                // user is logged in online.
                return offlineMapMgr.startDownload(name, type);

            } else {
                ToastUtil.showToast(mContext, "离线登录状态，不支持使用该功能!");
                return false;
            }
        }
    }
}
