/*
 * Represents one chat message as a Serializable bean. It holds sender and session ids, text or
 * media content with its local path and hash, share details, and display flags for the message
 * list. The constants group the message direction codes, codes for temporary media messages,
 * placeholder labels for image and video, and share states numbered 0 to 4. Accessors only store
 * and return fields. The exceptions are the non-zero default on isRead and getContent returning
 * the text as a CharSequence.
 */
package com.garralin.cloudquery_leader.workmate.Chat.bean;

import java.io.Serializable;

/**
 * 聊天内容的类
 */
public class ChatMessage implements Serializable {



    public static final int LOCAL_SYS_MSG = 21;
    public static final int MASSAGE_SYSTEM = 2;         //系统消息
    public static final int MESSAGE_TO = 1;             //右侧自己发出
    public static final int MESSAGE_FROM = 0;           //左侧别人发出

    public static final int TMP_IMG_CODE = 101;         //临时图片消息
    public static final int TMP_VIDEO_CODE = 102;       //临时视频消息
    public static final int TMP_AUDIO_CODE = 103;       //临时音频消息

    public static final String IMAGE_SHOW_NAME = "[图片]";  //图片显示字符串
    public static final String VIDEO_SHOW_NAME = "[视频]";  //视频显示字符串

    public static final int SHARE_NONE=0;               //未分享
    public static final int SHARE_SAVED=1;              //分享已收藏
    public static final int SHARE_CANCELED=2;           //分享已取消
    public static final int SHARE_DELETEED=3;           //分享已经删除
    public static final int SHARE_DENIED=4;             //分享被拒绝

    /**
     * All field types are strings, a boxed Long or primitives, so the whole message can be
     * serialized.
     */
    private String id;    //id
    private String userid;  //聊天用户id
    private String iconUrl;    //头像url

    private String username;   //用户名字
    /**
     * The capitalised field name is why setSessionId assigns without "this".
     */
    private String SessionId;             //会话id
    private String content;    //聊天内容
    /**
     * Starts at 0, the same number as MESSAGE_FROM, until setMsgContentType changes it.
     */
    private int msgContentType =MESSAGE_FROM;    //聊天内容类型（其他与图片等）
    /**
     * Boxed, so it stays null until setTime is called; unboxing an unset time into a long throws
     * NullPointerException.
     */
    private Long time;             //消息时间
    private int type        ;               //消息类型（发出接收等）
    private String imageUrl;              //图片url
    private String localPath;              //本地路径
    private String fileMD5;              //文件md5
    private String shareJson;              //分享对象json
    private String shareId;               //文件分享id
    private String shareAcceptedId;      //文件接收id
    /**
     * Starts at 0 until set.
     */
    private long timeLength;
    private int shareType;
    /**
     * These two booleans have isShowTime/setShowTime and isStart/setStart accessors, following the
     * bean convention for boolean properties.
     */
    private boolean isShowTime;
    private boolean isStart;
    private int userType;
    /**
     * A double that starts at 0.0 until set.
     */
    private double widthHeight;
    /**
     * Starts at 2, unlike the other int fields, which start at 0.
     */
    private int isRead = 2;
    /**
     * Starts at 0 until setIsSaveShare is called.
     */
    private int isSaveShare;


    /**
     * Returns the stored String typed as a CharSequence, so callers that need a String must call
     * toString() or cast; setContent still takes a String.
     */
    public CharSequence getContent() {
        return content;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getIsSaveShare() {
        return isSaveShare;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getMsgContentType() {
        return msgContentType;
    }

    public String getSessionId() {
        return SessionId;
    }

    public String getShareAcceptedId() {
        return shareAcceptedId;
    }

    public String getShareId() {
        return shareId;
    }

    public String getShareJson() {
        return shareJson;
    }

    public int getShareType() {
        return shareType;
    }

    /**
     * May return null; see the time field.
     */
    public Long getTime() {
        return time;
    }

    public long getTimeLength() {
        return timeLength;
    }

    public int getType() {
        return type;
    }

    public int getUserType() {
        return userType;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public double getWidthHeight() {
        return widthHeight;
    }

    public boolean isShowTime() {
        return isShowTime;
    }

    public boolean isStart() {
        return isStart;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setIsSaveShare(int isSaveShare) {
        this.isSaveShare = isSaveShare;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setMsgContentType(int msgContentType) {
        this.msgContentType = msgContentType;
    }

    /**
     * The parameter is lower-case while the field is not, so the two names do not clash.
     */
    public void setSessionId(String sessionId) {
        SessionId = sessionId;
    }

    public void setShareAcceptedId(String shareAcceptedId) {
        this.shareAcceptedId = shareAcceptedId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setShareJson(String shareJson) {
        this.shareJson = shareJson;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setShowTime(boolean showTime) {
        isShowTime = showTime;
    }

    public void setStart(boolean start) {
        isStart = start;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setTimeLength(long timeLength) {
        this.timeLength = timeLength;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWidthHeight(double widthHeight) {
        this.widthHeight = widthHeight;
    }
}
