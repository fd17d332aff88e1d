/*
 * Wraps three GET requests to the server's layer endpoints. Each one builds an HttpConfig with
 * packageName "landCloudWork3" and sends it through the inherited SendToServer_Get_Thread. Callers
 * get the shared instance from getInstance, pass in a StringBuffer that is emptied first, and read
 * a boolean result. The two list methods turn the response's JSON array into ConfigLayer objects
 * and append them to the caller's list, taking the centre of the bounding box when lon or lat is
 * not positive. applyMapServer returns the request status without reading the response body.
 */
package com.garralin.cloudquery_leader.app.net.interf;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import handler.JsonResponse;

import com.garralin.base.bean.ConfigLayer;
import com.garralin.base.util.NumberUtils;
import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.util.NetworkUtil;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图层管理相关网络请求
 */
public class MapServerInterface extends SurveyLogic {

	/**
	 * Marked volatile so the double-checked locking in getInstance never hands out a reference to
	 * a half-built object.
	 */
	private static volatile MapServerInterface instance = null;

	private MapServerInterface(Context context) {
		super(context.getApplicationContext());
	}

	public static MapServerInterface getInstance(Context context) {

		// Only the first call creates the instance, so the context passed in later calls is
		// ignored. The lock is taken only while the instance is still null.
		if (instance == null) {
			synchronized (MapServerInterface.class) {
				if (instance == null) {
					instance = new MapServerInterface(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * 申请图层
	 */
	public boolean applyMapServer(String uuid, StringBuffer sbMsg ) {
		// Clears whatever the caller left in sbMsg, so any text in it after return comes from this
		// call.
		sbMsg.setLength(0);

		JsonResponse jsonResponse = new JsonResponse();
		NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);
		httpConfig.packageName = "landCloudWork3";
		// The uuid is concatenated into the query without encoding, so it must already be
		// URL-safe.
		httpConfig.strUrl = "/mapserver/apply.action?id="+uuid;

		// The result of the send is returned as is; the JSON body in jsonResponse is never
		// examined here.
		boolean ok = SendToServer_Get_Thread(httpConfig, jsonResponse, sbMsg);

		return ok;
	}

	/**
	 * 按行政区代码和名称分页获取图层列表（含申请状态）
	 */
	public boolean getApplyMapServer(List<ConfigLayer> configLayers, String xzqdm , String keyword ,int page, int rows, StringBuffer sbMsg) {
		sbMsg.setLength(0);

		JsonResponse jsonResponse = new JsonResponse();
		NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);
		httpConfig.packageName = "landCloudWork3";
		// xzqdm, page and rows are put into the query as given and keyword is URL-encoded, so a
		// null xzqdm or keyword is sent as the text "null".
		httpConfig.strUrl = String.format(Locale.getDefault(),"/mapserver/list.action?xzqdm=%s&name=%s&page=%d&rows=%d"  ,xzqdm,Uri.encode(keyword),page,rows);

		boolean ok = SendToServer_Get_Thread(httpConfig, jsonResponse, sbMsg);

		// A failed request returns before parsing, leaving configLayers untouched.
		if (!ok) {
			return false;
		}

		try {

			// Layers are read from the "rows" array. A missing or empty array still returns true
			// with nothing added.
			JSONArray arr = jsonResponse.getArray("rows");

			if (arr != null && arr.length() > 0) {
				int numLength = arr.length();

				for (int i = 0; i < numLength; i++) {

					JSONObject obj = arr.getJSONObject(i);

					if (!obj.has("id")) {
						continue;
					}

					// A row without an id, or whose id is empty after NumberUtils.replace with
					// "null" and "", is skipped rather than failing the call.
					String id = NumberUtils.replace(obj.getString("id"), "null", "");

					if (TextUtils.isEmpty(id)) {
						continue;
					}

					ConfigLayer dconfigLayer = new ConfigLayer();

					dconfigLayer.setId(id);

					if (obj.has("name")) {
						dconfigLayer.setName(NumberUtils.replace(obj.getString("name"), "null", ""));
					}

					if (obj.has("url")) {
						dconfigLayer.setUrl(NumberUtils.replace(obj.getString("url"), "null", ""));
					}

					if (obj.has("servicetype")) {
						// With org.json, getInt throws if the value is not numeric. The catch
						// below then makes the whole call return false, but layers added on
						// earlier iterations stay in the list.
						dconfigLayer.setServicetype(obj.getInt("servicetype"));
					}

					if (obj.has("bizid")) {
						dconfigLayer.setBizid(NumberUtils.replace(obj.getString("bizid"), "null", ""));
					}

					if (obj.has("year")) {
						dconfigLayer.setYear(NumberUtils.replace(obj.getString("year"), "null", ""));
					}

					if (obj.has("xzqdm")) {
						dconfigLayer.setXzqdm(NumberUtils.replace(obj.getString("xzqdm"), "null", ""));
					}

					if (obj.has("srid")) {
						dconfigLayer.setSrid(obj.getInt("srid"));
					}

					if (obj.has("xmin")) {
						dconfigLayer.setXmin(obj.getDouble("xmin"));
					}

					if (obj.has("xmax")) {
						dconfigLayer.setXmax(obj.getDouble("xmax"));
					}

					if (obj.has("ymin")) {
						dconfigLayer.setYmin(obj.getDouble("ymin"));
					}

					if (obj.has("ymax")) {
						dconfigLayer.setYmax(obj.getDouble("ymax"));
					}

					if (obj.has("desc")) {
						dconfigLayer.setDesc(NumberUtils.replace(obj.getString("desc"), "null", ""));
					}

					if (obj.has("publisher")) {
						dconfigLayer.setPublisher(NumberUtils.replace(obj.getString("publisher"), "null", ""));
					}

					if (obj.has("publishtime")) {
						dconfigLayer.setPublishtime(NumberUtils.replace(obj.getString("publishtime"), "null", ""));
					}

					if (obj.has("publisher_orgname")) {
						dconfigLayer.setPublisher_orgname(NumberUtils.replace(obj.getString("publisher_orgname"), "null", ""));
					}

					if (obj.has("publisher_tel")) {
						dconfigLayer.setPublisher_tel(NumberUtils.replace(obj.getString("publisher_tel"), "null", ""));
					}

					if (obj.has("status")) {
						dconfigLayer.setStatus(obj.getInt("status"));
					}

					if (obj.has("offlineurl")) {
						dconfigLayer.setDownloadUrl(NumberUtils.replace(obj.getString("offlineurl"), "null", ""));
					}

					if (obj.has("serverconfig")) {
						dconfigLayer.setServerconfig(NumberUtils.replace(obj.getString("serverconfig"), "null", ""));
					}

					if (obj.has("zmin")) {
						dconfigLayer.setZmin(obj.getInt("zmin"));
					}

					if (obj.has("zmax")) {
						dconfigLayer.setZmax(obj.getInt("zmax"));
					}

					if (obj.has("lon")) {
						dconfigLayer.setLon(obj.getDouble("lon"));
					}

					if (obj.has("lat")) {
						dconfigLayer.setLat(obj.getDouble("lat"));
					}

					// The test is !(lon > 0) rather than lon <= 0, so zero, negative and NaN
					// values all fall back to the midpoint of xmin and xmax. For example, xmin 110
					// and xmax 112 give lon 111. This runs after the explicit lon is read, so a
					// positive server value always wins.
					if (!(dconfigLayer.getLon() > 0)) {
						dconfigLayer.setLon((dconfigLayer.getXmin() + dconfigLayer.getXmax()) / 2);
					}

					// Same fallback for latitude: ymin 30 and ymax 32 give lat 31.
					if (!(dconfigLayer.getLat() > 0)) {
						dconfigLayer.setLat((dconfigLayer.getYmin() + dconfigLayer.getYmax()) / 2);
					}
					// Only this list carries the application state; getMyMapServer does not read
					// applyState.
					if(obj.has("applyState")){
						dconfigLayer.setApplyState(obj.getInt("applyState"));
					}
					if(obj.has("landUser")){
						// If landUser is present it must be a JSON object with an rname key.
						// Otherwise getJSONObject or getString throws and the call fails.
						JSONObject landUser =obj.getJSONObject("landUser");
						dconfigLayer.setPublisher_rname(NumberUtils.replace(landUser.getString("rname"),"null",""));
					}
					// Results are appended, not replaced, so calling this for successive pages
					// builds up one list unless the caller clears it.
					configLayers.add(dconfigLayer);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On a parse error, sbMsg gets the fixed prefix followed by the exception message, and
			// false is returned.
			sbMsg.append("获取图层失败: ");
			sbMsg.append(e.getMessage());
			return false;
		}

		return true;
	}


	/**
	 * 获取已申请图层
	 */
	public boolean getMyMapServer(List<ConfigLayer> configLayers,  StringBuffer sbMsg) {
		sbMsg.setLength(0);

		JsonResponse jsonResponse = new JsonResponse();
		NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);
		httpConfig.packageName = "landCloudWork3";
		// This request takes no filter or paging parameters; the server decides which layers are
		// returned.
		httpConfig.strUrl = "/mapserver/mylist.action" ;

		// As in the other methods, a failed send returns false before any parsing, with whatever
		// sbMsg holds after the send.
		boolean ok = SendToServer_Get_Thread(httpConfig, jsonResponse, sbMsg);

		if (!ok) {
			return false;
		}

		try {

			// Unlike getApplyMapServer, the array here is read from "data" rather than "rows".
			JSONArray arr = jsonResponse.getArray("data");

			if (arr != null && arr.length() > 0) {
				int numLength = arr.length();

				for (int i = 0; i < numLength; i++) {

					JSONObject obj = arr.getJSONObject(i);

					// The same id rule applies: rows without a usable id are dropped silently.
					if (!obj.has("id")) {
						continue;
					}

					String id = NumberUtils.replace(obj.getString("id"), "null", "");

					if (TextUtils.isEmpty(id)) {
						continue;
					}

					ConfigLayer dconfigLayer = new ConfigLayer();

					dconfigLayer.setId(id);

					if (obj.has("name")) {
						dconfigLayer.setName(NumberUtils.replace(obj.getString("name"), "null", ""));
					}

					if (obj.has("url")) {
						dconfigLayer.setUrl(NumberUtils.replace(obj.getString("url"), "null", ""));
					}

					if (obj.has("servicetype")) {
						dconfigLayer.setServicetype(obj.getInt("servicetype"));
					}

					if (obj.has("bizid")) {
						dconfigLayer.setBizid(NumberUtils.replace(obj.getString("bizid"), "null", ""));
					}

					if (obj.has("year")) {
						dconfigLayer.setYear(NumberUtils.replace(obj.getString("year"), "null", ""));
					}

					if (obj.has("xzqdm")) {
						dconfigLayer.setXzqdm(NumberUtils.replace(obj.getString("xzqdm"), "null", ""));
					}

					if (obj.has("srid")) {
						dconfigLayer.setSrid(obj.getInt("srid"));
					}

					if (obj.has("xmin")) {
						dconfigLayer.setXmin(obj.getDouble("xmin"));
					}

					if (obj.has("xmax")) {
						dconfigLayer.setXmax(obj.getDouble("xmax"));
					}

					if (obj.has("ymin")) {
						dconfigLayer.setYmin(obj.getDouble("ymin"));
					}

					if (obj.has("ymax")) {
						dconfigLayer.setYmax(obj.getDouble("ymax"));
					}

					if (obj.has("desc")) {
						dconfigLayer.setDesc(NumberUtils.replace(obj.getString("desc"), "null", ""));
					}

					if (obj.has("publisher")) {
						dconfigLayer.setPublisher(NumberUtils.replace(obj.getString("publisher"), "null", ""));
					}

					if (obj.has("publishtime")) {
						dconfigLayer.setPublishtime(NumberUtils.replace(obj.getString("publishtime"), "null", ""));
					}

					if (obj.has("publisher_orgname")) {
						dconfigLayer.setPublisher_orgname(NumberUtils.replace(obj.getString("publisher_orgname"), "null", ""));
					}

					if (obj.has("publisher_tel")) {
						dconfigLayer.setPublisher_tel(NumberUtils.replace(obj.getString("publisher_tel"), "null", ""));
					}

					if (obj.has("status")) {
						dconfigLayer.setStatus(obj.getInt("status"));
					}

					if (obj.has("offlineurl")) {
						dconfigLayer.setDownloadUrl(NumberUtils.replace(obj.getString("offlineurl"), "null", ""));
					}

					if (obj.has("serverconfig")) {
						dconfigLayer.setServerconfig(NumberUtils.replace(obj.getString("serverconfig"), "null", ""));
					}


					if (obj.has("zmin")) {
						dconfigLayer.setZmin(obj.getInt("zmin"));
					}

					if (obj.has("zmax")) {
						dconfigLayer.setZmax(obj.getInt("zmax"));
					}

					if (obj.has("lon")) {
						dconfigLayer.setLon(obj.getDouble("lon"));
					}

					if (obj.has("lat")) {
						dconfigLayer.setLat(obj.getDouble("lat"));
					}

					// Same bounding-box midpoint fallback for lon and lat as in getApplyMapServer.
					if (!(dconfigLayer.getLon() > 0)) {
						dconfigLayer.setLon((dconfigLayer.getXmin() + dconfigLayer.getXmax()) / 2);
					}

					if (!(dconfigLayer.getLat() > 0)) {
						dconfigLayer.setLat((dconfigLayer.getYmin() + dconfigLayer.getYmax()) / 2);
					}
					// The rname of landUser fills the publisher's name; a landUser without rname
					// aborts parsing.
					if(obj.has("landUser")){
						JSONObject landUser =obj.getJSONObject("landUser");
						dconfigLayer.setPublisher_rname(NumberUtils.replace(landUser.getString("rname"),"null",""));
					}
					// Layers are appended to the caller's list, so entries from a previous call
					// remain unless the list is cleared.
					configLayers.add(dconfigLayer);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			sbMsg.append("获取图层失败: ");
			sbMsg.append(e.getMessage());
			return false;
		}

		return true;
	}

}
