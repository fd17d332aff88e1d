package com.lorriren.datalibrary.vo.collcet

/**
 * A task with its form records, as the submit list groups them.
 */
class TaskDataVo {
    var name: String? = null
    var isChecked = false
    var isExpend = false
    var hasData = false
    var isSubmit = false
    var formDataVoList: List<FormDataVo> = mutableListOf()
}
