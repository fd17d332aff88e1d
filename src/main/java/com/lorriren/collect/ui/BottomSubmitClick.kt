/*
 * Handles a click on the bottom bar of the map collect form. It walks each fragment in the view
 * pager and copies form values and photo lists into the view model's current shape data, then asks
 * the view model to save. Field fragments write each component's value back into detailFields. The
 * photo fragment replaces mediasList and fills in missing check codes. A commit with no photos
 * stops with a toast before anything is saved.
 */
package com.lorriren.collect.ui

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import base.AppConfig
import com.lorriren.collect.R
import com.lorriren.collect.databinding.GykjBottomFromMapCollectV2Binding
import com.lorriren.collect.vm.ShapeCollectMapViewModel
import com.lorriren.common.widgets.CommonTabPagerAdapter
import com.lorriren.comp.interfaces.CompInfo
import com.lorriren.comp.views.fragments.VertiaclListFragment
import com.lorriren.datalibrary.model.USERDATA
import check.CheckCodeGenerator

class BottomSubmitClick(
    private val binding: GykjBottomFromMapCollectV2Binding,
    private val activity: ShapeCollectMapActivity
) : (View) -> Unit {
    /**
     * The clicked view's id is passed on to toSaveData, so one handler serves several buttons;
     * only tv_commite gets the photo check.
     */
    override fun invoke(v: View) {
        var viewpager = binding.viewpager;
        var pagerAdapter = viewpager.adapter as CommonTabPagerAdapter
        val fragmentList = pagerAdapter.fragmentList
        for (fragment in fragmentList) {
            if (fragment is VertiaclListFragment) {
                val inflateBinding = fragment.inflate
                if (inflateBinding != null) {
                    for (i in 0..inflateBinding.llContainer.childCount) {
                        val childAt = inflateBinding.llContainer.getChildAt(i)
                        // Only children that implement CompInfo carry form values; other views in
                        // the container are skipped.
                        if (childAt is CompInfo) {
                            val compView: CompInfo = childAt as CompInfo
                            val temp = compView.getJson()
                            val value1 = (activity.viewModel as ShapeCollectMapViewModel).shapDataLiveData.value
                            value1?.detailFields?.let { detailFields ->
                                compView.key?.let { key ->
                                    if (detailFields.containsKey(key)) {
                                        detailFields[key] = compView.value
                                    }
                                }
                            }
                            temp.toString()
                        }
                    }
                }
            } else if (fragment is PicsFragment) {
                var value = (activity.viewModel as ShapeCollectMapViewModel).shapDataLiveData.value
                // Points the shape data at the fragment's current photo list before check codes
                // are filled in.
                value?.mediasList = fragment.pics
                var value1 = (activity.viewModel as ShapeCollectMapViewModel).shapDataLiveData.value
                val requireNonNull = value1!!
                val mediasList = requireNonNull.mediasList!!
                for (mediasGdzlData in mediasList) {
                    // A check code is built only once per item. Existing jym values are kept, so
                    // submitting again does not change them. The code mixes the item's capture
                    // fields with the user name and the app code and version.
                    if (mediasGdzlData.jym == null) {
                        mediasGdzlData.jym = CheckCodeGenerator.build(
                            mediasGdzlData.fjhxz,
                            mediasGdzlData.pssj,
                            mediasGdzlData.longitude.toDouble(),
                            mediasGdzlData.latitude.toDouble(),
                            mediasGdzlData.psfyj.toInt(),
                            mediasGdzlData.psjd.toInt(),
                            mediasGdzlData.pshgj.toInt(),
                            USERDATA.rname, AppConfig.getInstance().code, AppConfig.getInstance().version
                        )
                    }
                }
                // This check runs after the check codes are filled in. The return skips toSaveData
                // entirely, while other buttons still save with no photos.
                if (fragment.pics!!.size == 0 && v.id == R.id.tv_commite) {
                    ToastUtils.showShort("至少拍摄一条照片或视频")
                    return
                }
            }
        }
        activity.viewModel.toSaveData(v.id)
    }
}
