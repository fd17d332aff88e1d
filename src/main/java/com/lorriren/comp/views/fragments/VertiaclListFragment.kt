/*
 * Builds a vertical form from a JSON component tree passed in the fragment arguments and wires
 * each field to its pickers. initView parses the bean under "key" and adds one widget per child to
 * the ll_container LinearLayout, chosen by the child's tagIcon. When "value" is present, it fills
 * every child from those results first. Only after all widgets exist does it walk the container,
 * register each CompInfo view with CompFormRelateHelper and call prepareUnderControl. Address,
 * dictionary and option choices go through showAddressList or showBottomListDialog. Signature
 * fields round-trip through CommonSignActivity and come back in onActivityResult through signMap.
 */
package com.lorriren.comp.views.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.lorriren.addressselect.AddressWidgetUtils
import com.lorriren.comp.beans.BottomRefDialogBean
import com.lorriren.comp.beans.CompBean
import com.lorriren.comp.consts.CompFormRelateHelper
import com.lorriren.comp.interfaces.CompInfo
import com.lorriren.comp.utils.GrandPhotoUtils
import com.lorriren.comp.utils.bottomRefresh.BottomRefreshListDialog
import com.lorriren.comp.utils.sign.CommonSignActivity
import com.lorriren.comp.views.adapters.GridLayoutRecyclerImgAdapter
import com.lorriren.comp.views.widgets.CompAreaView
import com.lorriren.comp.views.widgets.CompDateTimeView
import com.lorriren.comp.views.widgets.CompDateView
import com.lorriren.comp.views.widgets.CompGTYAreaView
import com.lorriren.comp.views.widgets.CompInputNumberView
import com.lorriren.comp.views.widgets.CompInputTextView
import com.lorriren.comp.views.widgets.CompRadioView
import com.lorriren.comp.views.widgets.CompRowItemView
import com.lorriren.comp.views.widgets.CompSelectView
import com.lorriren.comp.views.widgets.CompSignView
import com.lorriren.comp.views.widgets.CompTextView
import com.lorriren.comp.views.widgets.CompTimeView
import com.lorriren.comp.vm.VertialListViewModel
import com.lorriren.component.R
import com.lorriren.component.databinding.FragmentVertiaclListBinding
import com.lorriren.datalibrary.bean.DicData

import dagger.hilt.android.AndroidEntryPoint

/**
 * 垂直方式布局
 */
@AndroidEntryPoint
class VertiaclListFragment : Hilt_VertiaclListFragment<VertialListViewModel,FragmentVertiaclListBinding>() {

    private lateinit var compSignView: CompSignView
    /**
     * Holds the same binding as the base class's binding, copied at the start of initView.
     */
    lateinit var inflate: FragmentVertiaclListBinding
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private val CHOOSE_IMG = 100
    private val SIGN = 101


