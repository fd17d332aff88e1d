/*
 * Gives typed access to the comp_upload_view layout: a LinearLayout root holding a RecyclerView, a
 * label TextView and a view under the tv_tag id that is kept as a plain View. Construction goes
 * through inflate, which inflates the layout without attaching and then calls bind, or through
 * bind on an existing tree. bind checks recycler, then tv_lable, then tv_tag, and throws on the
 * first that is missing.
 */
package com.lorriren.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorriren.component.R;

/**
 * 通用上传组件
 */
public final class CompUploadViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * 内容
   */
  @NonNull
  public final RecyclerView recycler;

  /**
   * 标签
   */
  @NonNull
  public final TextView tvLable;

  /**
   * Typed only as View, so callers must cast it themselves to reach anything beyond the View API.
   */
  @NonNull
  public final View tvTag;

  private CompUploadViewBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recycler,
      @NonNull TextView tvLable, @NonNull View tvTag) {
    this.rootView = rootView;
    this.recycler = recycler;
    this.tvLable = tvLable;
    this.tvTag = tvTag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompUploadViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompUploadViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.comp_upload_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompUploadViewBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.tv_lable;
      TextView tvLable = ViewBindings.findChildViewById(rootView, id);
      if (tvLable == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      // findChildViewById searches the descendants of rootView, not the root itself, so a tv_tag
      // id placed on the root would not be found here.
      View tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      return new CompUploadViewBinding((LinearLayout) rootView, recycler, tvLable, tvTag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
