package com.garralin.cloudquery_leader.configtask.upload;

import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;

import java.util.List;

/**
 * 上传前准备上传库：建库，再写入要上传的图斑。失败时 error 带原因。
 */
public interface UploadAction {

    boolean initUploadDb(String dbPath, String uploadDirPath, StringBuffer error);

    boolean initUploadDbDatas(List<ConfigTaskTuban> list, StringBuffer error);
}
