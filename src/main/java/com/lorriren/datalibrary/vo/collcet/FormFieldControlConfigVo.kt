package com.lorriren.datalibrary.vo.collcet

import com.lorriren.datalibrary.bean.collcet.FormFieldControlConfig

/**
 * One rule of a field relation action: a condition on a controlling field.
 */
class FormFieldControlConfigVo : FormFieldControlConfig()
