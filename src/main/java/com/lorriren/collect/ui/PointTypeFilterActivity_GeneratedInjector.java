/*
 * Hilt entry point in the activity component; Hilt_PointTypeFilterActivity.inject() casts the
 * activity's component to this type and calls its method to inject the activity.
 */
package com.lorriren.collect.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
        topLevelClass = PointTypeFilterActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PointTypeFilterActivity_GeneratedInjector {
    void injectPointTypeFilterActivity(PointTypeFilterActivity pointTypeFilterActivity);
}
