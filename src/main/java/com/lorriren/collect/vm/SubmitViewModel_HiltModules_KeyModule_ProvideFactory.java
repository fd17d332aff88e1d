/*
 * Supplies the string returned by SubmitViewModel_HiltModules.KeyModule.provide, and the qualifier
 * places it in Hilt's view-model key set. get() delegates to the static provide(), and create()
 * returns one shared factory held by a nested class.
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
public final class SubmitViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SubmitViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws a NullPointerException if the module yields null, so no null
    // key ever leaves this factory.
    return Preconditions.checkNotNullFromProvides(SubmitViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The nested holder delays building INSTANCE until create() first reads it, and JVM class
   * initialisation makes that happen once.
   */
  private static final class InstanceHolder {
    private static final SubmitViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SubmitViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
