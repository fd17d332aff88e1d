/*
 * Holds typed references to every view in the shape list message screen's layout, plus the
 * ShapeListMessageViewModel it is bound to. Callers obtain an instance either by inflating the
 * layout through an inflate overload or by wrapping an already inflated view with bind. Each path
 * resolves to ViewDataBinding's inflateInternal or bind with the same layout resource. The view
 * model is stored in mSlmvm: setSlmvm is left to a concrete subclass, and getSlmvm reads that
 * field.
 */
package com.lorriren.staging.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorriren.staging.R;
import com.lorriren.staging.vm.ShapeListMessageViewModel;
import com.ruffian.library.widget.RCheckBox;
import com.ruffian.library.widget.RTextView;

public abstract class ActivityShapeListMessageBinding extends ViewDataBinding {
  /**
   * Each view field is final and marked NonNull, so it is assigned exactly once in the constructor
   * and can be used without null checks for the binding's whole life.
   */
  @NonNull
  public final RCheckBox btnConfirm;

  @NonNull
  public final RCheckBox btnResetting;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LinearLayout drawerNavView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final FrameLayout flMap;

  @NonNull
  public final ImageView ivAnwser;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivSearchPic;

  @NonNull
  public final LinearLayout llBack;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llBottomPlcz;

  @NonNull
  public final LinearLayout llBt;

  @NonNull
  public final LinearLayout llCommit;

  @NonNull
  public final LinearLayout llDczt;

  @NonNull
  public final LinearLayout llHead;

  @NonNull
  public final LinearLayout llList;

  @NonNull
  public final LinearLayout llTjzt;

  @NonNull
  public final LinearLayout llTjztV2;

  @NonNull
  public final LinearLayout llYdzl;

  /**
   * rbAll and rbMy are platform RadioButtons, while the other rb fields below are RCheckBox
   * widgets, so code that iterates over these controls cannot assume one shared widget type.
   */
  @NonNull
  public final RadioButton rbAll;

  @NonNull
  public final RCheckBox rbBcdc;

  @NonNull
  public final RCheckBox rbBrtj;

  @NonNull
  public final RadioButton rbMy;

  @NonNull
  public final RCheckBox rbTrtj;

  @NonNull
  public final RCheckBox rbWdc;

  @NonNull
  public final RCheckBox rbWtj;

  @NonNull
  public final RCheckBox rbYdc;

  @NonNull
  public final RecyclerView rcShape;

  @NonNull
  public final RadioGroup rgShapeType;

  @NonNull
  public final RelativeLayout rlAddShape;

  @NonNull
  public final RelativeLayout rlAreaSearch;

  @NonNull
  public final RelativeLayout rlCommiteShape;

  @NonNull
  public final RelativeLayout rlPlcjWarnning;

  @NonNull
  public final RelativeLayout rlPlcz;

  @NonNull
  public final RelativeLayout rlSerach;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final SwipeRefreshLayout swiperelayout;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final RTextView tvAll;

  @NonNull
  public final TextView tvBtSarech;

  @NonNull
  public final TextView tvCancle;

  @NonNull
  public final RTextView tvDczt;

  @NonNull
  public final TextView tvDeleteYd;

  @NonNull
  public final RCheckBox tvDh;

  @NonNull
  public final TextView tvFilter;

  @NonNull
  public final RTextView tvMine;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvPlcjWarnning;

  @NonNull
  public final TextView tvPlczBack;

  @NonNull
  public final RTextView tvRight;

  @NonNull
  public final TextView tvSarech;

  @NonNull
  public final TextView tvSelectCount;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RTextView tvTjzt;

  @NonNull
  public final TextView tvWrj;

  @NonNull
  public final TextView tvXs;

  /**
   * The bound view model, which stays null until setSlmvm stores one. It is protected so the
   * subclass implementing setSlmvm can write it, and Bindable so data binding can treat it as an
   * observable property.
   */
  @Bindable
  protected ShapeListMessageViewModel mSlmvm;

