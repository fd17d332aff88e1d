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
 * Views of gykj_map_collect_title_layout.
 */
public abstract class GykjMapCollectTitleLayoutBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvBack1;

  @NonNull
  public final android.widget.TextView tvMore;

  protected GykjMapCollectTitleLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvBack1,
      android.widget.TextView tvMore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvBack1 = tvBack1;
    this.tvMore = tvMore;
  }

  @NonNull
  public static GykjMapCollectTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjMapCollectTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjMapCollectTitleLayoutBinding>inflateInternal(inflater, R.layout.gykj_map_collect_title_layout, root, attachToRoot, component);
  }

  @NonNull
  public static GykjMapCollectTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjMapCollectTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjMapCollectTitleLayoutBinding>inflateInternal(inflater, R.layout.gykj_map_collect_title_layout, null, false, component);
  }

  public static GykjMapCollectTitleLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjMapCollectTitleLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (GykjMapCollectTitleLayoutBinding)bind(component, view, R.layout.gykj_map_collect_title_layout);
  }
}
