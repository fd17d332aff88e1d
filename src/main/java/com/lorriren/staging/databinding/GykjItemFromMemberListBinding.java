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
 * Views of gykj_item_from_member_list, and its variables item.
 */
public abstract class GykjItemFromMemberListBinding extends ViewDataBinding {
  @Bindable
  protected com.lorriren.datalibrary.bean.MemberBean mItem;

  protected GykjItemFromMemberListBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setItem(@Nullable com.lorriren.datalibrary.bean.MemberBean item);

  @Nullable
  public com.lorriren.datalibrary.bean.MemberBean getItem() {
    return mItem;
  }

  @NonNull
  public static GykjItemFromMemberListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjItemFromMemberListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjItemFromMemberListBinding>inflateInternal(inflater, R.layout.gykj_item_from_member_list, root, attachToRoot, component);
  }

  @NonNull
  public static GykjItemFromMemberListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjItemFromMemberListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjItemFromMemberListBinding>inflateInternal(inflater, R.layout.gykj_item_from_member_list, null, false, component);
  }

  public static GykjItemFromMemberListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjItemFromMemberListBinding bind(@NonNull View view, @Nullable Object component) {
    return (GykjItemFromMemberListBinding)bind(component, view, R.layout.gykj_item_from_member_list);
  }
}
