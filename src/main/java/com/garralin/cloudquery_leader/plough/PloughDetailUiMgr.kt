package com.garralin.cloudquery_leader.plough

import android.graphics.BitmapFactory
import com.garralin.cloudquery_leader.plough.bean.RangeResult
import com.garralin.cloudquery_leader.util.UrlConnectionUtil
import com.garralin.mobile.graphics.Bitmap
import com.garralin.mobile.utils.BitmapUtils
import io.reactivex.Single
import java.net.HttpURLConnection
import java.net.URL

/**
 * The request runs on whatever thread subscribes; nothing here picks a scheduler.
 */
fun BitmapUtils.decodeObsUrl(url:String):Single<Bitmap>{
    val single=Single.create<Bitmap>{
        it.run {
            try {
                val connection= UrlConnectionUtil.getConnection(URL(url)) as HttpURLConnection
                connection.requestMethod="GET"
                // Only the connect timeout is set, at 5 seconds.
                connection.connectTimeout=5000
                // Any status other than 200 emits neither a bitmap nor an error.
                if(connection.responseCode== HttpURLConnection.HTTP_OK){
                    val inputStream=connection.inputStream
                    val bs=inputStream.readBytes()
                    it.onSuccess(
                        BitmapUtils.createBitmapFromAndroidBitmap(
                            BitmapFactory.decodeByteArray(
                                bs,
                                0,
                                bs.size
                            )
                        )
                    )
                }
            } catch (e: Exception) {
                // A bad URL, I/O failure or decode failure goes to onError.
                it.onError(e)
            }

        }

    }
    return single
}

/**
 * Scans the whole list and returns the last index whose bsm matches, or -1 if none does.
 */
fun ArrayList<RangeResult.DataItem>.findIndex(item:RangeResult.DataItem):Int{
    var index=-1
    this.forEachIndexed { idx, dataItem -> if(dataItem.bsm.equals(item.bsm)) index=idx }
    return index
}
