package com.lorriren.comp.beans

/**
 * One row of the bottom list dialog: the text shown (name), the caller's key (id, or intId for
 * lists built from numeric keys) and whether the row is ticked.
 */
class BottomRefDialogBean(var name: String? = null, var id: String? = null) {
    var intId: Int = 0
    var isSelect: Boolean = false
}
