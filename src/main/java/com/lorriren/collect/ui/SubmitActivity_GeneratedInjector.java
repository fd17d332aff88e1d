/*
 * Declares the entry point through which Hilt's activity component injects the members of a
 * SubmitActivity; it is installed into ActivityComponent.
 */
package com.lorriren.collect.ui;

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
  void injectSubmitActivity(SubmitActivity submitActivity);
}
