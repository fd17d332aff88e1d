/*
 * Declares the view holder for layout gykj_item_from_shape_list_v2: seven views plus a bindable
 * FormDataVo variable named ifs. The views are the ImageView ivSelect, two RelativeLayout
 * containers, two LinearLayout containers and two TextView fields. setIfs is left to a concrete
 * subclass, and getIfs returns the stored value, which is null until something is set. Static
 * inflate and bind overloads forward to ViewDataBinding with this layout's id, and those without a
 * component use DataBindingUtil's default one.
 */
package com.lorriren.collect.databinding;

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

import com.lorriren.collect.R;
import com.lorriren.datalibrary.vo.collcet.FormDataVo;

public abstract class GykjItemFromShapeListV2Binding extends ViewDataBinding {
  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final LinearLayout llShowContent;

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

  /**
   * Written by the subclass's setIfs and returned unchanged by getIfs.
   */
  @Bindable
  protected FormDataVo mIfs;

  /**
   * View parameters are in alphabetical order of field name, and each is stored once in its final
   * field.
   */
  protected GykjItemFromShapeListV2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivSelect, LinearLayout llShowContent, LinearLayout llStatus,
      RelativeLayout rlParent, RelativeLayout rlRight, TextView tvMore, TextView tvPosition) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSelect = ivSelect;
    this.llShowContent = llShowContent;
    this.llStatus = llStatus;
    this.rlParent = rlParent;
    this.rlRight = rlRight;
    this.tvMore = tvMore;
    this.tvPosition = tvPosition;
  }

  public abstract void setIfs(@Nullable FormDataVo ifs);

  @Nullable
  public FormDataVo getIfs() {
    return mIfs;
  }

  @NonNull
  public static GykjItemFromShapeListV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated views to root; false uses root only to build the root
    // element's layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjItemFromShapeListV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjItemFromShapeListV2Binding>inflateInternal(inflater, R.layout.gykj_item_from_shape_list_v2, root, attachToRoot, component);
  }

  @NonNull
  public static GykjItemFromShapeListV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjItemFromShapeListV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent for layout params.
    return ViewDataBinding.<GykjItemFromShapeListV2Binding>inflateInternal(inflater, R.layout.gykj_item_from_shape_list_v2, null, false, component);
  }

  public static GykjItemFromShapeListV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjItemFromShapeListV2Binding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells ViewDataBinding which binding class to build for view.
    return (GykjItemFromShapeListV2Binding)bind(component, view, R.layout.gykj_item_from_shape_list_v2);
  }
}
