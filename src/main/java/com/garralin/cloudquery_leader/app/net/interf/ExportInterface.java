/*
 * Downloads server-generated PDF exports and writes the returned bytes to a local file. Each
 * method builds a NetworkUtil.HttpConfig for the landCloudWork3 package and sends a GET or POST
 * that fills a PubDef.GwBytes buffer, and on success writes that buffer to disk. Callers get a
 * boolean result plus a StringBuffer that each method empties first and appends error text to on
 * some failures. One instance, created lazily from the application context, is shared through
 * getInstance.
 */
package com.garralin.cloudquery_leader.app.net.interf;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.util.IOUtils;
import com.garralin.cloudquery_leader.util.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * @Description:导出/对应协议的接口
 */
public class ExportInterface extends SurveyLogic {
    private static volatile ExportInterface instance = null;

    /**
     * Only the application context is kept, so this long-lived singleton never holds on to a
     * caller's Activity.
     */
    private ExportInterface(Context context) {
        super(context.getApplicationContext());
    }

    public static ExportInterface getInstance(Context context) {
        // Double-checked locking: the outer test avoids the lock once the instance exists, the
        // inner one stops two threads that both saw null from each building one; the volatile
        // field publishes the finished object. Contexts passed after the first call are ignored.
        if (instance == null) {
            synchronized (ExportInterface.class) {
                if (instance == null) {
                    instance = new ExportInterface(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 下载从云端返回的分析文件到本地
     *
     * @param path 本地保存目录
     * @param filename 本地保存文件名
     * @return
     */
    public boolean downloadCloudAnalysePdf(String path, String filename,int analyzeType,String reqeustId,String tag, StringBuffer message){
        // Cleared first, so after a failure the buffer holds only this call's error text.
        message.setLength(0);


        PubDef.GwBytes outbuff = new PubDef.GwBytes();
        NetworkUtil.HttpConfig http = new NetworkUtil.HttpConfig(true, mContext);

        String encodeTag;
        try {
            // Only the tag is percent-encoded; requestId goes into the query as given. For
            // example, a tag "a b&c" becomes "a+b%26c", so its & cannot split the query.
            encodeTag=URLEncoder.encode(tag,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        // Locale.US keeps %d in ASCII digits on any device locale; analyzeType 2, requestId r1 and
        // tag x give analyzeType=2&requestId=r1&tag=x&narrow=1.
        String param = String.format(Locale.US,"analyzeType=%d&requestId=%s&tag=%s&narrow=1",analyzeType,reqeustId,encodeTag);
        // Unlike the other download methods, this one sets protocol, host, port and connect
        // timeout itself from PROTOCAL, IP and PORT.
        http.protocal = PROTOCAL;
        http.packageName = "landCloudWork3";
        http.strIp = IP;
        http.iPort = PORT;
        http.iConnTimeOut = 30 * 1000;
        http.iReadTimeOut = 30 * 1000;
        http.strUrl ="/export/pdfAnalyze.action?"+ param;


        // On a false return nothing is written to disk, and message keeps whatever the send call
        // left in it.
        if (NetworkUtil.SendToServer_Get_Thread(http, outbuff, MAP_SESSION, message) == false) {//上传失败
            return false;
        }

        // The directory is created when missing; if that fails, opening the stream below throws
        // and the method returns false.
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        File outfile = new File(path, filename);
        if (outfile.exists()) {
            outfile.delete();
        }
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(outfile);
            // The whole body is written without looking at its content, so whatever bytes the
            // server returned become the file.
            fout.write(outbuff.buf);
            fout.close();
        } catch (Exception e) {
            // close() inside the try is skipped when write throws, so the stream is closed here
            // before the error is reported.
            IOUtils.closeQuietly(fout);
            message.append("downloadCloudAnalysePdf error: ");
            message.append(e);
            return false;
        }
        return true;
    }

    /**
     * 根据服务端的requestId下载服务端生成的文件
     *
     * @param outFile
     * @param requestId
     * @return
     */
    public boolean downloadCloudArchiveByRequestId(File outFile, String requestId,String templateId, StringBuffer message) {
        message.setLength(0);

        message.setLength(0);
        PubDef.GwBytes outbuff = new PubDef.GwBytes();
        NetworkUtil.HttpConfig http = new NetworkUtil.HttpConfig(true, mContext);
        http.packageName = "landCloudWork3";
        http.strUrl = "/export/pdfCloud.action";
        http.iReadTimeOut = 30 * 1000;


        // Neither value is URL-encoded in this body, and no host or port is set here, unlike
        // downloadCloudAnalysePdf.
        if (SendToServer_Post_Thread(http, String.format("requestId=%s&templateId=%s",requestId,templateId), outbuff, message) == false) {
            return false;
        }

        // 直接返回文件的输入流
        // 注意：如果出现异常
        // 则在GwBytes中包含错误提示字符串
        try {
            // The body is first read as UTF-8 text to catch a JSON reply whose status is FAILURE.
            // A PDF body does not parse, the exception is swallowed, and control falls through to
            // writing the file.
            String str = new String(outbuff.buf, StandardCharsets.UTF_8);
            JSONObject jsonObject = JSON.parseObject(str);
            if (null != jsonObject) {
                // Any parsed JSON that lacks status FAILURE (case ignored) is written to the file
                // like a document.
                if (jsonObject.containsKey("status") && "FAILURE".equalsIgnoreCase(jsonObject.getString("status"))) {
                    if (jsonObject.containsKey("message"))
                        message.append(jsonObject.getString("message"));
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        FileOutputStream fout = null;
        try {
            // createNewFile needs the parent directory to exist; otherwise it throws and false is
            // returned.
            if (outFile.exists() == false) {
                outFile.createNewFile();
            }
            fout = new FileOutputStream(outFile);
            fout.write(outbuff.buf);
            fout.close();
        } catch (Exception e) {
            IOUtils.closeQuietly(fout);
            message.append(e);
            return false;
        }
        return true;
    }

    /**
     * app端相册导出pdf
     *
     * @param outFile
     * @param basicAppInfo
     * @return
     */
    public boolean downloadGalleryArchive(File outFile, String basicAppInfo, String templateId, StringBuffer errbuff) {
        errbuff.setLength(0);
        errbuff.setLength(0);
        PubDef.GwBytes outbuff = new PubDef.GwBytes();
        NetworkUtil.HttpConfig http = new NetworkUtil.HttpConfig(true, mContext);
        http.packageName = "landCloudWork3";
        http.strUrl = "/export/pdfByTaskInfo.action";
        http.iReadTimeOut = 30 * 1000;


        String body;
        try {
            // String.valueOf turns a null argument into the text "null", so a null templateId is
            // sent as templateId=null instead of throwing.
            body = String.format("basicAppInfo=%s&templateId=%s",
                    URLEncoder.encode(String.valueOf(basicAppInfo), "UTF-8"),
                    URLEncoder.encode(String.valueOf(templateId), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        if (SendToServer_Post_Thread(http, body, outbuff, errbuff) == false) {
            return false;
        }

        // 直接返回文件的输入流
        FileOutputStream fout = null;
        // The body is not checked for a JSON error here, so any reply the send call accepts is
        // saved as the file.
        try {
            if (outFile.exists() == false) {
                outFile.createNewFile();
            }
            fout = new FileOutputStream(outFile);
            fout.write(outbuff.buf);
            fout.close();
        } catch (Exception e) {
            IOUtils.closeQuietly(fout);
            errbuff.append(e);
            return false;
        }
        return true;
    }

    /**
     * 定时任务生成pdf
     *
     * @param outFile
     * @param basicAppInfo
     * @return
     */
    public boolean downloadConfigTaskArchive(File outFile, String basicAppInfo, String templateId, StringBuffer errbuff) {
        errbuff.setLength(0);
        errbuff.setLength(0);
        PubDef.GwBytes outbuff = new PubDef.GwBytes();
        NetworkUtil.HttpConfig http = new NetworkUtil.HttpConfig(true, mContext);
        http.packageName = "landCloudWork3";
        http.strUrl = "/export/pdfByDailyTaskForApp.action";
        http.iReadTimeOut = 30 * 1000;

        // The HashMap decides the pair order, so the body may start with either templateId or
        // basicAppInfo; the server reads them by name.
        Map<String, String> params = new HashMap();
        params.put("basicAppInfo", basicAppInfo);
        params.put("templateId", templateId);
        StringBuilder stringBuilder = new StringBuilder();

        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append('&');
                }
                stringBuilder.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                stringBuilder.append('=');
                stringBuilder.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (SendToServer_Post_Thread(http, stringBuilder.toString(), outbuff, errbuff) == false) {
            return false;
        }

        // 直接返回文件的输入流
        // 注意：如果出现异常
        // 则在GwBytes中包含错误提示字符串
        FileOutputStream fout = null;
        try {
            // Size alone separates an error from a document: a body under 1000 bytes is parsed as
            // JSON and its message returned with false, and a body of 1000 bytes or more is saved.
            // A short body that is not JSON or has no message throws and ends in the catch with
            // the exception text.
            if(outbuff.buf.length<1000){//错误信息返回
                // new String(bytes) uses the platform default charset, which is UTF-8 on Android.
                org.json.JSONObject jsonObject = new org.json.JSONObject(new String(outbuff.buf));
                String message = jsonObject.getString("message");
                errbuff.append(message);
                return false;
            } else {
                if (outFile.exists() == false) {
                    outFile.createNewFile();
                }
                fout = new FileOutputStream(outFile);
                fout.write(outbuff.buf);
                fout.close();
                return true;
            }
        } catch (Exception e) {
            IOUtils.closeQuietly(fout);
            errbuff.append(e);
            return false;
        }
    }


}
