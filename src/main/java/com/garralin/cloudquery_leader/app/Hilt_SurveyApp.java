package com.garralin.cloudquery_leader.app;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The Hilt base of SurveyApp (what Hilt's processor writes for an @HiltAndroidApp class): it
 * builds the app's singleton component (DaggerSurveyApp_HiltComponents_SingletonC) on first use
 * and injects the application in onCreate, so that the Hilt activities and view models find their
 * component.
 */
public abstract class Hilt_SurveyApp extends Application implements GeneratedComponentManagerHolder {

    private boolean injected = false;

    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return DaggerSurveyApp_HiltComponents_SingletonC.builder()
                    .applicationContextModule(new ApplicationContextModule(Hilt_SurveyApp.this))
                    .build();
        }
    });

    @Override
    public final ApplicationComponentManager componentManager() {
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @CallSuper
    @Override
    public void onCreate() {
        hiltInternalInject();
        super.onCreate();
    }

    protected void hiltInternalInject() {
        if (!injected) {
            injected = true;
            ((SurveyApp_GeneratedInjector) generatedComponent()).injectSurveyApp(UnsafeCasts.<SurveyApp>unsafeCast(this));
        }
    }
}
