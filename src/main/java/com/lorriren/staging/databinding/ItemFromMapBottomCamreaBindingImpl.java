/*
 * Binds the item_from_map_bottom_camrea layout. The public constructor gathers the root
 * ConstraintLayout and the two id-mapped views into a three-slot array and hands the views to the
 * base class. The ifmbp view model can be set through setIfmbp or setVariable, but executeBindings
 * writes no view from it. A rebind only moves the dirty-flag word from nonzero to zero, and
 * hasPendingBindings reads that word. All flag access is synchronized on the binding.
 */
package com.lorriren.staging.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorriren.staging.BR;
import com.lorriren.staging.R;
import com.lorriren.staging.vm.ShapeCollectMapViewModel;
import com.ruffian.library.widget.RTextView;

public class ItemFromMapBottomCamreaBindingImpl extends ItemFromMapBottomCamreaBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Gives each view id its slot in the bindings array. Slot 0 is the root, so rl_takePhoto
        // lands in 1 and tv_dot in 2.
        sViewsWithIds.put(R.id.rl_takePhoto, 1);
        sViewsWithIds.put(R.id.tv_dot, 2);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public ItemFromMapBottomCamreaBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 3 sizes the bindings array: the root plus the two id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemFromMapBottomCamreaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[1]
            , (RTextView) bindings[2]
            );
        // Slot 0 holds the root. Its tag is cleared first, and setRootTag then records this
        // binding on the root view.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the field initializer has set every flag bit. It replaces that value with 0x2
        // and requests a rebind, so executeBindings runs on a later frame.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings report true until executeBindings
                // resets it.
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
        // Only the ifmbp id is accepted. Any other id returns false and changes nothing, and a
        // value of another type fails the cast with ClassCastException.
        if (BR.ifmbp == variableId) {
            setIfmbp((ShapeCollectMapViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIfmbp(@Nullable ShapeCollectMapViewModel Ifmbp) {
        // Stores the reference only. No dirty bit is set and no rebind is requested.
        this.mIfmbp = Ifmbp;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields were registered, so no observed change can trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears all pending work. No view is touched here.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
