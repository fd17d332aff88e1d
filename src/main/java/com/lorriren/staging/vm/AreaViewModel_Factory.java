/*
 * Builds AreaViewModel objects for Dagger: get() asks the stored provider for an AreaRepo at call
 * time and passes it to the static newInstance, which runs the constructor, so every get() returns
 * a new view model.
 */
package com.lorriren.staging.vm;

import com.lorriren.datalibrary.model.AreaRepo;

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
public final class AreaViewModel_Factory implements Factory<AreaViewModel> {
  // This provider is read on each get() call, never at construction, so the repo used is whatever
  // it returns at that moment.
  private final Provider<AreaRepo> areaRepoProvider;

  public AreaViewModel_Factory(Provider<AreaRepo> areaRepoProvider) {
    this.areaRepoProvider = areaRepoProvider;
  }

  @Override
  public AreaViewModel get() {
    return newInstance(areaRepoProvider.get());
  }

  public static AreaViewModel_Factory create(Provider<AreaRepo> areaRepoProvider) {
    return new AreaViewModel_Factory(areaRepoProvider);
  }

  public static AreaViewModel newInstance(AreaRepo areaRepo) {
    return new AreaViewModel(areaRepo);
  }
}
