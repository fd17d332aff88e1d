/*
 * Static helpers that turn JSON cached in SharedPreferences into app beans and map numeric codes
 * to drawables, colors and labels. Most readers first look up the logged-in user's id in the
 * "user" preferences. They then read a JSON string from a per-user file named "user_" plus that
 * id, parse it with org.json wrapped in JsonResponse, and build WorkGroup, Personal, RegionEntity,
 * MediaLimit or PhotoConfig lists. UpdateApkVersion writes the release JSON that getApkVersion
 * later parses, so the write must happen before the read can return data. Shared mutable state
 * lives only in static fields: the lazily filled land-use color cache and a few public values that
 * other code may assign.
 */
package com.garralin.cloudquery_leader.app.constant;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import handler.JsonResponse;

import com.alibaba.fastjson.JSON;
import com.garralin.base.log.AppLog;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.configtask.db.bean.MediaLimit;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.gallery.bean.PhotoConfig;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;
import com.garralin.cloudquery_leader.wyjz.bean.MissionMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common {
	
	public static final String CLOUD_ANALYSE_TITLE = "成果报告";
	public static final String IP_VERSION = "2";
	public static final String KEY_UAV = "YOUR_UAV_KEY";
	/**
	 * Lazy cache from land-use category name to resolved color, filled once on the first getColor
	 * call and reused on every later call.
	 */
	private static Map<String, Integer> nameToColor = null;
	public static String PRODUCT_ID;

    /**
     * Star marker indexes; getDrawSelectorFromDrawIndex and getNormalDrawFromDrawIndex map these
     * four values to matching selector and normal drawables.
     */
    public static final int DrawInex_21 = 2001;
    public static final int DrawInex_22 = 2002;
    public static final int DrawInex_23 = 2003;
    public static final int DrawInex_24 = 2004;
	
	/**
	 * 设置进度条样式
	 */
	public static void SetProgressDialog(ProgressDialog pd_,int Style)
	{
        // A null dialog is ignored; otherwise it gets the given style, a fixed title and message,
        // and cannot be dismissed with Back.
        if(pd_!=null){
        	pd_.setProgressStyle(Style);
        	pd_.setTitle("加载中");//标题
        	pd_.setMessage("请等待......");//提示信息
        	pd_.setCancelable(false);
        }
       
	}

	public static void UpdateApkVersion(Context context,String strJson)
	{

		// Stores the raw release JSON under "online_apk_info" in the "user" preferences, the same
		// key getApkVersion reads; commit writes synchronously, so a read made right after sees
		// the new value.
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("online_apk_info", strJson);
		edit.commit();

	}

	public static String genTraceid(){
		// A random UUID with its four hyphens removed, giving a 32-character hex id.
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static boolean getApkVersion(Context context,PubDef.ApkInfo ver , StringBuffer errMsg ){

		// Cleared first so the buffer holds only this call's error, if any.
		errMsg.setLength(0);

		try {
			SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
			String apkInfo = sp.getString("online_apk_info", "");

			JsonResponse jsonRet = new JsonResponse();
			// When nothing has been saved yet, the stored value is an empty string, which makes
			// this constructor throw, so the method logs and returns false.
			JSONObject jsobj = new JSONObject(apkInfo);
			jsonRet.setJson(jsobj);
			// Each field tries several key spellings in order and takes the first one present,
			// e.g. "versionCode", then "version", then "fVersion"; vname also falls back to
			// "fVersion".
			ver.version = jsonRet.has("versionCode")?jsonRet.getString("versionCode"):
            		jsonRet.has("version")?jsonRet.getString("version"):jsonRet.getString("fVersion");
			ver.vname = jsonRet.has("versionName")?jsonRet.getString("versionName"):
					jsonRet.has("vname")?jsonRet.getString("vname"):jsonRet.getString("fVersion");
			ver.path = jsonRet.has("path")?jsonRet.getString("path"):jsonRet.getString("fPath");
			ver.createTime = jsonRet.has("createtime")?jsonRet.getString("createtime"):
					jsonRet.has("createTime")?jsonRet.getString("createTime"):jsonRet.getString("fCreatetime");
			ver.isForce = jsonRet.has("force")?jsonRet.getString("force"):
					jsonRet.has("isForce")?jsonRet.getString("isForce"):jsonRet.getString("fForce");
			ver.log = jsonRet.has("log")?jsonRet.getString("log"):jsonRet.getString("fLog");

			return true;
		} catch (Exception e) {
			errMsg.append("getApkVersion error: " + e.getMessage());
			AppLog.writeLog(context, errMsg.toString());
		}

		return false;
	}
	
	
	 public static String getBzStr(int bz){
	        	
	        	// 1001 maps to "标注", 1002 to "不标注", and any other value to an empty string.
	        	if(bz == 1001 )
	        		return "标注";
	        	else if(bz == 1002)
	        		return "不标注";
	        	else
	        		return "";
	        }
	 
	 public static int getColor(Context context, String catalog) {
			
			// Built on the first call from that call's context resources; later calls reuse it
			// whatever context they pass.
			if(nameToColor == null){
				nameToColor = new HashMap<String, Integer>();

				nameToColor.put("水田_011", context.getResources().getColor(R.color.水田_011));
				nameToColor.put("水浇地_012", context.getResources().getColor(R.color.水浇地_012));
				nameToColor.put("旱地_013", context.getResources().getColor(R.color.旱地_013));
				nameToColor.put("果园_021", context.getResources().getColor(R.color.果园_021));
				nameToColor.put("茶园_022", context.getResources().getColor(R.color.茶园_022));
				nameToColor.put("其它园地_023", context.getResources().getColor(R.color.其它园地_023));
				nameToColor.put("有林地_031", context.getResources().getColor(R.color.有林地_031));
				nameToColor.put("灌木林地_032", context.getResources().getColor(R.color.灌木林地_032));
				nameToColor.put("其他林地_033", context.getResources().getColor(R.color.其他林地_033));
				nameToColor.put("天然牧草地_041", context.getResources().getColor(R.color.天然牧草地_041));
				nameToColor.put("人工牧草地_042", context.getResources().getColor(R.color.人工牧草地_042));
				nameToColor.put("其他草地_043", context.getResources().getColor(R.color.其他草地_043));
				nameToColor.put("铁路用地_101", context.getResources().getColor(R.color.铁路用地_101));
				nameToColor.put("公路用地_102", context.getResources().getColor(R.color.公路用地_102));
				nameToColor.put("农村道路_104", context.getResources().getColor(R.color.农村道路_104));
				nameToColor.put("机场用地_105", context.getResources().getColor(R.color.机场用地_105));
				nameToColor.put("港口码头用地_106", context.getResources().getColor(R.color.港口码头用地_106));
				nameToColor.put("管道运输用地_107", context.getResources().getColor(R.color.管道运输用地_107));
				nameToColor.put("河流水面_111", context.getResources().getColor(R.color.河流水面_111));
				nameToColor.put("湖泊水面_112", context.getResources().getColor(R.color.湖泊水面_112));
				nameToColor.put("水库水面_113", context.getResources().getColor(R.color.水库水面_113));
				nameToColor.put("坑塘水面_114", context.getResources().getColor(R.color.坑塘水面_114));
				nameToColor.put("沿海滩涂_115", context.getResources().getColor(R.color.沿海滩涂_115));
				nameToColor.put("内陆滩涂_116", context.getResources().getColor(R.color.内陆滩涂_116));
				nameToColor.put("沟渠_117", context.getResources().getColor(R.color.沟渠_117));
				nameToColor.put("水工建筑用地_118", context.getResources().getColor(R.color.水工建筑用地_118));
				nameToColor.put("冰川及永久积雪_119", context.getResources().getColor(R.color.冰川及永久积雪_119));
				nameToColor.put("设施农用地_122", context.getResources().getColor(R.color.设施农用地_122));
				nameToColor.put("田坎_123", context.getResources().getColor(R.color.田坎_123));
				nameToColor.put("盐碱地_124", context.getResources().getColor(R.color.盐碱地_124));
				nameToColor.put("沼泽地_125", context.getResources().getColor(R.color.沼泽地_125));
				nameToColor.put("沙地_126", context.getResources().getColor(R.color.沙地_126));
				nameToColor.put("裸地_127", context.getResources().getColor(R.color.裸地_127));
				nameToColor.put("城市_201", context.getResources().getColor(R.color.城市_201));
				nameToColor.put("建制镇_202", context.getResources().getColor(R.color.建制镇_202));
				nameToColor.put("村庄_203", context.getResources().getColor(R.color.村庄_203));
				nameToColor.put("采矿用地_204", context.getResources().getColor(R.color.采矿用地_204));
				nameToColor.put("风景名胜及特殊用地_205", context.getResources().getColor(R.color.风景名胜及特殊用地_205));
			}

			// Each key's text before the underscore is tested as a substring of catalog, so the
			// key "旱地_013" matches a catalog of "旱地" or "旱地(坡)". HashMap order is unspecified, so
			// if two prefixes both occur in catalog, either may win. catalog must be non-null.
			for (String key : nameToColor.keySet()) {
				String strkey = key.split("_")[0];
				if(catalog.contains(strkey)){
					return nameToColor.get(key);
				}
			}
			
			// Fallback color when no category prefix occurs in catalog.
			return context.getResources().getColor(R.color.pic_tab01);
		}
	 
	 /**
		 * 获取sp中缓存的部门
		 * 
		 * @return
		 */
		public static List<WorkGroup> getDepListFromSp(Context context){


			// Returns an empty list for a null context, no logged-in user or no cached data, but
			// null when parsing fails, so callers must handle both results.
			List<WorkGroup> depList = new ArrayList<WorkGroup>();
			if(context == null)
				return depList;

			String userId = (String) PreferenceUtil.get(context, "user", "userId", "");

			if (TextUtils.isEmpty(userId)) {
				return depList;
			}

			String jsonStr = (String) PreferenceUtil.get(context, "user_"
					+ userId, "colleagues", "");

			if (TextUtils.isEmpty(jsonStr))
				return depList;

			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				JsonResponse jsonRet = new JsonResponse(jsonObj);
				// Expected shape is {"data": {departmentName: [person, ...], ...}}; each key
				// becomes one WorkGroup of type 1 holding its people.
				JSONObject jsonObjArr = jsonRet.getJSONObject("data");
				if (jsonObjArr != null) {
					Iterator<String> iterator = jsonObjArr.keys();
					while (iterator.hasNext()) {
						String depName = String.valueOf(iterator.next());
						JSONArray jsonArr = jsonObjArr.getJSONArray(depName);

						WorkGroup dep = new WorkGroup();
						dep.setName(depName);
						dep.setType(1);

						List<Personal> personList = new ArrayList<Personal>();
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject object = jsonArr.getJSONObject(i);
							JsonResponse response = new JsonResponse(object);

							Personal temp = new Personal();
							temp.setId(response.getString("id"));
							temp.setName(response.getString("rname"));// 通讯录传过来的rname才是真实姓名
							temp.setSex(response.getString("sex"));
							temp.setrName(response.getString("name"));
							temp.setDepId(response.getString("depId"));
							temp.setDesc(response.getString("desc"));// 个签
							temp.setPost(response.getString("post"));// 岗位
							temp.setPhone(response.getString("phone"));// 电话
							temp.setBusiness(response.getString("business"));// 工作
							temp.setAccid(response.getString("accid"));
							temp.setRoleIds(response.getString("roleIds"));
							// Both flags come from a substring test on the raw roleIds text
							// against the codes "10020" and "10022", not from splitting it into
							// separate ids.
							temp.setLiaison(response.getString("roleIds").contains("10020"));
							temp.setAdmin(response.getString("roleIds").contains("10022"));

							// 头像地址
							String iconUrlTemp = NumberUtils.replace(response.getString("imgUrl"), "null", "");
							if (!TextUtils.isEmpty(iconUrlTemp)) {

								if (!iconUrlTemp.startsWith("http")) {
									// 如果是oss获取路径，拼接生成用户头像的路径
									iconUrlTemp = "http://"+ ((SurveyApp) context.getApplicationContext()).getApplyOss().bucket +"."+((SurveyApp) context.getApplicationContext()).getApplyOss().endpoint+ File.separator+ iconUrlTemp;

								}


								temp.setIconUrl(iconUrlTemp);
							}

							personList.add(temp);
						}

						dep.setPersonals(personList);
						depList.add(dep);

					}
				}
			} catch (Exception e) {
				// Any exception while parsing discards everything built so far and yields null.
				e.printStackTrace();
				return null;
			}

			return depList;

		}
		
		public static int getDrawSelectorFromDrawIndex(int drawIndex){
			// Unknown indexes fall back to the yellow selector, the same as DrawInex_21.
			int drawSelector = R.drawable.star_yellow_selector;
			
			switch (drawIndex) {
			case Common.DrawInex_21:
				drawSelector = R.drawable.star_yellow_selector;
				break;
			case Common.DrawInex_22:
				drawSelector = R.drawable.star_red_selector;
				break;
			case Common.DrawInex_23:
				drawSelector = R.drawable.star_blue_selector;
				break;
			case Common.DrawInex_24:
				drawSelector = R.drawable.star_green_selector;
				break;

			default:
				break;
			}
			
			return drawSelector;
		}
		
		/**
		 * 获取sp中缓存的好友
		 * 
		 * @return
		 */
		public static List<Personal> getFriendListFromSp(Context context) {

			// Same flow as getDepListFromSp, but reads "my_friends" shaped as {"rows": [person,
			// ...]} and sets no role flags; it returns null on a parse failure and an empty list
			// when data is missing.
			List<Personal> personList = new ArrayList<Personal>();
			if (context == null)
				return personList;

			String userId = (String) PreferenceUtil.get(context, "user", "userId", "");

			if (TextUtils.isEmpty(userId)) {
				return personList;
			}

			String jsonStr = (String) PreferenceUtil.get(context, "user_"
					+ userId, "my_friends", "");

			if (TextUtils.isEmpty(jsonStr))
				return personList;

			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				JsonResponse jsonRet = new JsonResponse(jsonObj);
				JSONArray jsonObjArr = jsonRet.getJSONArray("rows");
				if (jsonObjArr != null) {

					for (int i = 0; i < jsonObjArr.length(); i++) {
						JSONObject object = jsonObjArr.getJSONObject(i);
						JsonResponse response = new JsonResponse(object);

						Personal temp = new Personal();
						temp.setId(response.getString("id"));
						temp.setName(response.getString("rname"));// 通讯录传过来的rname才是真实姓名
						temp.setSex(response.getString("sex"));
						temp.setrName(response.getString("name"));
						temp.setDepId(response.getString("depId"));
						temp.setDesc(response.getString("desc"));// 个签
						temp.setPost(response.getString("post"));// 岗位
						temp.setPhone(response.getString("phone"));// 电话
						temp.setBusiness(response.getString("business"));// 工作企业
						temp.setAccid(response.getString("accid"));

						// 头像地址
						String iconUrlTemp = NumberUtils.replace(response.getString("imgUrl"), "null", "");
						if (!TextUtils.isEmpty(iconUrlTemp)) {

							if (!iconUrlTemp.startsWith("http")) {
								// 如果是oss获取路径，拼接生成用户头像的路径
								iconUrlTemp = "http://"+ ((SurveyApp) context.getApplicationContext()).getApplyOss().bucket +"."+((SurveyApp) context.getApplicationContext()).getApplyOss().endpoint+ File.separator+ iconUrlTemp;

							}


							temp.setIconUrl(iconUrlTemp);
						}

						personList.add(temp);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			return personList;
		}
		
		public static String getKey() {
			String key = "YOUR_APP_KEY";
			return key;
		}


		/**
		 * 获取缓存中的媒体设置项
		 *
		 * @return
		 */
		public static List<MediaLimit> getMediaLimits(Context context){

			// Reads "str_media_limit" from the "user" preferences; returns null, never an empty
			// list, when nothing is stored, the array is empty or the JSON is malformed.
			String mSzKey = "str_media_limit";
			String str_media_limit = (String) PreferenceUtil.get(context, "user", mSzKey, "");
			if (TextUtils.isEmpty(str_media_limit))
				return null;

			// Unwraps objects stored as quoted strings: "{ and }" lose their quotes, \" becomes ",
			// and the two-character sequences \r, \n and \t are dropped. For example
			// ["{\"condition\":\"a\"}"] becomes [{"condition":"a"}].
			String itemStrTemp = str_media_limit.replace("\"{", "{")
					.replace("}\"", "}")
					.replace("\\\"", "\"")
					.replace("\\r", "")
					.replace("\\n", "")
					.replace("\\t", "");
			try {
				JSONArray jsonArr = new JSONArray(itemStrTemp);
				if(jsonArr.length()==0)
					return null;

				List<MediaLimit> mediaLimits = new ArrayList<MediaLimit>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject object = jsonArr.getJSONObject(i);
					JsonResponse response = new JsonResponse(object);

					// Each element needs a "condition" plus "photo" and "video" objects, each
					// holding integer "min" and "max" values.
					String condition = response.getString("condition");
					JSONObject jPhotoObject = response.getJSONObject("photo");
					int photoMin = jPhotoObject.getInt("min");
					int photoMax = jPhotoObject.getInt("max");
					JSONObject jVideoObject = response.getJSONObject("video");
					int videoMin = jVideoObject.getInt("min");
					int videoMax = jVideoObject.getInt("max");

					MediaLimit mediaLimit = new MediaLimit(condition, photoMin, photoMax,
							videoMin, videoMax);
					mediaLimits.add(mediaLimit);
				}
				return mediaLimits;

			} catch (JSONException e) {
				// Only JSONException is caught here; any other exception reaches the caller.
				e.printStackTrace();
			}


			return null;
		}
		
		private static MissionMedia missionMedia = null;

		public static MissionMedia getMissionMedia() {
			return missionMedia;
		}
		
		/**
		 * 获取offlineWorkArea
		 * @param spName 需要根据项目隔离的 spName后缀
		 * @param key
		 * @return
		 */
		public static List<RegionEntity> getOfflineWorkAreaFromSp(Context context,String spName,String key){
			// Reads a JSON array of regions from the preferences file "file_task_region" plus
			// spName under key; an empty value or the literal text "null" yields an empty list.
			List<RegionEntity> list = new ArrayList<RegionEntity>();

			String repositoryAreaStr = (String) PreferenceUtil.get(context, "file_task_region"+spName,key, "");

			if(TextUtils.isEmpty(repositoryAreaStr) || repositoryAreaStr.equals("null")){
				return list;
			}

			try {
				JSONArray jsonArray = new JSONArray(repositoryAreaStr);
				if(jsonArray.length() > 0){
					for (int i = 0; i < jsonArray.length(); i++){
						// Every field is optional; coordinates and straightcity are read as
						// strings and converted with NumberUtils, with 0.0 or 0 as the default.
						RegionEntity areaItem = new RegionEntity();
						JSONObject object = (JSONObject)jsonArray.get(i);
						if(object.has("code")){
							String code = object.getString("code");
							areaItem.setCode(code);
						}
						if(object.has("name")){
							String name = object.getString("name");
							areaItem.setName(name);
						}
						if(object.has("pcode")){
							String pcode = object.getString("pcode");
							areaItem.setPcode(pcode);
						}
						if(object.has("level")){
							int level = object.getInt("level");
							areaItem.setLevel(level);
							
						}
						if(object.has("x")){
							areaItem.setLon(NumberUtils.toDouble(object.getString("x"), 0.0));
						}
						if(object.has("y")){
							areaItem.setLat(NumberUtils.toDouble(object.getString("y"), 0.0));
						}
						if(object.has("xmin")){
							areaItem.setXmin(NumberUtils.toDouble(object.getString("xmin"), 0.0));
						}
						if(object.has("ymin")){
							areaItem.setYmin(NumberUtils.toDouble(object.getString("ymin"), 0.0));
						}
						if(object.has("xmax")){
							areaItem.setXmax(NumberUtils.toDouble(object.getString("xmax"), 0.0));
						}
						if(object.has("ymax")){
							areaItem.setYmax(NumberUtils.toDouble(object.getString("ymax"), 0.0));
						}
						if(object.has("straightcity")){
							areaItem.setStraightcity(NumberUtils.toInt(object.getString("straightcity"), 0));
						}

						// && binds tighter than ||, so an entry is kept when it has both a code
						// and a name, or when its child region list is non-empty.
						if(!TextUtils.isEmpty(areaItem.getCode())&&!TextUtils.isEmpty(areaItem.getName())
								|| CollectionUtils2.isNotEmpty(areaItem.getRegionEntityList()))
							list.add(areaItem);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Any JSON error empties the list, so callers get either all parsed regions or
				// none.
				list.clear();
			}

			return list;
		}

		/**
		 * 获取offlineWorkArea代码列表
		 * @param spName
		 * @param key
		 * @return
		 */
		public static List<String> getOfflineWorkAreaStrsFromSp(Context context,String spName,String key){

			// Returns the distinct region codes of the cached regions, in stored order.
			List<RegionEntity> dataList = getOfflineWorkAreaFromSp(context,spName,key);
			return getStringListFromRegionList(dataList);
		}

		public static List<String> getStringListFromRegionList(List<RegionEntity> regionList){
			List<String> list = new ArrayList<String>();

			if(CollectionUtils2.isNotEmpty(regionList)){
				// Iterates an array copy of the list; null entries and empty codes are skipped,
				// and a repeated code keeps only its first position, e.g. codes A, B, A give [A,
				// B].
				for(RegionEntity ra : regionList.toArray(new RegionEntity[0])){
					if(ra!= null && !TextUtils.isEmpty(ra.getCode()) && !list.contains(ra.getCode()))
						list.add(ra.getCode());
				}
			}
			return list;
		}

		/**
		 * 获取sp中缓存的拍照功能配置
		 *
		 * @return
		 */
		public static List<PhotoConfig> getPhotoConfigs(Context context){

			List<PhotoConfig> depList = new ArrayList<PhotoConfig>();

			String photoConfigs = (String) PreferenceUtil.get(context, "user", "photoConfigs", "");
			// With nothing stored, three default tiers are used, keyed by the area ranges 0–20,
			// 20–200 and 200–99999, with photo and video maxima rising through 24/3, 36/5 and
			// 48/10.
			if(TextUtils.isEmpty(photoConfigs))
				photoConfigs = "[{\"areamin\":0,\"areamax\":20,\"photomin\":0,\"photomax\":24,\"videomin\":0,\"videomax\":3,\"dronemin\":0,\"dronemax\":999},"+
						"{\"areamin\":20,\"areamax\":200,\"photomin\":0,\"photomax\":36,\"videomin\":0,\"videomax\":5,\"dronemin\":0,\"dronemax\":999},"+
						"{\"areamin\":200,\"areamax\":99999,\"photomin\":0,\"photomax\":48,\"videomin\":0,\"videomax\":10,\"dronemin\":0,\"dronemax\":999}]";

			try {
				JSONArray jsonArr = new JSONArray(photoConfigs);
				if(jsonArr.length()>0) {
					for(int i=0;i<jsonArr.length();i++){
						// Each element is taken back out as JSON text and bound to PhotoConfig by
						// fastjson; null results are skipped.
						String itemStr = jsonArr.getString(i);
						if(!TextUtils.isEmpty(itemStr)){//Json string转对象列表

							PhotoConfig item = JSON.parseObject(itemStr,PhotoConfig.class);
							if(item!=null)
								depList.add(item);
						}
					}
				}

			} catch (Exception e){
				e.printStackTrace();
				// Unlike the other readers, a failure returns the configs parsed before it rather
				// than null.
				return depList;
			}

			return depList;
		}

		/**
		 * 获取隐私声明地址
		 * @return
		 */
		public static String getPrivacyUrl(){
			String url =  "file:///android_asset/html/demo/隐私声明.html";//隐私声明
			return url;
		}

		/**
		 * 从服务地址截取referer
		 */
		public static String getRefererFromServerUrl(String serverUrl){
			String referer = null;
			if(TextUtils.isEmpty(serverUrl))
				return referer;
			// Drops everything from the last "/" onward, e.g. "a/b/c" gives "a/b"; a string with
			// no slash, or with a slash only at index 0, gives null.
			int index = serverUrl.lastIndexOf("/");
			if(index > 0){
				referer = serverUrl.substring(0,index);
			}
			return referer;
		}

		/**
		 * 获取sp中缓存的工作组
		 *
		 * @return
		 */
		public static List<WorkGroup> getWorkGroupListFromSp(Context context) {

			// Same flow as getFriendListFromSp, reading "workgroup_ihave" rows into WorkGroup
			// items; any parse failure yields null.
			List<WorkGroup> depList = new ArrayList<WorkGroup>();
			if (context == null)
				return depList;

			String userId = (String) PreferenceUtil.get(context, "user", "userId", "");

			if (TextUtils.isEmpty(userId)) {
				return depList;
			}

			String jsonStr = (String) PreferenceUtil.get(context, "user_"
					+ userId, "workgroup_ihave", "");

			if (TextUtils.isEmpty(jsonStr))
				return depList;

			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				JsonResponse jsonRet = new JsonResponse(jsonObj);
				JSONArray jsonObjArr = jsonRet.getJSONArray("rows");
				if (jsonObjArr != null) {


					for (int i = 0; i < jsonObjArr.length(); i++) {
						JSONObject object = jsonObjArr.getJSONObject(i);
						JsonResponse response = new JsonResponse(object);

						WorkGroup dep = new WorkGroup();
						dep.setWorkId(response.getString("id"));
						dep.setName(response.getString("name"));
						dep.setAccid(response.getString("accid"));
						dep.setCreateTime(response.getLong("createTime"));
						dep.setMyRole(response.getInt("myRole"));
						dep.setOrgIdOfOwner(response.getString("orgIdOfOwner"));
						dep.setOrgNameOfOwner(response.getString("orgNameOfOwner"));
						dep.setOwner(response.getString("owner"));
						dep.setOwnerName(response.getString("ownerName"));
						dep.setPicNum(response.getInt("picNum"));
						dep.setSomeOfmembers(response.getString("someOfmembers"));
						dep.setState(response.getInt("state"));

						depList.add(dep);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

				return null;
			}

			return depList;

		}
		
		/**
		 * 获取图标
		 * @param flash
		 * @param drage
		 * @return
		 */
		public static int getXSXG(int flash,int drage){
			
			// -1 is returned when either code is outside its handled range.
			int rid = -1;
			// flash 1003, 1002 and 1001 pick the btm, bts and plain icon families, and drage
			// 1001–1005 picks variant 1–5; e.g. flash 1002 with drage 1003 gives
			// all_color_sign_bts_3.
			if(flash == 1003){
				if(drage == 1001)
					rid = R.mipmap.all_color_sign_btm_1;
				else if(drage == 1002)
					rid = R.mipmap.all_color_sign_btm_2;
				else if(drage == 1003)
					rid = R.mipmap.all_color_sign_btm_3;
				else if(drage == 1004)
					rid = R.mipmap.all_color_sign_btm_4;
				else if(drage == 1005)
					rid = R.mipmap.all_color_sign_btm_5;

			}else if(flash == 1002){
				if(drage == 1001)
					rid = R.mipmap.all_color_sign_bts_1;
				else if(drage == 1002)
					rid = R.mipmap.all_color_sign_bts_2;
				else if(drage == 1003)
					rid = R.mipmap.all_color_sign_bts_3;
				else if(drage == 1004)
					rid = R.mipmap.all_color_sign_bts_4;
				else if(drage == 1005)
					rid = R.mipmap.all_color_sign_bts_5;
			}else if(flash == 1001){
				if(drage == 1001)
					rid = R.mipmap.all_color_sign_1;
				else if(drage == 1002)
					rid = R.mipmap.all_color_sign_2;
				else if(drage == 1003)
					rid = R.mipmap.all_color_sign_3;
				else if(drage == 1004)
					rid = R.mipmap.all_color_sign_4;
				else if(drage == 1005)
					rid = R.mipmap.all_color_sign_5;
			}

			return rid;
		}

	public static int getNormalDrawFromDrawIndex(int drawIndex) {
		// Mirrors getDrawSelectorFromDrawIndex with the normal star drawables; unknown indexes
		// give yellow.
		int drawSelector = R.drawable.star_yellow_normal;

		switch (drawIndex) {
			case DrawInex_21:
				drawSelector = R.drawable.star_yellow_normal;
				break;
			case DrawInex_22:
				drawSelector = R.drawable.star_red_normal;
				break;
			case DrawInex_23:
				drawSelector = R.drawable.star_blue_normal;
				break;
			case DrawInex_24:
				drawSelector = R.drawable.star_green_normal;
				break;

			default:
				break;
		}

		return drawSelector;
	}

	/**
	 * True when the stored role list holds exactly the token "101".
	 */
	public static boolean hasMediaCheckFun(Context context){
		return isContainRoleId(context, "101");
	}

	/**
	 * True when the stored role list holds exactly the token "112".
	 */
	public static boolean hasCloudLargeModelFun(Context context){
		return isContainRoleId(context, "112");
	}

	public static boolean isContainRoleId(Context context,String roleid){

		// Roles are stored as one '#'-separated string under "roleids" and matched as whole
		// tokens, so "101#112" contains "112" but not "11".
		String roleids = (String) PreferenceUtil.get(context, "user", "roleids", "");
		if(TextUtils.isEmpty(roleids) || TextUtils.isEmpty(roleid))
			return false;

		String[] strArr = roleids.split("#");
		// String.split drops trailing empty strings, so a stored value made only of separators,
		// such as "#", yields zero tokens and ends here.
		if(strArr.length == 0)
			return false;

		for (int i = 0; i<strArr.length;i++){
			if(roleid.equals(strArr[i]))
				return true;
		}

		return false;
	}


	/**
	 * Public mutable area code shared across the app, starting at "000001".
	 */
	public static String AREACODE = "000001";

	/**
	 * 是否需要检查开发者模式，测试包不检查
	 * @param context
	 * @return
	 */
	public static boolean needCheckDevMode(@NotNull Context context) {
		// True for every package except this test package id, so only the test build skips the
		// developer-mode check.
		String name = "com.garralin.cloudquery_leader_test" ;
		return !name.equals(context.getPackageName());
	}
}
