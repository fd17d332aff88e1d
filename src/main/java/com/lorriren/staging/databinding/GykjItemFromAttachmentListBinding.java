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
 * Views of gykj_item_from_attachment_list, and its variables item.
 */
public abstract class GykjItemFromAttachmentListBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.RelativeLayout rlParent;

  @Bindable
  protected com.lorriren.datalibrary.bean.task.Attachment mItem;

  protected GykjItemFromAttachmentListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.RelativeLayout rlParent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rlParent = rlParent;
  }

  public abstract void setItem(@Nullable com.lorriren.datalibrary.bean.task.Attachment item);

  @Nullable
  public com.lorriren.datalibrary.bean.task.Attachment getItem() {
    return mItem;
  }

  @NonNull
  public static GykjItemFromAttachmentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjItemFromAttachmentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjItemFromAttachmentListBinding>inflateInternal(inflater, R.layout.gykj_item_from_attachment_list, root, attachToRoot, component);
  }

  @NonNull
  public static GykjItemFromAttachmentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjItemFromAttachmentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjItemFromAttachmentListBinding>inflateInternal(inflater, R.layout.gykj_item_from_attachment_list, null, false, component);
  }

  public static GykjItemFromAttachmentListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjItemFromAttachmentListBinding bind(@NonNull View view, @Nullable Object component) {
    return (GykjItemFromAttachmentListBinding)bind(component, view, R.layout.gykj_item_from_attachment_list);
  }
}
