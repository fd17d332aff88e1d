package com.lorriren.staging.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriren.staging.R;

/**
 * Views of gykj_shape_collect_more_dialog_layout, and its variables showNewImg.
 */
public abstract class GykjShapeCollectMoreDialogLayoutBinding extends ViewDataBinding {
  @NonNull
  public final com.ruffian.library.widget.RTextView tvNewImg;

  @NonNull
  public final com.ruffian.library.widget.RTextView tvSync;

  @Bindable
  protected com.lorrara.ktmvvm.livedata.BooleanLiveData mShowNewImg;

  protected GykjShapeCollectMoreDialogLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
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
  public static GykjShapeCollectMoreDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjShapeCollectMoreDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjShapeCollectMoreDialogLayoutBinding>inflateInternal(inflater, R.layout.gykj_shape_collect_more_dialog_layout, root, attachToRoot, component);
  }

  @NonNull
  public static GykjShapeCollectMoreDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjShapeCollectMoreDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjShapeCollectMoreDialogLayoutBinding>inflateInternal(inflater, R.layout.gykj_shape_collect_more_dialog_layout, null, false, component);
  }

  public static GykjShapeCollectMoreDialogLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjShapeCollectMoreDialogLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (GykjShapeCollectMoreDialogLayoutBinding)bind(component, view, R.layout.gykj_shape_collect_more_dialog_layout);
  }
}
