/*
 * Builds TwonViewModel instances for Dagger. get() pulls an AreaRepo from the stored provider and
 * passes it to newInstance, which calls the constructor. create wraps a provider in a fresh
 * factory, and newInstance serves callers holding a repository.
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
public final class TwonViewModel_Factory implements Factory<TwonViewModel> {
  private final Provider<AreaRepo> areaRepoProvider;

  public TwonViewModel_Factory(Provider<AreaRepo> areaRepoProvider) {
    this.areaRepoProvider = areaRepoProvider;
  }

  @Override
  public TwonViewModel get() {
    // The provider is called again each time and nothing is cached, so every get() produces a new
    // view model.
    return newInstance(areaRepoProvider.get());
  }

  public static TwonViewModel_Factory create(Provider<AreaRepo> areaRepoProvider) {
    return new TwonViewModel_Factory(areaRepoProvider);
  }

  public static TwonViewModel newInstance(AreaRepo areaRepo) {
    return new TwonViewModel(areaRepo);
  }
}
