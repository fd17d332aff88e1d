/*
 * Keeps a set of text views in step with the record held in the shapDataLiveData of a
 * ShapeCollectMapViewModel (the gbfmc variable), writing edits back to that record for twelve of
 * the fields. The constructor places the layout's views into a 56-slot array, hands them to the
 * super constructor and schedules a full rebind. After that, setGbfmc or a LiveData emission sets
 * bits in mDirtyFlags and asks for a rebind. executeBindings then reads the record once, formats
 * the numeric fields and pushes text into the views; only on a full rebind does it also install
 * text watchers. Each watcher calls one InverseBindingListener field, which copies the view's text
 * into the current record through that field's setter.
 */
package com.lorriren.staging.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorriren.staging.BR;
import com.lorriren.staging.R;

/**
 * Has one variable, gbfmc, stored in mGbfmc by setGbfmc, and one observed local field, slot 0,
 * which is the view model's shapDataLiveData. All rebinding state sits in mDirtyFlags, read and
 * written under synchronized(this): 0x1 means the LiveData emitted, 0x2 means the view model
 * changed, and 0x4 means a full rebind.
 */
public class GykjBottomFromMapCollectBindingImpl extends GykjBottomFromMapCollectBinding  {

    /**
     * Stays null because this layout has no included layouts, so mapBindings treats every view
     * under the root as belonging to this layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists the views that have an id but no binding expression, so mapBindings finds them by id
     * and not by tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry fixes the array slot a view id lands in, from 18 to 55. Slots 0 to 17 hold
        // the views whose tags the constructor later clears, with the root RelativeLayout at slot
        // 0.
        sViewsWithIds = new android.util.SparseIntArray();
        // Each slot number here must agree with the cast the private constructor applies to that
        // slot. For example, ll_map_bottom_open goes to slot 18, and the constructor reads
        // bindings[18] as a LinearLayout. Moving a number without updating the cast gives a
        // ClassCastException or hands the wrong view to the super constructor.
        sViewsWithIds.put(R.id.ll_map_bottom_open, 18);
        sViewsWithIds.put(R.id.rg_title, 19);
        sViewsWithIds.put(R.id.rb_base, 20);
        sViewsWithIds.put(R.id.rb_trxx, 21);
        sViewsWithIds.put(R.id.rb_zpsp, 22);
        sViewsWithIds.put(R.id.ll_save, 23);
        sViewsWithIds.put(R.id.tv_warn, 24);
        sViewsWithIds.put(R.id.ll_bottom, 25);
        sViewsWithIds.put(R.id.rl_shape_location, 26);
        sViewsWithIds.put(R.id.tv_loaction_bt, 27);
        sViewsWithIds.put(R.id.tv_save, 28);
        sViewsWithIds.put(R.id.tv_commite, 29);
        sViewsWithIds.put(R.id.ll_local_bottom, 30);
        sViewsWithIds.put(R.id.tv_del_pic, 31);
        sViewsWithIds.put(R.id.tv_location_pic, 32);
        sViewsWithIds.put(R.id.tv_save_pic, 33);
        sViewsWithIds.put(R.id.tv_back_pic, 34);
        sViewsWithIds.put(R.id.ll_internet_bottom, 35);
        sViewsWithIds.put(R.id.tv_del_internet_pic, 36);
        sViewsWithIds.put(R.id.tv_inter_save, 37);
        sViewsWithIds.put(R.id.tv_back_internet_pic, 38);
        sViewsWithIds.put(R.id.tv_pic_back, 39);
        // sl_jbxx lands in slot 40, which the constructor casts to ScrollView.
        sViewsWithIds.put(R.id.sl_jbxx, 40);
        sViewsWithIds.put(R.id.ll_jydbh, 41);
        sViewsWithIds.put(R.id.tv_xydbh, 42);
        sViewsWithIds.put(R.id.iv_singnature, 43);
        sViewsWithIds.put(R.id.ll_trxx, 44);
        sViewsWithIds.put(R.id.ll_spzp, 45);
        // rv_pics takes slot 50, read back as the RecyclerView argument.
        sViewsWithIds.put(R.id.ll_pic_list, 46);
        sViewsWithIds.put(R.id.rg_pic, 47);
        sViewsWithIds.put(R.id.rb_base_pic, 48);
        sViewsWithIds.put(R.id.rb_tr_pic, 49);
        sViewsWithIds.put(R.id.rv_pics, 50);
        sViewsWithIds.put(R.id.fl_vp, 51);
        // viewPager at slot 52 is the last argument passed to the super constructor.
        sViewsWithIds.put(R.id.viewPager, 52);
        sViewsWithIds.put(R.id.iv_left, 53);
        sViewsWithIds.put(R.id.iv_right, 54);
        // Slot 55 is the highest index, which is why the public constructor asks mapBindings for
        // an array of 56.
        sViewsWithIds.put(R.id.tv_tack_pic, 55);
    }
    /**
     * Copies text typed into etDcdw back into the current record. It reads the view's text, then
     * walks mGbfmc, its shapDataLiveData and that LiveData's value. It calls setDcdw only when all
     * three are non-null, so an edit made before a view model or record exists is dropped and
     * stays only in the view. It changes the record object in place and never calls setValue, so
     * LiveData observers, this binding included, are not told and no rebind follows the edit.
     */
    @Nullable
    private final androidx.databinding.InverseBindingListener etDcdwandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of gbfmc.shapDataLiveData.dcdw
            //         is gbfmc.shapDataLiveData.setDcdw((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etDcdw);
            // localize variables for thread safety
            // gbfmc.shapDataLiveData != null
            boolean gbfmcShapDataLiveDataJavaLangObjectNull = false;
            // gbfmc.shapDataLiveData
            androidx.lifecycle.MutableLiveData<com.lorriren.datalibrary.vo.RwzxGdzlDataVo> gbfmcShapDataLiveData = null;
            // gbfmc.shapDataLiveData.value != null
            boolean gbfmcShapDataLiveDataValueJavaLangObjectNull = false;
            // gbfmc.shapDataLiveData.value
            com.lorriren.datalibrary.vo.RwzxGdzlDataVo gbfmcShapDataLiveDataValue = null;
            // gbfmc != null
            boolean gbfmcJavaLangObjectNull = false;
            // gbfmc
            com.lorriren.staging.vm.ShapeCollectMapViewModel gbfmc = mGbfmc;



