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
 * Views of fragment_from_task_notice_list, and its variables tmvm.
 */
public abstract class FragmentFromTaskNoticeListBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvNotice;

  @NonNull
  public final android.widget.TextView tvBack;

  @Bindable
  protected com.lorriren.staging.vm.NoticeHistoryViewModel mTmvm;

  protected FragmentFromTaskNoticeListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.recyclerview.widget.RecyclerView rvNotice,
      android.widget.TextView tvBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvNotice = rvNotice;
    this.tvBack = tvBack;
  }

  public abstract void setTmvm(@Nullable com.lorriren.staging.vm.NoticeHistoryViewModel tmvm);

  @Nullable
  public com.lorriren.staging.vm.NoticeHistoryViewModel getTmvm() {
    return mTmvm;
  }

  @NonNull
  public static FragmentFromTaskNoticeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFromTaskNoticeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFromTaskNoticeListBinding>inflateInternal(inflater, R.layout.fragment_from_task_notice_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFromTaskNoticeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFromTaskNoticeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentFromTaskNoticeListBinding>inflateInternal(inflater, R.layout.fragment_from_task_notice_list, null, false, component);
  }

  public static FragmentFromTaskNoticeListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFromTaskNoticeListBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentFromTaskNoticeListBinding)bind(component, view, R.layout.fragment_from_task_notice_list);
  }
}
