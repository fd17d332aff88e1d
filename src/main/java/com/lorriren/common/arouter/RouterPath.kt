/*
 * Central registry of route path strings, grouped by module in nested objects. Each constant joins
 * its group's private prefix to a screen name, so COLLECT.ShapeCollectMapActivity is
 * "/collect/ShapeCollectMapActivity".
 */
package com.lorriren.common.arouter

/**
 * 路由统一管理
 */
object RouterPath {
    /**
     * 采集模块路由路径
     */
    object COLLECT {
        /**
         * The prefix is private, so callers see only the finished paths. Editing it changes every
         * path in this group at once.
         */
        private const val BASE_URL = "/collect/"

        // 地图采集页面
        const val ShapeCollectMapActivity = BASE_URL + "ShapeCollectMapActivity"

        // 采集编辑页面
        const val ShapeListMessageActivity = BASE_URL + "ShapeListMessageActivity"

        // 同步消息页面
        const val SyncMessageActivity = BASE_URL + "SyncMessageActivity"
    }

    /**
     * Three of these names repeat names in COLLECT but resolve to different paths. For example,
     * STAGING.ShapeCollectMapActivity is "/STAGING/ShapeCollectMapActivity", so pick the group
     * that matches the registered target.
     */
    object STAGING {
        private const val BASE_URL = "/STAGING/"

        // 首页地图Fragment
        const val HomeMapFragment = BASE_URL + "HomeMapFragment"

        // 首页暂存Fragment
        const val StagingFragment = BASE_URL + "StagingFragment"

        // 首页消息Fragment
        const val BaseMessageFragment = BASE_URL + "BaseMessageFragment"

        // 公告历史Fragment
        const val NoticeHistoryFragment = BASE_URL + "NoticeHistoryFragment"

        // 公告详情Fragment
        const val NoticeDetailFragment = BASE_URL + "NoticeDetailFragment"

        // 采集消息Fragment
        const val TaskMainMessageFragment = BASE_URL + "TaskMainMessageFragment"

        // 地图采集页面
        const val ShapeCollectMapActivity = BASE_URL + "ShapeCollectMapActivity"

        // 采集编辑页面
        const val ShapeListMessageActivity = BASE_URL + "ShapeListMessageActivity"

        // 同步消息页面
        const val SyncMessageActivity = BASE_URL + "SyncMessageActivity"

        //TaskMessageActivity任务信息
        const val TaskMessageActivity = BASE_URL + "TaskMessageActivity"
    }
}
