/*
 * Derives one integer download state for offline maps, per city and per administrative set, and
 * maps a state to a colour, icon resource, label and check-status icon. Each map's state comes
 * from a TOfflineMapInfo, preferring the record OfflineMapUtil holds for the city name and type
 * over the entry in the city's own map list. A city merges its two map types with mergeState,
 * while a set counts its cities' states of one type. All methods are static and share no state.
 */
package com.garralin.cloudquery_leader.offline;

import android.util.Log;

import com.garralin.cloudquery_leader.util.OfflineMapUtil;

import garralin.tdtlibrary.offline.SelfCity;
import garralin.tdtlibrary.offline.SelfMapAdminSet;
import garralin.tdtlibrary.offline.TOfflineMapInfo;
import garralin.tdtlibrary.offline.TOfflineMapManager;
import garralin.tdtlibrary.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class OfflineMapStatusHelper {

    /**
     * Treats -1 as absent: if one side is -1 the other is returned unchanged, e.g. (-1, 2) gives
     * 2; only two -1s give -1, otherwise mergeState decides.
     */
    public static int mergeStateOrUnknown(int luState1, int luState2) {
        if (luState1 == -1 || luState2 == -1) {
            if (luState1 == -1 && luState2 == -1) {
                return -1;
            } else {
                return luState1 == -1 ? luState2 : luState1;
            }
        } else {
            return mergeState(luState1, luState2);
        }
    }

    /**
     * 获取管理区划级别的状态
     */
    public static int getAdminSetState(SelfMapAdminSet adminSet, int type, OfflineMapUtil util) {
        ArrayList<SelfCity> cities = adminSet.getSelfCities();
        // A set with no cities, or a type other than 1 or 2, yields -1 before any lookup.
        if (CollectionUtil.isEmpty(cities)) {
            return -1;
        }
        if (type != 2 && type != 1) {
            return -1;
        }
        // allMapCount counts only cities that have a map of this type, so the all-downloaded test
        // in resolveStateFromCounts compares against maps actually found.
        int allMapCount = 0;
        HashMap<Integer, Integer> stateCount = new HashMap<>();
        for (int i = 0; i < cities.size(); i++) {
            SelfCity eachCity = cities.get(i);
            TOfflineMapInfo mapInfo = findCityMapInfo(eachCity.getCity(), type, util);
            // 城市不一定有该类型的地图，此时不计入
            if (mapInfo != null) {
                allMapCount++;
                int state = mapInfo.getState();
                // Increments the tally for this state, starting it at 1 the first time it appears.
                stateCount.put(state, stateCount.containsKey(state) ? stateCount.get(state) + 1 : 1);
            }
        }
        return resolveStateFromCounts(stateCount, allMapCount);
    }

    /**
     * Priority order: both 3 gives 3, both 0 gives 0; a single 3 yields the other side, so (3, 1)
     * gives 1 and (3, 0) gives 0; then 1 beats 2 and 2 beats 4, e.g. (0, 4) gives 4; pairs such as
     * (0, -1) fall through to -1.
     */
    private static int mergeState(int state1, int state2) {
        if (state1 == 3 && state2 == 3) {
            return 3;
        } else if (state1 == 0 && state2 == 0) {
            return 0;
        }
        if (state1 == 3) {
            return state2;
        } else if (state2 == 3) {
            return state1;
        }
        if (state1 == 1 || state2 == 1) {
            return 1;
        }
        if (state1 == 2 || state2 == 2) {
            return 2;
        }
        if (state1 == 4 || state2 == 4) {
            return 4;
        }
        return -1;
    }

    public static int getCityState(TOfflineMapManager.City city, OfflineMapUtil util) {
        boolean hasImagery = hasImageryMap(city);
        boolean hasVector = hasVectorMap(city);
        // When both types exist, hasMapOfType and findCityMapInfo scan the same list for the same
        // type, so both infos come back non-null here.
        if (hasImagery && hasVector) {
            TOfflineMapInfo imageInfo = getImageryMapInfo(city, util);
            int imageState = imageInfo.getState();
            TOfflineMapInfo vectorInfo = getVectorMapInfo(city, util);
            int vectorState = vectorInfo.getState();
            Log.i("haha", city.getName() + "...矢量：" + imageState + "...影像：" + vectorState);
            return mergeState(imageState, vectorState);
        } else if (!hasImagery && !hasVector) {
            return -1;
        } else if (!hasImagery) {
            // Only one type exists, so that map's state is used without merging.
            return getVectorMapInfo(city, util).getState();
        } else if (!hasVector) {
            return getImageryMapInfo(city, util).getState();
        } else {
            return -1;
        }
    }

    public static boolean hasImageryMap(TOfflineMapManager.City city) {
        return hasMapOfType(city, 2);
    }

    public static boolean hasVectorMap(TOfflineMapManager.City city) {
        return hasMapOfType(city, 1);
    }

    /**
     * Returns true at the first list entry whose type matches; an empty list gives false.
     */
    private static boolean hasMapOfType(TOfflineMapManager.City city, int type) {
        ArrayList<TOfflineMapInfo> maps = city.getMaps();
        if (!CollectionUtil.isNotEmpty(maps)) {
            return false;
        }
        for (int i = 0; i < maps.size(); i++) {
            if (maps.get(i).getType() == type) {
                return true;
            }
        }
        return false;
    }

    public static TOfflineMapInfo getImageryMapInfo(TOfflineMapManager.City city, OfflineMapUtil util) {
        return findCityMapInfo(city, 2, util);
    }

    public static TOfflineMapInfo getVectorMapInfo(TOfflineMapManager.City city, OfflineMapUtil util) {
        return findCityMapInfo(city, 1, util);
    }

    /**
     * The list entry only proves the city has this type; the returned info is the util record for
     * the city name and type when present, else that list entry. No match or an empty list gives
     * null.
     */
    public static TOfflineMapInfo findCityMapInfo(TOfflineMapManager.City city, int type, OfflineMapUtil util) {
        ArrayList<TOfflineMapInfo> maps = city.getMaps();
        if (!CollectionUtil.isNotEmpty(maps)) {
            return null;
        }
        for (int i = 0; i < maps.size(); i++) {
            if (maps.get(i).getType() == type) {
                TOfflineMapInfo mapInfo = util.getCityDownloadInfo(city.getName(), type);
                return mapInfo == null ? maps.get(i) : mapInfo;
            }
        }
        return null;
    }

    /**
     * Order matters: 3 only when every counted map is 3; otherwise any 1 gives 1, any 2 gives 2,
     * else 0. With allMapCount 3, {3:2, 1:1} gives 1, and {3:2, 4:1} gives 0 because 4 is not
     * checked here, unlike mergeState.
     */
    private static int resolveStateFromCounts(HashMap<Integer, Integer> stateCount, int allMapCount) {
        if (stateCount.isEmpty()) {
            return -1;
        }
        Integer alreadyCount = stateCount.get(3);
        Integer waitingCount = stateCount.get(2);
        Integer downloadingCount = stateCount.get(1);

        if (alreadyCount != null && alreadyCount == allMapCount) {
            return 3;
        } else if (downloadingCount != null && downloadingCount > 0) {
            return 1;
        } else if (waitingCount != null && waitingCount > 0) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * States 2 and 4 share a colour; 0, -1 and any other value get the default.
     */
    public static int getStateColor(int state) {
        switch (state) {
            case 1:
                return 0xff3186fd;
            case 2:
                return 0xffff727b;
            case 3:
                return 0xff999999;
            case 4:
                return 0xffff727b;
            default:
                return 0xffffffff;
        }
    }

    /**
     * States 4, 0 and -1 all fall to the default icon id.
     */
    public static int getStateIconRes(int state) {
        switch (state) {
            case 1:
                return 2131166395;
            case 2:
                return 2131166396;
            case 3:
                return 2131165586;
            default:
                return 2131165585;
        }
    }

    /**
     * States 2 and 4 share a label; every other state, including 0 and -1, gets an empty string.
     */
    public static String getStateLabel(int state) {
        switch (state) {
            case 1:
                return "下载中";
            case 2:
                return "已暂停";
            case 3:
                return "已下载";
            case 4:
                return "已暂停";
        }
        return "";
    }

    /**
     * A null checkStatus throws NullPointerException from the enum switch; constants other than
     * CHECKED and NOTCHECK get the default id.
     */
    public static int getCheckStatusRes(TOfflineMapInfo.CheckStatus checkStatus) {
        switch (checkStatus) {
            case CHECKED:
                return 2131166153;
            case NOTCHECK:
                return 2131166150;
            default:
                return 2131166151;
        }
    }
}
