/*
 * Binds the layout_item_netimgview3 layout: a ConstraintLayout root with an ImageView under bt_del
 * and a NetworkImageView under iv_netView. Unlike the other fields, conLayout is not looked up; it
 * is the root itself, so conLayout and getRoot return the same object. bind checks bt_del and then
 * iv_netView, and throws with the name of the first one missing.
 */
package com.lorriren.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorriren.comp.utils.netImgView.NetworkImageView;
import com.lorriren.component.R;

public final class LayoutItemNetimgview3Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btDel;

  @NonNull
  public final ConstraintLayout conLayout;

  @NonNull
  public final NetworkImageView ivNetView;

  private LayoutItemNetimgview3Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btDel, @NonNull ConstraintLayout conLayout,
      @NonNull NetworkImageView ivNetView) {
    this.rootView = rootView;
    this.btDel = btDel;
    this.conLayout = conLayout;
    this.ivNetView = ivNetView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemNetimgview3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemNetimgview3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_item_netimgview3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemNetimgview3Binding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.bt_del;
      ImageView btDel = ViewBindings.findChildViewById(rootView, id);
      if (btDel == null) {
        break missingId;
      }

      // Taken from the root itself instead of a lookup, so this step cannot fail and id keeps its
      // bt_del value until the next assignment.
      ConstraintLayout conLayout = (ConstraintLayout) rootView;

      id = R.id.iv_netView;
      NetworkImageView ivNetView = ViewBindings.findChildViewById(rootView, id);
      if (ivNetView == null) {
        break missingId;
      }

      // The root is passed twice, once as the rootView that getRoot returns and once as conLayout.
      return new LayoutItemNetimgview3Binding((ConstraintLayout) rootView, btDel, conLayout,
          ivNetView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
