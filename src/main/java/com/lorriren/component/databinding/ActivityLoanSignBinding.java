/*
 * View binding for the loan-sign activity layout: a RelativeLayout root plus two RTextView
 * buttons, a LinearLayout and a LinePathView. inflate() builds the layout and hands it to bind().
 * bind() looks up each required child by id and either returns a binding or throws, naming the
 * first missing view.
 */
package com.lorriren.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorriren.comp.utils.sign.LinePathView;
import com.lorriren.component.R;
import com.ruffian.library.widget.RTextView;

public final class ActivityLoanSignBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RTextView btCancel;

  @NonNull
  public final RTextView btSure;

  @NonNull
  public final LinearLayout ll1;

  @NonNull
  public final LinePathView lpvSign;

  private ActivityLoanSignBinding(@NonNull RelativeLayout rootView, @NonNull RTextView btCancel,
      @NonNull RTextView btSure, @NonNull LinearLayout ll1, @NonNull LinePathView lpvSign) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.btSure = btSure;
    this.ll1 = ll1;
    this.lpvSign = lpvSign;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoanSignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoanSignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so bind() receives the layout's own root. Attaching is then
    // done by hand, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_loan_sign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoanSignBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out of this block leaves id on the
    // first child not found. For example, a layout without bt_sure fails on that id.
    missingId: {
      id = R.id.bt_cancel;
      RTextView btCancel = ViewBindings.findChildViewById(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.bt_sure;
      RTextView btSure = ViewBindings.findChildViewById(rootView, id);
      if (btSure == null) {
        break missingId;
      }

      id = R.id.ll_1;
      LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.lpvSign;
      LinePathView lpvSign = ViewBindings.findChildViewById(rootView, id);
      if (lpvSign == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException.
      return new ActivityLoanSignBinding((RelativeLayout) rootView, btCancel, btSure, ll1, lpvSign);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
