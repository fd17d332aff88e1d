/*
 * Provides the String returned by SubmitViewModel_HiltModules.KeyModule.provide() as a
 * Factory<String> under HiltViewModelMap.KeySet. Both get() and the static provide() run
 * Preconditions.checkNotNullFromProvides, which throws when the value is null.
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
public final class SubmitViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SubmitViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SubmitViewModel_HiltModules.KeyModule.provide());
  }

  // The holder loads lazily, on the first create() call, and the JVM initializes it once, so every
  // create() returns one shared factory.
  private static final class InstanceHolder {
    private static final SubmitViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SubmitViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
