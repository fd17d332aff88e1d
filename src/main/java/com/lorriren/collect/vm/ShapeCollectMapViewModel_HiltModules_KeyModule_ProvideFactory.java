/*
 * Supplies the string returned by ShapeCollectMapViewModel_HiltModules.KeyModule.provide, and the
 * qualifier puts it in Hilt's view-model key set. get() forwards to the static provide(), and
 * create() returns a single shared factory.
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
public final class ShapeCollectMapViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ShapeCollectMapViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // If the module returns null, checkNotNullFromProvides throws a NullPointerException, so get()
    // and provide() never return null.
    return Preconditions.checkNotNullFromProvides(ShapeCollectMapViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Holder idiom: INSTANCE is created only when create() first reads it, and JVM class
   * initialisation guarantees this happens just once.
   */
  private static final class InstanceHolder {
    private static final ShapeCollectMapViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ShapeCollectMapViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
