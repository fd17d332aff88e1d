/*
 * Holds a single nullable NoticeRecord, starting as null, that callers assign and read directly.
 */
package com.lorriren.staging.vm

import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel
import com.lorriren.datalibrary.bean.task.NoticeRecord

class NoticeDetailViewModel : BaseViewModel(){
    var noticeRecord:NoticeRecord? = null
}
