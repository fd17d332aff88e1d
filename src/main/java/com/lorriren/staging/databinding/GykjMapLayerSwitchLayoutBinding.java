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
 * Views of gykj_map_layer_switch_layout.
 */
public abstract class GykjMapLayerSwitchLayoutBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView sivTdtImage;

  @NonNull
  public final android.widget.ImageView sivTrafficImage;

  @NonNull
  public final android.widget.TextView tvTdtImage;

  @NonNull
  public final android.widget.TextView tvTrafficImage;

  protected GykjMapLayerSwitchLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView sivTdtImage,
      android.widget.ImageView sivTrafficImage,
      android.widget.TextView tvTdtImage,
      android.widget.TextView tvTrafficImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sivTdtImage = sivTdtImage;
    this.sivTrafficImage = sivTrafficImage;
    this.tvTdtImage = tvTdtImage;
    this.tvTrafficImage = tvTrafficImage;
  }

  @NonNull
  public static GykjMapLayerSwitchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjMapLayerSwitchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjMapLayerSwitchLayoutBinding>inflateInternal(inflater, R.layout.gykj_map_layer_switch_layout, root, attachToRoot, component);
  }

  @NonNull
  public static GykjMapLayerSwitchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjMapLayerSwitchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjMapLayerSwitchLayoutBinding>inflateInternal(inflater, R.layout.gykj_map_layer_switch_layout, null, false, component);
  }

  public static GykjMapLayerSwitchLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjMapLayerSwitchLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (GykjMapLayerSwitchLayoutBinding)bind(component, view, R.layout.gykj_map_layer_switch_layout);
  }
}
