/*
 * Gets the newest satellite image for a location, and turns JSON coordinate arrays into the four
 * corners of a rectangle. getTheLatestSatelliteImagery chains asynchronous steps and reports
 * through callbacks on the main thread. It registers a cloud query, then checks the local database
 * cache. On a miss it polls for a cloud result id, fetches the image result, downloads the file
 * with downLoadSatelliteImagery, and stores it in the database. The two bound helpers share the
 * same corner-building steps; the plough variant first regroups a flat list of four numbers into
 * two points.
 */
package com.garralin.cloudquery_leader.util

import android.content.Context
import com.garralin.base.util.CollectionUtils2
import com.garralin.base.util.LogUtil2
import com.garralin.cloudquery_leader.net.OkhttpUtils
import com.garralin.mobile.core.MapPos
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONException
import localdb.LocalDbHelper
import com.garralin.cloudquery_leader.download.HttpDownloader
import config.PathConstants
import java.io.File

object SatelliteImageryUtil {

    /**
     * Wraps a blocking download in a Single that runs when subscribed. The file name comes from
     * requestId, so the same id always maps to the same path under the satellite imagery folder.
     * On success it emits that file's absolute path; on failure it emits an error whose message is
     * the text the downloader wrote into errorMsg.
     */
    internal fun downLoadSatelliteImagery(requestId:String,imageUrl:String,mContext: Context):Single<String>{
        //单次下载
        return Single.create(SingleOnSubscribe<String> {
            val errorMsg=StringBuffer()
            val dir: String = PathConstants.STORAGE_ROOT + File.separator + "satelliteImageryDir" + File.separator
            val name = "satelliteImagery_" + requestId + ".jpg"
            val result = HttpDownloader.getInstance().downloadFile(imageUrl, dir, name, errorMsg)
            if (result) {
                it.onSuccess(File(dir, name).absolutePath)
            } else {
                it.onError(Throwable(errorMsg.toString()))
            }
        })
    }

