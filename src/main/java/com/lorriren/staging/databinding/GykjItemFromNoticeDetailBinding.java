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
 * Views of gykj_item_from_notice_detail, and its variables tmvm.
 */
public abstract class GykjItemFromNoticeDetailBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvBack;

  @NonNull
  public final com.ruffian.library.widget.RView vLine;

  @Bindable
  protected com.lorriren.staging.vm.NoticeDetailViewModel mTmvm;

  protected GykjItemFromNoticeDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvBack,
      com.ruffian.library.widget.RView vLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvBack = tvBack;
    this.vLine = vLine;
  }

  public abstract void setTmvm(@Nullable com.lorriren.staging.vm.NoticeDetailViewModel tmvm);

  @Nullable
  public com.lorriren.staging.vm.NoticeDetailViewModel getTmvm() {
    return mTmvm;
  }

  @NonNull
  public static GykjItemFromNoticeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjItemFromNoticeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjItemFromNoticeDetailBinding>inflateInternal(inflater, R.layout.gykj_item_from_notice_detail, root, attachToRoot, component);
  }

  @NonNull
  public static GykjItemFromNoticeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjItemFromNoticeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjItemFromNoticeDetailBinding>inflateInternal(inflater, R.layout.gykj_item_from_notice_detail, null, false, component);
  }

  public static GykjItemFromNoticeDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjItemFromNoticeDetailBinding bind(@NonNull View view, @Nullable Object component) {
    return (GykjItemFromNoticeDetailBinding)bind(component, view, R.layout.gykj_item_from_notice_detail);
  }
}
