/*
 * Immutable record of an id, a code and a name.
 */
package com.lorriren.datalibrary.bean

data class DicData (
    val id: Int,
    val code: String,
    val name: String
) {
    /**
     * Only the name becomes the entry's text, so any code that prints it shows the name alone.
     */
    override fun toString(): String {
        return name
    }
}
