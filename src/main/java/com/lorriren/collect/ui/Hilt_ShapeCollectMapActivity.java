/*
 * Lets ShapeCollectMapActivity, which inject() casts this object to, receive Hilt injection on top
 * of BaseVmVbActivity with a ViewBinding type. A listener added in the constructor calls inject()
 * once the context is available; inject() casts the component from a lazily created
 * ActivityComponentManager to ShapeCollectMapActivity_GeneratedInjector and injects the activity.
 * View models are made through Hilt's activity factory around the superclass factory.
 */
package com.lorriren.collect.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.lorrara.ktmvvm.base.activity.BaseVmVbActivity;
import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ShapeCollectMapActivity<VM extends BaseViewModel, VB extends ViewBinding> extends BaseVmVbActivity<VM, VB> implements GeneratedComponentManagerHolder {
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    Hilt_ShapeCollectMapActivity() {
        this._initHiltInternal();
    }

    private void _initHiltInternal() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_ShapeCollectMapActivity.this.inject();
            }
        });
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // Double-checked creation: the unlocked null test keeps later calls lock-free, the second
        // test under componentManagerLock stops two first callers from each building a manager,
        // and volatile makes the stored manager visible to other threads.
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
        // Wrapping the superclass factory with Hilt's activity factory lets view models declared
        // for Hilt be built with their dependencies, while other view models still come from the
        // superclass factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ((ShapeCollectMapActivity_GeneratedInjector)this.generatedComponent()).injectShapeCollectMapActivity((ShapeCollectMapActivity)UnsafeCasts.unsafeCast(this));
        }

    }
}
