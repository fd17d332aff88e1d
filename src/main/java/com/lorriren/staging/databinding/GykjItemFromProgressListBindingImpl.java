/*
 * Binds a progress-list item to a ProgressBean in mItem. xzqmc fills tvRegionName, count2 sets the
 * ProgressBar's progress, and the progress string fills tvProgress. setItem raises bit 0x1 and
 * invalidateAll sets bit 0x2 of mDirtyFlags, and each requests a rebind. executeBindings takes and
 * clears the flags under the lock, then writes all three views if either bit was set.
 */
package com.lorriren.staging.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorriren.staging.BR;

public class GykjItemFromProgressListBindingImpl extends GykjItemFromProgressListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No views are located by id; all four slots that mapBindings fills come from binding
        // tags.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout llContent;
    @NonNull
    private final android.widget.TextView tvRegionName;

    public GykjItemFromProgressListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    /**
     * Slot 0 is the root layout, 1 the region name view, 2 the progress text and 3 the bar; the
     * base class receives slots 3 and 2.
     */
    private GykjItemFromProgressListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mDirtyFlags = -1L;
        this.llContent = (android.widget.LinearLayout) bindings[0];
        this.llContent.setTag(null);
        this.tvRegionName = (android.widget.TextView) bindings[1];
        this.tvRegionName.setTag(null);
        this.progressBar.setTag(null);
        this.tvProgress.setTag(null);
        setRootTag(root);
        // The first bind is queued even without an item, so the views start with null text and a
        // progress of 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (BR.item == variableId) {
            setItem((com.lorriren.datalibrary.bean.ProgressBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.lorriren.datalibrary.bean.ProgressBean Item) {
        this.mItem = Item;
        synchronized(this) {
            // Marks the item bit; 0x1 & 0x3 is nonzero, so the next executeBindings writes all
            // three views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lorriren.datalibrary.bean.ProgressBean item = mItem;
        java.lang.String ItemProgress = null;
        java.lang.Integer ItemCount2 = null;
        int ItemCount2UnboxItemCount2 = 0;
        java.lang.String ItemXzqmc = null;

        if ((dirtyFlags & 0x3L) != 0) {



                if (item != null) {
                    // read Item.progress
                    ItemProgress = item.getProgress();
                    // read Item.count2
                    ItemCount2 = item.getCount2();
                    // read Item.xzqmc
                    ItemXzqmc = item.getXzqmc();
                }


                // read ItemCount2.unbox()
                ItemCount2UnboxItemCount2 = androidx.databinding.ViewDataBinding.safeUnbox(ItemCount2);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRegionName, ItemXzqmc);
            // The bar's value comes from count2, not from the progress string shown beside it, and
            // ProgressBar limits it to the bar's own range.
            this.progressBar.setProgress(ItemCount2UnboxItemCount2);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvProgress, ItemProgress);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
