/*
 * Supplies the string returned by TwonViewModel_HiltModules.KeyModule.provide, and the qualifier
 * puts it in Hilt's view-model key set. get() forwards to the static provide(), and create()
 * always hands back the same instance.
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
public final class TwonViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static TwonViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // A null from the module makes checkNotNullFromProvides throw a NullPointerException rather
    // than return it.
    return Preconditions.checkNotNullFromProvides(TwonViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * INSTANCE is created lazily on the first create() call, and JVM class initialisation ensures
   * only one is built.
   */
  private static final class InstanceHolder {
    private static final TwonViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TwonViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
