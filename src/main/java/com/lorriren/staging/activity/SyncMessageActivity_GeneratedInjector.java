package com.lorriren.staging.activity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
        topLevelClass = SyncMessageActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SyncMessageActivity_GeneratedInjector {
    /**
     * Implemented by the activity component to fill SyncMessageActivity's injected fields,
     * called once from inject.
     */
    void injectSyncMessageActivity(SyncMessageActivity syncMessageActivity);
}
