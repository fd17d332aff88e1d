/*
 * Supplies the string returned by ShapeListMessageViewModel_HiltModules.KeyModule.provide, and the
 * qualifier adds it to Hilt's view-model key set. get() forwards to the static provide(), and
 * create() always returns the same lazily built instance.
 */
package com.lorriren.collect.vm;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class ShapeListMessageViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ShapeListMessageViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides turns a null result from the module into a NullPointerException
    // rather than passing it on.
    return Preconditions.checkNotNullFromProvides(ShapeListMessageViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * INSTANCE is built on the first create() call through this holder, and JVM class initialisation
   * guarantees a single creation even when threads race.
   */
  private static final class InstanceHolder {
    private static final ShapeListMessageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ShapeListMessageViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
