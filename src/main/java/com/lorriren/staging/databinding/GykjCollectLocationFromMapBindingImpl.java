/*
 * Concrete binding for the location layout: its constructor maps the inflated tree into an array
 * indexed by slot, hands the entries to the abstract parent in the order that class expects, and
 * schedules a first rebind. Since the layout has no variables or expressions, the dirty-flag cycle
 * of invalidateAll, requestRebind and executeBindings only sets and clears one bit.
 */
package com.lorriren.staging.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorriren.staging.R;

public class GykjCollectLocationFromMapBindingImpl extends GykjCollectLocationFromMapBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array; slot 0 holds the root, so the seven ids
    // fill slots 1 to 7.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_back, 1);
    sViewsWithIds.put(R.id.rv_layer, 2);
    sViewsWithIds.put(R.id.rl_warnning, 3);
    sViewsWithIds.put(R.id.iv_colose, 4);
    sViewsWithIds.put(R.id.tv_get_location, 5);
    sViewsWithIds.put(R.id.rl_work_space, 6);
    sViewsWithIds.put(R.id.rl_mine_location, 7);
  }

  public GykjCollectLocationFromMapBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // 8 is the array size: the root plus the seven ids in sViewsWithIds.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private GykjCollectLocationFromMapBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Slot 0, the root, becomes rlLocation and the other slots are cast to their field types as
      // listed in sViewsWithIds; 0 means no observed local fields.
      super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[7]
            , (com.ruffian.library.widget.RRelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (com.ruffian.library.widget.RTextView) bindings[1]
            , (com.ruffian.library.widget.RTextView) bindings[5]
            );
        // Clears the root's tag once it has been mapped, then setRootTag records this binding on
        // the root before the first rebind is requested.
        this.rlLocation.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The lock guards mDirtyFlags across threads; bit 0x1 is what hasPendingBindings reports
        // until executeBindings clears it.
        mDirtyFlags = 0x1L;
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
      return variableSet;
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

  /**
   * The all-ones initializer runs before the constructor body, which then calls invalidateAll and
   * leaves the flags at 0x1.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
