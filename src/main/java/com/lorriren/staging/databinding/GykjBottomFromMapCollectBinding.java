/*
 * Typed view holder for the gykj_bottom_from_map_collect layout, built on the AndroidX data
 * binding base class. The static inflate and bind factories all end in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id. A concrete subclass
 * supplies every view through the protected constructor, and callers then reach the form's views
 * through the public final fields. The one variable, mGbfmc, is read back through getGbfmc and
 * written through the abstract setGbfmc, which the subclass implements.
 */
package com.lorriren.staging.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorriren.staging.R;
import com.lorriren.staging.vm.ShapeCollectMapViewModel;
import com.ruffian.library.widget.RRadioButton;
import com.ruffian.library.widget.RRelativeLayout;
import com.ruffian.library.widget.RTextView;

public abstract class GykjBottomFromMapCollectBinding extends ViewDataBinding {

    @Bindable
    protected ShapeCollectMapViewModel mGbfmc;

    /**
     * Of the et-prefixed fields only etDcdw, etDcry, etTchd and etZlwz are EditText; the other ten
     * (etSz through etZrqmc) are declared as plain TextView, so only these four expose the
     * EditText API.
     */
    @NonNull
    public final EditText etDcdw;
    @NonNull
    public final EditText etDcry;
    @NonNull
    public final TextView etSz;
    @NonNull
    public final EditText etTchd;
    @NonNull
    public final TextView etTrfslhl;
    @NonNull
    public final TextView etTrnlhl;
    @NonNull
    public final TextView etTrphz;
    @NonNull
    public final TextView etTrslhl;
    @NonNull
    public final TextView etTryjzhl;
    @NonNull
    public final TextView etXydbh;
    @NonNull
    public final TextView etXzqmc;
    @NonNull
    public final TextView etYdbh;
    @NonNull
    public final EditText etZlwz;
    @NonNull
    public final TextView etZrqmc;
    @NonNull
    public final FrameLayout flVp;
    /**
     * ivLeft and ivRight are RTextView from the ruffian widget library despite the iv prefix, so
     * they are text views; ivSingnature below is the only ImageView in this binding.
     */
    @NonNull
    public final RTextView ivLeft;
    @NonNull
    public final RTextView ivRight;
    @NonNull
    public final ImageView ivSingnature;
    @NonNull
    public final LinearLayout llBottom;
    @NonNull
    public final LinearLayout llInternetBottom;
    @NonNull
    public final LinearLayout llJydbh;
    @NonNull
    public final LinearLayout llLocalBottom;
    @NonNull
    public final LinearLayout llMapBottomOpen;
    @NonNull
    public final LinearLayout llPicList;
    @NonNull
    public final LinearLayout llSave;
    @NonNull
    public final LinearLayout llSpzp;
    @NonNull
    public final LinearLayout llTrxx;
    @NonNull
    public final RelativeLayout mapBottom;
    /**
     * rbBase, rbTrxx and rbZpsp are platform RadioButton, while rbBasePic and rbTrPic are declared
     * as the library's RRadioButton, so code handling them together must account for the two
     * declared types.
     */
    @NonNull
    public final RadioButton rbBase;
    @NonNull
    public final RRadioButton rbBasePic;
    @NonNull
    public final RRadioButton rbTrPic;
    @NonNull
    public final RadioButton rbTrxx;
    @NonNull
    public final RadioButton rbZpsp;
    @NonNull
    public final RadioGroup rgPic;
    @NonNull
    public final RadioGroup rgTitle;
    @NonNull
    public final RRelativeLayout rlShapeLocation;
    @NonNull
    public final RecyclerView rvPics;
    @NonNull
    public final ScrollView slJbxx;
    @NonNull
    public final TextView tvBackInternetPic;
    @NonNull
    public final TextView tvBackPic;
    @NonNull
    public final TextView tvCjsj;
    @NonNull
    public final RTextView tvCommite;
    @NonNull
    public final TextView tvDelInternetPic;
    @NonNull
    public final TextView tvDelPic;
    @NonNull
    public final TextView tvGdejdl;
    @NonNull
    public final TextView tvInterSave;
    @NonNull
    public final RTextView tvLoactionBt;
    @NonNull
    public final TextView tvLocationPic;
    @NonNull
    public final RTextView tvPicBack;
    @NonNull
    public final RTextView tvSave;
    @NonNull
    public final TextView tvSavePic;
    @NonNull
    public final RTextView tvTackPic;
    @NonNull
    public final TextView tvWarn;
    @NonNull
    public final TextView tvXydbh;
    @NonNull
    public final TextView tvYdlx;
    @NonNull
    public final ViewPager viewPager;

