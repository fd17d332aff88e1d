/*
 * Builds SubmitViewModel objects for Dagger: get() asks the stored provider for an RwzxGdzlRepo
 * and hands it to the static newInstance, which calls the constructor, so each get() produces a
 * separate view model.
 */
package com.lorriren.staging.vm;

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
public final class SubmitViewModel_Factory implements Factory<SubmitViewModel> {
  // Read on each get(), never at construction, so the repo passed along is whatever the provider
  // returns at that moment.
  private final Provider<RwzxGdzlRepo> rwzxGdzlRepoProvider;

  public SubmitViewModel_Factory(Provider<RwzxGdzlRepo> rwzxGdzlRepoProvider) {
    this.rwzxGdzlRepoProvider = rwzxGdzlRepoProvider;
  }

  @Override
  public SubmitViewModel get() {
    return newInstance(rwzxGdzlRepoProvider.get());
  }

  public static SubmitViewModel_Factory create(Provider<RwzxGdzlRepo> rwzxGdzlRepoProvider) {
    return new SubmitViewModel_Factory(rwzxGdzlRepoProvider);
  }

  public static SubmitViewModel newInstance(RwzxGdzlRepo rwzxGdzlRepo) {
    return new SubmitViewModel(rwzxGdzlRepo);
  }
}
