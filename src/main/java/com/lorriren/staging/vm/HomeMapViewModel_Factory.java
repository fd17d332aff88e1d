/*
 * Builds HomeMapViewModel objects for Dagger: get() takes a LoginRepo from the stored provider and
 * hands it to the static newInstance, which calls the constructor, so each get() produces a
 * separate view model.
 */
package com.lorriren.staging.vm;

import com.lorriren.datalibrary.model.LoginRepo;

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
public final class HomeMapViewModel_Factory implements Factory<HomeMapViewModel> {
  // The provider is queried on every get(), so whether the view models share one LoginRepo depends
  // on the provider, not on this class.
  private final Provider<LoginRepo> loginRepoProvider;

  public HomeMapViewModel_Factory(Provider<LoginRepo> loginRepoProvider) {
    this.loginRepoProvider = loginRepoProvider;
  }

  @Override
  public HomeMapViewModel get() {
    return newInstance(loginRepoProvider.get());
  }

  public static HomeMapViewModel_Factory create(Provider<LoginRepo> loginRepoProvider) {
    return new HomeMapViewModel_Factory(loginRepoProvider);
  }

  public static HomeMapViewModel newInstance(LoginRepo loginRepo) {
    return new HomeMapViewModel(loginRepo);
  }
}
