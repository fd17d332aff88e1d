/*
 * Keeps typed references to seventeen views of the activity_adjust_map_v2 layout, mostly image
 * buttons plus a title bar and a warning row, and holds no variables. Static factories inflate
 * that layout or attach to an existing view. Each short overload passes DataBindingUtil's default
 * component to a deprecated overload, which names R.layout.activity_adjust_map_v2. A subclass
 * resolves the views and passes them to the constructor, and the fields never change afterwards.
 */
package com.lorriren.collect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriren.collect.R;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;

public abstract class ActivityAdjustMapV2Binding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAddAngle;

  @NonNull
  public final ImageView ivAddShape;

  @NonNull
  public final ImageView ivAddZoom;

  @NonNull
  public final ImageView ivAdjustAngle;

  @NonNull
  public final ImageView ivAdjustShape;

  @NonNull
  public final ImageView ivCenter;

  @NonNull
  public final ImageView ivMultAngle;

  @NonNull
  public final ImageView ivMultShape;

  @NonNull
  public final ImageView ivMultZoom;

  @NonNull
  public final ImageView ivPicLocation;

  @NonNull
  public final LinearLayout llBack;

  @NonNull
  public final RLinearLayout llWarnning;

  /**
   * Filled from slot 0 of the binding array, the layout's root, so this FrameLayout is the same
   * view the binding treats as its root.
   */
  @NonNull
  public final FrameLayout rlMapRegion;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvComfire;

  @NonNull
  public final TextView tvTitle;

  /**
   * One of two views from the ruffian widget library here, with llWarnning being the other.
   */
  @NonNull
  public final RTextView tvWarnning;

  /**
   * Parameters come in alphabetical field order, not layout order, and the subclass reorders its
   * array slots to match. Swapping two arguments of the same type would compile but bind the wrong
   * view.
   */
  protected ActivityAdjustMapV2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAddAngle, ImageView ivAddShape, ImageView ivAddZoom, ImageView ivAdjustAngle,
      ImageView ivAdjustShape, ImageView ivCenter, ImageView ivMultAngle, ImageView ivMultShape,
      ImageView ivMultZoom, ImageView ivPicLocation, LinearLayout llBack, RLinearLayout llWarnning,
      FrameLayout rlMapRegion, RelativeLayout rlTitle, TextView tvComfire, TextView tvTitle,
      RTextView tvWarnning) {
    // _localFieldCount is the number of observed fields. The subclass passes 0.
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
  public static ActivityAdjustMapV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing null for root with attachToRoot false returns a detached view tree.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAdjustMapV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityAdjustMapV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAdjustMapV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_adjust_map_v2, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityAdjustMapV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_adjust_map_v2, null, false, component);
  }

  @Deprecated
  public static ActivityAdjustMapV2Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast means the view must come from activity_adjust_map_v2.
    return (ActivityAdjustMapV2Binding)bind(component, view, R.layout.activity_adjust_map_v2);
  }
}
