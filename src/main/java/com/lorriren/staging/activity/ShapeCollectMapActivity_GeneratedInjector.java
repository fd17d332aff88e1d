package com.lorriren.staging.activity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
        topLevelClass = ShapeCollectMapActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ShapeCollectMapActivity_GeneratedInjector {
    /**
     * Implemented by the activity component to fill ShapeCollectMapActivity's injected fields,
     * called once from inject.
     */
    void injectShapeCollectMapActivity(ShapeCollectMapActivity shapeCollectMapActivity);
}
