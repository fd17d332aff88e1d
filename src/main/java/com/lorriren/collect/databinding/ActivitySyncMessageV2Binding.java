/*
 * Declares the abstract binding for the activity_sync_message_v2 layout: it holds two RCheckBox
 * buttons, five TextViews and the slmvm model. Its static inflate and bind methods create a
 * binding for that layout or attach one to an existing view. The overloads without a component
 * pass DataBindingUtil.getDefaultComponent() to the deprecated overloads that take one. setSlmvm
 * is left to the concrete subclass, and getSlmvm returns whatever that subclass stored in mSlmvm.
 */
package com.lorriren.collect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriren.collect.R;
import com.lorriren.collect.vm.ShapeListMessageViewModel;

public abstract class ActivitySyncMessageV2Binding extends ViewDataBinding {

    @NonNull
    public final com.ruffian.library.widget.RCheckBox btnCancel;

    @NonNull
    public final com.ruffian.library.widget.RCheckBox btnConfirm;

    @NonNull
    public final TextView textView;

    @NonNull
    public final TextView textView2;

    @NonNull
    public final TextView textView3;

    @NonNull
    public final TextView textView4;

    @NonNull
    public final TextView textView5;

    /**
     * Bindable model behind getSlmvm; it stays null until a subclass sets it.
     */
    @Bindable
    protected ShapeListMessageViewModel mSlmvm;

    /**
     * Stores views the subclass has already located. _localFieldCount goes to the base class as
     * the number of observed fields.
     */
    protected ActivitySyncMessageV2Binding(Object _bindingComponent, View _root, int _localFieldCount, com.ruffian.library.widget.RCheckBox btnCancel
        , com.ruffian.library.widget.RCheckBox btnConfirm
        , TextView textView
        , TextView textView2
        , TextView textView3
        , TextView textView4
        , TextView textView5
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.textView = textView;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
    }

    public abstract void setSlmvm(@Nullable ShapeListMessageViewModel slmvm);

    @Nullable
    public ShapeListMessageViewModel getSlmvm() {
        return mSlmvm;
    }

    @NonNull
    public static ActivitySyncMessageV2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySyncMessageV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
     */
    @Deprecated
    @NonNull
    public static ActivitySyncMessageV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Every inflate overload ends here with the layout id. The overload without a parent
        // passes null and false, so the inflated view is attached to nothing.
        return ViewDataBinding.<ActivitySyncMessageV2Binding>inflateInternal(inflater, R.layout.activity_sync_message_v2, root, attachToRoot, bindingComponent);
    }

    /**
     * @deprecated use {@link #inflate(LayoutInflater)}
     */
    @Deprecated
    @NonNull
    public static ActivitySyncMessageV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return ViewDataBinding.<ActivitySyncMessageV2Binding>inflateInternal(inflater, R.layout.activity_sync_message_v2, null, false, bindingComponent);
    }

    public static ActivitySyncMessageV2Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @deprecated use {@link #bind(View)}
     */
    @Deprecated
    public static ActivitySyncMessageV2Binding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Casts the base class's bind result to this binding type.
        return (ActivitySyncMessageV2Binding)bind(bindingComponent, view, R.layout.activity_sync_message_v2);
    }
}
