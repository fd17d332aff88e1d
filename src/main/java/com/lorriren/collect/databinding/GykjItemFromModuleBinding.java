/*
 * Declares the view holder for layout gykj_item_from_module: one RCheckBox, tvItem, plus a
 * bindable FormModuleDetailVo variable named ifs. Callers supply the value through setIfs, which
 * the concrete subclass implements to refresh the check box. getIfs hands back whatever was last
 * set, or null before any set. The static inflate and bind overloads forward to ViewDataBinding
 * with this layout's id, using the default component when none is given.
 */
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
import com.lorriren.datalibrary.vo.collcet.FormModuleDetailVo;
import com.ruffian.library.widget.RCheckBox;

public abstract class GykjItemFromModuleBinding extends ViewDataBinding {
  @NonNull
  public final RCheckBox tvItem;

  /**
   * The subclass matches BR.ifs in setVariable and notifies that id each time the value is set.
   */
  @Bindable
  protected FormModuleDetailVo mIfs;

  protected GykjItemFromModuleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RCheckBox tvItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvItem = tvItem;
  }

  public abstract void setIfs(@Nullable FormModuleDetailVo ifs);

  @Nullable
  public FormModuleDetailVo getIfs() {
    return mIfs;
  }

  @NonNull
  public static GykjItemFromModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjItemFromModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GykjItemFromModuleBinding>inflateInternal(inflater, R.layout.gykj_item_from_module, root, attachToRoot, component);
  }

  @NonNull
  public static GykjItemFromModuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GykjItemFromModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and attachToRoot false: the inflated hierarchy is returned detached.
    return ViewDataBinding.<GykjItemFromModuleBinding>inflateInternal(inflater, R.layout.gykj_item_from_module, null, false, component);
  }

  public static GykjItemFromModuleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GykjItemFromModuleBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks the binding class for the given view.
    return (GykjItemFromModuleBinding)bind(component, view, R.layout.gykj_item_from_module);
  }
}
