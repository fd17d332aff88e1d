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
 * Views of gykj_map_warnning_layout.
 */
public abstract class GykjMapWarnningLayoutBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivColose;

  protected GykjMapWarnningLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView ivColose) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivColose = ivColose;
  }

  @NonNull
  public static GykjMapWarnningLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjMapWarnningLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjMapWarnningLayoutBinding>inflateInternal(inflater, R.layout.gykj_map_warnning_layout, root, attachToRoot, component);
  }

  @NonNull
  public static GykjMapWarnningLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjMapWarnningLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjMapWarnningLayoutBinding>inflateInternal(inflater, R.layout.gykj_map_warnning_layout, null, false, component);
  }

  public static GykjMapWarnningLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjMapWarnningLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (GykjMapWarnningLayoutBinding)bind(component, view, R.layout.gykj_map_warnning_layout);
  }
}
