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
 * Views of gykj_shape_list_more_dialog_layout_v2.
 */
public abstract class GykjShapeListMoreDialogLayoutV2Binding extends ViewDataBinding {
  @NonNull
  public final com.ruffian.library.widget.RTextView tvAllSync;

  @NonNull
  public final com.ruffian.library.widget.RTextView tvBatchOperate;

  @NonNull
  public final com.ruffian.library.widget.RTextView tvRefreshStatus;

  protected GykjShapeListMoreDialogLayoutV2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      com.ruffian.library.widget.RTextView tvAllSync,
      com.ruffian.library.widget.RTextView tvBatchOperate,
      com.ruffian.library.widget.RTextView tvRefreshStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvAllSync = tvAllSync;
    this.tvBatchOperate = tvBatchOperate;
    this.tvRefreshStatus = tvRefreshStatus;
  }

  @NonNull
  public static GykjShapeListMoreDialogLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjShapeListMoreDialogLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjShapeListMoreDialogLayoutV2Binding>inflateInternal(inflater, R.layout.gykj_shape_list_more_dialog_layout_v2, root, attachToRoot, component);
  }

  @NonNull
  public static GykjShapeListMoreDialogLayoutV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjShapeListMoreDialogLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjShapeListMoreDialogLayoutV2Binding>inflateInternal(inflater, R.layout.gykj_shape_list_more_dialog_layout_v2, null, false, component);
  }

  public static GykjShapeListMoreDialogLayoutV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjShapeListMoreDialogLayoutV2Binding bind(@NonNull View view, @Nullable Object component) {
    return (GykjShapeListMoreDialogLayoutV2Binding)bind(component, view, R.layout.gykj_shape_list_more_dialog_layout_v2);
  }
}
