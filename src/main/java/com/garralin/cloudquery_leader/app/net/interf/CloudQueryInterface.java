/*
 * Wraps the cloud query server's HTTP endpoints in one shared instance. Each public method clears
 * the caller's StringBuffer for error text and builds a NetworkUtil.HttpConfig, mostly a relative
 * path under the landCloudWork3 package. It sends the request through the inherited
 * SendToServer_Get_Thread or SendToServer_Post_Thread helper. It then maps the JsonResponse into
 * beans such as CloudService, CloudNode or IQueryBean, placed in caller-supplied lists or buffers.
 * Outcomes come back as a boolean or a null return plus the error text, and per-user
 * PreferenceUtil entries keyed by "user_" plus the stored userId let getCloudQueryItems and
 * getCloudArea detect changed responses.
 */
package com.garralin.cloudquery_leader.app.net.interf;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import handler.JsonResponse;

import com.alibaba.fastjson.JSON;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.base.bean.DataSourceEntity;
import com.garralin.base.cloud.bean.LandGradeEntity;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.DateUtils2;
import com.garralin.base.util.WktUtils;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudNode;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.HistoryImageEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.iquery.bean.IQueryBean;
import com.garralin.cloudquery_leader.util.CdnUtil;
import com.garralin.cloudquery_leader.util.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.garralin.cloudquery_leader.app.SurveyApp;

/**
 * Relies on SurveyLogic for mContext, MAP_SESSION, getObsUrl and the SendToServer helpers that the
 * methods below call.
 */
public class CloudQueryInterface extends SurveyLogic {
  /**
   * Private, so the only instance is the one getInstance creates; the application context is
   * handed up so the shared instance is not tied to an Activity.
   */
  private CloudQueryInterface(Context context) {
    super(context.getApplicationContext());
  }

  /**
   * volatile is needed for the double-checked locking below, so another thread cannot see the
   * reference before construction has finished.
   */
  private static volatile CloudQueryInterface instance;
	
	/**
	 * The context is only used on the first call; later calls return the existing instance and
	 * ignore the argument.
	 */
	public static CloudQueryInterface getInstance(Context context){
		// The unlocked check skips synchronization once the instance exists; the second check
		// inside the lock stops two threads that both saw null from each creating an instance.
		if(instance == null){
			synchronized (CloudQueryInterface.class) {
				if(instance == null)
				    instance = new CloudQueryInterface(context.getApplicationContext());
			}
		}
		
		return instance;
	}

  /**
   * 获取云服务列表（仅云查询）
   * @param servicelist
   * @param typeMark
   * @param strError
   */
  public boolean getPureCloudResult(List<CloudService> servicelist, int typeMark, StringBuffer strError) {
    // Both outputs are reset first, so on a failed request the caller gets an empty list and only
    // this call's error text.
    strError.setLength(0);
    servicelist.clear();

    JsonResponse data = new JsonResponse();

    NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
    config.packageName = "landCloudWork3";
    config.iReadTimeOut = 20000;
    // typeMark is passed as analyzeType and also copied onto every parsed service, so the list is
    // tagged with the type it was requested for.
    config.strUrl = "/cloudQuery/listByUser.action?analyzeType=" + typeMark;



    // On failure the helper has already filled strError, so it is returned as is.
    if (!SendToServer_Get_Thread(config, data, strError)) {
      return false;
    }

    // A response without a rows array is treated as an empty result and still returns true.
    JSONArray array = data.getJSONArray("rows");
    if (array != null) {
      for (int i = 0; i < array.length(); i++) {
        try {
          JSONObject obj = array.getJSONObject(i);
          JsonResponse jsonObject = new JsonResponse(obj);
          int type = jsonObject.getInt("type", 0);
          // Only rows with type 0 are kept; a missing type also reads as 0, so such rows are kept
          // too.
          if (type != 0) {
            //非个人普通服务
            continue;
          }

          int isDeleted = jsonObject.getInt("isDeleted", 0);

          CloudService service = new CloudService();
          service.mod = CloudMod.Normal.getValue();
          // Each text field goes through NumberUtils.replaceString with "null" and "" before it is
          // stored.
          service.id = NumberUtils.replaceString(jsonObject.getString("id"), "null", "");
          // 编号
          if (!TextUtils.isEmpty(NumberUtils.replaceString(jsonObject.getString("num"),"null",""))) {
            service.bh = NumberUtils.replaceString(jsonObject.getString("num"),"null","");
          }

          service.isDeleted = isDeleted;
          service.locationName = NumberUtils.replaceString(jsonObject.getString("name"),"null","");
          
          service.regionCode = NumberUtils.replaceString(jsonObject.getString("xzqdm"),"null","");
          // The county name is looked up locally from the region code; if the lookup fails,
          // regionName is left unset and the row is still added.
          if(!TextUtils.isEmpty(service.regionCode)) {
        	  PubDef.CountyInfo cb = new PubDef.CountyInfo();
        	  if(UserDbManager.getInstance(mContext).getCountyNameByCode(service.regionCode, cb, strError)) {
        		  service.regionName = cb.name;
        	  }
          }
          
          service.requestTime = NumberUtils.replaceString(jsonObject.getString("querytime"),"null","");
          service.resultTime = NumberUtils.replaceString(jsonObject.getString("replyTime"),"null","");

          service.url = NumberUtils.replaceString(jsonObject.getString("result"),"null","");

          String relId = NumberUtils.replaceString(jsonObject.getString("relId"),"null","");
          // A row whose relId is empty or equal to its own id is a root, marked with "-1"; for
          // example id "A7" with relId "A7" gets parentId "-1".
          if(TextUtils.isEmpty(relId) || relId.equals(service.id))
            relId = "-1";
          service.parentId = relId;

          service.fromId = jsonObject.getReplacedString("shareId", "null", "");

          service.nodeId = NumberUtils.replaceString(jsonObject.getString("nodeId"),"null","");
          service.requestId = NumberUtils.replaceString(jsonObject.getString("requestId"),"null","");
          service.tag= NumberUtils.replaceString(jsonObject.getString("tag"),"null","");



          // This fallback must run after parentId is set; a root such as "A7" uses its own id as
          // requestId, while a child "B2" with parentId "A7" gets requestId "A7".
          if(TextUtils.isEmpty(service.requestId))
          {
            if("-1".equals(service.parentId))
              service.requestId = service.id;
            else
              service.requestId = service.parentId;
          }
          // When the server gives no tag, roots are labelled 基础查询 and children 高级查询, using the
          // same parentId test as above.
          if(TextUtils.isEmpty(service.tag)) {
            if ("-1".equals(service.parentId))
              service.tag = "基础查询";
            else
              service.tag = "高级查询";
          }

          String param = jsonObject.getString("param");
          // param is itself JSON text inside the row; if it is not valid JSON, the JSONException
          // ends the whole call below.
          JSONObject paramparam = new JSONObject(param);

          JsonResponse paramObj = new JsonResponse(paramparam);
          service.mj = NumberUtils.parseDouble(paramObj.getString("mj"),0.0);
          service.picWidth = NumberUtils.parseInt(paramObj.getString("width"),0);
          service.picHeight = NumberUtils.parseInt(paramObj.getString("height"),0);

          service.analyzeType_exchange= NumberUtils.replaceString(paramObj.getString("analyzetype"),"null","");

          service.analyzeType_choose= NumberUtils.replaceString(paramObj.getString("anlysedisplay"),"null","");

          // The outline is taken from sourceRange first, then range2000, then range, so
          // sourceRange wins when several are present.
          if (paramObj.has("sourceRange"))
            service.wkt = NumberUtils.replaceString(paramObj.getString("sourceRange"),"null","");
          else if (paramObj.has("range2000"))
            service.wkt = NumberUtils.replaceString(paramObj.getString("range2000"),"null","");
          else
            service.wkt = NumberUtils.replaceString(paramObj.getString("range"),"null","");

          // The WKT text is converted to WKB and kept alongside the text.
          service.shape = WktUtils.wktToWkb(service.wkt);
          // The centre is set only when both lat and lon are present; a single coordinate is
          // ignored.
          if (paramObj.has("lat") && paramObj.has("lon"))
          {
            service.centerLat = NumberUtils.parseDouble(paramObj.getString("lat"),0.0);
            service.centerLon = NumberUtils.parseDouble(paramObj.getString("lon"), 0.0);
          }

          if(paramObj.has("missionId"))
          {
            service.missionId = NumberUtils.replaceString(paramObj.getString("missionId"), "null", "");
          }

          service.typeMark = typeMark;

          servicelist.add(service);
        } catch (JSONException e) {
          e.printStackTrace();
          strError.append("解析后台返回数据rows失败：" + e);
          return false;
        }
      }
    }

    return true;

  }

