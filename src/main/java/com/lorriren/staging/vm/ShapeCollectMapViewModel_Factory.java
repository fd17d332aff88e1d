/*
 * Builds ShapeCollectMapViewModel objects for Dagger from three repositories: an RwzxGdzlRepo, a
 * DicRepo and a CloudQueryRepo. create() or the constructor stores one provider for each. On every
 * get(), all three are queried and the results are passed in that order to newInstance, which
 * calls the constructor, so each call yields a new view model.
 */
package com.lorriren.staging.vm;

import com.lorriren.datalibrary.model.CloudQueryRepo;
import com.lorriren.datalibrary.model.DicRepo;
import com.lorriren.datalibrary.model.RwzxGdzlRepo;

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
public final class ShapeCollectMapViewModel_Factory implements Factory<ShapeCollectMapViewModel> {
  private final Provider<RwzxGdzlRepo> rwzxGdzlRepoProvider;

  private final Provider<DicRepo> dicRepoProvider;

  private final Provider<CloudQueryRepo> cloudQueryRepoProvider;

  public ShapeCollectMapViewModel_Factory(Provider<RwzxGdzlRepo> rwzxGdzlRepoProvider,
      Provider<DicRepo> dicRepoProvider, Provider<CloudQueryRepo> cloudQueryRepoProvider) {
    this.rwzxGdzlRepoProvider = rwzxGdzlRepoProvider;
    this.dicRepoProvider = dicRepoProvider;
    this.cloudQueryRepoProvider = cloudQueryRepoProvider;
  }

  @Override
  public ShapeCollectMapViewModel get() {
    // Java evaluates arguments left to right, so the providers are queried in the order rwzxGdzl,
    // dic, cloudQuery; an exception from one skips the ones after it.
    return newInstance(rwzxGdzlRepoProvider.get(), dicRepoProvider.get(), cloudQueryRepoProvider.get());
  }

  public static ShapeCollectMapViewModel_Factory create(Provider<RwzxGdzlRepo> rwzxGdzlRepoProvider,
      Provider<DicRepo> dicRepoProvider, Provider<CloudQueryRepo> cloudQueryRepoProvider) {
    return new ShapeCollectMapViewModel_Factory(rwzxGdzlRepoProvider, dicRepoProvider, cloudQueryRepoProvider);
  }

  // Parameter order must match the ShapeCollectMapViewModel constructor; it can also be called
  // directly with ready repos, bypassing the providers.
  public static ShapeCollectMapViewModel newInstance(RwzxGdzlRepo rwzxGdzlRepo, DicRepo dicRepo,
      CloudQueryRepo cloudQueryRepo) {
    return new ShapeCollectMapViewModel(rwzxGdzlRepo, dicRepo, cloudQueryRepo);
  }
}
