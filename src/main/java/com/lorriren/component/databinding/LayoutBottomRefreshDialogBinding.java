/*
 * Holds the views of the layout_bottom_refresh_dialog layout under an RLinearLayout root: an
 * ImageView and an RTextView under the bt_dis and bt_ok ids, a RecyclerView, a SmartRefreshLayout,
 * a title TextView and two plain views under the v2 and view ids. bind resolves these seven
 * children one after another in field order and stops at the first absent id, reporting it by
 * resource name. The binding is created only when all seven are found, so no field is ever null.
 * inflate builds the tree without attaching it and then defers to bind.
 */
package com.lorriren.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorriren.component.R;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class LayoutBottomRefreshDialogBinding implements ViewBinding {
  @NonNull
  private final RLinearLayout rootView;

  @NonNull
  public final ImageView btDis;

  @NonNull
  public final RTextView btOk;

  @NonNull
  public final RecyclerView recycleView;

  /**
   * Kept as the SmartRefreshLayout type so its refresh API is reachable without a cast; the
   * binding only stores the reference and sets no behaviour on it.
   */
  @NonNull
  public final SmartRefreshLayout refresh;

  @NonNull
  public final TextView textTitle;

  /**
   * Like view below, held only as View, so any narrower type must be cast by the caller.
   */
  @NonNull
  public final View v2;

  @NonNull
  public final View view;

  private LayoutBottomRefreshDialogBinding(@NonNull RLinearLayout rootView,
      @NonNull ImageView btDis, @NonNull RTextView btOk, @NonNull RecyclerView recycleView,
      @NonNull SmartRefreshLayout refresh, @NonNull TextView textTitle, @NonNull View v2,
      @NonNull View view) {
    this.rootView = rootView;
    this.btDis = btDis;
    this.btOk = btOk;
    this.recycleView = recycleView;
    this.refresh = refresh;
    this.textTitle = textTitle;
    this.v2 = v2;
    this.view = view;
  }

  @Override
  @NonNull
  public RLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomRefreshDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomRefreshDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_bottom_refresh_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomRefreshDialogBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Order matters only for the message: with both bt_ok and refresh absent, id is left at bt_ok
    // when the block is left, and that name is reported.
    missingId: {
      id = R.id.bt_dis;
      ImageView btDis = ViewBindings.findChildViewById(rootView, id);
      if (btDis == null) {
        break missingId;
      }

      id = R.id.bt_ok;
      RTextView btOk = ViewBindings.findChildViewById(rootView, id);
      if (btOk == null) {
        break missingId;
      }

      id = R.id.recycleView;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.refresh;
      SmartRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.v2;
      View v2 = ViewBindings.findChildViewById(rootView, id);
      if (v2 == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The root cast needs the inflated root to be an RLinearLayout.
      return new LayoutBottomRefreshDialogBinding((RLinearLayout) rootView, btDis, btOk,
          recycleView, refresh, textTitle, v2, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
