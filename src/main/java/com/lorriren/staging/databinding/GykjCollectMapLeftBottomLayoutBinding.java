/*
 * Typed view holder for gykj_collect_map_left_bottom_layout, exposing two TextView fields,
 * tvMyLocation and tvYdLocation, and no bindable variables. The static inflate and bind factories
 * funnel into ViewDataBinding with this layout's id and return an instance typed as this class,
 * whose concrete subclass passes the views to the protected constructor.
 */
package com.lorriren.staging.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriren.staging.R;

public abstract class GykjCollectMapLeftBottomLayoutBinding extends ViewDataBinding {

  @NonNull
  public final TextView tvMyLocation;

  @NonNull
  public final TextView tvYdLocation;

  /**
   * Stores the two views in parameter order after the base constructor; the subclass passes them
   * positionally, so swapping the parameters would swap the fields.
   */
  protected GykjCollectMapLeftBottomLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvMyLocation, TextView tvYdLocation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvMyLocation = tvMyLocation;
    this.tvYdLocation = tvYdLocation;
  }

  /**
   * Adds the default component and delegates; root supplies layout params, and with attachToRoot
   * true the inflated view is also added to it.
   */
  @NonNull
  public static GykjCollectMapLeftBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, through the two-argument overload.
   */
  @NonNull
  public static GykjCollectMapLeftBottomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Both component-taking overloads go through inflateInternal with this layout id; the next one
   * fixes root to null and attachToRoot to false.
   */
  @Deprecated
  @NonNull
  public static GykjCollectMapLeftBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjCollectMapLeftBottomLayoutBinding>inflateInternal(inflater, R.layout.gykj_collect_map_left_bottom_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static GykjCollectMapLeftBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjCollectMapLeftBottomLayoutBinding>inflateInternal(inflater, R.layout.gykj_collect_map_left_bottom_layout, null, false, component);
  }

  public static GykjCollectMapLeftBottomLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds an existing view inflated from this layout and casts the result to this type.
   */
  @Deprecated
  public static GykjCollectMapLeftBottomLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (GykjCollectMapLeftBottomLayoutBinding)bind(component, view, R.layout.gykj_collect_map_left_bottom_layout);
  }
}
