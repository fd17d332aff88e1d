/*
 * Dagger factory for RwzxGdzlRepo: get() forwards to newInstance(), which calls the no-argument
 * constructor, giving a new repository per request.
 */
package com.lorriren.datalibrary.model;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * 任务执行工单仓库
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class RwzxGdzlRepo_Factory implements Factory<RwzxGdzlRepo> {
  @Override
  public RwzxGdzlRepo get() {
    return newInstance();
  }

  public static RwzxGdzlRepo_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RwzxGdzlRepo newInstance() {
    return new RwzxGdzlRepo();
  }

  /**
   * Holder class keeps one factory, created the first time create() reads INSTANCE.
   */
  private static final class InstanceHolder {
    private static final RwzxGdzlRepo_Factory INSTANCE = new RwzxGdzlRepo_Factory();
  }
}
