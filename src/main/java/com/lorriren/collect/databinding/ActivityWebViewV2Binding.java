package com.lorriren.collect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriren.collect.R;

/**
 * Views of activity_web_view_v2.
 */
public abstract class ActivityWebViewV2Binding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout llBack;

  @NonNull
  public final android.widget.TextView tvTitle;

  @NonNull
  public final android.webkit.WebView webview;

  protected ActivityWebViewV2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.LinearLayout llBack,
      android.widget.TextView tvTitle,
      android.webkit.WebView webview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llBack = llBack;
    this.tvTitle = tvTitle;
    this.webview = webview;
  }

  @NonNull
  public static ActivityWebViewV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWebViewV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityWebViewV2Binding>inflateInternal(inflater, R.layout.activity_web_view_v2, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityWebViewV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWebViewV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityWebViewV2Binding>inflateInternal(inflater, R.layout.activity_web_view_v2, null, false, component);
  }

  public static ActivityWebViewV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWebViewV2Binding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityWebViewV2Binding)bind(component, view, R.layout.activity_web_view_v2);
  }
}
