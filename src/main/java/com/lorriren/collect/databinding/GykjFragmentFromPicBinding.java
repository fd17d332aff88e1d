/*
 * Holds typed references to the seventeen id'd views of layout gykj_fragment_from_pic. Among them
 * are a RecyclerView, a ViewPager inside a FrameLayout, three LinearLayout bars and several
 * TextView and RTextView controls. Static factories inflate that layout or wrap an inflated one.
 * No variable setters are declared, so the binding serves only to reach views. Overloads without a
 * component argument delegate to their deprecated twins with DataBindingUtil's default component,
 * and those twins pass the layout id to ViewDataBinding.
 */
package com.lorriren.collect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorriren.collect.R;
import com.ruffian.library.widget.RTextView;

public abstract class GykjFragmentFromPicBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flVp;

  /**
   * ivLeft and ivRight are RTextView instances from the ruffian widget library, not ImageView.
   */
  @NonNull
  public final RTextView ivLeft;

  @NonNull
  public final RTextView ivRight;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llInternetBottom;

  @NonNull
  public final LinearLayout llLocalBottom;

  @NonNull
  public final RecyclerView rvPics;

  @NonNull
  public final TextView tvBackInternetPic;

  @NonNull
  public final TextView tvBackPic;

  @NonNull
  public final TextView tvDelInternetPic;

  @NonNull
  public final TextView tvDelPic;

  @NonNull
  public final TextView tvInterSave;

  @NonNull
  public final TextView tvLocationPic;

  @NonNull
  public final RTextView tvPicBack;

  @NonNull
  public final TextView tvSavePic;

  @NonNull
  public final RTextView tvTackPic;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Parameters come in alphabetical order of field name, not layout order, so the subclass must
   * pass each bindings slot at the position of the field it belongs to.
   */
  protected GykjFragmentFromPicBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flVp, RTextView ivLeft, RTextView ivRight, LinearLayout llBottom,
      LinearLayout llInternetBottom, LinearLayout llLocalBottom, RecyclerView rvPics,
      TextView tvBackInternetPic, TextView tvBackPic, TextView tvDelInternetPic, TextView tvDelPic,
      TextView tvInterSave, TextView tvLocationPic, RTextView tvPicBack, TextView tvSavePic,
      RTextView tvTackPic, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flVp = flVp;
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.llBottom = llBottom;
    this.llInternetBottom = llInternetBottom;
    this.llLocalBottom = llLocalBottom;
    this.rvPics = rvPics;
    this.tvBackInternetPic = tvBackInternetPic;
    this.tvBackPic = tvBackPic;
    this.tvDelInternetPic = tvDelInternetPic;
    this.tvDelPic = tvDelPic;
    this.tvInterSave = tvInterSave;
    this.tvLocationPic = tvLocationPic;
    this.tvPicBack = tvPicBack;
    this.tvSavePic = tvSavePic;
    this.tvTackPic = tvTackPic;
    this.viewPager = viewPager;
  }

  @NonNull
  public static GykjFragmentFromPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated hierarchy to root; false uses root only for the root
    // element's layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjFragmentFromPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjFragmentFromPicBinding>inflateInternal(inflater, R.layout.gykj_fragment_from_pic, root, attachToRoot, component);
  }

  @NonNull
  public static GykjFragmentFromPicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjFragmentFromPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so layout params declared on the layout's root element are not
    // resolved against any container.
    return ViewDataBinding.<GykjFragmentFromPicBinding>inflateInternal(inflater, R.layout.gykj_fragment_from_pic, null, false, component);
  }

  public static GykjFragmentFromPicBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjFragmentFromPicBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the data binding mapper which binding class to build around view.
    return (GykjFragmentFromPicBinding)bind(component, view, R.layout.gykj_fragment_from_pic);
  }
}