    private lateinit var imgAdapter : GridLayoutRecyclerImgAdapter
    /**
     * Keyed only by the SIGN request code, so it holds at most one widget: the signature view
     * clicked most recently is the one that receives the next result.
     */
    private val signMap = mutableMapOf<Int, CompSignView>()
    override fun initView(savedInstanceState: Bundle?) {
        inflate = binding
        val root = inflate.root
        // "key" carries the CompBean JSON; "value" carries previously saved answers. Without "key"
        // the method builds nothing.
        val string = arguments?.getString("key")
        val resultData = arguments?.getString("value")
        string?.let {
            val contentView = root.findViewById<View>(R.id.ll_container)
            // A null parse result or null children list leaves the container empty, but the
            // registration loop below still runs.
            GsonUtils.fromJson(string, CompBean::class.java)?.let {
                it.children?.let { children ->
                for (child in children) {
                    child?.let {
                        // Every child's vModel is mapped to its label before its widget is built,
                        // including rowItem children; their nested children are not registered
                        // here.
                        CompFormRelateHelper.RELATE_CONTROL_ID_NAME.put(child.vModel, child.label)
                        if (!TextUtils.isEmpty(resultData)){
                            // Previous results are pushed into the bean before the widget is
                            // constructed, so each widget can show them when it is created.
                            child.setCompData(resultData!!)
                        }
                        if (child.tagIcon == "rowItem") {
                            // 多列
                            val compRowItemView = CompRowItemView(root.context)
                            (contentView as LinearLayout).addView(compRowItemView)
                            // The row view builds its own nested widgets from the child list;
                            // addIdView2RelateHelper later recurses into it.
                            compRowItemView.addChildComp(child.children)
                        } else if (child.tagIcon == "input") {
                            // An input with an empty qhdm is a plain text field. Otherwise it
                            // becomes an area-style input whose click opens the address picker.
                            if (StringUtils.isEmpty(child.qhdm)){
                                (contentView as LinearLayout).addView(CompInputTextView(root.context,child))
                            }else{
                                val gtyAreaView = CompGTYAreaView(root.context,child)
                                gtyAreaView.getAreaClicks{ tv,compBean ->
                                    showAddressList(tv,compBean)
                                }
                                (contentView as LinearLayout).addView(gtyAreaView)
                            }
                        } else if (child.tagIcon == "text") {
                            (contentView as LinearLayout).addView(CompTextView(root.context,child))
                        } else if (child.tagIcon == "radio") {
                            (contentView as LinearLayout).addView(CompRadioView(root.context,child))
                        } else if (child.tagIcon == "sign"){
                            val signWidget = CompSignView(root.context, child)
                            (contentView as LinearLayout).addView(signWidget)
                            // The click handler and image loading are wired only when the widget
                            // exposes a signView.
                            if (signWidget.signView != null) {
                                signWidget.signView!!.setOnClickListener {
                                    startActivityForResult(Intent(root.context,CommonSignActivity::class.java).apply {
                                        // The widget's current value goes to the signing screen as
                                        // "sign_resource", sent as an empty string when the value
                                        // is null.
                                        putExtra("sign_resource",signWidget.getValue()?.toString() ?: "")
                                    },SIGN)
                                    // The widget is stored after the launch call. The result only
                                    // arrives later in onActivityResult, so the map is filled by
                                    // then.
                                    signMap[SIGN] = signWidget
                                }
                                // The widget supplies a parsed url and its image view; the
                                // fragment loads that url into the view.
                                signWidget.getImgParseUrl{url,iv ->
                                    iv.setNetWorkUrl(url)
                                }
                            }
                        }
                        else if (child.tagIcon == "number") {
                            (contentView as LinearLayout).addView(CompInputNumberView(root.context, child))

                        } else if (child.tagIcon == "date-time") {
                            (contentView as LinearLayout).addView(
                                CompDateTimeView(
                                    requireActivity(),
                                    child
                                )
                            )

                        } else if (child.tagIcon == "date") {
                            (contentView as LinearLayout).addView(
                                CompDateView(
                                    requireActivity(),
                                    child
                                )
                            )
                        } else if (child.tagIcon == "time") {

                            (contentView as LinearLayout).addView(
                                CompTimeView(
                                    requireActivity(),
                                    child
                                )
                            )

                        } else if (child.tagIcon == "area") {
                            var compAreaView =
                                CompAreaView(root.context, child)
                            // A null qhList means a free choice, so the full address picker opens.
                            // Otherwise each allowed name is wrapped as DicData(0,"",name), so the
                            // bottom dialog lists exactly those names as single choice and the
                            // selection callback does nothing.
                            compAreaView.getAreaClicks { tv, compBean,qhList ->
                                if (qhList == null){
                                    showAddressList(tv, compBean)
                                }else{
                                    val tempList = mutableListOf<DicData>()
                                    for (data in qhList) {
                                        tempList.add(DicData(0,"",data))
                                    }
                                    showBottomListDialog(tempList,tv,false){}
                                }
                            }
                            (contentView as LinearLayout).addView(
                                compAreaView
                            )

                        }
                        else if (child.tagIcon == "select") {
                            val compSelectView = CompSelectView(root.context, child)

                            // The options are fetched from the given url through the view model,
                            // and the dialog opens only once the list arrives.
                            compSelectView.setClicks { url , tv,multiple ->
                                viewModel.getDicList(url){bean ->
                                    showBottomListDialog(bean,tv,multiple){}
                                }
                            }
                            // Related selects get their options as plain strings. The joined
                            // selection string is handed back through selCallBack so the widget
                            // can react to it.
                            compSelectView.setRelateClicks{ list,tv,multiple,selCallBack ->
                                val tempList = mutableListOf<DicData>()
                                for (data in list) {
                                    tempList.add(DicData(0,"",data))
                                }
                                showBottomListDialog(tempList,tv,multiple){str -> selCallBack(str)}
                            }
                            (contentView as LinearLayout).addView(compSelectView)

                        } else {
                            " === 缺少的组建 ${child.tagIcon} === "
                        }
                    }
                }
                }
            }

            // Registration runs only after every widget has been added, so prepareUnderControl
            // sees the complete set of keys.
            for (i in 0 until (contentView as ViewGroup).childCount) {
                addIdView2RelateHelper(contentView.getChildAt(i))
            }
            CompFormRelateHelper.prepareUnderControl()
        }
    }

