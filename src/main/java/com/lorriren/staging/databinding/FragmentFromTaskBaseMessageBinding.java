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
 * Views of fragment_from_task_base_message, and its variables tmvm.
 */
public abstract class FragmentFromTaskBaseMessageBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvPdf;

  @NonNull
  public final android.widget.TextView tvBack;

  @Bindable
  protected com.lorriren.staging.vm.BaseMessageViewModel mTmvm;

  protected FragmentFromTaskBaseMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.recyclerview.widget.RecyclerView rvPdf,
      android.widget.TextView tvBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvPdf = rvPdf;
    this.tvBack = tvBack;
  }

  public abstract void setTmvm(@Nullable com.lorriren.staging.vm.BaseMessageViewModel tmvm);

  @Nullable
  public com.lorriren.staging.vm.BaseMessageViewModel getTmvm() {
    return mTmvm;
  }

  @NonNull
  public static FragmentFromTaskBaseMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFromTaskBaseMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFromTaskBaseMessageBinding>inflateInternal(inflater, R.layout.fragment_from_task_base_message, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFromTaskBaseMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFromTaskBaseMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentFromTaskBaseMessageBinding>inflateInternal(inflater, R.layout.fragment_from_task_base_message, null, false, component);
  }

  public static FragmentFromTaskBaseMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFromTaskBaseMessageBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentFromTaskBaseMessageBinding)bind(component, view, R.layout.fragment_from_task_base_message);
  }
}
