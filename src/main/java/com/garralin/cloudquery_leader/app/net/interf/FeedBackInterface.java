/*
 * Loads the user's feedback records and the help-center question list from the server and turns
 * the JSON into CloudErrorEntity and HelpQuestion objects. Both methods reset the caller's list
 * and error buffer, send a GET through the inherited SendToServer_Get_Thread into a JsonResponse,
 * then fill the list, returning false when the request fails or parsing throws. The two endpoints
 * use different shapes: a rows array read field by field, and a data string that fastjson maps
 * onto FeedBackNet.DataBean. One lazily created instance is shared.
 */
package com.garralin.cloudquery_leader.app.net.interf;

import android.content.Context;
import android.text.TextUtils;

import handler.JsonResponse;

import com.alibaba.fastjson.JSON;
import com.garralin.base.util.NumberUtils;
import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.entity.FeedBackNet;
import com.garralin.cloudquery_leader.help.bean.CloudErrorEntity;
import com.garralin.cloudquery_leader.help.bean.HelpQuestion;
import com.garralin.cloudquery_leader.help.bean.QuestionAnswerPic;
import com.garralin.cloudquery_leader.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/***
 * app端-意见反馈接口
 */
public class FeedBackInterface extends SurveyLogic {
    private static volatile FeedBackInterface instance = null;

