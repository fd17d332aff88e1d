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
 * Views of activity_adjust_map.
 */
public abstract class ActivityAdjustMapBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivAddAngle;

  @NonNull
  public final android.widget.ImageView ivAddShape;

  @NonNull
  public final android.widget.ImageView ivAddZoom;

  @NonNull
  public final android.widget.ImageView ivAdjustAngle;

  @NonNull
  public final android.widget.ImageView ivAdjustShape;

  @NonNull
  public final android.widget.ImageView ivCenter;

  @NonNull
  public final android.widget.ImageView ivMultAngle;

  @NonNull
  public final android.widget.ImageView ivMultShape;

  @NonNull
  public final android.widget.ImageView ivMultZoom;

  @NonNull
  public final android.widget.ImageView ivPicLocation;

  @NonNull
  public final android.widget.LinearLayout llBack;

  @NonNull
  public final com.ruffian.library.widget.RLinearLayout llWarnning;

  @NonNull
  public final android.widget.FrameLayout rlMapRegion;

  @NonNull
  public final android.widget.RelativeLayout rlTitle;

  @NonNull
  public final android.widget.TextView tvComfire;

  @NonNull
  public final android.widget.TextView tvTitle;

  @NonNull
  public final com.ruffian.library.widget.RTextView tvWarnning;

  protected ActivityAdjustMapBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView ivAddAngle,
      android.widget.ImageView ivAddShape,
      android.widget.ImageView ivAddZoom,
      android.widget.ImageView ivAdjustAngle,
      android.widget.ImageView ivAdjustShape,
      android.widget.ImageView ivCenter,
      android.widget.ImageView ivMultAngle,
      android.widget.ImageView ivMultShape,
      android.widget.ImageView ivMultZoom,
      android.widget.ImageView ivPicLocation,
      android.widget.LinearLayout llBack,
      com.ruffian.library.widget.RLinearLayout llWarnning,
      android.widget.FrameLayout rlMapRegion,
      android.widget.RelativeLayout rlTitle,
      android.widget.TextView tvComfire,
      android.widget.TextView tvTitle,
      com.ruffian.library.widget.RTextView tvWarnning) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAddAngle = ivAddAngle;
    this.ivAddShape = ivAddShape;
    this.ivAddZoom = ivAddZoom;
    this.ivAdjustAngle = ivAdjustAngle;
    this.ivAdjustShape = ivAdjustShape;
    this.ivCenter = ivCenter;
    this.ivMultAngle = ivMultAngle;
    this.ivMultShape = ivMultShape;
    this.ivMultZoom = ivMultZoom;
    this.ivPicLocation = ivPicLocation;
    this.llBack = llBack;
    this.llWarnning = llWarnning;
    this.rlMapRegion = rlMapRegion;
    this.rlTitle = rlTitle;
    this.tvComfire = tvComfire;
    this.tvTitle = tvTitle;
    this.tvWarnning = tvWarnning;
  }

  @NonNull
  public static ActivityAdjustMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAdjustMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAdjustMapBinding>inflateInternal(inflater, R.layout.activity_adjust_map, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAdjustMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAdjustMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAdjustMapBinding>inflateInternal(inflater, R.layout.activity_adjust_map, null, false, component);
  }

  public static ActivityAdjustMapBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAdjustMapBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityAdjustMapBinding)bind(component, view, R.layout.activity_adjust_map);
  }
}
