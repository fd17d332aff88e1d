/*
 * Wraps the app's HTTP calls to the survey server for news, comments, favorites, laws, tasks,
 * media and tuban lists. Each public method clears the caller's error buffer and builds a relative
 * URL, plus a JSON body where one is sent, in a NetworkUtil.HttpConfig. It then hands the config
 * to one of the private SendToServer_* helpers. These helpers stamp protocol, host, port and
 * PACKAGENAME onto the config, send through NetworkUtil with the static MAP_SESSION, and accept a
 * reply only when its JSON "status" reads "true". Results return through output lists or return
 * values, and failures through the StringBuffer. PACKAGENAME and MAP_SESSION are static, so every
 * instance shares the same package path and session entries.
 */
package com.garralin.cloudquery_leader.app;

import com.garralin.base.bean.GwMessage;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.garralin.base.bean.SortType;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskGroup;
import com.garralin.cloudquery_leader.entity.LocationReportBean;
import com.garralin.cloudquery_leader.report.ErrorReporter;
import com.garralin.cloudquery_leader.law.bean.LawBean;
import com.garralin.cloudquery_leader.news.bean.NewsBean;
import com.garralin.cloudquery_leader.news.bean.NewsComment;
import com.garralin.cloudquery_leader.news.bean.NewsMediaBean;
import com.garralin.cloudquery_leader.news.bean.NewsTubanBean;
import com.garralin.cloudquery_leader.news.bean.UserBean;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.LogUtils;
import com.garralin.cloudquery_leader.util.NetworkUtil;
import com.netease.yunxin.base.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds only a Context. The server address comes from SurveyLogic's static PROTOCAL,
 * IP and PORT, and the session map is static, so two instances talk to the same server with the
 * same sessions.
 */
public class SurveyLogic2 {

    // 配置中心地址
    private final String configCenterUrl = System.getProperty("survey.server", "https://www.portal.example:5443");
    /**
     * Passed to the two-argument HttpConfig constructor by every request except
     * getLocationReportBeans, which uses the no-argument constructor.
     */
    private final Context mContext;
    /**
     * Mutable and static. It is written into every HttpConfig by the send helpers, and appended as
     * a path segment by getUrlPrefix only when it is not empty.
     */
    public static String PACKAGENAME = "land";
    /**
     * Shared by every instance and handed to NetworkUtil on each request. getSession and getToken
     * read it under the key getUrlPrefix() builds, and clearSessions empties it.
     */
    public static final Map<String, String> MAP_SESSION = new HashMap<>();

    public SurveyLogic2(Context context) {
        this.mContext = context;
    }

    /**
     * DELETE helper with the same steps as the GET helper: send, log, parse, then check status.
     */
    private boolean SendToServer_Delete_Thread(NetworkUtil.HttpConfig httpConfig, GwJSONObject gwJSONObject, StringBuffer error) {
        StringBuffer response = new StringBuffer();
        // Clears the buffer first, so after a failure the caller sees only this request's message.
        error.setLength(0);

        // Overwrites any protocol, host, port and package already on the config. Callers therefore
        // only set strUrl and, where needed, contentType.
        httpConfig.protocal = SurveyLogic.PROTOCAL;
        httpConfig.packageName = PACKAGENAME;
        httpConfig.strIp = SurveyLogic.IP;
        httpConfig.iPort = SurveyLogic.PORT;
        // On a transport failure, returns false with whatever text NetworkUtil put into error. No
        // JSON parsing is attempted.
        if (!NetworkUtil.SendToServer_Delete_Thread(httpConfig, response, MAP_SESSION, error)) {
            return false;
        }
        // Logs the full response and passes it to ErrorReporter.record with the current time in
        // milliseconds.
        LogUtils.i("test", "get::" + httpConfig.strUrl + "    " + response.toString());
        ErrorReporter.record("get::" + httpConfig.strUrl + "    " + response.toString(), System.currentTimeMillis());

        try {
            gwJSONObject.setJson(new JSONObject(response.toString()));
            // The status check ignores case, so "TRUE" also passes. On failure the text comes from
            // the "message" key, whereas parseResponse, used by the POST and PUT helpers, reads
            // "msg".
            if (!gwJSONObject.getString("status").equalsIgnoreCase("true")) {
                error.append(gwJSONObject.getString("message"));
                return false;
            }
        } catch (Exception ex) {
            error.append("解析后台返回数据失败：" + ex.getMessage());
            return false;
        }

        return true;
    }

    /**
     * GET helper. It is used by every read in the class and by updateReadCount, and it follows the
     * same stamp, send, log, parse and status-check order as the DELETE helper.
     */
    private boolean SendToServer_Get_Thread(NetworkUtil.HttpConfig httpConfig, GwJSONObject gwJSONObject, StringBuffer error) {
        StringBuffer response = new StringBuffer();
        error.setLength(0);

        httpConfig.protocal = SurveyLogic.PROTOCAL;
        httpConfig.packageName = PACKAGENAME;
        httpConfig.strIp = SurveyLogic.IP;
        httpConfig.iPort = SurveyLogic.PORT;
        if (!NetworkUtil.SendToServer_Get_Thread(httpConfig, response, MAP_SESSION, error)) {
            return false;
        }
        LogUtils.i("test", "get::" + httpConfig.strUrl + "    " + response.toString());
        ErrorReporter.record("get::" + httpConfig.strUrl + "    " + response.toString(), System.currentTimeMillis());

        try {
            gwJSONObject.setJson(new JSONObject(response.toString()));
            if (!gwJSONObject.getString("status").equalsIgnoreCase("true")) {
                error.append(gwJSONObject.getString("message"));
                return false;
            }
        } catch (Exception ex) {
            error.append("解析后台返回数据失败：" + ex.getMessage());
            return false;
        }

        return true;
    }

