package com.garralin.cloudquery_leader.configtask.db.bean;

import java.util.List;

/**
 * 一类证书：名称、是否已填写(writed 为 1)及其各项信息。
 */
public class ZSType {
    public String name;
    public int writed;
    public List<MediaMeta> datas;
}
