/*
 * Extends RwzxGdzlData with a device id, a submit status history string and a list of
 * MediasGdzlData attachments. It derives a final check status from the inherited check status and
 * the attachment types.
 */
package com.lorriren.datalibrary.dto;

import com.lorriren.datalibrary.bean.MediasGdzlData;
import com.lorriren.datalibrary.bean.RwzxGdzlData;

import java.io.Serializable;
import java.util.List;

public class RwzxGdzlSubmitDo extends RwzxGdzlData implements Serializable {
    //本地ID
    private String deviceId;
    //提交状态历史
    private String submitStatusHis;
    //附件数据
    private List<MediasGdzlData> annexGdzlList;

    public String getSubmitStatusHis() {
        return submitStatusHis;
    }

    public void setSubmitStatusHis(String submitStatusHis) {
        this.submitStatusHis = submitStatusHis;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Returns the list stored in annexGdzlList, which stays null until the setter is called.
     */
    public List<MediasGdzlData> getMediasGdzlList() {
        return annexGdzlList;
    }

    public void setMediasGdzlList(List<MediasGdzlData> annexGdzlList) {
        this.annexGdzlList = annexGdzlList;
    }

    /**
     * 获取最终的检查状态码
     * 检查状态码为2，且类型为"0"、"1"、"2"的附件都至少有一个时返回2，否则返回1
     */
    public int getCheckStatusCodeFinal() {
        int checkStatusCode=getCheckStatusCode();
        int cjzpCount=0,ygclzlCount=0,spCount=0;
        // The list must be set before this call; a null list, or an attachment whose type is null,
        // throws NullPointerException.
        for (MediasGdzlData mediasGdzlData:getMediasGdzlList()){
            if (mediasGdzlData.getType().equals("0"))cjzpCount++;
            if (mediasGdzlData.getType().equals("1"))ygclzlCount++;
            if (mediasGdzlData.getType().equals("2"))spCount++;
        }
        // Example: with status 2 and types "0", "0", "2", the counts are 2, 0 and 1, so the method
        // returns 1; adding one "1" attachment makes it return 2. Types other than "0", "1" and
        // "2" are ignored.
        if (checkStatusCode==2 && (cjzpCount>0 && ygclzlCount>0 && spCount>0)){
            return 2;
        }
        return 1;
    }
}
