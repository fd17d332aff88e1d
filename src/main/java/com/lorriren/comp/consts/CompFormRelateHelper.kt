/*
 * Holds process-wide maps that link controlling form fields to the fields they control. initRelate
 * clears every map, including registered views. It then rebuilds the name map, the controlled-id
 * lists and the control-value lists from the configs. Views are registered by module id through
 * addCompView, and lookups resolve controlled ids to those views. The calls must come in order:
 * initRelate first, then addCompView for each view, then prepareUnderControl.
 */
package com.lorriren.comp.consts

import com.blankj.utilcode.util.LogUtils
import com.lorriren.comp.interfaces.CompInfo
import com.lorriren.datalibrary.vo.collcet.FormFieldControlValueVo
import com.lorriren.datalibrary.vo.collcet.FormFieldRelateConfigVo

// 控件关联配置类
class CompFormRelateHelper {
    /**
     * All state lives in the companion, so every caller shares one set of maps.
     */
    companion object {
        // main
        var RELATE_CONTROL_ID_UNDERVIEW_ID = mutableMapOf<String, MutableList<String>>()
        var RELATE_CONTROL_ID_NAME = mutableMapOf<String, String>()
        /**
         * Maps a controlling modelId to each control-value entry whose rules name it.
         */
        private var RELATE_CONTROL_ID_VALUE = mutableMapOf<String, MutableList<FormFieldControlValueVo>>()
        // support
        private var RELATE_TOTAL_ID_VIEW = mutableMapOf<String, CompInfo>()

        // reset
        private fun refreshMap() {
            RELATE_CONTROL_ID_UNDERVIEW_ID.clear()
            RELATE_CONTROL_ID_VALUE.clear()
            RELATE_TOTAL_ID_VIEW.clear()
            RELATE_CONTROL_ID_NAME.clear()
        }

        // add
        fun addCompView(vModuleId: String, view: CompInfo) {
            // A second view with the same id replaces the first.
            RELATE_TOTAL_ID_VIEW[vModuleId] = view
        }

        // find name
        fun getCompNameById(viewId: String): String {
            // Unknown ids yield "".
            return RELATE_CONTROL_ID_NAME.getOrDefault(viewId,"")
        }

        // find view
        fun getCompViewByVmId(vModuleId: String) : CompInfo?{
            // Returns null when no view was registered under this id.
            if (RELATE_TOTAL_ID_VIEW.containsKey(vModuleId))
                return RELATE_TOTAL_ID_VIEW[vModuleId]
            return null
        }
        // 从控制View获取action
        fun getControlViewValue(commandViewId: String) : MutableList<FormFieldControlValueVo>? {
            return RELATE_CONTROL_ID_VALUE[commandViewId]
        }

        // 控制view 对 受控制view get
        fun getUnderControlView(commandViewId: String) : CompInfo? {
             var underList = RELATE_CONTROL_ID_UNDERVIEW_ID[commandViewId]
            // Only the first controlled id is resolved, and the result is null if that id has no
            // registered view.
            if (underList?.get(0) != null && RELATE_TOTAL_ID_VIEW.containsKey(underList?.get(0)))
                return RELATE_TOTAL_ID_VIEW[underList?.get(0)]
            return null
        }

        // 控制view 对 受控制view get
        fun getUnderControlViewList(commandViewId: String) : MutableList<CompInfo> {
            val underViewList = mutableListOf<CompInfo>()

            val underList = RELATE_CONTROL_ID_UNDERVIEW_ID[commandViewId]
            underList?.forEach {
                // Ids without a registered view are skipped, so the list can be shorter than the
                // id list, or empty.
                if (RELATE_TOTAL_ID_VIEW.containsKey(it))
                    RELATE_TOTAL_ID_VIEW[it]?.let { it1 -> underViewList.add(it1) }
            }
            return underViewList
        }

        // 载入view对应控制关系
        fun initRelate(formDataVoList : MutableList<FormFieldRelateConfigVo>){
            LogUtils.v(formDataVoList)
            // Clearing here also drops views registered earlier, so they must be added again
            // afterwards.
            this.refreshMap()
            formDataVoList.forEach {
                // 多action集合
                it.controlValueList?.forEach { it1 ->
                    // action规则集合
                    it1.controlConfigList?.forEach { it2 ->
                        RELATE_CONTROL_ID_NAME[it2.modelId] = it2.fieldDescription
                        // 控制关联 one view to list view
                        if (RELATE_CONTROL_ID_UNDERVIEW_ID.containsKey(it2.modelId)){
                            var underViewList = RELATE_CONTROL_ID_UNDERVIEW_ID[it2.modelId]
                            if (underViewList == null) underViewList = mutableListOf<String>()
                            // Duplicates are skipped, so the rules A->B, A->C and A->B leave A
                            // mapped to [B, C].
                            if (!underViewList.contains(it2.relateModelId)) underViewList.add(it2.relateModelId)
                            RELATE_CONTROL_ID_UNDERVIEW_ID[it2.modelId] = underViewList
                        }else{
                            RELATE_CONTROL_ID_UNDERVIEW_ID[it2.modelId] = mutableListOf<String>(it2.relateModelId)
                        }
                        // 控制action 封装
                        if (RELATE_CONTROL_ID_VALUE[it2.modelId] == null){ // 控制view获取受控制权限
                            RELATE_CONTROL_ID_VALUE[it2.modelId] = mutableListOf<FormFieldControlValueVo>(it1)
                        }else {
                            RELATE_CONTROL_ID_VALUE[it2.modelId]?.add(it1)
                        }
                    }
                }
            }
            RELATE_CONTROL_ID_UNDERVIEW_ID.forEach { t, u ->
                var str = " == 主动 ${RELATE_CONTROL_ID_NAME[t]}"
                u.forEach {
                    str = " == under ${RELATE_CONTROL_ID_NAME[it]}"
                }
            }
        }

        /**
         * Each view builds its own relations from the maps, so this needs initRelate and the view
         * registrations done first.
         */
        fun prepareUnderControl() {
            RELATE_TOTAL_ID_VIEW.forEach { (t: String, u: CompInfo) ->
                u.initRelate()
            }
        }
    }
}
