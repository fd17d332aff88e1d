/*
 * View binding for the select layout: a LinearLayout root with two ImageViews (iv_jiantou and a
 * star), a RelativeLayout container, a label TextView and a tv_select TextView. inflate() produces
 * the layout and defers to bind(). bind() requires all five children in order and throws on the
 * first missing one, so a binding it returns holds no null fields.
 */
package com.lorriren.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorriren.component.R;

public final class CompSelectViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivJiantou;

  @NonNull
  public final ImageView ivStar;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final TextView tvLable;

  @NonNull
  public final TextView tvSelect;

  private CompSelectViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivJiantou,
      @NonNull ImageView ivStar, @NonNull RelativeLayout rlContainer, @NonNull TextView tvLable,
      @NonNull TextView tvSelect) {
    this.rootView = rootView;
    this.ivJiantou = ivJiantou;
    this.ivStar = ivStar;
    this.rlContainer = rlContainer;
    this.tvLable = tvLable;
    this.tvSelect = tvSelect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompSelectViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompSelectViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout root. addView then attaches it
    // only if the caller asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.comp_select_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompSelectViewBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. After a break it still holds the one that failed,
    // e.g. R.id.rl_container when the container is absent.
    int id;
    missingId: {
      id = R.id.iv_jiantou;
      ImageView ivJiantou = ViewBindings.findChildViewById(rootView, id);
      if (ivJiantou == null) {
        break missingId;
      }

      id = R.id.iv_star;
      ImageView ivStar = ViewBindings.findChildViewById(rootView, id);
      if (ivStar == null) {
        break missingId;
      }

      id = R.id.rl_container;
      // rl_container is typed RelativeLayout here, so the layout must use that view type under
      // this id.
      RelativeLayout rlContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlContainer == null) {
        break missingId;
      }

      id = R.id.tv_lable;
      TextView tvLable = ViewBindings.findChildViewById(rootView, id);
      if (tvLable == null) {
        break missingId;
      }

      id = R.id.tv_select;
      TextView tvSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvSelect == null) {
        break missingId;
      }

      // The root cast requires the layout's top-level view to be a LinearLayout.
      return new CompSelectViewBinding((LinearLayout) rootView, ivJiantou, ivStar, rlContainer,
          tvLable, tvSelect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
