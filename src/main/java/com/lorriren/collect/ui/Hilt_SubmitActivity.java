/*
 * Lets SubmitActivity, which inject() casts this object to, receive Hilt injection on top of
 * BaseVmDbActivity. A context-available listener registered by the constructor calls inject(),
 * which casts the component from a lazily built ActivityComponentManager to
 * SubmitActivity_GeneratedInjector and injects the activity. View models are created through
 * Hilt's activity factory, which wraps the factory from the superclass.
 */
package com.lorriren.collect.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.lorrara.ktmvvm.base.activity.BaseVmDbActivity;
import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SubmitActivity<VM extends BaseViewModel, DB extends ViewDataBinding> extends BaseVmDbActivity<VM, DB> implements GeneratedComponentManagerHolder {
    /**
     * Holds the single ActivityComponentManager for this activity; it stays null until
     * componentManager() first runs, and volatile makes the assignment visible to other threads.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    Hilt_SubmitActivity() {
        this._initHiltInternal();
    }

    private void _initHiltInternal() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_SubmitActivity.this.inject();
            }
        });
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // The first null test avoids locking once the manager exists; the repeated test inside the
        // synchronized block stops two racing first callers from each creating a manager.
        if (this.componentManager == null) {
            synchronized(this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // The flag is set before the injector runs, so later calls skip injection and the members
        // are injected only once per instance.
        if (!this.injected) {
            this.injected = true;
            ((SubmitActivity_GeneratedInjector)this.generatedComponent()).injectSubmitActivity((SubmitActivity)UnsafeCasts.unsafeCast(this));
        }

    }
}
