/*
 * Wraps the land service's isearch and task endpoints for patrol records in one shared instance
 * built on SurveyLogic. Each request method first clears the caller's StringBuffer message and
 * builds a NetworkUtil.HttpConfig with packageName land and a relative URL or a JSON body. It
 * sends the request through the inherited SendToServer_Get_Thread or SendToServer_Post_Thread and,
 * where a result is wanted, parses the JsonResponse into holders the caller passes in. Each method
 * returns false when the send fails or parsing throws, leaving the reason in the message buffer.
 * Query filters are semicolon-joined clauses, with OR alternatives grouped in parentheses.
 */
package com.garralin.cloudquery_leader.app.net.interf;

import android.content.Context;
import android.text.TextUtils;

import constant.BusinessConstants;
import handler.JsonResponse;

import com.alibaba.fastjson.JSON;
import com.garralin.base.bean.GwMessage;
import com.garralin.base.bean.MessageAction;
import com.garralin.base.bean.SortType;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.DateUtils2;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.enumconstant.TaskMode;
import com.garralin.cloudquery_leader.iquery.bean.BhdlAndMjBean;
import com.garralin.cloudquery_leader.iquery.bean.IQueryBean;
import com.garralin.cloudquery_leader.util.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 巡查系统 业务接口
 */

public class XcInterface extends SurveyLogic {


    /**
     * The single shared instance. It is volatile so that a thread reading it outside the lock in
     * getInstance sees a fully constructed object.
     */
    private static volatile XcInterface instance = null;

