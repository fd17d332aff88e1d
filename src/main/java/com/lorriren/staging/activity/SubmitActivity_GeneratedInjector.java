package com.lorriren.staging.activity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
        topLevelClass = SubmitActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SubmitActivity_GeneratedInjector {
    /**
     * Implemented by the activity component to fill SubmitActivity's injected fields,
     * called once from inject.
     */
    void injectSubmitActivity(SubmitActivity submitActivity);
}
