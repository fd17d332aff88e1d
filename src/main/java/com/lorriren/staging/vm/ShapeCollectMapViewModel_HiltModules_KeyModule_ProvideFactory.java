/*
 * Yields, as a Factory<String> qualified with HiltViewModelMap.KeySet, the String from
 * ShapeCollectMapViewModel_HiltModules.KeyModule.provide(). get() and the static provide() share
 * one path through Preconditions.checkNotNullFromProvides, which throws on a null value.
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
public final class ShapeCollectMapViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ShapeCollectMapViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ShapeCollectMapViewModel_HiltModules.KeyModule.provide());
  }

  // Lazy holder: INSTANCE is created when create() first touches this class, and the JVM
  // initializes it once, so create() always returns the same object.
  private static final class InstanceHolder {
    private static final ShapeCollectMapViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ShapeCollectMapViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