    /**
     * POST helper for a byte body. Compared with the String overload, only the NetworkUtil
     * overload and the body type differ.
     */
    private boolean SendToServer_Post_Thread(NetworkUtil.HttpConfig httpConfig, PubDef.GwBytes body, GwJSONObject gwJSONObject, StringBuffer error) {
        StringBuffer response = new StringBuffer();
        error.setLength(0);

        httpConfig.protocal = SurveyLogic.PROTOCAL;
        httpConfig.packageName = PACKAGENAME;
        httpConfig.strIp = SurveyLogic.IP;
        httpConfig.iPort = SurveyLogic.PORT;
        if (!NetworkUtil.SendToServer_Post_Thread(httpConfig, body, response, MAP_SESSION, error)) {
            return false;
        }
        LogUtils.i("test", "post::" + httpConfig.strUrl + "    " + response.toString());
        // Only "OK" is recorded after a successful POST, not the response body. The GET and DELETE
        // helpers record the full response.
        ErrorReporter.record("post::" + httpConfig.strUrl + "    " + "OK", System.currentTimeMillis());

        // Status checking and error text come from parseResponse, so a failure message is read
        // from "msg".
        return parseResponse(response, gwJSONObject, error);
    }

    /**
     * POST helper with a String body, chosen whenever the third argument is a GwJSONObject.
     * Callers passing "" send an empty body, and the request data travels in the URL.
     */
    private boolean SendToServer_Post_Thread(NetworkUtil.HttpConfig httpConfig, String body, GwJSONObject gwJSONObject, StringBuffer error) {
        StringBuffer response = new StringBuffer();
        error.setLength(0);

        httpConfig.protocal = SurveyLogic.PROTOCAL;
        httpConfig.packageName = PACKAGENAME;
        httpConfig.strIp = SurveyLogic.IP;
        httpConfig.iPort = SurveyLogic.PORT;
        if (!NetworkUtil.SendToServer_Post_Thread(httpConfig, body, response, MAP_SESSION, error)) {
            return false;
        }
        LogUtils.i("test", "post::" + httpConfig.strUrl + "    " + response.toString());
        ErrorReporter.record("post::" + httpConfig.strUrl + "    " + "OK", System.currentTimeMillis());

        return parseResponse(response, gwJSONObject, error);
    }

    /**
     * Raw POST variant chosen when the third argument is a GwBytes. It calls
     * NetworkUtil.SendToServer_Post rather than the _Thread form, does no JSON parsing or status
     * check, and leaves the reply bytes in response for the caller.
     */
    private boolean SendToServer_Post_Thread(NetworkUtil.HttpConfig httpConfig, String values, PubDef.GwBytes response, StringBuffer error) {

        error.setLength(0);

        httpConfig.protocal = SurveyLogic.PROTOCAL;
        httpConfig.packageName = PACKAGENAME;
        httpConfig.strIp = SurveyLogic.IP;
        httpConfig.iPort = SurveyLogic.PORT;
        return NetworkUtil.SendToServer_Post(httpConfig, values, response, SurveyLogic2.MAP_SESSION, error);
    }

    /**
     * PUT helper. It logs and records under the "post::" prefix like the POST helpers, and uses
     * parseResponse for the status check.
     */
    private boolean SendToServer_Put_Thread(NetworkUtil.HttpConfig httpConfig, String body, GwJSONObject gwJSONObject, StringBuffer error) {
        StringBuffer response = new StringBuffer();
        error.setLength(0);

        httpConfig.protocal = SurveyLogic.PROTOCAL;
        httpConfig.packageName = PACKAGENAME;
        httpConfig.strIp = SurveyLogic.IP;
        httpConfig.iPort = SurveyLogic.PORT;
        if (!NetworkUtil.SendToServer_Put_Thread(httpConfig, body, response, MAP_SESSION, error)) {
            return false;
        }
        LogUtils.i("test", "post::" + httpConfig.strUrl + "    " + response.toString());
        ErrorReporter.record("post::" + httpConfig.strUrl + "    " + "OK", System.currentTimeMillis());

        return parseResponse(response, gwJSONObject, error);
    }

