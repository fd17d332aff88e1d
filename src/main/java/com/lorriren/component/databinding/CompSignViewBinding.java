/*
 * Holds typed references to the views of the comp_sign_view layout: a LinearLayout root containing
 * a NetworkImageView, a star ImageView, a LinearLayout container and a label TextView. Callers get
 * an instance from inflate, which builds the layout and hands its root to bind, or they call bind
 * directly on a view tree they already have. bind looks up each child by id in a fixed order and
 * stops at the first one that is absent, throwing with that id's resource name. Otherwise every
 * field is set once and never changes.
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

import com.lorriren.comp.utils.netImgView.NetworkImageView;
import com.lorriren.component.R;

/**
 * 签名
 */
public final class CompSignViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * 签名
   */
  @NonNull
  public final NetworkImageView ivSign;

  @NonNull
  public final ImageView ivStar;

  /**
   * 内容容器
   */
  @NonNull
  public final LinearLayout llContainer;

  /**
   * 标签
   */
  @NonNull
  public final TextView tvLable;

  private CompSignViewBinding(@NonNull LinearLayout rootView, @NonNull NetworkImageView ivSign,
      @NonNull ImageView ivStar, @NonNull LinearLayout llContainer, @NonNull TextView tvLable) {
    this.rootView = rootView;
    this.ivSign = ivSign;
    this.ivStar = ivStar;
    this.llContainer = llContainer;
    this.tvLable = tvLable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompSignViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompSignViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attaching is left to the next step. So attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.comp_sign_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompSignViewBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Breaking out of this labelled block skips the constructor and falls through to the throw
    // below, with id still holding the lookup that failed.
    missingId: {
      id = R.id.iv_sign;
      NetworkImageView ivSign = ViewBindings.findChildViewById(rootView, id);
      if (ivSign == null) {
        break missingId;
      }

      id = R.id.iv_star;
      ImageView ivStar = ViewBindings.findChildViewById(rootView, id);
      if (ivStar == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.tv_lable;
      TextView tvLable = ViewBindings.findChildViewById(rootView, id);
      if (tvLable == null) {
        break missingId;
      }

      return new CompSignViewBinding((LinearLayout) rootView, ivSign, ivStar, llContainer,
          tvLable);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
