/*
 * Binds a ShapeListMessageViewModel to the shape-list screen. It reads the view model's two
 * IntLiveData counts with their label strings, and its DataQueryParam, and writes them into the
 * count tabs, the search box, the two region text views and the filter label. Pending work is kept
 * as bits in mDirtyFlags: setSlmvm, invalidateAll and the two LiveData callbacks set bits and
 * request a rebind, and executeBindings later takes the bits under the lock and updates only the
 * views those bits cover. Three inverse listeners, attached on the full-invalidation pass, copy
 * edited text from etSearch, tvXc and tvXs back into the view model's DataQueryParam. All reads go
 * through a local copy of mSlmvm with null checks, so a null view model or query object is skipped
 * rather than dereferenced.
 */
package com.lorriren.collect.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorriren.collect.BR;
import com.lorriren.collect.R;

/**
 * Concrete binding for the layout. The view fields and mSlmvm are inherited, and this class
 * supplies the slot mapping, the change tracking and the update logic.
 */
public class ActivityShapeListMessageV2BindingImpl extends ActivityShapeListMessageV2Binding  {

    /**
     * Null, so mapBindings is given no included layouts to create nested bindings for.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array handed to the constructor. These views
     * (slots 9 to 88) have ids but no bound expressions. Slots 0 to 8 hold the root and the nine
     * views whose tags the constructor clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers must stay unique, stay below the 89 passed to mapBindings, and match the
        // index the constructor casts for that view. For example, R.id.rc_shape goes to slot 42,
        // which the constructor casts to RecyclerView.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_bottom, 9);
        sViewsWithIds.put(R.id.ll_commit, 10);
        sViewsWithIds.put(R.id.rl_add_shape, 11);
        sViewsWithIds.put(R.id.rl_commite_shape, 12);
        sViewsWithIds.put(R.id.ll_bottom_plcz, 13);
        sViewsWithIds.put(R.id.tv_delete_yd, 14);
        sViewsWithIds.put(R.id.tv_wrj, 15);
        sViewsWithIds.put(R.id.ll_head, 16);
        sViewsWithIds.put(R.id.rl_title, 17);
        sViewsWithIds.put(R.id.ll_back, 18);
        sViewsWithIds.put(R.id.tv_title, 19);
        sViewsWithIds.put(R.id.tv_right, 20);
        sViewsWithIds.put(R.id.rl_serach, 21);
        sViewsWithIds.put(R.id.ll_bt, 22);
        sViewsWithIds.put(R.id.tv_sarech, 23);
        sViewsWithIds.put(R.id.tv_cancle, 24);
        sViewsWithIds.put(R.id.iv_search_pic, 25);
        sViewsWithIds.put(R.id.iv_clear, 26);
        sViewsWithIds.put(R.id.ll_ydzl, 27);
        sViewsWithIds.put(R.id.rl_plcz, 28);
        sViewsWithIds.put(R.id.tv_plcz_back, 29);
        sViewsWithIds.put(R.id.ll_list, 30);
        sViewsWithIds.put(R.id.rl_plcj_warnning, 31);
        sViewsWithIds.put(R.id.tv_plcj_warnning, 32);
        sViewsWithIds.put(R.id.tv_select_count, 33);
        sViewsWithIds.put(R.id.rl_area_search, 34);
        sViewsWithIds.put(R.id.tv_bt_sarech, 35);
        sViewsWithIds.put(R.id.ll_country, 36);
        sViewsWithIds.put(R.id.tv_1, 37);
        sViewsWithIds.put(R.id.ll_town, 38);
        sViewsWithIds.put(R.id.rg_shape_type, 39);
        sViewsWithIds.put(R.id.tv_more, 40);
        sViewsWithIds.put(R.id.swiperelayout, 41);
        sViewsWithIds.put(R.id.rc_shape, 42);
        sViewsWithIds.put(R.id.iv_anwser, 43);
        sViewsWithIds.put(R.id.fl_map, 44);
        sViewsWithIds.put(R.id.drawer_nav_view, 45);
        sViewsWithIds.put(R.id.tv_dczt, 46);
        sViewsWithIds.put(R.id.ll_dczt, 47);
        sViewsWithIds.put(R.id.rb_wdc, 48);
        sViewsWithIds.put(R.id.rb_ydc, 49);
        sViewsWithIds.put(R.id.rb_bcdc, 50);
        sViewsWithIds.put(R.id.tv_tjzt, 51);
        sViewsWithIds.put(R.id.ll_tjzt, 52);
        sViewsWithIds.put(R.id.rb_wtj, 53);
        sViewsWithIds.put(R.id.rb_brtj, 54);
        sViewsWithIds.put(R.id.ll_tjzt_v2, 55);
        sViewsWithIds.put(R.id.rb_trtj, 56);
        sViewsWithIds.put(R.id.tv_dh, 57);
        sViewsWithIds.put(R.id.tv_dwlx, 58);
        sViewsWithIds.put(R.id.view_line1, 59);
        sViewsWithIds.put(R.id.ll_1, 60);
        sViewsWithIds.put(R.id.rb_ynxzdk, 61);
        sViewsWithIds.put(R.id.rb_jdhfhbh, 62);
        sViewsWithIds.put(R.id.ll_2, 63);
        sViewsWithIds.put(R.id.rb_zdjsxmbhdi, 64);
        sViewsWithIds.put(R.id.rb_ckgd, 65);
        sViewsWithIds.put(R.id.tv_dr, 66);
        sViewsWithIds.put(R.id.view_line2, 67);
        sViewsWithIds.put(R.id.ll_3, 68);
        sViewsWithIds.put(R.id.rb_dr_jsyd, 69);
        sViewsWithIds.put(R.id.rb_dr_gbzntjs, 70);
        sViewsWithIds.put(R.id.ll_4, 71);
        sViewsWithIds.put(R.id.rb_dr_tdzhzz, 72);
        sViewsWithIds.put(R.id.rb_dr_jtjjzz, 73);
        sViewsWithIds.put(R.id.ll_5, 74);
        sViewsWithIds.put(R.id.rb_dr_ndhxpg, 75);
        sViewsWithIds.put(R.id.rb_dr_xzyjjb, 76);
        sViewsWithIds.put(R.id.tv_dc, 77);
        sViewsWithIds.put(R.id.view_line3, 78);
        sViewsWithIds.put(R.id.ll_6, 79);
        sViewsWithIds.put(R.id.rb_dc_jsyd, 80);
        sViewsWithIds.put(R.id.rb_dc_gbzntjs, 81);
        sViewsWithIds.put(R.id.ll_7, 82);
        sViewsWithIds.put(R.id.rb_dc_tdzhzz, 83);
        sViewsWithIds.put(R.id.rb_dc_jtjjzz, 84);
        sViewsWithIds.put(R.id.ll_8, 85);
        sViewsWithIds.put(R.id.rb_dc_ndhxpg, 86);
        sViewsWithIds.put(R.id.btn_resetting, 87);
        sViewsWithIds.put(R.id.btn_confirm, 88);
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener etSearchandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Inverse path for the search box: it reads the EditText's current text and stores it as
        // the query's vagueFilter. It works on a local copy of mSlmvm so a concurrent setSlmvm
        // cannot swap the model mid-call, and it drops the text when the view model or its
        // DataQueryParam is null.
        @Override
        public void onChange() {
            // Inverse of slmvm.dataQueryParam.vagueFilter
            //         is slmvm.getDataQueryParam().setVagueFilter((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etSearch);
            // localize variables for thread safety
            // slmvm
            com.lorriren.collect.vm.ShapeListMessageViewModel slmvm = mSlmvm;
            // slmvm != null
            boolean slmvmJavaLangObjectNull = false;
            // slmvm.getDataQueryParam()
            com.lorriren.datalibrary.dto.DataQueryParam slmvmDataQueryParam = null;
            // slmvm.dataQueryParam != null
            boolean slmvmDataQueryParamJavaLangObjectNull = false;



            // Both checks must pass before anything is written; otherwise the edit is simply not
            // stored anywhere.
            slmvmJavaLangObjectNull = (slmvm) != (null);
            if (slmvmJavaLangObjectNull) {


                slmvmDataQueryParam = slmvm.getDataQueryParam();

                slmvmDataQueryParamJavaLangObjectNull = (slmvmDataQueryParam) != (null);
                if (slmvmDataQueryParamJavaLangObjectNull) {




                    slmvmDataQueryParam.setVagueFilter(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same shape as the search listener, but for tvXc, writing into xzmc. dataQueryParam is only
     * an alias of slmvm.getDataQueryParam(), so both names point at the same object.
     */
    private androidx.databinding.InverseBindingListener tvXcandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of dataQueryParam.xzmc
            //         is dataQueryParam.setXzmc((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tvXc);
            // localize variables for thread safety
            // slmvm
            com.lorriren.collect.vm.ShapeListMessageViewModel slmvm = mSlmvm;
            // slmvm != null
            boolean slmvmJavaLangObjectNull = false;
            // slmvm.getDataQueryParam()
            com.lorriren.datalibrary.dto.DataQueryParam slmvmDataQueryParam = null;
            // dataQueryParam
            com.lorriren.datalibrary.dto.DataQueryParam dataQueryParam = null;
            // dataQueryParam != null
            boolean dataQueryParamJavaLangObjectNull = false;



