/*
 * View binding for the text-input layout: a LinearLayout root with an EditText, a star ImageView,
 * a label TextView and a label-hint TextView. inflate() creates the layout detached, optionally
 * attaches it, and passes it to bind(). bind() requires all four children and builds the binding
 * only when every lookup succeeds.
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

public final class CompInputTextViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final ImageView ivStar;

  @NonNull
  public final TextView tvLable;

  @NonNull
  public final TextView tvLableHint;

  private CompInputTextViewBinding(@NonNull LinearLayout rootView, @NonNull EditText etInput,
      @NonNull ImageView ivStar, @NonNull TextView tvLable, @NonNull TextView tvLableHint) {
    this.rootView = rootView;
    this.etInput = etInput;
    this.ivStar = ivStar;
    this.tvLable = tvLable;
    this.tvLableHint = tvLableHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompInputTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompInputTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself, so parent only supplies layout parameters here.
    View root = inflater.inflate(R.layout.comp_input_text_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompInputTextViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order, et_input first and tv_lable_hint last, so when several
      // children are absent the error names the earliest one checked.
      id = R.id.et_input;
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

      // The hint label is required like the others; a layout without tv_lable_hint cannot be bound
      // by this class.
      id = R.id.tv_lable_hint;
      TextView tvLableHint = ViewBindings.findChildViewById(rootView, id);
      if (tvLableHint == null) {
        break missingId;
      }

      return new CompInputTextViewBinding((LinearLayout) rootView, etInput, ivStar, tvLable,
          tvLableHint);
    }
    // Builds the NullPointerException message from the resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
