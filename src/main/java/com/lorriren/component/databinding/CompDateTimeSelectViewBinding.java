/*
 * Binds the date-and-time select layout: a LinearLayout root with a TextView input, a star
 * ImageView and a TextView label, the same shape as the date-only binding. Callers either
 * inflate() a new layout, which then goes through bind(), or call bind() on an existing root. In
 * both cases all three children must exist.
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

public final class CompDateTimeSelectViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView etInput;

  @NonNull
  public final ImageView ivStar;

  @NonNull
  public final TextView tvLable;

  private CompDateTimeSelectViewBinding(@NonNull LinearLayout rootView, @NonNull TextView etInput,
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
  public static CompDateTimeSelectViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompDateTimeSelectViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the returned root is the layout and not
    // the parent. parent.addView then attaches it when asked.
    View root = inflater.inflate(R.layout.comp_date_time_select_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompDateTimeSelectViewBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the error path can still read the last id tried.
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

      // Reached only when all three lookups succeed; the root must be a LinearLayout for the cast
      // to hold.
      return new CompDateTimeSelectViewBinding((LinearLayout) rootView, etInput, ivStar, tvLable);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
