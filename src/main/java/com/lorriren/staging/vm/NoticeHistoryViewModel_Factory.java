/*
 * Builds NoticeHistoryViewModel objects for Dagger: get() fetches a TaskRepo from the stored
 * provider and passes it to the static newInstance, which invokes the constructor, so each get()
 * call creates a fresh view model.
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
public final class NoticeHistoryViewModel_Factory implements Factory<NoticeHistoryViewModel> {
  // This provider is read anew on each get(), never cached by this class; the TaskRepo it yields
  // is passed straight to the constructor.
  private final Provider<TaskRepo> taskRepoProvider;

  public NoticeHistoryViewModel_Factory(Provider<TaskRepo> taskRepoProvider) {
    this.taskRepoProvider = taskRepoProvider;
  }

  @Override
  public NoticeHistoryViewModel get() {
    return newInstance(taskRepoProvider.get());
  }

  public static NoticeHistoryViewModel_Factory create(Provider<TaskRepo> taskRepoProvider) {
    return new NoticeHistoryViewModel_Factory(taskRepoProvider);
  }

  public static NoticeHistoryViewModel newInstance(TaskRepo taskRepo) {
    return new NoticeHistoryViewModel(taskRepo);
  }
}
