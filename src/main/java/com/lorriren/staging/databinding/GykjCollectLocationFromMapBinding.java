/*
 * Typed view holder for the gykj_collect_location_from_map layout: it exposes eight views as
 * public final fields and offers static inflate and bind factories that build them through the
 * data binding base class. Unlike the bottom form binding it declares no bindable variable, so a
 * concrete subclass only has to pass the views to the protected constructor.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriren.staging.R;
import com.ruffian.library.widget.RRelativeLayout;
import com.ruffian.library.widget.RTextView;

public abstract class GykjCollectLocationFromMapBinding extends ViewDataBinding {

  @NonNull
  public final ImageView ivColose;

  /**
   * rlLocation is a platform RelativeLayout and rlWarnning the library RRelativeLayout, while
   * rlMineLocation, rlWorkSpace and rvLayer are declared as TextView despite their prefixes.
   */
  @NonNull
  public final RelativeLayout rlLocation;

  @NonNull
  public final TextView rlMineLocation;

  @NonNull
  public final RRelativeLayout rlWarnning;

  @NonNull
  public final TextView rlWorkSpace;

  @NonNull
  public final TextView rvLayer;

  @NonNull
  public final RTextView tvBack;

  @NonNull
  public final RTextView tvGetLocation;

  /**
   * Forwards component, root and observed field count to ViewDataBinding and stores the views in
   * parameter order; the subclass passes them positionally, so the order here and in its call must
   * match.
   */
  protected GykjCollectLocationFromMapBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivColose, RelativeLayout rlLocation, TextView rlMineLocation,
      RRelativeLayout rlWarnning, TextView rlWorkSpace, TextView rvLayer, RTextView tvBack,
      RTextView tvGetLocation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivColose = ivColose;
    this.rlLocation = rlLocation;
    this.rlMineLocation = rlMineLocation;
    this.rlWarnning = rlWarnning;
    this.rlWorkSpace = rlWorkSpace;
    this.rvLayer = rvLayer;
    this.tvBack = tvBack;
    this.tvGetLocation = tvGetLocation;
  }

  /**
   * Delegates to the four-argument overload with the default component; with attachToRoot true the
   * inflated view is also added to root.
   */
  @NonNull
  public static GykjCollectLocationFromMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GykjCollectLocationFromMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Both component-taking inflate overloads inflate R.layout.gykj_collect_location_from_map
   * through inflateInternal; the two-argument form fixes root to null and attachToRoot to false.
   */
  @Deprecated
  @NonNull
  public static GykjCollectLocationFromMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjCollectLocationFromMapBinding>inflateInternal(inflater, R.layout.gykj_collect_location_from_map, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static GykjCollectLocationFromMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjCollectLocationFromMapBinding>inflateInternal(inflater, R.layout.gykj_collect_location_from_map, null, false, component);
  }

  /**
   * Binds an existing view from this layout with the default component.
   */
  public static GykjCollectLocationFromMapBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts what ViewDataBinding.bind returns for this layout id to this type.
   */
  @Deprecated
  public static GykjCollectLocationFromMapBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (GykjCollectLocationFromMapBinding)bind(component, view, R.layout.gykj_collect_location_from_map);
  }
}
