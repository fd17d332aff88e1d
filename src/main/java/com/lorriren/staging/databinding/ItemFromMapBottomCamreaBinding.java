/*
 * Gives typed access to the views of the item_from_map_bottom_camrea layout, a RelativeLayout and
 * an RTextView, and holds a ShapeCollectMapViewModel under the variable name ifmbp. Every static
 * inflate and bind overload ends in ViewDataBinding, which inflates or attaches the layout and
 * returns the concrete binding for it. The subclass fills the view fields through the protected
 * constructor and supplies setIfmbp.
 */
package com.lorriren.staging.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriren.staging.R;
import com.lorriren.staging.vm.ShapeCollectMapViewModel;
import com.ruffian.library.widget.RTextView;

public abstract class ItemFromMapBottomCamreaBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rlTakePhoto;

  @NonNull
  public final RTextView tvDot;

  /**
   * Backing field for getIfmbp. Only the subclass setter writes it, so it stays null until
   * setIfmbp or setVariable is called.
   */
  @Bindable
  protected ShapeCollectMapViewModel mIfmbp;

  /**
   * _localFieldCount is passed to ViewDataBinding as the number of observable fields to track. The
   * views are stored exactly as given, so the caller must take them from the inflated layout.
   */
  protected ItemFromMapBottomCamreaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rlTakePhoto, RTextView tvDot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rlTakePhoto = rlTakePhoto;
    this.tvDot = tvDot;
  }

  public abstract void setIfmbp(@Nullable ShapeCollectMapViewModel ifmbp);

  @Nullable
  public ShapeCollectMapViewModel getIfmbp() {
    return mIfmbp;
  }

  @NonNull
  public static ItemFromMapBottomCamreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default DataBindingComponent so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemFromMapBottomCamreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFromMapBottomCamreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.item_from_map_bottom_camrea under root and attaches it only when
    // attachToRoot is true. A null root leaves the view detached.
    return ViewDataBinding.<ItemFromMapBottomCamreaBinding>inflateInternal(inflater, R.layout.item_from_map_bottom_camrea, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ItemFromMapBottomCamreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and false, so the view is returned detached and takes no layout params
    // from a parent.
    return ViewDataBinding.<ItemFromMapBottomCamreaBinding>inflateInternal(inflater, R.layout.item_from_map_bottom_camrea, null, false, component);
  }

  public static ItemFromMapBottomCamreaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFromMapBottomCamreaBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view of this layout instead of inflating a new one. The result is
    // cast to this type.
    return (ItemFromMapBottomCamreaBinding)bind(component, view, R.layout.item_from_map_bottom_camrea);
  }
}
