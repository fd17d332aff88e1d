/*
 * Concrete binding for gykj_fragment_from_pic that finds the root RelativeLayout and seventeen
 * views by id and fills the parent's fields with them. mapBindings walks the view tree and puts
 * each view listed in sViewsWithIds into the array slot recorded there, with the root at slot 0.
 * The private constructor then casts every slot to its field's type. With no variables or observed
 * fields, a rebind only clears the single dirty bit that invalidateAll sets.
 */
package com.lorriren.collect.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorriren.collect.R;

public class GykjFragmentFromPicBindingImpl extends GykjFragmentFromPicBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id is paired with its array slot. For example, iv_left is stored at 15, so the
        // constructor passes bindings[15] as ivLeft. Changing a number here without changing the
        // matching cast there would hand a field the wrong view or fail the cast.
        sViewsWithIds.put(R.id.rv_pics, 1);
        sViewsWithIds.put(R.id.fl_vp, 2);
        sViewsWithIds.put(R.id.viewPager, 3);
        sViewsWithIds.put(R.id.ll_bottom, 4);
        sViewsWithIds.put(R.id.ll_internet_bottom, 5);
        sViewsWithIds.put(R.id.tv_del_internet_pic, 6);
        sViewsWithIds.put(R.id.tv_inter_save, 7);
        sViewsWithIds.put(R.id.tv_back_internet_pic, 8);
        sViewsWithIds.put(R.id.ll_local_bottom, 9);
        sViewsWithIds.put(R.id.tv_del_pic, 10);
        sViewsWithIds.put(R.id.tv_location_pic, 11);
        sViewsWithIds.put(R.id.tv_save_pic, 12);
        sViewsWithIds.put(R.id.tv_back_pic, 13);
        sViewsWithIds.put(R.id.tv_pic_back, 14);
        sViewsWithIds.put(R.id.iv_left, 15);
        sViewsWithIds.put(R.id.iv_right, 16);
        sViewsWithIds.put(R.id.tv_tack_pic, 17);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public GykjFragmentFromPicBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 slots: the root plus the seventeen ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private GykjFragmentFromPicBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[2]
            , (com.ruffian.library.widget.RTextView) bindings[15]
            , (com.ruffian.library.widget.RTextView) bindings[16]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (com.ruffian.library.widget.RTextView) bindings[14]
            , (android.widget.TextView) bindings[12]
            , (com.ruffian.library.widget.RTextView) bindings[17]
            , (androidx.viewpager.widget.ViewPager) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be found from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-bits-set initial value with the one bit 0x1, then schedules a
                // rebind.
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
            // There are no bindings to apply, so clearing the flags under the lock is all a rebind
            // does; hasPendingBindings then reports false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
