/*
 * Fetches region lists from the server and fills caller-supplied lists with RegionInfo or
 * RegionBean objects. Each method clears its error buffer and list and sends a GET through the
 * inherited SurveyLogic helper. The "data" array is parsed only when that helper returns true. The
 * class is a lazily created singleton bound to the application context.
 */
package com.garralin.cloudquery_leader.app.net.interf;

import android.content.Context;

import handler.JsonResponse;

import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionInfo;
import com.garralin.cloudquery_leader.regist.RegionBean;
import com.garralin.cloudquery_leader.util.NetworkUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 区域接口
 */
public class RegionInterface extends SurveyLogic {
    private static volatile RegionInterface instance = null;

    /**
     * Uses double-checked locking on the volatile field. The first caller's context fixes the
     * instance, and only its application context is kept.
     */
    public static RegionInterface getInstance(Context context) {
        if (null == instance) {
            synchronized (RegionInterface.class) {
                if (null == instance) {
                    instance = new RegionInterface(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    private RegionInterface(Context context) {
        super(context.getApplicationContext());
    }

    /**
     * A null list is reported in sbError and returns false before any request is made.
     */
    public boolean getMultiRegionInfo(List<RegionInfo> regionInfoList, StringBuffer sbError) {
        sbError.setLength(0);
        if (null != regionInfoList) {
            regionInfoList.clear();
        } else {
            sbError.append("regionInfoList不为空");
            return false;
        }

        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/apk/findRegionByUserId.action";
        JsonResponse req = new JsonResponse();
        if (SendToServer_Get_Thread(config, req, sbError)) {
            try {
                JSONArray jsonArray = req.getJsonArray("data");
                if (null != jsonArray && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        if (null != jsonObj) {
                            RegionInfo regionInfo = new RegionInfo();
                            // Fields are read with strict JSONObject getters, so an element
                            // missing id, version, dburl, iteration or isdefault throws. The
                            // method then returns false, and the elements parsed before it stay in
                            // the list.
                            regionInfo.setId(jsonObj.getString("id"));
                            regionInfo.setVersion(jsonObj.getString("version"));
                            regionInfo.setDburl(jsonObj.getString("dburl"));
                            regionInfo.setIteration(jsonObj.getString("iteration"));
                            regionInfo.setIsdefault(jsonObj.getInt("isdefault"));
                            regionInfoList.add(regionInfo);
                        }
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                sbError.append("getMultiRegionInfo error: ");
                sbError.append(e.getMessage());
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Lists the child regions of pCode within one business. pCode and bizId are joined into the
     * query unchanged, and a region's level falls back to the 3 passed to getIntOr.
     */
    public boolean getRegionByPid(String pCode, String bizId, List<RegionBean> regionList, StringBuffer sbErrMsg) {
        sbErrMsg.setLength(0);
        regionList.clear();


        JsonResponse req = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/region/queryByPcodeByBizId.json?pCode=" + pCode+"&bizId="+bizId;
        if (SendToServer_Get_Thread(config, req, sbErrMsg)) {
            try {
                JSONArray jsonArray = req.getJsonArray("data");
                if (null != jsonArray && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JsonResponse obj = new JsonResponse(jsonArray.getJSONObject(i));
                        if (null != obj.getJsonObject()) {
                            RegionBean data = new RegionBean();
                            data.setName(obj.getStringOr("name","null",""));
                            data.setId(obj.getStringOr("code","null",""));
                            data.setP_id(obj.getStringOr("pcode","null",""));
                            data.setLevel(obj.getIntOr("level",3));
                            regionList.add(data);
                        }
                    }
                }
            } catch (Exception e) {
                // Only the exception message goes into sbErrMsg, with no prefix and no stack
                // trace. Partial results remain in regionList.
                sbErrMsg.append(e.getMessage());
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Works like the business-scoped overload but calls queryByPcode with no bizId.
     */
    public boolean getRegionByPid(String pCode, List<RegionBean> regionList, StringBuffer sbErrMsg) {
        sbErrMsg.setLength(0);
        regionList.clear();
        JsonResponse req = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/region/queryByPcode.json?pCode=" + pCode;
        if (SendToServer_Get_Thread(config, req, sbErrMsg)) {
            try {
                JSONArray jsonArray = req.getJsonArray("data");
                if (null != jsonArray && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JsonResponse obj = new JsonResponse(jsonArray.getJSONObject(i));
                        if (null != obj.getJsonObject()) {
                            RegionBean data = new RegionBean();
                            data.setName(obj.getStringOr("name","null",""));
                            data.setId(obj.getStringOr("code","null",""));
                            data.setP_id(obj.getStringOr("pcode","null",""));
                            data.setLevel(obj.getIntOr("level",3));
                            regionList.add(data);
                        }
                    }
                }
            } catch (Exception e) {
                sbErrMsg.append(e.getMessage());
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

}
