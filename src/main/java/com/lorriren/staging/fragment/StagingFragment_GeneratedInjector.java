/*
 * Hilt entry point installed in FragmentComponent; the component implements injectStagingFragment
 * to fill that fragment's injected members.
 */
package com.lorriren.staging.fragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = StagingFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface StagingFragment_GeneratedInjector {
  void injectStagingFragment(StagingFragment stagingFragment);
}
