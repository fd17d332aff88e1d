/*
 * Converts a photo-picker result Intent into NetImgInfoBean items, copying each GrandPhotoBean
 * path as the image URL.
 */
package com.lorriren.comp.utils

import android.content.Intent

import com.lorriren.comp.beans.NetImgInfoBean
import com.lorriren.grandphotos.models.album.entity.GrandPhotoBean

object GrandPhotoUtils {
    fun converData2StringList(mData: Intent): ArrayList<NetImgInfoBean>? {
        val realList: ArrayList<NetImgInfoBean> = ArrayList() // 获取的数据集合
        val list = mData.getParcelableArrayListExtra<GrandPhotoBean>("keyOfGrandPhotosResult")
        list?.forEach {
            val bean = NetImgInfoBean().apply {
                setImgUrl(it.path)
            }
            realList.add(bean)
        }
        // A missing extra leaves the list empty, so this never returns null.
        return realList
    }
}
