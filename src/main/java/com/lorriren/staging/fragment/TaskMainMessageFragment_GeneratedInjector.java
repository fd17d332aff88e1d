/*
 * Hilt entry point installed in FragmentComponent; the component implements
 * injectTaskMainMessageFragment to fill that fragment's injected members.
 */
package com.lorriren.staging.fragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = TaskMainMessageFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface TaskMainMessageFragment_GeneratedInjector {
  void injectTaskMainMessageFragment(TaskMainMessageFragment taskMainMessageFragment);
}
