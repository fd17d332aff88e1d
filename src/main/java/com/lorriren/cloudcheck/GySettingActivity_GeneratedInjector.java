package com.lorriren.cloudcheck;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
        topLevelClass = GySettingActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface GySettingActivity_GeneratedInjector {
    /**
     * Implemented by the activity component to fill GySettingActivity's injected fields.
     */
    void injectGySettingActivity(GySettingActivity gySettingActivity);
}
