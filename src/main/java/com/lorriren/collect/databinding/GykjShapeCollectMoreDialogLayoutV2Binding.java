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
 * Views of gykj_shape_collect_more_dialog_layout_v2, and its variables showNewImg.
 */
public abstract class GykjShapeCollectMoreDialogLayoutV2Binding extends ViewDataBinding {
  @NonNull
  public final com.ruffian.library.widget.RTextView tvNewImg;

  @NonNull
  public final com.ruffian.library.widget.RTextView tvSync;

  @Bindable
  protected com.lorrara.ktmvvm.livedata.BooleanLiveData mShowNewImg;

  protected GykjShapeCollectMoreDialogLayoutV2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      com.ruffian.library.widget.RTextView tvNewImg,
      com.ruffian.library.widget.RTextView tvSync) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvNewImg = tvNewImg;
    this.tvSync = tvSync;
  }

  public abstract void setShowNewImg(@Nullable com.lorrara.ktmvvm.livedata.BooleanLiveData showNewImg);

  @Nullable
  public com.lorrara.ktmvvm.livedata.BooleanLiveData getShowNewImg() {
    return mShowNewImg;
  }

  @NonNull
  public static GykjShapeCollectMoreDialogLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjShapeCollectMoreDialogLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjShapeCollectMoreDialogLayoutV2Binding>inflateInternal(inflater, R.layout.gykj_shape_collect_more_dialog_layout_v2, root, attachToRoot, component);
  }

  @NonNull
  public static GykjShapeCollectMoreDialogLayoutV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjShapeCollectMoreDialogLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjShapeCollectMoreDialogLayoutV2Binding>inflateInternal(inflater, R.layout.gykj_shape_collect_more_dialog_layout_v2, null, false, component);
  }

  public static GykjShapeCollectMoreDialogLayoutV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjShapeCollectMoreDialogLayoutV2Binding bind(@NonNull View view, @Nullable Object component) {
    return (GykjShapeCollectMoreDialogLayoutV2Binding)bind(component, view, R.layout.gykj_shape_collect_more_dialog_layout_v2);
  }
}
