/*
 * Gives typed access to the item_from_map_bottom_pics layout: three ImageViews, a RelativeLayout,
 * an RTextView and two TextViews, plus a ShapeCollectMapViewModel under the variable ifmbp. The
 * static inflate and bind methods go through ViewDataBinding to create or wrap the layout and
 * return the concrete subclass. That subclass passes the seven views into the protected
 * constructor and implements setIfmbp.
 */
package com.lorriren.staging.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriren.staging.R;
import com.lorriren.staging.vm.ShapeCollectMapViewModel;
import com.ruffian.library.widget.RTextView;

public abstract class ItemFromMapBottomPicsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCloud;

  @NonNull
  public final ImageView ivMp4;

  @NonNull
  public final ImageView ivPic;

  @NonNull
  public final RelativeLayout rlPic;

  @NonNull
  public final RTextView tvDot;

  @NonNull
  public final TextView tvPicName;

  @NonNull
  public final TextView tvPicTime;

  /**
   * Stays null until the subclass setter or setVariable assigns it, and getIfmbp returns it
   * unchanged.
   */
  @Bindable
  protected ShapeCollectMapViewModel mIfmbp;

  /**
   * The parameters are in alphabetical order by field name. A caller must match each view to its
   * parameter, since ImageViews and TextViews of the same type could be swapped without a compile
   * error.
   */
  protected ItemFromMapBottomPicsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCloud, ImageView ivMp4, ImageView ivPic, RelativeLayout rlPic, RTextView tvDot,
      TextView tvPicName, TextView tvPicTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCloud = ivCloud;
    this.ivMp4 = ivMp4;
    this.ivPic = ivPic;
    this.rlPic = rlPic;
    this.tvDot = tvDot;
    this.tvPicName = tvPicName;
    this.tvPicTime = tvPicTime;
  }

  public abstract void setIfmbp(@Nullable ShapeCollectMapViewModel ifmbp);

  @Nullable
  public ShapeCollectMapViewModel getIfmbp() {
    return mIfmbp;
  }

  @NonNull
  public static ItemFromMapBottomPicsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default DataBindingComponent and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemFromMapBottomPicsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFromMapBottomPicsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.item_from_map_bottom_pics. The view is attached to root only if
    // attachToRoot is true and root is non-null.
    return ViewDataBinding.<ItemFromMapBottomPicsBinding>inflateInternal(inflater, R.layout.item_from_map_bottom_pics, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ItemFromMapBottomPicsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the caller owns placing the returned view.
    return ViewDataBinding.<ItemFromMapBottomPicsBinding>inflateInternal(inflater, R.layout.item_from_map_bottom_pics, null, false, component);
  }

  public static ItemFromMapBottomPicsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFromMapBottomPicsBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing view of this layout and casts the result to this type.
    return (ItemFromMapBottomPicsBinding)bind(component, view, R.layout.item_from_map_bottom_pics);
  }
}
