/*
 * Keeps typed references to three views of the activity_gy_setting layout and an optional
 * SettingViewModel. Static factories either inflate that layout or attach to a view that is
 * already inflated. Each short inflate or bind overload passes DataBindingUtil's default component
 * to a deprecated overload. Those overloads call ViewDataBinding.inflateInternal or bind with
 * R.layout.activity_gy_setting. A subclass supplies the views through the constructor and
 * implements setGySetting, the only writer of mGySetting.
 */
package com.lorriren.cloudcheck.databinding;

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

import com.lorriren.cloudcheck.R;
import com.lorriren.cloudcheck.SettingViewModel;

public abstract class ActivityGySettingBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivLoad;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final TextView tvLoading;

  /**
   * Stays null until setGySetting stores a model, and getGySetting returns it unchanged.
   */
  @Bindable
  protected SettingViewModel mGySetting;

  /**
   * The views arrive already found and cast by the subclass, so these fields are never looked up
   * again.
   */
  protected ActivityGySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivLoad, ImageView ivLoading, TextView tvLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLoad = ivLoad;
    this.ivLoading = ivLoading;
    this.tvLoading = tvLoading;
  }

  public abstract void setGySetting(@Nullable SettingViewModel gySetting);

  @Nullable
  public SettingViewModel getGySetting() {
    return mGySetting;
  }

  @NonNull
  public static ActivityGySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and attachToRoot false, so the returned root has no parent layout
   * params.
   */
  @NonNull
  public static ActivityGySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityGySettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_gy_setting, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityGySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_gy_setting, null, false, component);
  }

  /**
   * The result is cast to this type, so the view must be the root of an activity_gy_setting
   * layout.
   */
  @Deprecated
  public static ActivityGySettingBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityGySettingBinding)bind(component, view, R.layout.activity_gy_setting);
  }
}
