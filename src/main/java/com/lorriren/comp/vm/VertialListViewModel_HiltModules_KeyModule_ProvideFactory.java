/*
 * Dagger factory that supplies the String key for VertialListViewModel in Hilt's view-model map,
 * marked by the HiltViewModelMap.KeySet qualifier. It holds no state, so one shared instance
 * serves every caller.
 */
package com.lorriren.comp.vm;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class VertialListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static VertialListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The instance is created on the first create() call, when InstanceHolder is first loaded.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws a NullPointerException if the module's provide method returns null, rather than
    // passing null into the key set.
    return Preconditions.checkNotNullFromProvides(VertialListViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final VertialListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VertialListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
