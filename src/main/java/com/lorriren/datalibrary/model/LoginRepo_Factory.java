/*
 * Dagger factory for LoginRepo: get() calls newInstance(), which constructs a new repository each
 * time, so no instance is cached here.
 */
package com.lorriren.datalibrary.model;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * 登录仓库
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class LoginRepo_Factory implements Factory<LoginRepo> {
  @Override
  public LoginRepo get() {
    return newInstance();
  }

  public static LoginRepo_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LoginRepo newInstance() {
    return new LoginRepo();
  }

  /**
   * Holds the single factory, built only when create() first reads INSTANCE.
   */
  private static final class InstanceHolder {
    private static final LoginRepo_Factory INSTANCE = new LoginRepo_Factory();
  }
}
