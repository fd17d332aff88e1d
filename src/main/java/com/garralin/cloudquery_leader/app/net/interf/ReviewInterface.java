/*
 * Sends review actions for task records to the server and reads back their approval and rejection
 * history. createDbToApp and submitGdjc each come in two forms. The list form checks bizId and the
 * id list, joins the ids with commas and hands the result to the single-string form, which sends
 * the GET and returns only whether it succeeded. getApproveRecord maps the "data" string into
 * ApproveRecordBean objects with fastjson, while getRejectRecord copies reply fields into a
 * ResetDetail owned by the caller. Instances come from a lazily created singleton on the
 * application context.
 */
package com.garralin.cloudquery_leader.app.net.interf;

import android.content.Context;
import android.text.TextUtils;

import handler.JsonResponse;

import com.alibaba.fastjson.JSON;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.configtask.db.bean.ApproveRecordBean;
import com.garralin.cloudquery_leader.dailytask.bean.ResetDetail;
import com.garralin.cloudquery_leader.util.NetworkUtil;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 审批接口
 */
public class ReviewInterface extends SurveyLogic {
    private static volatile ReviewInterface instance = null;

    /**
     * Double-checked locking on the volatile field means the instance is created once, and later
     * context arguments are ignored.
     */
    public static ReviewInterface getInstance(Context context) {
        if (null == instance) {
            synchronized (ReviewInterface.class) {
                if (null == instance) {
                    instance = new ReviewInterface(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    private ReviewInterface(Context context) {
        super(context.getApplicationContext());
    }

    public boolean createDbToApp(String bizId, String tbId, StringBuffer strErrorInfo) {
        strErrorInfo.setLength(0);
        JsonResponse req = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        // bizId is sent under the taskId parameter name. tbId may be a single id or the
        // comma-joined list built by the list overload.
        config.strUrl = String.format(Locale.getDefault(),
                "/review/createDbToApp.do?taskId=%s&tbId=%s", bizId, tbId);

        return SendToServer_Get_Thread(config, req, strErrorInfo);
    }

    public boolean createDbToApp(String bizId, List<String> tbIds, StringBuffer strErrorInfo) {
        strErrorInfo.setLength(0);
        // The checks here only reject input; the single-id overload below sends whatever it is
        // given.
        if (TextUtils.isEmpty(bizId)) {
            strErrorInfo.append("bizId is null");
            return false;
        }

        if (CollectionUtils2.isEmpty(tbIds)) {
            strErrorInfo.append("tbId list is empty");
            return false;
        }

        // A comma goes only between ids, so ["t1","t2","t3"] gives "t1,t2,t3".
        StringBuilder builder = new StringBuilder();
        for (String string : tbIds) {
            if (builder.length() > 0) builder.append(",");
            builder.append(string);
        }
        return createDbToApp(bizId, builder.toString(), strErrorInfo);
    }

    public boolean getApproveRecord(String bizId, String tbId, List<ApproveRecordBean> recordList, StringBuffer strErrorInfo) {
        strErrorInfo.setLength(0);
        recordList.clear();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        // userRole is fixed at 1 for every request.
        config.strUrl = "/review/queryApproveRecord.json?taskId=" + bizId + "&tbId=" + tbId
                +"&userRole=1";
        JsonResponse resp = new JsonResponse();
        if (SendToServer_Get_Thread(config, resp, strErrorInfo)) {
            try {
                // The data value is read as a string and parsed by fastjson. When CollectionUtils2
                // reports the parsed list empty, nothing is added and the call still returns true.
                List<ApproveRecordBean> list = JSON.parseArray(resp.getString("data"), ApproveRecordBean.class);

                if(CollectionUtils2.isNotEmpty(list)){
                    recordList.addAll(list);
                }

            } catch (Exception e) {
                // A parse failure returns false without writing anything into strErrorInfo.
                e.printStackTrace();
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    public boolean getRejectRecord(String bizId, String tbId, ResetDetail resetDetail, StringBuffer strErrorInfo)
    {
        strErrorInfo.setLength(0);

        // The caller supplies and owns resetDetail, and a null one is refused before any request
        // is made.
        if(null==resetDetail){
            strErrorInfo.append("实体不可以为空");
            return false;
        }

        JsonResponse req = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = String.format("/review/queryRejectLastRecord.action?taskId=%s&id=%s", bizId, tbId);

        if (SendToServer_Get_Thread(config, req, strErrorInfo)) {
            try {
                JSONObject jsonObj = req.getJsonObject("data");
                if (null != jsonObj) {
                    JsonResponse obj = new JsonResponse(jsonObj);
                    // Each field overwrites resetDetail only when it is non-empty, so values
                    // already set survive a blank reply. A missing data object returns true with
                    // nothing changed.
                    if(!TextUtils.isEmpty(obj.getStringOr("rejectTime", "null", ""))){
                        resetDetail.setRejectTime(obj.getStringOr("rejectTime", "null", ""));
                    }
                    if(!TextUtils.isEmpty(obj.getStringOr("description", "null", ""))){
                        resetDetail.setDescription(obj.getStringOr("description", "null", ""));
                    }
                    if(!TextUtils.isEmpty(obj.getStringOr("remark", "null", ""))){
                        resetDetail.setRemark(obj.getStringOr("remark", "null", ""));
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                strErrorInfo.append("获取打回详情失败: "+e.getMessage());
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Builds the same request as createDbToApp but sends it to the submitGdjc endpoint.
     */
    public boolean submitGdjc(String bizId, String tbId, StringBuffer strErrorInfo){
        strErrorInfo.setLength(0);
        JsonResponse req = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = String.format(Locale.getDefault(),
                "/review/submitGdjc.do?taskId=%s&tbId=%s", bizId, tbId);

        return SendToServer_Get_Thread(config, req, strErrorInfo);
    }

    public boolean submitGdjc(String bizId, List<String> tbIds, StringBuffer strErrorInfo){
        strErrorInfo.setLength(0);
        if (TextUtils.isEmpty(bizId)) {
            strErrorInfo.append("bizId is null");
            return false;
        }

        // Both the blank bizId and the empty id list are reported in strErrorInfo before any
        // request is made.
        if (CollectionUtils2.isEmpty(tbIds)) {
            strErrorInfo.append("tbId list is empty");
            return false;
        }

        StringBuilder builder = new StringBuilder();
        for (String string : tbIds) {
            if (builder.length() > 0) builder.append(",");
            builder.append(string);
        }
        return submitGdjc(bizId, builder.toString(), strErrorInfo);
    }
}
