package com.lorriren.staging.activity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
        topLevelClass = ShapeListMessageActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ShapeListMessageActivity_GeneratedInjector {
    /**
     * Implemented by the activity component to fill ShapeListMessageActivity's injected fields,
     * called once from inject.
     */
    void injectShapeListMessageActivity(ShapeListMessageActivity shapeListMessageActivity);
}
