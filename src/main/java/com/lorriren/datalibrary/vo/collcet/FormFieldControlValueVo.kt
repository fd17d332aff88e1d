package com.lorriren.datalibrary.vo.collcet

import com.lorriren.datalibrary.bean.collcet.FormFieldControlValue

/**
 * One action of a field relation with the rules (conditions on controlling fields) that start it.
 */
class FormFieldControlValueVo : FormFieldControlValue() {
    var controlConfigList: MutableList<FormFieldControlConfigVo> = ArrayList()
}
