/*
 * Concrete binding for the sliding map layout. Construction resolves the root and two views into a
 * three-slot array and hands them to the base constructor in its parameter order. It then tags the
 * root and schedules one rebind. Only dirty bit 0x1 is used; invalidateAll sets it and
 * executeBindings clears it without touching any view.
 */
package com.lorriren.staging.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorriren.staging.R;

public class GykjSlidingFromMapBindingImpl extends GykjSlidingFromMapBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The root takes slot 0, so upPanelLayout and ll_map_bottom_open take slots 1 and 2.
        sViewsWithIds.put(R.id.upPanelLayout, 1);
        sViewsWithIds.put(R.id.ll_map_bottom_open, 2);
    }

    public GykjSlidingFromMapBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for 3 slots: the root plus the two ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private GykjSlidingFromMapBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares 0 observable slots. llMapBottomOpen comes from slot 2, rlDragmap, the root,
        // from slot 0, and upPanelLayout from slot 1.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.quavefen.mapframe.ui.view.bottom.SlidingUpPanelLayout) bindings[1]
            );
        // The root tag is cleared before setRootTag records this binding on it.
        this.rlDragmap.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single dirty bit; construction leaves the mask at 0x1 until
                // executeBindings.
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
        // Accepts every id but stores nothing.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable slots, no change is ever reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets the mask only.
            mDirtyFlags = 0;
        }
    }


    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
