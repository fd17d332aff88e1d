/*
 * Carries one form record in transport form: the filled-in field values as one JSON string, the
 * form model id, an attachment list and the shared common fields. convertFromVo builds it from a
 * FormDataVo in four steps. It flattens the detail-field map to strings and serializes that with
 * GsonUtils, then copies the model id and media list. Finally it packs the primary key and default
 * fields into a FormCommonFields.
 */
package com.lorriren.datalibrary.dto.collcet;

import com.blankj.utilcode.util.GsonUtils;
import com.lorriren.datalibrary.bean.MediasGdzlData;
import com.lorriren.datalibrary.vo.collcet.FormDataVo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
  * 表单数据对象
  */
public class FormDataDto implements Serializable {

    /***表单实际填写数据的json*/
    private String dataJson;
    /**表单建模模型对象id*/
    private String formModuleId;
    /**表单数据主键id*/
    private String id;

    /**
     * Attachment entries, set in convertFromVo from whatever the view object's getMediasList
     * returns.
     */
    private List<MediasGdzlData> fjBzList;

    private FormCommonFields formCommonFields;

    public String getDataJson() {
        return dataJson;
    }

    public List<MediasGdzlData> getFjBzList() {
        return fjBzList;
    }

    public FormCommonFields getFormCommonFields() {
        return formCommonFields;
    }

    public String getFormModuleId() {
        return formModuleId;
    }

    public String getId() {
        return id;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }

    public void setFjBzList(List<MediasGdzlData> fjBzList) {
        this.fjBzList = fjBzList;
    }

    public void setFormCommonFields(FormCommonFields formCommonFields) {
        this.formCommonFields = formCommonFields;
    }

    public void setFormModuleId(String formModuleId) {
        this.formModuleId = formModuleId;
    }

    public void setId(String id) {
        this.id = id;
    }



    /**
     * Requires a non-null formDataVo whose detail-field map, primary key and default fields are
     * all non-null, because each is dereferenced directly and a null throws NullPointerException.
     * The DTO's own id field is left unset here; the primary key id goes only into the
     * FormCommonFields.
     */
    public static FormDataDto convertFromVo(FormDataVo formDataVo){
        FormDataDto formDataDto = new FormDataDto();
        //得到表单字段值
        Map<String,String> dataJsonMap = new HashMap<>();
        Iterator<Map.Entry<String, Object>> entries = formDataVo.getDetailFields().entrySet().iterator();
        while (entries.hasNext()){
            Map.Entry<String, Object> entry = entries.next();
            // Each value becomes its toString form and null stays null, so every field reaches the
            // JSON as a string: a Double 12.5 under key area becomes "12.5", and Boolean true
            // becomes "true".
            String value = entry.getValue()==null ?null:entry.getValue().toString();
            dataJsonMap.put(entry.getKey(),value);
        }
        // The flattened string map, not the original Object map, is passed to GsonUtils.toJson, and its
        // result becomes dataJson.
        formDataDto.setDataJson(GsonUtils.toJson(dataJsonMap));
        formDataDto.setFormModuleId(formDataVo.getFormModuleId());
        formDataDto.setFjBzList(formDataVo.getMediasList());

        formDataDto.setFormCommonFields(new FormCommonFields(
                formDataVo.getPrimaryKey().getId()
                ,formDataVo.getDefaultFields().getSubmitStatus()
                ,formDataVo.getDefaultFields().getUserid()
                ,formDataVo.getDefaultFields().getPresetType()
                ,formDataVo.getDefaultFields().getSubmitUserid()
                ,formDataVo.getDefaultFields().getSubmitUserName()
                ,formDataVo.getDefaultFields().getStatus()
                ,formDataVo.getDefaultFields().getDelFlag()
                ,formDataVo.getDefaultFields().getCreate_time()
                ,formDataVo.getDefaultFields().getUpdate_time()
                ,formDataVo.getDefaultFields().getSubmit_time()
        ));
        return formDataDto;
    }


}
