/*
 * Registers the ten routes of the STAGING group (fragments and activities) into the shared route
 * map the router passes in. Each entry maps a path key to a RouteMeta that names the class to
 * open. ARouter$$Root$$staging maps the group name "STAGING" to this class, so the router can call
 * loadInto once a path in this group is first needed.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorriren.staging.activity.ShapeCollectMapActivity;
import com.lorriren.staging.activity.ShapeListMessageActivity;
import com.lorriren.staging.activity.SyncMessageActivity;
import com.lorriren.staging.activity.TaskMessageActivity;
import com.lorriren.staging.fragment.BaseMessageFragment;
import com.lorriren.staging.fragment.HomeMapFragment;
import com.lorriren.staging.fragment.NoticeDetailFragment;
import com.lorriren.staging.fragment.NoticeHistoryFragment;
import com.lorriren.staging.fragment.StagingFragment;
import com.lorriren.staging.fragment.TaskMainMessageFragment;

import java.util.Map;

public class ARouter$$Group$$STAGING implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each map key keeps the upper-case "/STAGING/" prefix, while the path and group stored in the
    // RouteMeta are lower case. A string lookup in atlas must match the key exactly, case
    // included. The trailing null, -1 and Integer.MIN_VALUE fill RouteMeta's parameter-type map,
    // priority and extra slots, and they are identical on every entry.
    atlas.put("/STAGING/BaseMessageFragment", RouteMeta.build(RouteType.FRAGMENT, BaseMessageFragment.class, "/staging/basemessagefragment", "staging", null, -1, Integer.MIN_VALUE));
    atlas.put("/STAGING/HomeMapFragment", RouteMeta.build(RouteType.FRAGMENT, HomeMapFragment.class, "/staging/homemapfragment", "staging", null, -1, Integer.MIN_VALUE));
    atlas.put("/STAGING/NoticeDetailFragment", RouteMeta.build(RouteType.FRAGMENT, NoticeDetailFragment.class, "/staging/noticedetailfragment", "staging", null, -1, Integer.MIN_VALUE));
    atlas.put("/STAGING/NoticeHistoryFragment", RouteMeta.build(RouteType.FRAGMENT, NoticeHistoryFragment.class, "/staging/noticehistoryfragment", "staging", null, -1, Integer.MIN_VALUE));
    // RouteType.ACTIVITY makes the router start this class as an activity rather than hand back a
    // fragment instance. These classes come from com.lorriren.staging.activity, so they are not
    // the same-named classes routed by ARouter$$Group$$collect.
    atlas.put("/STAGING/ShapeCollectMapActivity", RouteMeta.build(RouteType.ACTIVITY, ShapeCollectMapActivity.class, "/staging/shapecollectmapactivity", "staging", null, -1, Integer.MIN_VALUE));
    atlas.put("/STAGING/ShapeListMessageActivity", RouteMeta.build(RouteType.ACTIVITY, ShapeListMessageActivity.class, "/staging/shapelistmessageactivity", "staging", null, -1, Integer.MIN_VALUE));
    atlas.put("/STAGING/StagingFragment", RouteMeta.build(RouteType.FRAGMENT, StagingFragment.class, "/staging/stagingfragment", "staging", null, -1, Integer.MIN_VALUE));
    atlas.put("/STAGING/SyncMessageActivity", RouteMeta.build(RouteType.ACTIVITY, SyncMessageActivity.class, "/staging/syncmessageactivity", "staging", null, -1, Integer.MIN_VALUE));
    atlas.put("/STAGING/TaskMainMessageFragment", RouteMeta.build(RouteType.FRAGMENT, TaskMainMessageFragment.class, "/staging/taskmainmessagefragment", "staging", null, -1, Integer.MIN_VALUE));
    atlas.put("/STAGING/TaskMessageActivity", RouteMeta.build(RouteType.ACTIVITY, TaskMessageActivity.class, "/staging/taskmessageactivity", "staging", null, -1, Integer.MIN_VALUE));
  }
}
