/*
 * Binds the comp_text_view layout, a LinearLayout root with a single TextView found by the tv_text
 * id, and exposes that text view and the root. inflate creates the views and then defers to bind,
 * so both entry points share the same lookup and the same failure path.
 */
package com.lorriren.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorriren.component.R;

/**
 * 文本显示ViewBing
 */
public final class CompTextViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * 文本内容
   */
  @NonNull
  public final TextView tvText;

  private CompTextViewBinding(@NonNull LinearLayout rootView, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.comp_text_view, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent here fails with
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompTextViewBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.tv_text;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // The root is cast without a check, so binding a tree whose root is not a LinearLayout fails
      // with ClassCastException.
      return new CompTextViewBinding((LinearLayout) rootView, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
