/*
 * Dagger factory whose get() and newInstance() both call the CloudQueryRepo no-argument
 * constructor, so callers never share a repository instance.
 */
package com.lorriren.datalibrary.model;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * 云查询仓库
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class CloudQueryRepo_Factory implements Factory<CloudQueryRepo> {
  @Override
  public CloudQueryRepo get() {
    return newInstance();
  }

  public static CloudQueryRepo_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CloudQueryRepo newInstance() {
    return new CloudQueryRepo();
  }

  /**
   * Lazy holder: the one factory object is built on the first create() call and returned by every
   * later call.
   */
  private static final class InstanceHolder {
    private static final CloudQueryRepo_Factory INSTANCE = new CloudQueryRepo_Factory();
  }
}
