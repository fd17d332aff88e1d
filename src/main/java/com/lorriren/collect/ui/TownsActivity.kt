/*
 * Lets the user pick towns, or villages under towns, for the county code passed in the intent, and
 * returns the picks as JSON. initView reads the form module's area tag to set qhLevel before it
 * asks the view model for nodes. The areaNodes observer then marks earlier picks from the "select"
 * extra and builds the adapter. The select-all and submit buttons work through that adapter, so
 * they do nothing until nodes arrive. An empty pick list means everything: submit sends an empty
 * list when all towns are selected, and the observer turns an empty incoming list back into a full
 * selection.
 */
package com.lorriren.collect.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorriren.collect.adapter.TownsAdapter
import com.lorriren.collect.databinding.GykjActivityTownsBinding
import com.lorriren.collect.vm.TwonViewModel
import com.lorriren.datalibrary.bean.TownsBean
import com.lorriren.datalibrary.enump.FormPageConfigTypeEnum
import com.lorriren.datalibrary.model.SELECTFORMMODULEDETAILLIST
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class TownsActivity :
   Hilt_TownsActivity<TwonViewModel, GykjActivityTownsBinding>() {

    /**
     * Null until the first areaNodes emission, so the select-all and submit listeners skip their
     * work before then.
     */
    var adapter: TownsAdapter?=null
    /**
     * Tracks whether everything is selected; select-all passes its negation to the adapter and
     * then flips it, so each tap toggles.
     */
    var select = false
    /**
     * At 4, picks are matched against top-level groups; at 5, against their children. initView may
     * change it before the query, and both the observer and submit branch on it.
     */
    var qhLevel = 4
    override fun createObserver() {

        viewModel.areaNodes.observe(this) { it ->
            val listType = object : TypeToken<List<TownsBean>>() {}.type
            val list = GsonUtils.fromJson<List<TownsBean>>(intent.getStringExtra("select"), listType)
            // An empty list is how submit encodes all selected, so every group and child is marked
            // and select starts as true.
            if(list.isEmpty()) {
                select = true
                it.forEach {
                    it.selected = true
                    it.children?.forEach{
                        it.selected = true
                    }
                }
            } else {
                if(qhLevel == 4){
                    it.forEach { it1 ->
                        list.forEach { it2 ->
                            if(it1.xzqdm == it2.xzqdm) {
                                it1.selected = true
                            }
                        }
                    }
                } else if(qhLevel==5){
                    // A town is marked only when every one of its children was picked. With three
                    // villages and all three codes in the list, count is 3 and the town is
                    // selected; with two, the town stays unselected and only those two villages
                    // are marked.
                    it.forEach {
                        var count = 0
                        it.children?.forEach{ it1 ->
                            list.forEach { it2 ->
                                if(it1.xzqdm == it2.xzqdm) {
                                    count += 1
                                    it1.selected = true
                                }
                            }
                        }
                        if(count!=0 && count==it.children.size){
                            it.selected = true
                        }
                    }
                }
            }
            // Each emission builds a new adapter, replacing the one the button listeners reach
            // through the field.
            adapter = TownsAdapter(this, it)
            binding.epTask.setAdapter(adapter)

        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        hideTitle()
        binding.llBack.setOnClickListener {
            finish()
        }


       val qhDm = intent.getStringExtra("xzqhdm")

       // The first QREA app config of the first form module gives a modelId, and the first field
       // with that modelId carries the tag. A tag with neither character leaves qhLevel at 4.
       if(!SELECTFORMMODULEDETAILLIST.isEmpty()) {
           val modelIds =
               SELECTFORMMODULEDETAILLIST.first().formModuleAppConfigList.filter { it.type == FormPageConfigTypeEnum.QREA.code }
           if (modelIds.isNotEmpty()) {
               val modelFields =
                   SELECTFORMMODULEDETAILLIST.first().formModuleFieldList.filter { it.modelId == modelIds[0].modelId }

               if (modelFields.isNotEmpty()) {
                   val tagQhLevel = modelFields.first().tagQhlevel
                   if (tagQhLevel != null) {
                       if (tagQhLevel.contains("乡")) {
                           qhLevel = 4
                       } else if (tagQhLevel.contains("村")) {
                           qhLevel = 5
                       }
                   }

                   // The query runs only when such a field exists; otherwise no nodes arrive and
                   // the adapter stays null. qhDm must be non-null here, or the !! throws.
                   viewModel.quaryTownsByQhdm(qhDm!!, qhLevel)

               }
           }
       }
        binding.tvSelectAll.setOnClickListener {
            adapter?.let {
                it.selectAll(!select)
                select = !select
            }
        }

        binding.tvComiteSelect.setOnClickListener {
            // Submit is refused with a toast unless the county code saved under "twons_country"
            // equals the one this screen was opened with.
            val curCountryXzqdm = SPUtils.getInstance().getString("twons_country")
            if(!curCountryXzqdm.equals(qhDm)){
                ToastUtils.showShort("当前县级代码不匹配，不可选择")
                return@setOnClickListener
            }
            adapter?.let {
                val result = ArrayList<TownsBean>()
                // With 5 towns and 2 selected, result holds those 2; with all 5 selected, it stays
                // empty, which means all.
                if(qhLevel==4) {
                    val selectList = it.groupData.filter{
                        it.selected
                    }
                    if(selectList.size!=it.groupData.size){
                        result.addAll(selectList)
                    }

                } else {
                    if(qhLevel == 5){
                        val selectTownList = it.groupData.filter{
                            it.selected
                        }
                        if(selectTownList.size!=it.groupData.size){
                            // Level 5 returns only selected children, and groups without
                            // hasChildren add nothing.
                            it.groupData.forEach { group->
                                if(group.hasChildren) {
                                    group.children?.let { children ->
                                        val  selectComiteList = children.filter{
                                            it.selected
                                        }
                                        result.addAll(selectComiteList)
                                    }
                                }
                            }
                        }
                    }
                }
                val intent = Intent()
                intent.putExtra("select", GsonUtils.toJson(result))
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        }

    }


}
