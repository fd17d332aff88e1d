/*
 * Builds ShapeListMessageViewModel instances for Dagger from a CollcetRepo and a TaskRepo, each
 * held as a provider. get() resolves both providers and hands the values to newInstance, which
 * calls the constructor in that argument order. create builds a factory from two providers, and
 * newInstance can be used directly with ready repositories.
 */
package com.lorriren.collect.vm;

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
public final class ShapeListMessageViewModel_Factory implements Factory<ShapeListMessageViewModel> {
  private final Provider<CollcetRepo> collectRepoProvider;

  private final Provider<TaskRepo> taskRepoProvider;

  /**
   * The providers are kept as given; nothing is resolved until get() runs.
   */
  public ShapeListMessageViewModel_Factory(Provider<CollcetRepo> collectRepoProvider,
      Provider<TaskRepo> taskRepoProvider) {
    this.collectRepoProvider = collectRepoProvider;
    this.taskRepoProvider = taskRepoProvider;
  }

  @Override
  public ShapeListMessageViewModel get() {
    // The collect repository provider is called before the task repository provider on every
    // get(), and no view model is reused between calls.
    return newInstance(collectRepoProvider.get(), taskRepoProvider.get());
  }

  public static ShapeListMessageViewModel_Factory create(
      Provider<CollcetRepo> collectRepoProvider, Provider<TaskRepo> taskRepoProvider) {
    return new ShapeListMessageViewModel_Factory(collectRepoProvider, taskRepoProvider);
  }

  public static ShapeListMessageViewModel newInstance(CollcetRepo collectRepo, TaskRepo taskRepo) {
    return new ShapeListMessageViewModel(collectRepo, taskRepo);
  }
}
