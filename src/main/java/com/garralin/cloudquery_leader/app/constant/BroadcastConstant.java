/*
 * Holds the string names of the broadcasts the app sends about tasks, chat messages and push
 * events, the user's image, region and base-map changes, offline maps, news, the current business
 * type and plotted patches. Every value is a different string, so each name stands for one event
 * and no two constants can be mixed up by value. Senders and listeners both refer to these
 * constants, so changing a value changes the name on both sides together. Names are matched as
 * exact text, so odd spellings must be kept as they stand.
 */
package com.garralin.cloudquery_leader.app.constant;

/**
 * 发布的广播
 */
public class BroadcastConstant {
    /**
     * 任务更新
     */
    public static final String  BROADCAST_TASK_CHANGE="task.change";
    /**
     * 新增的任务
     */
    public static final String  BROADCAST_TASK_ADD="task.add";
    /**
     * 删除的任务
     */
    public static final String  BROADCAST_TASK_DELETE="task.delete";
    /**
     * Its value, task.split_conflict_handled, is a separate name from task.change and the other
     * task names, even though they share the task. prefix.
     */
    public static final String  BROADCAST_TASK_SPLIT_CONFLICT_HANDLED="task.split_conflict_handled";

    /**
     * 通知任务的扩充调单
     */
    public static final String BROADCAST_TASK_DC="task.change.dc";
    /**
     * 用户头像更新
     */
    public static final String  BROADCAST_USER_IMG_UPDATE="user.img.update";
    /**
     * 行政区切换刷新广播
     */
    public static final String  BROADCAST_REGION_CHANGE="region.change";
    /**
     * 地图底图切换广播
     */
    public static final String  BROADCAST_MAPTYPE_CHANGE="maptype.change";
    /**
     * 链接至离线地图变化
     */
    public static final String  BROADCAST_OFFLINE_MAP_CHANGE="offlienmap.change";

    /**
     * 新的消息Push通知
     */
    public static final String  BROADCAST_NEW_MSG_PUSH="new.msg.push";

    /**
     * 新的撤回消息Push通知
     */
    public static final String  BROADCAST_REVOKE_MSG_PUSH="revoke.msg.push";
    /**
     * 新的消息
     */
    public static final String  BROADCAST_NEW_MSG="new.msg";
    /**
     * 新的消息会话列表刷新
     */
    public static final String  BROADCAST_NEW_MSG_CONFIG="new.msg.config";
    /**
     * 调单填报新的消息会话列表刷新
     */
    public static final String  BROADCAST_NEW_MSG_DCZF="new.msg.dczf";
    /**
     * 提示框返回聊天界面
     */
    public static final String  BROADCAST_CHAT_BACK="chat.back";
    /**
     * 刷新控制器
     */
    public static final String  BROADCAST_IQUERY_CHANGE="iquery.change";

    /**
     * 控制器详情
     */
    public static final String  BROADCAST_IQUERY_DETAIL_CHANGE="iquery.detail.change";

    /**
     * 业务中新的控制器
     */
    public static final String  BROADCAST_BIZ_IQUERY_NEW="biz.iquery.new";

    /**
     * 个推推送
     */
    public static final String BROADCAST_CLIENTID="getui.clientId";
    /**
     * 个推推送  云中通话
     */
    public static final String BROADCAST_CLOUD_CALL="cloud.call";
    /**
     * 新的闻讯
     */
    public static final String BROADCAST_NEWS_ADD="news.add";
    /**
     * 国地监测凭回 整改核发上传没网时 取消回调通知
     */
    public static final String BROADCAST_TASK_GDJCPH_ZGHF = "task.gdjcph.zghf";

    /**
     * 切换当前业务类型的广播
     */
    public static final String BROADCAST_CURRENT_BIZ_CHANGE = "current.biz.change";

    /**
     * 新增标绘图斑时，刷新更新图斑列表的通知
     */
    public static final String BROADCAST_PLOUGH_MODIFY_NEW = "plough.modify.new";
    /**
     * 删除标绘图斑媒体时的通知
     */
    public static final String BROADCAST_PLOUGH_MODIFY_MEDIA_DEL = "plough.modify.media.del";
}
