/*
 * Maps share-kind codes 0 to 8 to the label text shown for a share. Code 0 returns a shared
 * mutable string set through setMessageShare. Any code outside 0 to 8 returns an empty string.
 */
package com.garralin.cloudquery_leader.workmate.Chat.bean;

public class ShareType {
    public static final int MESSAGE_SHARE=0;
    public static final int GALLERY_SHARE=1;
    public static final int CLOUD_SHARE=2;
    public static final int POI_SHARE=3;
    public static final int PLATFORM_SHARE=4;
    public static final int TASK_DCZF_SHARE=5;
    public static final int CLOUD_ANALYSE_SHARE = 6;
    public static final int CONFIG_TASK_SHARE = 7;
    public static final int NOTICE_MSG_SHARE = 8;

    /**
     * Static, so one value is shared by all callers in the process. It starts empty, so
     * MESSAGE_SHARE resolves to "" until setMessageShare is called, and the last write wins.
     */
    public static String message="";//消息共享
    /**
     * For example, getShareName(2) returns "云查询分享" and getShareName(9) falls to default and
     * returns "".
     */
    public static String getShareName(int shareType){
        switch (shareType){
            case MESSAGE_SHARE:
                return message;
            case GALLERY_SHARE:
                return "随手拍分享";
            case CLOUD_SHARE:
                return "云查询分享";
            case POI_SHARE:
                return "收藏点分享";
            case PLATFORM_SHARE:
                return "国土调查云外网工作平台：http://platform.example";
            case TASK_DCZF_SHARE:
                return "问题核实分享";
            case CLOUD_ANALYSE_SHARE:
                return "成果报告分享";
            case CONFIG_TASK_SHARE:
                return "任务分享";
            case NOTICE_MSG_SHARE:
                return "公告";
            default:
                return "";
        }
    }
    /**
     * Changes what every later getShareName(MESSAGE_SHARE) call returns, for all callers.
     */
    public static void setMessageShare(String message){
        ShareType.message = message;
    }
}
