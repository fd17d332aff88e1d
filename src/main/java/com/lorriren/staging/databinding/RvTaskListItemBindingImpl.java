/*
 * Fills one task-list row from a TaskInfoData item. The constructor maps the row's views into a
 * 14-slot array and hands most of them to the superclass. setItem and invalidateAll only set bits
 * in mDirtyFlags and request a rebind. executeBindings later reads and clears those bits under the
 * lock, derives display strings from the item and writes them into seven TextViews. Several setter
 * calls before a frame therefore collapse into one pass that uses the latest item.
 */
package com.lorriren.staging.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lorriren.staging.BR;
import com.lorriren.staging.R;

public class RvTaskListItemBindingImpl extends RvTaskListItemBinding {

    /**
     * No included layouts, so mapBindings gets null for includes.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Maps views that have an id but no binding expression to their fixed slot in the bindings
        // array. Slots 8 to 13 here must match the casts in the private constructor; for example
        // triangleView sits in slot 8.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.triangleView, 8);
        sViewsWithIds.put(R.id.ll_name, 9);
        sViewsWithIds.put(R.id.imageView, 10);
        sViewsWithIds.put(R.id.v_line, 11);
        sViewsWithIds.put(R.id.tv_ydc, 12);
        sViewsWithIds.put(R.id.tv_ytj, 13);
    }

    /**
     * Slots 1, 2, 4 and 7 hold views that have binding expressions but no id, so this class keeps
     * them in private fields instead of passing them to the superclass.
     */
    @NonNull
    private final android.widget.TextView levelNameView;
    @NonNull
    private final android.widget.TextView ywlyNameView;
    @NonNull
    private final android.widget.TextView createTimeView;
    @NonNull
    private final android.widget.TextView submitCountView;
    /**
     * Starts with every bit set, so hasPendingBindings reports true until the constructor's
     * invalidateAll replaces the value with 0x2.
     */
    private long mDirtyFlags = -1L;

    public RvTaskListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills an Object[14]: slots 0 to 7 are views with
        // expressions and slots 8 to 13 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private RvTaskListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0
                , (com.ruffian.library.widget.RTextView) bindings[5]
                , (android.widget.ImageView) bindings[10]
                , (com.ruffian.library.widget.RLinearLayout) bindings[9]
                , (com.ruffian.library.widget.RRelativeLayout) bindings[0]
                , (com.lorriren.common.widgets.view.TriangleView) bindings[8]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[13]
                , (com.ruffian.library.widget.RView) bindings[11]
        );
        // Clears the tags used to find the bound views while mapping, so none of them keeps that
        // tag afterwards.
        this.btAaa.setTag(null);
        this.levelNameView = (android.widget.TextView) bindings[1];
        this.levelNameView.setTag(null);
        this.ywlyNameView = (android.widget.TextView) bindings[2];
        this.ywlyNameView.setTag(null);
        this.createTimeView = (android.widget.TextView) bindings[4];
        this.createTimeView.setTag(null);
        this.submitCountView = (android.widget.TextView) bindings[7];
        this.submitCountView.setTag(null);
        this.rlParent.setTag(null);
        this.tvTaskName.setTag(null);
        this.tvYdcCount.setTag(null);
        // Stores this binding on the root view so it can be looked up from the root later.
        setRootTag(root);
        // Marks everything dirty at the end of construction, so the first frame binds even if
        // setItem is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 means invalidate all and bit 0x1 means item changed. executeBindings tests
            // both with mask 0x3, so either one triggers the full recompute.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit means a rebind is still waiting.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.item belongs to this layout; any other id returns false so the caller knows it
        // was not applied. A non-TaskInfoData value fails at the cast.
        if (BR.item == variableId) {
            setItem((com.lorriren.datalibrary.bean.task.TaskInfoData) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable com.lorriren.datalibrary.bean.task.TaskInfoData Item) {
        // mItem is written before the flag, and executeBindings reads mItem when it runs, so the
        // last of several quick setItem calls is the one shown.
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change can require a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copy-and-clear under the lock. A change that arrives while binding is under way sets
            // fresh bits and gets its own pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer itemCheckCount = null;
        java.lang.String itemLevelNmae = null;
        java.lang.Integer itemSubmitCount = null;
        java.lang.String integerToString = null;
        int itemAllCount = 0;
        java.lang.String itemYwlyName = null;
        java.lang.String valueOf = null;
        int safeUnboxItemSubmitCount = 0;
        java.lang.String itemCreateTimeSubstring = null;
        // Reads mItem once so every view in this pass uses the same item.
        com.lorriren.datalibrary.bean.task.TaskInfoData item = mItem;
        int safeUnboxItemCheckCount = 0;
        java.lang.String valueOf_1 = null;
        java.lang.String itemTaskname = null;
        java.lang.String itemCreateTime = null;
        java.lang.String submitCount_1 = null;

        // getSubmitCount and getCheckCount return Integers, and safeUnbox turns null into 0, so a
        // missing count shows "0" rather than "null".
        if ((dirtyFlags & 0x3L) != 0) {


            // With a null item the name, level and date texts stay null and every count becomes 0.
            // The row then shows empty names, "0" for both counts and "0个" on btAaa.
            if (item != null) {
                // read item.ywlyName
                itemYwlyName = item.getYwlyName();
                // read item.allCount
                itemAllCount = item.getAllCount();
                // read item.createTime
                itemCreateTime = item.getCreateTime();
                // read item.submitCount
                itemSubmitCount = item.getSubmitCount();
                // read item.taskname
                itemTaskname = item.getTaskname();
                // read item.levelNmae
                itemLevelNmae = item.getLevelNmae();
                // read item.checkCount
                itemCheckCount = item.getCheckCount();
            }

            // read String.valueOf(item.allCount)
            valueOf_1 = String.valueOf(itemAllCount);
            // read ViewDataBinding.safeUnbox(item.submitCount)
            safeUnboxItemSubmitCount = ViewDataBinding.safeUnbox(itemSubmitCount);
            // read ViewDataBinding.safeUnbox(item.checkCount)
            safeUnboxItemCheckCount = ViewDataBinding.safeUnbox(itemCheckCount);
            // The unit character is appended to allCount; for example allCount 5 gives "5个".
            submitCount_1 = valueOf_1 + "个";
            // read String.valueOf(ViewDataBinding.safeUnbox(item.submitCount))
            integerToString = String.valueOf(safeUnboxItemSubmitCount);
            // read String.valueOf(ViewDataBinding.safeUnbox(item.checkCount))
            valueOf = String.valueOf(safeUnboxItemCheckCount);
            // Keeps only the first ten characters of createTime. The value must be at least ten
            // characters long; a 19-character value keeps characters 0 to 9.
            if (itemCreateTime != null) {
                // read item.createTime.substring(0, 10)
                itemCreateTimeSubstring = itemCreateTime.substring(0, 10);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // btAaa shows the total with its unit, submitCountView the submitted count, and
            // tvYdcCount the checked count.
            TextViewBindingAdapter.setText(this.btAaa, submitCount_1);
            TextViewBindingAdapter.setText(this.levelNameView, itemLevelNmae);
            TextViewBindingAdapter.setText(this.ywlyNameView, itemYwlyName);
            TextViewBindingAdapter.setText(this.createTimeView, itemCreateTimeSubstring);
            TextViewBindingAdapter.setText(this.submitCountView, integerToString);
            TextViewBindingAdapter.setText(this.tvTaskName, itemTaskname);
            TextViewBindingAdapter.setText(this.tvYdcCount, valueOf);
        }
    }
}
