/*
 * Builds PicsViewModel instances for Dagger. get() pulls a CollcetRepo from the stored provider
 * and hands it to newInstance, which runs the constructor. create wraps a provider in a new
 * factory, and newInstance can be called directly when a repository is already held.
 */
package com.lorriren.collect.vm;

import com.lorriren.datalibrary.model.CollcetRepo;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class PicsViewModel_Factory implements Factory<PicsViewModel> {
  private final Provider<CollcetRepo> collectRepoProvider;

  public PicsViewModel_Factory(Provider<CollcetRepo> collectRepoProvider) {
    this.collectRepoProvider = collectRepoProvider;
  }

  @Override
  public PicsViewModel get() {
    // The provider is queried on each call and no result is kept, so every get() yields a separate
    // view model.
    return newInstance(collectRepoProvider.get());
  }

  public static PicsViewModel_Factory create(Provider<CollcetRepo> collectRepoProvider) {
    return new PicsViewModel_Factory(collectRepoProvider);
  }

  public static PicsViewModel newInstance(CollcetRepo collectRepo) {
    return new PicsViewModel(collectRepo);
  }
}
