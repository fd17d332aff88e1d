/*
 * Declares the ProgressBar, the progress TextView and the ProgressBean variable for a
 * progress-list item, leaving setItem to the concrete subclass that pushes the bean into the
 * views. The static inflate and bind overloads all resolve to
 * R.layout.gykj_item_from_progress_list. They supply DataBindingUtil.getDefaultComponent() where
 * no component is passed.
 */
package com.lorriren.staging.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriren.datalibrary.bean.ProgressBean;
import com.lorriren.staging.R;

public abstract class GykjItemFromProgressListBinding extends ViewDataBinding {
  @Bindable
  protected ProgressBean mItem;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvProgress;

  /**
   * Only two views are passed up here; the layout root and the region name view are kept as
   * private fields of the subclass.
   */
  protected GykjItemFromProgressListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar progressBar, TextView tvProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.tvProgress = tvProgress;
  }

  public abstract void setItem(@Nullable ProgressBean item);

  @Nullable
  public ProgressBean getItem() {
    return mItem;
  }

  @NonNull
  public static GykjItemFromProgressListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GykjItemFromProgressListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GykjItemFromProgressListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with a null parent and attachToRoot false; the caller attaches the root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.gykj_item_from_progress_list, null, false, component);
  }

  @Deprecated
  @NonNull
  public static GykjItemFromProgressListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjItemFromProgressListBinding>inflateInternal(inflater, R.layout.gykj_item_from_progress_list, root, attachToRoot, component);
  }

  public static GykjItemFromProgressListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjItemFromProgressListBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a gykj_item_from_progress_list layout for the cast to this binding
    // type to hold.
    return (GykjItemFromProgressListBinding)bind(component, view, R.layout.gykj_item_from_progress_list);
  }
}
