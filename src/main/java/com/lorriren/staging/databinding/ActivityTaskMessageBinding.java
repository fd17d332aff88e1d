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
 * Views of activity_task_message.
 */
public abstract class ActivityTaskMessageBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.FrameLayout framFromTaskMessage;

  @NonNull
  public final android.view.View outView;

  protected ActivityTaskMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.FrameLayout framFromTaskMessage,
      android.view.View outView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.framFromTaskMessage = framFromTaskMessage;
    this.outView = outView;
  }

  @NonNull
  public static ActivityTaskMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTaskMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTaskMessageBinding>inflateInternal(inflater, R.layout.activity_task_message, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTaskMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTaskMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityTaskMessageBinding>inflateInternal(inflater, R.layout.activity_task_message, null, false, component);
  }

  public static ActivityTaskMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTaskMessageBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityTaskMessageBinding)bind(component, view, R.layout.activity_task_message);
  }
}
