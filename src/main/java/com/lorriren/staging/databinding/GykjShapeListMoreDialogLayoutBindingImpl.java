/*
 * Concrete binding for the list-more dialog layout. Construction collects the root and three text
 * views by id and stores them through the base constructor, then tags the root and schedules one
 * rebind. With no variables and no observed fields, the dirty mask uses a single bit, 0x1.
 * invalidateAll sets that bit, executeBindings clears it, and no view changes when bindings run.
 */
package com.lorriren.staging.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorriren.staging.R;

public class GykjShapeListMoreDialogLayoutBindingImpl extends GykjShapeListMoreDialogLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is kept for the root, so the three ids take slots 1 to 3 of a four-slot array.
        sViewsWithIds.put(R.id.tv_batch_operate, 1);
        sViewsWithIds.put(R.id.tv_refresh_status, 2);
        sViewsWithIds.put(R.id.tv_all_sync, 3);
    }

    public GykjShapeListMoreDialogLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private GykjShapeListMoreDialogLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares 0 observable slots. The casts follow the base parameter order, so tvAllSync is
        // read from slot 3 even though it is registered last.
        super(bindingComponent, root, 0
            , (com.ruffian.library.widget.RLinearLayout) bindings[0]
            , (com.ruffian.library.widget.RTextView) bindings[3]
            , (com.ruffian.library.widget.RTextView) bindings[1]
            , (com.ruffian.library.widget.RTextView) bindings[2]
            );
        // Clears the root tag after matching, before setRootTag stores this binding on the root.
        this.rlSerach.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the only bit this layout uses. After construction the mask goes from all
                // ones to 0x1 and stays pending until executeBindings.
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
        // Returns true for every id but stores nothing, so the value passed has no effect.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable slots exist, so a change is never reported as handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the mask; there are no expressions to evaluate.
            mDirtyFlags = 0;
        }
    }


    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
