/*
 * Builds SubmitViewModel instances for Dagger. get() obtains a CollcetRepo from the stored
 * provider and passes it to newInstance, which invokes the constructor. create wraps a provider in
 * a new factory, and newInstance is usable directly when the repository is already available.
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
public final class SubmitViewModel_Factory implements Factory<SubmitViewModel> {
  private final Provider<CollcetRepo> collectRepoProvider;

  public SubmitViewModel_Factory(Provider<CollcetRepo> collectRepoProvider) {
    this.collectRepoProvider = collectRepoProvider;
  }

  @Override
  public SubmitViewModel get() {
    // The provider is consulted on every call and the view model is not cached, so repeated get()
    // calls give distinct objects.
    return newInstance(collectRepoProvider.get());
  }

  public static SubmitViewModel_Factory create(Provider<CollcetRepo> collectRepoProvider) {
    return new SubmitViewModel_Factory(collectRepoProvider);
  }

  public static SubmitViewModel newInstance(CollcetRepo collectRepo) {
    return new SubmitViewModel(collectRepo);
  }
}
