/*
 * Wraps the server's media and drone-result endpoints for task imagery as blocking
 * request/response calls. Each public method builds a NetworkUtil.HttpConfig, sends through the
 * inherited SendToServer_Post_Thread or SendToServer_Get_Thread helpers, and then reads the
 * JsonResponse "data" field into caller-supplied lists, maps or holders. Every method clears its
 * StringBuffer error holder first, so after a call it holds only that call's message. The three
 * media-list queries map each server record onto a Media bean with the same field mapping. They
 * differ in service package, URL, request body and the applied flag.
 */
package com.garralin.cloudquery_leader.app.net.interf;

import android.content.Context;
import android.text.TextUtils;

import handler.JsonResponse;

import com.alibaba.fastjson.JSON;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.LogUtil2;
import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.bean.FlyResult;
import com.garralin.cloudquery_leader.util.NetworkUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaInterface extends SurveyLogic{

	/**
	 * Lazily created process-wide singleton, shared by every caller of getInstance.
	 */
	private static MediaInterface instance = null;
	
	private MediaInterface(Context ctx) {
		super(ctx.getApplicationContext());
	}
	
	/**
	 * Double-checked locking creates the instance on first use. Only the application context is
	 * kept, so the singleton never holds on to an Activity; the Context passed on later calls is
	 * ignored.
	 */
	public static MediaInterface getInstance(Context ctx){
		if(instance == null){
			synchronized(MediaInterface.class){
				if(instance == null)
					instance = new MediaInterface(ctx.getApplicationContext());
			}
		}
		return instance;
	}
	
	/**
	 * 获取任务关联的云端影像
	 * 
	 * @param bizId - 任务所属系统标识
	 * @param tbId - 任务id
	 * @param attahcList - 返回影像信息集合
	 */
	public boolean getCloudMediaByTbId(String bizId, String tbId, List<Media> attahcList, StringBuffer errMsg){
		// Uses the landCloudWork3 endpoint and returns false when the send fails. On success it
		// fills attahcList with one Media per element of the "data" array and returns true, or
		// false if parsing throws.
		errMsg.setLength(0);
		// A list passed in is emptied so that it ends up holding only this response's records.
		if(null == attahcList)
			attahcList = new ArrayList<Media>();
		else
			attahcList.clear();
		
		JsonResponse out = new JsonResponse();
		// Connect and read timeouts are 30000 ms each, which is 30 seconds, for this listing call.
		NetworkUtil.HttpConfig hc = new NetworkUtil.HttpConfig(true, mContext);
		hc.packageName = "landCloudWork3";
		hc.iConnTimeOut = 30000;
		hc.iReadTimeOut= 30000;
		JSONObject rests = new JSONObject();
		JSONObject res = new JSONObject();
		try {
			// The body becomes {"rests":{"x-image-process":"image/resize,m_fixed,h_100,w_100"}}, a
			// fixed 100x100 resize option sent with the request. If building it fails, the message
			// is kept and the request still goes out.
			res.put("x-image-process", "image/resize,m_fixed,h_"+ 100 +",w_"+ 100);
			rests.put("rests", res);
		} catch (JSONException e) {
			errMsg.append(e.getMessage());
		}
		hc.contentType = "json";
		// Task and system ids travel in the query string, while the JSON body carries only the
		// resize option.
		hc.strUrl = "/myDailyTask/getTaskAttahchInfo.action?tbId=" + tbId + "&bizId=" + bizId;
		boolean bRet = SendToServer_Post_Thread(hc, rests.toString(), out, errMsg);
		// A failed send returns false at once and leaves the list empty.
		if(!bRet)
			return bRet;
		
		try{
			JSONArray data = out.getJSONArray("data");
			// A missing or empty "data" array is not an error: the method returns true with an
			// empty list.
			if(data != null && data.length() > 0){
				for (int index = 0; index < data.length(); index++) {
					JsonResponse obj = new JsonResponse(data.getJSONObject(index));
					
					Media attach = new Media();
					//影像信息
					attach.setId(obj.getString("id", "null", ""));
					attach.setGalleryOrDailyTaskId(obj.getString("galleryid", "null", ""));
					attach.setType(obj.getInt("type", 0));
					attach.setTime(obj.getString("time", "null", ""));
					attach.setLon(obj.getDouble("lon", 0.0));
					attach.setLat(obj.getDouble("lat", 0.0));
					attach.setAzimuth(obj.getString("azimuth", "null", ""));
					attach.setFileId(obj.getString("fileId", "null", ""));
					attach.setPitch(obj.getString("pitch", "null", ""));
					attach.setShape(obj.getString("shape", "null", ""));
					attach.setVideorecord(obj.getString("videorecord", "null", ""));
					String serverPath = obj.getString("serverpath", "null", "");
					attach.setServerpath(serverPath);
					String downloadUrl = obj.getString("downloadUrl", "null", "");
					if (!TextUtils.isEmpty(downloadUrl)
							&& !downloadUrl.contains("jfunbox")) {
						serverPath = downloadUrl;
					}
					attach.setDownloadUrl(serverPath);
					attach.setMediaSize(obj.getDouble("mediasize", 0.0));
					attach.setTimeLength(obj.getInt("mediatimelength", 0));
					// mark is set only when the key is present, and only the value 1 counts as
					// true. When the key is absent, the Media keeps its own default.
					if(obj.has("mark"))
					    attach.setMark(obj.getInt("mark") == 1);
					// typetype is likewise copied only when the key is present.
					if(obj.has("typetype"))
						attach.setTypeType(obj.getInt("typetype", 0));
					
					//返回的媒体信息
					attach.setRname(obj.getString("username", "null", ""));
					attach.setCheckCode(obj.getString("jym", "null", ""));
					attach.setXdgd(obj.getString("psgd", "null", ""));
					
					//返回的无人机参数
					attach.setTakeOffLon(obj.getDouble("takeOffLon", 0.0));
					attach.setTakeOffLat(obj.getDouble("takeOffLat", 0.0));
					attach.setTakeOffRelHeight(obj.getDouble("takeOffHeight", 0.0));
					attach.setTakeOffAltitude(obj.getDouble("takeOffAltitude", 0.0));
					attach.setDeviceSource(obj.getInt("deviceSource", 0));
					attach.setAm(obj.getDouble("am", 0.0));
					attach.setAn(obj.getDouble("an", 0.0));
					attach.setFocusLength(obj.getDouble("focal", 0.0));
					
					//返回摄影相关参数
					attach.setHash(obj.getString("hash", "null", ""));
					attach.setHash_sm3(obj.getString("sm3", "null", ""));
					attach.setRoll(obj.getString("roll", "null", ""));
					attach.setDimWidth(obj.getInt("dimWidth", 0));
					attach.setDimHeight(obj.getInt("dimHeight", 0));
					attach.setFocusLength_35mm(obj.getInt("mmFocal", 0));
					attach.setJdgd(obj.getDouble("jdgd", 0.0));
					
					attach.setPsfyj(obj.getString("psfyj", "null", ""));
					
					attach.setZsdm(obj.getString("zsdm", "null", ""));
					attach.setPsxzqdm(obj.getString("psxzqdm", "null", ""));

					attach.setCoverRange(obj.getString("coverRange", "null", ""));
					
					// Flags every record built here as coming from the server.
					attach.setCloud(true);
					
					attahcList.add(attach);
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			errMsg.append("getCloudMediaByTbId error: ");
			errMsg.append(ex.getMessage());
			bRet = false;
		}
		return bRet;
	}
	
	
	
	/**
	 * Sends a GET with the media id in the query string and returns the send result as-is; the
	 * response body is not read.
	 */
	public boolean deleteCloudMediaById(String attach_id, StringBuffer errMsg){
		errMsg.setLength(0);
		JsonResponse out = new JsonResponse();
		NetworkUtil.HttpConfig hc = new NetworkUtil.HttpConfig(true, mContext);
		hc.packageName = "landCloudWork3";
		hc.strUrl = "/appMedia/delMediaById.action?id=" + attach_id;
		
		return SendToServer_Get_Thread(hc, out, errMsg);
	}
	public boolean deleteFlyResults(String galleryid,StringBuffer errContent)
	{
		errContent.setLength(0);
		
		// An empty id is rejected locally with a message, without a request.
		if(TextUtils.isEmpty(galleryid))
		{
			errContent.append("galleryId 不可以为空");
			return false;
		}
		
		// The body is form-style text, for example "jctbid=G1", not JSON; contentType is left
		// unset here.
		String sRequest = String.format(Locale.getDefault(),
				"jctbid=%s", galleryid);
		
		JsonResponse out = new JsonResponse();
		NetworkUtil.HttpConfig hc = new NetworkUtil.HttpConfig(true,mContext);
		hc.packageName = "landCloudWork3";
		hc.strUrl = "/drone/deleteDrone.action";
		
		return SendToServer_Post_Thread(hc, sRequest, out, errContent);
	}
	
	/**
	 * Posts "ori=<oriid>&des=<deid>" to the copy endpoint. An empty id returns false before any
	 * request, with errContent left empty.
	 */
	public boolean   copyFlyResults(String oriid,String deid,StringBuffer errContent)
	{
		errContent.setLength(0);
		
		if(TextUtils.isEmpty(oriid))
			return false;
		if(TextUtils.isEmpty(deid))
			return false;
		
		String sRequest = String.format(Locale.getDefault(),
				"ori=%s&des=%s", oriid,deid);
		
		JsonResponse out = new JsonResponse();
		NetworkUtil.HttpConfig hc = new NetworkUtil.HttpConfig(true, mContext);
		hc.packageName = "landCloudWork3";
		hc.strUrl = "/drone/copyDrone.action";
		
		return SendToServer_Post_Thread(hc, sRequest, out, errContent);
	}
	
	/**
	 * Fills timesTamp with gallery id to epoch-millisecond entries from the drone-existence
	 * endpoint. The map is not cleared, so entries already in it are kept or overwritten per id.
	 */
	public boolean getDroneTime(String ids, HashMap<String, Long> timesTamp, StringBuffer errMsg){
		errMsg.setLength(0);
		// An empty id string or a null map returns false without a message or request.
		if(TextUtils.isEmpty(ids) || timesTamp == null)
			return false;
		
		String sRequest = String.format(Locale.getDefault(),
				"ids=%s", ids);
		
		NetworkUtil.HttpConfig hc = new NetworkUtil.HttpConfig(true, mContext);
		hc.packageName = "landCloudWork3";
		hc.strUrl = "/mywork/getDroneExist.action";
		JsonResponse out = new JsonResponse();
		if(!SendToServer_Post_Thread(hc, sRequest, out, errMsg))
			return false;
		
		try{
			JSONArray data = out.getJSONArray("data");
			if(data!=null && data.length() > 0){
				for (int index = 0; index < data.length(); index++) {
					// Each "data" element must be a string holding a two-item JSON array
					// [galleryid, timestamp]; blank elements and arrays of any other length are
					// skipped.
					String sData = data.getString(index);
					if(TextUtils.isEmpty(sData))
						continue;
					JSONArray arr = new JSONArray(sData);
					if(arr.length() != 2)
						continue;
					String galleryid = arr.getString(0);
					String timestamp = arr.getString(1);
					
					// When the timestamp converts to a positive long, it is stored as-is; for
					// example, "1500" stores 1500.
					long time_value = NumberUtils.toLong(timestamp, 0L);
					if(time_value > 0){
						timesTamp.put(galleryid, time_value);
						continue;
					}
					
					// Otherwise it is parsed as "yyyy-MM-dd HH:mm:ss.SSS" in the default locale
					// and time zone, and the result is stored as epoch milliseconds.
					DateFormat df = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
					try {
						Date date = df.parse(timestamp);
						timesTamp.put(galleryid, date.getTime());
					} catch (Exception e) {
						e.printStackTrace();
						// An unparseable timestamp still records the id, with 0, so callers can
						// see the id came back.
						timesTamp.put(galleryid, 0L);
					}
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			errMsg.append("getDroneTimeByGalleryIds error: ");
			errMsg.append(ex.getMessage());
			return false;
		}
		
		return true;
	}
	
	public boolean getFlyResultsByGalleryId(String galleryid,
			List<FlyResult> retList, StringBuffer errMsg) {
		
		errMsg.setLength(0);
		// A null result list returns false with no message; otherwise the list is emptied first.
		if(retList == null)
			return false;
		else
			retList.clear();
		
		// The gallery id is sent as form text "jctbid=<galleryid>", the same key the delete call
		// uses.
		String sRequest = String.format(Locale.getDefault(),
				"jctbid=%s", galleryid);
		
		NetworkUtil.HttpConfig hc = new NetworkUtil.HttpConfig(true,mContext);
		hc.packageName = "landCloudWork3";
		hc.strUrl = "/drone/getResult.action";
		
		JsonResponse out = new JsonResponse();
		if(!SendToServer_Post_Thread(hc, sRequest, out, errMsg))
			return false;
		
		try{
			JSONArray data = out.getJSONArray("data");
			if(data!=null && data.length() > 0){
				for (int index = 0; index < data.length(); index++) {
					String sData = data.getString(index);
					if(TextUtils.isEmpty(sData))
						continue;
					// Each string element is deserialised with fastjson into a FlyResult; blank
					// elements and null results are skipped.
					FlyResult results = JSON.parseObject(sData, FlyResult.class);
					if(results != null)
						retList.add(results);
				}
			}
		}
		catch(Exception ex){
			// On any exception the method returns false, and results added before the failure stay
			// in retList.
			ex.printStackTrace();
			errMsg.append("getFlyResultsByGalleryId error: " + ex.getMessage());
			return false;
		}
		
		return true;
	}
	
	public boolean updateMedia(Media shareObj,AtomicInteger value,StringBuffer errMsg){
		LogUtil2.debug("obs", "updateMedia: " + shareObj.getId() + ", " + shareObj.getHash());
		errMsg.setLength(0);
		// The result holder is reset to 0 so it reads 0 on every failure path.
		value.set(0);
		
		JsonResponse out = new JsonResponse();
		NetworkUtil.HttpConfig hc = new NetworkUtil.HttpConfig(true, mContext);
		hc.packageName = "landCloudWork3";
		hc.contentType = "json";
		hc.strUrl = "/appMedia/uploadMedia.action";
		// The request body is the Media's own JSON from getShareJsonString, posted as JSON to the
		// upload endpoint.
		if(!SendToServer_Post_Thread(hc, shareObj.getShareJsonString(mContext), out, errMsg))
			return false;
		try{
			// The integer "data" of the response is copied into value. If it can't be read, value
			// stays 0 but the method still returns true, because the send itself succeeded.
			value.set(out.getInt("data"));
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}
	
	public boolean getCloudAttachByTbId(String bizId, String tbId, List<Media> attahcList, StringBuffer errMsg){
		// Same record mapping as getCloudMediaByTbId, but against the bizcore service with an
		// empty "{}" body and no resize option. Each record is also marked applied.
		errMsg.setLength(0);
		if(null == attahcList)
			attahcList = new ArrayList<Media>();
		else
			attahcList.clear();
		
		JsonResponse out = new JsonResponse();
		NetworkUtil.HttpConfig hc = new NetworkUtil.HttpConfig(true, mContext);
		hc.packageName = "bizcore";
		hc.iConnTimeOut = 30000;
		hc.iReadTimeOut= 30000;
		// The JSONObject is left empty, so the posted body is "{}".
		JSONObject rests = new JSONObject();
		hc.contentType = "json";
		hc.strUrl = "/media/getCloudAttach?tbId=" + tbId + "&bizId=" + bizId;
		boolean bRet = SendToServer_Post_Thread(hc, rests.toString(), out, errMsg);
		if(!bRet)
			return bRet;
		
		try{
			JSONArray data = out.getJSONArray("data");
			if(data != null && data.length() > 0){
				for (int index = 0; index < data.length(); index++) {
					JsonResponse obj = new JsonResponse(data.getJSONObject(index));
					
					Media attach = new Media();
					//影像信息
					attach.setId(obj.getString("id", "null", ""));
					attach.setGalleryOrDailyTaskId(obj.getString("galleryid", "null", ""));
					attach.setType(obj.getInt("type", 0));
					attach.setTime(obj.getString("time", "null", ""));
					attach.setLon(obj.getDouble("lon", 0.0));
					attach.setLat(obj.getDouble("lat", 0.0));
					attach.setAzimuth(obj.getString("azimuth", "null", ""));
					attach.setFileId(obj.getString("fileId", "null", ""));
					attach.setPitch(obj.getString("pitch", "null", ""));
					attach.setShape(obj.getString("shape", "null", ""));
					attach.setVideorecord(obj.getString("videorecord", "null", ""));
					String serverPath = obj.getString("serverpath", "null", "");
					attach.setServerpath(serverPath);
					String downloadUrl = obj.getString("downloadUrl", "null", "");
					if (!TextUtils.isEmpty(downloadUrl)
							&& !downloadUrl.contains("jfunbox")) {
						serverPath = downloadUrl;
					}
					attach.setDownloadUrl(serverPath);
					attach.setMediaSize(obj.getDouble("mediasize", 0.0));
					attach.setTimeLength(obj.getInt("mediatimelength", 0));
					if(obj.has("mark"))
					    attach.setMark(obj.getInt("mark") == 1);
					if(obj.has("typetype"))
						attach.setTypeType(obj.getInt("typetype", 0));
					
					//返回的媒体信息
					attach.setRname(obj.getString("username", "null", ""));
					attach.setCheckCode(obj.getString("jym", "null", ""));
					attach.setXdgd(obj.getString("psgd", "null", ""));
					
					attach.setTakeOffLon(obj.getDouble("takeOffLon", 0.0));
					attach.setTakeOffLat(obj.getDouble("takeOffLat", 0.0));
					attach.setTakeOffRelHeight(obj.getDouble("takeOffHeight", 0.0));
					attach.setTakeOffAltitude(obj.getDouble("takeOffAltitude", 0.0));
					attach.setDeviceSource(obj.getInt("deviceSource", 0));
					attach.setAm(obj.getDouble("am", 0.0));
					attach.setAn(obj.getDouble("an", 0.0));
					attach.setFocusLength(obj.getDouble("focal", 0.0));
					
					//返回摄影相关参数
					attach.setHash(obj.getString("hash", "null", ""));
					attach.setHash_sm3(obj.getString("sm3", "null", ""));
					attach.setRoll(obj.getString("roll", "null", ""));
					attach.setDimWidth(obj.getInt("dimWidth", 0));
					attach.setDimHeight(obj.getInt("dimHeight", 0));
					attach.setFocusLength_35mm(obj.getInt("mmFocal", 0));
					attach.setJdgd(obj.getDouble("jdgd", 0.0));
					
					attach.setPsfyj(obj.getString("psfyj", "null", ""));

					attach.setZsdm(obj.getString("zsdm", "null", ""));
					attach.setPsxzqdm(obj.getString("psxzqdm", "null", ""));
					attach.setCoverRange(obj.getString("coverRange", "null", ""));
					
					attach.setCloud(true);
					// Only this query sets applied, which sets these records apart from the other
					// two media listings.
					attach.setApplied(true);
					
					attahcList.add(attach);
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			errMsg.append("getCloudAttachByTbId error: ");
			errMsg.append(ex.getMessage());
			bRet = false;
		}
		return bRet;
	}
	
	/**
	 * 获取任务关联的云端影像 含飞机相关属性
	 * 
	 * @param bizId - 任务所属系统标识
	 * @param tbId - 任务id
	 * @param attahcList - 返回影像信息集合
	 */
	public boolean getCloudMediaWithPlaneByTbId(String bizId, String tbId, List<Media> attahcList, StringBuffer errMsg){
		// Same flow and field mapping as getCloudMediaByTbId, including the 100x100 resize body.
		// The request goes to the bizcore getCloudMedia path instead, and records are not marked
		// applied.
		errMsg.setLength(0);
		if(null == attahcList)
			attahcList = new ArrayList<Media>();
		else
			attahcList.clear();
		
		JsonResponse out = new JsonResponse();
		NetworkUtil.HttpConfig hc = new NetworkUtil.HttpConfig(true, mContext);
		hc.packageName = "bizcore";
		hc.iConnTimeOut = 30000;
		hc.iReadTimeOut= 30000;
		JSONObject rests = new JSONObject();
		JSONObject res = new JSONObject();
		try {
			res.put("x-image-process", "image/resize,m_fixed,h_"+ 100 +",w_"+ 100);
			rests.put("rests", res);
		} catch (JSONException e) {
			errMsg.append(e.getMessage());
		}
		hc.contentType = "json";
		// Task and system ids go in the query string; the JSON body carries only the resize
		// option.
		hc.strUrl = "/media/getCloudMedia?tbId=" + tbId + "&bizId=" + bizId;
		boolean bRet = SendToServer_Post_Thread(hc, rests.toString(), out, errMsg);
		if(!bRet)
			return bRet;
		
		try{
			JSONArray data = out.getJSONArray("data");
			if(data != null && data.length() > 0){
				for (int index = 0; index < data.length(); index++) {
					JsonResponse obj = new JsonResponse(data.getJSONObject(index));
					
					Media attach = new Media();
					//影像信息
					attach.setId(obj.getString("id", "null", ""));
					attach.setGalleryOrDailyTaskId(obj.getString("galleryid", "null", ""));
					attach.setType(obj.getInt("type", 0));
					attach.setTime(obj.getString("time", "null", ""));
					attach.setLon(obj.getDouble("lon", 0.0));
					attach.setLat(obj.getDouble("lat", 0.0));
					attach.setAzimuth(obj.getString("azimuth", "null", ""));
					attach.setFileId(obj.getString("fileId", "null", ""));
					attach.setPitch(obj.getString("pitch", "null", ""));
					attach.setShape(obj.getString("shape", "null", ""));
					attach.setVideorecord(obj.getString("videorecord", "null", ""));
					String serverPath = obj.getString("serverpath", "null", "");
					attach.setServerpath(serverPath);
					String downloadUrl = obj.getString("downloadUrl", "null", "");
					if (!TextUtils.isEmpty(downloadUrl)
							&& !downloadUrl.contains("jfunbox")) {
						serverPath = downloadUrl;
					}
					attach.setDownloadUrl(serverPath);
					attach.setMediaSize(obj.getDouble("mediasize", 0.0));
					attach.setTimeLength(obj.getInt("mediatimelength", 0));
					if(obj.has("mark"))
					    attach.setMark(obj.getInt("mark") == 1);
					if(obj.has("typetype"))
						attach.setTypeType(obj.getInt("typetype", 0));
					
					//返回的媒体信息
					attach.setRname(obj.getString("username", "null", ""));
					attach.setCheckCode(obj.getString("jym", "null", ""));
					attach.setXdgd(obj.getString("psgd", "null", ""));
					
					//返回的无人机参数
					attach.setTakeOffLon(obj.getDouble("takeOffLon", 0.0));
					attach.setTakeOffLat(obj.getDouble("takeOffLat", 0.0));
					attach.setTakeOffRelHeight(obj.getDouble("takeOffHeight", 0.0));
					attach.setTakeOffAltitude(obj.getDouble("takeOffAltitude", 0.0));
					attach.setDeviceSource(obj.getInt("deviceSource", 0));
					attach.setAm(obj.getDouble("am", 0.0));
					attach.setAn(obj.getDouble("an", 0.0));
					attach.setFocusLength(obj.getDouble("focal", 0.0));
					
					//返回摄影相关参数
					attach.setHash(obj.getString("hash", "null", ""));
					attach.setHash_sm3(obj.getString("sm3", "null", ""));
					attach.setRoll(obj.getString("roll", "null", ""));
					attach.setDimWidth(obj.getInt("dimWidth", 0));
					attach.setDimHeight(obj.getInt("dimHeight", 0));
					attach.setFocusLength_35mm(obj.getInt("mmFocal", 0));
					attach.setJdgd(obj.getDouble("jdgd", 0.0));
					
					attach.setPsfyj(obj.getString("psfyj", "null", ""));

					attach.setZsdm(obj.getString("zsdm", "null", ""));
					attach.setPsxzqdm(obj.getString("psxzqdm", "null", ""));
					attach.setCoverRange(obj.getString("coverRange", "null", ""));
					
					attach.setCloud(true);
					
					attahcList.add(attach);
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			errMsg.append("getCloudMediaWithPlaneByTbId error: ");
			errMsg.append(ex.getMessage());
			bRet = false;
		}
		return bRet;
	}
	
	/**
	 * 查询哪些媒体文件服务器未保存
	 * @param cacheIds - 本地缓存的媒体id
	 * @param needUploadIds - 返回未保存的媒体id
	 */
	public boolean getNeedUploadMediaIds(String bizId,
			List<String> cacheIds,
			List<String> needUploadIds,
			StringBuffer errMsg){
		// Returns true with needUploadIds holding the server-reported ids.
		errMsg.setLength(0);
		// A null output list is reported as an error, since there would be nowhere to put the
		// result.
		if(needUploadIds == null){
			errMsg.append("needUploadIds cannot be null");
			return false;
		}else{
			needUploadIds.clear();
		}

		// With no cached ids there is nothing to ask about, so it returns true with an empty
		// result and makes no request.
		if (CollectionUtils2.isEmpty(cacheIds))
			return true;
		
		// Joins the ids with commas and no trailing separator, so ["a","b","c"] becomes "a,b,c".
		StringBuilder ids = new StringBuilder();
		for (String cacheId : cacheIds) {
			if (ids.length() > 0)
				ids.append(",");
			ids.append(cacheId);
		}
		NetworkUtil.HttpConfig hc = new NetworkUtil.HttpConfig(true, mContext);
		hc.packageName = "landCloudWork3";
		hc.contentType = "json";
		hc.strUrl = "/appMedia/getNonentity.action";
		JsonResponse out = new JsonResponse();
		
		JSONObject rests = new JSONObject();
		try{
			rests.put("ids", ids);
			rests.put("bizId", bizId);
		}catch(JSONException e){
			errMsg.append(e.getMessage());
			return false;
		}
		
		boolean bRet = SendToServer_Post_Thread(hc, rests.toString(), out, errMsg);
		if(!bRet)
			return false;
		
		// "data" is read raw as a comma-separated id list. Both an empty value and the literal
		// text "null" mean no ids. Duplicate ids are added once, in first-seen order; for example,
		// "a,b,a" yields [a, b].
		String strRes = out.getRawString("data");
		if (!TextUtils.isEmpty(strRes) && !"null".equals(strRes)) {
			String[] strIds = strRes.split(",");
			if (strIds != null) {
				for (String strId : strIds) {
					if (!needUploadIds.contains(strId))
						needUploadIds.add(strId);
				}
			}
		}
		return true;
	}
	
	/**
	 * 根据无水印地址，获取缩略图
	 * @param sourceUrl - 影像无水印地址
	 * @param w - 图片宽
	 * @param h - 图片高
	 * @param errMsg
	 * @return - 缩略图地址，获取失败时返回原地址
	 */
	public String getThumbnailUrl(String sourceUrl, int w, int h,StringBuffer errMsg){
		// downloadUrl keeps the URL exactly as passed, query included, so every failure path
		// returns the caller's original address.
		errMsg.setLength(0);
		JsonResponse out = new JsonResponse();
		String downloadUrl = sourceUrl;
		try{
			String sRequest = "";
			// Any query part is cut off before the URL is sent on as a parameter.
			if(sourceUrl.indexOf("?")>-1)
				sourceUrl = sourceUrl.substring(0,sourceUrl.indexOf("?"));
			// A 0 dimension means "not given": 0/0 asks for the plain URL, both non-zero send h
			// and w, and a single non-zero side sends only that side. For example, w=200, h=0
			// gives "sourceUrl=<url>&x-image-process=image/resize,m_fixed,w_200".
			if(w==0 && h==0){
				sRequest = String.format("sourceUrl=%s", sourceUrl);
			}else if(w!=0 && h!=0){
				sRequest = String.format("sourceUrl=%s&x-image-process=image/resize,m_fixed,h_%s,w_%s",
						sourceUrl, h, w);
			}else if(w != 0){
				sRequest = String.format("sourceUrl=%s&x-image-process=image/resize,m_fixed,w_%s",
						sourceUrl, w);
			}else{
				sRequest = String.format("sourceUrl=%s&x-image-process=image/resize,m_fixed,h_%s",
						sourceUrl, h);
			}
			NetworkUtil.HttpConfig hc = new NetworkUtil.HttpConfig(true, mContext);
			hc.packageName = "landCloudWork3";
			hc.strUrl = "/tempUrl/getUrl.action?" + sRequest;
			boolean result = SendToServer_Get_Thread(hc, out, errMsg);
			// A failed GET falls back to the original URL; the message stays in errMsg.
			if(!result)
				return downloadUrl;
			// On success the raw "data" string is returned as the thumbnail URL, whatever it
			// holds.
			downloadUrl = out.getRawString("data");
			return downloadUrl;
		}catch(Exception e){
			errMsg.append(e.getMessage());
		}
		return downloadUrl;
	}
}
