/*
 * Gives typed access to the item_from_map_bottom_cloud layout, a RelativeLayout named rlCloudPic
 * and an RTextView, and holds a ShapeCollectMapViewModel under the variable ifmbp. The inflate
 * overloads create the layout and the bind overloads wrap an existing view. Both go through
 * ViewDataBinding and return the concrete subclass, which assigns the view fields through the
 * protected constructor and implements setIfmbp.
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

public abstract class ItemFromMapBottomCloudBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rlCloudPic;

  @NonNull
  public final RTextView tvDot;

  /**
   * Written only by the subclass setter, so getIfmbp returns null until a model is supplied.
   */
  @Bindable
  protected ShapeCollectMapViewModel mIfmbp;

  /**
   * The local field count goes to ViewDataBinding. The two views are stored as passed and must
   * come from the inflated layout.
   */
  protected ItemFromMapBottomCloudBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rlCloudPic, RTextView tvDot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rlCloudPic = rlCloudPic;
    this.tvDot = tvDot;
  }

  public abstract void setIfmbp(@Nullable ShapeCollectMapViewModel ifmbp);

  @Nullable
  public ShapeCollectMapViewModel getIfmbp() {
    return mIfmbp;
  }

  @NonNull
  public static ItemFromMapBottomCloudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default DataBindingComponent and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemFromMapBottomCloudBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFromMapBottomCloudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.item_from_map_bottom_cloud. The view is added to root only when
    // attachToRoot is true and root is non-null.
    return ViewDataBinding.<ItemFromMapBottomCloudBinding>inflateInternal(inflater, R.layout.item_from_map_bottom_cloud, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ItemFromMapBottomCloudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root
    // itself.
    return ViewDataBinding.<ItemFromMapBottomCloudBinding>inflateInternal(inflater, R.layout.item_from_map_bottom_cloud, null, false, component);
  }

  public static ItemFromMapBottomCloudBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFromMapBottomCloudBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view that already holds this layout and casts the result to this type.
    return (ItemFromMapBottomCloudBinding)bind(component, view, R.layout.item_from_map_bottom_cloud);
  }
}
