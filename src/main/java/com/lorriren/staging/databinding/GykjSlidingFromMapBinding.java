/*
 * Declares the view holder for the gykj_sliding_from_map layout. Its root is a RelativeLayout, and
 * the layout also contains a SlidingUpPanelLayout and a LinearLayout, each exposed as a typed
 * final field. It has no bindable variables, so callers inflate or bind and then use the fields.
 * Each inflate overload reaches inflateInternal with the layout id, each bind overload looks up an
 * existing view by that id, and the concrete subclass sets the fields through the protected
 * constructor.
 */
package com.lorriren.staging.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quavefen.mapframe.ui.view.bottom.SlidingUpPanelLayout;
import com.lorriren.staging.R;

public abstract class GykjSlidingFromMapBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llMapBottomOpen;

  @NonNull
  public final RelativeLayout rlDragmap;

  @NonNull
  public final SlidingUpPanelLayout upPanelLayout;

  /**
   * Stores views the subclass has already resolved; the subclass passes 0 for _localFieldCount.
   */
  protected GykjSlidingFromMapBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llMapBottomOpen, RelativeLayout rlDragmap,
      SlidingUpPanelLayout upPanelLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llMapBottomOpen = llMapBottomOpen;
    this.rlDragmap = rlDragmap;
    this.upPanelLayout = upPanelLayout;
  }

  @NonNull
  public static GykjSlidingFromMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GykjSlidingFromMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent by way of the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GykjSlidingFromMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false for attach mean the caller must add the returned root to a
    // hierarchy.
    return ViewDataBinding.<GykjSlidingFromMapBinding>inflateInternal(inflater, R.layout.gykj_sliding_from_map, null, false, component);
  }

  @Deprecated
  @NonNull
  public static GykjSlidingFromMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjSlidingFromMapBinding>inflateInternal(inflater, R.layout.gykj_sliding_from_map, root, attachToRoot, component);
  }

  public static GykjSlidingFromMapBinding bind(@NonNull View view) {
    // Uses the default component; the view is expected to be this layout's root.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjSlidingFromMapBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding by the layout id and casts it to this type.
    return (GykjSlidingFromMapBinding)bind(component, view, R.layout.gykj_sliding_from_map);
  }
}
