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
 * Views of gykj_activity_submit_v2.
 */
public abstract class GykjActivitySubmitV2Binding extends ViewDataBinding {
  @NonNull
  public final android.widget.ExpandableListView epTask;

  @NonNull
  public final android.widget.LinearLayout llBack;

  @NonNull
  public final android.widget.RelativeLayout llBottom;

  @NonNull
  public final android.widget.RadioGroup rgCgtjType;

  @NonNull
  public final android.widget.RelativeLayout rlDataList;

  @NonNull
  public final android.widget.RelativeLayout rlNodata;

  @NonNull
  public final android.widget.TextView tvNoData;

  @NonNull
  public final android.widget.TextView tvNoDataWarn;

  @NonNull
  public final android.widget.TextView tvSelectCount;

  @NonNull
  public final com.ruffian.library.widget.RTextView tvSubmit;

  protected GykjActivitySubmitV2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ExpandableListView epTask,
      android.widget.LinearLayout llBack,
      android.widget.RelativeLayout llBottom,
      android.widget.RadioGroup rgCgtjType,
      android.widget.RelativeLayout rlDataList,
      android.widget.RelativeLayout rlNodata,
      android.widget.TextView tvNoData,
      android.widget.TextView tvNoDataWarn,
      android.widget.TextView tvSelectCount,
      com.ruffian.library.widget.RTextView tvSubmit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.epTask = epTask;
    this.llBack = llBack;
    this.llBottom = llBottom;
    this.rgCgtjType = rgCgtjType;
    this.rlDataList = rlDataList;
    this.rlNodata = rlNodata;
    this.tvNoData = tvNoData;
    this.tvNoDataWarn = tvNoDataWarn;
    this.tvSelectCount = tvSelectCount;
    this.tvSubmit = tvSubmit;
  }

  @NonNull
  public static GykjActivitySubmitV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjActivitySubmitV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjActivitySubmitV2Binding>inflateInternal(inflater, R.layout.gykj_activity_submit_v2, root, attachToRoot, component);
  }

  @NonNull
  public static GykjActivitySubmitV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjActivitySubmitV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GykjActivitySubmitV2Binding>inflateInternal(inflater, R.layout.gykj_activity_submit_v2, null, false, component);
  }

  public static GykjActivitySubmitV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjActivitySubmitV2Binding bind(@NonNull View view, @Nullable Object component) {
    return (GykjActivitySubmitV2Binding)bind(component, view, R.layout.gykj_activity_submit_v2);
  }
}
