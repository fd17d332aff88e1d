/*
 * Binds the item_from_map_bottom_pics layout. The public constructor fills an eight-slot array
 * with the root ConstraintLayout and seven id-mapped views, then casts those slots into the base
 * constructor's parameter order. The ifmbp view model is only stored, and executeBindings writes
 * nothing to the views. The synchronized dirty-flag word marks a pending rebind until
 * executeBindings clears it.
 */
package com.lorriren.staging.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorriren.staging.BR;
import com.lorriren.staging.R;
import com.lorriren.staging.vm.ShapeCollectMapViewModel;
import com.ruffian.library.widget.RTextView;

public class ItemFromMapBottomPicsBindingImpl extends ItemFromMapBottomPicsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot order follows these puts: rl_pic 1, iv_pic 2, iv_mp4 3, iv_cloud 4, tv_dot 5,
        // tv_pic_name 6, tv_pic_time 7. Slot 0 is the root.
        sViewsWithIds.put(R.id.rl_pic, 1);
        sViewsWithIds.put(R.id.iv_pic, 2);
        sViewsWithIds.put(R.id.iv_mp4, 3);
        sViewsWithIds.put(R.id.iv_cloud, 4);
        sViewsWithIds.put(R.id.tv_dot, 5);
        sViewsWithIds.put(R.id.tv_pic_name, 6);
        sViewsWithIds.put(R.id.tv_pic_time, 7);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public ItemFromMapBottomPicsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root plus the seven id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemFromMapBottomPicsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's parameter order, not slot order. Slot 4
        // (iv_cloud) goes first as ivCloud, slot 2 third as ivPic, and slot 1 fourth as rlPic.
        super(bindingComponent, root, 0
            , (ImageView) bindings[4]
            , (ImageView) bindings[3]
            , (ImageView) bindings[2]
            , (RelativeLayout) bindings[1]
            , (RTextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            );
        // Slot 0 is the root layout. Its tag is cleared, and setRootTag then records this binding
        // on the root view.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones value from the field initializer with 0x2 and requests the first
        // rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value keeps hasPendingBindings true until executeBindings runs.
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
        // Accepts only the ifmbp id. Others return false with no effect, and a value of the wrong
        // type throws ClassCastException.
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
        // Only stores the model. No flag is raised and no rebind is scheduled.
        this.mIfmbp = Ifmbp;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields registered, there is nothing to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the pending flags. No view is written.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
