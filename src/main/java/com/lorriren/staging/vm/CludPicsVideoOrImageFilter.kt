package com.lorriren.staging.vm

import com.lorriren.datalibrary.bean.MediasGdzlData

// Matches items whose URL is neither a jpg image nor an mp4 video
object CludPicsVideoOrImageFilter : (MediasGdzlData) -> Boolean {
    /**
     * The check is case-sensitive, so "a.JPG" or "a.jpeg" returns true.
     */
    override fun invoke(item: MediasGdzlData) = !(item.picurl.endsWith("jpg") || item.picurl.endsWith("mp4"))
}
