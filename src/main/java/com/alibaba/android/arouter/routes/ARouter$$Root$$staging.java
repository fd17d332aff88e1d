/*
 * Maps the group name "STAGING" to ARouter$$Group$$STAGING, so that group's routes can be loaded
 * on first request.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$staging implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // The key must match the group prefix used in the route keys.
    routes.put("STAGING", ARouter$$Group$$STAGING.class);
  }
}
