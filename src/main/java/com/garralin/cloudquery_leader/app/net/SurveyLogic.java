/*
 * Sends requests to one configurable server and unpacks the JSON replies for the app's screens and
 * services. The endpoint lives in mutable statics (scheme, host, port, optional path segment) that
 * setHttpConfig copies into every HttpConfig just before NetworkUtil sends it, together with the
 * shared MAP_SESSION. The SendToServer_* wrappers clear the caller's msg, send, log and then run
 * parseResponse, which accepts only a status of "OK" or "true" and otherwise copies the server's
 * msg or message text into msg. Most public operations build a config, call one wrapper and fill
 * caller-owned lists or beans, returning success as a boolean with error text in msg.
 * getIpInfoFromServerUrl rewrites the endpoint statics, so it must run before requests meant for a
 * new server; clearSessions drops stored sessions.
 */
package com.garralin.cloudquery_leader.app.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import handler.JsonResponse;

import com.alibaba.fastjson.JSON;
import com.garralin.base.bean.ApplyOssBean;
import com.garralin.base.bean.GwPoint;
import com.garralin.base.log.AppLog;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.CoordinateConverter;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.cloudquery_leader.app.PubDef.GwBytes;
import com.garralin.cloudquery_leader.dailytask.bean.XfjbBackEntitiy;
import com.garralin.cloudquery_leader.gallery.bean.OrgNetBackEntity;
import com.garralin.cloudquery_leader.util.CdnUtil;
import com.garralin.cloudquery_leader.util.NetworkUtil;
import com.garralin.cloudquery_leader.util.NetworkUtil.HttpConfig;
import com.garralin.cloudquery_leader.workmate.bean.DicBean;
import com.netease.yunxin.base.utils.StringUtils;

import com.garralin.cloudquery_leader.repository.RepositoryEntity;

