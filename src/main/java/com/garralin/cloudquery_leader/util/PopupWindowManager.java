/*
 * Records PopupWindows per Activity in a static map, so that every popup of an Activity can be
 * closed in one call. The add methods register a popup under its Activity; when given a Context,
 * they first resolve it to an Activity. The remove methods take a popup out, and
 * dismissAllPopupWindow closes those that are still showing. On every add, entries for Activities
 * that ContextUtil reports as invalid are dropped, which stops the map from holding on to finished
 * Activities.
 */
package com.garralin.cloudquery_leader.util;

import android.app.Activity;
import android.content.Context;
import android.widget.PopupWindow;

import com.garralin.base.util.ContextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * PopupWindow管理类
 */

public class PopupWindowManager {

    /**
     * Static, so an Activity entry stays until a later add prunes it.
     */
    private static Map<Activity, List<PopupWindow>> activityPopupMap = new HashMap<Activity, List<PopupWindow>>();

    private static void pruneInvalidActivities(){
        // Uses the iterator's own remove, so the map can be changed during the loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<Activity, List<PopupWindow>>> it = activityPopupMap.entrySet().iterator();
        while(it.hasNext()){
            if(ContextUtil.isActivityInvalid(it.next().getKey())){
                it.remove();
            }
        }
    }

    public static void addPopupWindow(Activity activity,PopupWindow popupWindow){
        if(activity == null || popupWindow == null)
            return;
        // Prunes before the lookup, so a popup is never added under an entry that is about to be
        // dropped.
        pruneInvalidActivities();

        List<PopupWindow> popupWindowList = activityPopupMap.get(activity);
        if(popupWindowList == null){
            popupWindowList = new ArrayList<PopupWindow>();
            activityPopupMap.put(activity,popupWindowList);
        }

        // Duplicates are not checked, so a popup added twice is listed twice.
        popupWindowList.add(popupWindow);
    }

    public static void addPopupWindow(Context ctx,PopupWindow popupWindow){
        if(ctx == null || popupWindow == null)
            return;

        pruneInvalidActivities();
        // A Context that does not resolve to an Activity is ignored without notice.
        Activity activity = ContextUtil.getActivity(ctx);
        if (activity == null){
            return;
        }

        List<PopupWindow> popupWindowList = activityPopupMap.get(activity);
        if(popupWindowList == null){
            popupWindowList = new ArrayList<PopupWindow>();
            activityPopupMap.put(activity,popupWindowList);
        }

        popupWindowList.add(popupWindow);
    }

    /**
     * 移除popupWindow
     */
    public static void removePopupWindow(Activity activity,PopupWindow popupWindow){
        if(activity == null || popupWindow == null)
            return;

        // Removal does not prune, and an emptied list stays in the map.
        List<PopupWindow> popupWindowList = activityPopupMap.get(activity);
        if(popupWindowList != null){
            // List.remove takes out only the first occurrence of a popup that was added twice.
            popupWindowList.remove(popupWindow);
        }
    }

    public static void removePopupWindow(Context ctx, PopupWindow popupWindow){
        if(ctx == null || popupWindow == null)           return;
        Activity activity = ContextUtil.getActivity(ctx);
        if (activity == null){
            return;
        }

        List<PopupWindow> popupWindowList = activityPopupMap.get(activity);
        if(popupWindowList != null){
            popupWindowList.remove(popupWindow);
        }
    }


    /**
     * 隐藏该Activity下所有正在显示的popupWindow
     */
    public static void dismissAllPopupWindow(Activity activity){
        if(activity == null)
            return;

        List<PopupWindow> popupWindowList = activityPopupMap.get(activity);
        // Skips dismissal for an invalid Activity. The list is not cleared afterwards, so
        // dismissed popups stay registered.
        if(popupWindowList != null && !ContextUtil.isActivityInvalid(activity)){
            for(PopupWindow popupWindow : popupWindowList){
                if(popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }
    }
}
