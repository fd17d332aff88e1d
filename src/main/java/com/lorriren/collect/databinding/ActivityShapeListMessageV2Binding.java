/*
 * Gives typed access to the views of the activity_shape_list_message_v2 layout and holds the
 * ShapeListMessageViewModel bound to it. All the static inflate and bind factories end in the
 * data-binding runtime, called with this layout's resource id. That runtime builds a concrete
 * subclass, which passes each view to the protected constructor to be stored in a final field. The
 * view model is kept in the bindable mSlmvm field; the subclass's setSlmvm writes it and getSlmvm
 * reads it back.
 */
package com.lorriren.collect.databinding;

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
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorriren.collect.R;
import com.lorriren.collect.vm.ShapeListMessageViewModel;
import com.ruffian.library.widget.RCheckBox;
import com.ruffian.library.widget.RTextView;

/**
 * Abstract, with a protected constructor, so a concrete subclass must exist and must implement
 * setSlmvm. Callers get instances from the static inflate and bind methods below rather than by
 * construction.
 */
public abstract class ActivityShapeListMessageV2Binding extends ViewDataBinding {
  /**
   * Every view field is final and annotated non-null, so holders of a binding can use it without
   * null checks. Each reference is fixed for the life of the binding and cannot be pointed at
   * another view.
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
  public final LinearLayout ll1;

  @NonNull
  public final LinearLayout ll2;

  @NonNull
  public final LinearLayout ll3;

  @NonNull
  public final LinearLayout ll4;

  @NonNull
  public final LinearLayout ll5;

  @NonNull
  public final LinearLayout ll6;

  @NonNull
  public final LinearLayout ll7;

  @NonNull
  public final LinearLayout ll8;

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
  public final LinearLayout llCountry;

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
  public final LinearLayout llTown;

  @NonNull
  public final LinearLayout llYdzl;

  /**
   * rbAll and rbMy are declared as plain RadioButton, while every other rb field is an RCheckBox
   * from the ruffian widget library. Code that reads their checked state must use each field's
   * declared type.
   */
  @NonNull
  public final RadioButton rbAll;

  @NonNull
  public final RCheckBox rbBcdc;

  @NonNull
  public final RCheckBox rbBrtj;

  @NonNull
  public final RCheckBox rbCkgd;

  @NonNull
  public final RCheckBox rbDcGbzntjs;

  @NonNull
  public final RCheckBox rbDcJsyd;

  @NonNull
  public final RCheckBox rbDcJtjjzz;

  @NonNull
  public final RCheckBox rbDcNdhxpg;

  @NonNull
  public final RCheckBox rbDcTdzhzz;

  @NonNull
  public final RCheckBox rbDrGbzntjs;

  @NonNull
  public final RCheckBox rbDrJsyd;

  @NonNull
  public final RCheckBox rbDrJtjjzz;

  @NonNull
  public final RCheckBox rbDrNdhxpg;

  @NonNull
  public final RCheckBox rbDrTdzhzz;

  @NonNull
  public final RCheckBox rbDrXzyjjb;

  @NonNull
  public final RCheckBox rbJdhfhbh;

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
  public final RCheckBox rbYnxzdk;

  @NonNull
  public final RCheckBox rbZdjsxmbhdi;

  /**
   * A RecyclerView shows no rows until a layout manager and an adapter have been set on it, so the
   * owning screen must supply both after inflation.
   */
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

  /**
   * Once the refresh indicator of a SwipeRefreshLayout is showing, it stays visible until
   * setRefreshing(false) is called.
   */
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
  public final RTextView tvDc;

  @NonNull
  public final RTextView tvDczt;

  @NonNull
  public final TextView tvDeleteYd;

  /**
   * Declared as RCheckBox, unlike the other tv fields, so it carries checked state and is not an
   * RTextView or TextView.
   */
  @NonNull
  public final RCheckBox tvDh;

  @NonNull
  public final RTextView tvDr;

  @NonNull
  public final RTextView tvDwlx;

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
  public final TextView tvXc;

  @NonNull
  public final TextView tvXs;

  /**
   * The three viewLine fields are TextView instances, not bare View objects, so text APIs can be
   * called on them.
   */
  @NonNull
  public final TextView viewLine1;

