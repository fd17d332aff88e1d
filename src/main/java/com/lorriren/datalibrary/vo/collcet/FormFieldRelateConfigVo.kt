package com.lorriren.datalibrary.vo.collcet

import com.lorriren.datalibrary.bean.collcet.FormFieldRelateConfig

/**
 * A field relation of a form with its actions (the values that control other fields).
 */
class FormFieldRelateConfigVo : FormFieldRelateConfig() {
    var controlValueList: MutableList<FormFieldControlValueVo>? = null
}
