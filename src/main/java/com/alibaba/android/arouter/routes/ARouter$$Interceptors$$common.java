/*
 * Adds LoginInterceptor as the only interceptor in this group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.lorriren.common.arouter.router.interceptor.LoginInterceptor;

import java.util.Map;

public class ARouter$$Interceptors$$common implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    // The key 1 is the interceptor's priority. The map passed in decides the ordering and what
    // happens on a repeated priority.
    interceptors.put(1, LoginInterceptor.class);
  }
}
