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
 * Views of gykj_anwser_dialog.
 */
public abstract class GykjAnwserDialogBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivSaveWx;

  @NonNull
  public final android.widget.ImageView ivSaveQq;

  protected GykjAnwserDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView ivSaveWx,
      android.widget.ImageView ivSaveQq) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSaveWx = ivSaveWx;
    this.ivSaveQq = ivSaveQq;
  }

  @NonNull
  public static GykjAnwserDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjAnwserDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjAnwserDialogBinding>inflateInternal(inflater, R.layout.gykj_anwser_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static GykjAnwserDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjAnwserDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjAnwserDialogBinding>inflateInternal(inflater, R.layout.gykj_anwser_dialog, null, false, component);
  }

  public static GykjAnwserDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjAnwserDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (GykjAnwserDialogBinding)bind(component, view, R.layout.gykj_anwser_dialog);
  }
}
