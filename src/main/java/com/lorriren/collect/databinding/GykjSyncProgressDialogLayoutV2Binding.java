package com.lorriren.collect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriren.collect.R;

/**
 * Views of gykj_sync_progress_dialog_layout_v2, and its variables slmvm.
 */
public abstract class GykjSyncProgressDialogLayoutV2Binding extends ViewDataBinding {
  @NonNull
  public final android.widget.ProgressBar progressBar;

  @NonNull
  public final com.ruffian.library.widget.RTextView rvConfirm;

  @NonNull
  public final android.widget.TextView tvProgress;

  @Bindable
  protected com.lorriren.collect.vm.ShapeListMessageViewModel mSlmvm;

  protected GykjSyncProgressDialogLayoutV2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ProgressBar progressBar,
      com.ruffian.library.widget.RTextView rvConfirm,
      android.widget.TextView tvProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.rvConfirm = rvConfirm;
    this.tvProgress = tvProgress;
  }

  public abstract void setSlmvm(@Nullable com.lorriren.collect.vm.ShapeListMessageViewModel slmvm);

  @Nullable
  public com.lorriren.collect.vm.ShapeListMessageViewModel getSlmvm() {
    return mSlmvm;
  }

  @NonNull
  public static GykjSyncProgressDialogLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjSyncProgressDialogLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjSyncProgressDialogLayoutV2Binding>inflateInternal(inflater, R.layout.gykj_sync_progress_dialog_layout_v2, root, attachToRoot, component);
  }

  @NonNull
  public static GykjSyncProgressDialogLayoutV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjSyncProgressDialogLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjSyncProgressDialogLayoutV2Binding>inflateInternal(inflater, R.layout.gykj_sync_progress_dialog_layout_v2, null, false, component);
  }

  public static GykjSyncProgressDialogLayoutV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjSyncProgressDialogLayoutV2Binding bind(@NonNull View view, @Nullable Object component) {
    return (GykjSyncProgressDialogLayoutV2Binding)bind(component, view, R.layout.gykj_sync_progress_dialog_layout_v2);
  }
}