    /**
     * 获取单例
     *
     * @return
     */
    public static XcInterface getInstance(Context context) {
        // The unlocked first check lets every call after the first return without synchronizing.
        // The second check inside the lock stops two racing threads from each building an
        // instance. Only the Context from the first call is used, and only its application context
        // is kept, so an Activity passed in is not held by the singleton.
        if (instance == null) {
            synchronized (XcInterface.class) {
                if (instance == null) {
                    instance = new XcInterface(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private XcInterface(Context context) {
        // The parent receives the application context, and the mContext that every request method
        // passes to HttpConfig comes from it.
        super(context.getApplicationContext());
    }

    /**
     * @param dutylogs
     * @param sMsg
     * @return
     * @brief 根据巡查ids 删除巡查流程
     */
    public boolean delIQuerys(List<String> dutylogs, StringBuffer sMsg) {
        // The caller's buffer is cleared first so that any text in it afterwards comes from this
        // call only. This holds even for the early return on an empty list.
        sMsg.setLength(0);
        // A null or empty id list succeeds at once, and no request is sent.
        if (CollectionUtils2.isEmpty(dutylogs)) {
            return true;
        }

        // The ids are joined with commas in list order. For example, ["a","b"] gives the URL
        // /isearch/deletePatrolTb?xcids=a,b. The ids are appended as they are, with no encoding.
        StringBuilder xcids = new StringBuilder();
        for (String dutyLog : dutylogs) {
            if (xcids.length() > 0) {
                xcids.append(",");
            }
            xcids.append(dutyLog);
        }
        JsonResponse jResp = new JsonResponse();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);
        httpConfig.packageName = "land";
        httpConfig.strUrl = "/isearch/deletePatrolTb?xcids=" + xcids;
        // The response body is not inspected. The result is just whether the GET succeeded
        // according to SendToServer_Get_Thread.
        return SendToServer_Get_Thread(httpConfig, jResp, sMsg);
    }

    /**
     * @param isVersionOne
     * @param list
     * @param mediaList
     * @param tbbh
     * @param upload
     * @param timeRange
     * @param pushMenus
     * @param sortType
     * @param sMsg
     * @return
     * @brief 获取气泡数据
     */
    public boolean getIQuerys(boolean isVersionOne,
                              List<IQueryBean> list,
                              List<Media> mediaList,
                              String tbbh,
                              int upload,
                              String timeRange,
                              List<LownerConfigInfo> pushMenus,
                              SortType sortType,
                              int page,
                              int pageSize,
                              StringBuffer sMsg) {

        // Both debug logs below measure from this point, so the second figure covers request and
        // parsing together, not parsing alone.
        long start = System.currentTimeMillis();
        sMsg.setLength(0);
        // The output lists are cleared even if the request later fails, so a false result leaves
        // them empty or partly filled, never holding stale data from an earlier page.
        if (list != null) {
            list.clear();
        }
        if (mediaList != null) {
            mediaList.clear();
        }

        StringBuilder sortParam = new StringBuilder();
        // The sort is always on createtime, ascending only for SortType.Asc, so any other value,
        // including null, sorts descending.
        sortParam.append((sortType == SortType.Asc) ? "SORT_createtime_ASC" : "SORT_createtime_DESC");

        StringBuilder filterParam = new StringBuilder();

        // One of these two clauses is always written first, so the filter is never empty. Every
        // later clause is therefore preceded by a semicolon.
        if (isVersionOne) {
            filterParam.append("Q_version_N_EQ=1;Q_sdqk_N_NE=2");
        } else {
            filterParam.append("Q_cloudqueryid_S_NE=null");
        }

        if (!TextUtils.isEmpty(tbbh)) {
            if (filterParam.length() > 0) {
                filterParam.append(";");
            }
            filterParam.append("Q_tbbh_S_LK=");
            filterParam.append(tbbh);
        }

        // upload -1 means no upload filter. 0 adds Q_bizids_S_EQ=NULL, and any other value adds
        // Q_bizids_S_NE=NULL.
        if (upload != -1) {
            if (filterParam.length() > 0) {
                filterParam.append(";");
            }
            if (upload == 0) {
                filterParam.append("Q_bizids_S_EQ=");
            } else {
                filterParam.append("Q_bizids_S_NE=");
            }
            //不上传
            filterParam.append("NULL");
        }
        // Only the three literal labels set a start time. Any other non-empty text leaves
        // beginTime at 0 and still adds Q_createtime_LD_GE=0.
        if (!TextUtils.isEmpty(timeRange)) {
            if (filterParam.length() > 0) {
                filterParam.append(";");
            }
            Date date;
            long beginTime = 0;
            if ("当天".equals(timeRange)) {
                date = DateUtils2.getTodayStartDate();
                beginTime = date.getTime();
            } else if ("本周".equals(timeRange)) {
                date = DateUtils2.getWeekStartDate();
                beginTime = date.getTime();
            } else if ("本月".equals(timeRange)) {
                date = DateUtils2.getMonthStartDate();
                beginTime = date.getTime();
            }
            // The start time is written as epoch milliseconds from Date.getTime().
            filterParam.append("Q_createtime_LD_GE=");
            filterParam.append(beginTime);
        }
        // Despite its name, isSelectAll becomes true only when some but not all menus are
        // selected. With no selection, or with every menu selected, no bizids group is added. For
        // example, 2 of 3 selected adds the group, while 3 of 3 does not.
        boolean isSelectAll = false;
        if (CollectionUtils2.isNotEmpty(pushMenus)) {
            int selCnt = 0;
            for (LownerConfigInfo menu : pushMenus) {
                if (menu.isSelected) {
                    selCnt++;
                }
            }
            if (selCnt > 0 && selCnt < pushMenus.size()) {
                isSelectAll = true;
            }
        }

        if (isSelectAll) {
            if (filterParam.length() > 0) {
                filterParam.append(";");
            }
            // The selected lowerIds form one parenthesised group. The first clause starts Q_ and
            // each later one QOR_. Selected ids x and y give (Q_bizids_S_LK=x;QOR_bizids_S_LK=y).
            filterParam.append("(");
            int selCnt = 0;
            for (LownerConfigInfo menu : pushMenus) {
                if (menu.isSelected) {
                    if (selCnt > 0) {
                        filterParam.append(";QOR_bizids_S_LK=");
                    } else {
                        filterParam.append("Q_bizids_S_LK=");
                    }
                    filterParam.append(menu.lowerId);
                    selCnt++;
                }
            }
            filterParam.append(")");
        }
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);
        httpConfig.packageName = "land";
        // Example: page 1, pageSize 20, isVersionOne false, tbbh A1, upload 0 and no other filters
        // give
        // /isearch/getPageList?page=1&pageSize=20&sortParam=SORT_createtime_DESC&filterParam=Q_cloudqueryid_S_NE=null;Q_tbbh_S_LK=A1;Q_bizids_S_EQ=NULL.
        httpConfig.strUrl = "/isearch/getPageList?page=" + page + "&pageSize=" + pageSize;
        if (sortParam.length() > 0) {
            httpConfig.strUrl = httpConfig.strUrl + "&sortParam=" + sortParam;
        }
        if (filterParam.length() > 0) {
            httpConfig.strUrl = httpConfig.strUrl + "&filterParam=" + filterParam;
        }

        JsonResponse jResp = new JsonResponse();
        if (!SendToServer_Get_Thread(httpConfig, jResp, sMsg)) {
            return false;
        }
        long end = System.currentTimeMillis();
        LogUtil2.d("iquery", "getIQuerys 接口耗时: " + (end - start));
        try {
            // The records are expected under data.content. A null or empty content array yields
            // true with both lists empty.
            JSONObject data = jResp.getJSONObject("data");
            JSONArray content = data.getJSONArray("content");
            if (content != null && content.length() > 0) {
                for (int i = 0; i < content.length(); i++) {
                    JSONObject item = content.getJSONObject(i);
                    JsonResponse resp = new JsonResponse(item);

                    IQueryBean queryBean = new IQueryBean();
                    // Most fields accept either the plain key or an f_-prefixed variant. The plain
                    // key is checked first with has(), and the prefixed one is read otherwise.
                    // Because org.json getString throws when a key is absent, a record missing
                    // both names ends parsing with false.
                    queryBean.xcId = item.has("xcid") ? item.getString("xcid") : item.getString("f_xcid");
                    queryBean.queryLon = item.has("lon") ? resp.getDouble("lon") : resp.getDouble("f_lon");
                    queryBean.queryLat = item.has("lat") ? resp.getDouble("lat") : resp.getDouble("f_lat");
                    queryBean.cloudqueryId = item.has("cloudqueryid") ? item.getString("cloudqueryid") : item.getString("f_cloudqueryid");
                    // tbbh, wkt, createtime, sdqk, dataid and theone are read only under their
                    // plain names.
                    queryBean.tbbh = item.getString("tbbh");
                    queryBean.tbdl = item.has("tbdln1") ? item.getString("tbdln1") : item.getString("f_tbdl_n1");
                    queryBean.zlwz = item.has("location") ? item.getString("location") : item.getString("f_location");
                    queryBean.tbmj = item.has("tbmj") ? resp.getDouble("tbmj") : resp.getDouble("f_tbmj");
                    queryBean.bizids = item.has("bizids") ? item.getString("bizids") : item.getString("f_bizids");
                    queryBean.imageUrl = item.has("ixcjgtpd") ? item.getString("ixcjgtpd") : item.getString("f_ixcjgtpd");
                    queryBean.location = item.has("ixcjgn1") ? item.getString("ixcjgn1") : item.getString("f_ixcjg_n1");
                    queryBean.shape = item.getString("wkt");
                    // bhdl and zxsjkdl are optional. If neither name is present, the bean keeps
                    // its default value instead of failing.
                    if(item.has("bhdl")) {
                        queryBean.bhdl = item.getString("bhdl");
                    }else if(item.has("f_bhdl")) {
                        queryBean.bhdl = item.getString("f_bhdl");
                    }
                    if(item.has("zxsjkdl")) {
                        queryBean.zxsjkdl = item.getString("zxsjkdl");
                    }else if(item.has("f_zxsjkdl")) {
                        queryBean.zxsjkdl = item.getString("f_zxsjkdl");
                    }
                    queryBean.mssm = item.has("mssm") ? item.getString("mssm") : item.getString("f_mssm");
                    String createTime = item.getString("createtime");
                    if (!TextUtils.isEmpty(createTime)) {
                        // A new SimpleDateFormat is made for each record, and createtime must
                        // match yyyy-MM-dd HH:mm:ss.
                        queryBean.createTime = DateUtils2.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), createTime);
                    }
                    queryBean.sdqk = item.getString("sdqk");
                    queryBean.dataid = item.getString("dataid");
                    queryBean.theone = item.getString("theone");
                    // Every record fetched from the server is marked as an upload success, since
                    // it already exists remotely.
                    queryBean.state = BusinessConstants.IQUERY_UPLOAD_RESULT_SUCCESS;
                    list.add(queryBean);

                    // org.json getJSONArray throws when the key is missing, so each record must
                    // carry appMediaList, even an empty one.
                    JSONArray appMediaList = item.getJSONArray("appMediaList");
                    if (appMediaList != null && appMediaList.length() > 0) {
                        for (int j = 0; j < appMediaList.length(); j++) {
                            JSONObject mediaItem = appMediaList.getJSONObject(j);
                            JsonResponse mediaResp = new JsonResponse(mediaItem);
                            Media media = new Media();
                            media.setId(mediaItem.getString("id"));
                            // The media go into one flat mediaList shared by all records. Each
                            // Media links back to its record only through galleryOrDailyTaskId,
                            // set to the record's xcId.
                            media.setGalleryOrDailyTaskId(queryBean.xcId);
                            media.setType(mediaResp.getInt("type"));
                            media.setTypeType(mediaResp.getInt("typetype"));
                            media.setTime(mediaItem.getString("time"));
                            media.setLon(mediaResp.getDouble("lon"));
                            media.setLat(mediaResp.getDouble("lat"));
                            media.setAzimuth(mediaItem.getString("azimuth"));
                            media.setVideorecord(mediaItem.getString("videorecord"));
                            media.setTimeLength(mediaResp.getInt("mediatimelength"));
                            // mark is stored as a boolean that is true only when the server value
                            // is exactly 1.
                            media.setMark(mediaResp.getInt("mark") == 1);
                            media.setMediaSize(mediaResp.getDouble("mediasize"));
                            media.setFullServerPath(mediaItem.getString("serverpath"));
                            mediaList.add(media);
                        }
                    }
                }
            }
            end = System.currentTimeMillis();
            LogUtil2.d("iquery", "getIQuerys 解析接口耗时: " + (end - start));
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            sMsg.append(ex.getMessage());
            return false;
        }
    }


    /**
     * @param tbbh
     * @param bizId
     * @param historyOutComes
     * @param sMsg
     * @return
     * @brief 按图斑编号获取最后一次处理结果
     */
    public boolean getLastBhdlByTbbh(String tbbh, String bizId, List<BhdlAndMjBean> historyOutComes, StringBuffer sMsg) {
        sMsg.setLength(0);
        // The list is cleared before the request, so a failed call leaves it empty.
        historyOutComes.clear();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);
        httpConfig.packageName = "land";
        // tbbh and bizId are concatenated into the query string as they are, so a null argument
        // becomes the text null.
        String param = "tbbh=" + tbbh + "&bizid=" + bizId;
        httpConfig.strUrl = "/isearch/getLastBhdlByTbbh?" + param;
        JsonResponse jResp = new JsonResponse();
        if (!SendToServer_Get_Thread(httpConfig, jResp, sMsg)) {
            return false;
        }

        try {
            JSONObject data = jResp.getJSONObject("data");
            if (data != null) {
                // The history lives in data.f_bhdl.value as a JSON array encoded in a string.
                // fastjson parses it into BhdlAndMjBean objects.
                JSONObject fbhdl = data.getJSONObject("f_bhdl");
                if (fbhdl != null) {
                    String value = fbhdl.getString("value");
                    // An empty value string, or an array that parses to nothing, still returns
                    // true with historyOutComes empty.
                    if (!TextUtils.isEmpty(value)) {
                        List<BhdlAndMjBean> temp = JSON.parseArray(value, BhdlAndMjBean.class);
                        if (CollectionUtils2.isNotEmpty(temp)) {
                            historyOutComes.addAll(temp);
                        }
                    }
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            sMsg.append(ex.getMessage());
        }
        return false;
    }

    /**
     * Fetches the last outcome for a record, identified by bsm and bizId, and appends the data
     * field to outCome unchanged. Both buffers are cleared first. An empty data value gives true
     * with outCome empty.
     */
    public boolean getLastOutComeByTbbh(String bizId, String bsm, StringBuilder outCome, StringBuffer sMsg) {
        sMsg.setLength(0);
        outCome.setLength(0);
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);
        httpConfig.packageName = "land";
        httpConfig.strUrl = "/isearch/getLastOutCome?bsm=" + bsm + "&bizid=" + bizId;
        JsonResponse jResp = new JsonResponse();
        if (!SendToServer_Get_Thread(httpConfig, jResp, sMsg)) {
            return false;
        }
        try {
            String data = jResp.getString("data");
            if (!TextUtils.isEmpty(data)) {
                outCome.append(data);
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            sMsg.append(ex.getMessage());
        }
        return false;
    }


    /**
     * @param xcid
     * @param bizId
     * @param strDescription
     * @param sMsg
     * @return
     * @brief 按巡查id获取流程处理转入转出信息
     */
    public boolean getTaskDataByXcid(String xcid, String bizId, StringBuilder strDescription, StringBuffer sMsg) {
        sMsg.setLength(0);
        strDescription.setLength(0);
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);
        httpConfig.packageName = "land";
        // String.format writes a null xcid or bizId as the text null.
        httpConfig.strUrl = "/isearch/getTaskDataByXcid?" + String.format("xcid=%s&bizid=%s", xcid, bizId);
        JsonResponse jResp = new JsonResponse();
        if (!SendToServer_Get_Thread(httpConfig, jResp, sMsg)) {
            return false;
        }
        try {
            // When data is null the call still succeeds, leaving strDescription empty.
            if (!jResp.isNull("data")) {
                //获取转入转出信息描述
                strDescription.append(jResp.getString("data"));
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            sMsg.append(ex.getMessage());
        }
        return false;
    }

    /**
     * @param xcid
     * @param shape
     * @param sMsg
     * @return
     * @brief 根据巡查ID获取空间信息 几何范围 或 图片位置
     */
    public boolean getWktByXcid(String xcid, StringBuffer shape, StringBuffer sMsg) {
        sMsg.setLength(0);
        shape.setLength(0);
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);
        httpConfig.packageName = "land";
        // The xcid is a path segment here, not a query parameter.
        httpConfig.strUrl = "/isearch/getWktByXcid/" + xcid;
        JsonResponse jResp = new JsonResponse();
        if (!SendToServer_Get_Thread(httpConfig, jResp, sMsg)) {
            return false;
        }
        try {
            // A data value that comes back empty through getStringReplacing counts as success with
            // shape left empty. The object is then parsed only when something is there.
            String strData = jResp.getStringReplacing("data", "null", "");
            if (TextUtils.isEmpty(strData)) {
                return true;
            }

            JSONObject dataObj = jResp.getJSONObject("data");
            String wkt = dataObj.getString("wkt");
            // The record's own wkt geometry wins. Only when it is empty is the image location
            // field ixcjgn1 turned into WKT by IQueryBean.getImgLocWkt.
            if (!TextUtils.isEmpty(wkt)) {
                shape.append(wkt);
            } else {
                String isscrs4490 = dataObj.getString("ixcjgn1");
                if (!TextUtils.isEmpty(isscrs4490)) {
                    wkt = IQueryBean.getImgLocWkt(isscrs4490);
                    // If neither source yields text, shape stays empty and the call still returns
                    // true.
                    if (!TextUtils.isEmpty(wkt)) {
                        shape.append(wkt);
                    }
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            sMsg.append(ex.getMessage());
        }
        return false;
    }

    /**
     * @param tbbh
     * @param bizIds
     * @param list
     * @param sMsg
     * @return
     * @brief 按图斑编号、业务拼音 获取图斑历史记录
     */
    public boolean getXcHistory(String tbbh, String bizIds, List<IQueryBean> list, StringBuffer sMsg) {
        sMsg.setLength(0);
        list.clear();
        JsonResponse jResp = new JsonResponse();
        NetworkUtil.HttpConfig conf = new NetworkUtil.HttpConfig(true, mContext);
        conf.packageName = "land";
        // The filter is limited to the logged-in user, whose id is read from the user preferences
        // store. A missing id defaults to an empty string, which produces Q_userid_N_EQ= with no
        // value.
        String userId = (String) PreferenceUtil.get(mContext,
                    "user",
                    "userId",
                    "");
        StringBuilder sb = new StringBuilder();
        sb.append("Q_userid_N_EQ=");
        sb.append(userId);
        sb.append(";");
        sb.append("Q_tbbh_S_EQ=");
        sb.append(tbbh);
        // bizIds is a comma-separated list. An empty value or the literal text null adds no
        // business clause.
        if (!TextUtils.isEmpty(bizIds) && !"null".equals(bizIds)) {
            StringBuilder bizParam = new StringBuilder();
            // Each piece is trimmed, and blank pieces are skipped. For example, "a, b,,c" becomes
            // (Q_bizids_S_LK=a;QOR_bizids_S_LK=b;QOR_bizids_S_LK=c) appended after the tbbh
            // clause.
            String[] bizIdArray = bizIds.split(",");
            if (bizIdArray != null && bizIdArray.length > 0) {
                for (int i = 0; i < bizIdArray.length; i++) {
                    String strId = bizIdArray[i].trim();
                    if (!TextUtils.isEmpty(strId)) {
                        if (bizParam.length() == 0) {
                            bizParam.append("Q_bizids_S_LK=");
                            bizParam.append(strId);
                        } else {
                            bizParam.append(";");
                            bizParam.append("QOR_bizids_S_LK=");
                            bizParam.append(strId);
                        }
                    }
                }
            }

            if (bizParam.length() > 0) {
                sb.append(";");
                sb.append("(");
                sb.append(bizParam);
                sb.append(")");
            }
        }

        // Unlike getIQuerys, this sends a JSON POST body. The body holds the filter string under
        // filterParam and a rests object whose x-image-process entry is passed through unchanged.
        JSONObject param = new JSONObject();
        try {
            param.put("filterParam", sb.toString());
            JSONObject rest = new JSONObject();
            String x_image_process = "image/resize,m_fixed,h_100,w_100";
            rest.put("x-image-process", x_image_process);
            param.put("rests", rest);
            conf.strUrl = "/isearch/getHistoryTbList";
            conf.contentType = "json";
            if (!SendToServer_Post_Thread(conf, param.toString(), jResp, sMsg)) {
                return false;
            }
        } catch (JSONException e) {
            sMsg.append(e);
            return false;
        }

        try {
            JSONObject data = jResp.getJSONObject("data");
            JSONArray content = data.getJSONArray("content");
            if (content != null && content.length() > 0) {
                for (int i = 0; i < content.length(); i++) {
                    JSONObject item = content.getJSONObject(i);
                    JsonResponse resp = new JsonResponse(item);
                    IQueryBean queryBean = new IQueryBean();
                    queryBean.xcId = item.has("xcid") ? item.getString("xcid") : item.getString("f_xcid");
                    queryBean.queryLon = item.has("lon") ? resp.getDouble("lon") : resp.getDouble("f_lon");
                    queryBean.queryLat = item.has("lat") ? resp.getDouble("lat") : resp.getDouble("f_lat");
                    queryBean.cloudqueryId = item.has("cloudqueryid") ? item.getString("cloudqueryid") : item.getString("f_cloudqueryid");
                    queryBean.tbbh = item.getString("tbbh");
                    queryBean.tbdl = item.has("tbdln1") ? item.getString("tbdln1") : item.getString("f_tbdl_n1");
                    queryBean.zlwz = item.has("location") ? item.getString("location") : item.getString("f_location");
                    queryBean.tbmj = item.has("tbmj") ? resp.getDouble("tbmj") : resp.getDouble("f_tbmj");
                    queryBean.bizids = item.has("bizids") ? item.getString("bizids") : item.getString("f_bizids");
                    queryBean.imageUrl = item.has("ixcjgtpd") ? item.getString("ixcjgtpd") : item.getString("f_ixcjgtpd");
                    queryBean.location = item.has("ixcjgn1") ? item.getString("ixcjgn1") : item.getString("f_ixcjg_n1");
                    queryBean.shape = item.getString("wkt");
                    queryBean.mssm = item.has("mssm") ? item.getString("mssm") : item.getString("f_mssm");
                    if(item.has("bhdl")) {
                        queryBean.bhdl = item.getString("bhdl");
                    }else if(item.has("f_bhdl")) {
                        queryBean.bhdl = item.getString("f_bhdl");
                    }
                    String createTime = item.getString("createtime");
                    if (!TextUtils.isEmpty(createTime)) {
                        queryBean.createTime = DateUtils2.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), createTime);
                    }
                    queryBean.sdqk = item.getString("sdqk");
                    queryBean.state = BusinessConstants.IQUERY_UPLOAD_RESULT_SUCCESS;
                    // The media are attached to each bean's own mediaList instead of a shared
                    // list. They are flagged cloud and applied because they come from the server.
                    JSONArray appMediaList = item.getJSONArray("appMediaList");
                    if (appMediaList != null && appMediaList.length() > 0) {
                        for (int j = 0; j < appMediaList.length(); j++) {
                            JSONObject mediaItem = appMediaList.getJSONObject(j);
                            JsonResponse mediaResp = new JsonResponse(mediaItem);
                            Media media = new Media();
                            media.setCloud(true);
                            media.setApplied(true);
                            media.setId(mediaItem.getString("id"));
                            media.setGalleryOrDailyTaskId(queryBean.xcId);
                            media.setType(mediaResp.getInt("type"));
                            media.setTypeType(mediaResp.getInt("typetype"));
                            // These media fields are read through JsonResponse, not straight from
                            // the org.json object as in getIQuerys.
                            media.setTime(mediaResp.getString("time"));
                            media.setLon(mediaResp.getDouble("lon"));
                            media.setLat(mediaResp.getDouble("lat"));
                            media.setAzimuth(mediaResp.getString("azimuth"));
                            media.setVideorecord(mediaResp.getString("videorecord"));
                            media.setTimeLength(mediaResp.getInt("mediatimelength"));
                            media.setMark(mediaResp.getInt("mark") == 1);
                            media.setMediaSize(mediaResp.getDouble("mediasize"));
                            media.setFullServerPath(mediaResp.getString("serverpath"));
                            queryBean.mediaList.add(media);
                        }
                    }
                    // A bean is added only after all its media parse. If a record throws, neither
                    // that record nor any later one reaches the list.
                    list.add(queryBean);
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            sMsg.append(ex.getMessage());
        }
        return false;
    }


    /**
     * @param configTasks
     * @param sMsg
     * @return
     * @brief 获取巡查任务
     */
    public boolean getXcTasks(List<LownerConfigInfo> configTasks, StringBuffer sMsg) {
        // configTasks is not cleared, so the parsed tasks are appended after whatever the caller
        // already holds.
        sMsg.setLength(0);
        JsonResponse jResp = new JsonResponse();
        NetworkUtil.HttpConfig conf = new NetworkUtil.HttpConfig(true, mContext);
        conf.packageName = "land";
        conf.contentType = "json";
        // The filter value is fixed in the URL, so every call asks for the same task list, with no
        // paging parameters.
        conf.strUrl = "/task/getPageList?filterParam=Q_type_N_EQ=11";
        if (!SendToServer_Get_Thread(conf, jResp, sMsg)) {
            return false;
        }
        String originId;
        try {
            JSONObject data = jResp.getJSONObject("data");
            JSONArray content = data.getJSONArray("content");
            if (content != null && content.length() > 0) {
                for (int i = 0; i < content.length(); i++) {
                    JSONObject obj = content.getJSONObject(i);
                    JsonResponse resp = new JsonResponse(obj);
                    originId = resp.getString("originId");
                    // Tasks with an empty originId are skipped entirely, because originId becomes
                    // the lowerId that getIQuerys later uses for its bizids clauses.
                    if (TextUtils.isEmpty(originId)) {
                        continue;
                    }
                    LownerConfigInfo configTask = new LownerConfigInfo();
                    configTask.lowerId = originId;
                    // A literal null text in id or taskname is turned into an empty string.
                    configTask.id = NumberUtils.replaceIfEquals(resp.getString("id"), "null", "");
                    configTask.configTaskName = NumberUtils.replaceIfEquals(resp.getString("taskname"), "null", "");
                    configTask.setState(resp.getInt("state"));
                    configTask.setMgcd(resp.getInt("mgcd"));
                    configTask.classId = resp.getString("ywly");
                    configTask.remark = resp.getString("remark");
                    // A level that cannot be parsed as an integer becomes -1.
                    configTask.level = NumberUtils.parseInt(resp.getString("level"), -1);
                    configTasks.add(configTask);
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            sMsg.append("getTaskInfos error: ");
            sMsg.append(ex.getMessage());
        }
        return false;
    }

    /**
     * @param tbbh
     * @param bizIds
     * @param list
     * @param sMsg
     * @return
     * @brief 图斑历史数据列表
     */
    public boolean getXcTbHistory(String tbbh, String bizIds, List<IQueryBean> list, StringBuffer sMsg) {
        sMsg.setLength(0);
        list.clear();
        NetworkUtil.HttpConfig conf = new NetworkUtil.HttpConfig(true, mContext);
        conf.packageName = "land";
        JsonResponse jResp = new JsonResponse();
        StringBuilder sb = new StringBuilder();
        // Same filter as getXcHistory but without the user clause, so the history of every user
        // for this tbbh is requested.
        sb.append("Q_tbbh_S_EQ=");
        sb.append(tbbh);
        if (!TextUtils.isEmpty(bizIds) && !"null".equals(bizIds)) {
            StringBuilder bizParam = new StringBuilder();
            String[] bizIdArray = bizIds.split(",");
            if (bizIdArray != null && bizIdArray.length > 0) {
                for (int i = 0; i < bizIdArray.length; i++) {
                    String strId = bizIdArray[i].trim();
                    if (!TextUtils.isEmpty(strId)) {
                        if (bizParam.length() == 0) {
                            bizParam.append("Q_bizids_S_LK=");
                            bizParam.append(strId);
                        } else {
                            bizParam.append(";");
                            bizParam.append("QOR_bizids_S_LK=");
                            bizParam.append(strId);
                        }
                    }
                }
            }

            if (bizParam.length() > 0) {
                sb.append(";");
                sb.append("(");
                sb.append(bizParam);
                sb.append(")");
            }
        }
        JSONObject param = new JSONObject();
        try {
            param.put("filterParam", sb.toString());
            JSONObject rest = new JSONObject();
            String x_image_process = "image/resize,m_fixed,h_100,w_100";
            rest.put("x-image-process", x_image_process);
            param.put("rests", rest);
            conf.strUrl = "/isearch/getHistoryTbList";
            conf.contentType = "json";
            if (!SendToServer_Post_Thread(conf, param.toString(), jResp, sMsg)) {
                return false;
            }
        } catch (JSONException e) {
            sMsg.append(e);
        }
        try {
            String data = jResp.getString("data");
            sb.setLength(0);
            sb.append("getXcTbHistory: ");
            sb.append(data);
            // The result is read from data.content. These beans also carry zghfxx and rname and
            // get no media.
            JSONObject object = jResp.getJSONObject("data");
            JSONArray content = object.getJSONArray("content");
            if (content != null && content.length() > 0) {
                for (int i = 0; i < content.length(); i++) {
                    JSONObject item = content.getJSONObject(i);
                    JsonResponse resp = new JsonResponse(item);
                    IQueryBean queryBean = new IQueryBean();
                    queryBean.xcId = item.has("xcid") ? item.getString("xcid") : item.getString("f_xcid");
                    queryBean.queryLon = item.has("lon") ? resp.getDouble("lon") : resp.getDouble("f_lon");
                    queryBean.queryLat = item.has("lat") ? resp.getDouble("lat") : resp.getDouble("f_lat");
                    queryBean.cloudqueryId = item.has("cloudqueryid") ? item.getString("cloudqueryid") : item.getString("f_cloudqueryid");
                    queryBean.tbbh = item.getString("tbbh");
                    queryBean.tbdl = item.has("tbdln1") ? item.getString("tbdln1") : item.getString("f_tbdl_n1");
                    queryBean.zlwz = item.has("location") ? item.getString("location") : item.getString("f_location");
                    queryBean.tbmj = item.has("tbmj") ? resp.getDouble("tbmj") : resp.getDouble("f_tbmj");
                    queryBean.bizids = item.has("bizids") ? item.getString("bizids") : item.getString("f_bizids");
                    queryBean.imageUrl = item.has("ixcjgtpd") ? item.getString("ixcjgtpd") : item.getString("f_ixcjgtpd");
                    queryBean.location = item.has("ixcjgn1") ? item.getString("ixcjgn1") : item.getString("f_ixcjg_n1");
                    queryBean.shape = item.getString("wkt");
                    queryBean.mssm = item.has("mssm") ? item.getString("mssm") : item.getString("f_mssm");
                    if(item.has("bhdl")) {
                        queryBean.bhdl = item.getString("bhdl");
                    }else if(item.has("f_bhdl")) {
                        queryBean.bhdl = item.getString("f_bhdl");
                    }
                    // zghfxx and rname are read with org.json getString, so a record missing
                    // either key ends parsing with false.
                    queryBean.zghfxx = item.getString("zghfxx");
                    queryBean.rname = item.getString("rname");
                    String createTime = item.getString("createtime");
                    if (!TextUtils.isEmpty(createTime)) {
                        queryBean.createTime = DateUtils2.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), createTime);
                    }
                    queryBean.sdqk = item.getString("sdqk");
                    queryBean.state = BusinessConstants.IQUERY_UPLOAD_RESULT_SUCCESS;
                    list.add(queryBean);
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            sMsg.append(ex.getMessage());
        }
        return false;
    }

    /**
     * @param iQueryBean
     * @param pushKey
     * @param sMsgIn
     * @return
     * @brief 推送巡查数据
     */
    public boolean pushIQueryDetail(IQueryBean iQueryBean, String pushKey, GwMessage outMsg, StringBuffer sMsgIn) {
        // A null bean fails at once with a fixed message, and no request is sent.
        sMsgIn.setLength(0);
        if (iQueryBean == null) {
            sMsgIn.append("pushIQueryDetail iQueryBean is null");
            return false;
        }

        JsonResponse jResp = new JsonResponse();
        NetworkUtil.HttpConfig conf = new NetworkUtil.HttpConfig(true, mContext);
        conf.packageName = "land";
        // Longer connect and read timeouts are set for this push.
        conf.iConnTimeOut = 15000;
        conf.iReadTimeOut = 15000;
        conf.contentType = "json";

        // The body is produced by the bean itself for the given pushKey. The value argument is
        // null here, while the update methods pass a pushVal.
        String param = iQueryBean.getPushJsonString(pushKey, null);
        conf.strUrl = "/isearch/pushOnePatrolTb";
        if (!SendToServer_Post_Thread(conf, param, jResp, sMsgIn)) {
            return false;
        }

        // With no outMsg, a successful POST is enough, and the response is not parsed.
        if (outMsg == null) {
            return true;
        }
        try {
            JSONArray pushMessages = jResp.getJSONArray("data");
            if (pushMessages != null && pushMessages.length() > 0) {
                // Every element of the data array is written into the same outMsg, so when several
                // messages come back, the fields of the last one win.
                for (int i = 0; i < pushMessages.length(); i++) {
                    JSONObject obj = pushMessages.getJSONObject(i);
                    JsonResponse resp = new JsonResponse(obj);
                    outMsg.id = resp.getStringReplacing("id", "null", "");
                    if (resp.has("bizid")) {
                        outMsg.bizId = resp.getStringReplacing("bizid", "null", "");
                    } else if (resp.has("bizId")) {
                        outMsg.bizId = resp.getStringReplacing("bizId", "null", "");
                    }
                    outMsg.title = resp.getStringReplacing("title", "null", "");
                    outMsg.content = resp.getStringReplacing("content", "null", "");
                    outMsg.time = resp.getStringReplacing("senddate", "null", "");
                    // The message type is fixed at 3 for every pushed message, whatever the server
                    // sent.
                    outMsg.type = 3;
                    outMsg.data = resp.getStringReplacing("data", "null", "");
                    outMsg.action = resp.getInt("action");
                    outMsg.count = resp.getInt("count");
                    outMsg.taskMode = resp.getInt("taskmode");
                    // The message is an update when its action is MODIFY or UPDATE, or when it is
                    // RL_UPDATE and the task mode is MODE_RL.
                    outMsg.isUpdate = outMsg.action == MessageAction.MODIFY || outMsg.action == MessageAction.UPDATE;

                    if (outMsg.action == MessageAction.RL_UPDATE && outMsg.taskMode == TaskMode.MODE_RL) {
                        outMsg.isUpdate = true;
                    }

                    outMsg.areaCode = resp.getStringReplacing("xzqdmsys", "null", "");
                    // A count of 0 is raised to 1, so a parsed message always reports at least one
                    // item.
                    if (outMsg.count == 0) {
                        outMsg.count = 1;
                    }
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            sMsgIn.append("pushIQueryDetail error: ");
            sMsgIn.append(ex.getMessage());
        }
        return false;
    }

    /**
     * @param iQueryBean
     * @param pushKey
     * @param outData
     * @param sMsgIn
     * @return
     * @brief 推送巡查数据
     */
    public boolean pushIQueryDetailNew(IQueryBean iQueryBean, String pushKey, StringBuffer outData, StringBuffer sMsgIn) {
        // This variant posts to the same endpoint with the same body as pushIQueryDetail, but
        // hands back the raw data text instead of filling a GwMessage.
        sMsgIn.setLength(0);
        if (iQueryBean == null) {
            sMsgIn.append("pushIQueryDetail iQueryBean is null");
            return false;
        }

        JsonResponse jResp = new JsonResponse();
        NetworkUtil.HttpConfig conf = new NetworkUtil.HttpConfig(true, mContext);
        conf.packageName = "land";
        conf.iConnTimeOut = 15000;
        conf.iReadTimeOut = 15000;
        conf.contentType = "json";

        String param = iQueryBean.getPushJsonString(pushKey, null);
        conf.strUrl = "/isearch/pushOnePatrolTb";
        if (!SendToServer_Post_Thread(conf, param, jResp, sMsgIn)) {
            return false;
        }
        try {
            String data = jResp.getString("data");
            // outData is not cleared first, so the text is appended after whatever the caller's
            // buffer already holds.
            outData.append(data);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            sMsgIn.append("pushIQueryDetailNew error: ");
            sMsgIn.append(ex.getMessage());
        }
        return false;
    }

    /**
     * @param iQueryBean
     * @param pushKey
     * @param pushVal
     * @param sMsgIn
     * @return
     * @brief 按业务更新巡查图斑属性
     */
    public boolean updateIQueryDetailInBiz(IQueryBean iQueryBean, String pushKey, String pushVal, StringBuffer sMsgIn) {
        // Posts the bean's pushKey and pushVal JSON to updateTbProperties. The result is only the
        // send outcome, and the response is not inspected.
        sMsgIn.setLength(0);
        if (iQueryBean == null) {
            sMsgIn.append("updateIQueryDetailInBiz iQueryBean is null");
            return false;
        }
        JsonResponse jResp = new JsonResponse();
        NetworkUtil.HttpConfig conf = new NetworkUtil.HttpConfig(true, mContext);
        conf.packageName = "land";
        conf.contentType = "json";
        String param = iQueryBean.getPushJsonString(pushKey, pushVal);
        conf.strUrl = "/isearch/updateTbProperties";
        return SendToServer_Post_Thread(conf, param, jResp, sMsgIn);
    }

    /**
     * @param iQueryBean
     * @param pushKey
     * @param sMsgIn
     * @return
     * @brief 更新巡查属性
     */
    public boolean updateXcProperties(IQueryBean iQueryBean, String pushKey, String pushVal, StringBuffer sMsgIn) {
        // Sends the same request as updateIQueryDetailInBiz, but without the null check on
        // iQueryBean before getPushJsonString is called.
        sMsgIn.setLength(0);
        JsonResponse jResp = new JsonResponse();
        NetworkUtil.HttpConfig conf = new NetworkUtil.HttpConfig(true, mContext);
        conf.packageName = "land";
        conf.contentType = "json";
        String param = iQueryBean.getPushJsonString(pushKey, pushVal);
        conf.strUrl = "/isearch/updateTbProperties";
        return SendToServer_Post_Thread(conf, param, jResp, sMsgIn);
    }
}
