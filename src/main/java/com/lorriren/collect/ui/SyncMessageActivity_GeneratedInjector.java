/*
 * Declares the entry point that Hilt's activity component implements, so a SyncMessageActivity
 * passed to its one method gets its injected members set from that component.
 */
package com.lorriren.collect.ui;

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
  void injectSyncMessageActivity(SyncMessageActivity syncMessageActivity);
}
