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
 * Views of gykj_map_bottom_drag_layout_v2.
 */
public abstract class GykjMapBottomDragLayoutV2Binding extends ViewDataBinding {
  @NonNull
  public final android.widget.RelativeLayout mapRegion;

  protected GykjMapBottomDragLayoutV2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.RelativeLayout mapRegion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mapRegion = mapRegion;
  }

  @NonNull
  public static GykjMapBottomDragLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjMapBottomDragLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjMapBottomDragLayoutV2Binding>inflateInternal(inflater, R.layout.gykj_map_bottom_drag_layout_v2, root, attachToRoot, component);
  }

  @NonNull
  public static GykjMapBottomDragLayoutV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjMapBottomDragLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjMapBottomDragLayoutV2Binding>inflateInternal(inflater, R.layout.gykj_map_bottom_drag_layout_v2, null, false, component);
  }

  public static GykjMapBottomDragLayoutV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjMapBottomDragLayoutV2Binding bind(@NonNull View view, @Nullable Object component) {
    return (GykjMapBottomDragLayoutV2Binding)bind(component, view, R.layout.gykj_map_bottom_drag_layout_v2);
  }
}
