package com.lorrara.ktmvvm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrara.ktmvvm.R;

/**
 * Views of activity_base_vm, in the form the view binding compiler writes them.
 */
public final class ActivityBaseVmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btLeft;

  @NonNull
  public final TextView btRight;

  @NonNull
  public final FrameLayout llBaseContent;

  @NonNull
  public final RelativeLayout llTitleContent;

  @NonNull
  public final TextView tvBaseTitle;

  private ActivityBaseVmBinding(@NonNull LinearLayout rootView, @NonNull ImageView btLeft,
      @NonNull TextView btRight, @NonNull FrameLayout llBaseContent,
      @NonNull RelativeLayout llTitleContent, @NonNull TextView tvBaseTitle) {
    this.rootView = rootView;
    this.btLeft = btLeft;
    this.btRight = btRight;
    this.llBaseContent = llBaseContent;
    this.llTitleContent = llTitleContent;
    this.tvBaseTitle = tvBaseTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBaseVmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaseVmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_base_vm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseVmBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bt_left;
      ImageView btLeft = ViewBindings.findChildViewById(rootView, id);
      if (btLeft == null) {
        break missingId;
      }

      id = R.id.bt_right;
      TextView btRight = ViewBindings.findChildViewById(rootView, id);
      if (btRight == null) {
        break missingId;
      }

      id = R.id.ll_base_content;
      FrameLayout llBaseContent = ViewBindings.findChildViewById(rootView, id);
      if (llBaseContent == null) {
        break missingId;
      }

      id = R.id.ll_title_content;
      RelativeLayout llTitleContent = ViewBindings.findChildViewById(rootView, id);
      if (llTitleContent == null) {
        break missingId;
      }

      id = R.id.tv_base_title;
      TextView tvBaseTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBaseTitle == null) {
        break missingId;
      }

      return new ActivityBaseVmBinding((LinearLayout) rootView, btLeft, btRight, llBaseContent,
          llTitleContent, tvBaseTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
