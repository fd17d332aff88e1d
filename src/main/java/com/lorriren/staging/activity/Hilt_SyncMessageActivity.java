package com.lorriren.staging.activity;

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

/**
 * Base of SyncMessageActivity that performs field injection. The cast in inject assumes every
 * instance is a SyncMessageActivity.
 */
public abstract class Hilt_SyncMessageActivity<VM extends BaseViewModel, DB extends ViewDataBinding> extends BaseVmDbActivity<VM, DB> implements GeneratedComponentManagerHolder {
    /**
     * volatile is required by the double-checked locking below, or another thread could see a
     * partly built manager.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    Hilt_SyncMessageActivity() {
        this._initHiltInternal();
    }

    private void _initHiltInternal() {
        // ComponentActivity calls this during onCreate, so fields are injected before
        // super.onCreate returns.
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_SyncMessageActivity.this.inject();
            }
        });
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // Unlocked check for speed. The locked recheck keeps two threads from both creating a
        // manager.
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
        if (!this.injected) {
            // Set first, so injection happens at most once.
            this.injected = true;
            ((SyncMessageActivity_GeneratedInjector)this.generatedComponent()).injectSyncMessageActivity((SyncMessageActivity)UnsafeCasts.unsafeCast(this));
        }

    }
}
