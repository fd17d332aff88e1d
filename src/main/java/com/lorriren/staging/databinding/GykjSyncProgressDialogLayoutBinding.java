/*
 * Declares the view holder for the gykj_sync_progress_dialog_layout layout. It exposes a
 * ProgressBar, the RTextView rvConfirm and the TextView tvProgress as final fields, plus one
 * bindable ShapeListMessageViewModel slot. The root view has no public field here; the subclass
 * keeps it privately. Every inflate overload reaches inflateInternal with the layout id, and every
 * bind overload resolves an already inflated view through that id. The subclass fills the fields
 * and implements setSlmvm.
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

import com.lorriren.staging.R;
import com.lorriren.staging.vm.ShapeListMessageViewModel;
import com.ruffian.library.widget.RTextView;

public abstract class GykjSyncProgressDialogLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RTextView rvConfirm;

  @NonNull
  public final TextView tvProgress;

  /**
   * Holds the slmvm variable. It stays null until setSlmvm runs, and getSlmvm returns it as is.
   */
  @Bindable
  protected ShapeListMessageViewModel mSlmvm;

  /**
   * Receives views the subclass has already resolved. The subclass passes 0 for _localFieldCount,
   * so the view model is held but not observed.
   */
  protected GykjSyncProgressDialogLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar progressBar, RTextView rvConfirm, TextView tvProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.rvConfirm = rvConfirm;
    this.tvProgress = tvProgress;
  }

  /**
   * The subclass implements this by storing into mSlmvm; setVariable with the slmvm id also ends
   * here.
   */
  public abstract void setSlmvm(@Nullable ShapeListMessageViewModel slmvm);

  @Nullable
  public ShapeListMessageViewModel getSlmvm() {
    return mSlmvm;
  }

  @NonNull
  public static GykjSyncProgressDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GykjSyncProgressDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, through the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GykjSyncProgressDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjSyncProgressDialogLayoutBinding>inflateInternal(inflater, R.layout.gykj_sync_progress_dialog_layout, null, false, component);
  }

  @Deprecated
  @NonNull
  public static GykjSyncProgressDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout params.
    return ViewDataBinding.<GykjSyncProgressDialogLayoutBinding>inflateInternal(inflater, R.layout.gykj_sync_progress_dialog_layout, root, attachToRoot, component);
  }

  public static GykjSyncProgressDialogLayoutBinding bind(@NonNull View view) {
    // Uses the default component; the view should be this layout's root.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjSyncProgressDialogLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding by the layout id and casts it to this type.
    return (GykjSyncProgressDialogLayoutBinding)bind(component, view, R.layout.gykj_sync_progress_dialog_layout);
  }
}