	/** 获取云服务列表
	 * @param servicelist
	 * @param strError
	 */
	public boolean getCloudResult(List<CloudService> servicelist, StringBuffer strError)
	{
		strError.setLength(0);
		servicelist.clear();
		
		JsonResponse data = new JsonResponse(); 
		// The filter is sent in the POST body here, not in the URL as in getPureCloudResult.
		String body = "queryType=0";
		NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
		config.packageName = "landCloudWork3";
        config.strUrl = "/cloudQuery/list.action";
		if (SendToServer_Post_Thread(config, body, data, strError))
		{
			JSONArray array = data.getJSONArray("rows");
			if (array != null)
			{
				for (int i=0; i<array.length(); i++) 
				{
					try {
						JSONObject obj = array.getJSONObject(i);
						CloudService service = new CloudService();
						// The id is read from the row itself when present; otherwise it is read
						// from the JSON text inside param, if that is not empty.
						if(obj.has("id"))
						{
							service.id = NumberUtils.replaceString(obj.getString("id"),"null","");
						}
						else if(obj.has("param"))
						{
							String param1 = NumberUtils.replaceString(obj.getString("param"),"null","");
							if( !TextUtils.isEmpty(param1))
							{
								JSONObject obj2 = new JSONObject(param1);
								if(obj2.has("id"))
								{
									service.id = NumberUtils.replaceString(obj2.getString("id"),"null","");
								}								
							}
						}
						
						// Each further field is copied only when its key is present, so absent
						// keys leave the bean's defaults.
						if(obj.has("requestId"))
						{
							service.requestId = NumberUtils.replaceString(obj.getString("requestId"),"null","");
						}						
						if(obj.has("tag"))
						{
							service.tag = NumberUtils.replaceString(obj.getString("tag"),"null","");
						}
						if(obj.has("num"))
						{
							service.bh = NumberUtils.replaceString(obj.getString("num"),"null","");
						}						
						if(obj.has("mark"))
						{
							service.typeMark = NumberUtils.parseInt(obj.getString("mark"),0);
						}
						
						if(obj.has("result"))
						{
							service.url = NumberUtils.replaceString(obj.getString("result"),"null","");
						}
						// Rows that end up without an id are skipped rather than added.
						if(!TextUtils.isEmpty(service.id))
							servicelist.add(service);
					} catch (JSONException e) {
						strError.append("解析后台返回数据rows失败：" + e);
						return false;
					}
				}
			
			}

			// Returns true even when rows is missing; only a failed request or a parse error
			// returns false.
			return true;
		}

		return false;
	}

