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
 * Views of gykj_map_left_bottom_layout_v1.
 */
public abstract class GykjMapLeftBottomLayoutV1Binding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvLayer;

  protected GykjMapLeftBottomLayoutV1Binding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvLayer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvLayer = tvLayer;
  }

  @NonNull
  public static GykjMapLeftBottomLayoutV1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjMapLeftBottomLayoutV1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjMapLeftBottomLayoutV1Binding>inflateInternal(inflater, R.layout.gykj_map_left_bottom_layout_v1, root, attachToRoot, component);
  }

  @NonNull
  public static GykjMapLeftBottomLayoutV1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjMapLeftBottomLayoutV1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjMapLeftBottomLayoutV1Binding>inflateInternal(inflater, R.layout.gykj_map_left_bottom_layout_v1, null, false, component);
  }

  public static GykjMapLeftBottomLayoutV1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjMapLeftBottomLayoutV1Binding bind(@NonNull View view, @Nullable Object component) {
    return (GykjMapLeftBottomLayoutV1Binding)bind(component, view, R.layout.gykj_map_left_bottom_layout_v1);
  }
}