    /**
     * Recursively registers form widgets: row containers are descended into, and any CompInfo view
     * is added under its getKey().
     */
    private fun addIdView2RelateHelper(view: View)
    {
        if (view is CompRowItemView){
            // 多列组件：登记其子控件
            (view as? ViewGroup)?.let { group ->
                for (i in 0 until group.childCount) {
                    addIdView2RelateHelper(group.getChildAt(i))
                }
            }
        }
        else if (view is CompInfo){
            CompFormRelateHelper.addCompView(view.getKey(),view)
        }
    }
     /**
      * Drives the cascading address picker down to the depth named by compBean.qhlevel. At each
      * level it either stops and stores the result or loads the next level. Example: if qhlevel
      * equals the string tested at level 1, picking a province calls retrieveCitiesWith. Picking a
      * city then stores "province-city-cityCode" and shows the city name.
      */
     private fun showAddressList(tv:TextView,compBean: CompBean){
        val qhlevel = compBean.qhlevel
        var mAddressWidgetNew = AddressWidgetUtils.getNewInstance().getWidgetNew(this)
        mAddressWidgetNew.setOnAddressSelectedListener { level, province, city, county, town, village ->
            when (level) {
                // Each stored result joins the names of all chosen levels with "-" and ends with
                // the code (qhdm) of the last chosen level.
                0 -> {
                    if (qhlevel == "省级") {
                        mAddressWidgetNew.onDissWidget()
                        compBean.setResultData(province.qhmc + "-" + province.qhdm)
                        tv.text = province.qhmc
                        return@setOnAddressSelectedListener
                    }
                    mAddressWidgetNew.controller.retrieveCitiesWith(province)
                }
                1 -> {
                    if (qhlevel == "市级") {
                        mAddressWidgetNew.onDissWidget()
                        compBean.setResultData(province.qhmc + "-" + city.qhmc + "-" + city.qhdm)
                        tv.text = city.qhmc
                        mAddressWidgetNew.onDissWidget()
                        return@setOnAddressSelectedListener
                    }
                    mAddressWidgetNew.controller.retrieveCountiesWith(city)
                }
                2 -> {
                    if (qhlevel == "县级") {
                        mAddressWidgetNew.onDissWidget()
                        compBean.setResultData(province.qhmc + "-" + city.qhmc + "-" + county.qhmc + "-" + county.qhdm)
                        tv.text = county.qhmc
                        return@setOnAddressSelectedListener
                    }
                    mAddressWidgetNew.controller.retrieveTownWith(county)
                }
                3 -> {
                    if (qhlevel == "乡级") {
                        mAddressWidgetNew.onDissWidget()
                        compBean.setResultData(province.qhmc + "-" + city.qhmc + "-" + county.qhmc + "-" + town.qhmc + "-" + town.qhdm)

                        tv.text = town.qhmc
                        return@setOnAddressSelectedListener
                    }
                    mAddressWidgetNew.controller.retrieveVillage(town)
                }
                // Level 4 has no qhlevel check and always finishes the selection.
                4 -> {
                    compBean.setResultData(province.qhmc + "-" + city.qhmc + "-" + county.qhmc + "-" + town.qhmc + "-" + village.qhmc + "-" +village.qhdm)
                    tv.text = village.qhmc
                    mAddressWidgetNew.onDissWidget()

                }
            }

        }
         // A one-character qhdm opens the picker without a starting region. Any other length opens
         // it starting at compBean's own qhdm and qhmc.
         when(compBean.qhdm.length){
             1 -> mAddressWidgetNew.showWidget()
             else -> mAddressWidgetNew.showWidget(compBean.qhdm,compBean.qhmc)
         }

     }
    /**
     * Shows the option names in a bottom dialog. On confirm, it joins the selected names with "/",
     * writes the result into tv, closes the dialog and then passes the same string to selCallback.
     */
    fun showBottomListDialog(
        optionsList: List<DicData>?,
        tv : TextView,
        multiple: Boolean,
        selCallback:(String) ->Unit
        ){
        // Only each option's name is carried into the dialog, paired with an empty second field; a
        // null options list gives an empty dialog.
        var bottomList = mutableListOf<BottomRefDialogBean>()
        optionsList?.let{
            for (data in optionsList) {
                bottomList.add(BottomRefDialogBean(data.name,""))
            }
        }
        BottomRefreshListDialog(requireActivity()).setTitle("请选择").addDataListShowDialog(bottomList)
            .setConfirmCallBack(true,multiple){ selectedList ,dialog->
                var resultStr = ""
                var sb = StringBuilder()
                for (item in selectedList) {
                    sb.append(item.name).append("/")
                }
                // Drops the trailing "/" left by the loop. For example, selecting A and B builds
                // "A/B/", which becomes "A/B".
                resultStr = sb.toString().substring(0,sb.length-1)

                tv.text = resultStr
                dialog.dismiss()
                selCallback(resultStr)
            }
    }

    override fun createObserver() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode){
                CHOOSE_IMG ->{
                    GrandPhotoUtils.converData2StringList(data!!)?.run {
                        if (size > 0) {
                            get(0)?.run {
                                imgAdapter.addDataItem(this)
                            }
                        }
                    }
                }
                SIGN ->{
                    data?.let {
                        // The signing screen returns the image location as "sign_result" and an
                        // "isBlank" flag that defaults to false.
                        val netResult = it.getStringExtra("sign_result")
                        val isBlank = it.getBooleanExtra("isBlank", false)
                        val compV = signMap[SIGN]
                        // A blank signature or an empty result sets an empty url on the remembered
                        // widget. Otherwise the returned url is loaded into it.
                        if (isBlank ||TextUtils.isEmpty(netResult)){
                            compV?.signView?.setNetWorkUrl("")
                        }else{
                            compV?.signView?.setNetWorkUrl(netResult!!)
                        }
                    }
                }
            }

        }
    }
}
