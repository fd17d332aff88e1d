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
 * Views of gykj_map_layer_switch_layout_v2.
 */
public abstract class GykjMapLayerSwitchLayoutV2Binding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView sivTdtImage;

  @NonNull
  public final android.widget.TextView tvTdtImage;

  @NonNull
  public final android.widget.ImageView sivTrafficImage;

  @NonNull
  public final android.widget.TextView tvTrafficImage;

  protected GykjMapLayerSwitchLayoutV2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView sivTdtImage,
      android.widget.TextView tvTdtImage,
      android.widget.ImageView sivTrafficImage,
      android.widget.TextView tvTrafficImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sivTdtImage = sivTdtImage;
    this.tvTdtImage = tvTdtImage;
    this.sivTrafficImage = sivTrafficImage;
    this.tvTrafficImage = tvTrafficImage;
  }

  @NonNull
  public static GykjMapLayerSwitchLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjMapLayerSwitchLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjMapLayerSwitchLayoutV2Binding>inflateInternal(inflater, R.layout.gykj_map_layer_switch_layout_v2, root, attachToRoot, component);
  }

  @NonNull
  public static GykjMapLayerSwitchLayoutV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjMapLayerSwitchLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjMapLayerSwitchLayoutV2Binding>inflateInternal(inflater, R.layout.gykj_map_layer_switch_layout_v2, null, false, component);
  }

  public static GykjMapLayerSwitchLayoutV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjMapLayerSwitchLayoutV2Binding bind(@NonNull View view, @Nullable Object component) {
    return (GykjMapLayerSwitchLayoutV2Binding)bind(component, view, R.layout.gykj_map_layer_switch_layout_v2);
  }
}
