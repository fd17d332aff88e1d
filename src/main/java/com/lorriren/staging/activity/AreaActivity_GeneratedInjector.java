package com.lorriren.staging.activity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
        topLevelClass = AreaActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface AreaActivity_GeneratedInjector {
    /**
     * Implemented by the activity component to fill AreaActivity's injected fields,
     * called once from inject.
     */
    void injectAreaActivity(AreaActivity areaActivity);
}
