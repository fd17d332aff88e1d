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
 * Views of gykj_item_from_twons.
 */
public abstract class GykjItemFromTwonsBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvQhmc;

  @NonNull
  public final android.widget.ImageView ivExpend;

  @NonNull
  public final android.widget.ImageView ivSelect;

  protected GykjItemFromTwonsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvQhmc,
      android.widget.ImageView ivExpend,
      android.widget.ImageView ivSelect) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvQhmc = tvQhmc;
    this.ivExpend = ivExpend;
    this.ivSelect = ivSelect;
  }

  @NonNull
  public static GykjItemFromTwonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjItemFromTwonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjItemFromTwonsBinding>inflateInternal(inflater, R.layout.gykj_item_from_twons, root, attachToRoot, component);
  }

  @NonNull
  public static GykjItemFromTwonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjItemFromTwonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjItemFromTwonsBinding>inflateInternal(inflater, R.layout.gykj_item_from_twons, null, false, component);
  }

  public static GykjItemFromTwonsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjItemFromTwonsBinding bind(@NonNull View view, @Nullable Object component) {
    return (GykjItemFromTwonsBinding)bind(component, view, R.layout.gykj_item_from_twons);
  }
}
