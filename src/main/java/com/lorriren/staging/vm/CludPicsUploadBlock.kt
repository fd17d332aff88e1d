package com.lorriren.staging.vm

import com.lorriren.datalibrary.bean.MediasGdzlData

/**
 * The request of [CludPicsBsmCallback]: loads the cloud pictures named in bsmList, merged with the
 * view model's current pics, through the repository.
 */
class CludPicsUploadBlock(
    private val model: ShapeCollectMapViewModel,
    private val bsmList: MutableList<HashMap<String, String>>
) : suspend () -> List<MediasGdzlData> {
    override suspend fun invoke(): List<MediasGdzlData> = model.loadPic(bsmList)
}
