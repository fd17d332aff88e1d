/*
 * Reacts to a choice from an item's "more" menu. Only the delete id does anything: it wraps the
 * single item in a list, because showDeleteDialog takes a list.
 */
package com.lorriren.collect.ui

import com.lorriren.collect.R
import com.lorriren.collect.listener.SelectListener
import com.lorriren.datalibrary.vo.collcet.FormDataVo

class MoreSelectListener(
    private val item: FormDataVo,
    private val activity: ShapeListMessageActivity
) : SelectListener {
    override fun selectMore(id: Int) {
        if (id == R.id.tv_delete) {
            val mutableListOf = mutableListOf(item)
            activity.showDeleteDialog(mutableListOf)
        }
    }
}