    /**
     * Joins integers with the separator. For example, [3, 7, 9] with "," becomes "3,7,9", and a
     * one-element list gives just that number with no separator.
     */
    private String getListValues(List<Integer> values, String split) {
        if (CollectionUtil.isEmpty(values)) {
            // Null or empty input gives null rather than "". Every caller tests the result with
            // TextUtils.isEmpty, which treats both the same.
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (int value : values) {
            if (sb.length() > 0) {
                sb.append(split);
            }
            sb.append(value);
        }

        return sb.toString();
    }

    public static String getUrlPrefix() {
        String url = "";
        url = SurveyLogic.PROTOCAL + "://" + SurveyLogic.IP;
        if (SurveyLogic.PORT != -1) {
            url += ":" + SurveyLogic.PORT;
        }

        // An empty PACKAGENAME leaves no trailing slash, so the prefix ends at the host or port.
        if (!TextUtils.isEmpty(PACKAGENAME)) {
            url += "/" + PACKAGENAME;
        }

        return url;
    }

    public static String getUrlPrefixWithoutPackage() {
        String url = "";
        url = SurveyLogic.PROTOCAL + "://" + SurveyLogic.IP;
        if (SurveyLogic.PORT != -1) {
            url += ":" + SurveyLogic.PORT;
        }

        return url;
    }

    /**
     * Reports whether fastjson can parse the text as an object. Blank input returns false without
     * parsing, and any parse exception is swallowed and turned into false.
     */
    public static boolean isJsonObject(String jsonStr) {
        if (StringUtils.isBlank(jsonStr)) {
            return false;
        } else {
            try {
                JSON.parseObject(jsonStr);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Shared by the POST and PUT helpers. It appends to error without clearing it, relying on the
     * calling helper having cleared it before sending.
     */
    private boolean parseResponse(StringBuffer response, GwJSONObject gwJSONObject, StringBuffer error) {
        try {
            gwJSONObject.setJson(new JSONObject(response.toString()));
            // Like the GET helper's check, "status" is compared ignoring case, and anything other
            // than "true" counts as a server-side failure.
            if (!gwJSONObject.getString("status").equalsIgnoreCase("true")) {
                error.append(gwJSONObject.getString("msg"));
                return false;
            }
        } catch (Exception ex) {
            // The stack trace goes to standard error, and the same exception message is appended
            // to error behind the "parseResponse: " prefix.
            ex.printStackTrace();
            error.append("parseResponse: " + ex.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Posts a comment for a resource and returns only whether the send and status check succeeded.
     * Nothing from the reply's data is read.
     */
    public boolean addComment(String resourceId, String content, StringBuffer error) {
        error.setLength(0);

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, this.mContext);
        GwJSONObject gwJSONObject = new GwJSONObject();
        // resourceId is inserted into the path without encoding, and content is URL-encoded into the
        // query. The empty String body selects the parsing POST overload.
        httpConfig.strUrl = String.format("/comment/resource/%s?content=%s", resourceId, Uri.encode(content));

        return SendToServer_Post_Thread(httpConfig, "", gwJSONObject, error);
    }

    /**
     * Empties the shared session map for all instances. Afterwards getSession and getToken return
     * "" until the map holds an entry under getUrlPrefix() again.
     */
    public void clearSessions() {
        MAP_SESSION.clear();
    }

    /**
     * Toggles or records a collection via POST with an empty body and returns the integer in
     * "data". Both request failure and an unreadable "data" give -1, so a server value of -1
     * cannot be told apart from a failure.
     */
    public int collectNews(String resourceId, StringBuffer error) {
        error.setLength(0);

        GwJSONObject gwJSONObject = new GwJSONObject();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, this.mContext);
        // Marks the request as "text" content. Only the collect calls and finishTask set
        // contentType in this class.
        httpConfig.contentType = "text";
        httpConfig.strUrl = String.format("/news/collect/%s", resourceId);
        if (!SendToServer_Post_Thread(httpConfig, "", gwJSONObject, error)) {
            return -1;
        }

        try {
            return gwJSONObject.getInt("data");
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    /**
     * Older form that puts the wanted state in the query. For id "42" with collect true, the URL
     * is "/news/collect/42?type=true", and false gives "type=false".
     */
    @Deprecated
    public boolean collectNews(String resourceId, boolean collect, StringBuffer error) {
        error.setLength(0);

        GwJSONObject gwJSONObject = new GwJSONObject();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, this.mContext);
        httpConfig.contentType = "text";
        httpConfig.strUrl = String.format("/news/collect/%s?type=%s", resourceId, collect);

        return SendToServer_Post_Thread(httpConfig, "", gwJSONObject, error);
    }

    /**
     * Sends a DELETE to the same "/news/item/{id}" path that getNewsById reads with GET. Only
     * success is returned.
     */
    public boolean delNews(String resourceId, StringBuffer error) {
        error.setLength(0);

        GwJSONObject gwJSONObject = new GwJSONObject();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, this.mContext);
        httpConfig.strUrl = String.format(Locale.getDefault(), "/news/item/%s", resourceId);

        return SendToServer_Delete_Thread(httpConfig, gwJSONObject, error);
    }

    /**
     * Posts an empty text body to "/task/finishMyTask/{configTaskId}". The StringBuilder only
     * holds the id, so the URL is the prefix plus the id as given.
     */
    public boolean finishTask(String configTaskId, StringBuffer error) {
        error.setLength(0);

        StringBuilder sb = new StringBuilder();
        sb.append(configTaskId);

        Log.i("haha", "finishTask: " + sb);
        GwJSONObject gwJSONObject = new GwJSONObject();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, this.mContext);
        httpConfig.contentType = "text";
        httpConfig.strUrl = ("/task/finishMyTask/" + sb);

        if (!SendToServer_Post_Thread(httpConfig, "", gwJSONObject, error)) {
            return false;
        }

        return true;
    }

    /**
     * Asks the server for a new id and returns the "data" string. It returns null on request
     * failure, where error is set by the helper, or on a read exception, where error gets the
     * fixed prefix and message.
     */
    public String generatorId(StringBuffer error) {
        error.setLength(0);

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, this.mContext);
        GwJSONObject data = new GwJSONObject();
        httpConfig.strUrl = "/common/id/generator";

        if (!SendToServer_Get_Thread(httpConfig, data, error)) {
            return null;
        }

        try {
            return data.getString("data");
        } catch (Exception ex) {
            error.append("获取id失败：");
            error.append(ex.getMessage());
            return null;
        }
    }

    /**
     * Returns null both on failure and when "data" is missing or empty. The caller can tell these
     * apart by whether error is empty, since it is cleared first and only filled on failure.
     */
    public LawBean getLawById(String resourceId, StringBuffer error) {
        error.setLength(0);

        GwJSONObject gwJSONObject = new GwJSONObject();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, this.mContext);
        httpConfig.strUrl = "/law/queryOne/" + resourceId;

        if (!SendToServer_Get_Thread(httpConfig, gwJSONObject, error)) {
            return null;
        }

        String node = gwJSONObject.getString("data");
        if (!TextUtils.isEmpty(node)) {
            return JSON.parseObject(node, LawBean.class);
        }

        return null;
    }

    /**
     * Requests one page of laws filtered by title text and by source, type and level ids. On
     * success, laws holds that page's "content" entries.
     */
    public boolean getLawList(int page, int pageSize, String search, List<Integer> filterSources,
                              List<Integer> filterTypes, List<Integer> filterLevels, List<LawBean> laws, StringBuffer error) {
        error.setLength(0);
        // The output list is cleared before any request, so after a failure the caller holds an
        // empty list rather than stale data.
        laws.clear();

        StringBuilder params = new StringBuilder();
        params.append("page=").append(page);
        params.append("&pageSize=").append(pageSize);
        StringBuilder filters = new StringBuilder();
        if (!TextUtils.isEmpty(search)) {
            // The search text is appended exactly as given, without URL encoding. Each filter
            // clause ends with ";".
            filters.append("Q_title_S_LK=").append(search).append(";");
        }

        if (CollectionUtil.isNotEmpty(filterSources)) {
            String values = getListValues(filterSources, ",");
            if (!TextUtils.isEmpty(values)) {
                filters.append("Q_ywly_N_IN=").append(values).append(";");
            }
        }

        if (CollectionUtil.isNotEmpty(filterTypes)) {
            String values = getListValues(filterTypes, ",");
            if (!TextUtils.isEmpty(values)) {
                filters.append("Q_type_N_IN=").append(values).append(";");
            }
        }

        if (CollectionUtil.isNotEmpty(filterLevels)) {
            String values = getListValues(filterLevels, ",");
            if (!TextUtils.isEmpty(values)) {
                filters.append("Q_level_N_IN=").append(values).append(";");
            }
        }

        // Drops the trailing ";" and adds filterParam only when a clause exists. For example,
        // search "x" with sources [1, 2] gives "&filterParam=Q_title_S_LK=x;Q_ywly_N_IN=1,2". With
        // no filters, the parameter is left out entirely.
        if (filters.length() > 1) {
            filters.deleteCharAt(filters.length() - 1);
            params.append("&filterParam=").append(filters);
        }

        GwJSONObject gwJSONObject = new GwJSONObject();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, this.mContext);
        httpConfig.strUrl = ("/law/getPageList?" + params.toString());
        if (!SendToServer_Get_Thread(httpConfig, gwJSONObject, error)) {
            return false;
        }

        // A JSONException while reading "data" or "content" is only printed, and the method still
        // returns true, possibly with an empty list.
        try {
            JSONObject node = gwJSONObject.getJSONObject("data");
            if (node != null) {
                String content = node.getString("content");
                if (!TextUtils.isEmpty(content)) {
                    List<LawBean> list = JSON.parseArray(content, LawBean.class);
                    if (CollectionUtil.isNotEmpty(list)) {
                        laws.addAll(list);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Returns the "data" string of the law's OBS URL response, or null if the request or status
     * check fails.
     */
    public String getLawObsUrlById(String id, StringBuffer error) {
        error.setLength(0);

        GwJSONObject gwJSONObject = new GwJSONObject();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, this.mContext);
        httpConfig.strUrl = ("/law/showLawObsUrl/" + id);
        if (!SendToServer_Get_Thread(httpConfig, gwJSONObject, error)) {
            return null;
        }

        return gwJSONObject.getString("data");
    }

    /**
     * Loads the location report settings for the two keys joined in the path. Unlike other
     * methods, a null list returns false without a request, and with error left empty.
     */
    public boolean getLocationReportBeans(List<LocationReportBean> beans, StringBuffer error) {
        error.setLength(0);
        if (beans == null) {
            return false;
        } else {
            beans.clear();
        }

        GwJSONObject gwJSONObject = new GwJSONObject();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig();
        // The base address can be overridden with the survey.server system property. "%2C" is the
        // percent-encoded comma between the two keys.
        httpConfig.strUrl = System.getProperty("survey.server", "https://portal.example") + "/sysconf/conf/keys/app_location_report_high%2Capp_location_report_low";
        // Flags strUrl as a complete address, and the config comes from the no-argument
        // constructor. The helper still writes SurveyLogic's protocol, IP and port onto it.
        httpConfig.isFullUrl = true;
        if (!SendToServer_Get_Thread(httpConfig, gwJSONObject, error)) {
            return false;
        }

        try {
            String data = gwJSONObject.getString("data");
            if (!TextUtils.isEmpty(data)) {
                // An empty "data" leaves beans empty but still returns true. A parse exception
                // returns false with the message in error.
                beans.addAll(JSON.parseArray(data, LocationReportBean.class));
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            error.append("getLocationReportBeans error: ");
            error.append(e.getMessage());
        }

        return false;
    }

    /**
     * Same pattern as getLawById: null on failure or on empty "data", otherwise fastjson maps
     * "data" onto NewsBean.
     */
    public NewsBean getNewsById(String id, StringBuffer error) {
        error.setLength(0);

        GwJSONObject gwJSONObject = new GwJSONObject();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, this.mContext);
        httpConfig.strUrl = "/news/item/" + id;
        if (!SendToServer_Get_Thread(httpConfig, gwJSONObject, error)) {
            return null;
        }

        String node = gwJSONObject.getString("data");
        if (!TextUtils.isEmpty(node)) {
            return JSON.parseObject(node, NewsBean.class);
        }

        return null;
    }

    /**
     * Fetches at most num collector users of a news item. The number is formatted with %d under
     * the default locale, and parse errors are only printed while the method still returns true.
     */
    public boolean getNewsCollectors(String id, int num, List<UserBean> users, StringBuffer error) {
        error.setLength(0);
        users.clear();

        GwJSONObject gwJSONObject = new GwJSONObject();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, this.mContext);
        httpConfig.strUrl = String.format(Locale.getDefault(), "/news/item/%s/collector?limit=%d", id, num);
        if (!SendToServer_Get_Thread(httpConfig, gwJSONObject, error)) {
            return false;
        }

        try {
            String data = gwJSONObject.getString("data");
            if (!TextUtils.isEmpty(data)) {
                List<UserBean> list = JSON.parseArray(data, UserBean.class);
                if (CollectionUtil.isNotEmpty(list)) {
                    users.addAll(list);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return true;
    }

    /**
     * Pages the news created by the current user, with the filter taken from Common.getUserId for
     * the given context, not from mContext. It applies at most one sort order.
     */
    public boolean getNewsList(Context context, int page, int pageSize, SortType createTimeSort,
                               SortType readCountSort, SortType commentCountSort, List<NewsBean> news, StringBuffer error) {
        error.setLength(0);
        news.clear();

        StringBuilder params = new StringBuilder();
        params.append("page=").append(page);
        params.append("&pageSize=").append(pageSize);
        params.append("&filterParam=Q_creatorId_N_EQ=")
                .append(Common.getUserId(context));

        // Only the first non-None sort is used, in the order createTime, readCount, commentCount.
        // Any value other than Desc sorts ascending. For example, None, Desc, Asc gives
        // "&sortParam=SORT_readCount_DESC".
        if (createTimeSort != SortType.None || readCountSort != SortType.None || commentCountSort != SortType.None) {
            params.append("&sortParam=SORT_");
            String orderField = "";
            boolean asc = true;
            if (createTimeSort != SortType.None) {
                orderField = "createTime";
                asc = createTimeSort != SortType.Desc;
            } else if (readCountSort != SortType.None) {
                orderField = "readCount";
                asc = readCountSort != SortType.Desc;
            } else if (commentCountSort != SortType.None) {
                orderField = "commentCount";
                asc = commentCountSort != SortType.Desc;
            }

            params.append(orderField)
                    .append("_")
                    .append(asc ? "ASC" : "DESC");
        }

        GwJSONObject gwJSONObject = new GwJSONObject();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, this.mContext);
        httpConfig.strUrl = "/news/getPageList?" + params.toString();
        if (!SendToServer_Get_Thread(httpConfig, gwJSONObject, error)) {
            return false;
        }

        try {
            JSONObject node = gwJSONObject.getJSONObject("data");
            if (node != null) {
                String content = node.getString("content");
                if (!TextUtils.isEmpty(content)) {
                    List<NewsBean> list = JSON.parseArray(content, NewsBean.class);
                    if (CollectionUtil.isNotEmpty(list)) {
                        news.addAll(list);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Pages either the user's collected news or all news items, with optional title search and
     * source filter, then trims each item's region path before returning.
     */
    public boolean getNewsList2(boolean isCollection, int page, int pageSize,
                                SortType createTimeSort, SortType readCountSort,
                                SortType commentCountSort, String search,
                                List<Integer> filterSources, List<NewsBean> news, StringBuffer error) {
        error.setLength(0);
        news.clear();

        StringBuilder params = new StringBuilder();
        params.append("page=").append(page);
        params.append("&pageSize=").append(pageSize);

        StringBuilder filters = new StringBuilder();
        if (!TextUtils.isEmpty(search)) {
            filters.append("Q_title_S_LK=").append(search).append(";");
        }

        if (CollectionUtil.isNotEmpty(filterSources)) {
            String values = getListValues(filterSources, ",");
            if (!TextUtils.isEmpty(values)) {
                filters.append("Q_ywly_N_IN=").append(values).append(";");
            }
        }

        // The length check and last-character removal work as in getLawList. With only sources
        // [5], the result is "&filterParam=Q_ywly_N_IN=5".
        if (filters.length() > 1) {
            filters.deleteCharAt(filters.length() - 1);
            params.append("&filterParam=").append(filters);
        }

        // Same sort priority as getNewsList. Here the sort parameter comes after filterParam,
        // because filters are appended first.
        if (createTimeSort != SortType.None || readCountSort != SortType.None || commentCountSort != SortType.None) {
            params.append("&sortParam=SORT_");
            String orderField = "";
            boolean asc = true;
            if (createTimeSort != SortType.None) {
                orderField = "createTime";
                asc = createTimeSort != SortType.Desc;
            } else if (readCountSort != SortType.None) {
                orderField = "readCount";
                asc = readCountSort != SortType.Desc;
            } else if (commentCountSort != SortType.None) {
                orderField = "commentCount";
                asc = commentCountSort != SortType.Desc;
            }

            params.append(orderField)
                    .append("_")
                    .append(asc ? "ASC" : "DESC");
        }

        GwJSONObject gwJSONObject = new GwJSONObject();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, this.mContext);
        // isCollection picks the collections endpoint, and otherwise the items endpoint is used.
        // Both take the same page, filter and sort parameters.
        httpConfig.strUrl = (isCollection ? "/news/collections?" : "/news/items?") + params.toString();
        if (!SendToServer_Get_Thread(httpConfig, gwJSONObject, error)) {
            return false;
        }

        try {
            JSONObject node = gwJSONObject.getJSONObject("data");
            if (node != null) {
                String content = node.getString("content");
                if (!TextUtils.isEmpty(content)) {
                    List<NewsBean> newsList = JSON.parseArray(content, NewsBean.class);
                    if (CollectionUtil.isNotEmpty(newsList)) {
                        for (NewsBean news1 : newsList) {
                            String regionNames = news1.getRegionNames();
                            if (!TextUtils.isEmpty(regionNames)) {
                                // Keeps only the last two path parts of regionNames. For example,
                                // "a/b/c/d" becomes "c/d", while "a/b" or "a" stays as it is.
                                String[] strings = regionNames.split("/");
                                if (strings.length > 2) {
                                    news1.setRegionNames(strings[strings.length - 2] + "/" + strings[strings.length - 1]);
                                }
                            }
                        }

                        news.addAll(newsList);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Loads the media records of a news item into photos. A null list fails without a request and
     * puts a fixed message in error.
     */
    public boolean getNewsMedias(String newsId, List<NewsMediaBean> photos, StringBuffer error) {
        String errMsg;
        error.setLength(0);
        if (photos != null) {
            photos.clear();

            NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, this.mContext);
            GwJSONObject data = new GwJSONObject();
            httpConfig.strUrl = "/media/resource/" + newsId;

            if (!SendToServer_Get_Thread(httpConfig, data, error)) {
                return false;
            }

            try {
                String node = data.getString("data");
                // Empty "data" returns true with photos left empty. Exceptions while parsing are
                // reported after the fixed prefix.
                if (!TextUtils.isEmpty(node)) {
                    List<NewsMediaBean> list = JSON.parseArray(node, NewsMediaBean.class);
                    photos.addAll(list);
                }

                return true;
            } catch (Exception ex) {
                error.append("获取地块失败：");
                errMsg = ex.getMessage();
            }
        } else {
            errMsg = "照片集合为空";
        }
        error.append(errMsg);
        return false;
    }

    /**
     * Loads the tuban records of a news item the same way getNewsMedias loads media: a null list
     * is rejected, empty "data" succeeds with an empty list, and parse exceptions fail.
     */
    public boolean getNewsTubanList(String newsId, List<NewsTubanBean> tubans, StringBuffer error) {
        String errMsg;
        error.setLength(0);
        if (tubans != null) {
            tubans.clear();

            NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, this.mContext);
            GwJSONObject data = new GwJSONObject();
            httpConfig.strUrl = String.format("/newstb/news/%s/tbs", newsId);

            if (!SendToServer_Get_Thread(httpConfig, data, error)) {
                return false;
            }

            try {
                String node = data.getString("data");
                if (!TextUtils.isEmpty(node)) {
                    List<NewsTubanBean> list = JSON.parseArray(node, NewsTubanBean.class);
                    tubans.addAll(list);
                }

                return true;
            } catch (Exception ex) {
                error.append("获取地块失败：");
                errMsg = ex.getMessage();
            }
        } else {
            errMsg = "地块集合为空";
        }

        error.append(errMsg);
        return false;
    }

    /**
     * Clears existOnCloudData, sends page and pageSize to the notice list endpoint, and returns
     * whether the request and status check succeeded.
     */
    public boolean getNotices(int page, int pageSize, List<GwMessage> existOnCloudData, StringBuffer error) {
        error.setLength(0);
        existOnCloudData.clear();

        StringBuilder params = new StringBuilder();
        params.append("page=").append(page).append("&")
                .append("pageSize=").append(pageSize);

        Log.i("haha", "getNotices: " + params);
        GwJSONObject gwJSONObject = new GwJSONObject();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, this.mContext);
        httpConfig.strUrl = "/notice/getPageList?" + params;
        if (!SendToServer_Get_Thread(httpConfig, gwJSONObject, error)) {
            return false;
        }

        return true;
    }

    /**
     * Loads a resource's comments into comments. A null list is rejected before any request, and a
     * null parse result leaves the list empty while still returning true.
     */
    public boolean getResourceComments(String resourceId, List<NewsComment> comments, StringBuffer error) {
        String errMsg;
        error.setLength(0);
        if (comments != null) {
            comments.clear();

            NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, this.mContext);
            GwJSONObject data = new GwJSONObject();
            httpConfig.strUrl = "/comment/resource/" + resourceId;

            if (!SendToServer_Get_Thread(httpConfig, data, error)) {
                return false;
            }

            try {
                String node = data.getString("data");
                if (!TextUtils.isEmpty(node)) {
                    List<NewsComment> list = JSON.parseArray(node, NewsComment.class);
                    if (list != null) {
                        comments.addAll(list);
                    }
                }
                return true;
            } catch (Exception ex) {
                error.append("获取照片失败：");
                errMsg = ex.getMessage();
            }
        } else {
            errMsg = "集合为空";
        }
        error.append(errMsg);
        return false;
    }

    /**
     * Returns the raw session string stored under the current getUrlPrefix(), or "" when no such
     * key exists.
     */
    public String getSession() {
        String session = "";
        if (MAP_SESSION.containsKey(getUrlPrefix())) {
            session = MAP_SESSION.get(getUrlPrefix());
        }

        return session;
    }

    /**
     * Pages type-1 tasks filtered by name keyword, source ids and state values. Each task with a
     * non-empty id becomes a LownerConfigInfo in taskList.
     */
    public boolean getTaskInfos(String keyword, int page, int pageSize, List<Integer> filterSource,
                                List<Integer> filterStatus, List<LownerConfigInfo> taskList, StringBuffer error) {
        error.setLength(0);
        taskList.clear();

        StringBuilder params = new StringBuilder();
        params.append("page=").append(page).append("&")
                .append("pageSize=").append(pageSize).append("&")
                .append("type=1");

        // Clauses are joined with ";" only between them, so no trailing separator needs removing.
        // For example, keyword "k" with status [2] gives "Q_name_S_LK=k;Q_state_N_EQ=2".
        StringBuilder filters = new StringBuilder();
        if (!TextUtils.isEmpty(keyword)) {
            if (filters.length() > 0) {
                filters.append(";");
            }
            filters.append("Q_name_S_LK=").append(keyword);
        }

        if (CollectionUtil.isNotEmpty(filterSource)) {
            String values = getListValues(filterSource, ",");
            if (!TextUtils.isEmpty(values)) {
                if (filters.length() > 0) {
                    filters.append(";");
                }

                filters.append("Q_ywly_N_IN=").append(values);
            }
        }

        if (CollectionUtil.isNotEmpty(filterStatus)) {
            String values = getListValues(filterStatus, ",");
            if (!TextUtils.isEmpty(values)) {
                if (filters.length() > 0) {
                    filters.append(";");
                }

                // The state values are joined with commas under an EQ clause. With several
                // statuses, the value looks like "1,2", and how that is matched is up to the
                // server.
                filters.append("Q_state_N_EQ=").append(values);
            }
        }

        int filterLength = filters.toString().length();

        // Unlike getLawList, filterParam is always sent. With no filters, the query ends in
        // "&filterParam=".
        params.append("&").append("filterParam=");
        if (filterLength > 0) {
            params.append(filters);
        } else {
            params.append("");
        }

        Log.i("haha", "getTaskInfos: " + params);

        GwJSONObject gwJSONObject = new GwJSONObject();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, this.mContext);
        httpConfig.strUrl = ("/task/getPageList?" + params.toString());
        if (!SendToServer_Get_Thread(httpConfig, gwJSONObject, error)) {
            return false;
        }

        try {
            // Expects "data" to be an object holding a "content" array. Entries with an empty "id"
            // are skipped, and any exception while reading fails the whole call with the message
            // in error.
            GwJSONObject node = new GwJSONObject(gwJSONObject.getJSONObject("data"));
            JSONArray tblArray = node.getJSONArray("content");

            if (tblArray != null && tblArray.length() > 0) {
                for (int index = 0; index < tblArray.length(); index++) {
                    JSONObject obj = tblArray.getJSONObject(index);
                    GwJSONObject item = new GwJSONObject(obj);
                    String lowerId = item.getString("id");
                    if (!TextUtils.isEmpty(lowerId)) {
                        LownerConfigInfo lownerInfo = new LownerConfigInfo();
                        lownerInfo.lowerId = lowerId;
                        // The name falls back to "" through the two-argument getString. State,
                        // mgcd and type are read as integers from the same item.
                        lownerInfo.configTaskName = item.getString("name", "");
                        lownerInfo.setState(item.getInt("state"));
                        lownerInfo.setMgcd(item.getInt("mgcd"));
                        lownerInfo.type = item.getInt("type");
                        lownerInfo.classId = item.getString("ywly");
                        // null validate
                        lownerInfo.createTime = item.getString("createTime", "null", "");
                        taskList.add(lownerInfo);
                    }
                }
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            error.append("getTaskInfos error: ").append(ex.getMessage());
        }

        return false;
    }

    /**
     * Fetches task info for a set of business ids, matching each result back through its
     * "originId" field.
     */
    public boolean getTaskInfos(List<String> configTaskIds, List<LownerConfigInfo> taskList, StringBuffer error) {
        error.setLength(0);
        taskList.clear();

        // An empty or null id list succeeds immediately with an empty taskList and sends no
        // request.
        if (CollectionUtil.isEmpty(configTaskIds)) {
            return true;
        }

        StringBuilder sb = new StringBuilder();
        for (String taskId : configTaskIds) {
            if (sb.length() > 0) {
                sb.append(",");
            }

            sb.append(taskId);
        }

        String strConfigTaskIds = sb.toString();
        GwJSONObject gwJSONObject = new GwJSONObject();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, this.mContext);
        // The ids are joined with commas and not encoded. For example, ["a", "b"] gives
        // "?bizId=a,b".
        httpConfig.strUrl = "/taskBiz/queryTaskInfo?bizId=" + strConfigTaskIds;
        if (!SendToServer_Get_Thread(httpConfig, gwJSONObject, error)) {
            return false;
        }

        try {
            JSONArray data = gwJSONObject.getJSONArray("data");
            if (data != null && data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    GwJSONObject item = new GwJSONObject(obj);
                    // Items without an originId are dropped. Kept items carry state, mgcd and
                    // ywly, but no name, type or createTime.
                    String configTaskId = item.getString("originId");
                    if (!TextUtils.isEmpty(configTaskId)) {
                        LownerConfigInfo lownerInfo = new LownerConfigInfo();
                        lownerInfo.lowerId = configTaskId;
                        lownerInfo.setState(item.getInt("state"));
                        lownerInfo.setMgcd(item.getInt("mgcd"));
                        lownerInfo.classId = item.getString("ywly");
                        taskList.add(lownerInfo);
                    }
                }
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            error.append("getTaskInfos error: ").append(ex.getMessage());
        }

        return false;
    }

    /**
     * Pulls the SESSION value out of the stored session string. For example, "SESSION=abc;Path=/"
     * gives "abc". It returns "" when there is no entry or no part starting with "SESSION=", and
     * stops at the first match.
     */
    public String getToken() {
        String token = "";
        if (MAP_SESSION.containsKey(getUrlPrefix())) {
            String session = MAP_SESSION.get(getUrlPrefix());
            String[] values = session.split(";");
            if (values != null && values.length > 0) {
                for (int i = 0; i < values.length; i++) {
                    if (values[i].startsWith("SESSION=")) {
                        token = values[i].substring("SESSION=".length());
                        break;
                    }
                }
            }
        }

        return token;
    }

    /**
     * Loads every task class into groups. Unlike most methods here, the list is cleared before
     * error. Any parse exception fails with only the exception message in error.
     */
    public boolean getYwList(List<TaskGroup> groups, StringBuffer error) {
        groups.clear();
        error.setLength(0);

        GwJSONObject gwJSONObject = new GwJSONObject();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, this.mContext);
        httpConfig.strUrl = ("/taskClass/getAll");
        if (!SendToServer_Get_Thread(httpConfig, gwJSONObject, error)) {
            return false;
        }

        try {
            String data = gwJSONObject.getString("data");
            List<TaskGroup> list = JSON.parseArray(data, TaskGroup.class);
            if (list != null) {
                groups.addAll(list);
            }

            return true;
        } catch (Exception ex) {
            error.append(ex.getMessage());
        }

        return false;
    }

    /**
     * Posts an empty body to the resource's "down" favorite endpoint and returns only success.
     */
    public boolean resourceDown(String resourceId, StringBuffer error) {
        error.setLength(0);

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, this.mContext);
        GwJSONObject data = new GwJSONObject();
        httpConfig.strUrl = String.format("/favorite/resource/%s/down", resourceId);

        return SendToServer_Post_Thread(httpConfig, "", data, error);
    }

    /**
     * Posts to the resource's favorite endpoint and returns the integer in "data". As in
     * collectNews, -1 covers both request failure and an unreadable value.
     */
    public int resourceOper(String resourceId, StringBuffer error) {
        error.setLength(0);

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, this.mContext);
        GwJSONObject data = new GwJSONObject();
        httpConfig.strUrl = String.format("/favorite/resource/%s", resourceId);

        if (!SendToServer_Post_Thread(httpConfig, "", data, error)) {
            return -1;
        }

        try {
            return data.getInt("data");
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    /**
     * Counterpart of resourceDown for the "up" endpoint, with the same empty body and the same
     * success-only result.
     */
    public boolean resourceUp(String resourceId, StringBuffer error) {
        error.setLength(0);

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, this.mContext);
        GwJSONObject data = new GwJSONObject();
        httpConfig.strUrl = String.format("/favorite/resource/%s/up", resourceId);

        return SendToServer_Post_Thread(httpConfig, "", data, error);
    }

    /**
     * Shares a link as a news item by posting a JSON body with type 1, title and sourceUrl. ywly
     * and regionCode are added only when non-empty. A JSONException while building the body fails
     * before any request.
     */
    public boolean shareNews(String title, String url, String classId, String region, StringBuffer error) {
        error.setLength(0);

        JSONObject params = new JSONObject();
        try {
            params.put("type", 1);
            params.put("title", title);
            params.put("sourceUrl", url);
            if (!TextUtils.isEmpty(classId)) {
                params.put("ywly", classId);
            }

            if (!TextUtils.isEmpty(region)) {
                params.put("regionCode", region);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            error.append(e.getMessage());
            return false;
        }

        GwJSONObject gwJSONObject = new GwJSONObject();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, this.mContext);
        httpConfig.strUrl = ("/news/item");

        return SendToServer_Post_Thread(httpConfig, params.toString(), gwJSONObject, error);
    }

    /**
     * Posts the photo list as a JSON array. An empty or null list fails with a fixed message and
     * sends no request.
     */
    public boolean submitNewsMedias(String newsId, List<NewsMediaBean> photos, StringBuffer error) {
        error.setLength(0);
        if (CollectionUtil.isEmpty(photos)) {
            error.append("没有找到要提交的照片");
            return false;
        }

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, this.mContext);
        GwJSONObject data = new GwJSONObject();
        httpConfig.strUrl = String.format("/media/news/%s/items", newsId);

        // fastjson keeps a property when the filter returns true, so id, resourceId, upCount and
        // downCount are left out of every serialized photo.
        return SendToServer_Post_Thread(httpConfig, JSON.toJSONString(photos, new PropertyFilter() {
            @Override
            public boolean apply(Object o, String s, Object o1) {
                return !s.equals("id") && !s.equals("resourceId") && !s.equals("upCount") && !s.equals("downCount");
            }
        }), data, error);
    }

    /**
     * Posts the tuban list as a JSON array to the same path getNewsTubanList reads. An empty or
     * null list fails without a request.
     */
    public boolean submitNewsTubanList(String newsId, List<NewsTubanBean> tubans, StringBuffer error) {
        error.setLength(0);
        if (CollectionUtil.isEmpty(tubans)) {
            error.append("没有找到要提交的图斑");
            return false;
        }

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, this.mContext);
        GwJSONObject data = new GwJSONObject();
        httpConfig.strUrl = String.format("/newstb/news/%s/tbs", newsId);

        // Leaves out newsid, upCount and downCount from each serialized tuban. All other
        // properties are sent.
        return SendToServer_Post_Thread(httpConfig, JSON.toJSONString(tubans, new PropertyFilter() {
            @Override
            public boolean apply(Object o, String s, Object o1) {
                return !s.equals("newsid") && !s.equals("upCount") && !s.equals("downCount");
            }
        }), data, error);
    }

    /**
     * Sends a PUT whose body holds only the tuban's id and cloudqueryid, because
     * SimplePropertyPreFilter includes just the named properties.
     */
    public boolean updateNewsTbCloudId(NewsTubanBean tuban, StringBuffer error) {
        error.setLength(0);

        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, this.mContext);
        GwJSONObject data = new GwJSONObject();
        httpConfig.strUrl = "/newstb/item";

        return SendToServer_Put_Thread(httpConfig, JSON.toJSONString(tuban, new SimplePropertyPreFilter("id", "cloudqueryid")), data, error);
    }

    /**
     * Registers a read of a news item with a GET to "/news/read/{id}" and returns whether the
     * request and status check succeeded.
     */
    public boolean updateReadCount(String resourceId, StringBuffer error) {
        error.setLength(0);

        GwJSONObject gwJSONObject = new GwJSONObject();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, this.mContext);
        httpConfig.strUrl = ("/news/read/" + resourceId);
        return SendToServer_Get_Thread(httpConfig, gwJSONObject, error);
    }

}
