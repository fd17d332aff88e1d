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
 * Views of gykj_collect_location_from_map_v2.
 */
public abstract class GykjCollectLocationFromMapV2Binding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivColose;

  @NonNull
  public final android.widget.RelativeLayout rlLocation;

  @NonNull
  public final android.widget.TextView rlMineLocation;

  @NonNull
  public final com.ruffian.library.widget.RRelativeLayout rlWarnning;

  @NonNull
  public final android.widget.TextView rlWorkSpace;

  @NonNull
  public final android.widget.TextView rvLayer;

  @NonNull
  public final com.ruffian.library.widget.RTextView tvBack;

  protected GykjCollectLocationFromMapV2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView ivColose,
      android.widget.RelativeLayout rlLocation,
      android.widget.TextView rlMineLocation,
      com.ruffian.library.widget.RRelativeLayout rlWarnning,
      android.widget.TextView rlWorkSpace,
      android.widget.TextView rvLayer,
      com.ruffian.library.widget.RTextView tvBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivColose = ivColose;
    this.rlLocation = rlLocation;
    this.rlMineLocation = rlMineLocation;
    this.rlWarnning = rlWarnning;
    this.rlWorkSpace = rlWorkSpace;
    this.rvLayer = rvLayer;
    this.tvBack = tvBack;
  }

  @NonNull
  public static GykjCollectLocationFromMapV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjCollectLocationFromMapV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjCollectLocationFromMapV2Binding>inflateInternal(inflater, R.layout.gykj_collect_location_from_map_v2, root, attachToRoot, component);
  }

  @NonNull
  public static GykjCollectLocationFromMapV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjCollectLocationFromMapV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjCollectLocationFromMapV2Binding>inflateInternal(inflater, R.layout.gykj_collect_location_from_map_v2, null, false, component);
  }

  public static GykjCollectLocationFromMapV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjCollectLocationFromMapV2Binding bind(@NonNull View view, @Nullable Object component) {
    return (GykjCollectLocationFromMapV2Binding)bind(component, view, R.layout.gykj_collect_location_from_map_v2);
  }
}
