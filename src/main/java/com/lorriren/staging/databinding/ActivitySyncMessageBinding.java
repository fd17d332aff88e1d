package com.lorriren.staging.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriren.staging.R;

/**
 * Views of activity_sync_message.
 */
public abstract class ActivitySyncMessageBinding extends ViewDataBinding {
  @NonNull
  public final com.ruffian.library.widget.RCheckBox btnCancel;

  @NonNull
  public final com.ruffian.library.widget.RCheckBox btnConfirm;

  @NonNull
  public final android.widget.TextView textView;

  @NonNull
  public final android.widget.TextView textView2;

  @NonNull
  public final android.widget.TextView textView3;

  @NonNull
  public final android.widget.TextView textView4;

  @NonNull
  public final android.widget.TextView textView5;

  protected ActivitySyncMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.ruffian.library.widget.RCheckBox btnCancel,
      com.ruffian.library.widget.RCheckBox btnConfirm,
      android.widget.TextView textView,
      android.widget.TextView textView2,
      android.widget.TextView textView3,
      android.widget.TextView textView4,
      android.widget.TextView textView5) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.textView = textView;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
  }

  @NonNull
  public static ActivitySyncMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySyncMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySyncMessageBinding>inflateInternal(inflater, R.layout.activity_sync_message, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySyncMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySyncMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySyncMessageBinding>inflateInternal(inflater, R.layout.activity_sync_message, null, false, component);
  }

  public static ActivitySyncMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySyncMessageBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySyncMessageBinding)bind(component, view, R.layout.activity_sync_message);
  }
}
