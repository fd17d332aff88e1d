/*
 * Locates the dialog's root layout and its two image views, then runs the standard dirty-flag
 * cycle with nothing to bind. invalidateAll sets one bit, and requestRebind schedules
 * executeBindings, which only clears that bit. With no observed fields and no variables,
 * onFieldChange always returns false and no view is ever written.
 */
package com.lorriren.staging.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorriren.staging.R;

public class GykjAnwserStagDialogBindingImpl extends GykjAnwserStagDialogBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The root takes slot 0, so the two ids use 1 and 2 within the 3 slots passed to
        // mapBindings.
        sViewsWithIds.put(R.id.iv_save_qq, 1);
        sViewsWithIds.put(R.id.iv_save_wx, 2);
    }
    // views
    @NonNull
    private final com.ruffian.library.widget.RRelativeLayout mboundView0;

    public GykjAnwserStagDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private GykjAnwserStagDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        this.mboundView0 = (com.ruffian.library.widget.RRelativeLayout) bindings[0];
        // Clears the binding tag on the root RRelativeLayout once it has been located.
        this.mboundView0.setTag(null);

        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value keeps hasPendingBindings true until executeBindings resets it
                // to 0.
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
        // Returns true for every variable id and stores nothing.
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
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
