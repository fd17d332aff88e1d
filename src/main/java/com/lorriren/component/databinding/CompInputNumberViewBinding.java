/*
 * View binding for the numeric-input layout: a LinearLayout root with an EditText, a star
 * ImageView and a label TextView. bind() resolves each child by id and stops at the first missing
 * one. It builds the binding only after every lookup succeeds, so a returned instance always has
 * every field non-null.
 */
package com.lorriren.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorriren.component.R;

public final class CompInputNumberViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final ImageView ivStar;

  @NonNull
  public final TextView tvLable;

  private CompInputNumberViewBinding(@NonNull LinearLayout rootView, @NonNull EditText etInput,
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
  public static CompInputNumberViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompInputNumberViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching. If attachToParent is true, a null parent causes a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.comp_input_number_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompInputNumberViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.et_input;
      // Here et_input must be an EditText. The generic result of findChildViewById is cast to that
      // type on assignment, so a view of another type fails with ClassCastException.
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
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

      return new CompInputNumberViewBinding((LinearLayout) rootView, etInput, ivStar, tvLable);
    }
    // Reached only after a break, with id holding the missing child's id, e.g. R.id.tv_lable when
    // only the label is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
