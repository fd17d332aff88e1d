/*
 * Provides, as a Factory<String> under Hilt's HiltViewModelMap.KeySet qualifier, the String that
 * NoticeHistoryViewModel_HiltModules.KeyModule.provide() returns. create() hands out one shared
 * instance, and a null from the module makes provide() throw instead of returning.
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
public final class NoticeHistoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  // Callers never construct this class directly here; they receive the single object held by
  // InstanceHolder.
  public static NoticeHistoryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  // get() delegates here, so both entry points run the same Preconditions.checkNotNullFromProvides call.
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(NoticeHistoryViewModel_HiltModules.KeyModule.provide());
  }

  // The nested class loads only when create() first reads INSTANCE, and the JVM initializes it
  // once, so one instance serves every call.
  private static final class InstanceHolder {
    private static final NoticeHistoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NoticeHistoryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
