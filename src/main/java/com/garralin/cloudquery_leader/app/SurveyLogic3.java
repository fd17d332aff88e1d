/*
 * Wraps the survey server's HTTP endpoints for business categories, complaints and appeals,
 * notices, organization lookup and registration. Each request method builds a
 * NetworkUtil.HttpConfig holding little more than a path and hands it to one of the private
 * SendToServer helpers. Those helpers fill in protocol, host, port and package from SurveyLogic
 * and PACKAGENAME, and pass the shared static MAP_SESSION to NetworkUtil. Most helpers then parse
 * the reply into a GwJSONObject and fail unless its status is OK, copying the server message into
 * strErr; the caller reads data or rows into beans. getSession and getToken read MAP_SESSION under
 * the same prefix that getUrlPrefix builds.
 */
package com.garralin.cloudquery_leader.app;

import com.garralin.base.bean.GwMessage;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskGroup;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.report.ErrorReporter;
import com.garralin.cloudquery_leader.regist.DepBean;
import com.garralin.cloudquery_leader.util.LogUtils;
import com.garralin.cloudquery_leader.util.NetworkUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.workmate.bean.AppealBean;
import com.garralin.cloudquery_leader.workmate.bean.DicBean;
import com.netease.yunxin.base.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SurveyLogic3 {
    /**
     * Path segment used both by getUrlPrefix and by every helper's httpConfig.packageName; it is
     * static and not final, so changing it affects all instances and the session key at once.
     */
    public static String PACKAGENAME = "landCloudWork3";
    private Context mContext;
    /**
     * Read from the survey.server system property when set, otherwise the fixed default.
     */
    private String configCenterUrl = System.getProperty("survey.server", "https://config-center.example:5443");//配置中心服务器

    public SurveyLogic3(Context context) {
        mContext = context;
    }

    /**
     * GET helper: on success jsonObject holds the parsed reply and strErr is empty; on failure
     * strErr holds either NetworkUtil's transport error, the server's message, or a parse error.
     */
    private boolean SendToServer_Get_Thread(NetworkUtil.HttpConfig httpConfig, GwJSONObject jsonObject, StringBuffer strErr) {
        StringBuffer strRev = new StringBuffer();
        // Cleared first so text from an earlier call on the same buffer never survives into this
        // result.
        strErr.setLength(0);
        // These four fields are overwritten here, so anything a caller puts in them beforehand is
        // discarded.
        httpConfig.protocal = SurveyLogic.PROTOCAL;
        httpConfig.packageName = PACKAGENAME;
        httpConfig.strIp = SurveyLogic.IP;
        httpConfig.iPort = SurveyLogic.PORT;
        // A transport failure returns at once, with strErr left as NetworkUtil filled it.
        if (!NetworkUtil.SendToServer_Get_Thread(httpConfig, strRev, MAP_SESSION, strErr)) {
            return false;
        }
        LogUtils.i("test", "get::" + httpConfig.strUrl + "    " + strRev.toString());
        // The whole response body is reported for GET, unlike the POST helpers, which report only
        // the URL and OK.
        ErrorReporter.report("get::" + httpConfig.strUrl + "    " + strRev.toString(), System.currentTimeMillis());

        try {
            jsonObject.setJson(new JSONObject(strRev.toString()));
            String status = jsonObject.getString("status");
            // Upper-casing means a status of ok or Ok also passes here, while parseResponse
            // compares case-exactly.
            String strStatus = status.toUpperCase();
            if (!strStatus.equals("OK")) {
                strErr.append(jsonObject.getString("message"));
                return false;
            }
        } catch (Exception e) {
            // Any exception while parsing the body or reading status or message lands here, so a
            // non-JSON reply counts as failure.
            strErr.append("解析后台返回数据失败：" + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * POST with a raw byte body; the reply goes through parseResponse.
     */
    private boolean SendToServer_Post_Thread(NetworkUtil.HttpConfig httpConfig, PubDef.GwBytes bytes, GwJSONObject jsonObject, StringBuffer strErr) {
        StringBuffer strRev = new StringBuffer();
        strErr.setLength(0);
        httpConfig.protocal = SurveyLogic.PROTOCAL;
        httpConfig.packageName = PACKAGENAME;
        httpConfig.strIp = SurveyLogic.IP;
        httpConfig.iPort = SurveyLogic.PORT;
        if (!NetworkUtil.SendToServer_Post_Thread(httpConfig, bytes, strRev, MAP_SESSION, strErr)) {
            return false;
        }
        LogUtils.i("test", "post::" + httpConfig.strUrl + "    " + strRev.toString());
        ErrorReporter.report("post::" + httpConfig.strUrl + "    OK", System.currentTimeMillis());
        return parseResponse(strRev, jsonObject, strErr);
    }

    /**
     * POST with a string body; submitUserProsecute and submitAppealApply send form-encoded text
     * through it, and registerNew sends JSON, each choosing the format through contentType.
     */
    private boolean SendToServer_Post_Thread(NetworkUtil.HttpConfig httpConfig, String params, GwJSONObject jsonObject, StringBuffer strErr) {
        StringBuffer strRev = new StringBuffer();
        strErr.setLength(0);
        httpConfig.protocal = SurveyLogic.PROTOCAL;
        httpConfig.packageName = PACKAGENAME;
        httpConfig.strIp = SurveyLogic.IP;
        httpConfig.iPort = SurveyLogic.PORT;
        if (!NetworkUtil.SendToServer_Post_Thread(httpConfig, params, strRev, MAP_SESSION, strErr)) {
            return false;
        }
        LogUtils.i("test", "post::" + httpConfig.strUrl + "    " + strRev.toString());
        ErrorReporter.report("post::" + httpConfig.strUrl + "    OK", System.currentTimeMillis());
        return parseResponse(strRev, jsonObject, strErr);
    }

    /**
     * Unlike the other overloads, the reply is not parsed: success means only that
     * NetworkUtil.SendToServer_Post returned true.
     */
    private boolean SendToServer_Post_Thread(NetworkUtil.HttpConfig httpConfig, final String param, PubDef.GwBytes bytes, StringBuffer strErr) {
        strErr.setLength(0);
        httpConfig.protocal = SurveyLogic.PROTOCAL;
        httpConfig.packageName = PACKAGENAME;
        httpConfig.strIp = SurveyLogic.IP;
        httpConfig.iPort = SurveyLogic.PORT;
        if (!NetworkUtil.SendToServer_Post(httpConfig, param, bytes, MAP_SESSION, strErr)) {
            return false;
        }
        return true;
    }

    public static String getUrlPrefix() {
        String result = SurveyLogic.PROTOCAL + "://" + SurveyLogic.IP;
        if (SurveyLogic.PORT != -1) {
            result += ":" + SurveyLogic.PORT;
        }
        if (!TextUtils.isEmpty(PACKAGENAME)) {
            result += "/" + PACKAGENAME;
        }
        return result;
    }

    public static String getUrlPrefixWithoutPackage() {
        String result = SurveyLogic.PROTOCAL + "://" + SurveyLogic.IP;
        if (SurveyLogic.PORT != -1) {
            result += ":" + SurveyLogic.PORT;
        }
        return result;
    }

    /**
     * Returns false for null or blank text, and otherwise true only when fastjson's parseObject
     * accepts the whole string without throwing.
     */
    public static boolean isJsonObject(String jsonObject) {
        if (StringUtils.isBlank(jsonObject)) {
            return false;
        }

        try {
            JSON.parseObject(jsonObject);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shared by the POST overloads; the status must be exactly OK, and a missing status or message
     * key ends in the catch with false.
     */
    private boolean parseResponse(StringBuffer strRev, GwJSONObject jsonObject, StringBuffer strErr) {
        try {
            jsonObject.setJson(new JSONObject(strRev.toString()));
            String strResult = jsonObject.getString("status");
            if (!strResult.equals("OK")) {
                strErr.append(jsonObject.getString("message"));
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            strErr.append("parseResponse: " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Handed to every NetworkUtil call and read by getSession and getToken under the getUrlPrefix
     * key; being static, it is shared by all instances.
     */
    public final static Map<String, String> MAP_SESSION = new HashMap<String, String>();

    /**
     * 按key获取业务分类列表
     *
     * @param doLawEnv   true 时查询 law 分类
     * @param catalogs
     * @param strResults
     */
    public boolean getYwList(boolean doLawEnv, List<TaskGroup> catalogs, StringBuffer strResults) {
        // Both outputs are emptied first, so on any failure catalogs stays empty rather than
        // holding a previous result.
        strResults.setLength(0);
        catalogs.clear();
        GwJSONObject responseJson = new GwJSONObject();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);
        // doLawEnv switches only the key query parameter, gzpt3-ywly-law instead of gzpt3-ywly.
        httpConfig.strUrl = doLawEnv ? "/myDailyTask/getClassByKey.action?key=gzpt3-ywly-law" :
                "/myDailyTask/getClassByKey.action?key=gzpt3-ywly";
        if (!SendToServer_Get_Thread(httpConfig, responseJson, strResults)) {
            return false;
        }

        try {
            // The data field is read as a JSON array of TaskGroup via fastjson; a null result
            // leaves catalogs empty and still returns true.
            List<TaskGroup> list = JSON.parseArray(responseJson.getString("data"), TaskGroup.class);
            if (list != null) {
                catalogs.addAll(list);
            }
        } catch (Exception e) {
            strResults.append(e.getMessage());
            return false;
        }
        return true;
    }

    public String getSession() {
        // Returns the whole stored session string, or an empty string when nothing is stored for
        // the current prefix.
        if (MAP_SESSION.containsKey(getUrlPrefix())) {
            return MAP_SESSION.get(getUrlPrefix());
        }
        return "";
    }

    public String getToken() {
        if (MAP_SESSION.containsKey(getUrlPrefix())) {
            String session = MAP_SESSION.get(getUrlPrefix());
            // Splits the stored string on semicolons and returns the value of the first piece
            // starting with SESSION=; for SESSION=abc;Path=/ it yields abc. Pieces are not
            // trimmed, so a piece with a leading space does not match.
            String[] strs = session.split(";");
            if (strs != null && strs.length > 0) {
                for (int i = 0; i < strs.length; i++) {
                    String tmp = strs[i];
                    if (tmp.startsWith("SESSION=")) {
                        return tmp.substring("SESSION=".length());
                    }
                }
            }
        }
        return "";
    }
    
    /**
     * 获取被投诉人相关信息
     */
    public boolean findUserProsecuteinfo(String key, StringBuffer resultString, List<DicBean> prosecutes, StringBuffer strErr) {
        // strErr is reset before the null check, so a false return caused by a null output is left
        // with an empty message.
        strErr.setLength(0);
        if (resultString == null || prosecutes == null)
            return false;

        // Only resultString is reset; prosecutes is appended to, so a caller reusing a list keeps
        // its old entries.
        resultString.setLength(0);
        GwJSONObject responseJson = new GwJSONObject();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);
        // An empty key requests the path with no query string at all.
        httpConfig.strUrl = TextUtils.isEmpty(key) ? "/userProsecute/findUserProsecuteinfo.action" : "/userProsecute/findUserProsecuteinfo.action?key=" + key;
        if (!SendToServer_Get_Thread(httpConfig, responseJson, strErr)) {
            return false;
        }
        try {
            JSONObject obj = responseJson.getJSONObject("data");
            if (obj != null) {
                String array = obj.getString("userAppealRecords");
                array = StringUtil.getString(array, "null", "");
                // Appeal records take priority: when present they are copied as raw JSON text into
                // resultString and prosecutes is not touched, so at most one of the two outputs is
                // filled per call.
                if (!TextUtils.isEmpty(array) && !"[]".equals(array)) {
                    resultString.append(array);
                } else {
                    array = obj.getString("userProsecuteRecords");
                    if (!"[]".equals(array) && !"null".equals(array)) {
                        // Reached only when no appeal records came back; a missing
                        // userProsecuteRecords key makes getString throw, which ends in the catch
                        // with false.
                        prosecutes.addAll(JSON.parseArray(array, DicBean.class));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            strErr.append("findUserProsecuteinfo error: ");
            strErr.append(e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * 提交投诉信息
     */
    public boolean submitUserProsecute(String userId, String type, String images, String remark, StringBuffer strErr) {
        strErr.setLength(0);

        GwJSONObject responseJson = new GwJSONObject();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);
        httpConfig.strUrl = "/userProsecute/submitUserProsecute.action";
        httpConfig.contentType = "form";

        // Each field is passed through String.valueOf and Uri.encode, so a null argument is sent
        // as the text null and a remark such as a b goes out as a%20b.
        String params = String.format("prosecuteUserId=%s&prosecuteType=%s&prosecuteImages=%s&remark=%s", Uri.encode(String.valueOf(userId)), Uri.encode(String.valueOf(type)), Uri.encode(String.valueOf(images)), Uri.encode(String.valueOf(remark)));
        return SendToServer_Post_Thread(httpConfig, params, responseJson, strErr);
    }

    /**
     * 获取投诉信息详情
     *
     * @param id       投诉ID
     * @param recorder 投诉信息
     * @return true 获取成功
     */
    public boolean getProsecuteInfo(String id, AppealBean recorder, StringBuffer strErr) {
        strErr.setLength(0);
        // An empty id or a null recorder fails immediately with no request and no message.
        if (TextUtils.isEmpty(id) || recorder == null)
            return false;

        GwJSONObject responseJson = new GwJSONObject();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);
        httpConfig.strUrl = "/userProsecute/getProsecuteInfo.action?prosecuteId=" + id;
        if (!SendToServer_Get_Thread(httpConfig, responseJson, strErr)) {
            return false;
        }
        try {
            JSONObject obj = responseJson.getJSONObject("data");
            if (obj != null) {
                String proType = obj.getString("prosecuteType");
                String proName = obj.getString("prosecuteTypeName");

                DicBean dicBean = new DicBean();
                dicBean.setId(proType);
                dicBean.setText(proName);
                recorder.setDicBean(dicBean);

                recorder.setDesc(obj.getString("remark"));
                recorder.setUserName(obj.getString("userName"));

                //投诉附件
                if (obj.get("attachs") != null && !"null".equals(obj.getString("attachs"))) {
                    JSONArray array = obj.getJSONArray("attachs");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject arr = array.getJSONObject(i);
                            // Only attachment entries with fileNoConversionUrl become Media, and
                            // they are added to recorder's existing list rather than replacing it.
                            if (arr.has("fileNoConversionUrl")) {
                                String filePath = arr.getString("fileNoConversionUrl");
                                Media media = new Media();
                                media.setServerpath(filePath);
                                recorder.getMedias().add(media);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            strErr.append("getProsecuteInfo error: ");
            strErr.append(e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * 获取政务投诉消息用于消息通知页面显示
     * @param prosecuteNotices 消息列表
     * @param strErr 失败消息
     * @return 获取成功
     */
    public boolean getProsecuteNotices(List<GwMessage> prosecuteNotices, StringBuffer strErr) {
        strErr.setLength(0);
        // Cleared first so the list holds only this call's notices, or nothing after a failure.
        prosecuteNotices.clear();

        GwJSONObject responseJson = new GwJSONObject();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);
        httpConfig.strUrl = "/noticeNew/getProsecuteNotices.action";
        if (!SendToServer_Get_Thread(httpConfig, responseJson, strErr)) {
            return false;
        }

        try {
            JSONArray rows = responseJson.getJSONArray("data");
            if (rows != null && rows.length() > 0) {
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject obj = rows.getJSONObject(i);
                    GwJSONObject json = new GwJSONObject(obj);

                    GwMessage message = new GwMessage();
                    message.id = json.getString("id", "null", "");
                    message.title = json.getString("title", "null", "");
                    message.content = json.getString("content", "null", "");
                    message.time = json.getString("senddate", "null", "");
                    // Every message from this endpoint gets the same fixed type value.
                    message.type = 8;

                    message.data = json.getString("data", "null", "");
                    message.action = json.getInt("action");

                    prosecuteNotices.add(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            strErr.append("getProsecuteNotices error: ");
            strErr.append(e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * 提交申诉信息
     *
     * @param appealInfo 申诉信息
     * @param strErr     失败消息
     */
    public boolean submitAppealApply(String appealInfo, StringBuffer strErr) {
        strErr.setLength(0);

        GwJSONObject responseJson = new GwJSONObject();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);
        httpConfig.strUrl = "/userProsecute/submitAppealApply.action";
        httpConfig.contentType = "form";

        // The whole appeal is sent as a single encoded form field; its inner format is left to the
        // caller.
        String params = String.format("appealInfo=%s", Uri.encode(String.valueOf(appealInfo)));
        return SendToServer_Post_Thread(httpConfig, params, responseJson, strErr);
    }

    /**
     * 根据区域id查询下一级组织树结构
     *
     * @param regionCode   区域id
     * @param departments  组织列表
     * @param strErr 失败消息
     */
    public boolean getSubOrganizationByRegionCode(
            String regionCode, String pid, String type,
            List<DepBean> departments, StringBuffer strErr) {
        strErr.setLength(0);
        departments.clear();

        GwJSONObject responseJson = new GwJSONObject();
        // Built without a context, unlike the other requests, which use HttpConfig(true,
        // mContext).
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig();
        config.strUrl = "/organization/getSubOrganizationsByPid.action";

        //查regionCode下的某一级单位
        String params = String.format("regionCode=%s&pid=%s&type=%s&isAuth=false", regionCode, pid, type);
        // Type is left out only when pid is set and type is empty: regionCode R1, pid P2 and type
        // empty give regionCode=R1&pid=P2&isAuth=false, while an empty pid keeps pid=&type=... in
        // the query.
        if (!TextUtils.isEmpty(pid) && TextUtils.isEmpty(type)) {
            //查找部门
            params = String.format("regionCode=%s&pid=%s&isAuth=false", regionCode, pid);
        }
        if (!SendToServer_Post_Thread(config, params, responseJson, strErr)) {
            return false;
        }
        try {
            // This endpoint's list is read from rows, not data.
            JSONArray rows = responseJson.getJSONArray("rows");
            if (rows != null && rows.length() > 0) {
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject obj = rows.getJSONObject(i);
                    GwJSONObject json = new GwJSONObject(obj);

                    // Rows whose wrapped JSON is null are skipped rather than failing the whole
                    // call.
                    if (json.getJson() != null) {
                        DepBean bean = new DepBean();
                        bean.setId(json.getString("id", "null", ""));
                        bean.setName(json.getString("name", "null", ""));
                        bean.setCode(json.getString("code", "null", ""));
                        bean.setDescription(json.getString("description", "null", ""));
                        bean.setEmail(json.getString("email", "null", ""));
                        bean.setLevel(json.getString("level", "null", ""));
                        bean.setPhone(json.getString("phone", "null", ""));
                        bean.setPid(json.getString("pid", "null", ""));
                        bean.setRegisterTime(json.getString("registerTime", "null", ""));
                        bean.setState(json.getString("state", "null", ""));
                        bean.setType(json.getString("type", "null", ""));
                        // authState falls back to -1 when the row does not provide it.
                        bean.setAuthState(json.getInt("authState", -1));

                        departments.add(bean);
                    }
                }
            }
        } catch (Exception e) {
            strErr.append(e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * 新账号注册
     */
    public boolean registerNew(PubDef.RegisterInfo registerInfo, StringBuffer strErr) {
        strErr.setLength(0);
        // The request body is the JSON text produced by the register info object itself.
        String params = registerInfo.getRegisterJson();

        GwJSONObject responseJson = new GwJSONObject();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig();
        // Connection timeout is raised to 10 * 1000 for this request only.
        config.iConnTimeOut = 10 * 1000;
        config.contentType = "json";
        config.strUrl = "/register/registerNewUser3.0";
        if (!SendToServer_Post_Thread(config, params, responseJson, strErr)) {
            return false;
        }
        return true;
    }

    /**
     * Empties the map shared by all instances, so afterwards getSession and getToken return an
     * empty string until a new session is stored.
     */
    public void clearSessions() {
        MAP_SESSION.clear();
    }
}
