/*
 * Integer codes for the four gallery list kinds, grouped as constants so callers can pass and
 * compare them.
 */
package com.garralin.cloudquery_leader.gallery.bean;

public class GalleryListType {
    /**
     * 分享给我的
     */
    public static final int TYPE_SHARE = 1006;
    /**
     * 任务用图
     */
    public static final int TYPE_TASK = 1007;
    /**
     * 归属于我的
     */
    public static final int TYPE_MY = 1008;
    /**
     * 全部
     */
    public static final int TYPE_ALL = 1009;

}
