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
 * Views of gykj_map_bund_layout_v2.
 */
public abstract class GykjMapBundLayoutV2Binding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvMyBund;

  @NonNull
  public final android.widget.TextView tvSelect;

  @NonNull
  public final android.widget.TextView tvYdbh;

  protected GykjMapBundLayoutV2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvMyBund,
      android.widget.TextView tvSelect,
      android.widget.TextView tvYdbh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvMyBund = tvMyBund;
    this.tvSelect = tvSelect;
    this.tvYdbh = tvYdbh;
  }

  @NonNull
  public static GykjMapBundLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjMapBundLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjMapBundLayoutV2Binding>inflateInternal(inflater, R.layout.gykj_map_bund_layout_v2, root, attachToRoot, component);
  }

  @NonNull
  public static GykjMapBundLayoutV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjMapBundLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjMapBundLayoutV2Binding>inflateInternal(inflater, R.layout.gykj_map_bund_layout_v2, null, false, component);
  }

  public static GykjMapBundLayoutV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjMapBundLayoutV2Binding bind(@NonNull View view, @Nullable Object component) {
    return (GykjMapBundLayoutV2Binding)bind(component, view, R.layout.gykj_map_bund_layout_v2);
  }
}
