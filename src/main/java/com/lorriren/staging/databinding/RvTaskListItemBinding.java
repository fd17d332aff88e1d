/*
 * Gives typed access to the rv_task_list_item layout's ten views, including a TriangleView, an
 * RView and several ruffian widget containers, and holds a TaskInfoData under the variable name
 * item. The inflate overloads create the layout, and the bind overloads wrap a view that already
 * holds it. Both go through ViewDataBinding and return the concrete subclass. That subclass
 * assigns the view fields through the protected constructor and implements setItem.
 */
package com.lorriren.staging.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriren.common.widgets.view.TriangleView;
import com.lorriren.datalibrary.bean.task.TaskInfoData;
import com.lorriren.staging.R;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RRelativeLayout;
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.RView;

public abstract class RvTaskListItemBinding extends ViewDataBinding {
  @NonNull
  public final RTextView btAaa;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RLinearLayout llName;

  @NonNull
  public final RRelativeLayout rlParent;

  @NonNull
  public final TriangleView triangleView;

  @NonNull
  public final TextView tvTaskName;

  @NonNull
  public final TextView tvYdc;

  @NonNull
  public final TextView tvYdcCount;

  @NonNull
  public final TextView tvYtj;

  @NonNull
  public final RView vLine;

  /**
   * Backing field for getItem. Only the subclass's setItem writes it, so it is null until an item
   * is set.
   */
  @Bindable
  protected TaskInfoData mItem;

  /**
   * The ten views are stored in parameter order, which follows the field names alphabetically.
   * Several share the TextView type, so a swapped argument still compiles and binds the wrong
   * view.
   */
  protected RvTaskListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RTextView btAaa, ImageView imageView, RLinearLayout llName, RRelativeLayout rlParent,
      TriangleView triangleView, TextView tvTaskName, TextView tvYdc, TextView tvYdcCount,
      TextView tvYtj, RView vLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btAaa = btAaa;
    this.imageView = imageView;
    this.llName = llName;
    this.rlParent = rlParent;
    this.triangleView = triangleView;
    this.tvTaskName = tvTaskName;
    this.tvYdc = tvYdc;
    this.tvYdcCount = tvYdcCount;
    this.tvYtj = tvYtj;
    this.vLine = vLine;
  }

  /**
   * A null item is allowed, as the annotation shows.
   */
  public abstract void setItem(@Nullable TaskInfoData item);

  @Nullable
  public TaskInfoData getItem() {
    return mItem;
  }

  @NonNull
  public static RvTaskListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default DataBindingComponent, which suits inflating a list row under a
    // RecyclerView parent without attaching.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RvTaskListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component to the two-argument overload, which inflates without a
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RvTaskListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.rv_task_list_item. It is attached to root only when attachToRoot is true
    // and root is non-null.
    return ViewDataBinding.<RvTaskListItemBinding>inflateInternal(inflater, R.layout.rv_task_list_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static RvTaskListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the row view is returned detached with no parent layout
    // params.
    return ViewDataBinding.<RvTaskListItemBinding>inflateInternal(inflater, R.layout.rv_task_list_item, null, false, component);
  }

  public static RvTaskListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RvTaskListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view that already holds this layout, such as a recycled row, and casts the result to
    // this type.
    return (RvTaskListItemBinding)bind(component, view, R.layout.rv_task_list_item);
  }
}
