/*
 * Lets SyncMessageActivity, which inject() casts this object to, receive Hilt injection on top of
 * BaseVmDbActivity. The constructor adds a listener that calls inject() when the context becomes
 * available; inject() casts the component from an ActivityComponentManager created on first use to
 * SyncMessageActivity_GeneratedInjector and injects the activity. The default view-model factory
 * becomes Hilt's activity factory around the superclass one.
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

public abstract class Hilt_SyncMessageActivity<VM extends BaseViewModel, DB extends ViewDataBinding> extends BaseVmDbActivity<VM, DB> implements GeneratedComponentManagerHolder {
    /**
     * Read through componentManager(), which creates it lazily under componentManagerLock;
     * volatile lets the unlocked read in that method see a fully published manager.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    Hilt_SyncMessageActivity() {
        this._initHiltInternal();
    }

    private void _initHiltInternal() {
        // androidx calls context-available listeners from ComponentActivity.onCreate, so
        // registering here in the constructor makes injection happen during onCreate.
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_SyncMessageActivity.this.inject();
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
        // Hilt's activity factory builds view models declared for Hilt with their dependencies and
        // hands every other view model to the superclass factory it wraps.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ((SyncMessageActivity_GeneratedInjector)this.generatedComponent()).injectSyncMessageActivity((SyncMessageActivity)UnsafeCasts.unsafeCast(this));
        }

    }
}
