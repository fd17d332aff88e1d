/*
 * Exposes the two text views of layout gykj_collect_map_right_bottom_layout_v2 as final fields,
 * and offers static factories that inflate that layout or wrap a view already inflated from it.
 * Each overload without a component argument passes DataBindingUtil.getDefaultComponent() to its
 * deprecated twin. The twin hands the layout id to ViewDataBinding.inflateInternal or bind. The
 * instance that comes back is the concrete subclass that fills these fields.
 */
package com.lorriren.collect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriren.collect.R;

public abstract class GykjCollectMapRightBottomLayoutV2Binding extends ViewDataBinding {
  @NonNull
  public final TextView tvCloudQuary;

  @NonNull
  public final TextView tvNav;

  /**
   * The subclass passes 0 for _localFieldCount because the layout observes no fields. The two
   * views are assigned once here and never change.
   */
  protected GykjCollectMapRightBottomLayoutV2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvCloudQuary, TextView tvNav) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvCloudQuary = tvCloudQuary;
    this.tvNav = tvNav;
  }

  @NonNull
  public static GykjCollectMapRightBottomLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated views are added to root. With false, root only supplies
    // layout params for the root element.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjCollectMapRightBottomLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjCollectMapRightBottomLayoutV2Binding>inflateInternal(inflater, R.layout.gykj_collect_map_right_bottom_layout_v2, root, attachToRoot, component);
  }

  @NonNull
  public static GykjCollectMapRightBottomLayoutV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjCollectMapRightBottomLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjCollectMapRightBottomLayoutV2Binding>inflateInternal(inflater, R.layout.gykj_collect_map_right_bottom_layout_v2, null, false, component);
  }

  public static GykjCollectMapRightBottomLayoutV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjCollectMapRightBottomLayoutV2Binding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects which binding class is built around the given view.
    return (GykjCollectMapRightBottomLayoutV2Binding)bind(component, view, R.layout.gykj_collect_map_right_bottom_layout_v2);
  }
}
