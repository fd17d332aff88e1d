/*
 * Concrete binding for activity_gy_setting. The static block maps three view ids to slots 1 to 3
 * of the binding array. mapBindings puts the root RelativeLayout in slot 0, and the private
 * constructor passes the slots to the parent in the parent's field order. A single long,
 * mDirtyFlags, guarded by synchronized(this), tracks pending work. invalidateAll sets it and
 * requests a rebind, and executeBindings clears it without writing to any view.
 */
package com.lorriren.cloudcheck.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorriren.cloudcheck.BR;
import com.lorriren.cloudcheck.R;
import com.lorriren.cloudcheck.SettingViewModel;

public class ActivityGySettingBindingImpl extends ActivityGySettingBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Each value is a slot in the bindings array. For example, iv_load goes to slot 2, which the
    // constructor casts to ivLoad.
    sViewsWithIds.put(R.id.tv_loading, 1);
    sViewsWithIds.put(R.id.iv_load, 2);
    sViewsWithIds.put(R.id.iv_loading, 3);
  }

  private long mDirtyFlags = -1L;

  // views
  @NonNull
  private final RelativeLayout rootLayout;

  public ActivityGySettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count 4 covers the root in slot 0 plus the three mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ActivityGySettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[2]
        , (ImageView) bindings[3]
        , (TextView) bindings[1]
        );
    this.rootLayout = (RelativeLayout) bindings[0];
    // Clears the root's plain tag, and setRootTag then records this binding on the root view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Leaves the binding dirty from the start: flag 0x2 makes hasPendingBindings return true until
    // executeBindings runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only BR.gySetting is accepted. Any other id returns false and stores nothing.
    if (BR.gySetting == variableId) {
      setGySetting((SettingViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setGySetting(@Nullable SettingViewModel GySetting) {
    // Stores the model only. It does not change mDirtyFlags or request a rebind.
    this.mGySetting = GySetting;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
