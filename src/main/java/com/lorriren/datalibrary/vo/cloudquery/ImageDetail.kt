package com.lorriren.datalibrary.vo.cloudquery

/**
 * One satellite image of a cloud query: its corners ([[west, south], [east, north]] as JSON text)
 * and the image address.
 */
data class ImageDetail(
    var location: String? = null,
    var images: String? = null
)
