/*
 * Dagger factory that builds a new DicRepo on each get() through newInstance(), while create()
 * shares a single factory.
 */
package com.lorriren.datalibrary.model;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * 字典仓库
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class DicRepo_Factory implements Factory<DicRepo> {
  @Override
  public DicRepo get() {
    return newInstance();
  }

  public static DicRepo_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DicRepo newInstance() {
    return new DicRepo();
  }

  /**
   * Holder idiom: INSTANCE is created on the first create() call rather than when the outer class
   * loads.
   */
  private static final class InstanceHolder {
    private static final DicRepo_Factory INSTANCE = new DicRepo_Factory();
  }
}
