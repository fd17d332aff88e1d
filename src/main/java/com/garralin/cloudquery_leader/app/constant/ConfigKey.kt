/*
 * Holds string constants named as configuration keys, each grouped under a short heading. The
 * groups cover the blacklist and private URLs, cultivated land, patrol, fruit checks, media
 * grouping and thresholds, CDN replacement, UAV return and model support, fake-location photos and
 * a robot plugin.
 */
package com.garralin.cloudquery_leader.app.constant

class ConfigKey {
    /**
     * These are const values in a companion object, so callers read them as ConfigKey.NAME without
     * an instance.
     */
    companion object {
        const val BLACKLISTURL = "blacklistUrl"

        // 任务中设备信息补充字段1
        const val MEDIALIMIT = "mediaLimit"

        //任务中设备信息补充字段2（开始照片数据）
        const val PHOTOLIMIT = "photoLimit"

        // 任务地块名称自动加载
        const val AUTOLOADNUM = "autoLoadNum"

        /**
         * These three keys have no group heading. Their values are the camel-case form of their
         * names.
         */
        const val PRIVATEURL = "privateUrl"
        const val MUSTFIELDS = "mustFields"
        const val YBKROLE = "ybkRole"

        // Pol最新使用类别
        const val POI_TYPE = "poi_type"

        // 耕地配置
        const val CULTIVATEDLAND_CONFIG = "cultivatedLand_config"

        // 巡点街
        const val IXC_CTR = "ixc_ctr"
        const val IXC_TIP = "ixc_tip"

        // 巡查镜头
        const val PATROLSHOT_CONFIG = "patrolShot_config"

        // 接入检核固定信息
        const val FRUIT_CERTCODE = "fruit_certcode"
        const val FRUIT_XDGD = "fruit_xdgd"

        // 修改检核部分指标
        const val FRUIT_CHECK_TIME = "fruit_check_time"
        const val FRUIT_CHECK_GAP_TIME = "fruit_check_gap_time"


        // 新媒体功能开关
        const val MEDIA_NEED_TO_CHAIN = "media_need_to_chain"
        //新媒体自动分组配置
        const val MEDIA_COVER_DISTANCE = "media_cover_distance"
        const val MEDIA_COVER_ANGLE = "media_cover_angle"
        const val MEDIA_COVER_TIP_THRESHOLD = "media_cover_tip_threshold"
        //新媒体上报修改提醒阈值
        const val MEDIA_MODIFY_DIST_THRESHOLD = "media_modify_dist_threshold"

        // 简介
        const val CM_INTRODUCTION = "introduction"
        // cdn加速
        const val CDN_HOST_REPLACE = "cdn_host_replace"

        // 无人机是否压线回航
        const val UAV_NEED_BACK = "uav_need_back"

        /**
         * These four keys cross V5 and V4 with the JINAO and GW names. Each value is the lowercase
         * form of its constant name.
         */
        const val UAV_V5_JINAO_SUPPORT_MODEL = "uav_v5_jinao_support_model"
        const val UAV_V5_GW_SUPPORT_MODEL = "uav_v5_gw_support_model"
        const val UAV_V4_JINAO_SUPPORT_MODEL = "uav_v4_jinao_support_model"
        const val UAV_V4_GW_SUPPORT_MODEL = "uav_v4_gw_support_model"

        //判断虚假位置是否能拍照上报
        const val FAKE_LOC_CAN_PHOTO = "fake_loc_can_photo"
        //机器人规划
        const val ROBOT_PLUGIN = "robot_plugin"
    }
}
