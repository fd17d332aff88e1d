/*
 * Takes the picture list from the cloud request, shows it through the model, then batch-downloads
 * every picture whose local file is missing. Each DownloadItem uses bsm as its key, previewUrl as
 * its source and localpath as its target.
 */
package com.lorriren.staging.vm

import com.blankj.utilcode.util.FileUtils
import com.example.tool.utils.BatchDownloader
import com.example.tool.utils.DownloadItem
import com.lorriren.datalibrary.bean.MediasGdzlData
import java.io.File
import kotlin.jvm.internal.Ref

class DownloadPendingPicsHandler (private val model: ShapeCollectMapViewModel) : (List<MediasGdzlData>)->Unit{

    override fun invoke(pics: List<MediasGdzlData>) {
        val loadList= mutableListOf<DownloadItem>()

        // Parsing runs before any download starts, so pictures show even while their files are
        // absent.
        model.parsePics(pics)
        // Queue every picture whose local file does not exist yet
        pics.forEach {
            if (!FileUtils.isFileExists(File(it.localpath))){
                loadList.add(
                    DownloadItem(
                        bsm = it.bsm   ,
                        path = it.previewUrl,
                        savePath = it.localpath
                    )
                )
            }
        }
        // When every file already exists, no download starts.
        if (loadList.size > 0) {
            // The counter and the same list go to the listener.
            val count = Ref.IntRef()
            BatchDownloader.download(loadList, CludPicsDownloadListener(count, loadList, model))
        }

    }


}
