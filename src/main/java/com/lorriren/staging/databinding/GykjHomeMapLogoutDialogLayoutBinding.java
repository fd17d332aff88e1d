package com.lorriren.staging.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriren.staging.R;

/**
 * Views of gykj_home_map_logout_dialog_layout.
 */
public abstract class GykjHomeMapLogoutDialogLayoutBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvLogOut;

  protected GykjHomeMapLogoutDialogLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvLogOut) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvLogOut = tvLogOut;
  }

  @NonNull
  public static GykjHomeMapLogoutDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjHomeMapLogoutDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjHomeMapLogoutDialogLayoutBinding>inflateInternal(inflater, R.layout.gykj_home_map_logout_dialog_layout, root, attachToRoot, component);
  }

  @NonNull
  public static GykjHomeMapLogoutDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjHomeMapLogoutDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjHomeMapLogoutDialogLayoutBinding>inflateInternal(inflater, R.layout.gykj_home_map_logout_dialog_layout, null, false, component);
  }

  public static GykjHomeMapLogoutDialogLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjHomeMapLogoutDialogLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (GykjHomeMapLogoutDialogLayoutBinding)bind(component, view, R.layout.gykj_home_map_logout_dialog_layout);
  }
}