    private FeedBackInterface(Context context) {
        super(context.getApplicationContext());
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static FeedBackInterface getInstance(Context context) {
        if (instance == null) {
            synchronized (FeedBackInterface.class) {
                if (instance == null) {
                    instance = new FeedBackInterface(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
    /***
     * app端查询-反馈列表-获取列表数据-getByCondition
     * @param status
     * @param errors
     * @param outinfo
     * @return
     */
    public boolean getCloudErrorList(int status, List<CloudErrorEntity> errors, StringBuffer outinfo) {
        // Both outputs are reset first, so a successful return leaves only this call's rows in
        // errors.
        outinfo.setLength(0);
        errors.clear();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);
        httpConfig.packageName = "landCloudWork3";
        httpConfig.strUrl = "/feedbackCloudQuery/getByCondition.action";
        JsonResponse response = new JsonResponse();
        if(!SendToServer_Get_Thread(httpConfig,response,outinfo))
            return false;
        try{
            // A missing or empty rows array is not an error: the method returns true with an empty
            // list.
            JSONArray rows = response.getJsonArray("rows");
            if(rows!=null&&rows.length()>0){
                for(int i=0;i<rows.length();i++){
                    JsonResponse json = new JsonResponse(rows.getJSONObject(i));
                    CloudErrorEntity entity = new CloudErrorEntity();
                    // Keys are read as the server spells them, including lower-case errortype,
                    // createtime and replytime.
                    entity.setId(json.getStringOrDefault("id","null",""));
                    entity.setCloudids(json.getStringOrDefault("cloudIds","null",""));
                    entity.setPhonetype(json.getStringOrDefault("phoneType","null",""));
                    entity.setPhoneNum(json.getStringOrDefault("phone","null",""));
                    entity.setVersion_android(json.getStringOrDefault("androidVersion","null",""));
                    entity.setVersion_app(json.getStringOrDefault("version","null",""));
                    entity.setErrorType(json.getStringOrDefault("errortype","null",""));
                    entity.setContent(json.getStringOrDefault("content","null",""));
                    entity.setCreateTime(json.getStringOrDefault("createtime","null",""));
                    entity.setSolveStatus(json.getInt("status",0));
                    entity.setAnswer(json.getStringOrDefault("answer","null",""));
                    entity.setReplyTime(json.getStringOrDefault("replytime","null",""));

                    List<QuestionAnswerPic> pics = new ArrayList<>();
                    // Every entity gets a picture list, empty when attachList is absent; each
                    // attachment keeps its id, parent record id and URL.
                    JSONArray pic_array = json.getJsonArray("attachList");
                    if(pic_array!=null&&pic_array.length()>0){
                        for(int j=0;j<pic_array.length();j++){
                            JsonResponse data = new JsonResponse(pic_array.getJSONObject(j));
                            QuestionAnswerPic pic = new QuestionAnswerPic();
                            pic.setId(data.getStringOrDefault("id","null",""));
                            pic.setCloudQueryErrorDescId(data.getStringOrDefault("cloudQueryErrorDescId","null",""));
                            pic.setAttachUrl(data.getStringOrDefault("attachUrl","null",""));
                            pics.add(pic);
                        }
                    }
                    entity.setPics(pics);
                    errors.add(entity);
                }
            }
            // Reached only after every row parsed. If a row throws, the catch returns false with
            // outinfo still empty, and the rows added before it stay in errors.
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
    /***
     * app端帮助中心查询列表
     * @param status
     * @param errors
     * @param err
     * @return
     */
    public boolean getHelpList(int status, List<HelpQuestion> errors, StringBuffer err) {
        err.setLength(0);
        errors.clear();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);
        httpConfig.packageName = "landCloudWork3";
        // status is sent as the index query parameter; status 2 gives
        // /feedback/getByCondition?&index=2.
        httpConfig.strUrl = "/feedback/getByCondition?&index=" + status;
        JsonResponse response = new JsonResponse();
        if (false == SendToServer_Get_Thread(httpConfig, response, err))
            return false;
        try {
            // data holds a JSON array as text; an empty or missing value returns true with an
            // empty list.
            String data = response.getString("data");
            if (!TextUtils.isEmpty(data)) {
                List<FeedBackNet.DataBean> netResults = JSON.parseArray(data, FeedBackNet.DataBean.class);
                if (null == netResults || netResults.size() == 0)
                    return true;
                for (int i = 0; i < netResults.size(); i++) {
                    FeedBackNet.DataBean item = netResults.get(i);
                    HelpQuestion helpQuestion = new HelpQuestion();
                    helpQuestion.setContent(item.getContent());
                    helpQuestion.setCreateTime(NumberUtils.toStringOrDefault(item.getCreatetime(), ""));
                    helpQuestion.setReplyTime(NumberUtils.toStringOrDefault(item.getReplytime(), ""));
                    // Levels 0, 1 and 2 get the labels normal, medium and severe; any other value
                    // leaves the level unset. Status 0 and 1 below likewise map to unsolved and
                    // solved.
                    switch (item.getLevel()) {
                        case 0:
                            helpQuestion.setLevel("一般");
                            break;
                        case 1:
                            helpQuestion.setLevel("中等");
                            break;
                        case 2:
                            helpQuestion.setLevel("严重");
                            break;
                    }
                    switch (item.getStatus()) {
                        case 0:
                            helpQuestion.setStatus("未解决");
                            break;
                        case 1:
                            helpQuestion.setStatus("已解决");
                            break;
                    }
                    helpQuestion.setId(item.getId());
                    helpQuestion.setPhone(item.getPhone());
                    List<QuestionAnswerPic> pics = new ArrayList();
                    List<FeedBackNet.DataBean.AttachListBean> serverPics = item.getAttachList();
                    if (null != serverPics && serverPics.size() > 0) {
                        for (int j = 0; j < serverPics.size(); j++) {
                            QuestionAnswerPic pic = new QuestionAnswerPic();
                            // Only attachments with attachType 1 are kept, and their URL goes into
                            // picUrl, not attachUrl.
                            if (serverPics.get(j).getAttachType() == 1) {
                                pic.setPicUrl(serverPics.get(j).getAttachUrl());
                                pics.add(pic);
                            }
                        }
                    }
                    helpQuestion.setPics(pics);
                    helpQuestion.setAnswer(item.getAnswer());
                    // A non-empty answer forces the solved label, so an item with status 0 and an
                    // answer shows 已解决.
                    if (null != item.getAnswer() && !item.getAnswer().equals("")) {
                        helpQuestion.setStatus("已解决");
                    }
                    // Inserting at index 0 reverses the server order: for data [A, B, C] the list
                    // ends as [C, B, A].
                    errors.add(0, helpQuestion);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike getCloudErrorList, a parse failure here drops the partial list and puts the
            // exception text in err.
            errors.clear();
            err.append(e.toString());
        }
        return false;
    }
}
