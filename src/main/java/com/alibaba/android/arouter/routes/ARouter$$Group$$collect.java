/*
 * Registers the collect group's three activity routes into the shared route map. Each route is
 * keyed by a "/collect/" path and built with the group name "collect".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorriren.collect.ui.ShapeCollectMapActivity;
import com.lorriren.collect.ui.ShapeListMessageActivity;
import com.lorriren.collect.ui.SyncMessageActivity;

import java.util.Map;

public class ARouter$$Group$$collect implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // These classes come from com.lorriren.collect.ui, not the staging activity package, although
    // their simple names are the same.
    atlas.put("/collect/ShapeCollectMapActivity", RouteMeta.build(RouteType.ACTIVITY, ShapeCollectMapActivity.class, "/collect/shapecollectmapactivity", "collect", null, -1, Integer.MIN_VALUE));
    // Here the key and the stored path share a lower-case prefix and differ only in the case of
    // the class name. Putting a key that is already present replaces the earlier RouteMeta in
    // atlas.
    atlas.put("/collect/ShapeListMessageActivity", RouteMeta.build(RouteType.ACTIVITY, ShapeListMessageActivity.class, "/collect/shapelistmessageactivity", "collect", null, -1, Integer.MIN_VALUE));
    atlas.put("/collect/SyncMessageActivity", RouteMeta.build(RouteType.ACTIVITY, SyncMessageActivity.class, "/collect/syncmessageactivity", "collect", null, -1, Integer.MIN_VALUE));
  }
}
