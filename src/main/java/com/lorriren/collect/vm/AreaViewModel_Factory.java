/*
 * Builds AreaViewModel instances for Dagger. get() takes an AreaRepo from the stored provider and
 * passes it to newInstance, which calls the constructor. create wraps a provider in a new factory,
 * and newInstance serves callers that already hold a repository.
 */
package com.lorriren.collect.vm;

import com.lorriren.datalibrary.model.AreaRepo;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class AreaViewModel_Factory implements Factory<AreaViewModel> {
  private final Provider<AreaRepo> areaRepoProvider;

  public AreaViewModel_Factory(Provider<AreaRepo> areaRepoProvider) {
    this.areaRepoProvider = areaRepoProvider;
  }

  @Override
  public AreaViewModel get() {
    // The provider is asked again on every call, and nothing is cached here, so each get() returns
    // a new view model.
    return newInstance(areaRepoProvider.get());
  }

  public static AreaViewModel_Factory create(Provider<AreaRepo> areaRepoProvider) {
    return new AreaViewModel_Factory(areaRepoProvider);
  }

  public static AreaViewModel newInstance(AreaRepo areaRepo) {
    return new AreaViewModel(areaRepo);
  }
}
