/*
 * Supplies the string returned by AreaViewModel_HiltModules.KeyModule.provide, and the qualifier
 * adds it to Hilt's view-model key set. get() delegates to the static provide(), and create()
 * always hands back one shared instance.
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
public final class AreaViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AreaViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // callers never receive null.
    return Preconditions.checkNotNullFromProvides(AreaViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class is initialised on the first create() call; JVM class initialisation makes
   * that creation happen once, even across threads.
   */
  private static final class InstanceHolder {
    private static final AreaViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AreaViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
