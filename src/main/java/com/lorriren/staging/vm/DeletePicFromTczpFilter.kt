/*
 * Predicate matching items whose local path contains the given path as a substring.
 */
package com.lorriren.staging.vm

import com.lorriren.datalibrary.bean.MediasGdzlData

class DeletePicFromTczpFilter(private val path: String) : (MediasGdzlData) -> Boolean {
    override fun invoke(item: MediasGdzlData) = item.localpath.contains(path)
}
