/*
 * Extends RwzxGdzlData with a checked flag, a position and a media list, and turns the inherited
 * submit status and submitter id into display text and colours. The submit methods compare
 * getSubmitStatus() with names from SubmitStatusEnum and compare getSubmitUserid() with the
 * logged-in user's id in UserSpDataKt.USERDATA to tell own submissions from those of others; the
 * check methods use the status alone. Every status method calls equals on getSubmitStatus(), so
 * that value must be non-null.
 */
package com.lorriren.datalibrary.vo;

import android.graphics.Color;

import androidx.room.Ignore;

import com.lorriren.datalibrary.bean.MediasGdzlData;
import com.lorriren.datalibrary.bean.RwzxGdzlData;
import com.lorriren.datalibrary.enump.SubmitStatusEnum;
import com.lorriren.datalibrary.model.UserSpDataKt;

import java.util.List;

/**
 * 工单数据
 */
public class RwzxGdzlDataVo extends RwzxGdzlData {

    @Ignore
    public boolean isChecked;

    /**
     * Also excluded from Room; holds a position index that callers set through setPosition.
     */
    @Ignore
    private int position;

    //媒体文件
    private List<MediasGdzlData> mediasGdzlDataList;

    public RwzxGdzlDataVo() {
    }

    public boolean isChecked() {
        return isChecked;
    }

    public List<MediasGdzlData> getMediasGdzlDataList() {
        return mediasGdzlDataList;
    }

    public int getPosition() {
        return position;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setMediasGdzlDataList(List<MediasGdzlData> mediasGdzlDataList) {
        this.mediasGdzlDataList = mediasGdzlDataList;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    //获取提交状态颜色 状态值
    public int getSubmitStatusColor(){
        // Rules are tried in order: UNSUBMIT or any of the four BACKSUBMIT names gives orange
        // #F19709 whoever submitted, so UNSUBMIT never reaches the later branches of this method.
        if( (getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT)))
                || getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITB))
                || getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITX))
                || getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITS))
                || getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITSS))
        ){
            return Color.parseColor("#F19709");
        }else if(
                //提交
                (getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT))
                        || getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH))
                        || getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED))
                        || getSubmitStatus().startsWith(SubmitStatusEnum.getName(SubmitStatusEnum.WEBSUBMITED))
                        || getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.ADDSUBMIT))
                        || getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.WEBFINISHED))
                )
                        && null!= getSubmitUserid() && getSubmitUserid() == UserSpDataKt.USERDATA.getUserId()){//本人提交
            // Reached for UNFINISH, SUBMITED, ADDSUBMIT, WEBFINISHED or any status starting with
            // the WEBSUBMITED name, when a submitter id is present and equals the current user's
            // id.
            return Color.parseColor("#333333");
        }
        else if(
                //提交
                (getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT))
                        || getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH))
                        || getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED))
                        || getSubmitStatus().startsWith(SubmitStatusEnum.getName(SubmitStatusEnum.WEBSUBMITED))
                        || getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.ADDSUBMIT))
                        || getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.WEBFINISHED))
                )
                        && null!= getSubmitUserid() && getSubmitUserid() != UserSpDataKt.USERDATA.getUserId()//他人提交
        ){
            // Same statuses, but the submitter id is present and differs from the current user's
            // id.
            return Color.parseColor("#409EFF");
        }
        else {
            // Any other status, or a null submitter id, falls back to the same orange as returned
            // items.
            return Color.parseColor("#F19709");
        }
    }

    //获取提交状态字符串
    public String getSubmitStatusStr(){
        // Unlike the colour method, UNSUBMIT yields this text only when no submitter id is set;
        // with an id it drops to the later branches, e.g. UNSUBMIT with the current user's id
        // returns "本人提交" while the colour stays #F19709.
        if((getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT))) && null== getSubmitUserid())
            return "未提交";
        else if( getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITB))
                || getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITX))
                || getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITS))
                || getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITSS))
        ){
            // Any of the four BACKSUBMIT names gives this text regardless of submitter.
            return "已退回";
        }
        else if(
                //提交
                (getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT))
                        || getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH))
                        || getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED))
                        || getSubmitStatus().startsWith(SubmitStatusEnum.getName(SubmitStatusEnum.WEBSUBMITED))
                        || getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.ADDSUBMIT))
                        ||getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.WEBFINISHED))
                ) && null!= getSubmitUserid() && getSubmitUserid() == UserSpDataKt.USERDATA.getUserId()){
            return "本人提交";
        }
        else if(
                //提交
                (getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT))
                        || getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH))
                        || getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED))
                        || getSubmitStatus().startsWith(SubmitStatusEnum.getName(SubmitStatusEnum.WEBSUBMITED))
                        || getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.ADDSUBMIT))
                        ||getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.WEBFINISHED))
                ) && null!= getSubmitUserid() && getSubmitUserid() != UserSpDataKt.USERDATA.getUserId()){
            return "他人提交";
        }
        else {
            // Reached for unmatched statuses and for submitted statuses that have no submitter id.
            return "未提交";
        }
    }


    //获取审核状态颜色
    public int getCheckStatusColor(){
        // Only UNFINISH is red; every other status, returned ones included, is green.
        return Color.parseColor(getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH)) ? "#DD2B2B" : "#16BE69");
    }

    //获取审核状态字符串
    public String getCheckStatusStr(){
        // Three outcomes from the status alone: UNFINISH, ADDSUBMIT, and every other status
        // falling to the last text.
        if(getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH))){
            return "未调查";
        }else if(getSubmitStatus().equals(SubmitStatusEnum.getName(SubmitStatusEnum.ADDSUBMIT))){
            return "补充调查";
        }
        return "已调查";
    }
}
