package com.garralin.base.bean;

/**
 * Write permission for the object store, as /sts/applyOSSWritePermission.action grants it.
 * type: 1 Huawei OBS, 2 Aliyun OSS.
 */
public class ApplyOssBean {
    public int type;
    public String accessKeyId;
    public String accessKeySecret;
    public String token;
    public String endPoint;
    public String bucket;
    public String model;
}
