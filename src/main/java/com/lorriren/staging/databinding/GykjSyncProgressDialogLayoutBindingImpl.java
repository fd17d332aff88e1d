/*
 * Concrete binding for the sync progress dialog layout. Construction maps the root LinearLayout
 * and three views into a four-slot array and passes the three views to the base class. It keeps
 * the root in a private field, tags it and schedules a rebind. The dirty mask uses bit 0x1 for
 * slmvm and 0x2 for a full invalidation, both under this object's lock. setSlmvm stores the view
 * model without marking it dirty, and executeBindings only clears the mask.
 */
package com.lorriren.staging.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorriren.staging.BR;
import com.lorriren.staging.R;
import com.lorriren.staging.vm.ShapeListMessageViewModel;

public class GykjSyncProgressDialogLayoutBindingImpl extends GykjSyncProgressDialogLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root, so the three ids take slots 1 to 3.
        sViewsWithIds.put(R.id.tv_progress, 1);
        sViewsWithIds.put(R.id.progressBar, 2);
        sViewsWithIds.put(R.id.rv_confirm, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout boundLayout;

    public GykjSyncProgressDialogLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for 4 slots: the root plus the three ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private GykjSyncProgressDialogLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares 0 observable slots. progressBar is read from slot 2, rvConfirm from slot 3 and
        // tvProgress from slot 1, matching the base parameter order.
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[2]
            , (com.ruffian.library.widget.RTextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // The base class has no field for the root, so it is kept here. The cast assumes the
        // layout's root is a LinearLayout.
        this.boundLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root tag used during matching before setRootTag stores this binding on the
        // root.
        this.boundLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns the catch-all bit 0x2, which replaces any pending 0x1 bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction until executeBindings runs, because the mask starts
            // at 0x2.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the slmvm id is accepted; any other id returns false.
        if (BR.slmvm == variableId) {
            setSlmvm((ShapeListMessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSlmvm(@Nullable ShapeListMessageViewModel Slmvm) {
        // Stores the reference only; it sets no dirty bit and requests no rebind.
        this.mSlmvm = Slmvm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable slots exist, so no change is ever reported as handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets every pending bit; no view is updated.
            mDirtyFlags = 0;
        }
    }


    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): slmvm
        flag 1 (0x2L): null
    flag mapping end*/
}
