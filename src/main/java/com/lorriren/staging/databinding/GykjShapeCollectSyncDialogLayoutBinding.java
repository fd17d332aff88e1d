/*
 * Declares the typed view holder for the gykj_shape_collect_sync_dialog_layout layout. It exposes
 * eight widgets of that layout as final fields and one bindable BooleanLiveData slot. Every
 * inflate overload ends in inflateInternal with the same layout id, and every bind overload
 * resolves an already inflated view through that id. Both return the concrete subclass, which
 * fills the fields through the protected constructor. Callers inflate or bind first, then hand in
 * showNewImg through the abstract setter.
 */
package com.lorriren.staging.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrara.ktmvvm.livedata.BooleanLiveData;
import com.lorriren.staging.R;
import com.ruffian.library.widget.RCheckBox;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.RView;

public abstract class GykjShapeCollectSyncDialogLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RCheckBox btnCancel;

  @NonNull
  public final RCheckBox btnConfirm;

  @NonNull
  public final RCheckBox cbImg;

  @NonNull
  public final RCheckBox cbNy;

  @NonNull
  public final RCheckBox cbWy;

  @NonNull
  public final RLinearLayout rlSerach;

  @NonNull
  public final RTextView tvSync;

  @NonNull
  public final RView vLine;

  /**
   * Holds the showNewImg variable. Only the subclass setter writes it, getShowNewImg returns it as
   * is, and it stays null until a caller sets it.
   */
  @Bindable
  protected BooleanLiveData mShowNewImg;

  /**
   * Stores views the subclass has already located, once each. _localFieldCount tells the base
   * class how many observable slots to track; the subclass passes 1, for showNewImg.
   */
  protected GykjShapeCollectSyncDialogLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RCheckBox btnCancel, RCheckBox btnConfirm, RCheckBox cbImg,
      RCheckBox cbNy, RCheckBox cbWy, RLinearLayout rlSerach, RTextView tvSync, RView vLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.cbImg = cbImg;
    this.cbNy = cbNy;
    this.cbWy = cbWy;
    this.rlSerach = rlSerach;
    this.tvSync = tvSync;
    this.vLine = vLine;
  }

  /**
   * The subclass implements this by storing into mShowNewImg; setVariable with the showNewImg id
   * also routes here.
   */
  public abstract void setShowNewImg(@Nullable BooleanLiveData showNewImg);

  @Nullable
  public BooleanLiveData getShowNewImg() {
    return mShowNewImg;
  }

  /**
   * Supplies the default binding component and forwards to the four-argument overload, which
   * inflates under root and attaches only when attachToRoot is true.
   */
  @NonNull
  public static GykjShapeCollectSyncDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent by way of the two-argument overload, so no container's layout params
   * are applied.
   */
  @NonNull
  public static GykjShapeCollectSyncDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GykjShapeCollectSyncDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false for attach leave the returned root detached, so the caller must add
    // it to a hierarchy.
    return ViewDataBinding.<GykjShapeCollectSyncDialogLayoutBinding>inflateInternal(inflater, R.layout.gykj_shape_collect_sync_dialog_layout, null, false, component);
  }

  @Deprecated
  @NonNull
  public static GykjShapeCollectSyncDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjShapeCollectSyncDialogLayoutBinding>inflateInternal(inflater, R.layout.gykj_shape_collect_sync_dialog_layout, root, attachToRoot, component);
  }

  /**
   * Binds an already inflated view using the default component; the view should be the root of
   * this layout.
   */
  public static GykjShapeCollectSyncDialogLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjShapeCollectSyncDialogLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding by this layout's id and casts the result to this type.
    return (GykjShapeCollectSyncDialogLayoutBinding)bind(component, view, R.layout.gykj_shape_collect_sync_dialog_layout);
  }
}
