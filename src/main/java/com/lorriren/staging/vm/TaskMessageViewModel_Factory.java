/*
 * Builds TaskMessageViewModel objects for Dagger: get() fetches a TaskRepo from the stored
 * provider and passes it to the static newInstance, which invokes the constructor, so every get()
 * call returns a fresh view model.
 */
package com.lorriren.staging.vm;

import com.lorriren.datalibrary.model.TaskRepo;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class TaskMessageViewModel_Factory implements Factory<TaskMessageViewModel> {
  // Queried anew on each get(); this class keeps no TaskRepo of its own, only the provider that
  // supplies one.
  private final Provider<TaskRepo> taskRepoProvider;

  public TaskMessageViewModel_Factory(Provider<TaskRepo> taskRepoProvider) {
    this.taskRepoProvider = taskRepoProvider;
  }

  @Override
  public TaskMessageViewModel get() {
    return newInstance(taskRepoProvider.get());
  }

  public static TaskMessageViewModel_Factory create(Provider<TaskRepo> taskRepoProvider) {
    return new TaskMessageViewModel_Factory(taskRepoProvider);
  }

  public static TaskMessageViewModel newInstance(TaskRepo taskRepo) {
    return new TaskMessageViewModel(taskRepo);
  }
}
