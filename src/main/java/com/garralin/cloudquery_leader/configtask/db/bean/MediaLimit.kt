/*
 * Immutable value pairing a condition string with photo and video min/max limits.
 */
package com.garralin.cloudquery_leader.configtask.db.bean

data class MediaLimit(
    val condition: String,
    val photo_min: Int,
    val photo_max: Int,
    val video_min: Int,
    val video_max: Int
)
