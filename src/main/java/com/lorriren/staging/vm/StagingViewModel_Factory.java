/*
 * Builds StagingViewModel objects for Dagger from a TaskRepo and a CollcetRepo. Both providers are
 * kept from construction and read only when get() runs; get() passes their results to the static
 * newInstance, which calls the constructor, so each get() creates a new view model.
 */
package com.lorriren.staging.vm;

import com.lorriren.datalibrary.model.CollcetRepo;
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
public final class StagingViewModel_Factory implements Factory<StagingViewModel> {
  private final Provider<TaskRepo> taskRepoProvider;

  private final Provider<CollcetRepo> collcetRepoProvider;

  public StagingViewModel_Factory(Provider<TaskRepo> taskRepoProvider,
      Provider<CollcetRepo> collcetRepoProvider) {
    this.taskRepoProvider = taskRepoProvider;
    this.collcetRepoProvider = collcetRepoProvider;
  }

  @Override
  public StagingViewModel get() {
    // The TaskRepo provider is read first, then the CollcetRepo provider, following Java's
    // left-to-right argument evaluation; if the first throws, the second is never queried.
    return newInstance(taskRepoProvider.get(), collcetRepoProvider.get());
  }

  public static StagingViewModel_Factory create(Provider<TaskRepo> taskRepoProvider,
      Provider<CollcetRepo> collcetRepoProvider) {
    return new StagingViewModel_Factory(taskRepoProvider, collcetRepoProvider);
  }

  // Parameters follow the StagingViewModel constructor order, and this can be called directly with
  // existing repos.
  public static StagingViewModel newInstance(TaskRepo taskRepo, CollcetRepo collcetRepo) {
    return new StagingViewModel(taskRepo, collcetRepo);
  }
}
