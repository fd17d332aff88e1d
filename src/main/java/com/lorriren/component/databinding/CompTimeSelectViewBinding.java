/*
 * Wraps the comp_time_select_view layout, exposing its LinearLayout root, the TextView under the
 * et_input id, a star ImageView and a label TextView. bind resolves the three children in the
 * order et_input, iv_star, tv_lable. The first one not found ends the lookup and its resource name
 * goes into the NullPointerException message, so a tree missing both et_input and tv_lable reports
 * only et_input.
 */
package com.lorriren.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorriren.component.R;

public final class CompTimeSelectViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView etInput;

  @NonNull
  public final ImageView ivStar;

  @NonNull
  public final TextView tvLable;

  private CompTimeSelectViewBinding(@NonNull LinearLayout rootView, @NonNull TextView etInput,
      @NonNull ImageView ivStar, @NonNull TextView tvLable) {
    this.rootView = rootView;
    this.etInput = etInput;
    this.ivStar = ivStar;
    this.tvLable = tvLable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompTimeSelectViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from a parent and is left
    // detached; the caller adds it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompTimeSelectViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.comp_time_select_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompTimeSelectViewBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.et_input;
      TextView etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.iv_star;
      ImageView ivStar = ViewBindings.findChildViewById(rootView, id);
      if (ivStar == null) {
        break missingId;
      }

      id = R.id.tv_lable;
      TextView tvLable = ViewBindings.findChildViewById(rootView, id);
      if (tvLable == null) {
        break missingId;
      }

      // All three lookups succeeded by this point, so every view passed to the constructor is
      // non-null, matching the NonNull annotations.
      return new CompTimeSelectViewBinding((LinearLayout) rootView, etInput, ivStar, tvLable);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
