/*
 * Dagger factory that returns a newly constructed TaskRepo from get() and newInstance(), with
 * create() returning one shared factory.
 */
package com.lorriren.datalibrary.model;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * 任务仓库
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class TaskRepo_Factory implements Factory<TaskRepo> {
  @Override
  public TaskRepo get() {
    return newInstance();
  }

  public static TaskRepo_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TaskRepo newInstance() {
    return new TaskRepo();
  }

  /**
   * Lazily built singleton factory: INSTANCE is initialized on the first create() call.
   */
  private static final class InstanceHolder {
    private static final TaskRepo_Factory INSTANCE = new TaskRepo_Factory();
  }
}
