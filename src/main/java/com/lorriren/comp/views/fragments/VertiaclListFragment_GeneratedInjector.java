/*
 * Hilt entry point, installed in the fragment component, that injects the members of a
 * VertiaclListFragment.
 */
package com.lorriren.comp.views.fragments;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = VertiaclListFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface VertiaclListFragment_GeneratedInjector {
  /**
   * Fills the given fragment's injected members from bindings in the fragment component.
   */
  void injectVertiaclListFragment(VertiaclListFragment selectedRegion);
}
