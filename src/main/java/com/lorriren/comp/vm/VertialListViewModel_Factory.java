/*
 * Dagger factory that builds a VertialListViewModel from a DicRepo and a CollcetRepo. Each get()
 * call asks both providers for a value, in that order, and passes them to the constructor.
 * create() wraps the providers, while newInstance() skips them for callers that already hold both
 * repositories.
 */
package com.lorriren.comp.vm;

import com.lorriren.datalibrary.model.CollcetRepo;
import com.lorriren.datalibrary.model.DicRepo;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class VertialListViewModel_Factory implements Factory<VertialListViewModel> {
  private final Provider<DicRepo> dicRepoProvider;

  private final Provider<CollcetRepo> collectProvider;

  public VertialListViewModel_Factory(Provider<DicRepo> dicRepoProvider,
      Provider<CollcetRepo> collectProvider) {
    this.dicRepoProvider = dicRepoProvider;
    this.collectProvider = collectProvider;
  }

  @Override
  public VertialListViewModel get() {
    // The providers are queried on every call, so the scope of each repository decides whether
    // instances are shared between view models.
    return newInstance(dicRepoProvider.get(), collectProvider.get());
  }

  public static VertialListViewModel_Factory create(Provider<DicRepo> dicRepoProvider,
      Provider<CollcetRepo> collectProvider) {
    return new VertialListViewModel_Factory(dicRepoProvider, collectProvider);
  }

  public static VertialListViewModel newInstance(DicRepo dicRepo, CollcetRepo collectRepo) {
    return new VertialListViewModel(dicRepo, collectRepo);
  }
}
