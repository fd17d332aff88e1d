/*
 * Declares the view holder for the gykj_shape_list_more_dialog_layout layout. It exposes the root
 * RLinearLayout and three RTextView widgets as final fields. There are no bindable variables, so
 * callers only inflate or bind and then reach the views directly. Every inflate overload ends in
 * inflateInternal with the same layout id, every bind overload resolves an existing view through
 * that id, and the concrete subclass fills the fields through the protected constructor.
 */
package com.lorriren.staging.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriren.staging.R;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;

public abstract class GykjShapeListMoreDialogLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RLinearLayout rlSerach;

  @NonNull
  public final RTextView tvAllSync;

  @NonNull
  public final RTextView tvBatchOperate;

  @NonNull
  public final RTextView tvRefreshStatus;

  /**
   * Stores views the subclass has already located. _localFieldCount is 0 in that subclass because
   * nothing in this layout is observed.
   */
  protected GykjShapeListMoreDialogLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RLinearLayout rlSerach, RTextView tvAllSync, RTextView tvBatchOperate,
      RTextView tvRefreshStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rlSerach = rlSerach;
    this.tvAllSync = tvAllSync;
    this.tvBatchOperate = tvBatchOperate;
    this.tvRefreshStatus = tvRefreshStatus;
  }

  /**
   * Supplies the default binding component and forwards to the four-argument overload.
   */
  @NonNull
  public static GykjShapeListMoreDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GykjShapeListMoreDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: the two-argument overload passes a null parent and false for attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GykjShapeListMoreDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjShapeListMoreDialogLayoutBinding>inflateInternal(inflater, R.layout.gykj_shape_list_more_dialog_layout, null, false, component);
  }

  @Deprecated
  @NonNull
  public static GykjShapeListMoreDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new tree is added to root; with false, root only supplies layout
    // params.
    return ViewDataBinding.<GykjShapeListMoreDialogLayoutBinding>inflateInternal(inflater, R.layout.gykj_shape_list_more_dialog_layout, root, attachToRoot, component);
  }

  public static GykjShapeListMoreDialogLayoutBinding bind(@NonNull View view) {
    // Uses the default component; the view should be the root of this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjShapeListMoreDialogLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Resolves the binding by this layout's id and casts it to this type.
    return (GykjShapeListMoreDialogLayoutBinding)bind(component, view, R.layout.gykj_shape_list_more_dialog_layout);
  }
}
