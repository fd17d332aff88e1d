/*
 * Serves, as a Factory<String> qualified with HiltViewModelMap.KeySet, the String from
 * TaskMessageViewModel_HiltModules.KeyModule.provide(). get() defers to the static provide(), and
 * its Preconditions.checkNotNullFromProvides check throws rather than pass a null key on.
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
public final class TaskMessageViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static TaskMessageViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(TaskMessageViewModel_HiltModules.KeyModule.provide());
  }

  // INSTANCE is built when create() first reads it, and the JVM initializes the holder once, so
  // all callers receive the same factory.
  private static final class InstanceHolder {
    private static final TaskMessageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TaskMessageViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
