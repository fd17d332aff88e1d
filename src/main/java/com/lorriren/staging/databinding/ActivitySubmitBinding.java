/*
 * Declares the typed view references for the activity_submit layout, plus the static factories
 * that create or attach a binding for it. Each inflate overload ends in inflateInternal with
 * R.layout.activity_submit, and bind casts the base bind result for the same layout. The overloads
 * without a component argument use DataBindingUtil's default component. Subclasses pass the
 * concrete views to the protected constructor, which stores them in the final fields.
 */
package com.lorriren.staging.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriren.staging.R;
import com.ruffian.library.widget.RTextView;

public abstract class ActivitySubmitBinding extends ViewDataBinding {
  @NonNull
  public final ExpandableListView epTask;

  @NonNull
  public final LinearLayout llBack;

  @NonNull
  public final RelativeLayout llBottom;

  @NonNull
  public final RadioButton rbWtj;

  @NonNull
  public final RadioButton rbYtj;

  @NonNull
  public final RadioGroup rgCgtjType;

  @NonNull
  public final RelativeLayout rlDataList;

  @NonNull
  public final RelativeLayout rlNodata;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tvNoData;

  @NonNull
  public final TextView tvNoDataWarn;

  @NonNull
  public final TextView tvSelect;

  @NonNull
  public final TextView tvSelectCount;

  @NonNull
  public final RTextView tvSubmit;

  @NonNull
  public final TextView tvTitle;

  /**
   * Arguments arrive in this fixed order and are stored one to one; _localFieldCount tells the
   * base class how many observable slots it must track.
   */
  protected ActivitySubmitBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ExpandableListView epTask, LinearLayout llBack, RelativeLayout llBottom, RadioButton rbWtj,
      RadioButton rbYtj, RadioGroup rgCgtjType, RelativeLayout rlDataList, RelativeLayout rlNodata,
      RelativeLayout rlTitle, TextView tv1, TextView tv2, TextView tv3, TextView tvNoData,
      TextView tvNoDataWarn, TextView tvSelect, TextView tvSelectCount, RTextView tvSubmit,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.epTask = epTask;
    this.llBack = llBack;
    this.llBottom = llBottom;
    this.rbWtj = rbWtj;
    this.rbYtj = rbYtj;
    this.rgCgtjType = rgCgtjType;
    this.rlDataList = rlDataList;
    this.rlNodata = rlNodata;
    this.rlTitle = rlTitle;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.tvNoData = tvNoData;
    this.tvNoDataWarn = tvNoDataWarn;
    this.tvSelect = tvSelect;
    this.tvSelectCount = tvSelectCount;
    this.tvSubmit = tvSubmit;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ActivitySubmitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument version, using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySubmitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySubmitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies the layout parameters, and when attachToRoot is true the inflated view is also
    // added to it as a child.
    return ViewDataBinding.<ActivitySubmitBinding>inflateInternal(inflater, R.layout.activity_submit, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivitySubmitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must add the resulting root view to a container.
    return ViewDataBinding.<ActivitySubmitBinding>inflateInternal(inflater, R.layout.activity_submit, null, false, component);
  }

  public static ActivitySubmitBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySubmitBinding bind(@NonNull View view, @Nullable Object component) {
    // Attaches to a view already inflated from activity_submit; the cast assumes the view came
    // from that layout.
    return (ActivitySubmitBinding)bind(component, view, R.layout.activity_submit);
  }
}
