package com.lorriren.datalibrary.base

/**
 * Column names of the fields that every form data table holds beside its own fields.
 */
object ConstantsField {
    const val ID = "id"
    const val SUBMIT_STATUS = "submit_status"
    const val SUBMIT_STATUS_HIS = "submit_status_his"
    const val USER_ID = "user_id"
    const val SUBMIT_USER_ID = "submit_user_id"
    const val SUBMIT_USER_NAME = "submit_user_name"
    const val CREATE_TIME = "create_time"
    const val UPDATE_TIME = "update_time"
    const val SUBMIT_TIME = "submit_time"
    const val STATUS = "status"
    const val PRESET_TYPE = "preset_type"
    const val DEL_FLAG = "del_flag"
    const val SHAPE = "shape"
    const val XZB = "xzb"
    const val YZB = "yzb"
    const val BSM = "bsm"
    const val DKBM = "dkbm"
    const val XZMC = "xzmc"
    const val XZQMC = "xzqmc"
}