  @NonNull
  public final TextView viewLine2;

  @NonNull
  public final TextView viewLine3;

  @Bindable
  protected ShapeListMessageViewModel mSlmvm;

  /**
   * Parameter order must match the order in which the concrete subclass passes its views. Adding a
   * view means adding a field, a parameter in the right position, and an assignment here, or the
   * subclass will not compile.
   */
  protected ActivityShapeListMessageV2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, RCheckBox btnConfirm, RCheckBox btnResetting, DrawerLayout drawerLayout,
      LinearLayout drawerNavView, EditText etSearch, FrameLayout flMap, ImageView ivAnwser,
      ImageView ivClear, ImageView ivSearchPic, LinearLayout ll1, LinearLayout ll2,
      LinearLayout ll3, LinearLayout ll4, LinearLayout ll5, LinearLayout ll6, LinearLayout ll7,
      LinearLayout ll8, LinearLayout llBack, LinearLayout llBottom, LinearLayout llBottomPlcz,
      LinearLayout llBt, LinearLayout llCommit, LinearLayout llCountry, LinearLayout llDczt,
      LinearLayout llHead, LinearLayout llList, LinearLayout llTjzt, LinearLayout llTjztV2,
      LinearLayout llTown, LinearLayout llYdzl, RadioButton rbAll, RCheckBox rbBcdc,
      RCheckBox rbBrtj, RCheckBox rbCkgd, RCheckBox rbDcGbzntjs, RCheckBox rbDcJsyd,
      RCheckBox rbDcJtjjzz, RCheckBox rbDcNdhxpg, RCheckBox rbDcTdzhzz, RCheckBox rbDrGbzntjs,
      RCheckBox rbDrJsyd, RCheckBox rbDrJtjjzz, RCheckBox rbDrNdhxpg, RCheckBox rbDrTdzhzz,
      RCheckBox rbDrXzyjjb, RCheckBox rbJdhfhbh, RadioButton rbMy, RCheckBox rbTrtj, RCheckBox rbWdc,
      RCheckBox rbWtj, RCheckBox rbYdc, RCheckBox rbYnxzdk, RCheckBox rbZdjsxmbhdi,
      RecyclerView rcShape, RadioGroup rgShapeType, RelativeLayout rlAddShape,
      RelativeLayout rlAreaSearch, RelativeLayout rlCommiteShape, RelativeLayout rlPlcjWarnning,
      RelativeLayout rlPlcz, RelativeLayout rlSerach, RelativeLayout rlTitle,
      SwipeRefreshLayout swiperelayout, TextView tv1, RTextView tvAll, TextView tvBtSarech,
      TextView tvCancle, RTextView tvDc, RTextView tvDczt, TextView tvDeleteYd, RCheckBox tvDh,
      RTextView tvDr, RTextView tvDwlx, TextView tvFilter, RTextView tvMine, TextView tvMore,
      TextView tvPlcjWarnning, TextView tvPlczBack, RTextView tvRight, TextView tvSarech,
      TextView tvSelectCount, TextView tvTitle, RTextView tvTjzt, TextView tvWrj, TextView tvXc,
      TextView tvXs, TextView viewLine1, TextView viewLine2, TextView viewLine3) {
    // Java requires the super call to come first. _localFieldCount goes to ViewDataBinding, which
    // uses it to size its internal tracking of observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    // Each final field must be assigned exactly once in the constructor, otherwise compilation
    // fails. These plain assignments therefore define every view reference the binding will ever
    // hold.
    this.btnConfirm = btnConfirm;
    this.btnResetting = btnResetting;
    this.drawerLayout = drawerLayout;
    this.drawerNavView = drawerNavView;
    this.etSearch = etSearch;
    this.flMap = flMap;
    this.ivAnwser = ivAnwser;
    this.ivClear = ivClear;
    this.ivSearchPic = ivSearchPic;
    this.ll1 = ll1;
    this.ll2 = ll2;
    this.ll3 = ll3;
    this.ll4 = ll4;
    this.ll5 = ll5;
    this.ll6 = ll6;
    this.ll7 = ll7;
    this.ll8 = ll8;
    this.llBack = llBack;
    this.llBottom = llBottom;
    this.llBottomPlcz = llBottomPlcz;
    this.llBt = llBt;
    this.llCommit = llCommit;
    this.llCountry = llCountry;
    this.llDczt = llDczt;
    this.llHead = llHead;
    this.llList = llList;
    this.llTjzt = llTjzt;
    this.llTjztV2 = llTjztV2;
    this.llTown = llTown;
    this.llYdzl = llYdzl;
    this.rbAll = rbAll;
    this.rbBcdc = rbBcdc;
    this.rbBrtj = rbBrtj;
    this.rbCkgd = rbCkgd;
    this.rbDcGbzntjs = rbDcGbzntjs;
    this.rbDcJsyd = rbDcJsyd;
    this.rbDcJtjjzz = rbDcJtjjzz;
    this.rbDcNdhxpg = rbDcNdhxpg;
    this.rbDcTdzhzz = rbDcTdzhzz;
    this.rbDrGbzntjs = rbDrGbzntjs;
    this.rbDrJsyd = rbDrJsyd;
    this.rbDrJtjjzz = rbDrJtjjzz;
    this.rbDrNdhxpg = rbDrNdhxpg;
    this.rbDrTdzhzz = rbDrTdzhzz;
    this.rbDrXzyjjb = rbDrXzyjjb;
    this.rbJdhfhbh = rbJdhfhbh;
    this.rbMy = rbMy;
    this.rbTrtj = rbTrtj;
    this.rbWdc = rbWdc;
    this.rbWtj = rbWtj;
    this.rbYdc = rbYdc;
    this.rbYnxzdk = rbYnxzdk;
    this.rbZdjsxmbhdi = rbZdjsxmbhdi;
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
    this.tvDc = tvDc;
    this.tvDczt = tvDczt;
    this.tvDeleteYd = tvDeleteYd;
    this.tvDh = tvDh;
    this.tvDr = tvDr;
    this.tvDwlx = tvDwlx;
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
    this.tvXc = tvXc;
    this.tvXs = tvXs;
    this.viewLine1 = viewLine1;
    this.viewLine2 = viewLine2;
    this.viewLine3 = viewLine3;
  }

  /**
   * Implemented by the concrete subclass, which stores the model in mSlmvm. Passing null is
   * allowed by the annotation.
   */
  public abstract void setSlmvm(@Nullable ShapeListMessageViewModel slmvm);

  /**
   * Returns the model last passed to setSlmvm, or null if none has been set yet.
   */
  @Nullable
  public ShapeListMessageViewModel getSlmvm() {
    return mSlmvm;
  }

  /**
   * Delegates to the two-argument overload with the default binding component. The path ends in
   * inflateInternal with a null parent and attachToRoot false, so the returned root is a detached
   * view.
   */
  @NonNull
  public static ActivityShapeListMessageV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * Uses the default component and passes root and attachToRoot through unchanged. When
   * attachToRoot is true, LayoutInflater adds the inflated view to root; when it is false, root
   * only supplies layout params.
   */
  @NonNull
  public static ActivityShapeListMessageV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload ends here or in the next method. Both call inflateInternal with this
   * layout's resource id, and the generic type argument fixes the return type to this binding.
   */
  @Deprecated
  @NonNull
  public static ActivityShapeListMessageV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityShapeListMessageV2Binding>inflateInternal(inflater, R.layout.activity_shape_list_message_v2, root, attachToRoot, component);
  }

  /**
   * Same as the four-argument overload with root null and attachToRoot false. The view is inflated
   * without a parent, so its root layout params are not resolved against any container.
   */
  @Deprecated
  @NonNull
  public static ActivityShapeListMessageV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityShapeListMessageV2Binding>inflateInternal(inflater, R.layout.activity_shape_list_message_v2, null, false, component);
  }

  /**
   * Binds an already inflated view instead of inflating a new one, using the default binding
   * component.
   */
  public static ActivityShapeListMessageV2Binding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityShapeListMessageV2Binding bind(@NonNull View view,
      @Nullable Object component) {
    // Passes this layout's resource id so the runtime can build the matching subclass, then casts
    // the returned ViewDataBinding to this type.
    return (ActivityShapeListMessageV2Binding)bind(component, view, R.layout.activity_shape_list_message_v2);
  }
}