import garralin.tdtlibrary.util.GeoPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyLogic {
    protected Context mContext;
    /**
     * Read once, from the "survey.server" system property, or the fixed default when the property
     * is unset; IP, PORT and PROTOCAL are seeded from it. URI.getPort returns -1 when no port is
     * written, and every prefix builder below treats -1 as "leave the port out".
     */
    private static final java.net.URI SERVER = java.net.URI.create(System.getProperty("survey.server", "http://203.0.113.21"));
    public static String IP = SERVER.getHost();
    public static int PORT = SERVER.getPort();
    /**
     * Empty by default, which means prefixes carry no path segment; getIpInfoFromServerUrl sets it
     * from the fourth slash-separated part of a server URL.
     */
    public static String PACKAGENAME = "";
    public static String PROTOCAL = SERVER.getScheme();

    /**
     * Static, so shared by every SurveyLogic instance. It is keyed by URL prefix and handed to
     * NetworkUtil on each wrapped request; getToken expects values made of ';'-separated parts,
     * one of them "SESSION=...".
     */
    public static final Map<String, String> MAP_SESSION = new HashMap<>();
    /**
     * Reset to "" by both clearSessions variants.
     */
    public static String LOGIN_TOKEN = "";

    public SurveyLogic(Context context) {
        mContext = context;
    }

    /**
     * Returns "" when the prefix has no entry; a key present with a null value returns null,
     * because get runs once containsKey passes.
     */
    public static String getSession(String urlPrex) {
        String session = "";
        if (MAP_SESSION.containsKey(urlPrex)) {
            session = MAP_SESSION.get(urlPrex);
        }
        return session;
    }

    /**
     * isPth chooses the prefix with the PACKAGENAME segment (true) or without it (false), so the
     * two kinds of session are stored under different keys.
     */
    public static String getSession(boolean isPth) {
        String urlPrex = isPth ? SurveyLogic.getUrlPrefix() : SurveyLogic.getUrlPrefixWithoutPackage();
        return getSession(urlPrex);
    }

    /**
     * Looks only at the session stored under the full prefix. It splits it on ';' and returns the
     * text after the first part that begins exactly with "SESSION=". Example:
     * "SESSION=ab12;Path=/" gives "ab12". A part written as " SESSION=x", with a space after the
     * semicolon, does not match, and then "" is returned.
     */
    public static String getToken() {
        String token = "";
        if (MAP_SESSION.containsKey(SurveyLogic.getUrlPrefix())) {
            String session = MAP_SESSION.get(SurveyLogic.getUrlPrefix());
            if (session != null) {
                String[] parms = session.split(";");
                for (String parm : parms) {
                    if (parm.startsWith("SESSION=")) {
                        return parm.substring(8);
                    }
                }
            }
        }
        return token;
    }

    public static String getUrlPrefix() {
        String outSurveyIp = "";
        outSurveyIp = PROTOCAL + "://" + IP;
        if (PORT != -1) {
            outSurveyIp = outSurveyIp + ":" + PORT;
        }
        if (!TextUtils.isEmpty(PACKAGENAME))
            outSurveyIp = outSurveyIp + "/" + PACKAGENAME;
        return outSurveyIp;
    }

    /**
     * Same as getUrlPrefix(), but the path segment is the caller's p and not PACKAGENAME; a null
     * or empty p leaves the segment out.
     */
    public static String getUrlPrefix(String p) {
        String outSurveyIp = "";
        outSurveyIp = PROTOCAL + "://" + IP;
        if (PORT != -1) {
            outSurveyIp = outSurveyIp + ":" + PORT;
        }
        if (!TextUtils.isEmpty(p)) {
            outSurveyIp = outSurveyIp + "/" + p;
        }
        return outSurveyIp;
    }

    public static String getUrlPrefixWithoutPackage() {
        String outSurveyIp = "";
        outSurveyIp = PROTOCAL + "://" + IP;
        if (PORT != -1) {
            outSurveyIp = outSurveyIp + ":" + PORT;
        }
        return outSurveyIp;
    }

    /**
     * Gives host[:port] with no scheme, for callers that add their own.
     */
    public static String getUrlPrefixWithoutProtocal() {
        String outSurveyIp = "";
        outSurveyIp = IP;
        if (PORT != -1) {
            outSurveyIp = outSurveyIp + ":" + PORT;
        }
        return outSurveyIp;
    }

    public static String getUrlPrefixWithoutProtocalAndPort() {
        String outSurveyIp = IP;
        return outSurveyIp;
    }

    /**
     * Blank input returns false without parsing. Any exception thrown by fastjson while parsing
     * turns into false instead of propagating.
     */
    public static boolean isJsonObject(String value) {
        if (StringUtils.isBlank(value)) {
            return false;
        }
        try {
            JSON.parseObject(value);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Parses backBuf into rep first, so rep holds the reply even when the status check then fails;
     * getBaiDu depends on this. A body that is not JSON, or any other exception while reading it,
     * gives false and appends "parseResponse: " plus the exception message.
     */
    private boolean parseResponse(StringBuffer backBuf, JsonResponse rep, StringBuffer msg) {
        boolean ret = true;
        try {
            rep.setJsonObject(new org.json.JSONObject(backBuf.toString()));
            String status = rep.getString("status");
            // The comparison ignores case, so "ok" and "TRUE" are accepted too. Any other status
            // reads msg when the reply has it, otherwise message.
            if (!(status.equalsIgnoreCase("OK") || status.equalsIgnoreCase("true"))) {
                ret = false;
                // Appends rather than replaces; the wrappers clear msg before sending, so it ends
                // up holding only this request's error text.
                msg.append(rep.has("msg") ? rep.getString("msg") : rep.getString("message"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
            msg.append("parseResponse: " + e.getMessage());
        }
        return ret;

    }

    /**
     * Uses the same send, log and parse sequence as the GET and POST wrappers, but records the
     * whole reply body in AppLog instead of just "OK".
     */
    protected boolean SendToServer_Delete_Thread(NetworkUtil.HttpConfig config, JsonResponse rep, StringBuffer msg) {
        boolean ret = true;

        StringBuffer backBuf = new StringBuffer();
        msg.setLength(0);
        // Must run before NetworkUtil is called: it overwrites the config's protocol, host and
        // port with the current statics. Any values the caller put in those fields are therefore
        // replaced.
        setHttpConfig(config);

        ret = NetworkUtil.SendToServer_Delete_Thread(config, backBuf, MAP_SESSION, msg);

        if (ret) {
            LogUtil2.debug("test", "get::" + config.strUrl + "    " + backBuf);
            AppLog.record("get::" + config.strUrl + "    " + backBuf, System.currentTimeMillis());
            ret = parseResponse(backBuf, rep, msg);
        }
        return ret;
    }

    protected boolean SendToServer_Get_Thread(NetworkUtil.HttpConfig config, JsonResponse rep, StringBuffer msg) {
        boolean ret = true;

        StringBuffer backBuf = new StringBuffer();
        msg.setLength(0);
        setHttpConfig(config);

        ret = NetworkUtil.SendToServer_Get_Thread(config, backBuf, MAP_SESSION, msg);

        if (ret) {
            LogUtil2.debug("test", "get::" + config.strUrl + "    " + backBuf);
            AppLog.record("get::" + config.strUrl + "    OK", System.currentTimeMillis());
            ret = parseResponse(backBuf, rep, msg);
        }

        return ret;
    }

    /**
     * Raw GET: the reply body is left in the caller's backBuf, which is cleared first, and no
     * status check is made, so true means only that NetworkUtil reported success.
     */
    protected boolean SendToServer_Get_Thread(NetworkUtil.HttpConfig config, StringBuffer backBuf, StringBuffer msg) {
        boolean ret = true;

        msg.setLength(0);
        backBuf.setLength(0);
        setHttpConfig(config);

        ret = NetworkUtil.SendToServer_Get_Thread(config, backBuf, MAP_SESSION, msg);

        return ret;
    }

    /**
     * Sends a prebuilt binary body; uploadFile uses it for its multipart request.
     */
    protected boolean SendToServer_Post_Thread(NetworkUtil.HttpConfig config, GwBytes inBuffer, JsonResponse rep, StringBuffer msg) {
        boolean ret = true;

        StringBuffer backBuf = new StringBuffer();
        msg.setLength(0);
        setHttpConfig(config);

        ret = NetworkUtil.SendToServer_Post_Thread(config, inBuffer, backBuf, MAP_SESSION, msg);

        if (ret) {
            LogUtil2.debug("test", "post::" + config.strUrl + "    " + backBuf);
            AppLog.record("post::" + config.strUrl + "    OK", System.currentTimeMillis());
            ret = parseResponse(backBuf, rep, msg);
        }

        return ret;
    }

    protected boolean SendToServer_Post_Thread(NetworkUtil.HttpConfig config, String content, JsonResponse rep, StringBuffer msg) {
        boolean ret = true;

        StringBuffer backBuf = new StringBuffer();
        msg.setLength(0);
        setHttpConfig(config);

        ret = NetworkUtil.SendToServer_Post_Thread(config, content, backBuf, MAP_SESSION, msg);

        if (ret) {
            LogUtil2.debug("test", "post::" + config.strUrl + "    " + backBuf);
            AppLog.record("post::" + config.strUrl + "    OK", System.currentTimeMillis());
            ret = parseResponse(backBuf, rep, msg);
        }

        return ret;
    }

    /**
     * Calls NetworkUtil.SendToServer_Post rather than the _Thread variant and leaves the reply
     * bytes in outBuffer without parsing or logging them.
     */
    protected boolean SendToServer_Post_Thread(NetworkUtil.HttpConfig config, String content, GwBytes outBuffer, StringBuffer msg) {
        boolean ret = true;

        msg.setLength(0);
        setHttpConfig(config);

        ret = NetworkUtil.SendToServer_Post(config, content, outBuffer, MAP_SESSION, msg);

        return ret;
    }

    /**
     * PUT request; its log lines are labelled "post::" like the POST wrappers.
     */
    protected boolean SendToServer_Put_Thread(NetworkUtil.HttpConfig config, String content, JsonResponse rep, StringBuffer msg) {
        boolean ret = true;

        StringBuffer backBuf = new StringBuffer();
        msg.setLength(0);
        setHttpConfig(config);

        ret = NetworkUtil.SendToServer_Put_Thread(config, content, backBuf, MAP_SESSION, msg);

        if (ret) {
            LogUtil2.debug("test", "post::" + config.strUrl + "    " + backBuf);
            AppLog.record("post::" + config.strUrl + "    OK", System.currentTimeMillis());
            ret = parseResponse(backBuf, rep, msg);
        }

        return ret;
    }

    /**
     * Also blanks the stored "access_token" preference under "user", so that token is gone after a
     * restart as well; clearSessions2 clears only memory.
     */
    public void clearSessions() {
        MAP_SESSION.clear();
        LOGIN_TOKEN = "";

        PreferenceUtil.save(mContext, "user", "access_token", "");
    }

    public void clearSessions2() {
        MAP_SESSION.clear();
        LOGIN_TOKEN = "";
    }

    /**
     * Downloads url and writes it to localPath/fileName, creating the directory when it is
     * missing. It passes a fresh empty map instead of MAP_SESSION, so no stored sessions go to
     * NetworkUtil for this request.
     */
    public boolean downloadFile(String url, String fileName, String localPath, StringBuffer msg) {
        boolean ret = true;
        msg.setLength(0);

        GwBytes outBytes = new GwBytes();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(mContext);
        config.isFullUrl = true;
        // getObsUrl clears msg and falls back to the unchanged url when signing fails, so the
        // download still goes ahead with the original address.
        url = getObsUrl(url, msg);
        config.strUrl = url;
        ret = NetworkUtil.SendToServer_Get_Thread(config, outBytes, new HashMap<String, String>(), msg);

        if (ret) {
            File dir = new File(localPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(localPath, fileName);
            // The old file is removed first. The stream below then creates the file anew from the
            // downloaded bytes.
            if (file.exists()) {
                file.delete();
            }
            try {
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(outBytes.buf);
                }

            } catch (Exception e) {
                ret = false;
                msg.append("downloadFile error: ").append(e);
            }
        }

        return ret;
    }

    /**
     * Writes straight into f. f's parent directory is not created here; if it is missing,
     * createNewFile throws, which is caught and reported as false with the exception in msg.
     */
    public boolean downloadSmallFile(String url, boolean isObs, File f, StringBuffer msg) {
        boolean ret = true;
        msg.setLength(0);

        // Only when isObs is set is a signed URL requested; an empty answer keeps the original
        // url.
        if (isObs) {
            String newUrl = getObsUrl(url, msg);
            if (!TextUtils.isEmpty(newUrl)) {
                url = newUrl;
            }
        }
        GwBytes outBytes = new GwBytes();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(mContext);
        config.isFullUrl = true;
        // The CDN replacement runs after signing, on whichever URL was chosen.
        url = CdnUtil.getCdnReplace(mContext, url);
        config.strUrl = url;
        ret = NetworkUtil.SendToServer_Get_Thread(config, outBytes, MAP_SESSION, msg);

        if (ret) {
            try {
                if (!f.exists()) {
                    f.createNewFile();
                }
                try (FileOutputStream fos = new FileOutputStream(f)) {
                    fos.write(outBytes.buf);
                }
            } catch (Exception e) {
                ret = false;
                msg.append(e);
            }
        }

        return ret;
    }

    /**
     * Writes into fileName + ".tmp" and then renames it into place. Example: "a.png" is written as
     * "a.png.tmp" under localPath and renamed to "a.png".
     */
    public boolean downloadSmallFile(String url, boolean isObs, String localPath, String fileName, StringBuffer msg) {
        boolean ret = true;
        msg.setLength(0);

        if (isObs) {
            String newUrl = getObsUrl(url, msg);
            if (!TextUtils.isEmpty(newUrl)) {
                url = newUrl;
            }
        }
        GwBytes outBytes = new GwBytes();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(mContext);
        config.isFullUrl = true;
        url = CdnUtil.getCdnReplace(mContext, url);
        config.strUrl = url;
        ret = NetworkUtil.SendToServer_Get_Thread(config, outBytes, MAP_SESSION, msg);

        if (ret) {
            try {
                File dir = new File(localPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String tmpName = fileName + ".tmp";
                File tmpFile = new File(localPath, tmpName);
                if (!tmpFile.exists()) {
                    tmpFile.createNewFile();
                }
                try (FileOutputStream fos = new FileOutputStream(tmpFile)) {
                    fos.write(outBytes.buf);
                }
                if (tmpFile.exists()) {
                    File realFile = new File(localPath, fileName);
                    // An existing target is deleted before renameTo, and the result of the rename
                    // becomes the method's result.
                    if (realFile.exists()) {
                        realFile.delete();
                    }
                    ret = tmpFile.renameTo(realFile);
                }
            } catch (Exception e) {
                ret = false;
                msg.append(e);
            }
        }

        return ret;
    }


    /**
     * Sends the point's lon/lat to the map service's geoconv endpoint. On success it overwrites
     * point.dLon and point.dLat in place with the first result's x and y, so the caller's object
     * changes.
     */
    public boolean getBaiDu(GwPoint point, StringBuffer msg) {
        boolean ret = false;
        msg.setLength(0);
        String strUrl = "http://api.map.baidu.com/geoconv/v1/?";
        JsonResponse rep = new JsonResponse();
        HttpConfig config = new HttpConfig(mContext);
        config.isFullUrl = true;
        config.strUrl = strUrl + "coords=" + point.dLon + "," + point.dLat
                + "&from=1&to=5&ak=YOUR_BAIDU_AK&mcode=YOUR_CERT_SHA1;com.garralin.cloudquery_base";
        // The wrapper's return value is ignored on purpose. This service reports success as status
        // "0", which parseResponse does not accept, but rep still holds the parsed reply.
        SendToServer_Get_Thread(config, rep, msg);
        String status = rep.getString("status");
        // Only status "0" with a non-empty result array changes the point; any other reply leaves
        // it untouched and returns false.
        if (status.equals("0")) {
            JSONArray geoArray = rep.getArray("result");
            if (geoArray.length() > 0) {
                try {
                    JSONObject pt = geoArray.getJSONObject(0);

                    // x and y are read as strings and parsed to doubles.
                    double dLon = Double.parseDouble(pt.getString("x"));
                    double dLat = Double.parseDouble(pt.getString("y"));
                    point.dLon = dLon;
                    point.dLat = dLat;
                    ret = true;

                } catch (JSONException e) {
                    ret = false;
                    msg.append("getBaiDu error: ").append(e);
                }

            }
        }

        return ret;
    }

    /**
     * Goes through integer micro-degrees: the cast truncates toward zero, so lat 30.1234567
     * becomes 30123456 and comes back as 30.123456. The result is always true; if the converter
     * returns null, the point keeps its old values.
     */
    public boolean getGaoDe(GwPoint point, StringBuffer msg) {
        GeoPoint oldPt = new GeoPoint((int) (point.dLat * 1E6), (int) (point.dLon * 1E6));
        GeoPoint gaodePt = CoordinateConverter.convertToGcj(oldPt);
        LogUtil2.info("haha", "getGaoDe: gcj=" + gaodePt);
        if (gaodePt != null) {
            point.dLon = gaodePt.getLongitudeE6() / 1E6;
            point.dLat = gaodePt.getLatitudeE6() / 1E6;
        }
        msg.setLength(0);
        return true;
    }

    public boolean getIpInfoFromServerUrl(String serverUrl, StringBuffer msg) {
        msg.setLength(0);
        if (serverUrl != null) {
            String[] serverSplit = serverUrl.split("/");
            // split never returns null, so only the length decides. "h/app" has two parts and is
            // rejected.
            if (serverSplit != null && serverSplit.length >= 3) {
                SurveyLogic.PROTOCAL = serverSplit[0].split(":")[0];
                SurveyLogic.IP = serverSplit[2].split(":")[0];
                SurveyLogic.PORT = serverSplit[2].split(":").length > 1 ? Integer.parseInt(serverSplit[2].split(":")[1]) : -1;
                SurveyLogic.PACKAGENAME = serverSplit.length > 3 ? serverSplit[3] : "";
                LogUtil2.debug("haha", "getIpInfoFromServerUrl: protocal =" + SurveyLogic.PROTOCAL
                        + ", IP = " + SurveyLogic.IP + ", PORT = " + SurveyLogic.PORT
                        + ", pack = " + SurveyLogic.PACKAGENAME);
                return true;
            } else {
                msg.append("serverUrl split error");
            }
        } else {
            msg.append("serverUrl cannot be null");
        }
        return false;
    }

    /**
     * Joins the values with seperateFlag; [1, 2, 3] with "," gives "1,2,3". A null or empty list
     * returns null, not "".
     */
    protected String getListValues(List<Integer> list, String seperateFlag) {
        if (CollectionUtils2.isEmpty(list)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Integer num : list) {
            if (sb.length() > 0) {
                sb.append(seperateFlag);
            }
            sb.append(num.intValue());
        }
        return sb.toString();
    }

    /**
     * Returns a URL that can be downloaded. Addresses that already hold a query, or that contain
     * neither marker (matched case-sensitively anywhere in the string), come back unchanged.
     * Otherwise the server is asked to sign the encoded url, and the reply's data field is used.
     */
    public String getObsUrl(String url, StringBuffer msg) {
        msg.setLength(0);

        if (url.contains("?")) {
            //已经是带签名的地址，直接返回
            return url;
        }

        if (!url.contains("myhuaweicloud.com") && !url.contains("obs")) {
            //非华为OBS地址，直接返回
            return url;
        }

        String params = String.format("url=%s", android.net.Uri.encode(url));
        JsonResponse rep = new JsonResponse();
        HttpConfig config = new HttpConfig(true, mContext);
        config.protocal = SurveyLogic.PROTOCAL;
        // An explicit packageName survives setHttpConfig, which fills the package only when it is
        // empty. This request therefore goes under "land" whatever PACKAGENAME is. setHttpConfig
        // also sets protocol, host and port again from the same statics.
        config.packageName = "land";
        config.strIp = SurveyLogic.IP;
        config.iPort = SurveyLogic.PORT;
        config.strUrl = "/common/getObsSignUrl?" + params;

        LogUtil2.debug("test", "logic" + " getUrl.action::" + params);
        // Failure, or an empty data field, falls back to the original url, so callers always get a
        // non-null result for a non-null url.
        if (SendToServer_Get_Thread(config, rep, msg)) {
            String downLoadUrl = rep.getString("data");
            if (TextUtils.isEmpty(downLoadUrl)) {
                downLoadUrl = url;
            }
            return downLoadUrl;
        } else {
            return url;
        }
    }

    /**
     * Clears list and fills it with one RepositoryEntity per element of the reply's rows array.
     * The POST body is "page=<page>&rows=<rows>".
     */
    public boolean getRepositorysFromServer(int page, int rows, List<RepositoryEntity> list, StringBuffer msg) {
        msg.setLength(0);
        list.clear();
        boolean ret = true;
        try {

            String params = String.format("page=%s&rows=%s", page, rows);
            HttpConfig config = new HttpConfig(true, mContext);
            config.packageName = "landCloudWork3";
            // Appends to whatever strUrl the HttpConfig constructor left, rather than replacing it
            // as the other calls do.
            config.strUrl = config.strUrl + "/doc/list.json";
            JsonResponse rep = new JsonResponse();
            ret = SendToServer_Post_Thread(config, params, rep, msg);
            if (ret) {
                JSONArray jsonArray = rep.getArray("rows");
                if (jsonArray != null && jsonArray.length() > 0) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JsonResponse r = new JsonResponse(jsonArray.getJSONObject(i));
                        RepositoryEntity owner = new RepositoryEntity();
                        owner.setId(r.getStringOrDefault("id", "null", ""));
                        owner.setName(r.getStringOrDefault("name", "null", ""));
                        owner.setUrl(r.getStringOrDefault("path", "null", ""));
                        owner.setServerEditTime(r.getStringOrDefault("editTime", "null", ""));
                        owner.setDesc(r.getStringOrDefault("desc", "null", ""));
                        owner.setFileType(r.getInt("type"));
                        owner.setFileSize(r.getLong("flength"));
                        list.add(owner);
                    }
                }
            }
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * A null list returns false before any request is made. The key goes into the query as given,
     * and parsed DicBeans are appended: list is not cleared, so earlier entries remain.
     */
    public boolean getTreeEnumByKey(String key, List<DicBean> list, StringBuffer msg) {
        msg.setLength(0);
        if (list == null) {
            return false;
        }
        JsonResponse rep = new JsonResponse();

        HttpConfig config = new HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/enumerator/getTreeEnumByKey.json?key=" + key;

        boolean ret = SendToServer_Get_Thread(config, rep, msg);
        if (ret) {
            try {
                String dataJson = rep.getString("data");
                if (!TextUtils.isEmpty(dataJson)) {
                    // data holds a JSON array as text, and fastjson maps it onto DicBean fields.
                    List<DicBean> mList = JSON.parseArray(dataJson, DicBean.class);
                    if (mList != null) {
                        list.addAll(mList);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
                msg.append("getTreeEnumByKey error: ").append(e.getMessage());
            }
        }
        return ret;
    }


    /**
     * Asks the server for upload credentials and copies them into oss. The identify field is
     * itself a JSON string, so it is parsed a second time.
     */
    public boolean getapplyOSS(ApplyOssBean oss, StringBuffer msg) {
        boolean ret = true;
        msg.setLength(0);
        JsonResponse rep = new JsonResponse();
        HttpConfig config = new HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/sts/applyOSSWritePermission.action";
        ret = SendToServer_Get_Thread(config, rep, msg);
        if (ret) {
            JsonResponse identify = new JsonResponse();
            try {
                identify.setJsonObject(new org.json.JSONObject(rep.getString("identify")));
                // type becomes 1 only when identify has ossType and it equals the literal checked
                // here; a missing or different ossType gives 2.
                if (identify.getJsonObject().has("ossType") && identify.getString("ossType").equals("huawei")) {
                    oss.type = 1;
                } else {
                    oss.type = 2;
                }
                oss.accessKeyId = identify.getString("accessKeyId");
                oss.accessKeySecret = identify.getString("accessKeySecret");
                oss.token = identify.getString("token");
                oss.endPoint = identify.getString("endPoint");
                oss.bucket = identify.getString("bucket");
                oss.model = identify.getString("model");

            } catch (JSONException e) {
                e.printStackTrace();
                ret = false;
                msg.append(e);

            }
        }

        return ret;
    }

    /**
     * The result is only the status check of the reply. The imei argument is sent under the
     * "version" key, and this is the one request here that sets its own connect and read timeouts.
     */
    public boolean isOnLine(String imei, StringBuffer msg) {
        boolean ret = true;
        msg.setLength(0);
        String params = String.format("version=%s", imei);
        JsonResponse rep = new JsonResponse();
        HttpConfig config = new HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.iConnTimeOut = 3000;
        config.iReadTimeOut = 3000;
        config.strUrl = "/track/reportlogin.action";
        ret = SendToServer_Post_Thread(config, params, rep, msg);
        return ret;
    }

    /**
     * The data field of the reply is appended to sb. When the caller passes null, a local buffer
     * is used instead, so the call still runs but the caller cannot read the result.
     */
    public boolean oauthApp(StringBuffer sb, String appKey, String machineCode, StringBuffer msg) {
        msg.setLength(0);
        if (sb == null) {
            sb = new StringBuffer();
        } else {
            sb.setLength(0);
        }
        boolean ret = false;

        JsonResponse rep = new JsonResponse();

        HttpConfig config = new HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = String.format(Locale.getDefault(), "/taskApp/oauthApp.action?appkey=%s&machinecode=%s", appKey, machineCode);

        ret = SendToServer_Get_Thread(config, rep, msg);
        if (ret) {
            try {
                sb.append(rep.getString("data"));
            } catch (Exception e) {
                ret = false;
                e.printStackTrace();
                msg.append("oauthApp error: ").append(e.getMessage());
            }
        }

        return ret;
    }


    /**
     * Each value is formatted with %s, so the doubles appear as Double.toString text and isStart
     * goes in as firstFlag.
     */
    public boolean reportLocation(String deviceId, GwPoint gwPoint, int isStart, StringBuffer msg) {
        boolean ret = true;
        msg.setLength(0);
        String params = String.format("deviceId=%s&lon=%s&lat=%s&firstFlag=%s", deviceId, gwPoint.dLon, gwPoint.dLat, isStart);
        JsonResponse rep = new JsonResponse();
        HttpConfig config = new HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/track/reportLocation.action";
        ret = SendToServer_Post_Thread(config, params, rep, msg);
        if (ret) {
            LogUtil2.debug("haha", "reportLocation: ");
        }
        return ret;
    }

    /**
     * Called by every SendToServer_* wrapper. It fills packageName from PACKAGENAME only when the
     * config has none and needPackgeName is set, so a path chosen by the caller always wins.
     */
    protected void setHttpConfig(HttpConfig config) {
        config.protocal = PROTOCAL;
        if (TextUtils.isEmpty(config.packageName) && config.needPackgeName)
            config.packageName = PACKAGENAME;
        config.strIp = IP;
        config.iPort = PORT;
    }

    /**
     * Uploads kmlEncryFile with mapParam as a multipart POST to urlParam, then fills whichever
     * output lists are non-null; each of them is cleared first. The result reflects only the send
     * and status check: errors while reading basicIds or data are appended to msg but leave ret
     * true.
     */
    public boolean uploadFile(Map<String, String> mapParam, File kmlEncryFile, Handler handler, List<OrgNetBackEntity> entityList, List<XfjbBackEntitiy> pathInfoList, List<String> illegalMediaIds, StringBuffer msg, String urlParam) {
        boolean ret = true;
        msg.setLength(0);
        if (entityList != null) {
            entityList.clear();
        }
        if (pathInfoList != null) {
            pathInfoList.clear();
        }
        if (illegalMediaIds != null) {
            illegalMediaIds.clear();
        }
        JsonResponse rep = new JsonResponse();

        HttpConfig config = new HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.handlerWrite = handler;
        config.strUrl = urlParam;
        config.multipartBoundary = NetworkUtil.generateMultipartBoundary();
        // The boundary in the header has to be the one separating the body's parts, so it is
        // stored on config and that same config is passed to createFileBytes.
        config.header.put("Content-Type", "multipart/form-data; boundary=" + config.multipartBoundary);
        Map<String, File> mapFile = new HashMap<>();
        GwBytes outBuffer = new GwBytes();
        // The file goes under the form field name "file".
        mapFile.put("file", kmlEncryFile);
        NetworkUtil.createFileBytes(mapParam, config, mapFile, outBuffer, msg);
        ret = SendToServer_Post_Thread(config, outBuffer, rep, msg);
        if (ret) {
            try {
                JSONArray jsonArrayMediaId = rep.getArray("checkList");
                if (jsonArrayMediaId != null && jsonArrayMediaId.length() > 0) {
                    for (int i = 0; i < jsonArrayMediaId.length(); i++) {
                        JsonResponse r1 = new JsonResponse(jsonArrayMediaId.getJSONObject(i));
                        // Only entries whose checkJymResult equals 2 contribute, and each mediaId
                        // is added once. Errors in this block are swallowed, so a bad checkList
                        // does not stop the id mapping below.
                        if (2 == r1.getInt("checkJymResult")) {
                            String mediaId = r1.getString("mediaId");
                            if (!TextUtils.isEmpty(mediaId) && illegalMediaIds != null) {
                                if (!illegalMediaIds.contains(mediaId)) {
                                    illegalMediaIds.add(mediaId);
                                }
                            }
                        }
                    }
                }
                LogUtil2.info("jymtest", "uploadConfigTaskGallery result: " + rep.getString("checkList"));
            } catch (Exception e) {
            }

            if (entityList != null) {
                try {
                    // Each non-null object in basicIds becomes an old/new id pair.
                    JSONArray jsonArray = rep.getArray("basicIds");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JsonResponse r = new JsonResponse(jsonArray.getJSONObject(i));
                            if (r.getJsonObject() != null) {
                                String oldId = r.getString("oldId");
                                String newId = r.getString("newId");
                                entityList.add(new OrgNetBackEntity(oldId, newId));
                            }
                        }
                    }
                } catch (Exception e) {
                    msg.append(e);
                }
            }

            if (pathInfoList != null) {
                try {
                    JSONArray pathArray = rep.getArray("data");
                    if (pathArray != null && pathArray.length() > 0) {

                        for (int i = 0; i < pathArray.length(); i++) {
                            JsonResponse r1 = new JsonResponse(pathArray.getJSONObject(i));
                            String localId = "";
                            String serverId = "";
                            // The keys are tried in this order: wtbh, then xmbh, zdsxh and tbbh,
                            // and the first one present decides which fields are the local and
                            // server ids. An entry with none of them still adds an XfjbBackEntitiy
                            // with two empty ids.
                            if (r1.has("wtbh")) {
                                localId = r1.getString("bsm");
                                serverId = r1.getString("wtbh");
                            } else if (r1.has("xmbh")) {
                                localId = r1.getStringOrDefault("tbbsm", "null", "");
                                serverId = r1.getStringOrDefault("xmbh", "null", "");
                            } else if (r1.has("zdsxh")) {
                                localId = r1.getStringOrDefault("tbbsm", "null", "");
                                serverId = r1.getStringOrDefault("zdsxh", "null", "");
                            } else if (r1.has("tbbh")) {
                                localId = r1.getStringOrDefault("id", "null", "");
                                serverId = r1.getStringOrDefault("tbbh", "null", "");
                            }
                            XfjbBackEntitiy entity = new XfjbBackEntitiy(localId, serverId);
                            pathInfoList.add(entity);

                        }

                    }
                } catch (Exception e) {
                    msg.append(e);
                }
            }
        }
        return ret;
    }

}