	public CloudService getCloudResultById(String cloudId, StringBuffer strError) {
		// Unlike the other methods, strError may be null here, and the checks below allow for
		// that.
		if(strError != null)
			strError.setLength(0);
		if(TextUtils.isEmpty(cloudId)) {
			if(strError != null)
				strError.append("getCloudResultById cloudId cannot be null");
			return null;
		}

		String data = String.format(Locale.getDefault(), "cloudId=%s", cloudId);
		JsonResponse response = new JsonResponse();
		NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
		config.packageName = "landCloudWork3";
		config.strUrl = "/cloudQuery/queryById.action";

		if (SendToServer_Post_Thread(config, data, response, strError)) {
			CloudService cs = new CloudService();

			JSONArray rows = response.getJSONArray("rows");
			// Only the first row is read; with no rows, cs keeps an empty id and the method
			// returns null below.
			if (rows != null && rows.length() > 0) {
				try {
					JSONObject obj = rows.getJSONObject(0);
					cs.url = NumberUtils.replaceString(obj.getString("result"), "null", "");
					cs.regionCode = NumberUtils.replaceString(obj.getString("xzqdm"), "null", "");
					if (!TextUtils.isEmpty(cs.regionCode)) {
						PubDef.CountyInfo cb = new PubDef.CountyInfo();
						if (UserDbManager.getInstance(mContext).getCountyNameByCode(cs.regionCode, cb, strError)) {
							cs.regionName = cb.name;
						}
					}
					String objParam = obj.getString("param");
					JSONObject param = new JSONObject(objParam);
					// The id comes from inside param, not from the row itself.
					cs.id = NumberUtils.replaceString(param.getString("id"), "null", "");
					// 编号
					if (obj.has("num")) {
						cs.bh = NumberUtils.replaceString(obj.getString("num"), "null", "");
					}
					String relId = NumberUtils.replaceString(obj.getString("relId"), "null", "");
					// parentId is assigned only when relId differs from the id, so a root row
					// leaves it at the bean's default instead of "-1".
					if (!relId.equals(cs.id)) {
						cs.parentId = relId;
					}
					cs.nodeId =  NumberUtils.replaceString(obj.getString("nodeId"), "null", "");
					cs.requestId = NumberUtils.replaceString(obj.getString("requestId"), "null", "");
					cs.tag = NumberUtils.replaceString(obj.getString("tag"), "null", "");

					cs.mj = NumberUtils.parseDouble(param.getString("mj"), 0.0);
					cs.picWidth = NumberUtils.parseInt(param.getString("width"), 0);
					cs.picHeight = NumberUtils.parseInt(param.getString("height"), 0);

					cs.analyzeType_exchange = NumberUtils.replaceString(param.getString("analyzetype"), "null", "");

					if (param.has("sourceRange"))
						cs.wkt = NumberUtils.replaceString(param.getString("sourceRange"), "null", "");
					else if (param.has("range2000"))
						cs.wkt = NumberUtils.replaceString(param.getString("range2000"), "null", "");
					else
						cs.wkt = NumberUtils.replaceString(param.getString("range"), "null", "");
					cs.shape = WktUtils.wktToWkb(cs.wkt);

					if (param.has("lat") && param.has("lon")) {
						cs.centerLat = NumberUtils.parseDouble(param.getString("lat"), 0.0);
						cs.centerLon = NumberUtils.parseDouble(param.getString("lon"), 0.0);
					}

					cs.requestTime = NumberUtils.replaceString(obj.getString("querytime"), "null", "");
					cs.resultTime = NumberUtils.replaceString(obj.getString("replyTime"), "null", "");

					try {
						// Type 1 maps to Wy, 2 to Gallery, and any other value to Normal; a
						// missing or non-numeric type throws, and the inner catch also falls back
						// to Normal.
						int type = obj.getInt("type");
						cs.mod = type == 1 ? CloudMod.Wy.getValue() : (
								type == 2 ? CloudMod.Gallery.getValue() : CloudMod.Normal.getValue());
					} catch (Exception e) {
						cs.mod = CloudMod.Normal.getValue();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					strError.append("解析后台返回数据rows失败：" + e);
					return null;
				}
			}

			// A bean without an id is not returned, so an empty rows array or an empty id both
			// yield null.
			return !TextUtils.isEmpty(cs.id) ? cs : null;
		}

		return null;
	}
	/** 获取云分析、云查询列表
	 * @param nodeList
	 * @param flags 0:查询列表；1:分析列表
	 * @param error
	 */
	public boolean getCloudQueryItems(List<CloudNode> nodeList, int flags, StringBuffer error) {
		// Only the error buffer is reset; nodeList is cleared further down, and only when the
		// server data has changed.
		error.setLength(0);

    boolean bChanged = false;
		NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
		config.packageName = "landCloudWork3";
		// flags is sent as analyzeType; the caching below only handles 0 and 1.
		String strUrl = "/cloudQuery/queryMyCloudItem.json?displaySet=8&analyzeType=" + flags;

		config.strUrl = strUrl;
		JsonResponse data = new JsonResponse();
		if(!SendToServer_Get_Thread(config, data, error)) {
		  return false;
    }

    try {
      // The server returns the items as text in which each object is a quoted, escaped string; for
      // example ["{\"id\":1}"] becomes [{\"id\":1}] after this step and [{"id":1}] after the next.
      String items = data.optString("data", "")
              .replace("\"{", "{").replace("}\"", "}");
      String _items = items.replace("\\\"", "\""); //替换双引号
      // The escaped line breaks and tabs are removed as two-character sequences, so each node
      // object parses as plain JSON.
      _items = _items.replace("\\r", "").replace("\\n", "").replace("\\t", ""); //去掉转义字符

      // The cache keys are per user, so two accounts on one device keep separate copies.
      String userId = (String) PreferenceUtil.get(mContext, "user", "userId", "");

      // The new text is compared with the cached copy and then stored, so the next call with the
      // same response reports no change.
      if (flags == 0) {
		    String cloudItems = (String)PreferenceUtil.get(mContext, "user_" + userId, "cloudItems", "");
        bChanged = !_items.equals(cloudItems) ;
        PreferenceUtil.put(mContext, "user_" + userId, "cloudItems", _items);
      }
      else if(flags == 1) {
        String analyseItems = (String) PreferenceUtil.get(mContext, "user_" + userId, "analyseItems", "");
        bChanged = !_items.equals(analyseItems);
        PreferenceUtil.put(mContext, "user_" + userId, "analyseItems", _items);
      }

      // When the data is unchanged, nodeList is left exactly as passed in and the method still
      // returns true, so the caller must keep its own list from earlier calls.
      if(bChanged) {
        nodeList.clear();
        // Each element is read back as a string and mapped to CloudNode with fastjson; empty
        // strings and null results are skipped.
        JSONArray itemsArrya = new JSONArray(_items);
        if(itemsArrya.length() > 0){
          for(int j = 0; j < itemsArrya.length(); j++){
            String nodeStr = itemsArrya.getString(j);
            if(!TextUtils.isEmpty(nodeStr)) {
              CloudNode item = JSON.parseObject(nodeStr, CloudNode.class);
              if(item != null) {
                nodeList.add(item);
              }
            }
          }
        }

      }


      // Every flags value other than 0 is logged as 云分析, although only 1 is cached.
      if(flags == 0) {
        LogUtil2.debug("haha", "getCloudNodeList 云查询 server isChanged: " + bChanged + ", node size: " + nodeList.size());
      }
      else {
        LogUtil2.debug("haha", "getCloudNodeList 云分析 server isChanged: " + bChanged + ", node size: " + nodeList.size());
      }
    } catch (Exception e) {
      e.printStackTrace();
      error.append("getCloudQueryItems error: " + e.getMessage());
      LogUtil2.error("haha", error.toString());
      return false;
    }

		return true;
	}

	public String getCloudServiceDbUrl(String requestId, String tag, StringBuffer error) {
		error.setLength(0);

		JsonResponse data = new JsonResponse();
		NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
		config.packageName = "landCloudWork3";
		// requestId is appended to the query string as given.
		String strUrl = "/cloudQuery/getDetailThird.action?requestId=" + requestId;

		config.strUrl = strUrl;
		if(!SendToServer_Get_Thread(config, data, error)) {
			return null;
		}

		try {
			JSONArray datas = data.getJSONArray("data");
			// The first object whose tag equals the given tag supplies the result; objects missing
			// either key are skipped, and tag must not be null.
			if (datas != null && datas.length() > 0) {
				for (int i = 0; i < datas.length(); i++) {
					JSONObject obj = datas.getJSONObject(i);
					if(obj.has("tag") && obj.has("result")){
						if(tag.equals(obj.getString("tag")))
							return obj.getString("result");
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			error.append("getCloudServiceDbUrl error: ");
			error.append(e.getMessage());
		}

		// Reached on no match as well as on a parse error, so null with empty error text means the
		// tag was not found.
		return null;
	}

	/**
	 * 根据requestId获取云服务列表
	 *
	 * @param requestId
	 * @param services
	 * @param strError
	 */
	public boolean getCloudServicesByRequestId(String requestId,
											 List<CloudService> services, StringBuffer strError) {
		strError.setLength(0);

		// A null argument returns false with an empty strError, so callers cannot tell it apart
		// from a failure by its message.
		if (requestId == null || services == null) {
			return false;
		}

		services.clear();

		String data = String.format(Locale.getDefault(), "requestId=%s", requestId);
		NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
		config.packageName = "landCloudWork3";
		config.strUrl = "/cloudQuery/getCloudQuerysByRequestId.action";
		JsonResponse response = new JsonResponse();

		if (SendToServer_Post_Thread(config, data, response, strError)) {
			try {
				JSONArray obj = response.getJSONArray("data");
				if (obj != null && obj.length() > 0) {
					for (int i = 0; i < obj.length(); i++) {
						JSONObject jsonObject = obj.getJSONObject(i);
						if (jsonObject != null) {
							JsonResponse feat = new JsonResponse(jsonObject);

							CloudService cs = new CloudService();
							cs.id = NumberUtils.replaceString(feat.getString("id"), "null", "");
							// 编号
							if (!TextUtils.isEmpty(NumberUtils.replaceString(feat.getString("num"), "null", ""))) {
								cs.bh = NumberUtils.replaceString(feat.getString("num"), "null", "");
							}

							cs.locationName = NumberUtils.replaceString(feat.getString("name"), "null", "");

							cs.regionCode = NumberUtils.replaceString(feat.getString("xzqdm"), "null", "");
							if (!TextUtils.isEmpty(cs.regionCode)) {
								PubDef.CountyInfo cb = new PubDef.CountyInfo();
								if (UserDbManager.getInstance(mContext).getCountyNameByCode(cs.regionCode, cb,
										strError)) {
									cs.regionName = cb.name;
								}
							}

							cs.requestTime = NumberUtils.replaceString(feat.getString("querytime"), "null", "");
							cs.resultTime = NumberUtils.replaceString(feat.getString("replyTime"), "null", "");

							cs.url = NumberUtils.replaceString(feat.getString("result"), "null", "");

							String relId = NumberUtils.replaceString(feat.getString("relId"), "null", "");
							// As in getPureCloudResult, an empty relId or one equal to the row's
							// own id marks the row as a root with "-1".
							if(TextUtils.isEmpty(relId) || relId.equals(cs.id))
							{
								cs.parentId = "-1";//没有父节点
							}
							else
							{
								cs.parentId = relId;
							}
							cs.nodeId = NumberUtils.replaceString(feat.getString("nodeId"), "null", "");
							cs.requestId = NumberUtils.replaceString(feat.getString("requestId"), "null", "");
							cs.tag = NumberUtils.replaceString(feat.getString("tag"), "null", "");

							// Unlike getPureCloudResult, the tag is set to 基础查询 or 高级查询 only when
							// requestId is empty, and then it replaces any tag the server sent.
							if(TextUtils.isEmpty(cs.requestId))
							{
								if("-1".equals(cs.parentId))//基础查询
								{
									cs.requestId = cs.id;
									cs.tag = "基础查询";
								}
								else
								{
									cs.requestId = cs.parentId;
									cs.tag = "高级查询";
								}
							}

							String param = feat.getString("param");
							JSONObject paramparam = new JSONObject(param);

							JsonResponse paramObj = new JsonResponse(paramparam);

							cs.mj = NumberUtils.parseDouble(paramObj.getString("mj"),0.0);
							cs.picWidth = NumberUtils.parseInt(paramObj.getString("width"),0);
							cs.picHeight = NumberUtils.parseInt(paramObj.getString("height"),0);

							cs.analyzeType_exchange = NumberUtils.replaceString(paramObj.getString("analyzetype"),"null","");
							cs.analyzeType_choose = NumberUtils.replaceString(paramObj.getString("anlysedisplay"),"null","");

							if (paramObj.has("sourceRange"))
								cs.wkt = NumberUtils.replaceString(paramObj.getString("sourceRange"),"null","");
							else if (paramObj.has("range2000"))
								cs.wkt = NumberUtils.replaceString(paramObj.getString("range2000"),"null","");
							else
								cs.wkt = NumberUtils.replaceString(paramObj.getString("range"),"null","");
							cs.shape = WktUtils.wktToWkb(cs.wkt);

							if (paramObj.has("lat") && paramObj.has("lon"))
							{
								cs.centerLat = NumberUtils.parseDouble(paramObj.getString("lat"),0.0);
								cs.centerLon = NumberUtils.parseDouble(paramObj.getString("lon"),0.0);
							}

							if(paramObj.has("missionId"))
							{
								cs.missionId = NumberUtils.replaceString(paramObj.getString("missionId"), "null", "");
							}

							services.add(cs);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				strError.append("getFlyResultsByGalleryId error: " + e.getMessage());
				return false;
			}

			return true;
		}
		return false;
	}

	/**
	 * 根据requestid下载云服务结果库
	 *
	 * @param requestId
	 * @param strUrl
	 * @param strError
	 */
	public boolean downloadCloudResult(String requestId, String strUrl, StringBuffer strError) {
		LogUtil2.debug("cloudquery", "downloadCloudResult: " + requestId + ", " + strUrl);
		strError.setLength(0);
		
		PubDef.GwBytes msg = new PubDef.GwBytes();
		// This config has no package name and sets isFullUrl, so strUrl is used as a complete
		// address.
		NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig( mContext);
		config.isFullUrl = true;
		//obs download
		String obsUrl = getObsUrl(strUrl, strError);
		if (!TextUtils.isEmpty(obsUrl)) {
		    config.strUrl = obsUrl;
        } else {
            config.strUrl = strUrl;
        }
		
		// The chosen address is then passed through CdnUtil.getCdnReplace before the request.
		config.strUrl = CdnUtil.getCdnReplace(mContext, config.strUrl);
		// The body is fetched into msg as raw bytes with MAP_SESSION, before any file is touched.
		if(!NetworkUtil.SendToServer_Get_Thread(config, msg, MAP_SESSION, strError))
		{
			LogUtil2.error("cloudquery", "downloadCloudResult get error: " + strError);
			return false;
		}
		LogUtil2.debug("cloudquery", "downloadCloudResult get success: ");
		
		try
		{
			final File dir = new File( SurveyApp.CLOUD_TEMP_PATH );
			if( !dir.exists() )
			{
				if( !dir.mkdirs() )
				{
					strError.append("create cloud directory failed: " + requestId);
					return false;
				}
			}			
			// The old file is deleted only after a successful download, so a failed request leaves
			// the previous requestId.db in place.
			File dbFile = new File( SurveyApp.CLOUD_TEMP_PATH , requestId+".db");
			if( dbFile.exists() )
			{
				if( !dbFile.delete())
				{
					strError.append("delete old db failed: " + requestId);
					return false;
				}
			}	
			
			// The stream is closed in finally, so a failed write still releases the file handle
			// before the outer catch reports the error.
			FileOutputStream fos = new FileOutputStream( dbFile );
			try {
				fos.write( msg.buf);
			} finally {
				fos.close();
			}
			
			LogUtil2.info("cloudquery", "downloadCloudResult success: ");
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			LogUtil2.error("cloudquery", "downloadCloudResult error: " + e.getMessage());
			strError.append("downloadCloudResult error: " + e);
		}
		
		
		return false;
	}

	/** 通过id获取IQuery
	 * @param isCloudqueryId
	 * @param iquerybean
	 * @param cloudqueryId
	 * @param stringBuffer
	 */
	public boolean getIQueryById(boolean isCloudqueryId,IQueryBean iquerybean,String cloudqueryId,StringBuffer stringBuffer) {		
		stringBuffer.setLength(0);
		
		JsonResponse jsonResponse = new JsonResponse();		
		
		NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig( true, mContext );
		config.packageName = "landCloudWork3";
		// isCloudqueryId is sent as the isSave query value and also decides below whether xcId is
		// read.
		config.strUrl = String.format(Locale.getDefault(),"/cloudQuery/getISearchResultById.action?id=%s&isSave=%s",cloudqueryId,isCloudqueryId);
		if( !SendToServer_Get_Thread( config, jsonResponse, stringBuffer) )
		{
			return false;
		}	
		
		try
		{
			JSONObject obj = jsonResponse.getJSONObject("data");		
			if(obj != null) {
				// getString throws when a key is missing, so an absent location, dataid or theone
				// sends control to the catch and returns false.
				if(isCloudqueryId)
					iquerybean.xcId = obj.getString("xcid");
				
				iquerybean.zlwz = obj.getString("location");
				
				iquerybean.dataid = obj.getString("dataid");
				
				iquerybean.theone = obj.getString("theone");
				
				JSONObject dlfx = obj.getJSONObject("IQDLFX");
				JsonResponse dlfxresponse = new JsonResponse(dlfx);
				Iterator<String> it = dlfxresponse.keys();
				// Only the first key of IQDLFX is used; when IQDLFX has no keys, the method falls
				// through and returns false.
				if(it.hasNext()){//只取第一个值
					String key = it.next();
					JSONObject iquerydata = dlfxresponse.getJSONObject(key);
					
					JsonResponse iqueryresponse = new JsonResponse(iquerydata);
					iquerybean.location = iqueryresponse.getString("location");
					iquerybean.imageUrl = iqueryresponse.getString("images");
					iquerybean.cloudqueryId = cloudqueryId;
					
					JSONArray attr = iqueryresponse.getJSONArray("attributes");
					if(attr != null && attr.length() > 0){
						JSONObject obj0 = attr.getJSONObject(0);
						JsonResponse attr0 = new JsonResponse(obj0);
						
						//遍历所有字段，获取面积字段
						Iterator<String> iti = attr0.keys();
						while(iti.hasNext()){
							String key0 = iti.next();
							if(key0 == null)
								continue;
							
							if(key0.startsWith("面积")){
								double vD = attr0.getDouble(key0);
								// The value is rounded to two decimals, for example 1234.5678
								// becomes "1234.57" and then 1234.57. The formatter always
								// uses '.', which parseDouble accepts, in every locale.
								DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));  
								iquerybean.tbmj = Double.parseDouble(df.format(vD)); 
							}
						}
						iquerybean.tbbh = attr0.getString("标识码");
						iquerybean.tbdl = attr0.getString("地类名称");
					}
					
					// Only the first WKT entry is kept, as text; no WKB conversion is done here.
					JSONArray wkts = iqueryresponse.getJSONArray("wkts");
					if(wkts != null && wkts.length() > 0) {
						JSONObject wkt = wkts.getJSONObject(0); 
						iquerybean.shape = wkt.getString("wkt");
					}
						
					// true is returned only from this branch, after the IQDLFX entry has been
					// read; a failure earlier may leave iquerybean partly filled.
					return true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			stringBuffer.append("getIQueryById error: ");
			stringBuffer.append(e.getMessage());
		}
		
		return false;
	}

	/**
	 * 重命名
	 *
	 * @param requestid
	 * @param newname
	 * @param strError
	 */
	public boolean renameCloudServiceName(String requestid, String newname, StringBuffer strError) {
		strError.setLength(0);

		// Uri.encode escapes the new name, so for example "A&B" is sent as "A%26B" and cannot
		// split the form body.
		String body = "requestId=" + requestid + "&name=" + Uri.encode(newname);
		JsonResponse data = new JsonResponse();
		NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
		config.packageName = "landCloudWork3";
		config.strUrl = "/cloudQuery/alterNameByRequestId.action";
		// The response body is not read; success depends only on the helper's result.
		if (SendToServer_Post_Thread(config, body, data, strError)) {

			return true;
		}

		return false;
	}

	/**
	 * 删除根目录下的云服务
	 */
	public boolean delRootCloudServiceFromServer(String requestId, int typeMark, StringBuffer error) {
		error.setLength(0);

		JsonResponse data = new JsonResponse();
		// For example requestId "R1" and typeMark 1 give the body "requestId=R1&analyzeType=1".
		String body = String.format(Locale.getDefault(), "requestId=%s&analyzeType=%d", requestId, typeMark);
		NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
		config.packageName = "landCloudWork3";
		config.strUrl = "/cloudQuery/deleteByRequestId.action";

		return SendToServer_Post_Thread(config, body, data, error);
	}

  /**
   * 提交I查询请求，返回后台的data
   *
   * @param lon
   * @param lat
   * @param strRequest
   * @param strError
   */
  public String addIQuery(double lon, double lat, String strRequest, StringBuffer strError) {
    strError.setLength(0);
    JsonResponse jsonObj = new JsonResponse();
    NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
    config.packageName = "landCloudWork3";
    config.strUrl = "/cloudQuery/addCloudQueryI.action";

    // lon and lat go through %s, so they are formatted as Java doubles and are not affected by the
    // default locale; type 0, analyzeType 2 and the tag I查询 are fixed.
    String strUrl = String.format(Locale.getDefault(), "lon=%s&lat=%s&type=%d&param=%s&analyzeType=%d&tag=%s",
            lon, lat, 0, strRequest, 2, "I查询");

    if (!SendToServer_Post_Thread(config, strUrl, jsonObj, strError))
      return null;

    try {
      // The data value is returned as raw text for the caller to parse.
      return jsonObj.getString("data");
    }catch(Exception e){
      e.printStackTrace();
      strError.append("addIQuery error: ");
      strError.append(e.getMessage());
    }
    return null;
  }

  public boolean reportCloud(List<String> idList, StringBuffer strBuffer) {
    // An empty or null list returns true without any request, and strBuffer is left untouched.
    if (idList == null || idList.size() == 0) {
      return true;
    }

    strBuffer.setLength(0);
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < idList.size(); i++) {
      sb.append(idList.get(i));
      sb.append(",");
    }
    // Dropping the last character removes the trailing comma; for example ["a","b"] gives "a,b"
    // and the body "ids=a,b".
    sb.setLength(sb.length() - 1);

    String strRequest = String.format("ids=%s", sb);
    JsonResponse data = new JsonResponse();

    NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
    config.packageName = "landCloudWork3";
    config.strUrl = "/cloudQuery/report.action";
    return SendToServer_Post_Thread(config, strRequest, data, strBuffer);
  }

  public boolean getCloudArea(StringBuffer strError) {
    strError.setLength(0);

    JsonResponse data = new JsonResponse();
    NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig( true, mContext );
    config.packageName = "landCloudWork3";
    config.strUrl = "/cloudQuery/getMyCloudArea.json";
    if( !SendToServer_Get_Thread( config, data, strError ))
    {
      return false;
    }

    try {
      // The whole response JSON is stored as text, not only its data field.
      String cloudArea = data.getJson().toString();
      String userId = (String)PreferenceUtil.get(mContext, "user", "userId", "");
      String lastCloudArea = (String)PreferenceUtil.get(mContext, "user_" + userId, "cloudArea", "");
      // The cached value is written only when it differs; either way the method returns true.
      if(!lastCloudArea.equals(cloudArea))
        PreferenceUtil.put(mContext, "user_" + userId, "cloudArea", cloudArea);
    } catch (Exception e) {
      e.printStackTrace();
      strError.append("getCloudArea error: " + e.getMessage());
      return false;
    }

    return true;
  }

  public String getSimple(String requestid, int type, StringBuffer strError) {
    strError.setLength(0);

    JsonResponse data = new JsonResponse();
    NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
    config.packageName = "landCloudWork3";
    config.strUrl = "/cloudQuery/getSimpleI.action";

    // The parameters go in the POST body even though the variable is named strUrl.
    String strUrl = String.format(Locale.getDefault(), "requestId=%s&analyzeType=%d", requestid, type);

    if (!SendToServer_Post_Thread(config, strUrl, data, strError))
      return null;

    try {
      JSONArray jarray = data.getJSONArray("data");
      if (jarray != null && jarray.length() > 0) {
        JSONObject obj = jarray.getJSONObject(0);
        // Only the first data element is checked, and its id is returned only when state is 1; any
        // other state returns null with empty error text.
        if(obj.getInt("state") == 1)
          return obj.getString("id");
      }
    }catch(Exception e){
      e.printStackTrace();
      strError.append("getSimple error: ");
      strError.append(e.getMessage());
    }
    return null;
  }

  /**
   * 查询该区域所有空间照片
   * @param wkt
   * @param lists
   * @param strError
   */
  public boolean queryAllSpatialMedias(String wkt, List<HistoryImageEntity> lists, StringBuffer strError) {
    strError.setLength(0);
    lists.clear();

    NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
    // This call goes to the artifact package with a JSON body, unlike the form bodies sent to
    // landCloudWork3.
    config.packageName = "artifact";
    config.contentType = "json";

    JsonResponse data = new JsonResponse();

    config.strUrl = "/media/spatial/polygon/buffer/all";
    JSONObject jsonObj = new JSONObject();
    try {
      // The outline is sent as a single wkt field in the JSON body.
      jsonObj.put("wkt", wkt);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    if (SendToServer_Post_Thread(config, jsonObj.toString(), data, strError)) {
      try {
        JSONObject data0 = data.getJSONObject("data");
        JsonResponse response = new JsonResponse(data0);
        JSONArray jarray = response.getJSONArray("medias");
        if (jarray != null && jarray.length() > 0) {
          for (int i = 0; i < jarray.length(); i++) {
            JSONObject obj = jarray.getJSONObject(i);
            JsonResponse img = new JsonResponse(obj);
            HistoryImageEntity photo = new HistoryImageEntity();
            photo.bizId = img.getString("bizId");
            photo.bizName = img.getString("bizName");
            photo.userName = img.getString("userName");
            photo.imgPath = img.getString("serverPath");
            photo.azimuth = img.getDouble("azimuth");
            photo.lon = img.getDouble("longitude");
            photo.lat = img.getDouble("latitude");

            String imgTime = img.getString("photoTime");
            // photoTime is parsed with the pattern yyyy-MM-dd HH:mm:ss.
            photo.time = DateUtils2.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()), imgTime);

            lists.add(photo);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        strError.append("querySpatialMedias error: ");
        strError.append(e.getMessage());
        return false;
      }

      return true;

    }

    return false;
  }

	public boolean addNewCloudQuery(String sno, String nodeId, String bh, String customId, int type, String wkt, String queryType,
									double lon, double lat,
									CloudMod mod, StringBuffer xzqdm, StringBuffer xzmc, StringBuffer outId, StringBuffer strError) {


		// All four output buffers are cleared first, so after a failed request they are empty
		// apart from the error text.
		strError.setLength(0);
		xzqdm.setLength(0);
		xzmc.setLength(0);
		outId.setLength(0);

		// Wy maps to 1, Gallery to 2 and every other mode to 0, the reverse of the type mapping
		// read in getCloudResultById.
		int isWy = mod == CloudMod.Wy ? 1 : (
				mod == CloudMod.Gallery ? 2 :
						0);
		StringBuilder body = new StringBuilder();
		body.append("id=").append(sno)
				.append("&param=").append(queryType)
				.append("&type=").append(isWy)
				.append("&queryType=0")
				.append("&num=").append(wkt)
				.append("&nodeId=").append(nodeId)
				.append("&requestId=").append(bh)
				.append("&cloudTag=").append(customId)
				.append("&analyzeType=").append(type);

		// Coordinates are sent only when positive; a value of 0 or below is left out of the body.
		if(lon > 0)
			body.append("&lon=").append(lon);
		if(lat > 0)
			body.append("&lat=").append(lat);

		JsonResponse jsonObj = new JsonResponse();

		NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
		config.packageName = "landCloudWork3";
		LogUtil2.debug("test","strRequest::"+body);
		config.strUrl = "/cloudQuery/addOne.action";

		if (!SendToServer_Post_Thread(config, body.toString(), jsonObj, strError))
			return false;

		// On success xzqdm, xzmc and outId are filled from the data object; xzmc takes the name
		// field.
		JsonResponse data = new JsonResponse(jsonObj.getJSONObject("data"));
		xzqdm.append(NumberUtils.replaceString(data.getString("xzqdm"), "null", ""));
		xzmc.append(NumberUtils.replaceString(data.getString("name"), "null", ""));
		outId.append(NumberUtils.replaceString(data.getString("id"), "null", ""));

		return true;
	}

	public boolean getImageSourceListFromServer(List<DataSourceEntity> imageSourceEntityList,
												StringBuffer strBuffer) {
		strBuffer.setLength(0);
		// A null list is reported through strBuffer and false instead of throwing.
		if(imageSourceEntityList == null) {
			strBuffer.append("getSourceEnumFromServer imageSourceEntityList cannot be null");
			return false;
		}
		imageSourceEntityList.clear();
		JsonResponse jsonObj = new JsonResponse();

		NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
		config.packageName = "landCloudWork3";
		config.strUrl = "/cloudQuery/getDataSourceList";

		if (!SendToServer_Get_Thread(config, jsonObj, strBuffer))
			return false;

		try {
			JSONArray jsonArray = jsonObj.getJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					DataSourceEntity imageSourceEntity = new DataSourceEntity();
					JSONObject obj = jsonArray.getJSONObject(i);
					JsonResponse response = new JsonResponse(obj);
					imageSourceEntity.setCode(NumberUtils.replaceString(response.getString("code"), "null", ""));
					imageSourceEntity.setName(NumberUtils.replaceString(response.getString("name"), "null", ""));
					imageSourceEntityList.add(imageSourceEntity);
				}
			}
		} catch (Exception e) {
			// On a parse failure the list keeps the rows parsed so far, and strBuffer holds the
			// error.
			e.printStackTrace();
			strBuffer.append("getImageSourceListFromServer error: " + e.getMessage());
			return false;
		}

		return true;
	}

	public RegionEntity getRegionFromServer(double lon, double lat, StringBuffer strBuffer) {
		strBuffer.setLength(0);
		JsonResponse jsonObj = new JsonResponse();

		NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
		config.packageName = "landCloudWork3";
		config.strUrl = "/cloudQuery/getXzqByPont.action?lon=" + lon + "&lat=" + lat;

		if (!SendToServer_Get_Thread(config, jsonObj, strBuffer))
			return null;

		try {
			// data is read as text and then parsed as a JSON object in a second step.
			String result = jsonObj.getString(NumberUtils.replaceString("data", "null", ""));
			if (!TextUtils.isEmpty(result)) {
				RegionEntity regionEntity = new RegionEntity();
				JSONObject obj = new JSONObject(result);
				// Each of code and name is set only when its key is present, so a data object
				// without them still returns a RegionEntity.
				if (obj.has("xzqdm"))
					regionEntity.setCode(NumberUtils.replaceString(obj.getString("xzqdm"), "null", ""));
				if (obj.has("xzqmc"))
					regionEntity.setName(NumberUtils.replaceString(obj.getString("xzqmc"), "null", ""));
				return regionEntity;
			}
		} catch (Exception e) {
			strBuffer.append(e.getMessage());
		}

		// null is returned for a failed request, an empty data value or a parse error; only the
		// parse error adds its message to strBuffer.
		return null;
	}

	public boolean getLandGradeLabel(List<LandGradeEntity> listLandGrade, StringBuffer strBuffer) {
		strBuffer.setLength(0);
		// As in getImageSourceListFromServer, a null list is reported through strBuffer and false.
		if(listLandGrade == null) {
			strBuffer.append("getLandGradeLabel landGradeList cannot be null");
			return false;
		}
		listLandGrade.clear();
		JsonResponse jsonObj = new JsonResponse();

		NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
		config.packageName = "landCloudWork3";
		config.strUrl = "/cloudQuery/getGDDBDescribe";

		if (!SendToServer_Get_Thread(config, jsonObj, strBuffer))
			return false;

		try {
			JSONArray jsonArray = jsonObj.getJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					LandGradeEntity landGradeButton = new LandGradeEntity();
					JSONObject obj = jsonArray.getJSONObject(i);
					JsonResponse response = new JsonResponse(obj);
					// code is stored as landGrade and name as lable, for each entry in data.
					landGradeButton.landGrade = NumberUtils.replaceString(response.getString("code"), "null", "");
					landGradeButton.lable = NumberUtils.replaceString(response.getString("name"), "null", "");
					listLandGrade.add(landGradeButton);
				}
			}
		} catch (Exception e) {
			// A parse failure returns false with strBuffer still empty; entries added before the
			// failure stay in the list.
			e.printStackTrace();
			return false;
		}


		return true;
	}

	public boolean getRegionNameFromServer(double lon, double lat, StringBuffer strRegionCode, StringBuffer strBuffer) {
		strBuffer.setLength(0);
		strRegionCode.setLength(0);

		JsonResponse jsonObj = new JsonResponse();

		NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
		config.packageName = "landCloudWork3";
		config.strUrl = "/cloudQuery/getXzqmcByPont.action?lon=" + lon + "&lat=" + lat;

		if (!SendToServer_Get_Thread(config, jsonObj, strBuffer))
			return false;

		// The data value is appended to strRegionCode as text with no further parsing.
		strRegionCode.append(jsonObj.getString("data"));

		return true;
	}
}
