/*
 * Copies preview URLs onto the model's pictures from bsm-keyed maps, then either starts the cloud
 * picture request or parses the pictures already held. A null list does nothing at all. The
 * request chains CludPicsUploadBlock with DownloadPendingPicsHandler for results and
 * DownloadPendingPicsError for failures.
 */
package com.lorriren.staging.vm

import com.blankj.utilcode.util.NetworkUtils
import com.lorrara.ktmvvm.ext.requestNoCheck

class CludPicsBsmCallback(
    private val model: ShapeCollectMapViewModel,
    private val bsmList: MutableList<HashMap<String, String>>
) : (List<Map<String, String>>?) -> Unit {
    override fun invoke(bsmToPathMap: List<Map<String, String>>?) {
        if (null != bsmToPathMap){
            model.pics.forEach {data->
                bsmToPathMap.forEach {
                    // Each picture is checked against every map; a later map with the same bsm
                    // overwrites an earlier previewUrl.
                    if (data.id == it["bsm"])
                        data.previewUrl = it["previewUrl"]
                }
            }
            // Only fetch the cloud pictures when online and allowed to; otherwise show what is known
            if (NetworkUtils.isConnected() && bsmList.size > 0 && model.checkPremission) {
                model.requestNoCheck(
                    CludPicsUploadBlock(model, bsmList),
                    DownloadPendingPicsHandler(model),
                    DownloadPendingPicsError,
                    true
                )
            } else {
                model.parsePics(model.pics)
            }
        }

    }

}
