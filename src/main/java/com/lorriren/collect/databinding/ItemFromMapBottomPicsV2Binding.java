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
 * Views of item_from_map_bottom_pics_v2.
 */
public abstract class ItemFromMapBottomPicsV2Binding extends ViewDataBinding {
  @NonNull
  public final android.widget.RelativeLayout rlPic;

  @NonNull
  public final android.widget.ImageView ivPic;

  @NonNull
  public final android.widget.ImageView ivCloud;

  @NonNull
  public final android.widget.ImageView ivMp4;

  @NonNull
  public final com.ruffian.library.widget.RTextView tvDot;

  @NonNull
  public final android.widget.TextView tvPicTime;

  @NonNull
  public final android.widget.TextView tvPicName;

  protected ItemFromMapBottomPicsV2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.RelativeLayout rlPic,
      android.widget.ImageView ivPic,
      android.widget.ImageView ivCloud,
      android.widget.ImageView ivMp4,
      com.ruffian.library.widget.RTextView tvDot,
      android.widget.TextView tvPicTime,
      android.widget.TextView tvPicName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rlPic = rlPic;
    this.ivPic = ivPic;
    this.ivCloud = ivCloud;
    this.ivMp4 = ivMp4;
    this.tvDot = tvDot;
    this.tvPicTime = tvPicTime;
    this.tvPicName = tvPicName;
  }

  @NonNull
  public static ItemFromMapBottomPicsV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFromMapBottomPicsV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemFromMapBottomPicsV2Binding>inflateInternal(inflater, R.layout.item_from_map_bottom_pics_v2, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFromMapBottomPicsV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFromMapBottomPicsV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemFromMapBottomPicsV2Binding>inflateInternal(inflater, R.layout.item_from_map_bottom_pics_v2, null, false, component);
  }

  public static ItemFromMapBottomPicsV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFromMapBottomPicsV2Binding bind(@NonNull View view, @Nullable Object component) {
    return (ItemFromMapBottomPicsV2Binding)bind(component, view, R.layout.item_from_map_bottom_pics_v2);
  }
}
