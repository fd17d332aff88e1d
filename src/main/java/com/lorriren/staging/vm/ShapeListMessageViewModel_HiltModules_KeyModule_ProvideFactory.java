/*
 * Delivers the String from ShapeListMessageViewModel_HiltModules.KeyModule.provide() as a
 * Factory<String> tagged with HiltViewModelMap.KeySet. Every path, get() or the static provide(),
 * goes through Preconditions.checkNotNullFromProvides, so a null key throws.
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
public final class ShapeListMessageViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ShapeListMessageViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ShapeListMessageViewModel_HiltModules.KeyModule.provide());
  }

  // Holds the single factory instance; the JVM initializes this class once, on the first create()
  // call, so every caller shares that object.
  private static final class InstanceHolder {
    private static final ShapeListMessageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ShapeListMessageViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