            slmvmJavaLangObjectNull = (slmvm) != (null);
            if (slmvmJavaLangObjectNull) {


                slmvmDataQueryParam = slmvm.getDataQueryParam();

                dataQueryParam = slmvmDataQueryParam;
                dataQueryParamJavaLangObjectNull = (dataQueryParam) != (null);
                if (dataQueryParamJavaLangObjectNull) {




                    dataQueryParam.setXzmc(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Mirror for tvXs, writing into xzqmc. xzqmc belongs to tvXs and xzmc to tvXc, matching the
     * forward binding in executeBindings, so changing only one side would cross the two fields.
     */
    private androidx.databinding.InverseBindingListener tvXsandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of dataQueryParam.xzqmc
            //         is dataQueryParam.setXzqmc((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tvXs);
            // localize variables for thread safety
            // slmvm
            com.lorriren.collect.vm.ShapeListMessageViewModel slmvm = mSlmvm;
            // slmvm != null
            boolean slmvmJavaLangObjectNull = false;
            // slmvm.getDataQueryParam()
            com.lorriren.datalibrary.dto.DataQueryParam slmvmDataQueryParam = null;
            // dataQueryParam
            com.lorriren.datalibrary.dto.DataQueryParam dataQueryParam = null;
            // dataQueryParam != null
            boolean dataQueryParamJavaLangObjectNull = false;



            slmvmJavaLangObjectNull = (slmvm) != (null);
            if (slmvmJavaLangObjectNull) {


                slmvmDataQueryParam = slmvm.getDataQueryParam();

                dataQueryParam = slmvmDataQueryParam;
                dataQueryParamJavaLangObjectNull = (dataQueryParam) != (null);
                if (dataQueryParamJavaLangObjectNull) {




                    dataQueryParam.setXzqmc(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    // Bit flags of the bindings that still have to be executed
    private long mDirtyFlags = -1L;

    /**
     * Public entry point. mapBindings walks the root and fills an 89-slot array (indices 0 to 88),
     * using sViewsWithIds for the id-only views. The count must be one more than the highest slot
     * used.
     */
    public ActivityShapeListMessageV2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 89, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the filled slots and passes them, each cast to its view type, to the base
     * constructor in the order of its parameters. The 2 is the number of observed local fields,
     * matching LiveData slot 0 (allCount) and slot 1 (myCount) used by updateLiveDataRegistration
     * and onFieldChange.
     */
    private ActivityShapeListMessageV2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (com.ruffian.library.widget.RCheckBox) bindings[88]
            , (com.ruffian.library.widget.RCheckBox) bindings[87]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[45]
            , (android.widget.EditText) bindings[1]
            , (android.widget.FrameLayout) bindings[44]
            , (android.widget.ImageView) bindings[43]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.LinearLayout) bindings[60]
            , (android.widget.LinearLayout) bindings[63]
            , (android.widget.LinearLayout) bindings[68]
            , (android.widget.LinearLayout) bindings[71]
            , (android.widget.LinearLayout) bindings[74]
            , (android.widget.LinearLayout) bindings[79]
            , (android.widget.LinearLayout) bindings[82]
            , (android.widget.LinearLayout) bindings[85]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[36]
            , (android.widget.LinearLayout) bindings[47]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[52]
            , (android.widget.LinearLayout) bindings[55]
            , (android.widget.LinearLayout) bindings[38]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.RadioButton) bindings[6]
            , (com.ruffian.library.widget.RCheckBox) bindings[50]
            , (com.ruffian.library.widget.RCheckBox) bindings[54]
            , (com.ruffian.library.widget.RCheckBox) bindings[65]
            , (com.ruffian.library.widget.RCheckBox) bindings[81]
            , (com.ruffian.library.widget.RCheckBox) bindings[80]
            , (com.ruffian.library.widget.RCheckBox) bindings[84]
            , (com.ruffian.library.widget.RCheckBox) bindings[86]
            , (com.ruffian.library.widget.RCheckBox) bindings[83]
            , (com.ruffian.library.widget.RCheckBox) bindings[70]
            , (com.ruffian.library.widget.RCheckBox) bindings[69]
            , (com.ruffian.library.widget.RCheckBox) bindings[73]
            , (com.ruffian.library.widget.RCheckBox) bindings[75]
            , (com.ruffian.library.widget.RCheckBox) bindings[72]
            , (com.ruffian.library.widget.RCheckBox) bindings[76]
            , (com.ruffian.library.widget.RCheckBox) bindings[62]
            , (android.widget.RadioButton) bindings[7]
            , (com.ruffian.library.widget.RCheckBox) bindings[56]
            , (com.ruffian.library.widget.RCheckBox) bindings[48]
            , (com.ruffian.library.widget.RCheckBox) bindings[53]
            , (com.ruffian.library.widget.RCheckBox) bindings[49]
            , (com.ruffian.library.widget.RCheckBox) bindings[61]
            , (com.ruffian.library.widget.RCheckBox) bindings[64]
            , (androidx.recyclerview.widget.RecyclerView) bindings[42]
            , (android.widget.RadioGroup) bindings[39]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[34]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[31]
            , (android.widget.RelativeLayout) bindings[28]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.RelativeLayout) bindings[17]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[41]
            , (android.widget.TextView) bindings[37]
            , (com.ruffian.library.widget.RTextView) bindings[2]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[24]
            , (com.ruffian.library.widget.RTextView) bindings[77]
            , (com.ruffian.library.widget.RTextView) bindings[46]
            , (android.widget.TextView) bindings[14]
            , (com.ruffian.library.widget.RCheckBox) bindings[57]
            , (com.ruffian.library.widget.RTextView) bindings[66]
            , (com.ruffian.library.widget.RTextView) bindings[58]
            , (android.widget.TextView) bindings[8]
            , (com.ruffian.library.widget.RTextView) bindings[3]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[29]
            , (com.ruffian.library.widget.RTextView) bindings[20]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[19]
            , (com.ruffian.library.widget.RTextView) bindings[51]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[67]
            , (android.widget.TextView) bindings[78]
            );
        // Clears the tags on the nine bound views (slots 0 to 8) once mapBindings has used them,
        // then tags the root so the binding can be found from its root view.
        this.drawerLayout.setTag(null);
        this.etSearch.setTag(null);
        this.rbAll.setTag(null);
        this.rbMy.setTag(null);
        this.tvAll.setTag(null);
        this.tvFilter.setTag(null);
        this.tvMine.setTag(null);
        this.tvXc.setTag(null);
        this.tvXs.setTag(null);
        setRootTag(root);
        // Sets the full-invalidation bit so the first executeBindings fills every view and
        // attaches the text watchers.
        invalidateAll();
    }

    /**
     * Replaces all pending bits with 0x8 instead of OR-ing. 0x8 is inside every mask
     * executeBindings tests (0xf, 0xd, 0xe, 0xc and 0x8 itself), so dropping the other bits loses
     * no update. During construction this also overwrites the field's starting value of -1L.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports true while any dirty bit waits for executeBindings. Because the constructor
        // leaves 0x8 set, a fresh binding reports pending work until its first pass.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic setter keyed by variable id. Only BR.slmvm is accepted and routed to setSlmvm; any
     * other id returns false and changes nothing. A non-null value of the wrong type throws
     * ClassCastException at the cast, while null passes through.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.slmvm == variableId) {
            setSlmvm((com.lorriren.collect.vm.ShapeListMessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the model, marks bit 0x4, notifies observers of the slmvm property and requests a
     * rebind. Since 0x4 is in masks 0xd, 0xe and 0xc, a new model refreshes counts, labels and
     * query fields, but not the text watchers. With null, the next pass drops both LiveData
     * registrations and sets the query-driven texts to null.
     */
    @Override
    public void setSlmvm(@Nullable com.lorriren.collect.vm.ShapeListMessageViewModel Slmvm) {
        this.mSlmvm = Slmvm;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.slmvm);
        super.requestRebind();
    }

