/*
 * Lets AreaActivity, which inject() casts this object to, receive Hilt injection on top of
 * BaseVmDbActivity. The constructor registers a context-available listener; when it fires,
 * inject() gets the activity's Hilt component from a lazily built ActivityComponentManager, casts
 * it to AreaActivity_GeneratedInjector and injects the activity. View models come through Hilt's
 * activity factory, which wraps the factory the superclass supplies.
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

public abstract class Hilt_AreaActivity<VM extends BaseViewModel, DB extends ViewDataBinding> extends BaseVmDbActivity<VM, DB> implements GeneratedComponentManagerHolder {
    /**
     * Volatile together with componentManagerLock gives double-checked creation in
     * componentManager(): concurrent first callers build at most one manager, and later reads skip
     * the lock.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    Hilt_AreaActivity() {
        this._initHiltInternal();
    }

    private void _initHiltInternal() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_AreaActivity.this.inject();
            }
        });
    }

    @Override
    public final ActivityComponentManager componentManager() {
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
        // The flag makes repeat calls no-ops, so the injector runs at most once per activity
        // instance even if the context-available callback fires again.
        if (!this.injected) {
            this.injected = true;
            ((AreaActivity_GeneratedInjector)this.generatedComponent()).injectAreaActivity((AreaActivity)UnsafeCasts.unsafeCast(this));
        }

    }
}
