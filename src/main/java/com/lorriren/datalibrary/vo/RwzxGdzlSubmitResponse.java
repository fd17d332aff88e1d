/*
 * Serializable work-order record that adds a status history string and a media list to
 * RwzxGdzlData, and derives a final check code from the inherited code and the media types
 * present.
 */
package com.lorriren.datalibrary.vo;

import com.lorriren.datalibrary.bean.MediasGdzlData;
import com.lorriren.datalibrary.bean.RwzxGdzlData;

import java.io.Serializable;
import java.util.List;

/**
 *   工单数据
 */
public class RwzxGdzlSubmitResponse extends RwzxGdzlData implements Serializable {

    private String submitStatusHis;

    /**
     * Reached only through getMediasGdzlList and setMediasGdzlList, whose names differ from the
     * field.
     */
    private List<MediasGdzlData> annexGdzlList;


    // 三种类型的媒体文件都存在时才返回 2
    public int getCheckStatusCodeFinal(){
        // Unboxed in the comparison below, so a null check code throws; the media list must also
        // be non-null.
        Integer usFlag =  getCheckStatusCode();
        int xxCount = 0,xCount = 0,bCount = 0;
        List<MediasGdzlData> gdzlData = getMediasGdzlList();
        for(int j=0; j<gdzlData.size(); j++){
            if(gdzlData.get(j).getType().equals("0")){
                xxCount++;
            }
            if(gdzlData.get(j).getType().equals("1")){
                bCount++;
            }
            if(gdzlData.get(j).getType().equals("2")){
                xCount++;
            }
        }
        // All three media types are needed: e.g. code 2 with media of types "0" and "2" only
        // leaves bCount at 0 and returns 1.
        if(usFlag == 2 && xxCount > 0 && xCount > 0 && bCount>0){
            return 2;
        }else {
            return 1;
        }
    }

    public List<MediasGdzlData> getMediasGdzlList() {
        return annexGdzlList;
    }

    public String getSubmitStatusHis() {
        return submitStatusHis;
    }

    public void setMediasGdzlList(List<MediasGdzlData> annexGdzlList) {
        this.annexGdzlList = annexGdzlList;
    }

    public void setSubmitStatusHis(String submitStatusHis) {
        this.submitStatusHis = submitStatusHis;
    }
}
