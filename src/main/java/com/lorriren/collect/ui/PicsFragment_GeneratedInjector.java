/*
 * Hilt entry point in the fragment component; its single method injects a PicsFragment's members
 * from that component.
 */
package com.lorriren.collect.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PicsFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface PicsFragment_GeneratedInjector {

    void injectPicsFragment(PicsFragment picsFragment);
}
