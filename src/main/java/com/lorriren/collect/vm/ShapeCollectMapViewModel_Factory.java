/*
 * Builds ShapeCollectMapViewModel instances for Dagger from two dependencies, a CollcetRepo and a
 * CloudQueryRepo, each held as a provider. get() resolves both providers and passes the results to
 * newInstance, which calls the two-argument constructor. create builds a factory from the two
 * providers, and newInstance serves callers that already hold both repositories.
 */
package com.lorriren.collect.vm;

import com.lorriren.datalibrary.model.CloudQueryRepo;
import com.lorriren.datalibrary.model.CollcetRepo;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ShapeCollectMapViewModel_Factory implements Factory<ShapeCollectMapViewModel> {
  private final Provider<CollcetRepo> collectRepoProvider;

  private final Provider<CloudQueryRepo> cloudQueryRepoProvider;

  /**
   * The two providers are stored without checks; a null provider only fails later, when get()
   * calls it.
   */
  public ShapeCollectMapViewModel_Factory(Provider<CollcetRepo> collectRepoProvider,
      Provider<CloudQueryRepo> cloudQueryRepoProvider) {
    this.collectRepoProvider = collectRepoProvider;
    this.cloudQueryRepoProvider = cloudQueryRepoProvider;
  }

  @Override
  public ShapeCollectMapViewModel get() {
    // Both providers are resolved on every call, the collect repository first, so each get()
    // returns a new view model built from whatever the providers give at that moment.
    return newInstance(collectRepoProvider.get(), cloudQueryRepoProvider.get());
  }

  public static ShapeCollectMapViewModel_Factory create(Provider<CollcetRepo> collectRepoProvider,
      Provider<CloudQueryRepo> cloudQueryRepoProvider) {
    return new ShapeCollectMapViewModel_Factory(collectRepoProvider, cloudQueryRepoProvider);
  }

  public static ShapeCollectMapViewModel newInstance(CollcetRepo collectRepo,
      CloudQueryRepo cloudQueryRepo) {
    return new ShapeCollectMapViewModel(collectRepo, cloudQueryRepo);
  }
}
