/*
 * Gives typed access to the two image views of the gykj_anwser_stag_dialog layout. Static helpers
 * either inflate that layout or bind an existing view tree to it. Every helper routes to
 * ViewDataBinding.inflateInternal or bind with this layout's resource id. Overloads without a
 * component argument use DataBindingUtil's default component. No binding variable is declared
 * here, so the binding carries no model.
 */
package com.lorriren.staging.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriren.staging.R;

public abstract class GykjAnwserStagDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivSaveQq;

  @NonNull
  public final ImageView ivSaveWx;

  /**
   * The subclass locates the views in its bindings array and passes them in already cast.
   */
  protected GykjAnwserStagDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivSaveQq, ImageView ivSaveWx) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSaveQq = ivSaveQq;
    this.ivSaveWx = ivSaveWx;
  }

  @NonNull
  public static GykjAnwserStagDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GykjAnwserStagDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjAnwserStagDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjAnwserStagDialogBinding>inflateInternal(inflater, R.layout.gykj_anwser_stag_dialog, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static GykjAnwserStagDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller adds the root view itself.
    return ViewDataBinding.<GykjAnwserStagDialogBinding>inflateInternal(inflater, R.layout.gykj_anwser_stag_dialog, null, false, component);
  }

  public static GykjAnwserStagDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjAnwserStagDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding found for the view; the view is expected to come from
    // gykj_anwser_stag_dialog.
    return (GykjAnwserStagDialogBinding)bind(component, view, R.layout.gykj_anwser_stag_dialog);
  }
}
