/*
 * Wraps the layout_line layout, which exposes no child views, so the binding holds only its
 * LinearLayout root. inflate builds the layout and passes the root to bind, which only checks it
 * for null and casts it.
 */
package com.lorriren.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lorriren.component.R;

public final class LayoutLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutLineBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLineBinding bind(@NonNull View rootView) {
    // With no child lookups there is no missing id to report, so a null root is reported under the
    // parameter name instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutLineBinding((LinearLayout) rootView);
  }
}
