/*
 * Feature switches read by other code; every flag is a compile-time constant except NEED_QXWZ_LOC,
 * which is not final and can be changed at runtime.
 */
package com.garralin.cloudquery_leader.app.constant;

/**
 * 放置一些重要的需要注意的配置项
 */
public class CommonConfig2 {

	/**
	 * 是否需要重点要素处统一查询对接的任务
	 */
	public static final boolean NEED_UNION_GUOYUAN_TASK = true;
	/**
	 * 和上面一样
	 */
	public static final boolean NEED_UNION_MITAVAN_TASK = true;
	/**
	 * 是否禁止QWebview的爬取
	 */
	public static final boolean FORBID_CRAWLER = false;
	/**
	 * 是否需要千寻位置库中的qxwz数据
	 */
	public static boolean NEED_QXWZ_LOC = true;
	/**
	 * 是否需要千寻的数据也显示到我的位置列表中
	 */
	public static final boolean NEED_QXWZ_INTO_MYLOC = true;

	/**
	 * 是否显示"北斗"定位图层
	 */
	public static final boolean NEED_SHOW_LOC_LAYER_BEIDOU = true;
	public static final boolean NEED_SHOW_LOC_LAYER_QXWZ = true;

	/**
	 * Fixed at false.
	 */
	public static final boolean TASK_INTERFACE_NEW = false;
}
