/*
 * Handles a choice from the more menu for one record. Only the delete item does anything: it wraps
 * the record in a one-element list and passes it to the activity's delete dialog.
 */
package com.lorriren.staging.activity

import com.lorriren.datalibrary.vo.RwzxGdzlDataVo
import com.lorriren.staging.R
import com.lorriren.staging.listener.SelectListener

class MoreSelectListener internal constructor(private val item: RwzxGdzlDataVo, private val activity: ShapeListMessageActivity) : SelectListener {
    override fun selectMore(itemId: Int) {
        if (itemId == R.id.tv_delete) {
            val tmpList = mutableListOf<RwzxGdzlDataVo>(item)
            activity.showDeleteDialog(tmpList)
        }
    }

}
