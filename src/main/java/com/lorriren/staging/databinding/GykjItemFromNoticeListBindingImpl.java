/*
 * Fills a notice-list item from a NoticeRecord held in mItem. orgname goes to tvNoticeTitle, the
 * first ten characters of createTime go to tvNoticeDate, and noticeName goes to tvNoticeName.
 * setItem raises bit 0x1 and invalidateAll sets bit 0x2 in mDirtyFlags. executeBindings clears the
 * flags under the lock and rewrites all three text views when either bit is set.
 */
package com.lorriren.staging.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorriren.staging.BR;
import com.lorriren.staging.R;

public class GykjItemFromNoticeListBindingImpl extends GykjItemFromNoticeListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the circle view is found by id, landing at slot 4; slots 0 to 3 hold the root and
        // the three text views written by executeBindings.
        sViewsWithIds.put(R.id.HollowCircleView, 4);
    }

    public GykjItemFromNoticeListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private GykjItemFromNoticeListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from the base constructor's parameter order: the title view is slot
        // 1, the date view slot 2 and the name view slot 3.
        super(bindingComponent, root, 0
            , (com.lorriren.common.widgets.view.HollowCircleView) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.mDirtyFlags = -1L;
        this.rlParent.setTag(null);
        this.tvNoticeDate.setTag(null);
        this.tvNoticeName.setTag(null);
        this.tvNoticeTitle.setTag(null);
        setRootTag(root);
        // Queues a first bind, so with no item set the three text views receive null text.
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
        // Any other variable id is ignored and reported as false.
        if (BR.item == variableId) {
            setItem((com.lorriren.datalibrary.bean.task.NoticeRecord) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.lorriren.datalibrary.bean.task.NoticeRecord Item) {
        this.mItem = Item;
        synchronized(this) {
            // Example: flags at 0 become 0x1, and 0x1 & 0x3 is nonzero, so the next
            // executeBindings rewrites all three views.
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
            // Flags are copied and reset together so that a setItem arriving mid-bind schedules
            // another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lorriren.datalibrary.bean.task.NoticeRecord item = mItem;
        java.lang.String ItemOrgname = null;
        java.lang.String ItemCreateTime10CreateTime = null;
        java.lang.String ItemCreateTime = null;
        java.lang.String ItemNoticeName = null;

        if ((dirtyFlags & 0x3L) != 0) {



                if (item != null) {
                    // read Item.orgname
                    ItemOrgname = item.getOrgname();
                    // read Item.createTime
                    ItemCreateTime = item.getCreateTime();
                    // read Item.noticeName
                    ItemNoticeName = item.getNoticeName();
                }


                // read Item.createTime.substring(0, 10)
                ItemCreateTime10CreateTime = (ItemCreateTime)!= null?ItemCreateTime.substring(0, 10):null;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNoticeDate, ItemCreateTime10CreateTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNoticeName, ItemNoticeName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNoticeTitle, ItemOrgname);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
