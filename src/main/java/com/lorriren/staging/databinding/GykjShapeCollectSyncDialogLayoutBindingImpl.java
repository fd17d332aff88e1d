/*
 * Concrete binding for the collect-sync dialog layout. On construction it walks the inflated tree
 * once, collects the root and seven views by id into an array, and passes them to the base class.
 * It then tags the root and schedules a first rebind. A 64-bit dirty mask, read and written under
 * this object's lock, tracks pending work: bit 0x1 marks a showNewImg change and bit 0x2 a full
 * invalidation. executeBindings only clears the mask, so the stored showNewImg value is not pushed
 * to any view here.
 */
package com.lorriren.staging.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorrara.ktmvvm.livedata.BooleanLiveData;
import com.lorriren.staging.BR;
import com.lorriren.staging.R;

public class GykjShapeCollectSyncDialogLayoutBindingImpl extends GykjShapeCollectSyncDialogLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are no included sub-layouts, so mapBindings has nothing to expand.
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is left for the root, so the
        // seven ids take slots 1 through 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_sync, 1);
        sViewsWithIds.put(R.id.v_line, 2);
        sViewsWithIds.put(R.id.cb_wy, 3);
        sViewsWithIds.put(R.id.cb_ny, 4);
        sViewsWithIds.put(R.id.cb_img, 5);
        sViewsWithIds.put(R.id.btn_cancel, 6);
        sViewsWithIds.put(R.id.btn_confirm, 7);
    }

    public GykjShapeCollectSyncDialogLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Requests 8 slots, the root plus the seven ids above, and passes the filled array to the
        // private constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private GykjShapeCollectSyncDialogLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable slot for showNewImg. Array slots are reordered to match
        // the base constructor's parameters; for example btnCancel comes from slot 6 and rlSerach,
        // the root, from slot 0.
        super(bindingComponent, root, 1
            , (com.ruffian.library.widget.RCheckBox) bindings[6]
            , (com.ruffian.library.widget.RCheckBox) bindings[7]
            , (com.ruffian.library.widget.RCheckBox) bindings[5]
            , (com.ruffian.library.widget.RCheckBox) bindings[4]
            , (com.ruffian.library.widget.RCheckBox) bindings[3]
            , (com.ruffian.library.widget.RLinearLayout) bindings[0]
            , (com.ruffian.library.widget.RTextView) bindings[1]
            , (com.ruffian.library.widget.RView) bindings[2]
            );
        // Clears the root's tag, which mapBindings read while matching views, before setRootTag
        // records this binding on the root.
        this.rlSerach.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial mask with 0x2 and asks for a rebind, so the first pass
        // runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending 0x1 bit is replaced by the catch-all 0x2
                // bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the mask under the same lock the writers use. Right after construction the
            // mask is 0x2, so this returns true until executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the showNewImg id is accepted. Any other id returns false, which tells the caller
        // the variable does not belong to this layout.
        if (BR.showNewImg == variableId) {
            // The cast throws ClassCastException if an object that is not a BooleanLiveData is
            // passed with this id.
            setShowNewImg((BooleanLiveData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShowNewImg(@Nullable BooleanLiveData ShowNewImg) {
        // Stores the reference only; it sets no dirty bit and requests no rebind.
        this.mShowNewImg = ShowNewImg;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0 is the single observable slot declared in the constructor.
            case 0 :
                return onChangeShowNewImg((BooleanLiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeShowNewImg(BooleanLiveData ShowNewImg, int fieldId) {
        // Only a change reported with BR._all sets bit 0x1. Any other field id returns false, so
        // no rebind follows from it.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears every pending bit; no view is updated in this pass.
            mDirtyFlags = 0;
        }
    }


    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): showNewImg
        flag 1 (0x2L): null
    flag mapping end*/
}