    /**
     * Routes a change from an observed LiveData to its handler by the slot index given to
     * updateLiveDataRegistration: 0 is allCount, 1 is myCount. Any other slot reports no change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSlmvmAllCount((com.lorrara.ktmvvm.livedata.IntLiveData) object, fieldId);
            case 1 :
                return onChangeSlmvmMyCount((com.lorrara.ktmvvm.livedata.IntLiveData) object, fieldId);
        }
        return false;
    }
    /**
     * Marks bit 0x1 only for a whole-object notification (BR._all). That bit appears only in mask
     * 0xd, so a new allCount value rewrites rbAll and tvAll and nothing else. Returning false for
     * other field ids tells the caller no rebind is needed.
     */
    private boolean onChangeSlmvmAllCount(com.lorrara.ktmvvm.livedata.IntLiveData SlmvmAllCount, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same as the allCount handler but with bit 0x2, which appears only in mask 0xe, so only rbMy
     * and tvMine are rewritten.
     */
    private boolean onChangeSlmvmMyCount(com.lorrara.ktmvvm.livedata.IntLiveData SlmvmMyCount, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs the pending updates. Each mask joins the source bit it depends on with 0x4 (new model)
     * and 0x8 (full invalidation). For example, after only a myCount change dirtyFlags is 0x2: it
     * passes 0xf and 0xe but fails 0xd, 0xc and 0x8, so only the two "mine" views are written.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the flags in one locked step. A change that lands while the views are
        // being updated sets fresh bits for the next pass instead of being wiped out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // slmvm
        com.lorriren.collect.vm.ShapeListMessageViewModel slmvm = mSlmvm;
        // dataQueryParam.xzqmc
        java.lang.String dataQueryParamXzqmc = null;
        // dataQueryParam
        com.lorriren.datalibrary.dto.DataQueryParam dataQueryParam = null;
        // dataQueryParam != null
        boolean dataQueryParamJavaLangObjectNull = false;
        // slmvm.allCount
        com.lorrara.ktmvvm.livedata.IntLiveData slmvmAllCount = null;
        // slmvm.allCount.value
        java.lang.Integer slmvmAllCountValue = null;
        // slmvm.allCount.value.toString()
        java.lang.String slmvmAllCountValueToString = null;
        // slmvm.myCount
        com.lorrara.ktmvvm.livedata.IntLiveData slmvmMyCount = null;
        // slmvm.myCount.value
        java.lang.Integer slmvmMyCountValue = null;
        // dataQueryParam.xzmc
        java.lang.String dataQueryParamXzmc = null;
        // dataQueryParam.hasFilter()
        boolean dataQueryParamHasFilter = false;
        // slmvm.myCount.value.toString()
        java.lang.String slmvmMyCountValueToString = null;
        // dataQueryParam.hasFilter() ? @color/subscribe_item_selected_stroke : @color/themeTextColorNormal
        int dataQueryParamHasFilterTvFilterAndroidColorThemeMainColorTvFilterAndroidColorThemeTextColorNormal = 0;
        // slmvm.str1
        java.lang.String slmvmAll = null;
        // slmvm.str2
        java.lang.String slmvmMine = null;
        // slmvm.dataQueryParam
        com.lorriren.datalibrary.dto.DataQueryParam slmvmDataQueryParam = null;
        // dataQueryParam.vagueFilter
        java.lang.String dataQueryParamVagueFilter = null;
        // dataQueryParam.hasFilter() ? @string/staging_has_filter : @string/staging_filter
        java.lang.String dataQueryParamHasFilterTvFilterAndroidStringStaging_has_filterTvFilterAndroidStringStaging_filter = null;
        // slmvm.str1 + slmvm.allCount.value.toString() + ')'
        java.lang.String slmvmAllSlmvmAllCountValueToString = null;
        // slmvm.str2 + slmvm.myCount.value.toString() + ')'
        java.lang.String slmvmMineSlmvmMyCountValueToString = null;

        // Skips all reading when no bit is set; 0xf is the union of the four source bits.
        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xdL) != 0) {

                // With a null model both reads are skipped and slmvmAllCount stays null.
                if (slmvm != null) {
                    // read slmvm.allCount
                    slmvmAllCount = slmvm.getAllCount();
                    // read slmvm.str1
                    slmvmAll = slmvm.getStr1();
                }
                // Registers allCount as observed slot 0 so its changes reach
                // onChangeSlmvmAllCount. It runs even when the value is null, and passing null
                // drops the registration held for an earlier model.
                updateLiveDataRegistration(0, slmvmAllCount);

                if (slmvmAllCount != null) {
                    // read slmvm.allCount.value
                    slmvmAllCountValue = slmvmAllCount.getValue();
                }


                // A null count leaves its text part null.
                if (slmvmAllCountValue != null) {
                    // read slmvm.allCount.value.toString()
                    slmvmAllCountValueToString = slmvmAllCountValue.toString();
                }

                // Builds the tab label as str1, then the count, then ')'. For example, str1 "All("
                // with value 12 gives "All(12)". Java string concatenation writes any null part as
                // the text null.
                slmvmAllSlmvmAllCountValueToString = ((slmvmAll) + (slmvmAllCountValueToString)) + (')');
            }
            // Same chain for the "mine" tab using str2 and myCount. It runs only for bits in 0xe.
            if ((dirtyFlags & 0xeL) != 0) {

                if (slmvm != null) {
                    // read slmvm.str2
                    slmvmMine = slmvm.getStr2();
                    // read slmvm.myCount
                    slmvmMyCount = slmvm.getMyCount();
                }
                // Observed slot 1, so changes reach onChangeSlmvmMyCount; a null value drops the
                // earlier registration.
                updateLiveDataRegistration(1, slmvmMyCount);

                if (slmvmMyCount != null) {
                    // read slmvm.myCount.value
                    slmvmMyCountValue = slmvmMyCount.getValue();
                }


                if (slmvmMyCountValue != null) {
                    // read slmvm.myCount.value.toString()
                    slmvmMyCountValueToString = slmvmMyCountValue.toString();
                }

                // For example, str2 "Mine(" with value 3 gives "Mine(3)".
                slmvmMineSlmvmMyCountValueToString = ((slmvmMine) + (slmvmMyCountValueToString)) + (')');
            }
            // Query fields depend only on a new model (0x4) or full invalidation (0x8).
            // DataQueryParam itself is not observed here, so changes inside it reach these views
            // only when one of those bits is set.
            if ((dirtyFlags & 0xcL) != 0) {


                if (slmvm != null) {
                    // read slmvm.dataQueryParam
                    slmvmDataQueryParam = slmvm.getDataQueryParam();
                }

                dataQueryParam = slmvmDataQueryParam;
                dataQueryParamJavaLangObjectNull = (dataQueryParam) != (null);
                // With a null query, all four values keep their defaults: null texts and hasFilter
                // false.
                if (dataQueryParamJavaLangObjectNull) {


                    // read dataQueryParam.xzqmc
                    dataQueryParamXzqmc = dataQueryParam.getXzqmc();
                    // read dataQueryParam.hasFilter()
                    dataQueryParamHasFilter = dataQueryParam.hasFilter();
                    // read dataQueryParam.xzmc
                    dataQueryParamXzmc = dataQueryParam.getXzmc();
                    // read dataQueryParam.vagueFilter
                    dataQueryParamVagueFilter = dataQueryParam.getVagueFilter();
                }
            // The filter label follows hasFilter. True gives staging_has_filter in
            // subscribe_item_selected_stroke; false, which is also the result for a null query,
            // gives staging_filter in themeTextColorNormal.
            if((dirtyFlags & 0xcL) != 0) {
                if(dataQueryParamHasFilter) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }


                // read dataQueryParam.hasFilter() ? @color/subscribe_item_selected_stroke : @color/themeTextColorNormal
                dataQueryParamHasFilterTvFilterAndroidColorThemeMainColorTvFilterAndroidColorThemeTextColorNormal = dataQueryParamHasFilter ? getColorFromResource(tvFilter, com.lorriren.common.R.color.subscribe_item_selected_stroke) : getColorFromResource(tvFilter, com.lorriren.common.R.color.themeTextColorNormal);
                // read dataQueryParam.hasFilter() ? @string/staging_has_filter : @string/staging_filter
                dataQueryParamHasFilterTvFilterAndroidStringStaging_has_filterTvFilterAndroidStringStaging_filter = dataQueryParamHasFilter ? tvFilter.getResources().getString(R.string.staging_has_filter) : tvFilter.getResources().getString(R.string.staging_filter);
            }
        }
        // Writes the query to the views: vagueFilter to etSearch, xzmc to tvXc, xzqmc to tvXs,
        // plus the tvFilter label and color. The text adapter skips a view whose text already
        // matches, so a value that just came back through an inverse listener is not rewritten.
        if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etSearch, dataQueryParamVagueFilter);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFilter, dataQueryParamHasFilterTvFilterAndroidStringStaging_has_filterTvFilterAndroidStringStaging_filter);
            this.tvFilter.setTextColor(dataQueryParamHasFilterTvFilterAndroidColorThemeMainColorTvFilterAndroidColorThemeTextColorNormal);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvXc, dataQueryParamXzmc);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvXs, dataQueryParamXzqmc);
        }
        // Attaches the three inverse listeners only on full invalidation (bit 0x8), as set by the
        // constructor or invalidateAll. setSlmvm does not reattach them, but the listeners read
        // mSlmvm each time they fire, so they follow a new model anyway.
        if ((dirtyFlags & 0x8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etSearch, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etSearchandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tvXc, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tvXcandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tvXs, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tvXsandroidTextAttrChanged);
        }
        // Both the radio button and the text view get the same "all" label string.
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rbAll, slmvmAllSlmvmAllCountValueToString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAll, slmvmAllSlmvmAllCountValueToString);
        }
        // Both the radio button and the text view get the same "mine" label string.
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rbMy, slmvmMineSlmvmMyCountValueToString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMine, slmvmMineSlmvmMyCountValueToString);
        }
    }
}
