/*
 * View binding for the radio-choice layout: a LinearLayout root holding a star ImageView, a
 * RadioGroup, a LinearLayout container and a label TextView. Callers either inflate() a fresh
 * layout or bind() an existing root. bind() walks the four ids in order and throws if any is
 * missing, so the public fields are never null on a returned binding.
 */
package com.lorriren.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorriren.component.R;

public final class CompRadioViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivStar;

  @NonNull
  public final RadioGroup rgGroup;

  @NonNull
  public final LinearLayout rlContainer;

  @NonNull
  public final TextView tvLable;

  private CompRadioViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivStar,
      @NonNull RadioGroup rgGroup, @NonNull LinearLayout rlContainer, @NonNull TextView tvLable) {
    this.rootView = rootView;
    this.ivStar = ivStar;
    this.rgGroup = rgGroup;
    this.rlContainer = rlContainer;
    this.tvLable = tvLable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompRadioViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompRadioViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added to parent by hand when attachToParent is true, so
    // bind() always receives the layout's own root.
    View root = inflater.inflate(R.layout.comp_radio_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompRadioViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_star;
      ImageView ivStar = ViewBindings.findChildViewById(rootView, id);
      if (ivStar == null) {
        break missingId;
      }

      // rg_group must resolve to a RadioGroup; a view of another type under that id fails the
      // implicit cast.
      id = R.id.rg_group;
      RadioGroup rgGroup = ViewBindings.findChildViewById(rootView, id);
      if (rgGroup == null) {
        break missingId;
      }

      // Here rl_container is a LinearLayout, while CompSelectViewBinding expects a RelativeLayout
      // under the same id name.
      id = R.id.rl_container;
      LinearLayout rlContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlContainer == null) {
        break missingId;
      }

      id = R.id.tv_lable;
      TextView tvLable = ViewBindings.findChildViewById(rootView, id);
      if (tvLable == null) {
        break missingId;
      }

      return new CompRadioViewBinding((LinearLayout) rootView, ivStar, rgGroup, rlContainer,
          tvLable);
    }
    // Only reached after a lookup failed, with id naming that child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
