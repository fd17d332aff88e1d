/*
 * Callbacks for an upload: failing to get oss, an upload failure, and two kinds of success
 * carrying data.
 */
package com.garralin.cloudquery_leader.iquery;

import com.garralin.base.bean.GwMessage;

public interface UploadCallback<T> {
    //获取oss失败
    public void getOssFail(String msg);
    //上传失败
    public void uploadFail(String msg);
    //上传文件成功
    public void uploadSuccess(T data, StringBuffer sb);
    //上传成功
    public void uploadSuc(T data, GwMessage msg);
}
