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
 * Views of gykj_bottom_from_map_collect_v2.
 */
public abstract class GykjBottomFromMapCollectV2Binding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout llSave;

  @NonNull
  public final com.google.android.material.tabs.TabLayout tablayout;

  @NonNull
  public final com.ruffian.library.widget.RTextView tvCommite;

  @NonNull
  public final com.ruffian.library.widget.RTextView tvSave;

  @NonNull
  public final androidx.viewpager.widget.ViewPager viewpager;

  protected GykjBottomFromMapCollectV2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.LinearLayout llSave,
      com.google.android.material.tabs.TabLayout tablayout,
      com.ruffian.library.widget.RTextView tvCommite,
      com.ruffian.library.widget.RTextView tvSave,
      androidx.viewpager.widget.ViewPager viewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llSave = llSave;
    this.tablayout = tablayout;
    this.tvCommite = tvCommite;
    this.tvSave = tvSave;
    this.viewpager = viewpager;
  }

  @NonNull
  public static GykjBottomFromMapCollectV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjBottomFromMapCollectV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjBottomFromMapCollectV2Binding>inflateInternal(inflater, R.layout.gykj_bottom_from_map_collect_v2, root, attachToRoot, component);
  }

  @NonNull
  public static GykjBottomFromMapCollectV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjBottomFromMapCollectV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjBottomFromMapCollectV2Binding>inflateInternal(inflater, R.layout.gykj_bottom_from_map_collect_v2, null, false, component);
  }

  public static GykjBottomFromMapCollectV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjBottomFromMapCollectV2Binding bind(@NonNull View view, @Nullable Object component) {
    return (GykjBottomFromMapCollectV2Binding)bind(component, view, R.layout.gykj_bottom_from_map_collect_v2);
  }
}