    /**
     * Takes the binding component, the root view and the count of observed local fields for the
     * ViewDataBinding super constructor, then stores the views in parameter order; a subclass
     * passes its views positionally, so adding, removing or reordering a parameter here must be
     * matched there or views land in the wrong fields.
     */
    protected GykjBottomFromMapCollectBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                              EditText etDcdw, EditText etDcry, TextView etSz, EditText etTchd, TextView etTrfslhl, TextView etTrnlhl, TextView etTrphz, TextView etTrslhl, TextView etTryjzhl, TextView etXydbh,
                                              TextView etXzqmc, TextView etYdbh, EditText etZlwz, TextView etZrqmc, FrameLayout flVp, RTextView ivLeft, RTextView ivRight, ImageView ivSingnature, LinearLayout llBottom,
                                              LinearLayout llInternetBottom, LinearLayout llJydbh, LinearLayout llLocalBottom, LinearLayout llMapBottomOpen, LinearLayout llPicList, LinearLayout llSave, LinearLayout llSpzp, LinearLayout llTrxx,
                                              RelativeLayout mapBottom, RadioButton rbBase, RRadioButton rbBasePic, RRadioButton rbTrPic, RadioButton rbTrxx, RadioButton rbZpsp, RadioGroup rgPic, RadioGroup rgTitle, RRelativeLayout rlShapeLocation,
                                              RecyclerView rvPics, ScrollView slJbxx, TextView tvBackInternetPic, TextView tvBackPic, TextView tvCjsj, RTextView tvCommite, TextView tvDelInternetPic, TextView tvDelPic, TextView tvGdejdl,
                                              TextView tvInterSave, RTextView tvLoactionBt, TextView tvLocationPic, RTextView tvPicBack, RTextView tvSave, TextView tvSavePic, RTextView tvTackPic, TextView tvWarn, TextView tvXydbh, TextView tvYdlx, ViewPager viewPager) {
        // _localFieldCount is the number of observable local fields the subclass will watch, and
        // it must reach the base class before any field is stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.etDcdw = etDcdw;
        this.etDcry = etDcry;
        this.etSz = etSz;
        this.etTchd = etTchd;
        this.etTrfslhl = etTrfslhl;
        this.etTrnlhl = etTrnlhl;
        this.etTrphz = etTrphz;
        this.etTrslhl = etTrslhl;
        this.etTryjzhl = etTryjzhl;
        this.etXydbh = etXydbh;
        this.etXzqmc = etXzqmc;
        this.etYdbh = etYdbh;
        this.etZlwz = etZlwz;
        this.etZrqmc = etZrqmc;
        this.flVp = flVp;
        this.ivLeft = ivLeft;
        this.ivRight = ivRight;
        this.ivSingnature = ivSingnature;
        this.llBottom = llBottom;
        this.llInternetBottom = llInternetBottom;
        this.llJydbh = llJydbh;
        this.llLocalBottom = llLocalBottom;
        this.llMapBottomOpen = llMapBottomOpen;
        this.llPicList = llPicList;
        this.llSave = llSave;
        this.llSpzp = llSpzp;
        this.llTrxx = llTrxx;
        this.mapBottom = mapBottom;
        this.rbBase = rbBase;
        this.rbBasePic = rbBasePic;
        this.rbTrPic = rbTrPic;
        this.rbTrxx = rbTrxx;
        this.rbZpsp = rbZpsp;
        this.rgPic = rgPic;
        this.rgTitle = rgTitle;
        this.rlShapeLocation = rlShapeLocation;
        this.rvPics = rvPics;
        this.slJbxx = slJbxx;
        this.tvBackInternetPic = tvBackInternetPic;
        this.tvBackPic = tvBackPic;
        this.tvCjsj = tvCjsj;
        this.tvCommite = tvCommite;
        this.tvDelInternetPic = tvDelInternetPic;
        this.tvDelPic = tvDelPic;
        this.tvGdejdl = tvGdejdl;
        this.tvInterSave = tvInterSave;
        this.tvLoactionBt = tvLoactionBt;
        this.tvLocationPic = tvLocationPic;
        this.tvPicBack = tvPicBack;
        this.tvSave = tvSave;
        this.tvSavePic = tvSavePic;
        this.tvTackPic = tvTackPic;
        this.tvWarn = tvWarn;
        this.tvXydbh = tvXydbh;
        this.tvYdlx = tvYdlx;
        this.viewPager = viewPager;
    }

    /**
     * Abstract so the subclass decides how the model is stored and the layout refreshed; a null
     * argument is allowed by the annotation.
     */
    public abstract void setGbfmc(@Nullable ShapeCollectMapViewModel Gbfmc);

    /**
     * Returns the model currently held in mGbfmc, or null if none has been set.
     */
    @Nullable
    public ShapeCollectMapViewModel getGbfmc() {
        return mGbfmc;
    }

    /**
     * Adds DataBindingUtil's default component and delegates to the four-argument overload; root
     * supplies layout params, and with attachToRoot true the inflated view is also added to it.
     */
    @NonNull
    public static GykjBottomFromMapCollectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent through the two-argument overload and the default component, so the
     * result's root is detached.
     */
    @NonNull
    public static GykjBottomFromMapCollectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Every inflate path ends here or in the next overload; inflateInternal inflates
     * R.layout.gykj_bottom_from_map_collect and returns the binding for it, passing component
     * through.
     */
    @Deprecated
    @NonNull
    public static GykjBottomFromMapCollectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<GykjBottomFromMapCollectBinding>inflateInternal(inflater, R.layout.gykj_bottom_from_map_collect, root, attachToRoot, component);
    }

    /**
     * Same call as the four-argument form with root fixed to null and attachToRoot to false.
     */
    @Deprecated
    @NonNull
    public static GykjBottomFromMapCollectBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<GykjBottomFromMapCollectBinding>inflateInternal(inflater, R.layout.gykj_bottom_from_map_collect, null, false, component);
    }

    /**
     * Binds a view already inflated from this layout, using the default component.
     */
    public static GykjBottomFromMapCollectBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Passes this layout's id to ViewDataBinding.bind and casts the returned binding to this type.
     */
    @Deprecated
    public static GykjBottomFromMapCollectBinding bind(@NonNull View view, @Nullable Object component) {
        return (GykjBottomFromMapCollectBinding) bind(component, view, R.layout.gykj_bottom_from_map_collect);
    }
}
