/*
 * Lets PointTypeFilterActivity, which inject() casts this object to, receive Hilt injection on top
 * of BaseVmDbActivity. A context-available listener set up in the constructor calls inject(),
 * which takes the Hilt component held by a lazily created ActivityComponentManager, casts it to
 * PointTypeFilterActivity_GeneratedInjector and injects the activity. The default view-model
 * factory is replaced by Hilt's activity factory wrapping the superclass one.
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

public abstract class Hilt_PointTypeFilterActivity<VM extends BaseViewModel, DB extends ViewDataBinding> extends BaseVmDbActivity<VM, DB> implements GeneratedComponentManagerHolder {
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    Hilt_PointTypeFilterActivity() {
        this._initHiltInternal();
    }

    private void _initHiltInternal() {
        // Registered from the constructor so it is in place before onCreate; androidx dispatches
        // these listeners from ComponentActivity.onCreate, so members are injected before a
        // subclass's code after super.onCreate runs.
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_PointTypeFilterActivity.this.inject();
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
        // Checked and set before injecting, so inject() runs the injector at most once per
        // instance however many times it is called.
        if (!this.injected) {
            this.injected = true;
            ((PointTypeFilterActivity_GeneratedInjector)this.generatedComponent()).injectPointTypeFilterActivity((PointTypeFilterActivity)UnsafeCasts.unsafeCast(this));
        }

    }
}
