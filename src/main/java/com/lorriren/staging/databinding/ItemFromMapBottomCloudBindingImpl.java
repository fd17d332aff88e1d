/*
 * Binds the item_from_map_bottom_cloud layout. The root ConstraintLayout and the views tagged
 * rl_cloud_pic and tv_dot are collected into a three-slot array and passed to the base
 * constructor. Setting ifmbp only stores the reference, and executeBindings copies nothing into
 * the views. The dirty-flag word, guarded by the binding's monitor, records whether a rebind is
 * pending, and executeBindings clears it.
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

public class ItemFromMapBottomCloudBindingImpl extends ItemFromMapBottomCloudBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here decide the constructor casts below: rl_cloud_pic goes to slot 1 and
        // becomes rlCloudPic, and tv_dot goes to slot 2.
        sViewsWithIds.put(R.id.rl_cloud_pic, 1);
        sViewsWithIds.put(R.id.tv_dot, 2);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public ItemFromMapBottomCloudBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: index 0 for the root and one for each id-mapped view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemFromMapBottomCloudBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[1]
            , (RTextView) bindings[2]
            );
        // The root sits in slot 0. Its tag is cleared, and setRootTag then stores this binding on
        // it.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // By this point the field initializer has set all flag bits. invalidateAll narrows them to
        // 0x2 and schedules a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Nonzero means pending. Once executeBindings has run, hasPendingBindings returns
                // false again.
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
        // Returns true only for the ifmbp id. Other ids leave the binding unchanged, and a wrong
        // value type throws ClassCastException at the cast.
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
        // Plain assignment with no dirty flag and no rebind request, so nothing on screen changes
        // because of it.
        this.mIfmbp = Ifmbp;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local observable fields exist, so every notification is ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets the pending state. No view values are set.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
