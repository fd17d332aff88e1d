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
 * Views of item_from_map_bottom_camrea_v2.
 */
public abstract class ItemFromMapBottomCamreaV2Binding extends ViewDataBinding {
  @NonNull
  public final android.widget.RelativeLayout rlTakePhoto;

  protected ItemFromMapBottomCamreaV2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.RelativeLayout rlTakePhoto) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rlTakePhoto = rlTakePhoto;
  }

  @NonNull
  public static ItemFromMapBottomCamreaV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFromMapBottomCamreaV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemFromMapBottomCamreaV2Binding>inflateInternal(inflater, R.layout.item_from_map_bottom_camrea_v2, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFromMapBottomCamreaV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFromMapBottomCamreaV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemFromMapBottomCamreaV2Binding>inflateInternal(inflater, R.layout.item_from_map_bottom_camrea_v2, null, false, component);
  }

  public static ItemFromMapBottomCamreaV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFromMapBottomCamreaV2Binding bind(@NonNull View view, @Nullable Object component) {
    return (ItemFromMapBottomCamreaV2Binding)bind(component, view, R.layout.item_from_map_bottom_camrea_v2);
  }
}