            // mGbfmc was copied into a local above, so a setGbfmc call running alongside cannot
            // swap the model between this null test and its use.
            gbfmcJavaLangObjectNull = (gbfmc) != (null);
            if (gbfmcJavaLangObjectNull) {


                // Read again on every edit rather than kept from the last rebind, so the edit goes
                // to whatever LiveData the model hands out at that moment.
                gbfmcShapDataLiveData = gbfmc.getShapDataLiveData();

                gbfmcShapDataLiveDataJavaLangObjectNull = (gbfmcShapDataLiveData) != (null);
                if (gbfmcShapDataLiveDataJavaLangObjectNull) {




                    // The value is null until something is set or posted to the LiveData; the next
                    // test catches that case and discards the edit.
                    gbfmcShapDataLiveDataValue = gbfmcShapDataLiveData.getValue();

                    gbfmcShapDataLiveDataValueJavaLangObjectNull = (gbfmcShapDataLiveDataValue) != (null);
                    if (gbfmcShapDataLiveDataValueJavaLangObjectNull) {




                        // getTextString turns the view's current text into a String, so a cleared
                        // field stores an empty string rather than null. The cast is a no-op on a
                        // value that is already a String.
                        gbfmcShapDataLiveDataValue.setDcdw(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Follows the same three-step chain as the etDcdw listener but ends in setDcry. If mGbfmc is
     * null, the LiveData is null or no value has been posted, the typed text is kept only in
     * etDcry and nothing is stored.
     */
    @Nullable
    private final androidx.databinding.InverseBindingListener etDcryandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of gbfmc.shapDataLiveData.dcry
            //         is gbfmc.shapDataLiveData.setDcry((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etDcry);
            // localize variables for thread safety
            // gbfmc != null
            boolean gbfmcJavaLangObjectNull = false;
            // gbfmc.shapDataLiveData
            androidx.lifecycle.MutableLiveData<com.lorriren.datalibrary.vo.RwzxGdzlDataVo> gbfmcShapDataLiveData = null;
            // gbfmc
            com.lorriren.staging.vm.ShapeCollectMapViewModel gbfmc = mGbfmc;
            // gbfmc.shapDataLiveData != null
            boolean gbfmcShapDataLiveDataJavaLangObjectNull = false;
            // gbfmc.shapDataLiveData.value
            com.lorriren.datalibrary.vo.RwzxGdzlDataVo gbfmcShapDataLiveDataValue = null;
            // gbfmc.shapDataLiveData.value != null
            boolean gbfmcShapDataLiveDataValueJavaLangObjectNull = false;



            // Tests the local copy of the model, not the field, so the whole walk below uses one
            // consistent model reference.
            gbfmcJavaLangObjectNull = (gbfmc) != (null);
            if (gbfmcJavaLangObjectNull) {


                gbfmcShapDataLiveData = gbfmc.getShapDataLiveData();

                gbfmcShapDataLiveDataJavaLangObjectNull = (gbfmcShapDataLiveData) != (null);
                // A null LiveData ends the walk here; no exception is raised and the edit is
                // simply not recorded.
                if (gbfmcShapDataLiveDataJavaLangObjectNull) {




                    gbfmcShapDataLiveDataValue = gbfmcShapDataLiveData.getValue();

                    gbfmcShapDataLiveDataValueJavaLangObjectNull = (gbfmcShapDataLiveDataValue) != (null);
                    if (gbfmcShapDataLiveDataValueJavaLangObjectNull) {




                        // Writes into the object the LiveData already holds. Any other holder of
                        // that same object sees the new dcry at once, without a notification.
                        gbfmcShapDataLiveDataValue.setDcry(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Copies etSz's text into sz through setSz, under the same three null checks as the other
     * string listeners. A missing link anywhere in the chain silently drops the change.
     */
    @Nullable
    private final androidx.databinding.InverseBindingListener etSzandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of gbfmc.shapDataLiveData.sz
            //         is gbfmc.shapDataLiveData.setSz((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etSz);
            // localize variables for thread safety
            // gbfmc != null
            boolean gbfmcJavaLangObjectNull = false;
            // gbfmc.shapDataLiveData
            androidx.lifecycle.MutableLiveData<com.lorriren.datalibrary.vo.RwzxGdzlDataVo> gbfmcShapDataLiveData = null;
            // gbfmc
            com.lorriren.staging.vm.ShapeCollectMapViewModel gbfmc = mGbfmc;
            // gbfmc.shapDataLiveData != null
            boolean gbfmcShapDataLiveDataJavaLangObjectNull = false;
            // gbfmc.shapDataLiveData.value
            com.lorriren.datalibrary.vo.RwzxGdzlDataVo gbfmcShapDataLiveDataValue = null;
            // gbfmc.shapDataLiveData.value != null
            boolean gbfmcShapDataLiveDataValueJavaLangObjectNull = false;



            gbfmcJavaLangObjectNull = (gbfmc) != (null);
            if (gbfmcJavaLangObjectNull) {


                gbfmcShapDataLiveData = gbfmc.getShapDataLiveData();

                gbfmcShapDataLiveDataJavaLangObjectNull = (gbfmcShapDataLiveData) != (null);
                // Same guard as in the other listeners: no LiveData means nothing to write into.
                if (gbfmcShapDataLiveDataJavaLangObjectNull) {




                    gbfmcShapDataLiveDataValue = gbfmcShapDataLiveData.getValue();

                    gbfmcShapDataLiveDataValueJavaLangObjectNull = (gbfmcShapDataLiveDataValue) != (null);
                    if (gbfmcShapDataLiveDataValueJavaLangObjectNull) {




                        // Stores the raw text unchanged; no trimming or parsing is applied to sz.
                        gbfmcShapDataLiveDataValue.setSz(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Unlike the plain string listeners, this one converts the text with BindingKt.stringToInt
     * before calling setTchd. That is the reverse of the BindingKt.intToString call
     * executeBindings uses to fill etTchd. The two helpers have to round-trip a value unchanged,
     * or each rebind followed by the watcher's write-back would alter the stored tchd.
     */
    @Nullable
    private final androidx.databinding.InverseBindingListener etTchdandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of BindingKt.intToString(gbfmc.shapDataLiveData.tchd)
            //         is gbfmc.shapDataLiveData.setTchd((java.lang.Integer) BindingKt.stringToInt(callbackArg_0))
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etTchd);
            // localize variables for thread safety
            // gbfmc.shapDataLiveData
            androidx.lifecycle.MutableLiveData<com.lorriren.datalibrary.vo.RwzxGdzlDataVo> gbfmcShapDataLiveData = null;
            // gbfmc
            com.lorriren.staging.vm.ShapeCollectMapViewModel gbfmc = mGbfmc;
            // gbfmc.shapDataLiveData != null
            boolean gbfmcShapDataLiveDataJavaLangObjectNull = false;
            // BindingKt.stringToInt(callbackArg_0)
            java.lang.Integer BindingKtStringToIntCallbackArg_0 = null;
            // gbfmc.shapDataLiveData.value != null
            boolean gbfmcShapDataLiveDataValueJavaLangObjectNull = false;
            // gbfmc.shapDataLiveData.value
            com.lorriren.datalibrary.vo.RwzxGdzlDataVo gbfmcShapDataLiveDataValue = null;
            // gbfmc != null
            boolean gbfmcJavaLangObjectNull = false;



            // The null tests run in the same order as in every other listener: model, then
            // LiveData, then value.
            gbfmcJavaLangObjectNull = (gbfmc) != (null);
            if (gbfmcJavaLangObjectNull) {


                gbfmcShapDataLiveData = gbfmc.getShapDataLiveData();

                gbfmcShapDataLiveDataJavaLangObjectNull = (gbfmcShapDataLiveData) != (null);
                if (gbfmcShapDataLiveDataJavaLangObjectNull) {




                    gbfmcShapDataLiveDataValue = gbfmcShapDataLiveData.getValue();

                    gbfmcShapDataLiveDataValueJavaLangObjectNull = (gbfmcShapDataLiveDataValue) != (null);
                    if (gbfmcShapDataLiveDataValueJavaLangObjectNull) {


                        // read BindingKt.stringToInt(callbackArg_0)
                        BindingKtStringToIntCallbackArg_0 = com.lorriren.staging.ext.BindingKt.stringToInt(callbackArg_0);

                        // The conversion runs only after all three null checks pass, so
                        // stringToInt is never called for an edit that would be discarded anyway.
                        // Its Integer result is passed to setTchd as is, and the cast to Integer
                        // changes nothing.
                        gbfmcShapDataLiveDataValue.setTchd(((java.lang.Integer) (BindingKtStringToIntCallbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Copies etXydbh's text into xydbh with setXydbh, following the same model, LiveData and value
     * chain as the other string listeners.
     */
    @Nullable
    private final androidx.databinding.InverseBindingListener etXydbhandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of gbfmc.shapDataLiveData.xydbh
            //         is gbfmc.shapDataLiveData.setXydbh((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etXydbh);
            // localize variables for thread safety
            // gbfmc.shapDataLiveData != null
            boolean gbfmcShapDataLiveDataJavaLangObjectNull = false;
            // gbfmc.shapDataLiveData
            androidx.lifecycle.MutableLiveData<com.lorriren.datalibrary.vo.RwzxGdzlDataVo> gbfmcShapDataLiveData = null;
            // gbfmc.shapDataLiveData.value != null
            boolean gbfmcShapDataLiveDataValueJavaLangObjectNull = false;
            // gbfmc
            com.lorriren.staging.vm.ShapeCollectMapViewModel gbfmc = mGbfmc;
            // gbfmc != null
            boolean gbfmcJavaLangObjectNull = false;
            // gbfmc.shapDataLiveData.value
            com.lorriren.datalibrary.vo.RwzxGdzlDataVo gbfmcShapDataLiveDataValue = null;



            // A null model here most often means setGbfmc has not been called yet or was called
            // with null; either way the edit is ignored.
            gbfmcJavaLangObjectNull = (gbfmc) != (null);
            if (gbfmcJavaLangObjectNull) {


                gbfmcShapDataLiveData = gbfmc.getShapDataLiveData();

                gbfmcShapDataLiveDataJavaLangObjectNull = (gbfmcShapDataLiveData) != (null);
                if (gbfmcShapDataLiveDataJavaLangObjectNull) {




                    gbfmcShapDataLiveDataValue = gbfmcShapDataLiveData.getValue();

                    gbfmcShapDataLiveDataValueJavaLangObjectNull = (gbfmcShapDataLiveDataValue) != (null);
                    if (gbfmcShapDataLiveDataValueJavaLangObjectNull) {




                        // The record is changed in place, so executeBindings reads this same text
                        // back the next time it runs.
                        gbfmcShapDataLiveDataValue.setXydbh(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Copies etXzqmc's text into xzqmc. It uses the same guarded walk, so an edit with no record
     * present goes nowhere.
     */
    @Nullable
    private final androidx.databinding.InverseBindingListener etXzqmcandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of gbfmc.shapDataLiveData.xzqmc
            //         is gbfmc.shapDataLiveData.setXzqmc((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etXzqmc);
            // localize variables for thread safety
            // gbfmc.shapDataLiveData
            androidx.lifecycle.MutableLiveData<com.lorriren.datalibrary.vo.RwzxGdzlDataVo> gbfmcShapDataLiveData = null;
            // gbfmc != null
            boolean gbfmcJavaLangObjectNull = false;
            // gbfmc.shapDataLiveData.value
            com.lorriren.datalibrary.vo.RwzxGdzlDataVo gbfmcShapDataLiveDataValue = null;
            // gbfmc.shapDataLiveData != null
            boolean gbfmcShapDataLiveDataJavaLangObjectNull = false;
            // gbfmc
            com.lorriren.staging.vm.ShapeCollectMapViewModel gbfmc = mGbfmc;
            // gbfmc.shapDataLiveData.value != null
            boolean gbfmcShapDataLiveDataValueJavaLangObjectNull = false;



            gbfmcJavaLangObjectNull = (gbfmc) != (null);
            if (gbfmcJavaLangObjectNull) {


                gbfmcShapDataLiveData = gbfmc.getShapDataLiveData();

                gbfmcShapDataLiveDataJavaLangObjectNull = (gbfmcShapDataLiveData) != (null);
                if (gbfmcShapDataLiveDataJavaLangObjectNull) {




                    gbfmcShapDataLiveDataValue = gbfmcShapDataLiveData.getValue();

                    // The value object must exist before an edit can be saved; this listener never
                    // creates one.
                    gbfmcShapDataLiveDataValueJavaLangObjectNull = (gbfmcShapDataLiveDataValue) != (null);
                    if (gbfmcShapDataLiveDataValueJavaLangObjectNull) {




                        // The plain string is stored as typed; an empty field becomes "" in xzqmc.
                        gbfmcShapDataLiveDataValue.setXzqmc(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Copies etYdbh's text into ydbh. Like the other listeners, it writes only when the model, its
     * LiveData and the LiveData's value all exist.
     */
    @Nullable
    private final androidx.databinding.InverseBindingListener etYdbhandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of gbfmc.shapDataLiveData.ydbh
            //         is gbfmc.shapDataLiveData.setYdbh((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etYdbh);
            // localize variables for thread safety
            // gbfmc.shapDataLiveData
            androidx.lifecycle.MutableLiveData<com.lorriren.datalibrary.vo.RwzxGdzlDataVo> gbfmcShapDataLiveData = null;
            // gbfmc
            com.lorriren.staging.vm.ShapeCollectMapViewModel gbfmc = mGbfmc;
            // gbfmc != null
            boolean gbfmcJavaLangObjectNull = false;
            // gbfmc.shapDataLiveData.value != null
            boolean gbfmcShapDataLiveDataValueJavaLangObjectNull = false;
            // gbfmc.shapDataLiveData != null
            boolean gbfmcShapDataLiveDataJavaLangObjectNull = false;
            // gbfmc.shapDataLiveData.value
            com.lorriren.datalibrary.vo.RwzxGdzlDataVo gbfmcShapDataLiveDataValue = null;



            gbfmcJavaLangObjectNull = (gbfmc) != (null);
            if (gbfmcJavaLangObjectNull) {


                gbfmcShapDataLiveData = gbfmc.getShapDataLiveData();

                gbfmcShapDataLiveDataJavaLangObjectNull = (gbfmcShapDataLiveData) != (null);
                if (gbfmcShapDataLiveDataJavaLangObjectNull) {




                    gbfmcShapDataLiveDataValue = gbfmcShapDataLiveData.getValue();

                    // A LiveData that has never been given a value yields null here, and the edit
                    // is dropped.
                    gbfmcShapDataLiveDataValueJavaLangObjectNull = (gbfmcShapDataLiveDataValue) != (null);
                    if (gbfmcShapDataLiveDataValueJavaLangObjectNull) {




                        // setYdbh gets exactly the text the view holds; any formatting of ydbh is
                        // left to the record's setter.
                        gbfmcShapDataLiveDataValue.setYdbh(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Copies etZlwz's text into zlwz through setZlwz, behind the three usual null checks.
     */
    @Nullable
    private final androidx.databinding.InverseBindingListener etZlwzandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of gbfmc.shapDataLiveData.zlwz
            //         is gbfmc.shapDataLiveData.setZlwz((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etZlwz);
            // localize variables for thread safety
            // gbfmc != null
            boolean gbfmcJavaLangObjectNull = false;
            // gbfmc.shapDataLiveData
            androidx.lifecycle.MutableLiveData<com.lorriren.datalibrary.vo.RwzxGdzlDataVo> gbfmcShapDataLiveData = null;
            // gbfmc.shapDataLiveData.value != null
            boolean gbfmcShapDataLiveDataValueJavaLangObjectNull = false;
            // gbfmc.shapDataLiveData != null
            boolean gbfmcShapDataLiveDataJavaLangObjectNull = false;
            // gbfmc.shapDataLiveData.value
            com.lorriren.datalibrary.vo.RwzxGdzlDataVo gbfmcShapDataLiveDataValue = null;
            // gbfmc
            com.lorriren.staging.vm.ShapeCollectMapViewModel gbfmc = mGbfmc;



            gbfmcJavaLangObjectNull = (gbfmc) != (null);
            if (gbfmcJavaLangObjectNull) {


                gbfmcShapDataLiveData = gbfmc.getShapDataLiveData();

                gbfmcShapDataLiveDataJavaLangObjectNull = (gbfmcShapDataLiveData) != (null);
                if (gbfmcShapDataLiveDataJavaLangObjectNull) {




                    gbfmcShapDataLiveDataValue = gbfmcShapDataLiveData.getValue();

                    // Same value check as the others: without a record, the typed text is kept
                    // only on screen.
                    gbfmcShapDataLiveDataValueJavaLangObjectNull = (gbfmcShapDataLiveDataValue) != (null);
                    if (gbfmcShapDataLiveDataValueJavaLangObjectNull) {




                        // Because only the record object changes, other views bound to zlwz
                        // elsewhere are not refreshed by this write.
                        gbfmcShapDataLiveDataValue.setZlwz(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Copies etZrqmc's text into zrqmc through setZrqmc, under the same guarded walk.
     */
    @Nullable
    private final androidx.databinding.InverseBindingListener etZrqmcandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of gbfmc.shapDataLiveData.zrqmc
            //         is gbfmc.shapDataLiveData.setZrqmc((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etZrqmc);
            // localize variables for thread safety
            // gbfmc.shapDataLiveData
            androidx.lifecycle.MutableLiveData<com.lorriren.datalibrary.vo.RwzxGdzlDataVo> gbfmcShapDataLiveData = null;
            // gbfmc != null
            boolean gbfmcJavaLangObjectNull = false;
            // gbfmc.shapDataLiveData.value != null
            boolean gbfmcShapDataLiveDataValueJavaLangObjectNull = false;
            // gbfmc
            com.lorriren.staging.vm.ShapeCollectMapViewModel gbfmc = mGbfmc;
            // gbfmc.shapDataLiveData.value
            com.lorriren.datalibrary.vo.RwzxGdzlDataVo gbfmcShapDataLiveDataValue = null;
            // gbfmc.shapDataLiveData != null
            boolean gbfmcShapDataLiveDataJavaLangObjectNull = false;



            gbfmcJavaLangObjectNull = (gbfmc) != (null);
            if (gbfmcJavaLangObjectNull) {


                gbfmcShapDataLiveData = gbfmc.getShapDataLiveData();

                gbfmcShapDataLiveDataJavaLangObjectNull = (gbfmcShapDataLiveData) != (null);
                if (gbfmcShapDataLiveDataJavaLangObjectNull) {




                    gbfmcShapDataLiveDataValue = gbfmcShapDataLiveData.getValue();

                    // With no current record this listener has nowhere to store zrqmc and returns
                    // without doing anything.
                    gbfmcShapDataLiveDataValueJavaLangObjectNull = (gbfmcShapDataLiveDataValue) != (null);
                    if (gbfmcShapDataLiveDataValueJavaLangObjectNull) {




                        // Stored as the plain String read from the view.
                        gbfmcShapDataLiveDataValue.setZrqmc(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Attached to tvCjsj, a TextView rather than an EditText. It fires whenever that view's text
     * changes, including when executeBindings sets it, and then writes the same cjsj string back
     * into the record through setCjsj.
     */
    @Nullable
    private final androidx.databinding.InverseBindingListener tvCjsjandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of gbfmc.shapDataLiveData.cjsj
            //         is gbfmc.shapDataLiveData.setCjsj((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tvCjsj);
            // localize variables for thread safety
            // gbfmc.shapDataLiveData
            androidx.lifecycle.MutableLiveData<com.lorriren.datalibrary.vo.RwzxGdzlDataVo> gbfmcShapDataLiveData = null;
            // gbfmc != null
            boolean gbfmcJavaLangObjectNull = false;
            // gbfmc.shapDataLiveData.value != null
            boolean gbfmcShapDataLiveDataValueJavaLangObjectNull = false;
            // gbfmc.shapDataLiveData != null
            boolean gbfmcShapDataLiveDataJavaLangObjectNull = false;
            // gbfmc
            com.lorriren.staging.vm.ShapeCollectMapViewModel gbfmc = mGbfmc;
            // gbfmc.shapDataLiveData.value
            com.lorriren.datalibrary.vo.RwzxGdzlDataVo gbfmcShapDataLiveDataValue = null;



            gbfmcJavaLangObjectNull = (gbfmc) != (null);
            if (gbfmcJavaLangObjectNull) {


                gbfmcShapDataLiveData = gbfmc.getShapDataLiveData();

                gbfmcShapDataLiveDataJavaLangObjectNull = (gbfmcShapDataLiveData) != (null);
                if (gbfmcShapDataLiveDataJavaLangObjectNull) {




                    gbfmcShapDataLiveDataValue = gbfmcShapDataLiveData.getValue();

                    // Same value check as the other listeners; a missing record means the change
                    // is not kept.
                    gbfmcShapDataLiveDataValueJavaLangObjectNull = (gbfmcShapDataLiveDataValue) != (null);
                    if (gbfmcShapDataLiveDataValueJavaLangObjectNull) {




                        // Writing back a value that was just bound leaves cjsj as it was. Because
                        // setValue is not called, this does not start another rebind.
                        gbfmcShapDataLiveDataValue.setCjsj(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Attached to tvGdejdl, a TextView. Any change to its text, whether from executeBindings or
     * other code setting it directly, is copied into gdejdl through setGdejdl.
     */
    @Nullable
    private final androidx.databinding.InverseBindingListener tvGdejdlandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of gbfmc.shapDataLiveData.gdejdl
            //         is gbfmc.shapDataLiveData.setGdejdl((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tvGdejdl);
            // localize variables for thread safety
            // gbfmc.shapDataLiveData
            androidx.lifecycle.MutableLiveData<com.lorriren.datalibrary.vo.RwzxGdzlDataVo> gbfmcShapDataLiveData = null;
            // gbfmc != null
            boolean gbfmcJavaLangObjectNull = false;
            // gbfmc.shapDataLiveData.value != null
            boolean gbfmcShapDataLiveDataValueJavaLangObjectNull = false;
            // gbfmc.shapDataLiveData != null
            boolean gbfmcShapDataLiveDataJavaLangObjectNull = false;
            // gbfmc.shapDataLiveData.value
            com.lorriren.datalibrary.vo.RwzxGdzlDataVo gbfmcShapDataLiveDataValue = null;
            // gbfmc
            com.lorriren.staging.vm.ShapeCollectMapViewModel gbfmc = mGbfmc;



            gbfmcJavaLangObjectNull = (gbfmc) != (null);
            if (gbfmcJavaLangObjectNull) {


                gbfmcShapDataLiveData = gbfmc.getShapDataLiveData();

                gbfmcShapDataLiveDataJavaLangObjectNull = (gbfmcShapDataLiveData) != (null);
                if (gbfmcShapDataLiveDataJavaLangObjectNull) {




                    gbfmcShapDataLiveDataValue = gbfmcShapDataLiveData.getValue();

                    gbfmcShapDataLiveDataValueJavaLangObjectNull = (gbfmcShapDataLiveDataValue) != (null);
                    if (gbfmcShapDataLiveDataValueJavaLangObjectNull) {




                        // The text lands in gdejdl on the current record only if all three links
                        // of the chain exist.
                        gbfmcShapDataLiveDataValue.setGdejdl(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * tvYdlx displays ydlxmc, and this listener writes its text back through setYdlxmc, so the
     * view name and the record field differ here.
     */
    @Nullable
    private final androidx.databinding.InverseBindingListener tvYdlxandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of gbfmc.shapDataLiveData.ydlxmc
            //         is gbfmc.shapDataLiveData.setYdlxmc((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tvYdlx);
            // localize variables for thread safety
            // gbfmc.shapDataLiveData
            androidx.lifecycle.MutableLiveData<com.lorriren.datalibrary.vo.RwzxGdzlDataVo> gbfmcShapDataLiveData = null;
            // gbfmc != null
            boolean gbfmcJavaLangObjectNull = false;
            // gbfmc.shapDataLiveData.value != null
            boolean gbfmcShapDataLiveDataValueJavaLangObjectNull = false;
            // gbfmc.shapDataLiveData != null
            boolean gbfmcShapDataLiveDataJavaLangObjectNull = false;
            // gbfmc.shapDataLiveData.value
            com.lorriren.datalibrary.vo.RwzxGdzlDataVo gbfmcShapDataLiveDataValue = null;
            // gbfmc
            com.lorriren.staging.vm.ShapeCollectMapViewModel gbfmc = mGbfmc;



            gbfmcJavaLangObjectNull = (gbfmc) != (null);
            if (gbfmcJavaLangObjectNull) {


                gbfmcShapDataLiveData = gbfmc.getShapDataLiveData();

                gbfmcShapDataLiveDataJavaLangObjectNull = (gbfmcShapDataLiveData) != (null);
                if (gbfmcShapDataLiveDataJavaLangObjectNull) {




                    gbfmcShapDataLiveDataValue = gbfmcShapDataLiveData.getValue();

                    gbfmcShapDataLiveDataValueJavaLangObjectNull = (gbfmcShapDataLiveDataValue) != (null);
                    if (gbfmcShapDataLiveDataValueJavaLangObjectNull) {




                        // Like the other listeners, it stores the view's text unchanged into the
                        // record held by the LiveData.
                        gbfmcShapDataLiveDataValue.setYdlxmc(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /* dirty flags
        0x1L: gbfmc.shapDataLiveData
        0x2L: gbfmc
        0x4L: full rebind
        0x8L .. 0x1000L: whether the optional soil values were null
    */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the view tree under root once and fills an array of 56 slots: tagged views
     * go to their tag index and id-listed views to the slot given in sViewsWithIds. A slot whose
     * view is not found in the layout stays null.
     */
    public GykjBottomFromMapCollectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 56 must cover the highest slot used, which is 55 for tv_tack_pic.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 56, sIncludes, sViewsWithIds));
    }
    /**
     * Takes the array built by mapBindings, casts each slot to the widget type the super
     * constructor expects, then prepares the views and schedules the first bind.
     */
    private GykjBottomFromMapCollectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 passed to super is the number of observable local fields, which matches the single
        // case 0 in onFieldChange. The views follow in the order the super constructor takes them,
        // not in slot order; for example, bindings[10] comes first and bindings[0], the root,
        // comes in the middle.
        super(bindingComponent, root, 1
            , (android.widget.EditText) bindings[10]
            , (android.widget.EditText) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.widget.EditText) bindings[12]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.FrameLayout) bindings[51]
            , (com.ruffian.library.widget.RTextView) bindings[53]
            , (com.ruffian.library.widget.RTextView) bindings[54]
            , (android.widget.ImageView) bindings[43]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[46]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[45]
            , (android.widget.LinearLayout) bindings[44]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.RadioButton) bindings[20]
            , (com.ruffian.library.widget.RRadioButton) bindings[48]
            , (com.ruffian.library.widget.RRadioButton) bindings[49]
            , (android.widget.RadioButton) bindings[21]
            , (android.widget.RadioButton) bindings[22]
            , (android.widget.RadioGroup) bindings[47]
            , (android.widget.RadioGroup) bindings[19]
            , (com.ruffian.library.widget.RRelativeLayout) bindings[26]
            , (androidx.recyclerview.widget.RecyclerView) bindings[50]
            , (android.widget.ScrollView) bindings[40]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[9]
            , (com.ruffian.library.widget.RTextView) bindings[29]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[37]
            , (com.ruffian.library.widget.RTextView) bindings[27]
            , (android.widget.TextView) bindings[32]
            , (com.ruffian.library.widget.RTextView) bindings[39]
            , (com.ruffian.library.widget.RTextView) bindings[28]
            , (android.widget.TextView) bindings[33]
            , (com.ruffian.library.widget.RTextView) bindings[55]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[7]
            , (androidx.viewpager.widget.ViewPager) bindings[52]
            );
        // Clears the layout tags that mapBindings used to place the tagged views, which frees each
        // view's tag for other use. Every view from slots 0 to 17 appears in this list, including
        // the root through mapBottom.
        this.etDcdw.setTag(null);
        this.etDcry.setTag(null);
        this.etSz.setTag(null);
        this.etTchd.setTag(null);
        // etTrfslhl through etTryjzhl are tagged because executeBindings sets their text, even
        // though no watcher is ever attached to them.
        this.etTrfslhl.setTag(null);
        this.etTrnlhl.setTag(null);
        this.etTrphz.setTag(null);
        this.etTrslhl.setTag(null);
        this.etTryjzhl.setTag(null);
        this.etXydbh.setTag(null);
        this.etXzqmc.setTag(null);
        this.etYdbh.setTag(null);
        this.etZlwz.setTag(null);
        this.etZrqmc.setTag(null);
        this.mapBottom.setTag(null);
        this.tvCjsj.setTag(null);
        this.tvGdejdl.setTag(null);
        this.tvYdlx.setTag(null);
        // Stores this binding on the root view so it can be looked up again from that view.
        setRootTag(root);
        // Schedules the first executeBindings with only the full-rebind bit set. That single pass
        // both fills every text and installs the text watchers.
        invalidateAll();
    }

    /**
     * Forces a complete refresh on the next pass, including reinstalling the text watchers.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs the flags, so any pending 0x1 or 0x2 is dropped. That is
                // harmless because 0x4 alone already falls inside the 0x7 mask that refreshes
                // every text.
                mDirtyFlags = 0x4L;
        }
        // Only schedules work; the views change later, inside executeBindings, and several
        // requests before that pass collapse into one.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock the writers use, so a bit set on another thread is
        // seen.
        synchronized(this) {
            // True while any dirty bit is set. mDirtyFlags starts at -1 and the constructor sets
            // it to 0x4, so a new binding reports pending work until its first executeBindings
            // runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic setter, called with a BR id; gbfmc is the only variable this binding accepts.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.gbfmc is accepted. Any other id returns false and leaves the binding untouched,
        // so the caller can tell that this layout does not declare that variable.
        if (BR.gbfmc == variableId) {
            // The cast throws ClassCastException if the value is not a ShapeCollectMapViewModel;
            // null passes and clears the model.
            setGbfmc((com.lorriren.staging.vm.ShapeCollectMapViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Replaces the view model and schedules a rebind that re-reads its LiveData.
     */
    @Override
    public void setGbfmc(@Nullable com.lorriren.staging.vm.ShapeCollectMapViewModel Gbfmc) {
        // The field is written outside the lock. executeBindings and each listener copy mGbfmc
        // into a local once, so each sees either the old model or the new one, never a mix of the
        // two.
        this.mGbfmc = Gbfmc;
        synchronized(this) {
            // 0x2 falls inside the 0x7 mask, so the next pass re-reads shapDataLiveData from the
            // new model and re-registers the observer. It is not 0x4, so the text watchers already
            // installed are left as they are.
            mDirtyFlags |= 0x2L;
        }
        // Notifies callbacks registered on this binding that gbfmc changed, separately from the
        // rebind scheduled on the next line.
        notifyPropertyChanged(BR.gbfmc);
        // Calls the super version explicitly, so the scheduling always comes from the base class
        // even if requestRebind is overridden below it.
        super.requestRebind();
    }

    /**
     * Called when an observed local field changes. Returning true makes the base class request a
     * rebind; returning false ignores the change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only field registered, by updateLiveDataRegistration(0, ...) in
        // executeBindings; any other slot falls through and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeGbfmcShapDataLiveData((androidx.lifecycle.MutableLiveData<com.lorriren.datalibrary.vo.RwzxGdzlDataVo>) object, fieldId);
        }
        return false;
    }
    /**
     * Marks the LiveData as dirty. For example, posting a new record sets 0x1, and since 0x1 & 0x7
     * is non-zero the next pass re-reads every field from that record.
     */
    private boolean onChangeGbfmcShapDataLiveData(androidx.lifecycle.MutableLiveData<com.lorriren.datalibrary.vo.RwzxGdzlDataVo> GbfmcShapDataLiveData, int fieldId) {
        // LiveData emissions are reported with BR._all, so this test accepts every emission; any
        // other field id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs the rebind. It copies and clears the flags, reads the record once when any of the low
     * three bits is set, formats the values and writes them to the views, and installs the
     * watchers only on a full rebind.
     */
    @Override
    protected void executeBindings() {
        // Local copy of the flags; the branch bits set further down go only into this copy.
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock before any view is touched. A change
        // that arrives while this method runs therefore sets fresh bits and triggers another pass
        // instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // gbfmc.shapDataLiveData.value.ydlxmc
        java.lang.String gbfmcShapDataLiveDataYdlxmc = null;
        // gbfmc
        com.lorriren.staging.vm.ShapeCollectMapViewModel gbfmc = mGbfmc;
        // gbfmc.shapDataLiveData
        androidx.lifecycle.MutableLiveData<com.lorriren.datalibrary.vo.RwzxGdzlDataVo> gbfmcShapDataLiveData = null;
        // gbfmc.shapDataLiveData.value.zlwz
        java.lang.String gbfmcShapDataLiveDataZlwz = null;
        // gbfmc.shapDataLiveData.value.sz
        java.lang.String gbfmcShapDataLiveDataSz = null;
        // gbfmc.shapDataLiveData.value.xzqmc
        java.lang.String gbfmcShapDataLiveDataXzqmc = null;
        // gbfmc.shapDataLiveData.value.cjsj
        java.lang.String gbfmcShapDataLiveDataCjsj = null;
        // gbfmc.shapDataLiveData.value.xydbh
        java.lang.String gbfmcShapDataLiveDataXydbh = null;
        // gbfmc.shapDataLiveData.value.ydbh
        java.lang.String gbfmcShapDataLiveDataYdbh = null;
        // gbfmc.shapDataLiveData.value.gdejdl
        java.lang.String gbfmcShapDataLiveDataGdejdl = null;
        // gbfmc.shapDataLiveData.value.dcdw
        java.lang.String gbfmcShapDataLiveDataDcdw = null;
        // gbfmc.shapDataLiveData.value.dcry
        java.lang.String gbfmcShapDataLiveDataDcry = null;
        // gbfmc.shapDataLiveData.value.zrqmc
        java.lang.String gbfmcShapDataLiveDataZrqmc = null;
        // BindingKt.intToString(gbfmc.shapDataLiveData.value.tchd)
        java.lang.String bindingKtIntToStringGbfmcShapDataLiveDataTchd = null;
        // gbfmc.shapDataLiveData.value.trphz == null
        boolean gbfmcShapDataLiveDataTrphzJavaLangObjectNull = false;
        // text shown for gbfmc.shapDataLiveData.value.trzlhl
        java.lang.String gbfmcShapDataLiveDataTrzlhlJavaLangStringValueOf = null;
        // gbfmc.shapDataLiveData.value.trphz
        java.math.BigDecimal gbfmcShapDataLiveDataTrphz1 = null;
        // text shown for gbfmc.shapDataLiveData.value.trphz
        java.lang.String gbfmcShapDataLiveDataTrphzJavaLangStringValueOf = null;
        // gbfmc.shapDataLiveData.value.trzlhl == null
        boolean gbfmcShapDataLiveDataTrzlhlJavaLangObjectNull = false;
        // gbfmc.shapDataLiveData.value.trzlhl
        java.lang.Integer gbfmcShapDataLiveDataTrzlhl1 = null;
        // gbfmc.shapDataLiveData.value.trslhl == null
        boolean gbfmcShapDataLiveDataTrslhlJavaLangObjectNull = false;
        // text shown for gbfmc.shapDataLiveData.value.trslhl
        java.lang.String gbfmcShapDataLiveDataTrslhlJavaLangStringValueOf = null;
        // gbfmc.shapDataLiveData.value.trslhl
        java.lang.Integer gbfmcShapDataLiveDataTrslhl1 = null;
        // gbfmc.shapDataLiveData.value.tchd
        java.lang.Integer gbfmcShapDataLiveDataTchd1 = null;
        // gbfmc.shapDataLiveData != null
        boolean gbfmcShapDataLiveDataJavaLangObjectNull = false;
        // gbfmc.shapDataLiveData.value.tryjzhl == null
        boolean gbfmcShapDataLiveDataTryjzhlJavaLangObjectNull = false;
        // text shown for gbfmc.shapDataLiveData.value.tryjzhl
        java.lang.String gbfmcShapDataLiveDataTryjzhlJavaLangStringValueOf = null;
        // gbfmc.shapDataLiveData.value.trfslhl == null
        boolean gbfmcShapDataLiveDataTrfslhlJavaLangObjectNull = false;
        // text shown for gbfmc.shapDataLiveData.value.trfslhl
        java.lang.String gbfmcShapDataLiveDataTrfslhlJavaLangStringValueOf = null;
        // gbfmc.shapDataLiveData.value.trfslhl
        java.lang.Integer gbfmcShapDataLiveDataTrfslhl1 = null;
        // gbfmc.shapDataLiveData.value.tryjzhl
        java.math.BigDecimal gbfmcShapDataLiveDataTryjzhl1 = null;
        // gbfmc != null
        boolean gbfmcJavaLangObjectNull = false;

        // Bits 0x1, 0x2 and 0x4 all lead here. For example, after setGbfmc dirtyFlags is 0x2, and
        // 0x2 & 0x7 = 0x2, so the record is re-read. Every local starts as null or false, so if
        // gbfmc, its LiveData or the value is null, each string view is cleared and each numeric
        // view shows the R.string.empty text.
        if ((dirtyFlags & 0x7L) != 0) {



                // read gbfmc != null
                gbfmcJavaLangObjectNull = (gbfmc) != (null);
            // With gbfmc null, gbfmcShapDataLiveData stays null, and the registration below then
            // stops observing any earlier LiveData.
            if (gbfmcJavaLangObjectNull) {
                // read gbfmc.shapDataLiveData
                gbfmcShapDataLiveData = gbfmc.getShapDataLiveData();
            }
            // Called even when the LiveData is null. It stops observing whatever LiveData slot 0
            // held before and, when non-null, starts observing the new one, so a replaced view
            // model's LiveData no longer triggers rebinds here.
            updateLiveDataRegistration(0, gbfmcShapDataLiveData);

                {
                    // read gbfmc.shapDataLiveData != null
                    gbfmcShapDataLiveDataJavaLangObjectNull = (gbfmcShapDataLiveData) != (null);
                    // A null LiveData skips every read, leaving all field locals null.
                    if (gbfmcShapDataLiveDataJavaLangObjectNull) {




                        {
                            // read gbfmc.shapDataLiveData.value
                            com.lorriren.datalibrary.bean.RwzxGdzlData gbfmcShapDataLiveDataValue = gbfmcShapDataLiveData.getValue();
                            // read gbfmc.shapDataLiveData.value != null
                            boolean gbfmcShapDataLiveDataValueJavaLangObjectNull = (gbfmcShapDataLiveDataValue) != (null);
                            // Reads all getters in one block from a single value, so every view in
                            // this pass shows data from the same record object.
                            if (gbfmcShapDataLiveDataValueJavaLangObjectNull) {


                                // read gbfmc.shapDataLiveData.value.xzqmc
                                gbfmcShapDataLiveDataXzqmc = gbfmcShapDataLiveDataValue.getXzqmc();
                                // read gbfmc.shapDataLiveData.value.trslhl
                                gbfmcShapDataLiveDataTrslhl1 = gbfmcShapDataLiveDataValue.getTrslhl();
                                // read gbfmc.shapDataLiveData.value.gdejdl
                                gbfmcShapDataLiveDataGdejdl = gbfmcShapDataLiveDataValue.getGdejdl();
                                // read gbfmc.shapDataLiveData.value.tryjzhl
                                gbfmcShapDataLiveDataTryjzhl1 = gbfmcShapDataLiveDataValue.getTryjzhl();
                                // read gbfmc.shapDataLiveData.value.zlwz
                                gbfmcShapDataLiveDataZlwz = gbfmcShapDataLiveDataValue.getZlwz();
                                // read gbfmc.shapDataLiveData.value.trphz
                                gbfmcShapDataLiveDataTrphz1 = gbfmcShapDataLiveDataValue.getTrphz();
                                // read gbfmc.shapDataLiveData.value.zrqmc
                                gbfmcShapDataLiveDataZrqmc = gbfmcShapDataLiveDataValue.getZrqmc();
                                // read gbfmc.shapDataLiveData.value.tchd
                                gbfmcShapDataLiveDataTchd1 = gbfmcShapDataLiveDataValue.getTchd();
                                // read gbfmc.shapDataLiveData.value.ydbh
                                gbfmcShapDataLiveDataYdbh = gbfmcShapDataLiveDataValue.getYdbh();
                                // read gbfmc.shapDataLiveData.value.cjsj
                                gbfmcShapDataLiveDataCjsj = gbfmcShapDataLiveDataValue.getCjsj();
                                // read gbfmc.shapDataLiveData.value.sz
                                gbfmcShapDataLiveDataSz = gbfmcShapDataLiveDataValue.getSz();
                                // read gbfmc.shapDataLiveData.value.dcdw
                                gbfmcShapDataLiveDataDcdw = gbfmcShapDataLiveDataValue.getDcdw();
                                // read gbfmc.shapDataLiveData.value.trzlhl
                                gbfmcShapDataLiveDataTrzlhl1 = gbfmcShapDataLiveDataValue.getTrzlhl();
                                // read gbfmc.shapDataLiveData.value.dcry
                                gbfmcShapDataLiveDataDcry = gbfmcShapDataLiveDataValue.getDcry();
                                // read gbfmc.shapDataLiveData.value.xydbh
                                gbfmcShapDataLiveDataXydbh = gbfmcShapDataLiveDataValue.getXydbh();
                                // read gbfmc.shapDataLiveData.value.trfslhl
                                gbfmcShapDataLiveDataTrfslhl1 = gbfmcShapDataLiveDataValue.getTrfslhl();
                                // read gbfmc.shapDataLiveData.value.ydlxmc
                                gbfmcShapDataLiveDataYdlxmc = gbfmcShapDataLiveDataValue.getYdlxmc();
                            }
                        }
                    }
                }


                // read gbfmc.shapDataLiveData.value.trslhl == null
                gbfmcShapDataLiveDataTrslhlJavaLangObjectNull = (gbfmcShapDataLiveDataTrslhl1) == (null);
                // read gbfmc.shapDataLiveData.value.tryjzhl == null
                gbfmcShapDataLiveDataTryjzhlJavaLangObjectNull = (gbfmcShapDataLiveDataTryjzhl1) == (null);
                // read gbfmc.shapDataLiveData.value.trphz == null
                gbfmcShapDataLiveDataTrphzJavaLangObjectNull = (gbfmcShapDataLiveDataTrphz1) == (null);
                // read BindingKt.intToString(gbfmc.shapDataLiveData.value.tchd)
                bindingKtIntToStringGbfmcShapDataLiveDataTchd = com.lorriren.staging.ext.BindingKt.intToString(gbfmcShapDataLiveDataTchd1);
                // read gbfmc.shapDataLiveData.value.trzlhl == null
                gbfmcShapDataLiveDataTrzlhlJavaLangObjectNull = (gbfmcShapDataLiveDataTrzlhl1) == (null);
                // read gbfmc.shapDataLiveData.value.trfslhl == null
                gbfmcShapDataLiveDataTrfslhlJavaLangObjectNull = (gbfmcShapDataLiveDataTrfslhl1) == (null);
            // Records in the local dirtyFlags which branch each null test took; for example, a
            // null trslhl sets 0x40 and a non-null one sets 0x20. These bits go only into the
            // local copy, so mDirtyFlags is not affected.
            if ((dirtyFlags & 0x7L) != 0) {
                if (gbfmcShapDataLiveDataTrslhlJavaLangObjectNull) {
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x20L;
                }
            }
            // For tryjzhl, null sets 0x1000 and non-null sets 0x800 in the local copy.
            if ((dirtyFlags & 0x7L) != 0) {
                if (gbfmcShapDataLiveDataTryjzhlJavaLangObjectNull) {
                    dirtyFlags |= 0x1000L;
                }
                else {
                    dirtyFlags |= 0x800L;
                }
            }
            // For trphz, null sets 0x400 and non-null sets 0x200.
            if ((dirtyFlags & 0x7L) != 0) {
                if (gbfmcShapDataLiveDataTrphzJavaLangObjectNull) {
                    dirtyFlags |= 0x400L;
                }
                else {
                    dirtyFlags |= 0x200L;
                }
            }
            // For trzlhl, null sets 0x100 and non-null sets 0x80.
            if ((dirtyFlags & 0x7L) != 0) {
                if (gbfmcShapDataLiveDataTrzlhlJavaLangObjectNull) {
                    dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x80L;
                }
            }
            // For trfslhl, null sets 0x10 and non-null sets 0x8.
            if ((dirtyFlags & 0x7L) != 0) {
                if (gbfmcShapDataLiveDataTrfslhlJavaLangObjectNull) {
                    dirtyFlags |= 0x10L;
                }
                else {
                    dirtyFlags |= 0x8L;
                }
            }


                // missing values are shown as the empty string resource
                if (gbfmcShapDataLiveDataTrfslhlJavaLangObjectNull) {
                    // A null Integer shows the R.string.empty resource, read through etTrfslhl's
                    // resources; otherwise safeUnbox turns it into an int, so 12 becomes "12".
                    // safeUnbox would give 0 for null, and this branch keeps a missing value from
                    // appearing as "0".
                    gbfmcShapDataLiveDataTrfslhlJavaLangStringValueOf = this.etTrfslhl.getResources().getString(R.string.empty);
                }
                else {
                    // Only reached when trfslhl is non-null, so safeUnbox always unboxes a real
                    // value here.
                    gbfmcShapDataLiveDataTrfslhlJavaLangStringValueOf = java.lang.String.valueOf(ViewDataBinding.safeUnbox(gbfmcShapDataLiveDataTrfslhl1));
                }
                // Same pattern for trslhl: null shows the empty resource and 35 shows "35".
                if (gbfmcShapDataLiveDataTrslhlJavaLangObjectNull) {
                    gbfmcShapDataLiveDataTrslhlJavaLangStringValueOf = this.etTrslhl.getResources().getString(R.string.empty);
                }
                else {
                    gbfmcShapDataLiveDataTrslhlJavaLangStringValueOf = java.lang.String.valueOf(ViewDataBinding.safeUnbox(gbfmcShapDataLiveDataTrslhl1));
                }
                // The trzlhl value is formatted here and later shown in etTrnlhl, whose resources
                // supply the empty text.
                if (gbfmcShapDataLiveDataTrzlhlJavaLangObjectNull) {
                    gbfmcShapDataLiveDataTrzlhlJavaLangStringValueOf = this.etTrnlhl.getResources().getString(R.string.empty);
                }
                else {
                    gbfmcShapDataLiveDataTrzlhlJavaLangStringValueOf = java.lang.String.valueOf(ViewDataBinding.safeUnbox(gbfmcShapDataLiveDataTrzlhl1));
                }
                // trphz is a BigDecimal and goes straight to String.valueOf, which calls toString,
                // with no unboxing. 6.50 shows as "6.50", keeping its scale, and a value built
                // from "1E+3" shows in that exponent form.
                if (gbfmcShapDataLiveDataTrphzJavaLangObjectNull) {
                    gbfmcShapDataLiveDataTrphzJavaLangStringValueOf = this.etTrphz.getResources().getString(R.string.empty);
                }
                else {
                    // Non-null trphz is shown through BigDecimal.toString.
                    gbfmcShapDataLiveDataTrphzJavaLangStringValueOf = java.lang.String.valueOf(gbfmcShapDataLiveDataTrphz1);
                }
                // tryjzhl is also a BigDecimal and follows the same rules: null shows the empty
                // resource, otherwise toString is used with its scale kept.
                if (gbfmcShapDataLiveDataTryjzhlJavaLangObjectNull) {
                    gbfmcShapDataLiveDataTryjzhlJavaLangStringValueOf = this.etTryjzhl.getResources().getString(R.string.empty);
                }
                else {
                    gbfmcShapDataLiveDataTryjzhlJavaLangStringValueOf = java.lang.String.valueOf(gbfmcShapDataLiveDataTryjzhl1);
                }
        }
        // Runs on every pass that had any of the low three bits set.
        // TextViewBindingAdapter.setText leaves a view alone when its text already matches, so an
        // unchanged field keeps its cursor and selection.
        if ((dirtyFlags & 0x7L) != 0) {

            // These values are null when the record or the chain is missing, which clears the
            // view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etDcdw, gbfmcShapDataLiveDataDcdw);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etDcry, gbfmcShapDataLiveDataDcry);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etSz, gbfmcShapDataLiveDataSz);
            // etTchd shows tchd after BindingKt.intToString, and its watcher converts the text
            // back with stringToInt.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etTchd, bindingKtIntToStringGbfmcShapDataLiveDataTchd);
            // The five numeric views set from here to etTryjzhl get no text watcher below, so
            // edits to them are not written back by this binding.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etTrfslhl, gbfmcShapDataLiveDataTrfslhlJavaLangStringValueOf);
            // etTrnlhl receives the formatted trzlhl string.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etTrnlhl, gbfmcShapDataLiveDataTrzlhlJavaLangStringValueOf);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etTrphz, gbfmcShapDataLiveDataTrphzJavaLangStringValueOf);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etTrslhl, gbfmcShapDataLiveDataTrslhlJavaLangStringValueOf);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etTryjzhl, gbfmcShapDataLiveDataTryjzhlJavaLangStringValueOf);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etXydbh, gbfmcShapDataLiveDataXydbh);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etXzqmc, gbfmcShapDataLiveDataXzqmc);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etYdbh, gbfmcShapDataLiveDataYdbh);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etZlwz, gbfmcShapDataLiveDataZlwz);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etZrqmc, gbfmcShapDataLiveDataZrqmc);
            // Texts are set before the watchers are installed in the same pass, so the very first
            // fill does not trigger the inverse listeners. On later passes, a changed text does
            // fire them, and they write the same string back into the record; since they never
            // call setValue, this does not loop.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCjsj, gbfmcShapDataLiveDataCjsj);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvGdejdl, gbfmcShapDataLiveDataGdejdl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvYdlx, gbfmcShapDataLiveDataYdlxmc);
        }
        // Only a full rebind installs the watchers, which means after construction or after
        // invalidateAll. Each call replaces any watcher this adapter put on the same view earlier,
        // so repeated full rebinds do not stack listeners.
        if ((dirtyFlags & 0x4L) != 0) {

            // The before, on and after callbacks are null, so the watcher only notifies the
            // inverse listener once the text has changed.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etDcdw, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etDcdwandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etDcry, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etDcryandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etSz, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etSzandroidTextAttrChanged);
            // etTchd's watcher feeds etTchdandroidTextAttrChanged, the one listener that converts
            // text to an Integer.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etTchd, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etTchdandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etXydbh, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etXydbhandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etXzqmc, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etXzqmcandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etYdbh, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etYdbhandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etZlwz, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etZlwzandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etZrqmc, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etZrqmcandroidTextAttrChanged);
            // The three TextViews from here down get watchers as well, so programmatic text
            // changes on them flow back into cjsj, gdejdl and ydlxmc.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tvCjsj, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tvCjsjandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tvGdejdl, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tvGdejdlandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tvYdlx, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tvYdlxandroidTextAttrChanged);
        }
    }
}
