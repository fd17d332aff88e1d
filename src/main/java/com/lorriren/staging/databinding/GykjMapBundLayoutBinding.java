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
 * Views of gykj_map_bund_layout.
 */
public abstract class GykjMapBundLayoutBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvMyBund;

  @NonNull
  public final android.widget.TextView tvSelect;

  @NonNull
  public final android.widget.TextView tvYdbh;

  protected GykjMapBundLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvMyBund,
      android.widget.TextView tvSelect,
      android.widget.TextView tvYdbh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvMyBund = tvMyBund;
    this.tvSelect = tvSelect;
    this.tvYdbh = tvYdbh;
  }

  @NonNull
  public static GykjMapBundLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjMapBundLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjMapBundLayoutBinding>inflateInternal(inflater, R.layout.gykj_map_bund_layout, root, attachToRoot, component);
  }

  @NonNull
  public static GykjMapBundLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjMapBundLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjMapBundLayoutBinding>inflateInternal(inflater, R.layout.gykj_map_bund_layout, null, false, component);
  }

  public static GykjMapBundLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjMapBundLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (GykjMapBundLayoutBinding)bind(component, view, R.layout.gykj_map_bund_layout);
  }
}
