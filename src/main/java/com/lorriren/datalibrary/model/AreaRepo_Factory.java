/*
 * Dagger factory for AreaRepo: get() delegates to newInstance(), which calls the no-argument
 * constructor, so each request yields a new repository.
 */
package com.lorriren.datalibrary.model;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * 区域仓库
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class AreaRepo_Factory implements Factory<AreaRepo> {
  @Override
  public AreaRepo get() {
    return newInstance();
  }

  public static AreaRepo_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AreaRepo newInstance() {
    return new AreaRepo();
  }

  /**
   * Holder class postpones building the single shared factory until create() first reads INSTANCE.
   */
  private static final class InstanceHolder {
    private static final AreaRepo_Factory INSTANCE = new AreaRepo_Factory();
  }
}
