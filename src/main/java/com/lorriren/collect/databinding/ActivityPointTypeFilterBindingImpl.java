/*
 * Concrete binding for activity_point_type_filter. It assigns eight view ids to slots 1 to 8, and
 * mapBindings puts the root RelativeLayout in slot 0. The constructor casts the slots into the
 * parent's alphabetical parameter order and keeps the root in its own field. mDirtyFlags, guarded
 * by synchronized(this), is set by invalidateAll and cleared by executeBindings. setVariable
 * accepts only the vm id.
 */
package com.lorriren.collect.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriren.collect.BR;
import com.lorriren.collect.R;
import com.lorriren.collect.vm.FilterViewModel;
import com.ruffian.library.widget.RCheckBox;

public class ActivityPointTypeFilterBindingImpl extends ActivityPointTypeFilterBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot numbers follow the put calls. For example, btn_confirm gets 8, and the constructor
    // passes bindings[8] as btnConfirm.
    sViewsWithIds.put(R.id.rl_title, 1);
    sViewsWithIds.put(R.id.ll_back, 2);
    sViewsWithIds.put(R.id.tv_title, 3);
    sViewsWithIds.put(R.id.tv1, 4);
    sViewsWithIds.put(R.id.rv_module, 5);
    sViewsWithIds.put(R.id.ll_bottom, 6);
    sViewsWithIds.put(R.id.btn_resetting, 7);
    sViewsWithIds.put(R.id.btn_confirm, 8);
  }

  private long mDirtyFlags = -1L;

  // views
  @NonNull
  private final RelativeLayout rootLayout;

  public ActivityPointTypeFilterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 9 is the root slot plus the eight mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ActivityPointTypeFilterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (RCheckBox) bindings[8]
        , (RCheckBox) bindings[7]
        , (LinearLayout) bindings[2]
        , (LinearLayout) bindings[6]
        , (RelativeLayout) bindings[1]
        , (RecyclerView) bindings[5]
        , (TextView) bindings[4]
        , (TextView) bindings[3]
        );
    // The root is not among the parent's fields, so it is kept here.
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Flag 0x2 keeps hasPendingBindings true from construction until executeBindings sets it
        // to 0.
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
    // An unknown id returns false and leaves mVm untouched.
    if (BR.vm == variableId) {
      setVm((FilterViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setVm(@Nullable FilterViewModel Vm) {
    // Assigns the field only, with no flag change and no rebind request.
    this.mVm = Vm;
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
