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
 * Views of gykj_shape_collect_sync_dialog_layout_v2.
 */
public abstract class GykjShapeCollectSyncDialogLayoutV2Binding extends ViewDataBinding {
  @NonNull
  public final android.widget.CheckBox cbNy;

  @NonNull
  public final android.widget.CheckBox cbWy;

  @NonNull
  public final android.widget.CheckBox cbImg;

  @NonNull
  public final android.widget.TextView btnCancel;

  @NonNull
  public final android.widget.TextView btnConfirm;

  protected GykjShapeCollectSyncDialogLayoutV2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.CheckBox cbNy,
      android.widget.CheckBox cbWy,
      android.widget.CheckBox cbImg,
      android.widget.TextView btnCancel,
      android.widget.TextView btnConfirm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cbNy = cbNy;
    this.cbWy = cbWy;
    this.cbImg = cbImg;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
  }

  @NonNull
  public static GykjShapeCollectSyncDialogLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjShapeCollectSyncDialogLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjShapeCollectSyncDialogLayoutV2Binding>inflateInternal(inflater, R.layout.gykj_shape_collect_sync_dialog_layout_v2, root, attachToRoot, component);
  }

  @NonNull
  public static GykjShapeCollectSyncDialogLayoutV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjShapeCollectSyncDialogLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjShapeCollectSyncDialogLayoutV2Binding>inflateInternal(inflater, R.layout.gykj_shape_collect_sync_dialog_layout_v2, null, false, component);
  }

  public static GykjShapeCollectSyncDialogLayoutV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjShapeCollectSyncDialogLayoutV2Binding bind(@NonNull View view, @Nullable Object component) {
    return (GykjShapeCollectSyncDialogLayoutV2Binding)bind(component, view, R.layout.gykj_shape_collect_sync_dialog_layout_v2);
  }
}
