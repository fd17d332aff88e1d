/*
 * Concrete binding for activity_adjust_map_v2. It maps sixteen view ids to slots 1 to 16, and
 * mapBindings fills those slots plus slot 0 for the root. The private constructor casts each slot
 * and passes them to the parent in its alphabetical parameter order. mDirtyFlags, guarded by
 * synchronized(this), is set by invalidateAll and cleared by executeBindings. No view values are
 * written and no variables are accepted.
 */
package com.lorriren.collect.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorriren.collect.R;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;

public class ActivityAdjustMapV2BindingImpl extends ActivityAdjustMapV2Binding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots follow the order of the put calls. For example, iv_add_angle gets slot 10, and the
    // constructor casts bindings[10] to the first parent argument, ivAddAngle.
    sViewsWithIds.put(R.id.rl_title, 1);
    sViewsWithIds.put(R.id.ll_back, 2);
    sViewsWithIds.put(R.id.tv_title, 3);
    sViewsWithIds.put(R.id.tv_comfire, 4);
    sViewsWithIds.put(R.id.ll_warnning, 5);
    sViewsWithIds.put(R.id.tv_warnning, 6);
    sViewsWithIds.put(R.id.iv_center, 7);
    sViewsWithIds.put(R.id.iv_add_zoom, 8);
    sViewsWithIds.put(R.id.iv_mult_zoom, 9);
    sViewsWithIds.put(R.id.iv_add_angle, 10);
    sViewsWithIds.put(R.id.iv_mult_angle, 11);
    sViewsWithIds.put(R.id.iv_adjust_angle, 12);
    sViewsWithIds.put(R.id.iv_add_shape, 13);
    sViewsWithIds.put(R.id.iv_mult_shape, 14);
    sViewsWithIds.put(R.id.iv_adjust_shape, 15);
    sViewsWithIds.put(R.id.iv_pic_location, 16);
  }

  private long mDirtyFlags = -1L;

  public ActivityAdjustMapV2BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 17 is the root slot plus the sixteen mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }
  private ActivityAdjustMapV2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[10]
        , (ImageView) bindings[13]
        , (ImageView) bindings[8]
        , (ImageView) bindings[12]
        , (ImageView) bindings[15]
        , (ImageView) bindings[7]
        , (ImageView) bindings[11]
        , (ImageView) bindings[14]
        , (ImageView) bindings[9]
        , (ImageView) bindings[16]
        , (LinearLayout) bindings[2]
        , (RLinearLayout) bindings[5]
        , (FrameLayout) bindings[0]
        , (RelativeLayout) bindings[1]
        , (TextView) bindings[4]
        , (TextView) bindings[3]
        , (RTextView) bindings[6]
        );
    // rlMapRegion is the root, so this clears the root's plain tag before setRootTag records the
    // binding.
    this.rlMapRegion.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // One flag bit, 0x1, marks the binding dirty. The constructor's call makes
        // hasPendingBindings true until executeBindings clears it.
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
    // Returns true for every id and stores nothing, because this class has no variable field.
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
        // Clearing the flags is the whole binding step, because no expressions write to the views.
        mDirtyFlags = 0;
    }
  }
}
