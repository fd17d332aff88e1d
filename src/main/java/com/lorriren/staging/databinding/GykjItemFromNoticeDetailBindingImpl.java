/*
 * Binds a notice-detail layout to a NoticeDetailViewModel in mTmvm. It shows the notice record's
 * name as plain text and its content parsed from HTML. setTmvm raises bit 0x1 of mDirtyFlags and
 * invalidateAll sets bit 0x2, and each then requests a rebind. executeBindings takes and clears
 * the flags under the lock and, if either bit was set, reads the record and writes both text
 * views. After construction, every access to mDirtyFlags happens inside synchronized(this).
 */
package com.lorriren.staging.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorriren.staging.BR;
import com.lorriren.staging.R;

public class GykjItemFromNoticeDetailBindingImpl extends GykjItemFromNoticeDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to slots of the array that mapBindings returns: tv_back goes to index 3
        // and v_line to index 4, and both are handed to the base constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_back, 3);
        sViewsWithIds.put(R.id.v_line, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout llContent;
    @NonNull
    private final android.widget.TextView tvNoticeName;
    @NonNull
    private final android.widget.TextView tvNoticeContent;

    public GykjItemFromNoticeDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the three views written by executeBindings sit at 0 to 2, followed by the
        // two id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private GykjItemFromNoticeDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (com.ruffian.library.widget.RView) bindings[4]
            );
        // All bits stay set until invalidateAll replaces them with 0x2, so hasPendingBindings is
        // true from construction until the first executeBindings.
        this.mDirtyFlags = -1L;
        this.llContent = (android.widget.LinearLayout) bindings[0];
        this.llContent.setTag(null);
        this.tvNoticeName = (android.widget.TextView) bindings[1];
        this.tvNoticeName.setTag(null);
        this.tvNoticeContent = (android.widget.TextView) bindings[2];
        this.tvNoticeContent.setTag(null);
        setRootTag(root);
        // Queues the first bind even if setTmvm is never called; a null view model gives both
        // views null text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, which can drop a pending 0x1; either bit alone makes
                // executeBindings rebuild both views, so the outcome is the same.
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
        // Any id other than tmvm is ignored and reported as false.
        if (BR.tmvm == variableId) {
            setTmvm((com.lorriren.staging.vm.NoticeDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTmvm(@Nullable com.lorriren.staging.vm.NoticeDetailViewModel Tmvm) {
        this.mTmvm = Tmvm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.tmvm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, because the base class was given a local field count
        // of 0, so field changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags in one locked step means a setTmvm during the rest of this
        // pass raises a new bit and gets its own pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String tmvmNoticeRecordNoticeName = null;
        android.text.Spanned tmvmNoticeRecordNoticeContentAndroidTextHtmlFromHtmlTmvmNoticeRecordNoticeContentAndroidTextHtmlFROMHTMLMODELEGACY = null;
        com.lorriren.staging.vm.NoticeDetailViewModel tmvm = mTmvm;
        com.lorriren.datalibrary.bean.task.NoticeRecord tmvmNoticeRecord = null;
        java.lang.String tmvmNoticeRecordNoticeContent = null;

        if ((dirtyFlags & 0x3L) != 0) {



                if (tmvm != null) {
                    // read Tmvm.noticeRecord
                    tmvmNoticeRecord = tmvm.getNoticeRecord();
                }


                if (tmvmNoticeRecord != null) {
                    // read Tmvm.noticeRecord.noticeName
                    tmvmNoticeRecordNoticeName = tmvmNoticeRecord.getNoticeName();
                    // read Tmvm.noticeRecord.noticeContent
                    tmvmNoticeRecordNoticeContent = tmvmNoticeRecord.getNoticeContent();
                }
                // read android.text.Html.fromHtml(Tmvm.noticeRecord.noticeContent, android.text.Html.FROM_HTML_MODE_LEGACY)
                if (tmvmNoticeRecordNoticeContent != null) {
                    // FROM_HTML_MODE_LEGACY turns the markup into styled text; null content skips
                    // fromHtml and leaves the view's text null.
                    tmvmNoticeRecordNoticeContentAndroidTextHtmlFromHtmlTmvmNoticeRecordNoticeContentAndroidTextHtmlFROMHTMLMODELEGACY = android.text.Html.fromHtml(tmvmNoticeRecordNoticeContent, android.text.Html.FROM_HTML_MODE_LEGACY);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNoticeName, tmvmNoticeRecordNoticeName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNoticeContent, tmvmNoticeRecordNoticeContentAndroidTextHtmlFromHtmlTmvmNoticeRecordNoticeContentAndroidTextHtmlFROMHTMLMODELEGACY);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): tmvm
        flag 1 (0x2L): null
    flag mapping end*/
}
