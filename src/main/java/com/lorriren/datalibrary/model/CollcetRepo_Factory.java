/*
 * Dagger factory for CollcetRepo: each get() goes through newInstance() and constructs a new
 * repository with the no-argument constructor.
 */
package com.lorriren.datalibrary.model;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * 采集数据仓库
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class CollcetRepo_Factory implements Factory<CollcetRepo> {
  @Override
  public CollcetRepo get() {
    return newInstance();
  }

  public static CollcetRepo_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CollcetRepo newInstance() {
    return new CollcetRepo();
  }

  /**
   * The JVM initializes this holder on first access, so create() always hands back one factory
   * object.
   */
  private static final class InstanceHolder {
    private static final CollcetRepo_Factory INSTANCE = new CollcetRepo_Factory();
  }
}
