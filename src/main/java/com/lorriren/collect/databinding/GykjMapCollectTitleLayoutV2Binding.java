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
 * Views of gykj_map_collect_title_layout_v2.
 */
public abstract class GykjMapCollectTitleLayoutV2Binding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvBack1;

  @NonNull
  public final android.widget.TextView tvMore;

  protected GykjMapCollectTitleLayoutV2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvBack1,
      android.widget.TextView tvMore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvBack1 = tvBack1;
    this.tvMore = tvMore;
  }

  @NonNull
  public static GykjMapCollectTitleLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjMapCollectTitleLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjMapCollectTitleLayoutV2Binding>inflateInternal(inflater, R.layout.gykj_map_collect_title_layout_v2, root, attachToRoot, component);
  }

  @NonNull
  public static GykjMapCollectTitleLayoutV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjMapCollectTitleLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjMapCollectTitleLayoutV2Binding>inflateInternal(inflater, R.layout.gykj_map_collect_title_layout_v2, null, false, component);
  }

  public static GykjMapCollectTitleLayoutV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjMapCollectTitleLayoutV2Binding bind(@NonNull View view, @Nullable Object component) {
    return (GykjMapCollectTitleLayoutV2Binding)bind(component, view, R.layout.gykj_map_collect_title_layout_v2);
  }
}
