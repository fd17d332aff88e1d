package com.lorriren.collect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriren.collect.R;

/**
 * Views of gykj_activity_area.
 */
public abstract class GykjActivityAreaBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout llBack;

  @NonNull
  public final android.widget.ListView treeList;

  protected GykjActivityAreaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.LinearLayout llBack,
      android.widget.ListView treeList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llBack = llBack;
    this.treeList = treeList;
  }

  @NonNull
  public static GykjActivityAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjActivityAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjActivityAreaBinding>inflateInternal(inflater, R.layout.gykj_activity_area, root, attachToRoot, component);
  }

  @NonNull
  public static GykjActivityAreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjActivityAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjActivityAreaBinding>inflateInternal(inflater, R.layout.gykj_activity_area, null, false, component);
  }

  public static GykjActivityAreaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjActivityAreaBinding bind(@NonNull View view, @Nullable Object component) {
    return (GykjActivityAreaBinding)bind(component, view, R.layout.gykj_activity_area);
  }
}