    /**
     * Reads a JSON array of [x, y] pairs and uses the first two usable pairs as opposite corners.
     * For example, [[1,2],[5,8]] gives (1,8), (5,8), (5,2), (1,2). It returns an empty list for
     * invalid JSON, for a non-array element, or for fewer than two usable pairs.
     */
    fun getBoundListByJsonLocation(location: String): List<MapPos> {
        val result = mutableListOf<MapPos>()
        try {
            val data = JSONArray(location)
            if (data.length() > 0) {
                //1. 拼出坐标数据
                val tempPos = mutableListOf<MapPos>()
                for (i in 0 until data.length()) {
                    val coor = data.getJSONArray(i)
                    // A pair with fewer than two entries is skipped, so a later pair can take its
                    // place as a corner.
                    if (coor.length() > 1) {
                        tempPos.add(MapPos(coor.getDouble(0), coor.getDouble(1)))
                    }
                }
                if(CollectionUtils2.isNotEmpty(tempPos)) {
                    if (tempPos.size >= 2) {
                        //2.获取左下角点和右上角点
                        val point1 = tempPos[0]
                        val point2 = tempPos[1]
                        // The corners are added in the order (p1.x, p2.y), p2, (p2.x, p1.y), p1,
                        // which walks around the rectangle.
                        result.add(MapPos(point1.x, point2.y))
                        result.add(point2)
                        result.add(MapPos(point2.x, point1.y))
                        result.add(point1)
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Expects a flat array x1, y1, x2, y2, so [1,2,5,8] becomes [[1,2],[5,8]] and yields the same
     * rectangle as the helper above. If there are fewer than four elements, or a value is not
     * numeric, a JSONException is thrown and an empty list is returned.
     */
    fun getBoundListByJsonLocationForPlough(location: String): List<MapPos> {
        val result = mutableListOf<MapPos>()
        try {
            val data = JSONArray(location)
            val data2 = JSONArray()


            val ja1 = JSONArray()
            val ja2 = JSONArray()

            ja1.put(data.get(0))
            ja1.put(data.get(1))

            ja2.put(data.get(2))
            ja2.put(data.get(3))

            data2.put(ja1)
            data2.put(ja2)


            // data2 always holds two entries at this point, so this check always passes.
            if (data2.length() > 0) {
                //1. 拼出坐标数据
                val tempPos = mutableListOf<MapPos>()
                for (i in 0 until data2.length()) {
                    val coor = data2.getJSONArray(i)
                    if (coor.length() > 1) {
                        tempPos.add(MapPos(coor.getDouble(0), coor.getDouble(1)))
                    }
                }
                if(CollectionUtils2.isNotEmpty(tempPos)) {
                    if (tempPos.size >= 2) {
                        //2.获取左下角点和右上角点
                        val point1 = tempPos[0]
                        val point2 = tempPos[1]
                        result.add(MapPos(point1.x, point2.y))
                        result.add(point2)
                        result.add(MapPos(point2.x, point1.y))
                        result.add(point1)
                    }
                }
            }
        } catch (e: JSONException) {
            LogUtil2.d("1111111", "getBoundListByJsonLocation_87,e:" + e.localizedMessage)
            e.printStackTrace()
        }
        return result
    }

    /*根据经纬度获取最新卫片(内部会处理缓存和查询优先级)*/
    fun getTheLatestSatelliteImagery(mContext: Context, fromISearch: Boolean=false,lon:Double,lat:Double,tbmj:Double,wkt:String,
                                     onError:(String)->Unit,
                                     onSuccess:(String, String, String)->Unit
    ){
        //存储错误信息
        var errorInfo=StringBuffer()

        // The query is registered and emits its request id before the cache is checked, so a cache
        // hit still sends this request.
        var result= OkhttpUtils.getInstance(mContext.getApplicationContext()).addCloudQueryByTag(fromISearch,lon, lat, tbmj,wkt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        result.subscribe({
            val requestId=it
            //1.获取本地最新一条缓存的卫片
            val cacheResult= LocalDbHelper.getInstance().getSatelliteImagery(wkt,lon,lat,errorInfo)
            // On a cache hit, the callback gets the cached image URL, local file path and
            // location, and nothing is downloaded.
            if(cacheResult.has("hasSatellite")&&cacheResult.getBoolean("hasSatellite")){
                //有本地缓存，不需要重新查询
                val requestId=cacheResult.getString("requestId")
                val imageUrl=cacheResult.getString("imageUrl")
                val localPath=cacheResult.getString("localPath")
                val location=cacheResult.getString("location")
                val cloudResultId=cacheResult.getString("cloudResultId")
                onSuccess.invoke(imageUrl,localPath,location)
            }else{
                //2.没有最新的缓存信息 -》去查询
                var simpleState= OkhttpUtils.getInstance(mContext.getApplicationContext()).querySimpleResult(requestId)
                    .retryWhen(RetryWithDelay(60,2500,{ it is OkhttpUtils.DataSimpleNotStateException && it.errorCode==1 }))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                // querySimpleResult is retried through RetryWithDelay while it fails with
                // DataSimpleNotStateException and errorCode 1. Its success value is the cloud
                // result id used in the next step.
                simpleState.subscribe({
                    val cloudResultId=it
                    //3.有云端结果Id 开始查询
                    OkhttpUtils.getInstance(mContext.getApplicationContext()).getCloudImageResult(cloudResultId,fromISearch)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                val imageUrl=it.getString("images")
                                val location=it.getString("location")
                                //下载卫片图片
                                var task=downLoadSatelliteImagery(requestId,imageUrl,mContext)
                                // After the download, the record is saved with the local path
                                // before onSuccess runs, so later calls for the same area can hit
                                // the cache.
                                task.subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({
                                        //4.获取最新卫片成功 -》需要缓存到本地
                                        //存入本地
                                        LocalDbHelper.getInstance().saveSatelliteImagery(requestId,imageUrl,lon,lat,tbmj,wkt,it,location,cloudResultId,errorInfo)
                                        //以及此处的成功
                                        onSuccess.invoke(imageUrl,it,location)
                                    },{
                                        // A download failure reports the throwable's message, or
                                        // its toString when the message is null.
                                        onError.invoke(it.message ?: it.toString())
                                    })
                            },{
                                onError.invoke(it.message ?: it.toString())
                            })
                },{
                    // If the retries end while the result is still not ready (code 1), the caller
                    // gets the timeout text instead of the raw exception message.
                    if (it is OkhttpUtils.DataSimpleNotStateException && it.errorCode == 1) {
                        onError.invoke("查询超时，请稍后重试")
                    } else {
                        onError.invoke(it.message ?: it.toString())
                    }
                })
            }
        },{
            // This handles a failure to register the query itself; the cache is not consulted in
            // this case.
            onError.invoke(it.message ?: it.toString())
        })
    }
}
