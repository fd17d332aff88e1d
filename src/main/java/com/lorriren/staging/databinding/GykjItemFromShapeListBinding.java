/*
 * Declares the views and the RwzxGdzlDataVo variable mIfs for a list item in the
 * gykj_item_from_shape_list layout, leaving setIfs to a concrete subclass that binds the value
 * into the views. The static inflate and bind overloads all end in inflateInternal or the base
 * bind with that layout. They use DataBindingUtil.getDefaultComponent() when no component is
 * given.
 */
package com.lorriren.staging.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriren.datalibrary.vo.RwzxGdzlDataVo;
import com.lorriren.staging.R;

public abstract class GykjItemFromShapeListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final LinearLayout llStatus;

  @NonNull
  public final RelativeLayout rlParent;

  @NonNull
  public final RelativeLayout rlRight;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvPosition;

  @Bindable
  protected RwzxGdzlDataVo mIfs;

  /**
   * Receives the six views already cast by the subclass; the local field count tells the base
   * class how many observable fields to track.
   */
  protected GykjItemFromShapeListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivSelect, LinearLayout llStatus, RelativeLayout rlParent,
      RelativeLayout rlRight, TextView tvMore, TextView tvPosition) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSelect = ivSelect;
    this.llStatus = llStatus;
    this.rlParent = rlParent;
    this.rlRight = rlRight;
    this.tvMore = tvMore;
    this.tvPosition = tvPosition;
  }

  public abstract void setIfs(@Nullable RwzxGdzlDataVo ifs);

  /**
   * Null until setIfs stores a value, or if null was passed to it.
   */
  @Nullable
  public RwzxGdzlDataVo getIfs() {
    return mIfs;
  }

  @NonNull
  public static GykjItemFromShapeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GykjItemFromShapeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GykjItemFromShapeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the returned binding's root is detached until the
    // caller adds it.
    return ViewDataBinding.inflateInternal(inflater, R.layout.gykj_item_from_shape_list, null, false, component);
  }

  @Deprecated
  @NonNull
  public static GykjItemFromShapeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjItemFromShapeListBinding>inflateInternal(inflater, R.layout.gykj_item_from_shape_list, root, attachToRoot, component);
  }

  public static GykjItemFromShapeListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjItemFromShapeListBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a gykj_item_from_shape_list layout for the cast to this binding
    // type to hold.
    return (GykjItemFromShapeListBinding)bind(component, view, R.layout.gykj_item_from_shape_list);
  }
}
