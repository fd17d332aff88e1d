/*
 * Exposes the String from HomeMapViewModel_HiltModules.KeyModule.provide() as a Factory<String>
 * qualified with HiltViewModelMap.KeySet. get() defers to the static provide(), which runs
 * Preconditions.checkNotNullFromProvides and throws rather than return null.
 */
package com.lorriren.staging.vm;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import dagger.internal.Preconditions;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HomeMapViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static HomeMapViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(HomeMapViewModel_HiltModules.KeyModule.provide());
  }

  // INSTANCE is built lazily, on the first create() call, and JVM class initialization runs only
  // once, so all callers get the same instance.
  private static final class InstanceHolder {
    private static final HomeMapViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new HomeMapViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
