/*
 * Exposes the String from StagingViewModel_HiltModules.KeyModule.provide() as a Factory<String>
 * carrying the HiltViewModelMap.KeySet qualifier. get() delegates to the static provide(), whose
 * Preconditions.checkNotNullFromProvides call throws if the module yields null.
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
public final class StagingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static StagingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(StagingViewModel_HiltModules.KeyModule.provide());
  }

  // INSTANCE is created on the first create() call, and the JVM runs class initialization once, so
  // create() keeps returning the same object.
  private static final class InstanceHolder {
    private static final StagingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StagingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
