/*
 * Dagger factory whose get() and newInstance() each construct a new OssUploadRepo with no
 * arguments, so every injection point receives its own object.
 */
package com.lorriren.datalibrary.model;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * oss上传
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class OssUploadRepo_Factory implements Factory<OssUploadRepo> {
  @Override
  public OssUploadRepo get() {
    return newInstance();
  }

  public static OssUploadRepo_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OssUploadRepo newInstance() {
    return new OssUploadRepo();
  }

  /**
   * The factory itself is a lazily built singleton: create() reads INSTANCE, which is initialized
   * on first access.
   */
  private static final class InstanceHolder {
    private static final OssUploadRepo_Factory INSTANCE = new OssUploadRepo_Factory();
  }
}
