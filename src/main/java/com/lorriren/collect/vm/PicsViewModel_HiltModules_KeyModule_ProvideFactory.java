/*
 * Supplies the string returned by PicsViewModel_HiltModules.KeyModule.provide, and the qualifier
 * places it in Hilt's view-model key set. get() simply delegates to the static provide(), and
 * create() returns one shared factory instance.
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
public final class PicsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PicsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // A null from the module makes checkNotNullFromProvides throw a NullPointerException instead
    // of returning it.
    return Preconditions.checkNotNullFromProvides(PicsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * This nested holder defers creating the instance until create() first touches it, relying on
   * JVM class initialisation happening once.
   */
  private static final class InstanceHolder {
    private static final PicsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PicsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
