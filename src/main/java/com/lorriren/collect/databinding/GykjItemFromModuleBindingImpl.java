/*
 * Concrete binding for the module item layout that writes the bound FormModuleDetailVo into one
 * RCheckBox. Its checked state comes from ifs.isChecked() and its text from
 * ifs.getFormModule().getName(). setIfs stores the value, marks dirty bit 0x1 and requests a
 * rebind, while invalidateAll marks bit 0x2 instead. executeBindings takes and clears the flags
 * under the lock and rereads ifs whenever either bit is set.
 */
package com.lorriren.collect.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lorriren.collect.BR;

public class GykjItemFromModuleBindingImpl extends GykjItemFromModuleBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No id map: both views are reached by mapBindings without ids, and the constructor clears
        // their tags afterward.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public GykjItemFromModuleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots: the root LinearLayout at 0 and tvItem at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private GykjItemFromModuleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.ruffian.library.widget.RCheckBox) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvItem.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the whole-layout flag. executeBindings tests the mask 0x3, so this
                // bit rebinds ifs just as bit 0x1 from setIfs would.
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
        // Only BR.ifs is accepted; any other id leaves state untouched and returns false.
        if (BR.ifs == variableId) {
            setIfs((com.lorriren.datalibrary.vo.collcet.FormModuleDetailVo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setIfs(@Nullable com.lorriren.datalibrary.vo.collcet.FormModuleDetailVo Ifs) {
        // The field is written before the flag so the rebind that follows reads the new value.
        this.mIfs = Ifs;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.ifs);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        boolean ifsChecked = false;
        com.lorriren.datalibrary.vo.collcet.FormModuleDetailVo ifs = this.mIfs;
        java.lang.String ifsFormModuleName = null;
        com.lorriren.datalibrary.bean.collcet.FormModule ifsFormModule = null;

        synchronized(this) {
            // Copying and zeroing the flags under the lock means a setIfs arriving mid-bind sets a
            // fresh bit and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {



                // A null ifs leaves checked false and the name null, so setIfs(null) unchecks the
                // box and gives it null text.
                if (ifs != null) {
                    // read ifs.formModule
                    ifsFormModule = ifs.getFormModule();
                    // read ifs.checked
                    ifsChecked = ifs.isChecked();
                }


                // If ifs exists but its formModule is null, checked still follows ifs while the
                // text stays null.
                if (ifsFormModule != null) {
                    // read ifs.formModule.name
                    ifsFormModuleName = ifsFormModule.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.tvItem, ifsChecked);
            TextViewBindingAdapter.setText(this.tvItem, ifsFormModuleName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ifs
        flag 1 (0x2L): null
    flag mapping end*/
}
