package com.garralin.cloudquery_leader.cloud.bean;

/**
 * One row of a result table shown in three columns: the name (field 1) and two values (fields 2
 * and 3), each with its field definition.
 */
public class CommonValue {
    private final CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean fieldValue1;
    private final CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean fieldValue2;
    private final CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean fieldValue3;

    public CommonValue(CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean fieldValue1,
                       CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean fieldValue2,
                       CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean fieldValue3) {
        this.fieldValue1 = fieldValue1;
        this.fieldValue2 = fieldValue2;
        this.fieldValue3 = fieldValue3;
    }

    public CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean getFieldValue1() {
        return fieldValue1;
    }

    public CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean getFieldValue2() {
        return fieldValue2;
    }

    public CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean getFieldValue3() {
        return fieldValue3;
    }
}
