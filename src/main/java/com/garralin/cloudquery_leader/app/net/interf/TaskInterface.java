/*
 * Wraps the server's task, region, sample-point, media and upload endpoints behind one shared
 * TaskInterface object. Each public method builds a NetworkUtil.HttpConfig (service package name,
 * path, content type, sometimes timeouts), sends it through the inherited SendToServer_Get_Thread
 * or SendToServer_Post_Thread, and parses the returned JsonResponse, mostly its "data" entry.
 * Results go into caller-supplied lists, maps, StringBuffers or beans, which most methods empty
 * first. The boolean or returned value reports success, and the errInfo buffer holds the send
 * error or a method-named prefix plus the exception message. Calls share no state beyond the
 * singleton, the inherited mContext, the region cache written by getRegionesByTaskId and the flags
 * set by getTbTjStatus. A call that fails part way may leave its output containers partly filled.
 */
package com.garralin.cloudquery_leader.app.net.interf;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import handler.JsonResponse;

import com.alibaba.fastjson.JSON;
import com.garralin.base.bean.GwMessage;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.DateUtils2;
import com.garralin.base.util.FileUtil2;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.bean.SpotCheckResult;
import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskGroup;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskJflzFw;
import com.garralin.cloudquery_leader.dailytask.bean.TaskJflzPrj;
import com.garralin.cloudquery_leader.dailytask.bean.XfjbBackEntitiy;
import com.garralin.cloudquery_leader.dailytask.netbean.TaskBizListNetBean;
import com.garralin.cloudquery_leader.dailytask.netbean.TaskPrjListNetBean;
import com.garralin.cloudquery_leader.gallery.bean.OrgNetBackEntity;
import com.garralin.cloudquery_leader.util.NetworkUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.BizFlagUtil;

/**
 * One process-wide instance, reached through getInstance, that inherits the request helpers and
 * mContext from SurveyLogic. Every method blocks on its request and reports failure through its
 * return value plus an errInfo buffer rather than by throwing, with one exception in
 * getTempWriteUrl.
 */
public class TaskInterface extends SurveyLogic {
	
	//单例
	private static volatile TaskInterface instance = null;
	
	/**
	 * Private so getInstance is the only way to build it; the superclass gets the application
	 * context, so the long-lived singleton does not keep the caller's own Context (for example an
	 * Activity) reachable.
	 */
	private TaskInterface(Context context) {
		super(context.getApplicationContext());
	}
	