  /**
   * The root view, the binding component and the count of locally observed fields go to the
   * ViewDataBinding superclass. The views arrive already resolved and are only stored here, with
   * no lookups by id.
   */
  protected ActivityShapeListMessageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RCheckBox btnConfirm, RCheckBox btnResetting, DrawerLayout drawerLayout,
      LinearLayout drawerNavView, EditText etSearch, FrameLayout flMap, ImageView ivAnwser,
      ImageView ivClear, ImageView ivSearchPic, LinearLayout llBack, LinearLayout llBottom,
      LinearLayout llBottomPlcz, LinearLayout llBt, LinearLayout llCommit, LinearLayout llDczt,
      LinearLayout llHead, LinearLayout llList, LinearLayout llTjzt, LinearLayout llTjztV2,
      LinearLayout llYdzl, RadioButton rbAll, RCheckBox rbBcdc, RCheckBox rbBrtj, RadioButton rbMy,
      RCheckBox rbTrtj, RCheckBox rbWdc, RCheckBox rbWtj, RCheckBox rbYdc, RecyclerView rcShape,
      RadioGroup rgShapeType, RelativeLayout rlAddShape, RelativeLayout rlAreaSearch,
      RelativeLayout rlCommiteShape, RelativeLayout rlPlcjWarnning, RelativeLayout rlPlcz,
      RelativeLayout rlSerach, RelativeLayout rlTitle, SwipeRefreshLayout swiperelayout, TextView tv1,
      RTextView tvAll, TextView tvBtSarech, TextView tvCancle, RTextView tvDczt,
      TextView tvDeleteYd, RCheckBox tvDh, TextView tvFilter, RTextView tvMine, TextView tvMore,
      TextView tvPlcjWarnning, TextView tvPlczBack, RTextView tvRight, TextView tvSarech,
      TextView tvSelectCount, TextView tvTitle, RTextView tvTjzt, TextView tvWrj, TextView tvXs) {
    // Java requires the superclass call first, so ViewDataBinding is set up with the root before
    // any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirm = btnConfirm;
    this.btnResetting = btnResetting;
    this.drawerLayout = drawerLayout;
    this.drawerNavView = drawerNavView;
    this.etSearch = etSearch;
    this.flMap = flMap;
    this.ivAnwser = ivAnwser;
    this.ivClear = ivClear;
    this.ivSearchPic = ivSearchPic;
    this.llBack = llBack;
    this.llBottom = llBottom;
    this.llBottomPlcz = llBottomPlcz;
    this.llBt = llBt;
    this.llCommit = llCommit;
    this.llDczt = llDczt;
    this.llHead = llHead;
    this.llList = llList;
    this.llTjzt = llTjzt;
    this.llTjztV2 = llTjztV2;
    this.llYdzl = llYdzl;
    this.rbAll = rbAll;
    this.rbBcdc = rbBcdc;
    this.rbBrtj = rbBrtj;
    this.rbMy = rbMy;
    this.rbTrtj = rbTrtj;
    this.rbWdc = rbWdc;
    this.rbWtj = rbWtj;
    this.rbYdc = rbYdc;
    this.rcShape = rcShape;
    this.rgShapeType = rgShapeType;
    this.rlAddShape = rlAddShape;
    this.rlAreaSearch = rlAreaSearch;
    this.rlCommiteShape = rlCommiteShape;
    this.rlPlcjWarnning = rlPlcjWarnning;
    this.rlPlcz = rlPlcz;
    this.rlSerach = rlSerach;
    this.rlTitle = rlTitle;
    this.swiperelayout = swiperelayout;
    this.tv1 = tv1;
    this.tvAll = tvAll;
    this.tvBtSarech = tvBtSarech;
    this.tvCancle = tvCancle;
    this.tvDczt = tvDczt;
    this.tvDeleteYd = tvDeleteYd;
    this.tvDh = tvDh;
    this.tvFilter = tvFilter;
    this.tvMine = tvMine;
    this.tvMore = tvMore;
    this.tvPlcjWarnning = tvPlcjWarnning;
    this.tvPlczBack = tvPlczBack;
    this.tvRight = tvRight;
    this.tvSarech = tvSarech;
    this.tvSelectCount = tvSelectCount;
    this.tvTitle = tvTitle;
    this.tvTjzt = tvTjzt;
    this.tvWrj = tvWrj;
    this.tvXs = tvXs;
  }

  /**
   * Abstract because the concrete subclass decides how the view model is stored and when bound
   * expressions are refreshed. The Nullable parameter means null is a legal value that detaches
   * the view model.
   */
  public abstract void setSlmvm(@Nullable ShapeListMessageViewModel slmvm);

  @Nullable
  public ShapeListMessageViewModel getSlmvm() {
    // Only returns the stored field and never reads view state. A caller gets null if no view
    // model has been set or if null was passed last.
    return mSlmvm;
  }

  @NonNull
  public static ActivityShapeListMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the process-wide default binding component, which may be null when none has
    // been registered with DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityShapeListMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The root and attachToRoot arguments follow LayoutInflater.inflate. Root supplies layout
    // parameters, and the new view is added to root only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityShapeListMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflate overloads end here or in the two-argument variant. The layout resource is fixed
    // to activity_shape_list_message, so the views created always match the fields of this class.
    return (ActivityShapeListMessageBinding)ViewDataBinding.<ActivityShapeListMessageBinding>inflateInternal(inflater, R.layout.activity_shape_list_message, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityShapeListMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot set to false yields a detached hierarchy without parent layout
    // parameters, as an Activity needs before it passes the root view to setContentView.
    return (ActivityShapeListMessageBinding)ViewDataBinding.<ActivityShapeListMessageBinding>inflateInternal(inflater, R.layout.activity_shape_list_message, null, false, component);
  }

  public static ActivityShapeListMessageBinding bind(@NonNull View view) {
    // For a view that is already inflated, so no new hierarchy is created. It uses the default
    // component in the same way as the single-argument inflate.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityShapeListMessageBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes this class's layout id so ViewDataBinding can match the given view against
    // activity_shape_list_message and return the binding typed for it.
    return (ActivityShapeListMessageBinding)bind(component, view, R.layout.activity_shape_list_message);
  }
}
