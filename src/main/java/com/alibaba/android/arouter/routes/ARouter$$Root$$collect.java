package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The collect module's root table, in the form ARouter's annotation processor writes it: no other root
 * lists the "collect" group, so without it no /collect/* path resolves.
 */
public class ARouter$$Root$$collect implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("collect", ARouter$$Group$$collect.class);
  }
}