	/**
	 * Double-checked locking on the class object, with the volatile field making the fully built
	 * instance visible to other threads. Only the Context of the very first call is used; Contexts
	 * passed on later calls are ignored.
	 */
	public static TaskInterface getInstance(Context context)
	{
		// This first check runs without the lock, so calls made after the instance exists never
		// synchronize.
		if(instance == null)
		{
			synchronized (TaskInterface.class) {
				// Checked again under the lock because two threads can both pass the outer check;
				// without this second test each would build its own instance.
				if(instance == null)
				{
					instance = new TaskInterface(context.getApplicationContext());
				}
			}
		}
		
		return instance;
	}
	
	
	/**
	 * 检测对应任务和涉及图斑是否存在在未完成的接收记录中
	 */
	public boolean checkReceivedTask(String bizId, String tbIds, StringBuffer errinfo) {

        // Reset first so text left from an earlier call is not read as this call's error; nearly
        // every method below starts the same way.
        errinfo.setLength(0);

        JsonResponse result = new JsonResponse();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        // Form-encoded POST to the "bizmcore" service; the body below is a query-style string, not
        // JSON.
        httpConfig.packageName = "bizmcore";
        httpConfig.strUrl = "/assign/checkRecordByTbIds";
        httpConfig.contentType = "form";

        boolean resFlag = true;

        // Values are pasted in as given, so tbIds reaches the server in whatever separator the
        // caller used; for bizId "6" and tbIds "a,b" the body is bizId=6&tbIds=a,b.
        String jsonData = String.format(Locale.getDefault(), "bizId=%s&tbIds=%s", bizId, tbIds);

        // When the send fails, false is returned with errinfo as the send left it, and the
        // response is not inspected.
        resFlag = SendToServer_Post_Thread(httpConfig, jsonData, result, errinfo);

        if(!resFlag){
            return false;
        }

        // From here the answer defaults to false and only turns true when some key in the data
        // object carries true. For example, data {"t1":false,"t2":true} returns true on t2 and
        // stops the loop, while data {} returns false.
        resFlag = false;

        try {
            String dataKey = "data";
            if(!TextUtils.isEmpty(dataKey)) {
                JSONObject jsonObject = result.getJsonObject(dataKey);

                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // getBoolean throws for a value that is not a boolean; the catch below then
                    // turns the whole answer into false with a message, even if another key would
                    // have been true.
                    if (jsonObject.getBoolean(key)) {
                        resFlag = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errinfo.append("hasReceivedTask error: ");
            errinfo.append(e.getMessage());

            resFlag = false;
        }

        return resFlag;
    }

    /**
     * 根据位置获取可操作的市县乡村行政区域
     */
	public RegionEntity checkWorkAreaByLocation(String bizId, double x, double y, StringBuffer errinfo) {
        // The method returns a RegionEntity or null; errinfo explains a null only when the send or
        // the parsing failed.
        errinfo.setLength(0);

        JsonResponse result = new JsonResponse();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "landCloudWork3";
        // GET to "landCloudWork3" with x sent as lon and y as lat; %f writes six fraction digits,
        // so x = 116.5 is sent as lon=116.500000.
        httpConfig.strUrl = String.format(Locale.getDefault(),
                "/myDailyTask/findBizArea2.action?taskId=%s&lon=%f&lat=%f",
                bizId, x, y);

        boolean resFlag = true;

        resFlag = SendToServer_Get_Thread(httpConfig, result, errinfo);

        if(!resFlag){
            return null;
        }

        // Stays null unless data holds text, and the final check below turns a null region into a
        // null return.
        RegionEntity region = null;

        try {
            String dataString = result.getString(NumberUtils.replaceIfEquals("data", "null", ""));
            if(!TextUtils.isEmpty(dataString)){
                region = new RegionEntity();

                JSONObject jsonObject = new JSONObject(dataString);

                //先判断自身
                if(jsonObject.has("name")){
                    region.setName(jsonObject.getString("name"));
                }

                if(jsonObject.has("code")){
                    region.setCode(jsonObject.getString("code"));
                }

                if(jsonObject.has("x")){
                    region.setLon(jsonObject.getDouble("x"));
                }

                if(jsonObject.has("y")){
                    region.setLat(jsonObject.getDouble("y"));
                }

                if(jsonObject.has("xmin")){
                    region.setXmin(jsonObject.getDouble("xmin"));
                }

                if(jsonObject.has("ymin")){
                    region.setYmin(jsonObject.getDouble("ymin"));
                }

                if(jsonObject.has("xmax")){
                    region.setXmax(jsonObject.getDouble("xmax"));
                }

                if(jsonObject.has("ymax")){
                    region.setYmax(jsonObject.getDouble("ymax"));
                }

                if(jsonObject.has("hasPermission")){
                    region.setPermission(jsonObject.getInt("hasPermission"));
                }

                //有下级时取第一个下级
                String childrens  = null;
                if (jsonObject.has("childrens")) {
                    childrens = jsonObject.getString("childrens");
                    // The raw childrens text is passed through replaceIfEquals with "null", so a
                    // literal null value and a missing key both skip the child branch through the
                    // emptiness test below.
                    childrens = NumberUtils.replaceIfEquals(childrens, "null", "");
                }

                if(!TextUtils.isEmpty(childrens)){
                    // getJSONArray throws if childrens is not an array, which the catch turns into
                    // a null return.
                    JSONArray jsonArray = jsonObject.getJSONArray("childrens");

                    if (jsonArray != null && jsonArray.length() > 0) {

                        int cnt = jsonArray.length();

                        if (cnt > 0) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                            if (null != jsonObject1) {
                                region = new RegionEntity();

                                // Unlike the guarded fields, code and name are read without a
                                // has() test, so a child missing either one throws and the method
                                // returns null.
                                region.setCode(jsonObject1.getString("code"));
                                region.setName(jsonObject1.getString("name"));

                                if(jsonObject1.has("x")){
                                    region.setLon(jsonObject1.getDouble("x"));
                                }

                                if(jsonObject1.has("y")){
                                    region.setLat(jsonObject1.getDouble("y"));
                                }

                                if(jsonObject1.has("xmin")){
                                    region.setXmin(jsonObject1.getDouble("xmin"));
                                }

                                if(jsonObject1.has("ymin")){
                                    region.setYmin(jsonObject1.getDouble("ymin"));
                                }

                                if(jsonObject1.has("xmax")){
                                    region.setXmax(jsonObject1.getDouble("xmax"));
                                }

                                if(jsonObject1.has("ymax")){
                                    region.setYmax(jsonObject1.getDouble("ymax"));
                                }

                                if(jsonObject1.has("hasPermission")){
                                    region.setPermission(jsonObject1.getInt("hasPermission"));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errinfo.append("checkWorkAreaByLocation error: ");
            errinfo.append(e.getMessage());

            resFlag = false;
        }

        // Single exit gate: null is returned after a failed send, a parse error, empty data, or a
        // region (parent or first child) lacking a name or a code. For example, data with
        // childrens [{"code":"1101","name":"X"}] returns the child with that code and name.
        if(!resFlag || null == region || TextUtils.isEmpty(region.getName())
                || TextUtils.isEmpty(region.getCode())){
            return null;
        }

        return region;
	}
	
	//自动获取行政区域
	public boolean checkXzqdmByLocation(StringBuffer xzqdm, StringBuffer xzqmc, String bizId, double x, double y, StringBuffer errinfo) {

        // Fills xzqdm with the region code and xzqmc with the region name for the point; the
        // return value only tells whether the send and the parsing worked.
        errinfo.setLength(0);

        // A null buffer is replaced by a local one, so the appends below always have a target.
        if (null == xzqdm) {
            xzqdm = new StringBuffer();
        } else {

            // Caller buffers are emptied before the request, so after any failure they stay empty
            // rather than holding stale text.
            xzqdm.setLength(0);
        }

        if (null == xzqmc) {
            xzqmc = new StringBuffer();
        } else {

            xzqmc.setLength(0);
        }

        JsonResponse result = new JsonResponse();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "landCloudWork3";

        // Same lon/lat query shape as checkWorkAreaByLocation, with bizId sent as taskId and six
        // fraction digits per coordinate.
        httpConfig.strUrl = String.format(Locale.getDefault(), "/myDailyTask/getXzqmcByPont.action?taskId=%s&lon=%f&lat=%f", bizId, x, y);

        boolean resFlag = true;

        resFlag = SendToServer_Get_Thread(httpConfig, result, errinfo);

        if(!resFlag){
            return false;
        }

        try {
            JSONObject jsonObject = result.getJsonObject("data");

            // When data yields no object, both buffers stay empty and the method still returns
            // true.
            if (null != jsonObject) {

                // getString throws when xzqdm or xzqmc is missing; by then xzqdm may already hold
                // its value while xzqmc stays empty, and false is returned.
                xzqdm.append(jsonObject.getString("xzqdm"));
                xzqmc.append(jsonObject.getString("xzqmc"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            errinfo.append("checkXzqdmByLocation error: ");
            errinfo.append(e.getMessage());

            resFlag = false;
        }

        return resFlag;
    }
	
	//拉取所有协同任务, 包括任务信息的固定信息, 需根据条件来过滤显示
	public boolean getAllTaskInfos(List<LownerConfigInfo> dstInfos, StringBuffer errInfo) {
        // Collects every task row from the "land" service's page list, refetching once when the
        // first page cannot hold them all.
        errInfo.setLength(0);

        // The list is emptied up front, so after a failure it holds only the rows parsed before
        // the failure.
        dstInfos.clear();

        int pageNumber =1;
        // The first request asks for page 1 with up to 1000 rows; the count in the answer decides
        // whether a second request is needed.
        int pageSize = 1000;

        //参数, 用&连接
        StringBuilder sb = new StringBuilder();

        sb.append("page=");
        sb.append(pageNumber);
        sb.append("&");
        sb.append("pageSize=");
        sb.append(pageSize);

        LogUtil2.debug("haha", "getTaskInfos: " + sb);

        JsonResponse result = new JsonResponse();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "land";
        httpConfig.contentType = "json";

        // GET with the paging parameters in the query string, for example
        // /task/getPageList?page=1&pageSize=1000.
        httpConfig.strUrl = "/task/getPageList?" + sb;

        boolean resFlag = SendToServer_Get_Thread(httpConfig, result, errInfo);

        if(!resFlag){
            return false;
        }

        try {
            //结束后分析结果对象
            JsonResponse jsonObject = new JsonResponse(result.getJsonObject("data"));

            // A missing totalElements reads as 0, so the first response is used as is.
            int totalElements = jsonObject.optInt("totalElements", 0);

            // Above 1000 rows the same page 1 is asked for again with pageSize equal to the total,
            // so every row comes back in one page. For example, totalElements 1500 gives
            // page=1&pageSize=1500 and the second response replaces the first; with 1000 rows or
            // fewer the first response is kept.
            if(totalElements > 1000){ //如果大于这个数字, 需要再次拉取
                sb.setLength(0);

                sb.append("page=");
                sb.append(pageNumber);
                sb.append("&");
                sb.append("pageSize=");
                sb.append(totalElements);

                LogUtil2.debug("haha", "getTaskInfos: " + sb);

                //拉取全部
                JsonResponse result2 = new JsonResponse();
                // Only strUrl changes on the reused HttpConfig, so the package and content type of
                // the first request carry over.
                httpConfig.strUrl = "/task/getPageList?" + sb;
                resFlag = SendToServer_Get_Thread(httpConfig, result2, errInfo);

                if (!resFlag) {
                    return false;
                }

                jsonObject = new JsonResponse(result2.getJsonObject("data"));
            }

            JSONArray jsonArray = jsonObject.getJsonArray("content");

            if (null != jsonArray && jsonArray.length() > 0) {

                int cnt = jsonArray.length();

                for (int i = 0; i < cnt; ++i) {

                    JsonResponse json = new JsonResponse(jsonArray.getJSONObject(i));

                    // Rows without an originId are skipped; originId becomes lowerId, which the
                    // other list builders use as the task key.
                    String originId = json.getString("originId");

                    if (!TextUtils.isEmpty(originId)) {
                        LownerConfigInfo cfgInfo = new LownerConfigInfo();

                        cfgInfo.lowerId = originId;
                        cfgInfo.id = json.optString("id", "");
                        cfgInfo.configTaskName = json.optString("name", "");
                        // getInt throws when state, mgcd, type or mode is absent, which stops the
                        // loop; the method then returns false, and rows already added stay in
                        // dstInfos.
                        cfgInfo.setState(json.getInt("state"));
                        cfgInfo.setMgcd(json.getInt("mgcd"));
                        cfgInfo.type = json.getInt("type");
                        cfgInfo.mode = json.getInt("mode");
                        cfgInfo.classId = json.getString("ywly"); //业务来源
                        // A level that does not parse as an int becomes -1.
                        cfgInfo.level = NumberUtils.toInt(json.getString("level"), -1); //任务级别

                        //createTime不是时间戳时按日期字符串转换
                        String tempTime = json.getStringExcept("createTime", "null", "");
                        // A createTime that is not a positive long is parsed as yyyy-MM-dd
                        // HH:mm:ss text and stored as a millisecond string. For example, "12345"
                        // is kept unchanged, while a formatted date string is converted by
                        // DateUtils2.parseToMillis.
                        if(NumberUtils.toLong(tempTime, 0) <= 0){
                            //需要做下转换
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            long tempTime2 = DateUtils2.parseToMillis(sdf, tempTime);
                            tempTime = String.valueOf(tempTime2);
                        }
                        cfgInfo.createTime = tempTime;

                        dstInfos.add(cfgInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errInfo.append("getTaskInfos error: ");
            errInfo.append(e.getMessage());

            resFlag = false;
        }

        return resFlag;
    }
	
	/**
	 * 获取空间信息
	 */
	public boolean getBasicInfo(String bizId, String wkt, boolean onlyGenBsm, Map<String, String> dstIds, StringBuffer errInfo) {

        // Asks the "land" service to generate basic identifiers for a shape and copies every
        // returned key/value pair into dstIds.
        errInfo.setLength(0);

        dstIds.clear();

        // Body is JSON {"bizId":..,"wkt":..,"genBsm":..}; a JSONException from put is only
        // printed, and whatever was put is still sent.
        JSONObject json = new JSONObject();

        try {
            json.put("bizId", bizId);
            json.put("wkt", wkt);
            json.put("genBsm", onlyGenBsm);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonResponse result = new JsonResponse();

        String jsData = json.toString();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "land";
        httpConfig.contentType = "json";

        // POST with a JSON content type, unlike the form-encoded POSTs elsewhere in the class.
        httpConfig.strUrl = "/taskData/generateBasicInfo";

        boolean resFlag = SendToServer_Post_Thread(httpConfig, jsData, result, errInfo);

        if(!resFlag){
            return false;
        }

        try {
            //结束后分析结果对象
            JSONObject jsonObject = result.getJsonObject("data");

            Iterator<String> iterator = jsonObject.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();

                // org.json getString turns non-string values into text, so a numeric 12 arrives in
                // dstIds as "12"; an exception after some keys leaves those keys in the map and
                // returns false.
                dstIds.put(key, jsonObject.getString(key));
            }

        } catch (Exception e) {
            e.printStackTrace();
            errInfo.append("getBasicInfo error: ");
            errInfo.append(e.getMessage());

            resFlag = false;
        }

        return resFlag;
    }
	
	//获取具体图斑相关的任务信息
	public boolean getCloudTaskInfo(String bizId, String tbfid, TaskDczfTb dst, Map<String, String> dstDbValues, StringBuffer errInfo) {
        // Fills either the bean dst or the map dstDbValues depending on bizId; neither output is
        // cleared on entry.
        errInfo.setLength(0);

        JsonResponse result = new JsonResponse();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "landCloudWork3";
        // Connect and read timeouts of 30 seconds each are set only here; the other methods keep
        // the HttpConfig defaults.
        httpConfig.iConnTimeOut = 30 * 1000;
        httpConfig.iReadTimeOut = 30 * 1000;
        // Task id and spot id go in the query string as taskId and tbId.
        httpConfig.strUrl = String.format(Locale.getDefault(),"/myDailyTask/getTaskInfo.action?taskId=%s&tbId=%s", bizId, tbfid);
        boolean resFlag = SendToServer_Get_Thread(httpConfig, result, errInfo);

        if(!resFlag){
            return false;
        }

        try {
            // When data is empty or holds the literal text null, the else branch below empties
            // dstDbValues, leaves dst untouched and returns true.
            String strInfos = result.getStringExcept("data", "null", "");
            if (!TextUtils.isEmpty(strInfos)) {
                JSONObject jsonObject = new JSONObject(strInfos);

                //如果任务类型是6, 按照固定字段进行解析, 否则按照动态字段解析
                if ("6".equals(bizId)) {
                    // The id and bizId come from the arguments rather than the response.
                    dst.setId(tbfid); //固定

                    // Each of these fields is read with getString, which throws when the key is
                    // absent; the method then returns false with dst partly filled.
                    String prjId = jsonObject.getString("prjId");
                    dst.setPrjid(NumberUtils.replaceIfEquals(prjId, "null", ""));

                    dst.setBizid(bizId); //固定

                    String tbhshape = jsonObject.getString("shape");
                    dst.setShape(NumberUtils.replaceIfEquals(tbhshape, "null", ""));

                    String tbhshape1 = jsonObject.getString("shape1");
                    dst.setShape1(NumberUtils.replaceIfEquals(tbhshape1, "null", ""));
                    String tbhmj = jsonObject.getString("mj");
                    dst.setMj(NumberUtils.replaceIfEquals(tbhmj, "null", ""));

                    String createTime = jsonObject.getString("createtime");
                    dst.setCreatTime(NumberUtils.replaceIfEquals(createTime, "null", ""));

                    String outDescBefore = jsonObject.getString("mszzq");
                    dst.setOutDescBefore(NumberUtils.replaceIfEquals(outDescBefore, "null", ""));

                    String outTimeBefore = jsonObject.getString("timezzq");
                    dst.setOutDateBefore(NumberUtils.replaceIfEquals(outTimeBefore, "null", ""));

                    String outDescAfter = jsonObject.getString("mszzh");
                    dst.setOutDescAfter(NumberUtils.replaceIfEquals(outDescAfter, "null", ""));

                    String outTimeAfter = jsonObject.getString("timezzh");
                    dst.setOutDateAfter(NumberUtils.replaceIfEquals(outTimeAfter, "null", ""));

                    String requestId = jsonObject.getString("requestId");
                    dst.setRequestId(NumberUtils.replaceIfEquals(requestId, "null", ""));

                    if (TextUtils.isEmpty(dst.getOutDescBefore()) && TextUtils.isEmpty(dst.getOutDateBefore())
                            && TextUtils.isEmpty(dst.getOutDescAfter()) && TextUtils.isEmpty(dst.getOutDateAfter())) {
                    }
                } else {

                    // Dynamic layout: every key is copied, so keys already in dstDbValues from
                    // earlier use survive next to the new ones when content arrives.
                    Iterator<String> iterator = jsonObject.keys();

                    // Tracks whether any value other than f_id has content; an id alone counts as
                    // nothing fetched.
                    boolean allEmpty = true; //表示根本就拉取不到值
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String strValus = jsonObject.getString(key);
                        strValus = NumberUtils.replaceIfEquals(strValus, "null", "");

                        dstDbValues.put(key, strValus);

                        if (!key.equals("f_id")) {
                            if (!TextUtils.isEmpty(NumberUtils.replaceIfEquals(strValus, "null", ""))) {
                                allEmpty = false;
                            }
                        }
                    }

                    // Both branches return true; when only f_id or empty values came back the map
                    // is emptied, so the caller sees an empty map rather than an id-only record.
                    if (!allEmpty) {
                        return true;
                    }else {
                        dstDbValues.clear();
                        return true;
                    }
                }
            } else {
                dstDbValues.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
            errInfo.append("getCloudTaskInfo error: ");
            errInfo.append(e.getMessage());

            resFlag = false;
        }

        return resFlag;
    }
	
	//获取对应任务的相关信息
	public boolean getConfigTaskDbUrlById(String bizId, StringBuffer dstDbUrl, StringBuffer dstVersion, StringBuffer errInfo) {
        // Looks up the database location and version for one task id.
        errInfo.setLength(0);

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "landCloudWork3";
        //服务器地址, 加参数
        httpConfig.strUrl = "/taskManager/getTaskDbUrl.action?bizId=" + bizId;

        JsonResponse result = new JsonResponse();

        boolean resFlag = SendToServer_Get_Thread(httpConfig, result, errInfo);

        if(!resFlag){
            return false;
        }

        try {
            // When data is not an object the buffers stay as they were and true is returned.
            JSONObject jsonObject = result.getJsonObject("data");
            if (null != jsonObject) {
                // Appends without emptying dstDbUrl or dstVersion first, so callers should pass
                // empty buffers or the new text is added to the old.
                dstDbUrl.append(jsonObject.getString("dburl"));
                dstVersion.append(jsonObject.getString("version"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            errInfo.append("getConfigTaskDbUrlById error: ");
            errInfo.append(e.getMessage());

            resFlag = false;
        }

        return resFlag;
    }
	
	//获取任务列表对应的数据库
	public boolean getConfigTaskDbUrls(String bizIds/*以逗号隔开*/, List<GwMessage> dstDbUrl, StringBuffer errInfo) {
        // Maps a comma-separated id list to one GwMessage per returned task, with bizId set and
        // data holding its database URL.
        errInfo.setLength(0);

        // A null list is replaced by a local one, and the parsed entries are then added to that
        // local list.
        if(null == dstDbUrl){
            dstDbUrl = new ArrayList<>();
        }else{
            dstDbUrl.clear();
        }

        JsonResponse result = new JsonResponse();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "landCloudWork3";

        httpConfig.strUrl = "/taskManager/getTaskDbUrlsByBizIds.action";

        // Form body such as bizIds=1,2,3 for the input "1,2,3".
        String jsonData = String.format(Locale.getDefault(), "bizIds=%s", bizIds);

        com.garralin.base.log.AppLog.write("getTaskDbUrls " + bizIds);

        boolean resFlag = SendToServer_Post_Thread(httpConfig, jsonData, result, errInfo);

        if(!resFlag){
            return false;
        }

        try {
            JSONArray dataJSONArray = result.getJsonArray("data");
            for(int i = 0; i < dataJSONArray.length(); i++){
                GwMessage tempMsg = new GwMessage();

                // The cast throws for an entry that is not an object and getString throws for a
                // missing bizId or dbUrl; either way the method returns false with earlier entries
                // kept.
                JSONObject tempObj = (JSONObject)dataJSONArray.get(i);

                tempMsg.bizId = tempObj.getString("bizId");
                tempMsg.data = tempObj.getString("dbUrl");

                dstDbUrl.add(tempMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            errInfo.append("getConfigTaskDbList error: ");
            errInfo.append(e.getMessage());

            resFlag = false;
        }

        return resFlag;
    }
	
	//获取配置任务列表
	public boolean getConfigTaskList(List<LownerConfigInfo> dstConfigTasks, StringBuffer errInfo) {
        // Builds the current user's configured task list from getMyBizList.
        errInfo.setLength(0);

        // Parse errors are gathered in errInfoStr and written once at the end; after a failed send
        // the method returns early and errInfo keeps the send's own text.
        String errInfoStr = null;
        boolean resFlag = false;
        // A null list produces the message below and false, and no request is sent.
        if(null != dstConfigTasks){

            dstConfigTasks.clear();

            NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

            httpConfig.packageName = "landCloudWork3";

            httpConfig.strUrl = "/taskManager/getMyBizList.action";

            JsonResponse result = new JsonResponse();

            resFlag = SendToServer_Get_Thread(httpConfig, result, errInfo);

            if(!resFlag){
                return false;
            }

            // The whole response is written to the application log before parsing.
            com.garralin.base.log.AppLog.write("getMyBizList json : " + result.toJsonObject().toString());

            try {
                String strData = result.getStringExcept("data", "null", "");
                if(!TextUtils.isEmpty(strData)) {
                    JSONArray jsonArray = new JSONArray(strData);

                    if (null != jsonArray) {

                        int cnt = jsonArray.length();

                        JSONObject json = null;

                        for (int i = 0; i < cnt; ++i) {

                            json = jsonArray.getJSONObject(i);

                            if (null != json) {
                                LownerConfigInfo cfgInfo = new LownerConfigInfo();

                                cfgInfo.lowerId = NumberUtils.replaceIfEquals(json.getString("id"), "null", "");
                                cfgInfo.configTaskName = NumberUtils.replaceIfEquals(json.getString("name"), "null", "");
                                // myCount is required (getString throws without it) and falls back
                                // to 0 if it is not a number; total and mode are read only when
                                // present, with the same fallback.
                                cfgInfo.myTuban = NumberUtils.toInt(json.getString("myCount"), 0);
                                if (json.has("total")) {
                                    cfgInfo.totolTuben = NumberUtils.toInt(json.getString("total"), 0);
                                }

                                if (json.has("mode")) {
                                    cfgInfo.mode = NumberUtils.toInt(json.getString("mode"), 0);
                                }

                                // createTime and filterLevel are required keys; getString throws
                                // without them, which ends the loop with false.
                                cfgInfo.createTime = NumberUtils.nullToDefault(json.getString("createTime"), "");
                                cfgInfo.filterLevel = NumberUtils.nullToDefault(json.getString("filterLevel"), "");

                                cfgInfo.pacName = NumberUtils.replaceIfEquals(json.getString("packageName"), "null", "");

                                //id为空的不加进去显示
                                if (!cfgInfo.lowerId.equals("")) {
                                    dstConfigTasks.add(cfgInfo);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                errInfoStr = "getConfigTaskList error: " + e.getMessage();

                resFlag = false;
            }
        }else{
            errInfoStr = "getConfigTaskList list cannot be null";
        }

        if(!TextUtils.isEmpty(errInfoStr)){
            errInfo.append(errInfoStr);
        }

        return resFlag;
    }
	
	//根据位置获取样点信息
	public boolean getGdzldjInfo(String bizId, int qualityLevel, double x, double y, boolean getYdbh, StringBuffer ydbh, StringBuffer xzqdm, StringBuffer xzqmc,
                                 StringBuffer zlwz, StringBuffer zrq_code, StringBuffer zrq, StringBuffer sz_code, StringBuffer errInfo) {

        // Fetches the sample point code, region code and name, location text and two zone codes
        // for a point in a single GET.
        errInfo.setLength(0);

        // ydbh is emptied only when a new number is requested, so the caller's current number is
        // left alone otherwise.
        if(getYdbh){
            ydbh.setLength(0);
        }

        xzqdm.setLength(0);
        xzqmc.setLength(0);
        zlwz.setLength(0);
        zrq_code.setLength(0);
        zrq.setLength(0);
        sz_code.setLength(0);

        JsonResponse result = new JsonResponse();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "landCloudWork3";

        // genNum carries getYdbh as true or false and type carries qualityLevel; for qualityLevel
        // 2 and getYdbh true the query ends with genNum=true&type=2&bizId=...
        httpConfig.strUrl = String.format(Locale.getDefault(),
                "/landQualityGrade/samplePointInfo.json?lon=%f&lat=%f&genNum=%s&type=%d&bizId=%s",
                x, y, String.valueOf(getYdbh), qualityLevel, bizId);

        boolean resFlag = SendToServer_Get_Thread(httpConfig, result, errInfo);

        if(!resFlag){
            return false;
        }

        // The buffers are emptied again right before the appends, so each one holds only this
        // response's value.
        if(getYdbh) {

            ydbh.setLength(0);
        }

        xzqdm.setLength(0);
        xzqmc.setLength(0);
        zlwz.setLength(0);
        zrq_code.setLength(0);
        zrq.setLength(0);
        sz_code.setLength(0);

        try {
            JsonResponse ydbhObj = new JsonResponse( result.getJsonObject("data"));

            if(getYdbh){
                // Each value is read through getStringExcept with "null", so the buffers receive
                // the filtered text.
                ydbh.append(ydbhObj.getStringExcept("ydbh", "null", ""));
            }

            xzqdm.append(ydbhObj.getStringExcept("xzqdm", "null", ""));
            xzqmc.append(ydbhObj.getStringExcept("xzqmc", "null", ""));

            zlwz.append(ydbhObj.getStringExcept("zlwz", "null", ""));
            zrq_code.append(ydbhObj.getStringExcept("zrqcode", "null", ""));
            zrq.append(ydbhObj.getStringExcept("zrq", "null", ""));
            sz_code.append(ydbhObj.getStringExcept("szcode", "null", ""));
        } catch (Exception e) {
            e.printStackTrace();
            errInfo.append("getGdzldjInfo error: ");
            errInfo.append(e.getMessage());

            resFlag = false;
        }

        return resFlag;
    }
	
	//根据位置获取样点的全部字段
	public boolean getGdzlgxInfo(String bizId, int qualityLevel, double x, double y, boolean getYdbh, Map<String, String> allKeyValues,
                                 StringBuffer errInfo) {

        // Same sample-point request as getGdzldjInfo, but every key of data is kept in
        // allKeyValues instead of picking fixed fields.
        errInfo.setLength(0);

        allKeyValues.clear();

        JsonResponse result = new JsonResponse();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "landCloudWork3";
        // Query identical to getGdzldjInfo, including genNum, so setting getYdbh also asks the
        // server to produce a new number here.
        httpConfig.strUrl = String.format(Locale.getDefault(),
                "/landQualityGrade/samplePointInfo.json?lon=%f&lat=%f&genNum=%s&type=%d&bizId=%s",
                x, y, String.valueOf(getYdbh), qualityLevel, bizId);

        boolean resFlag = SendToServer_Get_Thread(httpConfig, result, errInfo);

        if(!resFlag){
            return false;
        }

        try {
            JsonResponse ydbhObj = new JsonResponse( result.getJsonObject("data"));

            //遍历所有key
            Iterator<String> iterator = ydbhObj.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                // Values are taken with plain getString and no "null" filtering, unlike
                // getGdzldjInfo.
                String strValus = ydbhObj.getString(key);

                allKeyValues.put(key, strValus);
            }
        } catch (Exception e) {
            e.printStackTrace();
            errInfo.append("getGdzlgxInfo error: ");
            errInfo.append(e.getMessage());

            resFlag = false;
        }

        return resFlag;
    }
	
	//查询重复导入图斑的复查阶段, 阶段为4的图斑加入jianchaIds
	public boolean getImportedReviewStage(String bizId, List<String> repeatedIds, List<String> jianchaIds, StringBuffer errInfo){

        // Sends the repeated spot ids and collects those whose review stage is 4 into jianchaIds;
        // repeatedIds is only read.
        errInfo.setLength(0);

        jianchaIds.clear();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "landCloudWork3";
        httpConfig.contentType = "json";

        // Body is JSON {"bizId":..,"tbids":[...]} listing every repeated id; a JSONException from
        // put is only printed.
        JSONObject json = new JSONObject();

        try {
            json.put("bizId", bizId);

            JSONArray jsa = new JSONArray();
            for(String tbId: repeatedIds){
                jsa.put(tbId);
            }

            json.put("tbids", jsa);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonData = json.toString();

        httpConfig.strUrl = "/myDailyTask/findTaskTbReviewStage.json";

        JsonResponse result = new JsonResponse();

        // POST to landCloudWork3 with a JSON content type.
        boolean resFlag = SendToServer_Post_Thread(httpConfig, jsonData, result, errInfo);

            if(!resFlag){
                return false;
            }

            try {
                // Every repeated id must appear as a key in data: getInt throws for a missing id,
                // and false is returned with no text added to errInfo and the ids collected so far
                // kept.
                JSONObject dataObj = result.getJsonObject("data");

                for (String id : repeatedIds) {
                    int stage = dataObj.getInt(id);
                    // For example, data {"a":4,"b":2} with repeatedIds [a,b] leaves jianchaIds as
                    // [a].
                    if (4 ==stage) {
                        jianchaIds.add(id);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        return true;
    }
	
	//获取关联项目的任务项目列表
	public boolean getMyYbrwPrjList(List<TaskPrj> dstPrjList, StringBuffer errInfo) {
        // Loads the user's project list and binds it to TaskPrj beans with fastjson.
        errInfo.setLength(0);

        String errInfoStr = null;

        boolean resFlag = false;

        if(null != dstPrjList){

            dstPrjList.clear();

            NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

            httpConfig.packageName = "landCloudWork3";
            httpConfig.strUrl = "/mywork/getMyPrjList.action";

            JsonResponse result = new JsonResponse();

            resFlag = SendToServer_Get_Thread(httpConfig, result, errInfo);

            if(!resFlag){
                return false;
            }

            try {
                String strData = result.getStringExcept("data", "null", "");
                if (!TextUtils.isEmpty(strData)) {
                    // The raw array text is wrapped as {"data":[...]} so fastjson can bind it to
                    // TaskPrjListNetBean's data list; text "[{...}]" becomes {"data":[{...}]}.
                    String jsonStr = "{\"data\":" + strData + "}";

                    TaskPrjListNetBean tempResult = JSON.parseObject(jsonStr, TaskPrjListNetBean.class);

                    if(null != tempResult){
                        List<TaskPrj> tempList = tempResult.getData();
                        // Nothing is added when the parsed list is empty, and true is still
                        // returned.
                        if(CollectionUtils2.isNotEmpty(tempList)) {
                            dstPrjList.addAll(tempList);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                errInfoStr = "getMyYbrwPrjList error: " + e.getMessage();

                resFlag = false;
            }
        }else{
            errInfoStr = "getMyYbrwPrjList prjList cannot be null";
        }

        if(!TextUtils.isEmpty(errInfoStr)){
            errInfo.append(errInfoStr);
        }

        return resFlag;
    }
	
	//获取任务的行政区列表
	public boolean getRegionesByTaskId(String bizId, List<RegionEntity> dstRegionList, StringBuffer errInfo) {
        // Loads the regions of a task, caches the raw answer in preferences and returns only
        // entries with both a code and a name.
        errInfo.setLength(0);

        // A null list is replaced by a local one, and the parsed regions are then added to that
        // local list.
        if(null == dstRegionList){
            dstRegionList = new ArrayList<>();
        }else{
            dstRegionList.clear();
        }

        JsonResponse result = new JsonResponse();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "landCloudWork3";

        // drill=0 is sent with every request here; checkWorkAreaByLocation uses the separate
        // findBizArea2 path.
        httpConfig.strUrl = String.format(Locale.getDefault(),
                "/myDailyTask/findBizArea.action?taskId=%s&drill=0", bizId);

        boolean resFlag = SendToServer_Get_Thread(httpConfig, result, errInfo);

        if(!resFlag){
            return false;
        }

        try {
            RegionEntity region = null;
            String strInfo = result.getStringExcept("data", "null", "");

            // The application object must be a SurveyApp; any other type throws
            // ClassCastException, which the catch turns into false.
            String userID = ((SurveyApp)mContext.getApplicationContext()).getUserID();

            // The raw data text is stored under key bizId in the preference file named
            // file_task_region plus the user id, even when it is empty and before parsing, so the
            // cache follows the server even when parsing fails.
            PreferenceUtil.put(mContext, "file_task_region" + userID, bizId, strInfo);

            if(!TextUtils.isEmpty(strInfo)) {
                JSONArray jsonArray = new JSONArray(strInfo);

                for (int index = 0; index < jsonArray.length(); index++) {
                    region = new RegionEntity();
                    JSONObject jsonObject = (JSONObject) jsonArray.get(index);

                    if (jsonObject.has("code")) {
                        region.setCode(jsonObject.getString("code"));
                    }

                    if (jsonObject.has("name")) {
                        region.setName(jsonObject.getString("name"));
                    }

                    if (jsonObject.has("pcode")) {
                        region.setPcode(jsonObject.getString("pcode"));
                    }

                    if (jsonObject.has("level")) {
                        region.setLevel(jsonObject.getInt("level"));
                    }

                    // Coordinates are read as text and converted with a 0.0 fallback, so numbers
                    // and numeric strings both work and bad text gives 0.0;
                    // checkWorkAreaByLocation uses getDouble instead.
                    if(jsonObject.has("x")){
                        String temp = jsonObject.getString("x");
                        region.setLon(NumberUtils.toDouble(temp, 0.0));
                    }

                    if(jsonObject.has("y")){
                        String temp = jsonObject.getString("y");
                        region.setLat(NumberUtils.toDouble(temp, 0.0));
                    }

                    if(jsonObject.has("xmin")){
                        String temp = jsonObject.getString("xmin");
                        region.setXmin(NumberUtils.toDouble(temp, 0.0));
                    }

                    if(jsonObject.has("ymin")){
                        String temp = jsonObject.getString("ymin");
                        region.setYmin(NumberUtils.toDouble(temp, 0.0));
                    }

                    if(jsonObject.has("xmax")){
                        String temp = jsonObject.getString("xmax");
                        region.setXmax(NumberUtils.toDouble(temp, 0.0));
                    }

                    if(jsonObject.has("ymax")){
                        String temp = jsonObject.getString("ymax");
                        region.setYmax(NumberUtils.toDouble(temp, 0.0));
                    }

                    // straightcity follows the same pattern with an int fallback of 0.
                    if(jsonObject.has("straightcity")){
                        String temp = jsonObject.getString("straightcity");
                        region.setStraightcity(NumberUtils.toInt(temp, 0));
                    }

                    // Entries missing a code or a name are dropped, while later entries are still
                    // processed.
                    if(!TextUtils.isEmpty(region.getCode()) && !TextUtils.isEmpty(region.getName())) {
                        dstRegionList.add(region);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errInfo.append("findBizArea error: ");
            errInfo.append(e.getMessage());

            resFlag = false;
        }

        return resFlag;
    }
	
	//获取被撤回的任务
	public boolean getRevokeTask(List<String> dstIds, StringBuffer errInfo) {

        // Collects the ids of tasks the server lists as revoked, without duplicates or empty ids.
        errInfo.setLength(0);

        if(null != dstIds){
            dstIds.clear();
        }

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "landCloudWork3";
        httpConfig.strUrl = "/mywork/getRevokeTask.json";

        JsonResponse result = new JsonResponse();

        boolean resFlag = SendToServer_Get_Thread(httpConfig, result, errInfo);

        if (!resFlag) {
            return false;
        }

        try {
            // The data entry is expected to be an array of id strings.
            JSONArray jsonArray = result.getJsonArray("data");

            if(null != jsonArray && jsonArray.length() > 0) {
                int cnt = jsonArray.length();

                for (int i = 0; i < cnt; ++i) {
                    String bizId = jsonArray.getString(i);

                    // Empty ids are skipped and repeats are kept once; for example ["5","5",""]
                    // gives [5].
                    if(!TextUtils.isEmpty(bizId) && !dstIds.contains(bizId)){
                        dstIds.add(bizId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errInfo.append("getRevokeTask error: " + e.getMessage());

            resFlag = false;
        }

        return resFlag;
    }
	
	//获取协同任务列表
	public boolean getTaskBizList(List<TaskBiz> dstBizList, StringBuffer errInfo) {
        // Loads the task list and binds it to TaskBiz beans through fastjson, following the same
        // steps as getMyYbrwPrjList.
        errInfo.setLength(0);

        String errInfoStr = null;

        boolean resFlag = false;

        if(null != dstBizList){

            dstBizList.clear();

            NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

            httpConfig.packageName = "landCloudWork3";
            httpConfig.strUrl = "/mywork/getBizList.action";

            JsonResponse result = new JsonResponse();

            resFlag = SendToServer_Get_Thread(httpConfig, result, errInfo);

            if(!resFlag){
                return false;
            }

            try {
                String strData = result.getStringExcept("data", "null", "");
                if (!TextUtils.isEmpty(strData)) {
                    // The array is wrapped as {"data":[...]} so fastjson fills
                    // TaskBizListNetBean's data list.
                    String jsonStr = "{\"data\":" + strData + "}";

                    TaskBizListNetBean tempResult = JSON.parseObject(jsonStr, TaskBizListNetBean.class);

                    if(null != tempResult){
                        List<TaskBiz> tempList = tempResult.getData();
                        if(CollectionUtils2.isNotEmpty(tempList)) {
                            dstBizList.addAll(tempList);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                errInfoStr = "getTaskBizList error: " + e.getMessage();

                resFlag = false;
            }
        }else{
            errInfoStr = "getTaskBizList bizList cannot be null";
        }

        if(!TextUtils.isEmpty(errInfoStr)){
            errInfo.append(errInfoStr);
        }

        return resFlag;
    }
	
	//分页拉取任务列表, (关键字, 第几页, 每页多少个, 业务来源, 任务状态)
	public boolean getTaskInfos(String keyword, int pageNumber, int pageSize, List<Integer> classIds, List<Integer> states,
                                List<LownerConfigInfo> dstInfos, StringBuffer errInfo) {

        // Fetches one page of task rows from the "land" service with optional keyword, source and
        // state filters.
        errInfo.setLength(0);

        dstInfos.clear();

        //参数, 用&连接
        StringBuilder sb = new StringBuilder();

        // Base query: page, page size and a fixed type=1.
        sb.append("page=");
        sb.append(pageNumber);
        sb.append("&");
        sb.append("pageSize=");
        sb.append(pageSize);
        sb.append("&");
        sb.append("type=1");

        // Filter clauses are collected separately and joined with ";", then sent as a single
        // filterParam value.
        StringBuilder sb2 = new StringBuilder();

        if(!TextUtils.isEmpty(keyword)){
            if(sb2.length() > 0){
                sb2.append(";");
            }

            // The keyword goes in as given; for keyword abc on page 2 of 20 with no other filters
            // the query reads page=2&pageSize=20&type=1&filterParam=Q_name_S_LK=abc.
            sb2.append("Q_name_S_LK=");
            sb2.append(keyword);
        }

        //classIds
        if(CollectionUtils2.isNotEmpty(classIds)){
            // getListValues joins the source ids with the given separator; an empty join adds no
            // clause.
            String tempStr = getListValues(classIds, ",");
            if(!TextUtils.isEmpty(tempStr)) {
                if(sb2.length() > 0){
                    sb2.append(";");
                }

                sb2.append("Q_ywly_N_IN=");
                sb2.append(tempStr);
            }
        }

        //状态
        if(CollectionUtils2.isNotEmpty(states)){
            // States are joined the same way but sent under an EQ clause, while sources use IN.
            String tempStr = getListValues(states, ",");
            if(!TextUtils.isEmpty(tempStr)) {
                if(sb2.length() > 0){
                    sb2.append(";");
                }

                sb2.append("Q_state_N_EQ=");
                sb2.append(tempStr);
            }
        }

        String strQueryParam = sb2.toString();

        //追加filterParam参数
        int paramLen = strQueryParam.length();
        // filterParam is always present in the query, and stays empty when no filter applies.
        sb.append("&");
        sb.append("filterParam=");

        if(paramLen > 0){
            sb.append(sb2);
        }else{
            sb.append("");
        }

        LogUtil2.debug("haha", "getTaskInfos: " + sb);

        JsonResponse result = new JsonResponse();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "land";
        httpConfig.contentType = "json";

        httpConfig.strUrl = "/task/getPageList?" + sb;

        boolean resFlag = SendToServer_Get_Thread(httpConfig, result, errInfo);

        if(!resFlag){
            return false;
        }

        try {
            //结束后分析结果对象
            JsonResponse jsonObject = new JsonResponse(result.getJsonObject("data"));

            // Only the requested page is read; unlike getAllTaskInfos there is no second request
            // when more rows exist.
            JSONArray jsonArray = jsonObject.getJsonArray("content");

            if (null != jsonArray && jsonArray.length() > 0) {

                int cnt = jsonArray.length();

                for (int i = 0; i < cnt; ++i) {

                    JsonResponse json = new JsonResponse(jsonArray.getJSONObject(i));
                    if (null != json) {
                        // Row parsing matches getAllTaskInfos: rows need an originId, required
                        // ints throw, and createTime is normalised to milliseconds.
                        String originId = json.getString("originId");

                        if (!TextUtils.isEmpty(originId)) {
                            LownerConfigInfo cfgInfo = new LownerConfigInfo();

                            cfgInfo.lowerId = originId;
                            cfgInfo.id = json.optString("id", "");
                            cfgInfo.configTaskName = json.optString("name", "");
                            cfgInfo.setState(json.getInt("state"));
                            cfgInfo.setMgcd(json.getInt("mgcd"));
                            cfgInfo.type = json.getInt("type");
                            cfgInfo.mode = json.getInt("mode");
                            cfgInfo.classId = json.getString("ywly"); //业务来源
                            cfgInfo.level = NumberUtils.toInt(json.getString("level"), -1); //任务级别

                            //createTime不是时间戳时按日期字符串转换
                            String tempTime = json.getStringExcept("createTime", "null", "");
                            // A createTime that is not a positive long is parsed with the
                            // default-zone yyyy-MM-dd HH:mm:ss format.
                            if(NumberUtils.toLong(tempTime, 0) <= 0){
                                //需要做下转换
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                long tempTime2 = DateUtils2.parseToMillis(sdf, tempTime);
                                tempTime = String.valueOf(tempTime2);
                            }
                            cfgInfo.createTime = tempTime;

                            dstInfos.add(cfgInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errInfo.append("getTaskInfos error: ");
            errInfo.append(e.getMessage());

            resFlag = false;
        }

        return resFlag;
    }
	
	//根据任务id列表拉取任务信息
	public boolean getTaskInfos(List<String> bizIds, List<LownerConfigInfo> dstInfos, StringBuffer errInfo) {
        // Fetches task details for a list of task ids in one POST.
        errInfo.setLength(0);

        dstInfos.clear();

        // An empty or null id list returns true at once with dstInfos emptied and no request sent.
        if(CollectionUtils2.isEmpty(bizIds)){
            return true;
        }

        //任务id, 用逗号连接
        StringBuilder sb = new StringBuilder();

        // Ids are joined with commas, so [a, b] becomes "a,b", sent as the single bizId value of
        // the JSON body.
        for(String id: bizIds){
            if(sb.length() > 0){
                sb.append(",");
            }

            sb.append(id);
        }

        JSONObject jsonRequest = new JSONObject();
        boolean resFlag = true;

        try {
            jsonRequest.put("bizId", sb.toString());

        } catch (JSONException e) {
            resFlag = false;
            e.printStackTrace();
        }

        String jsonData = jsonRequest.toString();

        JsonResponse result = new JsonResponse();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "land";
        httpConfig.contentType = "json";

        // POST with a JSON content type to the "land" service.
        httpConfig.strUrl = "/taskBiz/queryTaskInfo";

        resFlag = SendToServer_Post_Thread(httpConfig, jsonData, result, errInfo);

        if(!resFlag){
            return false;
        }

        try {
            //结束后分析结果对象
            com.garralin.base.util.LogUtil2.log("haha", "getTaskInfos: " + result.getString("data"));

            JSONArray jsonArray = result.getJsonArray("data");

            if (null != jsonArray && jsonArray.length() > 0) {

                int cnt = jsonArray.length();

                for (int i = 0; i < cnt; ++i) {

                    JsonResponse json = new JsonResponse(jsonArray.getJSONObject(i));

                    String originId = json.getString("originId");

                    if(!TextUtils.isEmpty(originId)){
                        LownerConfigInfo cfgInfo = new LownerConfigInfo();

                        cfgInfo.lowerId = originId;
                        // origin, state and mgcd are read with getInt and throw when absent, which
                        // ends parsing with false.
                        cfgInfo.origin = json.getInt("origin");

                        cfgInfo.setState(json.getInt("state"));
                        cfgInfo.setMgcd(json.getInt("mgcd"));

                        cfgInfo.classId = json.getString("ywly"); //业务来源
                        cfgInfo.level = NumberUtils.toInt(json.getString("level"), -1); //任务级别

                        // taskStage falls back to -1 when it is not a number, like level.
                        cfgInfo.taskStage = NumberUtils.toInt(json.getString("taskStage"), -1);

                        cfgInfo.id = NumberUtils.replaceIfEquals(json.getString("id"), "null", "");
                        cfgInfo.endTime = NumberUtils.replaceIfEquals(json.getString("endTime"), "null", "");
                        // taskCode goes through the three-argument getString, with "null" and ""
                        // as the extra arguments.
                        cfgInfo.taskCode = json.getString("taskCode", "null", ""); //任务编码

                        dstInfos.add(cfgInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errInfo.append("getTaskInfos error: ");
            errInfo.append(e.getMessage());

            resFlag = false;
        }

        return resFlag;
    }
	
	/**
	 * 获取图斑的分割详情, 每个分割结果为一个字段名到值的映射
	 */
	public boolean getTaskTbSplitInfo(String bizId, String tbfid, List<Map<String, String>> dstValues, StringBuffer errInfo) {

        // Returns each split result as a map from field name to text, with JSON nulls kept as Java
        // null.
        errInfo.setLength(0);

        dstValues.clear();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        // needPackgeName is off and the path starts with /bizcore itself; getTbSplitDetail asks
        // for the same queryDataSplitDetail path by setting packageName "bizcore".
        httpConfig.needPackgeName = false;

        httpConfig.strUrl = "/bizcore/taskData/queryDataSplitDetail?bizId=" + bizId + "&dataId=" + tbfid;

        JsonResponse result = new JsonResponse();

        boolean resFlag = SendToServer_Get_Thread(httpConfig, result, errInfo);

        if (!resFlag) {
            return false;
        }

        try {

            JSONArray jsonArray = result.getJsonArray("data");
            if (null != jsonArray && jsonArray.length() > 0) {
                int cnt = jsonArray.length();

                for (int i = 0; i < cnt; ++i) {
                    JSONObject json = jsonArray.getJSONObject(i);

                    Map<String, String> tempMap = new HashMap<>();

                    Iterator<String> iterator = json.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();

                        // A JSON null is stored as a Java null rather than the text "null", so
                        // callers can tell an unset field from an empty one; {"mj":null} gives mj
                        // mapped to null.
                        if (json.isNull(key)) {
                            tempMap.put(key, null);
                        } else {

                            String temp = json.getString(key);

                            tempMap.put(key, temp);
                        }
                    }

                    dstValues.add(tempMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errInfo.append("getTaskTbSplitInfo error: ");
            errInfo.append(e.getMessage());

            resFlag = false;
        }

        return resFlag;
    }
	
	/**
	 * Fetches the media of a spot and keeps only signature entries (type 13) that have an id and a
	 * field name, filling each kept Media from the response and marking it applied.
	 */
	public boolean getTaskTubanSign(String bizId, String tbfid, List<Media> dstValues, StringBuffer errInfo) {

        errInfo.setLength(0);

        dstValues.clear();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "landCloudWork3";

        //服务器地址, 加参数
        httpConfig.strUrl = "/myDailyTask/getTaskSign.action?bizId=" + bizId + "&tbId=" + tbfid;

        JsonResponse result = new JsonResponse();

        boolean resFlag = SendToServer_Get_Thread(httpConfig, result, errInfo);

        if(!resFlag){
            return false;
        }

        try {
            JSONArray jsonArray = result.getJsonArray("data");
            if (null != jsonArray && jsonArray.length() > 0) {

                JsonResponse json = null;

                int cnt = jsonArray.length();

                for (int i = 0; i < cnt; ++i) {

                    json = new JsonResponse(jsonArray.getJSONObject(i));

                    Media tempResult = new Media();

                    tempResult.setId(json.getStringExcept("id", "null", ""));
                    tempResult.setGalleryOrDailyTaskId(json.getStringExcept("galleryid", "null", ""));
                    tempResult.setSignFieldName(json.getStringExcept("fieldName", "null", ""));

                    // A missing type reads as 0, which fails the type-13 test below.
                    tempResult.setType(json.optInt("type", 0));

                    //只保留签名类型(13)的媒体
                    if(TextUtils.isEmpty(tempResult.getId()) || TextUtils.isEmpty(tempResult.getSignFieldName()) || 13 != tempResult.getType()){
                        continue;
                    }

                    tempResult.setTime(json.getStringExcept("time", "null", ""));

                    tempResult.setLon(json.optDouble("lon", 0.0));
                    tempResult.setLat(json.optDouble("lat", 0.0));
                    tempResult.setAzimuth(json.getStringExcept("azimuth", "null", "")); //方位角
                    tempResult.setPitch(json.getStringExcept("pitch", "null", "")); //俯仰角

                    tempResult.setShape(json.getStringExcept("shape", "null", ""));

                    tempResult.setVideorecord(json.getStringExcept("videorecord", "null", ""));

                    String serverpath = json.getStringExcept("serverpath", "null", "");
                    tempResult.setServerpath(serverpath);

                    //没有下载地址时使用服务器路径
                    String downloadUrl = json.getStringExcept("downloadUrl", "null", "");
                    if(TextUtils.isEmpty(downloadUrl)){
                        downloadUrl = serverpath;
                    }

                    tempResult.setDownloadUrl(downloadUrl);

                    tempResult.setMediaSize(json.optDouble("mediasize", 0.0));

                    tempResult.setTimeLength(json.optInt("mediatimelength", 0));

                    // mark is true only for the value 1; when the key is absent the Media default
                    // stays.
                    if(json.has("mark")){
                        int temp = json.getInt("mark");
                        tempResult.setMark(temp == 1);
                    }

                    if(json.has("rname")){
                        tempResult.setRname(json.getStringExcept("rname", "null", ""));
                    }

                    tempResult.setCheckCode(json.getStringExcept("jym", "null", "")); //校验码
                    tempResult.setHash(json.getStringExcept("hash", "null", "")); //hash

                    // Every returned Media is marked applied, since each one already exists on the
                    // server.
                    tempResult.setApplied(true);

                    dstValues.add(tempResult);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errInfo.append("getTaskTubanSign error: ");
            errInfo.append(e.getMessage());

            resFlag = false;
        }

        return resFlag;
    }
	
	/**
	 * listMap 中的key值表示菜单名称, value表示该菜单下获取到的业务id(有可能是多个)
	 */
	public boolean getTaskTypeInfo(Map<String, List<String>> listMap, StringBuffer errinfo) {

        // Reads the menu catalog and maps each menu name to the distinct bizId values found in its
        // entries' taskInfo.
        errinfo.setLength(0);

        listMap.clear();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        // The catalog path is sent without a package name.
        httpConfig.needPackgeName = false;

        httpConfig.strUrl = "/sysconf/menu/catalog/10/menus?cascade=true";

        JsonResponse result = new JsonResponse();

        boolean resFlag = SendToServer_Get_Thread(httpConfig, result, errinfo);

        if(!resFlag){
            return false;
        }

        try {
            JSONArray jsonArray = result.getJsonArray("data");
            if (null != jsonArray && jsonArray.length() > 0) {

                JSONObject json = null;
                JSONObject propsJSON = null;

                String taskInfos = null;
                String jsonStr = null;

                String tempType = null; //bizId

                int cnt = jsonArray.length();

                for (int i = 0; i < cnt; ++i) {
                    json = jsonArray.getJSONObject(i);
                    // Menus with an empty name are skipped and get no map entry.
                    String name =  json.getString("name");
                    if(NumberUtils.isNullOrEmpty(name)){
                        continue;
                    }

                    List<String> typeList = new ArrayList<String>();

                    // getJSONArray throws when menuList is absent, which makes the whole call
                    // return false.
                    JSONArray jsonArray1 = json.getJSONArray("menuList");
                    if(null != jsonArray1 && jsonArray1.length() > 0){

                        for (int j = 0, cnt2 = jsonArray1.length(); j < cnt2; ++j) {
                            propsJSON = jsonArray1.getJSONObject(j);

                            // json is reused for props and then for the parsed taskInfo; the menu
                            // name was read already, so the outer object is no longer needed.
                            json = propsJSON.getJSONObject("props");

                            taskInfos = json.getString("taskInfo");

                            //taskInfo是转义后的json字符串, 先还原
                            jsonStr = taskInfos.replace("\"{", "{");
                            jsonStr = jsonStr.replace("}\"", "}");
                            jsonStr = jsonStr.replace("\\\"", "\"");
                            jsonStr = jsonStr.replace("\\r", "");
                            jsonStr = jsonStr.replace("\\n", "");
                            jsonStr = jsonStr.replace("\\t", "");

                            if(!NumberUtils.isNullOrEmpty(jsonStr)){
                                json = new JSONObject(jsonStr);

                                // bizId is required in each taskInfo; getString throws without it.
                                tempType = json.getString("bizId");

                                com.garralin.base.util.LogUtil2.log("haha", "getTaskTypeInfo: " + name + ", " + tempType);

                                if(!NumberUtils.isNullOrEmpty(tempType)){
                                    // Each bizId appears once per menu name.
                                    if(!typeList.contains(tempType)) {

                                        typeList.add(tempType);
                                    }
                                }
                            }
                        }
                    }

                    // A menu with no usable entries still maps to an empty list, and a repeated
                    // name replaces the earlier entry because Map.put overwrites.
                    listMap.put(name, typeList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errinfo.append("getTaskTypeInfo error: ");
            errinfo.append(e.getMessage());

            resFlag = false;
        }

        return resFlag;
    }
	
	//获取图斑对应的分割列表, 会重置字段元素
	public boolean getTbSplitDetail(String bizId, String fid, List<TaskField> fields, List<ConfigTaskTuban> dstValues, StringBuffer errInfo) {

        // Returns one ConfigTaskTuban per split result, each built from fresh copies of the
        // caller's field list.
        errInfo.setLength(0);

        dstValues.clear();

        JsonResponse result = new JsonResponse();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "bizcore";

        //服务器地址, 加参数
        httpConfig.strUrl = String.format("/taskData/queryDataSplitDetail?bizId=%s&dataId=%s", bizId, fid);

        boolean resFlag = SendToServer_Get_Thread(httpConfig, result, errInfo);

        if(!resFlag){
            return false;
        }

        try {

            JSONArray jsonArray = result.getJsonArray("data");
            if (null != jsonArray && jsonArray.length() > 0) {
                int cnt = jsonArray.length();
                JSONObject json = null;

                for (int i = 0; i < cnt; ++i) {

                    json = jsonArray.getJSONObject(i);

                    ConfigTaskTuban tubanRes = new ConfigTaskTuban();

                    //复制一份不带值的字段列表
                    List<TaskField> tempFsList = new ArrayList<>();

                    TaskField tempField;
                    for(TaskField field: fields){
                        tempField = field.copyWithoutValue();
                        tempFsList.add(tempField);
                    }

                    tubanRes.setTaskFields(tempFsList);

                    Iterator<String> iterator = json.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();

                        //然后在fields里面找对应的就可以了
                        tempField = null;
                        // Fields are matched by f_fieldname with a linear search; response keys
                        // with no matching field are ignored.
                        for(TaskField field: tempFsList){
                            if(key.equals(field.f_fieldname)){
                                tempField = field;
                                break;
                            }
                        }

                        if(null != tempField){
                            String strValue = json.getString(key);

                            Object value = strValue;
                            // The literal text null leaves the field at its copied empty value.
                            if(!"null".equals(value)) {

                                //根据字段类型转换值
                                if (tempField.isDecimal()) {
                                    value = NumberUtils.toDouble(strValue, 0.0);
                                }else if(tempField.isInt()){
                                    value = NumberUtils.toInt(strValue, 0);
                                }

                                tempField.setValue(value);
                            }
                        }
                    }

                    tubanRes.setTaskFields(tempFsList);

                    dstValues.add(tubanRes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errInfo.append("getTbSplitDetail error: ");
            errInfo.append(e.getMessage());

            resFlag = false;
        }

        return resFlag;
    }
	
	//拉取最新的图斑提交状态, List<ConfigTaskTuban> dstValues里面为被更新的值
	public boolean getTbTjStatus(final String bizId, List<ConfigTaskTuban> orginValues, List<ConfigTaskTuban> dstValues, StringBuffer errInfo) {

        // Sends the ids of the given spots and returns, for each row the server lists, a new
        // ConfigTaskTuban holding only its f_id and f_submit_userid, while updating the local
        // submit flags.
        errInfo.setLength(0);

        // No bizId or no originals means nothing to ask, so true is returned and dstValues is left
        // as it was, not emptied.
        if(TextUtils.isEmpty(bizId)){
            return true;
        }

        if(CollectionUtils2.isEmpty(orginValues)){
            return true;
        }

        dstValues.clear();

        //转换为字符串格式
        StringBuilder sb = new StringBuilder();
        // Ids are joined with commas, skipping empty ones; ids a, "" and b give "a,b".
        for(ConfigTaskTuban temp: orginValues){

            String fid = temp.getFid();
            if(TextUtils.isEmpty(fid)){
                continue;
            }

            if(sb.length() > 0){
                sb.append(",");
            }
            sb.append(fid);
        }

        // When every original lacks an id, true is returned without a request.
        if(sb.length() == 0){
            return true;
        }

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "land";

        //服务器地址, 加参数
        httpConfig.strUrl = "/taskData/queryTbSubmitStatusByForm";

        JsonResponse result = new JsonResponse();

        // Form body such as bizId=6&ids=a,b.
        String jsonData = String.format(Locale.getDefault(), "bizId=%s&ids=%s", bizId, sb);

        boolean resFlag = SendToServer_Post_Thread(httpConfig, jsonData, result, errInfo);

        if(!resFlag){
            return false;
        }

        try {
            //获取结果, 解析即可
            JSONArray jsonArray = result.getJsonArray("data");
            if (null != jsonArray && jsonArray.length() > 0) {

                JSONObject json = null;

                int cnt = jsonArray.length();

                for (int i = 0; i < cnt; ++i) {

                    json = jsonArray.getJSONObject(i);

                    String tbid = null;
                    String userId = null;

                    // Rows whose f_id is missing or null are skipped; a missing submitter leaves
                    // userId null.
                    if (!json.isNull("f_id")) {
                        tbid = json.getString("f_id");
                    }

                    if (TextUtils.isEmpty(tbid)) {
                        continue;
                    }

                    if (!json.isNull("f_submit_userid")) {
                        userId = json.getString("f_submit_userid");
                    }

                    //此处是当前任务图斑的提交状态
                    if(json.has("f_status")&&!json.isNull("f_status")){
                        Integer fstaus = json.getInt("f_status");
                        if(fstaus==10){
                            BizFlagUtil.addFlag(mContext,bizId,tbid);
                        }else{
                            BizFlagUtil.removeFlag(mContext,bizId,tbid);
                        }
                    }

                    //存入一个新的
                    ConfigTaskTuban fs = new ConfigTaskTuban();

                    //只复制f_id和f_submit_userid字段
                    List<TaskField> fields  = orginValues.get(0).getTaskFields();
                    List<TaskField> copyFields = new ArrayList<>();

                    TaskField copyField = null;
                    for(TaskField field: fields){
                        // Only f_id and f_submit_userid are copied, with the response values; row
                        // {"f_id":"t1","f_submit_userid":null} yields f_id t1 and a null
                        // submitter.
                        if("f_id".equals(field.f_fieldname)){
                            copyField = field.copy();
                            //统一更新为新的fid
                            copyField.setValue(tbid);

                            copyFields.add(copyField);
                        }else if("f_submit_userid".equals(field.f_fieldname)){
                            //提交人也要更新
                            copyField = field.copy();

                            copyField.setValue(userId);

                            copyFields.add(copyField);
                        }
                    }

                    fs.setTaskFields(copyFields);
                    dstValues.add(fs);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Only the bare exception message is appended here, with no method prefix.
            errInfo.append(e.getMessage());

            resFlag = false;
        }

        return resFlag;
    }
	
	//获取图斑编号
	public boolean getTbbhByLocation(StringBuffer tbbh, String bizId, double x, double y, String xzqdm, String zrqcode, StringBuffer errInfo) {

        // Asks the server to generate a spot number for a point and puts it in tbbh.
        errInfo.setLength(0);

        // A null buffer is replaced by a local one, so the append below always has a target.
        if (null == tbbh) {
            tbbh = new StringBuffer();
        } else {

            tbbh.setLength(0);
        }

        JsonResponse result = new JsonResponse();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "landCloudWork3";
        // Query names differ from the argument names: xzqdm is sent as type and zrqcode as tbbh,
        // next to bizId, x and y with six fraction digits each.
        httpConfig.strUrl = String.format(Locale.getDefault(), "/myDailyTask/generatorSeqByBizId.action?bizId=%s&x=%f&y=%f&type=%s&tbbh=%s",
                bizId, x, y, xzqdm, zrqcode);

        boolean resFlag = SendToServer_Get_Thread(httpConfig, result, errInfo);

        if (!resFlag) {
            return false;
        }

        try {
            JSONObject jsonObject = result.getJsonObject("data");
            if (null != jsonObject) {

                // A missing tbbh key throws; the value is filtered through replaceIfEquals with
                // "null" before being appended.
                String dstStr = jsonObject.getString("tbbh");
                dstStr = NumberUtils.replaceIfEquals(dstStr, "null", "");

                tbbh.append(dstStr);
            }

        } catch (Exception e) {
            e.printStackTrace();

            errInfo.append("getTbbhByLocation error: ");
            errInfo.append(e.getMessage());

            resFlag = false;
        }

        return resFlag;
    }
	
	//获取上传的临时地址, 将每个媒体的写地址以及读地址都存入
	public boolean getTempWriteUrl(String bizId, String tbId, List<Media> imageInfos, StringBuffer errInfo) {

        // Requests temporary write and read URLs for each media of a spot and stores them on the
        // caller's Media objects.
        errInfo.setLength(0);

        // An empty list returns false without a request and without any errInfo text.
        if (CollectionUtils2.isEmpty(imageInfos)) {

            return false;
        }

        com.alibaba.fastjson.JSONObject jsonRequest = new com.alibaba.fastjson.JSONObject();

        jsonRequest.put("bizid", bizId);
        jsonRequest.put("fid", tbId);

        String mediaType = "jpg";
        com.alibaba.fastjson.JSONArray jsonArray = new com.alibaba.fastjson.JSONArray();


        // Each media is sent as {"id","type"}, where type is a file extension chosen from the
        // media type.
        for (int i = 0; i < imageInfos.size(); i++) {

            com.alibaba.fastjson.JSONObject jsonObject1 = new com.alibaba.fastjson.JSONObject();

            jsonObject1.put("id", imageInfos.get(i).getId());

            int type = imageInfos.get(i).getType();
            // Type 2 sends mp4, type 3 sends mp3, and type 1 or a media without a local path sends
            // jpg; any other media sends the extension FileUtil2.getExtension takes from its local
            // path.
            if (type == 2) { //视频
                mediaType = "mp4";
            } else if (type == 3) { //音频
                mediaType = "mp3";
            } else if(type == 1 || TextUtils.isEmpty(imageInfos.get(i).getLocalPath())){ //图片
                mediaType = "jpg";
            } else {
                String ext = FileUtil2.getExtension(imageInfos.get(i).getLocalPath());
                mediaType = ext;
            }

            jsonObject1.put("type", mediaType);

            jsonArray.add(jsonObject1);
        }

        jsonRequest.put("medias", jsonArray);

        String jsonData = jsonRequest.toJSONString();

        LogUtil2.debug("uploadTest", "getTempWriteUrl request: " + jsonData);

        JsonResponse result = new JsonResponse();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "landCloudWork3";
        httpConfig.contentType = "json";

        httpConfig.strUrl = "/tempUrl/getTempWriteUrl.action";

        boolean resFlag = SendToServer_Post_Thread(httpConfig, jsonData, result, errInfo);

        if (!resFlag) {
            return false;
        }

        LogUtil2.debug("uploadTest", "getTempWriteUrl result: " + result.toJsonObject().toString());

        // Reached only after a successful send; true is returned below even when data is empty or
        // no ids match.
        String data = result.getString("data");
        if (!TextUtils.isEmpty(data)) {
            // This parse is not inside a try block, so malformed data makes the method throw to
            // its caller rather than return false.
            List<Media> reMedias = JSON.parseArray(data, Media.class);

            if(CollectionUtils2.isNotEmpty(reMedias)) {

                for (Media orginMedia : imageInfos) {
                    // Each original takes writeUrl, readUrl and header from the first returned
                    // entry with the same id; originals with no match keep their values.
                    for (Media media : reMedias) {
                        if (media.getId() != null && media.getId().equals(orginMedia.getId())) {

                            orginMedia.setWriteUrl(media.getWriteUrl());
                            orginMedia.setReadUrl(media.getReadUrl());

                            orginMedia.setHeader(media.getHeader());

                            break;
                        }
                    }
                }
            }
        }

        return true;
    }
	
	//获取当前用户在该项目下面的单位类型
	public String getUserDept(String bizId, StringBuffer errInfo) {

        // Returns the deptype of the first entry of the user's task info, or "" when the send
        // fails, data is empty or parsing throws; errInfo tells these cases apart.
        errInfo.setLength(0);

        // The token is read from the user preference file under access_token, defaulting to "",
        // and is placed in the query string.
        String token = (String) PreferenceUtil.get(mContext, "user", "access_token", "");

        String strUrl = String.format("/login/getUserBizInfo.action?token=%s&bizId=%s", token, bizId);

        JsonResponse result = new JsonResponse();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "landCloudWork3";
        httpConfig.strUrl = strUrl;

        boolean resFlag = SendToServer_Get_Thread(httpConfig, result, errInfo);

        if(!resFlag){
            return "";
        }

        try {
            String deptype = null;
            String strData = result.getStringExcept("data", "null", "");
            if (!TextUtils.isEmpty(strData)) {
                JSONArray jsonArray = new JSONArray(strData);

                JSONObject json = null;

                for(int i = 0; i < jsonArray.length(); i++) {
                    json = jsonArray.getJSONObject(i);

                    if(null != json){
                        // Returns at the first non-null entry; a missing deptype throws and ends
                        // in "".
                        deptype = json.getString("deptype");
                        return deptype;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            errInfo.append("getUserDept error: " + e.getMessage());
        }

        return "";
    }
	
	//通过坐标获取区划代码
	public boolean getVillageCode(StringBuffer xzqdm, double x, double y, String bizId, StringBuffer errInfo) {

        // Puts the village code for a point and task into xzqdm.
        errInfo.setLength(0);

        // A null buffer is replaced by a local one, so the append below always has a target.
        if (null == xzqdm) {
            xzqdm = new StringBuffer();
        } else {

            xzqdm.setLength(0);
        }

        JsonResponse result = new JsonResponse();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "landCloudWork3";

        //服务器地址, 加参数
        httpConfig.strUrl = String.format(Locale.getDefault(), "/myDailyTask/getVillageCode.action?lon=%f&lat=%f&bizId=%s", x, y, bizId);

        boolean resFlag = SendToServer_Get_Thread(httpConfig, result, errInfo);

        if(!resFlag){
            return false;
        }

        try {
            // The whole data value, filtered against "null", is the code, so empty data leaves the
            // buffer empty and returns true.
            String dstStr = result.getStringExcept("data", "null", "");

            xzqdm.append(dstStr);
        } catch (Exception e) {
            e.printStackTrace();
            errInfo.append("getVillageCode error: ");
            errInfo.append(e.getMessage());

            resFlag = false;
        }

        return resFlag;
    }
	
	/**
	 * Looks up the village code and name for a point without a task id, writing code into xzqdm
	 * and name into xzqmc; empty data leaves both empty and returns true.
	 */
	public boolean getVillageInfo(StringBuffer xzqdm, StringBuffer xzqmc, double x, double y, StringBuffer errInfo) {

        errInfo.setLength(0);

        if (null == xzqdm) {
            xzqdm = new StringBuffer();
        } else {

            xzqdm.setLength(0);
        }

        if (null == xzqmc) {
            xzqmc = new StringBuffer();
        } else {

            xzqmc.setLength(0);
        }

        JsonResponse result = new JsonResponse();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "landCloudWork3";

        //服务器地址, 加参数
        httpConfig.strUrl = String.format(Locale.getDefault(), "/myDailyTask/getVillageInfo.action?lon=%f&lat=%f", x, y);

        boolean resFlag = SendToServer_Get_Thread(httpConfig, result, errInfo);

        if(!resFlag){
            return false;
        }

        try {
            String dstStr = result.getStringExcept("data", "null", "");
            if(!TextUtils.isEmpty(dstStr)){
                JSONObject jsonObject = new JSONObject(dstStr);

                // Both keys are required; a missing one throws, possibly after the code was
                // already appended.
                xzqdm.append(jsonObject.getString("code"));
                xzqmc.append(jsonObject.getString("name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            errInfo.append("checkWorkAreaByXzqdm error: ");
            errInfo.append(e.getMessage());

            resFlag = false;
        }

        return resFlag;
    }
	
	/**
	 * 根据房屋id获取服务器上的房屋及图斑详情, 有值的字段写入fw和dstPrj
	 */
	public boolean getWebJflzFwById(TaskJflzFw fw, TaskJflzPrj dstPrj, StringBuffer errInfo) {

        // Reads one house record and its spot from the server and writes only values the server
        // actually has into fw and dstPrj, keeping local values otherwise.
        errInfo.setLength(0);

        JsonResponse result = new JsonResponse();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "landCloudWork3";

        //服务器地址, 加参数
        httpConfig.strUrl = "/lzgd/queryFwDetailGX.action?id=" + fw.getId();

        boolean resFlag = SendToServer_Get_Thread(httpConfig, result, errInfo);

        if(!resFlag){
            return false;
        }

        try {
            JSONObject jsonObject = result.getJsonObject("data");

            if (null != jsonObject) {
                // getJSONObject throws when tb or fw is absent, ending parsing with false; values
                // copied before that stay on the beans.
                JSONObject tb = jsonObject.getJSONObject("tb");

                if (null != tb) {

                    JsonResponse tbJSONObj = new JsonResponse( tb);

                    // The same pattern repeats below: a text field is set only when non-empty
                    // after filtering, and a number only when positive, so a server 0 or blank
                    // does not wipe a local value. For example, mpjg 0 keeps dstPrj's current
                    // value.
                    if (!TextUtils.isEmpty(tbJSONObj.getStringExcept("tbbh", "null", ""))) {
                        dstPrj.setTbbh(tbJSONObj.getStringExcept("tbbh", "null", ""));
                    }

                    //数据编号
                    if (!TextUtils.isEmpty(tbJSONObj.getStringExcept("sjbh", "null", ""))) {
                        dstPrj.setSjbh(tbJSONObj.getStringExcept("sjbh", "null", ""));
                    }

                    //组
                    if (!TextUtils.isEmpty(tbJSONObj.getStringExcept("zu", "null", ""))) {
                        dstPrj.setZu(tbJSONObj.getStringExcept("zu", "null", ""));
                    }

                    //门牌号
                    if (!TextUtils.isEmpty(tbJSONObj.getStringExcept("mph", "null", ""))) {
                        dstPrj.setMph(tbJSONObj.getStringExcept("mph", "null", ""));
                    }

                    if (tbJSONObj.optInt("mpjg", 0) > 0) {

                        dstPrj.setMpjg(tbJSONObj.optInt("mpjg", 0));
                    }

                    if (tbJSONObj.optInt("sffz",0) > 0) {

                        dstPrj.setSffz(tbJSONObj.optInt("sffz", 0));
                    }

                    if (!TextUtils.isEmpty(tbJSONObj.getStringExcept("bzqczzfwyy", "null", ""))) {
                        dstPrj.setResult(tbJSONObj.getStringExcept("bzqczzfwyy", "null", ""));
                    }
                }

                JSONObject fw11 = jsonObject.getJSONObject("fw");

                if(null != fw11){
                    JsonResponse tbJSONObj = new JsonResponse( fw11);

                    //房屋编号
                    if (!TextUtils.isEmpty(tbJSONObj.getStringExcept("fwbh","null", ""))) {
                        // Several response keys feed setters with other names, such as fwbh to
                        // setTbbh, fwlx to setFwxs, tdly to setTdqdfs, fwyt to setFwlb and idcard
                        // to setGrsfzh, so trace a field by its JSON key.
                        fw.setTbbh(tbJSONObj.getStringExcept("fwbh", "null", ""));
                    }

                    if (tbJSONObj.optDouble("fwmj", 0.0) > 0) {
                        fw.setFwmj(tbJSONObj.optDouble("fwmj", 0.0));
                    }

                    //签名
                    if (!TextUtils.isEmpty(tbJSONObj.getStringExcept("sign", "null", ""))) {
                        fw.setSign(tbJSONObj.getStringExcept("sign", "null", ""));
                    }

                    if (tbJSONObj.optInt("jslx", 0) > 0) {
                        fw.setJslx(tbJSONObj.optInt("jslx", 0));
                    }

                    // Coded fields like this one pass "0" instead of "null" to getStringExcept;
                    // keep that pairing when adding fields of the same kind.
                    if (!TextUtils.isEmpty(tbJSONObj.getStringExcept("fwlx", "0", ""))) {
                        fw.setFwxs(tbJSONObj.getStringExcept("fwlx", "0", ""));
                    }

                    if (!TextUtils.isEmpty(tbJSONObj.getStringExcept("tdly", "0", ""))) {
                        fw.setTdqdfs(tbJSONObj.getStringExcept("tdly", "0", ""));
                    }

                    //建房原因
                    if (!TextUtils.isEmpty(tbJSONObj.getStringExcept("jfyy", "0", ""))) {
                        fw.setJfyy(tbJSONObj.getStringExcept("jfyy", "0", ""));
                    }

                    //开工时间
                    if (!TextUtils.isEmpty(tbJSONObj.getStringExcept("kgsj","null", ""))) {
                        fw.setKgsj(tbJSONObj.getStringExcept("kgsj", "null", ""));
                    }

                    if (!TextUtils.isEmpty(tbJSONObj.getStringExcept("fwyt", "0", ""))) {
                        fw.setFwlb(tbJSONObj.getStringExcept("fwyt", "0", ""));
                    }

                    if (tbJSONObj.optInt("sfbccm", 0) > 0) {
                        fw.setJszt_sfbccm(tbJSONObj.optInt("sfbccm", 0));
                    }

                    if (!TextUtils.isEmpty(tbJSONObj.getStringExcept("grsf", "0", ""))) {
                        fw.setJszt_zzmm(tbJSONObj.getStringExcept("grsf", "0", ""));
                    }

                    if (!TextUtils.isEmpty(tbJSONObj.getStringExcept("jszt_xz", "0", ""))) {
                        fw.setJszt_xz(tbJSONObj.getStringExcept("jszt_xz", "0", ""));
                    }

                    if (!TextUtils.isEmpty(tbJSONObj.getStringExcept("sffhyhyz", "0", ""))) {
                        fw.setSffhyhyzzc(tbJSONObj.getStringExcept("sffhyhyz", "0", ""));
                    }

                    if (!TextUtils.isEmpty(tbJSONObj.getStringExcept("fwsfcs", "0", ""))) {
                        fw.setSfcz(tbJSONObj.getStringExcept("fwsfcs", "0", ""));
                    }

                    if (tbJSONObj.optDouble("fwzdmj", 0.0) > 0) {
                        fw.setQztdmj(tbJSONObj.optDouble("fwzdmj", 0.0));
                    }

                    if (tbJSONObj.optDouble("zygdmj", 0.0) > 0) {
                        fw.setZygdmj(tbJSONObj.optDouble("zygdmj", 0.0));
                    }

                    if (tbJSONObj.optDouble("ccbdqzjdmzmj", 0.0) > 0) {
                        fw.setCgbdqfddzjdmj(tbJSONObj.optDouble("ccbdqzjdmzmj", 0.0));
                    }

                    if (!TextUtils.isEmpty(tbJSONObj.getStringExcept("sffhcxgh", "0", ""))) {
                        fw.setFhcxghqk(tbJSONObj.getStringExcept("sffhcxgh", "0", ""));
                    }

                    if (!TextUtils.isEmpty(tbJSONObj.getStringExcept("sffhtdlyztghqk", "0", ""))) {
                        fw.setFhtdlyztghqk(tbJSONObj.getStringExcept("sffhtdlyztghqk", "0", ""));
                    }

                    if (tbJSONObj.optInt("sfzcxzcf", 0) > 0) {
                        fw.setSfbxzcf(tbJSONObj.optInt("sfzcxzcf", 0));
                    }

                    if (tbJSONObj.optInt("sfsqfyqzzx", 0) > 0) {
                        fw.setSfss(tbJSONObj.optInt("sfsqfyqzzx", 0));
                    }

                    if (!TextUtils.isEmpty(tbJSONObj.getStringExcept("bcsm", "null", ""))) {
                        fw.setBcsm(tbJSONObj.getStringExcept("bcsm", "null", ""));
                    }

                    if (tbJSONObj.optInt("sffpxm", 0) > 0) {
                        fw.setSffpxm(tbJSONObj.optInt("sffpxm", 0));
                    }

                    //项目名称
                    if (!TextUtils.isEmpty(tbJSONObj.getStringExcept("xmmc", "null", ""))) {
                        fw.setXmmc(tbJSONObj.getStringExcept("xmmc", "null", ""));
                    }

                    if (!TextUtils.isEmpty(tbJSONObj.getStringExcept("bmmc", "0", ""))) {
                        fw.setBmmc(tbJSONObj.getStringExcept("bmmc", "0", ""));
                    }

                    if (tbJSONObj.optDouble("zyyjjbntmj", 0.0) > 0) {
                        fw.setZyyjjbntmj(tbJSONObj.optDouble("zyyjjbntmj", 0.0));
                    }

                    if (tbJSONObj.optInt("yhdzyy", 0) > 0) {
                        fw.setYhdzyy(tbJSONObj.optInt("yhdzyy", 0));
                    }

                    if (tbJSONObj.optInt("zygdlx", 0) > 0) {
                        fw.setZygdlx(tbJSONObj.optInt("zygdlx", 0));
                    }

                    if (tbJSONObj.optInt("ydsxqk", 0) > 0) {
                        fw.setYdsxqk(tbJSONObj.optInt("ydsxqk", 0));
                    }

                    if (tbJSONObj.optInt("myhfhgydsxyy", 0) > 0) {
                        fw.setMyhfhgydsxyy(tbJSONObj.optInt("myhfhgydsxyy", 0));
                    }

                    if (tbJSONObj.optInt("fysfsl", 0) > 0) {
                        fw.setFysfsl(tbJSONObj.optInt("fysfsl", 0));
                    }

                    if (tbJSONObj.optInt("sfsjbmymqyq", 0) > 0) {
                        fw.setSfsjbmymqyq(tbJSONObj.optInt("sfsjbmymqyq", 0));
                    }

                    if (!TextUtils.isEmpty(tbJSONObj.getStringExcept("lyqk", "0", ""))) {
                        fw.setLyqk(tbJSONObj.getStringExcept("lyqk", "0", ""));
                    }

                    if (tbJSONObj.optInt("ybcncpdscxg", 0) > 0) {
                        fw.setYbcncpdscxg(tbJSONObj.optInt("ybcncpdscxg", 0));
                    }

                    if (!TextUtils.isEmpty(tbJSONObj.getStringExcept("hsjg", "0", ""))) {
                        fw.setHsjg(tbJSONObj.getStringExcept("hsjg", "0", ""));
                    }

                    //数据编号
                    if (!TextUtils.isEmpty(tbJSONObj.getStringExcept("sjbh", "null", ""))) {
                        // fw takes its own sjbh from the fw object, separate from the sjbh dstPrj
                        // took from tb.
                        fw.setSjbh(tbJSONObj.getStringExcept("sjbh", "null", ""));
                    }

                    //数据批次
                    if (!TextUtils.isEmpty(tbJSONObj.getStringExcept("sjpc", "null", ""))) {
                        fw.setSjpc(tbJSONObj.getStringExcept("sjpc", "null", ""));
                    }

                    if (!TextUtils.isEmpty(tbJSONObj.getStringExcept("grxm", "null", ""))) {
                        fw.setGrxm(tbJSONObj.getStringExcept("grxm", "null", ""));
                    }

                    //单位名称
                    if (!TextUtils.isEmpty(tbJSONObj.getStringExcept("dwmc", "null", ""))) {
                        fw.setDwmc(tbJSONObj.getStringExcept("dwmc", "null", ""));
                    }

                    if (!TextUtils.isEmpty(tbJSONObj.getStringExcept("jsztmc", "null", ""))) {
                        fw.setJsztmc(tbJSONObj.getStringExcept("jsztmc", "null", ""));
                    }

                    //身份证号码
                    if (!TextUtils.isEmpty(tbJSONObj.getStringExcept("idcard", "null", ""))) {
                        fw.setGrsfzh(tbJSONObj.getStringExcept("idcard", "null", ""));
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            errInfo.append("getWebJflzFwById error: ");
            errInfo.append(e.getMessage());

            resFlag = false;
        }

        return resFlag;
    }
	
	//lowerVersion为true时获取gzpt3-ywly-law分类, 否则获取gzpt3-ywly分类
	public boolean getYwList(boolean lowerVersion, List<TaskGroup> dstGroups, StringBuffer errInfo) {

        // Loads the task groups of one class key straight into TaskGroup beans with fastjson.
        errInfo.setLength(0);

        dstGroups.clear();

        JsonResponse result = new JsonResponse();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "landCloudWork3";
        httpConfig.contentType = "json";

        //类型
        String url = lowerVersion ? "/myDailyTask/getClassByKey.action?key=gzpt3-ywly-law" : "/myDailyTask/getClassByKey.action?key=gzpt3-ywly";
        httpConfig.strUrl = url;

        boolean resFlag = SendToServer_Get_Thread(httpConfig, result, errInfo);

        if(!resFlag) {
            return false;
        }

        try {
            String key = "data";
            String dataString = result.getString(key);
            // A null parse result adds nothing and still returns true.
            List<TaskGroup> taskGroups = JSON.parseArray(dataString, TaskGroup.class);

            if(null != taskGroups){

                dstGroups.addAll(taskGroups);
            }

        } catch (Exception e) {
            // Parse failures are not printed; only the bare message goes into errInfo.
            errInfo.append(e.getMessage());

            resFlag = false;
        }

        return resFlag;
    }
	
	//判断当前用户在该任务下是否为role为3且deptype为2的部门
	public boolean isLcDept(String bizId, StringBuffer errInfo) {

        // Uses the same user-task endpoint as getUserDept but answers whether any entry has role 3
        // and deptype "2".
        errInfo.setLength(0);

        String token = (String) PreferenceUtil.get(mContext, "user", "access_token", "");

        String strUrl = String.format("/login/getUserBizInfo.action?token=%s&bizId=%s", token, bizId);

        JsonResponse result = new JsonResponse();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "landCloudWork3";
        httpConfig.strUrl = strUrl;

        boolean resFlag = SendToServer_Get_Thread(httpConfig, result, errInfo);

        if(!resFlag){
            return false;
        }

        try {
            String strData = result.getStringExcept("data", "null", "");
            if (!TextUtils.isEmpty(strData)) {
                JSONArray jsonArray = new JSONArray(strData);

                JSONObject json = null;

                for(int i = 0; i < jsonArray.length(); i++) {
                    json = jsonArray.getJSONObject(i);
                    if(json != null){
                        // getString turns a numeric deptype 2 into "2", so both forms match; a
                        // missing role or deptype throws and the method returns false. For
                        // example, [{"role":1,"deptype":"2"},{"role":3,"deptype":"2"}] returns
                        // true at the second entry.
                        if(json.getInt("role") == 3 && json.getString("deptype").equals("2"))
                            return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errInfo.append("getUserBizInfo error: " + e.getMessage());
        }

        // false covers a failed send, a parse error and no matching entry alike; only errInfo
        // tells them apart.
        return false;
    }
	
	/**
	 * 上传前预处理, 返回新的房屋id和图斑id
	 */
	public boolean preUpload(String bizId, String fwIds, String jzIds, List<String> newFwIds, List<String> newJzIds, StringBuffer errInfo) {

        // Sends house ids and spot ids before an upload and appends the ids returned under FW and
        // TB to the caller's lists.
        errInfo.setLength(0);

        JsonResponse result = new JsonResponse();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "landCloudWork3";

        //服务器地址, 加参数
        httpConfig.strUrl = "/mywork/preUpload.action";

        // Form body: fwIds go as dataIds and jzIds as tbids, for example
        // bizId=6&dataIds=f1,f2&tbids=t1.
        String jsonData = String.format("bizId=%s&dataIds=%s&tbids=%s", bizId, fwIds, jzIds);

        boolean resFlag = SendToServer_Post_Thread(httpConfig, jsonData, result, errInfo);

        if (!resFlag) {
            return false;
        }

        try {
            JSONObject jsonObject = result.getJsonObject("data");

            if (null != jsonObject) {
                //取两级结果
                JSONArray newFwIds2 = jsonObject.getJSONArray("FW");
                if (null != newFwIds2 && newFwIds2.length() > 0) {
                    for (int i = 0; i < newFwIds2.length(); ++i) {
                        //更新fwids
                        Object obj = newFwIds2.get(i);
                        // String.valueOf turns numeric ids into text, so 101 becomes "101".
                        newFwIds.add(String.valueOf(obj));
                    }
                }

                JSONArray tbids = jsonObject.getJSONArray("TB");
                if (null != tbids && tbids.length() > 0) {
                    for (int i = 0; i < tbids.length(); ++i) {
                        //更新tbids
                        Object obj = tbids.get(i);
                        newJzIds.add(String.valueOf(obj));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

            errInfo.append("预处理数据失败: ");
            errInfo.append(e.getMessage());

            resFlag = false;
        }

        return resFlag;
    }
	
	/**
	 * 获取我接收过的任务图斑id
	 */
	public boolean queryMyReceivedDataIds(@NotNull String bizId, @NotNull List<String> dataIds, @NotNull StringBuffer errinfo) {

        // Collects the ids of spots the user has claimed in a task from the bizmcore service,
        // without duplicates.
        errinfo.setLength(0);

        dataIds.clear();

        JsonResponse result = new JsonResponse();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "bizmcore";

        // bizId is appended to the query as given.
        httpConfig.strUrl = "/assign/queryMyClaimDataIds?bizId=" + bizId;

        boolean resFlag = SendToServer_Get_Thread(httpConfig, result, errinfo);

        if(!resFlag){

            return false;
        }

        try {
            String dataKey = "data";
            if(!TextUtils.isEmpty(dataKey)){

                JSONArray jsonArray = result.getJsonArray(dataKey);

                if(null != jsonArray && jsonArray.length() > 0){
                    int cnt = jsonArray.length();

                    String id = null;
                    for(int i = 0; i < cnt; ++i){
                        id = jsonArray.getString(i);

                        // Each id is trimmed before the cleanup below.
                        id = id.trim();
                        com.garralin.base.util.LogUtil2.log("haha", "queryMyReceivedDataIds: " + i + ", " + id);
                        // An id holding a comma is kept as it is, while any other id has brackets
                        // and double quotes stripped; for example, the text ["t1"] becomes t1.
                        if(null != id && id.contains(",")){
                            //包含逗号时保持原样
                        }else{
                            id = id.replace("[", "");
                            id = id.replace("]", "");
                            id = id.replace("\"", "");

                            com.garralin.base.util.LogUtil2.log("haha", "queryMyReceivedDataIds after: " + id);
                        }

                        // Empty results and repeats are skipped.
                        if(!TextUtils.isEmpty(id) && !dataIds.contains(id)){

                            dataIds.add(id);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errinfo.append("queryMyReceivedDataIds error: ");
            errinfo.append(e.getMessage());

            resFlag = false;
        }

        return resFlag;
    }
	
	/**
	 * 领取任务图斑
	 */
	public boolean receivedTask(String bizId, String tbIds, StringBuffer errInfo) {

        // Claims spots of a task; the result is only whether the send succeeded, and the response
        // body is not read.
        errInfo.setLength(0);

        JsonResponse result = new JsonResponse();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "bizmcore";

        httpConfig.strUrl = "/assign/claim";

        // Same form body shape as checkReceivedTask, for example bizId=6&tbIds=a,b.
        String jsonData = String.format(Locale.getDefault(), "bizId=%s&tbIds=%s", bizId, tbIds);

        boolean resFlag = SendToServer_Post_Thread(httpConfig, jsonData, result, errInfo);

        return resFlag;
    }
	
	/**
	 * 新建或者更新项目
	 */
	public boolean saveOrUpdatePrj(TaskPrj prj, StringBuffer errInfo) {

        // Saves a project and copies the server's stored version back onto the same TaskPrj
        // object.
        errInfo.setLength(0);

        //参数, 用&连接
        String jsonData = String.format(Locale.getDefault(), "id=%s&prjnum=%s&prjName=%s&bizId=%s", prj.getId(), prj.getPrjNum(), prj.getPrjName(), prj.getBizId());

        JsonResponse result = new JsonResponse();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "landCloudWork3";

        //服务器地址, 加参数
        httpConfig.strUrl = "/mywork/savePrj.action";

        boolean resFlag = SendToServer_Post_Thread(httpConfig, jsonData, result, errInfo);

        if(!resFlag){
            return false;
        }

        try {
            // Eight fields of prj are overwritten from the response, so after a successful call
            // prj mirrors the server's record, including a newly assigned id.
            JSONObject jsonObject = result.getJsonObject("data");
            JsonResponse json = new JsonResponse(jsonObject);

            if(null != json){
                prj.setId(json.getStringExcept("id", "null", ""));
                prj.setPrjName(json.getStringExcept("prjName", "null", ""));
                prj.setCreateTime(json.getStringExcept("createTime", "null", ""));
                prj.setAssignTime(json.getStringExcept("assignTime", "null", ""));
                prj.setUserid(json.getStringExcept("userId", "null", ""));
                prj.setBizId(json.getStringExcept("bizId", "null", ""));
                prj.setPrjNum(json.getStringExcept("prjnum", "null", ""));
                prj.setArea(json.getStringExcept("area", "null", ""));
            }
        } catch (Exception e) {
            // The exception is not printed; only the prefix and the message are kept.
            errInfo.append("saveOrUpdatePrj Error: ");
            errInfo.append(e.getMessage());

            resFlag = false;
        }

        return resFlag;
    }
	
	/**
	 * Registers an uploaded file's details with the bizcore media service and returns whether that
	 * send succeeded, logging the response either way.
	 */
	public boolean uploadAttachInfo(String bizId, String tbId, String xzdm, Media media, StringBuffer errInfo) {

        errInfo.setLength(0);

        boolean resFlag = true;

        // JSON body with bizId, tbId, xzqdm, url (the server path), ext, fileName, fileSize and
        // sm3.
        com.alibaba.fastjson.JSONObject jsonRequest = new com.alibaba.fastjson.JSONObject();

        jsonRequest.put("bizId", bizId); //业务id
        jsonRequest.put("tbId", tbId); //图斑id
        jsonRequest.put("xzqdm", xzdm); //行政区代码
        jsonRequest.put("url", media.getServerpath());

        //注意, 此处需要取文件的后缀
        String szExt = FileUtil2.getSuffix(media.getLocalPath());
        jsonRequest.put("ext", szExt);

        jsonRequest.put("fileName", media.getFilename());
        // Media size is sent as text of a double, so 2048.0 goes as "2048.0".
        jsonRequest.put("fileSize", String.valueOf(media.getMediaSize()));

        jsonRequest.put("sm3", media.getHash_sm3());

        String jsonData = jsonRequest.toJSONString();

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

        httpConfig.packageName = "bizcore";
        //POST类型需要声明
        httpConfig.contentType = "json";

        //服务器地址, 加参数
        httpConfig.strUrl = "/media/uploadAttach";

        JsonResponse result = new JsonResponse();

        resFlag = SendToServer_Post_Thread(httpConfig, jsonData, result, errInfo);

        // Only the send result decides the outcome; the response body is logged but never parsed.
        if(!resFlag){
            com.garralin.base.util.LogUtil2.log("ducha", "uploadAttachInfo error: " + result.toJsonObject().toString());
        }else{
            com.garralin.base.util.LogUtil2.log("ducha", "uploadAttachInfo success: " + result.toJsonObject().toString());
        }

        return resFlag;
    }

    /**
     * 上传保存
     */
    public boolean uploadConfigTaskGallery(Map<String, String> bizInfo, int uploadType, String bizId,
                                           File file, String filePath,
                                           Handler mHandler,
                                           List<OrgNetBackEntity> bsmList, List<XfjbBackEntitiy> wtbhBackList,
                                           List<SpotCheckResult> spotCheckResultList,
                                           List<String> checkJymMediaIds,
                                           StringBuffer errInfo) {

        // Unlike the other methods, errInfo is not reset here, so earlier text in it is kept and
        // new text is appended.
        if(null != checkJymMediaIds) {
            checkJymMediaIds.clear();
        }

        if(null != spotCheckResultList) {
            spotCheckResultList.clear();
        }

        // A non-empty filePath asks the server to take a file it already has; otherwise the local
        // file is sent through uploadFile.
        if (!TextUtils.isEmpty(filePath)) {
            JsonResponse result = new JsonResponse();

            //参数, 用&连接
            String jsonData = String.format(Locale.getDefault(), "bizId=%s&filePath=%s", bizId, filePath);
            if (uploadType == 1 || uploadType == 2) {
                jsonData = String.format(Locale.getDefault(), "bizId=%s&filePath=%s&uploadType=%d", bizId, filePath, uploadType);
            }

            com.garralin.base.util.LogUtil2.log("uploadtest", "uploadConfigTaskGallery: " + jsonData);

            NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);

            httpConfig.packageName = "landCloudWork3";

            httpConfig.strUrl = "/myDailyTask/upload.action";

            boolean resFlag = SendToServer_Post_Thread(httpConfig, jsonData, result, errInfo);

            if(!resFlag){
                return false;
            }
            try {
                // Once the send succeeds the upload counts as done: any exception in this block is
                // swallowed, and the lists keep whatever was added before it.
                JSONObject jsonObject = result.getJsonObject("data");
                // data.spot.check entries become SpotCheckResult(id, msg, type).
                if(jsonObject.has("spot")){
                    JSONObject spot = jsonObject.getJSONObject("spot");
                    JSONArray checkResultArray = spot.getJSONArray("check");
                    if(checkResultArray!= null && checkResultArray.length() > 0){
                        for(int i = 0; i < checkResultArray.length(); i++){
                            JsonResponse item = new JsonResponse( checkResultArray.getJSONObject(i));
                            String id = item.getString("id");
                            String msg = item.getString("msg");
                            int type = item.getInt("type");

                            spotCheckResultList.add(new SpotCheckResult(id, msg, type));
                        }
                    }
                }

                if(jsonObject.has("media")){

                    JSONObject media = jsonObject.getJSONObject("media");
                    JSONArray checkResultArray = media.getJSONArray("check");
                    if(checkResultArray!= null && checkResultArray.length() > 0){

                        int len = checkResultArray.length();
                        for(int i = 0; i < len; i++){
                            JsonResponse item = new JsonResponse( checkResultArray.getJSONObject(i));

                            // Only media whose checkJymResult is 2 are collected, each id once.
                            int checkJymResult = item.getInt("checkJymResult");
                            if(2 == checkJymResult){
                                String mediaId = item.getString("mediaId");
                                if(!TextUtils.isEmpty(mediaId)) {
                                    String mediauuid = mediaId;

                                    if(!checkJymMediaIds.contains(mediauuid)){
                                        checkJymMediaIds.add(mediauuid);
                                    }
                                }
                            }
                        }//end for
                    }
                }

                com.garralin.base.util.LogUtil2.log("jymtest", "uploadConfigTaskGallery result: " + result.getString("data"));
            } catch (Exception e) {
                //校验结果解析失败时忽略
            }

            if (bsmList != null) {
                bsmList.clear();

                try {
                    // basicIds is read from the top level of the response, not from data, and
                    // gives oldId to newId pairs.
                    JSONArray jsonArray = result.getJsonArray("basicIds");

                    if(jsonArray!=null) {

                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            JsonResponse item = new JsonResponse(obj);

                            if (null != item.toJsonObject()) {

                                String bsm = item.getString("oldId");
                                String gId = item.getString("newId");

                                bsmList.add(new OrgNetBackEntity(bsm, gId));
                            }

                        }//end for

                    }
                } catch (Exception e) {
                    // A failure here appends to errInfo but does not change the returned true.
                    errInfo.append(e);
                }
            }

            if (wtbhBackList != null) {
                try {
                    // data is read again, now as an array, while the block above read it as an
                    // object; whichever form the response uses, the other read fails and is
                    // caught.
                    JSONArray jsonArray = result.getJsonArray("data");

                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JsonResponse item = new JsonResponse(jsonArray.getJSONObject(i));

                            String wtbh = "";
                            String bsm = "";
                            // The first key present decides the pair: wtbh (with bsm), then xmbh,
                            // zdsxh (both with tbbsm), then tbbh (with id). For example
                            // {"xmbh":"P1","tbbsm":"B1"} gives bsm B1 and number P1.
                            if (item.has("wtbh")) {
                                bsm = item.getString("bsm");
                                wtbh = item.getString("wtbh");
                            } else if (item.has("xmbh")) {
                                bsm = item.getStringExcept("tbbsm", "null", "");
                                wtbh = item.getStringExcept("xmbh", "null", "");
                            } else if (item.has("zdsxh")) {
                                bsm = item.getStringExcept("tbbsm", "null", "");
                                wtbh = item.getStringExcept("zdsxh", "null", "");
                            } else if (item.has("tbbh")) {
                                bsm = item.getStringExcept("id", "null", "");
                                wtbh = item.getStringExcept("tbbh", "null", "");
                            }

                            // An entry is added even when none of these keys exist, with both
                            // values empty.
                            XfjbBackEntitiy wtbh1 = new XfjbBackEntitiy(bsm, wtbh);

                            wtbhBackList.add(wtbh1);
                        }
                    }
                } catch (Exception e) {
                    errInfo.append(e);
                }
            }

            // True whenever the send succeeded, whatever the parsing above found.
            return true;
        }else{

            //没有文件路径时直接上传文件
            String jsonData = "bizId=" + bizId;

            // uploadFile receives the request details, the file, the handler and the output lists,
            // and its result is returned unchanged.
            boolean resFlag = uploadFile(bizInfo, file, mHandler, bsmList, wtbhBackList, checkJymMediaIds,
                    errInfo, "/myDailyTask/upload.action?" + jsonData);

            return resFlag;
        }
    }
}
