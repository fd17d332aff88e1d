package com.lorriren.staging.activity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
        topLevelClass = TaskMessageActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface TaskMessageActivity_GeneratedInjector {
    /**
     * Implemented by the activity component to fill TaskMessageActivity's injected fields,
     * called once from inject.
     */
    void injectTaskMessageActivity(TaskMessageActivity taskMessageActivity);
}
