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
 * Views of gykj_collect_map_left_bottom_layout_v2.
 */
public abstract class GykjCollectMapLeftBottomLayoutV2Binding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvMyLocation;

  @NonNull
  public final android.widget.TextView tvYdLocation;

  protected GykjCollectMapLeftBottomLayoutV2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvMyLocation,
      android.widget.TextView tvYdLocation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvMyLocation = tvMyLocation;
    this.tvYdLocation = tvYdLocation;
  }

  @NonNull
  public static GykjCollectMapLeftBottomLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjCollectMapLeftBottomLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjCollectMapLeftBottomLayoutV2Binding>inflateInternal(inflater, R.layout.gykj_collect_map_left_bottom_layout_v2, root, attachToRoot, component);
  }

  @NonNull
  public static GykjCollectMapLeftBottomLayoutV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjCollectMapLeftBottomLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjCollectMapLeftBottomLayoutV2Binding>inflateInternal(inflater, R.layout.gykj_collect_map_left_bottom_layout_v2, null, false, component);
  }

  public static GykjCollectMapLeftBottomLayoutV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjCollectMapLeftBottomLayoutV2Binding bind(@NonNull View view, @Nullable Object component) {
    return (GykjCollectMapLeftBottomLayoutV2Binding)bind(component, view, R.layout.gykj_collect_map_left_bottom_layout_v2);
  }
}
