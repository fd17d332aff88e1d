/*
 * Builds ShapeListMessageViewModel objects for Dagger from an RwzxGdzlRepo and a TaskRepo. The two
 * providers are stored at construction and read only inside get(), which passes both repos to the
 * static newInstance; that method calls the constructor, so each get() gives a new view model.
 */
package com.lorriren.staging.vm;

import com.lorriren.datalibrary.model.RwzxGdzlRepo;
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
public final class ShapeListMessageViewModel_Factory implements Factory<ShapeListMessageViewModel> {
  private final Provider<RwzxGdzlRepo> rwzxGdzlRepoProvider;

  private final Provider<TaskRepo> taskRepoProvider;

  public ShapeListMessageViewModel_Factory(Provider<RwzxGdzlRepo> rwzxGdzlRepoProvider,
      Provider<TaskRepo> taskRepoProvider) {
    this.rwzxGdzlRepoProvider = rwzxGdzlRepoProvider;
    this.taskRepoProvider = taskRepoProvider;
  }

  @Override
  public ShapeListMessageViewModel get() {
    // The RwzxGdzlRepo provider is queried before the TaskRepo provider, because Java evaluates
    // arguments left to right; a failure in the first skips the second.
    return newInstance(rwzxGdzlRepoProvider.get(), taskRepoProvider.get());
  }

  public static ShapeListMessageViewModel_Factory create(
      Provider<RwzxGdzlRepo> rwzxGdzlRepoProvider, Provider<TaskRepo> taskRepoProvider) {
    return new ShapeListMessageViewModel_Factory(rwzxGdzlRepoProvider, taskRepoProvider);
  }

  // Argument order follows the ShapeListMessageViewModel constructor, and callers holding both
  // repos can use this without any provider.
  public static ShapeListMessageViewModel newInstance(RwzxGdzlRepo rwzxGdzlRepo, TaskRepo taskRepo) {
    return new ShapeListMessageViewModel(rwzxGdzlRepo, taskRepo);
  }
}
