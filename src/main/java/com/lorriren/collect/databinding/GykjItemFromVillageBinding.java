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
 * Views of gykj_item_from_village.
 */
public abstract class GykjItemFromVillageBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvQhmc;

  @NonNull
  public final android.widget.ImageView ivSelect;

  protected GykjItemFromVillageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvQhmc,
      android.widget.ImageView ivSelect) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvQhmc = tvQhmc;
    this.ivSelect = ivSelect;
  }

  @NonNull
  public static GykjItemFromVillageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjItemFromVillageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjItemFromVillageBinding>inflateInternal(inflater, R.layout.gykj_item_from_village, root, attachToRoot, component);
  }

  @NonNull
  public static GykjItemFromVillageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjItemFromVillageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjItemFromVillageBinding>inflateInternal(inflater, R.layout.gykj_item_from_village, null, false, component);
  }

  public static GykjItemFromVillageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjItemFromVillageBinding bind(@NonNull View view, @Nullable Object component) {
    return (GykjItemFromVillageBinding)bind(component, view, R.layout.gykj_item_from_village);
  }
}
