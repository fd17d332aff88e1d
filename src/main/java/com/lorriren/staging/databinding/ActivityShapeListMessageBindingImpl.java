/*
 * Binds the shape list screen's views to a ShapeListMessageViewModel. Two IntLiveData counts
 * become the texts of two pairs of views, and the query param's ydbh and xzqmc fill the search and
 * area fields. The param's hasFilter picks the filter label and its color. Each trigger sets a bit
 * in mDirtyFlags (0x1 allCount, 0x2 myCount, 0x4 slmvm replaced, 0x8 full invalidation) and
 * requests a rebind, and executeBindings later takes those bits and refreshes only the views whose
 * inputs changed. Text typed into etSearch and tvXs flows the other way, through two
 * InverseBindingListeners that write into the same query param.
 */
package com.lorriren.staging.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lorrara.ktmvvm.livedata.IntLiveData;
import com.lorriren.datalibrary.dto.RwzxGdzlDataQueryParam;
import com.lorriren.staging.BR;
import com.lorriren.staging.R;
import com.lorriren.staging.vm.ShapeListMessageViewModel;

/**
 * Local field slot 0 holds the allCount LiveData registration and slot 1 holds myCount; the
 * bindings array holds 57 views.
 */
public class ActivityShapeListMessageBindingImpl extends ActivityShapeListMessageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each id-only view to its slot in the 57-entry bindings array (slots 8 to 56). Slots
        // 0 to 7 are the views that carry binding expressions, and they are found by their binding
        // tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_bottom, 8);
        sViewsWithIds.put(R.id.ll_commit, 9);
        sViewsWithIds.put(R.id.rl_add_shape, 10);
        sViewsWithIds.put(R.id.rl_commite_shape, 11);
        sViewsWithIds.put(R.id.ll_bottom_plcz, 12);
        sViewsWithIds.put(R.id.tv_delete_yd, 13);
        sViewsWithIds.put(R.id.tv_wrj, 14);
        sViewsWithIds.put(R.id.ll_head, 15);
        sViewsWithIds.put(R.id.rl_title, 16);
        sViewsWithIds.put(R.id.ll_back, 17);
        sViewsWithIds.put(R.id.tv_title, 18);
        sViewsWithIds.put(R.id.tv_right, 19);
        sViewsWithIds.put(R.id.rl_serach, 20);
        sViewsWithIds.put(R.id.ll_bt, 21);
        sViewsWithIds.put(R.id.tv_sarech, 22);
        sViewsWithIds.put(R.id.tv_cancle, 23);
        sViewsWithIds.put(R.id.iv_search_pic, 24);
        sViewsWithIds.put(R.id.iv_clear, 25);
        sViewsWithIds.put(R.id.ll_ydzl, 26);
        sViewsWithIds.put(R.id.rl_plcz, 27);
        sViewsWithIds.put(R.id.tv_plcz_back, 28);
        sViewsWithIds.put(R.id.ll_list, 29);
        sViewsWithIds.put(R.id.rl_plcj_warnning, 30);
        sViewsWithIds.put(R.id.tv_plcj_warnning, 31);
        sViewsWithIds.put(R.id.tv_select_count, 32);
        sViewsWithIds.put(R.id.rl_area_search, 33);
        sViewsWithIds.put(R.id.tv_1, 34);
        sViewsWithIds.put(R.id.tv_bt_sarech, 35);
        sViewsWithIds.put(R.id.rg_shape_type, 36);
        sViewsWithIds.put(R.id.tv_more, 37);
        sViewsWithIds.put(R.id.swiperelayout, 38);
        sViewsWithIds.put(R.id.rc_shape, 39);
        sViewsWithIds.put(R.id.iv_anwser, 40);
        sViewsWithIds.put(R.id.fl_map, 41);
        sViewsWithIds.put(R.id.drawer_nav_view, 42);
        sViewsWithIds.put(R.id.tv_dczt, 43);
        sViewsWithIds.put(R.id.ll_dczt, 44);
        sViewsWithIds.put(R.id.rb_wdc, 45);
        sViewsWithIds.put(R.id.rb_ydc, 46);
        sViewsWithIds.put(R.id.rb_bcdc, 47);
        sViewsWithIds.put(R.id.tv_tjzt, 48);
        sViewsWithIds.put(R.id.ll_tjzt, 49);
        sViewsWithIds.put(R.id.rb_wtj, 50);
        sViewsWithIds.put(R.id.rb_brtj, 51);
        sViewsWithIds.put(R.id.ll_tjzt_v2, 52);
        sViewsWithIds.put(R.id.rb_trtj, 53);
        sViewsWithIds.put(R.id.tv_dh, 54);
        sViewsWithIds.put(R.id.btn_resetting, 55);
        sViewsWithIds.put(R.id.btn_confirm, 56);
    }
    // Inverse binding: search text -> slmvm.rwzxGdzlDataQueryParam.ydbh
    private InverseBindingListener etSearchandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs when etSearch's text changes and copies it into ydbh, doing nothing while there
            // is no view model or query param. It writes the param directly and sets no dirty bit,
            // so no rebind follows.
            String text = TextViewBindingAdapter.getTextString(etSearch);
            ShapeListMessageViewModel slmvm = mSlmvm;
            if (slmvm != null) {
                RwzxGdzlDataQueryParam queryParam = slmvm.getRwzxGdzlDataQueryParam();
                if (queryParam != null) {
                    queryParam.setYdbh(text);
                }
            }
        }
    };
    // Inverse binding: area text -> slmvm.rwzxGdzlDataQueryParam.xzqmc
    private InverseBindingListener tvXsandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Same path as the search listener, but copies tvXs's text into xzqmc.
            String text = TextViewBindingAdapter.getTextString(tvXs);
            ShapeListMessageViewModel slmvm = mSlmvm;
            if (slmvm != null) {
                RwzxGdzlDataQueryParam queryParam = slmvm.getRwzxGdzlDataQueryParam();
                if (queryParam != null) {
                    queryParam.setXzqmc(text);
                }
            }
        }
    };

    public ActivityShapeListMessageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and collects 57 views, indexed as in sViewsWithIds,
        // before the private constructor casts them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 57, sIncludes, sViewsWithIds));
    }
    private ActivityShapeListMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the local field count, matching the two LiveData slots that onFieldChange
        // handles. Each cast must match the view type at that slot in the layout, or a
        // ClassCastException is thrown here.
        super(bindingComponent, root, 2
            , (com.ruffian.library.widget.RCheckBox) bindings[56]
            , (com.ruffian.library.widget.RCheckBox) bindings[55]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[42]
            , (android.widget.EditText) bindings[1]
            , (android.widget.FrameLayout) bindings[41]
            , (android.widget.ImageView) bindings[40]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[44]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[49]
            , (android.widget.LinearLayout) bindings[52]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.RadioButton) bindings[5]
            , (com.ruffian.library.widget.RCheckBox) bindings[47]
            , (com.ruffian.library.widget.RCheckBox) bindings[51]
            , (android.widget.RadioButton) bindings[6]
            , (com.ruffian.library.widget.RCheckBox) bindings[53]
            , (com.ruffian.library.widget.RCheckBox) bindings[45]
            , (com.ruffian.library.widget.RCheckBox) bindings[50]
            , (com.ruffian.library.widget.RCheckBox) bindings[46]
            , (androidx.recyclerview.widget.RecyclerView) bindings[39]
            , (android.widget.RadioGroup) bindings[36]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[30]
            , (android.widget.RelativeLayout) bindings[27]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.RelativeLayout) bindings[16]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[38]
            , (android.widget.TextView) bindings[34]
            , (com.ruffian.library.widget.RTextView) bindings[2]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[23]
            , (com.ruffian.library.widget.RTextView) bindings[43]
            , (android.widget.TextView) bindings[13]
            , (com.ruffian.library.widget.RCheckBox) bindings[54]
            , (android.widget.TextView) bindings[7]
            , (com.ruffian.library.widget.RTextView) bindings[3]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[28]
            , (com.ruffian.library.widget.RTextView) bindings[19]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[18]
            , (com.ruffian.library.widget.RTextView) bindings[48]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the binding tags on the eight bound views once they are captured, then tags the
        // root and queues the first full bind.
        this.drawerLayout.setTag(null);
        this.etSearch.setTag(null);
        this.rbAll.setTag(null);
        this.rbMy.setTag(null);
        this.tvAll.setTag(null);
        this.tvFilter.setTag(null);
        this.tvMine.setTag(null);
        this.tvXs.setTag(null);
        setRootTag(root);
        // invalidateAll replaces the all-ones initial value with 0x8, so the first executeBindings
        // both fills every text and attaches the two text watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 falls inside every mask tested in executeBindings (0xf, 0xd, 0xe, 0xc and
                // 0x8), so a full invalidation refreshes all views and reattaches the watchers.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true after invalidateAll or any change, until executeBindings clears the bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.slmvm is handled; any other id leaves the binding untouched and returns false,
        // telling the caller the variable does not belong to this layout.
        if (BR.slmvm == variableId) {
            setSlmvm((com.lorriren.staging.vm.ShapeListMessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSlmvm(@Nullable com.lorriren.staging.vm.ShapeListMessageViewModel Slmvm) {
        // The reference is stored outside the lock. Bit 0x4 makes the next pass reread the counts,
        // str1/str2 and the query param from the new model and re-register both LiveData slots,
        // even when the model is null.
        this.mSlmvm = Slmvm;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.slmvm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateLiveDataRegistration (0 for allCount, 1
        // for myCount); any other slot is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeSlmvmAllCount((com.lorrara.ktmvvm.livedata.IntLiveData) object, fieldId);
            case 1 :
                return onChangeSlmvmMyCount((com.lorrara.ktmvvm.livedata.IntLiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSlmvmAllCount(com.lorrara.ktmvvm.livedata.IntLiveData SlmvmAllCount, int fieldId) {
        // LiveData updates arrive with fieldId BR._all. Returning true after setting 0x1 lets the
        // base class request a rebind, which redoes only the all text.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSlmvmMyCount(com.lorrara.ktmvvm.livedata.IntLiveData SlmvmMyCount, int fieldId) {
        // Same as above for myCount, setting bit 0x2.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so any change that arrives while views are
        // being updated sets fresh bits and gets its own pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ShapeListMessageViewModel slmvm = mSlmvm;
        java.lang.String androidXzqmc = null;
        java.lang.String slmvmRwzxGdzlDataQueryParamYdbh = null;
        int filterTextColor = 0;
        java.lang.String filterText = null;
        java.lang.String allCountText = null;
        java.lang.String myCountText = null;

        // Derived values are computed first and written to views below. Locals left at null or 0
        // are never written, because the same masks guard both halves.
        if ((dirtyFlags & 0xfL) != 0) {

                // 0xd = 0x1 | 0x4 | 0x8, so the all text is rebuilt when allCount changes, the
                // model is replaced or everything is invalidated.
                if((dirtyFlags & 0xdL) != 0) {
                    IntLiveData slmvmAllCount = null;
                    java.lang.String slmvmStr1 = null;
                    java.lang.Integer slmvmAllCountValue = null;

                    if(slmvm != null) {
                        slmvmAllCount = slmvm.getAllCount();
                        slmvmStr1 = slmvm.getStr1();
                    }
                    // Registers slot 0 on the current allCount so its updates reach onFieldChange.
                    // A null argument drops any earlier registration, so a replaced or cleared
                    // model stops feeding this text.
                    updateLiveDataRegistration(0, slmvmAllCount);

                    if(slmvmAllCount != null) {
                        slmvmAllCountValue = slmvmAllCount.getValue();
                    }

                    // str1 + allCount.value + ")"
                    java.lang.String slmvmStr1AllCount = slmvmStr1 + (slmvmAllCountValue != null ? slmvmAllCountValue.toString() : null);
                    // Java string concatenation turns null into the word null. With str1 "A(" and
                    // value 5 the text is "A(5)", with no value it is "A(null)", and with no model
                    // at all it is "nullnull)".
                    allCountText = slmvmStr1AllCount + ")";
                }

                // 0xe = 0x2 | 0x4 | 0x8; this is the myCount counterpart of the block above, using
                // slot 1 and str2.
                if((dirtyFlags & 0xeL) != 0) {
                    IntLiveData slmvmMyCount = null;
                    java.lang.String slmvmStr2 = null;
                    java.lang.Integer slmvmMyCountValue = null;

                    if(slmvm != null) {
                        slmvmMyCount = slmvm.getMyCount();
                        slmvmStr2 = slmvm.getStr2();
                    }
                    updateLiveDataRegistration(1, slmvmMyCount);

                    if(slmvmMyCount != null) {
                        slmvmMyCountValue = slmvmMyCount.getValue();
                    }

                    // str2 + myCount.value + ")"
                    java.lang.String slmvmStr2MyCount = slmvmStr2 + (slmvmMyCountValue != null ? slmvmMyCountValue.toString() : null);
                    myCountText = slmvmStr2MyCount + ")";
                }

            // 0xc = 0x4 | 0x8. The query param is not observed, so ydbh, xzqmc and hasFilter are
            // reread only when the model is replaced or everything is invalidated; changes to the
            // param alone do not reach the views.
            if((dirtyFlags & 0xcL) != 0) {
                    RwzxGdzlDataQueryParam slmvmRwzxGdzlDataQueryParam = null;
                    boolean slmvmRwzxGdzlDataQueryParamHasFilter = false;

                    if(slmvm != null) {
                        slmvmRwzxGdzlDataQueryParam = slmvm.getRwzxGdzlDataQueryParam();
                    }
                    // With no model or no param, hasFilter stays false and both texts stay null,
                    // so the plain filter label and normal color are shown and the two fields are
                    // given null text.
                    if(slmvmRwzxGdzlDataQueryParam != null) {
                        slmvmRwzxGdzlDataQueryParamHasFilter = slmvmRwzxGdzlDataQueryParam.hasFilter();
                        slmvmRwzxGdzlDataQueryParamYdbh = slmvmRwzxGdzlDataQueryParam.getYdbh();
                        androidXzqmc = slmvmRwzxGdzlDataQueryParam.getXzqmc();
                    }

                    if((dirtyFlags & 0xcL) != 0) {

                        if(slmvmRwzxGdzlDataQueryParamHasFilter) {
                                dirtyFlags |= 0x20L;
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                                dirtyFlags |= 0x40L;
                        }
                    }

                        // hasFilter picks both the color and the label. True gives
                        // subscribe_item_selected_stroke with staging_has_filter, and false gives
                        // themeTextColorNormal with staging_filter, both resolved against
                        // tvFilter.
                        filterTextColor = ((slmvmRwzxGdzlDataQueryParamHasFilter) ? (ViewDataBinding.getColorFromResource(tvFilter, com.lorriren.common.R.color.subscribe_item_selected_stroke)) : (ViewDataBinding.getColorFromResource(tvFilter, com.lorriren.common.R.color.themeTextColorNormal)));

                        filterText = ((slmvmRwzxGdzlDataQueryParamHasFilter) ? (tvFilter.getResources().getString(R.string.staging_has_filter)) : (tvFilter.getResources().getString(R.string.staging_filter)));
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // Writes the param values into the two fields that the inverse listeners read, so text
            // flows to the view here and back into the param when the user edits it.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etSearch, slmvmRwzxGdzlDataQueryParamYdbh);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFilter, filterText);
            this.tvFilter.setTextColor(filterTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvXs, androidXzqmc);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Watchers are attached only on full invalidation, not on every rebind. With the
            // before, on and after callbacks null, only the inverse listener reacts to edits.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etSearch, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etSearchandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tvXs, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tvXsandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // The same all text goes to both rbAll and tvAll, and the my text below goes to both
            // rbMy and tvMine, so each pair shows the same count.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rbAll, allCountText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAll, allCountText);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rbMy, myCountText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMine, myCountText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
